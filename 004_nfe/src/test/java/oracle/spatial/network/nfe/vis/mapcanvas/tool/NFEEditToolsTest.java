/*
 * Drives edit tools with synthetic left-button mouse events sent through the canvas event manager,
 * at pixel positions of a MapModels scene (10 pixels a data unit, y flipped), then checks the
 * model and the canvas undo manager. The add-feature test clicks three points and double-clicks to
 * finish. It expects one line feature whose single link follows the clicks, with nodes only at its
 * two ends, and one undo that removes the feature, the link and both nodes, which redo restores.
 * The manipulate test drags a node shared by two links and expects both link ends to follow,
 * undone in one step.
 */
package oracle.spatial.network.nfe.vis.mapcanvas.tool;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

import oracle.spatial.network.lod.FeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENode;
import oracle.spatial.network.nfe.vis.mapcanvas.MapModels;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFENetworkRenderer;
import oracle.spatial.network.nfe.vis.maps.MapConstants;
import oracle.spatial.network.nfe.vis.maps.core.EventManager;
import oracle.spatial.network.nfe.vis.maps.core.Layer;

class NFEEditToolsTest {

    /**
     * A left-button event at pixel (x, y) with the given click count, not a popup trigger.
     */
    private static MouseEvent mouse(MapModels m, int id, int x, int y, int clicks) {
        return new MouseEvent(m.canvas, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1);
    }

    private static void activate(MapModels m, Layer tool) {
        m.canvas.getLayerManager().add(tool, MapConstants.POSITION_OVERDATA_LAYERS);
        m.canvas.getLayerManager().tag(tool, "toolLayer");
    }

    @Test
    void addFeatureToolDrawsALineFeatureWithItsLinkAndNodesInOneUndoStep() {
        MapModels m = new MapModels();
        NFEAddFeatureTool tool = new NFEAddFeatureTool(m.canvas, m.model);
        tool.setFeatureClass(m.lineClass);
        activate(m, tool);
        EventManager em = m.canvas.getEventManager();
        // Pixel (10, 80) is data (1, 2), (50, 50) is (5, 5) and (90, 80) is (9, 2).
        em.mouseClicked(mouse(m, MouseEvent.MOUSE_CLICKED, 10, 80, 1));
        em.mouseClicked(mouse(m, MouseEvent.MOUSE_CLICKED, 50, 50, 1));
        em.mouseClicked(mouse(m, MouseEvent.MOUSE_CLICKED, 90, 80, 1));
        // The second click at the same spot, with click count 2, ends the drawing; the ordinates
        // check shows it adds no fourth point.
        em.mouseClicked(mouse(m, MouseEvent.MOUSE_CLICKED, 90, 80, 2));

        assertEquals(1, m.layer.getFeatures().size());
        NFEFeature f = m.layer.getFeatures().iterator().next();
        assertSame(m.lineClass, f.getFeatureClass());
        NFEFeatureElement fe = f.getFeatureElements().get(0);
        assertEquals(FeatureElement.FeatureElementType.LINE, fe.getType());
        NFELink link = (NFELink) fe.getNetworkElement();
        assertArrayEquals(new double[] { 1, 2, 5, 5, 9, 2 }, link.getGeometry().getOrdinatesArray(), 1e-9);
        assertArrayEquals(new double[] { 1, 2 }, link.getStartNode().getGeometry().getPoint(), 1e-9);
        assertArrayEquals(new double[] { 9, 2 }, link.getEndNode().getGeometry().getPoint(), 1e-9);
        // The middle click becomes a vertex of the link, not a node, so only the two end nodes
        // exist.
        assertEquals(2, m.model.getNetwork().getNodes().size());
        assertEquals(1, m.model.getNetwork().getLinks().size());

        m.canvas.getUndoManager().undo();
        assertEquals(0, m.layer.getFeatures().size());
        // The sum is zero only when nodes and links are both gone.
        assertEquals(0, m.model.getNetwork().getNodes().size() + m.model.getNetwork().getLinks().size());
        m.canvas.getUndoManager().redo();
        assertEquals(1, m.layer.getFeatures().size());
        assertEquals(1, m.model.getNetwork().getLinks().size());
    }

    @Test
    void manipulateToolMovesANodeWithItsLinkEndsInOneUndoStep() {
        MapModels m = new MapModels();
        NFENode a = m.node(1, 2), b = m.node(9, 2), c = m.node(9, 8);
        // Node b is shared: it ends ab and starts bc.
        NFELink ab = m.link(a, b), bc = m.link(b, c);
        NFENetworkRenderer network = new NFENetworkRenderer(m.canvas, m.model);
        network.setHidden(true);
        m.model.addModelListener(network);
        m.canvas.getLayerManager().add(network, MapConstants.POSITION_DATA_LAYERS);
        m.canvas.getLayerManager().tag(network, new String[] { "networkLayer", "manipulableLayer" });
        activate(m, new NFEManipulateTool(m.canvas, m.model, new NFEFeatureElementSelectionTool(m.canvas, m.model)));

        EventManager em = m.canvas.getEventManager();
        // pressed and released in place (a click): nothing moves, nothing to undo
        em.mousePressed(mouse(m, MouseEvent.MOUSE_PRESSED, 91, 79, 1));
        em.mouseReleased(mouse(m, MouseEvent.MOUSE_RELEASED, 91, 79, 1));
        // Pixel (91, 79) is data (9.1, 2.1), one pixel from b at (90, 80), so the press falls on
        // b; without a drag, b keeps its place.
        assertArrayEquals(new double[] { 9, 2 }, b.getGeometry().getPoint(), 1e-9);
        // A press and release with no movement records no undo step.
        assertFalse(m.canvas.getUndoManager().canUndo());

        em.mousePressed(mouse(m, MouseEvent.MOUSE_PRESSED, 91, 79, 1));
        em.mouseDragged(mouse(m, MouseEvent.MOUSE_DRAGGED, 70, 60, 0));
        // The release at (50, 50), data (5, 5), sets the final position, not the last drag point
        // (70, 60), which is data (7, 4).
        em.mouseReleased(mouse(m, MouseEvent.MOUSE_RELEASED, 50, 50, 1));

        assertArrayEquals(new double[] { 5, 5 }, b.getGeometry().getPoint(), 1e-9);
        // ab changed its end point and bc its start point, so both links follow b.
        assertArrayEquals(new double[] { 1, 2, 5, 5 }, ab.getGeometry().getOrdinatesArray(), 1e-9);
        assertArrayEquals(new double[] { 5, 5, 9, 8 }, bc.getGeometry().getOrdinatesArray(), 1e-9);

        // One undo restores b and both link geometries together.
        m.canvas.getUndoManager().undo();
        assertArrayEquals(new double[] { 9, 2 }, b.getGeometry().getPoint(), 1e-9);
        assertArrayEquals(new double[] { 1, 2, 9, 2 }, ab.getGeometry().getOrdinatesArray(), 1e-9);
        assertArrayEquals(new double[] { 9, 2, 9, 8 }, bc.getGeometry().getOrdinatesArray(), 1e-9);
    }
}
