package oracle.spatial.network.nfe.vis.mapcanvas.render;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.sdovis.edit.util.JGeometrySegmentPoint;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.lod.FeatureElement;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.event.NFEModelListener;
import oracle.spatial.network.nfe.model.event.NFEModelObjectEvent;
import oracle.spatial.network.nfe.model.event.NFEModelObjectPropertyChangedEvent;
import oracle.spatial.network.nfe.model.event.NFEModelObjectsEvent;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.model.spatial.NFEFeatureElementGeoObject;
import oracle.spatial.network.nfe.model.spatial.NFEGeoObject;
import oracle.spatial.network.nfe.vis.maps.core.DefaultSelectionManager;
import oracle.spatial.network.nfe.vis.maps.core.Drawable;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.nfe.vis.maps.core.HoverableLayer;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.core.MapRegionEvent;
import oracle.spatial.network.nfe.vis.maps.core.SelectableLayer;
import oracle.spatial.network.nfe.vis.maps.core.SelectionListener;
import oracle.spatial.network.nfe.vis.maps.graphics.AnimatedStroke;
import oracle.spatial.network.nfe.vis.maps.layer.BasicLayer;
import oracle.spatial.util.Logger;

/**
 * Draws model objects as map objects, one per model object (its key), kept while the object
 * stays in the model; selects and hovers them, and follows the model's changes. Subclasses say
 * which model objects are drawn and how.
 */
public abstract class NFERenderer extends BasicLayer implements SelectableLayer, HoverableLayer, NFEModelListener {

    /** No manipulation applies. */
    public static final int TRANS_NONE = 0;
    /** The object moves as a whole. */
    public static final int TRANS_TRANSLATE = 1;
    /** One vertex of the object moves. */
    public static final int TRANS_PULL = 2;

    private static Logger logger = Logger.getLogger(NFERenderer.class.getName());

    /**
     * The map object of a feature element; its geometry follows the element and its network
     * element as they change.
     */
    protected static class ElementGeoObject extends NFEFeatureElementGeoObject {
        public ElementGeoObject(Layer layer, NFEFeatureElement fe) {
            super(layer, fe, null);
        }

        @Override
        public JGeometry getGeometry() {
            return getElementGeometry(getFeatureElement());
        }
    }

    protected final NFEModel model;
    protected boolean showFlow = false;
    protected float imageOpacityAlpha = 1f;

    private final DefaultSelectionManager<GeoObject> selection = new DefaultSelectionManager<GeoObject>(this);
    private final List<GeoObject> hover = new CopyOnWriteArrayList<GeoObject>();
    private final AnimatedStroke selectionStroke = new AnimatedStroke(Color.CYAN, 3f);
    private final AnimatedStroke hoverStroke = new AnimatedStroke(Color.ORANGE, 2f);

    private Map<Object, NFEGeoObject> objects = new LinkedHashMap<Object, NFEGeoObject>();
    private volatile boolean dirty = true;
    private final Map<Long, Object> manipulations = new HashMap<Long, Object>();
    private long nextPid = 1;

    protected NFERenderer(MapCanvas canvas, NFEModel model) {
        super(canvas);
        this.model = model;
    }

    public NFEModel getModel() {
        return model;
    }

    public void setShowFlow(boolean showFlow) {
        this.showFlow = showFlow;
        repaint();
    }

    /**
     * Sets the opacity (0 to 1) the layer is drawn with.
     */
    public void setImageOpacityAlpha(float alpha) {
        this.imageOpacityAlpha = alpha;
        repaint();
    }

    /**
     * Returns the model objects drawn, bottom first.
     */
    protected abstract Collection<?> getModelObjects();

    /**
     * Makes the map object of a model object.
     */
    protected abstract NFEGeoObject createGeoObject(Object modelObject);

    /**
     * Draws one map object.
     */
    protected abstract void renderObject(NFEGeoObject go, Graphics2D g, AffineTransform at);

    /**
     * Returns the geometry a feature element covers: the stretch of its link between its
     * percentages (0-100 along the link), the point at its start percentage for a point on a
     * link, else its network element's geometry.
     */
    protected static JGeometry getElementGeometry(NFEFeatureElement fe) {
        NFENetworkElement ne = fe.getNetworkElement();
        JGeometry g = ne == null ? null : ne.getGeometry();
        if (g == null || !ne.isLink())
            return g;
        double start = fe.getStartPercentage(), end = fe.getEndPercentage();
        if (fe.getType() == FeatureElement.FeatureElementType.POINT_ON_LINK)
            return JGeometry.createPoint(pointAt(g.getOrdinatesArray(), start / 100), 2, g.getSRID());
        if (start <= 0 && end >= 100)
            return g;
        double[] ordinates = g.getOrdinatesArray();
        double from = Math.min(start, end) / 100, to = Math.max(start, end) / 100;
        double total = 0;
        for (int i = 2; i + 1 < ordinates.length; i += 2)
            total += Math.hypot(ordinates[i] - ordinates[i - 2], ordinates[i + 1] - ordinates[i - 1]);
        List<Double> part = new ArrayList<Double>();
        double walked = 0;
        double[] a = pointAt(ordinates, from);
        part.add(a[0]);
        part.add(a[1]);
        for (int i = 2; i + 1 < ordinates.length; i += 2) {
            walked += Math.hypot(ordinates[i] - ordinates[i - 2], ordinates[i + 1] - ordinates[i - 1]);
            if (walked > from * total && walked < to * total) {
                part.add(ordinates[i]);
                part.add(ordinates[i + 1]);
            }
        }
        double[] b = pointAt(ordinates, to);
        part.add(b[0]);
        part.add(b[1]);
        double[] ords = new double[part.size()];
        for (int i = 0; i < ords.length; i++)
            ords[i] = part.get(i);
        if (start > end) {
            for (int i = 0, j = ords.length - 2; i < j; i += 2, j -= 2) {
                double x = ords[i], y = ords[i + 1];
                ords[i] = ords[j];
                ords[i + 1] = ords[j + 1];
                ords[j] = x;
                ords[j + 1] = y;
            }
        }
        return JGeometry.createLinearLineString(ords, 2, g.getSRID());
    }

    /**
     * Returns the fraction (0-1) of the length of a 2-D line at which the point nearest to p
     * lies.
     */
    public static double fractionAlong(double[] ordinates, Point2D p) {
        double total = 0, best = Double.MAX_VALUE, bestAt = 0;
        for (int i = 2; i + 1 < ordinates.length; i += 2) {
            double dx = ordinates[i] - ordinates[i - 2], dy = ordinates[i + 1] - ordinates[i - 1];
            double len = Math.hypot(dx, dy);
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((p.getX() - ordinates[i - 2]) * dx + (p.getY() - ordinates[i - 1]) * dy) / (len * len)));
            double d = p.distance(ordinates[i - 2] + t * dx, ordinates[i - 1] + t * dy);
            if (d < best) {
                best = d;
                bestAt = total + t * len;
            }
            total += len;
        }
        return total == 0 ? 0 : bestAt / total;
    }

    /**
     * Returns the point at the fraction (0-1) of the length of a 2-D line.
     */
    public static double[] pointAt(double[] ordinates, double fraction) {
        double total = 0;
        for (int i = 2; i + 1 < ordinates.length; i += 2)
            total += Math.hypot(ordinates[i] - ordinates[i - 2], ordinates[i + 1] - ordinates[i - 1]);
        double target = Math.max(0, Math.min(1, fraction)) * total;
        double walked = 0;
        for (int i = 2; i + 1 < ordinates.length; i += 2) {
            double len = Math.hypot(ordinates[i] - ordinates[i - 2], ordinates[i + 1] - ordinates[i - 1]);
            if (len > 0 && walked + len >= target) {
                double t = (target - walked) / len;
                return new double[] { ordinates[i - 2] + t * (ordinates[i] - ordinates[i - 2]), ordinates[i - 1] + t * (ordinates[i + 1] - ordinates[i - 1]) };
            }
            walked += len;
        }
        return new double[] { ordinates[ordinates.length - 2], ordinates[ordinates.length - 1] };
    }

    protected void repaint() {
        if (canvas != null)
            canvas.repaint();
    }

    /**
     * Marks the map objects to be made again from the model before their next use.
     */
    protected void invalidate() {
        dirty = true;
        repaint();
    }

    /**
     * Returns the map objects, bottom first, made again from the model when it changed. Objects
     * no longer in the model leave the selection and the hover.
     */
    public List<NFEGeoObject> getGeoObjects() {
        List<GeoObject> gone = new ArrayList<GeoObject>();
        List<NFEGeoObject> result;
        synchronized (this) {
            if (dirty) {
                dirty = false;
                Map<Object, NFEGeoObject> fresh = new LinkedHashMap<Object, NFEGeoObject>();
                try {
                    for (Object key : getModelObjects()) {
                        NFEGeoObject go = objects.get(key);
                        fresh.put(key, go != null ? go : createGeoObject(key));
                    }
                } catch (RuntimeException e) {
                    // the model changed on another thread meanwhile: build again next time
                    dirty = true;
                    throw e;
                }
                for (Map.Entry<Object, NFEGeoObject> e : objects.entrySet()) {
                    if (!fresh.containsKey(e.getKey()))
                        gone.add(e.getValue());
                }
                objects = fresh;
            }
            result = new ArrayList<NFEGeoObject>(objects.values());
        }
        if (!gone.isEmpty()) {
            hover.removeAll(gone);
            selection.unselect(gone);
        }
        return result;
    }

    /**
     * Returns the map object of a model object, or null.
     */
    public NFEGeoObject getGeoObject(Object key) {
        getGeoObjects();
        synchronized (this) {
            return objects.get(key);
        }
    }

    /**
     * Returns the objects within the given pixels of the device point, the top one first.
     */
    public List<GeoObject> getObjectsAt(Point2D devicePoint, double tolPx) {
        AffineTransform at = canvas.getViewportTransform();
        List<NFEGeoObject> all = getGeoObjects();
        List<GeoObject> result = new ArrayList<GeoObject>();
        for (int i = all.size() - 1; i >= 0; i--) {
            NFEGeoObject go = all.get(i);
            if (!isShown(go))
                continue;
            Drawable d = go.getDrawable(at);
            if (d != null && d.hits(devicePoint, tolPx))
                result.add(go);
        }
        return result;
    }

    /**
     * Tells whether the object is drawn, so that it may be picked.
     */
    protected boolean isShown(NFEGeoObject go) {
        return true;
    }

    @Override
    public long render(Graphics2D g) {
        long t = System.currentTimeMillis();
        AffineTransform at = canvas.getViewportTransform();
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                       Math.max(0f, Math.min(1f, imageOpacityAlpha))));
            for (NFEGeoObject go : getGeoObjects()) {
                if (!isShown(go))
                    continue;
                try {
                    renderObject(go, g2, at);
                } catch (RuntimeException e) {
                    logger.error(e);
                }
            }
            renderSelectedObjects(g2, at);
            g2.setColor(hoverStroke.getColor());
            g2.setStroke(hoverStroke.getStroke());
            for (GeoObject go : hover) {
                Drawable d = go.getDrawable(at);
                if (d != null)
                    d.draw(g2);
            }
        } finally {
            g2.dispose();
        }
        return System.currentTimeMillis() - t;
    }

    @Override
    public void update(long timeDelta) {
        selectionStroke.advance(timeDelta);
        hoverStroke.advance(timeDelta);
    }

    @Override
    public void mapRegionChanged(MapRegionEvent evt) {
        invalidate();
    }

    // Manipulation: none by default.

    public int getApplicableTransformation(GeoObject go, Set<GeoObject> others, JGeometrySegmentPoint handle) {
        return TRANS_NONE;
    }

    /**
     * Starts moving the object by the handle (data coordinates).
     * @return the id of the manipulation, or -1 when it cannot start
     */
    public long startManipulation(GeoObject go, Set<GeoObject> others, JGeometrySegmentPoint handle, int transform) {
        return -1;
    }

    /**
     * Moves the handle of the manipulation to the data point.
     */
    public boolean manipulate(long pid, Point2D point) {
        return false;
    }

    /**
     * Moves the handle to the data point for the last time and ends the manipulation.
     */
    public boolean finishManipulation(long pid, Point2D point) {
        boolean done = manipulate(pid, point);
        cancelManipulation(pid);
        return done;
    }

    /**
     * Ends the manipulation without moving the handle again.
     */
    public void cancelManipulation(long pid) {
        synchronized (manipulations) {
            manipulations.remove(pid);
        }
    }

    /**
     * Records the state of a new manipulation.
     * @return its id
     */
    protected long newManipulation(Object state) {
        synchronized (manipulations) {
            manipulations.put(nextPid, state);
            return nextPid++;
        }
    }

    /**
     * Returns the state of a manipulation in progress, or null.
     */
    protected Object getManipulation(long pid) {
        synchronized (manipulations) {
            return manipulations.get(pid);
        }
    }

    // Model changes

    public void modelObjectAdded(NFEModelObjectEvent event) {
        invalidate();
    }

    public void modelObjectsAdded(NFEModelObjectsEvent event) {
        invalidate();
    }

    public void modelObjectRemoved(NFEModelObjectEvent event) {
        invalidate();
    }

    public void modelObjectsRemoved(NFEModelObjectsEvent event) {
        invalidate();
    }

    public void modelObjectPropertyChanged(NFEModelObjectPropertyChangedEvent event) {
        invalidate();
    }

    // Selection

    public boolean isSelected(GeoObject obj) {
        return selection.isSelected(obj);
    }

    public boolean clearSelection() {
        return selection.clear();
    }

    public int numSelected() {
        return selection.size();
    }

    public List<GeoObject> getSelection() {
        return selection.getSelection();
    }

    public List<GeoObject> getSelection(GeoObject query) {
        return selection.getSelection(query);
    }

    public boolean setSelection(List<GeoObject> seq) {
        return selection.setSelection(seq);
    }

    public boolean select(List<GeoObject> seq) {
        return selection.select(seq);
    }

    public boolean unselect(List<GeoObject> seq) {
        return selection.unselect(seq);
    }

    public void addSelectionListener(SelectionListener listener) {
        selection.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        selection.removeSelectionListener(listener);
    }

    public GeoObject[] getObjects() {
        return getGeoObjects().toArray(new GeoObject[0]);
    }

    public GeoObject getObject(Object query) {
        return getGeoObject(query);
    }

    public void renderSelectedObjects(Graphics2D g, AffineTransform at) {
        g.setColor(selectionStroke.getColor());
        g.setStroke(selectionStroke.getStroke());
        for (GeoObject go : selection.getSelection()) {
            Drawable d = go.getDrawable(at);
            if (d != null)
                d.draw(g);
        }
    }

    // Hover

    public int numHovered() {
        return hover.size();
    }

    public List getHover() {
        return new ArrayList<GeoObject>(hover);
    }

    public boolean setHover(List<GeoObject> objects) {
        if (hover.equals(objects))
            return false;
        hover.clear();
        hover.addAll(objects);
        repaint();
        return true;
    }

    public void clearHover() {
        if (!hover.isEmpty()) {
            hover.clear();
            repaint();
        }
    }
}
