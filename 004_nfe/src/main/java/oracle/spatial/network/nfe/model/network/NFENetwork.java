/*
 * Keeps the loaded nodes and links in two concurrent maps keyed by id and ties each element to the
 * model while it is stored. A single add or remove reports one object to the model, while addNodes
 * and addLinks report a whole batch at once. Each report carries actions that reverse and repeat
 * the change. put sets the element's model field and removal clears it, which decides whether the
 * element's setters pass a model.
 */
package oracle.spatial.network.nfe.model.network;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.spatial.network.nfe.model.NFEModel;

/**
 * The nodes and links of the model's network loaded or created so far, by id. They may be
 * loaded on another thread while the map reads them.
 */
public class NFENetwork {

    private final NFENetworkMetadata metadata;
    /**
     * Nodes and links use separate maps, so a node and a link may share an id; ConcurrentHashMap
     * values come back in no defined order.
     */
    private final Map<Long, NFENode> nodes = new ConcurrentHashMap<Long, NFENode>();
    private final Map<Long, NFELink> links = new ConcurrentHashMap<Long, NFELink>();
    private NFEModel model;

    public NFENetwork(NFENetworkMetadata metadata) {
        this.metadata = metadata;
    }

    /**
     * Called by the model that holds this network.
     */
    public void setModel(NFEModel model) {
        this.model = model;
    }

    public NFENetworkMetadata getMetadata() {
        return metadata;
    }

    public String getName() {
        // Null when the network was built without metadata.
        return metadata == null ? null : metadata.getName();
    }

    /**
     * The node with the given id, or null when it is not loaded.
     */
    public NFENode getNode(long id) {
        return nodes.get(id);
    }

    /**
     * The link with the given id, or null when it is not loaded.
     */
    public NFELink getLink(long id) {
        return links.get(id);
    }

    public Collection<NFENode> getNodes() {
        return Collections.unmodifiableCollection(nodes.values());
    }

    public Collection<NFELink> getLinks() {
        return Collections.unmodifiableCollection(links.values());
    }

    public void addNode(NFENode node) {
        put(node);
        NFEModel.objectAdded(model, node, () -> removeNode(node), () -> addNode(node));
    }

    public void addLink(NFELink link) {
        put(link);
        NFEModel.objectAdded(model, link, () -> removeLink(link), () -> addLink(link));
    }

    public void addNodes(Collection<NFENode> newNodes) {
        // The caller's collection is copied into a new list, so the batch recorded with the model
        // stays fixed if the caller later changes its collection.
        addAll(new ArrayList<NFENetworkElement>(newNodes));
    }

    public void addLinks(Collection<NFELink> newLinks) {
        addAll(new ArrayList<NFENetworkElement>(newLinks));
    }

    private void addAll(Collection<NFENetworkElement> elements) {
        for (NFENetworkElement element : elements) {
            put(element);
        }
        NFEModel.objectsAdded(model, elements, () -> removeAll(elements), () -> addAll(elements));
    }

    public void removeNode(NFENode node) {
        // The model field is cleared and the removal reported only when the object taken out under
        // the id is this node.
        if (nodes.remove(node.getId()) == node) {
            node.model = null;
            NFEModel.objectRemoved(model, node, () -> addNode(node), () -> removeNode(node));
        }
    }

    public void removeLink(NFELink link) {
        if (links.remove(link.getId()) == link) {
            link.model = null;
            NFEModel.objectRemoved(model, link, () -> addLink(link), () -> removeLink(link));
        }
    }

    private void removeAll(Collection<NFENetworkElement> elements) {
        for (NFENetworkElement element : elements) {
            (element.isNode() ? nodes : links).remove(element.getId());
            element.model = null;
        }
        NFEModel.objectsRemoved(model, elements, () -> addAll(elements), () -> removeAll(elements));
    }

    private void put(NFENetworkElement element) {
        if (element.isNode()) {
            nodes.put(element.getId(), (NFENode) element);
        } else {
            links.put(element.getId(), (NFELink) element);
        }
        // The model is set last, tying the element to this network's model, which is still null if
        // setModel has not been called.
        element.model = model;
    }
}
