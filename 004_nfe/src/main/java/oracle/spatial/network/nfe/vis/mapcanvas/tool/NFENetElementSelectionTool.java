/*
 * Keeps its parent's single-object click selection but picks only from network renderer layers,
 * the reverse of the parent's layer filter.
 */
package oracle.spatial.network.nfe.vis.mapcanvas.tool;

import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFENetworkRenderer;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;

/**
 * Selects single nodes and links of the network.
 */
public class NFENetElementSelectionTool extends NFEFeatureElementSelectionTool {

    public NFENetElementSelectionTool(MapCanvas canvas, NFEModel model) {
        super(canvas, model);
    }

    @Override
    protected boolean accepts(Layer layer) {
        // Any layer that is not a network renderer is skipped.
        return layer instanceof NFENetworkRenderer;
    }
}
