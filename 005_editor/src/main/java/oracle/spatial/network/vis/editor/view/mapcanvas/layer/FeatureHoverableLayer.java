/*
 * Hoverable layer that can also be told to hover a feature given its numeric id.
 */
package oracle.spatial.network.vis.editor.view.mapcanvas.layer;

import oracle.spatial.network.nfe.vis.maps.core.HoverableLayer;

public interface FeatureHoverableLayer extends HoverableLayer {
    public void setHover(long nfeID);
}
