/*
 * Runs the editor end to end through JUnit tests that go in a fixed order, each one using the
 * state the earlier ones leave in shared singletons. The first test starts the main frame, the
 * second connects and opens the ROADS project in the session, and the later tests check project
 * properties, the path table and the conflict dialog against that same session and frame. Swing
 * work is run on the event thread with invokeAndWait or invokeLater, while waitFor polls from the
 * test thread until the asynchronous tasks finish. The temporary directory reaches the data source
 * through a system property.
 */
package oracle.spatial.network.vis.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import oracle.spatial.network.nfe.beans.NFEWorkspace;
import oracle.spatial.network.nfe.io.jdbc.DbConnectionData;
import oracle.spatial.network.nfe.io.jdbc.JdbcDataSource;
import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.nfe.model.SDODimElement;
import oracle.spatial.network.nfe.model.feature.NFEBasicFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.workspace.ConflictDescriptor;
import oracle.spatial.network.nfe.workspace.FeatureAttributeDescriptor;
import oracle.spatial.network.nfe.workspace.FeatureClassDescriptor;
import oracle.spatial.network.nfe.workspace.FeatureDescriptor;
import oracle.spatial.network.nfe.workspace.FeatureElementDescriptor;
import oracle.spatial.network.nfe.workspace.FeatureLayerDescriptor;
import oracle.spatial.network.nfe.workspace.NFEConflictsDescriptor;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.CreateWorkspaceDialog;
import oracle.spatial.network.vis.editor.view.PathRow;
import oracle.spatial.network.vis.editor.view.PathTable;
import oracle.spatial.network.vis.editor.view.ResolveConflictDialog;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.ProjectDataView;
import oracle.spatial.network.vis.editor.view.UpdateWorkspaceDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.event.OpenCreateWorkspaceListener;
import oracle.spatial.network.vis.editor.view.event.OpenUpdateWorkspaceListener;
import oracle.spatial.network.vis.editor.view.panels.ProjectBackgroundPanel;
import oracle.spatial.network.vis.editor.view.panels.ProjectFontPanel;
import oracle.spatial.network.vis.editor.view.task.MergeWorkspaceTask;
import oracle.spatial.network.vis.editor.view.task.OpenProjectTask;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor as its main starts it (run under xvfb-run), then the workspace and project
 * property jobs through the listeners of the Workspace and Edit menus, on the database stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class EditorStartTest {

    /**
     * Static so that one directory serves every test in the class; openProject passes its path to
     * the data source as the spatial.db.dir property.
     */
    @TempDir
    static Path dbDir;

    /**
     * Polls the condition every 100 ms up to 300 times, about 30 seconds, and stops as soon as it
     * holds; the final assert fails the test if the time runs out first.
     */
    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // An empty runnable on the event thread returns only after every event queued before it
        // has run, so UI updates posted by a finished task are applied before the last check.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(condition.getAsBoolean());
    }

    @Test
    @Order(1)
    public void mainFrameOpensWithOnlyConnectEnabled() throws Exception {
        // Main gets no arguments and shows the frame asynchronously, so the test waits for
        // isShowing before it reads the frame's menus and buttons.
        NFEManager.main(new String[0]);
        NFEMainFrame frame = NFEManager.getInstance().getDialog();
        waitFor(frame::isShowing);
        assertNotNull(NFEManager.getInstance().getMapCanvas());
        // Before any connection the bar holds five menus and Save is disabled.
        assertEquals(5, frame.getJMenuBar().getMenuCount());
        assertFalse(frame.getBtnSave().isEnabled());
    }

    /** Connects and opens a new project as the connect and open tasks leave the session. */
    static void openProject() throws Exception {
        // Set before initDatasource so the connection is opened against the temporary directory.
        System.setProperty("spatial.db.dir", dbDir.toString());
        DbConnectionData data = new DbConnectionData();
        data.setJdbcDriverMode("thin");
        data.setHost("localhost");
        data.setPort("1521");
        data.setSid("EDITOR");
        data.setUserName("scott");
        data.setPassword("secret");
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setConnectionData(data);
        dataSource.initDatasource();
        // LIVE becomes the active workspace, which the create-workspace test later expects as the
        // preselected parent.
        dataSource.setActiveWorkspace("LIVE");
        SessionManager sm = SessionManager.getSessionManager();
        sm.getServiceProvider().setDataSource(dataSource);
        sm.setConnectionData(data);
        // The ROADS model is built with an X and a Y dimension, each from 0 to 1000 with tolerance
        // 0.05.
        sm.getServiceProvider().getModelService().createFromScratchModel("ROADS", true,
            new NFEGeometryDescriptor(0, new ArrayList<SDODimElement>(Arrays.asList(
                new SDODimElement("X", 0, 1000, 0.05), new SDODimElement("Y", 0, 1000, 0.05)))));
        ProgressDialog progress = new ProgressDialog(NFEManager.getInstance().getDialog(), "Open", false);
        // The open task is started on the event thread, and its end is recognised by the progress
        // bar's text reading "Done.".
        SwingUtilities.invokeAndWait(() -> new OpenProjectTask("LIVE", "ROADS", progress).execute());
        waitFor(() -> "Done.".equals(progress.getProgressBar().getString()));
    }

    @Test
    @Order(2)
    public void workspaceIsCreatedThenItsMbrUpdated() throws Exception {
        // The project is opened here rather than in the first test, so the frame from test 1
        // already exists when the session is filled.
        openProject();
        NFEMainFrame frame = NFEManager.getInstance().getDialog();
        CreateWorkspaceDialog create = CreateWorkspaceDialog.getInstance();
        // invokeAndWait returns once the listener has run, so the dialog's visibility and the
        // parent chosen from the session can be checked at once.
        SwingUtilities.invokeAndWait(() -> new OpenCreateWorkspaceListener(frame).actionPerformed(null));
        assertTrue(create.isVisible());
        assertEquals("LIVE", create.getComboBoxParent().getSelectedItem());
        // invokeLater: the listener shows the modal progress dialog until the task is done
        SwingUtilities.invokeLater(() -> {
            create.getTextFieldName().setText("ws1");
            create.getRootPane().getDefaultButton().doClick();
        });
        waitFor(() -> !create.isVisible());
        // The name typed as "ws1" is stored in the session as "WS1".
        assertEquals("WS1", SessionManager.getSessionManager().getWorkspaceName());

        UpdateWorkspaceDialog update = UpdateWorkspaceDialog.getInstance();
        SwingUtilities.invokeAndWait(() -> new OpenUpdateWorkspaceListener(frame).actionPerformed(null));
        assertTrue(update.isVisible());
        // The update dialog is prefilled with the session's current workspace.
        assertEquals("WS1", update.getTextFieldName().getText());
        SwingUtilities.invokeLater(() -> {
            // MBR mode is chosen before the bounds are typed: X from 10 to 20, Y from 30 to 40,
            // with the lock box ticked, and the default button submits all of it.
            update.getRdbtnMBR().doClick();
            update.getTextFieldXLowerBound().setText("10");
            update.getTextFieldXUpperBound().setText("20");
            update.getTextFieldYLowerBound().setText("30");
            update.getTextFieldYUpperBound().setText("40");
            update.getChckbxLock().setSelected(true);
            update.getRootPane().getDefaultButton().doClick();
        });
        waitFor(() -> !update.isVisible());
        // The manager's in-memory list must show the new upper X of 20 and both the MBR and lock
        // flags.
        NFEWorkspace ws1 = NFEManager.getInstance().getMbrVOList().stream()
            .filter(w -> w.getWorkspace().equals("WS1")).findFirst().get();
        assertTrue(ws1.isMbrInd() && ws1.isLockInd());
        assertEquals(20.0, ws1.getUpperX());
        // Reading the workspaces of the model back through the workspace service shows upper Y 40,
        // so the bounds were stored and not only kept in the frame.
        NFEWorkspace stored = SessionManager.getSessionManager().getServiceProvider().getWorkspaceService()
            .getModelWorkspaces(SessionManager.getSessionManager().getModel().getId()).stream()
            .filter(w -> w.getWorkspace().equals("WS1")).findFirst().get();
        assertEquals(40.0, stored.getUpperY());
    }

    /** Edit > Project Properties: a background colour from the colour chooser and a bold 16 red label font. */
    @Test
    @Order(3)
    public void projectPropertiesAreKeptInTheSession() throws Exception {
        // The frame is put into ProjectJobsTest's static field, so its click and window helpers
        // act on this frame.
        NFEMainFrame frame = ProjectJobsTest.frame = NFEManager.getInstance().getDialog();
        ProjectJobsTest.click("Project Properties");
        JDialog dialog = (JDialog) ProjectJobsTest.window("Project Properties");
        // clickLater presses the button without holding the test thread, which then finds the
        // colour chooser window by its title.
        ProjectJobsTest.clickLater(AnalysisWorkspaceJobsTest.all(dialog, ProjectBackgroundPanel.class).get(0).getBtnChooseColor());
        JDialog chooser = (JDialog) ProjectJobsTest.window("Choose Background Color");
        Color orange = new Color(255, 200, 0);
        SwingUtilities.invokeAndWait(() -> {
            // Setting the colour, confirming the chooser and picking the font values run in one
            // pass on the event thread.
            AnalysisWorkspaceJobsTest.all(chooser, JColorChooser.class).get(0).setColor(orange);
            chooser.getRootPane().getDefaultButton().doClick();
            ProjectFontPanel font = AnalysisWorkspaceJobsTest.all(dialog, ProjectFontPanel.class).get(0);
            // its font, style and size lists
            AnalysisWorkspaceJobsTest.all(font, JList.class).get(1).setSelectedIndex(1);
            AnalysisWorkspaceJobsTest.all(font, JList.class).get(2).setSelectedValue("16", true);
            font.getComboBoxColor().setSelectedItem("red");
        });
        ProjectJobsTest.clickLater(dialog.getRootPane().getDefaultButton());
        waitFor(() -> !dialog.isShowing());
        ProjectDataView stored = SessionManager.getSessionManager().getProjectDataView();
        assertEquals(orange, stored.getBackgroundColor());
        // The label data ends in style, size and colour, for example "<family>_1_16_red", where 1
        // is the value of Font.BOLD; at the end, split("_")[0] takes the family back out.
        assertTrue(stored.getLabelDisplayData().endsWith("_1_16_red"), stored.getLabelDisplayData());
        // the map is painted on the new background, its labels in the new font
        MapCanvas canvas = frame.getMapCanvas();
        // Sizing the frame to 1200 by 800 gives the canvas a nonzero size to paint into, and the
        // next line waits for the layout to apply it.
        SwingUtilities.invokeAndWait(() -> frame.setBounds(0, 0, 1200, 800));
        waitFor(() -> canvas.getWidth() > 0);
        BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> canvas.paint(image.getGraphics()));
        // The middle pixel is sampled, for example x 500 on a canvas 1000 wide, and must be the
        // chosen orange.
        assertEquals(orange.getRGB(), image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
        assertEquals(new Font(stored.getLabelDisplayData().split("_")[0], Font.BOLD, 16), NFEManager.getInstance().getLabelFont());
        assertEquals(Color.red, NFEManager.getInstance().getLabelColor());
    }

    @Test
    @Order(4)
    public void pathTableFollowsTheAnalysisLayer() throws Exception {
        NFEFeatureLayer analysisLayer = SessionManager.getSessionManager().getModel().getAnalysisLayer();
        // The table's model is cast to PathTableModel to count rows and read the row objects.
        PathTable.PathTableModel rows =
            (PathTable.PathTableModel) NFEManager.getInstance().getDialog().getPathTable().getModel();
        int before = rows.getRowCount();
        NFEBasicFeature path = new NFEBasicFeature(9001);
        // Adding feature 9001 to the analysis layer on the event thread must add exactly one row
        // at index before, and its column 1 holds a checked PathRow.
        SwingUtilities.invokeAndWait(() -> analysisLayer.addFeature(path));
        assertEquals(before + 1, rows.getRowCount());
        assertTrue(((PathRow) rows.getValueAt(before, 1)).getIsChecked());
        // Removing the same feature brings the count back to its first value.
        SwingUtilities.invokeAndWait(() -> analysisLayer.removeFeature(path));
        assertEquals(before, rows.getRowCount());
    }

    @Test
    @Order(5)
    public void conflictDialogShowsTheAttributesOfThePickedFeature() throws Exception {
        NFEFeatureLayer layer = SessionManager.getSessionManager().getModel().getAnalysisLayer();
        // Feature 7 belongs to the layer's first feature class and has two attributes: SPEED, 50
        // against 60 with a conflict descriptor, and NAME, "a" on both sides with none.
        FeatureDescriptor feature = new FeatureDescriptor(7,
            new FeatureClassDescriptor(new FeatureLayerDescriptor(layer), layer.getFeatureClasses().iterator().next()),
            new ArrayList<FeatureAttributeDescriptor>(Arrays.asList(
                new FeatureAttributeDescriptor("SPEED", 50, 60, new ConflictDescriptor(50, 60, false, false)),
                new FeatureAttributeDescriptor("NAME", "a", "a", null))),
            new ArrayList<FeatureElementDescriptor>(), new ArrayList<Long>(), new ArrayList<Long>());
        ResolveConflictDialog dialog = new ResolveConflictDialog(NFEManager.getInstance().getDialog());
        // A one-element array lets the listener lambda write the flag, and the |= keeps it true
        // once any model change is seen off the event thread.
        boolean[] offEdt = {false};
        dialog.getTable().addPropertyChangeListener("model", e -> offEdt[0] |= !SwingUtilities.isEventDispatchThread());
        SwingUtilities.invokeAndWait(() -> {
            dialog.setData("ROADS", new NFEConflictsDescriptor(Arrays.asList(feature)), "WS1",
                new MergeWorkspaceTask(NFEManager.getInstance().getDialog()), 0.01);
            // Selecting the tree's last row picks the feature node, which starts the task that
            // fills the attribute table.
            dialog.getTree().setSelectionRow(dialog.getTree().getRowCount() - 1);
        });
        // the selection task shows the button once the table holds the picked feature
        waitFor(() -> dialog.getBtnShowConflicts().isVisible());
        assertEquals(feature, dialog.getSelectedFeatureDescriptor());
        assertEquals(2, dialog.getTable().getRowCount());
        // The table shows one row per attribute, and NAME lands in row 0 although SPEED comes
        // first in the list.
        assertEquals("NAME", dialog.getTable().getValueAt(0, 0).toString());
        // the table is changed on the event thread
        assertFalse(offEdt[0]);
    }
}
