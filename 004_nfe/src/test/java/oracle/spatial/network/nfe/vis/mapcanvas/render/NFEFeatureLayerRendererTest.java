/*
 * Renders feature layer 1 of a MapModels scene into a transparent image and samples single pixels.
 * Each feature is drawn only along the part of its network element given by its start and end
 * percentages, in its class's style. Pixels nothing touched stay 0, the all-transparent value of a
 * fresh ARGB image.
 */
package oracle.spatial.network.nfe.vis.mapcanvas.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;
import oracle.spatial.network.lod.FeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.vis.mapcanvas.MapModels;
import oracle.spatial.network.nfe.vis.maps.util.StyleModelUtils;

class NFEFeatureLayerRendererTest {

    /**
     * Builds a feature of the given class with one element of the given type, covering start..end
     * percent of the network element, and adds it to the layer the renderer draws.
     */
    private static void feature(MapModels m, NFEFeatureClass fc, NFENetworkElement ne,
                                FeatureElement.FeatureElementType type, double start, double end) {
        NFEFeature f = m.model.getModelObjectFactory().createFeature(1);
        f.setFeatureClass(fc);
        NFEFeatureElement fe = m.model.getModelObjectFactory().createFeatureElement(1, 1);
        fe.setType(type);
        fe.setNetworkElement(ne);
        fe.setStartPercentage(start);
        fe.setEndPercentage(end);
        f.addFeatureElement(fe);
        m.layer.addFeature(f);
    }

    @Test
    void drawsLinesAndPointsWithTheirClassStylesAtTheirPixels() {
        MapModels m = new MapModels();
        m.lineClass.setStyle(new StyleLine(StyleModelUtils.getStyleModel("line_red_3_255")));
        m.pointClass.setStyle(new StyleMarker((MarkerStyleModel) StyleModelUtils.getStyleModel("marker_rect_blue_blue_6_255")));
        // a line over the second half of the link (1,2)-(9,2): device x 50..90 at y 80
        feature(m, m.lineClass, m.link(m.node(1, 2), m.node(9, 2)), FeatureElement.FeatureElementType.LINE, 50, 100);
        // The point feature sits on node (5, 6), which is pixel (50, 40).
        feature(m, m.pointClass, m.node(5, 6), FeatureElement.FeatureElementType.POINT_ON_NODE, 0, 100);

        NFEFeatureLayerRenderer r = new NFEFeatureLayerRenderer(m.canvas, m.model, 1);
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        r.render(img.createGraphics());

        // Pixel (70, 80) lies midway along the drawn half, x 50..90.
        assertEquals(Color.RED.getRGB(), img.getRGB(70, 80));
        // Pixel (30, 80) is on the link's first half, which the feature does not cover.
        assertEquals(0, img.getRGB(30, 80));
        assertEquals(Color.BLUE.getRGB(), img.getRGB(50, 40));
        // Twenty pixels below the marker's centre, outside it.
        assertEquals(0, img.getRGB(50, 60));
    }
}
