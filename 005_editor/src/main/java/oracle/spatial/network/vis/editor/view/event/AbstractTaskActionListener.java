/*
 * Runs a background task when a button is clicked and shows a progress dialog while it runs.
 * actionPerformed disables the clicked button and builds the dialog. It then calls the subclass's
 * initWorker, which must store a worker through setWorker, because the worker field is used right
 * after that call. The dialog receives the worker's property-change events. Pressing the dialog's
 * cancel button, or closing the dialog, cancels the worker if it has not finished. The launch
 * button is kept so subclasses can reach it through getLaunchButton.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.SwingWorker;

import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;

public abstract class AbstractTaskActionListener implements ActionListener{

    private Window parentWindow;
    private SwingWorker<?, ?> worker;
    private ProgressDialog progressDialog;
    private JButton launchButton;
    private String taskTitle;

    public AbstractTaskActionListener(Window parentWindow, String taskTitle){
        this.parentWindow = parentWindow;
        this.taskTitle = taskTitle;
    }

    /**
     * Called on the event thread after the progress dialog has been created, so the worker can
     * reach it through getProgressDialog; it must leave a non-null worker behind, or the next
     * statements throw NullPointerException.
     */
    protected abstract void initWorker();


    @Override
    public void actionPerformed(ActionEvent e) {

        // The cast assumes the event source is a JButton, and any other source throws
        // ClassCastException. Disabling the button stops a second launch while this task is
        // running.
        this.launchButton = (JButton)e.getSource();
        this.launchButton.setEnabled(false);

        progressDialog = new ProgressDialog(getParentWindow(), taskTitle, false);
        progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        initWorker();

        // The dialog is registered before execute so that it sees every state and progress change
        // the worker fires.
        worker.addPropertyChangeListener(progressDialog);
        worker.execute();

        progressDialog.getCancelButton().addActionListener(
                new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        cancelTask();
                    }
                }
        );

        progressDialog.addWindowListener(
                new WindowAdapter(){
                    @Override
                    public void windowClosed(WindowEvent e) {
                        cancelTask();
                    }
                }
        );

        progressDialog.pack();
        progressDialog.setLocationRelativeTo(this.parentWindow);
        progressDialog.setVisible(true);
    }

    private void cancelTask(){
        // Cancel only while the worker is still running. Hiding the dialog with setVisible(false)
        // does not fire windowClosed (only dispose does), so this method is not re-entered through
        // the window listener. cancel(true) also interrupts the worker thread.
        if (!worker.isDone()){
            progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            progressDialog.setVisible(false);
            worker.cancel(true);
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Getters and Setters">

    public Window getParentWindow() {
        return parentWindow;
    }

    public void setParentWindow(Window parentWindow) {
        this.parentWindow = parentWindow;
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public SwingWorker<?, ?> getWorker() {
        return worker;
    }

    public void setWorker(SwingWorker<?, ?> worker) {
        this.worker = worker;
    }

    public JButton getLaunchButton() {
        return launchButton;
    }

    public void setLaunchButton(JButton launchButton) {
        this.launchButton = launchButton;
    }

    //</editor-fold>

}
