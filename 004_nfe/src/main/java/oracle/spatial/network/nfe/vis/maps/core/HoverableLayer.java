package oracle.spatial.network.nfe.vis.maps.core;

import java.util.List;

/**
 * A layer that marks the objects under the pointer.
 */
public interface HoverableLayer extends Layer {

    int numHovered();

    /**
     * Returns the hovered objects, the top one first.
     */
    List getHover();

    /**
     * Replaces the hovered objects.
     * @return true when they changed
     */
    boolean setHover(List<GeoObject> objects);

    void clearHover();
}
