/*
 * Opens a saved network project in two phases of a SwingWorker. On a worker thread, doInBackground
 * backs up the session, points it at the chosen workspace, loads the model and stores the network
 * metadata in the session, keeping the loaded model in a field. done() then runs on the event
 * thread: it closes the current project and installs the loaded model. It adds the model's network
 * and feature layers, workspace bounds, catalogs and clipboard to the editor, then runs actions
 * queued through runLater in the order they were queued. A failed load restores the session backup
 * in done(); a cancelled one restores it in doInBackground.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.beans.NFEWorkspace;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.edit.NFEEditionManager;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.vis.editor.NFEClipboard;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.NFERunLater;
import oracle.spatial.network.vis.editor.io.beans.validation.NFEInvalidModelInformationException;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.dialog.OpenProjectDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.util.Logger;

public class OpenProjectTask extends SwingWorker<Boolean, Void> {

    private static Logger logger = Logger.getLogger(OpenProjectTask.class.getName());

    private OpenProjectDialog parentDialog;

    private ProgressDialog progressDialog;

    private JButton okButton;

    private String workspaceName;

    private String modelName;

    /**
     * Actions queued by runLater() for done(), which polls them first-in first-out after a
     * successful open only, removing each as it runs so none runs twice.
     */
    private LinkedList<NFERunLater> runLaterList = new LinkedList<NFERunLater>();

    // some objects to assign after model is loaded
    private NFEModel modelManagerAfterOpening = null;


    /**
     * Used from the open dialog: the workspace and project names are read from the dialog once,
     * here, so later changes to its selection do not affect this task.
     */
    public OpenProjectTask(JButton okButton, OpenProjectDialog parentDialog, ProgressDialog progressDialog) {
        this.parentDialog = parentDialog;
        this.okButton = okButton;
        this.progressDialog = progressDialog;
        this.workspaceName = parentDialog.getSelectedWorkspace();
        this.modelName = parentDialog.getSelectedProjectName();
    }
    
    /**
     * Used without a dialog: okButton and parentDialog stay null, so done() skips re-enabling the
     * button and hiding the parent, and its message boxes get a null parent.
     */
    public OpenProjectTask(String workspaceName, String modelName, ProgressDialog progressDialog){
    	this.progressDialog = progressDialog;
    	this.workspaceName = workspaceName;
    	this.modelName = modelName;
    }

    @Override
    protected Boolean doInBackground() throws Exception {
        SessionManager sm = SessionManager.getSessionManager();
        // The backup must come before any session change, because it is restored when the task
        // is cancelled or fails.
        sm.backup();
        // Kept so the session can be pointed back at the previous workspace if loadModel throws an
        // NFEIOException or the task is cancelled.
        String oldWorkspaceName = sm.getWorkspaceName();
        try {
        // A missing project name fails before anything but the backup has changed; done() receives
        // it from get(), shows the message and restores the backup.
        if(this.modelName == null) {
            throw new NFEInvalidModelInformationException("You must select a project name");
        }
        this.progressDialog.getProgressBar().setString("Opening Project...");
        // The session is switched to the target workspace before loadModel is called and switched
        // back just below if that throws an NFEIOException; other exceptions leave it switched
        // until done() calls restore().
        sm.setWorkspaceName(this.workspaceName);
        
        try{
        	this.modelManagerAfterOpening = sm.getServiceProvider().getModelService().loadModel(this.modelName);
        }catch (NFEIOException e){
        	sm.setWorkspaceName(oldWorkspaceName);
        	throw e;
        }
        
        // The loaded model is only kept in a field here, not installed; done() installs it after
        // closing the current project.
        sm.putValue("NETWORK_METADATA_OBJECT", 
        		this.modelManagerAfterOpening.getNetwork().getMetadata());
        sm.putValue("FEATURE_LAYERS_METADATA", new Hashtable<>());

        // These progress labels only describe what follows; the network and feature layers are
        // actually added to the canvas later, in done() on the event thread.
        this.progressDialog.getProgressBar().setValue(60);
        this.progressDialog.getProgressBar().setString("Loading the network in memory...");
        this.progressDialog.getProgressBar().setValue(70);
        this.progressDialog.getProgressBar().setString("Loading the feature layers...");

        // The result is true on every normal return; any failure leaves by an exception, which
        // done() gets from get() wrapped in an ExecutionException.
        return true;
        } finally {
            // A cancelled load restores the workspace name and the backup here, after this thread
            // has stopped writing to the session.
            if (isCancelled()) {
                sm.setWorkspaceName(oldWorkspaceName);
                sm.restore();
            }
        }
    }
    
    /**
     * Registers the editor's main dialog as a change listener on the current model's edition
     * manager and publishes that manager in the session under EDITION_MANAGER. done() calls it
     * only after the service provider's model has been replaced by the loaded one.
     */
    private void suscribeEditionManager() {
        SessionManager sm = SessionManager.getSessionManager();
        NFEEditionManager em = sm.getModel().getEditionManager();
        em.addChangeListener(NFEManager.getInstance().getDialog());
        sm.putValue("EDITION_MANAGER", em);
    }

    @Override
    public void done() {
        // Stays false unless get() returns true, so the finally block hides the parent dialog only
        // after a successful open and leaves it up for another try after a failure or cancel.
        boolean wasOpened = false;
        SessionManager sm = SessionManager.getSessionManager();
        try {
            if(okButton!=null){
            	this.okButton.setEnabled(true);    
            }
            // get() is skipped on cancel because it would throw CancellationException; the
            // cancelled path falls through to the common steps below with the previous model still
            // in place.
            if (!isCancelled()) {
                wasOpened = this.get();
                if(wasOpened) {
                    // Cancelling is turned off once installation starts, since the current project
                    // is about to be closed and replaced.
                    this.progressDialog.getCancelButton().setEnabled(false);
                    CloseProjectTask cpt = new CloseProjectTask(null);
                    cpt.closeCurrentProject();
                    sm.getServiceProvider().setModel(modelManagerAfterOpening);
                    NFEManager.getInstance().projectOpened(sm.getModel());
                    NFEManager.getInstance().setProjectTitle(sm.getProjectName(), sm.getWorkspaceName());
                    
                    suscribeEditionManager();
                    
                    // add the main network layer
                    NFEManager.getInstance().addNetworkLayer(sm.getModel().getNetwork());
                    // add feature layers
                    Collection<NFEFeatureLayer> modelManagerFeatureLayers = modelManagerAfterOpening.getFeatureLayers();
                    // Each feature layer gets one metadata entry keyed by its id and is added to
                    // the map; an empty layer collection adds nothing.
                    Map featureLayersMetadata = sm.getFeatureLayersMetadata();
                    for (NFEFeatureLayer currentFeatureLayer : modelManagerFeatureLayers){
                    	featureLayersMetadata.put(currentFeatureLayer.getId(), currentFeatureLayer.getMetadata());
                    	NFEManager.getInstance().addFeatureLayer(currentFeatureLayer);
                    }

                    // trigger the refresh method on the network layer
                    if(NFEManager.getInstance().getMapCanvas().getLayerManager().getLayerByTag("networkLayer") != null) {
                        NFEManager.getInstance().getMapCanvas().getLayerManager().getLayerByTag("networkLayer").mapRegionChanged(null);
                    }
                    
                    // Bounds from any previous project are cleared before the loaded model's
                    // workspaces are drawn; if listing the workspaces throws an NFEIOException it
                    // is only logged and no bounds are shown.
                    NFEManager.getInstance().getMbrVOList().clear();

                    try{
                    	List<NFEWorkspace> modelWorkspaces = sm.getServiceProvider().getWorkspaceService().getModelWorkspaces(sm.getModel().getMetadata().getId());
                    	for (NFEWorkspace currentWorkspace : modelWorkspaces){
                    		NFEManager.getInstance().addMBRToCanvas(currentWorkspace);
                    	}
                    } catch (NFEIOException e){
                        logger.error(e);
                    }

                    try {
                    	// Catalogs and clipboard share one try, so if fetching the catalogs throws
                    	// an NFEIOException the clipboard is not created for this model; the error
                    	// is only logged.
                    	NFEManager.getInstance().setCatalogsList(new ArrayList<>(sm.getServiceProvider().getModelService().getCatalogs()));
                    	sm.putValue("NFE_CLIPBOARD", new NFEClipboard(NFEManager.getInstance().getMapCanvas(), sm.getModel()));
                    } catch (NFEIOException e){
                        logger.error(e);
                    }

                	// refresh MapViewer properties
                    try{
                        NFEManager.getInstance().refreshProjectProperties(sm.getProjectDataView());
                    }catch(NFEIOException e){ 
                        // A failure to refresh the project properties is reported to the user but
                        // does not undo the open.
                        JOptionPane.showMessageDialog(this.parentDialog,
                                "Not able to connect to MapViewer. Please verify the provided data.",
                                "MapViewer Connection Error", JOptionPane.ERROR_MESSAGE);
                        logger.error(e);
                    }
                    // Queued actions run last, once the model, layers and session entries are in
                    // place.
                    while (this.runLaterList.size() > 0) {
                        this.runLaterList.poll().run();
                    }
                }
            } else {
                // On cancel the session backed up in doInBackground is restored by doInBackground
                // itself once it stops writing to the session.
            }
            //reset the id buffer size
        	sm.getModel().getIdManager().setIdBufferSize(1);
            //	enable analysis
        	NFEManager.getInstance().getAnalysisPerformer().enableAnalysis();
            // The id buffer reset and analysis enabling above, and this progress update, run after
            // a successful open and after a cancel, but a failure jumps past them to the
            // ExecutionException handler.
            this.setProgress(100);
            this.progressDialog.getProgressBar().setString("Done.");

        } catch (InterruptedException e) {
            JOptionPane.showMessageDialog(this.parentDialog, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
        } catch (ExecutionException e) {
            logger.error(e);
            // Restores the backup taken at the start of doInBackground; the workspace name was
            // reset there only for an NFEIOException from loadModel.
            SessionManager.getSessionManager().restore();
            Throwable cause = e.getCause();
            // A cause with no nested cause gets a plain message box; one with a nested cause gets
            // the detailed error dialog, which is handed the exception itself.
            if (cause.getCause() == null) {
                JOptionPane.showMessageDialog(this.parentDialog, cause.getMessage(), "Open Project Error",
                        JOptionPane.ERROR_MESSAGE);
            } else {
                NotificationDialog.showErrorDialog(this.parentDialog, "Open Project Error",
                        cause.getMessage(), cause);
            }
        } finally {
            // Runs on every outcome, including an interrupt, so the progress dialog does not stay
            // open.
            this.progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            this.progressDialog.setVisible(false);
            if(wasOpened && this.parentDialog != null) {
                this.parentDialog.setVisible(false);
            }
        }
    }
    
    /**
     * Queues an action for done(); one queued after done() has drained the queue is not run.
     */
    public void runLater(NFERunLater runLater) {
        this.runLaterList.offer(runLater);
    }

}
