package oracle.spatial.network.nfe.vis.mapcanvas;

/**
 * Layer positions of the network editor's map.
 */
public final class NFEMapCanvasConstants {

    /**
     * Position of the feature layer of z-order 1; a layer of z-order n sits n-1 above it. The
     * feature layers lie above the background and below the network and path layers
     * (MapConstants.POSITION_DATA_LAYERS).
     */
    public static final int POSITION_FEATURE_LAYER = 100;

    private NFEMapCanvasConstants() {
    }
}
