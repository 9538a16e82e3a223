/*
 * Removes one feature layer from the database on a worker thread and, on success, reloads the open
 * project. When the model is versionable, versioning is disabled before the delete and re-enabled
 * in the finally block, which also resets the wait cursor on the progress dialog. A failure
 * reported as NFEIOException turns into a false result plus a saved message, which done() shows
 * against the main editor dialog. Other exceptions arrive in done() as an ExecutionException and
 * are shown from their cause.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;

public class DeleteFeatureLayerTask extends SwingWorker<Boolean, Void> {

	private ProgressDialog progressDialog = null;		
	private NFEFeatureLayer nfeFeatureLayer = null;
	
	/**
	 * Filled only when the try block catches NFEIOException; done() shows them when get() is
	 * false.
	 */
	private String errorMessage = null;
	private String errorTitle = null;
		
	/**
	 *	Delete Feature Layer task.
	 *	@pre. progressDialog not null
	 *	@pre. nfeFeatureLayer not null
	 */
	public DeleteFeatureLayerTask(ProgressDialog progressDialog, NFEFeatureLayer nfeFeatureLayer ) {
		super();
		this.progressDialog = progressDialog;
		this.nfeFeatureLayer = nfeFeatureLayer;
	}
	
	@Override
	protected Boolean doInBackground() throws Exception {
		SessionManager sessionManager = SessionManager.getSessionManager();
		try {
			// Set inside the try so that the finally block's reset to the default cursor pairs
			// with it, even when the delete fails.
			progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			setProgress(20);
			progressDialog.getProgressBar().setString("Removing Feature Layer in DB...");
            
			if ( sessionManager.getModel().getMetadata().isVersionable() ) {
				Util.disableVersioning();
				setProgress(50);	
			}
			
			//remove feature layer
			sessionManager.getServiceProvider().getModelService().deleteFeatureLayer(nfeFeatureLayer);	
					
			
			setProgress(95);	
		} catch (NFEIOException e) {
			errorMessage = e.getErrorMsg(); 
			errorTitle = "Error";
			return false;
		} finally {
			// isVersionable is read again here rather than remembered, so re-enabling follows the
			// model metadata as it stands when the finally block runs.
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
		SessionManager sessionManager = SessionManager.getSessionManager();
		try {
			if ( !get() ) {
				progressDialog.setVisible(false);
				JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
			} else {
				// On success the select-feature button is clicked before the reload starts. The
				// reload uses the same workspace and model name and keeps the progress dialog open
				// for its own use.
				NFEManager.getInstance().getDialog().getBtnSelectFeature().doClick();
				final OpenProjectTask openProjectTask = new OpenProjectTask(
						sessionManager.getWorkspaceName(),
						sessionManager.getModel().getMetadata().getName(), 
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
