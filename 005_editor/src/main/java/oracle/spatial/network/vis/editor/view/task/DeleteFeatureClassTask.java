/*
 * Deletes a list of feature classes from the database on a worker thread, then reloads the open
 * project on the Swing event thread. When the model is versionable, doInBackground turns
 * versioning off before the deletes and turns it back on in a finally block, so it is restored
 * whether the deletes succeed or fail. An NFEIOException becomes a false result, with its text
 * saved in errorMessage and errorTitle. done() reads those fields to show an error, or on true
 * clicks the select-feature button, starts an OpenProjectTask with the same progress dialog and
 * hides the delete dialog.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayerMetadata;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.DeleteFeatureClassDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;

public class DeleteFeatureClassTask extends SwingWorker<Boolean, Void> {

	/**
	 * Parent for every message box in done(). Its cursor is reset there on each outcome, and it is
	 * hidden only after a successful delete.
	 */
	private DeleteFeatureClassDialog deleteFeatureClassDialog = null;
	private ProgressDialog progressDialog = null;	

	/**
	 * Set only in the NFEIOException branch of doInBackground and read by done() when get()
	 * returns false; in every other case they stay null.
	 */
	private String errorMessage = null;
	private String errorTitle = null;
		
	private List<NFEFeatureClass> featureClassesToDeleteList = null;
	private NFEFeatureLayer nfeFeatureLayer = null;
	
	/**
	 *	Delete feature classes task.
	 *	@pre. deleteFeatureClassDialog not null
	 *	@pre. progressDialog not null
	 *	@pre. nfeFeatureLayer not null
	 *	@pre. featureClassesToDeleteList cant be null
	 */
	public DeleteFeatureClassTask(DeleteFeatureClassDialog deleteFeatureClassDialog, 
								   ProgressDialog progressDialog, 
								   NFEFeatureLayer nfeFeatureLayer, 
								   List<NFEFeatureClass> featureClassesToDeleteList) {
		super();
		this.deleteFeatureClassDialog = deleteFeatureClassDialog;
		this.progressDialog = progressDialog;
		this.featureClassesToDeleteList = featureClassesToDeleteList;
		this.nfeFeatureLayer = nfeFeatureLayer;
	}
	
	
	@Override
	protected Boolean doInBackground() throws Exception {
		SessionManager sessionManager = SessionManager.getSessionManager();
		try {
			setProgress(20);
			progressDialog.getProgressBar().setString("Delete Feature Classes...");
						
			NFEFeatureLayerMetadata metadata = sessionManager.getFeatureLayersMetadata().get(nfeFeatureLayer.getId());
			if ( sessionManager.getModel().getMetadata().isVersionable() ) {
				Util.disableVersioning();
				setProgress(50);	
			}
			
			// Deletes one class per call, in list order. If a call throws NFEIOException, the
			// classes after it in the list are not attempted.
			for (NFEFeatureClass nfefc : featureClassesToDeleteList) {
				sessionManager.getServiceProvider().getModelService().deleteFeatureClass(nfefc);				
			}		
					
			setProgress(95);	
		} catch (NFEIOException e) {
			errorMessage = e.getErrorMsg(); 
			errorTitle = "Error";
			e.printStackTrace();
			return false;
		} finally {
			if ( sessionManager.getModel().getMetadata().isVersionable() ) {
				Util.enableVersioning();
				setProgress(70);	
			}
		}
		return true;
	}
	
	@Override
	public void done() {
		SessionManager sessionManager = SessionManager.getSessionManager();
		try {
			deleteFeatureClassDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// get() returns the Boolean from doInBackground. Any exception other than
			// NFEIOException never yields false here; it reaches done() as an ExecutionException
			// instead.
			if ( !get() ) {
				progressDialog.setVisible(false);
				JOptionPane.showMessageDialog(deleteFeatureClassDialog, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
			} else {
				NFEManager.getInstance().getDialog().getBtnSelectFeature().doClick();
				final OpenProjectTask openProjectTask = new OpenProjectTask(
						sessionManager.getWorkspaceName(),
						sessionManager.getModel().getMetadata().getName(), 
						progressDialog);
				// The progress dialog is not hidden on this path; it is handed to the reload task
				// instead.
				openProjectTask.execute();
				deleteFeatureClassDialog.setVisible(false);
			}	
		} catch (InterruptedException e) {
			progressDialog.setVisible(false);
			JOptionPane.showMessageDialog(deleteFeatureClassDialog, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
		} catch (java.util.concurrent.ExecutionException e) {
			progressDialog.setVisible(false);
			// Unwraps the worker's exception. A cause with no nested cause of its own gets a plain
			// message box; one with a nested cause goes to NotificationDialog, which also receives
			// the Throwable.
			Throwable cause = e.getCause();		  
			if ( cause.getCause() == null ) { 
				JOptionPane.showMessageDialog(deleteFeatureClassDialog, cause.getMessage() , "Error", JOptionPane.ERROR_MESSAGE);
			} else {
				NotificationDialog.showErrorDialog(deleteFeatureClassDialog ,  "Error", cause.getMessage() , cause);
			}
		}	  
	}
}
