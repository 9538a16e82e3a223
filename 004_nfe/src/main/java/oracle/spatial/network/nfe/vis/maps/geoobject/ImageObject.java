/*
 * Wraps an image under an id and has no geometry of its own: getDrawable and getLayer both return
 * null, so a caller can get the picture only through getImage.
 */
package oracle.spatial.network.nfe.vis.maps.geoobject;

import java.awt.Image;
import java.awt.geom.AffineTransform;

import oracle.spatial.network.nfe.vis.maps.core.Drawable;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.nfe.vis.maps.core.Layer;

/**
 * A map image produced for a data window; it has no geometry of its own.
 */
public class ImageObject implements GeoObject {

    private final String id;
    private final Image image;

    public ImageObject(String id, Image image) {
        this.id = id;
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    /**
     * The transform is ignored, and null means there is nothing to draw.
     */
    public Drawable getDrawable(AffineTransform at) {
        return null;
    }

    public Layer getLayer() {
        return null;
    }

    @Override
    public String toString() {
        // The id is the object's text form.
        return id;
    }
}
