package oracle.spatial.network.nfe.vis.mapcanvas.behavior;

import oracle.spatial.network.nfe.vis.maps.core.SelectableLayer;

/**
 * A layer whose selected objects can be deleted from the model.
 */
public interface SelectionEditableLayer extends SelectableLayer {

    void deleteSelection();
}
