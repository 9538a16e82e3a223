package oracle.spatial.network.vis.editor.model.spatial;

import java.util.LinkedList;
import java.util.List;

/**
 *         A dynamic point intersections holds a list of point and line
 *         intersections.
 * @param <U> Intersection point element type.
 * @param <V> Intersection line element type.
 */
public class DynamicPointIntersections<U, V> {

	/**
	 * The constructor makes both lists empty, so they are null only after a setter is given null.
	 */
	private List<U> pointIntersections = null;
	private List<LineIntersection<V>> lineIntersections = null;

	public DynamicPointIntersections() {
		pointIntersections = new LinkedList<U>();
		lineIntersections = new LinkedList<LineIntersection<V>>();
	}

	// Getters and Setters....
	/**
	 * @return the lineIntersections
	 */
	public List<LineIntersection<V>> getLineIntersections() {
		// Returns the live list, not a copy: adding to or removing from it changes this object.
		return lineIntersections;
	}

	/**
	 * @param lineIntersections
	 *            the lineIntersections to set
	 */
	public void setLineIntersections(List<LineIntersection<V>> lineIntersections) {
		// Replaces the list outright; later reads return this same list instance.
		this.lineIntersections = lineIntersections;
	}

	/**
	 * @return the pointIntersections
	 */
	public List<U> getPointIntersections() {
		// Returns the live list; changes made through it are visible to every holder of this
		// object.
		return pointIntersections;
	}

	/**
	 * @param pointIntersections
	 *            the pointIntersections to set
	 */
	public void setPointIntersections(List<U> pointIntersections) {
		this.pointIntersections = pointIntersections;
	}

}
