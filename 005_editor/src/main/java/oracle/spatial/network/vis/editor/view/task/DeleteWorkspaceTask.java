/*
 * Removes a named workspace on a worker thread, then reopens the current model in LIVE.
 * doInBackground switches the session to LIVE and calls removeWorkspace only when a model is
 * loaded; with no model, nothing is removed and the method still returns true. On NFEIOException
 * the session is pointed back at the workspace being deleted, and the error is classified. A
 * not-leaf error keeps the service's message; any other code gets a fixed system-error text.
 * done() shows that message, or on success sets LIVE again and reloads the project by model name.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;

public class DeleteWorkspaceTask extends SwingWorker<Boolean, Void> {

	private ProgressDialog progressDialog = null;
	
	/**
	 * Name of the workspace to delete, supplied by the caller. It is also the name restored into
	 * the session when removal fails.
	 */
	private String workspace = null;
	
	private String errorMessage = null;
	private String errorTitle = null;
		
	/**
	 *	Delete a workspace task.
	 *	@pre. progressDialog not null
	 *	@pre. workspace not null or empty
	 */
	public DeleteWorkspaceTask(ProgressDialog progressDialog, String workspace) {
		super();
		this.progressDialog = progressDialog;
		this.workspace = workspace;		
	}
	
	@Override
	protected Boolean doInBackground() throws Exception {
		try {
			progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			setProgress(20);
			progressDialog.getProgressBar().setString("Removing Workspace...");
			
			SessionManager sessionManager = SessionManager.getSessionManager();
            if ( sessionManager.getModel() != null ) {
            	// Restore live workspace
                sessionManager.setWorkspaceName("LIVE");
                
                // Runs after the session has been moved to LIVE, so the session no longer names
                // the workspace being removed.
                sessionManager.getServiceProvider().getWorkspaceService().removeWorkspace(workspace);
            }
						   	
			
			setProgress(95);	
		} catch (NFEIOException e) {
			SessionManager sessionManager = SessionManager.getSessionManager();
	        if ( sessionManager.getModel() != null ) {
	        	sessionManager.setWorkspaceName(workspace);
	        }
			// WS_NOT_LEAF is the only error code that gets its own title and the service's
			// message; every other code falls back to the generic text.
			if(e.getErrorCode()==NFEIOException.WS_NOT_LEAF){
				errorMessage = e.getErrorMsg(); 
				errorTitle = "Not Leaf Workspace";
			}else{
				errorMessage = "System error."; 
				errorTitle = "System error";
			}		
			return false;
		} finally {			
			progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return true;
	}
	
	@Override
	public void done() {
		SessionManager sessionManager = SessionManager.getSessionManager();
		try {
			if ( !get() ) {
				progressDialog.setVisible(false);
				JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
			} else {
				// The session is set to LIVE again on the event thread before the reload reads
				// getWorkspaceName, so the reopened project uses LIVE.
				sessionManager.setWorkspaceName("LIVE");
				NFEManager.getInstance().getDialog().getBtnSelectFeature().doClick();
				final OpenProjectTask openProjectTask = new OpenProjectTask(
						sessionManager.getWorkspaceName(),
						sessionManager.getModel().getName(), 
						progressDialog);
				openProjectTask.execute();
			}	
		} catch (InterruptedException e) {
			progressDialog.setVisible(false);
			JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
		} catch (java.util.concurrent.ExecutionException e) {
			progressDialog.setVisible(false);
			Throwable cause = e.getCause();		  
			if ( cause.getCause() == null ) { 
				JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), cause.getMessage() , "Error", JOptionPane.ERROR_MESSAGE);
			} else {
				NotificationDialog.showErrorDialog(NFEManager.getInstance().getDialog() ,  "Error", cause.getMessage() , cause);
			}
		} 
	}	
	
}
