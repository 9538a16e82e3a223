package oracle.spatial.network.nfe.vis.maps.core;

import java.awt.geom.AffineTransform;

/**
 * An object a layer draws, selects and hovers.
 */
public interface GeoObject {

    /**
     * Returns the device-space drawable of the object for the given data to device transform, or
     * null when it has none.
     */
    Drawable getDrawable(AffineTransform at);

    /**
     * Returns the layer that shows the object.
     */
    Layer getLayer();
}
