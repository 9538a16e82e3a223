package oracle.spatial.network.vis.editor.view.mapcanvas.layer;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;

import oracle.lbs.mapclient.ThemeDescriptor;
import oracle.spatial.network.nfe.vis.maps.core.MVThemeLayer;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.core.MapRegionEvent;
import oracle.spatial.network.nfe.vis.maps.geoobject.ImageObject;
import oracle.spatial.network.nfe.vis.maps.layer.BasicLayer;
import oracle.spatial.network.vis.editor.view.mapcanvas.producer.MVImageProducer;

import org.w3c.dom.Element;

/**
 * This layer uses MapViewer web service to get map image.
 *
 */
public class NFEMVImageLayer extends BasicLayer implements MVThemeLayer {
  public static final String PROPERTY_SERVERURL = "oracle.lbs.mapviewer.serverURL";
  public static final String PROPERTY_DATASOURCE = "oracle.lbs.mapviewer.dataSource";
  protected MVImageProducer producer = null;
  protected Image img = null;
  protected AffineTransform lastViewXFM = null;  

  public NFEMVImageLayer(MapCanvas canvas) {
    super(canvas);
    
    properties.setDefaultProperty("oracle.spatial.network.nfe.vis.maps.core.Layer.name", "MapViewer image layer");
    properties.setDefaultProperty("oracle.mdeditor.session.layer.WorkspaceLayer.workspacename",
                                  "LIVE");
  }

  /**
   * The producer is created here once the XML properties are read, so its URL and data source come
   * from the loaded layer.
   */
  public void fromXMLElement(Element e) {
    super.fromXMLElement(e);
    updateProducer();
  }

  /**
   * Initializes the image producer object (MVImageProducer).
   */
  private void updateProducer() {
    String s = getProperty(PROPERTY_SERVERURL);
    String ds = getProperty(PROPERTY_DATASOURCE);
    // Without both a server URL and a data source, no producer exists and mapRegionChanged loads
    // nothing.
    if (s == null || s.trim().isEmpty() || ds == null || ds.trim().isEmpty())
      return;

    producer = new MVImageProducer(this, s, ds);

    // set the map layer on the producer so that the producer supports the keepView feature
    producer.addMVThemeLayer(this);
  }

  /**
   * This is called during the thread painting process. It draws the final
   * image onto the canvas.
   */
  public long render(Graphics2D dc) {
    // Returns the wall-clock milliseconds spent drawing.
    long t1 = System.currentTimeMillis();
    if (img != null) {
      AffineTransform xfm = canvas.getViewportTransform();
      AffineTransform imgXFM = null;

      // The image was fetched under lastViewXFM. Its inverse maps image pixels back to world
      // coordinates, and xfm maps them to the current screen. After a pure 100-pixel pan, imgXFM
      // is just a 100-pixel translation.
      if (lastViewXFM != null && !xfm.equals(lastViewXFM)) {
        // the image was loaded with lastViewXFM, so map it to the current viewport
        try {
          imgXFM = new AffineTransform(lastViewXFM.createInverse());
          imgXFM.preConcatenate(xfm);
        } catch (NoninvertibleTransformException ex) {
          // no valid transformation, fall back to centering the image
        }
      }
      // This covers the first image and the non-invertible case: the image is centred. With a
      // canvas of 800x600 and an image of 400x300, the offset is (200,150), using integer
      // division.
      if (imgXFM == null) {
        imgXFM =
            AffineTransform.getTranslateInstance((canvas.getWidth() - img.getWidth(null)) / 2,
                                                 (canvas.getHeight() - img.getHeight(null)) / 2);
      }
      dc.drawImage(img, imgXFM, null);
    }
    long t2 = System.currentTimeMillis();
    return t2 - t1;
  }

  public void setCanvas(MapCanvas canvas) {
    super.setCanvas(canvas);
    // A layer attached while already visible, with a data window present, starts loading
    // immediately instead of waiting for the next region change.
    if (canvas != null && isVisible() && canvas.getMapRegion().getDataWindow() != null)
      // simulate map region changed to load the tiles for this layer
      mapRegionChanged(null);
  }

  public void mapRegionChanged(MapRegionEvent mapRegionEvent) {
    if (!isVisible())
      return;

    // A canvas of zero size gives no area to request an image for.
    if (canvas.getWidth() == 0 || canvas.getHeight() == 0)
      // startup issue
      return;

    Rectangle2D curDataWindow = canvas.getMapRegion().getDataWindow();

    if (curDataWindow == null || curDataWindow.isEmpty())
      return; // can't display anything

    if (producer != null) {
      // cancel a former thread, otherwise we see mixed tiles from several threads
      producer.abortLoad();
      producer.loadData(curDataWindow, canvas.getMapRegion().getDataWindowSrid());
    }
  }

  /**
   * Returns a theme descriptor representing this layer, null if the information is not available.
   *
   * @return A theme descriptor
   */
  public ThemeDescriptor getThemeDescriptor() {
    // Property precedence is themeName (type 1), then baseMap (type 0), then tileName (type 9,
    // also used as the cache map source). If none is set, the result is null.
    ThemeDescriptor tp = null;
    String themeName = null;
    if ((themeName = getProperty("themeName")) != null) {
      tp = new ThemeDescriptor();
      tp.type = 1;
    } else if ((themeName = getProperty("baseMap")) != null) {
      tp = new ThemeDescriptor();
      tp.type = 0;
    } 
    else if ((themeName = getProperty("tileName")) != null) {
        tp = new ThemeDescriptor();
        tp.type = 9;
        tp.cacheMapSource=themeName;
      }

    if (tp != null) {
      tp.name = themeName;
      tp.SRID = getSRID();
      tp.workspaceName=getProperty("oracle.mdeditor.session.layer.WorkspaceLayer.workspacename");
    }
    return tp;
  }

  /**
   * Data exception handler, may be called asynchronously while a data request is performed.
   * @param ex Exception
   */
  public void onDataException(Throwable ex)
  {
    ex.printStackTrace();
  }

  /**
   * Notifies the layer that data is ready and may be processed further.
   */
  public void onDataReady() {
    if (producer.getData() == null)
      return;
    // Only the first data element is used, and it must be an ImageObject. The viewport transform
    // is copied so that render can later compare against the view the image was loaded for.
    img = ((ImageObject)producer.getData()[0]).getImage();
    lastViewXFM = new AffineTransform(canvas.getViewportTransform());
  }
}
