/*
 * Background worker that creates a new feature layer through the model service, using the
 * metadata, attribute descriptors and feature classes gathered by the creation dialog, and posts
 * progress text to a progress dialog. doInBackground picks the next z-order and turns versioning
 * off around the insert when the model is versionable. It then creates the layer, persists point
 * classes before the others, registers the layer and relinks attribute descriptors to freshly
 * reloaded catalogs. Known NFEIOException codes become errorMessage and errorTitle plus a false
 * result, which done shows to the user. On success, done starts an OpenProjectTask to reload the
 * project and hides the creation dialog.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayerMetadata;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.CreateFeatureLayerDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;

/**
 * The Class CreateFeatureLayerTask.
 */
public class CreateFeatureLayerTask extends SwingWorker<Boolean, Void> {

    /** The createFeatureLayerDialog. */
    private CreateFeatureLayerDialog createFeatureLayerDialog = null;
    
    /** The progressDialog. */
    private ProgressDialog progressDialog = null;
    
    /** The errorMessage. */
    private String errorMessage = null;
    
    /** The errorTitle. */
    private String errorTitle = null;
    
    /** The attribute descriptors of the Feature Layer. */
    private Collection<NFEAttributeDescriptor> attributeDescriptors = null;
    
    /** The Feature Classes of the Feature Layer. */
    private Collection<NFEFeatureClass> featureClasses = null;
    
    /** The hierarchy level.*/
    private int hierarchyLevel = 0;
    
    /** The feature layer metadata.*/
    private NFEFeatureLayerMetadata featureLayerMetadata = null;

    /**
     * Instantiates a new CreateFeatureLayerTask.
     *
     * @param featureLayerMetadata The feature layer metadata
     * @param hierarchyLevel The hierarchy level
     * @param _attributeDescriptors The attribute descriptors
     * @param _featureClasses The feature classes
     * @param _createFeatureLayerDialog The Dialog on which it has been called
     * @param progressDialog The progress dialog
     */
    public CreateFeatureLayerTask(NFEFeatureLayerMetadata featureLayerMetadata, int hierarchyLevel, 
            final Collection<NFEAttributeDescriptor> _attributeDescriptors, final Collection<NFEFeatureClass> _featureClasses, 
            CreateFeatureLayerDialog _createFeatureLayerDialog, ProgressDialog progressDialog) {
        // The collections are kept by reference, and the feature classes are changed later when
        // each one is attached to the new layer.
        this.createFeatureLayerDialog = _createFeatureLayerDialog;
        this.progressDialog = progressDialog;
        this.featureClasses = _featureClasses;
        this.attributeDescriptors = _attributeDescriptors;
        this.hierarchyLevel = hierarchyLevel;
        this.featureLayerMetadata = featureLayerMetadata;
    }

    /* (non-Javadoc)
     * @see javax.swing.SwingWorker#doInBackground()
     */
    @Override
    protected Boolean doInBackground() throws Exception {
        SessionManager sessionManager = SessionManager.getSessionManager();
        try {
            // Progress is set to 20 before any work, 50 after versioning is disabled, 70 after
            // creation and again in the finally block, and 80 in done.
            setProgress(20);
            progressDialog.getProgressBar().setString("Adding Feature Layer information...");
            sessionManager.getModel().getNetwork();
            
            //Get the next Z - Order
            int nextZOrder = 1;
            // The next z-order is one above the highest existing value. For example, with layers
            // at 1, 4 and 2 it ends at 5; with no feature layers it stays 1. The new layer
            // therefore always gets the largest z-order.
            Collection<NFEFeatureLayer> fLayers = (Collection<NFEFeatureLayer>) (Collection) sessionManager.getModel().getFeatureLayers();
            for(NFEFeatureLayer layer : fLayers){
                if(layer.getZOrder()>=nextZOrder){
                    nextZOrder = layer.getZOrder() + 1;
                }
            }
            
            //Disable versioning when inserting a Feature Layer
            if(sessionManager.getModel().getMetadata().isVersionable()){
                progressDialog.getProgressBar().setString("Disable Versioning...");
                // The finally block below re-enables versioning under the same isVersionable
                // check, including after an NFEIOException, so the disable and enable calls pair
                // up as long as that flag does not change in between.
                Util.disableVersioning();
                setProgress(50);
            }

            progressDialog.getProgressBar().setString("Creating Feature Layer...");
            // The layer is created with the z-order computed above. A duplicate name or a bad
            // table, catalog or column name arrives here as an NFEIOException, which is handled
            // below.
            NFEFeatureLayer nfefl = sessionManager.getServiceProvider().getModelService().createFeatureLayer(
                featureLayerMetadata.getFeatureLayerName(), 
                featureLayerMetadata.getFeatureTable(),
                featureLayerMetadata.getRelationTable(),
                featureLayerMetadata.getHierarchyTable(),
                attributeDescriptors, 
                hierarchyLevel, 
                nextZOrder);
            
            setProgress(70);
            // Feature classes are processed in two passes: every POINT class is attached and
            // persisted first, then every other shape. Points are thus added to the layer before
            // the rest, whatever order the caller supplied. Each class is pointed at the new layer
            // before it is persisted.
            for (NFEFeatureClass nfefc : featureClasses) {
                if (nfefc.getShape().equals(NFEFeatureShape.POINT)) {
                    nfefc.setFeatureLayer(nfefl);
                    sessionManager.getServiceProvider().getModelService().persistFeatureClass(nfefc);
                    nfefl.addFeatureClass(nfefc);
                }
            }
            for (NFEFeatureClass nfefc : featureClasses) {
                if (!nfefc.getShape().equals(NFEFeatureShape.POINT)) {
                    nfefc.setFeatureLayer(nfefl);
                    sessionManager.getServiceProvider().getModelService().persistFeatureClass(nfefc);
                    nfefl.addFeatureClass(nfefc);
                }
            }
            // The metadata is cached in the session under the layer id, and the layer is handed to
            // NFEManager before the catalogs are reloaded.
            sessionManager.getFeatureLayersMetadata().put(featureLayerMetadata.getFeatureLayerId(), featureLayerMetadata);
            NFEManager.getInstance().addFeatureLayer(nfefl);
            
            //Refresh the list of Catalogs, then match each Attribute Descriptor with the 
            //corresponding Catalog loaded again
            NFEManager.getInstance().setCatalogsList(
                new ArrayList(sessionManager.getServiceProvider().getModelService().getCatalogs()));
            
            // Catalog names are compared after trimming and upper-casing, so a descriptor catalog
            // named " roads " matches a loaded catalog "ROADS". Descriptors with a null or blank
            // catalog name are skipped, and a descriptor with no matching loaded catalog keeps its
            // old object.
            for(NFEAttributeDescriptor nfead:(Collection<NFEAttributeDescriptor>) (Collection) nfefl.getAttributeDescriptors()){
                if(nfead != null
                    && nfead.getCatalog() != null
                    && nfead.getCatalog().getName() != null
                    && !nfead.getCatalog().getName().trim().equals("")){
                    
                    List aCats = NFEManager.getInstance().getCatalogsList();
                    String catName = nfead.getCatalog().getName().trim().toUpperCase();
                    for(NFECatalog aCat:(List<NFECatalog>)aCats){
                        if(aCat != null
                          && aCat.getName() != null
                          && aCat.getName().trim().toUpperCase().equals(catName)){
                            nfead.setCatalog(aCat);
                            // Only the first matching catalog is used.
                            break;
                        }
                    }
                }
            }
            
        } catch (NFEIOException e) {
            // Only listed codes get a specific message. A duplicate layer gets fixed text, the
            // four table, catalog and column codes reuse the exception's own message, and any
            // other code becomes a generic system error. Returning false instead of rethrowing
            // lets done show these strings. Exceptions other than NFEIOException still reach done
            // as an ExecutionException.
            if (e.getErrorCode() == NFEIOException.DUPLICATE_LAYER) {
                errorMessage = "The Feature Layer name already exists for this Network.";
                errorTitle = "Wrong Input";
            } else if (e.getErrorCode() == NFEIOException.CATALOG_ALREADY_EXISTS) {
                errorMessage = e.getErrorMsg();
                errorTitle = "Wrong Input";
            } else if (e.getErrorCode() == NFEIOException.TABLE_ALREADY_EXISTS) {
                errorMessage = e.getErrorMsg();
                errorTitle = "Wrong Input";
            } else if (e.getErrorCode() == NFEIOException.WRONG_TABLE_NAME) {
                errorMessage = e.getErrorMsg();
                errorTitle = "Wrong Input";
            }else if (e.getErrorCode() == NFEIOException.INVALID_COLUMN_NAME) {
                errorMessage = e.getErrorMsg();
                errorTitle = "Wrong Input";
            } else {
                errorMessage = "System error.";
                errorTitle = "System error";
            }
            e.printStackTrace();
            return false;
        } finally {
            //Enable versioning again after inserting the Feature Layer
            if(sessionManager.getModel().getMetadata().isVersionable()){
                progressDialog.getProgressBar().setString("Enable Versioning...");
                Util.enableVersioning();
                setProgress(70);
            }
            
        }
        return true;
    }
    
    /**
     * Runs after doInBackground finishes. A false result hides the progress dialog and shows the
     * stored error over the creation dialog, which stays open so the input can be corrected. A
     * true result passes the same progress dialog to an OpenProjectTask that reloads the current
     * workspace and network, then hides the creation dialog.
     */
    @Override
    public void done() {
        SessionManager sessionManager = SessionManager.getSessionManager();
        try {
            setProgress(80);
            createFeatureLayerDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            if (!get()) {
                progressDialog.setVisible(false);
                JOptionPane.showMessageDialog(createFeatureLayerDialog, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
            } else {
                new OpenProjectTask(sessionManager.getWorkspaceName(), sessionManager.getModel().getMetadata().getName(), progressDialog).execute();
                createFeatureLayerDialog.setVisible(false);
            }
        } catch (InterruptedException ignore) {
            // An interrupt or an unexpected exception hides the progress dialog but leaves the
            // creation dialog open.
            progressDialog.setVisible(false);
            JOptionPane.showMessageDialog(createFeatureLayerDialog, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
        } catch (ExecutionException e) {
            progressDialog.setVisible(false);
            Throwable t = e.getCause();
            // A failure whose exception has no nested cause is shown as a plain message box. One
            // with a nested cause goes to NotificationDialog together with the throwable.
            if (t.getCause() == null) {
                JOptionPane.showMessageDialog(createFeatureLayerDialog, t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            } else {
                NotificationDialog.showErrorDialog(createFeatureLayerDialog, "Error", t.getMessage(), t);
            }
        }
    }
}
