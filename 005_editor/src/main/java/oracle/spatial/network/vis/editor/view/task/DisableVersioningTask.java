/*
 * Turns versioning off for the current project on a worker thread, then reloads the project in
 * LIVE. The steps run in order: the session is switched to LIVE, Util.disableVersioning runs, and
 * then the workspace service records the change with updateVersioning(false). An NFEIOException
 * from these steps yields false and a fixed system-error text. done() sets LIVE again whatever the
 * result, then either shows the error or clicks the select-feature button and starts an
 * OpenProjectTask keyed by the model name.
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

public class DisableVersioningTask extends SwingWorker<Boolean, Void> {

	private ProgressDialog progressDialog = null;	
	
	private String errorMessage = null;
	private String errorTitle = null;
	
	/**
	 *	Disable versioning task.
	 *	@pre. progressDialog not null 	 
	 */
	public DisableVersioningTask(ProgressDialog progressDialog) {
		super();
		this.progressDialog = progressDialog;
	}
	
	@Override
	protected Boolean doInBackground() throws Exception {
		try {
			progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			setProgress(20);
			progressDialog.getProgressBar().setString("Version Disable Project...");
						
			// Set before both versioning calls, so each of them runs with the session on LIVE.
			SessionManager.getSessionManager().setWorkspaceName("LIVE");
			
			Util.disableVersioning();
			
			// Reached only if disableVersioning did not throw, so a failed disable leaves this
			// update unmade.
			SessionManager.getSessionManager().getServiceProvider().getWorkspaceService().updateVersioning(false);
															
			setProgress(95);	
		} catch (NFEIOException e) {
			errorMessage = "System error."; 
			errorTitle = "System error";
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
			// Placed before get() so the session is on LIVE even when the task failed, was
			// interrupted or threw.
			SessionManager.getSessionManager().setWorkspaceName("LIVE");			
								
			if ( !get() ) {
				progressDialog.setVisible(false);
				JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
			} else {
				// Success path: the select-feature button is clicked, then the project is reloaded
				// through OpenProjectTask using the LIVE name just set and the model's getName().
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
