/*
 * Stand-in for the drawing library's line style: strokes device-space shapes with the colour,
 * width, opacity and dash of its model and, when asked, draws a direction arrow along them.
 */
package oracle.sdovis.style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.style.StyleModel;

/**
 * A line style.
 */
public class StyleLine extends Style {

    /** Arrow size in pixels when the model gives none. */
    private static final double DEFAULT_MARKER_WIDTH = 12;
    private static final double DEFAULT_MARKER_HEIGHT = 8;

    private float[] dash = null;

    /**
     * Builds the style from a line model.
     */
    public StyleLine(StyleModel model) {
        this.model = (LineStyleModel) model;
    }

    /**
     * Builds the style from an SVG style document: a {@code <g class="line">} whose style gives
     * the marker (marker-name, marker-position, marker-width, marker-height) holding a
     * {@code <line class="base">} whose style gives fill (the colour), fill-opacity and
     * stroke-width, with an optional {@code dash="on,off,..."} attribute.
     */
    public StyleLine(String svg) throws StyleException {
        LineStyleModel m = new LineStyleModel();
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(svg)));
            NodeList groups = doc.getElementsByTagName("g");
            if (groups.getLength() > 0) {
                String[][] props = parseStyle(((Element) groups.item(0)).getAttribute("style"));
                for (String[] p : props) {
                    if (p[0].equals("marker-name"))
                        m.setMarkerStyleName(p[1]);
                    else if (p[0].equals("marker-position"))
                        m.setMarkerPosition(Double.parseDouble(p[1]));
                    else if (p[0].equals("marker-width"))
                        m.setMarkerWidth(Double.parseDouble(p[1]));
                    else if (p[0].equals("marker-height"))
                        m.setMarkerHeight(Double.parseDouble(p[1]));
                }
            }
            NodeList lines = doc.getElementsByTagName("line");
            if (lines.getLength() == 0)
                throw new StyleException("No line element in the line style");
            Element line = (Element) lines.item(0);
            for (String[] p : parseStyle(line.getAttribute("style"))) {
                if (p[0].equals("fill"))
                    m.setColor(Color.decode(p[1]));
                else if (p[0].equals("fill-opacity"))
                    m.setOpacity(Integer.parseInt(p[1]));
                else if (p[0].equals("stroke-width"))
                    m.setWidth(Float.parseFloat(p[1]));
            }
            String d = line.getAttribute("dash");
            if (d.length() > 0) {
                String[] parts = d.split(",");
                dash = new float[parts.length];
                for (int i = 0; i < parts.length; i++)
                    dash[i] = Float.parseFloat(parts[i].trim());
            }
        } catch (StyleException e) {
            throw e;
        } catch (Exception e) {
            throw new StyleException("Bad line style: " + e.getMessage(), e);
        }
        this.model = m;
    }

    private static String[][] parseStyle(String style) {
        String[] decls = style.split(";");
        String[][] result = new String[decls.length][];
        for (int i = 0; i < decls.length; i++) {
            int c = decls[i].indexOf(':');
            result[i] = c < 0 ? new String[] { decls[i].trim(), "" }
                              : new String[] { decls[i].substring(0, c).trim(), decls[i].substring(c + 1).trim() };
        }
        return result;
    }

    private void prepare(Graphics2D g, double pixelSize) {
        LineStyleModel m = (LineStyleModel) model;
        Color c = m.getColor();
        g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.max(0, Math.min(255, m.getOpacity()))));
        g.setStroke(new BasicStroke((float) (m.getWidth() * pixelSize), BasicStroke.CAP_ROUND,
                                    BasicStroke.JOIN_ROUND, 10f, dash, 0f));
    }

    /**
     * Strokes a device-space shape.
     * @param context unused, kept for the call form
     * @param gtype the geometry type of the shape
     * @param clip when not null, only the part inside it is drawn
     * @param label unused, kept for the call form
     * @param labelStyle unused, kept for the call form
     * @param hints unused, kept for the call form
     * @param markers Boolean.TRUE to draw the model's arrow marker along the shape
     */
    public void apply(Object context, Graphics2D g, Shape shape, int gtype, Shape clip, Object label,
                      Object labelStyle, Object hints, Object markers) throws StyleNotApplicableException {
        if (g == null || shape == null)
            throw new StyleNotApplicableException("Nothing to draw the line on");
        Shape oldClip = g.getClip();
        if (clip != null)
            g.clip(clip);
        prepare(g, 1.0);
        g.draw(shape);
        LineStyleModel m = (LineStyleModel) model;
        if (Boolean.TRUE.equals(markers))
            drawArrow(g, shape, m);
        g.setClip(oldClip);
    }

    /**
     * Fills an arrow pointing along the shape at the marker position of its length, of the
     * model's marker size (length along the line, width across it).
     */
    private static void drawArrow(Graphics2D g, Shape shape, LineStyleModel m) {
        double total = 0;
        double[] c = new double[6];
        for (PathIterator it = shape.getPathIterator(null, 0.5); !it.isDone(); it.next()) {
            double x = c[0], y = c[1];
            if (it.currentSegment(c) == PathIterator.SEG_LINETO)
                total += Math.hypot(c[0] - x, c[1] - y);
        }
        double target = total * m.getMarkerPosition();
        double walked = 0;
        for (PathIterator it = shape.getPathIterator(null, 0.5); !it.isDone(); it.next()) {
            double x = c[0], y = c[1];
            if (it.currentSegment(c) != PathIterator.SEG_LINETO)
                continue;
            double len = Math.hypot(c[0] - x, c[1] - y);
            if (len > 0 && walked + len >= target) {
                double ux = (c[0] - x) / len, uy = (c[1] - y) / len;
                double t = target - walked;
                double px = x + ux * t, py = y + uy * t;
                double hw = (m.getMarkerWidth() > 0 ? m.getMarkerWidth() : DEFAULT_MARKER_WIDTH) / 2;
                double hh = (m.getMarkerHeight() > 0 ? m.getMarkerHeight() : DEFAULT_MARKER_HEIGHT) / 2;
                GeneralPath arrow = new GeneralPath();
                arrow.moveTo(px + ux * hw, py + uy * hw);
                arrow.lineTo(px - ux * hw - uy * hh, py - uy * hw + ux * hh);
                arrow.lineTo(px - ux * hw + uy * hh, py - uy * hw - ux * hh);
                arrow.closePath();
                g.fill(arrow);
                return;
            }
            walked += len;
        }
    }

    /**
     * Draws a horizontal sample line across the middle of the bounds.
     */
    public void apply(Object context, Graphics2D g, Rectangle2D bounds, double pixelSize)
        throws StyleNotApplicableException {
        if (g == null || bounds == null)
            throw new StyleNotApplicableException("Nothing to draw the line on");
        prepare(g, pixelSize);
        g.draw(new Line2D.Double(bounds.getMinX() + 2, bounds.getCenterY(), bounds.getMaxX() - 2, bounds.getCenterY()));
    }
}
