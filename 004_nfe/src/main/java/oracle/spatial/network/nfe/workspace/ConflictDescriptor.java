/*
 * Holds one conflict as four values fixed in the constructor, with a getter for each. Values are
 * plain objects, and a side's deleted flag may be set whatever value is stored for that side.
 */
package oracle.spatial.network.nfe.workspace;

/**
 * A value in conflict: the value on each side, or the record deleted on that side.
 */
public class ConflictDescriptor {

    /**
     * Child and parent are the two workspaces compared, as in FeatureAttributeDescriptor.
     */
    private final Object childValue;
    private final Object parentValue;
    private final boolean childRecordDeleted;
    private final boolean parentRecordDeleted;

    public ConflictDescriptor(Object childValue, Object parentValue, boolean childRecordDeleted,
            boolean parentRecordDeleted) {
        this.childValue = childValue;
        this.parentValue = parentValue;
        this.childRecordDeleted = childRecordDeleted;
        this.parentRecordDeleted = parentRecordDeleted;
    }

    public Object getChildValue() {
        return childValue;
    }

    public Object getParentValue() {
        return parentValue;
    }

    public boolean isChildRecordDeleted() {
        return childRecordDeleted;
    }

    public boolean isParentRecordDeleted() {
        return parentRecordDeleted;
    }
}
