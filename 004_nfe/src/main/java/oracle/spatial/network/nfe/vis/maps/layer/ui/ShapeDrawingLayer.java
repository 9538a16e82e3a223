package oracle.spatial.network.nfe.vis.maps.layer.ui;

import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import oracle.spatial.network.nfe.vis.maps.core.Layer;

/**
 * A layer the user draws a device-space shape on (see RectangleDrawer).
 */
public interface ShapeDrawingLayer extends Layer {

    /**
     * Sets the shape drawn so far.
     */
    void setShape(Shape shape);

    /**
     * Called when the mouse event ends the shape.
     */
    void shapeCompleted(MouseEvent e);

    /**
     * Returns the device point a drawn point snaps to.
     */
    Point2D getSnapPoint(Point2D p);
}
