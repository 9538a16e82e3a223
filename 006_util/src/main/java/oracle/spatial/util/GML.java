/*
 * Turns a GML area element into a JGeometry, choosing the case by the element's local name. A Box
 * or Envelope becomes an optimized rectangle from its two corners. A Polygon becomes a 2-D
 * polygon: its LinearRing elements are found by a depth-first walk and appended ring by ring to
 * one ordinate array, with one element info triple each. Every coordinate list goes through the
 * same parser, whether it is written as coordinates, posList or a corner.
 */
package oracle.spatial.util;

import java.util.ArrayList;
import java.util.List;

import oracle.spatial.geometry.JGeometry;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads area geometries written in GML 2 or 3: Box, Envelope and Polygon (rings in coordinates or
 * posList form). The SRID is the number at the end of srsName ("SDO:8307", "EPSG:4326"), 0 when
 * there is none.
 */
public class GML {

    public static JGeometry fromNodeToGeometry(XMLElement node) throws Exception {
        String type = localName(node);
        int srid = srid(node.getAttribute("srsName"));
        if (type.equals("Box") || type.equals("Envelope")) {
            double[] corners = type.equals("Box") ? ordinates(child(node, "coordinates"))
                    : concat(ordinates(child(node, "lowerCorner")), ordinates(child(node, "upperCorner")));
            // Taking the min and max on each axis puts the lower-left corner first, whatever order
            // the corners were written in, so corners 10,10 0,0 give the box from 0,0 to 10,10.
            return new JGeometry(Math.min(corners[0], corners[2]), Math.min(corners[1], corners[3]),
                    Math.max(corners[0], corners[2]), Math.max(corners[1], corners[3]), srid);
        }
        if (type.equals("Polygon")) {
            List<Element> rings = new ArrayList<Element>();
            collect(node, "LinearRing", rings);
            int[] elemInfo = new int[3 * rings.size()];
            double[] ords = new double[0];
            for (int i = 0; i < rings.size(); i++) {
                Element ring = rings.get(i);
                Element list = child(ring, "coordinates");
                double[] r = ordinates(list != null ? list : child(ring, "posList"));
                // Offsets are 1-based positions in the final ordinate array. For two rings of 10
                // ordinates each, the triples are 1,1003,1 and 11,2003,1: the first ring is the
                // exterior, later rings are holes, and all are straight-line rings.
                elemInfo[3 * i] = ords.length + 1;
                elemInfo[3 * i + 1] = i == 0 ? 1003 : 2003;
                elemInfo[3 * i + 2] = 1;
                ords = concat(ords, r);
            }
            if (rings.isEmpty())
                throw new IllegalArgumentException("GML polygon without rings");
            return new JGeometry(2003, srid, elemInfo, ords);
        }
        throw new IllegalArgumentException("unsupported GML geometry " + node.getNodeName());
    }

    private static String localName(Node n) {
        String name = n.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    private static int srid(String srsName) {
        // The lazy prefix leaves only the trailing digits, so SDO:8307 gives 8307. A name that
        // doesn't end in digits stays unchanged, fails the check below and gives 0.
        String digits = srsName == null ? "" : srsName.replaceAll("^.*?(\\d+)$", "$1");
        return digits.matches("\\d+") ? Integer.parseInt(digits) : 0;
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName(n).equals(name))
                return (Element) n;
        }
        return null;
    }

    /** LinearRing elements below node, outer ring first (document order). */
    private static void collect(Node node, String name, List<Element> found) {
        // A matching element is taken whole and not searched further. Any other element is
        // searched recursively, so rings wrapped in boundary elements are still found.
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                if (localName(n).equals(name))
                    found.add((Element) n);
                else
                    collect(n, name, found);
            }
        }
    }

    private static double[] ordinates(Element list) {
        // Commas and whitespace both separate values, so x,y pairs and a space-separated posList
        // give the same flat array. Text with no numbers leaves one empty part, which parseDouble
        // rejects.
        String[] parts = list.getTextContent().trim().split("[\\s,]+");
        double[] values = new double[parts.length];
        for (int i = 0; i < parts.length; i++)
            values[i] = Double.parseDouble(parts[i]);
        return values;
    }

    private static double[] concat(double[] a, double[] b) {
        double[] c = new double[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
