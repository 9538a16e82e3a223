/*
 * Background layer that keeps its own copy of the last color set. setBackground passes the color
 * to the parent and also stores it, so getBackground can return it.
 */
package oracle.spatial.network.vis.editor.view.mapcanvas.layer;

import java.awt.Color;

import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.layer.ui.SimpleBGLayer;

/**
 * this class adds get background method to SimpleBGLayer
 *
 */
public class NFESimpleBGLayer extends SimpleBGLayer{
    /**
     * getBackground reports white until setBackground is first called.
     */
    Color backGroundColor=Color.WHITE; //default backgroud is white
    
    public NFESimpleBGLayer(MapCanvas mapCanvas) {
        super(mapCanvas);
    }
    
    public Color getBackground()
    {
        return this.backGroundColor;
    }
    
    public void setBackground(Color color)
    {
        super.setBackground(color);
        backGroundColor=color;
    }
}
