package oracle.spatial.network.nfe.model.event;

/**
 * Delivers the notifications of a model or feature layer, for example on another thread.
 * Without a dispatcher they are delivered at once on the calling thread.
 */
public interface NFEModelEventDispatcher {

    void dispatch(Runnable notification);
}
