/*
 * Immutable event that carries a batch of added or removed model objects together with the event
 * source.
 */
package oracle.spatial.network.nfe.model.event;

import java.util.Collection;
import java.util.EventObject;

/**
 * Several model objects were added or removed at once.
 */
public class NFEModelObjectsEvent extends EventObject {

    /**
     * Stored exactly as passed without a copy, so later changes the caller makes to the collection
     * show through getModelObjects().
     */
    private final Collection<?> modelObjects;

    public NFEModelObjectsEvent(Object source, Collection<?> modelObjects) {
        super(source);
        this.modelObjects = modelObjects;
    }

    public Collection<?> getModelObjects() {
        return modelObjects;
    }
}
