/*
 * Tracks the pointer in data coordinates from every mouse event and draws them as text. It never
 * uses an event, so layers that act on the mouse still get each one.
 */
package oracle.spatial.network.nfe.vis.maps.layer.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.EventObject;

import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.layer.BasicLayer;

/**
 * Shows the data coordinates of the pointer in the bottom right corner.
 */
public class PointerLocationLayer extends BasicLayer {

    private Point2D location = null;

    public PointerLocationLayer(MapCanvas canvas) {
        super(canvas);
        properties.setDefaultProperty(PROPERTY_NAME, "Pointer Location Layer");
    }

    @Override
    public boolean handleEvent(EventObject evt) {
        if (evt instanceof MouseEvent) {
            MouseEvent e = (MouseEvent) evt;
            if (e.getID() == MouseEvent.MOUSE_EXITED) {
                location = null;
            } else {
                try {
                    // Inverting the viewport transform maps the device point back to data units; a
                    // transform that can't be inverted hides the text and shows no stale
                    // coordinates.
                    location = canvas.getViewportTransform().inverseTransform(e.getPoint(), null);
                } catch (NoninvertibleTransformException ex) {
                    location = null;
                }
            }
        }
        return true;
    }

    @Override
    public long render(Graphics2D g) {
        // Reads the field once, so the null check and the formatting use the same point.
        Point2D p = location;
        if (p == null)
            return 0;
        String text = String.format("%.4f, %.4f", p.getX(), p.getY());
        g.setColor(Color.DARK_GRAY);
        // Right-aligned: text 80 pixels wide on a 600-pixel-wide canvas starts at x 510, and sits
        // 10 pixels above the bottom.
        g.drawString(text, canvas.getWidth() - g.getFontMetrics().stringWidth(text) - 10, canvas.getHeight() - 10);
        return 0;
    }
}
