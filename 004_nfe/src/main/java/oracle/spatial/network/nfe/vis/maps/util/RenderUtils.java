package oracle.spatial.network.nfe.vis.maps.util;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleNotApplicableException;
import oracle.spatial.util.Logger;

/**
 * Drawing helpers.
 */
public final class RenderUtils {

    private static Logger logger = Logger.getLogger(RenderUtils.class.getName());

    private RenderUtils() {
    }

    /**
     * Draws a marker style centred on a device point, turned by the angle in radians; a null or
     * non-marker style draws nothing.
     */
    public static void renderStyledPoint(Graphics2D g, Style style, Point2D p, double angle) {
        if (!(style instanceof StyleMarker))
            return;
        try {
            ((StyleMarker) style).apply(g, p.getX(), p.getY(), angle);
        } catch (StyleNotApplicableException e) {
            logger.error(e);
        }
    }
}
