package oracle.spatial.network.nfe.vis.maps.core;

import java.awt.Graphics2D;
import java.util.EventObject;

import org.w3c.dom.Element;

/**
 * A layer of a map canvas: it paints itself in device space and may handle the canvas events.
 */
public interface Layer {

    MapCanvas getCanvas();

    void setCanvas(MapCanvas canvas);

    String getName();

    int getSRID();

    void setSRID(int srid);

    boolean isVisible();

    void setVisible(boolean visible);

    String getProperty(String name);

    void setProperty(String name, String value);

    void fromXMLElement(Element element);

    /**
     * Called when the map region changed, or with null when the layer must reload its data.
     */
    void mapRegionChanged(MapRegionEvent evt);

    /**
     * Paints the layer.
     * @return the milliseconds spent
     */
    long render(Graphics2D g);

    /**
     * Advances the layer's animation by the given milliseconds.
     */
    void update(long timeDelta);

    /**
     * Handles a canvas event.
     * @return false to stop the event here, true to let the layers below see it
     */
    boolean handleEvent(EventObject evt);
}
