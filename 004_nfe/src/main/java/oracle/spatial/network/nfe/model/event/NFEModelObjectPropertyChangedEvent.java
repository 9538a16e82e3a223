package oracle.spatial.network.nfe.model.event;

import java.util.EventObject;

/**
 * A property of a model object changed. The source is the model.
 */
public class NFEModelObjectPropertyChangedEvent extends EventObject {

    private final Object modelObject;
    private final String propertyName;

    public NFEModelObjectPropertyChangedEvent(Object source, Object modelObject, String propertyName) {
        super(source);
        this.modelObject = modelObject;
        this.propertyName = propertyName;
    }

    public Object getModelObject() {
        return modelObject;
    }

    public String getPropertyName() {
        return propertyName;
    }
}
