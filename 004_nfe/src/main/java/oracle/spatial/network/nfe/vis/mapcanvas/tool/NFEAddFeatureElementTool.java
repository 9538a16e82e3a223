package oracle.spatial.network.nfe.vis.mapcanvas.tool;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.spatial.network.lod.FeatureElement;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.edit.undo.NFEBlockUndoableEdit;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.model.spatial.NFENetworkElementGeoObject;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFERenderer;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.nfe.vis.maps.core.HoverableLayer;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;

/**
 * Lays feature elements of a class on the existing network: the network element under the
 * pointer is marked; for point classes, a click on a node makes a point element there, else one
 * on a link makes a point element at that place of the link; for line classes, two clicks on one
 * link make a line element between the two places. The element goes into the target feature
 * when one is set, else into a new feature; each is one undo step.
 */
public class NFEAddFeatureElementTool extends NFEAddFeatureTool {

    private HoverableLayer hoverLayer = null;
    private NFEFeature targetFeature = null;
    /** The link and percentage of the first click of a line element. */
    private NFENetworkElement firstLink = null;
    private double firstPct = 0;
    /** The feature class in use at the first click of a line element. */
    private Object firstClass = null;

    public NFEAddFeatureElementTool(MapCanvas canvas, NFEModel model) {
        super(canvas, model);
    }

    /**
     * Sets the layer of the network elements the tool lays elements on.
     */
    public void setHoverLayer(HoverableLayer hoverLayer) {
        this.hoverLayer = hoverLayer;
    }

    /**
     * Sets the feature new elements go into; null makes a new feature for each.
     */
    public void setTargetFeature(NFEFeature feature) {
        this.targetFeature = feature;
    }

    /**
     * Returns the network element under the pointer that fits the class (a node, else a link,
     * for point classes; a link for line classes), or null.
     */
    private NFENetworkElement elementAt(MouseEvent me) {
        if (!(hoverLayer instanceof NFERenderer))
            return null;
        for (GeoObject go : ((NFERenderer) hoverLayer).getObjectsAt(me.getPoint(), NFESelectionTool.PICK_PX)) {
            NFENetworkElement ne = ((NFENetworkElementGeoObject) go).getNetworkElement();
            if (isPointClass() || !ne.isNode()) {
                List<GeoObject> hover = new ArrayList<GeoObject>();
                hover.add(go);
                hoverLayer.setHover(hover);
                return ne;
            }
        }
        hoverLayer.clearHover();
        return null;
    }

    @Override
    public boolean handleEvent(EventObject event) {
        if (event instanceof KeyEvent && ((KeyEvent) event).getID() == KeyEvent.KEY_PRESSED
                && ((KeyEvent) event).getKeyCode() == KeyEvent.VK_ESCAPE && firstLink != null) {
            firstLink = null;
            canvas.repaint();
        }
        if (event instanceof MouseEvent && featureClass != null && ((MouseEvent) event).getID() == MouseEvent.MOUSE_MOVED)
            elementAt((MouseEvent) event);
        return super.handleEvent(event);
    }

    @Override
    protected void clicked(MouseEvent me) {
        NFENetworkElement ne = elementAt(me);
        if (ne == null)
            return;
        if (ne.isNode()) {
            add(ne, FeatureElement.FeatureElementType.POINT_ON_NODE, 0, 100);
            return;
        }
        double pct;
        try {
            Point2D p = canvas.getViewportTransform().inverseTransform(me.getPoint(), null);
            pct = 100 * NFERenderer.fractionAlong(ne.getGeometry().getOrdinatesArray(), p);
        } catch (NoninvertibleTransformException e) {
            return;
        }
        if (isPointClass()) {
            add(ne, FeatureElement.FeatureElementType.POINT_ON_LINK, pct, pct);
            return;
        }
        if (firstLink != ne || firstClass != featureClass) {
            firstLink = ne;
            firstPct = pct;
            firstClass = featureClass;
            return;
        }
        firstLink = null;
        add(ne, FeatureElement.FeatureElementType.LINE, Math.min(firstPct, pct), Math.max(firstPct, pct));
    }

    private void add(NFENetworkElement ne, FeatureElement.FeatureElementType type, double startPct, double endPct) {
        NFEBlockUndoableEdit edit = new NFEBlockUndoableEdit("Add Feature Element", model);
        edit.openBlock();
        try {
            addToFeature(ne, type, startPct, endPct, targetFeature);
        } finally {
            edit.closeBlock();
        }
        if (!edit.isBlockEmpty())
            canvas.getUndoManager().addEdit(edit);
        canvas.repaint();
    }

    /**
     * Marks the place of the first click of a line element.
     */
    @Override
    public long render(Graphics2D g) {
        NFENetworkElement link = firstLink;
        if (link != null) {
            double[] at = NFERenderer.pointAt(link.getGeometry().getOrdinatesArray(), firstPct / 100);
            Point2D d = canvas.getViewportTransform().transform(new Point2D.Double(at[0], at[1]), null);
            g.setColor(Color.BLUE);
            g.fillOval((int) d.getX() - 4, (int) d.getY() - 4, 8, 8);
        }
        return super.render(g);
    }
}
