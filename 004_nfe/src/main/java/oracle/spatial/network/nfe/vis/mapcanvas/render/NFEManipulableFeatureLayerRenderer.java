package oracle.spatial.network.nfe.vis.mapcanvas.render;

import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Set;

import oracle.sdovis.edit.util.JGeometrySegmentPoint;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.model.network.NFENode;
import oracle.spatial.network.nfe.model.spatial.NFEFeatureElementGeoObject;
import oracle.spatial.network.nfe.util.SpatialUtils;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;

/**
 * A feature layer renderer whose elements can be moved over the network: a point element to
 * another node, a line element's end along its link.
 */
public class NFEManipulableFeatureLayerRenderer extends NFEFeatureLayerRenderer {

    /** Pixels within which a point element snaps to a node. */
    private static final double SNAP_PX = 6;

    /** A manipulation in progress: the element and, for a line, whether its start moves. */
    private static class Manipulation {
        final NFEFeatureElement element;
        final boolean start;

        Manipulation(NFEFeatureElement element, boolean start) {
            this.element = element;
            this.start = start;
        }
    }


    public NFEManipulableFeatureLayerRenderer(MapCanvas canvas, NFEModel model, long featureLayerId) {
        super(canvas, model, featureLayerId);
    }

    /**
     * A point element moves as a whole; a line element only by an end within a few pixels of
     * the handle.
     */
    @Override
    public int getApplicableTransformation(GeoObject go, Set<GeoObject> others, JGeometrySegmentPoint handle) {
        if (!(go instanceof NFEFeatureElementGeoObject))
            return TRANS_NONE;
        NFEFeatureElement fe = ((NFEFeatureElementGeoObject) go).getFeatureElement();
        NFENetworkElement ne = fe.getNetworkElement();
        if (ne == null)
            return TRANS_NONE;
        if (ne.isNode())
            return TRANS_TRANSLATE;
        double tol;
        try {
            tol = SpatialUtils.getDataSRSTolerance(canvas.getViewportTransform(), SNAP_PX);
        } catch (NoninvertibleTransformException e) {
            return TRANS_NONE;
        }
        double[] ordinates = ne.getGeometry().getOrdinatesArray();
        double[] start = pointAt(ordinates, fe.getStartPercentage() / 100), end = pointAt(ordinates, fe.getEndPercentage() / 100);
        Point2D h = handle.getPoint();
        return h.distance(start[0], start[1]) <= tol || h.distance(end[0], end[1]) <= tol ? TRANS_PULL : TRANS_NONE;
    }

    /**
     * Starts moving a point element, or the end of a line element nearest to the handle.
     */
    @Override
    public long startManipulation(GeoObject go, Set<GeoObject> others, JGeometrySegmentPoint handle, int transform) {
        if (transform == TRANS_NONE || !(go instanceof NFEFeatureElementGeoObject))
            return -1;
        NFEFeatureElement fe = ((NFEFeatureElementGeoObject) go).getFeatureElement();
        boolean start = false;
        if (fe.getNetworkElement().isLink()) {
            double at = 100 * fractionAlong(fe.getNetworkElement().getGeometry().getOrdinatesArray(), handle.getPoint());
            start = Math.abs(at - fe.getStartPercentage()) < Math.abs(at - fe.getEndPercentage());
        }
        return newManipulation(new Manipulation(fe, start));
    }

    /**
     * Puts a point element on the node within a few pixels of the point, or moves the end of a
     * line element to the place of its link nearest to the point.
     */
    @Override
    public boolean manipulate(long pid, Point2D point) {
        Object state = getManipulation(pid);
        if (!(state instanceof Manipulation))
            return false;
        Manipulation m = (Manipulation) state;
        NFEFeatureElement fe = m.element;
        if (fe.getNetworkElement().isNode()) {
            double tol;
            try {
                tol = SpatialUtils.getDataSRSTolerance(canvas.getViewportTransform(), SNAP_PX);
            } catch (NoninvertibleTransformException e) {
                return false;
            }
            NFENode nearest = null;
            for (NFENode n : model.getNetwork().getNodes()) {
                double d = n.getGeometry().getJavaPoint().distance(point);
                if (d <= tol) {
                    tol = d;
                    nearest = n;
                }
            }
            if (nearest == null)
                return false;
            fe.setNetworkElement(nearest);
        } else {
            double pct = 100 * fractionAlong(fe.getNetworkElement().getGeometry().getOrdinatesArray(), point);
            if (m.start)
                fe.setStartPercentage(pct);
            else
                fe.setEndPercentage(pct);
        }
        invalidate();
        return true;
    }

}
