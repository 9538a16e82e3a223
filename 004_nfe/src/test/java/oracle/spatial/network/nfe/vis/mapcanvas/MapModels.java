/*
 * Builds a fresh editing model for each instance: FEATURES_FROM_SCRATCH mode, an empty network,
 * and one feature layer holding both classes. It also builds a canvas whose map region ties data
 * to pixels. The device is 100x100 and the data window is the square 0..10, so data (x, y) lands
 * on pixel (10x, 100 - 10y); for example (9, 2) becomes (90, 80). Tests add network elements
 * through node and link, which create them with the model's factory and add them to the model's
 * network.
 */
package oracle.spatial.network.nfe.vis.mapcanvas;

import java.awt.geom.Rectangle2D;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.NFEModelMetadata;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayerMetadata;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENetwork;
import oracle.spatial.network.nfe.model.network.NFENetworkMetadata;
import oracle.spatial.network.nfe.model.network.NFENode;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;

/**
 * A model not bound to a database, with feature layer 1 holding a line class (id 1) and a
 * point class (id 2), and a 100x100 pixel canvas showing data 0..10 (10 pixels a unit).
 */
public class MapModels {

    public final NFEModel model = new NFEModel();
    public final NFEFeatureLayer layer = new NFEFeatureLayer(1);
    public final NFEFeatureClass lineClass = new NFEFeatureClass(1);
    public final NFEFeatureClass pointClass = new NFEFeatureClass(2);
    public final MapCanvas canvas = new MapCanvas();

    public MapModels() {
        NFEModelMetadata md = new NFEModelMetadata();
        // A model not bound to a database needs no connection and no workspace; the mode is set
        // before the metadata is attached.
        md.setEditionMode(NFEEditionMode.FEATURES_FROM_SCRATCH);
        model.setMetadata(md);
        model.setNetwork(new NFENetwork(new NFENetworkMetadata()));
        layer.setMetadata(new NFEFeatureLayerMetadata());
        lineClass.setShape(NFEFeatureShape.LINE);
        pointClass.setShape(NFEFeatureShape.POINT);
        layer.addFeatureClass(lineClass);
        layer.addFeatureClass(pointClass);
        model.addFeatureLayer(layer);
        canvas.getMapRegion().setDeviceSize(100, 100);
        canvas.getMapRegion().setDataWindow(new Rectangle2D.Double(0, 0, 10, 10));
    }

    public NFENode node(double x, double y) {
        NFENode n = model.getModelObjectFactory().createNode();
        // A two-dimensional point with SRID 0, matching the unitless data window.
        n.setGeometry(JGeometry.createPoint(new double[] { x, y }, 2, 0));
        model.getNetwork().addNode(n);
        return n;
    }

    public NFELink link(NFENode a, NFENode b) {
        NFELink l = model.getModelObjectFactory().createLink(a, b);
        // The link takes a straight two-point line between its nodes' points, so both nodes must
        // already have point geometry, as node gives them.
        double[] pa = a.getGeometry().getPoint(), pb = b.getGeometry().getPoint();
        l.setGeometry(JGeometry.createLinearLineString(new double[] { pa[0], pa[1], pb[0], pb[1] }, 2, 0));
        model.getNetwork().addLink(l);
        return l;
    }
}
