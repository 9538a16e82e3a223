/*
 * Draws the feature elements of one feature layer through the hooks of the base renderer.
 * getModelObjects flattens the layer's features into their elements, createGeoObject wraps each
 * element in a map object, and renderObject draws it with the style of its feature's class. A
 * class with no style object but a style name gets a style built once and cached by that name.
 * Selection works on whole features: selecting by feature ids takes every map object of those
 * features, and a feature counts as selected only when all of its elements are. Deleting removes
 * the fully selected features and detaches the other selected elements from theirs.
 */
package oracle.spatial.network.nfe.vis.mapcanvas.render;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.style.StyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleNotApplicableException;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.model.spatial.NFEFeatureElementGeoObject;
import oracle.spatial.network.nfe.model.spatial.NFEGeoObject;
import oracle.spatial.network.nfe.vis.mapcanvas.behavior.FeatureSelectableLayer;
import oracle.spatial.network.nfe.vis.mapcanvas.behavior.SelectionEditableLayer;
import oracle.spatial.network.nfe.vis.maps.core.Drawable;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.util.RenderUtils;
import oracle.spatial.network.nfe.vis.maps.util.StyleModelUtils;
import oracle.spatial.util.Logger;

/**
 * Draws the features of one feature layer with the styles of their classes: one map object per
 * feature element, on the stretch of the network it covers.
 */
public class NFEFeatureLayerRenderer extends NFERenderer implements FeatureSelectableLayer, SelectionEditableLayer {

    private static Logger logger = Logger.getLogger(NFEFeatureLayerRenderer.class.getName());

    /**
     * Kept as an id and resolved through the model on each use; getModelObjects treats a null
     * layer as having no elements.
     */
    private final long featureLayerId;
    /** Styles made from the style names of classes that have no style object. */
    private final Map<String, Style> namedStyles = new HashMap<String, Style>();

    public NFEFeatureLayerRenderer(MapCanvas canvas, NFEModel model, long featureLayerId) {
        super(canvas, model);
        this.featureLayerId = featureLayerId;
    }

    public NFEFeatureLayer getFeatureLayer() {
        return model.getFeatureLayer(featureLayerId);
    }

    @Override
    protected Collection<?> getModelObjects() {
        NFEFeatureLayer layer = getFeatureLayer();
        if (layer == null)
            return Collections.emptyList();
        // One entry per feature element, in the order of the layer's features and then of each
        // feature's elements.
        List<NFEFeatureElement> elements = new ArrayList<NFEFeatureElement>();
        for (NFEFeature f : layer.getFeatures())
            elements.addAll(f.getFeatureElements());
        return elements;
    }

    @Override
    protected NFEGeoObject createGeoObject(Object modelObject) {
        // The cast holds because getModelObjects supplies only feature elements.
        return new ElementGeoObject(this, (NFEFeatureElement) modelObject);
    }

    @Override
    protected boolean isShown(NFEGeoObject go) {
        // Delegates to the isVisible hook, which shows every element unless a subclass overrides
        // it.
        return isVisible((NFEFeatureElementGeoObject) go);
    }

    /**
     * Tells whether the feature element is drawn.
     */
    protected boolean isVisible(NFEFeatureElementGeoObject geoObj) {
        return true;
    }

    @Override
    protected void renderObject(NFEGeoObject go, Graphics2D g, AffineTransform at) {
        NFEFeatureElementGeoObject fego = (NFEFeatureElementGeoObject) go;
        NFEFeature feature = fego.getFeatureElement().getFeature();
        // An element with no feature gets a null style, which renderGeoObject draws in plain
        // black.
        renderGeoObject(fego, feature == null ? null : getStyle(feature.getFeatureClass()), g, at);
    }

    /**
     * Returns the style of the class: its style object, else one made from its style name.
     */
    protected Style getStyle(NFEFeatureClass fc) {
        if (fc == null)
            return null;
        // A class's own style object wins. With no style object and no style name the result is
        // null; only a class with a name but no object reaches the cache.
        if (fc.getStyle() != null || fc.getStyleName() == null)
            return fc.getStyle();
        // The check and the put happen under the map's lock as one step, so a name's style is
        // built at most once.
        synchronized (namedStyles) {
            String name = fc.getStyleName();
            if (!namedStyles.containsKey(name)) {
                StyleModel m = StyleModelUtils.getStyleModel(name);
                // A name whose style model is neither a line nor a marker model is cached as null,
                // so it is not looked up again and its elements draw in black.
                namedStyles.put(name, m instanceof LineStyleModel ? new StyleLine(m)
                                      : m instanceof MarkerStyleModel ? new StyleMarker((MarkerStyleModel) m) : null);
            }
            return namedStyles.get(name);
        }
    }

    /**
     * Draws a feature element with the style: lines with arrows in the link direction when flows
     * are shown and the link is one-way, points with the marker; black when there is no style.
     */
    protected void renderGeoObject(NFEFeatureElementGeoObject geoObj, Style style, Graphics2D g2d, AffineTransform at) {
        NFENetworkElement ne = geoObj.getFeatureElement().getNetworkElement();
        // True only when flows are shown, the element lies on a link, and that link is one-way;
        // elements on nodes never get arrows.
        Boolean arrows = showFlow && ne instanceof NFELink && !((NFELink) ne).isBidirected();
        // A map object can yield a chain of drawables linked by getNext; each part is drawn on its
        // own as a shape or a point.
        for (Drawable d = geoObj.getDrawable(at); d != null; d = d.getNext()) {
            if (d.isShape()) {
                if (style instanceof StyleLine) {
                    try {
                        ((StyleLine) style).apply(null, g2d, d.getShape(), geoObj.getGeometry().getType(), null, null,
                                                  null, null, arrows);
                        // Skips the black fallback once the line style has drawn the shape; if
                        // apply throws, the error is logged and the shape falls through to a
                        // 1-pixel black stroke.
                        continue;
                    } catch (StyleNotApplicableException e) {
                        logger.error(e);
                    }
                }
                g2d.setColor(Color.BLACK);
                g2d.setStroke(new BasicStroke(1f));
                g2d.draw(d.getShape());
            } else if (style instanceof StyleMarker) {
                RenderUtils.renderStyledPoint(g2d, style, d.getPoint(), 0);
            } else {
                g2d.setColor(Color.BLACK);
                // Without a marker style a point becomes a black dot 6 pixels across, centred by
                // offsetting 3 pixels each way.
                g2d.fill(new Ellipse2D.Double(d.getPoint().getX() - 3, d.getPoint().getY() - 3, 6, 6));
            }
        }
    }

    /**
     * Scans every map object of the layer and keeps those whose feature id is in featureIds;
     * elements without a feature are skipped. The ids must be of the same type as getId returns
     * for contains to match.
     */
    private List<GeoObject> elementsOf(Collection<?> featureIds) {
        List<GeoObject> result = new ArrayList<GeoObject>();
        for (NFEGeoObject go : getGeoObjects()) {
            NFEFeature f = ((NFEFeatureElementGeoObject) go).getFeatureElement().getFeature();
            if (f != null && featureIds.contains(f.getId()))
                result.add(go);
        }
        return result;
    }

    public void setFeatureSelection(Collection featureIds) {
        // Replaces the selection, whereas selectFeatures adds to it.
        setSelection(elementsOf(featureIds));
    }

    /**
     * Adds every element of the features of the given ids to the selection.
     */
    public void selectFeatures(Collection<Long> featureIds) {
        select(elementsOf(featureIds));
    }

    public Collection<NFEFeature> getSelectedFeatures() {
        // The set drops duplicates while keeping the selection order.
        Set<NFEFeatureElement> elements = new LinkedHashSet<NFEFeatureElement>();
        for (GeoObject go : getSelection())
            elements.add(((NFEFeatureElementGeoObject) go).getFeatureElement());
        Set<NFEFeature> features = new LinkedHashSet<NFEFeature>();
        for (NFEFeatureElement e : elements) {
            // A feature is taken only if every one of its elements is selected; a feature with
            // three elements of which two are selected is left out.
            if (e.getFeature() != null && elements.containsAll(e.getFeature().getFeatureElements()))
                features.add(e.getFeature());
        }
        return features;
    }

    /**
     * Removes the selected features from the model, and the other selected elements from their
     * features.
     */
    public void deleteSelection() {
        // Both the whole features and a copy of the selection are taken first, because
        // clearSelection empties what getSelectedFeatures reads.
        Collection<NFEFeature> features = getSelectedFeatures();
        List<GeoObject> selection = new ArrayList<GeoObject>(getSelection());
        clearSelection();
        for (NFEFeature f : features)
            model.getManipulator().removeFeature(f);
        for (GeoObject go : selection) {
            NFEFeatureElement e = ((NFEFeatureElementGeoObject) go).getFeatureElement();
            // Elements of features already removed whole, and elements with no feature, are
            // skipped.
            if (e.getFeature() != null && !features.contains(e.getFeature()))
                model.getManipulator().removeFeatureElement(e);
        }
    }
}
