package oracle.spatial.network.nfe.vis.maps.core;

import java.awt.geom.Rectangle2D;

/**
 * Produces the objects a layer shows.
 */
public interface DataProducer {

    GeoObject[] getData();

    void clear();

    Rectangle2D getDataMBR();

    void abortLoad();

    Layer getLayer();

    void setLayer(Layer layer);
}
