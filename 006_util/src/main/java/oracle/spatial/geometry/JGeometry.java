package oracle.spatial.geometry;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.sql.Array;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.STRUCT;

/**
 * A geometry in the database's SDO_GEOMETRY layout: a geometry type (dimensions * 1000 + type,
 * e.g. 2001 a 2-D point, 2002 a line, 2003 a polygon), an SRID (0 when none), an optional point
 * (x, y[, z]) and, for everything else, element info triples (offset, element type,
 * interpretation) over a flat array of ordinates.
 */
public class JGeometry {

    private static final String GEOMETRY_TYPE = "MDSYS.SDO_GEOMETRY";
    private static final String POINT_TYPE = "MDSYS.SDO_POINT_TYPE";

    private final int gtype;
    private final int srid;
    private final double[] point;
    private final int[] elemInfo;
    private final double[] ordinates;

    /**
     * A geometry of the given type, made of the elements that elemInfo describes over ordinates.
     */
    public JGeometry(int gtype, int srid, int[] elemInfo, double[] ordinates) {
        this(gtype, srid, null, elemInfo, ordinates);
    }

    /**
     * A 2-D optimized rectangle (element type 1003, interpretation 3) given by its lower-left and
     * upper-right corners.
     */
    public JGeometry(double minX, double minY, double maxX, double maxY, int srid) {
        this(2003, srid, null, new int[] { 1, 1003, 3 }, new double[] { minX, minY, maxX, maxY });
    }

    private JGeometry(int gtype, int srid, double[] point, int[] elemInfo, double[] ordinates) {
        this.gtype = gtype;
        this.srid = srid;
        this.point = point;
        this.elemInfo = elemInfo;
        this.ordinates = ordinates;
    }

    /**
     * A point held in the point attribute; coord holds at least dim values.
     */
    public static JGeometry createPoint(double[] coord, int dim, int srid) {
        double[] p = new double[dim];
        System.arraycopy(coord, 0, p, 0, dim);
        return new JGeometry(dim * 1000 + 1, srid, p, null, null);
    }

    /**
     * A line string through the points of coords, dim ordinates a point.
     */
    public static JGeometry createLinearLineString(double[] coords, int dim, int srid) {
        return new JGeometry(dim * 1000 + 2, srid, null, new int[] { 1, 2, 1 }, coords.clone());
    }

    /**
     * The type without the dimensions: 1 point, 2 line, 3 polygon, 5 multipoint and so on.
     */
    public int getType() {
        return gtype % 100;
    }

    public int getSRID() {
        return srid;
    }

    public int getDimensions() {
        int dim = gtype / 1000;
        return dim > 0 ? dim : 2;
    }

    /**
     * The ordinates, or null for a geometry held in the point attribute alone.
     */
    public double[] getOrdinatesArray() {
        return ordinates;
    }

    /**
     * The point's coordinates: the point attribute or, for a point given by ordinates, its first
     * point.
     */
    public double[] getPoint() {
        return point != null ? point : getFirstPoint();
    }

    public Point2D getJavaPoint() {
        double[] p = getPoint();
        return p == null ? null : new Point2D.Double(p[0], p[1]);
    }

    public double[] getFirstPoint() {
        if (ordinates == null || ordinates.length == 0) {
            return point;
        }
        return vertex(0);
    }

    public double[] getLastPoint() {
        if (ordinates == null || ordinates.length == 0) {
            return point;
        }
        return vertex(ordinates.length / getDimensions() - 1);
    }

    private double[] vertex(int index) {
        int dim = getDimensions();
        double[] v = new double[dim];
        System.arraycopy(ordinates, index * dim, v, 0, dim);
        return v;
    }

    /**
     * The 2-D bounds {minX, minY, maxX, maxY} of the point and all ordinates, or null when the
     * geometry holds no coordinates.
     */
    public double[] getMBR() {
        double[] mbr = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
        boolean found = false;
        if (point != null) {
            extend(mbr, point[0], point[1]);
            found = true;
        }
        if (ordinates != null) {
            int dim = getDimensions();
            for (int i = 0; i + 1 < ordinates.length; i += dim) {
                extend(mbr, ordinates[i], ordinates[i + 1]);
                found = true;
            }
        }
        return found ? mbr : null;
    }

    private static void extend(double[] mbr, double x, double y) {
        mbr[0] = Math.min(mbr[0], x);
        mbr[1] = Math.min(mbr[1], y);
        mbr[2] = Math.max(mbr[2], x);
        mbr[3] = Math.max(mbr[3], y);
    }

    /**
     * The geometry as a 2-D shape in its own coordinates: lines as open paths, polygon rings as
     * closed paths (holes cut out by the even-odd rule), optimized rectangles from their two
     * corners (a lone one as a rectangle from the first corner to the second), point elements as
     * moves alone. A point is an empty rectangle at its place. Arcs are drawn as straight segments
     * through their points; a compound element is drawn part by part.
     */
    public Shape createShape() {
        if (ordinates == null || elemInfo == null || elemInfo.length < 3) {
            double[] p = getPoint();
            return p == null ? null : new Rectangle2D.Double(p[0], p[1], 0, 0);
        }
        int dim = getDimensions();
        Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
        for (int e = 0; e + 2 < elemInfo.length; e += 3) {
            int start = elemInfo[e] - 1;
            int end = e + 3 < elemInfo.length ? elemInfo[e + 3] - 1 : ordinates.length;
            int etype = elemInfo[e + 1] % 1000;
            int interpretation = elemInfo[e + 2];
            if (etype < 1 || etype > 3) {
                continue;
            }
            boolean ring = etype == 3;
            if (ring && interpretation == 3) {
                double x1 = ordinates[start], y1 = ordinates[start + 1];
                double x2 = ordinates[start + dim], y2 = ordinates[start + dim + 1];
                if (elemInfo.length == 3) {
                    // a lone rectangle keeps its corners' order: an inverted (empty) box has no positive size
                    return new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
                }
                path.moveTo(x1, y1);
                path.lineTo(x2, y1);
                path.lineTo(x2, y2);
                path.lineTo(x1, y2);
                path.closePath();
                continue;
            }
            for (int i = start; i + 1 < end; i += dim) {
                if (i == start || etype == 1) {
                    path.moveTo(ordinates[i], ordinates[i + 1]);
                } else {
                    path.lineTo(ordinates[i], ordinates[i + 1]);
                }
            }
            if (ring) {
                path.closePath();
            }
        }
        return path;
    }

    /**
     * The geometry of a SDO_GEOMETRY value, or null for a null value.
     */
    public static JGeometry load(STRUCT struct) throws SQLException {
        if (struct == null) {
            return null;
        }
        Object[] attributes = struct.getAttributes();
        if (attributes == null || attributes.length < 5 || !(attributes[0] instanceof Number)) {
            throw new SQLException("Not a geometry: " + struct.getSQLTypeName());
        }
        int gtype = ((Number) attributes[0]).intValue();
        int srid = attributes[1] == null ? 0 : ((Number) attributes[1]).intValue();
        double[] point = null;
        if (attributes[2] != null) {
            Object[] xyz = ((STRUCT) attributes[2]).getAttributes();
            int n = xyz.length > 2 && xyz[2] != null ? 3 : 2;
            point = new double[n];
            for (int i = 0; i < n; i++) {
                point[i] = ((Number) xyz[i]).doubleValue();
            }
        }
        double[] elem = toDoubles(attributes[3]);
        int[] elemInfo = null;
        if (elem != null) {
            elemInfo = new int[elem.length];
            for (int i = 0; i < elem.length; i++) {
                elemInfo[i] = (int) elem[i];
            }
        }
        return new JGeometry(gtype, srid, point, elemInfo, toDoubles(attributes[4]));
    }

    private static double[] toDoubles(Object array) throws SQLException {
        if (array instanceof Array) {
            array = ((Array) array).getArray();
        }
        if (array == null || array instanceof double[]) {
            return (double[]) array;
        }
        if (array instanceof int[]) {
            int[] ints = (int[]) array;
            double[] values = new double[ints.length];
            for (int i = 0; i < ints.length; i++) {
                values[i] = ints[i];
            }
            return values;
        }
        Object[] numbers = (Object[]) array;
        double[] values = new double[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            values[i] = ((Number) numbers[i]).doubleValue();
        }
        return values;
    }

    /**
     * The SDO_GEOMETRY value of a geometry, for a statement of the connection. The descriptors
     * (the database types of the value) are not needed by this layout.
     */
    public static STRUCT store(JGeometry geometry, Connection connection, Object[] descriptors)
        throws SQLException {
        if (geometry == null) {
            return null;
        }
        STRUCT point = null;
        if (geometry.point != null) {
            Object[] xyz = new Object[3];
            for (int i = 0; i < geometry.point.length && i < 3; i++) {
                xyz[i] = geometry.point[i];
            }
            point = new STRUCT(POINT_TYPE, connection, xyz);
        }
        return new STRUCT(GEOMETRY_TYPE, connection, new Object[] {
            geometry.gtype, geometry.srid == 0 ? null : geometry.srid, point,
            geometry.elemInfo == null ? null : geometry.elemInfo.clone(),
            geometry.ordinates == null ? null : geometry.ordinates.clone() });
    }
}
