/*
 * Stand-in for the map library's text style model.
 */
package oracle.mapviewer.share.style;

import java.awt.Color;
import java.awt.Font;

/**
 * A label: font and colour.
 */
public class TextStyleModel extends StyleModel {

    private Font font = new Font("Dialog", Font.PLAIN, 12);
    private Color color = Color.BLACK;

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
