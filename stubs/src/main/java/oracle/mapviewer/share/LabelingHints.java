/*
 * Stand-in for the map library's labeling hints: the label alignment values the text style
 * understands.
 */
package oracle.mapviewer.share;

/**
 * Label placement values.
 */
public class LabelingHints {

    /** The label's bottom edge lies on the anchor point. */
    public static final int VALUE_LINE_VALIGN_BOTTOM = 2;
}
