/*
 * Turns mouse input into moves of the canvas's map region and draws seven round buttons: a pan
 * cross around the full-extent button, with zoom in and zoom out beneath it. handleEvent returns
 * false for the events it uses (wheel turns, middle-button drags, and presses, releases and clicks
 * over a button) and true for all others. A button acts only on a left click. One field carries
 * the drag start from press through drag to release.
 */
package oracle.spatial.network.nfe.vis.maps.layer.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import javax.swing.SwingUtilities;

import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.core.MapRegion;
import oracle.spatial.network.nfe.vis.maps.layer.BasicLayer;

/**
 * Navigation: buttons in the top left corner to zoom in, zoom out, go back to the window last
 * set on the map region (the full extent) and pan; the wheel zooms about the pointer; a middle-button drag pans.
 */
public class MapNavLayer extends BasicLayer {

    private static final int SIZE = 20;
    /**
     * Factor for one button click; the wheel applies half this power per notch, so two notches
     * equal one click.
     */
    private static final double ZOOM = 2.0;

    /** Buttons: zoom in, zoom out, full extent, pan up, down, left, right. */
    private static final Rectangle[] BUTTONS = {
        new Rectangle(30, 80, SIZE, SIZE), new Rectangle(30, 105, SIZE, SIZE), new Rectangle(30, 30, SIZE, SIZE),
        new Rectangle(30, 5, SIZE, SIZE), new Rectangle(30, 55, SIZE, SIZE), new Rectangle(5, 30, SIZE, SIZE),
        new Rectangle(55, 30, SIZE, SIZE) };

    /**
     * Last pointer position of a middle-button drag, or null when no drag is under way; it is set
     * on press, moved on each drag and cleared on release.
     */
    private Point dragFrom = null;

    public MapNavLayer(MapCanvas canvas) {
        super(canvas);
        properties.setDefaultProperty(PROPERTY_NAME, "Map Navigation Layer");
    }

    @Override
    public boolean handleEvent(EventObject evt) {
        if (!(evt instanceof MouseEvent))
            return true;
        MouseEvent e = (MouseEvent) evt;
        MapRegion region = canvas.getMapRegion();
        if (e instanceof MouseWheelEvent) {
            // The factor is 2 to the power of minus half the rotation: +1 gives about 0.71, -1
            // about 1.41, and two notches give 0.5 or 2. The pointer is passed so the zoom is
            // about it.
            region.zoom(Math.pow(ZOOM, -((MouseWheelEvent) e).getPreciseWheelRotation() / 2), e.getPoint());
            return false;
        }
        switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            if (SwingUtilities.isMiddleMouseButton(e)) {
                dragFrom = e.getPoint();
                return false;
            }
            // A press over a button is used, so it goes no further, even though the button's
            // action waits for the click.
            return buttonAt(e.getPoint()) < 0;
        case MouseEvent.MOUSE_DRAGGED:
            if (dragFrom == null)
                return true;
            // Pans by the movement since the last drag event and then moves the start here, so a
            // move from (100,100) to (110,95) pans by (10,-5) once and does not add up. Any drag
            // pans while a start is set, whatever button is held.
            region.pan(e.getX() - dragFrom.x, e.getY() - dragFrom.y);
            dragFrom = e.getPoint();
            return false;
        case MouseEvent.MOUSE_RELEASED:
            if (dragFrom != null) {
                dragFrom = null;
                return false;
            }
            return buttonAt(e.getPoint()) < 0;
        case MouseEvent.MOUSE_CLICKED:
            int b = buttonAt(e.getPoint());
            // Outside the buttons the click goes on; a non-left click over a button is used but
            // does nothing.
            if (b < 0 || !SwingUtilities.isLeftMouseButton(e))
                return b < 0;
            press(b, region);
            return false;
        default:
            return true;
        }
    }

    private void press(int button, MapRegion region) {
        // step is a quarter of the larger canvas side, so on an 800 by 600 canvas each pan moves
        // 200 pixels.
        Point2D centre = new Point2D.Double(canvas.getWidth() / 2.0, canvas.getHeight() / 2.0);
        int step = Math.max(canvas.getWidth(), canvas.getHeight()) / 4;
        switch (button) {
        case 0: region.zoom(ZOOM, centre); break;
        case 1: region.zoom(1 / ZOOM, centre); break;
        case 2:
            // The full extent is the window last requested of the region; when there is none, the
            // button does nothing.
            Rectangle2D full = region.getRequestedDataWindow();
            if (full != null)
                region.setDataWindow(full);
            break;
        // Pan up moves by +step in y, the same sign a downward drag gives in handleEvent. Down,
        // left and right follow the same pattern, and any index above 5 pans right.
        case 3: region.pan(0, step); break;
        case 4: region.pan(0, -step); break;
        case 5: region.pan(step, 0); break;
        default: region.pan(-step, 0); break;
        }
    }

    /**
     * Returns the index of the first rectangle that holds the point, or -1. The rectangles don't
     * overlap, so at most one matches.
     */
    private static int buttonAt(Point p) {
        for (int i = 0; i < BUTTONS.length; i++) {
            if (BUTTONS[i].contains(p))
                return i;
        }
        return -1;
    }

    @Override
    public long render(Graphics2D g) {
        g.setStroke(new BasicStroke(2f));
        for (int i = 0; i < BUTTONS.length; i++) {
            Rectangle r = BUTTONS[i];
            g.setColor(new Color(255, 255, 255, 200));
            g.fillOval(r.x, r.y, r.width, r.height);
            g.setColor(Color.DARK_GRAY);
            g.drawOval(r.x, r.y, r.width, r.height);
            int cx = (int) r.getCenterX(), cy = (int) r.getCenterY();
            switch (i) {
            // Glyphs by index: plus, minus and square, then chevrons for up, down, left and right,
            // each about 8 to 10 pixels wide around the button centre.
            case 0: g.drawLine(cx - 5, cy, cx + 5, cy); g.drawLine(cx, cy - 5, cx, cy + 5); break;
            case 1: g.drawLine(cx - 5, cy, cx + 5, cy); break;
            case 2: g.drawRect(cx - 4, cy - 4, 8, 8); break;
            case 3: g.drawLine(cx - 4, cy + 2, cx, cy - 3); g.drawLine(cx, cy - 3, cx + 4, cy + 2); break;
            case 4: g.drawLine(cx - 4, cy - 2, cx, cy + 3); g.drawLine(cx, cy + 3, cx + 4, cy - 2); break;
            case 5: g.drawLine(cx + 2, cy - 4, cx - 3, cy); g.drawLine(cx - 3, cy, cx + 2, cy + 4); break;
            default: g.drawLine(cx - 2, cy - 4, cx + 3, cy); g.drawLine(cx + 3, cy, cx - 2, cy + 4); break;
            }
        }
        return 0;
    }
}
