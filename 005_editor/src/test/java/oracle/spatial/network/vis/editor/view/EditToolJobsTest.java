/*
 * Drives the running editor through the shared EditorSession helpers: map clicks and drags,
 * toolbar tools, key presses and the property viewer's dialogs, each followed by checks on the
 * model. The four tests run in their declared order and share state. Only the first opens a
 * project, and the second and third draw into that same project. The fourth inserts a small
 * network with SQL, opens a project over it, and leaves that project open. openLineEditor and save
 * carry a modal line editor dialog from the viewer's row, through its default button, to its
 * closing.
 */
package oracle.spatial.network.vis.editor.view;

import static oracle.spatial.network.vis.editor.view.EditorSession.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.nfe.model.SDODimElement;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENode;
import oracle.spatial.network.nfe.io.service.NFEModelIOService;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.propertyViewer.PropertyTable;
import oracle.spatial.network.vis.editor.view.propertyViewer.util.LineEditorDialog;
import oracle.spatial.network.vis.editor.view.propertyViewer.util.LineWithPercentsEditorDialog;
import oracle.spatial.network.vis.editor.view.task.OpenProjectTask;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The map tools of the Selection Tools bar and the property viewer's line editors, driven as a
 * user drives them, first on a project from scratch, then on one over an existing network.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class EditToolJobsTest {

    /**
     * Casts the element's network element to a link, so element must be a line element of the
     * feature; element 0 is the first stretch drawn and element 1 is the piece after a splitting
     * valve.
     */
    static NFELink link(NFEFeature f, int element) {
        return (NFELink) f.getFeatureElements().get(element).getNetworkElement();
    }

    /** Opens the line cell's editor dialog of the viewer's row, as a click on the cell does. */
    static <T extends JDialog> T openLineEditor(String row, Class<T> type) throws Exception {
        // find(Component, Class) walks the viewer depth first and returns the first showing
        // PropertyTable, so the viewer has to be filled by a selection before this call.
        JTable table = edt(() -> find(frame.getPropertyViewer(), PropertyTable.class));
        edt(() -> {
            // Rows are matched by the value in column 1 against the named property's value, not by
            // name; every matching row gets editCellAt, so the last match is the one left editing.
            for (int r = 0; r < table.getRowCount(); r++) {
                if (String.valueOf(table.getValueAt(r, 1)).equals(String.valueOf(property(row).getValue()))) {
                    table.editCellAt(r, 1);
                }
            }
        });
        // the dialog is modal: the button's click returns when it closes
        SwingUtilities.invokeLater(() -> ((JButton) table.getEditorComponent()).doClick());
        // await polls on the test thread, up to 100 times at 50 ms (about five seconds); the modal
        // dialog's own event loop keeps running those edt calls while the queued click is blocked.
        return await(type);
    }

    /** Saves the line editor; a refused value keeps it open (behind its message) and fails. */
    static void save(JDialog dialog) throws Exception {
        // Queued rather than run through edt for the same reason as the opening click: a refused
        // value opens a modal message box, and a blocking call would wait on it.
        SwingUtilities.invokeLater(() -> dialog.getRootPane().getDefaultButton().doClick());
        // Polls up to 100 times at 50 ms (about five seconds) for the dialog to close after the
        // save.
        for (int i = 0; i < 100 && edt(dialog::isShowing); i++) {
            Thread.sleep(50);
        }
        // A refused value leaves the dialog showing behind its message box, so the test fails here
        // rather than further on.
        assertFalse(edt(dialog::isShowing));
        // Lets the model and viewer updates queued by the save run before the caller checks them.
        settle();
    }

    /** vertex added, moved with the Modify tool, one element picked; a connection limit. */
    @Test
    @Order(1)
    public void vertexToolsElementSelectionAndConnectionLimit() throws Exception {
        // Only this test opens a project; Order(2) and Order(3) draw into TOOLS as well.
        open("TOOLS", true);
        NFEFeature main = draw("MAIN", at(400, 500), at(500, 500));
        // The drag starts at the line's midpoint (450, 500) and drops the new vertex at (450,
        // 520), so the ordinates expected below are start, vertex, end, checked within 0.5.
        EditingJobsTest.drag("Add Vertex To Feature", at(450, 500), at(450, 520));
        assertArrayEquals(new double[] {400, 500, 450, 520, 500, 500}, link(main, 0).getGeometry().getOrdinatesArray(), 0.5);
        assertEquals("Undo Add Vertex", frame.btnUndo.getToolTipText());

        // Drags the end vertex from (500, 500) to (500, 540), which moves the link's end node; one
        // Undo puts it back.
        EditingJobsTest.drag("Modify Feature Element", at(500, 500), at(500, 540));
        assertArrayEquals(new double[] {500, 540}, link(main, 0).getEndNode().getGeometry().getPoint(), 0.5);
        edt(() -> frame.btnUndo.doClick());
        assertArrayEquals(new double[] {500, 500}, link(main, 0).getEndNode().getGeometry().getPoint(), 0.5);

        // The valve lands on the vertex added above and splits MAIN into two elements, 400,500 to
        // 450,520 and 450,520 to 500,500.
        draw("VALVE", at(450, 520));
        assertEquals(2, main.getFeatureElements().size());
        edt(() -> tool(frame, "Feature Element Selection").doClick());
        // (480, 510) lies on the second stretch (at x 480 that stretch is at about y 508), so the
        // element tool picks only element 1.
        int[] p = at(480, 510);
        click(p[0], p[1], 1);
        settle();
        assertEquals(Collections.singletonList(main.getFeatureElements().get(1)),
                     NFEManager.getInstance().getNdmSelectedFeatureElements());

        // a valve class that takes one entering line: a second line ending at the valve is left apart
        NFEFeature valve = draw("VALVE", at(600, 600));
        NFENode node = (NFENode) valve.getFeatureElements().get(0).getNetworkElement();
        NFEFeatureClass valveClass = valve.getFeatureClass();
        // A limit of 1 on the valve class: the first SERVICE line ending at (600, 600) takes the
        // valve's node, and the second gets a node of its own.
        valveClass.setMaxInConnections(1);
        try {
            NFEFeature first = draw("SERVICE", at(550, 600), at(600, 600));
            assertSame(node, link(first, 0).getEndNode());
            NFEFeature second = draw("SERVICE", at(600, 650), at(600, 600));
            assertNotSame(node, link(second, 0).getEndNode());
        } finally {
            // Restores -1, the value EditorSession gives every class it creates, so the later
            // ordered tests see the class as created.
            valveClass.setMaxInConnections(-1);
        }
    }

    /** one element of a two-element line picked shows the element view; Delete leaves the other. */
    @Test
    @Order(2)
    public void elementOfALineShownAndDeleted() throws Exception {
        // The valve at x 450 splits the line into element 0 (400 to 450) and element 1 (450 to
        // 500). The click at x 480 therefore lands on element 1.
        NFEFeature main = draw("MAIN", at(400, 300), at(500, 300));
        draw("VALVE", at(450, 300));
        // Kept before the delete so the check can show element 0 survives as the feature's only
        // element.
        NFEFeatureElement first = main.getFeatureElements().get(0);
        edt(() -> tool(frame, "Feature Element Selection").doClick());
        int[] p = at(480, 300);
        click(p[0], p[1], 1);
        settle();
        assertSame(main.getFeatureElements().get(1), frame.getPropertyViewer().getFeatureElementSelected());
        // The key press goes straight to the canvas, where the Delete shortcut acts on the picked
        // element.
        edt(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE,
                                                    KeyEvent.CHAR_UNDEFINED)));
        assertEquals(Collections.singletonList(first), main.getFeatureElements());
        assertTrue(layer("PIPES").getFeatures().contains(main));
    }

    /** Bidirected for all links of a line; its first segment's end moved in the line editor. */
    @Test
    @Order(3)
    public void bidirectedAndLineOfTheSelectedFeature() throws Exception {
        // The valve at x 420 splits the line into 400 to 420 and 420 to 450. Line1 is the first of
        // these, and its end is the valve's node.
        NFEFeature main = draw("MAIN", at(400, 400), at(450, 400));
        NFEFeature valve = draw("VALVE", at(420, 400));
        edt(() -> tool(frame, "Feature Selection").doClick());
        int[] p = at(440, 400);
        click(p[0], p[1], 1);
        settle();
        // With the whole feature picked, Bidirected set in the viewer applies to the links of both
        // elements.
        PropertyAndViewJobsTest.set("Bidirected", "Yes");
        assertTrue(link(main, 0).isBidirected() && link(main, 1).isBidirected());

        LineEditorDialog dialog = openLineEditor("Line1", LineEditorDialog.class);
        edt(() -> {
            // fields in layout order: x1, x2, y1, y2
            ProjectDialogsTest.collect(dialog.getContentPane(), JTextField.class, f -> true, new ArrayList<JTextField>()).get(3).setText("390");
        });
        // Setting y2 to 390 moves the first segment's end from (420, 400) to (420, 390), and that
        // point is the valve's node.
        save(dialog);
        assertArrayEquals(new double[] {420, 390}, valve.getFeatureElements().get(0).getNetworkElement().getGeometry().getPoint(), 0.5);
        assertEquals("Undo Feature Attribute Changed", frame.btnUndo.getToolTipText());
    }

    /**
     * over an existing network: two clicks on a link lay a line, a second element joins
     * the selected line, its percentages are edited; the network itself is not deleted.
     */
    @Test
    @Order(4)
    public void featureElementsOverAnExistingNetwork() throws Exception {
        NFEModelIOService service = SessionManager.getSessionManager().getServiceProvider().getModelService();
        // A new from-scratch model named SAMPLE, with X and Y bounds of 0 to 1000, provides the
        // network tables filled in below.
        service.createFromScratchModel("SAMPLE", false, new NFEGeometryDescriptor(0, new ArrayList<SDODimElement>(
            Arrays.asList(new SDODimElement("X", 0, 1000, 0.05), new SDODimElement("Y", 0, 1000, 0.05)))));
        try (Connection c = SessionManager.getSessionManager().getServiceProvider().getDataSource().getConnection()) {
            PreparedStatement node = c.prepareStatement("INSERT INTO SAMPLE_NET_NODE$ (NODE_ID, GEOMETRY) VALUES "
                + "(?, SDO_GEOMETRY(2001, 0, NULL, SDO_ELEM_INFO_ARRAY(1, 1, 1), SDO_ORDINATE_ARRAY(?, ?)))");
            PreparedStatement link = c.prepareStatement("INSERT INTO SAMPLE_NET_LINK$ (LINK_ID, START_NODE_ID, END_NODE_ID, "
                + "COST, GEOMETRY) VALUES (?, ?, ?, 200, SDO_GEOMETRY(2002, 0, NULL, SDO_ELEM_INFO_ARRAY(1, 2, 1), "
                + "SDO_ORDINATE_ARRAY(?, ?, ?, ?)))");
            // Three nodes with ids 1 to 3. Link i + 1 runs from node i + 1 to node i + 2 over
            // their ordinates: link 1 from (100, 100) to (300, 100), link 2 from (300, 100) to
            // (300, 300), each with cost 200.
            double[][] nodes = {{100, 100}, {300, 100}, {300, 300}};
            for (int i = 0; i < 3; i++) {
                node.setInt(1, i + 1);
                node.setDouble(2, nodes[i][0]);
                node.setDouble(3, nodes[i][1]);
                node.executeUpdate();
            }
            for (int i = 0; i < 2; i++) {
                link.setInt(1, i + 1);
                link.setInt(2, i + 1);
                link.setInt(3, i + 2);
                link.setDouble(4, nodes[i][0]);
                link.setDouble(5, nodes[i][1]);
                link.setDouble(6, nodes[i + 1][0]);
                link.setDouble(7, nodes[i + 1][1]);
                link.executeUpdate();
            }
            // The rows are committed before the model over SAMPLE_NET is built from them.
            c.commit();
        }
        // Unlike EditorSession.createProject, this project gets only a pipe layer with class MAIN,
        // and no valve layer or rules.
        SessionManager.getSessionManager().getServiceProvider().setModel(service.createOverExistingNetworkModel("OVER", "SAMPLE_NET"));
        NFEAttributeDescriptor diameter = model().getModelObjectFactory().createAttributeDescriptor();
        diameter.setName("DIAMETER");
        diameter.setType(oracle.spatial.network.nfe.model.feature.NFEAttributeType.NUMBER);
        NFEFeatureLayer pipes = service.createFeatureLayer("OVER_PIPES", "OVER_PIPES_FT", "OVER_PIPES_REL", "OVER_PIPES_HIER",
            new ArrayList<NFEAttributeDescriptor>(Collections.singletonList(diameter)), 1, 1);
        NFEFeatureClass main = model().getModelObjectFactory().createFeatureClass();
        main.setName("MAIN");
        main.setShape(NFEFeatureShape.LINE);
        main.setStyleName("line_red_4_255");
        main.setMaxInConnections(-1);
        main.setMaxOutConnections(-1);
        main.setFeatureLayer(pipes);
        service.persistFeatureClass(main);
        OpenProjectTask open = new OpenProjectTask("LIVE", "OVER", new ProgressDialog(frame, "Open", false));
        edt(() -> open.execute());
        open.get();
        // As in EditorSession.open, this waits up to about five seconds for the project label; it
        // does not fail if the label never changes.
        for (int i = 0; i < 100 && !edt(() -> frame.getLblProjectText().getText().contains("OVER")); i++) {
            Thread.sleep(50);
        }

        edt(() -> toggle("MAIN").doClick());
        // Two single clicks on link 1, which spans x 100 to 300, lay the line over it: (150 − 100)
        // / 200 = 25 % and (250 − 100) / 200 = 75 %.
        for (double x : new double[] {150, 250}) {
            int[] p = at(x, 100);
            click(p[0], p[1], 1);
        }
        // layer("PIPES") matches OVER_PIPES by its suffix; the layer holds only this feature so
        // far.
        NFEFeature line = layer("PIPES").getFeatures().iterator().next();
        NFEFeatureElement first = line.getFeatureElements().get(0);
        assertEquals(25, first.getStartPercentage(), 1);
        assertEquals(75, first.getEndPercentage(), 1);

        // with the line picked and "Add new Elements to the Selected Feature" on, the next element joins it
        edt(() -> tool(frame, "Feature Selection").doClick());
        int[] p = at(200, 100);
        click(p[0], p[1], 1);
        settle();
        AbstractButton addToSelected = button(frame, "Add new Elements to the Selected Feature");
        edt(() -> addToSelected.doClick());
        edt(() -> toggle("MAIN").doClick());
        // These clicks fall on link 2 at 25 % and 75 % of its length. With the added element
        // option on, they become a second element of the same feature rather than a new one.
        for (double y : new double[] {150, 250}) {
            int[] q = at(300, y);
            click(q[0], q[1], 1);
        }
        assertEquals(1, layer("PIPES").getFeatures().size());
        assertEquals(2, line.getFeatureElements().size());

        edt(() -> tool(frame, "Feature Selection").doClick());
        // p is still (200, 100), the point on the first element, so the same line is picked again
        // and Line1 is its first element.
        click(p[0], p[1], 1);
        settle();
        LineWithPercentsEditorDialog dialog = openLineEditor("Line1", LineWithPercentsEditorDialog.class);
        edt(() -> {
            dialog.getTextFieldStartPercentage().setText("10");
            dialog.getTextFieldEndPercentage().setText("60");
        });
        save(dialog);
        assertEquals(10, first.getStartPercentage());
        assertEquals(60, first.getEndPercentage());

        // the existing network is not the editor's: Delete on a picked link leaves it
        edt(() -> tool(frame, "Feature Element Selection").doClick());
        // (300, 200) is the midpoint of link 2, inside the second element's 25 % to 75 % stretch.
        int[] l = at(300, 200);
        click(l[0], l[1], 1);
        edt(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE,
                                                    KeyEvent.CHAR_UNDEFINED)));
        assertEquals(2, model().getNetwork().getLinks().size());
    }
}
