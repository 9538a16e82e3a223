package oracle.spatial.network.vis.editor.view;

import static oracle.spatial.network.vis.editor.view.ProjectDialogsTest.click;
import static oracle.spatial.network.vis.editor.view.ProjectDialogsTest.edt;
import static oracle.spatial.network.vis.editor.view.ProjectDialogsTest.find;
import static oracle.spatial.network.vis.editor.view.ProjectDialogsTest.waitFor;
import static oracle.spatial.network.vis.editor.view.ProjectDialogsTest.whenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import oracle.spatial.network.nfe.io.service.NFEModelIOService;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFEFeatureLayerRenderer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFERenderer;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.panels.SingleFeatureClassPanel;
import oracle.spatial.network.vis.editor.view.propertyViewer.Property;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The hierarchy and view jobs on a from-scratch project with line layer PIPES on hierarchy level 1
 * and point layer STATIONS on level 2, whose stations are the pipes' parents.
 */
@Timeout(180)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class HierarchyViewJobsTest {

    @TempDir
    static Path dbDir;

    static NFEMainFrame frame;

    static MapCanvas canvas;

    static NFEFeature stationA;

    @BeforeAll
    static void openProject() throws Exception {
        NFEModel model = ProjectDialogsTest.createProject(dbDir, "hierarchy", "PLANT", true);
        frame = NFEManager.getInstance().getDialog();
        canvas = frame.getMapCanvas();
        NFEModelIOService service = SessionManager.getSessionManager().getServiceProvider().getModelService();
        SessionManager.getSessionManager().getServiceProvider().setModel(model);
        featureClass(service, service.createFeatureLayer("PIPES", "PIPES_FT", "PIPES_REL", "PIPES_HIER",
            Collections.singletonList(attribute(model, "DIAMETER")), 1, 1), "MAIN", NFEFeatureShape.LINE, "line_red_2_255");
        featureClass(service, service.createFeatureLayer("STATIONS", "STATIONS_FT", "STATIONS_REL", "STATIONS_HIER",
            Collections.singletonList(attribute(model, "LABEL")), 2, 2), "STATION", NFEFeatureShape.POINT, "marker_circle_blue_black_12_255");
        edt(() -> frame.setBounds(0, 0, 1270, 1000));
        ProjectDialogsTest.open("PLANT");
        // the window where the features go, whatever window an earlier run left in the preferences
        edt(() -> canvas.getMapRegion().setDataWindow(new Rectangle2D.Double(375, 375, 250, 250)));
        // two pipes on level 1, two stations on level 2, each pipe the child of one station
        NFEFeature pipe1 = draw("MAIN", 420, 420, 480, 440);
        NFEFeature pipe2 = draw("MAIN", 520, 560, 580, 580);
        level(2);
        stationA = draw("STATION", 450, 500);
        NFEFeature stationB = draw("STATION", 550, 500);
        level(1);
        click(find(frame, AbstractButton.class, b -> "Feature Selection".equals(b.getToolTipText())));
        clickAt(450, 430);
        setProperty("Feature Layer Name", "STATIONS");
        setProperty("Feature", String.valueOf(stationA.getId()));
        clickAt(550, 570);
        setProperty("Feature Layer Name", "STATIONS");
        setProperty("Feature", String.valueOf(stationB.getId()));
        assertEquals(stationA.getId(), pipe1.getParentFeatureId());
        assertEquals(stationB.getId(), pipe2.getParentFeatureId());
        click(frame.getBtnSave());
        waitFor(() -> !frame.getBtnSave().isEnabled());
    }

    static NFEAttributeDescriptor attribute(NFEModel model, String name) {
        NFEAttributeDescriptor attribute = model.getModelObjectFactory().createAttributeDescriptor();
        attribute.setName(name);
        attribute.setType(NFEAttributeType.VARCHAR2);
        attribute.setLength(50);
        return attribute;
    }

    static void featureClass(NFEModelIOService service, NFEFeatureLayer layer, String name, NFEFeatureShape shape,
                             String style) throws Exception {
        NFEFeatureClass featureClass = SessionManager.getSessionManager().getModel().getModelObjectFactory().createFeatureClass();
        featureClass.setName(name);
        featureClass.setShape(shape);
        featureClass.setStyleName(style);
        featureClass.setMaxInConnections(-1);
        featureClass.setMaxOutConnections(-1);
        featureClass.setFeatureLayer(layer);
        service.persistFeatureClass(featureClass);
    }

    static MouseEvent mouse(int id, Point2D p, int clicks) {
        return new MouseEvent(canvas, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
            (int) Math.round(p.getX()), (int) Math.round(p.getY()), clicks, false, MouseEvent.BUTTON1);
    }

    /** Picks the class's toggle button and clicks the map points; a line ends with a double click. */
    static NFEFeature draw(String featureClass, double... xy) throws Exception {
        SingleFeatureClassPanel single = collectToggles().stream()
            .filter(s -> s.getNFEFeatureClass().getName().equals(featureClass)).findFirst().get();
        click(single.getFeatureClassToggleButton());
        NFEFeatureLayer layer = single.getNFEFeatureClass().getFeatureLayer();
        ArrayList<NFEFeature> before = new ArrayList<NFEFeature>(layer.getFeatures());
        for (int i = 0; i < xy.length; i += 2) {
            Point2D p = canvas.getViewportTransform().transform(new Point2D.Double(xy[i], xy[i + 1]), null);
            int clicks = xy.length > 2 && i == xy.length - 2 ? 2 : 1;
            edt(() -> {
                for (int c = 1; c <= clicks; c++) {
                    canvas.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, p, c));
                    canvas.dispatchEvent(mouse(MouseEvent.MOUSE_RELEASED, p, c));
                    canvas.dispatchEvent(mouse(MouseEvent.MOUSE_CLICKED, p, c));
                }
            });
        }
        for (NFEFeature feature : layer.getFeatures()) {
            if (!before.contains(feature)) {
                return feature;
            }
        }
        throw new AssertionError("no " + featureClass + " drawn");
    }

    static java.util.List<SingleFeatureClassPanel> collectToggles() {
        java.util.List<SingleFeatureClassPanel> all = new ArrayList<SingleFeatureClassPanel>(frame.getFeatureClassPanel().getFeatureClassLinesPanelList());
        all.addAll(frame.getFeatureClassPanel().getFeatureClassPointsPanelList());
        return all;
    }

    static NFEFeatureLayerRenderer renderer(String layerName) {
        for (java.util.Iterator<?> it = canvas.getLayerManager().iterator(); it.hasNext(); ) {
            Layer layer = (Layer) it.next();
            if (layer instanceof NFEFeatureLayerRenderer && ((NFEFeatureLayerRenderer) layer).getFeatureLayer().getName().equals(layerName)) {
                return (NFEFeatureLayerRenderer) layer;
            }
        }
        throw new AssertionError("no renderer " + layerName);
    }

    static void clickAt(double x, double y) throws Exception {
        Point2D p = canvas.getViewportTransform().transform(new Point2D.Double(x, y), null);
        edt(() -> {
            canvas.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, p, 1));
            canvas.dispatchEvent(mouse(MouseEvent.MOUSE_RELEASED, p, 1));
            canvas.dispatchEvent(mouse(MouseEvent.MOUSE_CLICKED, p, 1));
        });
        edt(() -> { });
    }

    /** Sets a property of the feature shown in the property viewer, as its table editor does. */
    @SuppressWarnings("unchecked")
    static void setProperty(String name, String value) throws Exception {
        edt(() -> {
            try {
                ((Property<String>) frame.getPropertyViewer().getPropertyViewerObject().getProperty(name)).setValue(value);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Whether the map of the canvas shows a red (pipe) pixel within 3 pixels of the point x, y. */
    static boolean redAt(MapCanvas map, double x, double y) throws Exception {
        BufferedImage image = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
        edt(() -> map.paint(image.getGraphics()));
        Point2D p = map.getViewportTransform().transform(new Point2D.Double(x, y), null);
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                Color c = new Color(image.getRGB((int) p.getX() + dx, (int) p.getY() + dy));
                if (c.getRed() > 200 && c.getGreen() < 100 && c.getBlue() < 100) {
                    return true;
                }
            }
        }
        return false;
    }

    static float alpha(String layerName) throws Exception {
        Field field = NFERenderer.class.getDeclaredField("imageOpacityAlpha");
        field.setAccessible(true);
        return field.getFloat(renderer(layerName));
    }

    static void checkLayer(int row) throws Exception {
        edt(() -> {
            frame.getFeatureLayerTable().editCellAt(row, 1);
            find((Container) frame.getFeatureLayerTable().getEditorComponent(), JCheckBox.class, c -> true).doClick();
        });
    }

    static void level(int level) throws Exception {
        edt(() -> frame.getComboBoxHierarchy().setSelectedItem(level));
    }

    /** Closes the next message dialog of the title once it shows; the flag tells it did. */
    static boolean[] dismissed(String title) {
        boolean[] shown = new boolean[1];
        whenShown(JDialog.class, d -> title.equals(d.getTitle()), d -> {
            shown[0] = true;
            d.setVisible(false);
        });
        return shown;
    }

    static AbstractButton menu(String text) {
        return find(frame.getJMenuBar(), AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** E28, E27, E29: the level shows its layers, an unchecked layer stays hidden, other chosen levels are dimmed. */
    @Test
    @Order(1)
    public void layersFollowLevelChecksAndCustomizedView() throws Exception {
        level(1);
        assertTrue(renderer("PIPES").isVisible());
        assertFalse(renderer("STATIONS").isVisible());
        assertEquals(Arrays.asList("MAIN"), toggleNames());
        level(2);
        assertFalse(renderer("PIPES").isVisible());
        assertTrue(renderer("STATIONS").isVisible());
        assertEquals(Arrays.asList("STATION"), toggleNames());

        checkLayer(1);
        assertFalse(renderer("STATIONS").isVisible());
        level(1);
        level(2);
        assertFalse(renderer("STATIONS").isVisible());
        checkLayer(1);
        assertTrue(renderer("STATIONS").isVisible());

        CustomizeHierarchyViewDialog customize = CustomizeHierarchyViewDialog.getInstance();
        edt(() -> customize.setModal(false));
        click(menu("Customize Hierarchy View"));
        assertTrue(customize.isVisible());
        edt(() -> {
            customize.chckbxHierarchy1.setSelected(true);
            customize.chckbxHierarchy2.setSelected(true);
        });
        click(find(customize, AbstractButton.class, b -> "Save".equals(b.getText())));
        assertFalse(customize.isVisible());
        assertEquals(Arrays.asList(1, 2), NFEManager.getInstance().getHierarchiesToDisplayList());
        assertTrue(renderer("PIPES").isVisible());
        assertEquals(0.4f, alpha("PIPES"), 1e-6);
        assertEquals(1f, alpha("STATIONS"), 1e-6);
        click(menu("Customize Hierarchy View"));
        edt(() -> {
            customize.chckbxHierarchy1.setSelected(false);
            customize.chckbxHierarchy2.setSelected(false);
        });
        click(find(customize, AbstractButton.class, b -> "Save".equals(b.getText())));
        assertTrue(NFEManager.getInstance().getHierarchiesToDisplayList().isEmpty());
        assertFalse(renderer("PIPES").isVisible());
        level(1);
    }

    static java.util.List<String> toggleNames() {
        java.util.List<String> names = new ArrayList<String>();
        for (SingleFeatureClassPanel single : collectToggles()) {
            if (single.getParent() != null) {
                names.add(single.getNFEFeatureClass().getName());
            }
        }
        return names;
    }

    /** E30: a parent filter with a wrong id is refused; applied, only the children of the parent are drawn. */
    @Test
    @Order(2)
    public void parentFilterShowsOnlyTheChildren() throws Exception {
        FilterFeaturesDialog filter = FilterFeaturesDialog.getInstance();
        edt(() -> filter.setModal(false));
        assertTrue(redAt(canvas, 450, 430) && redAt(canvas, 550, 570));
        click(menu("Edit Filter"));
        assertTrue(filter.isVisible());
        edt(() -> {
            ProjectDialogsTest.select(filter.filterFeaturesPanel.getCmbFeatureLayer(), "STATIONS");
            filter.filterFeaturesPanel.getTextFieldFeatureId().setText("A1");
        });
        boolean[] refused = dismissed("Wrong Feature Id");
        click(find(filter, AbstractButton.class, b -> "Save".equals(b.getText())));
        assertTrue(refused[0] && filter.isVisible());
        assertNull(NFEManager.getInstance().getFilterVO());
        edt(() -> filter.filterFeaturesPanel.getTextFieldFeatureId().setText(String.valueOf(stationA.getId())));
        click(find(filter, AbstractButton.class, b -> "Save".equals(b.getText())));
        assertFalse(filter.isVisible());
        assertTrue(redAt(canvas, 550, 570));

        click(menu("Apply Filter"));
        assertTrue(redAt(canvas, 450, 430));
        assertFalse(redAt(canvas, 550, 570));
        click(menu("Edit Filter"));
        assertEquals("STATIONS", filter.filterFeaturesPanel.getCmbFeatureLayer().getSelectedItem().toString());
        assertEquals(String.valueOf(stationA.getId()), filter.filterFeaturesPanel.getTextFieldFeatureId().getText());
        click(find(filter, AbstractButton.class, b -> "Cancel".equals(b.getText())));
        click(menu("Apply Filter"));
        assertTrue(redAt(canvas, 550, 570));
    }

    /** E31: the View menu toggles flows, workspace MBRs, labels and the tool bars. */
    @Test
    @Order(3)
    public void viewMenuToggles() throws Exception {
        NFEManager manager = NFEManager.getInstance();
        for (String item : new String[] {"Show Feature Layers Flow", "Show Labels", "Show Workspace MBRs", "Analysis Bar", "Main Bar"}) {
            click(menu(item));
        }
        assertTrue(manager.getShowFlows() && manager.getViewAttributeLabel());
        assertFalse(canvas.getLayerManager().getLayerByTag("mbrLayer").isVisible());
        assertTrue(frame.analysisToolbar.isVisible());
        assertFalse(frame.mainToolbar.isVisible());
        for (String item : new String[] {"Show Feature Layers Flow", "Show Labels", "Show Workspace MBRs", "Analysis Bar", "Main Bar"}) {
            click(menu(item));
        }
        assertFalse(manager.getShowFlows() || manager.getViewAttributeLabel());
        assertTrue(canvas.getLayerManager().getLayerByTag("mbrLayer").isVisible());
        assertFalse(frame.analysisToolbar.isVisible());
        assertTrue(frame.mainToolbar.isVisible());
    }

    /** E32: View Children wants one feature with children, then shows only them on its own map. */
    @Test
    @Order(4)
    public void childrenOfAStationOnTheirOwnMap() throws Exception {
        click(find(frame, AbstractButton.class, b -> "Feature Selection".equals(b.getToolTipText())));
        clickAt(300, 300);
        boolean[] noSelection = dismissed("Select feature");
        click(menu("View Children"));
        assertTrue(noSelection[0]);
        clickAt(450, 430);
        boolean[] noChildren = dismissed("No Children");
        click(menu("View Children"));
        assertTrue(noChildren[0]);

        level(2);
        clickAt(450, 500);
        assertEquals(stationA, NFEManager.getInstance().getNfeSelectedFeatures().get(0));
        boolean[] shown = new boolean[3];
        whenShown(ShowFeatureChildrenDialog.class, d -> true, d -> new Thread(() -> {
            try {
                MapCanvas mini = d.getMiniMapCanvasChildren();
                shown[0] = true;
                shown[1] = redAt(mini, 450, 430);
                shown[2] = redAt(mini, 550, 570);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                SwingUtilities.invokeLater(() -> d.setVisible(false));
            }
        }).start());
        SwingUtilities.invokeLater(() -> menu("View Children").doClick());
        waitFor(() -> shown[0]);
        assertTrue(shown[1]);
        assertFalse(shown[2]);
        level(1);
    }
}
