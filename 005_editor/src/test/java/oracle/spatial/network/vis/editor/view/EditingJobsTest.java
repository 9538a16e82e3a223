package oracle.spatial.network.vis.editor.view;

import static oracle.spatial.network.vis.editor.view.EditorSession.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JPopupMenu;

import oracle.spatial.network.lod.FeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENode;
import oracle.spatial.network.nfe.model.rule.NFELineLineRule;
import oracle.spatial.network.vis.editor.NFEManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Editing jobs as a user drives them: class toggles and clicks on the map, the Edit menu, the
 * toolbar, the map's context menu and the selection tools.
 */
public class EditingJobsTest {

    @BeforeAll
    static void project() throws Exception {
        open("EDITS", true);
    }

    @BeforeEach
    void atHome() throws Exception {
        home();
    }

    static NFELink link(NFEFeature feature) {
        return (NFELink) feature.getFeatureElements().get(0).getNetworkElement();
    }

    static void select(NFEFeature feature) throws Exception {
        edt(() -> NFEManager.getInstance().select(Collections.singletonList(feature)));
        settle();
    }

    /**
     * a service line drawn from a main line's end meets it with a valve; undo and redo
     * it; a valve joins a line's end within its class's connection limits and its rules' conditions;
     * a service line across a main line is joined to it where they cross.
     */
    @Test
    public void addFeaturesWithRulesThenUndoAndRedo() throws Exception {
        int valves = layer("VALVES").getFeatures().size();
        NFEFeature main = draw("MAIN", at(400, 500), at(500, 500));
        NFEFeature service = draw("SERVICE", at(500, 500), at(500, 420));
        NFENode joint = link(main).getEndNode();
        assertSame(joint, link(service).getStartNode());
        assertEquals(valves + 1, layer("VALVES").getFeatures().size());
        assertEquals(1, model().getFeatureElementsOnNetworkElement(joint).stream()
            .filter(fe -> fe.getFeature().getFeatureLayer() == layer("VALVES")).count());

        assertEquals("Undo Add Feature", frame.btnUndo.getToolTipText());
        edt(() -> frame.btnUndo.doClick());
        assertFalse(layer("PIPES").getFeatures().contains(service));
        assertEquals(valves, layer("VALVES").getFeatures().size());
        assertEquals("Redo Add Feature", frame.btnRedo.getToolTipText());
        edt(() -> item("Edit", "Redo").doClick());
        assertTrue(layer("PIPES").getFeatures().contains(service));
        assertEquals(valves + 1, layer("VALVES").getFeatures().size());

        // a valve class that takes no incoming line: a valve at a line's end stays apart
        NFEFeature end = draw("MAIN", at(400, 560), at(440, 560));
        oracle.spatial.network.nfe.model.feature.NFEFeatureClass valveClass = toggle("VALVE").getNFEFeatureClass();
        valveClass.setMaxInConnections(0);
        try {
            NFEFeature apart = draw("VALVE", at(440, 560));
            assertNotSame(link(end).getEndNode(), apart.getFeatureElements().get(0).getNetworkElement());
        } finally {
            valveClass.setMaxInConnections(-1);
        }
        NFEFeature joined = draw("VALVE", at(400, 560));
        assertSame(link(end).getStartNode(), joined.getFeatureElements().get(0).getNetworkElement());

        // rules whose point condition a new valve does not meet: it stays apart
        NFEFeature other = draw("MAIN", at(600, 660), at(640, 660));
        model().getRulesModel().getLinePointRules().forEach(rule -> rule.setPointAttrCondition("STATE = 'OPEN'"));
        try {
            NFEFeature apart = draw("VALVE", at(640, 660));
            assertNotSame(link(other).getEndNode(), apart.getFeatureElements().get(0).getNetworkElement());
        } finally {
            model().getRulesModel().getLinePointRules().forEach(rule -> rule.setPointAttrCondition(null));
        }

        // a service line across a main line: both split where they cross, joined by a valve with the rule's default values
        NFELineLineRule lineLine = model().getRulesModel().getLineLineRules().iterator().next();
        lineLine.addDefaultPointInitValue("STATE", "JOINT");
        NFEFeature across = draw("MAIN", at(600, 700), at(700, 700));
        NFEFeature over = draw("SERVICE", at(650, 750), at(650, 650));
        lineLine.getDefaultPointInitValues().clear();
        assertSame(link(across).getEndNode(), link(over).getEndNode());
        assertEquals("JOINT", model().getFeatureElementsOnNetworkElement(link(over).getEndNode()).stream()
            .filter(fe -> fe.getFeature().getFeatureLayer() == layer("VALVES")).findFirst().get().getFeature().getAttribute("STATE"));
    }

    /** a second point drawn on a line's end that carries a point joins that node, which keeps the line. */
    @Test
    public void secondPointOnAPointJoinsItsNode() throws Exception {
        NFEFeature main = draw("MAIN", at(400, 650), at(500, 650));
        NFEFeature valve = draw("VALVE", at(500, 650));
        NFEFeature second = draw("VALVE", at(500, 650));
        assertSame(link(main).getEndNode(), valve.getFeatureElements().get(0).getNetworkElement());
        assertSame(link(main).getEndNode(), second.getFeatureElements().get(0).getNetworkElement());
    }

    /** inverse flow of a selected line of the directed project, then disconnect it. */
    @Test
    public void inverseFlowThenDisconnect() throws Exception {
        NFEFeature main = draw("MAIN", at(400, 400), at(450, 400));
        NFEFeature service = draw("SERVICE", at(450, 400), at(450, 380));
        NFENode start = link(main).getStartNode(), end = link(main).getEndNode();
        // two selected features: the menu item does nothing
        edt(() -> NFEManager.getInstance().select(java.util.Arrays.asList(main, service)));
        settle();
        edt(() -> item("Edit", "Inverse Flow").doClick());
        assertSame(start, link(main).getStartNode());

        select(main);
        edt(() -> item("Edit", "Inverse Flow").doClick());
        assertSame(end, link(main).getStartNode());
        assertSame(start, link(main).getEndNode());
        assertArrayEquals(new double[] {450, 400, 400, 400}, link(main).getGeometry().getOrdinatesArray(), 0.5);
        assertSame(link(service).getStartNode(), link(main).getStartNode());

        edt(() -> item("Edit", "Disconnect Features").doClick());
        assertNotSame(link(service).getStartNode(), link(main).getStartNode());
        assertEquals("Undo Disconnect feature", frame.btnUndo.getToolTipText());
        edt(() -> frame.btnUndo.doClick());
        assertSame(link(service).getStartNode(), link(main).getStartNode());
    }

    /**
     * inverting a line keeps the stretch and flow of another line on its link; a valve
     * inside that line, which now runs against the link, splits it into two elements in its flow.
     */
    @Test
    public void inverseFlowKeepsAnotherLineOnTheLinkAndAValveSplitsIt() throws Exception {
        NFEFeature main = draw("MAIN", at(500, 420), at(600, 420));
        NFEFeature other = model().getModelObjectFactory().createFeature(layer("PIPES").getId());
        other.setFeatureClass(toggle("SERVICE").getNFEFeatureClass());
        NFEFeatureElement part = model().getModelObjectFactory().createFeatureElement(layer("PIPES").getId(), 1);
        part.setType(FeatureElement.FeatureElementType.LINE);
        part.setNetworkElement(link(main));
        part.setEndPercentage(30);
        other.addFeatureElement(part);
        layer("PIPES").addFeature(other);
        select(main);
        edt(() -> item("Edit", "Inverse Flow").doClick());
        assertEquals(100, part.getStartPercentage(), 1e-6);
        assertEquals(70, part.getEndPercentage(), 1e-6);

        // the link now runs from x 600 to 500: the valve at x 520 is at 80 % of it
        draw("VALVE", at(520, 420));
        assertEquals(2, other.getFeatureElements().size());
        assertEquals(100, part.getStartPercentage(), 1);
        assertEquals(0, part.getEndPercentage(), 1);
        NFEFeatureElement added = other.getFeatureElements().get(1);
        assertSame(link(main), added.getNetworkElement());
        assertEquals(100, added.getStartPercentage(), 1);
        assertEquals(87.5, added.getEndPercentage(), 1);
    }

    /** copy and paste a selected line from the Edit menu, cut it from the map's context menu. */
    @Test
    public void copyPasteAndCut() throws Exception {
        NFEFeature line = draw("SERVICE", at(550, 550), at(600, 550));
        int before = layer("PIPES").getFeatures().size();
        select(line);
        assertFalse(frame.mntmPasteMenuItem.isEnabled());
        edt(() -> frame.mntmCopyMenuItem.doClick());
        assertTrue(frame.mntmPasteMenuItem.isEnabled());
        edt(() -> frame.mntmPasteMenuItem.doClick());
        assertEquals(before + 1, layer("PIPES").getFeatures().size());
        assertEquals(1, NFEManager.getInstance().getNfeSelectedFeatures().size());
        assertNotSame(line, NFEManager.getInstance().getNfeSelectedFeatures().get(0));

        edt(() -> tool(frame, "Feature Selection").doClick());
        int[] p = at(575, 550);
        edt(() -> canvas.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, p[0], p[1], 1, MouseEvent.BUTTON3)));
        JPopupMenu menu = await(JPopupMenu.class);
        edt(() -> button(menu, "Cut").doClick());
        assertEquals(before, layer("PIPES").getFeatures().size());
        assertFalse(layer("PIPES").getFeatures().contains(line));
        assertNull(model().getNetwork().getLink(link(line).getId()));
        edt(() -> frame.mntmPasteMenuItem.doClick());
        assertEquals(before + 1, layer("PIPES").getFeatures().size());
    }

    static void drag(String tip, int[] from, int[] to) throws Exception {
        edt(() -> tool(frame, tip).doClick());
        edt(() -> {
            canvas.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, from[0], from[1], 1, MouseEvent.BUTTON1));
            canvas.dispatchEvent(mouse(MouseEvent.MOUSE_DRAGGED, to[0], to[1], 0, MouseEvent.BUTTON1));
            canvas.dispatchEvent(mouse(MouseEvent.MOUSE_RELEASED, to[0], to[1], 1, MouseEvent.BUTTON1));
        });
        settle();
    }

    /**
     * a valve splits a main line; the feature selection tool picks it and Delete removes
     * it; the box selection tool takes both halves of the line and Edit merges them.
     */
    @Test
    public void selectionToolsDeleteAndMerge() throws Exception {
        NFEFeature main = draw("MAIN", at(400, 600), at(500, 600));
        NFEFeature valve = draw("VALVE", at(450, 600));
        assertEquals(2, main.getFeatureElements().size());
        NFENode middle = link(main).getEndNode();
        int[] v = at(450, 600);
        edt(() -> tool(frame, "Feature Selection").doClick());
        click(v[0], v[1], 1);
        settle();
        assertEquals(Collections.singletonList(valve), NFEManager.getInstance().getNfeSelectedFeatures());
        edt(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE,
                                                    KeyEvent.CHAR_UNDEFINED)));
        assertFalse(layer("VALVES").getFeatures().contains(valve));
        // the halves of the line still meet at the valve's node
        assertSame(middle, model().getNetwork().getNode(middle.getId()));

        // one half only: nothing to merge
        drag("Box Selection Tool", at(440, 590), at(420, 610));
        assertFalse(item("Edit", "Merge Line Elements Lines").isEnabled());
        drag("Box Selection Tool", at(480, 590), at(420, 610));
        assertEquals(2, NFEManager.getInstance().getNdmSelectedFeatureElements().size());
        edt(() -> item("Edit", "Merge Line Elements Lines").doClick());
        assertEquals(1, main.getFeatureElements().size());
        assertEquals(6, link(main).getGeometry().getOrdinatesArray().length);
        assertNull(model().getNetwork().getNode(middle.getId()));
        assertEquals("Undo Merge feature elements", frame.btnUndo.getToolTipText());
    }

    /** element selection fills the viewer; modify moves a line's end, add vertex puts a vertex on it. */
    @Test
    public void elementToolsModifyAndAddVertex() throws Exception {
        NFEFeature line = draw("SERVICE", at(400, 450), at(500, 450));
        int[] middle = at(450, 450);
        edt(() -> tool(frame, "Feature Element Selection").doClick());
        click(middle[0], middle[1], 1);
        settle();
        assertEquals(String.valueOf(line.getId()), property("Feature ID").getValue());
        drag("Modify Feature Element", at(500, 450), at(520, 470));
        double[] moved = link(line).getGeometry().getOrdinatesArray();
        assertEquals(520, moved[2], 1);
        assertEquals(470, moved[3], 1);
        assertEquals("Undo Move", frame.btnUndo.getToolTipText());
        edt(() -> tool(frame, "Add Vertex To Feature").doClick());
        int[] onLine = at(460, 460);
        click(onLine[0], onLine[1], 1);
        assertEquals(6, link(line).getGeometry().getOrdinatesArray().length);
        assertEquals("Undo Add Vertex", frame.btnUndo.getToolTipText());
    }
}
