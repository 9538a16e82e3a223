package oracle.spatial.network.nfe.model.spatial.interaction;

/**
 * The spatial relation between two lines that makes a line-line rule apply.
 */
public enum BinaryInteraction {
    ANY,
    TOUCH,
    TOUCH_END_POINT,
    TOUCH_MID_POINT,
    CROSS
}
