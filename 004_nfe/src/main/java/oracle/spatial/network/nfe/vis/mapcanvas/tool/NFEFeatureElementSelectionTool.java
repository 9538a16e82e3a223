/*
 * Handles only clicks on top of the parent's picking. A left click replaces all selections with
 * the one object it hits, in that object's own layer, and a miss clears them. Network renderer
 * layers are excluded from picking.
 */
package oracle.spatial.network.nfe.vis.mapcanvas.tool;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFENetworkRenderer;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.core.SelectableLayer;

/**
 * Selects single feature elements (or paths): a click selects the object under the pointer
 * alone; a click on nothing clears the selection.
 */
public class NFEFeatureElementSelectionTool extends NFESelectionTool {

    public NFEFeatureElementSelectionTool(MapCanvas canvas, NFEModel model) {
        super(canvas, model);
    }

    @Override
    protected boolean accepts(Layer layer) {
        // Network renderer layers are left to NFENetElementSelectionTool, which reverses this
        // test.
        return !(layer instanceof NFENetworkRenderer);
    }

    @Override
    protected boolean mouseClicked(MouseEvent me) {
        if (!SwingUtilities.isLeftMouseButton(me))
            return true;
        // Layers come top first, so the object of the topmost layer under the pointer wins.
        GeoObject go = getSelectableObject(getSelectableLayers(), me);
        if (go == null) {
            clear();
            return true;
        }
        // Hover marks of all layers are cleared and the old selection dropped before the one
        // object is set in its own layer.
        canvas.getLayerManager().clearAllHover();
        clear();
        List<GeoObject> selection = new ArrayList<GeoObject>(1);
        selection.add(go);
        ((SelectableLayer) go.getLayer()).setSelection(selection);
        return true;
    }
}
