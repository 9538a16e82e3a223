/*
 * Stores a feature's attributes, its ordered network elements, parent ids and edition flags. Each
 * setter writes the field first and then reports the change to the model returned by getModel().
 * That model is null until the feature is both assigned to a layer and contained in it. Each
 * report carries callbacks that reapply the old or new state through the same public methods, so
 * applying them produces notifications as well.
 */
package oracle.spatial.network.nfe.model.feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.model.network.NFENode;

/**
 * The feature implementation. Attribute names are matched without regard to case. Once the
 * feature is in its layer, its changes notify the model.
 */
public class NFEBasicFeature implements NFEFeature {

    private long id;
    private NFEFeatureLayer featureLayer;
    private NFEFeatureClass featureClass;
    private final List<NFEFeatureElement> featureElements = new ArrayList<NFEFeatureElement>();
    /**
     * Case-insensitive keys, so "Name" and "NAME" are one entry. Replacing a value keeps the
     * casing of the key that was stored first.
     */
    private final Map<String, Object> attributes = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    private long parentFeatureId;
    private long parentFeatureLayerId;
    private byte editionFlags;

    public NFEBasicFeature() {
    }

    public NFEBasicFeature(long id) {
        this.id = id;
    }

    /**
     * The model when this feature is in a layer of it, else null.
     */
    NFEModel getModel() {
        // Both conditions are required: holding a layer reference without being contained in that
        // layer still yields null.
        return featureLayer != null && featureLayer.containsFeature(this) ? featureLayer.getModel() : null;
    }

    public long getId() {
        return id;
    }

    public NFEFeatureLayer getFeatureLayer() {
        return featureLayer;
    }

    public void setFeatureLayer(NFEFeatureLayer featureLayer) {
        this.featureLayer = featureLayer;
    }

    public NFEFeatureClass getFeatureClass() {
        return featureClass;
    }

    public void setFeatureClass(NFEFeatureClass featureClass) {
        NFEFeatureClass old = this.featureClass;
        this.featureClass = featureClass;
        // The callback casts back to NFEFeatureClass and reenters this setter, so reapplying a
        // value also reports its own change.
        NFEModel.propertyChanged(getModel(), this, "FEATURE_CLASS", old, featureClass, v -> setFeatureClass((NFEFeatureClass) v));
    }

    /**
     * The elements in sequence order (a copy: edits of the feature do not disturb a reader).
     */
    public List<NFEFeatureElement> getFeatureElements() {
        List<NFEFeatureElement> elements = new ArrayList<NFEFeatureElement>(featureElements);
        // List.sort is stable, so elements that share a sequence number keep the order in which
        // they were added.
        elements.sort(Comparator.comparingInt(NFEFeatureElement::getSequence));
        return Collections.unmodifiableList(elements);
    }

    public void addFeatureElement(NFEFeatureElement featureElement) {
        // The back-reference is set before the add, so anything reacting to the notification
        // already sees the element's owner.
        featureElement.setFeature(this);
        featureElements.add(featureElement);
        NFEModel.objectAdded(getModel(), featureElement, () -> removeFeatureElement(featureElement), () -> addFeatureElement(featureElement));
    }

    public void removeFeatureElement(NFEFeatureElement featureElement) {
        // Removes one matching occurrence only. An element added twice stays once, and a missing
        // element triggers no notification.
        if (featureElements.remove(featureElement)) {
            NFEModel.objectRemoved(getModel(), featureElement, () -> addFeatureElement(featureElement), () -> removeFeatureElement(featureElement));
        }
    }

    public Object getAttribute(String attributeName) {
        return attributes.get(attributeName);
    }

    public void setAttribute(String attributeName, Object value) {
        // The old value is null when the attribute was never set, so setting an attribute for the
        // first time reports null as the old value.
        Object old = attributes.get(attributeName);
        attributes.put(attributeName, value);
        NFEModel.propertyChanged(getModel(), this, attributeName, old, value, v -> setAttribute(attributeName, v));
    }

    public long getParentFeatureId() {
        return parentFeatureId;
    }

    public void setParentFeatureId(long parentFeatureId) {
        long old = this.parentFeatureId;
        this.parentFeatureId = parentFeatureId;
        NFEModel.propertyChanged(getModel(), this, "PARENT_FEATURE_ID", old, parentFeatureId, v -> setParentFeatureId((Long) v));
    }

    public long getParentFeatureLayerId() {
        return parentFeatureLayerId;
    }

    public void setParentFeatureLayerId(Long parentFeatureLayerId) {
        long old = this.parentFeatureLayerId;
        // A null argument is stored as 0, and the stored value is what gets reported:
        // setParentFeatureLayerId(null) after 7 reports 7 to 0.
        this.parentFeatureLayerId = parentFeatureLayerId == null ? 0 : parentFeatureLayerId;
        NFEModel.propertyChanged(getModel(), this, "PARENT_FEATURE_LAYER_ID", old, this.parentFeatureLayerId, v -> setParentFeatureLayerId((Long) v));
    }

    /**
     * The value of the layer's first attribute, or "" when there is none.
     */
    public String getKey() {
        if (featureLayer == null || featureLayer.getAttributeDescriptors().isEmpty()) {
            return "";
        }
        // The first descriptor's name looks the value up case-insensitively: with descriptors
        // [ROAD_ID, NAME] and "road_id"=42 the result is "42".
        Object value = attributes.get(featureLayer.getAttributeDescriptors().get(0).getName());
        return value == null ? "" : value.toString();
    }

    public NFEFeature createCopy() {
        // Scalar fields are assigned directly, so they send no change notifications. Attribute
        // values are shared references, not cloned.
        NFEBasicFeature copy = new NFEBasicFeature(id);
        copy.featureLayer = featureLayer;
        copy.featureClass = featureClass;
        copy.attributes.putAll(attributes);
        copy.parentFeatureId = parentFeatureId;
        copy.parentFeatureLayerId = parentFeatureLayerId;
        copy.editionFlags = editionFlags;
        for (NFEFeatureElement element : featureElements) {
            NFEFeatureElement elementCopy = new NFEFeatureElement(featureLayer, element.getSequence());
            elementCopy.setType(element.getType());
            elementCopy.setStartPercentage(element.getStartPercentage());
            elementCopy.setEndPercentage(element.getEndPercentage());
            elementCopy.setNetworkElement(copyOf(element.getNetworkElement()));
            // Goes through addFeatureElement, which points each element copy at the copy and
            // notifies only when the copy's getModel() is non-null.
            copy.addFeatureElement(elementCopy);
        }
        return copy;
    }

    private static NFENetworkElement copyOf(NFENetworkElement element) {
        if (element == null) {
            return null;
        }
        NFENetworkElement copy;
        // Anything that is not a node is treated as a link.
        if (element.isNode()) {
            NFENode node = (NFENode) element;
            NFENode nodeCopy = new NFENode(node.getId());
            nodeCopy.setHierarchyLevel(node.getHierarchyLevel());
            nodeCopy.setParentNodeId(node.getParentNodeId());
            nodeCopy.setPartitionId(node.getPartitionId());
            copy = nodeCopy;
        } else {
            NFELink link = (NFELink) element;
            // Endpoints are copied recursively, so every link copy owns its own node copies, even
            // when links share a node.
            NFELink linkCopy = new NFELink(link.getId(), (NFENode) copyOf(link.getStartNode()), (NFENode) copyOf(link.getEndNode()));
            linkCopy.setBidirected(link.isBidirected());
            linkCopy.setLevel(link.getLevel());
            linkCopy.setParentLinkId(link.getParentLinkId());
            copy = linkCopy;
        }
        copy.setName(element.getName());
        copy.setActive(element.isActive());
        copy.setCost(element.getCost());
        copy.setGeometry(element.getGeometry());
        return copy;
    }

    public void addEditionFlag(byte flag) {
        // Bits only accumulate: adding 0b10 to 0b01 gives 0b11, and nothing clears them. Flag
        // changes send no notification.
        editionFlags |= flag;
    }

    public boolean hasEditionFlag(byte flag) {
        // True when any bit of the mask is set, so a two-bit mask matches on either bit.
        return (editionFlags & flag) != 0;
    }
}
