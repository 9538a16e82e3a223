/*
 * Supplies settings for rendering features: start and stop features, whether a filter applies and
 * which filter, and whether attribute labels show, with their font and color.
 */
package oracle.spatial.network.vis.editor.view.mapcanvas.layer;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.vis.editor.FilterVO;

public interface FeatureRenderingOptionsProvider {
    public List<NFEFeature> getStartFeatures();
    public NFEFeature getStopFeature();
    /**
     * PrototypeChildrenFeatureLayerRenderer treats a null or false result as filtering switched
     * off.
     */
    public Boolean getApplyFilter() ;
    public FilterVO getFilterVO() ;
    
    //labelling
    public Boolean getViewAttributeLabel();
    public Font getLabelFont();
    public Color getLabelColor();
}
