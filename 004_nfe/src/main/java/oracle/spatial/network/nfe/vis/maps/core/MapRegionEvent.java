package oracle.spatial.network.nfe.vis.maps.core;

import java.util.EventObject;

/**
 * Tells that the window or device size of a map region changed.
 */
public class MapRegionEvent extends EventObject {

    public MapRegionEvent(MapRegion source) {
        super(source);
    }
}
