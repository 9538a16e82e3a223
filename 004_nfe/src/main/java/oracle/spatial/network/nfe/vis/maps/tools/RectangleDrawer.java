package oracle.spatial.network.nfe.vis.maps.tools;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import javax.swing.SwingUtilities;

import oracle.spatial.network.nfe.vis.maps.layer.ui.ShapeDrawingLayer;

/**
 * Lets the user drag a rectangle with the left button on a shape drawing layer. The press,
 * drag and release it uses are stopped there; every other event goes on.
 */
public class RectangleDrawer {

    private final ShapeDrawingLayer layer;
    private Point2D start = null;

    public RectangleDrawer(ShapeDrawingLayer layer) {
        this.layer = layer;
    }

    /**
     * @return false when the event was used for the rectangle, true otherwise
     */
    public boolean handleEvent(EventObject evt) {
        if (!(evt instanceof MouseEvent))
            return true;
        MouseEvent e = (MouseEvent) evt;
        switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            if (!SwingUtilities.isLeftMouseButton(e))
                return true;
            start = layer.getSnapPoint(e.getPoint());
            layer.setShape(new Rectangle2D.Double(start.getX(), start.getY(), 0, 0));
            return false;
        case MouseEvent.MOUSE_DRAGGED:
            if (start == null)
                return true;
            layer.setShape(rectangleTo(e));
            layer.getCanvas().repaint();
            return false;
        case MouseEvent.MOUSE_RELEASED:
            if (start == null)
                return true;
            layer.setShape(rectangleTo(e));
            start = null;
            layer.shapeCompleted(e);
            layer.getCanvas().repaint();
            return false;
        default:
            return true;
        }
    }

    private Rectangle2D rectangleTo(MouseEvent e) {
        Point2D end = layer.getSnapPoint(e.getPoint());
        Rectangle2D r = new Rectangle2D.Double(start.getX(), start.getY(), 0, 0);
        r.add(end);
        return r;
    }
}
