/*
 * Where an intersection falls: at either end of a line, or at the start, middle or end of a
 * segment.
 */
package oracle.spatial.network.vis.editor.model.spatial;

public enum LineIntersectionLocation {

	LINE_START_POINT, LINE_END_POINT, SEGMENT_MID_POINT, SEGMENT_START_POINT, SEGMENT_END_POINT;

}
