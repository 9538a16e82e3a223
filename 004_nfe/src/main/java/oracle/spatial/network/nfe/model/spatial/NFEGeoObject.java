/*
 * Serves as the base map object: it ties a layer to a geometry that subclasses supply. getDrawable
 * asks for the geometry on each call and builds a drawable from it with the given transform.
 */
package oracle.spatial.network.nfe.model.spatial;

import java.awt.geom.AffineTransform;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.vis.maps.core.Drawable;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.nfe.vis.maps.core.Layer;

/**
 * A map object of the model, drawn by the layer that made it.
 */
public abstract class NFEGeoObject implements GeoObject {

    private final Layer layer;

    protected NFEGeoObject(Layer layer) {
        this.layer = layer;
    }

    public Layer getLayer() {
        return layer;
    }

    public abstract JGeometry getGeometry();

    public Drawable getDrawable(AffineTransform transform) {
        JGeometry geometry = getGeometry();
        // A null geometry gives a null drawable without calling createDrawable, so callers must
        // handle null.
        return geometry == null ? null : Drawable.createDrawable(geometry, transform);
    }
}
