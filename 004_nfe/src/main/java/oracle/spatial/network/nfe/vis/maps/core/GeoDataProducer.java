package oracle.spatial.network.nfe.vis.maps.core;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

/**
 * A data producer that loads the objects of a data window.
 */
public interface GeoDataProducer extends DataProducer {

    void setTargetSRID(int srid);

    int getTargetSRID();

    void loadData(Rectangle2D area, int srid);

    void loadData(Area area, int srid);
}
