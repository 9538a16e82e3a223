package oracle.spatial.network.nfe.vis.maps.graphics;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * A tooltip box drawn in device pixels.
 */
public class MapTip {

    private static final Color BACKGROUND = new Color(255, 255, 225);
    private static final int PAD = 4;

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Draws the box with its top left corner at the point.
     * @return the milliseconds spent
     */
    public long render(Graphics2D g, Point2D topLeft) {
        long t = System.currentTimeMillis();
        if (text == null || text.isEmpty())
            return 0;
        FontMetrics fm = g.getFontMetrics();
        int x = (int) topLeft.getX(), y = (int) topLeft.getY();
        int w = fm.stringWidth(text) + 2 * PAD, h = fm.getHeight() + 2 * PAD;
        g.setColor(BACKGROUND);
        g.fillRect(x, y, w, h);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(x, y, w, h);
        g.setColor(Color.BLACK);
        g.drawString(text, x + PAD, y + PAD + fm.getAscent());
        return System.currentTimeMillis() - t;
    }
}
