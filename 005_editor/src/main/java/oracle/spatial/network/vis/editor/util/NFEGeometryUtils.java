/*
 * Stateless helpers for editing two-dimensional geometries. They snap a position to a line's
 * vertex or segment, locate points by fraction of length, cut, join, move and translate line
 * strings, and convert a length through the inverse of an affine transform. Line routines read the
 * flat ordinate array with a stride of two as one run of segments, where segment k spans ordinates
 * 2k to 2k+3. Snapping results are JGeometrySegmentPoint values whose segment index and location
 * code (0 start vertex, 1 end vertex, 2 inside the segment) feed getSubLine and
 * getPositionPercentage. getSegmentPointOnLine and getPositionPercentage walk the same cumulative
 * length, so each undoes the other.
 */
package oracle.spatial.network.vis.editor.util;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import oracle.sdovis.edit.util.GeometryUtil;
import oracle.sdovis.edit.util.JGeometrySegment;
import oracle.sdovis.edit.util.JGeometrySegmentPoint;
import oracle.spatial.geometry.JGeometry;

/**
 * Utility methods for geometry edition
 * 
 */
public class NFEGeometryUtils {

  /** the snap tolerance in pixels */
  public static double DEFAULT_PX_SNAP_TOLERANCE = 6;

  /**
   * Computes the tolerance in data SRS from a given tolerance
   * 
   * @param m2dT
   * @param wcTolerance
   * @return
   * @throws NoninvertibleTransformException
   */
  public static double getWCTolerance(final AffineTransform m2dT, final double wcTolerance) throws NoninvertibleTransformException {
    // The same value goes in as both x and y, so the vector (t, t) is mapped back. Under a uniform
    // scale of 2 with no rotation, t = 6 becomes (3, 3), giving a length of about 4.24.
    return toDataSRSLength(m2dT, wcTolerance, wcTolerance);
  }

  /**
   * Computes a length in data SRS from a given tranformation matrix
   * 
   * @param m2dT
   * @param x
   * @param y
   * @return
   * @throws NoninvertibleTransformException
   */
  public static double toDataSRSLength(AffineTransform m2dT, double x, double y) throws NoninvertibleTransformException {
    // Both the vector end and the origin are inverse-transformed so that the transform's
    // translation cancels in the difference, leaving only scale and rotation; a non-invertible
    // transform makes inverseTransform throw.
    Point2D n = new Point2D.Double(x, y);
    Point2D o = new Point2D.Double(0, 0);
    Point2D tn = new Point2D.Double();
    Point2D to = new Point2D.Double();
    m2dT.inverseTransform(n, tn);
    m2dT.inverseTransform(o, to);
    // The y term is (to.y - tn.y) squared with both factors written with opposite signs, so this
    // is the ordinary Euclidean length.
    return Math.sqrt((tn.getX() - to.getX()) * (tn.getX() - to.getX()) + (-tn.getY() + to.getY()) * (to.getY() - tn.getY()));
  }

  /**
   * Computes the distance between a given point and the nearest segment of a geometry
   * 
   * @param point
   * @param lineElement
   * @return
   */
  public static double distToLine(Point2D point, JGeometry lineElement) {
    // Each pair of consecutive vertices is one segment; with fewer than two vertices the loop
    // never runs and Double.MAX_VALUE is returned.
    double[] array = lineElement.getOrdinatesArray();
    double distMin = Double.MAX_VALUE;
    // loop on segments
    for (int i = 0; i < array.length - 3; i += 2) {
      double[] dists = GeometryUtil.distToLine(point.getX(), point.getY(), array[i], array[i + 1], array[i + 2], array[i + 3]);
      // Only dists[0] (the distance) is used here; the strict comparison keeps the first segment
      // on ties.
      if (dists[0] < distMin) {
        distMin = dists[0];
      }
    }
    return distMin;
  }

  /**
   * Computes the intersection point of a given point with a geometry If the given point lies on the geometry then return its projection else return the nearest vertex
   * 
   * @param dataLine
   * @param point
   * @return the corresponding point geometry
   */
  public static JGeometrySegmentPoint getLineSegmentPoint(JGeometry dataLine, Point2D point) {
    // Needs at least two vertices, since after the loop array[v..v+3] is read for segment minIndex
    // even when no segment was found.
    Point2D ptInter = null;
    double[] array = dataLine.getOrdinatesArray();
    double distMin = Double.MAX_VALUE;
    int subType = 0;
    int minIndex = 0;
    // get the nearest segment
    for (int v = 0; v < array.length - 3; v += 2) {
      double[] dists = GeometryUtil.distToLine(point.getX(), point.getY(), array[v], array[v + 1], array[v + 2], array[v + 3]);
      if (dists[0] < distMin) {
        distMin = dists[0];
        minIndex = v / 2;
        // dists[1] reports where the closest point lies on the segment; the switch below maps 0 to
        // the start vertex, 1 to the end vertex and 2 to a projection onto the segment.
        switch ((int) dists[1]) {
          case 0:
            subType = 0;
            break;
          case 1:
            subType = 1;
            break;
          case 2:
            subType = 2;
            break;
          default:
            break;
        }
      }
    }
    // Converts the segment index back to the ordinate index of the segment's start x.
    int v = minIndex * 2;
    // computes the nearest point on the segment
    switch (subType) {
      case 0:
        ptInter = new Point2D.Double(array[v], array[v + 1]);
        break;
      case 1:
        ptInter = new Point2D.Double(array[v + 2], array[v + 3]);
        break;
      case 2:
        ptInter = GeometryUtil.getIntersectionPoint(point, new Point2D.Double(array[v], array[v + 1]), new Point2D.Double(array[v + 2], array[v + 3]));
        break;
    }
    // Only the segment type and index are set here; the element index is left at the
    // JGeometrySegment default.
    JGeometrySegment segment = new JGeometrySegment();
    segment.setSegmentType(JGeometrySegment.LINE_TYPE);
    segment.setSegmentIndex(minIndex);
    JGeometrySegmentPoint segmentPoint = new JGeometrySegmentPoint();
    segmentPoint.setPoint(ptInter);
    segmentPoint.setPointLocation(subType);
    segmentPoint.setSegment(segment);
    return segmentPoint;
  }

  /**
   * 
   * @param geometry
   * @param point
   * @param tolerance
   * @return
   */
  public static JGeometrySegmentPoint getNearestVertex(JGeometry geometry, Point2D point, double tolerance) {
    JGeometrySegmentPoint segmentPoint = null;
    // Type 1 is handled as a single point: the point and tolerance are ignored, the geometry's own
    // point is returned, and no location code is set. Type 2 goes through the line snap, and any
    // other type gives null.
    if (geometry.getType() == 1) {
      segmentPoint = new JGeometrySegmentPoint();
      JGeometrySegment segment = new JGeometrySegment();
      segment.setElementIndex(0);
      segment.setSegmentIndex(0);
      segment.setSubElementIndex(0);
      segment.setSegmentType(JGeometrySegment.POINT_TYPE);
      segmentPoint.setSegment(segment);
      segmentPoint.setPoint(geometry.getJavaPoint());
    } else if (geometry.getType() == 2) {
      segmentPoint = getLineNearestVertex(geometry, point, tolerance);
    }
    return segmentPoint;
  }

  /**
   * 
   * @param geometry
   * @param point
   * @param tolerance
   * @return
   */
  public static JGeometrySegmentPoint getLineNearestVertex(JGeometry geometry, Point2D point, double tolerance) {
    JGeometrySegmentPoint segmentPoint = null;
    // A null segment means no segment lies strictly within tolerance, and then null is returned.
    JGeometrySegment segment = getLineNearestSegment(geometry, point, tolerance);
    if (segment != null) {
      double[] ordinates = geometry.getOrdinatesArray();
      int v = segment.getSegmentIndex() * 2;
      Point2D n0 = new Point2D.Double(ordinates[v], ordinates[v + 1]);
      Point2D n1 = new Point2D.Double(ordinates[v + 2], ordinates[v + 3]);
      Point2D nearestPoint = null;
      double projectionDistance = Double.MAX_VALUE;
      double[] dists = GeometryUtil.distToLine(point, n0, n1);
      projectionDistance = dists[0];
      int location = (int) dists[1];
      // Start is tested before end, so on a segment shorter than the tolerance the start vertex
      // wins. For example, with segment (0,0)-(10,0), point (1,1) and tolerance 2, the point is √2
      // ≈ 1.41 from the start and snaps to (0,0) with location 0.
      if (projectionDistance <= tolerance) {
        // snap to an end vertex when projected on it or close enough to it
        if (location == 0 || getDistance(point, n0) <= tolerance) {
          nearestPoint = n0;
          location = 0;
        } else if (location == 1 || getDistance(point, n1) <= tolerance) {
          nearestPoint = n1;
          location = 1;
        } else {
          nearestPoint = GeometryUtil.getIntersectionPoint(point, n0, n1);
          location = 2;
        }
        segmentPoint = new JGeometrySegmentPoint();
        segmentPoint.setPoint(nearestPoint);
        segmentPoint.setSegment(segment);
        segmentPoint.setPointLocation(location);
      }
    }
    return segmentPoint;
  }

  /**
   * 
   * @param startX
   * @param startY
   * @param endX
   * @param endY
   * @param x
   * @param y
   * @param tolerance
   * @return
   */
  public static JGeometrySegmentPoint getLineSegmentNearestVertex(double startX, double startY, double endX, double endY, double x, double y, double tolerance) {
    // The snap rule is the same as in getLineNearestVertex but applies to one segment given by raw
    // coordinates, so the result carries no segment object.
    Point2D start = new Point2D.Double(startX, startY);
    Point2D end = new Point2D.Double(endX, endY);
    Point2D point = new Point2D.Double(x, y);
    JGeometrySegmentPoint segmentPoint = null;
    Point2D nearestPoint = null;
    double projectionDistance = Double.MAX_VALUE;
    double[] dists = GeometryUtil.distToLine(point, start, end);
    projectionDistance = dists[0];
    int location = (int) dists[1];
    // Past the tolerance the result is null rather than the nearest point.
    if (projectionDistance <= tolerance) {
      // snap to an end vertex when projected on it or close enough to it
      if (location == 0 || getDistance(point, start) <= tolerance) {
        nearestPoint = start;
        location = 0;
      } else if (location == 1 || getDistance(point, end) <= tolerance) {
        nearestPoint = end;
        location = 1;
      } else {
        nearestPoint = GeometryUtil.getIntersectionPoint(point, start, end);
        location = 2;
      }
      segmentPoint = new JGeometrySegmentPoint();
      segmentPoint.setPoint(nearestPoint);
      segmentPoint.setPointLocation(location);
    }
    return segmentPoint;
  }

  /**
   * @param geometry
   * @param point
   * @param tolerance
   * @return
   */
  public static JGeometrySegment getLineNearestSegment(JGeometry geometry, Point2D point, double tolerance) {
    double[] ordinates = geometry.getOrdinatesArray();
    JGeometrySegment segment = null;
    double distMin = Double.MAX_VALUE;
    int nodeIndex = -1;
    // With an even ordinate count the last v is length - 4, so v + 3 stays in range.
    for (int v = 0; v < ordinates.length - 2; v += 2) {
      double[] dists = GeometryUtil.distToLine(point.getX(), point.getY(), ordinates[v], ordinates[v + 1], ordinates[v + 2], ordinates[v + 3]);
      double projectionDistance = dists[0];
      // The strict comparison means a point exactly at the tolerance matches no segment, while the
      // later vertex snap uses <=.
      if (projectionDistance < tolerance && projectionDistance < distMin) {
        distMin = projectionDistance;
        nodeIndex = v / 2;
      }

    }
    if (nodeIndex >= 0) {
      segment = new JGeometrySegment();
      // The element index is always 0, so multi-element geometries are walked as a single ordinate
      // run.
      segment.setElementIndex(0);
      segment.setSegmentIndex(nodeIndex);
      segment.setSegmentType(JGeometrySegment.LINE_TYPE);
    }
    return segment;
  }

  /**
   * Computes the distance between two given points
   * 
   * @param p1
   * @param p2
   * @return
   */
  public static double getDistance(Point2D p1, Point2D p2) {
    return Math.sqrt((p1.getX() - p2.getX()) * (p1.getX() - p2.getX()) + (p1.getY() - p2.getY()) * (p1.getY() - p2.getY()));
  }

  /**
   * Computes the distance between two points
   * 
   * @param x1
   * @param y1
   * @param x2
   * @param y2
   * @return
   */
  public static double getPointDistance(double x1, double y1, double x2, double y2) {
    return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
  }

  /**
   * @param line1
   * @param line2
   * @param tolerance
   * @return
   */
  public static JGeometry getLineSegmentsIntersection(JGeometry line1, JGeometry line2, double tolerance) {
    JGeometry intersectionLine = null;
    double a1, b1, c1, a2, b2, c2, xInter, yInter;
    double determinant, minx1, maxx1, miny1, maxy1, minx2, maxx2, miny2, maxy2, maxminx, maxminy, minmaxx, minmaxy;
    double[] ordinates;
    // compute a1, b1, c1 where line joining points 1 and 2
    // is "a1 x + b1 y = c1"
    a1 = line1.getLastPoint()[1] - line1.getFirstPoint()[1];
    b1 = line1.getFirstPoint()[0] - line1.getLastPoint()[0];
    c1 = a1 * (line1.getFirstPoint()[0]) + b1 * (line1.getFirstPoint()[1]);
    // compute a2, b2, c2
    a2 = line2.getLastPoint()[1] - line2.getFirstPoint()[1];
    b2 = line2.getFirstPoint()[0] - line2.getLastPoint()[0];
    c2 = a2 * (line2.getFirstPoint()[0]) + b2 * (line2.getFirstPoint()[1]);
    // compute determinant
    determinant = a1 * b2 - a2 * b1;
    // A zero determinant means the two lines have the same direction.
    if (determinant != 0) {
      // The lines intersect. Compute the intersection point.
      xInter = ((b2 * c1) - (b1 * c2)) / determinant;
      yInter = ((a1 * c2) - (a2 * c1)) / determinant;
      // The point is already on both infinite lines, so a bounding-box test is enough to confirm
      // it lies within both segments (within the tolerance).
      if (lineContainsPoint(line1, xInter, yInter, tolerance) && lineContainsPoint(line2, xInter, yInter, tolerance)) {
        intersectionLine = JGeometry.createPoint(new double[] {
            xInter, yInter,
                        }, 2, line1.getSRID());
      } else if (Math.abs(determinant) < 0.5) {

      }
    } else {
      // The lines are parallel.
      // Check if the lines are collinear
      minx1 = Math.min(line1.getFirstPoint()[0], line1.getLastPoint()[0]);
      maxx1 = Math.max(line1.getFirstPoint()[0], line1.getLastPoint()[0]);
      // The collinearity check compares |c| and the y value each line gives at line1's smallest
      // and largest x.
      if (Math.abs(c1) == Math.abs(c2) && ((a1 * minx1 - c1) / b1 == (a2 * minx1 - c2) / b2) && ((a1 * maxx1 - c1) / b1 == (a2 * maxx1 - c2) / b2)) {
        // yes they are collinear.
        // Check if x-projection and y-projection also overlap
        miny1 = Math.min(line1.getFirstPoint()[1], line1.getLastPoint()[1]);
        maxy1 = Math.max(line1.getFirstPoint()[1], line1.getLastPoint()[1]);
        minx2 = Math.min(line2.getFirstPoint()[0], line2.getLastPoint()[0]);
        maxx2 = Math.max(line2.getFirstPoint()[0], line2.getLastPoint()[0]);
        miny2 = Math.min(line2.getFirstPoint()[1], line2.getLastPoint()[1]);
        maxy2 = Math.max(line2.getFirstPoint()[1], line2.getLastPoint()[1]);
        // Compute points of intersection
        maxminx = Math.max(minx1, minx2);
        minmaxx = Math.min(maxx1, maxx2);
        maxminy = Math.max(miny1, miny2);
        minmaxy = Math.min(maxy1, maxy2);
        // The overlap is the intersection of the two bounding boxes, returned as a two-point line
        // from its lower-left to its upper-right corner.
        if (maxminx <= minmaxx && maxminy <= minmaxy) {
          // overlap found - create overlap line
          ordinates = new double[4];
          ordinates[0] = maxminx;
          ordinates[1] = maxminy;
          ordinates[2] = minmaxx;
          ordinates[3] = minmaxy;
          intersectionLine = JGeometry.createLinearLineString(ordinates, 2, line1.getSRID());
        }
      }
    }
    return intersectionLine;
  }

  /**
   * 
   * @param line
   * @param px
   * @param py
   * @param tolerance
   * @return
   */
  public static boolean lineContainsPoint(JGeometry line, double px, double py, double tolerance) {
    // Tests only the bounding box of the first and last points, grown by the tolerance on each
    // side, not the distance to the line itself.
    double minx = Math.min(line.getFirstPoint()[0], line.getLastPoint()[0]);
    double maxx = Math.max(line.getFirstPoint()[0], line.getLastPoint()[0]);
    double miny = Math.min(line.getFirstPoint()[1], line.getLastPoint()[1]);
    double maxy = Math.max(line.getFirstPoint()[1], line.getLastPoint()[1]);
    return (minx - tolerance <= px && px <= maxx + tolerance && miny - tolerance <= py && py <= maxy + tolerance);
  }

  /**
   * get the point on the line of the given fraction
   * 
   * @param lineGeometry
   * @param fraction
   * @return
   */
  public static Point2D getPointOnLine(JGeometry lineGeometry, double fraction) {
    if (lineGeometry == null) {
      throw new NullPointerException("line cannot be null");
    }
    // Type 2 is the line type accepted here; anything else is rejected before ordinates are read.
    if (lineGeometry.getType() != 2) {
      throw new IllegalArgumentException("The geometry must be a line");
    }
    return getPointOnLine(lineGeometry.getOrdinatesArray(), fraction);
  }

  /**
   * 
   * @param ordinates
   * @param fraction
   * @return
   */
  public static Point2D getPointOnLine(double[] ordinates, double fraction) {
    JGeometrySegmentPoint jGeometrySegmentPoint = getSegmentPointOnLine(ordinates, fraction);
    // A null result means the fraction maps past the end of the line.
    return jGeometrySegmentPoint != null ? jGeometrySegmentPoint.getPoint() : null;
  }

  /**
   * get the point on the line of the given fraction
   * 
   * @param ordinates
   * @param fraction
   * @return
   */
  public static JGeometrySegmentPoint getSegmentPointOnLine(double[] ordinates, double fraction) {
    JGeometrySegmentPoint pt = null;
    double length = getLineLength(ordinates);
    // The fraction scales the total length; a fraction over 1 is never reached by the walk and
    // gives null.
    double dist = length * fraction;
    double distAttain = 0;
    int i = 0;
    while ((pt == null) && (i < ordinates.length - 2)) {
      double segmentLength = getPointDistance(ordinates[i], ordinates[i + 1], ordinates[i + 2], ordinates[i + 3]);
      // The target falls inside this segment. For example, with ordinates (0,0,3,0,3,4) and
      // fraction 0.5, the length is 7 and the target is 3.5. Segment 0 (length 3) is passed, and
      // in segment 1, alpha = 0, beta = 1 and the offset is 0.5, giving (3, 0.5) on segment index
      // 1.
      if (dist <= distAttain + segmentLength) {
        double alpha = (ordinates[i + 2] - ordinates[i]) / segmentLength;
        double beta = (ordinates[i + 3] - ordinates[i + 1]) / segmentLength;
        double markerDistStart = dist - distAttain;
        // The absolute step is given the sign of the segment's direction in each axis, which
        // equals start plus direction times offset for a non-negative offset.
        double absx = Math.abs(alpha * markerDistStart);
        double absy = Math.abs(beta * markerDistStart);
        int signx = ordinates[i] > ordinates[i + 2] ? -1 : 1;
        int signy = ordinates[i + 1] > ordinates[i + 3] ? -1 : 1;

        pt = createLineSegmentPoint(ordinates[i] + signx * absx, ordinates[i + 1] + signy * absy, ordinates, i / 2);
      }
      else {
        distAttain += segmentLength;
      }
      i += 2;
    }
    return pt;
  }

  /**
   * 
   * @param x
   * @param y
   * @param ordinates
   * @param segmentIndex
   * @return
   */
  public static JGeometrySegmentPoint createLineSegmentPoint(double x, double y, double[] ordinates, int segmentIndex) {
    JGeometrySegmentPoint pt = new JGeometrySegmentPoint();
    pt.setPoint(new Point2D.Double(x, y));
    int startIndex = segmentIndex * 2;
    double startX = ordinates[startIndex];
    double startY = ordinates[startIndex + 1];
    double endX = ordinates[startIndex + 2];
    double endY = ordinates[startIndex + 3];
    // The location uses exact equality, so a point that misses a vertex only by rounding gets
    // location 2.
    if (x == startX && y == startY) {
      pt.setPointLocation(0);
    } else if (x == endX && y == endY) {
      pt.setPointLocation(1);
    } else {
      pt.setPointLocation(2);
    }
    JGeometrySegment segment = new JGeometrySegment();
    segment.setElementIndex(0);
    segment.setSegmentIndex(segmentIndex);
    segment.setSegmentType(JGeometrySegment.LINE_TYPE);
    pt.setSegment(segment);
    return pt;
  }

  /**
   * @param dataLine
   * @param percentageStart
   * @param percentageEnd
   * @return
   */
  public static JGeometry getSubLine(JGeometry dataLine, double percentageStart, double percentageEnd) {
    double[] ordinates = dataLine.getOrdinatesArray();
    // Either fraction past the end yields a null segment point, and the overload below then
    // returns null.
    JGeometrySegmentPoint startPoint = getSegmentPointOnLine(ordinates, percentageStart);
    JGeometrySegmentPoint endPoint = getSegmentPointOnLine(ordinates, percentageEnd);
    return getSubLine(dataLine, startPoint, endPoint);
  }

  /**
   * 
   * @param dataLine
   * @param p1
   * @param p2
   * @param tolerance
   * @return
   */
  public static JGeometry getSubLine(JGeometry dataLine, Point2D p1, Point2D p2, double tolerance) {
    // Each point is snapped within the tolerance first; if either fails to snap, the result is
    // null.
    return getSubLine(dataLine, getNearestVertex(dataLine, p1, tolerance), getNearestVertex(dataLine, p2, tolerance));
  }

  /**
   * @param dataLine
   * @param segPoint1
   * @param segPoint2
   * @return
   */
  public static JGeometry getSubLine(JGeometry dataLine, JGeometrySegmentPoint segPoint1, JGeometrySegmentPoint segPoint2) {
    JGeometry subLine = null;
    double[] ordinates = dataLine.getOrdinatesArray();
    // The two points are ordered by segment index so the copy below runs forward; the flag
    // restores the caller's direction at the end.
    boolean reverse = segPoint1 != null && segPoint2 != null
        && segPoint1.getSegment().getSegmentIndex() > segPoint2.getSegment().getSegmentIndex();
    if (reverse) {
      JGeometrySegmentPoint temp = segPoint1;
      segPoint1 = segPoint2;
      segPoint2 = temp;
    }
    if (segPoint1 != null && segPoint2 != null) {
      int startIndex = segPoint1.getSegment().getSegmentIndex();
      int endIndex = segPoint2.getSegment().getSegmentIndex();
      int startX = segPoint1.getSegment().getSegmentIndex() * 2 + 2;
      int endX = segPoint2.getSegment().getSegmentIndex() * 2;
      // A point at its segment's end vertex effectively begins the next segment, and a point at
      // its segment's start effectively ends the previous one. If both then fall on the same
      // segment, only the two points are kept.
      if (segPoint1.getPointLocation() == 1) {
        startIndex++;
      }
      if (segPoint2.getPointLocation() == 0) {
        endIndex--;
      }
      double[] subLineOrdinates = null;
      if (startIndex == endIndex) {
        subLineOrdinates = new double[4];
      } else {
        // startX is the end vertex of the first segment and endX is the start vertex of the last,
        // both inclusive, plus 4 slots for the two endpoints. For example, points inside segments
        // 0 and 2 give startX = 2, endX = 4 and length 8, producing [p1, v1, v2, p2].
        subLineOrdinates = new double[endX - startX + 6];
        System.arraycopy(ordinates, startX, subLineOrdinates, 2, subLineOrdinates.length - 4);
      }
      Point2D p1 = segPoint1.getPoint();
      subLineOrdinates[0] = p1.getX();
      subLineOrdinates[1] = p1.getY();
      Point2D p2 = segPoint2.getPoint();
      subLineOrdinates[subLineOrdinates.length - 2] = p2.getX();
      subLineOrdinates[subLineOrdinates.length - 1] = p2.getY();
      if (reverse) {
        int index2 = subLineOrdinates.length - 2;
        // Vertex pairs are swapped from both ends toward the middle, so the line runs from the
        // caller's first point to the second.
        for (int i = 0; i < index2; i += 2, index2 -= 2) {
          double swapX = subLineOrdinates[i];
          double swapY = subLineOrdinates[i + 1];
          subLineOrdinates[i] = subLineOrdinates[index2];
          subLineOrdinates[i + 1] = subLineOrdinates[index2 + 1];
          subLineOrdinates[index2] = swapX;
          subLineOrdinates[index2 + 1] = swapY;
        }
      }
      subLine = JGeometry.createLinearLineString(subLineOrdinates, 2, dataLine.getSRID());
    }
    return subLine;
  }

  /**
   * @param line
   * @param position
   * @param tolerance
   * @return
   */
  public static double getPositionPercentage(JGeometry line, Point2D position, double tolerance) {
    double positionPercentage = Double.NaN;
    // The result is NaN when the position does not snap within the tolerance.
    JGeometrySegmentPoint segmentPoint = getNearestVertex(line, position, tolerance);
    if (segmentPoint != null) {
      positionPercentage = getPositionPercentage(line, segmentPoint);
    }
    return positionPercentage;
  }

  /**
   * @param line
   * @param segmentPoint
   * @return
   */
  public static double getPositionPercentage(JGeometry line, JGeometrySegmentPoint segmentPoint) {
    double[] ordinates = line.getOrdinatesArray();
    double length = getLineLength(ordinates);
    double positionPercentage = Double.NaN;
    // A zero-length line would divide by zero, so it stays NaN.
    if (length > 0) {
      // Keeps the vertices up to the start of the point's segment and replaces that segment's end
      // with the point. For (0,0,3,0,3,4) and (3,0.5) on segment 1, the prefix (0,0,3,0,3,0.5) has
      // length 3.5, and 3.5 / 7 = 0.5.
      int segmentEndIndex = segmentPoint.getSegment().getSegmentIndex() * 2 + 4;
      double[] tempOrdinates = new double[segmentEndIndex];
      System.arraycopy(ordinates, 0, tempOrdinates, 0, segmentEndIndex - 2);
      tempOrdinates[segmentEndIndex - 2] = segmentPoint.getPoint().getX();
      tempOrdinates[segmentEndIndex - 1] = segmentPoint.getPoint().getY();
      positionPercentage = getLineLength(tempOrdinates) / length;
    }
    return positionPercentage;
  }

  /**
   * 
   * @param ordinates
   * @return
   */
  public static double getLineLength(double[] ordinates) {
    double length = 0;
    // Sums the Euclidean lengths of consecutive vertex pairs; the result is 0 for fewer than two
    // vertices.
    for (int v = 0; v < ordinates.length - 2; v += 2) {
      length += getPointDistance(ordinates[v], ordinates[v + 1], ordinates[v + 2], ordinates[v + 3]);
    }
    return length;
  }

  /**
   * 
   * @param line
   * @param index
   * @param newPoint
   * @return
   */
  public static JGeometry moveLinePoint(JGeometry line, int index, Point2D newPoint) {
    // index is an ordinate index (the x position of the vertex, so 2k for vertex k), not a vertex
    // index. The change goes into a new array and a new line string with the same SRID.
    double[] ordinates = line.getOrdinatesArray();
    double[] newOrdinates = new double[ordinates.length];
    System.arraycopy(ordinates, 0, newOrdinates, 0, ordinates.length);
    newOrdinates[index] = newPoint.getX();
    newOrdinates[index + 1] = newPoint.getY();
    return JGeometry.createLinearLineString(newOrdinates, 2, line.getSRID());
  }

  /**
   * 
   * @param ordinates1
   * @param ordinates2
   * @return
   */
  public static boolean isSamePoint(double[] ordinates1, double[] ordinates2) {
    boolean equal = false;
    // Only two-element arrays are compared, using exact equality; any other length gives false.
    if (ordinates1.length == 2 && ordinates2.length == 2) {
      equal = (ordinates1[0] == ordinates2[0]) && (ordinates1[1] == ordinates2[1]);
    }
    return equal;
  }

  /**
   * Joins two lines that are connected at their end points
   * 
   * @param line1
   * @param line2
   * @return
   */
  public static JGeometry joinAdjacentLines(JGeometry line1, JGeometry line2) {
    double[] ordinates1 = line1.getOrdinatesArray();
    double[] ordinates2 = line2.getOrdinatesArray();
    // line2's first vertex is dropped on the assumption that it equals line1's last, which is not
    // checked. For example, (0,0,1,0) joined with (1,0,2,0) gives (0,0,1,0,2,0).
    double[] newOrdinates = new double[ordinates1.length + ordinates2.length - 2];
    System.arraycopy(ordinates1, 0, newOrdinates, 0, ordinates1.length);
    System.arraycopy(ordinates2, 2, newOrdinates, ordinates1.length, ordinates2.length - 2);
    return JGeometry.createLinearLineString(newOrdinates, 2, line1.getSRID());
  }

  /**
   * 
   * @param geometry
   * @param moveX
   * @param moveY
   * @return
   */
  public static JGeometry translate(JGeometry geometry, double moveX, double moveY) {
    double[] ordinates = geometry.getOrdinatesArray();
    double[] dragOrdinates = new double[ordinates.length];
    // Every x is shifted by moveX and every y by moveY; the result is always built as a linear
    // line string, whatever the input type.
    for (int i = 0; i < ordinates.length; i += 2) {
      dragOrdinates[i] = ordinates[i] + moveX;
      dragOrdinates[i + 1] = ordinates[i + 1] + moveY;
    }
    return JGeometry.createLinearLineString(dragOrdinates, 2, geometry.getSRID());
  }

}
