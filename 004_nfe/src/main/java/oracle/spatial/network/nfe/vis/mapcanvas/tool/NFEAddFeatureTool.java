package oracle.spatial.network.nfe.vis.mapcanvas.tool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.lod.FeatureElement;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.NFEModelObjectFactory;
import oracle.spatial.network.nfe.model.edit.undo.NFEBlockUndoableEdit;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.model.network.NFENode;
import oracle.spatial.network.nfe.util.SpatialUtils;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.layer.BasicLayer;
import oracle.spatial.util.Logger;

/**
 * Draws new features of a class, with the network under them: a click makes a point feature on
 * a new node; for line classes, clicks give the vertices and a double click ends the line, made
 * a link between two new nodes. Each feature is one undo step, after which the model's
 * connection rules join it to the features within a few pixels. Escape drops the vertices.
 */
public class NFEAddFeatureTool extends BasicLayer {

    private static Logger logger = Logger.getLogger(NFEAddFeatureTool.class.getName());

    /** Pixels within which a new feature connects to others. */
    protected static final double CONNECT_PX = 6;

    protected final NFEModel model;
    protected NFEFeatureClass featureClass = null;
    private final List<Point2D> vertices = new ArrayList<Point2D>();
    private Point2D cursor = null;

    public NFEAddFeatureTool(MapCanvas canvas, NFEModel model) {
        super(canvas);
        this.model = model;
    }

    public NFEFeatureClass getFeatureClass() {
        return featureClass;
    }

    public void setFeatureClass(NFEFeatureClass featureClass) {
        this.featureClass = featureClass;
        vertices.clear();
    }

    protected boolean isPointClass() {
        return featureClass.getShape() == NFEFeatureShape.POINT;
    }

    @Override
    public boolean handleEvent(EventObject event) {
        if (event instanceof KeyEvent) {
            KeyEvent ke = (KeyEvent) event;
            if (ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyCode() == KeyEvent.VK_ESCAPE)
                vertices.clear();
            return true;
        }
        if (!(event instanceof MouseEvent) || featureClass == null)
            return true;
        MouseEvent me = (MouseEvent) event;
        if (me.getID() == MouseEvent.MOUSE_MOVED) {
            cursor = me.getPoint();
            return true;
        }
        if (me.getID() != MouseEvent.MOUSE_CLICKED || !SwingUtilities.isLeftMouseButton(me))
            return true;
        clicked(me);
        return false;
    }

    /**
     * Makes a point feature, or adds a vertex to the line and ends it on a double click.
     */
    protected void clicked(MouseEvent me) {
        Point2D p;
        try {
            p = canvas.getViewportTransform().inverseTransform(me.getPoint(), null);
        } catch (NoninvertibleTransformException e) {
            return;
        }
        if (isPointClass()) {
            NFENode node = newNode(p);
            addElement(null, node, FeatureElement.FeatureElementType.POINT_ON_NODE, "Add Feature");
            return;
        }
        if (vertices.isEmpty() || !vertices.get(vertices.size() - 1).equals(p))
            vertices.add(p);
        if (me.getClickCount() >= 2 && vertices.size() >= 2) {
            double[] ordinates = new double[2 * vertices.size()];
            for (int i = 0; i < vertices.size(); i++) {
                ordinates[2 * i] = vertices.get(i).getX();
                ordinates[2 * i + 1] = vertices.get(i).getY();
            }
            vertices.clear();
            NFEModelObjectFactory factory = model.getModelObjectFactory();
            NFENode start = newNode(new Point2D.Double(ordinates[0], ordinates[1]));
            NFENode end = newNode(new Point2D.Double(ordinates[ordinates.length - 2], ordinates[ordinates.length - 1]));
            NFELink link = factory.createLink(start, end);
            link.setGeometry(JGeometry.createLinearLineString(ordinates, 2, getSRID()));
            addElement(link, null, FeatureElement.FeatureElementType.LINE, "Add Feature");
        }
    }

    /**
     * Returns a node at the data point, not yet in the network.
     */
    protected NFENode newNode(Point2D p) {
        NFENode node = model.getModelObjectFactory().createNode();
        node.setGeometry(JGeometry.createPoint(new double[] { p.getX(), p.getY() }, 2, getSRID()));
        return node;
    }

    /**
     * In one undo step, adds the new link with its nodes or the new node (either may be null)
     * to the network and an element of the given type on it to a new feature of the class, then
     * applies the connection rules.
     */
    protected NFEFeatureElement addElement(NFELink newLink, NFENode newNode, FeatureElement.FeatureElementType type, String name) {
        NFEBlockUndoableEdit edit = new NFEBlockUndoableEdit(name, model);
        edit.openBlock();
        NFEFeatureElement fe = null;
        try {
            if (newLink != null) {
                model.getNetwork().addNode(newLink.getStartNode());
                model.getNetwork().addNode(newLink.getEndNode());
                model.getNetwork().addLink(newLink);
            }
            if (newNode != null)
                model.getNetwork().addNode(newNode);
            fe = addToFeature(newLink != null ? newLink : newNode, type, 0, 100, null);
            model.getManipulator().enforceRules(Collections.singletonList(fe),
                                                SpatialUtils.getDataSRSTolerance(canvas.getViewportTransform(), CONNECT_PX));
        } catch (NoninvertibleTransformException e) {
            logger.error(e);
        } finally {
            edit.closeBlock();
        }
        if (!edit.isBlockEmpty())
            canvas.getUndoManager().addEdit(edit);
        canvas.repaint();
        return fe;
    }

    /**
     * Puts a new element on the network element into the target feature, or into a new feature
     * of the class when the target is null.
     */
    protected NFEFeatureElement addToFeature(NFENetworkElement ne, FeatureElement.FeatureElementType type,
                                             double startPct, double endPct, NFEFeature target) {
        NFEModelObjectFactory factory = model.getModelObjectFactory();
        NFEFeatureLayer layer = featureClass.getFeatureLayer();
        NFEFeature feature = target;
        if (feature == null) {
            feature = factory.createFeature(layer.getId());
            feature.setFeatureClass(featureClass);
        }
        NFEFeatureElement fe = factory.createFeatureElement(layer.getId(), feature.getFeatureElements().size() + 1);
        fe.setType(type);
        fe.setStartPercentage(startPct);
        fe.setEndPercentage(endPct);
        fe.setNetworkElement(ne);
        feature.addFeatureElement(fe);
        if (target == null)
            layer.addFeature(feature);
        return fe;
    }

    /**
     * Draws the line drawn so far up to the pointer.
     */
    @Override
    public long render(Graphics2D g) {
        if (vertices.isEmpty())
            return 0;
        AffineTransform at = canvas.getViewportTransform();
        Path2D.Double path = new Path2D.Double();
        for (Point2D v : vertices) {
            Point2D d = at.transform(v, null);
            if (path.getCurrentPoint() == null)
                path.moveTo(d.getX(), d.getY());
            else
                path.lineTo(d.getX(), d.getY());
        }
        if (cursor != null)
            path.lineTo(cursor.getX(), cursor.getY());
        g.setColor(Color.BLUE);
        g.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10f, new float[] { 5f, 4f }, 0f));
        g.draw(path);
        return 0;
    }
}
