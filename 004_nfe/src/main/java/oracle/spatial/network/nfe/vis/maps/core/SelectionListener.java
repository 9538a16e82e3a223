package oracle.spatial.network.nfe.vis.maps.core;

import java.util.EventListener;

/**
 * Listens to the selection changes of a selectable layer.
 */
public interface SelectionListener extends EventListener {

    void selectionChanged(SelectionEvent evt);
}
