/*
 * Represents a network node with a hierarchy level, a parent node id and a partition id. Changes
 * to the level and to the parent are reported through NFEModel.propertyChanged with the old value,
 * the new value and a callback that applies a given value again. Partition changes are not
 * reported.
 */
package oracle.spatial.network.nfe.model.network;

import oracle.spatial.network.nfe.model.NFEModel;

/**
 * A network node; its geometry is a point.
 */
public class NFENode extends NFENetworkElement {

    /**
     * A node counts as level 1 until it is set otherwise.
     */
    private int hierarchyLevel = 1;
    private long parentNodeId;
    private long partitionId;

    public NFENode(long id) {
        super(id);
    }

    @Override
    public boolean isNode() {
        return true;
    }

    public int getHierarchyLevel() {
        return hierarchyLevel;
    }

    public void setHierarchyLevel(int hierarchyLevel) {
        int old = this.hierarchyLevel;
        this.hierarchyLevel = hierarchyLevel;
        // old is read before the write so that the report carries both values. The callback casts
        // to Integer, so it must be given an Integer.
        NFEModel.propertyChanged(model, this, "HIERARCHY_LEVEL", old, hierarchyLevel, v -> setHierarchyLevel((Integer) v));
    }

    public long getParentNodeId() {
        return parentNodeId;
    }

    public void setParentNodeId(long parentNodeId) {
        long old = this.parentNodeId;
        this.parentNodeId = parentNodeId;
        NFEModel.propertyChanged(model, this, "PARENT_NODE_ID", old, parentNodeId, v -> setParentNodeId((Long) v));
    }

    public long getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(long partitionId) {
        // Unlike the other setters, this one reports no change to the model.
        this.partitionId = partitionId;
    }
}
