package oracle.spatial.network.nfe.vis.maps.core;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import oracle.spatial.geometry.JGeometry;

/**
 * The device-space form of a geometry: a point or a shape per element, chained through
 * getNext() for multi-part geometries.
 */
public class Drawable {

    /** Radius in pixels a point is drawn with. */
    private static final double POINT_RADIUS = 4;

    private final Shape shape;
    private final Point2D point;
    private final boolean area;
    private Drawable next;

    /**
     * @param area true when the shape is a polygon, whose inside hits too
     */
    public Drawable(Shape shape, boolean area) {
        this.shape = shape;
        this.point = null;
        this.area = area;
    }

    public Drawable(Point2D point) {
        this.shape = null;
        this.point = point;
        this.area = false;
    }

    /**
     * Returns the device-space form of the geometry: a point, a chain of points for a multipoint,
     * or one shape for lines and polygons; null for an empty geometry.
     */
    public static Drawable createDrawable(JGeometry geom, AffineTransform at) {
        int type = geom.getType();
        if (type == 1) {
            double[] p = geom.getPoint();
            return p == null ? null : new Drawable(at.transform(new Point2D.Double(p[0], p[1]), null));
        }
        if (type == 5) {
            double[] ordinates = geom.getOrdinatesArray();
            int dim = geom.getDimensions();
            Drawable first = null, last = null;
            for (int i = 0; ordinates != null && i + 1 < ordinates.length; i += dim) {
                Drawable d = new Drawable(at.transform(new Point2D.Double(ordinates[i], ordinates[i + 1]), null));
                if (first == null)
                    first = d;
                else
                    last.next = d;
                last = d;
            }
            return first;
        }
        Shape shape = geom.createShape();
        return shape == null ? null : new Drawable(at.createTransformedShape(shape), type == 3 || type == 7);
    }

    public boolean isShape() {
        return shape != null;
    }

    public Shape getShape() {
        return shape;
    }

    public Point2D getPoint() {
        return point;
    }

    public Drawable getNext() {
        return next;
    }

    /**
     * Draws this part and the ones chained to it with the current colour and stroke.
     */
    public void draw(Graphics2D g) {
        for (Drawable d = this; d != null; d = d.next) {
            if (d.shape != null)
                g.draw(d.shape);
            else
                g.draw(new Ellipse2D.Double(d.point.getX() - POINT_RADIUS, d.point.getY() - POINT_RADIUS,
                                            2 * POINT_RADIUS, 2 * POINT_RADIUS));
        }
    }

    /**
     * Tells whether a part lies within the given pixels of the device point: a point by its
     * distance, a shape by its outline, or a polygon by its inside.
     */
    public boolean hits(Point2D p, double tolPx) {
        for (Drawable d = this; d != null; d = d.next) {
            if (d.point != null) {
                if (d.point.distance(p) <= tolPx)
                    return true;
            } else if (new BasicStroke((float) (2 * tolPx)).createStrokedShape(d.shape).contains(p)
                       || (d.area && d.shape.contains(p))) {
                return true;
            }
        }
        return false;
    }
}
