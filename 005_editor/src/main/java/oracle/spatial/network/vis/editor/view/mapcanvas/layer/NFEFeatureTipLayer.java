package oracle.spatial.network.vis.editor.view.mapcanvas.layer;

import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.spatial.NFEFeatureElementGeoObject;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.nfe.vis.maps.core.HoverableLayer;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.LayerManager;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.core.SelectableLayer;
import oracle.spatial.network.nfe.vis.maps.graphics.MapTip;
import oracle.spatial.network.nfe.vis.maps.layer.BasicLayer;

/**
 * This layer shows tips when mouse hovered on the feature
 *
 */
public class NFEFeatureTipLayer extends BasicLayer {
    /**
     * Tip anchor in canvas pixel coordinates. update writes it and render reads it.
     */
    private Point2D topLeftCorner = new Point2D.Double(0, 0);
    private MapTip tipper;
    
    public NFEFeatureTipLayer(MapCanvas canvas) {
        super(canvas);
        properties.setDefaultProperty("oracle.spatial.network.nfe.vis.maps.core.Layer.name", "Feature Tip Layer");
        
        tipper=new MapTip();
        
    }

    public void update(long timeDelta) {
        // Make an absolute location for the canvas location. Added a little offset so the (text)
        // window does not overlap (too much) with the vertex of interest which would render it
        // invisible, or worse, it steals the focus, stopping edit on first click.
        PointerInfo pi = MouseInfo.getPointerInfo();
        if (pi == null) // no pointer information available
            return;
        
        Point mouseLoc = pi.getLocation();
        Point canvasLoc = new Point(mouseLoc.x, mouseLoc.y+25);

        // Converts the point in place from screen to canvas component coordinates.
        SwingUtilities.convertPointFromScreen(canvasLoc, canvas);

        topLeftCorner.setLocation(canvasLoc);
    }
    
    public long render(Graphics2D dc) {
        // Only layers tagged "selectionLayer" are examined. With none, nothing is drawn.
        LayerManager filteredLayerList =
            canvas.getLayerManager().filterSetByTags(new String[] { "selectionLayer" });

        if (filteredLayerList.isEmpty())
            return 0;

        // iterate through all selectionLayer layers that are SelectableLayer and
        // HoverableLayer and collect features from those that are hovered
        // but not selected
        StringBuilder nfeFeatList = new StringBuilder();
        for (Iterator i = filteredLayerList.iterator(); i.hasNext(); ) {

            Layer layer = (Layer) i.next();
            if (!(layer.isVisible() && layer instanceof HoverableLayer &&
                  layer instanceof SelectableLayer)) 
            {
                continue;
            }
                
            HoverableLayer hl = (HoverableLayer) layer;
            if (hl.numHovered() == 0)
                continue;

            // first object in list is the one on top
            GeoObject go = (GeoObject) hl.getHover().get(0);
            // Objects that are already selected get no tip, and only feature elements are listed.
            if (!((SelectableLayer) layer).isSelected(go) &&
                go != null &&
                go instanceof NFEFeatureElementGeoObject) {
                    
                NFEFeatureElementGeoObject nfeGo = (NFEFeatureElementGeoObject) go;

                if (nfeFeatList.length() > 0)
                    nfeFeatList.append(", ");
                
                NFEFeature nfeFeat = nfeGo.getFeatureElement().getFeature();
                // Each entry is the feature class name, a dash and the feature id, for example
                // "Road-42". Entries are joined by ", ".
                nfeFeatList.append(nfeFeat.getFeatureClass().getName() + "-" + nfeFeat.getId());
            }
        }

        // Nothing qualifying is hovered, so no tip is drawn and 0 ms is reported.
        if (nfeFeatList.length() == 0)
            return 0;

        // Edit object tip.
        AffineTransform saveAT = dc.getTransform();

        // Identity transform, so the tip is drawn in canvas pixels regardless of map zoom or pan.
        // The saved transform is restored afterwards.
        dc.setTransform(new AffineTransform());

        tipper.setText(nfeFeatList.toString());
        long renderMillis = tipper.render(dc, topLeftCorner);
        dc.setTransform(saveAT);
        return renderMillis;
    }    

}
