/*
 * Immutable event that carries one added or removed model object alongside the event source.
 */
package oracle.spatial.network.nfe.model.event;

import java.util.EventObject;

/**
 * One model object was added or removed.
 */
public class NFEModelObjectEvent extends EventObject {

    private final Object modelObject;

    public NFEModelObjectEvent(Object source, Object modelObject) {
        super(source);
        this.modelObject = modelObject;
    }

    public Object getModelObject() {
        return modelObject;
    }
}
