/*
 * Holds a node descriptor or a link descriptor, one per constructor, with the other left null.
 * isNode is true only when a non-null node was given, so callers check it to pick the getter that
 * returns the element.
 */
package oracle.spatial.network.nfe.workspace;

/**
 * One element of a conflicting feature: a node or a link.
 */
public class FeatureElementDescriptor {

    private final NodeDescriptor nodeDescriptor;
    private final LinkDescriptor linkDescriptor;

    public FeatureElementDescriptor(NodeDescriptor nodeDescriptor) {
        this.nodeDescriptor = nodeDescriptor;
        this.linkDescriptor = null;
    }

    public FeatureElementDescriptor(LinkDescriptor linkDescriptor) {
        this.nodeDescriptor = null;
        this.linkDescriptor = linkDescriptor;
    }

    public boolean isNode() {
        return nodeDescriptor != null;
    }

    public NodeDescriptor getNodeDescriptor() {
        return nodeDescriptor;
    }

    public LinkDescriptor getLinkDescriptor() {
        return linkDescriptor;
    }
}
