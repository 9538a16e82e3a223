package oracle.spatial.network.nfe.model.feature;

import java.util.List;

/**
 * A feature: an object of a feature layer and class, with attribute values and an ordered list
 * of feature elements on the network. It may have a parent feature in another layer (an id of
 * 0 or less means none).
 */
public interface NFEFeature {

    long getId();

    NFEFeatureLayer getFeatureLayer();

    void setFeatureLayer(NFEFeatureLayer featureLayer);

    NFEFeatureClass getFeatureClass();

    void setFeatureClass(NFEFeatureClass featureClass);

    List<NFEFeatureElement> getFeatureElements();

    void addFeatureElement(NFEFeatureElement featureElement);

    void removeFeatureElement(NFEFeatureElement featureElement);

    Object getAttribute(String attributeName);

    void setAttribute(String attributeName, Object value);

    long getParentFeatureId();

    void setParentFeatureId(long parentFeatureId);

    long getParentFeatureLayerId();

    /**
     * Null means no parent layer.
     */
    void setParentFeatureLayerId(Long parentFeatureLayerId);

    /**
     * The label text of the feature; empty when it has none.
     */
    String getKey();

    /**
     * A detached copy with the same id, layer, class, attributes and parents, and copies of the
     * elements that point to copies of their network elements.
     */
    NFEFeature createCopy();

    /**
     * Marks the feature, e.g. as loaded from the database (NFENetworkElement.LOADED).
     */
    void addEditionFlag(byte flag);

    boolean hasEditionFlag(byte flag);
}
