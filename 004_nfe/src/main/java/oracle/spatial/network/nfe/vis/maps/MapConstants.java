package oracle.spatial.network.nfe.vis.maps;

/**
 * Positions of the layer groups in a layer manager. Layers paint in ascending position, so a
 * higher position paints over a lower one and receives events first.
 */
public final class MapConstants {

    /** Background fills and base maps. */
    public static final int POSITION_BACKGROUND_LAYERS = 0;

    /** Network and path layers; feature layers sit below them (NFEMapCanvasConstants). */
    public static final int POSITION_DATA_LAYERS = 1000;

    /** Tools and drawing aids over the data. */
    public static final int POSITION_OVERDATA_LAYERS = 2000;

    /** Navigation, scale bar, tips and progress, over everything. */
    public static final int POSITION_OVERHEAD_LAYERS = 3000;

    private MapConstants() {
    }
}
