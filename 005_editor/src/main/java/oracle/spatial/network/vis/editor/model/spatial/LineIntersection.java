package oracle.spatial.network.vis.editor.model.spatial;

import java.awt.geom.Point2D;

/**
 * Description A line intersection holds an element and a 2D point that defines the
 *            location where the intersection occurs.
 * 
 * @param <V> Intersection line element type.
 */
public class LineIntersection<V> {

	/**
	 * All three fields are null until set; nothing here ties the point or location to the element.
	 */
	private V element = null;
	private Point2D intersectionPoint = null;
	private LineIntersectionLocation location = null;

	public V getElement() {
		return element;
	}

	public void setElement(V element) {
		this.element = element;
	}

	/**
	 * The point is stored as given, so changes made to it later by the caller show through here.
	 */
	public Point2D getIntersectionPoint() {
		return intersectionPoint;
	}

	public void setIntersectionPoint(Point2D intersectionPoint) {
		this.intersectionPoint = intersectionPoint;
	}

	/**
	 * The location says where on the line the point falls; it is null if never set.
	 */
	public LineIntersectionLocation getLocation() {
		return location;
	}

	public void setLocation(LineIntersectionLocation location) {
		this.location = location;
	}

}
