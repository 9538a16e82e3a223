package oracle.spatial.network.nfe.vis.maps.util;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.style.TextStyleModel;

/**
 * Builds style models from their names: {@code line_<colour>_<width>_<opacity>} and
 * {@code marker_<star|circle|rect|arrow>_<fill>_<stroke>_<size>_<opacity>}, opacity 0-255,
 * colours by name (black, white, red, green, blue, yellow, magenta, orange, pink, cyan, darkGray,
 * gray, lightGray).
 */
public final class StyleModelUtils {

    /** The colour the style pickers start from. */
    public static String defaultColorName = "black";

    private static final Map<String, Color> COLORS = new HashMap<String, Color>();
    static {
        COLORS.put("black", Color.black);
        COLORS.put("white", Color.white);
        COLORS.put("red", Color.red);
        COLORS.put("green", Color.green);
        COLORS.put("blue", Color.blue);
        COLORS.put("yellow", Color.yellow);
        COLORS.put("magenta", Color.magenta);
        COLORS.put("orange", Color.orange);
        COLORS.put("pink", Color.pink);
        COLORS.put("cyan", Color.cyan);
        COLORS.put("darkGray", Color.darkGray);
        COLORS.put("gray", Color.gray);
        COLORS.put("lightGray", Color.lightGray);
    }

    private StyleModelUtils() {
    }

    /**
     * Returns a new model for the style name, or null when the name is not one of the two forms.
     */
    public static StyleModel getStyleModel(String name) {
        if (name == null)
            return null;
        String[] f = name.split("_");
        try {
            if (f.length == 4 && f[0].equals("line") && COLORS.containsKey(f[1])) {
                LineStyleModel m = new LineStyleModel();
                m.setColor(COLORS.get(f[1]));
                m.setWidth(Float.parseFloat(f[2]));
                m.setOpacity(Integer.parseInt(f[3]));
                m.setName(name);
                return m;
            }
            if (f.length == 6 && f[0].equals("marker") && COLORS.containsKey(f[2]) && COLORS.containsKey(f[3])) {
                MarkerStyleModel m = new MarkerStyleModel();
                m.setShapeName(f[1]);
                m.setFillColor(COLORS.get(f[2]));
                m.setStrokeColor(COLORS.get(f[3]));
                double size = Double.parseDouble(f[4]);
                m.setMarkerWidth(size);
                m.setMarkerHeight(size);
                m.setOpacity(Integer.parseInt(f[5]));
                m.setName(name);
                return m;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    public static StyleModel getDefaultLineStyle() {
        return getStyleModel("line_black_2_255");
    }

    public static StyleModel getDefaultMarkerStyle() {
        return getStyleModel("marker_circle_red_black_12_255");
    }

    /**
     * Returns a new label model each time, so callers may change it.
     */
    public static StyleModel getDefaultLabelStyle() {
        TextStyleModel m = new TextStyleModel();
        m.setName("text_default");
        return m;
    }

    public static StyleModel getDefaultRenderStyle() {
        return getDefaultLineStyle();
    }
}
