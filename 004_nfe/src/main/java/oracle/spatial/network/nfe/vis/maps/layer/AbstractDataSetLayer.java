package oracle.spatial.network.nfe.vis.maps.layer;

import oracle.spatial.network.nfe.vis.maps.core.DataProducer;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;

/**
 * A layer that shows what a data producer loads in the background; the producer reports the
 * outcome of each load.
 */
public abstract class AbstractDataSetLayer extends BasicLayer {

    public AbstractDataSetLayer(MapCanvas canvas) {
        super(canvas);
    }

    /**
     * Called when a load failed.
     */
    public abstract void onDataException(DataProducer producer, Exception ex);

    /**
     * Called on the event thread when loaded data is ready in the producer.
     */
    public abstract void onDataReady(DataProducer producer, Object data);
}
