/*
 * Drives the editor's Swing UI end to end the way a user would, by clicking menus, toolbar buttons
 * and dialog buttons. A one-time setup points the editor at a temporary database directory, builds
 * a model named PIPES and opens it through OpenProjectTask. Two ordered tests follow, and the
 * second reads the MATERIALS catalog the first saves, so the OrderAnnotation ordering matters.
 * Both tests share the static frame and the dialogs' getInstance objects. Swing work goes through
 * edt and click, which wait on invokeAndWait; where a click would open a blocking pane, a
 * background thread from answerOptionPanes or whenShown is started first to answer it. find and
 * collect walk the component tree, menu popups included, to reach controls by text, tooltip or
 * listener class.
 */
package oracle.spatial.network.vis.editor.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import oracle.spatial.network.nfe.io.jdbc.DbConnectionData;
import oracle.spatial.network.nfe.io.jdbc.JdbcDataSource;
import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.nfe.model.SDODimElement;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.rule.NFELineLineRule;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.event.CatalogValuesNewListener;
import oracle.spatial.network.vis.editor.view.panels.DefaultValuesForAttributesData;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassData;
import oracle.spatial.network.vis.editor.view.panels.FeatureLayerAttributeData;
import oracle.spatial.network.vis.editor.view.panels.LineLineRuleData;
import oracle.spatial.network.vis.editor.view.panels.LineLineRulesPanel;
import oracle.spatial.network.vis.editor.view.panels.ManageFeatureClassesPanel;
import oracle.spatial.network.vis.editor.view.task.OpenProjectTask;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Catalogs, rules and feature layers of a project in the database stand-in, edited through the
 * editor's menus, buttons, dialogs and tasks as a user does. The shared dialogs are made modeless
 * first, so opening them does not block the test.
 */
@Timeout(180)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class ProjectDialogsTest {

    /**
     * JUnit creates this directory once for the whole class, because the field is static, and
     * deletes it afterwards.
     */
    @TempDir
    static Path dbDir;

    /**
     * The main window, shared by both tests and used as the root for most find calls.
     */
    static NFEMainFrame frame;

    @BeforeAll
    static void openProject() throws Exception {
        // Set before the manager and the data source below are created.
        System.setProperty("spatial.db.dir", dbDir.toString());
        // The manager is created and launched only when none exists yet in this JVM; otherwise the
        // existing frame is reused.
        if (NFEManager.getInstance() == null) {
            NFEManager.createNFEManager();
            // launchMainFrame runs on the event thread and edt waits for it, so getDialog below
            // already returns the built frame.
            edt(() -> NFEManager.getInstance().launchMainFrame());
        }
        frame = NFEManager.getInstance().getDialog();
        DbConnectionData data = new DbConnectionData();
        data.setJdbcDriverMode("thin");
        data.setHost("localhost");
        data.setPort("1521");
        data.setSid("editortest");
        data.setUserName("scott");
        data.setPassword("secret");
        // The data source is initialized and switched to the LIVE workspace before it is installed
        // on the session's service provider, which the model creation and the project task below
        // use.
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setConnectionData(data);
        dataSource.initDatasource();
        dataSource.setActiveWorkspace("LIVE");
        SessionManager.getSessionManager().getServiceProvider().setDataSource(dataSource);
        // The model gets two dimensions, X and Y, each ranging from 0 to 1000 with a tolerance of
        // 0.05.
        SessionManager.getSessionManager().getServiceProvider().getModelService().createFromScratchModel("PIPES", false,
            new NFEGeometryDescriptor(0, new ArrayList<SDODimElement>(Arrays.asList(
                new SDODimElement("X", 0, 1000, 0.05), new SDODimElement("Y", 0, 1000, 0.05)))));
        // Opens PIPES in LIVE through the same task a user would trigger, starting the task before
        // its progress dialog is made visible.
        edt(() -> {
            ProgressDialog progressDialog = new ProgressDialog(frame, "Opening Project", false);
            new OpenProjectTask("LIVE", "PIPES", progressDialog).execute();
            progressDialog.setVisible(true);
        });
    }

    @Test
    @Order(1)
    public void catalogIsCreatedAndItsValuesUpdated() throws Exception {
        // Both dialogs are switched to modeless on the event thread, because setVisible on a modal
        // dialog would not return until it hides, and that would hold click's invokeAndWait.
        ManageCatalogsDialog manage = ManageCatalogsDialog.getInstance();
        AddUpdateCatalogValuesDialog values = AddUpdateCatalogValuesDialog.getInstance(true);
        edt(() -> {
            manage.setModal(false);
            values.setModal(false);
        });
        // Searching from the menu bar works only because collect descends into JMenu popups
        // through getMenuComponents.
        click(find(frame.getJMenuBar(), AbstractButton.class, b -> "Manage Catalogs".equals(b.getText())));
        assertTrue(manage.isVisible());

        click(find(manage, AbstractButton.class, b -> "New".equals(b.getText())));
        // A new catalog starts with three item rows; only the first is filled, with PVC.
        assertTrue(values.isVisible() && values.isNew());
        assertEquals(3, values.getCatalogValuesDataList().size());
        edt(() -> {
            values.getTextFieldCatalogName().setText("MATERIALS");
            values.getCatalogValuesDataList().get(0).getTextFieldCatalogItem().setText("PVC");
        });
        click(find(values, AbstractButton.class, b -> "Save".equals(b.getText())));
        // Save may complete later on the event thread, so the test polls until the dialog hides
        // before counting the single MATERIALS row.
        waitFor(() -> !values.isVisible());
        assertEquals(1, manage.getTable().getRowCount());
        // a catalog name taken is refused
        click(find(manage, AbstractButton.class, b -> "New".equals(b.getText())));
        edt(() -> {
            // The name differs only in case from the saved one and is still refused, and the
            // message quotes the name as typed.
            values.getTextFieldCatalogName().setText("materials");
            values.getCatalogValuesDataList().get(0).getTextFieldCatalogItem().setText("IRON");
        });
        // Posted with invokeLater instead of click, because the refusal shows a message pane that
        // would otherwise keep the test thread stuck in invokeAndWait; the test then waits for the
        // pane's OK button and reads its text.
        SwingUtilities.invokeLater(find(values, AbstractButton.class, b -> "Save".equals(b.getText()))::doClick);
        assertEquals("A Catalog with the name materials already exists.", EditorSession.message(EditorSession.awaitButton("OK")));
        // Cancel leaves the stored catalog as it was, which is why Update below shows a single
        // item.
        click(find(values, AbstractButton.class, b -> "Cancel".equals(b.getText())));

        // Update works on the selected table row, so row 0, the MATERIALS catalog, is selected
        // first.
        edt(() -> manage.getTable().setRowSelectionInterval(0, 0));
        click(find(manage, AbstractButton.class, b -> "Update".equals(b.getText())));
        assertFalse(values.isNew());
        // An update loads exactly the stored items, here only PVC, instead of three blank rows.
        assertEquals(1, values.getCatalogValuesDataList().size());
        // The add-item button is picked because its first action listener is a
        // CatalogValuesNewListener, not by its text; it appends row 1, which gets STEEL.
        click(find(values, AbstractButton.class,
            b -> b.getActionListeners().length > 0 && b.getActionListeners()[0] instanceof CatalogValuesNewListener));
        edt(() -> values.getCatalogValuesDataList().get(1).getTextFieldCatalogItem().setText("STEEL"));
        click(find(values, AbstractButton.class, b -> "Save".equals(b.getText())));
        waitFor(() -> !values.isVisible());
        // Checks the stored catalog as the manager lists it, with the items in entry order.
        assertEquals(Arrays.asList("PVC", "STEEL"),
            Arrays.asList(NFEManager.getInstance().getCatalogsList().get(0).getCatalogSimpleValues()));
    }

    @Test
    @Order(2)
    public void featureLayerIsCreatedUpdatedAndItsRulesSaved() throws Exception {
        CreateFeatureLayerDialog create = CreateFeatureLayerDialog.getInstance();
        UpdateFeatureLayerDialog update = UpdateFeatureLayerDialog.getInstance();
        DeleteAttributesDialog deleteAttributes = DeleteAttributesDialog.getInstance();
        // All eight dialogs are made modeless in one event-thread call, before any of them opens,
        // so every click on a button that shows one returns.
        ConnectionDirectionDialog direction = ConnectionDirectionDialog.getInstance(null);
        ManageRulesDialog rules = ManageRulesDialog.getInstance();
        CatalogValuesDialog catalogs = CatalogValuesDialog.getInstance(null);
        DefaultValuesForAttributesDialog defaults = DefaultValuesForAttributesDialog.getInstance(null);
        ShowCatalogValuesDialog catalogValues = ShowCatalogValuesDialog.getInstance();
        edt(() -> {
            for (JDialog dialog : new JDialog[] {create, update, deleteAttributes, direction, rules, catalogs, catalogValues, defaults}) {
                dialog.setModal(false);
            }
        });

        // three steps, the point class limited to two inbound lines
        click(find(frame, AbstractButton.class, b -> "Create Feature Layer".equals(b.getToolTipText())));
        assertTrue(create.isVisible());
        edt(() -> {
            create.getPanelGeneral().getTextFieldName().setText("VALVES");
            create.getPanelGeneral().getTextFieldFeatureTable().setText("VALVES_FT");
            create.getPanelGeneral().getTextFieldRelationTable().setText("VALVES_REL");
            create.getPanelGeneral().getTextFieldHierarchyTable().setText("VALVES_HIER");
        });
        // Next moves from the general panel to the attributes panel, the second of the wizard's
        // three steps.
        click(create.getBtnNext());
        assertEquals(CreateFeatureLayerDialog.PANEL_FEATURE_ATTRIBUTES, create.getCurrentPanel());
        // Row 0 is the first attribute; it is set to CATALOG for a moment only so that its Set
        // Values button opens the catalog chooser.
        FeatureLayerAttributeData diameter = create.getManageFeatureAttributesPanel().getFeatureLayerAttributeDataList().get(0);
        edt(() -> {
            diameter.getTextFieldAttributeName().setText("DIAMETER");
            diameter.getComboBox().setSelectedItem(FeatureLayerAttributeData.CATALOG);
        });
        // the values of the catalog of the first test, seen from the catalog choice of an attribute
        click(diameter.getButtonSetValues());
        edt(() -> {
            // Index 1 is MATERIALS, the only catalog saved so far, as the PVC and STEEL rows
            // checked below confirm.
            catalogs.getComboBoxExistingCatalogs().setSelectedIndex(1);
            // The "see values" control is a label with mouse listeners, so each listener is called
            // directly with a synthetic single click at 0,0.
            for (MouseListener listener : catalogs.getLblSeeValues().getMouseListeners()) {
                listener.mouseClicked(new MouseEvent(catalogs.getLblSeeValues(), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
        });
        assertTrue(catalogValues.isVisible());
        // The first JTable inside the values dialog holds one catalog item per row, in column 0.
        JTable shown = find(catalogValues, JTable.class, t -> true);
        assertEquals("PVC", shown.getValueAt(0, 0));
        assertEquals("STEEL", shown.getValueAt(1, 0));
        click(find(catalogValues, AbstractButton.class, b -> "Close".equals(b.getText())));
        click(find(catalogs, AbstractButton.class, b -> "Cancel".equals(b.getText())));
        // After the chooser is cancelled, DIAMETER is switched to VARCHAR2, so the default of 12
        // given later is read back as the string "12".
        edt(() -> diameter.getComboBox().setSelectedItem(FeatureLayerAttributeData.VARCHAR2));
        click(create.getBtnNext());
        // On the last step the Next button is relabelled Create.
        assertEquals("Create", create.getBtnNext().getText());
        FeatureClassData valve = create.getManageFeatureClassesPanel().getFeatureClassDataList().get(0);
        edt(() -> valve.getTextFieldClassName().setText("VALVE"));
        // Set Points opens the direction dialog; choosing 2 for inbound and pressing Done stores 2
        // as the row's maximum inbound connections.
        click(valve.getButtonSetPoints());
        assertTrue(direction.isVisible());
        edt(() -> direction.getComboBoxIn().setSelectedItem("2"));
        click(find(direction, AbstractButton.class, b -> "Done".equals(b.getText())));
        assertEquals(Integer.valueOf(2), valve.getMaxInConnections());
        // The add-class button is found by its first listener being an inner class of
        // ManageFeatureClassesPanel, whose name starts with the panel's name plus '$'; it appends
        // row 1, which becomes the MAIN line class.
        click(find(create.getManageFeatureClassesPanel(), AbstractButton.class, b -> b.getActionListeners().length > 0
            && b.getActionListeners()[0].getClass().getName().startsWith(ManageFeatureClassesPanel.class.getName() + "$")));
        FeatureClassData main = create.getManageFeatureClassesPanel().getFeatureClassDataList().get(1);
        edt(() -> {
            main.getTextFieldClassName().setText("MAIN");
            main.getComboBoxShape().setSelectedItem(FeatureClassData.LINE);
        });
        click(create.getBtnNext());
        // Create closes the wizard; the stored layer then has VALVE limited to 2 inbound and MAIN
        // at -1, the value left when no limit is chosen.
        assertFalse(create.isVisible());
        NFEFeatureLayer layer = layer("VALVES");
        assertEquals(2, layer.getFeatureClasses().size());
        for (NFEFeatureClass featureClass : layer.getFeatureClasses()) {
            assertEquals("VALVE".equals(featureClass.getName()) ? 2 : -1, featureClass.getMaxInConnections().intValue());
        }

        // a new attribute, and a read only DIAMETER of 12 given to the stored valve
        NFEFeatureClass valveClass = layer.getFeatureClasses().stream().filter(c -> "VALVE".equals(c.getName())).findFirst().get();
        // Feature 900 is written straight over JDBC, with a relation row tying it to the layer and
        // the VALVE class, and committed so that the update below finds a stored valve to give
        // defaults to.
        try (Connection conn = SessionManager.getSessionManager().getServiceProvider().getDataSource().getConnection();
             Statement stmt = conn.createStatement()) {
            stmt.executeUpdate("INSERT INTO VALVES_FT (feature_id) VALUES (900)");
            stmt.executeUpdate("INSERT INTO " + SessionManager.getSessionManager().getModel().getMetadata().getFeatClassRelationTable()
                + " (feature_layer_id, feature_id, feature_class_id) VALUES (" + layer.getId() + ", 900, " + valveClass.getId() + ")");
            conn.commit();
        }
        // Modify works on the selected layer row.
        edt(() -> frame.getFeatureLayerTable().setRowSelectionInterval(0, 0));
        click(find(frame, AbstractButton.class, b -> "Modify Feature Layer".equals(b.getToolTipText())));
        assertTrue(update.isVisible());
        // On update the layer name is shown but cannot be edited.
        assertFalse(update.getPanelGeneral().getTextFieldName().isEnabled());
        click(update.getBtnNext());
        // The add-attribute button is found by an inner-class listener of
        // ManageFeatureAttributesPanel; the new row is the last one, named PRESSURE here.
        click(find(update.getManageFeatureAttributesPanel(), AbstractButton.class,
            b -> b.getActionListeners().length > 0 && b.getActionListeners()[0].getClass().getName().startsWith(
                "oracle.spatial.network.vis.editor.view.panels.ManageFeatureAttributesPanel$")));
        List<FeatureLayerAttributeData> rows = update.getManageFeatureAttributesPanel().getFeatureLayerAttributeDataList();
        edt(() -> rows.get(rows.size() - 1).getTextFieldAttributeName().setText("PRESSURE"));
        click(update.getBtnNext());
        assertEquals("Save", update.getBtnNext().getText());
        FeatureClassData valveRow = update.getManageFeatureClassesPanel().getFeatureClassDataList().stream()
            .filter(r -> "VALVE".equals(r.getTextFieldClassName().getText())).findFirst().get();
        // The class row's defaults button is private, so it is read by reflection.
        Field defaultsButton = FeatureClassData.class.getDeclaredField("btnDefaultAttributes");
        defaultsButton.setAccessible(true);
        click((AbstractButton) defaultsButton.get(valveRow));
        edt(() -> {
            // Row 0 of the defaults dialog is DIAMETER; it is given 12 and its check box is
            // ticked.
            DefaultValuesForAttributesData diameterDefault = defaults.getDefaultValuesForAttributesDataList().get(0);
            diameterDefault.getTextField().setText("12");
            diameterDefault.getChckbxNewCheckBox().setSelected(true);
        });
        click(find(defaults, AbstractButton.class, b -> "Done".equals(b.getText())));
        // Armed before Save: the two confirmation panes open inside click's invokeAndWait, so only
        // this background thread can answer them, each with Yes.
        answerOptionPanes(JOptionPane.YES_OPTION, 2);
        click(update.getBtnNext());
        // The layer now lists DIAMETER then PRESSURE, and the query confirms that stored feature
        // 900 received DIAMETER "12".
        assertEquals(Arrays.asList("DIAMETER", "PRESSURE"), attributeNames(layer("VALVES")));
        try (Connection conn = SessionManager.getSessionManager().getServiceProvider().getDataSource().getConnection();
             ResultSet rs = conn.createStatement().executeQuery("SELECT DIAMETER FROM VALVES_FT WHERE feature_id = 900")) {
            assertTrue(rs.next());
            assertEquals("12", rs.getString(1));
        }

        // the attribute is deleted again
        edt(() -> frame.getFeatureLayerTable().setRowSelectionInterval(0, 0));
        click(find(frame, AbstractButton.class, b -> "Delete Attribute".equals(b.getToolTipText())));
        // The delete dialog lists the two attributes, and row 1 is PRESSURE.
        assertEquals(2, deleteAttributes.getTable().getRowCount());
        edt(() -> deleteAttributes.getTable().setRowSelectionInterval(1, 1));
        // One Yes is armed for the single confirmation the Delete click raises.
        answerOptionPanes(JOptionPane.YES_OPTION, 1);
        click(find(deleteAttributes, AbstractButton.class, b -> "Delete".equals(b.getText())));
        waitFor(() -> !deleteAttributes.isVisible());
        assertEquals(Arrays.asList("DIAMETER"), attributeNames(layer("VALVES")));

        // a line-line rule whose connection point gets a default DIAMETER
        click(find(frame.getJMenuBar(), AbstractButton.class, b -> "Manage Rules".equals(b.getText())));
        assertTrue(rules.isVisible());
        // The add-rule button is again found by an inner-class listener, this time of
        // LineLineRulesPanel; the new rule is row 0.
        click(find(rules.getLineLineRulesPanel(), AbstractButton.class, b -> b.getActionListeners().length > 0
            && b.getActionListeners()[0].getClass().getName().startsWith(LineLineRulesPanel.class.getName() + "$")));
        LineLineRuleData rule = rules.getLineLineRulesPanel().getLineLineRuleDataList().get(0);
        edt(() -> {
            // Each combo is chosen by display text through select, a line's layer before its
            // class: MAIN on both sides and VALVE as the connection point.
            select(rule.getCmbFeatureLayerLine1(), "VALVES");
            select(rule.getComboBoxFeatureClassLine1(), "MAIN");
            select(rule.getComboBoxFeatureLayerLine2(), "VALVES");
            select(rule.getComboBoxFeatureClassLine2(), "MAIN");
            select(rule.getComboBoxPointFeatureClass(), "VALVE");
        });
        // Armed before the click: this dialog is not switched to modeless, so if it blocks, the
        // watcher setting DIAMETER's default to 3 and pressing Done is what lets the click return.
        whenShown(DefaultValuesForLLRulePointAttributesDialog.class, d -> true, d -> {
            d.getDefaultValuesForAttributesDataList().get(0).getTextField().setText("3");
            find(d, AbstractButton.class, b -> "Done".equals(b.getText())).doClick();
        });
        Field pointDefaults = LineLineRuleData.class.getDeclaredField("buttonDefaultAttributes");
        pointDefaults.setAccessible(true);
        click((AbstractButton) pointDefaults.get(rule));
        click(find(rules, AbstractButton.class, b -> "Save".equals(b.getText())));
        waitFor(() -> !rules.isVisible());
        // The rule just saved is the only line-line rule, so the first one the iterator returns is
        // it.
        NFELineLineRule saved = SessionManager.getSessionManager().getModel().getRulesModel().getLineLineRules().iterator().next();
        // The point defaults are keyed by attribute name, and the value is kept as the string
        // typed.
        assertEquals("3", saved.getDefaultPointInitValues().get("DIAMETER"));
    }

    /** Selects the item shown under the given name. */
    static void select(JComboBox<?> combo, String name) {
        // Compares each non-null item's toString with the name; the first match is selected and
        // the method returns, and no match fails the test. Callers run it on the event thread.
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (combo.getItemAt(i) != null && name.equals(combo.getItemAt(i).toString())) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        throw new AssertionError("no item " + name);
    }

    /**
     * Looks the name up in the current model on every call, so after an update it returns the
     * layer object as it stands now; an unknown name fails the test.
     */
    static NFEFeatureLayer layer(String name) {
        for (NFEFeatureLayer layer : SessionManager.getSessionManager().getModel().getFeatureLayers()) {
            if (name.equals(layer.getName())) {
                return layer;
            }
        }
        throw new AssertionError("no layer " + name);
    }

    /**
     * Names come out in the order the layer holds its descriptors, which the tests compare with
     * lists.
     */
    static List<String> attributeNames(NFEFeatureLayer layer) {
        List<String> names = new ArrayList<String>();
        for (NFEAttributeDescriptor descriptor : layer.getAttributeDescriptors()) {
            names.add(descriptor.getName());
        }
        return names;
    }

    /** Runs the action on the event thread and waits for it. */
    static void edt(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    /**
     * Waits until doClick and every listener it runs have finished, so a click that opens a modal
     * dialog does not return until that dialog hides.
     */
    static void click(AbstractButton button) throws Exception {
        edt(button::doClick);
    }

    /** Waits until the condition holds, letting the event thread run the tasks' done(). */
    static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        // Tries at most 200 times, 100 ms apart, about 20 seconds. The empty invokeAndWait returns
        // only after the events queued before it have run, so each check sees their effects. The
        // assert after the loop fails the test if the time ran out.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            edt(() -> { });
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Answers the next option panes that show up, one after another, with the given option. */
    static void answerOptionPanes(int option, int count) {
        // Polls every 100 ms for up to 300 rounds, about 30 seconds, over all showing dialogs.
        // Each JOptionPane seen is added to the set, so a pane still on screen after it was
        // answered is not counted again. setValue is posted to the event thread, which then closes
        // the pane's dialog.
        Thread answer = new Thread(() -> {
            Set<JOptionPane> done = new HashSet<JOptionPane>();
            for (int i = 0; i < 300 && done.size() < count; i++) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        for (JOptionPane pane : collect(window, JOptionPane.class, p -> !done.contains(p), new ArrayList<JOptionPane>())) {
                            done.add(pane);
                            SwingUtilities.invokeLater(() -> pane.setValue(option));
                        }
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread, so a watcher still waiting, when fewer panes show than expected, does
        // not keep the JVM alive.
        answer.setDaemon(true);
        answer.start();
    }

    /** Runs the action on the event thread once a window of the type that passes the test shows. */
    static <T extends Window> void whenShown(Class<T> type, Predicate<T> test, Consumer<T> action) {
        // Polls every 100 ms for up to 300 rounds; at the first showing window of the type that
        // passes the test, the action is posted once with invokeLater and the thread stops.
        Thread watcher = new Thread(() -> {
            for (int i = 0; i < 300; i++) {
                for (Window window : Window.getWindows()) {
                    if (type.isInstance(window) && window.isShowing() && test.test(type.cast(window))) {
                        SwingUtilities.invokeLater(() -> action.accept(type.cast(window)));
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
    }

    /**
     * Returns the first match in a depth-first walk that checks the root itself before its
     * children, and fails the test when nothing matches.
     */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<T>();
        collect(root, type, test, found);
        assertFalse(found.isEmpty(), "no " + type.getSimpleName() + " found");
        return found.get(0);
    }

    static <T extends Component> List<T> collect(Component c, Class<T> type, Predicate<T> test, List<T> found) {
        if (type.isInstance(c) && test.test(type.cast(c))) {
            found.add(type.cast(c));
        }
        // A JMenu's items live in its popup and are not among its Container children, so
        // getMenuComponents is used for menus; anything that is not a Container has no children.
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
            : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            collect(child, type, test, found);
        }
        return found;
    }
}
