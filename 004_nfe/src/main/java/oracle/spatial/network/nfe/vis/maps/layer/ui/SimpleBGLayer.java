/*
 * Paints the canvas background in one colour, white at first; setBackground asks for a repaint so
 * a change shows.
 */
package oracle.spatial.network.nfe.vis.maps.layer.ui;

import java.awt.Color;
import java.awt.Graphics2D;

import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.layer.BasicLayer;

/**
 * Fills the whole canvas with one colour.
 */
public class SimpleBGLayer extends BasicLayer {

    private Color color = Color.WHITE;

    public SimpleBGLayer(MapCanvas canvas) {
        super(canvas);
        properties.setDefaultProperty(PROPERTY_NAME, "Background Layer");
    }

    public void setBackground(Color color) {
        this.color = color;
        if (canvas != null)
            canvas.repaint();
    }

    @Override
    public long render(Graphics2D g) {
        // With no canvas the size is unknown, and a null colour means no fill at all.
        if (canvas == null || color == null)
            return 0;
        g.setColor(color);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        return 0;
    }
}
