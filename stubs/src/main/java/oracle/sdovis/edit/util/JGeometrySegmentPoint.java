/*
 * Stand-in for the map-editing library's point on a geometry segment, as snapping and
 * manipulation tools pass it around.
 */
package oracle.sdovis.edit.util;

import java.awt.geom.Point2D;

/**
 * A point on a segment of a geometry and where on it the point lies: 0 the start vertex, 1 the
 * end vertex, 2 inside, -1 unknown.
 */
public class JGeometrySegmentPoint {

    private Point2D point;
    private JGeometrySegment segment;
    private int pointLocation = -1;

    public JGeometrySegmentPoint() {
    }

    /**
     * The last argument is given as null by every caller and is not kept.
     */
    public JGeometrySegmentPoint(Point2D point, JGeometrySegment segment, int pointLocation, Object unused) {
        this.point = point;
        this.segment = segment;
        this.pointLocation = pointLocation;
    }

    public Point2D getPoint() {
        return point;
    }

    public void setPoint(Point2D point) {
        this.point = point;
    }

    public JGeometrySegment getSegment() {
        return segment;
    }

    public void setSegment(JGeometrySegment segment) {
        this.segment = segment;
    }

    public int getPointLocation() {
        return pointLocation;
    }

    public void setPointLocation(int pointLocation) {
        this.pointLocation = pointLocation;
    }
}
