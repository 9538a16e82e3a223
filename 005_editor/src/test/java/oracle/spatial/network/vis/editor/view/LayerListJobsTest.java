/*
 * Drives the feature layer list and the catalog dialogs through the main frame's buttons and
 * menus. The one-time setup opens GRID, uses the model IO service to save the catalogs KINDS and
 * UNUSED and the layers CABLES (a line class and a point class, with an attribute on KINDS) and
 * POLES (one point class, no catalog), and then reopens the project so the frame lists them. Every
 * action that ends in a reload is waited on through waitForReload, which watches the session's
 * model instance change. The first test is a chain of steps that each build on the state the
 * previous one left, and it ends with only CABLES and the KINDS catalog.
 */
package oracle.spatial.network.vis.editor.view;

import static oracle.spatial.network.vis.editor.view.ProjectDialogsTest.answerOptionPanes;
import static oracle.spatial.network.vis.editor.view.ProjectDialogsTest.click;
import static oracle.spatial.network.vis.editor.view.ProjectDialogsTest.edt;
import static oracle.spatial.network.vis.editor.view.ProjectDialogsTest.find;
import static oracle.spatial.network.vis.editor.view.ProjectDialogsTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import oracle.spatial.network.nfe.io.service.NFEModelIOService;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassData;
import oracle.spatial.network.vis.editor.view.task.OpenProjectTask;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The jobs of the feature layer list and of the catalogs that work on what a project already has:
 * moving a layer, deleting a feature class, a layer and a catalog, each through the main frame's
 * buttons and menus, on two more layers of the editor session's project made through the model service.
 */
@Timeout(180)
public class LayerListJobsTest {

    /**
     * Set once in the setup from the editor session; every helper and test reads the layer table
     * and buttons from it.
     */
    static NFEMainFrame frame;

    @BeforeAll
    static void openProject() throws Exception {
        EditorSession.open("GRID", false);
        frame = EditorSession.frame;
        // The catalogs, layers and classes are made through the service and not through the
        // dialogs, so the tests start from data that is already persisted.
        NFEModelIOService models = SessionManager.getSessionManager().getServiceProvider().getModelService();
        NFECatalog kinds = EditorSession.model().getModelObjectFactory().createCatalog();
        kinds.setName("KINDS");
        kinds.setAttributeType(NFEAttributeType.VARCHAR2);
        models.persistCatalog(kinds);
        NFECatalog unused = EditorSession.model().getModelObjectFactory().createCatalog();
        unused.setName("UNUSED");
        unused.setAttributeType(NFEAttributeType.VARCHAR2);
        models.persistCatalog(unused);
        layer(models, "CABLES", 3, kinds, "CABLE", "JOINT");
        layer(models, "POLES", 4, null, "POLE");
        // Reopening through OpenProjectTask swaps in a new model that includes the layers and
        // catalogs just persisted. waitForReload blocks until that swap has happened.
        waitForReload(() -> edt(() -> new OpenProjectTask("LIVE", "GRID", new ProgressDialog(frame, "Opening Project", false)).execute()));
    }

    /** A layer with one attribute (of the catalog, if given) and a class of each given name, the first a line. */
    static void layer(NFEModelIOService models, String name, int zOrder, NFECatalog catalog, String... classes) throws Exception {
        // The single attribute is KIND, VARCHAR2 of length 100. The catalog may be null, as it is
        // for POLES.
        NFEAttributeDescriptor attribute = new NFEAttributeDescriptor();
        attribute.setName("KIND");
        attribute.setType(NFEAttributeType.VARCHAR2);
        attribute.setLength(100);
        attribute.setCatalog(catalog);
        // The table names come from the layer name, for example CABLES_FT, CABLES_REL and
        // CABLES_HIER. The attribute list is copied into a fresh ArrayList.
        NFEFeatureLayer layer = models.createFeatureLayer(name, name + "_FT", name + "_REL", name + "_HIER",
            new ArrayList<NFEAttributeDescriptor>(Arrays.asList(attribute)), 1, zOrder);
        for (String className : classes) {
            NFEFeatureClass featureClass = SessionManager.getSessionManager().getModel().getModelObjectFactory().createFeatureClass();
            featureClass.setName(className);
            // The first class becomes a line only when more than one class is given. CABLES
            // therefore gets a CABLE line and a JOINT point, while POLES, with just POLE, gets a
            // point.
            boolean line = className.equals(classes[0]) && classes.length > 1;
            featureClass.setShape(line ? NFEFeatureShape.LINE : NFEFeatureShape.POINT);
            featureClass.setStyleName(line ? "line_black_2_255" : "marker_circle_red_black_12_255");
            featureClass.setFeatureLayer(layer);
            models.persistFeatureClass(featureClass);
        }
    }

    /**
     * Keeps only the two layers made in the setup, in table order, so the project's own layers
     * (such as GRID_PIPES) do not affect the asserted lists. Column 0 goes through String.valueOf,
     * so a null cell reads as "null" and is dropped.
     */
    static List<String> layerRows() {
        List<String> names = new ArrayList<String>();
        for (int row = 0; row < frame.getFeatureLayerTable().getRowCount(); row++) {
            String name = String.valueOf(frame.getFeatureLayerTable().getValueAt(row, 0));
            if (name.equals("CABLES") || name.equals("POLES")) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * Runs on the event thread. If the name is in no row the selection is left as it was, and if
     * it is in several rows the last one ends up selected.
     */
    static void selectLayer(String name) throws Exception {
        edt(() -> {
            for (int row = 0; row < frame.getFeatureLayerTable().getRowCount(); row++) {
                if (name.equals(frame.getFeatureLayerTable().getValueAt(row, 0))) {
                    frame.getFeatureLayerTable().setRowSelectionInterval(row, row);
                }
            }
        });
    }

    /**
     * Looks up a button of the frame by its exact tooltip text.
     */
    static AbstractButton button(String toolTip) {
        return find(frame, AbstractButton.class, b -> toolTip.equals(b.getToolTipText()));
    }

    /** Runs the action and waits for the project reload it ends with (a new model, set up on the event thread). */
    static void waitForReload(Action action) throws Exception {
        // The current model is captured before the action runs, so the wait below can tell a new
        // model from the old one.
        Object before = SessionManager.getSessionManager().getModel();
        action.run();
        // Also requires a non-null model, so a reload that has cleared the model but not yet set
        // the new one keeps the loop waiting.
        waitFor(() -> SessionManager.getSessionManager().getModel() != null && SessionManager.getSessionManager().getModel() != before);
        // An empty event-thread task returns only after the events queued ahead of it, including
        // the reload's setup, have run.
        edt(() -> { });
    }

    /**
     * Like Runnable, but it may throw checked exceptions, so calls such as click or edt can be
     * passed straight to waitForReload.
     */
    interface Action {
        void run() throws Exception;
    }

    static void clickAndWaitForReload(AbstractButton button) throws Exception {
        waitForReload(() -> click(button));
    }
    @Test
    public void layersAreMovedTheirClassesAndLayersDeletedAndOnlyUnusedCatalogsDeleted() throws Exception {
        // the last layer goes up above the other, then down again
        assertEquals(Arrays.asList("CABLES", "POLES"), layerRows());
        selectLayer("POLES");
        // Moving POLES up puts it above CABLES, and the reload is awaited before the rows are
        // read.
        clickAndWaitForReload(button("Move Up Feature Layer"));
        assertEquals(Arrays.asList("POLES", "CABLES"), layerRows());
        selectLayer("POLES");
        clickAndWaitForReload(button("Move Down Feature Layer"));
        assertEquals(Arrays.asList("CABLES", "POLES"), layerRows());

        // the point class of a layer is deleted
        DeleteFeatureClassDialog deleteClasses = DeleteFeatureClassDialog.getInstance();
        // Non-modal so that the click returns and the test can read and drive the dialog's table.
        edt(() -> deleteClasses.setModal(false));
        selectLayer("CABLES");
        click(button("Delete Feature Class"));
        // CABLES has the CABLE and JOINT classes, so two rows are expected. The second row is
        // selected, and afterwards exactly one class must be left.
        assertEquals(2, deleteClasses.getTable().getRowCount());
        edt(() -> deleteClasses.getTable().setRowSelectionInterval(1, 1));
        // Set up before the click so that the one Yes/No confirmation it raises is answered Yes.
        answerOptionPanes(JOptionPane.YES_OPTION, 1);
        clickAndWaitForReload(find(deleteClasses, AbstractButton.class, b -> "Delete".equals(b.getText())));
        assertEquals(1, ProjectDialogsTest.layer("CABLES").getFeatureClasses().size());

        // a layer the rules use is kept
        selectLayer("GRID_PIPES");
        answerOptionPanes(JOptionPane.YES_OPTION, 1);
        AbstractButton delete = button("Delete Feature Layer");
        // invokeLater keeps the test thread free to wait for the refusal message's OK button while
        // the click runs on the event thread.
        SwingUtilities.invokeLater(delete::doClick);
        assertTrue(EditorSession.message(EditorSession.awaitButton("OK")).endsWith("is used by rules; remove them first."));

        // a layer is deleted
        selectLayer("POLES");
        answerOptionPanes(JOptionPane.YES_OPTION, 1);
        // With POLES deleted, only CABLES is left of the two layers made in the setup.
        clickAndWaitForReload(button("Delete Feature Layer"));
        assertEquals(Arrays.asList("CABLES"), layerRows());

        // a catalog an attribute uses stays, the unused one goes
        assertEquals("KINDS", ProjectDialogsTest.layer("CABLES").getAttributeDescriptor("KIND").getCatalog().getName());
        ManageCatalogsDialog catalogs = ManageCatalogsDialog.getInstance();
        edt(() -> catalogs.setModal(false));
        click(find(frame.getJMenuBar(), AbstractButton.class, b -> "Manage Catalogs".equals(b.getText())));
        // Only the two catalogs persisted in the setup are expected in the dialog's table.
        assertEquals(2, catalogs.getTable().getRowCount());
        // Both catalogs are selected and deleted with Yes answered. Only UNUSED is expected to go,
        // since the KIND attribute of CABLES still refers to KINDS.
        for (String name : new String[] {"KINDS", "UNUSED"}) {
            edt(() -> {
                for (int row = 0; row < catalogs.getTable().getRowCount(); row++) {
                    if (name.equals(catalogs.getTable().getValueAt(row, 0))) {
                        catalogs.getTable().setRowSelectionInterval(row, row);
                    }
                }
            });
            answerOptionPanes(JOptionPane.YES_OPTION, 1);
            click(find(catalogs, AbstractButton.class, b -> "Delete".equals(b.getText())));
        }
        // Waits for the table to drop to one row before reading it.
        waitFor(() -> catalogs.getTable().getRowCount() == 1);
        assertEquals("KINDS", catalogs.getTable().getValueAt(0, 0));
        // The service must also report one catalog, so the deletion reached the stored model and
        // not only the dialog.
        assertEquals(1, SessionManager.getSessionManager().getServiceProvider().getModelService().getCatalogs().size());
    }

    @Test
    public void aNewLineClassMayStartOrEndAtANewPointClassOfTheSameWizard() throws Exception {
        // Both dialogs are made non-modal so each click returns while its dialog stays open.
        CreateFeatureLayerDialog create = CreateFeatureLayerDialog.getInstance();
        PredefinedPointDialog points = PredefinedPointDialog.getInstance(null);
        edt(() -> {
            create.setModal(false);
            points.setModal(false);
        });
        click(button("Create Feature Layer"));
        // Two Next clicks move the wizard from the general page to the feature class page.
        click(create.getBtnNext());
        click(create.getBtnNext());
        FeatureClassData valve = create.getManageFeatureClassesPanel().getFeatureClassDataList().get(0);
        edt(() -> valve.getTextFieldClassName().setText("VALVE"));
        // The button is chosen by its first listener being a nested class of
        // ManageFeatureClassesPanel. The code after it expects a second class entry at index 1.
        click(find(create.getManageFeatureClassesPanel(), AbstractButton.class, b -> b.getActionListeners().length > 0
            && b.getActionListeners()[0].getClass().getName().startsWith(
                "oracle.spatial.network.vis.editor.view.panels.ManageFeatureClassesPanel$")));
        FeatureClassData main = create.getManageFeatureClassesPanel().getFeatureClassDataList().get(1);
        // Setting the second class to a line enables the start and end point setup that its Set
        // Points button opens.
        edt(() -> main.getComboBoxShape().setSelectedItem(FeatureClassData.LINE));
        click(main.getButtonSetPoints());
        JComboBox<?> pointClasses = points.getPredefinedPointDataList().get(0).getPointFeatureClassCombo();
        boolean offered = false;
        for (int i = 0; i < pointClasses.getItemCount(); i++) {
            // String.valueOf and contains are used because the combo's items need not be Strings
            // and their text can hold more than the class name. VALVE must be offered even though
            // the wizard has not saved it yet.
            offered |= String.valueOf(pointClasses.getItemAt(i)).contains("VALVE");
        }
        assertTrue(offered);
        click(find(points, AbstractButton.class, b -> "Cancel".equals(b.getText())));
        // a layer name the network has is refused
        edt(() -> {
            valve.getTextFieldClassName().setText("GATE");
            main.getTextFieldClassName().setText("DUCT");
            // The layer name CABLES already exists in the network while the table names are new,
            // so the wizard's check is expected to refuse the name.
            create.getPanelGeneral().getTextFieldName().setText("CABLES");
            create.getPanelGeneral().getTextFieldFeatureTable().setText("CABLES2_FT");
            create.getPanelGeneral().getTextFieldRelationTable().setText("CABLES2_REL");
            create.getPanelGeneral().getTextFieldHierarchyTable().setText("CABLES2_HIER");
        });
        // Posted with invokeLater so the test thread can wait for the error message's OK button
        // and read its text.
        SwingUtilities.invokeLater(create.getBtnNext()::doClick);
        assertEquals("The Feature Layer name already exists for this Network.", EditorSession.message(EditorSession.awaitButton("OK")));
        click(find(create, AbstractButton.class, b -> "Cancel".equals(b.getText())));
    }
}
