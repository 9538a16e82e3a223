package oracle.spatial.network.vis.editor.model.spatial;

import oracle.spatial.geometry.JGeometry;

/**
 * Records one element's geometry before and after an edit, plus bit flags saying which kind of
 * edit it was.
 */
public class GeometryChange<V> {

	// Change flags
	public static byte TRANSLATE = 0X01;
	/**
	 * Each flag is a distinct bit, so several can be combined with OR in one change.
	 */
	public static byte PULL_LINE_START_POINT = 0X02;
	public static byte PULL_LINE_END_POINT = 0X04;
	public static byte PULL_LINE_MID_POINT = 0X08;
	
	private byte changeFlags = 0;
	private V element = null;
	private JGeometry geometry = null;
	private JGeometry changedGeometry = null;

	public void addChangeFlag(byte flag) {
		// Flags accumulate and are never cleared here; only setChangeFlags replaces them.
		changeFlags |= flag;
	}

	public boolean containsChangeFlag(byte flag) {
		// True only when every bit of flag is set. With flags 0x05, asking for 0x01 gives true,
		// and 0x03 gives false. Asking for 0 always gives true.
		return flag == (changeFlags & flag);
	}

	//Getters and Setters...
	
	/**
	 * @return the changeFlags
	 */
	public byte getChangeFlags() {
		return changeFlags;
	}

	/**
	 * @return the element
	 */
	public V getElement() {
		return element;
	}

	/**
	 * @param element
	 *            the element to set
	 */
	public void setElement(V element) {
		this.element = element;
	}

	/**
	 * @return the geometry
	 */
	public JGeometry getGeometry() {
		return geometry;
	}

	/**
	 * @param geometry
	 *            the geometry to set
	 */
	public void setGeometry(JGeometry geometry) {
		this.geometry = geometry;
	}

	/**
	 * @return the changedGeometry
	 */
	public JGeometry getChangedGeometry() {
		return changedGeometry;
	}

	/**
	 * @param changedGeometry
	 *            the changedGeometry to set
	 */
	public void setChangedGeometry(JGeometry changedGeometry) {
		this.changedGeometry = changedGeometry;
	}

	/**
	 * @param changeFlags
	 *            the changeFlags to set
	 */
	public void setChangeFlags(byte changeFlags) {
		this.changeFlags = changeFlags;
	}

	@Override
	public boolean equals(Object obj) {
		boolean equals = this == obj;
		if (!equals && null != obj && getClass().equals(obj.getClass())) {
			GeometryChange<?> other = (GeometryChange<?>) obj;
			// Equality is the same element instance plus identical flags. Both geometries are
			// ignored, so two such changes count as duplicates in a set.
			equals = (this.element == other.element && this.changeFlags == other.changeFlags);
		}
		return equals || super.equals(obj);
	}

	// Consistent with equals: element is compared by identity
	@Override
	public int hashCode() {
		// A null element has identity hash 0, so its hash is just the flag value.
		return 31 * System.identityHashCode(element) + changeFlags;
	}

}
