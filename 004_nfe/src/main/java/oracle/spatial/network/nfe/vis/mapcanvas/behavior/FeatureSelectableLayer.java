package oracle.spatial.network.nfe.vis.mapcanvas.behavior;

import java.util.Collection;

import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.vis.maps.core.SelectableLayer;

/**
 * A layer whose features can be selected as wholes.
 */
public interface FeatureSelectableLayer extends SelectableLayer {

    /**
     * Replaces the selection by every element of the features of the given ids (Long).
     */
    void setFeatureSelection(Collection featureIds);

    /**
     * Returns the features selected as wholes: all of their elements are selected.
     */
    Collection<NFEFeature> getSelectedFeatures();
}
