/*
 * Deletes the currently open project. It checks that a project exists, asks for confirmation, and
 * then runs a DeleteProjectTask while a progress dialog with cancel disabled is shown.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.task.DeleteProjectTask;

public class DeleteProjectListener implements ActionListener
{
  private NFEMainFrame nfeMainFrame;

  public DeleteProjectListener( NFEMainFrame nfeMainFrame )
  {
    this.nfeMainFrame = nfeMainFrame;
  }

  public void actionPerformed( ActionEvent e )
  {
    SessionManager sessionManager = SessionManager.getSessionManager();
    // A project counts as open only when the session model's metadata id is positive. Any
    // exception in that chain, for example a NullPointerException from a null model or metadata,
    // leaves the flag false and leads to the error message.
    boolean projectCreated = false;
    try
    {
       if (sessionManager.getModel().getMetadata().getId()>0)
           projectCreated = true;
    }
    catch(Exception ex)
    {
    }

    if( !projectCreated )
    {
      JOptionPane.showMessageDialog( NFEManager.getInstance().getDialog(),
                                     "No Project is Opened",
                                     "Project Missing",
                                     JOptionPane.ERROR_MESSAGE );
      return;
    }

    // The name is read from the same session model that passed the id check above.
    int confirmDialogOption = JOptionPane.showConfirmDialog( nfeMainFrame,
                                                             "Do you want to delete the Project " +
                                                             sessionManager.getModel().getMetadata().getName(),
                                                             "Confirm Delete Project",
                                                             JOptionPane.YES_NO_OPTION );

    if( confirmDialogOption != JOptionPane.YES_OPTION )
    {
      return;
    }

    ProgressDialog progressDialog = new ProgressDialog( nfeMainFrame,
                                                        "Delete Project",
                                                        false );
    // The cancel button is disabled, so the deletion cannot be aborted from the progress dialog.
    progressDialog.getCancelButton().setEnabled( false );

    DeleteProjectTask deleteProjectTask = new DeleteProjectTask( progressDialog );
    // execute() returns at once; the progress dialog is packed and shown afterwards.
    deleteProjectTask.execute();

    progressDialog.pack();
    progressDialog.setLocationRelativeTo( nfeMainFrame );
    progressDialog.setVisible( true );
  }
}
