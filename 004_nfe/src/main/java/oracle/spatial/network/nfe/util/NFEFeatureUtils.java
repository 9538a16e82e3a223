package oracle.spatial.network.nfe.util;

/**
 * Settings shared by the feature styles.
 */
public class NFEFeatureUtils {

    /**
     * Size in pixels of the arrow drawn on lines to show their direction, and its position along the
     * line as a fraction of the line's length (the values of the workspace MBR style).
     */
    public static final double ARROW_MARKER_HEIGHT = 15;
    public static final double ARROW_MARKER_WIDTH = 22;
    public static final double ARROW_MARKER_POSITION = 0.5;

    private NFEFeatureUtils() {
    }
}
