package oracle.spatial.network.nfe.vis.mapcanvas.render;

import java.util.List;

import javax.swing.JPopupMenu;

import oracle.spatial.network.nfe.vis.maps.core.GeoObject;

/**
 * Adds items to the context menu a renderer shows for the objects under the pointer.
 */
public interface ContextualMenuHandler {

    void handleMenu(JPopupMenu menu, List<GeoObject> selected);
}
