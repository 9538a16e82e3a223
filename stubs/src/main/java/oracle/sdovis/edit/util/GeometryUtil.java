/*
 * Stand-in for the map-editing library's plane geometry helpers used by the editor's
 * snapping and vertex tools.
 */
package oracle.sdovis.edit.util;

import java.awt.geom.Point2D;

/**
 * Distances between points and segments in the plane.
 */
public final class GeometryUtil {

    private GeometryUtil() {
    }

    /**
     * The distance from (px, py) to the segment (x1, y1)-(x2, y2) and where its nearest point
     * lies: [0] the distance, [1] 0 at the start vertex, 1 at the end vertex, 2 inside.
     */
    public static double[] distToLine(double px, double py, double x1, double y1, double x2, double y2) {
        double t = position(px, py, x1, y1, x2, y2);
        if (t <= 0) {
            return new double[] { Math.hypot(px - x1, py - y1), 0 };
        }
        if (t >= 1) {
            return new double[] { Math.hypot(px - x2, py - y2), 1 };
        }
        return new double[] { Math.hypot(px - (x1 + t * (x2 - x1)), py - (y1 + t * (y2 - y1))), 2 };
    }

    public static double[] distToLine(Point2D p, Point2D a, Point2D b) {
        return distToLine(p.getX(), p.getY(), a.getX(), a.getY(), b.getX(), b.getY());
    }

    /**
     * The foot of the perpendicular from p on the line through a and b (a itself when a and b
     * are the same point).
     */
    public static Point2D getIntersectionPoint(Point2D p, Point2D a, Point2D b) {
        double t = position(p.getX(), p.getY(), a.getX(), a.getY(), b.getX(), b.getY());
        return new Point2D.Double(a.getX() + t * (b.getX() - a.getX()), a.getY() + t * (b.getY() - a.getY()));
    }

    /**
     * Where the perpendicular from (px, py) meets the line through (x1, y1) and (x2, y2): 0 at
     * the first point, 1 at the second (0 when the two points are the same).
     */
    private static double position(double px, double py, double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double lengthSq = dx * dx + dy * dy;
        return lengthSq == 0 ? 0 : ((px - x1) * dx + (py - y1) * dy) / lengthSq;
    }
}
