package oracle.spatial.network.nfe.model.edit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.model.network.NFENode;
import oracle.spatial.network.nfe.model.spatial.interaction.NFEInteractionEngine;

/**
 * The connections between features: two feature elements of different features are connected
 * when they share a node (a point on a node, or a link that starts or ends there).
 */
public class NFEConnectionManager {

    private final NFEModel model;

    NFEConnectionManager(NFEModel model) {
        this.model = model;
    }

    /**
     * The nodes of a network element: the node itself, or the two ends of a link.
     */
    static List<NFENode> nodesOf(NFENetworkElement element) {
        List<NFENode> nodes = new ArrayList<NFENode>();
        if (element instanceof NFELink) {
            nodes.add(((NFELink) element).getStartNode());
            nodes.add(((NFELink) element).getEndNode());
        } else if (element != null) {
            nodes.add((NFENode) element);
        }
        return nodes;
    }

    /**
     * The links of the network that start or end at the node.
     */
    List<NFELink> linksAt(NFENode node) {
        List<NFELink> links = new ArrayList<NFELink>();
        for (NFELink link : model.getNetwork().getLinks()) {
            if (link.getStartNode() == node || link.getEndNode() == node) {
                links.add(link);
            }
        }
        return links;
    }

    /**
     * The feature elements on the node or on a link that starts or ends there.
     */
    List<NFEFeatureElement> elementsAt(NFENode node) {
        List<NFEFeatureElement> elements = new ArrayList<NFEFeatureElement>(model.getFeatureElementsOnNetworkElement(node));
        for (NFELink link : linksAt(node)) {
            elements.addAll(model.getFeatureElementsOnNetworkElement(link));
        }
        return elements;
    }

    /**
     * The elements of other features that share a node with the given element.
     */
    public Collection<NFEFeatureElement> getConnectedElements(NFEFeatureElement featureElement) {
        Set<NFEFeatureElement> connected = new LinkedHashSet<NFEFeatureElement>();
        for (NFENode node : nodesOf(featureElement.getNetworkElement())) {
            for (NFEFeatureElement other : elementsAt(node)) {
                if (other.getFeature() != featureElement.getFeature()) {
                    connected.add(other);
                }
            }
        }
        return connected;
    }

    /**
     * Gives the element's feature its own copy of each node it shares with the other element
     * (null: with any other feature), so that the two are no longer connected.
     */
    public void disconnect(NFEFeatureElement featureElement, NFEFeatureElement other, boolean unused) {
        for (NFENode node : nodesOf(featureElement.getNetworkElement())) {
            boolean shared = false;
            for (NFEFeatureElement element : elementsAt(node)) {
                shared |= element.getFeature() != featureElement.getFeature() && (other == null || element == other);
            }
            if (!shared) {
                continue;
            }
            NFENode copy = model.getModelObjectFactory().createNode();
            copy.setGeometry(node.getGeometry());
            copy.setActive(node.isActive());
            copy.setCost(node.getCost());
            copy.setHierarchyLevel(node.getHierarchyLevel());
            model.getNetwork().addNode(copy);
            for (NFEFeatureElement element : elementsAt(node)) {
                if (element.getFeature() != featureElement.getFeature()) {
                    continue;
                }
                if (element.getNetworkElement() == node) {
                    element.setNetworkElement(copy);
                } else {
                    replaceNode((NFELink) element.getNetworkElement(), node, copy);
                }
            }
        }
    }

    /**
     * Makes the link start or end at the new node instead of the old one, with its end vertex
     * moved onto the new node.
     */
    static void replaceNode(NFELink link, NFENode oldNode, NFENode newNode) {
        double[] ordinates = link.getGeometry().getOrdinatesArray().clone();
        double[] point = NFEInteractionEngine.point(newNode.getGeometry());
        if (link.getStartNode() == oldNode) {
            link.setStartNode(newNode);
            ordinates[0] = point[0];
            ordinates[1] = point[1];
        }
        if (link.getEndNode() == oldNode) {
            link.setEndNode(newNode);
            ordinates[ordinates.length - 2] = point[0];
            ordinates[ordinates.length - 1] = point[1];
        }
        link.setGeometry(JGeometry.createLinearLineString(ordinates, 2, link.getGeometry().getSRID()));
    }
}
