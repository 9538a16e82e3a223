package oracle.spatial.network.nfe.vis.mapcanvas.tool;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.edit.undo.NFEBlockUndoableEdit;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.spatial.NFENetworkElementGeoObject;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFENetworkRenderer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFERenderer;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;

/**
 * Edits the vertices of links of the layers tagged "vertexEditableLayer": dragging a vertex
 * moves it; a click elsewhere on a link puts a new vertex there, which a drag then moves.
 * Each is one undo step.
 */
public class NFEEditVertexTool extends NFEManipulateTool {

    public NFEEditVertexTool(MapCanvas canvas, NFEModel model, NFEFeatureElementSelectionTool selectionTool) {
        super(canvas, model, selectionTool);
    }

    @Override
    protected String getLayerTag() {
        return "vertexEditableLayer";
    }

    @Override
    protected boolean startMove(MouseEvent me) {
        if (super.startMove(me))
            return true;
        Point2D data = toData(me.getPoint());
        for (NFERenderer r : getLayers()) {
            if (!(r instanceof NFENetworkRenderer))
                continue;
            for (GeoObject go : r.getObjectsAt(me.getPoint(), NFESelectionTool.PICK_PX)) {
                if (!((NFENetworkElementGeoObject) go).getNetworkElement().isLink())
                    continue;
                NFEBlockUndoableEdit block = new NFEBlockUndoableEdit("Add Vertex", model);
                block.openBlock();
                ((NFENetworkRenderer) r).insertVertex((NFELink) ((NFENetworkElementGeoObject) go).getNetworkElement(), data);
                if (startMove(r, go, data, block)) {
                    // a click alone keeps the new vertex
                    dragged = true;
                    return true;
                }
                block.closeBlock();
                block.undo();
            }
        }
        return false;
    }
}
