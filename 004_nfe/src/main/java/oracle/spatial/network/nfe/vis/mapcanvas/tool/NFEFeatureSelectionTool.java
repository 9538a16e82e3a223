/*
 * Selects by feature rather than by element: the picked object's feature element leads to its
 * feature, and the feature's id goes to the layer. Picking is limited to the parent's selectable
 * layers that are feature selectable.
 */
package oracle.spatial.network.nfe.vis.mapcanvas.tool;

import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.SwingUtilities;

import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.spatial.NFEFeatureElementGeoObject;
import oracle.spatial.network.nfe.vis.mapcanvas.behavior.FeatureSelectableLayer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFEFeatureLayerRenderer;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;

/**
 * Selects whole features: a click selects the feature under the pointer alone, with Shift or
 * Ctrl adds it to the selection; a click on nothing clears the selection.
 */
public class NFEFeatureSelectionTool extends NFESelectionTool {

    public NFEFeatureSelectionTool(MapCanvas canvas, NFEModel model) {
        super(canvas, model);
    }

    @Override
    protected boolean accepts(Layer layer) {
        return layer instanceof FeatureSelectableLayer;
    }

    @Override
    protected boolean mouseClicked(MouseEvent me) {
        if (!SwingUtilities.isLeftMouseButton(me))
            return true;
        // Shift or Ctrl makes the click additive; an additive click on nothing keeps the current
        // selection.
        boolean add = me.isShiftDown() || me.isControlDown();
        GeoObject go = getSelectableObject(getSelectableLayers(), me);
        if (go == null) {
            if (!add)
                clear();
            return true;
        }
        // The picked object is cast to a feature element geo object to reach its feature.
        NFEFeature feature = ((NFEFeatureElementGeoObject) go).getFeatureElement().getFeature();
        // The additive path runs only on NFEFeatureLayerRenderer layers, passing the id to
        // selectFeatures without clearing. An additive click on another feature selectable layer
        // takes the else branch and replaces the selection.
        if (add && go.getLayer() instanceof NFEFeatureLayerRenderer) {
            ((NFEFeatureLayerRenderer) go.getLayer()).selectFeatures(Collections.singletonList(feature.getId()));
        } else {
            clear();
            ((FeatureSelectableLayer) go.getLayer()).setFeatureSelection(Collections.singletonList(feature.getId()));
        }
        return true;
    }
}
