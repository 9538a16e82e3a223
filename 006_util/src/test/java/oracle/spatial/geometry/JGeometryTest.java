/*
 * Checks JGeometry's round trip through store and load, its reading of attributes in the form the
 * database returns them, and the shapes it draws.
 */
package oracle.spatial.geometry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;

import oracle.sql.STRUCT;

import org.junit.jupiter.api.Test;

public class JGeometryTest {

    @Test
    public void storeAndLoadKeepPointsAndLines() throws Exception {
        // Points (0,0), (3,4), (6,0): the last point is ordinates 4 and 5, type 2002 % 100 gives
        // 2, and the bounds span x 0 to 6 and y 0 to 4.
        JGeometry line = JGeometry.load(JGeometry.store(
            JGeometry.createLinearLineString(new double[] { 0, 0, 3, 4, 6, 0 }, 2, 8307), null, null));
        assertEquals(2, line.getType());
        assertEquals(8307, line.getSRID());
        assertArrayEquals(new double[] { 6, 0 }, line.getLastPoint());
        assertArrayEquals(new double[] { 0, 0, 6, 4 }, line.getMBR());

        // A point is kept in the point attribute, so no ordinates come back, and SRID 0 is stored
        // as null and read back as 0.
        JGeometry point = JGeometry.load(JGeometry.store(JGeometry.createPoint(new double[] { 5, 7 }, 2, 0), null, null));
        assertEquals(1, point.getType());
        assertEquals(0, point.getSRID());
        assertArrayEquals(new double[] { 5, 7 }, point.getPoint());
        assertNull(point.getOrdinatesArray());
        assertNull(JGeometry.load(null));
    }

    @Test
    public void loadsRectangleAsTheDatabaseGivesItAndDrawsIt() throws Exception {
        // numbers as the database hands them back: decimals in object arrays, no SRID
        Object[] attributes = { new BigDecimal(2003), null, null,
            new Object[] { new BigDecimal(1), new BigDecimal(1003), new BigDecimal(3) },
            new Object[] { new BigDecimal(1), new BigDecimal(2), new BigDecimal(4), new BigDecimal(6) } };
        JGeometry rect = JGeometry.load(new STRUCT("MDSYS.SDO_GEOMETRY", null, attributes));
        // Element 1,1003,3 alone is a lone optimized rectangle, so the shape starts at corner 1,2
        // with width 4 - 1 = 3 and height 6 - 2 = 4.
        assertEquals(new Rectangle2D.Double(1, 2, 3, 4), rect.createShape().getBounds2D());
        // the MBR of an empty network is an inverted box, which the editor tells by its size
        assertTrue(new JGeometry(10, 10, -10, -10, 0).createShape().getBounds2D().getWidth() <= 0);

        Shape line = JGeometry.createLinearLineString(new double[] { 0, 0, 10, 0, 10, 5 }, 2, 0).createShape();
        assertEquals(new Rectangle2D.Double(0, 0, 10, 5), line.getBounds2D());
    }
}
