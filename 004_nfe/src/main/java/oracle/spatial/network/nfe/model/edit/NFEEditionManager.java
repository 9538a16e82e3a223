/*
 * Listens to model events: each added, removed or changed object is checked by isTracked and then
 * recorded in the changes keeper. After every event, stateChanged compares canSave() with the
 * value last reported and tells the change listeners only when it flips. Whether an object is
 * loaded decides if adding it is a new addition or matters only when it comes back after a
 * deletion.
 */
package oracle.spatial.network.nfe.model.edit;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.event.NFEModelListener;
import oracle.spatial.network.nfe.model.event.NFEModelObjectEvent;
import oracle.spatial.network.nfe.model.event.NFEModelObjectPropertyChangedEvent;
import oracle.spatial.network.nfe.model.event.NFEModelObjectsEvent;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;

/**
 * Listens to its model and keeps what was added, changed and deleted since the last save.
 * Objects loaded from the database (edition flag LOADED) are not additions, and the analysis
 * layer's paths are not tracked. Change listeners hear, with this manager as source, each time
 * canSave() changes.
 */
public class NFEEditionManager implements NFEModelListener {

    private final NFEModel model;
    private final NFEChangesKeeper changesKeeper = new NFEChangesKeeper();
    private final EventListenerList changeListeners = new EventListenerList();
    /**
     * The canSave() value last reported to listeners; it starts false, which matches the empty
     * keeper.
     */
    private boolean couldSave;

    public NFEEditionManager(NFEModel model) {
        this.model = model;
    }

    public NFEChangesKeeper getChangesKeeper() {
        return changesKeeper;
    }

    /**
     * True when there are changes to save.
     */
    public boolean canSave() {
        return !changesKeeper.isEmpty();
    }

    public void clearChanges() {
        // Empties the keeper first, so listeners hear the flip to false if changes were pending.
        changesKeeper.clear();
        stateChanged();
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(ChangeListener.class, listener);
    }

    private void stateChanged() {
        // Listeners hear only a change of value, so a run of edits notifies them once, at the
        // first change.
        if (couldSave != canSave()) {
            couldSave = canSave();
            ChangeEvent event = new ChangeEvent(this);
            // getListeners returns an array, so listeners added or removed during notification do
            // not disturb this loop.
            for (ChangeListener listener : changeListeners.getListeners(ChangeListener.class)) {
                listener.stateChanged(event);
            }
        }
    }

    /**
     * Network elements are always tracked, and so are features and feature elements that have no
     * layer or are not in the analysis layer; any other type is ignored.
     */
    private boolean isTracked(Object object) {
        NFEFeatureLayer layer = null;
        if (object instanceof NFEFeature) {
            layer = ((NFEFeature) object).getFeatureLayer();
        } else if (object instanceof NFEFeatureElement) {
            layer = ((NFEFeatureElement) object).getFeatureLayer();
        } else if (!(object instanceof NFENetworkElement)) {
            return false;
        }
        return layer == null || layer != model.getAnalysisLayer();
    }

    /**
     * Network elements and features are both checked against the network element's LOADED flag; a
     * feature element never counts as loaded, so adding one is recorded as an addition unless it
     * was deleted before.
     */
    private static boolean isLoaded(Object object) {
        if (object instanceof NFENetworkElement) {
            return ((NFENetworkElement) object).hasEditionFlag(NFENetworkElement.LOADED);
        }
        return object instanceof NFEFeature && ((NFEFeature) object).hasEditionFlag(NFENetworkElement.LOADED);
    }

    private void added(Object object) {
        if (isTracked(object)) {
            changesKeeper.added(object, isLoaded(object));
        }
    }

    private void removed(Object object) {
        if (isTracked(object)) {
            changesKeeper.deleted(object);
        }
    }

    public void modelObjectAdded(NFEModelObjectEvent event) {
        added(event.getModelObject());
        stateChanged();
    }

    public void modelObjectsAdded(NFEModelObjectsEvent event) {
        // A batch event records all its objects first and then notifies listeners at most once.
        for (Object object : event.getModelObjects()) {
            added(object);
        }
        stateChanged();
    }

    public void modelObjectRemoved(NFEModelObjectEvent event) {
        removed(event.getModelObject());
        stateChanged();
    }

    public void modelObjectsRemoved(NFEModelObjectsEvent event) {
        for (Object object : event.getModelObjects()) {
            removed(object);
        }
        stateChanged();
    }

    public void modelObjectPropertyChanged(NFEModelObjectPropertyChangedEvent event) {
        if (isTracked(event.getModelObject())) {
            changesKeeper.modified(event.getModelObject());
        }
        stateChanged();
    }
}
