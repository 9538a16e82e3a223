package oracle.spatial.network.nfe.vis.maps.core;

import java.util.EventObject;

/**
 * A selection change; the source is the layer whose selection changed.
 */
public class SelectionEvent extends EventObject {

    /** The selection was replaced. */
    public static final int SET = 0;
    /** The selection was cleared. */
    public static final int CLEARED = 1;
    /** Objects were taken out of the selection. */
    public static final int UNSELECTED = 2;
    /** Objects were added to the selection. */
    public static final int SELECTED = 3;

    private final int type;

    public SelectionEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
