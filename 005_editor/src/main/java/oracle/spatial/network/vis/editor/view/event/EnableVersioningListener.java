/*
 * Asks the user to confirm version-enabling the open project, then runs EnableVersioningTask
 * behind a progress dialog. A project counts as open only when the session model's metadata id is
 * positive. Any exception while reading it, such as a missing model, is treated as no project and
 * reported in an error dialog. After a yes answer, the task starts before the dialog is shown, and
 * the cancel button is disabled.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.task.EnableVersioningTask;

public class EnableVersioningListener implements ActionListener
{
    private NFEMainFrame nfeMainFrame;

	public EnableVersioningListener(NFEMainFrame nfeMainFrame) {
		this.nfeMainFrame = nfeMainFrame;
	}

	public void actionPerformed(ActionEvent actionEvent)
    {

        boolean projectPresent = false;

        SessionManager sessionManager = SessionManager.getSessionManager();

        try {
            // Ids of 0 or below count as no open project, just like a failure to read the model or
            // metadata.
            if(sessionManager.getModel().getMetadata().getId()>0)
            {
                projectPresent = true;
            }
        }
        catch(Exception e)
        {
            // no model or metadata means no project is open
        }

        if(!projectPresent)
        {

            JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                                              "No Project is Opened",
                                              "Project Missing", JOptionPane.ERROR_MESSAGE);
            return;

        }

        int option;

        option = JOptionPane.showConfirmDialog(nfeMainFrame, "Do you want to Version Enable the Project "+
            sessionManager.getModel().getMetadata().getName()+"?","Version Enable Project", JOptionPane.YES_NO_OPTION);

        // Both "No" and closing the confirmation window return here without starting anything.
        if (option != JOptionPane.YES_OPTION)
        {
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(nfeMainFrame, "Version Enable Project", false);
        progressDialog.getCancelButton().setEnabled(false);

        // The progress dialog is handed to the task, which can report through it; execute is
        // called before setVisible, so the task is already running when the dialog appears.
        EnableVersioningTask enableVersioningTask = new EnableVersioningTask(progressDialog);

        enableVersioningTask.execute();

        progressDialog.pack();
        progressDialog.setLocationRelativeTo(nfeMainFrame);
        progressDialog.setVisible(true);
    }
}
