/*
 * Parses small GML documents and checks the SRID read from srsName and which points the drawn
 * shapes contain.
 */
package oracle.spatial.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Shape;
import java.io.StringReader;

import oracle.spatial.geometry.JGeometry;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLElement;

import org.junit.jupiter.api.Test;

/** GML areas (the dispatcher's reverse-geocoding bounds) become geometries whose shapes contain the right points. */
class GMLTest {

    private static JGeometry read(String gml) throws Exception {
        DOMParser parser = new DOMParser();
        parser.parse(new StringReader(gml));
        return GML.fromNodeToGeometry((XMLElement) parser.getDocument().getDocumentElement());
    }

    @Test
    void boxAndPolygonWithHole() throws Exception {
        // The SRID comes from the digits after SDO:, and the box from -125,24 to -66,50 contains
        // -100,40.
        JGeometry box = read("<gml:Box xmlns:gml=\"http://www.opengis.net/gml\" srsName=\"SDO:8307\">"
                + "<gml:coordinates>-125,24 -66,50</gml:coordinates></gml:Box>");
        assertEquals(8307, box.getSRID());
        assertTrue(box.createShape().contains(-100, 40));

        // These elements have no prefix, so their names are matched as they stand. The inner ring
        // becomes a 2003 hole, and the even-odd path leaves 5,5 outside while 2,2 stays inside.
        Shape polygon = read("<Polygon srsName=\"EPSG:4326\"><outerBoundaryIs><LinearRing><coordinates>0,0 10,0 10,10 0,10 0,0</coordinates>"
                + "</LinearRing></outerBoundaryIs><innerBoundaryIs><LinearRing><coordinates>4,4 6,4 6,6 4,6 4,4</coordinates></LinearRing>"
                + "</innerBoundaryIs></Polygon>").createShape();
        assertTrue(polygon.contains(2, 2));
        assertFalse(polygon.contains(5, 5));
    }
}
