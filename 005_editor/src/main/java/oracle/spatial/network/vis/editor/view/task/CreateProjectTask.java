/*
 * Creates a new network project in two phases. The background phase backs up the session,
 * validates the dialog input and builds a model, either over an existing network or from scratch.
 * It then puts that model into the session under the LIVE workspace. The event-thread phase in
 * done closes the current project and registers the new model with NFEManager. It also sets up the
 * clipboard, ID buffer, edition listener and analysis. If the dialog names a workspace other than
 * LIVE, done saves it as a child of LIVE and turns versioning on. On cancellation or failure,
 * taskCancelled restores the session from the backup taken at the start.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.Hashtable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.beans.NFEWorkspace;
import oracle.spatial.network.nfe.io.service.NFEModelIOService;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.NFEModelMetadata;
import oracle.spatial.network.nfe.model.NFEWorkspaceInfo;
import oracle.spatial.network.nfe.model.edit.NFEEditionManager;
import oracle.spatial.network.vis.editor.NFEClipboard;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.io.beans.ProjectData;
import oracle.spatial.network.vis.editor.io.beans.project.MBRData;
import oracle.spatial.network.vis.editor.io.beans.validation.CreateProjectValidator;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.dialog.CreateProjectDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.panels.DisplayProjectData;
import oracle.spatial.util.Logger;

public class CreateProjectTask extends SwingWorker<Boolean, Void> {
	private static Logger logger = Logger.getLogger(CreateProjectTask.class.getName());
	private JButton okButton;
	private CreateProjectDialog parentDialog;
	/**
	 * The model is built in the background and read again in done for its ID and workspace info
	 * when an extra workspace is created.
	 */
	private NFEModel modelManagerAfterProjectCreation = null;
	private ProgressDialog progressDialog;
	/**
	 * Captured in the background and passed to projectCreated in done.
	 */
	private MBRData mbrData = null;

	public CreateProjectTask(JButton okButton, CreateProjectDialog parentDialog, ProgressDialog progressDialog) {
		this.okButton = okButton;
		this.parentDialog = parentDialog;
		this.progressDialog = progressDialog;
	}

	@Override
	protected Boolean doInBackground() throws Exception {
		boolean fin = false;
		final DisplayProjectData projectDataInterface = this.parentDialog.getProjectData();
		mbrData = projectDataInterface.getMBRData();
		final ProjectData projectData = projectDataInterface.getProjectData();

		NFEModelMetadata metadataForModelCreation = projectData.getProjectMetadata();
		// The versionable choice is copied into the metadata before validation and model creation,
		// so the new model carries it.
		metadataForModelCreation.setVersionable(projectDataInterface.isVersionable());
		SessionManager sm = SessionManager.getSessionManager();
		setProgress(0);
		parentDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The snapshot must be taken before any session change below, because taskCancelled calls
		// restore to return to it.
		sm.backup();
		try {
		progressDialog.getProgressBar().setString("Creating Project...");
		// A validation failure throws here, before any model exists. done then receives an
		// ExecutionException and restores the session.
		CreateProjectValidator.validate(projectDataInterface);
		setProgress(10);
		projectDataInterface.setWorkspaceName("LIVE");

		NFEModelIOService modelService = SessionManager.getSessionManager().getServiceProvider().getModelService();
		if (NFEEditionMode.FEATURES_OVER_EXISTING_NETWORK.equals(metadataForModelCreation.getEditionMode())) {
			// The project name is trimmed and upper-cased, so " roads " becomes "ROADS".
			modelManagerAfterProjectCreation = modelService.createOverExistingNetworkModel(
					metadataForModelCreation.getName().trim().toUpperCase(), projectDataInterface.getNetworkName()); 
		} else {
			modelManagerAfterProjectCreation = modelService.createFromScratchModel(
				metadataForModelCreation.getName().trim().toUpperCase(),
				projectDataInterface.isDirectedNetwork(), projectData.getBaseGeometryDescriptor());
			// For a new network, the name chosen by the model service is written back into the
			// dialog data.
			projectDataInterface.setNetworkName(modelManagerAfterProjectCreation.getNetwork().getName());
		}

		// The model's workspace info and the session's workspace name are both set to LIVE, so
		// they agree before done runs.
		NFEWorkspaceInfo wsi = new NFEWorkspaceInfo();
		wsi.setWorkspaceName("LIVE");
		modelManagerAfterProjectCreation.setWorkspaceInfo(wsi);
		sm.setWorkspaceName("LIVE");
		SessionManager.getSessionManager().getServiceProvider().setModel(modelManagerAfterProjectCreation);
		sm.putValue("NETWORK_METADATA_OBJECT",
				modelManagerAfterProjectCreation.getNetwork().getMetadata());
		// Feature-layer metadata starts as an empty table for the new project.
		sm.putValue("FEATURE_LAYERS_METADATA", new Hashtable<>());
		setProgress(90);
		progressDialog.getProgressBar().setString("Preparing the editor ambient...");
		fin = true;
		// Only true is returned; any failure leaves this method as an exception.
		return fin;
		} finally {
			// A cancelled creation restores the session here, after this thread has stopped
			// writing to it.
			if (isCancelled()) {
				taskCancelled();
			}
		}
	}

	@Override
	public void done() {
		SessionManager sm = null;
		boolean showOprDone = false;
		try {
			sm = SessionManager.getSessionManager();
			if (!isCancelled()) {
				// get is reached only when the task was not cancelled; a failure thrown in the
				// background surfaces here as an ExecutionException.
				showOprDone = get();
				if (showOprDone) {
					// Cancel is disabled because the project is now being wired into the editor.
					progressDialog.getCancelButton().setEnabled(false);
					final DisplayProjectData projectDataInterface = this.parentDialog.getProjectData();
					String wsn = projectDataInterface.getWorkspaceName();
					if (wsn != null)
						wsn = wsn.trim().toUpperCase();
					// The previous project is closed before the new session model is handed to
					// NFEManager.
					new CloseProjectTask(null).closeCurrentProject();
					NFEManager.getInstance().projectCreated(sm.getModel(), mbrData);
					NFEManager.getInstance().setProjectTitle(sm.getProjectName(), sm.getWorkspaceName());
					NFEManager.getInstance().addNetworkLayer(sm.getModel().getNetwork());
					sm.putValue("NFE_CLIPBOARD",
							new NFEClipboard(NFEManager.getInstance().getMapCanvas(), sm.getModel()));
					// The model's ID buffer size is set to 1.
					sm.getModel().getIdManager().setIdBufferSize(1);
					suscribeEditionManager();
					NFEManager.getInstance().getAnalysisPerformer().enableAnalysis();
					// Only a non-empty name other than LIVE creates a workspace; for example, "
					// dev " becomes "DEV" and is saved as a child of LIVE.
					if (wsn != null && !wsn.isEmpty() && !"LIVE".equals(wsn)) {
						try {
							NFEWorkspace newWS = new NFEWorkspace();
							newWS.setModelId(modelManagerAfterProjectCreation.getId());
							newWS.setWorkspace(wsn);
							SessionManager.getSessionManager().getServiceProvider().getWorkspaceService()
									.saveWorkspace("LIVE", newWS);
							sm.setWorkspaceName(wsn);
							NFEManager.getInstance().setProjectTitle(sm.getProjectName(), wsn);
							modelManagerAfterProjectCreation.getWorkspaceInfo().setWorkspaceName(wsn);
							SessionManager.getSessionManager().getServiceProvider().getWorkspaceService()
									.updateVersioning(true);
							Util.enableVersioning();
							NFEManager.getInstance().getDialog().allowWorkspaceManagement(true);
						}
						catch (Exception e) {
							logger.error(e);
						}
					}
					setProgress(100);
					progressDialog.getProgressBar().setString("Done.");
				}
			}
		} catch (InterruptedException interruptException) {
			JOptionPane.showMessageDialog(this.parentDialog, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
		} catch (CancellationException cancelException) {
			// A cancellation reported through get also restores the session.
			taskCancelled();
		} catch (ExecutionException executionException) {
			logger.error(executionException);
			// The session is restored before the error is shown, so the earlier state is back
			// while the message is displayed.
			taskCancelled();
			Throwable cause = executionException.getCause();
			if (cause.getCause() == null) {
				// An exception with no nested cause is shown with an added hint about SRID and
				// dimensions; chained exceptions open the full error dialog.
				JOptionPane.showMessageDialog(this.parentDialog,
						cause.getMessage() + ". The srid and dimensions have to be valid numbers ",
						"Project Creation Error", JOptionPane.ERROR_MESSAGE);
			} else {
				NotificationDialog.showErrorDialog(this.parentDialog, "Project Creation Error", cause.getMessage(),
						cause);
			}
		} finally {
			// The OK button, progress dialog and cursors are reset on every path, including
			// errors.
			okButton.setEnabled(true);
			progressDialog.setVisible(false);
			progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			parentDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// The creation dialog is hidden only after a successful creation; on failure it stays
			// open for correction.
			if (showOprDone) {
				this.parentDialog.setVisible(false);
			}
		}
	}

	/**
	 * Registers the application dialog as a listener on the new model's edition manager and stores
	 * the manager under EDITION_MANAGER.
	 */
	private void suscribeEditionManager() {
		NFEEditionManager nfe = SessionManager.getSessionManager().getModel().getEditionManager();
		SessionManager sm = SessionManager.getSessionManager();
		nfe.addChangeListener(NFEManager.getInstance().getDialog());
		sm.putValue("EDITION_MANAGER", nfe);
	}

	/**
	 * Clears the session workspace name when a model is set, then restores the backup and shows a
	 * cancelled status.
	 */
	private void taskCancelled() {
		if (SessionManager.getSessionManager().getModel() != null)
			SessionManager.getSessionManager().setWorkspaceName(null);
		SessionManager.getSessionManager().restore();
		progressDialog.getProgressBar().setString("Task cancelled.");
	}
}
