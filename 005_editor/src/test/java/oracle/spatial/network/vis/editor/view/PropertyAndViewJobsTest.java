/*
 * Tests the property viewer and the View menu's commands on a project opened once, with home() run
 * before each test. The local helpers set, pick and level each make one change on the event thread
 * and then call settle(). childOfZone, shared by three tests, draws a zone on hierarchy level 2
 * and makes it the parent of a valve through the viewer. Tests that switch to level 2 end by
 * returning to level 1.
 */
package oracle.spatial.network.vis.editor.view;

import static oracle.spatial.network.vis.editor.view.EditorSession.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Collections;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.propertyViewer.Property;
import oracle.spatial.network.vis.editor.view.propertyViewer.PropertyTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The property viewer and the View menu's jobs on an undirected project.
 */
public class PropertyAndViewJobsTest {

    @BeforeAll
    static void project() throws Exception {
        open("VIEWS", false);
    }

    @BeforeEach
    void atHome() throws Exception {
        home();
    }

    /**
     * The unchecked cast lets any value type be passed to the property; setValue's checked
     * exceptions are wrapped because a Runnable cannot throw them.
     */
    @SuppressWarnings("unchecked")
    static void set(String name, Object value) throws Exception {
        edt(() -> {
            try {
                ((Property<Object>) property(name)).setValue(value);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        settle();
    }

    static void pick(double x, double y) throws Exception {
        // Map coordinates are turned into a canvas point first; the Feature Selection tool is then
        // switched on and the point clicked once.
        int[] p = at(x, y);
        edt(() -> tool(frame, "Feature Selection").doClick());
        click(p[0], p[1], 1);
        settle();
    }

    static void level(int level) throws Exception {
        // The hierarchy combo holds the levels as Integer items, so the int is autoboxed to match.
        edt(() -> frame.getComboBoxHierarchy().setSelectedItem(level));
        settle();
    }

    /** attributes, Active and a point's x edited in the viewer; a valve's parent zone of level 2. */
    @Test
    public void propertiesOfTheSelectedFeature() throws Exception {
        NFEFeature pipe = draw("MAIN", at(400, 500), at(500, 500));
        NFEFeature valve = draw("VALVE", at(550, 550));
        // 450, 500 is the midpoint of the pipe drawn from 400 to 500 at y 500, so the click
        // selects the pipe.
        pick(450, 500);
        assertEquals("MAIN", property("Feature Class").getValue());
        set("DIAMETER", "12.5");
        assertEquals(12.5, pipe.getAttribute("DIAMETER"));
        assertEquals("Undo Feature Attribute Changed", frame.btnUndo.getToolTipText());
        set("DIAMETER", "abc");
        assertEquals(12.5, pipe.getAttribute("DIAMETER"));
        set("Active", "No");
        assertFalse(pipe.getFeatureElements().get(0).getNetworkElement().isActive());

        pick(550, 550);
        set("x", 560.0);
        assertEquals(560.0, valve.getFeatureElements().get(0).getNetworkElement().getGeometry().getPoint()[0]);
        // x's cell cleared: editing stops without an error and x stays
        PropertyTable table = find(frame.getPropertyViewer(), PropertyTable.class);
        edt(() -> {
            for (int r = 0; r < table.getRowCount(); r++) {
                // The row is found by identity with the x Property object, and only that row's
                // value cell is put into editing and cleared.
                if (table.getValueAt(r, 1) == property("x")) {
                    table.editCellAt(r, 1);
                }
            }
            ((javax.swing.JTextField) table.getEditorComponent()).setText("");
        });
        // Posted with invokeLater so that an error pane, if one opened, could not hold the test
        // thread; the check that follows finds no pane.
        SwingUtilities.invokeLater(() -> table.getCellEditor().stopCellEditing());
        settle();
        assertNull(edt(() -> find(JOptionPane.class)));
        assertEquals(560.0, property("x").getValue());

        NFEFeature zone = childOfZone(valve, 560, 550);
        assertEquals(zone.getId(), valve.getParentFeatureId());
        assertEquals(layer("ZONES").getId(), valve.getParentFeatureLayerId());
    }

    /**
     * a zone drawn on level 2 (its class shows once the level is picked) becomes the
     * parent of the valve at x, y in the viewer.
     */
    static NFEFeature childOfZone(NFEFeature valve, double x, double y) throws Exception {
        // Checks which class toggles exist before and after switching level: ZONE appears only at
        // level 2, VALVE is absent there, and the VALVES layer is hidden.
        assertNull(toggle("ZONE"));
        level(2);
        assertNotNull(toggle("ZONE"));
        assertNull(toggle("VALVE"));
        assertFalse(renderer("VALVES").isVisible());
        // The zone is drawn 40 units past the valve in y, from x-50 to x+50; for 560, 550 that is
        // 510, 590 to 610, 590.
        NFEFeature zone = draw("ZONE", at(x - 50, y + 40), at(x + 50, y + 40));
        // Back on level 1, the valve is picked and its parent layer and parent feature id are set
        // in the viewer.
        level(1);
        pick(x, y);
        set("Feature Layer Name", layer("ZONES").getName());
        set("Feature", String.valueOf(zone.getId()));
        return zone;
    }

    static boolean shownAt(String layer, double x, double y) {
        int[] p = at(x, y);
        // A hit test at the canvas point, with a tolerance of 3.
        return !renderer(layer).getObjectsAt(new java.awt.Point(p[0], p[1]), 3).isEmpty();
    }

    /** the parent filter shows only the zone's children; View Children shows them in their own map. */
    @Test
    public void parentFilterAndChildren() throws Exception {
        // 430, 420 lies on this pipe, and 420, 450 is the valve; both points are sampled on the
        // main map and on the children map.
        NFEFeature pipe = draw("MAIN", at(400, 420), at(450, 420));
        NFEFeature valve = draw("VALVE", at(420, 450));
        NFEFeature zone = childOfZone(valve, 420, 450);
        SessionManager.getSessionManager().getServiceProvider().getFeatureService().saveModelContent();

        // Posted with invokeLater because the filter dialog may block; the test waits for its Save
        // button instead.
        SwingUtilities.invokeLater(() -> item("View", "Edit Filter").doClick());
        javax.swing.AbstractButton save = awaitButton("Save");
        FilterFeaturesDialog dialog = FilterFeaturesDialog.getInstance();
        javax.swing.JComboBox<?> layers = dialog.filterFeaturesPanel.getCmbFeatureLayer();
        edt(() -> {
            for (int i = 0; i < layers.getItemCount(); i++) {
                // The zones layer is matched by the suffix of its shown name; if several items
                // match, the last one is selected.
                if (layers.getItemAt(i).toString().endsWith("_ZONES")) {
                    layers.setSelectedIndex(i);
                }
            }
            // A non-numeric id is refused with a message answered OK, after which the zone's real
            // id is entered and saved.
            dialog.filterFeaturesPanel.getTextFieldFeatureId().setText("zone");
        });
        SwingUtilities.invokeLater(() -> save.doClick());
        javax.swing.AbstractButton ok = awaitButton("OK");
        edt(() -> ok.doClick());
        edt(() -> dialog.filterFeaturesPanel.getTextFieldFeatureId().setText(String.valueOf(zone.getId())));
        edt(() -> save.doClick());
        assertEquals(zone.getId(), NFEManager.getInstance().getFilterVO().getParentFeatureId());
        assertTrue(shownAt("PIPES", 430, 420));
        // Apply Filter works as a toggle: the first click leaves only the zone's children, hiding
        // the pipe, and the second click removes the filter.
        edt(() -> item("View", "Apply Filter").doClick());
        assertTrue(shownAt("VALVES", 420, 450));
        assertFalse(shownAt("PIPES", 430, 420));
        edt(() -> item("View", "Apply Filter").doClick());

        // nothing selected: the editor asks for a feature
        edt(() -> NFEManager.getInstance().clearToolStates());
        SwingUtilities.invokeLater(() -> item("View", "View Children").doClick());
        javax.swing.AbstractButton selectFirst = awaitButton("OK");
        edt(() -> selectFirst.doClick());
        // the pipe has no children: the editor says so
        edt(() -> NFEManager.getInstance().select(Collections.singletonList(pipe)));
        settle();
        SwingUtilities.invokeLater(() -> item("View", "View Children").doClick());
        javax.swing.AbstractButton noChildren = awaitButton("OK");
        edt(() -> noChildren.doClick());
        // The zone is selected on level 2, where its class is shown.
        level(2);
        edt(() -> NFEManager.getInstance().select(Collections.singletonList(zone)));
        settle();
        SwingUtilities.invokeLater(() -> item("View", "View Children").doClick());
        ShowFeatureChildrenDialog children = await(ShowFeatureChildrenDialog.class);
        // the valve, the zone's child, is on the children's map; the pipe is not
        boolean[] shown = new boolean[2];
        edt(() -> {
            MapCanvas mini = children.getMiniMapCanvasChildren();
            for (Object l : mini.getLayerManager()) {
                if (l instanceof oracle.spatial.network.nfe.vis.mapcanvas.render.NFEFeatureLayerRenderer) {
                    for (int i = 0; i < 2; i++) {
                        java.awt.geom.Point2D p = mini.getViewportTransform().transform(new java.awt.geom.Point2D.Double(i == 0 ? 420 : 430, i == 0 ? 450 : 420), null);
                        shown[i] |= !((oracle.spatial.network.nfe.vis.mapcanvas.render.NFEFeatureLayerRenderer) l).getObjectsAt(p, 3).isEmpty();
                    }
                }
            }
            children.setVisible(false);
        });
        assertTrue(shown[0]);
        assertFalse(shown[1]);
        level(1);
    }

    /** closing the prompt for a feature that has children, instead of answering Yes, keeps it. */
    @Test
    public void closedChildrenPromptKeepsTheParent() throws Exception {
        // The valve at 750, 250 gets a zone line at y 290, so pick(750, 290) on level 2 selects
        // the zone.
        NFEFeature zone = childOfZone(draw("VALVE", at(750, 250)), 750, 250);
        SessionManager.getSessionManager().getServiceProvider().getFeatureService().saveModelContent();
        level(2);
        pick(750, 290);
        // Armed before the Delete key is dispatched to the canvas; the prompt is closed instead of
        // answered, and the zone must remain.
        ProjectDialogsTest.answerOptionPanes(JOptionPane.CLOSED_OPTION, 1);
        edt(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE,
                                                    KeyEvent.CHAR_UNDEFINED)));
        assertTrue(layer("ZONES").getFeatures().contains(zone));
        level(1);
    }

    static oracle.spatial.network.nfe.vis.mapcanvas.render.NFEFeatureLayerRenderer renderer(String layer) {
        return NFEManager.getInstance().findFeatureRenderingLayer(layer(layer).getId());
    }

    /** the layer table's check box hides and shows the layer's renderer. */
    @Test
    public void showAndHideALayer() throws Exception {
        FeatureLayerTable table = frame.getFeatureLayerTable();
        int row = -1;
        for (int i = 0; i < table.getRowCount(); i++) {
            // The valves row is found by the suffix of its layer name; if several rows match, the
            // last one is kept.
            if (((FeatureLayerData) table.getValueAt(i, 1)).getNFEFeatureLayer().getName().endsWith("_VALVES")) {
                row = i;
            }
        }
        int valves = row;
        // The check box is taken from column 1's cell editor while that cell is being edited.
        JCheckBox box = edt(() -> {
            table.editCellAt(valves, 1);
            return find((java.awt.Component) table.getEditorComponent(), JCheckBox.class);
        });
        assertTrue(renderer("VALVES").isVisible());
        edt(() -> box.doClick());
        assertFalse(renderer("VALVES").isVisible());
        assertTrue(renderer("PIPES").isVisible());
        // an unchecked layer stays hidden when its level is picked again
        level(2);
        level(1);
        assertFalse(renderer("VALVES").isVisible());
        edt(() -> {
            // Editing is started again on the row before clicking, so that the click acts on the
            // valves cell.
            table.editCellAt(valves, 1);
            box.doClick();
        });
        assertTrue(renderer("VALVES").isVisible());
    }

    /** level 1 customized to show dimmed, its valves' markers too, while level 2 is picked. */
    @Test
    public void customizeHierarchyView() throws Exception {
        draw("VALVE", at(600, 450));
        level(2);
        assertFalse(renderer("PIPES").isVisible());
        SwingUtilities.invokeLater(() -> item("View", "Customize Hierarchy View").doClick());
        javax.swing.AbstractButton one = awaitButton("Hierarchy 1");
        javax.swing.AbstractButton save = awaitButton("Save");
        edt(() -> one.doClick());
        edt(() -> save.doClick());
        assertEquals(Collections.singletonList(1), NFEManager.getInstance().getHierarchiesToDisplayList());
        assertTrue(renderer("PIPES").isVisible());
        // Renders only the VALVES layer into a transparent ARGB image the size of the canvas.
        BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_ARGB);
        edt(() -> renderer("VALVES").render(image.createGraphics()));
        int[] p = at(600, 450);
        // Shifting right by 24 keeps the alpha byte, which must be 102 of 255 within 2, about 40 %
        // opacity, at the valve's pixel.
        assertEquals(102, image.getRGB(p[0], p[1]) >>> 24, 2);
        level(1);
    }

    /** flows, labels, workspace MBRs and toolbars toggled from the View menu. */
    @Test
    public void viewToggles() throws Exception {
        // Each toggle is compared against the state it started in and clicked a second time at the
        // end, so the test holds whatever the defaults are.
        boolean flows = NFEManager.getInstance().getShowFlows(), labels = NFEManager.getInstance().getViewAttributeLabel();
        edt(() -> item("View", "Show Feature Layers Flow").doClick());
        assertEquals(!flows, NFEManager.getInstance().getShowFlows());
        edt(() -> item("View", "Show Labels").doClick());
        assertEquals(!labels, NFEManager.getInstance().getViewAttributeLabel());
        boolean mbrs = canvas.getLayerManager().getLayerByTag("mbrLayer").isVisible();
        edt(() -> item("View", "Show Workspace MBRs").doClick());
        assertEquals(!mbrs, canvas.getLayerManager().getLayerByTag("mbrLayer").isVisible());
        edt(() -> item("View", "Show Network Flow").doClick());
        // The undo button's parent is the main bar, which Main Bar hides and shows.
        JComponent main = (JComponent) frame.btnUndo.getParent();
        assertTrue(main.isVisible());
        edt(() -> item("View", "Main Bar").doClick());
        assertFalse(main.isVisible());
        edt(() -> item("View", "Main Bar").doClick());
        assertTrue(main.isVisible());
        edt(() -> item("View", "Show Feature Layers Flow").doClick());
        edt(() -> item("View", "Show Labels").doClick());
        edt(() -> item("View", "Show Workspace MBRs").doClick());
        assertEquals(mbrs, canvas.getLayerManager().getLayerByTag("mbrLayer").isVisible());
    }
}
