/*
 * Models a link between two nodes, directed or bidirected, with a hierarchy level and a parent
 * link id. Each setter records the old and new value with the model held in the inherited package
 * field. NFENetwork sets that field when the link is added and clears it when the link is removed,
 * so changes made outside a network pass a null model.
 */
package oracle.spatial.network.nfe.model.network;

import oracle.spatial.network.nfe.model.NFEModel;

/**
 * A network link from a start node to an end node; its geometry is a line string.
 */
public class NFELink extends NFENetworkElement {

    private NFENode startNode;
    private NFENode endNode;
    private boolean bidirected;
    /**
     * The level starts at 1 and the parent link id at 0.
     */
    private int level = 1;
    private long parentLinkId;

    public NFELink(long id, NFENode startNode, NFENode endNode) {
        // The constructor sets both nodes directly, so it records no change with the model.
        super(id);
        this.startNode = startNode;
        this.endNode = endNode;
    }

    @Override
    public boolean isNode() {
        // Always false, so getKey gives "L" followed by the id and NFENetwork files the link among
        // links.
        return false;
    }

    public NFENode getStartNode() {
        return startNode;
    }

    public void setStartNode(NFENode startNode) {
        NFENode old = this.startNode;
        this.startNode = startNode;
        NFEModel.propertyChanged(model, this, "START_NODE", old, startNode, v -> setStartNode((NFENode) v));
    }

    public NFENode getEndNode() {
        return endNode;
    }

    public void setEndNode(NFENode endNode) {
        NFENode old = this.endNode;
        this.endNode = endNode;
        NFEModel.propertyChanged(model, this, "END_NODE", old, endNode, v -> setEndNode((NFENode) v));
    }

    public boolean isBidirected() {
        return bidirected;
    }

    public void setBidirected(boolean bidirected) {
        boolean old = this.bidirected;
        this.bidirected = bidirected;
        NFEModel.propertyChanged(model, this, "BIDIRECTED", old, bidirected, v -> setBidirected((Boolean) v));
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        int old = this.level;
        this.level = level;
        NFEModel.propertyChanged(model, this, "LEVEL", old, level, v -> setLevel((Integer) v));
    }

    public long getParentLinkId() {
        return parentLinkId;
    }

    public void setParentLinkId(long parentLinkId) {
        long old = this.parentLinkId;
        this.parentLinkId = parentLinkId;
        NFEModel.propertyChanged(model, this, "PARENT_LINK_ID", old, parentLinkId, v -> setParentLinkId((Long) v));
    }
}
