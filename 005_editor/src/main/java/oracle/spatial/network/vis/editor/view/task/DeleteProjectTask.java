/*
 * Deletes the current model from the database on a worker thread and then closes the project in
 * the editor. Before the delete it records the session's workspace, treating a null or blank name
 * as LIVE, and switches the session to LIVE. If the delete throws NFEIOException, the session is
 * switched back to the recorded name. done() then hides the progress dialog and either reports the
 * error, or clicks the select-feature button and closes the project through CloseProjectTask.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;

public class DeleteProjectTask extends SwingWorker<Boolean, Void> {

	private ProgressDialog progressDialog = null;
			
	private String errorMessage = null;
	private String errorTitle = null;
	/**
	 * Workspace that was active when the task started. It is written in doInBackground and read in
	 * that method's catch block to restore the session after a failed delete.
	 */
	private String workspace ;
		
	/**
	 *	Delete Project task.
	 *	@pre. progressDialog not null
	 */
	public DeleteProjectTask(ProgressDialog progressDialog) {
		super();
		this.progressDialog = progressDialog;
	}
		
	@Override
	protected Boolean doInBackground() throws Exception {
		SessionManager sessionManager = SessionManager.getSessionManager();
		try {
			progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			setProgress(20);
			progressDialog.getProgressBar().setString("Removing Project...");
			
            // Example: a session in workspace W1 records W1 here, runs the delete in LIVE and
            // returns to W1 on NFEIOException. A session with an empty name records LIVE.
            workspace = sessionManager. getWorkspaceName();
            if (workspace==null || workspace.trim().equals(""))
               workspace = "LIVE";
            
            sessionManager.setWorkspaceName("LIVE");
                
            
			if ( sessionManager.getModel().getMetadata().isVersionable() ) {
				Util.disableVersioning();
				setProgress(50);	
			}			
						
			sessionManager.getServiceProvider().getModelService().deleteModel();	
					
			setProgress(95);	
		} catch (NFEIOException e) {
            if ( workspace != null && sessionManager.getModel() != null && sessionManager.getModel().getMetadata() != null) {
                sessionManager.setWorkspaceName(workspace);
            }
			// The exception's own text is not passed on; the user sees this fixed system-error
			// text.
			errorMessage = "System error."; 
			errorTitle = "System error";
			return false;
		} finally {
			if ( sessionManager.getModel().getMetadata().isVersionable() ) {
				Util.enableVersioning();
				setProgress(70);	
			}
			progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return true;
	}
	
	@Override
	public void done() {		
		
		try {
			
            // Runs unless the delete failed with an NFEIOException, which keeps the restored workspace.
            if (errorMessage == null)
                SessionManager.getSessionManager().setWorkspaceName("LIVE");
			    
			// The progress dialog is hidden before get() is checked, so it closes on success as
			// well as on failure.
			setProgress(100);
			progressDialog.setVisible(false);
			
	    	if ( !get() ) {
				progressDialog.setVisible(false);				
				JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
			} else {				
				NFEManager.getInstance().getDialog().getBtnSelectFeature().doClick();
				// Unlike the other tasks, this one closes the project after deleteModel succeeds
				// instead of reopening it.
				new CloseProjectTask(null).closeCurrentProject();
			}	
		    	
		} catch (InterruptedException e) {
			JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
		} catch (java.util.concurrent.ExecutionException e) {
			Throwable cause = e.getCause();		  
			if ( cause.getCause() == null ) { 
				JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), cause.getMessage() , "Error", JOptionPane.ERROR_MESSAGE);
			} else {
				NotificationDialog.showErrorDialog(NFEManager.getInstance().getDialog() ,  "Error", cause.getMessage() , cause);
			}
		} 
	  
	}		
}
