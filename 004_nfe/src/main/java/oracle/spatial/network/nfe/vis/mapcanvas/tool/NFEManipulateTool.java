package oracle.spatial.network.nfe.vis.mapcanvas.tool;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.sdovis.edit.util.JGeometrySegmentPoint;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.edit.undo.NFEBlockUndoableEdit;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.spatial.NFEFeatureElementGeoObject;
import oracle.spatial.network.nfe.model.spatial.NFENetworkElementGeoObject;
import oracle.spatial.network.nfe.util.SpatialUtils;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFERenderer;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.layer.BasicLayer;
import oracle.spatial.util.Logger;

/**
 * Moves objects of the visible layers tagged "manipulableLayer" by dragging them; each drag is
 * one undo step, after which the model's connection rules are applied to what moved. Escape
 * during a drag takes it back. Clicks and pointer moves go to the given selection tool.
 */
public class NFEManipulateTool extends BasicLayer {

    private static Logger logger = Logger.getLogger(NFEManipulateTool.class.getName());

    protected final NFEModel model;
    protected final NFEFeatureElementSelectionTool selectionTool;

    private NFERenderer renderer = null;
    private GeoObject moved = null;
    private long pid = -1;
    private NFEBlockUndoableEdit edit = null;
    /** Whether the move went anywhere; a press and release in place changes nothing. */
    protected boolean dragged = false;

    public NFEManipulateTool(MapCanvas canvas, NFEModel model, NFEFeatureElementSelectionTool selectionTool) {
        super(canvas);
        this.model = model;
        this.selectionTool = selectionTool;
    }

    /**
     * Returns the tag of the layers whose objects the tool moves.
     */
    protected String getLayerTag() {
        return "manipulableLayer";
    }

    /**
     * Returns the data point of a device point.
     */
    protected Point2D toData(Point2D p) {
        try {
            return canvas.getViewportTransform().inverseTransform(p, null);
        } catch (NoninvertibleTransformException e) {
            return null;
        }
    }

    @Override
    public boolean handleEvent(EventObject event) {
        if (event instanceof KeyEvent) {
            KeyEvent ke = (KeyEvent) event;
            if (edit != null && ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
                cancelMove();
                return false;
            }
            return selectionTool.handleEvent(event);
        }
        if (!(event instanceof MouseEvent))
            return true;
        MouseEvent me = (MouseEvent) event;
        switch (me.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            if (SwingUtilities.isLeftMouseButton(me) && !me.isPopupTrigger() && startMove(me))
                return false;
            break;
        case MouseEvent.MOUSE_DRAGGED:
            if (edit != null) {
                dragged = true;
                renderer.manipulate(pid, toData(me.getPoint()));
                return false;
            }
            break;
        case MouseEvent.MOUSE_RELEASED:
            if (edit != null) {
                if (dragged)
                    finishMove(toData(me.getPoint()));
                else
                    cancelMove();
                return false;
            }
            break;
        default:
            break;
        }
        return selectionTool.handleEvent(event);
    }

    /**
     * Returns the visible layers the tool works on, the top one first.
     */
    protected List<NFERenderer> getLayers() {
        List<NFERenderer> result = new ArrayList<NFERenderer>();
        for (Iterator i = canvas.getLayerManager().filterSetByTags(new String[] { getLayerTag() }).iterator(); i.hasNext(); ) {
            Layer l = (Layer) i.next();
            if (l.isVisible() && l instanceof NFERenderer)
                result.add((NFERenderer) l);
        }
        Collections.reverse(result);
        return result;
    }

    /**
     * Starts moving the top object under the pointer that its layer lets move.
     * @return true when a move started
     */
    protected boolean startMove(MouseEvent me) {
        Point2D data = toData(me.getPoint());
        for (NFERenderer r : getLayers()) {
            for (GeoObject go : r.getObjectsAt(me.getPoint(), NFESelectionTool.PICK_PX)) {
                if (startMove(r, go, data, new NFEBlockUndoableEdit("Move", model)))
                    return true;
            }
        }
        return false;
    }

    /**
     * Starts moving the object by the data point, recording the changes in the edit, which is
     * opened here.
     * @return true when the layer lets the object move there
     */
    protected boolean startMove(NFERenderer r, GeoObject go, Point2D data, NFEBlockUndoableEdit block) {
        JGeometrySegmentPoint handle = new JGeometrySegmentPoint(data, null, -1, null);
        int transform = r.getApplicableTransformation(go, null, handle);
        if (transform == NFERenderer.TRANS_NONE)
            return false;
        long id = r.startManipulation(go, null, handle, transform);
        if (id < 0)
            return false;
        renderer = r;
        moved = go;
        pid = id;
        dragged = false;
        edit = block;
        edit.openBlock();
        return true;
    }

    /**
     * Ends the move and takes back what it changed.
     */
    private void cancelMove() {
        renderer.cancelManipulation(pid);
        edit.closeBlock();
        edit.undo();
        edit = null;
        pid = -1;
    }

    private void finishMove(Point2D data) {
        try {
            renderer.finishManipulation(pid, data);
            List<NFEFeatureElement> elements = new ArrayList<NFEFeatureElement>();
            if (moved instanceof NFEFeatureElementGeoObject)
                elements.add(((NFEFeatureElementGeoObject) moved).getFeatureElement());
            else if (moved instanceof NFENetworkElementGeoObject)
                elements.addAll(model.getFeatureElementsOnNetworkElement(((NFENetworkElementGeoObject) moved).getNetworkElement()));
            model.getManipulator().enforceRules(elements,
                                                SpatialUtils.getDataSRSTolerance(canvas.getViewportTransform(), NFESelectionTool.PICK_PX));
        } catch (NoninvertibleTransformException e) {
            logger.error(e);
        } finally {
            edit.closeBlock();
        }
        if (!edit.isBlockEmpty())
            canvas.getUndoManager().addEdit(edit);
        edit = null;
        pid = -1;
        canvas.getLayerManager().clearAllHover();
    }
}
