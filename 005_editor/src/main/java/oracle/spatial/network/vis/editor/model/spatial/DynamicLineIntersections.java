package oracle.spatial.network.vis.editor.model.spatial;

import java.awt.geom.Point2D;

/**
 *         A dynamic line intersection defines a point intersection and the
 *         location of the intersection point on line.
 * @param <U> Intersection point element type.
 * @param <V> Intersection line element type.
 */
public class DynamicLineIntersections<U, V> extends DynamicPointIntersections<U, V> {

	/**
	 * The point and location start as null and stay null until their setters are called. They sit
	 * alongside the point and line lists inherited from the parent.
	 */
	private Point2D intersectionPoint = null;
	private LineIntersectionLocation location = null;

	/**
	 * Returns null if no intersection point has been set.
	 */
	public Point2D getIntersectionPoint() {
		return intersectionPoint;
	}

	public void setIntersectionPoint(Point2D intersectionPoint) {
		this.intersectionPoint = intersectionPoint;
	}

	public LineIntersectionLocation getLocation() {
		return location;
	}

	public void setLocation(LineIntersectionLocation location) {
		this.location = location;
	}

}
