/*
 * Closes the current project after checking for unsaved changes. If the helper returns YES_OPTION
 * or CANCEL_OPTION nothing happens here; any other result starts a CloseProjectTask at once. The
 * same close can also run through run, which is passed to the helper as its callback.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import oracle.spatial.network.vis.editor.NFERunLater;
import oracle.spatial.network.vis.editor.view.task.CheckChangesHelper;
import oracle.spatial.network.vis.editor.view.task.CloseProjectTask;

public class CloseProjectActionListener implements ActionListener, NFERunLater {

    private Window parentWindow;

    //<editor-fold defaultstate="collapsed" desc="Variable definitions">
    private CloseProjectTask worker;
    //</editor-fold>

    public CloseProjectActionListener (Window parentWindow) {
        this.parentWindow = parentWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        CheckChangesHelper helper = new CheckChangesHelper();
        int result = helper.checkUnsavedChanges(parentWindow, this);
        // In both of these cases the close does not start from here.
        if(result == JOptionPane.YES_OPTION || result == JOptionPane.CANCEL_OPTION) {

        } else {
            closeProjectTaskImpl();
        }
    }

    private void closeProjectTaskImpl() {
        try{
            // execute only schedules the worker and returns, so the finally block resets the
            // cursor without waiting for the task to finish.
            parentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            worker = new CloseProjectTask(parentWindow);
            worker.execute();
        } finally {
            parentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    @Override
    public void run() {
        closeProjectTaskImpl();
    }
}
