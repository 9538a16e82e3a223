/*
 * On a window-closing event, asks CheckChangesHelper about unsaved changes and sets the frame's
 * default close operation from the answer. A result of -1 or NO_OPTION lets the frame exit, and
 * any other result keeps it open. The run method is passed to the helper and ends the JVM.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import oracle.spatial.network.vis.editor.NFERunLater;
import oracle.spatial.network.vis.editor.view.task.CheckChangesHelper;

public class CloseListener extends WindowAdapter implements NFERunLater{

    @Override
    public void windowClosing(WindowEvent event)
    {
        JFrame parentFrame = (JFrame)event.getComponent();
        CheckChangesHelper helper = new CheckChangesHelper();
        int result = helper.checkUnsavedChanges(parentFrame, this);

        // This works because JFrame applies its default close operation after the windowClosing
        // listeners have run, so the value set here decides this particular close.
        if(result == -1) {
            parentFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        } else if(result == JOptionPane.NO_OPTION) {
                parentFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        } else if(result == JOptionPane.CANCEL_OPTION) {
            parentFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        } else {
            parentFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        }
    }

    @Override
    public void run() {
        // Handed to the helper as its NFERunLater callback.
        System.exit(0);
    }

}
