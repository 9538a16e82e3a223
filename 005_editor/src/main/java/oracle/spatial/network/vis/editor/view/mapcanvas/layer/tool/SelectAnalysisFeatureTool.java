package oracle.spatial.network.vis.editor.view.mapcanvas.layer.tool;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleMarker;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.spatial.NFEFeatureElementGeoObject;
import oracle.spatial.network.nfe.vis.mapcanvas.behavior.FeatureSelectableLayer;
import oracle.spatial.network.nfe.vis.mapcanvas.tool.NFEFeatureElementSelectionTool;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.nfe.vis.maps.core.HoverableLayer;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.core.SelectableLayer;
import oracle.spatial.network.nfe.vis.maps.util.RenderUtils;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.util.Logger;

/**
 * Selection tool that picks a point feature on the map and draws a start or end
 * flag next to the mouse cursor.
 */
public class SelectAnalysisFeatureTool extends NFEFeatureElementSelectionTool {
  private static Logger logger = Logger.getLogger(SelectAnalysisFeatureTool.class.getName());
  private Point2D currentPoint = null;
  /**
   * The flag styles are static, so each is built once and shared by every instance. If loading
   * throws, the style stays null and the next new tool tries again.
   */
  private static Style styleStartFeature = null;
  private static Style styleEndFeature = null;
  private boolean endIcon = false;
  private Runnable runLaterRunnable = null;

  /**
   * Constructs a SelectAnalysisFeatureTool. 
   * @param canvas the map canvas
   * @param model the NFE model
   * @param endIcon whether this tool is used for the ending point of a selection
   * @param runLaterRunnable Runnable to be executed after a point feature has been selected
   */
  public SelectAnalysisFeatureTool(MapCanvas canvas, NFEModel model, boolean endIcon,Runnable runLaterRunnable) {
      super(canvas, model);
      this.endIcon = endIcon;
      this.runLaterRunnable = runLaterRunnable;
      // A start tool loads the start flag if it is missing. In every other case the end flag is
      // loaded if it is missing, which also covers a start tool built after the start flag already
      // exists.
      if(styleStartFeature == null && !endIcon) {
          MarkerStyleModel mm = new MarkerStyleModel();
          mm.setMarkerType(5);
          InputStream bis = ClassLoader.getSystemClassLoader().getResourceAsStream("oracle/spatial/network/vis/editor/images/greenflag.png");

          // Read data of image
          byte[] buffer = new byte[4096];
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          int len = 0;
          try {
        	// The loop ends when read returns -1 at the end of the stream. Each chunk holds at
        	// most 4096 bytes.
        	while ((len = bis.read(buffer, 0, 4096)) > 0) {
              bos.write(buffer, 0, len);
            }

            byte[] imageData = bos.toByteArray();
            
           mm.setMarkerImageBinary(imageData);
	       styleStartFeature = new StyleMarker(mm);
	       
          } catch (IOException ioEx) {
            logger.error(ioEx);
          } finally {
            try { bis.close(); } catch (IOException e) { logger.error(e); }
          }	         
      }else if(styleEndFeature == null){
          MarkerStyleModel mm = new MarkerStyleModel();
          mm.setMarkerType(5);
          InputStream bis = ClassLoader.getSystemClassLoader().getResourceAsStream("oracle/spatial/network/vis/editor/images/redflag.png");

          // Read data of image
          byte[] buffer = new byte[4096];
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          int len = 0;
          try {
            while ((len = bis.read(buffer, 0, 4096)) > 0) {
              bos.write(buffer, 0, len);
            }

            byte[] imageData = bos.toByteArray();
            mm.setMarkerImageBinary(imageData);
            styleEndFeature = new StyleMarker(mm);
            
           } catch (IOException ioEx) {
             logger.error(ioEx);
           } finally {
             try { bis.close(); } catch (IOException e) { logger.error(e); }
           }	           	        	               	   
      }      
  }

  /**
   *  Override as per {@link oracle.spatial.network.nfe.vis.mapcanvas.tool.NFEFeatureElementSelectionTool#handleEvent} 
   *  here the selection only allows the features are one-point.
   */
  @Override
  public boolean handleEvent(EventObject event) {
    // Events that are not mouse events skip the superclass and are reported as handled.
    boolean ret = true;
    if (event instanceof MouseEvent) {
      MouseEvent me = (MouseEvent)event;
      switch (me.getID()) {
        // Clicks, moves and exits are handled only here and are not forwarded. Every other mouse
        // event goes to the superclass.
        case MouseEvent.MOUSE_CLICKED:
          mouseClicked(me);
          break;
        case MouseEvent.MOUSE_MOVED:
          mouseMoved(me);
          break;
        case MouseEvent.MOUSE_EXITED:
          mouseExited(me);
          break;
        default:
          ret = super.handleEvent(event);
          break;
      }
    }
    return ret;
  }

  /**
   * This returns true, so the exit counts as handled. render draws no flag until the next move
   * sets a point.
   */
  protected boolean mouseExited(MouseEvent me){
      //blank currentPoint because mouse has left canvas.
      currentPoint = null;
      return true;
  }

  @Override
  protected boolean mouseMoved(MouseEvent me) {
          // The flag is drawn 20 pixels to the right of the cursor rather than under it. A mouse
          // at (100, 50) draws the flag at (120, 50).
          currentPoint = new Point2D.Double(me.getX() + 20, me.getY());
      return super.mouseMoved(me);
  }

  protected boolean mouseClicked(MouseEvent me) {
      boolean ret = true;
      GeoObject go = getSelectableObject(getSelectableLayers(), me);
      if (go != null) {
        canvas.getLayerManager().clearAllHover();
        SelectableLayer sl = (SelectableLayer)go.getLayer();
        List selection = new ArrayList(1);
        selection.add(go);

        // Clear all selection
        canvas.getLayerManager().clearAllSelections();

        // This is set after the global clear, so the clicked object becomes the only selection
        // across all layers.
        sl.setSelection(selection);
      } else {
        clear();
      }

      if (go != null) {
        Layer layer = go.getLayer();
        // An object that is not an NFEFeatureElementGeoObject gives no feature; picks passes over it.
        NFEFeature feature = getFeature(go);
        if (feature != null) {
          // Feature selection
          if (layer instanceof FeatureSelectableLayer) {
        	//check to make sure the feature being selected is only one point      
        	if(feature.getFeatureClass().getShape().equals(NFEFeatureShape.POINT)){
            	
              // Only point features reach this point, as picks passes over the other shapes.
              Collection featureSelection = new ArrayList(1);
              featureSelection.add(feature.getId());
              FeatureSelectableLayer fsl = (FeatureSelectableLayer)layer;
              fsl.setFeatureSelection(featureSelection);
              layer.mapRegionChanged(null);
              if (layer instanceof HoverableLayer) {
                HoverableLayer hl = (HoverableLayer)layer;
                hl.clearHover();
              }
              
              if(runLaterRunnable != null) {
                  // invokeLater delays the hand-off until the current event has been processed.
                  // The runnable then goes to the event manager of NFEManager's map canvas.
                  SwingUtilities.invokeLater(new Runnable() {
                      @Override
                      public void run() {
                          NFEManager.getInstance().getMapCanvas().getEventManager().runLater(runLaterRunnable);
                      }
                  });
              }        	  
        	}
          }
        }
      }

      return ret;
    }
  
  /**
   * Only point features are picked, so a point is found under the lines and paths over it.
   */
  @Override
  protected boolean picks(GeoObject go) {
    NFEFeature feature = getFeature(go);
    return feature != null && feature.getFeatureClass().getShape().equals(NFEFeatureShape.POINT);
  }

  @Override
  public long render(Graphics2D g) {
    // This returns the drawing time in milliseconds. Nothing is drawn until a mouse move sets
    // currentPoint, nor after the mouse leaves the canvas.
    long t1 = System.currentTimeMillis();
    if(currentPoint != null){
       if(endIcon){
           RenderUtils.renderStyledPoint(g, styleEndFeature, currentPoint, 0);
       }else{
           RenderUtils.renderStyledPoint(g, styleStartFeature, currentPoint, 0);    	   
       }
    }
		
    return (System.currentTimeMillis() - t1);	
  }  
     
  protected NFEFeature getFeature(GeoObject go) {
       NFEFeature feature =null;
       if (go instanceof NFEFeatureElementGeoObject) {
         NFEFeatureElementGeoObject fego = (NFEFeatureElementGeoObject)go;
         feature = fego.getFeatureElement().getFeature();
       }
       return feature;
   }

}
