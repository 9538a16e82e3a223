/*
 * Deletes the chosen attributes from one feature layer in the background. When the model is
 * versionable, versioning is switched off around the deletion and back on afterwards. After a
 * successful deletion, done reopens the current project and workspace through OpenProjectTask,
 * which reuses the same progress dialog, and closes the delete dialog. Any exception from the
 * deletion becomes false with a generic system-error message.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.DeleteAttributesDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.util.Logger;

public class DeleteAttributeTask extends SwingWorker<Boolean, Void> {
	private static Logger logger = Logger.getLogger(DeleteAttributeTask.class.getName());
	
	private DeleteAttributesDialog deleteAttributesDialog = null;
	private ProgressDialog progressDialog = null;
	private String errorMessage = null;
	private String errorTitle = null;
	private List<NFEAttributeDescriptor> attributesToDeleteList = null;
	private NFEFeatureLayer nfeFeatureLayer = null;

	public DeleteAttributeTask(DeleteAttributesDialog deleteAttributesDialog, ProgressDialog progressDialog, 
			final NFEFeatureLayer nfeFeatureLayer, List<NFEAttributeDescriptor> attributesToDeleteList) {
		this.deleteAttributesDialog = deleteAttributesDialog;
		this.progressDialog = progressDialog;
		this.attributesToDeleteList = attributesToDeleteList;
		this.nfeFeatureLayer = nfeFeatureLayer;
	}

	@Override
	protected Boolean doInBackground() throws Exception {
		SessionManager sm = SessionManager.getSessionManager();
		try {
			setProgress(20);
			progressDialog.getProgressBar().setString("Delete Attributes...");
			// Versioning is disabled only for versionable models and re-enabled in the finally
			// block, even when the deletion throws.
			if (sm.getModel().getMetadata().isVersionable()) {
				Util.disableVersioning();
				setProgress(50);
			}
			sm.getServiceProvider().getModelService().deleteFeatureLayerAttributes(
					this.nfeFeatureLayer, this.attributesToDeleteList);
		}
		catch (Exception e) {
			errorMessage = "System error.";
			errorTitle = "System error";
			logger.error(e);
			// The finally block still runs before this false reaches done.
			return false;
		}
		finally {
			// An exception thrown while re-enabling versioning escapes this method and reaches
			// done as an ExecutionException.
			if (sm.getModel().getMetadata().isVersionable()) {
				Util.enableVersioning();
				setProgress(70);
			}
		}
		return true;
	}

	@Override
	public void done() {
		SessionManager sm = SessionManager.getSessionManager();
		try {
			deleteAttributesDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			if (!get()) {
				// The progress dialog is hidden on every failure path, because no follow-up task
				// takes it over.
				progressDialog.setVisible(false);
				JOptionPane.showMessageDialog(deleteAttributesDialog, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
			} else {
				(new OpenProjectTask(sm.getWorkspaceName(), sm.getModel().getMetadata().getName(), progressDialog)).execute();
				deleteAttributesDialog.setVisible(false);
			}
		}
		catch (InterruptedException interruptException) {
			progressDialog.setVisible(false);
			JOptionPane.showMessageDialog(this.deleteAttributesDialog, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
		}
		catch (ExecutionException executionException) {
			progressDialog.setVisible(false);
			Throwable cause = executionException.getCause();
			if (cause.getCause() == null) {
				JOptionPane.showMessageDialog(this.deleteAttributesDialog, cause.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			} else {
				NotificationDialog.showErrorDialog(this.deleteAttributesDialog, "Error", cause.getMessage(), cause);
			}
		}
	}
}
