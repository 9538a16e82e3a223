package oracle.spatial.network.nfe.model.edit;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.lod.FeatureElement;
import oracle.spatial.network.nfe.expression.ExpressionLexicalAnalyzer;
import oracle.spatial.network.nfe.expression.NFEExpressionAnalyzer;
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
import oracle.spatial.network.nfe.util.SpatialUtils;
import oracle.spatial.util.Logger;

/**
 * The editing operations that keep features and network consistent: removing a feature with
 * the nodes and links nothing else uses, reversing a line, and connecting features by the
 * rules. Every change goes through the model, so an open undo block records it.
 */
public class NFEModelManipulator {

    private static Logger logger = Logger.getLogger(NFEModelManipulator.class.getName());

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
        removeUnusedNetwork(feature.getFeatureElements());
    }

    /**
     * Removes the element from its feature and, from scratch, the network it alone used, as
     * removeFeature does.
     */
    public void removeFeatureElement(NFEFeatureElement featureElement) {
        featureElement.getFeature().removeFeatureElement(featureElement);
        removeUnusedNetwork(Collections.singletonList(featureElement));
    }

    private void removeUnusedNetwork(List<NFEFeatureElement> elements) {
        if (model.getEditionMode() != NFEEditionMode.FEATURES_FROM_SCRATCH) {
            return;
        }
        List<NFENode> nodes = new ArrayList<NFENode>();
        for (NFEFeatureElement element : elements) {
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
     * the new start. The elements of other features on those links keep their stretch and
     * direction.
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
                    for (NFEFeatureElement other : model.getFeatureElementsOnNetworkElement(link)) {
                        if (!elements.contains(other)) {
                            other.setStartPercentage(100 - other.getStartPercentage());
                            other.setEndPercentage(100 - other.getEndPercentage());
                        }
                    }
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
     * Joins two elements of a line feature on consecutive links (the second starts where the
     * first ends) into one: the first link is extended over the second, which is removed with
     * its element and, when nothing else uses it, the node between them. The kept element
     * covers the same stretch as the two did.
     */
    public void mergeLineFeatureElements(NFEFeatureElement featureElement1, NFEFeatureElement featureElement2) {
        NFEFeatureElement first = featureElement1;
        NFEFeatureElement second = featureElement2;
        if (((NFELink) first.getNetworkElement()).getEndNode() != ((NFELink) second.getNetworkElement()).getStartNode()) {
            first = featureElement2;
            second = featureElement1;
        }
        NFELink link = (NFELink) first.getNetworkElement();
        NFELink next = (NFELink) second.getNetworkElement();
        NFENode middle = link.getEndNode();
        double[] a = link.getGeometry().getOrdinatesArray();
        double[] b = next.getGeometry().getOrdinatesArray();
        double length1 = SpatialUtils.getLineLength(a);
        double length2 = SpatialUtils.getLineLength(b);
        double total = length1 + length2;
        double[] ordinates = new double[a.length + b.length - 2];
        System.arraycopy(a, 0, ordinates, 0, a.length);
        System.arraycopy(b, 2, ordinates, a.length, b.length - 2);

        double start = total == 0 ? 0 : first.getStartPercentage() * length1 / total;
        double end = total == 0 ? 100 : (length1 + second.getEndPercentage() * length2 / 100) * 100 / total;
        second.getFeature().removeFeatureElement(second);
        link.setEndNode(next.getEndNode());
        link.setGeometry(JGeometry.createLinearLineString(ordinates, 2, link.getGeometry().getSRID()));
        link.setCost(link.getCost() + next.getCost());
        first.setStartPercentage(start);
        first.setEndPercentage(end);
        if (model.getFeatureElementsOnNetworkElement(next).isEmpty()) {
            model.getNetwork().removeLink(next);
        }
        if (connectionManager.elementsAt(middle).isEmpty() && connectionManager.linksAt(middle).isEmpty()) {
            model.getNetwork().removeNode(middle);
        }
    }

    /**
     * Connects the given elements to the features within the tolerance when a rule allows it
     * (its layers, classes and attribute conditions fit).
     * A point and a line are connected by a line-point rule, within the connection limits of
     * the rule and of the point's class: at the line's end, or at a new node that splits the
     * line. The end of a line is connected by a line-line rule to the end or the inside of
     * another line, or two lines where they cross, and the rule may create a point there. Connected elements share one node;
     * a point is connected to the nearest lines first.
     * Only features of connectable hierarchy levels are connected.
     */
    public void enforceRules(List<NFEFeatureElement> featureElements, double tolerance) {
        for (NFEFeatureElement element : featureElements) {
            if (!isConnectable(element)) {
                continue;
            }
            if (isPoint(element)) {
                // the nearest lines first, as the point's limits may admit only some
                double[] p = NFEInteractionEngine.point(element.getNetworkElement().getGeometry());
                List<NFEFeatureElement> lines = lineElements();
                lines.sort(Comparator.comparingDouble(line -> nearest((NFELink) line.getNetworkElement(), p)[2]));
                for (NFEFeatureElement line : lines) {
                    connectLineToPoint(line, element, tolerance);
                }
            } else if (element.getNetworkElement() instanceof NFELink) {
                for (NFEFeatureElement point : pointElements()) {
                    connectLineToPoint(element, point, tolerance);
                }
                for (NFENode end : NFEConnectionManager.nodesOf(element.getNetworkElement())) {
                    connectLineEnd(element, end, tolerance);
                }
                connectCrossings(element);
            }
        }
    }

    private void connectLineToPoint(NFEFeatureElement line, NFEFeatureElement point, double tolerance) {
        NFELink link = (NFELink) line.getNetworkElement();
        NFENode node = (NFENode) point.getNetworkElement();
        if (link.getStartNode() == node || link.getEndNode() == node) {
            return;
        }
        for (NFENode end : NFEConnectionManager.nodesOf(link)) {
            if (distance(end, node) <= tolerance) {
                int in = 0;
                int out = 0;
                for (NFELink l : connectionManager.linksAt(end)) {
                    in += l.getEndNode() == end ? 1 : 0;
                    out += l.getStartNode() == end ? 1 : 0;
                }
                if (allowed(line, point, in, out)) {
                    if (model.getFeatureElementsOnNetworkElement(end).isEmpty()) {
                        moveLinks(end, node);
                    } else {
                        // a point on the end already: the new point joins that node
                        point.setNetworkElement(end);
                        moveLinks(node, end);
                    }
                }
                return;
            }
        }
        double[] at = nearest(link, NFEInteractionEngine.point(node.getGeometry()));
        if (at[2] <= tolerance && allowed(line, point, 1, 1)) {
            NFENode split = splitLink(link, at);
            if (split != null) {
                moveLinks(split, node);
            }
        }
    }

    /**
     * Connects a line's free end (no point on it) to the end or the inside of another line when
     * a line-line rule admits that interaction.
     */
    private void connectLineEnd(NFEFeatureElement line, NFENode end, double tolerance) {
        for (NFEFeatureElement other : connectionManager.elementsAt(end)) {
            if (isPoint(other) || other.getFeature() != line.getFeature()) {
                return;
            }
        }
        double[] p = NFEInteractionEngine.point(end.getGeometry());
        for (NFEFeatureElement other : lineElements()) {
            if (other.getFeature() == line.getFeature()) {
                continue;
            }
            NFELink otherLink = (NFELink) other.getNetworkElement();
            NFENode target = null;
            for (NFENode otherEnd : NFEConnectionManager.nodesOf(otherLink)) {
                if (target == null && distance(otherEnd, end) <= tolerance) {
                    target = otherEnd;
                }
            }
            NFELineLineRule rule = lineLineRule(line.getFeature(), other.getFeature(),
                target != null ? BinaryInteraction.TOUCH_END_POINT : BinaryInteraction.TOUCH_MID_POINT);
            if (rule == null) {
                continue;
            }
            if (target == null) {
                double[] at = nearest(otherLink, p);
                target = at[2] <= tolerance ? splitLink(otherLink, at) : null;
            }
            if (target != null) {
                moveLinks(end, target);
                if (rule.isCreatePoint()) {
                    createPoint(rule, target);
                }
                return;
            }
        }
    }

    /**
     * Connects the line where it crosses other lines, when a line-line rule admits crossings:
     * both are split there and share the new node.
     */
    private void connectCrossings(NFEFeatureElement line) {
        for (NFEFeatureElement other : lineElements()) {
            NFELink link = (NFELink) line.getNetworkElement();
            NFELink otherLink = (NFELink) other.getNetworkElement();
            NFELineLineRule rule = other.getFeature() == line.getFeature() ? null
                : lineLineRule(line.getFeature(), other.getFeature(), BinaryInteraction.CROSS);
            double[] crossing = rule == null ? null : crossing(link, otherLink);
            if (crossing != null) {
                NFENode node = splitLink(link, nearest(link, crossing));
                NFENode otherNode = node == null ? null : splitLink(otherLink, nearest(otherLink, crossing));
                if (otherNode != null) {
                    moveLinks(node, otherNode);
                    if (rule.isCreatePoint()) {
                        createPoint(rule, otherNode);
                    }
                }
            }
        }
    }

    /**
     * The point where the insides of two links cross, or null.
     */
    private static double[] crossing(NFELink a, NFELink b) {
        double[] p = a.getGeometry().getOrdinatesArray();
        double[] q = b.getGeometry().getOrdinatesArray();
        for (int i = 0; i + 3 < p.length; i += 2) {
            for (int j = 0; j + 3 < q.length; j += 2) {
                double rx = p[i + 2] - p[i];
                double ry = p[i + 3] - p[i + 1];
                double sx = q[j + 2] - q[j];
                double sy = q[j + 3] - q[j + 1];
                double d = rx * sy - ry * sx;
                if (d == 0) {
                    continue;
                }
                double t = ((q[j] - p[i]) * sy - (q[j + 1] - p[i + 1]) * sx) / d;
                double u = ((q[j] - p[i]) * ry - (q[j + 1] - p[i + 1]) * rx) / d;
                if (t > 0 && t < 1 && u > 0 && u < 1) {
                    return new double[] { p[i] + t * rx, p[i + 1] + t * ry };
                }
            }
        }
        return null;
    }

    /**
     * Whether a line-point rule lets the line connect to the point with the given numbers of
     * links more entering and leaving it.
     */
    private boolean allowed(NFEFeatureElement line, NFEFeatureElement point, int moreIn, int moreOut) {
        NFELinePointRule rule = linePointRule(line.getFeature(), point.getFeature());
        if (rule == null) {
            return false;
        }
        NFENode node = (NFENode) point.getNetworkElement();
        int in = moreIn;
        int out = moreOut;
        for (NFELink link : connectionManager.linksAt(node)) {
            in += link.getEndNode() == node ? 1 : 0;
            out += link.getStartNode() == node ? 1 : 0;
        }
        NFEFeatureClass pointClass = point.getFeature().getFeatureClass();
        return !exceeds(in, rule.getMaxInConnections(), pointClass.getMaxInConnections())
            && !exceeds(out, rule.getMaxOutConnections(), pointClass.getMaxOutConnections());
    }

    /**
     * The point of the link nearest to p: {x, y, distance, segment index}.
     */
    private static double[] nearest(NFELink link, double[] p) {
        double[] line = link.getGeometry().getOrdinatesArray();
        double[] best = { 0, 0, Double.MAX_VALUE, 0 };
        for (int i = 0; i + 3 < line.length; i += 2) {
            double dx = line[i + 2] - line[i];
            double dy = line[i + 3] - line[i + 1];
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p[0] - line[i]) * dx + (p[1] - line[i + 1]) * dy) / len2));
            double[] q = { line[i] + t * dx, line[i + 1] + t * dy };
            double d = NFEInteractionEngine.distance(p, q);
            if (d < best[2]) {
                best = new double[] { q[0], q[1], d, i / 2 };
            }
        }
        return best;
    }

    /**
     * Splits the link at a point of it ({x, y, _, segment index}, see nearest): the link ends
     * at a new node there and a new link goes on to the old end. The feature elements on the
     * link keep covering the same stretch; one that spans the split keeps the part it runs
     * through first and gets a second element on the other part. Returns the new node, or null
     * when the point is an end of the link.
     */
    private NFENode splitLink(NFELink link, double[] at) {
        double[] ordinates = link.getGeometry().getOrdinatesArray();
        int srid = link.getGeometry().getSRID();
        int cut = 2 * (int) at[3] + 2;
        double[] head = new double[cut + 2];
        System.arraycopy(ordinates, 0, head, 0, cut);
        head[cut] = at[0];
        head[cut + 1] = at[1];
        double[] tail = new double[ordinates.length - cut + 2];
        tail[0] = at[0];
        tail[1] = at[1];
        System.arraycopy(ordinates, cut, tail, 2, ordinates.length - cut);
        double headLength = SpatialUtils.getLineLength(head);
        double q = 100 * headLength / (headLength + SpatialUtils.getLineLength(tail));
        if (q <= 0 || q >= 100) {
            return null;
        }
        List<NFEFeatureElement> elements = new ArrayList<NFEFeatureElement>(model.getFeatureElementsOnNetworkElement(link));
        NFENode node = model.getModelObjectFactory().createNode();
        node.setGeometry(JGeometry.createPoint(new double[] { at[0], at[1] }, 2, srid));
        model.getNetwork().addNode(node);
        NFELink rest = model.getModelObjectFactory().createLink(node, link.getEndNode());
        rest.setGeometry(JGeometry.createLinearLineString(tail, 2, srid));
        rest.setActive(link.isActive());
        rest.setBidirected(link.isBidirected());
        rest.setLevel(link.getLevel());
        rest.setCost(link.getCost() * (100 - q) / 100);
        link.setEndNode(node);
        link.setGeometry(JGeometry.createLinearLineString(head, 2, srid));
        link.setCost(link.getCost() * q / 100);
        model.getNetwork().addLink(rest);

        for (NFEFeatureElement element : elements) {
            double start = element.getStartPercentage();
            double end = element.getEndPercentage();
            if (Math.min(start, end) >= q) {
                element.setNetworkElement(rest);
                element.setStartPercentage((start - q) * 100 / (100 - q));
                element.setEndPercentage((end - q) * 100 / (100 - q));
            } else if (Math.max(start, end) <= q) {
                element.setStartPercentage(start * 100 / q);
                element.setEndPercentage(end * 100 / q);
            } else {
                NFEFeature feature = element.getFeature();
                for (NFEFeatureElement later : feature.getFeatureElements()) {
                    if (later.getSequence() > element.getSequence()) {
                        later.setSequence(later.getSequence() + 1);
                    }
                }
                NFEFeatureElement added = model.getModelObjectFactory().createFeatureElement(feature.getFeatureLayer().getId(), element.getSequence() + 1);
                added.setType(element.getType());
                boolean forward = start < end;
                added.setNetworkElement(forward ? rest : link);
                added.setStartPercentage(forward ? 0 : 100);
                added.setEndPercentage(forward ? (end - q) * 100 / (100 - q) : end * 100 / q);
                element.setNetworkElement(forward ? link : rest);
                element.setStartPercentage(forward ? start * 100 / q : (start - q) * 100 / (100 - q));
                element.setEndPercentage(forward ? 100 : 0);
                feature.addFeatureElement(added);
            }
        }
        return node;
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
            if (matchesLine(rule, line) && matches(rule.getPointFeatureLayerId(), rule.getPointFeatureClassId(), point)
                && fulfils(rule.getPointAttrCondition(), point)) {
                return rule;
            }
        }
        return null;
    }

    /**
     * A line-line rule for the two lines, in either order, whose interaction admits the given
     * one (TOUCH admits both touches, ANY all).
     */
    private NFELineLineRule lineLineRule(NFEFeature a, NFEFeature b, BinaryInteraction kind) {
        for (NFELineLineRule rule : model.getRulesModel().getLineLineRules()) {
            NFELinePointRule left = rule.getLeftHandSideLinePointRule();
            NFELinePointRule right = rule.getRightHandSideLinePointRule();
            BinaryInteraction interaction = rule.getInteraction();
            if (left != null && right != null
                && (interaction == BinaryInteraction.ANY || interaction == kind
                    || (interaction == BinaryInteraction.TOUCH && kind != BinaryInteraction.CROSS))
                && ((matchesLine(left, a) && matchesLine(right, b)) || (matchesLine(left, b) && matchesLine(right, a)))) {
                return rule;
            }
        }
        return null;
    }

    private static boolean matchesLine(NFELinePointRule rule, NFEFeature line) {
        return matches(rule.getLineFeatureLayerId(), rule.getLineFeatureClassId(), line)
            && fulfils(rule.getLineAttrCondition(), line);
    }

    /**
     * Whether the feature fulfils the attribute condition; an empty condition always holds.
     */
    private static boolean fulfils(String condition, NFEFeature feature) {
        if (condition == null || condition.trim().isEmpty()) {
            return true;
        }
        NFEExpressionAnalyzer analyzer = new ExpressionLexicalAnalyzer();
        analyzer.setExpression(condition);
        try {
            return Boolean.TRUE.equals(analyzer.build(feature).evaluate());
        } catch (ParseException e) {
            logger.error(e);
            return false;
        }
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
