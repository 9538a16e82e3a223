/*
 * Starts the editor at most once per JVM and connects it to a folder chosen once and reused by
 * every later open. It builds and opens projects with two pipe classes, a valve class, a level 2
 * zone class and the rules that join them. The static frame and canvas fields, set by open, are
 * shared with the test classes that import these helpers. Every helper that touches Swing goes
 * through one of the two edt overloads, which block until the event thread has run the code. The
 * remaining helpers find components by type, tool tip or text, convert map points to device
 * points, send mouse events and poll for windows that appear later.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import oracle.spatial.network.nfe.io.jdbc.DbConnectionData;
import oracle.spatial.network.nfe.io.jdbc.JdbcDataSource;
import oracle.spatial.network.nfe.io.service.NFEModelIOService;
import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.NFEModelObjectFactory;
import oracle.spatial.network.nfe.model.SDODimElement;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.rule.NFELineLineRule;
import oracle.spatial.network.nfe.model.rule.NFELinePointRule;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassPanel;
import oracle.spatial.network.vis.editor.view.panels.SingleFeatureClassPanel;
import oracle.spatial.network.vis.editor.view.task.OpenProjectTask;

/**
 * The editor as a user has it: started once, connected to a database stand-in in a temporary
 * folder, with a from-scratch project P of line layer P_PIPES (classes MAIN and SERVICE), point layer
 * P_VALVES (class VALVE) on hierarchy level 1 and line layer P_ZONES on level 2; line-point rules
 * join both pipe classes to valves, a line-line rule joins MAIN to SERVICE with a valve.
 */
class EditorSession {

    /**
     * Set by every open call and read by all helpers and tests afterwards; null until the first
     * open.
     */
    static NFEMainFrame frame;

    static MapCanvas canvas;

    /**
     * Created on the first open and reused by every later one, so projects opened by any test
     * class in the run share the folder.
     */
    private static String folder;

    /**
     * Picked for lambdas that return nothing, such as doClick calls. Like any invokeAndWait call,
     * it must not be made from the event thread itself.
     */
    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Picked for lambdas that return a value, such as dialog::isShowing. Exceptions from call,
     * runtime ones included, are rethrown on the caller's thread unwrapped. Errors such as a
     * failed assertion leave the lambda and come back wrapped by invokeAndWait.
     */
    static <T> T edt(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /**
     * Starts the editor and connects it once per run; opens a new project of the given name.
     */
    static void open(String project, boolean directed) throws Exception {
        open(project, directed, null);
    }

    /** Opens a new project over the network, or from scratch when the network is null. */
    static void open(String project, boolean directed, String network) throws Exception {
        // The editor instance exists only after main has run, so the first call starts it and
        // later calls reuse its frame.
        if (NFEManager.getInstance() == null) {
            edt(() -> NFEManager.main(new String[0]));
        }
        frame = NFEManager.getInstance().getDialog();
        canvas = frame.getMapCanvas();
        if (folder == null) {
            folder = Files.createTempDirectory("editor").toString();
        }
        // other test classes may have connected the editor to a folder of their own
        System.setProperty("spatial.db.dir", folder);
        // The connection data is built anew on each call and handed both to the data source and to
        // the session manager.
        DbConnectionData data = new DbConnectionData();
        data.setJdbcDriverMode("thin");
        data.setHost("localhost");
        data.setPort("1521");
        data.setSid("JOBS");
        data.setUserName("scott");
        data.setPassword("tiger");
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setConnectionData(data);
        // LIVE is also the workspace name given to OpenProjectTask below.
        dataSource.setActiveWorkspace("LIVE");
        dataSource.initDatasource();
        SessionManager.getSessionManager().getServiceProvider().setDataSource(dataSource);
        SessionManager.getSessionManager().setConnectionData(data);
        // Gives the frame a fixed size and lays it out before the project opens, so the map canvas
        // has its size when the project's map is set up.
        edt(() -> {
            NFEManager.getInstance().connectionCreated();
            frame.setBounds(0, 0, 1200, 800);
            frame.validate();
        });
        // The project's tables, layers, classes and rules must exist before the task that opens
        // them runs.
        createProject(project, directed, network);
        OpenProjectTask task = edt(() -> {
            OpenProjectTask t = new OpenProjectTask("LIVE", project, new ProgressDialog(frame, "Open", false));
            t.execute();
            return t;
        });
        // get waits on the test thread for the task, which was started on the event thread.
        task.get();
        // Polls up to 100 times at 50 ms for the project label to show the name. It gives up
        // silently rather than failing.
        for (int i = 0; i < 100 && !edt(() -> frame.getLblProjectText().getText().contains(project)); i++) {
            Thread.sleep(50);
        }
    }

    /** Back to the project's default map window, level 1 and no tool. */
    static void home() throws Exception {
        edt(() -> {
            // Level 1 holds the pipe and valve classes, so their toggles show again after a test
            // that switched to level 2.
            frame.getComboBoxHierarchy().setSelectedItem(1);
            NFEManager.getInstance().clearToolStates();
            NFEManager.getInstance().initMapRegion(null);
        });
    }

    static NFEModel model() {
        return SessionManager.getSessionManager().getModel();
    }

    /** The project's layer named project_name (layer names are the project's own: parents are picked by name). */
    static NFEFeatureLayer layer(String name) {
        // Returns the first layer, in model order, whose name ends with _ plus the given name. For
        // project EDITS, layer("PIPES") finds EDITS_PIPES.
        for (NFEFeatureLayer layer : model().getFeatureLayers()) {
            if (layer.getName().endsWith("_" + name)) {
                return layer;
            }
        }
        return null;
    }

    private static NFEAttributeDescriptor attribute(NFEModelObjectFactory f, String name, NFEAttributeType type) {
        NFEAttributeDescriptor attribute = f.createAttributeDescriptor();
        attribute.setName(name);
        attribute.setType(type);
        // Every attribute gets a length of 100, the NUMBER ones included.
        attribute.setLength(100);
        return attribute;
    }

    private static NFEFeatureClass featureClass(NFEModelIOService service, NFEFeatureLayer layer, String name,
                                                NFEFeatureShape shape, String style) throws Exception {
        NFEFeatureClass featureClass = model().getModelObjectFactory().createFeatureClass();
        featureClass.setName(name);
        featureClass.setShape(shape);
        featureClass.setStyleName(style);
        // -1 for both limits is the value tests restore after they narrow a class's connections.
        featureClass.setMaxInConnections(-1);
        featureClass.setMaxOutConnections(-1);
        featureClass.setFeatureLayer(layer);
        service.persistFeatureClass(featureClass);
        return featureClass;
    }

    private static NFEFeatureLayer featureLayer(NFEModelIOService service, String project, String name, String attribute,
                                                NFEAttributeType type, int level) throws Exception {
        // For project EDITS and name PIPES, the layer is EDITS_PIPES with tables EDITS_PIPES_FT,
        // EDITS_PIPES_REL and EDITS_PIPES_HIER. The level is passed for both int arguments.
        String table = project + "_" + name;
        return service.createFeatureLayer(table, table + "_FT", table + "_REL", table + "_HIER",
            new ArrayList<NFEAttributeDescriptor>(Collections.singletonList(attribute(model().getModelObjectFactory(),
                                                                                         attribute, type))), level, level);
    }

    private static NFELinePointRule rule(long id, NFEFeatureClass line, NFEFeatureClass point) {
        // Ties one line class to one point class by the ids of both classes and their layers, with
        // -1 for both connection limits.
        NFELinePointRule rule = new NFELinePointRule(id);
        rule.setLineFeatureLayerId(line.getFeatureLayer().getId());
        rule.setLineFeatureClassId(line.getId());
        rule.setPointFeatureLayerId(point.getFeatureLayer().getId());
        rule.setPointFeatureClassId(point.getId());
        rule.setMaxInConnections(-1);
        rule.setMaxOutConnections(-1);
        return rule;
    }

    private static void createProject(String name, boolean directed, String network) throws Exception {
        NFEModelIOService service = SessionManager.getSessionManager().getServiceProvider().getModelService();
        // A non-null network builds the model over that network and ignores directed; otherwise a
        // from-scratch model is built with X and Y bounds of 0 to 1000.
        NFEModel model = network != null ? service.createOverExistingNetworkModel(name, network)
            : service.createFromScratchModel(name, directed, new NFEGeometryDescriptor(0,
            new ArrayList<SDODimElement>(Arrays.asList(new SDODimElement("X", 0, 1000, 0.05), new SDODimElement("Y", 0, 1000, 0.05)))));
        // The model is set on the service provider before any layer or class is created from it.
        SessionManager.getSessionManager().getServiceProvider().setModel(model);
        NFEFeatureLayer pipes = featureLayer(service, name, "PIPES", "DIAMETER", NFEAttributeType.NUMBER, 1);
        NFEFeatureClass main = featureClass(service, pipes, "MAIN", NFEFeatureShape.LINE, "L_red_2_255");
        NFEFeatureClass serviceLine = featureClass(service, pipes, "SERVICE", NFEFeatureShape.LINE, "L_blue_1_255");
        NFEFeatureLayer valves = featureLayer(service, name, "VALVES", "STATE", NFEAttributeType.VARCHAR2, 1);
        NFEFeatureClass valve = featureClass(service, valves, "VALVE", NFEFeatureShape.POINT, "marker_circle_red_black_12_255");
        // The zone class sits alone on level 2, so its toggle shows only when that level is
        // picked.
        featureClass(service, featureLayer(service, name, "ZONES", "LABEL", NFEAttributeType.VARCHAR2, 2), "ZONE",
            NFEFeatureShape.LINE, "L_green_1_255");
        // The line-line rule holds its own line-point rules, ids 3 and 4, apart from rules 1 and 2
        // stored alongside it. setCreatePoint is why a SERVICE line crossing a MAIN line gets a
        // valve where they meet.
        NFELineLineRule lineLine = new NFELineLineRule(1);
        lineLine.setLeftHandSideLinePointRule(rule(3, main, valve));
        lineLine.setRightHandSideLinePointRule(rule(4, serviceLine, valve));
        lineLine.setCreatePoint(true);
        service.updateRules(new ArrayList<NFELineLineRule>(Collections.singletonList(lineLine)),
            new ArrayList<NFELinePointRule>(Arrays.asList(rule(1, main, valve), rule(2, serviceLine, valve))));
    }

    /** The toggle of the class the panel shows (the classes of the picked hierarchy level), or null. */
    static FeatureClassToggleButton toggle(String featureClass) {
        FeatureClassPanel panel = frame.getFeatureClassPanel();
        // Line panels come first, then point panels; a panel that is not showing, such as one for
        // a class on the other hierarchy level, is skipped.
        List<SingleFeatureClassPanel> shown = new ArrayList<SingleFeatureClassPanel>(panel.getFeatureClassLinesPanelList());
        shown.addAll(panel.getFeatureClassPointsPanelList());
        for (SingleFeatureClassPanel single : shown) {
            if (single.isShowing() && single.getFeatureClassToggleButton().getNFEFeatureClass().getName().equals(featureClass)) {
                return single.getFeatureClassToggleButton();
            }
        }
        return null;
    }

    /** The frame's button with the tool tip, e.g. a selection tool. */
    static AbstractButton tool(Component c, String tip) {
        // Depth first from c: returns the first button in component order whose tool tip matches,
        // or null.
        if (c instanceof AbstractButton && tip.equals(((AbstractButton) c).getToolTipText())) {
            return (AbstractButton) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                AbstractButton found = tool(child, tip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The property of the viewer's current object, or null. */
    static oracle.spatial.network.vis.editor.view.propertyViewer.Property<?> property(String name) {
        // Null both when nothing fills the viewer and when the current object has no property of
        // that name.
        if (frame.getPropertyViewer().getPropertyViewerObject() == null) {
            return null;
        }
        for (oracle.spatial.network.vis.editor.view.propertyViewer.Property<?> p : frame.getPropertyViewer().getPropertyViewerObject().getProperties()) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** Waits for the events queued so far, e.g. the property viewer's refresh after a selection. */
    static void settle() throws Exception {
        // The first empty task waits for the events queued before it. The second waits for any
        // events those queued in turn, such as a viewer refresh started by a selection listener.
        edt(() -> { });
        edt(() -> { });
    }

    /** The item of the frame's menu bar, e.g. item("Edit", "Inverse Flow"). */
    static javax.swing.JMenuItem item(String menu, String text) {
        javax.swing.JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (bar.getMenu(i).getText().equals(menu)) {
                // Menu items are searched through the menu's popup, and button() descends into
                // nested menus through their popups too; a missing item throws rather than
                // returning null.
                AbstractButton found = button(bar.getMenu(i).getPopupMenu(), text);
                if (found != null) {
                    return (javax.swing.JMenuItem) found;
                }
            }
        }
        throw new AssertionError("no menu item " + menu + " > " + text);
    }

    /** The device point of the map point x, y. */
    static int[] at(double x, double y) {
        java.awt.geom.Point2D p = canvas.getViewportTransform().transform(new java.awt.geom.Point2D.Double(x, y), null);
        // Map coordinates go through the canvas's viewport transform and are rounded to whole
        // device pixels.
        return new int[] {(int) Math.round(p.getX()), (int) Math.round(p.getY())};
    }

    static MouseEvent mouse(int id, int x, int y, int clicks, int button) {
        // The modifier mask follows the button, and popupTrigger is true only for button 3. That
        // is what makes a right press on the canvas open its context menu.
        return new MouseEvent(canvas, id, System.currentTimeMillis(), button == MouseEvent.BUTTON1
            ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK, x, y, clicks, button == MouseEvent.BUTTON3, button);
    }

    /** A left click on the map at device x, y. */
    static void click(int x, int y, int clicks) throws Exception {
        // Press, release and click go out in one event-thread task with the same click count, so
        // draw's count of 2 reaches all three events.
        edt(() -> {
            canvas.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, x, y, clicks, MouseEvent.BUTTON1));
            canvas.dispatchEvent(mouse(MouseEvent.MOUSE_RELEASED, x, y, clicks, MouseEvent.BUTTON1));
            canvas.dispatchEvent(mouse(MouseEvent.MOUSE_CLICKED, x, y, clicks, MouseEvent.BUTTON1));
        });
    }

    /** Picks the class's toggle and clicks the points on the map; a line ends with a double click. */
    static NFEFeature draw(String featureClass, int[]... points) throws Exception {
        FeatureClassToggleButton button = toggle(featureClass);
        edt(() -> button.doClick());
        NFEFeatureLayer layer = button.getNFEFeatureClass().getFeatureLayer();
        // A snapshot of the layer's features, so the new one can be told apart afterwards.
        List<NFEFeature> before = new ArrayList<NFEFeature>(layer.getFeatures());
        for (int[] p : points) {
            click(p[0], p[1], 1);
        }
        // A point class gets one click. A line gets one click per point and then a second click on
        // the last point with count 2. For at(400, 500), at(500, 500) that is three clicks, the
        // last one a double click.
        if (points.length > 1) {
            click(points[points.length - 1][0], points[points.length - 1][1], 2);
        }
        // Returns the first feature of the drawn class that was not in the snapshot. Null if the
        // draw made none.
        for (NFEFeature feature : layer.getFeatures()) {
            if (!before.contains(feature) && feature.getFeatureClass() == button.getNFEFeatureClass()) {
                return feature;
            }
        }
        return null;
    }

    /** The first showing component of the type in a showing window, or null. */
    static <T extends Component> T find(Class<T> type) {
        for (Window window : Window.getWindows()) {
            if (window.isShowing()) {
                // Windows are taken in Window.getWindows order, and within each window the first
                // showing match depth first.
                T found = find(window, type);
                if (found != null && found.isShowing()) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends Component> T find(Component c, Class<T> type) {
        // A component that is not showing is not returned, but its children are still searched.
        if (type.isInstance(c) && c.isShowing()) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The button with the text in the container, or null. */
    static AbstractButton button(Container c, String text) {
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
            return (AbstractButton) c;
        }
        // Menu items are children of a menu's popup menu rather than of the JMenu, so the search
        // moves to the popup.
        if (c instanceof javax.swing.JMenu) {
            c = ((javax.swing.JMenu) c).getPopupMenu();
        }
        for (Component child : c.getComponents()) {
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits up to five seconds for a dialog (a window other than the frame) with the button. */
    static AbstractButton awaitButton(String text) throws Exception {
        // Polls up to 100 times at 50 ms (about five seconds); each poll looks through every
        // showing window except the frame and returns the first button with the text.
        for (int i = 0; i < 100; i++) {
            AbstractButton found = edt(() -> {
                for (Window window : Window.getWindows()) {
                    AbstractButton b = window.isShowing() && window != frame ? button(window, text) : null;
                    if (b != null) {
                        return b;
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with " + text);
    }

    /** Closes the message box of the OK button and returns its message. */
    static String message(AbstractButton ok) throws Exception {
        edt(() -> ok.doClick());
        // Reads the message after the click from the JOptionPane that holds the button.
        // String.valueOf also covers a message that is not a String.
        return String.valueOf(((javax.swing.JOptionPane) SwingUtilities.getAncestorOfClass(javax.swing.JOptionPane.class, ok)).getMessage());
    }

    /** Waits up to five seconds for a window holding a component of the type. */
    static <T extends Component> T await(Class<T> type) throws Exception {
        // Polls find(type) on the event thread up to 100 times at 50 ms, then fails with the
        // type's simple name.
        for (int i = 0; i < 100; i++) {
            T found = edt(() -> find(type));
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window with a " + type.getSimpleName());
    }
}
