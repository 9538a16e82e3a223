/*
 * Stand-in for the map library's marker style model.
 */
package oracle.mapviewer.share.style;

import java.awt.Color;

/**
 * A point marker: either an image (type 5, given as encoded image bytes) or a vector shape
 * (star, circle, rect or arrow) with fill, stroke, size and opacity (0-255).
 */
public class MarkerStyleModel extends StyleModel {

    /** The marker type of image markers. */
    public static final int IMAGE = 5;

    private int markerType;
    private byte[] markerImageBinary;
    private String shapeName = "circle";
    private Color fillColor = Color.RED;
    private Color strokeColor = Color.BLACK;
    private double markerWidth = 12;
    private double markerHeight = 12;
    private int opacity = 255;

    public int getMarkerType() {
        return markerType;
    }

    public void setMarkerType(int markerType) {
        this.markerType = markerType;
    }

    public byte[] getMarkerImageBinary() {
        return markerImageBinary;
    }

    public void setMarkerImageBinary(byte[] markerImageBinary) {
        this.markerImageBinary = markerImageBinary;
    }

    public String getShapeName() {
        return shapeName;
    }

    public void setShapeName(String shapeName) {
        this.shapeName = shapeName;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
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

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }
}
