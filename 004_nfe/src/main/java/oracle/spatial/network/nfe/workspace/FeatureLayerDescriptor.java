/*
 * Wraps a feature layer so it can be listed by name: toString returns the layer's name, and
 * getNfeFeatureLayer returns the wrapped layer.
 */
package oracle.spatial.network.nfe.workspace;

import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;

/**
 * The feature layer of a conflicting feature.
 */
public class FeatureLayerDescriptor {

    private final NFEFeatureLayer nfeFeatureLayer;

    public FeatureLayerDescriptor(NFEFeatureLayer nfeFeatureLayer) {
        this.nfeFeatureLayer = nfeFeatureLayer;
    }

    public NFEFeatureLayer getNfeFeatureLayer() {
        return nfeFeatureLayer;
    }

    @Override
    public String toString() {
        return nfeFeatureLayer.getName();
    }
}
