package oracle.spatial.network.nfe.workspace;

/**
 * A node element of a conflicting feature.
 */
public class NodeDescriptor {

    private final Long nodeId;

    public NodeDescriptor(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getNodeId() {
        return nodeId;
    }
}
