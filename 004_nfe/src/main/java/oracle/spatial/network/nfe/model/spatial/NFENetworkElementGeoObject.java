/*
 * Acts as the map object of a node or link. It reads the geometry from the element on every call,
 * so later changes to the element's geometry show up.
 */
package oracle.spatial.network.nfe.model.spatial;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.vis.maps.core.Layer;

/**
 * The map object of a node or link.
 */
public class NFENetworkElementGeoObject extends NFEGeoObject {

    private final NFENetworkElement networkElement;

    public NFENetworkElementGeoObject(Layer layer, NFENetworkElement networkElement) {
        super(layer);
        this.networkElement = networkElement;
    }

    public NFENetworkElement getNetworkElement() {
        return networkElement;
    }

    @Override
    public JGeometry getGeometry() {
        // The element must not be null. A null geometry from it passes through, and getDrawable
        // turns it into no drawable.
        return networkElement.getGeometry();
    }
}
