/*
 * Selects by rubber band. A left press records the start, and each drag rebuilds the box from the
 * start to the pointer and repaints. On release the tool clears every selection, then in each
 * selectable layer selects the objects the box touches. Start and box are set only between press
 * and release, and render draws the box while it exists.
 */
package oracle.spatial.network.nfe.vis.mapcanvas.tool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.spatial.NFEGeoObject;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFERenderer;
import oracle.spatial.network.nfe.vis.maps.core.Drawable;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;

/**
 * Selects the objects a dragged box touches, in every selectable layer.
 */
public class NFEBoxSelectionTool extends NFESelectionTool {

    /**
     * Device point of the left press. It is null outside a drag, so drags and releases that no
     * left press began pass on unhandled.
     */
    private Point start = null;
    private Rectangle2D box = null;

    public NFEBoxSelectionTool(MapCanvas canvas, NFEModel model) {
        super(canvas, model);
    }

    @Override
    protected boolean mousePressed(MouseEvent me) {
        if (!SwingUtilities.isLeftMouseButton(me))
            return true;
        start = me.getPoint();
        box = new Rectangle2D.Double(start.x, start.y, 0, 0);
        return false;
    }

    @Override
    protected boolean mouseDragged(MouseEvent me) {
        if (start == null)
            return true;
        // The box is rebuilt from the start each time so it can shrink. add covers the pointer in
        // any direction; for example, start (50,50) and pointer (20,80) give x 20, y 50, width 30,
        // height 30.
        box = new Rectangle2D.Double(start.x, start.y, 0, 0);
        box.add(me.getPoint());
        canvas.repaint();
        return false;
    }

    @Override
    protected boolean mouseReleased(MouseEvent me) {
        if (start == null)
            return true;
        Rectangle2D r = box;
        start = null;
        box = null;
        // If the pointer moved under 1 pixel both ways, the release passes on and the current
        // selection stays as it was.
        if (r.getWidth() < 1 && r.getHeight() < 1)
            return true;
        clear();
        AffineTransform at = canvas.getViewportTransform();
        for (Object l : getSelectableLayers()) {
            List<GeoObject> inside = new ArrayList<GeoObject>();
            for (NFEGeoObject go : ((NFERenderer) l).getGeoObjects()) {
                // An object may draw as a chain of drawables; the first one that touches the box
                // selects the object.
                for (Drawable d = go.getDrawable(at); d != null; d = d.getNext()) {
                    // a line's path has no inside: its stroke is what the box touches
                    if (d.isShape() ? d.getShape().intersects(r) || new BasicStroke(1).createStrokedShape(d.getShape()).intersects(r)
                                    : r.contains(d.getPoint())) {
                        inside.add(go);
                        break;
                    }
                }
            }
            // Every selection was cleared above, so layers with no hit stay empty.
            if (!inside.isEmpty())
                ((NFERenderer) l).setSelection(inside);
        }
        canvas.repaint();
        return false;
    }

    @Override
    public long render(Graphics2D g) {
        Rectangle2D r = box;
        if (r != null) {
            g.setColor(new Color(0, 0, 255, 40));
            g.fill(r);
            g.setColor(Color.BLUE);
            g.draw(r);
        }
        return 0;
    }
}
