/*
 * Holds one feature layer's definition and its loaded features. Classes are kept by id in
 * insertion order, attribute descriptors in a list, and features by id in a sorted concurrent map.
 * addFeature and removeFeature update the map, then tell the layer's listeners (through the event
 * dispatcher when one is set) and then the model, handing it actions that undo and redo the
 * change. createCopy builds an editable copy of the definition whose constraints and predefined
 * points refer to the copied descriptors and classes.
 */
package oracle.spatial.network.nfe.model.feature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.event.NFEModelEventDispatcher;
import oracle.spatial.network.nfe.model.event.NFEModelListener;
import oracle.spatial.network.nfe.model.event.NFEModelObjectEvent;

/**
 * A feature layer: its feature classes, its attributes and the features loaded or created so
 * far (by id; they may be loaded on another thread while the map reads them). Adding or
 * removing a feature notifies the layer's own listeners and the model's.
 */
public class NFEFeatureLayer {

    private final long id;
    private String name;
    private int hierarchyLevel = 1;
    private int zOrder;
    private NFEFeatureLayerMetadata metadata;
    private final Map<Long, NFEFeatureClass> featureClasses = new LinkedHashMap<Long, NFEFeatureClass>();
    private final List<NFEAttributeDescriptor> attributeDescriptors = new ArrayList<NFEAttributeDescriptor>();
    /**
     * ConcurrentSkipListMap keeps features sorted by id and allows iteration during concurrent
     * puts and removes without ConcurrentModificationException.
     */
    private final Map<Long, NFEFeature> features = new ConcurrentSkipListMap<Long, NFEFeature>();
    /**
     * Copy-on-write, so a listener may add or remove listeners while a notification iterates over
     * a snapshot.
     */
    private final List<NFEModelListener> listeners = new CopyOnWriteArrayList<NFEModelListener>();
    private NFEModelEventDispatcher eventDispatcher;
    private NFEModel model;

    public NFEFeatureLayer(long id) {
        this.id = id;
    }

    /**
     * Called by the model that holds this layer.
     */
    public void setModel(NFEModel model) {
        // This model is passed to NFEModel.objectAdded and objectRemoved on each feature change
        // and is carried into createCopy.
        this.model = model;
    }

    public NFEModel getModel() {
        return model;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHierarchyLevel() {
        return hierarchyLevel;
    }

    public void setHierarchyLevel(int hierarchyLevel) {
        this.hierarchyLevel = hierarchyLevel;
    }

    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    public NFEFeatureLayerMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(NFEFeatureLayerMetadata metadata) {
        this.metadata = metadata;
    }

    public Collection<NFEFeatureClass> getFeatureClasses() {
        return featureClasses.values();
    }

    /**
     * The class with the given id, or null.
     */
    public NFEFeatureClass getFeatureClass(long classId) {
        return featureClasses.get(classId);
    }

    public void addFeatureClass(NFEFeatureClass featureClass) {
        // A class with an id already present replaces the old one but keeps its place in the
        // iteration order, since LinkedHashMap does not reorder on re-insertion; the class's back
        // reference is set first.
        featureClass.setFeatureLayer(this);
        featureClasses.put(featureClass.getId(), featureClass);
    }

    public List<NFEAttributeDescriptor> getAttributeDescriptors() {
        return attributeDescriptors;
    }

    /**
     * The attribute with the given name (any case), or null.
     */
    public NFEAttributeDescriptor getAttributeDescriptor(String attributeName) {
        // Linear scan: the first descriptor whose name matches wins, descriptors without a name
        // are skipped, and a null argument matches none.
        for (NFEAttributeDescriptor descriptor : attributeDescriptors) {
            if (descriptor.getName() != null && descriptor.getName().equalsIgnoreCase(attributeName)) {
                return descriptor;
            }
        }
        return null;
    }

    public void addAttributeDescriptor(NFEAttributeDescriptor descriptor) {
        attributeDescriptors.add(descriptor);
    }

    public Collection<NFEFeature> getFeatures() {
        // A read-only live view in ascending id order that reflects later adds and removes.
        return Collections.unmodifiableCollection(features.values());
    }

    /**
     * The loaded feature with the given id, or null.
     */
    public NFEFeature getFeature(long featureId) {
        return features.get(featureId);
    }

    /**
     * True when this layer holds exactly the given feature object.
     */
    public boolean containsFeature(NFEFeature feature) {
        // Compares by reference, so another object with the same id, such as a copy, counts as
        // absent.
        return features.get(feature.getId()) == feature;
    }

    public void addFeature(NFEFeature feature) {
        // The layer is set before storing and notifying so listeners already see it; a feature
        // stored under the same id is replaced without a removal notice.
        feature.setFeatureLayer(this);
        features.put(feature.getId(), feature);
        notifyListeners(l -> l.modelObjectAdded(new NFEModelObjectEvent(this, feature)));
        NFEModel.objectAdded(model, feature, () -> removeFeature(feature), () -> addFeature(feature));
    }

    public void removeFeature(NFEFeature feature) {
        // Only the very object stored under the id is removed; passing a copy changes nothing and
        // sends no notification.
        if (features.get(feature.getId()) == feature) {
            features.remove(feature.getId());
            notifyListeners(l -> l.modelObjectRemoved(new NFEModelObjectEvent(this, feature)));
            NFEModel.objectRemoved(model, feature, () -> addFeature(feature), () -> removeFeature(feature));
        }
    }

    public void addModelListener(NFEModelListener listener) {
        listeners.add(listener);
    }

    public void removeModelListener(NFEModelListener listener) {
        listeners.remove(listener);
    }

    public void setEventDispatcher(NFEModelEventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    private void notifyListeners(Consumer<NFEModelListener> notification) {
        // With a dispatcher, the whole loop runs wherever the dispatcher runs it; without one,
        // listeners are called on the current thread before the method returns.
        Runnable run = () -> listeners.forEach(notification);
        if (eventDispatcher != null) {
            eventDispatcher.dispatch(run);
        } else {
            run.run();
        }
    }

    /**
     * A copy of the layer's definition to edit: metadata, attributes and classes with their
     * constraints and predefined points are copied; features are not.
     */
    public NFEFeatureLayer createCopy() {
        NFEFeatureLayer copy = new NFEFeatureLayer(id);
        copy.name = name;
        copy.hierarchyLevel = hierarchyLevel;
        copy.zOrder = zOrder;
        // The metadata object and the model are shared with the original, not copied; listeners,
        // the dispatcher and features start empty or unset.
        copy.metadata = metadata;
        copy.model = model;
        // Maps each original descriptor to its copy so the copied constraints can point at the
        // copies.
        Map<NFEAttributeDescriptor, NFEAttributeDescriptor> descriptors = new HashMap<NFEAttributeDescriptor, NFEAttributeDescriptor>();
        for (NFEAttributeDescriptor descriptor : attributeDescriptors) {
            NFEAttributeDescriptor descriptorCopy = new NFEAttributeDescriptor();
            descriptorCopy.setName(descriptor.getName());
            descriptorCopy.setType(descriptor.getType());
            descriptorCopy.setLength(descriptor.getLength());
            descriptorCopy.setCategory(descriptor.getCategory());
            descriptorCopy.setCatalog(descriptor.getCatalog());
            descriptors.put(descriptor, descriptorCopy);
            copy.attributeDescriptors.add(descriptorCopy);
        }
        Map<NFEFeatureClass, NFEFeatureClass> classes = new HashMap<NFEFeatureClass, NFEFeatureClass>();
        for (NFEFeatureClass featureClass : featureClasses.values()) {
            NFEFeatureClass classCopy = new NFEFeatureClass(featureClass.getId());
            classCopy.setName(featureClass.getName());
            classCopy.setShape(featureClass.getShape());
            classCopy.setStyle(featureClass.getStyle());
            classCopy.setStyleName(featureClass.getStyleName());
            classCopy.setMaxInConnections(featureClass.getMaxInConnections());
            classCopy.setMaxOutConnections(featureClass.getMaxOutConnections());
            for (NFEAttributeConstraint constraint : featureClass.getAttributeConstraints()) {
                NFEAttributeConstraint constraintCopy = new NFEAttributeConstraint(constraint.getId());
                NFEAttributeDescriptor descriptor = descriptors.get(constraint.getAttributeDescriptor());
                // A constraint whose descriptor is not among this layer's descriptors keeps the
                // original descriptor.
                constraintCopy.setAttributeDescriptor(descriptor != null ? descriptor : constraint.getAttributeDescriptor());
                constraintCopy.setDefaultValue(constraint.getDefaultValue());
                constraintCopy.setVisible(constraint.isVisible());
                constraintCopy.setReadOnly(constraint.isReadOnly());
                classCopy.addAttributeConstraint(constraintCopy);
            }
            classes.put(featureClass, classCopy);
            copy.addFeatureClass(classCopy);
        }
        // A second pass, so every class copy exists before point classes are looked up; in a
        // single pass, a point class later in the iteration would not be found yet and the
        // original class would be kept.
        for (NFEFeatureClass featureClass : featureClasses.values()) {
            for (NFEPredefinedConnectedPoint point : featureClass.getPredefinedConnectedPoints()) {
                NFEPredefinedConnectedPoint pointCopy = new NFEPredefinedConnectedPoint(point.getId());
                // The line class is always the copy of the class that holds the point, whatever
                // the original point's line class was.
                pointCopy.setLineFeatureClass(classes.get(featureClass));
                NFEFeatureClass pointClass = classes.get(point.getPointFeatureClass());
                pointCopy.setPointFeatureClass(pointClass != null ? pointClass : point.getPointFeatureClass());
                pointCopy.setPosition(point.getPosition());
                classes.get(featureClass).addPredefinedConnectedPoint(pointCopy);
            }
        }
        return copy;
    }
}
