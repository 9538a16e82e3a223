/*
 * Builds a map request for the MapViewer rendering service from a list of registered theme layers,
 * fetches the rendered image on a SwingWorker and caches it as a single image object with its
 * bounding rectangle. Theme layers must be added with addMVThemeLayer before loadData is called;
 * with none registered, loadData only clears the cache. Each loadData call creates a new
 * ImageGetterThread, which configures a fresh MapViewer object on the calling thread and runs the
 * request in the background. The worker writes cachedData and mbr, then tells the owning layer
 * through process that data is ready, and the layer reads them back with getData and getDataMBR.
 */
package oracle.spatial.network.vis.editor.view.mapcanvas.producer;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import oracle.lbs.mapclient.MapViewer;
import oracle.lbs.mapclient.ThemeDescriptor;
import oracle.mapviewer.share.style.StyleModel;
import oracle.spatial.network.nfe.vis.maps.core.DataProducer;
import oracle.spatial.network.nfe.vis.maps.core.GeoDataProducer;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.MVThemeLayer;
import oracle.spatial.network.nfe.vis.maps.geoobject.ImageObject;
import oracle.spatial.network.nfe.vis.maps.layer.AbstractDataSetLayer;
import oracle.spatial.network.nfe.vis.maps.layer.ui.ProgressIndicatorLayer;
import oracle.spatial.network.nfe.vis.maps.resources.msgs.MessagesBundle;
import oracle.spatial.network.nfe.vis.maps.util.StyleModelUtils;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.NFEMVImageLayer;

//
//This class is used to generate map background via MapViewer
//
public class MVImageProducer implements GeoDataProducer {
	private static final Logger log = Logger.getLogger(MVImageProducer.class.getName());

    /**
     * Service URL and data source name; both must be non-null or initMapViewerObject yields no
     * MapViewer and no image can be requested.
     */
    private String mapviewerURL = null;
    private String mapviewerDSRC = null;
    /**
     * Owning layer; it supplies the canvas size, SRID, progress indicator and the callbacks used
     * once loading finishes or fails.
     */
    private Layer layer = null;
    // a list of MV theme layers
    private ArrayList<MVThemeLayer> layers = new ArrayList<MVThemeLayer>();

    /**
     * Holds at most one ImageObject after a successful load, or null when no image came back, the
     * load was cancelled or clear was called.
     */
    private GeoObject[] cachedData = null;
    /**
     * Map bounds reported by MapViewer for the cached image, kept in step with cachedData.
     */
    private Rectangle2D mbr = null;
    /**
     * Most recent worker only; abortLoad can cancel just this one.
     */
    protected SwingWorker worker = null;
    /**
     * When true, exceptions raised while loading are dropped instead of being passed to the
     * layer's onDataException.
     */
    protected boolean ignoreException = false;

    /**
     * The MapViewer object is built again for every request, so the constructor only stores the
     * settings.
     */
    public MVImageProducer(Layer layer, String mapviewerURL, String MapViewerDSRC) {
        super();
        this.layer = layer;
        this.mapviewerURL = mapviewerURL;
        this.mapviewerDSRC = MapViewerDSRC;
        initMapViewerObject();
    }
    
    /**
     * Returns a new, separately configured MapViewer on each call, so concurrent workers never
     * share request state. The 500 by 500 device size is a starting value; ImageGetterThread
     * replaces it with the canvas size.
     */
    private MapViewer initMapViewerObject() {
        // Set up output image parameters
        if (mapviewerURL!=null && mapviewerDSRC!=null) {
            MapViewer mv = new MapViewer(mapviewerURL);
            mv.setDataSourceName(mapviewerDSRC);
            mv.setImageFormat(9);
            mv.setDeviceSize(new Dimension(500, 500));
            mv.setBackgroundTransparent(true);
            return mv;
        } else {
            return null;
        }
    }

    /**
     * Returns the cache filled by the last completed worker, or null.
     */
    public GeoObject[] getData() {
        return cachedData;
    }

    /**
     * Drops the cached image and its bounds; the worker also calls this when it finds it has been
     * cancelled.
     */
    public void clear() {
        cachedData = null;
        mbr = null;
    }
    
    public void setTargetSRID(int srid) {
        // does nothing as this producer uses fixed SRID (which is layer's SRID)
    }
    
    public int getTargetSRID() {
        return layer.getSRID();
    }
    
    //clear all the themes, styles from the MapViewer object
    private void clear(MapViewer mapViewer)
    {
    	if(mapViewer == null)
    		return;
    	
    	// Removes themes, dynamic styles and the base map so a request built afterwards starts
    	// from an empty state; any exception thrown here is discarded.
    	try{
	    	mapViewer.deleteAllThemes();
	    	mapViewer.removeAllDynamicStyles();
	    	mapViewer.setBaseMapName(null);
    	}
    	catch(Exception ex)
    	{    			
    	}
    }

    /**
    *
    * @return Returns the MBR of the requested map
    */
    public Rectangle2D getDataMBR() {
        return mbr;
    }

	/**
	 * Starts an asynchronous load; the result is not available on return but arrives through the
	 * layer's onDataReady callback.
	 */
	public void loadData(Rectangle2D area, int aScale) {
        // With no theme layers there is nothing to render, so the old image is discarded and no
        // worker is started.
        if(layers.size() == 0)
        {
            cachedData = null;
            mbr = null;
            return;
        }
		worker = new ImageGetterThread(area, aScale, this);
        // The canvas receives the worker's progressString and progressIndeterminate events fired
        // in doInBackground.
        worker.addPropertyChangeListener(layer.getCanvas());
        worker.execute();
	}
    
    /**
     * A non-rectangular area is widened to its bounding rectangle before the request is built.
     */
    public void loadData(Area area, int aScale) {
        loadData(area.getBounds2D(), aScale);
    }

    /**
     * cancel(true) may interrupt the running request; doInBackground then clears the cache instead
     * of publishing.
     */
    public void abortLoad() {
        if (worker!=null && !worker.isDone()) {
            worker.cancel(true);
        }
    }
    
    // build the request to MapViewer by examining the theme layers    
    private void buildRequest(MapViewer mapViewer)
    {
    	// Upper-cased names of topologies whose debug theme was already added during this request,
    	// so each topology gets it at most once.
    	ArrayList<String> existingTopologies = new ArrayList<String>();

        //set timeout as 10 seconds
        long timeoutVal = 10000;

	    //clean up the existing request
	    this.clear(mapViewer);

	    //build the request to send to MapViewer
        if(layers.size() > 0)
        {
	        // Themes are added in the order of the layers list; a later base map entry replaces an
	        // earlier one.
	        for(MVThemeLayer layer : layers)
	        {
	        	ThemeDescriptor theme = layer.getThemeDescriptor();

	        	// Disabled themes get no timeout or workspace because continue skips the
	        	// statements after the switch.
	        	if(!theme.enabled)
	        		continue;

	        	switch(theme.type)
	        	{
		        	// base map
		        	case 0:
	        			mapViewer.setBaseMapName(theme.name);
		        		break;

		        	// map tile theme
		        	case 9:
                        mapViewer.addMapTileTheme(theme.name, mapviewerDSRC, theme.cacheMapSource, true);
                        // Makes MapViewer use the zoom levels of the cached tile source.
                        mapViewer.setSnapToCachedZoomLevel(true);
		        		break;

		        	// JDBC theme
		        	case 2:

	        			String queryStr;
	        			// The query selects the geometry column, adds the label column if present
	        			// and filters by the condition, for example GEOM, NAME, ROADS and X > 1
	        			// give "select GEOM,NAME from ROADS where X > 1".
	        			queryStr = "select "+theme.spatialColumn;
		        		if(theme.labelColumn != null)
		        			queryStr += ","+theme.labelColumn;
	                    queryStr += " from "+ theme.featureTableName;
	                    if(theme.WFS_queryCondition!=null) {
                                queryStr += " where "+theme.WFS_queryCondition;
                            }

	                	mapViewer.addJDBCTheme(mapviewerDSRC, theme.name, queryStr,
	                			theme.spatialColumn, String.valueOf(theme.SRID), theme.renderStyleName,
	                			theme.labelColumn, theme.labelStyleName, false);

	                	//now check the styles to be used for the theme
	                	StyleModel sm = StyleModelUtils.getStyleModel(theme.renderStyleName);
	                	// A style name MapViewer cannot resolve falls back to the default render
	                	// style, which is then added under the default's own name.
	                	if(sm == null)
	                	{
	                		sm = StyleModelUtils.getDefaultRenderStyle();
	                	}
	                	mapViewer.addStyle(sm.getName(), sm);

	                	// Label styles are only sent when a label column exists, since without one
	                	// nothing is labelled.
	                	if(theme.labelColumn != null)
	                	{
		                	sm = StyleModelUtils.getStyleModel(theme.labelStyleName);
		                	if(sm == null)
		                	{
		                		sm = StyleModelUtils.getDefaultLabelStyle();
		                	}
		                	mapViewer.addStyle(sm.getName(), sm);
	                	}
		        		break;

                    // predefined theme
                    case 1:
                        mapViewer.addPredefinedTheme(theme.name);
                        break;

		        	// topology theme
		        	case 7:

	                	//now check the styles to be used for the theme
	                	sm = StyleModelUtils.getStyleModel(theme.renderStyleName);
	                	if(sm == null)
	                	{
	                		sm = StyleModelUtils.getDefaultRenderStyle();
	                	}
	                    mapViewer.addStyle(sm.getName(), sm);

	                	if(theme.labelColumn != null)
	                	{
		                	sm = StyleModelUtils.getStyleModel(theme.labelStyleName);
		                	if(sm == null)
		                	{
		                		sm = StyleModelUtils.getDefaultLabelStyle();
		                	}
		                	mapViewer.addStyle(sm.getName(), sm);
	                	}

                        // A debug theme draws the topology itself under the name plus "_TP", using
                        // the render style and, when a label column exists, the label style.
                        if(theme.isDebugTheme)
                        {
                            String nodelabelStyleName = null;
                            
                            if(theme.labelColumn == null)
                                nodelabelStyleName = null;
                            else
                                nodelabelStyleName = theme.labelStyleName;
                            
                            mapViewer.addTopologyDebugTheme(mapviewerDSRC, theme.name+"_TP", theme.topologyName,
                                    String.valueOf(theme.SRID), null, null, 8,
                                    null, null, nodelabelStyleName, theme.renderStyleName, null, false);
                            
                        }
                        else
                        {
                            // Same query form as for JDBC themes.
                            queryStr = "select "+theme.spatialColumn;
                            if(theme.labelColumn != null)
                                queryStr += ","+theme.labelColumn;
                            queryStr += " from "+ theme.featureTableName;
                            if(theme.WFS_queryCondition!=null) {
                                queryStr += " where "+theme.WFS_queryCondition;
                            }

                            mapViewer.addTopologyTheme(mapviewerDSRC, theme.name, queryStr, theme.topologyName,
                                    theme.featureTableName, theme.spatialColumn, String.valueOf(theme.SRID),
                                    theme.renderStyleName, theme.labelColumn, theme.labelStyleName, false);
                            
                            // The topology's node, link and face primitives are only drawn when at
                            // least one of their styles is set.
                            if(theme.nodeStyle != null || theme.linkStyle != null || theme.faceStyle != null)
                            {
                                //if current topology is not in the collection
                                if(!existingTopologies.contains(theme.topologyName.toUpperCase()))
                                {
                                    existingTopologies.add(theme.topologyName.toUpperCase());
                                    
                                    mapViewer.addTopologyDebugTheme(mapviewerDSRC, theme.name+"_TP", theme.topologyName,
                                            String.valueOf(theme.SRID), theme.linkStyle, 
                                            null, 8, theme.edgeLabelStyle,
                                            theme.nodeStyle, theme.nodeLabelStyle,theme.faceStyle, theme.faceLabelStyle, false);
                                    
                                    // Each primitive style falls back to a default of its kind,
                                    // marker for nodes, line for links and render for faces, and
                                    // its label style falls back to the default label style.
                                    if(theme.nodeStyle != null)
                                    {
                                        sm = StyleModelUtils.getStyleModel(theme.nodeStyle);
                                        if(sm == null)
                                            sm = StyleModelUtils.getDefaultMarkerStyle();
                                        mapViewer.addStyle(sm.getName(), sm);
                                        
                                        if(theme.nodeLabelStyle!=null)
                                        {
                                            sm = StyleModelUtils.getStyleModel(theme.nodeLabelStyle);
                                            if(sm == null)
                                                sm = StyleModelUtils.getDefaultLabelStyle();
                                            mapViewer.addStyle(sm.getName(), sm);
                                        }
                                    }

                                    if(theme.linkStyle != null)
                                    {
                                        sm = StyleModelUtils.getStyleModel(theme.linkStyle);
                                        if(sm == null)
                                            sm = StyleModelUtils.getDefaultLineStyle();
                                        mapViewer.addStyle(sm.getName(), sm);
                                        
                                        if(theme.edgeLabelStyle!=null)
                                        {
                                            sm = StyleModelUtils.getStyleModel(theme.edgeLabelStyle);
                                            if(sm == null)
                                                sm = StyleModelUtils.getDefaultLabelStyle();
                                            mapViewer.addStyle(sm.getName(), sm);
                                        }
                                    }

                                    if(theme.faceStyle != null)
                                    {
                                        sm = StyleModelUtils.getStyleModel(theme.faceStyle);
                                        if(sm == null)
                                            sm = StyleModelUtils.getDefaultRenderStyle();
                                        mapViewer.addStyle(sm.getName(), sm);
                                        
                                        if(theme.faceLabelStyle!=null)
                                        {
                                            sm = StyleModelUtils.getStyleModel(theme.faceLabelStyle);
                                            if(sm == null)
                                                sm = StyleModelUtils.getDefaultLabelStyle();
                                            mapViewer.addStyle(sm.getName(), sm);
                                        }
                                    }
                                }
                                    
                            }
                            
                            
                        }

	        			break;

	        		// annotation text theme
	        		case 12:
	        			// Same query form as for JDBC themes; the label column is also registered
	        			// below as the annotation text column.
	        			queryStr = "select "+theme.spatialColumn;
		        		if(theme.labelColumn != null)
		        			queryStr += ","+theme.labelColumn;
	                    queryStr += " from "+ theme.featureTableName;
	                    if(theme.WFS_queryCondition!=null) {
                                queryStr += " where "+theme.WFS_queryCondition;
                            }

	                    mapViewer.addAnnotationTextTheme(mapviewerDSRC, theme.name, queryStr,
	                			theme.featureTableName, theme.spatialColumn,
	                			String.valueOf(theme.SRID), theme.renderStyleName, false);

	                    if (theme.labelColumn != null)
	                    {
	                    	mapViewer.setAnnoTextThemeExpressionColumn(theme.name, theme.labelColumn);
	                    }

	                	//now check the styles to be used for the theme
	                    if(theme.renderStyleName != null)
		                {
			                	sm = StyleModelUtils.getStyleModel(theme.renderStyleName);
			                	if(sm == null)
			                	{
			                		sm = StyleModelUtils.getDefaultRenderStyle();
			                	}
			                	mapViewer.addStyle(sm.getName(), sm);
		                }

		        		break;

	        		// unsupported theme types are skipped
	        		default:
	        			// continue skips the timeout and workspace settings for theme types the
	        			// switch does not handle.
	        			continue;
	        	}

                // Every handled theme gets a 10 second timeout and its workspace, keyed by theme
                // name.
                mapViewer.setThemeRequestTimeout(theme.name, timeoutVal);
                mapViewer.setThemeWorkspace(theme.name, theme.workspaceName);

		    }
	    }
    }

    public Layer getLayer() {
        return layer;
    }
    
    public void setLayer(Layer layer) {
        // The cast requires an NFEMVImageLayer; any other Layer type throws ClassCastException.
        this.layer = (NFEMVImageLayer)layer;
    }

    /**
     * Themes are only read when the next request is built, so a change takes effect on the next
     * loadData.
     */
    public void addMVThemeLayer(MVThemeLayer mvThemeLayer)
    {
        this.layers.add(mvThemeLayer);
    }

    /**
    * This worker requests the map image from MapViewer and caches it as an image object
    */
    private class ImageGetterThread extends SwingWorker<Void, Image> {
        /**
         * Passed on to AbstractDataSetLayer.onDataException so the layer knows which producer
         * failed.
         */
        private DataProducer parent;
        MapViewer mapViewer = null;

        /**
         * Runs on the thread that called loadData, so the whole request is set up before execute
         * hands the worker to a background thread.
         */
        public ImageGetterThread(Rectangle2D area, int aScale, DataProducer parent) {
            this.parent = parent;
            mapViewer = initMapViewerObject();
            if (mapViewer==null) {
                return;
            }
            // The image is requested at the canvas's current pixel size and in the layer's SRID.
            int width  = layer.getCanvas().getWidth();
            int height = layer.getCanvas().getHeight();
            mapViewer.setDeviceSize(new Dimension(width, height));
            mapViewer.setMapRequestSRID(layer.getSRID());

            buildRequest(mapViewer);

            // A null area asks for the full extent of the themes instead of a box at the given
            // scale.
            if (area == null) {
            	mapViewer.setFullExtent();
            }
            else {
            	mapViewer.setBox(area.getMinX(), area.getMinY(), area.getMaxX(), area.getMaxY(), aScale, true);
            }
        }
        
        @Override
        protected Void doInBackground() {
            ProgressIndicatorLayer progressIndicatorLayer = null;
            
            try {
                // A worker cancelled before it starts clears the cache and makes no request.
                if (isCancelled())
                {
                    clear();
                    return null;
                }
                firePropertyChange("progressString", null, MessagesBundle
                        .getMessage("Progressbar_loadingmvimage"));
                firePropertyChange("progressIndeterminate", null, true);
                
                log.info("Image Data loading: started...");
                progressIndicatorLayer = layer.getCanvas().getProgressIndicator();
                if(progressIndicatorLayer != null)
                    progressIndicatorLayer.taskStarted();
                long timer =System.currentTimeMillis();
                String str=mapViewer.getMapRequestString();
                log.finest("MapViewer request:\n" + str);
                // Blocking call to the service; this is why it runs in doInBackground and not on
                // the event thread.
                mapViewer.run();
                long endtime = System.currentTimeMillis();
                log.info("Image Data loading: finished after " + (endtime - timer) + " ms.");
                // A null image leaves both cache fields null, but the null is still published so
                // the layer is notified.
                Image img = mapViewer.getGeneratedMapImage();
                if (img != null) {
                    ImageObject io = new ImageObject("image", img);
                    cachedData = new GeoObject[1];
                    cachedData[0] = io;
                    double[] mapMBRarray = mapViewer.getMapMBR();
                    if (mapMBRarray != null) {
                        // The service returns minX, minY, maxX, maxY, turned into origin plus
                        // size: 0, 10, 100, 60 gives x 0, y 10, width 100, height 50.
                        mbr = new Rectangle2D.Double(mapMBRarray[0], mapMBRarray[1],
                                mapMBRarray[2] - mapMBRarray[0],
                                mapMBRarray[3] - mapMBRarray[1]);
                    } else {
                        mbr = null;
                    }
                } else {
                    cachedData = null;
                    mbr = null;
                }
                // Cancellation during the request discards the image just cached instead of
                // publishing it.
                if (isCancelled()) {
                    clear();
                } else   {
                    publish(img);
                }
            } catch (Exception e) {
                // Failures are sent to whichever of the two layer types the layer is; for other
                // layer types they are dropped.
                if(!ignoreException) {
                    if (layer instanceof AbstractDataSetLayer) {
                        ((AbstractDataSetLayer) layer).onDataException(parent, e);
                    }
                    else if(layer instanceof NFEMVImageLayer) {
                        ((NFEMVImageLayer)layer).onDataException(e);
                    }
                }
                
            } finally {
                // Runs on every exit path, so the indicator is told the task ended even after an
                // exception or cancellation.
                progressIndicatorLayer = layer.getCanvas().getProgressIndicator();
                if(progressIndicatorLayer != null)
                    progressIndicatorLayer.taskCompleted();
            }
            return null;
        }

       @Override
       protected void process(List<Image> image) {
            // SwingWorker calls this on the event thread with the published images; the list is
            // ignored because the layer reads the cache through getData and getDataMBR.
            if (layer instanceof AbstractDataSetLayer) {
                ((AbstractDataSetLayer) layer).onDataReady(MVImageProducer.this, null);
            }
            else if(layer instanceof NFEMVImageLayer) {
                ((NFEMVImageLayer)layer).onDataReady();
            }
       }
    }


}
