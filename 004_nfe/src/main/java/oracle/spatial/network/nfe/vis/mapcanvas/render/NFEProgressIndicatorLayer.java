/*
 * Gives the network editor map's progress indicator layer the default name "Progress Indicator
 * Layer"; all other behaviour is inherited from ProgressIndicatorLayer, since only the constructor
 * is added.
 */
package oracle.spatial.network.nfe.vis.mapcanvas.render;

import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.layer.ui.ProgressIndicatorLayer;

/**
 * The progress indicator of the network editor's map.
 */
public class NFEProgressIndicatorLayer extends ProgressIndicatorLayer {

    public NFEProgressIndicatorLayer(MapCanvas canvas) {
        super(canvas);
        properties.setDefaultProperty(PROPERTY_NAME, "Progress Indicator Layer");
    }
}
