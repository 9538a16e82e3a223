/*
 * Renderer for a feature layer that can hide features not belonging to one chosen parent feature.
 * Visibility is decided for each geometry object from the options provider's filter switch and
 * filter value. When filtering is off, or the filter lacks a positive parent layer id and parent
 * feature id, every feature stays visible.
 */
package oracle.spatial.network.vis.editor.view.mapcanvas.layer;

import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.spatial.NFEFeatureElementGeoObject;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.vis.editor.FilterVO;
import oracle.spatial.util.Logger;

public class PrototypeChildrenFeatureLayerRenderer  extends  PrototypeFeatureLayerRenderer {
    private static Logger logger =
        Logger.getLogger(PrototypeChildrenFeatureLayerRenderer.class.getName());
    
    private FeatureRenderingOptionsProvider featureRenderingOptionsProvider=null;
        
    public PrototypeChildrenFeatureLayerRenderer(MapCanvas mapCanvas, NFEModel nfeModel, 
                                                 long featureLayerId, FeatureRenderingOptionsProvider featureRenderingOptionsProvider) {
        super(mapCanvas, nfeModel, featureLayerId);
        this.featureRenderingOptionsProvider =  featureRenderingOptionsProvider;
    }
    
    @Override
    protected boolean isVisible(NFEFeatureElementGeoObject go)
    {
        boolean visible=true;
        NFEFeature feature=go.getFeatureElement().getFeature();
        
        // Filtering applies only when a provider exists and its apply flag is neither null nor
        // false.
        if(featureRenderingOptionsProvider!=null && 
            featureRenderingOptionsProvider.getApplyFilter()!=null && 
            !featureRenderingOptionsProvider.getApplyFilter().equals(false))
        {
            FilterVO filterVO = featureRenderingOptionsProvider.getFilterVO();
            // Both parent ids must be non-null and positive; otherwise the filter is ignored and
            // the feature stays visible.
            if(filterVO !=null && filterVO.getParentFeatureLayerId()!=null && filterVO.getParentFeatureLayerId()>0 &&
               filterVO.getParentFeatureId()!=null && filterVO.getParentFeatureId()>0)
            {
                // While the filter is active, a feature whose parent id is 0 or less is hidden.
                if ( feature.getParentFeatureId() > 0 ) { // feature must be a child

                    // Both ids must match. With filter parent 7 in layer 3, a child with parent 7
                    // in layer 3 is shown, but a child with parent 7 in layer 4 is hidden.
                    if ( feature.getParentFeatureId() == filterVO.getParentFeatureId() && 
                        feature.getParentFeatureLayerId() == filterVO.getParentFeatureLayerId() ) {
                        // in this case we also know that we are dealing with
                        // the specific feature class as well.
                        visible = true;
                    } else 
                        visible = false;
                } else {
                    visible = false; // because it's not even a child of any kind of feature.
                    
                }
            }  
        }

        return visible; 
    }
}
