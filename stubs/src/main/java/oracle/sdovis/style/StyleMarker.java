/*
 * Stand-in for the drawing library's marker style: draws the model's image, or its vector shape
 * with fill, stroke and opacity, centred on a device point.
 */
package oracle.sdovis.style;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import oracle.mapviewer.share.style.MarkerStyleModel;

/**
 * A point marker style.
 */
public class StyleMarker extends Style {

    private Image image = null;

    public StyleMarker(MarkerStyleModel model) {
        this.model = model;
        if (model.getMarkerType() == MarkerStyleModel.IMAGE && model.getMarkerImageBinary() != null) {
            try {
                image = ImageIO.read(new ByteArrayInputStream(model.getMarkerImageBinary()));
            } catch (IOException e) {
                image = null;
            }
        }
    }

    /**
     * Returns the vector shape of the given name in a unit box centred on the origin.
     */
    private static Shape unitShape(String name) {
        if ("rect".equals(name))
            return new Rectangle2D.Double(-0.5, -0.5, 1, 1);
        GeneralPath p = new GeneralPath();
        if ("star".equals(name)) {
            for (int i = 0; i < 10; i++) {
                double r = i % 2 == 0 ? 0.5 : 0.2;
                double a = -Math.PI / 2 + i * Math.PI / 5;
                if (i == 0)
                    p.moveTo(r * Math.cos(a), r * Math.sin(a));
                else
                    p.lineTo(r * Math.cos(a), r * Math.sin(a));
            }
        } else if ("arrow".equals(name)) {
            p.moveTo(0, -0.5);
            p.lineTo(0.5, 0);
            p.lineTo(0.2, 0);
            p.lineTo(0.2, 0.5);
            p.lineTo(-0.2, 0.5);
            p.lineTo(-0.2, 0);
            p.lineTo(-0.5, 0);
        } else {
            return new Ellipse2D.Double(-0.5, -0.5, 1, 1);
        }
        p.closePath();
        return p;
    }

    /**
     * Draws the marker centred on the device point (x, y), turned by the angle in radians.
     */
    public void apply(Graphics2D g, double x, double y, double angle) throws StyleNotApplicableException {
        apply(g, x, y, angle, 1.0);
    }

    private void apply(Graphics2D g, double x, double y, double angle, double scale)
        throws StyleNotApplicableException {
        if (g == null)
            throw new StyleNotApplicableException("Nothing to draw the marker on");
        MarkerStyleModel m = (MarkerStyleModel) model;
        AffineTransform old = g.getTransform();
        Composite oldComposite = g.getComposite();
        g.translate(x, y);
        g.rotate(angle);
        g.scale(scale, scale);
        if (image != null) {
            g.drawImage(image, -image.getWidth(null) / 2, -image.getHeight(null) / 2, null);
        } else if (m.getMarkerType() != MarkerStyleModel.IMAGE) {
            Shape s = AffineTransform.getScaleInstance(m.getMarkerWidth(), m.getMarkerHeight())
                .createTransformedShape(unitShape(m.getShapeName()));
            float alpha = oldComposite instanceof AlphaComposite ? ((AlphaComposite) oldComposite).getAlpha() : 1f;
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                      alpha * Math.max(0, Math.min(255, m.getOpacity())) / 255f));
            g.setColor(m.getFillColor());
            g.fill(s);
            g.setColor(m.getStrokeColor());
            g.setStroke(new BasicStroke(1f));
            g.draw(s);
        }
        g.setComposite(oldComposite);
        g.setTransform(old);
    }

    /**
     * Draws the marker in the middle of the bounds, shrunk to fit them.
     */
    public void apply(Object context, Graphics2D g, Rectangle2D bounds, double pixelSize)
        throws StyleNotApplicableException {
        if (bounds == null)
            throw new StyleNotApplicableException("No bounds to draw the marker in");
        MarkerStyleModel m = (MarkerStyleModel) model;
        double w = image != null ? image.getWidth(null) : m.getMarkerWidth() * pixelSize;
        double h = image != null ? image.getHeight(null) : m.getMarkerHeight() * pixelSize;
        double scale = Math.min(1.0, Math.min(bounds.getWidth() / Math.max(w, 1), bounds.getHeight() / Math.max(h, 1)));
        apply(g, bounds.getCenterX(), bounds.getCenterY(), 0, scale * (image != null ? 1 : pixelSize));
    }
}
