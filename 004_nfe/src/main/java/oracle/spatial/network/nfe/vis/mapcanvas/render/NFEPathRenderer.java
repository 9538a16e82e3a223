package oracle.spatial.network.nfe.vis.mapcanvas.render;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Collection;
import java.util.Collections;

import oracle.mapviewer.share.style.LineStyleModel;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleNotApplicableException;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.spatial.NFEGeoObject;
import oracle.spatial.network.nfe.vis.maps.core.Drawable;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.util.Logger;

/**
 * Draws a path found by an analysis (a feature of the model's analysis layer) as a wide
 * highlight over the links it covers, with arrows in its direction when flows are shown.
 */
public class NFEPathRenderer extends NFERenderer {

    private static Logger logger = Logger.getLogger(NFEPathRenderer.class.getName());

    private final long pathFeatureId;
    private NFEFeature pathFeature;
    private final StyleLine pathStyle;

    public NFEPathRenderer(MapCanvas canvas, NFEModel model, long pathFeatureId) {
        super(canvas, model);
        this.pathFeatureId = pathFeatureId;
        getPathFeature();
        LineStyleModel lm = new LineStyleModel();
        lm.setColor(Color.MAGENTA);
        lm.setWidth(6f);
        lm.setOpacity(140);
        pathStyle = new StyleLine(lm);
    }

    /**
     * Returns the path's feature in the analysis layer; once it has left the layer (a deleted
     * path whose renderer is being removed), the feature last found there.
     */
    public NFEFeature getPathFeature() {
        NFEFeatureLayer layer = model.getAnalysisLayer();
        NFEFeature path = layer == null ? null : layer.getFeature(pathFeatureId);
        if (path != null) {
            pathFeature = path;
        }
        return pathFeature;
    }

    @Override
    protected Collection<?> getModelObjects() {
        NFEFeature path = getPathFeature();
        return path == null ? Collections.<NFEFeatureElement>emptyList() : path.getFeatureElements();
    }

    @Override
    protected NFEGeoObject createGeoObject(Object modelObject) {
        return new ElementGeoObject(this, (NFEFeatureElement) modelObject);
    }

    @Override
    protected void renderObject(NFEGeoObject go, Graphics2D g, AffineTransform at) {
        for (Drawable d = go.getDrawable(at); d != null; d = d.getNext()) {
            if (d.isShape()) {
                try {
                    pathStyle.apply(null, g, d.getShape(), 2, null, null, null, null, showFlow);
                } catch (StyleNotApplicableException e) {
                    logger.error(e);
                }
            } else {
                g.setColor(Color.MAGENTA);
                g.fillOval((int) d.getPoint().getX() - 5, (int) d.getPoint().getY() - 5, 10, 10);
            }
        }
    }
}
