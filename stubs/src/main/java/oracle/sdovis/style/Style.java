/*
 * Stand-in for the drawing library's styles: a style model that draws itself on a Graphics2D.
 */
package oracle.sdovis.style;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import oracle.mapviewer.share.style.StyleModel;

/**
 * Draws geometries, points or labels with the values of its model.
 */
public abstract class Style {

    protected StyleModel model;

    public StyleModel getModel() {
        return model;
    }

    /**
     * Returns the number of device pixels a style size unit takes at the given device resolution
     * (an Integer in dots per inch); null means the screen, where a unit is a pixel.
     */
    public double convertToPixelSize(Object dpi) {
        return dpi instanceof Integer ? ((Integer) dpi) / 96.0 : 1.0;
    }

    /**
     * Paints a sample of the style into the bounds, as on a legend or a button.
     * @param context unused, kept for the call form
     * @param pixelSize device pixels per style unit (convertToPixelSize)
     */
    public abstract void apply(Object context, Graphics2D g, Rectangle2D bounds, double pixelSize)
        throws StyleNotApplicableException;
}
