/*
 * Orders properties by name without regard to case.
 */
package oracle.spatial.network.vis.editor.view.propertyViewer;

import java.util.Comparator;

/**
 * A default <tt>Comparator</tt> of the property.
 */
public class PropertyComparator implements Comparator<Property<?>> {

	/** {@inheritDoc} */
	public int compare(Property<?> o1, Property<?> o2) {
		// Nulls sort before any property, and two nulls compare equal.
		if (o1 == null) {
			return o2 == null ? 0 : -1;
		}
		if (o2 == null) {
			return 1;
		}
		return (o1.getName().toUpperCase()).compareTo(o2.getName()
				.toUpperCase());
	}
}
