package oracle.spatial.network.nfe.model.edit;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.NFEModelMetadata;
import oracle.spatial.network.nfe.model.edit.undo.NFEBlockUndoableEdit;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayerMetadata;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENetwork;
import oracle.spatial.network.nfe.model.network.NFENetworkMetadata;
import oracle.spatial.network.nfe.model.network.NFENode;
import oracle.spatial.network.nfe.model.rule.NFELineLineRule;
import oracle.spatial.network.nfe.model.rule.NFELinePointRule;
import oracle.spatial.network.nfe.model.spatial.interaction.BinaryInteraction;

class NFEModelEditingTest {

    private NFEModel model;
    private NFEFeatureLayer lines;
    private NFEFeatureLayer points;

    @BeforeEach
    void createModel() {
        model = new NFEModel();
        NFEModelMetadata metadata = new NFEModelMetadata();
        metadata.setEditionMode(NFEEditionMode.FEATURES_FROM_SCRATCH);
        model.setMetadata(metadata);
        model.setNetwork(new NFENetwork(new NFENetworkMetadata()));
        lines = layer(1, NFEFeatureShape.LINE);
        points = layer(2, NFEFeatureShape.POINT);
        model.getManipulator().getInteractionEngine().addConnectableHierarchies(new int[] {1});
    }

    private NFEFeatureLayer layer(long id, NFEFeatureShape shape) {
        NFEFeatureLayer layer = new NFEFeatureLayer(id);
        layer.setMetadata(new NFEFeatureLayerMetadata());
        NFEFeatureClass featureClass = new NFEFeatureClass(id * 10);
        featureClass.setShape(shape);
        layer.addFeatureClass(featureClass);
        model.addFeatureLayer(layer);
        return layer;
    }

    private NFENode node(double x, double y) {
        NFENode node = model.getModelObjectFactory().createNode();
        node.setGeometry(JGeometry.createPoint(new double[] {x, y}, 2, 0));
        model.getNetwork().addNode(node);
        return node;
    }

    private NFEFeature feature(NFEFeatureLayer layer, Object... networkElements) {
        NFEFeature feature = model.getModelObjectFactory().createFeature(layer.getId());
        feature.setFeatureClass(layer.getFeatureClasses().iterator().next());
        int sequence = 0;
        for (Object networkElement : networkElements) {
            NFEFeatureElement element = model.getModelObjectFactory().createFeatureElement(layer.getId(), sequence++);
            element.setNetworkElement((oracle.spatial.network.nfe.model.network.NFENetworkElement) networkElement);
            feature.addFeatureElement(element);
        }
        layer.addFeature(feature);
        return feature;
    }

    private NFELink link(NFENode start, NFENode end) {
        NFELink link = model.getModelObjectFactory().createLink(start, end);
        double[] a = start.getGeometry().getPoint();
        double[] b = end.getGeometry().getPoint();
        link.setGeometry(JGeometry.createLinearLineString(new double[] {a[0], a[1], b[0], b[1]}, 2, 0));
        model.getNetwork().addLink(link);
        return link;
    }

    private NFEFeature point(double x, double y) {
        return feature(points, node(x, y));
    }

    private NFEFeature line(NFENode start, NFENode end) {
        return feature(lines, link(start, end));
    }

    @Test
    void removeFeatureKeepsWhatOtherFeaturesUse() {
        NFENode a = node(0, 0);
        NFENode shared = node(10, 0);
        NFENode c = node(20, 0);
        NFEFeature first = line(a, shared);
        NFEFeature second = line(shared, c);
        NFEFeature valve = feature(points, c);
        NFELink firstLink = (NFELink) first.getFeatureElements().get(0).getNetworkElement();

        model.getManipulator().removeFeature(first);
        assertFalse(lines.getFeatures().contains(first));
        assertNull(model.getNetwork().getLink(firstLink.getId()));
        assertNull(model.getNetwork().getNode(a.getId()));
        assertSame(shared, model.getNetwork().getNode(shared.getId()));

        // the valve's node is still the end of the second line
        model.getManipulator().removeFeature(valve);
        assertSame(c, model.getNetwork().getNode(c.getId()));
        model.getManipulator().removeFeature(second);
        assertTrue(model.getNetwork().getNodes().isEmpty());
        assertTrue(model.getNetwork().getLinks().isEmpty());
    }

    @Test
    void reverseLineSwapsEndsVerticesPercentagesAndOrder() {
        NFENode a = node(0, 0);
        NFENode b = node(10, 0);
        NFENode c = node(10, 5);
        NFEFeature line = line(a, b);
        NFEFeatureElement first = line.getFeatureElements().get(0);
        first.setStartPercentage(20);
        NFELink second = link(b, c);
        NFEFeatureElement secondElement = model.getModelObjectFactory().createFeatureElement(lines.getId(), 1);
        secondElement.setNetworkElement(second);
        line.addFeatureElement(secondElement);

        model.getManipulator().reverseLineFeatureDirection(line);
        NFELink firstLink = (NFELink) first.getNetworkElement();
        assertSame(b, firstLink.getStartNode());
        assertSame(a, firstLink.getEndNode());
        assertArrayEquals(new double[] {10, 0, 0, 0}, firstLink.getGeometry().getOrdinatesArray());
        assertEquals(0, first.getStartPercentage());
        assertEquals(80, first.getEndPercentage());
        assertSame(secondElement, line.getFeatureElements().get(0));
        assertSame(first, line.getFeatureElements().get(1));
    }

    @Test
    void rulesConnectWithinToleranceAndLimits() {
        NFELinePointRule rule = model.getModelObjectFactory().createLinePointRule();
        rule.setLineFeatureLayerId(lines.getId());
        rule.setPointFeatureLayerId(points.getId());
        rule.setMaxInConnections(1);
        model.getRulesModel().getLinePointRules().add(rule);
        NFEFeature valve = point(10, 0);
        NFENode valveNode = (NFENode) valve.getFeatureElements().get(0).getNetworkElement();

        NFEFeature far = line(node(0, 5), node(10, 2));
        NFEFeature near = line(node(0, 0), node(10.4, 0));
        NFEFeature second = line(node(0, -5), node(10, -0.3));
        model.getManipulator().enforceRules(Collections.singletonList(valve.getFeatureElements().get(0)), 0.5);

        NFELink nearLink = (NFELink) near.getFeatureElements().get(0).getNetworkElement();
        assertSame(valveNode, nearLink.getEndNode());
        assertArrayEquals(new double[] {0, 0, 10, 0}, nearLink.getGeometry().getOrdinatesArray());
        // past the tolerance, and past the one line the rule lets enter the valve
        assertNotSame(valveNode, ((NFELink) far.getFeatureElements().get(0).getNetworkElement()).getEndNode());
        assertNotSame(valveNode, ((NFELink) second.getFeatureElements().get(0).getNetworkElement()).getEndNode());
        assertEquals(1, model.getManipulator().getConnectionManager().getConnectedElements(valve.getFeatureElements().get(0)).size());

        // a point near the inside of a line splits it: one element each side of the point
        NFEFeature pipe = line(node(0, 10), node(10, 10));
        NFEFeature tap = point(2.5, 10.3);
        model.getManipulator().enforceRules(Collections.singletonList(tap.getFeatureElements().get(0)), 0.5);
        NFENode tapNode = (NFENode) tap.getFeatureElements().get(0).getNetworkElement();
        assertEquals(2, pipe.getFeatureElements().size());
        assertSame(tapNode, ((NFELink) pipe.getFeatureElements().get(0).getNetworkElement()).getEndNode());
        assertSame(tapNode, ((NFELink) pipe.getFeatureElements().get(1).getNetworkElement()).getStartNode());
        assertArrayEquals(new double[] {2.5, 10.3, 10, 10}, pipe.getFeatureElements().get(1).getNetworkElement().getGeometry().getOrdinatesArray());
        assertEquals(100, pipe.getFeatureElements().get(1).getEndPercentage());

        // a point the rule's attribute condition excludes stays apart
        NFEAttributeDescriptor kind = new NFEAttributeDescriptor();
        kind.setName("KIND");
        kind.setType(NFEAttributeType.VARCHAR2);
        points.addAttributeDescriptor(kind);
        rule.setPointAttrCondition("KIND = 'VALVE'");
        NFEFeature hydrant = point(30, 0.2);
        hydrant.setAttribute("KIND", "HYDRANT");
        NFEFeature main = line(node(20, 0), node(40, 0));
        model.getManipulator().enforceRules(Collections.singletonList(hydrant.getFeatureElements().get(0)), 0.5);
        assertEquals(1, main.getFeatureElements().size());
        hydrant.setAttribute("KIND", "VALVE");
        model.getManipulator().enforceRules(Collections.singletonList(hydrant.getFeatureElements().get(0)), 0.5);
        assertEquals(2, main.getFeatureElements().size());
    }

    @Test
    void lineLineRuleJoinsCrossingLinesWithANewPoint() {
        NFELineLineRule rule = model.getModelObjectFactory().createLineLineRule();
        for (boolean left : new boolean[] {true, false}) {
            NFELinePointRule side = model.getModelObjectFactory().createLinePointRule();
            side.setLineFeatureLayerId(lines.getId());
            side.setPointFeatureLayerId(points.getId());
            side.setPointFeatureClassId(20);
            if (left) {
                rule.setLeftHandSideLinePointRule(side);
            } else {
                rule.setRightHandSideLinePointRule(side);
            }
        }
        rule.setInteraction(BinaryInteraction.CROSS);
        rule.setCreatePoint(true);
        rule.addDefaultPointInitValue("NAME", "JOINT");
        model.getRulesModel().getLineLineRules().add(rule);
        NFEFeature first = line(node(0, 0), node(10, 0));
        NFEFeature second = line(node(4, -5), node(4, 5));

        model.getManipulator().enforceRules(first.getFeatureElements(), 0.1);
        NFENode joint = ((NFELink) first.getFeatureElements().get(0).getNetworkElement()).getEndNode();
        assertSame(joint, ((NFELink) second.getFeatureElements().get(1).getNetworkElement()).getStartNode());
        assertEquals(4, model.getNetwork().getLinks().size());
        NFEFeature point = points.getFeatures().iterator().next();
        assertSame(joint, point.getFeatureElements().get(0).getNetworkElement());
        assertEquals("JOINT", point.getAttribute("name"));
    }

    @Test
    void mergeJoinsConsecutiveElementsOfALine() {
        NFENode a = node(0, 0);
        NFENode b = node(10, 0);
        NFEFeature line = line(a, b);
        NFEFeatureElement first = line.getFeatureElements().get(0);
        NFEFeatureElement second = model.getModelObjectFactory().createFeatureElement(lines.getId(), 1);
        second.setNetworkElement(link(b, node(10, 30)));
        line.addFeatureElement(second);
        first.setStartPercentage(50);

        model.getManipulator().mergeLineFeatureElements(second, first);
        NFELink merged = (NFELink) first.getNetworkElement();
        assertEquals(Collections.singletonList(first), line.getFeatureElements());
        assertArrayEquals(new double[] {0, 0, 10, 0, 10, 30}, merged.getGeometry().getOrdinatesArray());
        assertEquals(12.5, first.getStartPercentage(), 1e-9);
        assertNull(model.getNetwork().getNode(b.getId()));
        assertEquals(1, model.getNetwork().getLinks().size());
    }

    @Test
    void undoAndRedoABlock() {
        NFEFeature first = line(node(0, 0), node(10, 0));
        NFELink link = (NFELink) first.getFeatureElements().get(0).getNetworkElement();
        int nodes = model.getNetwork().getNodes().size();

        NFEBlockUndoableEdit block = new NFEBlockUndoableEdit("Cut feature", model);
        block.openBlock();
        model.getManipulator().removeFeature(first);
        block.closeBlock();
        assertFalse(block.isBlockEmpty());
        assertEquals("Cut feature", block.getPresentationName());

        block.undo();
        assertTrue(lines.getFeatures().contains(first));
        assertSame(link, model.getNetwork().getLink(link.getId()));
        assertEquals(nodes, model.getNetwork().getNodes().size());
        block.redo();
        assertFalse(lines.getFeatures().contains(first));
        assertTrue(model.getNetwork().getNodes().isEmpty());
    }

    @Test
    void canSaveFollowsAddChangeDeleteAndAddThenDelete() {
        NFEEditionManager manager = model.getEditionManager();
        int[] events = new int[1];
        manager.addChangeListener(e -> events[0]++);
        NFEFeature valve = point(0, 0);
        assertTrue(manager.canSave());
        model.getManipulator().removeFeature(valve);
        assertFalse(manager.canSave());
        assertEquals(2, events[0]);

        // a feature and node loaded from the database: no change until edited or deleted
        NFENode node = model.getModelObjectFactory().createNode(7);
        node.addEditionFlag(NFENode.LOADED);
        model.getNetwork().addNodes(Collections.singletonList(node));
        NFEFeature loaded = model.getModelObjectFactory().createFeature(points.getId(), 8);
        loaded.addEditionFlag(NFENode.LOADED);
        loaded.setFeatureClass(points.getFeatureClass(20));
        NFEFeatureElement element = model.getModelObjectFactory().createFeatureElement(points.getId(), 0);
        element.setNetworkElement(node);
        loaded.addFeatureElement(element);
        points.addFeature(loaded);
        assertFalse(manager.canSave());
        loaded.setAttribute("NAME", "V1");
        assertEquals(Collections.singletonList(loaded), manager.getChangesKeeper().getModifiedFeatures());
        manager.clearChanges();
        assertFalse(manager.canSave());
        model.getManipulator().removeFeature(loaded);
        assertEquals(Collections.singletonList(loaded), manager.getChangesKeeper().getDeletedFeatures());
        assertEquals(Collections.singletonList(node), manager.getChangesKeeper().getDeletedNodes());
    }
}
