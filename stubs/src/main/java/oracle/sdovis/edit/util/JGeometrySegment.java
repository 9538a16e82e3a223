/*
 * Stand-in for the map-editing library's reference to one segment of a geometry (which
 * element, sub-element and segment, and of what kind).
 */
package oracle.sdovis.edit.util;

/**
 * One segment of a geometry: the element, the sub-element and the segment within it (all from
 * 0), and whether it is a point, a straight segment or an arc.
 */
public class JGeometrySegment {

    public static final int POINT_TYPE = 0;
    public static final int LINE_TYPE = 1;
    public static final int ARC_TYPE = 2;

    private int segmentType = LINE_TYPE;
    private int elementIndex;
    private int subElementIndex;
    private int segmentIndex;

    public void setSegmentType(int segmentType) {
        this.segmentType = segmentType;
    }

    public void setElementIndex(int elementIndex) {
        this.elementIndex = elementIndex;
    }

    public void setSubElementIndex(int subElementIndex) {
        this.subElementIndex = subElementIndex;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }
}
