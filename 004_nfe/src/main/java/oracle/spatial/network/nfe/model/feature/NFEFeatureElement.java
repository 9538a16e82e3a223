/*
 * Places one part of a feature on a network element, with a sequence number and, for links, start
 * and end percentages. Each setter records the old and new value with the model through
 * NFEModel.propertyChanged, along with a callback that re-applies a value through the same setter.
 * The model is reached only through the owning feature, so changes made before the element has a
 * feature pass a null model.
 */
package oracle.spatial.network.nfe.model.feature;

import oracle.spatial.network.lod.FeatureElement;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;

/**
 * One part of a feature on the network: a node, or the stretch of a link between two
 * percentages of its length (a single percentage for a point on a link).
 */
public class NFEFeatureElement {

    private final NFEFeatureLayer featureLayer;
    private NFEFeature feature;
    private NFENetworkElement networkElement;
    private int sequence;
    private FeatureElement.FeatureElementType type;
    private double startPercentage;
    /**
     * A new element spans from 0 to 100 percent, the whole link, until the percentages are set.
     */
    private double endPercentage = 100;

    public NFEFeatureElement(NFEFeatureLayer featureLayer, int sequence) {
        this.featureLayer = featureLayer;
        this.sequence = sequence;
    }

    private NFEModel getModel() {
        // Only an NFEBasicFeature exposes a model; for any other feature, or none, this gives
        // null.
        return feature instanceof NFEBasicFeature ? ((NFEBasicFeature) feature).getModel() : null;
    }

    public NFEFeature getFeature() {
        return feature;
    }

    /**
     * Unlike the setters below, this records nothing with the model, and it is visible only within
     * this package.
     */
    void setFeature(NFEFeature feature) {
        this.feature = feature;
    }

    /**
     * The layer of the feature, or the layer the element was made for while it has no feature.
     */
    public NFEFeatureLayer getFeatureLayer() {
        // The layer given to the constructor is the fallback, so an element has a layer before it
        // is attached and when its feature has no layer.
        return feature != null && feature.getFeatureLayer() != null ? feature.getFeatureLayer() : featureLayer;
    }

    public NFENetworkElement getNetworkElement() {
        return networkElement;
    }

    public void setNetworkElement(NFENetworkElement networkElement) {
        NFENetworkElement old = this.networkElement;
        this.networkElement = networkElement;
        NFEModel.propertyChanged(getModel(), this, "NETWORK_ELEMENT", old, networkElement, v -> setNetworkElement((NFENetworkElement) v));
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        int old = this.sequence;
        this.sequence = sequence;
        NFEModel.propertyChanged(getModel(), this, "SEQUENCE", old, sequence, v -> setSequence((Integer) v));
    }

    public FeatureElement.FeatureElementType getType() {
        return type;
    }

    public void setType(FeatureElement.FeatureElementType type) {
        FeatureElement.FeatureElementType old = this.type;
        this.type = type;
        NFEModel.propertyChanged(getModel(), this, "TYPE", old, type, v -> setType((FeatureElement.FeatureElementType) v));
    }

    public double getStartPercentage() {
        return startPercentage;
    }

    public void setStartPercentage(double startPercentage) {
        double old = this.startPercentage;
        this.startPercentage = startPercentage;
        NFEModel.propertyChanged(getModel(), this, "START_PERCENTAGE", old, startPercentage, v -> setStartPercentage((Double) v));
    }

    public double getEndPercentage() {
        return endPercentage;
    }

    public void setEndPercentage(double endPercentage) {
        double old = this.endPercentage;
        this.endPercentage = endPercentage;
        NFEModel.propertyChanged(getModel(), this, "END_PERCENTAGE", old, endPercentage, v -> setEndPercentage((Double) v));
    }
}
