/*
 * Lays feature elements on the links of a network that belongs to another project. The one-time
 * setup opens ROADS, adds nodes a (400,500), b (500,500) and c (500,400) and a straight link from
 * a to b and from b to c, saves the model, and then opens OVER on ROADS' network. Each test first
 * returns the editor to home(). twoClicks and single clicks turn map coordinates into screen
 * points with at(), and the tests compare the percentages along a link that come from where the
 * clicks fall.
 */
package oracle.spatial.network.vis.editor.view;

import static oracle.spatial.network.vis.editor.view.EditorSession.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JCheckBox;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.lod.FeatureElement;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENode;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.propertyViewer.Line;
import oracle.spatial.network.vis.editor.view.propertyViewer.Property;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Feature elements laid on the links of an existing network (a project over the network of
 * another project, ROADS, with two links).
 */
public class ExistingNetworkJobsTest {

    /**
     * Makes a node from the model's own factory with a two-dimensional point at (x, y) and SRID 0,
     * and adds it to the network. MapJobsTest also calls it to change the model while a dialog is
     * open.
     */
    static NFENode node(NFEModel model, double x, double y) {
        NFENode node = model.getModelObjectFactory().createNode();
        node.setGeometry(JGeometry.createPoint(new double[] {x, y}, 2, 0));
        model.getNetwork().addNode(node);
        return node;
    }

    @BeforeAll
    static void project() throws Exception {
        open("ROADS", false);
        NFEModel roads = model();
        // These coordinates make the link a-b horizontal at y 500 over x 400..500 and the link b-c
        // vertical at x 500 over y 500..400, and the tests click at points along them.
        NFENode a = node(roads, 400, 500), b = node(roads, 500, 500), c = node(roads, 500, 400);
        for (NFENode[] ends : new NFENode[][] {{a, b}, {b, c}}) {
            NFELink link = roads.getModelObjectFactory().createLink(ends[0], ends[1]);
            // Each link's geometry is the straight two-point line from its start node's point to
            // its end node's point, so a percentage along the link is a plain linear share of that
            // segment.
            double[] p = ends[0].getGeometry().getPoint(), q = ends[1].getGeometry().getPoint();
            link.setGeometry(JGeometry.createLinearLineString(new double[] {p[0], p[1], q[0], q[1]}, 2, 0));
            roads.getNetwork().addLink(link);
        }
        // The ROADS content is saved before OVER is opened on ROADS' network, whose name is passed
        // as the third argument.
        SessionManager.getSessionManager().getServiceProvider().getFeatureService().saveModelContent();
        open("OVER", false, roads.getNetwork().getName());
    }

    @BeforeEach
    void atHome() throws Exception {
        home();
    }

    static void twoClicks(double x1, double y1, double x2, double y2) throws Exception {
        // Picks the MAIN class, so the two clicks that follow lay one line element between them.
        edt(() -> toggle("MAIN").doClick());
        int[] p = at(x1, y1), q = at(x2, y2);
        click(p[0], p[1], 1);
        click(q[0], q[1], 1);
    }

    /**
     * a line element between two clicks on a link, its percentages shown and edited in
     * the viewer; with "Add new Elements to the Selected Feature" the next element joins it.
     */
    @Test
    public void featureElementsOnTheNetwork() throws Exception {
        // On link a-b, which runs from x 400 to x 500, a click at 420 falls at (420-400)/100 = 20
        // % and a click at 480 falls at 80 %. The tolerance of 1 allows for clicks rounded to
        // whole pixels.
        twoClicks(420, 500, 480, 500);
        NFEFeature pipe = layer("PIPES").getFeatures().iterator().next();
        NFEFeatureElement element = pipe.getFeatureElements().get(0);
        assertEquals(20, element.getStartPercentage(), 1);
        assertEquals(80, element.getEndPercentage(), 1);

        // The midpoint (450,500) lies inside the new element, so clicking it with Feature
        // Selection selects the pipe and fills the property viewer.
        int[] m = at(450, 500);
        edt(() -> tool(frame, "Feature Selection").doClick());
        click(m[0], m[1], 1);
        settle();
        @SuppressWarnings("unchecked")
        Property<Line> line = (Property<Line>) property("Line1");
        assertEquals(20, line.getValue().getStartPercentage(), 1);
        Line old = line.getValue();
        edt(() -> {
            try {
                // The endpoint coordinates are kept and only the percentages change, to 10 and 90.
                // The checked exception is rethrown unchecked so it can leave the event-thread
                // lambda.
                line.setValue(new Line(old.getX1(), old.getY1(), old.getX2(), old.getY2(), 10, 90, element, 0));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The tolerance is tight because these values were set directly and not derived from
        // clicks.
        assertEquals(10, element.getStartPercentage(), 1e-9);
        assertEquals(90, element.getEndPercentage(), 1e-9);

        JCheckBox addToSelected = find(frame, JCheckBox.class);
        // Turning the checkbox on makes the next element join the selected pipe instead of
        // starting a new feature. It is turned off again afterwards so the setting does not carry
        // into the other test.
        edt(() -> addToSelected.doClick());
        // On link b-c, which runs from y 500 down to y 400, these clicks fall at 20 % and 80 %.
        twoClicks(500, 480, 500, 420);
        edt(() -> addToSelected.doClick());
        assertEquals(1, layer("PIPES").getFeatures().size());
        assertEquals(2, pipe.getFeatureElements().size());
        // Finds the link whose start is at y 500 and whose end is at y 400, which is b-c, among
        // the current model's links.
        assertSame(model().getNetwork().getLinks().stream().filter(l -> l.getStartNode().getGeometry().getPoint()[1] == 500
            && l.getEndNode().getGeometry().getPoint()[1] == 400).findFirst().get(), pipe.getFeatureElements().get(1).getNetworkElement());
    }

    /** a point class clicked in the middle of a link lays a point on the link there. */
    @Test
    public void pointOnALink() throws Exception {
        edt(() -> toggle("VALVE").doClick());
        int[] p = at(500, 450);
        // (500,450) is halfway along b-c, 50 units from each end, so the valve is expected at 50
        // %.
        click(p[0], p[1], 1);
        NFEFeatureElement point = layer("VALVES").getFeatures().iterator().next().getFeatureElements().get(0);
        assertEquals(FeatureElement.FeatureElementType.POINT_ON_LINK, point.getType());
        assertEquals(50, point.getStartPercentage(), 1);
    }
}
