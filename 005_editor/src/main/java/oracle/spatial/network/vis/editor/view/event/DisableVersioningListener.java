/*
 * Turns off versioning for the open project. It first confirms that a project exists, using the
 * same positive-id test as project deletion. It then warns that all versions will be deleted and
 * asks for confirmation. On YES, a DisableVersioningTask runs with a non-cancellable progress
 * dialog.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.task.DisableVersioningTask;

public class DisableVersioningListener implements ActionListener
{
  private NFEMainFrame nfeMainFrame;

  public DisableVersioningListener( NFEMainFrame nfeMainFrame )
  {
    this.nfeMainFrame = nfeMainFrame;
  }

  public void actionPerformed( ActionEvent e )
  {
    SessionManager sessionManager = SessionManager.getSessionManager();
    
    // The flag becomes true only for a positive metadata id; an exception anywhere in the chain,
    // such as from a null model, is swallowed and treated as no project.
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

    // The name comes from the same session model that passed the id check.
    int confirmDialogOption = JOptionPane.showConfirmDialog( nfeMainFrame,
                                                             "Do you want to Version Disable the Project " +
                                                             sessionManager.getModel().getMetadata().getName() +
                                                             "? \nAll the versions will be deleted.",
                                                             "Version Disable Project",
                                                             JOptionPane.YES_NO_OPTION );

    // Only YES_OPTION continues; NO or closing the prompt leaves versioning as it is.
    if( confirmDialogOption != JOptionPane.YES_OPTION )
    {
      return;
    }

    ProgressDialog progressDialog = new ProgressDialog( nfeMainFrame,
                                                        "Version Disable Project",
                                                        false );
    // The cancel button is disabled, so the operation cannot be stopped from the progress dialog.
    progressDialog.getCancelButton().setEnabled( false );

    DisableVersioningTask disableVersioningTask = new DisableVersioningTask( progressDialog );
    // The task is started first; the progress dialog is packed, positioned on the main frame and
    // shown afterwards.
    disableVersioningTask.execute();

    progressDialog.pack();
    progressDialog.setLocationRelativeTo( nfeMainFrame );
    progressDialog.setVisible( true );
  }
}
