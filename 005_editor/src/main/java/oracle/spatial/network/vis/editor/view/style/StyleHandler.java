package oracle.spatial.network.vis.editor.view.style;

import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.style.MarkerStyleModel;

/**
 * The Interface StyleHandler.
 */
public interface StyleHandler {
    
    /**
     * Set the point style.
     * @param model the point style model 
     */
    void setPointStyleModel(MarkerStyleModel model);
    
    /**
     * Set the line style
     * @param model the line style model
     */
    void setLineStyleModel(LineStyleModel model);
    
}
