package oracle.spatial.network.nfe.model.edit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.model.network.NFENode;
import oracle.spatial.network.nfe.model.rule.NFELineLineRule;
import oracle.spatial.network.nfe.model.rule.NFELinePointRule;
import oracle.spatial.network.nfe.model.spatial.interaction.BinaryInteraction;
import oracle.spatial.network.nfe.model.spatial.interaction.NFEInteractionEngine;

import oracle.spatial.network.lod.FeatureElement;

/**
 * The editing operations that keep features and network consistent: removing a feature with
 * the nodes and links nothing else uses, reversing a line, and connecting features by the
 * rules. Every change goes through the model, so an open undo block records it.
 */
public class NFEModelManipulator {

    private final NFEModel model;
    private final NFEConnectionManager connectionManager;
    private final NFEInteractionEngine interactionEngine = new NFEInteractionEngine();

    public NFEModelManipulator(NFEModel model) {
        this.model = model;
        this.connectionManager = new NFEConnectionManager(model);
    }

    public NFEConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public NFEInteractionEngine getInteractionEngine() {
        return interactionEngine;
    }

    /**
     * Removes the feature from its layer. When features are drawn from scratch, the links and
     * then the nodes that no other feature element and no remaining link use are removed too.
     */
    public void removeFeature(NFEFeature feature) {
        feature.getFeatureLayer().removeFeature(feature);
        if (model.getEditionMode() != NFEEditionMode.FEATURES_FROM_SCRATCH) {
            return;
        }
        List<NFENode> nodes = new ArrayList<NFENode>();
        for (NFEFeatureElement element : feature.getFeatureElements()) {
            NFENetworkElement networkElement = element.getNetworkElement();
            nodes.addAll(NFEConnectionManager.nodesOf(networkElement));
            if (networkElement instanceof NFELink && model.getFeatureElementsOnNetworkElement(networkElement).isEmpty()) {
                model.getNetwork().removeLink((NFELink) networkElement);
            }
        }
        for (NFENode node : nodes) {
            if (connectionManager.elementsAt(node).isEmpty() && connectionManager.linksAt(node).isEmpty()) {
                model.getNetwork().removeNode(node);
            }
        }
    }

    /**
     * Reverses a line feature: each link runs the other way (ends swapped, vertices reversed),
     * the element order is reversed and each element covers the same stretch, measured from
     * the new start.
     */
    public void reverseLineFeatureDirection(NFEFeature feature) {
        List<NFEFeatureElement> elements = new ArrayList<NFEFeatureElement>(feature.getFeatureElements());
        List<NFELink> reversed = new ArrayList<NFELink>();
        int count = elements.size();
        int[] sequences = new int[count];
        for (int i = 0; i < count; i++) {
            sequences[i] = elements.get(i).getSequence();
        }
        for (NFEFeatureElement element : elements) {
            if (element.getNetworkElement() instanceof NFELink) {
                NFELink link = (NFELink) element.getNetworkElement();
                if (!reversed.contains(link)) {
                    reversed.add(link);
                    NFENode start = link.getStartNode();
                    link.setStartNode(link.getEndNode());
                    link.setEndNode(start);
                    double[] ordinates = link.getGeometry().getOrdinatesArray();
                    double[] reversedOrdinates = new double[ordinates.length];
                    for (int i = 0; i < ordinates.length; i += 2) {
                        reversedOrdinates[ordinates.length - 2 - i] = ordinates[i];
                        reversedOrdinates[ordinates.length - 1 - i] = ordinates[i + 1];
                    }
                    link.setGeometry(JGeometry.createLinearLineString(reversedOrdinates, 2, link.getGeometry().getSRID()));
                }
                double startPercentage = element.getStartPercentage();
                element.setStartPercentage(100 - element.getEndPercentage());
                element.setEndPercentage(100 - startPercentage);
            }
        }
        for (int i = 0; i < count; i++) {
            elements.get(i).setSequence(sequences[count - 1 - i]);
        }
    }

    /**
     * Connects the given elements to the features within the tolerance when a rule allows it:
     * a point to the ends of lines (line-point rules, within the connection limits of the rule
     * and of the point's class), and the ends of a line to points or, by a line-line rule, to
     * the ends of other lines. Connected ends share one node; a line-line rule may create a
     * point there. Only features of connectable hierarchy levels are connected.
     */
    public void enforceRules(List<NFEFeatureElement> featureElements, double tolerance) {
        for (NFEFeatureElement element : featureElements) {
            if (!isConnectable(element)) {
                continue;
            }
            if (isPoint(element)) {
                NFENode point = (NFENode) element.getNetworkElement();
                for (NFEFeatureElement line : lineElements()) {
                    for (NFENode end : NFEConnectionManager.nodesOf(line.getNetworkElement())) {
                        if (end != point && distance(end, point) <= tolerance) {
                            connectToPoint(line, end, element);
                        }
                    }
                }
            } else if (element.getNetworkElement() instanceof NFELink) {
                for (NFENode end : NFEConnectionManager.nodesOf(element.getNetworkElement())) {
                    connectEnd(element, end, tolerance);
                }
            }
        }
    }

    private void connectEnd(NFEFeatureElement line, NFENode end, double tolerance) {
        for (NFEFeatureElement other : connectionManager.elementsAt(end)) {
            if (isPoint(other)) {
                return;
            }
        }
        for (NFEFeatureElement point : pointElements()) {
            NFENode node = (NFENode) point.getNetworkElement();
            if (node != end && distance(node, end) <= tolerance && connectToPoint(line, end, point)) {
                return;
            }
        }
        for (NFEFeatureElement other : lineElements()) {
            if (other.getFeature() == line.getFeature()) {
                continue;
            }
            for (NFENode otherEnd : NFEConnectionManager.nodesOf(other.getNetworkElement())) {
                NFELineLineRule rule = lineLineRule(line.getFeature(), other.getFeature());
                if (otherEnd != end && rule != null && distance(otherEnd, end) <= tolerance) {
                    moveLinks(end, otherEnd);
                    if (rule.isCreatePoint()) {
                        createPoint(rule, otherEnd);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Connects the line's end to the point when a line-point rule fits and the links that would
     * enter and leave the point stay within the limits.
     */
    private boolean connectToPoint(NFEFeatureElement line, NFENode end, NFEFeatureElement point) {
        NFELinePointRule rule = linePointRule(line.getFeature(), point.getFeature());
        if (rule == null) {
            return false;
        }
        NFENode node = (NFENode) point.getNetworkElement();
        int in = 0;
        int out = 0;
        for (NFENode n : new NFENode[] { node, end }) {
            for (NFELink link : connectionManager.linksAt(n)) {
                in += link.getEndNode() == n ? 1 : 0;
                out += link.getStartNode() == n ? 1 : 0;
            }
        }
        NFEFeatureClass pointClass = point.getFeature().getFeatureClass();
        if (exceeds(in, rule.getMaxInConnections(), pointClass.getMaxInConnections())
            || exceeds(out, rule.getMaxOutConnections(), pointClass.getMaxOutConnections())) {
            return false;
        }
        moveLinks(end, node);
        return true;
    }

    private static boolean exceeds(int connections, int ruleLimit, Integer classLimit) {
        return (ruleLimit >= 0 && connections > ruleLimit) || (classLimit != null && classLimit >= 0 && connections > classLimit);
    }

    /**
     * Makes every link at the old node use the new node instead, then removes the old node
     * when nothing uses it any more.
     */
    private void moveLinks(NFENode oldNode, NFENode newNode) {
        for (NFELink link : connectionManager.linksAt(oldNode)) {
            NFEConnectionManager.replaceNode(link, oldNode, newNode);
        }
        if (connectionManager.elementsAt(oldNode).isEmpty()) {
            model.getNetwork().removeNode(oldNode);
        }
    }

    private void createPoint(NFELineLineRule rule, NFENode node) {
        NFEFeatureLayer layer = model.getFeatureLayer(rule.getLeftHandSideLinePointRule().getPointFeatureLayerId());
        NFEFeatureClass pointClass = layer == null ? null : layer.getFeatureClass(rule.getPointFeatureClassId());
        if (pointClass == null) {
            return;
        }
        NFEFeature feature = model.getModelObjectFactory().createFeature(layer.getId());
        feature.setFeatureClass(pointClass);
        for (Map.Entry<String, Object> value : rule.getDefaultPointInitValues().entrySet()) {
            feature.setAttribute(value.getKey(), value.getValue());
        }
        NFEFeatureElement element = model.getModelObjectFactory().createFeatureElement(layer.getId(), 1);
        element.setType(FeatureElement.FeatureElementType.POINT_ON_NODE);
        element.setNetworkElement(node);
        feature.addFeatureElement(element);
        layer.addFeature(feature);
    }

    private NFELinePointRule linePointRule(NFEFeature line, NFEFeature point) {
        for (NFELinePointRule rule : model.getRulesModel().getLinePointRules()) {
            if (matchesLine(rule, line) && matches(rule.getPointFeatureLayerId(), rule.getPointFeatureClassId(), point)) {
                return rule;
            }
        }
        return null;
    }

    /**
     * A line-line rule for the two lines, in either order, whose interaction admits lines that
     * touch at their ends.
     */
    private NFELineLineRule lineLineRule(NFEFeature a, NFEFeature b) {
        for (NFELineLineRule rule : model.getRulesModel().getLineLineRules()) {
            NFELinePointRule left = rule.getLeftHandSideLinePointRule();
            NFELinePointRule right = rule.getRightHandSideLinePointRule();
            if (left != null && right != null && rule.getInteraction() != BinaryInteraction.CROSS
                && rule.getInteraction() != BinaryInteraction.TOUCH_MID_POINT
                && ((matchesLine(left, a) && matchesLine(right, b)) || (matchesLine(left, b) && matchesLine(right, a)))) {
                return rule;
            }
        }
        return null;
    }

    private static boolean matchesLine(NFELinePointRule rule, NFEFeature line) {
        return matches(rule.getLineFeatureLayerId(), rule.getLineFeatureClassId(), line);
    }

    private static boolean matches(long layerId, long classId, NFEFeature feature) {
        return (layerId < 0 || layerId == feature.getFeatureLayer().getId())
            && (classId < 0 || classId == feature.getFeatureClass().getId());
    }

    private boolean isConnectable(NFEFeatureElement element) {
        return element.getFeature() != null && element.getFeatureLayer() != model.getAnalysisLayer()
            && interactionEngine.isConnectable(element.getFeatureLayer().getHierarchyLevel());
    }

    private static boolean isPoint(NFEFeatureElement element) {
        return element.getNetworkElement() instanceof NFENode && element.getFeature() != null
            && element.getFeature().getFeatureClass().getShape() == NFEFeatureShape.POINT;
    }

    private List<NFEFeatureElement> pointElements() {
        List<NFEFeatureElement> points = new ArrayList<NFEFeatureElement>();
        for (NFEFeatureElement element : connectableElements()) {
            if (isPoint(element)) {
                points.add(element);
            }
        }
        return points;
    }

    private List<NFEFeatureElement> lineElements() {
        List<NFEFeatureElement> lines = new ArrayList<NFEFeatureElement>();
        for (NFEFeatureElement element : connectableElements()) {
            if (element.getNetworkElement() instanceof NFELink) {
                lines.add(element);
            }
        }
        return lines;
    }

    private List<NFEFeatureElement> connectableElements() {
        List<NFEFeatureElement> elements = new ArrayList<NFEFeatureElement>();
        for (NFEFeatureLayer layer : model.getFeatureLayers()) {
            if (interactionEngine.isConnectable(layer.getHierarchyLevel())) {
                for (NFEFeature feature : layer.getFeatures()) {
                    elements.addAll(feature.getFeatureElements());
                }
            }
        }
        return elements;
    }

    private static double distance(NFENode a, NFENode b) {
        return NFEInteractionEngine.distance(NFEInteractionEngine.point(a.getGeometry()), NFEInteractionEngine.point(b.getGeometry()));
    }
}
