package oracle.spatial.network.nfe.model.spatial;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.vis.maps.core.Layer;

/**
 * The map object of a feature element. Its geometry is the one the layer gives it (e.g. the
 * part of a link the element covers), else that of its network element.
 */
public class NFEFeatureElementGeoObject extends NFEGeoObject {

    private final NFEFeatureElement featureElement;
    private final JGeometry geometry;

    public NFEFeatureElementGeoObject(Layer layer, NFEFeatureElement featureElement, JGeometry geometry) {
        super(layer);
        this.featureElement = featureElement;
        this.geometry = geometry;
    }

    public NFEFeatureElement getFeatureElement() {
        return featureElement;
    }

    @Override
    public JGeometry getGeometry() {
        return geometry != null ? geometry : featureElement.getNetworkElement().getGeometry();
    }
}
