/*
 * Drives the editor's main frame from end to end. The frame is started once and shared, and
 * ordered tests click its toolbar buttons and menu items, answer the message boxes that appear,
 * and read results back from the session's model, its services and a JDBC connection. The tests
 * depend on each other's state: connecting comes first, and the projects BASE, CITY and NET1 made
 * in the second test are opened, edited, saved and deleted by later ones, so the order annotations
 * must be kept. Clicks are queued to the event thread so that modal dialogs never block the test
 * thread, and waitFor polls for their effects. The last test runs each other main in a JVM of its
 * own through the nested Probe class.
 */
package oracle.spatial.network.vis.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.service.NFEModelIOService;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.edit.undo.NFEBlockUndoableEdit;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.util.StyleModelUtils;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.dialog.DbConnectionDialog;
import oracle.spatial.network.vis.editor.view.panels.CreateProjectPanel;
import oracle.spatial.network.vis.editor.view.panels.DbConnectionPanel;
import oracle.spatial.network.vis.editor.view.panels.ImportNetworkMetadataPanel;
import oracle.spatial.network.vis.editor.view.panels.ImportNetworkPanel;
import oracle.spatial.network.vis.editor.view.panels.OpenProjectPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The project jobs of the File menu and main toolbar (connect, create, import metadata, open,
 * import a network, save, close, exit, delete) and the other mains, driven through the main
 * frame's own buttons and menu items on the database stand-in, as a user clicks them (run under
 * xvfb-run). Each job also gets one mistake its code refuses.
 */
@Timeout(180)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class ProjectJobsTest {

    /**
     * Shared by all tests and by the probe JVMs, which get their own subdirectories under it.
     */
    @TempDir
    static Path dir;

    /**
     * Set once in startEditor; button searches only this frame's content pane and menu bar.
     */
    static NFEMainFrame frame;

    @BeforeAll
    static void startEditor() throws Exception {
        // Set before the manager is created below, so the editor started here sees it.
        System.setProperty("spatial.db.dir", dir.toString());
        // no map region kept from another test's project of the same id
        Preferences.userNodeForPackage(NFEManager.class).clear();
        // Creates and launches only when no manager exists in this JVM, so a running editor is
        // reused; invokeAndWait makes the frame exist before getDialog reads it.
        if (NFEManager.getInstance() == null) {
            NFEManager.createNFEManager();
            SwingUtilities.invokeAndWait(() -> NFEManager.getInstance().launchMainFrame());
        }
        frame = NFEManager.getInstance().getDialog();
    }

    /**
     * Polls up to 300 times at 100 ms, about 30 seconds, then drains the event queue with an empty
     * invokeAndWait so pending Swing work settles, and asserts once more, so a timeout fails the
     * test instead of returning quietly.
     */
    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Collects every descendant depth-first into the given list and returns that list, which lets
     * callers chain two walks into one. A JMenu's items live in its popup, so getMenuComponents is
     * used instead of getComponents.
     */
    static List<Component> components(Container c, List<Component> all) {
        for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            all.add(k);
            if (k instanceof Container) {
                components((Container) k, all);
            }
        }
        return all;
    }

    /** The showing window with this title, once it shows. */
    static Window window(String title) throws Exception {
        // A one-element array because the lambda cannot assign a local; only dialogs are matched,
        // and if two showing dialogs share the title, the last one in getWindows wins.
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())) {
                    found[0] = w;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The main frame's button or menu item with this text or tip. */
    static AbstractButton button(String text) {
        // The content pane is walked first and the menu bar appended to the same list, so a
        // toolbar button wins over a menu item with the same text or tip; with no match, the
        // AssertionError names the text.
        for (Component k : components(frame.getJMenuBar(), components(frame.getContentPane(), new ArrayList<>()))) {
            if (k instanceof AbstractButton && (text.equals(((AbstractButton) k).getText())
                    || text.equals(((AbstractButton) k).getToolTipText()))) {
                return (AbstractButton) k;
            }
        }
        throw new AssertionError(text);
    }

    /** Clicks later, as a click may open a modal dialog. */
    static void click(String text) {
        AbstractButton button = button(text);
        // doClick on a disabled button does nothing, so this fails at once instead of after a
        // 30-second wait for an effect.
        assertTrue(button.isEnabled(), text);
        clickLater(button);
    }

    static void clickLater(AbstractButton button) {
        // doClick on a button that opens a modal dialog returns only when the dialog closes, so
        // invokeAndWait here would hang the test thread.
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Answers the message box with this title and returns its message. */
    static String answer(String title, String option) throws Exception {
        Window box = window(title);
        // The box's first JOptionPane is taken; get fails if the dialog holds none.
        JOptionPane pane = (JOptionPane) components((Container) box, new ArrayList<>()).stream()
            .filter(k -> k instanceof JOptionPane).findFirst().get();
        // Every button in the pane whose text equals the option is clicked.
        for (Component k : components(pane, new ArrayList<>())) {
            if (k instanceof AbstractButton && option.equals(((AbstractButton) k).getText())) {
                clickLater((AbstractButton) k);
            }
        }
        // The message is read only after the box has closed, and toString turns a non-string
        // message into text.
        waitFor(() -> !box.isShowing());
        return pane.getMessage().toString();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException. The cast is unchecked, so a wrong target type surfaces as a
        // ClassCastException at the caller.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    static void set(Object panel, String textField, String text) throws Exception {
        JTextField f = field(panel, textField);
        // Set on the event thread and waited for, so a click queued next sees the new text.
        SwingUtilities.invokeAndWait(() -> f.setText(text));
    }

    /**
     * Combo boxes are often filled after a selection elsewhere, so this first waits until an item
     * with this display text exists (String.valueOf matches items of any type), then selects it on
     * the event thread; if several match, the last one stays selected.
     */
    static void select(JComboBox<?> combo, String item) throws Exception {
        waitFor(() -> {
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (item.equals(String.valueOf(combo.getItemAt(i)))) {
                    return true;
                }
            }
            return false;
        });
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (item.equals(String.valueOf(combo.getItemAt(i)))) {
                    combo.setSelectedIndex(i);
                }
            }
        });
    }

    /**
     * Can be null once a project is closed, as the close step allows.
     */
    static NFEModel model() {
        return SessionManager.getSessionManager().getModel();
    }

    static NFEModelIOService modelService() {
        return SessionManager.getSessionManager().getServiceProvider().getModelService();
    }

    static NFEFeatureLayer layer(String name) {
        return model().getFeatureLayers().stream().filter(l -> l.getName().equals(name)).findFirst().get();
    }

    /** Changes a feature's attribute in one undo block, as the property viewer does. */
    static void editLabel(NFEFeature feature, String label) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Opening the block, setting the attribute and closing it groups the change into one
            // undoable edit, which is then handed to the canvas's undo manager; later tests wait
            // for Save to become enabled after this call.
            NFEBlockUndoableEdit edit = new NFEBlockUndoableEdit("Feature Attribute Changed", model());
            edit.openBlock();
            feature.setAttribute("LABEL", label);
            edit.closeBlock();
            NFEManager.getInstance().getMapCanvas().getUndoManager().addEdit(edit);
        });
    }

    @Test
    @Order(1)
    public void connectRefusesABadPortThenConnects() throws Exception {
        // Connect opens the "Connect to database server" dialog, whose panel is reached through
        // getMainPanel.
        click("Connect to DB");
        DbConnectionDialog dialog = (DbConnectionDialog) window("Connect to database server");
        DbConnectionPanel panel = (DbConnectionPanel) dialog.getMainPanel();
        SwingUtilities.invokeAndWait(() -> {
            // 99999 is above the TCP port limit of 65535; the refusal message must mention the
            // port, and the dialog must stay open for a retry.
            panel.getTxtDbPort().setText("99999");
            panel.getTxtSid().setText("JOBS");
            panel.getTxtUsrName().setText("scott");
            panel.getTxtPassword().setText("tiger");
        });
        clickLater(panel.getBtnConnect());
        assertTrue(answer("Error", "OK").contains("port"));
        assertTrue(dialog.isShowing());
        SwingUtilities.invokeAndWait(() -> {
            panel.getTxtDbPort().setText("1521");
            // A user name of one space counts as empty and gets this exact message.
            panel.getTxtUsrName().setText(" ");
        });
        clickLater(panel.getBtnConnect());
        assertEquals("Enter the user name.", answer("Error", "OK"));

        SwingUtilities.invokeAndWait(() -> panel.getTxtUsrName().setText("scott"));
        clickLater(panel.getBtnConnect());
        // On success the dialog closes, the SID typed in is kept in the session's connection data,
        // and project creation becomes enabled.
        waitFor(() -> !dialog.isShowing());
        assertEquals("JOBS", SessionManager.getSessionManager().getConnectionData().getSid());
        assertTrue(button("Create Project (Ctrl-N)").isEnabled());
    }

    @Test
    @Order(2)
    public void createFromScratchWithImportedMetadataAndOverANetworkWithAWorkspace() throws Exception {
        click("Create Project (Ctrl-N)");
        Dialog dialog = (Dialog) window("Create a Project");
        CreateProjectPanel panel = field(dialog, "contentPanel");
        // The from-scratch form needs an SRID, lower and upper bounds for both dimensions, and a
        // tolerance before the name is checked.
        SwingUtilities.invokeAndWait(() -> panel.getRadioBtnFromScratch().doClick());
        set(panel, "sridTextField", "0");
        set(panel, "firstDimLBTextField", "0");
        set(panel, "firstDimUBTextField", "1000");
        set(panel, "secondDimLBTextField", "0");
        set(panel, "secondDimUBTextField", "1000");
        set(panel, "dimToleranceTextField", "0.05");
        set(panel, "projectNameTextField", " ");
        // A name of one space is refused with a message starting with the text below, and the
        // dialog stays open.
        clickLater(panel.getBtnCreate());
        assertTrue(answer("Project Creation Error", "OK").startsWith("The project name cannot be empty"));
        set(panel, "projectNameTextField", "base");
        clickLater(panel.getBtnCreate());
        waitFor(() -> !dialog.isShowing());
        // The stored name is upper-cased: "base" becomes BASE.
        assertEquals("BASE", model().getName());

        // four nodes and links in the new project's network, as the README puts them in
        try (Connection conn = SessionManager.getSessionManager().getServiceProvider().getDataSource().getConnection()) {
            // The BASE_NET tables exist because creating BASE made them; the rows go in directly
            // so that later steps have a network to show and import.
            PreparedStatement node = conn.prepareStatement("INSERT INTO BASE_NET_NODE$ (NODE_ID, GEOMETRY) VALUES "
                + "(?, SDO_GEOMETRY(2001, 0, NULL, SDO_ELEM_INFO_ARRAY(1, 1, 1), SDO_ORDINATE_ARRAY(?, ?)))");
            PreparedStatement link = conn.prepareStatement("INSERT INTO BASE_NET_LINK$ (LINK_ID, START_NODE_ID, "
                + "END_NODE_ID, COST, GEOMETRY) VALUES (?, ?, ?, 200, SDO_GEOMETRY(2002, 0, NULL, "
                + "SDO_ELEM_INFO_ARRAY(1, 2, 1), SDO_ORDINATE_ARRAY(?, ?, ?, ?)))");
            // Four corners of a square from (100,100) to (300,300).
            double[][] corners = {{100, 100}, {300, 100}, {300, 300}, {100, 300}};
            for (int i = 0; i < 4; i++) {
                // Link i runs from node i+1 to node (i+1)%4+1, from corner a to the next corner b;
                // for i=3 that is node 4 to node 1, from (100,300) back to (100,100), which closes
                // the square.
                double[] a = corners[i], b = corners[(i + 1) % 4];
                node.setInt(1, i + 1);
                node.setDouble(2, a[0]);
                node.setDouble(3, a[1]);
                node.executeUpdate();
                link.setInt(1, i + 1);
                link.setInt(2, i + 1);
                link.setInt(3, (i + 1) % 4 + 1);
                link.setDouble(4, a[0]);
                link.setDouble(5, a[1]);
                link.setDouble(6, b[0]);
                link.setDouble(7, b[1]);
                link.executeUpdate();
            }
            // The commit makes the rows visible to the editor's own connections.
            conn.commit();
        }

        // the dimensions of BASE_NET come into a new from-scratch project
        click("Create Project (Ctrl-N)");
        // The same dialog and panel come back, so the references taken above are reused.
        window("Create a Project");
        set(panel, "firstDimUBTextField", "");
        SwingUtilities.invokeAndWait(() -> panel.getRadioBtnFromScratch().doClick());
        clickLater(panel.getBtnImportData());
        Dialog metadata = (Dialog) window("Network Metadata");
        ImportNetworkMetadataPanel metadataPanel = field(metadata, "contentPanel");
        select(metadataPanel.getNetworksComboBox(), "BASE_NET");
        // The metadata panel fills its bounds only after the network selection is handled, so OK
        // is pressed once the upper bound shows.
        waitFor(() -> !((JTextField) uncheckedField(metadataPanel, "firstDimUpBoundTextField")).getText().isEmpty());
        clickLater(metadataPanel.getBtnOk());
        waitFor(() -> !metadata.isShowing());
        // Compared as a number, so 1000 and 1000.0 both pass.
        assertEquals(1000.0, Double.parseDouble(((JTextField) field(panel, "firstDimUBTextField")).getText()));
        // a logical network has no geometry metadata: OK then hands on nothing of BASE_NET's
        try (Connection conn = SessionManager.getSessionManager().getServiceProvider().getDataSource().getConnection()) {
            // A logical network row with no geometry columns.
            conn.prepareStatement("INSERT INTO USER_SDO_NETWORK_METADATA (NETWORK, NETWORK_CATEGORY) VALUES ('LOGIC', 'LOGICAL')")
                .executeUpdate();
            conn.commit();
        }
        set(panel, "firstDimUBTextField", "");
        clickLater(panel.getBtnImportData());
        window("Network Metadata");
        // OK is disabled first, so the wait below sees it enabled again only after the LOGIC
        // selection is handled.
        SwingUtilities.invokeAndWait(() -> metadataPanel.getBtnOk().setEnabled(false));
        select(metadataPanel.getNetworksComboBox(), "LOGIC");
        waitFor(() -> metadataPanel.getBtnOk().isEnabled());
        clickLater(metadataPanel.getBtnOk());
        // OK on a network with no geometry metadata is refused with this message, and the project
        // form's field stays empty.
        assertEquals("You need to select a network", answer("Error", "OK"));
        assertEquals("", ((JTextField) field(panel, "firstDimUBTextField")).getText());
        // The metadata dialog is closed by Cancel after the refusal.
        clickLater(metadataPanel.getBtnCancel());
        waitFor(() -> !metadata.isShowing());
        set(panel, "firstDimUBTextField", "1000");
        // a name taken is refused
        set(panel, "projectNameTextField", "base");
        clickLater(panel.getBtnCreate());
        // "base" clashes with BASE, so names are compared after upper-casing.
        assertTrue(answer("Project Creation Error", "OK").startsWith("A project called BASE already exists"));
        set(panel, "projectNameTextField", "city");
        clickLater(panel.getBtnCreate());
        waitFor(() -> !dialog.isShowing());
        // The project name is upper-cased the same way: "city" becomes CITY.
        assertEquals("CITY", model().getName());

        // over BASE_NET, versionable with a first workspace
        click("Create Project (Ctrl-N)");
        window("Create a Project");
        // Over an existing network, the panel shows the network's extent and asks for a project
        // window within it.
        SwingUtilities.invokeAndWait(() -> panel.getRadioBtnExistingNet().doClick());
        select(panel.getNetworksComboBox(), "BASE_NET");
        // 300.00 is the square's maximum X, shown with two decimals once BASE_NET's extent has
        // loaded.
        waitFor(() -> "300.00".equals(((JTextField) uncheckedField(panel, "maxXNetTextField")).getText()));
        set(panel, "minXProjTextField", "100");
        set(panel, "minYProjTextField", "100");
        set(panel, "maxXProjTextField", "300");
        set(panel, "maxYProjTextField", "300");
        // The versionable check box takes a first workspace name, which is stored upper-cased.
        SwingUtilities.invokeAndWait(() -> panel.getChckbxIsVersionable().doClick());
        set(panel, "workspaceNameTextField", "ws1");
        set(panel, "projectNameTextField", "net1");
        clickLater(panel.getBtnCreate());
        // Waits for the name too, since the previous project's model is still current until the
        // new one is loaded.
        waitFor(() -> !dialog.isShowing() && "NET1".equals(model().getName()));
        assertEquals(NFEEditionMode.FEATURES_OVER_EXISTING_NETWORK, model().getEditionMode());
        assertEquals("WS1", SessionManager.getSessionManager().getWorkspaceName());
        // The frame's label shows the project and workspace joined by " - ".
        assertEquals("NET1 - WS1", frame.getLblProjectText().getText());
        // The workspace service must list WS1 among the new model's workspaces.
        assertTrue(SessionManager.getSessionManager().getServiceProvider().getWorkspaceService()
            .getModelWorkspaces(model().getId()).stream().anyMatch(w -> w.getWorkspace().equals("WS1")));
        // the network layer shows the network of the project's window
        waitFor(() -> model().getNetwork().getLinks().size() == 4);
    }

    /**
     * Wraps field for lambdas given to waitFor, which cannot throw checked exceptions.
     */
    static Object uncheckedField(Object owner, String name) {
        try {
            return field(owner, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Uses the toolbar button; the File menu item is passed by text in the save test.
     */
    static void open(String project, String workspace) throws Exception {
        open("Open Project (Ctrl-O)", project, workspace);
    }

    /** Opens a project through the Open Project dialog, from the toolbar button or the File menu item. */
    static void open(String control, String project, String workspace) throws Exception {
        // The open helper first checks the empty-selection refusal, then opens the named project
        // in the named workspace.
        click(control);
        Dialog dialog = (Dialog) window("Open Project");
        OpenProjectPanel panel = field(dialog, "contentPanel");
        javax.swing.JList<?> projects = field(panel, "projectsList");
        // The listener records whether the workspace combo's model is ever replaced off the event
        // thread.
        boolean[] offEdt = {false};
        panel.getComboBoxWorkspace().addPropertyChangeListener("model", e -> offEdt[0] |= !SwingUtilities.isEventDispatchThread());
        // With nothing selected, Open must be refused.
        SwingUtilities.invokeAndWait(() -> projects.clearSelection());
        clickLater(panel.getBtnOpen());
        assertEquals("You must select a project name", answer("Open Project Error", "OK"));
        // Waits for Open to be enabled again after the refusal, before the real selection.
        waitFor(() -> panel.getBtnOpen().isEnabled());
        SwingUtilities.invokeAndWait(() -> {
            // Projects are matched by display text; selecting one loads its workspaces into the
            // combo box.
            for (int i = 0; i < projects.getModel().getSize(); i++) {
                if (project.equals(projects.getModel().getElementAt(i).toString())) {
                    projects.setSelectedIndex(i);
                }
            }
        });
        select(panel.getComboBoxWorkspace(), workspace);
        // the workspaces are put in the combo box on the event thread
        assertFalse(offEdt[0]);
        clickLater(panel.getBtnOpen());
        // Done once the dialog has closed and the current model bears the project's name.
        waitFor(() -> !dialog.isShowing() && model() != null && project.equals(model().getName()));
    }

    @Test
    @Order(3)
    public void openAProjectAndImportANetworkAsFeatures() throws Exception {
        // CITY, in its LIVE workspace, is the from-scratch project created in the second test.
        open("CITY", "LIVE");
        // a line and a point layer, as the feature layer wizard stores them
        NFEAttributeDescriptor label = model().getModelObjectFactory().createAttributeDescriptor();
        label.setName("LABEL");
        label.setType(NFEAttributeType.VARCHAR2);
        label.setLength(20);
        for (NFEFeatureShape shape : new NFEFeatureShape[] {NFEFeatureShape.LINE, NFEFeatureShape.POINT}) {
            // Names come from the shape's enum name: LINE gives LINES, LINES_FT, LINES_REL and
            // LINES_HIER, and POINT gives POINTS and the like.
            NFEFeatureLayer layer = modelService().createFeatureLayer(shape + "S", shape + "S_FT", shape + "S_REL",
                shape + "S_HIER", new ArrayList<>(Arrays.asList(label)), 1, shape.ordinal() + 1);
            NFEFeatureClass featureClass = model().getModelObjectFactory().createFeatureClass();
            // Each layer gets one class, STREET for lines and POLE for points, with the default
            // line or marker style.
            featureClass.setName(shape == NFEFeatureShape.LINE ? "STREET" : "POLE");
            featureClass.setShape(shape);
            featureClass.setStyle(shape == NFEFeatureShape.LINE
                ? new StyleLine((LineStyleModel) StyleModelUtils.getDefaultLineStyle())
                : new StyleMarker((MarkerStyleModel) StyleModelUtils.getDefaultMarkerStyle()));
            featureClass.setFeatureLayer(layer);
            modelService().persistFeatureClass(featureClass);
            // The class is added to the layer only after it has been persisted.
            layer.addFeatureClass(featureClass);
        }

        click("Import Network...");
        Dialog dialog = (Dialog) window("Import a network");
        ImportNetworkPanel panel = field(dialog, "contentPanel");
        // Loading has finished when the link layer list holds three entries and the dialog's
        // cursor is back to the default.
        waitFor(() -> panel.getLinksFeatureLayersComboBox().getItemCount() == 3
            && dialog.getCursor().getType() == Cursor.DEFAULT_CURSOR);
        clickLater(panel.getBtnImport());
        // Import with no network chosen is refused with this message.
        assertEquals("The network name cannot be empty", answer("Error", "OK"));
        // The refusal keeps this dialog showing and opens no second dialog of the same title.
        waitFor(() -> dialog.isShowing() && Arrays.stream(Window.getWindows())
            .noneMatch(w -> w.isShowing() && w instanceof Dialog && "Import a network".equals(((Dialog) w).getTitle())
                && w != dialog));
        // the refused import gives the dialog, its lists loaded, its cursor back
        waitFor(() -> dialog.getCursor().getType() == Cursor.DEFAULT_CURSOR);
        // A network and, for nodes and links, a layer and a class in that layer; the class combos
        // are private fields.
        select(panel.getNetworksComboBox(), "BASE_NET");
        select(panel.getNodesFeatureLayersComboBox(), "POINTS");
        select(panel.getLinksFeatureLayersComboBox(), "LINES");
        select(field(panel, "nodesFeatureClassComboBox"), "POLE");
        select(field(panel, "linksFeatureClassComboBox"), "STREET");
        clickLater(panel.getBtnImport());
        // the project is opened again with the new features
        waitFor(() -> !dialog.isShowing() && model().getFeatureLayers().size() == 2
            && layer("LINES").getFeatures().size() == 4 && layer("POINTS").getFeatures().size() == 4);
        // The frame's feature layer table lists both layers.
        assertEquals(2, frame.getFeatureLayerTable().getRowCount());
    }

    @Test
    @Order(4)
    public void saveCloseAndReopenKeepTheChange() throws Exception {
        // The first street's id is kept, so that the same feature can be found after the reopen.
        NFEFeature street = layer("LINES").getFeatures().iterator().next();
        editLabel(street, "Main");
        // and a stored pole deleted
        NFEFeature pole = layer("POINTS").getFeatures().iterator().next();
        // POINTS goes from 4 to 3 features, which the reopen checks.
        SwingUtilities.invokeAndWait(() -> model().getManipulator().removeFeature(pole));
        // and a new street drawn on the map inside the imported network, with new nodes and a link
        SwingUtilities.invokeAndWait(() -> frame.getFeatureClassPanel().getFeatureClassLinesPanelList().get(0)
            .getFeatureClassToggleButton().doClick());
        MapCanvas canvas = frame.getMapCanvas();
        // Each row holds map X, map Y and click count: (150,200) and (250,200) are single clicks,
        // and a second click at (250,200) with count 2 is a double click that ends the line.
        double[][] clicks = {{150, 200, 1}, {250, 200, 1}, {250, 200, 2}};
        for (double[] c : clicks) {
            // Map coordinates are turned into canvas pixels through the viewport transform, then
            // truncated to ints for the mouse event.
            Point2D p = canvas.getViewportTransform().transform(new Point2D.Double(c[0], c[1]), null);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, id, 0, InputEvent.BUTTON1_DOWN_MASK,
                    (int) p.getX(), (int) p.getY(), (int) c[2], false, MouseEvent.BUTTON1)));
            }
        }
        // The drawn street makes 5 lines, and the unsaved change enables Save.
        waitFor(() -> layer("LINES").getFeatures().size() == 5 && frame.getBtnSave().isEnabled());
        click("Save Project (Ctrl-S)");
        // Save greys out once saving is done.
        waitFor(() -> !frame.getBtnSave().isEnabled());

        click("Close Project (Ctrl-W)");
        // Closing either clears the model or leaves it with no layers.
        waitFor(() -> model() == null || model().getFeatureLayers().isEmpty());
        assertEquals(0, frame.getFeatureLayerTable().getRowCount());

        // again, through File > Open Project
        open("Open Project", "CITY", "LIVE");
        // The drawn street and the deleted pole survive the save: 5 lines and 3 points.
        waitFor(() -> layer("LINES").getFeatures().size() == 5 && layer("POINTS").getFeatures().size() == 3);
        assertFalse(frame.getBtnSave().isEnabled());
        // The LABEL edit is found again through the kept feature id.
        assertEquals("Main", layer("LINES").getFeatures().stream()
            .filter(f -> f.getId() == street.getId()).findFirst().get().getAttribute("LABEL"));
    }

    @Test
    @Order(5)
    public void exitAsksAboutUnsavedChanges() throws Exception {
        // An unsaved edit, so that closing the frame asks first.
        editLabel(layer("POINTS").getFeatures().iterator().next(), "Lamp");
        waitFor(() -> frame.getBtnSave().isEnabled());
        // The close event is posted later because its handler shows a modal box.
        SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        // Cancel keeps the editor open; the frame's close operation does nothing by itself, so
        // closing is left to that handler.
        answer("Unsaved Changes", "Cancel");
        assertTrue(frame.isShowing());
        assertEquals(JFrame.DO_NOTHING_ON_CLOSE, frame.getDefaultCloseOperation());
        // Saving leaves the delete test with no unsaved change.
        click("Save Project (Ctrl-S)");
        waitFor(() -> !frame.getBtnSave().isEnabled());
    }

    @Test
    @Order(6)
    public void deleteProjectAfterConfirming() throws Exception {
        // The id of CITY, the project open now.
        long id = model().getId();
        click("Delete Project");
        // Answering No keeps the same project loaded.
        answer("Confirm Delete Project", "No");
        assertEquals(id, model().getId());
        click("Delete Project");
        answer("Confirm Delete Project", "Yes");
        // The frame's project label empties once the delete has run.
        waitFor(() -> frame.getLblProjectText().getText().isEmpty());
        // The deleted name must no longer be among the models' identifiers.
        assertFalse(modelService().getModelsIdentificators().containsValue("CITY"));
        // the project is gone, with the network it made
        assertThrows(NFEIOException.class, () -> modelService().loadModel("CITY"));
        // CITY_NET follows the project-plus-_NET naming seen with BASE_NET, so this failing shows
        // that the network went with its project.
        assertThrows(NFEIOException.class, () -> modelService().createOverExistingNetworkModel("AGAIN", "CITY_NET"));
        // NET1, made over BASE_NET, is left in place.
        assertTrue(modelService().getModelsIdentificators().containsValue("NET1"));
    }

    /**
     * Each other main, in a JVM of its own (some end the JVM when their window closes): the probe
     * below runs it and tells whether a window holding the main's class shows.
     */
    @Test
    @Order(7)
    public void otherMainsShowTheirWindows() throws Exception {
        // Package prefix shared by the mains below.
        String view = "oracle.spatial.network.vis.editor.view.";
        List<String> mains = Arrays.asList(view + "propertyViewer.PropertyViewerDemo", view + "panels.ShortestPathInputPanel",
            view + "panels.NearestNeighborsInputPanel", view + "panels.WithinCostInputPanel", view + "panels.TSPInputPanel",
            view + "style.ImageMarkerPanel", view + "dialog.DbConnectionDialog", view + "dialog.CreateProjectDialog",
            view + "dialog.OpenProjectDialog", view + "ProjectPreferencesDialog", view + "CustomizeHierarchyViewDialog");
        // All probes start before any is read, so they run side by side.
        List<Process> probes = new ArrayList<>();
        for (String main : mains) {
            // The same java and class path, with a database directory and a preferences root of
            // their own, keep the probes off the editor's files; stderr is merged so that a stack
            // trace shows in the failure message.
            probes.add(new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dspatial.db.dir=" + dir.resolve("mains"), "-Djava.util.prefs.userRoot=" + dir.resolve("prefs"),
                "-cp", System.getProperty("java.class.path"), Probe.class.getName(), main)
                .redirectErrorStream(true).start());
        }
        for (int i = 0; i < mains.size(); i++) {
            // readAllBytes returns at end of stream, once the probe has halted.
            String out = new String(probes.get(i).getInputStream().readAllBytes());
            // The message names the main and carries everything the probe printed.
            assertTrue(out.contains("SHOWN " + mains.get(i)), mains.get(i) + ": " + out);
        }
    }

    /** Runs the main named by its argument and prints SHOWN and that name once its window shows. */
    public static class Probe {
        public static void main(String[] args) throws Exception {
            // The main's class is also the type that the window check looks for.
            Class<?> main = Class.forName(args[0]);
            // The main runs on a thread of its own, so this thread can keep polling even if main
            // blocks.
            Thread run = new Thread(() -> {
                try {
                    main.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // As a daemon, the thread cannot by itself keep the JVM alive.
            run.setDaemon(true);
            run.start();
            // Polls up to 300 times at 100 ms, about 30 seconds.
            for (int i = 0; i < 300; i++) {
                for (Window w : Window.getWindows()) {
                    // A window counts if it is an instance of the main's class, or if it holds a
                    // component that is, as when the main shows a panel inside a frame.
                    if (w.isShowing() && (main.isInstance(w)
                            || components(w, new ArrayList<>()).stream().anyMatch(main::isInstance))) {
                        System.out.println("SHOWN " + args[0]);
                        System.out.flush();
                        // halt ends the JVM at once with status 0, skipping shutdown hooks and any
                        // exit-on-close the main set up.
                        Runtime.getRuntime().halt(0);
                    }
                }
                Thread.sleep(100);
            }
            // No window showed in time: status 1, and without SHOWN printed the test's assertion
            // fails.
            Runtime.getRuntime().halt(1);
        }
    }
}
