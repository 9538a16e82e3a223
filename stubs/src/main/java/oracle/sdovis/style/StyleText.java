/*
 * Stand-in for the drawing library's text style: draws a label with the font and colour of its
 * model, turned about its anchor point.
 */
package oracle.sdovis.style;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.style.TextStyleModel;

/**
 * A label style.
 */
public class StyleText extends Style {

    public StyleText() {
        this.model = new TextStyleModel();
    }

    public StyleText(Font font, Color color) {
        TextStyleModel m = new TextStyleModel();
        m.setFont(font);
        m.setColor(color);
        this.model = m;
    }

    public void setModel(TextStyleModel model) {
        this.model = model;
    }

    /**
     * Draws the text from the device point (x, y), turned by the angle in radians about it.
     * @param valign LabelingHints.VALUE_LINE_VALIGN_BOTTOM puts the bottom of the text on y;
     *        otherwise y is the baseline
     * @param offset pixels the text is lifted from the anchor
     * @param hints unused, kept for the call form
     */
    public void apply(Graphics2D g, float x, float y, int valign, double angle, int offset, String text, Object hints)
        throws StyleNotApplicableException {
        if (g == null || text == null)
            throw new StyleNotApplicableException("Nothing to draw the text on");
        TextStyleModel m = (TextStyleModel) model;
        AffineTransform old = g.getTransform();
        g.setFont(m.getFont());
        g.setColor(m.getColor());
        g.rotate(angle, x, y);
        float baseline = y - offset;
        if (valign == LabelingHints.VALUE_LINE_VALIGN_BOTTOM)
            baseline -= g.getFontMetrics().getDescent();
        g.drawString(text, x, baseline);
        g.setTransform(old);
    }

    /**
     * Draws a sample text in the bounds.
     */
    public void apply(Object context, Graphics2D g, Rectangle2D bounds, double pixelSize)
        throws StyleNotApplicableException {
        if (bounds == null)
            throw new StyleNotApplicableException("No bounds to draw the text in");
        apply(g, (float) bounds.getMinX(), (float) bounds.getMaxY(), LabelingHints.VALUE_LINE_VALIGN_BOTTOM, 0, 0,
              "Aa", null);
    }
}
