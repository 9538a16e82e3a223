/*
 * Checks layer order in the canvas with recording layers that log their name on render and on
 * handleEvent. Layers are added out of order across the background, data, over-data and overhead
 * positions. Painting runs from the background up, with data layers in the order they were added.
 * Events run from the top down and stop at the first layer whose handleEvent returns false.
 */
package oracle.spatial.network.nfe.vis.maps.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import org.junit.jupiter.api.Test;

import oracle.spatial.network.nfe.vis.maps.MapConstants;
import oracle.spatial.network.nfe.vis.maps.layer.BasicLayer;

class MapCanvasTest {

    private final List<String> log = new ArrayList<String>();

    private class Recorder extends BasicLayer {
        final String name;
        boolean pass = true;

        Recorder(String name) {
            // Created without a canvas; adding the layer to the layer manager attaches it, as the
            // check on bg shows.
            super(null);
            this.name = name;
        }

        @Override
        public long render(Graphics2D g) {
            log.add(name);
            return 0;
        }

        @Override
        public boolean handleEvent(EventObject evt) {
            log.add(name);
            // Returning true lets the event go on to the layers below.
            return pass;
        }
    }

    @Test
    void layersPaintBottomUpAndGetEventsTopDownUntilOneStopsThem() {
        MapCanvas canvas = new MapCanvas();
        canvas.setSize(20, 20);
        Recorder top = new Recorder("top"), data = new Recorder("data"), data2 = new Recorder("data2"),
                 bg = new Recorder("bg"), tool = new Recorder("tool");
        LayerManager lm = canvas.getLayerManager();
        lm.add(top, MapConstants.POSITION_OVERHEAD_LAYERS);
        lm.add(data, MapConstants.POSITION_DATA_LAYERS);
        lm.add(bg, MapConstants.POSITION_BACKGROUND_LAYERS);
        lm.add(data2, MapConstants.POSITION_DATA_LAYERS);
        lm.add(tool, MapConstants.POSITION_OVERDATA_LAYERS);
        assertEquals(canvas, bg.getCanvas());

        canvas.paint(new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB).createGraphics());
        assertEquals(Arrays.asList("bg", "data", "data2", "tool", "top"), log);

        MouseEvent click = new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false);
        log.clear();
        // With active set to false, the tool layer is left out of event handling, so it never
        // appears in the log.
        tool.setProperty("active", "false");
        canvas.getEventManager().mouseClicked(click);
        assertEquals(Arrays.asList("top", "data2", "data", "bg"), log);

        log.clear();
        // data2 now stops the event, so data and bg never see it.
        data2.pass = false;
        canvas.getEventManager().mouseClicked(click);
        assertEquals(Arrays.asList("top", "data2"), log);
    }
}
