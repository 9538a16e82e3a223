/*
 * Draws the model's network and lets its nodes and links be dragged. getModelObjects supplies
 * every link followed by every node, each wrapped in a map object; links are drawn with a fixed
 * gray line style, with arrows on one-way links when flows are shown, and nodes with a light gray
 * marker. Editing follows the base renderer's sequence: getApplicableTransformation decides
 * whether a pick can move the object, startManipulation records the element and, for a link, the
 * vertex nearest the handle, and manipulate applies each new data point. Moving a link's first or
 * last vertex moves its end node, and moving a node moves the matching end of each link attached
 * to it, so the geometry stays joined. After each edit the registered feature renderers are
 * invalidated, since their elements are drawn on the network's geometry.
 */
package oracle.spatial.network.nfe.vis.mapcanvas.render;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPopupMenu;

import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.sdovis.edit.util.JGeometrySegmentPoint;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleNotApplicableException;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENetwork;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.model.network.NFENode;
import oracle.spatial.network.nfe.model.spatial.NFEGeoObject;
import oracle.spatial.network.nfe.model.spatial.NFENetworkElementGeoObject;
import oracle.spatial.network.nfe.util.SpatialUtils;
import oracle.spatial.network.nfe.vis.maps.core.Drawable;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.core.MapRegionEvent;
import oracle.spatial.network.nfe.vis.maps.util.RenderUtils;
import oracle.spatial.util.Logger;

/**
 * Draws the nodes and links of the model's network and moves them: a node with the ends of its
 * links, or one vertex of a link. A hidden renderer draws nothing but its objects can still be
 * picked and moved.
 */
public class NFENetworkRenderer extends NFERenderer {

    private static Logger logger = Logger.getLogger(NFENetworkRenderer.class.getName());

    /** A manipulation in progress: the element moved and, for a link, the vertex pulled. */
    private static class Manipulation {
        final NFENetworkElement element;
        /**
         * Index of the pulled vertex in the link's list of points; -1 when the element is a node.
         */
        final int vertex;

        Manipulation(NFENetworkElement element, int vertex) {
            this.element = element;
            this.vertex = vertex;
        }
    }

    /**
     * Both styles are built once in the constructor and shared by every link and every node.
     */
    private final StyleLine linkStyle;
    private final StyleMarker nodeStyle;
    /**
     * Only affects render; the map objects are still built and can be picked.
     */
    private boolean hidden = false;
    /**
     * Copy-on-write lists let the handlers and renderers be iterated while others are being added,
     * without a ConcurrentModificationException.
     */
    private final List<ContextualMenuHandler> menuHandlers = new CopyOnWriteArrayList<ContextualMenuHandler>();
    private final List<NFEFeatureLayerRenderer> featureRenderers = new CopyOnWriteArrayList<NFEFeatureLayerRenderer>();

    /** Pixels within which a handle takes a link's vertex. */
    private static final double VERTEX_PX = 6;

    public NFENetworkRenderer(MapCanvas canvas, NFEModel model) {
        super(canvas, model);
        // Links: gray, 1.5 wide. Nodes: 7 by 7 markers with a light gray fill and a dark gray
        // outline.
        LineStyleModel lm = new LineStyleModel();
        lm.setColor(Color.GRAY);
        lm.setWidth(1.5f);
        linkStyle = new StyleLine(lm);
        MarkerStyleModel mm = new MarkerStyleModel();
        mm.setFillColor(Color.LIGHT_GRAY);
        mm.setStrokeColor(Color.DARK_GRAY);
        mm.setMarkerWidth(7);
        mm.setMarkerHeight(7);
        nodeStyle = new StyleMarker(mm);
    }

    /**
     * Hides the network: it is then not drawn, but its objects stay pickable.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        // Repaints at once so the change of visibility shows without waiting for another redraw.
        repaint();
    }

    public void addContextualMenuHandler(ContextualMenuHandler handler) {
        menuHandlers.add(handler);
    }

    /**
     * Keeps a feature renderer drawn over this network, refreshed when the network moves.
     */
    public void addFeatureLayerRenderer(NFEFeatureLayerRenderer renderer) {
        featureRenderers.add(renderer);
    }

    /**
     * Shows the context menu of the handlers for the network element under the pointer.
     */
    public void showContextualMenu(MouseEvent e) {
        // Takes the objects within 6 pixels of the pointer; only the first of them is passed to
        // the handlers.
        List<GeoObject> under = getObjectsAt(e.getPoint(), 6);
        // Nothing is shown when there are no handlers or nothing under the pointer.
        if (menuHandlers.isEmpty() || under.isEmpty())
            return;
        JPopupMenu menu = new JPopupMenu();
        List<GeoObject> selected = Collections.singletonList(under.get(0));
        for (ContextualMenuHandler h : menuHandlers)
            h.handleMenu(menu, selected);
        menu.show(e.getComponent(), e.getX(), e.getY());
    }

    @Override
    protected Collection<?> getModelObjects() {
        NFENetwork network = model.getNetwork();
        if (network == null)
            return Collections.emptyList();
        // Links are listed before nodes.
        List<NFENetworkElement> elements = new ArrayList<NFENetworkElement>(network.getLinks());
        elements.addAll(network.getNodes());
        return elements;
    }

    @Override
    protected NFEGeoObject createGeoObject(Object modelObject) {
        return new NFENetworkElementGeoObject(this, (NFENetworkElement) modelObject);
    }

    /**
     * Returns the map object of the element with the given key (NFENetworkElement.getKey()).
     */
    @Override
    public NFEGeoObject getGeoObject(Object key) {
        // A linear scan over all map objects; returns null when no element has the key. The cast
        // holds because createGeoObject builds only network element objects.
        for (NFEGeoObject go : getGeoObjects()) {
            if (((NFENetworkElementGeoObject) go).getNetworkElement().getKey().equals(key))
                return go;
        }
        return null;
    }

    @Override
    public long render(Graphics2D g) {
        // Returns 0 without drawing when hidden; the map objects are kept, so picking and moving
        // still work.
        return hidden ? 0 : super.render(g);
    }

    @Override
    protected void renderObject(NFEGeoObject go, Graphics2D g, AffineTransform at) {
        NFENetworkElement ne = ((NFENetworkElementGeoObject) go).getNetworkElement();
        // An object with no drawable for this transform is skipped.
        Drawable d = go.getDrawable(at);
        if (d == null)
            return;
        if (ne.isLink()) {
            try {
                // Arrows are requested only when flows are shown and the link is one-way; if the
                // style cannot be applied, the error is logged and the link is left undrawn.
                linkStyle.apply(null, g, d.getShape(), 2, null, null, null, null,
                                showFlow && !((NFELink) ne).isBidirected());
            } catch (StyleNotApplicableException e) {
                logger.error(e);
            }
        } else {
            RenderUtils.renderStyledPoint(g, nodeStyle, d.getPoint(), 0);
        }
    }

    // Manipulation: data coordinates throughout.

    /**
     * A node moves as a whole; a link only by a vertex within a few pixels of the handle.
     */
    @Override
    public int getApplicableTransformation(GeoObject go, Set<GeoObject> others, JGeometrySegmentPoint handle) {
        // Objects other than network elements cannot be moved by this renderer.
        if (!(go instanceof NFENetworkElementGeoObject))
            return TRANS_NONE;
        NFENetworkElement ne = ((NFENetworkElementGeoObject) go).getNetworkElement();
        if (ne.isNode())
            return TRANS_TRANSLATE;
        double tol;
        try {
            // Converts the 6-pixel reach into data units through the viewport transform; if the
            // transform cannot be inverted, nothing can be moved.
            tol = SpatialUtils.getDataSRSTolerance(canvas.getViewportTransform(), VERTEX_PX);
        } catch (NoninvertibleTransformException e) {
            return TRANS_NONE;
        }
        double[] ordinates = ne.getGeometry().getOrdinatesArray();
        // Ordinates are read as x,y pairs. For example, with a tolerance of 0.5, a handle at (10,
        // 10.3) is 0.3 from a vertex at (10, 10), so the link can be pulled.
        for (int i = 0; i + 1 < ordinates.length; i += 2) {
            if (handle.getPoint().distance(ordinates[i], ordinates[i + 1]) <= tol)
                return TRANS_PULL;
        }
        return TRANS_NONE;
    }

    /**
     * Puts a new vertex into the link at the place nearest to the data point.
     */
    public void insertVertex(NFELink link, Point2D p) {
        double[] ordinates = link.getGeometry().getOrdinatesArray();
        int segment = 0;
        double best = Double.MAX_VALUE;
        // Each segment runs from point i/2-1 to point i/2, and segment keeps the index of its end
        // point, so the new point goes just before it. With ordinates (0,0, 10,0, 10,10) and p =
        // (5,1), the first segment is 1 away and the second 5, so segment = 1 and the result is
        // (0,0, 5,1, 10,0, 10,10). With fewer than two points no segment is checked and p goes
        // first.
        for (int i = 2; i + 1 < ordinates.length; i += 2) {
            double d = Line2D.ptSegDist(ordinates[i - 2], ordinates[i - 1], ordinates[i], ordinates[i + 1], p.getX(), p.getY());
            if (d < best) {
                best = d;
                segment = i / 2;
            }
        }
        double[] n = new double[ordinates.length + 2];
        System.arraycopy(ordinates, 0, n, 0, 2 * segment);
        n[2 * segment] = p.getX();
        n[2 * segment + 1] = p.getY();
        System.arraycopy(ordinates, 2 * segment, n, 2 * segment + 2, ordinates.length - 2 * segment);
        // The new line keeps two dimensions and the link's SRID.
        link.setGeometry(JGeometry.createLinearLineString(n, 2, link.getGeometry().getSRID()));
        // Feature elements lie on links, so their map objects are rebuilt from the new geometry.
        for (NFEFeatureLayerRenderer r : featureRenderers)
            r.invalidate();
        repaint();
    }

    /**
     * Starts moving a node, or the vertex of a link nearest to the handle.
     */
    @Override
    public long startManipulation(GeoObject go, Set<GeoObject> others, JGeometrySegmentPoint handle, int transform) {
        // Returns -1 when no transformation applies or the object is not a network element.
        if (transform == TRANS_NONE || !(go instanceof NFENetworkElementGeoObject))
            return -1;
        NFENetworkElement ne = ((NFENetworkElementGeoObject) go).getNetworkElement();
        int vertex = -1;
        if (ne.isLink()) {
            double[] ordinates = ne.getGeometry().getOrdinatesArray();
            Point2D h = handle.getPoint();
            double best = Double.MAX_VALUE;
            // Picks the nearest vertex with no tolerance check; on a tie the first vertex is kept.
            for (int i = 0; i + 1 < ordinates.length; i += 2) {
                double d = h.distance(ordinates[i], ordinates[i + 1]);
                if (d < best) {
                    best = d;
                    vertex = i / 2;
                }
            }
        }
        return newManipulation(new Manipulation(ne, vertex));
    }

    @Override
    public boolean manipulate(long pid, Point2D point) {
        Object state = getManipulation(pid);
        if (!(state instanceof Manipulation))
            return false;
        Manipulation m = (Manipulation) state;
        if (m.element.isNode()) {
            moveNode((NFENode) m.element, point);
        } else {
            NFELink link = (NFELink) m.element;
            double[] ordinates = link.getGeometry().getOrdinatesArray();
            // The first and last vertices are the link's end nodes, so pulling them moves the
            // node, and with it every link that meets there; for a link with 4 points the last
            // index is 3. Inner vertices change only this link.
            if (m.vertex == 0)
                moveNode(link.getStartNode(), point);
            else if (m.vertex == ordinates.length / 2 - 1)
                moveNode(link.getEndNode(), point);
            else
                link.setGeometry(withVertex(link.getGeometry(), m.vertex, point));
        }
        // Feature renderers draw on the moved geometry, so their map objects must be rebuilt.
        for (NFEFeatureLayerRenderer r : featureRenderers)
            r.invalidate();
        repaint();
        return true;
    }

    /**
     * Moves a node and the ends of the links that meet there.
     */
    private void moveNode(NFENode node, Point2D p) {
        // The node's new point is two-dimensional and keeps its SRID.
        node.setGeometry(JGeometry.createPoint(new double[] { p.getX(), p.getY() }, 2, node.getGeometry().getSRID()));
        // Every link of the network is checked; a link that both starts and ends at this node has
        // both ends moved.
        for (NFELink link : new ArrayList<NFELink>(model.getNetwork().getLinks())) {
            JGeometry g = link.getGeometry();
            // Links without geometry are skipped.
            if (g == null)
                continue;
            if (link.getStartNode() == node)
                g = withVertex(g, 0, p);
            if (link.getEndNode() == node)
                g = withVertex(g, g.getOrdinatesArray().length / 2 - 1, p);
            // withVertex always returns a new object, so the identity test tells whether either
            // end changed, and only changed links are given a new geometry.
            if (g != link.getGeometry())
                link.setGeometry(g);
        }
    }

    private static JGeometry withVertex(JGeometry line, int vertex, Point2D p) {
        // Works on a copy of the ordinates, so the geometry passed in is left unchanged.
        double[] ordinates = line.getOrdinatesArray().clone();
        ordinates[2 * vertex] = p.getX();
        ordinates[2 * vertex + 1] = p.getY();
        return JGeometry.createLinearLineString(ordinates, 2, line.getSRID());
    }

    /**
     * Loads the network elements and features of the visible window into the model before the
     * map objects are rebuilt.
     */
    @Override
    public void mapRegionChanged(MapRegionEvent evt) {
        // With no canvas or no data window nothing is loaded, but the base update still runs.
        Rectangle2D window = canvas != null ? canvas.getMapRegion().getDataWindow() : null;
        if (window != null && getModel() != null)
            getModel().loadWindow(Collections.singletonList(new JGeometry(window.getMinX(), window.getMinY(),
                                                                          window.getMaxX(), window.getMaxY(), getSRID())));
        super.mapRegionChanged(evt);
    }
}
