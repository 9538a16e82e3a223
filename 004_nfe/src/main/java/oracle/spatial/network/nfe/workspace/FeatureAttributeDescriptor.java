package oracle.spatial.network.nfe.workspace;

/**
 * One attribute of a conflicting feature ("Geometry Shape" for its geometry): the values in the
 * child and parent workspaces, and the conflict itself when the attribute is in conflict.
 */
public class FeatureAttributeDescriptor {

    private final String attributeName;
    private final Object attributeChildValue;
    private final Object attributeParentValue;
    private final ConflictDescriptor conflictDescriptor;

    public FeatureAttributeDescriptor(String attributeName, Object attributeChildValue,
            Object attributeParentValue, ConflictDescriptor conflictDescriptor) {
        this.attributeName = attributeName;
        this.attributeChildValue = attributeChildValue;
        this.attributeParentValue = attributeParentValue;
        this.conflictDescriptor = conflictDescriptor;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public Object getAttributeChildValue() {
        return attributeChildValue;
    }

    public Object getAttributeParentValue() {
        return attributeParentValue;
    }

    /**
     * @return the conflict, or null when the attribute is not in conflict
     */
    public ConflictDescriptor getConflictDescriptor() {
        return conflictDescriptor;
    }

    @Override
    public String toString() {
        return attributeName;
    }
}
