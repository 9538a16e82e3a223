/*
 * Static helpers that drive a MapCanvas from outside. Most walk the canvas's layer manager, pick
 * renderers by type, tag or feature layer id, may change their visibility or flow display, and
 * call mapRegionChanged(null) so each picked layer redraws. Others build a background image
 * layer's XML configuration, draw every visible renderer into a PNG file, or send the same drawing
 * to a printer through the private CanvasPage.
 */
package oracle.spatial.network.vis.editor.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JOptionPane;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFEFeatureLayerRenderer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFENetworkRenderer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFEPathRenderer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFERenderer;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.util.PropertySupportObject;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.NFEMVImageLayer;
import oracle.spatial.util.Logger;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Element;

public class FeatureUtil {

  private static Logger logger = Logger.getLogger(FeatureUtil.class.getName());

  /**
   * Hide all the path layers
   * 
   * @param mapCanvas
   */
  public static void hideAllPaths(MapCanvas mapCanvas) {
    // Every layer with the "pathLayer" tag is cast to NFEPathRenderer, so each tagged layer must
    // be a path renderer; each one is hidden and then redrawn.
    Iterator<NFERenderer> pathRenderer = mapCanvas.getLayerManager().filterSetByTags(new String[] { "pathLayer" }).iterator();
    while(pathRenderer.hasNext()) {
      NFEPathRenderer rd = (NFEPathRenderer)pathRenderer.next();
      rd.setVisible(false);
      rd.mapRegionChanged(null);
    }
  }

  /**
   * Make visible a set of paths
   * 
   * @param nfeModel
   * @param analysisId
   * @param mapCanvas
   */
  public static void setVisiblePaths(NFEModel nfeModel, Integer analysisId, MapCanvas mapCanvas) {
    // With no analysis layer the method returns early, and every path renderer keeps its current
    // visibility.
    if (null == nfeModel.getAnalysisLayer()){
      return;
    }
    
    Collection<NFEFeature> paths = nfeModel.getAnalysisLayer().getFeatures();

    //Iterate each renderer and make it visible or hidden based on the set of present paths
    Iterator<NFERenderer> pathRenderer = mapCanvas.getLayerManager().filterSetByTags(new String[] { "pathLayer" }).iterator();
    // For each path renderer, the inner loop looks for an analysis feature whose id equals the id
    // of the renderer's path feature, and shows the renderer only if one is found. Three renderers
    // and ten paths take at most 30 comparisons.
    while(pathRenderer.hasNext()) {
      NFEFeature matchedPath = null;
      NFEPathRenderer rd = (NFEPathRenderer)pathRenderer.next();
      Iterator<NFEFeature> nfeFeatures = paths.iterator();
      while(nfeFeatures.hasNext()) {
        NFEFeature nfeFeature = nfeFeatures.next();
        if(nfeFeature.getId() == rd.getPathFeature().getId()) {
          matchedPath = nfeFeature;
          break;
        }
      }
      boolean visible = false;
      if(matchedPath != null) {
        visible = true;
      }
      rd.setVisible(visible);
      rd.mapRegionChanged(null);
    }
  }

  /**
   * Refresh network view for all the network layers
   * 
   * @param mapCanvas
   * @param showFlow
   */
  public static void refreshAllNetworkLayers(MapCanvas mapCanvas, boolean showFlow) {
    // Sets the flow flag on each network renderer before redrawing it, so the redraw uses the new
    // flag.
    Iterator<Layer> iterator = mapCanvas.getLayerManager().iterator();
    while(iterator.hasNext()) {
      Layer layer = iterator.next();
      if(layer instanceof NFENetworkRenderer) {
        ((NFENetworkRenderer)layer).setShowFlow(showFlow);
        layer.mapRegionChanged(null);
      }
    }
  }

  /**
   * Redraws network renderers without touching their flow flag, so each keeps its current value.
   */
  public static void refreshAllNetworkLayers(MapCanvas mapCanvas) {
    Iterator<Layer> iterator = mapCanvas.getLayerManager().iterator();
    while(iterator.hasNext()) {
      Layer layer = iterator.next();
      if(layer instanceof NFENetworkRenderer) {
        layer.mapRegionChanged(null);
      }
    }
  }

  /**
   * Refresh the feature layers
   * 
   * @param mapCanvas
   * @param showFlow
   */
  public static void refreshAllFeatureLayers(MapCanvas mapCanvas, boolean showFlow) {
    // Path renderers are handled together with feature layer renderers here; each gets the flow
    // flag and a redraw.
    Iterator<Layer> iterator = mapCanvas.getLayerManager().iterator();
    while(iterator.hasNext()) {
      Layer layer = iterator.next();
      if(layer instanceof NFEFeatureLayerRenderer) {
        ((NFEFeatureLayerRenderer)layer).setShowFlow(showFlow);
        layer.mapRegionChanged(null);
      }
      if(layer instanceof NFEPathRenderer) {
        ((NFEPathRenderer)layer).setShowFlow(showFlow);
        layer.mapRegionChanged(null);
      }
    }
  }

  /**
   * Picks the same layers as the overload above but only redraws them, leaving flow flags
   * unchanged.
   */
  public static void refreshAllFeatureLayers(MapCanvas mapCanvas) {
    Iterator<Layer> iterator = mapCanvas.getLayerManager().iterator();
    while(iterator.hasNext()) {
      Layer layer = iterator.next();
      if(layer instanceof NFEFeatureLayerRenderer || layer instanceof NFEPathRenderer) {
        layer.mapRegionChanged(null);
      }
    }
  }

  /**
   * Every feature layer renderer whose layer id matches featureLayer's id is updated, not only the
   * first, because the loop never stops early.
   */
  public static void refreshSpatialLayerForFeatureLayer(MapCanvas mapCanvas, boolean showFlow, NFEFeatureLayer featureLayer) {
    Iterator<Layer> iterator = mapCanvas.getLayerManager().iterator();
    while(iterator.hasNext()) {
      Layer layer = iterator.next();
      if(layer instanceof NFEFeatureLayerRenderer) {
        long featureLayerIdrenderer = ((NFEFeatureLayerRenderer)layer).getFeatureLayer().getId();
        if(featureLayerIdrenderer == featureLayer.getId()) {
          ((NFEFeatureLayerRenderer)layer).setShowFlow(showFlow);
          layer.mapRegionChanged(null);
        }
      }
    }
  }

  /**
   * Matches by feature layer id as above, but redraws without changing the flow flag.
   */
  public static void refreshSpatialLayerForFeatureLayer(MapCanvas mapCanvas, NFEFeatureLayer featureLayer) {
    Iterator<Layer> iterator = mapCanvas.getLayerManager().iterator();
    while(iterator.hasNext()) {
      Layer layer = iterator.next();
      if(layer instanceof NFEFeatureLayerRenderer) {
        long featureLayerId = ((NFEFeatureLayerRenderer)layer).getFeatureLayer().getId();
        if(featureLayerId == featureLayer.getId()) {
          layer.mapRegionChanged(null);
        }
      }
    }
  }

  public static void refreshMVImageLayer(Long srid, NFEMVImageLayer mVImageLayer, String serverUrl, String dataSource, String baseMap) throws NFEIOException {
    PropertySupportObject propObj = new PropertySupportObject(FeatureUtil.class);
    // The URL is trimmed and "/omserver" is appended, so "srv/mapviewer " becomes
    // "srv/mapviewer/omserver"; the srid becomes text through concatenation, which gives "null"
    // for a null srid.
    propObj.setProperty("oracle.lbs.mapviewer.serverURL", serverUrl.trim() + "/omserver");
    propObj.setProperty("oracle.lbs.mapviewer.dataSource", dataSource.trim());
    propObj.setProperty("oracle.spatial.network.nfe.vis.maps.core.Layer.srid", srid + "");
    propObj.setProperty("oracle.spatial.network.nfe.vis.maps.core.Layer.name", "BACKGROUND MAP");
    propObj.setProperty("baseMap", baseMap.trim());
    XMLDocument ownerDocument = new XMLDocument();
    ownerDocument.setXmlVersion("1.0");
    // The properties element is wrapped in a "layer" element whose class attribute names the map
    // image layer class; mVImageLayer reads that wrapper.
    Element layer = ownerDocument.createElement("layer");
    layer.setAttribute("class", "oracle.spatial.network.nfe.vis.maps.layer.MVImageLayer");
    try {
      Element xe = propObj.toXMLElement();
      if(null != xe) {
        // adoptNode moves the element into ownerDocument so it can be appended; if toXMLElement
        // returns null, mVImageLayer is left unchanged and no error is raised.
        layer.appendChild(ownerDocument.adoptNode(xe));
        mVImageLayer.fromXMLElement(layer);
      }
    }
    catch (Exception ex) {
      // Any failure while building or applying the configuration is reported as this
      // NFEIOException with a fixed message.
      throw new NFEIOException("Error connecting to MapViewer");
    }
  }

  /**
   * Export the features of the map to a PNG file
   * 
   * @param outFile
   */
  public static void exportFeaturesToPNGFile(MapCanvas mapCanvas, File outFile) {

    // The image has the canvas's size and uses ARGB, so any area no layer paints stays transparent
    // in the PNG.
    BufferedImage image = new BufferedImage(mapCanvas.getWidth(), mapCanvas.getHeight(), BufferedImage.TYPE_INT_ARGB);
    String fileName = outFile.getPath();
    // The extension check ignores case: "map.PNG" is kept as it is, while "map" is written as
    // "map.png".
    if(!fileName.toLowerCase().endsWith(".png")) {
      outFile = new File(fileName + ".png");
    }
    try {
      Graphics2D g = image.createGraphics();
      Iterator<Layer> iterator = mapCanvas.getLayerManager().iterator();
      while(iterator.hasNext()) {
        Layer rd = iterator.next();
        // Only visible NFERenderer layers are drawn, in the layer manager's order, so later layers
        // paint over earlier ones.
        if(rd instanceof NFERenderer && rd.isVisible())
          rd.render(g);
      }
      g.dispose();
      ImageIO.write(image, "PNG", outFile);
    }
    catch (Exception e) {
      // Errors are not rethrown: the stack trace goes to the console and a dialog shows the target
      // path.
      e.printStackTrace();
      JOptionPane.showMessageDialog(null, "Error exporting the map to " + outFile.getPath() + ": " + e.getMessage(), "Export to PNG", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Print features in the current map canvas
   * 
   * @param mapCanvas
   */

  public static void printFeatures(MapCanvas mapCanvas) {

    DocFlavor flavour = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
    // Only print services that accept a Printable document are offered.
    PrintService[] pservices = PrintServiceLookup.lookupPrintServices(flavour, null);

    PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
    // Portrait and monochrome are only the starting values: printDialog writes the user's choices
    // into aset, and the same set is then passed to print.
    aset.add(OrientationRequested.PORTRAIT);
    aset.add(Chromaticity.MONOCHROME);

    PrintService pservice = ServiceUI.printDialog(null, -1, -1, pservices, null, null, aset);
    // A null service means the user cancelled the dialog, so nothing is printed.
    if(pservice == null) {
      return;
    }
    else {
      // The print job calls back into CanvasPage to draw the page.
      CanvasPage canvasPage = new CanvasPage(mapCanvas);
      SimpleDoc sdoc = new SimpleDoc(canvasPage, flavour, null);
      DocPrintJob job = pservice.createPrintJob();
      try {
        job.print(sdoc, aset);
      }
      catch (PrintException pex) {
        // Print errors are printed to the console and shown to the user.
        pex.printStackTrace();
        JOptionPane.showMessageDialog(null, "Error printing the map: " + pex.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  // The inner class to render the drawing canvas
  private static class CanvasPage implements Printable {
    MapCanvas mapCanvas = null;

    public CanvasPage(MapCanvas mapCanvas) {
      super();
      this.mapCanvas = mapCanvas;
    }

    public int print(Graphics g, PageFormat format, int index) {
      // Only page index 0 exists, so the job always has one page.
      if(index >= 1) {
        return NO_SUCH_PAGE;
      }
      Graphics2D g2 = (Graphics2D)g;
      // The canvas goes into the imageable area, scaled down to fit when it is larger.
      double scale = Math.min(1, Math.min(format.getImageableWidth() / mapCanvas.getWidth(), format.getImageableHeight() / mapCanvas.getHeight()));
      // Translating before scaling keeps the imageable offset in page units. A 936 by 648 canvas
      // on a 468 by 648 area gives ratios 0.5 and 1.0, so the scale is 0.5; a 400 by 300 canvas
      // gets a scale of 1 and is never enlarged.
      g2.translate(format.getImageableX(), format.getImageableY());
      g2.scale(scale, scale);
      Iterator<Layer> iterator = mapCanvas.getLayerManager().iterator();
      while(iterator.hasNext()) {
        Layer rd = iterator.next();
        if(rd instanceof NFERenderer && rd.isVisible())
          rd.render(g2);
      }
      return PAGE_EXISTS;
    }
  }
}
