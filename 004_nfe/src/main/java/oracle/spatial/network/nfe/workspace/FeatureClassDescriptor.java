/*
 * Pairs a feature class with the layer descriptor it belongs to; the layer is reachable through a
 * getter, and the class shows only as its name in toString.
 */
package oracle.spatial.network.nfe.workspace;

import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;

/**
 * The feature class of a conflicting feature, within its layer.
 */
public class FeatureClassDescriptor {

    private final FeatureLayerDescriptor featureLayerDescriptor;
    private final NFEFeatureClass nfeFeatureClass;

    public FeatureClassDescriptor(FeatureLayerDescriptor featureLayerDescriptor, NFEFeatureClass nfeFeatureClass) {
        this.featureLayerDescriptor = featureLayerDescriptor;
        this.nfeFeatureClass = nfeFeatureClass;
    }

    public FeatureLayerDescriptor getFeatureLayerDescriptor() {
        return featureLayerDescriptor;
    }

    @Override
    public String toString() {
        // Needs a non-null feature class, or toString throws.
        return nfeFeatureClass.getName();
    }
}
