package oracle.spatial.network.vis.editor.view.mapcanvas.layer.tool;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.undo.UndoManager;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.edit.undo.NFEBlockUndoableEdit;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.vis.mapcanvas.behavior.SelectionEditableLayer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFEFeatureLayerRenderer;
import oracle.spatial.network.nfe.vis.mapcanvas.tool.NFEFeatureSelectionTool;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.vis.editor.session.SessionManager;

/**
 * A feature selection tool for the prototype maps that asks for confirmation
 * before deleting features that have child features.
 */
public class PrototypeFeatureSelectionTool extends NFEFeatureSelectionTool {

  /**
   * Constructs a PrototypeFeatureSelectionTool. 
   * @param canvas the map canvas
   * @param model the model that this tool operates on
   */
  public PrototypeFeatureSelectionTool(MapCanvas canvas, NFEModel model) {
    super(canvas, model);
  }

  /**
   * Deletes the selection of all visible selection editable layers as one undoable edit.
   * 
   * <p>
   * For every selected feature that has child features a confirmation dialog is shown;
   * if the user declines, nothing is deleted.</p> 
   */
  protected void deleteSelection() {
	  // Both passes below use this same layer collection. If it is null or empty, the user is
	  // asked nothing and nothing is deleted.
	  Collection selectableLayers = this.getSelectableLayers();
      boolean changed = false;
      
      // If there is a selection, check to see if we are deleting a feature
      // with child features.  If so, we want to ask if the user wants to proceed.
	  boolean attemptDelete = true;
      if ((selectableLayers != null) && (! selectableLayers.isEmpty())) {
    	  Iterator i3 = selectableLayers.iterator();
          while (i3.hasNext()) {
            Layer layer = (Layer) i3.next();
            if ((layer instanceof NFEFeatureLayerRenderer) &&
                layer.isVisible()) {
              NFEFeatureLayerRenderer flr = (NFEFeatureLayerRenderer) layer;
              // Feature layer
              Collection selectedFeatures = flr.getSelectedFeatures();
              if ((selectedFeatures != null) && (! selectedFeatures.isEmpty())) {
                  Iterator i = selectedFeatures.iterator();
                  // Checking stops at the first declined feature, so the user answers No at most
                  // once.
                  while (i.hasNext() && attemptDelete == true) {
                	  NFEFeature feature = (NFEFeature)i.next();
                	  List childFeatures = null;                	  
                	  try {
    					// If the lookup fails, the exception is printed and nothing is deleted.
    					childFeatures = SessionManager.getSessionManager().getServiceProvider().getFeatureService().getChildFeatures(feature);
					  } catch (NFEIOException e) {
						attemptDelete = false;
						e.printStackTrace();          
					  }
                	  if(childFeatures != null && childFeatures.size() > 0){
                		  // Only a Yes answer lets the delete go ahead. Any other result,
                		  // including closing the dialog, cancels it.
                		  if(JOptionPane.showConfirmDialog(null, 
                				  "The feature "+ feature.getFeatureClass().getName() + "-" + feature.getId() +" has child features. Do you want to delete it?", 
                				  "Confirm Delete Feature", 
                				  JOptionPane.YES_NO_OPTION) 
                				  != JOptionPane.YES_OPTION) attemptDelete = false;
                	  }
                  }//while i.hasNext()
              }//if selected features are not null
            } //if instance of NFEFeatureLayerRenderer
          }//while i3.hasNext()
       }//if selectable layers not null   
      
      if ( attemptDelete == true && (selectableLayers != null) && (! selectableLayers.isEmpty())) {
          UndoManager u = canvas.getUndoManager();
          NFEBlockUndoableEdit edit =
            new NFEBlockUndoableEdit("Delete Selected Features", getModel());
        
          try {
        	// Groups all deletions into one undoable edit
            edit.openBlock();

            Iterator i2 = selectableLayers.iterator();
            while (i2.hasNext()) {
              Layer layer = (Layer) i2.next();
              // The confirmation covered only visible NFEFeatureLayerRenderer layers. Here every
              // visible SelectionEditableLayer has its selection deleted.
              if ((layer instanceof SelectionEditableLayer) &&
                  layer.isVisible()) {
                // Selection editable layer
                SelectionEditableLayer sel = (SelectionEditableLayer)layer;

                // Deletes selection
                sel.deleteSelection();
                changed = true;
              }
            }
          } finally {
            // This runs in finally so the block is closed even if a layer's delete throws.
            edit.closeBlock();
          }
          // The edit is registered only when some layer deleted and the block recorded changes, so
          // the undo manager never gets an empty step from here.
          if (changed && (! edit.isBlockEmpty())) {
            u.addEdit(edit);
          }          
      }
  }
}
