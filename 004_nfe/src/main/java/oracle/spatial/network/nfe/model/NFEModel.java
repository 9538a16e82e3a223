package oracle.spatial.network.nfe.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.undo.AbstractUndoableEdit;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.model.edit.NFEEditionManager;
import oracle.spatial.network.nfe.model.edit.NFEModelManipulator;
import oracle.spatial.network.nfe.model.edit.undo.NFEBlockUndoableEdit;
import oracle.spatial.network.nfe.model.event.NFEModelEventDispatcher;
import oracle.spatial.network.nfe.model.event.NFEModelListener;
import oracle.spatial.network.nfe.model.event.NFEModelObjectEvent;
import oracle.spatial.network.nfe.model.event.NFEModelObjectPropertyChangedEvent;
import oracle.spatial.network.nfe.model.event.NFEModelObjectsEvent;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.network.NFENetwork;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.model.rule.NFERulesModel;

/**
 * The model of one project: metadata, network, feature layers and rules. Every change of its
 * objects is told to its listeners (the edition manager first) and, while an undo block is
 * open, recorded in that block.
 */
public class NFEModel {

    private NFEModelMetadata metadata;
    private NFEGeometryDescriptor geometryDescriptor;
    private NFENetwork network;
    private final Map<Long, NFEFeatureLayer> featureLayers = new LinkedHashMap<Long, NFEFeatureLayer>();
    private NFEFeatureLayer analysisLayer;
    private NFERulesModel rulesModel = new NFERulesModel();
    private NFEWorkspaceInfo workspaceInfo;
    private final NFEEditionManager editionManager;
    private final NFEModelManipulator manipulator;
    private final NFEModelObjectFactory modelObjectFactory;
    private final NFEIdManager idManager;
    private final List<NFEModelListener> listeners = new CopyOnWriteArrayList<NFEModelListener>();
    private NFEModelEventDispatcher eventDispatcher;
    private NFEBlockUndoableEdit currentBlock;
    private Consumer<Collection<JGeometry>> windowLoader;

    public NFEModel() {
        editionManager = new NFEEditionManager(this);
        addModelListener(editionManager);
        manipulator = new NFEModelManipulator(this);
        modelObjectFactory = new NFEModelObjectFactory(this);
        idManager = new NFEIdManager(this);
    }

    public NFEModelMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(NFEModelMetadata metadata) {
        this.metadata = metadata;
    }

    public long getId() {
        return metadata.getId();
    }

    public String getName() {
        return metadata.getName();
    }

    public NFEEditionMode getEditionMode() {
        return metadata.getEditionMode();
    }

    public NFEGeometryDescriptor getGeometryDescriptor() {
        return geometryDescriptor;
    }

    public void setGeometryDescriptor(NFEGeometryDescriptor geometryDescriptor) {
        this.geometryDescriptor = geometryDescriptor;
    }

    public NFENetwork getNetwork() {
        return network;
    }

    public void setNetwork(NFENetwork network) {
        this.network = network;
        network.setModel(this);
    }

    public Collection<NFEFeatureLayer> getFeatureLayers() {
        return Collections.unmodifiableCollection(featureLayers.values());
    }

    /**
     * The feature layer (or analysis layer) with the given id, or null.
     */
    public NFEFeatureLayer getFeatureLayer(long id) {
        NFEFeatureLayer layer = featureLayers.get(id);
        if (layer == null && analysisLayer != null && analysisLayer.getId() == id) {
            layer = analysisLayer;
        }
        return layer;
    }

    public void addFeatureLayer(NFEFeatureLayer layer) {
        layer.setModel(this);
        featureLayers.put(layer.getId(), layer);
    }

    public void removeFeatureLayer(long id) {
        NFEFeatureLayer layer = featureLayers.remove(id);
        if (layer != null) {
            layer.setModel(null);
        }
    }

    public NFEFeatureLayer getAnalysisLayer() {
        return analysisLayer;
    }

    public void setAnalysisLayer(NFEFeatureLayer analysisLayer) {
        this.analysisLayer = analysisLayer;
        if (analysisLayer != null) {
            analysisLayer.setModel(this);
        }
    }

    public NFERulesModel getRulesModel() {
        return rulesModel;
    }

    public NFEWorkspaceInfo getWorkspaceInfo() {
        return workspaceInfo;
    }

    public void setWorkspaceInfo(NFEWorkspaceInfo workspaceInfo) {
        this.workspaceInfo = workspaceInfo;
    }

    public NFEEditionManager getEditionManager() {
        return editionManager;
    }

    public NFEModelManipulator getManipulator() {
        return manipulator;
    }

    public NFEModelObjectFactory getModelObjectFactory() {
        return modelObjectFactory;
    }

    public NFEIdManager getIdManager() {
        return idManager;
    }

    /**
     * Every loaded element of the feature layers that lies on the given node or link.
     */
    public Collection<NFEFeatureElement> getFeatureElementsOnNetworkElement(NFENetworkElement networkElement) {
        List<NFEFeatureElement> result = new ArrayList<NFEFeatureElement>();
        for (NFEFeatureLayer layer : featureLayers.values()) {
            for (NFEFeature feature : layer.getFeatures()) {
                for (NFEFeatureElement element : feature.getFeatureElements()) {
                    if (element.getNetworkElement() == networkElement) {
                        result.add(element);
                    }
                }
            }
        }
        return result;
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

    /**
     * Makes the given block the recorder of the model's changes; null stops recording.
     */
    public void setCurrentBlock(NFEBlockUndoableEdit block) {
        this.currentBlock = block;
    }

    /**
     * Tells that an object was added to the model. Undo and redo take the change back and make
     * it again. Does nothing when model is null (the object is not in a model).
     */
    public static void objectAdded(NFEModel model, Object object, Runnable undo, Runnable redo) {
        if (model != null) {
            model.changed(object, null, undo, redo, l -> l.modelObjectAdded(new NFEModelObjectEvent(model, object)));
        }
    }

    public static void objectsAdded(NFEModel model, Collection<?> objects, Runnable undo, Runnable redo) {
        if (model != null) {
            model.changed(objects, null, undo, redo, l -> l.modelObjectsAdded(new NFEModelObjectsEvent(model, objects)));
        }
    }

    public static void objectRemoved(NFEModel model, Object object, Runnable undo, Runnable redo) {
        if (model != null) {
            model.changed(object, null, undo, redo, l -> l.modelObjectRemoved(new NFEModelObjectEvent(model, object)));
        }
    }

    public static void objectsRemoved(NFEModel model, Collection<?> objects, Runnable undo, Runnable redo) {
        if (model != null) {
            model.changed(objects, null, undo, redo, l -> l.modelObjectsRemoved(new NFEModelObjectsEvent(model, objects)));
        }
    }

    /**
     * Tells that a property of an object changed, unless the value stayed the same. The setter
     * sets the property again on undo (old value) and redo (new value).
     */
    public static void propertyChanged(NFEModel model, Object object, String property, Object oldValue, Object newValue, Consumer<Object> setter) {
        if (model != null && !Objects.equals(oldValue, newValue)) {
            model.changed(object, oldValue, () -> setter.accept(oldValue), () -> setter.accept(newValue),
                l -> l.modelObjectPropertyChanged(new NFEModelObjectPropertyChangedEvent(model, object, property)));
        }
    }

    /**
     * Records and tells a change of the object (oldValue: its property's value before). A change
     * in an open block that touches an area locked by another workspace refuses the block.
     */
    private void changed(Object object, Object oldValue, Runnable undo, Runnable redo, Consumer<NFEModelListener> notification) {
        if (currentBlock != null) {
            if (workspaceInfo != null && (workspaceInfo.isLocked(object) || workspaceInfo.isLocked(oldValue)))
                currentBlock.refuse();
            currentBlock.addEdit(new AbstractUndoableEdit() {
                @Override
                public void undo() {
                    super.undo();
                    undo.run();
                }

                @Override
                public void redo() {
                    super.redo();
                    redo.run();
                }
            });
        }
        Runnable run = () -> listeners.forEach(notification);
        if (eventDispatcher != null) {
            eventDispatcher.dispatch(run);
        } else {
            run.run();
        }
    }

    /**
     * Sets what loads the network elements and features of a map window into this model (the
     * database service that opened it).
     */
    public void setWindowLoader(Consumer<Collection<JGeometry>> windowLoader) {
        this.windowLoader = windowLoader;
    }

    /**
     * Loads the network elements and features inside the window geometries, where a loader is set.
     */
    public void loadWindow(Collection<JGeometry> window) {
        if (windowLoader != null)
            windowLoader.accept(window);
    }
}
