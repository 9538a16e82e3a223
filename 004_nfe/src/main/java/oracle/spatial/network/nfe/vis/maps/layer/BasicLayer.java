/*
 * Keeps a layer's canvas, visibility and string properties, and gives every layer hook a form that
 * does nothing: render draws nothing and reports 0 ms, update ignores the time, and handleEvent
 * returns true so the event goes on. Name and SRID live in the property store under the two fixed
 * keys, so they load from XML with the rest. A change of visibility or of the map region asks the
 * canvas to repaint when a canvas is set.
 */
package oracle.spatial.network.nfe.vis.maps.layer;

import java.awt.Graphics2D;
import java.util.EventObject;

import org.w3c.dom.Element;

import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.core.MapRegionEvent;
import oracle.spatial.network.nfe.vis.maps.util.PropertySupportObject;

/**
 * A layer that paints nothing and passes every event on; its name and SRID are properties.
 */
public class BasicLayer implements Layer {

    public static final String PROPERTY_NAME = "oracle.spatial.network.nfe.vis.maps.core.Layer.name";
    public static final String PROPERTY_SRID = "oracle.spatial.network.nfe.vis.maps.core.Layer.srid";

    protected MapCanvas canvas;
    /**
     * getClass() gives the runtime class, so a subclass's properties are tagged with the
     * subclass's name when they are written to XML.
     */
    protected PropertySupportObject properties = new PropertySupportObject(getClass());
    /**
     * Volatile, so a change made on one thread is seen by readers on another.
     */
    private volatile boolean visible = true;

    public BasicLayer(MapCanvas canvas) {
        this.canvas = canvas;
    }

    public MapCanvas getCanvas() {
        return canvas;
    }

    public void setCanvas(MapCanvas canvas) {
        this.canvas = canvas;
    }

    public String getName() {
        return getProperty(PROPERTY_NAME);
    }

    /**
     * Returns the SRID property, or 0 when it is not a number.
     */
    public int getSRID() {
        // A missing property makes trim throw NullPointerException, and text that is not a number
        // throws NumberFormatException; both are caught and give 0, while " 42 " parses to 42.
        try {
            return Integer.parseInt(getProperty(PROPERTY_SRID).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public void setSRID(int srid) {
        setProperty(PROPERTY_SRID, String.valueOf(srid));
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (canvas != null)
            canvas.repaint();
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public void setProperty(String name, String value) {
        properties.setProperty(name, value);
    }

    /**
     * Reads the properties of a {@code <layer>} element.
     */
    public void fromXMLElement(Element element) {
        properties.fromXMLElement(element);
    }

    public void mapRegionChanged(MapRegionEvent evt) {
        if (canvas != null)
            canvas.repaint();
    }

    public long render(Graphics2D g) {
        return 0;
    }

    public void update(long timeDelta) {
    }

    public boolean handleEvent(EventObject evt) {
        return true;
    }
}
