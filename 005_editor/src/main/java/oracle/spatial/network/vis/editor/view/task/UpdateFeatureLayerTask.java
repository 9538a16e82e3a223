package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.io.InvalidDBConnectionException;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.jdbc.SQLValidator;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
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
        Connection conn = null;
        try {
            conn = sessionManager.getServiceProvider().getDataSource().getConnection();
            for (UpdateCatalogAttributeVO vo : readOnlyAttributesChanges) {
                FeatureLayerAttributeVO attributeVO = vo.getFeatureLayerAttributeVO();
                NFEFeatureLayer layer = attributeVO.getNfeFeatureLayer();
                NFEAttributeDescriptor descriptor = layer.getAttributeDescriptor(attributeVO.getAttributeName());
                String sql = SQLValidator.getInstance().getValidatedQuery(conn,
                        "UPDATE :ftTab SET :attr = ? WHERE feature_id IN "
                        + "(SELECT feature_id FROM :ftClassRelTab WHERE feature_layer_id = ? AND feature_class_id = ?)",
                        layer.getMetadata().getFeatureTable(), attributeVO.getAttributeName(),
                        sessionManager.getModel().getMetadata().getFeatClassRelationTable());
                PreparedStatement pstmt = conn.prepareStatement(sql);
                try {
                    String value = vo.getNewDefaultValue();
                    if (value == null || value.trim().equals("")) {
                        pstmt.setNull(1, Types.VARCHAR);
                    } else if (descriptor != null && (NFEAttributeType.NUMBER.equals(descriptor.getType())
                            || NFEAttributeType.INTEGER.equals(descriptor.getType()))) {
                        pstmt.setDouble(1, Double.parseDouble(value.trim()));
                    } else {
                        pstmt.setString(1, value);
                    }
                    pstmt.setLong(2, attributeVO.getNfeFeatureLayerId());
                    pstmt.setLong(3, attributeVO.getFeatureClassId());
                    pstmt.executeUpdate();
                } finally {
                    pstmt.close();
                }
            }
            if (!conn.getAutoCommit()) {
                conn.commit();
            }
        } catch (SQLException | InvalidDBConnectionException e) {
            throw new NFEIOException("Error updating the read only attribute values of the existing features", e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException ignore) {
                }
            }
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
