/*
 * Stand-in for the map library's line style model.
 */
package oracle.mapviewer.share.style;

import java.awt.Color;

/**
 * A line: colour, width, opacity (0-255), and the marker drawn along it when asked.
 */
public class LineStyleModel extends StyleModel {

    private Color color = Color.BLACK;
    private float width = 1;
    private int opacity = 255;
    private String markerStyleName;
    private double markerWidth;
    private double markerHeight;
    private double markerPosition = 0.5;

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setMarkerStyleName(String markerStyleName) {
        this.markerStyleName = markerStyleName;
    }

    public double getMarkerWidth() {
        return markerWidth;
    }

    public void setMarkerWidth(double markerWidth) {
        this.markerWidth = markerWidth;
    }

    public double getMarkerHeight() {
        return markerHeight;
    }

    public void setMarkerHeight(double markerHeight) {
        this.markerHeight = markerHeight;
    }

    /**
     * Returns where the marker sits along the line, 0 at its start and 1 at its end.
     */
    public double getMarkerPosition() {
        return markerPosition;
    }

    public void setMarkerPosition(double markerPosition) {
        this.markerPosition = markerPosition;
    }
}
