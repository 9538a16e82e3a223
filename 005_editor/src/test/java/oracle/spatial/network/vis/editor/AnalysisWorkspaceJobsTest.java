/*
 * Drives the editor's Analysis and Workspace commands end to end through the real main frame, its
 * dialogs and its background tasks, on a project built once in openProject. The tests run in the
 * given order and share static state: the frame, the features and links, the path table, the saved
 * paths and the versioning state. Each test therefore relies on what the earlier ones left. The
 * helpers here find Swing components by type, hand picks to the frame's selection handlers and
 * send mouse events to the map canvas through its viewport transform. The imported click, answer
 * and waitFor handle buttons, messages and polling.
 */
package oracle.spatial.network.vis.editor;

import static oracle.spatial.network.vis.editor.ProjectJobsTest.answer;
import static oracle.spatial.network.vis.editor.ProjectJobsTest.button;
import static oracle.spatial.network.vis.editor.ProjectJobsTest.click;
import static oracle.spatial.network.vis.editor.ProjectJobsTest.clickLater;
import static oracle.spatial.network.vis.editor.ProjectJobsTest.components;
import static oracle.spatial.network.vis.editor.ProjectJobsTest.model;
import static oracle.spatial.network.vis.editor.ProjectJobsTest.open;
import static oracle.spatial.network.vis.editor.ProjectJobsTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import oracle.jdbc.pool.DatabasePackages;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.lod.FeatureElement.FeatureElementType;
import oracle.spatial.network.nfe.io.jdbc.DbConnectionData;
import oracle.spatial.network.nfe.io.jdbc.JdbcDataSource;
import oracle.spatial.network.nfe.io.service.NFEIOServiceProvider;
import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.NFEModelObjectFactory;
import oracle.spatial.network.nfe.model.SDODimElement;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.model.network.NFENode;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.CostDefinitionDialog;
import oracle.spatial.network.vis.editor.view.CreateWorkspaceDialog;
import oracle.spatial.network.vis.editor.view.FeatureClassToggleButton;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.PathRow;
import oracle.spatial.network.vis.editor.view.SmallButtonUI;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.panels.AnalysisPanel;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassComboBoxModel;
import oracle.spatial.network.vis.editor.view.panels.FeatureLayerComboBoxModel;
import oracle.spatial.network.vis.editor.view.panels.NearestNeighborsInputPanel;
import oracle.spatial.network.vis.editor.view.panels.NetworkConstraintsPanel;
import oracle.spatial.network.vis.editor.view.panels.ShortestPathInputPanel;
import oracle.spatial.network.vis.editor.view.panels.TSPInputPanel;
import oracle.spatial.network.vis.editor.view.panels.WithinCostInputPanel;
import oracle.spatial.network.vis.editor.view.task.OpenProjectTask;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Analysis and Workspace menus driven through the editor's own listeners and tasks, on a
 * project of four points A(100,100) B(300,100) C(500,100) D(300,400) joined by line features;
 * A-B has a diameter of 10, the others 0.01, and the custom cost is "DIAMETER * 100".
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class AnalysisWorkspaceJobsTest {

    /**
     * JUnit creates this directory once for the whole class. openProject passes its path to the
     * program as the spatial.db.dir system property before the data source is set up.
     */
    @TempDir
    static Path dir;

    /**
     * The main frame is also stored in ProjectJobsTest.frame, the class whose static helpers are
     * imported above.
     */
    static NFEMainFrame frame;
    /**
     * a to d sit on the nodes A to D. e is the point at (700,700) that the second test adds and
     * the third test expects to be picked, so those tests depend on this order.
     */
    static NFEFeature a, b, c, d, e;
    /**
     * The links A-B, B-C, A-D and D-C; their ids are compared with the network elements of the
     * paths in the path table.
     */
    static NFELink ab, bc, ad, dc;

    @BeforeAll
    static void openProject() throws Exception {
        System.setProperty("spatial.db.dir", dir.toString());
        // Clears the stored user preferences of the NFEManager package, so values left by earlier
        // runs cannot change what the dialogs start with.
        Preferences.userNodeForPackage(NFEManager.class).clear();
        // The manager and its main frame are made at most once per JVM. When another test class
        // has already launched them, this class reuses that frame.
        if (NFEManager.getInstance() == null) {
            NFEManager.createNFEManager();
            SwingUtilities.invokeAndWait(() -> NFEManager.getInstance().launchMainFrame());
        }
        frame = ProjectJobsTest.frame = NFEManager.getInstance().getDialog();
        DbConnectionData data = new DbConnectionData();
        data.setJdbcDriverMode("thin");
        data.setHost("localhost");
        data.setPort("1521");
        data.setSid("JOBSD");
        data.setUserName("scott");
        data.setPassword("secret");
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setConnectionData(data);
        dataSource.initDatasource();
        dataSource.setActiveWorkspace("LIVE");
        SessionManager.getSessionManager().setConnectionData(data);
        NFEIOServiceProvider provider = SessionManager.getSessionManager().getServiceProvider();
        provider.setDataSource(dataSource);
        // ROUTES gets an extent of 0 to 1000 on both axes with tolerance 0.05, the range that the
        // X limits message in the workspace test names.
        NFEModel model = provider.getModelService().createFromScratchModel("ROUTES", false,
            new NFEGeometryDescriptor(0, new ArrayList<SDODimElement>(Arrays.asList(
                new SDODimElement("X", 0, 1000, 0.05), new SDODimElement("Y", 0, 1000, 0.05)))));
        provider.setModel(model);
        NFEModelObjectFactory factory = model.getModelObjectFactory();
        // One DIAMETER number attribute is given to both layers; it carries the value that the
        // custom cost expression multiplies.
        NFEAttributeDescriptor diameter = factory.createAttributeDescriptor();
        diameter.setName("DIAMETER");
        diameter.setType(NFEAttributeType.NUMBER);
        diameter.setLength(10);
        // Each pass makes a layer with tables named after it and a single class of the same name:
        // LINES with line shape, POINTS with point shape.
        for (String name : new String[] {"LINES", "POINTS"}) {
            NFEFeatureLayer layer = provider.getModelService().createFeatureLayer(name, "R_" + name + "_FT",
                "R_" + name + "_REL", "R_" + name + "_HIER", new ArrayList<>(Arrays.asList(diameter)), 1, 1);
            NFEFeatureClass featureClass = factory.createFeatureClass();
            featureClass.setName(name);
            featureClass.setShape(name.equals("LINES") ? NFEFeatureShape.LINE : NFEFeatureShape.POINT);
            featureClass.setStyleName("L_red_2_255");
            featureClass.setFeatureLayer(layer);
            provider.getModelService().persistFeatureClass(featureClass);
        }
        // The model is loaded again, so the features below are built on the layers and classes as
        // read back from storage.
        model = provider.getModelService().loadModel("ROUTES");
        provider.setModel(model);
        NFENode na = node(model, 100, 100), nb = node(model, 300, 100), nc = node(model, 500, 100), nd = node(model, 300, 400);
        ab = link(model, na, nb);
        bc = link(model, nb, nc);
        ad = link(model, na, nd);
        dc = link(model, nd, nc);
        // Under the cost DIAMETER * 100, A-B costs 10 * 100 = 1000 and each other link 0.01 * 100
        // = 1. By length, A-B and B-C are 200 each, while A-D and D-C are about 360.6.
        feature(model, "LINES", ab).setAttribute("DIAMETER", 10.0);
        for (NFELink link : Arrays.asList(bc, ad, dc)) {
            feature(model, "LINES", link).setAttribute("DIAMETER", 0.01);
        }
        a = feature(model, "POINTS", na);
        b = feature(model, "POINTS", nb);
        c = feature(model, "POINTS", nc);
        d = feature(model, "POINTS", nd);
        // The content is stored and the project reopened, so the frame shows it as loaded from the
        // database.
        provider.getFeatureService().saveModelContent();
        reopen();
    }

    static NFENode node(NFEModel model, double x, double y) {
        NFENode node = model.getModelObjectFactory().createNode();
        // A two-dimensional point with SRID 0, added to the network before it is returned.
        node.setGeometry(JGeometry.createPoint(new double[] {x, y}, 2, 0));
        model.getNetwork().addNode(node);
        return node;
    }

    static NFELink link(NFEModel model, NFENode start, NFENode end) {
        NFELink link = model.getModelObjectFactory().createLink(start, end);
        double[] p = start.getGeometry().getPoint(), q = end.getGeometry().getPoint();
        // The link's geometry is the straight segment from the start node's point to the end
        // node's point.
        link.setGeometry(JGeometry.createLinearLineString(new double[] {p[0], p[1], q[0], q[1]}, 2, 0));
        model.getNetwork().addLink(link);
        return link;
    }

    static NFEFeature feature(NFEModel model, String layerName, NFENetworkElement element) {
        // The layer is looked up by name, and get() throws when none matches. Its first class is
        // used, which here is its only one.
        NFEFeatureLayer layer = model.getFeatureLayers().stream().filter(l -> l.getName().equals(layerName)).findFirst().get();
        NFEFeature feature = model.getModelObjectFactory().createFeature(layer.getId());
        feature.setFeatureClass(layer.getFeatureClasses().iterator().next());
        NFEFeatureElement featureElement = model.getModelObjectFactory().createFeatureElement(layer.getId(), 1);
        // A node element is marked as a point on that node; any other element is marked as a line.
        featureElement.setType(element.isNode() ? FeatureElementType.POINT_ON_NODE : FeatureElementType.LINE);
        featureElement.setNetworkElement(element);
        feature.addFeatureElement(featureElement);
        layer.addFeature(feature);
        return feature;
    }

    /** Opens ROUTES again in the session's workspace, as the editor does after a schema change. */
    static void reopen() throws Exception {
        // The current model is kept so that the wait ends only when the progress bar reads "Done."
        // and model() returns a different object, not while the old project is still in place.
        NFEModel before = model();
        ProgressDialog progress = new ProgressDialog(frame, "Open", false);
        SwingUtilities.invokeAndWait(() -> new OpenProjectTask(
            SessionManager.getSessionManager().getWorkspaceName(), "ROUTES", progress).execute());
        waitFor(() -> "Done.".equals(progress.getProgressBar().getString()) && model() != before);
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> List<T> all(Container root, Class<T> type) {
        // ProjectJobsTest.components gathers the components under root; the unchecked cast holds
        // because the filter keeps only instances of type.
        return (List<T>) components(root, new ArrayList<>()).stream().filter(type::isInstance).collect(Collectors.toList());
    }

    static <T extends Component> T panel(Class<T> type) {
        // The first matching component in the frame's content pane; get(0) throws when no such
        // panel is shown.
        return all(frame.getContentPane(), type).get(0);
    }

    /** Picks the feature with the panel's first flag, as the analysis selection tool hands it on. */
    static void pick(Container panel, int flag, NFEFeature feature) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // flag indexes the panel's toggle buttons in component order; the tests use 0 for a
            // start or stop and 1 for an end. After the click, the feature goes to the frame
            // handler of the current analysis, and the TSP handler takes any analysis not matched
            // before it.
            all(panel, JToggleButton.class).get(flag).doClick();
            String analysis = NFEManager.getInstance().getCurrentAnalysis();
            if (analysis.equals(NFEManager.ANALYSIS_SHORTEST_PATH)) {
                frame.selectedFeatureForShortedPath(feature);
            } else if (analysis.equals(NFEManager.ANALYSIS_NEAREST_NEIGHBORS)) {
                frame.selectedFeatureForNearestNeighbors(feature);
            } else if (analysis.equals(NFEManager.ANALYSIS_WITHIN_COST)) {
                frame.selectedFeatureForWithinCost(feature);
            } else {
                frame.selectedFeatureForTsp(feature);
            }
        });
    }

    /** The custom cost "DIAMETER * 100" on the line class, through the panel's cost dialog. */
    static void customCost(Container panel) throws Exception {
        // The cost button is the first whose class is exactly JButton, so instances of JButton
        // subclasses are passed over.
        JButton costButton = all(panel, JButton.class).stream().filter(k -> k.getClass() == JButton.class).findFirst().get();
        // The click is queued rather than run here, and the loop below polls the open windows
        // until the cost dialog shows.
        clickLater(costButton);
        // A one-element array lets the lambda hand the found dialog out.
        CostDefinitionDialog[] dialog = new CostDefinitionDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof CostDefinitionDialog) {
                    dialog[0] = (CostDefinitionDialog) w;
                }
            }
            return dialog[0] != null;
        });
        SwingUtilities.invokeAndWait(() -> {
            all(dialog[0], JRadioButton.class).stream().filter(r -> r.getText().equals("Define Custom Costs")).findFirst().get().doClick();
            // After the custom cost option is chosen, the first plain JButton without text in the
            // dialog is pressed.
            all(dialog[0], JButton.class).stream().filter(k -> k.getClass() == JButton.class && k.getText().isEmpty())
                .findFirst().get().doClick();
        });
        // the layer first: choosing it fills the class and expression lists
        for (int step = 0; step < 3; step++) {
            final int pass = step;
            // Each pass runs in its own invokeAndWait. The events from choosing the layer in pass
            // 0 are therefore handled before pass 1 looks for LINES in the class list and pass 2
            // sets the editable expression box.
            SwingUtilities.invokeAndWait(() -> {
                for (JComboBox<?> combo : all(dialog[0], JComboBox.class)) {
                    if (pass == 0 && combo.getModel() instanceof FeatureLayerComboBoxModel
                        || pass == 1 && combo.getModel() instanceof FeatureClassComboBoxModel) {
                        for (int i = 0; i < combo.getItemCount(); i++) {
                            if (String.valueOf(combo.getItemAt(i)).equals("LINES")) {
                                combo.setSelectedIndex(i);
                            }
                        }
                    } else if (pass == 2 && combo.isEditable()) {
                        combo.setSelectedItem("DIAMETER * 100");
                    }
                }
            });
        }
        SwingUtilities.invokeAndWait(() -> all(dialog[0], JButton.class).stream()
            .filter(k -> k.getText().equals("Done")).findFirst().get().doClick());
        // Pressing Done must have closed the dialog by the time invokeAndWait returns.
        assertFalse(dialog[0].isShowing());
    }

    static void chooseLayer(Container panel) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // POINTS is chosen in every combo box of the panel that lists it; boxes without that
            // entry keep their selection.
            for (JComboBox<?> combo : all(panel, JComboBox.class)) {
                for (int i = 0; i < combo.getItemCount(); i++) {
                    if (String.valueOf(combo.getItemAt(i)).equals("POINTS")) {
                        combo.setSelectedIndex(i);
                    }
                }
            }
        });
    }

    static void type(Container panel, String text) throws Exception {
        // Only the panel's first text field is set; below it holds the neighbour count or the cost
        // limit.
        SwingUtilities.invokeAndWait(() -> all(panel, JTextField.class).get(0).setText(text));
    }

    static int paths() {
        return frame.getPathTable().getModel().getRowCount();
    }

    static List<Long> links(int row) {
        // Column 1 of the path table holds the PathRow. Its feature's elements are mapped in order
        // to their network element ids, so a link crossed twice appears twice.
        NFEFeature path = ((PathRow) frame.getPathTable().getModel().getValueAt(row, 1)).getNFEFeature();
        return path.getFeatureElements().stream().map(e -> e.getNetworkElement().getId()).collect(Collectors.toList());
    }

    @Test
    @Order(1)
    public void analysesWithACustomCostArePaintedListedSavedAndDeleted() throws Exception {
        JButton start = frame.getButtonStartAnalysis();
        SwingUtilities.invokeAndWait(() -> frame.getMenuItemStartShortestPathAnalysis().doClick());
        ShortestPathInputPanel shortestPath = panel(ShortestPathInputPanel.class);
        assertEquals(1, all(all(shortestPath, NetworkConstraintsPanel.class).get(0), JComboBox.class).size());
        clickLater(start);
        // Starting without a start feature is refused by the input check.
        assertEquals("The Start Feature is Mandatory.", answer("Invalid entry", "OK"));
        pick(shortestPath, 0, a);
        pick(shortestPath, 1, c);
        customCost(shortestPath);
        clickLater(start);
        // With the custom cost, A-B-C costs 1000 + 1 = 1001 and A-D-C costs 1 + 1 = 2.
        waitFor(() -> paths() == 1);
        // A-B costs 1000, so the path goes over D
        assertEquals(Arrays.asList(ad.getId(), dc.getId()), links(0));
        clickLater(frame.getButtonSaveAnalysis());
        assertEquals("Paths Saved.", answer("Success", "OK"));
        // the saved path counts as loaded from the database
        assertTrue(((PathRow) frame.getPathTable().getModel().getValueAt(0, 1)).getNFEFeature()
            .hasEditionFlag(NFENetworkElement.LOADED));

        SwingUtilities.invokeAndWait(() -> frame.getMntmStartNearestNeighbors().doClick());
        NearestNeighborsInputPanel nearest = panel(NearestNeighborsInputPanel.class);
        pick(nearest, 0, b);
        chooseLayer(nearest);
        type(nearest, "0");
        clickLater(start);
        // A neighbour count of 0 is refused before any search.
        assertEquals("The Field Number of Neighbors needs to be a greater than 0.", answer("Invalid entry", "OK"));
        type(nearest, "2");
        customCost(nearest);
        clickLater(start);
        // From B, C is 1 away and D is 1 + 1 = 2 over C, while A is 3 over C and D against 1000
        // directly. The two neighbours are therefore C and D, in rows 1 and 2 behind the shortest
        // path in row 0.
        waitFor(() -> paths() == 3);
        assertEquals(Arrays.asList(bc.getId()), links(1));
        assertEquals(Arrays.asList(bc.getId(), dc.getId()), links(2));

        SwingUtilities.invokeAndWait(() -> frame.getMntmWithinCost().doClick());
        WithinCostInputPanel withinCost = panel(WithinCostInputPanel.class);
        pick(withinCost, 0, b);
        chooseLayer(withinCost);
        type(withinCost, "abc");
        clickLater(start);
        // "abc" is not a number, so the cost limit is refused.
        assertEquals("The Field Within Cost needs to be a valid number.", answer("Invalid entry", "OK"));
        type(withinCost, "2.5");
        customCost(withinCost);
        clickLater(start);
        // Within 2.5 of B lie C at 1 and D at 2 but not A at 3, so two more rows make five.
        waitFor(() -> paths() == 5);

        SwingUtilities.invokeAndWait(() -> frame.getMntmTsp().doClick());
        TSPInputPanel tsp = panel(TSPInputPanel.class);
        for (NFEFeature stop : Arrays.asList(a, b, d)) {
            // Each pick with flag 0 adds a stop to the panel's list.
            pick(tsp, 0, stop);
        }
        // a fourth stop, deleted from the list again with its row's selection
        pick(tsp, 0, c);
        JList<?> stops = all(tsp, JList.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            stops.setSelectedIndex(3);
            // The Delete key press goes straight to the list's key listeners while the fourth stop
            // is selected.
            for (KeyListener k : stops.getKeyListeners()) {
                k.keyPressed(new KeyEvent(stops, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
            }
        });
        assertEquals(3, stops.getModel().getSize());
        assertTrue(stops.isSelectionEmpty());
        // The only combo box with exactly two entries is set to its second entry before the run.
        SwingUtilities.invokeAndWait(() -> all(tsp, JComboBox.class).stream()
            .filter(c -> c.getItemCount() == 2).findFirst().get().setSelectedIndex(1));
        customCost(tsp);
        clickLater(start);
        // Leg costs under the custom cost: A to B over D and C is 3 instead of 1000, B to D over C
        // is 2, and D to A is 1.
        waitFor(() -> paths() == 6);
        // A to B over D and C, B to D over C, D back to A
        assertEquals(Arrays.asList(ad.getId(), dc.getId(), bc.getId(), bc.getId(), dc.getId(), ad.getId()), links(5));
        clickLater(frame.getButtonSaveAnalysis());
        answer("Success", "OK");

        // the saved shortest path and an unsaved neighbour path go with the trash button
        SwingUtilities.invokeAndWait(() -> {
            // Rows 0 and 1 are selected together. The trash button is the AnalysisPanel button
            // with the SmallButtonUI look, so both rows go and six become four.
            frame.getPathTable().setRowSelectionInterval(0, 1);
            all(panel(AnalysisPanel.class), JButton.class).stream().filter(k -> k.getUI() instanceof SmallButtonUI)
                .findFirst().get().doClick();
        });
        assertEquals(4, paths());
        SwingUtilities.invokeAndWait(() -> frame.getButtonStopAnalysis().doClick());
        // Reopening loads the paths stored in the database into the table again.
        reopen();
        // only the tour was saved and kept
        assertEquals(1, paths());
        assertEquals(6, links(0).size());

        // without a custom cost a path follows the lines' lengths: A to C along B
        SwingUtilities.invokeAndWait(() -> frame.getMenuItemStartShortestPathAnalysis().doClick());
        pick(panel(ShortestPathInputPanel.class), 0, a);
        pick(panel(ShortestPathInputPanel.class), 1, c);
        clickLater(start);
        waitFor(() -> paths() == 2);
        // By length, A-B-C is 200 + 200 = 400 against about 721 for A-D-C. The new path is row 1,
        // behind the reloaded tour.
        assertEquals(Arrays.asList(ab.getId(), bc.getId()), links(1));
        SwingUtilities.invokeAndWait(() -> frame.getButtonStopAnalysis().doClick());
        // The next test expects the reloaded tour as the table's first row.
        reopen();
    }

    /** a shortest path over a link added since the project was opened leaves nothing to save. */
    @Test
    @Order(2)
    public void analysisOverANewLinkLeavesNothingToSave() throws Exception {
        // Two new nodes at (700,700) and (900,700) are joined by a line feature, with the point
        // features e and end on them.
        NFENode from = node(model(), 700, 700), to = node(model(), 900, 700);
        feature(model(), "LINES", link(model(), from, to));
        e = feature(model(), "POINTS", from);
        NFEFeature end = feature(model(), "POINTS", to);
        click("Save Project (Ctrl-S)");
        // Saving is complete once the edition manager has nothing left to save.
        waitFor(() -> !model().getEditionManager().canSave());
        SwingUtilities.invokeAndWait(() -> frame.getMenuItemStartShortestPathAnalysis().doClick());
        ShortestPathInputPanel shortestPath = panel(ShortestPathInputPanel.class);
        pick(shortestPath, 0, e);
        pick(shortestPath, 1, end);
        clickLater(frame.getButtonStartAnalysis());
        // done when the analysis's progress dialog has closed
        waitFor(() -> paths() == 2 && Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof ProgressDialog && w.isShowing()));
        // Finding a path over the new link leaves the model with no pending edits.
        assertFalse(model().getEditionManager().canSave());
    }

    /** the end flag picks, through the map, the start point under the path just found. */
    @Test
    @Order(3)
    public void pointPickedUnderAPath() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Toggle 1 is pressed in the shortest path panel the previous test left open. The map
            // is set to 0 to 1000 on both axes, so the viewport transform turns (700,700), where e
            // lies, into a pixel.
            all(panel(ShortestPathInputPanel.class), JToggleButton.class).get(1).doClick();
            MapCanvas canvas = NFEManager.getInstance().getMapCanvas();
            canvas.getMapRegion().setDataWindow(new Rectangle2D.Double(0, 0, 1000, 1000));
            Point2D p = canvas.getViewportTransform().transform(new Point2D.Double(700, 700), null);
            // Press, release and click are sent with the left button at that pixel, as one click
            // on the map.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
                    (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1));
            }
        });
        // The pick lands on e, although the path found in the previous test starts on the same
        // spot.
        waitFor(() -> frame.getShortestPathVO().getNFEEndFeature() == e);
        SwingUtilities.invokeAndWait(() -> frame.getButtonStopAnalysis().doClick());
    }

    static void createWorkspace(String name, String parent, double... mbr) throws Exception {
        click("Create Workspace");
        CreateWorkspaceDialog dialog = CreateWorkspaceDialog.getInstance();
        waitFor(dialog::isVisible);
        SwingUtilities.invokeAndWait(() -> {
            dialog.getTextFieldName().setText(name);
            dialog.getComboBoxParent().setSelectedItem(parent);
            // With bounds given, X and Y both take mbr[0] to mbr[1], so the MBR is a square, and
            // the lock is checked. Without bounds, only name and parent are filled.
            if (mbr.length > 0) {
                dialog.getRdbtnMBR().doClick();
                dialog.getTextFieldXLowerBound().setText("" + mbr[0]);
                dialog.getTextFieldXUpperBound().setText("" + mbr[1]);
                dialog.getTextFieldYLowerBound().setText("" + mbr[0]);
                dialog.getTextFieldYUpperBound().setText("" + mbr[1]);
                dialog.getChckbxLock().setSelected(true);
            }
        });
        // The default button is pressed later on the event dispatch thread, so the caller can
        // answer any message the input check shows.
        clickLater(dialog.getRootPane().getDefaultButton());
    }

    /** Presses at one map point, drags to the other and releases there. */
    static void dragOnMap(Point2D from, Point2D to) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            MapCanvas canvas = NFEManager.getInstance().getMapCanvas();
            canvas.getMapRegion().setDataWindow(new Rectangle2D.Double(0, 0, 1000, 1000));
            Point2D p = canvas.getViewportTransform().transform(from, null), q = canvas.getViewportTransform().transform(to, null);
            int[][] steps = {{MouseEvent.MOUSE_MOVED, 0}, {MouseEvent.MOUSE_PRESSED, 0}, {MouseEvent.MOUSE_DRAGGED, 1}, {MouseEvent.MOUSE_RELEASED, 1}};
            for (int[] step : steps) {
                // step[1] chooses the point: 0 for the start of the drag, 1 for its end. Only the
                // move is sent without the button down.
                Point2D at = step[1] == 0 ? p : q;
                canvas.dispatchEvent(new MouseEvent(canvas, step[0], System.currentTimeMillis(),
                    step[0] == MouseEvent.MOUSE_MOVED ? 0 : MouseEvent.BUTTON1_DOWN_MASK, (int) at.getX(), (int) at.getY(), 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    static List<String> workspaces() throws Exception {
        return SessionManager.getSessionManager().getServiceProvider().getWorkspaceService()
            .getModelWorkspaces(model().getId()).stream().map(w -> w.getWorkspace()).collect(Collectors.toList());
    }

    static String workspace() {
        return SessionManager.getSessionManager().getWorkspaceName();
    }

    static void enableVersioning() throws Exception {
        click("Version Enable Project");
        answer("Version Enable Project", "Yes");
        // Enabling has finished once the model reports versioning and the Create Workspace button
        // is enabled.
        waitFor(() -> model().getMetadata().isVersionable() && button("Create Workspace").isEnabled());
    }

    @Test
    @Order(4)
    public void versioningAndWorkspacesCreatedMergedAndDeleted() throws Exception {
        // Workspaces cannot be created before the project is versioned.
        assertFalse(button("Create Workspace").isEnabled());
        enableVersioning();

        createWorkspace("ws1", "LIVE", 0, 2000);
        // An X upper bound of 2000 lies outside the model's 0 to 1000 extent.
        assertEquals("Only values from 0.00 to 1000.00 are allowed for X Limits.", answer("Limits Error", "OK"));
        // the MBR dragged on the map instead
        dragOnMap(new Point2D.Double(10, 10), new Point2D.Double(200, 200));
        // The drag from (10,10) to (200,200) fills the bounds of the dialog that is still open.
        // The upper X may be off by 1 from pixel rounding.
        assertEquals(200, Double.parseDouble(CreateWorkspaceDialog.getInstance().getTextFieldXUpperBound().getText()), 1);
        clickLater(CreateWorkspaceDialog.getInstance().getRootPane().getDefaultButton());
        // The typed name ws1 comes back as WS1, which is now the session's workspace.
        waitFor(() -> "WS1".equals(workspace()) && !CreateWorkspaceDialog.getInstance().isVisible());
        createWorkspace("ws1", "LIVE");
        assertEquals("A workspace called WS1 already exists.", answer("Duplicate Workspace", "OK"));
        createWorkspace("ws2", "WS1", 100, 150);
        // The square from 100 to 150 lies inside WS1's MBR, dragged from about 10 to 200.
        assertEquals("Part of the MBR space belongs to Workspace: WS1", answer("Limit Error", "OK"));
        JLabel link = all(CreateWorkspaceDialog.getInstance().getContentPane(), JLabel.class).stream()
            .filter(l -> "See existing MBRs for Project".equals(l.getText())).findFirst().get();
        // A click is dispatched on the link label to open the list of existing MBRs.
        SwingUtilities.invokeLater(() -> link.dispatchEvent(
            new MouseEvent(link, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
        Window existing = ProjectJobsTest.window("Existing MBRs");
        // the MBRs of LIVE and WS1
        assertEquals(2, all((Container) existing, JTable.class).get(0).getRowCount());
        clickLater(((javax.swing.JDialog) existing).getRootPane().getDefaultButton());
        waitFor(() -> !existing.isShowing());
        // Without an MBR, the child of WS1 is accepted.
        createWorkspace("ws2", "WS1");
        waitFor(() -> "WS2".equals(workspace()));
        assertEquals(Arrays.asList("LIVE", "WS1", "WS2"), workspaces());

        open("ROUTES", "WS1");
        click("Delete Workspace");
        answer("Confirm Delete Workspace", "Yes");
        // WS1 cannot be deleted while WS2 is its child.
        assertEquals("Workspace WS1 has child workspaces and cannot be deleted.", answer("Not Leaf Workspace", "OK"));

        open("ROUTES", "WS2");
        NFEFeature added = feature(model(), "POINTS", node(model(), 700, 700));
        click("Save Project (Ctrl-S)");
        waitFor(() -> !frame.getBtnSave().isEnabled());
        // the merge asks the workspace manager for the changed links and resolves the conflicts
        List<String> calls = new ArrayList<>();
        // A handler on the DatabasePackages logger records every message logged there, so the
        // merge's workspace manager calls can be checked.
        Logger.getLogger(DatabasePackages.class.getName()).addHandler(new Handler() {
            public void publish(LogRecord r) { calls.add(r.getMessage()); }
            public void flush() { }
            public void close() { }
        });
        NFEModel beforeMerge = model();
        click("Merge Workspace With Parent");
        // The merge reopens the model, and the session stays in WS2.
        waitFor(() -> model() != beforeMerge && "WS2".equals(workspace()));
        assertTrue(calls.containsAll(Arrays.asList("DBMS_WM.SetDiffVersions(WS1, WS2)", "DBMS_WM.BeginResolve(WS2)",
            "DBMS_WM.ResolveConflicts(WS2, R_POINTS_REL, 1 = 1, CHILD)", "DBMS_WM.CommitResolve(WS2)")), calls.toString());
        open("ROUTES", "WS1");
        // The point added in WS2 is found in WS1 after the merge.
        waitFor(() -> model().getFeatureLayers().stream().anyMatch(l -> l.getFeature(added.getId()) != null));
        open("ROUTES", "WS2");
        // Deleting the open workspace returns the session to LIVE. WS2 goes first, because WS1 was
        // refused while it had a child.
        click("Delete Workspace");
        answer("Confirm Delete Workspace", "Yes");
        waitFor(() -> "LIVE".equals(workspace()));
        open("ROUTES", "WS1");
        click("Delete Workspace");
        answer("Confirm Delete Workspace", "Yes");
        waitFor(() -> "LIVE".equals(workspace()));
        assertEquals(Arrays.asList("LIVE"), workspaces());

        click("Version Disable Project");
        answer("Version Disable Project", "Yes");
        // ROUTES ends unversioned; the last test enables versioning again.
        waitFor(() -> model() != null && !model().getMetadata().isVersionable());
    }

    @Test
    @Order(5)
    public void workspaceMbrsAroundTheOriginAreCreated() throws Exception {
        // AROUND spans -100 to 100 on both axes, so the MBRs here cross the origin.
        SessionManager.getSessionManager().getServiceProvider().getModelService().createFromScratchModel("AROUND", false,
            new NFEGeometryDescriptor(0, new ArrayList<SDODimElement>(Arrays.asList(
                new SDODimElement("X", -100, 100, 0.05), new SDODimElement("Y", -100, 100, 0.05)))));
        open("AROUND", "LIVE");
        enableVersioning();
        // LIVE has no MBR: its -1 bounds lie inside this one
        createWorkspace("wa", "LIVE", -10, 10);
        waitFor(() -> "WA".equals(workspace()) && !CreateWorkspaceDialog.getInstance().isVisible());
        createWorkspace("wb", "LIVE", -5, 5);
        // The square from -5 to 5 lies inside WA and is refused.
        assertEquals("Part of the MBR space belongs to Workspace: WA", answer("Limit Error", "OK"));
        // a box across it, no corner of either inside the other
        CreateWorkspaceDialog dialog = CreateWorkspaceDialog.getInstance();
        SwingUtilities.invokeAndWait(() -> {
            dialog.getTextFieldXLowerBound().setText("-20");
            dialog.getTextFieldXUpperBound().setText("20");
            dialog.getTextFieldYLowerBound().setText("-2");
            dialog.getTextFieldYUpperBound().setText("2");
        });
        clickLater(dialog.getRootPane().getDefaultButton());
        // Still refused, since the box and WA share the area -10 to 10 by -2 to 2.
        assertEquals("Part of the MBR space belongs to Workspace: WA", answer("Limit Error", "OK"));
    }

    static int points() {
        // The number of features in the POINTS layer of the model now open.
        return model().getFeatureLayers().stream().filter(l -> l.getName().equals("POINTS")).findFirst().get().getFeatures().size();
    }

    /** Clicks a new POINTS feature at the map point without waiting for it; returns the count of points before. */
    static int drawPoint(double x, double y) throws Exception {
        MapCanvas canvas = NFEManager.getInstance().getMapCanvas();
        SwingUtilities.invokeAndWait(() -> {
            // The map is set to 0 to 1000 on both axes, and the POINTS class toggle is pressed so
            // that clicks draw points.
            canvas.getMapRegion().setDataWindow(new Rectangle2D.Double(0, 0, 1000, 1000));
            all(frame.getContentPane(), FeatureClassToggleButton.class).stream()
                .filter(t -> t.getNFEFeatureClass().getName().equals("POINTS")).findFirst().get().doClick();
        });
        int before = points();
        Point2D p = canvas.getViewportTransform().transform(new Point2D.Double(x, y), null);
        // The mouse events are queued rather than waited for, so the test thread stays free to
        // answer the message a refused edit shows.
        SwingUtilities.invokeLater(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
                    (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1));
            }
        });
        return before;
    }

    @Test
    @Order(6)
    public void editsInAnotherWorkspacesLockedMbrAreRefused() throws Exception {
        open("ROUTES", "LIVE");
        enableVersioning();
        // W2 gets a locked square MBR from 600 to 900 on both axes, and creating it switches the
        // session to W2.
        createWorkspace("w2", "LIVE", 600, 900);
        waitFor(() -> "W2".equals(workspace()) && !CreateWorkspaceDialog.getInstance().isVisible());
        open("ROUTES", "LIVE");
        int before = drawPoint(800, 800);
        // From LIVE, a point at (800,800) falls inside W2's locked square, so it is refused and
        // the count stays the same.
        assertEquals("Part of the edit lies inside an MBR locked by another Workspace.", answer("Locked Area", "OK"));
        assertEquals(before, points());
        open("ROUTES", "W2");
        int inW2 = drawPoint(800, 800);
        // In W2 itself the same point is added.
        waitFor(() -> points() == inW2 + 1);
    }
}
