package oracle.spatial.network.nfe.vis.mapcanvas.tool;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.edit.undo.NFEBlockUndoableEdit;
import oracle.spatial.network.nfe.vis.mapcanvas.behavior.SelectionEditableLayer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFENetworkRenderer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFERenderer;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.nfe.vis.maps.core.HoverableLayer;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.core.SelectableLayer;
import oracle.spatial.network.nfe.vis.maps.layer.BasicLayer;

/**
 * A tool that picks the objects of the visible layers tagged "selectionLayer": it marks the
 * object under the pointer, deletes the selection with the Delete key (one undo step), clears it
 * with Escape and shows the network's context menu on the popup trigger. Subclasses say which
 * layers they pick from and what a click does.
 */
public abstract class NFESelectionTool extends BasicLayer {

    /** Pixels within which an object is under the pointer. */
    protected static final double PICK_PX = 6;

    protected final NFEModel model;

    protected NFESelectionTool(MapCanvas canvas, NFEModel model) {
        super(canvas);
        this.model = model;
    }

    public NFEModel getModel() {
        return model;
    }

    /**
     * Tells whether the tool picks objects from the layer.
     */
    protected boolean accepts(Layer layer) {
        return true;
    }

    /**
     * Returns the visible selectable layers tagged "selectionLayer" the tool picks from, the top
     * one first.
     */
    public Collection getSelectableLayers() {
        List<Layer> result = new ArrayList<Layer>();
        for (Iterator i = canvas.getLayerManager().filterSetByTags(new String[] { "selectionLayer" }).iterator(); i.hasNext(); ) {
            Layer l = (Layer) i.next();
            if (l.isVisible() && l instanceof SelectableLayer && l instanceof NFERenderer && accepts(l))
                result.add(l);
        }
        Collections.reverse(result);
        return result;
    }

    /**
     * Tells whether the tool picks the object.
     */
    protected boolean picks(GeoObject go) {
        return true;
    }

    /**
     * Returns the top object of the layers under the pointer that the tool picks, or null.
     */
    public GeoObject getSelectableObject(Collection layers, MouseEvent e) {
        for (Object l : layers) {
            for (GeoObject go : ((NFERenderer) l).getObjectsAt(e.getPoint(), PICK_PX))
                if (picks(go))
                    return go;
        }
        return null;
    }

    /**
     * Clears the selection of every layer.
     */
    public void clear() {
        canvas.getLayerManager().clearAllSelections();
    }

    @Override
    public boolean handleEvent(EventObject event) {
        if (event instanceof KeyEvent) {
            KeyEvent ke = (KeyEvent) event;
            if (ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyCode() == KeyEvent.VK_DELETE) {
                deleteSelection();
                return false;
            }
            if (ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyCode() == KeyEvent.VK_ESCAPE)
                clear();
            return true;
        }
        if (!(event instanceof MouseEvent))
            return true;
        MouseEvent me = (MouseEvent) event;
        if (me.isPopupTrigger()) {
            Layer network = canvas.getLayerManager().getLayerByTag("networkLayer");
            if (network instanceof NFENetworkRenderer)
                ((NFENetworkRenderer) network).showContextualMenu(me);
            return false;
        }
        switch (me.getID()) {
        case MouseEvent.MOUSE_CLICKED:
            return mouseClicked(me);
        case MouseEvent.MOUSE_MOVED:
            return mouseMoved(me);
        case MouseEvent.MOUSE_EXITED:
            return mouseExited(me);
        case MouseEvent.MOUSE_PRESSED:
            return mousePressed(me);
        case MouseEvent.MOUSE_DRAGGED:
            return mouseDragged(me);
        case MouseEvent.MOUSE_RELEASED:
            return mouseReleased(me);
        default:
            return true;
        }
    }

    /**
     * Marks the object under the pointer in its layer and unmarks the others.
     */
    protected boolean mouseMoved(MouseEvent me) {
        Collection layers = getSelectableLayers();
        GeoObject go = getSelectableObject(layers, me);
        for (Object l : layers) {
            if (!(l instanceof HoverableLayer))
                continue;
            if (go != null && go.getLayer() == l)
                ((HoverableLayer) l).setHover(Collections.singletonList(go));
            else
                ((HoverableLayer) l).clearHover();
        }
        return true;
    }

    protected boolean mouseClicked(MouseEvent me) {
        return true;
    }

    protected boolean mouseExited(MouseEvent me) {
        canvas.getLayerManager().clearAllHover();
        return true;
    }

    protected boolean mousePressed(MouseEvent me) {
        return true;
    }

    protected boolean mouseDragged(MouseEvent me) {
        return true;
    }

    protected boolean mouseReleased(MouseEvent me) {
        return true;
    }

    /**
     * Deletes the selection of every visible selection editable layer in one undo step.
     */
    protected void deleteSelection() {
        NFEBlockUndoableEdit edit = new NFEBlockUndoableEdit("Delete Selected Features", model);
        edit.openBlock();
        try {
            for (Object l : getSelectableLayers()) {
                if (l instanceof SelectionEditableLayer)
                    ((SelectionEditableLayer) l).deleteSelection();
            }
        } finally {
            edit.closeBlock();
        }
        if (!edit.isBlockEmpty())
            canvas.getUndoManager().addEdit(edit);
    }
}
