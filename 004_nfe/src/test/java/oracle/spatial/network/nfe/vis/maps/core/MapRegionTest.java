/*
 * Checks how the map region maps data to the device: the data window is fitted to the device size,
 * with y growing up in data and down in pixels, and zoom about a cursor point keeps the data under
 * it.
 */
package oracle.spatial.network.nfe.vis.maps.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

class MapRegionTest {

    private static void assertPoint(double x, double y, Point2D p) {
        assertEquals(x, p.getX(), 1e-9);
        assertEquals(y, p.getY(), 1e-9);
    }

    @Test
    void windowFitsDeviceWithYFlippedAndRoundTrips() throws Exception {
        MapRegion region = new MapRegion(null);
        // asked before the device size is known: kept until then
        region.setDataWindow(new Rectangle2D.Double(0, 0, 20, 10));
        // 20x10 data units on 200x100 pixels gives 10 pixels a unit on both axes.
        region.setDeviceSize(200, 100);
        AffineTransform at = region.getViewportTransform();
        // The data origin goes to the bottom-left pixel (0, 100), and the data corner (20, 10)
        // goes to the top-right (200, 0).
        assertPoint(0, 100, at.transform(new Point2D.Double(0, 0), null));
        assertPoint(200, 0, at.transform(new Point2D.Double(20, 10), null));
        assertPoint(3, 7, at.inverseTransform(at.transform(new Point2D.Double(3, 7), null), null));
        assertEquals(new Rectangle2D.Double(0, 0, 20, 10), region.getDataWindow());

        // a window of height 0 (a single point feature) fits by its width
        region.setDataWindow(new Rectangle2D.Double(5, 5, 10, 0));
        // The map scale is data units per pixel: width 10 over 200 pixels is 0.05. The window's
        // centre (10, 5) lands on the device centre (100, 50).
        assertEquals(0.05, region.getMapScale(), 1e-12);
        assertPoint(100, 50, region.getViewportTransform().transform(new Point2D.Double(10, 5), null));
    }

    @Test
    void zoomKeepsThePointUnderTheCursor() throws Exception {
        MapRegion region = new MapRegion(null);
        region.setDeviceSize(200, 100);
        region.setDataWindow(new Rectangle2D.Double(0, 0, 20, 10));
        Point2D cursor = new Point2D.Double(50, 30);
        Point2D before = region.getViewportTransform().inverseTransform(cursor, null);
        // Factor 2 takes the scale from 20/200 = 0.1 to 0.05, a zoom in.
        region.zoom(2, cursor);
        assertPoint(before.getX(), before.getY(), region.getViewportTransform().inverseTransform(cursor, null));
        assertEquals(0.05, region.getMapScale(), 1e-12);
    }
}
