package oracle.spatial.network.nfe.workspace;

/**
 * A link element of a conflicting feature: its start and end nodes in the child and in the parent
 * workspace, null on a side where the link does not exist.
 */
public class LinkDescriptor {

    private final Long startNodeIdChild;
    private final Long endNodeIdChild;
    private final Long startNodeIdParent;
    private final Long endNodeIdParent;

    public LinkDescriptor(Long startNodeIdChild, Long endNodeIdChild, Long startNodeIdParent,
            Long endNodeIdParent) {
        this.startNodeIdChild = startNodeIdChild;
        this.endNodeIdChild = endNodeIdChild;
        this.startNodeIdParent = startNodeIdParent;
        this.endNodeIdParent = endNodeIdParent;
    }

    public Long getStartNodeIdChild() {
        return startNodeIdChild;
    }

    public Long getEndNodeIdChild() {
        return endNodeIdChild;
    }

    public Long getStartNodeIdParent() {
        return startNodeIdParent;
    }

    public Long getEndNodeIdParent() {
        return endNodeIdParent;
    }
}
