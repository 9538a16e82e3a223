package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.awt.Window;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.edit.NFEEditionManager;
import oracle.spatial.network.nfe.model.event.NFEModelListener;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.LayerManager;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.util.Logger;

/**
 * The Class CloseProjectTask.
 */
public class CloseProjectTask extends SwingWorker<Boolean, Void> {
    
    /** The logger **/
    private static Logger logger = Logger.getLogger(CloseProjectTask.class.getName());
    
    
    /** The parent window. */
    private Window parentWindow;
    
    
    /**
     * Instantiates a new close project task.
     *
     * @param parentWindow The parent window
     */
    public CloseProjectTask(Window parentWindow) {
        this.parentWindow = parentWindow;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.SwingWorker#doInBackground()
     */
    @Override
    protected Boolean doInBackground() throws Exception {
        // This runs on a worker thread and returns true only if the close completes. Any exception
        // reaches done() through get().
        closeCurrentProject();
        return true;
    }

    /**
     * Closes the current project.
     */
    public void closeCurrentProject() {
        // 1 - Reset application state and close versioning if needed
        // -----------------------------------------------------------
        SessionManager sessionManager = SessionManager.getSessionManager();
        NFEModel model = sessionManager.getModel();

        // Close versioning (remove listener and clear changes)
        NFEEditionManager editManager = sessionManager.getEditionManager();
        if (editManager != null) {
            // The listener is detached before the changes are cleared, so the edition manager gets
            // no further model events after it has been emptied.
            model.removeModelListener(editManager);
            editManager.clearChanges();
        }

        // Get the layer manager
        MapCanvas mapCanvas = NFEManager.getInstance().getMapCanvas();
        LayerManager layerManager = mapCanvas.getLayerManager();

        // Remove PATH layers
        removeRenderingLayers(model, layerManager, "pathLayer");

        // Remove FEATURE layers
        removeRenderingLayers(model, layerManager, "featureLayer");

        // Remove NETWORK layers
        removeRenderingLayers(model, layerManager, "networkLayer");

        // Clear undoManager
        mapCanvas.getUndoManager().discardAllEdits();

        // Reset objects selection
        NFEManager.getInstance().connectionCreated();

        // Reset tool states
        NFEManager.getInstance().clearToolStates();
        
    }

    /**
     * Removes the rendering layers.
     *
     * @param model the nfe model
     * @param layerManager The LayerManager
     * @param layerTag the layer tag
     */
    private void removeRenderingLayers(NFEModel model, LayerManager layerManager, String layerTag) {
        // Only layers carrying this tag are removed. Each one that listens to the model is
        // detached first, so the model keeps no reference to a removed layer.
        Set layers = layerManager.filterSetByTags(new String[] {layerTag});
        for (Iterator iter = layers.iterator(); iter.hasNext();) {
            Layer layer = (Layer) iter.next();
            // remove the listener
            if (layer instanceof NFEModelListener) {
                model.removeModelListener((NFEModelListener)layer);
            }
            // remove from layer manager
            layerManager.remove(layer);
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.SwingWorker#done()
     */
    @Override
    public void done() {
        // get() rethrows any failure from doInBackground. The cursor is reset only on success.
        try {
            get();
            parentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } catch (InterruptedException e) {
            JOptionPane.showMessageDialog(parentWindow, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
        } catch (ExecutionException e) {
            logger.error(e);
            Throwable t = e.getCause();
            // A cause with no nested cause gets a plain message. A deeper chain goes to the
            // detailed error dialog.
            if (t.getCause() == null) {
                JOptionPane.showMessageDialog(parentWindow, t.getMessage(), "Open Project Error", JOptionPane.ERROR_MESSAGE);
            } else {
                NotificationDialog.showErrorDialog(parentWindow, "Open Project Error", t.getMessage(), t);
            }
        }
    }
}
