/*
 * Deletes the session's current workspace. A null session model is refused, and so is a workspace
 * name that is null or equal to LIVE after trimming and upper-casing. After the user confirms, a
 * DeleteWorkspaceTask is started with that name and a progress dialog whose cancel button is
 * disabled.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.task.DeleteWorkspaceTask;

public class DeleteWorkspaceListener implements ActionListener
{
  private NFEMainFrame nfeMainFrame;

  public DeleteWorkspaceListener( NFEMainFrame nfeMainFrame )
  {
    this.nfeMainFrame = nfeMainFrame;
  }

  public void actionPerformed( ActionEvent e )
  {
    SessionManager sessionManager = SessionManager.getSessionManager();
    // Only a null model is refused here; unlike the project listeners, no metadata id is checked.
    if( sessionManager.getModel() == null )
    {
      JOptionPane.showMessageDialog( NFEManager.getInstance().getDialog(),
                                     "Open a Project to be able to delete workspaces",
                                     "Project Missing",
                                     JOptionPane.ERROR_MESSAGE );
      return;
    }

    String workspaceName = sessionManager.getWorkspaceName();
    // Trimming and upper-casing before the comparison means " live " and "Live" are refused just
    // like "LIVE"; a null name is refused too.
    if( workspaceName == null || workspaceName.trim().toUpperCase().equals( "LIVE" ) )
    {
      JOptionPane.showMessageDialog( NFEManager.getInstance().getDialog(),
                                     "The current Workspace is LIVE and cant be deleted.",
                                     "LIVE Workspace",
                                     JOptionPane.ERROR_MESSAGE );
      return;
    }

    // The prompt shows the name as read, without the trimming used in the LIVE test.
    int confirmDialogOption = JOptionPane.showConfirmDialog( nfeMainFrame,
                                                             "Do you want to delete the Workspace " +
                                                             workspaceName + "?",
                                                             "Confirm Delete Workspace",
                                                             JOptionPane.YES_NO_OPTION );

    // Only YES_OPTION proceeds; any other answer leaves the workspace in place.
    if( confirmDialogOption != JOptionPane.YES_OPTION )
    {
      return;
    }

    ProgressDialog progressDialog = new ProgressDialog( nfeMainFrame,
                                                        "Delete Workspace",
                                                        false );
    progressDialog.getCancelButton().setEnabled( false );

    // The task receives the same name string that passed the LIVE test.
    DeleteWorkspaceTask deleteWorkspaceTask = new DeleteWorkspaceTask( progressDialog,
                                                                       workspaceName );
    // The task starts before the progress dialog is shown.
    deleteWorkspaceTask.execute();

    progressDialog.pack();
    progressDialog.setLocationRelativeTo( nfeMainFrame );
    progressDialog.setVisible( true );
  }
}
