package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.vis.editor.FeatureLayerAttributeVO;
import oracle.spatial.network.vis.editor.UpdateCatalogAttributeVO;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.UpdateFeatureLayerDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;

/**
 * The Class UpdateFeatureLayerTask: adds the new attributes and feature classes to an existing
 * feature layer, stores the changed feature classes and, where the user asked for it, gives the
 * existing features the new default of a read only attribute.
 */
public class UpdateFeatureLayerTask extends SwingWorker<Boolean, Void> {

    /** The updateFeatureLayerDialog. */
    private UpdateFeatureLayerDialog updateFeatureLayerDialog = null;

    /** The progressDialog. */
    private ProgressDialog progressDialog = null;

    /** The errorMessage. */
    private String errorMessage = null;

    /** The errorTitle. */
    private String errorTitle = null;

    /** The attributes to add to the Feature Layer. */
    private List<NFEAttributeDescriptor> newAttributes = null;

    /** The Feature Classes to add to the Feature Layer. */
    private List<NFEFeatureClass> newFeatureClasses = null;

    /** The existing Feature Classes to store again. */
    private List<NFEFeatureClass> changedFeatureClasses = null;

    /** The read only attributes whose new default goes to the existing features. */
    private List<UpdateCatalogAttributeVO> readOnlyAttributesChanges = null;

    /**
     * Instantiates a new UpdateFeatureLayerTask.
     *
     * @param updateFeatureLayerDialog The Dialog on which it has been called
     * @param progressDialog The progress dialog
     * @param newAttributes The attributes to add
     * @param newFeatureClasses The feature classes to add
     * @param changedFeatureClasses The feature classes to update
     * @param readOnlyAttributesChanges The read only defaults to apply to the existing features
     */
    public UpdateFeatureLayerTask(UpdateFeatureLayerDialog updateFeatureLayerDialog, ProgressDialog progressDialog,
            List<NFEAttributeDescriptor> newAttributes, List<NFEFeatureClass> newFeatureClasses,
            List<NFEFeatureClass> changedFeatureClasses, List<UpdateCatalogAttributeVO> readOnlyAttributesChanges) {
        this.updateFeatureLayerDialog = updateFeatureLayerDialog;
        this.progressDialog = progressDialog;
        this.newAttributes = newAttributes;
        this.newFeatureClasses = newFeatureClasses;
        this.changedFeatureClasses = changedFeatureClasses;
        this.readOnlyAttributesChanges = readOnlyAttributesChanges;
    }

    @Override
    protected Boolean doInBackground() throws Exception {
        SessionManager sessionManager = SessionManager.getSessionManager();
        NFEFeatureLayer nfefl = updateFeatureLayerDialog.getUpdatedFeatureLayer();
        try {
            setProgress(20);
            //Disable versioning when changing a Feature Layer
            if (sessionManager.getModel().getMetadata().isVersionable()) {
                progressDialog.getProgressBar().setString("Disable Versioning...");
                Util.disableVersioning();
                setProgress(40);
            }

            progressDialog.getProgressBar().setString("Updating Feature Layer...");
            if (newAttributes.size() > 0) {
                sessionManager.getServiceProvider().getModelService().addFeatureLayerAttributes(nfefl, newAttributes);
            }
            setProgress(60);
            // Point classes first, so the new line classes can refer to them.
            for (NFEFeatureClass nfefc : newFeatureClasses) {
                if (nfefc.getShape().equals(NFEFeatureShape.POINT)) {
                    nfefc.setFeatureLayer(nfefl);
                    sessionManager.getServiceProvider().getModelService().persistFeatureClass(nfefc);
                }
            }
            for (NFEFeatureClass nfefc : newFeatureClasses) {
                if (!nfefc.getShape().equals(NFEFeatureShape.POINT)) {
                    nfefc.setFeatureLayer(nfefl);
                    sessionManager.getServiceProvider().getModelService().persistFeatureClass(nfefc);
                }
            }
            for (NFEFeatureClass nfefc : changedFeatureClasses) {
                sessionManager.getServiceProvider().getModelService().updateFeatureClass(nfefc);
            }
            setProgress(70);
            if (readOnlyAttributesChanges.size() > 0) {
                progressDialog.getProgressBar().setString("Updating existing Features...");
                applyReadOnlyDefaults(sessionManager);
            }
        } catch (NFEIOException e) {
            if (e.getErrorCode() == NFEIOException.CATALOG_ALREADY_EXISTS
                    || e.getErrorCode() == NFEIOException.WRONG_TABLE_NAME
                    || e.getErrorCode() == NFEIOException.INVALID_COLUMN_NAME) {
                errorMessage = e.getErrorMsg();
                errorTitle = "Wrong Input";
            } else {
                errorMessage = "System error.";
                errorTitle = "System error";
            }
            e.printStackTrace();
            return false;
        } finally {
            //Enable versioning again after changing the Feature Layer
            if (sessionManager.getModel().getMetadata().isVersionable()) {
                progressDialog.getProgressBar().setString("Enable Versioning...");
                Util.enableVersioning();
            }
        }
        return true;
    }

    /**
     * Writes the new default of each read only attribute into the features of its class.
     */
    private void applyReadOnlyDefaults(SessionManager sessionManager) throws NFEIOException {
        for (UpdateCatalogAttributeVO vo : readOnlyAttributesChanges) {
            FeatureLayerAttributeVO attributeVO = vo.getFeatureLayerAttributeVO();
            sessionManager.getServiceProvider().getModelService().updateFeatureClassAttributeValue(
                    attributeVO.getNfeFeatureLayer(), attributeVO.getFeatureClassId(),
                    attributeVO.getAttributeName(), vo.getNewDefaultValue());
        }
    }

    @Override
    public void done() {
        // On false the update dialog stays open for correction; on success the project is
        // reopened with the same progress dialog.
        SessionManager sessionManager = SessionManager.getSessionManager();
        try {
            setProgress(80);
            updateFeatureLayerDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            if (!get()) {
                progressDialog.setVisible(false);
                JOptionPane.showMessageDialog(updateFeatureLayerDialog, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
            } else {
                new OpenProjectTask(sessionManager.getWorkspaceName(), sessionManager.getModel().getMetadata().getName(), progressDialog).execute();
                updateFeatureLayerDialog.setVisible(false);
            }
        } catch (InterruptedException ignore) {
            progressDialog.setVisible(false);
            JOptionPane.showMessageDialog(updateFeatureLayerDialog, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
        } catch (ExecutionException e) {
            progressDialog.setVisible(false);
            Throwable t = e.getCause();
            if (t.getCause() == null) {
                JOptionPane.showMessageDialog(updateFeatureLayerDialog, t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            } else {
                NotificationDialog.showErrorDialog(updateFeatureLayerDialog, "Error", t.getMessage(), t);
            }
        }
    }
}
