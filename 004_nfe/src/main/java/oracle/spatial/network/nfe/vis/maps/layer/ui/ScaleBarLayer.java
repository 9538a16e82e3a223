/*
 * Reads the map scale as data units per pixel on each render and derives the bar from it; nothing
 * is kept between paints.
 */
package oracle.spatial.network.nfe.vis.maps.layer.ui;

import java.awt.Color;
import java.awt.Graphics2D;

import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.layer.BasicLayer;

/**
 * Draws a bar of a round length (1, 2 or 5 times a power of ten data units, at most 100 pixels)
 * in the bottom left corner.
 */
public class ScaleBarLayer extends BasicLayer {

    private static final int MAX_PX = 100;

    public ScaleBarLayer(MapCanvas canvas) {
        super(canvas);
        properties.setDefaultProperty(PROPERTY_NAME, "Scale Bar Layer");
    }

    @Override
    public long render(Graphics2D g) {
        double unitsPerPx = canvas.getMapRegion().getMapScale();
        // A scale of zero, below zero, NaN or infinity draws nothing; NaN fails the > 0 test.
        if (!(unitsPerPx > 0) || Double.isInfinite(unitsPerPx))
            return 0;
        double max = MAX_PX * unitsPerPx;
        double pow = Math.pow(10, Math.floor(Math.log10(max)));
        // At 0.37 units per pixel: max is 37 and pow is 10; 37 is below 50 but at least 20, so len
        // is 20 and the bar is round(20/0.37) = 54 pixels.
        double len = max >= 5 * pow ? 5 * pow : max >= 2 * pow ? 2 * pow : pow;
        int px = (int) Math.round(len / unitsPerPx);
        int x = 10;
        int y = canvas.getHeight() - 12;
        g.setColor(Color.DARK_GRAY);
        g.drawLine(x, y, x + px, y);
        g.drawLine(x, y - 4, x, y);
        g.drawLine(x + px, y - 4, x + px, y);
        // Lengths of 1 or more print as whole numbers, and shorter ones in float form, such as
        // 0.02.
        String label = (len >= 1 ? String.valueOf((long) len) : String.valueOf((float) len));
        g.drawString(label, x + 2, y - 4);
        return 0;
    }
}
