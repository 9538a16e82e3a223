package oracle.spatial.network.nfe.util;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * Geometry measures used by the editor.
 */
public class SpatialUtils {

    /**
     * Length of a 2-D line given by its ordinates x1, y1, x2, y2, ...
     */
    public static double getLineLength(double[] ordinates) {
        double length = 0;
        for (int i = 2; i + 1 < ordinates.length; i += 2) {
            length += Math.hypot(ordinates[i] - ordinates[i - 2], ordinates[i + 1] - ordinates[i - 1]);
        }
        return length;
    }

    /**
     * The distance in data units that a number of screen pixels covers in the viewport.
     */
    public static double getDataSRSTolerance(AffineTransform viewport, double pixels) throws NoninvertibleTransformException {
        Point2D d = viewport.createInverse().deltaTransform(new Point2D.Double(pixels, 0), null);
        return Math.hypot(d.getX(), d.getY());
    }
}
