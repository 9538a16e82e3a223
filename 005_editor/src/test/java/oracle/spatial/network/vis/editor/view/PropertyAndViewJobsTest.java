package oracle.spatial.network.vis.editor.view;

import static oracle.spatial.network.vis.editor.view.EditorSession.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.view.propertyViewer.Property;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The property viewer and the View menu's jobs on an undirected project.
 */
public class PropertyAndViewJobsTest {

    @BeforeAll
    static void project() throws Exception {
        open("VIEWS", false);
    }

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
        int[] p = at(x, y);
        edt(() -> tool(frame, "Feature Selection").doClick());
        click(p[0], p[1], 1);
        settle();
    }

    static void level(int level) throws Exception {
        edt(() -> frame.getComboBoxHierarchy().setSelectedItem(level));
        settle();
    }

    /** E35, E28: attributes, Active and a point's x edited in the viewer; a valve's parent zone of level 2. */
    @Test
    public void propertiesOfTheSelectedFeature() throws Exception {
        NFEFeature pipe = draw("MAIN", at(400, 500), at(500, 500));
        NFEFeature valve = draw("VALVE", at(550, 550));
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

        // the zone layer is on level 2: its class shows when the level is picked
        assertNull(toggle("ZONE"));
        level(2);
        assertNotNull(toggle("ZONE"));
        assertNull(toggle("VALVE"));
        NFEFeature zone = draw("ZONE", at(380, 380), at(620, 380));
        level(1);
        pick(560, 550);
        set("Feature Layer Name", "ZONES");
        set("Feature", String.valueOf(zone.getId()));
        assertEquals(zone.getId(), valve.getParentFeatureId());
        assertEquals(layer("ZONES").getId(), valve.getParentFeatureLayerId());
    }

    static oracle.spatial.network.nfe.vis.mapcanvas.render.NFEFeatureLayerRenderer renderer(String layer) {
        return NFEManager.getInstance().findFeatureRenderingLayer(layer(layer).getId());
    }

    /** E27: the layer table's check box hides and shows the layer's renderer. */
    @Test
    public void showAndHideALayer() throws Exception {
        FeatureLayerTable table = frame.getFeatureLayerTable();
        int row = -1;
        for (int i = 0; i < table.getRowCount(); i++) {
            if (((FeatureLayerData) table.getValueAt(i, 1)).getNFEFeatureLayer().getName().equals("VALVES")) {
                row = i;
            }
        }
        int valves = row;
        JCheckBox box = edt(() -> {
            table.editCellAt(valves, 1);
            return find((java.awt.Component) table.getEditorComponent(), JCheckBox.class);
        });
        assertTrue(renderer("VALVES").isVisible());
        edt(() -> box.doClick());
        assertFalse(renderer("VALVES").isVisible());
        assertTrue(renderer("PIPES").isVisible());
        edt(() -> {
            table.editCellAt(valves, 1);
            box.doClick();
        });
        assertTrue(renderer("VALVES").isVisible());
    }

    /** E29: level 1 customized to show dimmed while level 2 is picked. */
    @Test
    public void customizeHierarchyView() throws Exception {
        level(2);
        assertFalse(renderer("PIPES").isVisible());
        SwingUtilities.invokeLater(() -> item("View", "Customize Hierarchy View").doClick());
        javax.swing.AbstractButton one = awaitButton("Hierarchy 1");
        javax.swing.AbstractButton save = awaitButton("Save");
        edt(() -> one.doClick());
        edt(() -> save.doClick());
        assertEquals(Collections.singletonList(1), NFEManager.getInstance().getHierarchiesToDisplayList());
        assertTrue(renderer("PIPES").isVisible());
        level(1);
    }

    /** E31: flows, labels, workspace MBRs and toolbars toggled from the View menu. */
    @Test
    public void viewToggles() throws Exception {
        boolean flows = NFEManager.getInstance().getShowFlows(), labels = NFEManager.getInstance().getViewAttributeLabel();
        edt(() -> item("View", "Show Feature Layers Flow").doClick());
        assertEquals(!flows, NFEManager.getInstance().getShowFlows());
        edt(() -> item("View", "Show Labels").doClick());
        assertEquals(!labels, NFEManager.getInstance().getViewAttributeLabel());
        edt(() -> item("View", "Show Workspace MBRs").doClick());
        edt(() -> item("View", "Show Network Flow").doClick());
        JComponent main = (JComponent) frame.btnUndo.getParent();
        assertTrue(main.isVisible());
        edt(() -> item("View", "Main Bar").doClick());
        assertFalse(main.isVisible());
        edt(() -> item("View", "Main Bar").doClick());
        assertTrue(main.isVisible());
        edt(() -> item("View", "Show Feature Layers Flow").doClick());
        edt(() -> item("View", "Show Labels").doClick());
    }
}
