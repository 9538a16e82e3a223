package oracle.spatial.network.nfe.model.event;

import java.util.EventListener;

/**
 * Receives the additions, removals and property changes of the objects of an NFE model.
 */
public interface NFEModelListener extends EventListener {

    void modelObjectAdded(NFEModelObjectEvent event);

    void modelObjectsAdded(NFEModelObjectsEvent event);

    void modelObjectRemoved(NFEModelObjectEvent event);

    void modelObjectsRemoved(NFEModelObjectsEvent event);

    void modelObjectPropertyChanged(NFEModelObjectPropertyChangedEvent event);
}
