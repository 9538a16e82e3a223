/*
 * Holds and draws a selection of geo objects for a parent layer, passing each selection call to a
 * DefaultSelectionManager. The layer's own render draws nothing; selected objects appear only
 * through renderSelectedObjects. That method uses the boundary colour and animated stroke when the
 * parent layer carries the "targetLayer" tag, and the non-target stroke otherwise. setSelection
 * and clearSelection keep that tag on this layer in step with the selection.
 */
package oracle.spatial.network.vis.editor.view.mapcanvas.layer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Collection;
import java.util.List;

import oracle.spatial.network.nfe.vis.maps.core.DefaultSelectionManager;
import oracle.spatial.network.nfe.vis.maps.core.Drawable;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.SelectableLayer;
import oracle.spatial.network.nfe.vis.maps.core.SelectionListener;
import oracle.spatial.network.nfe.vis.maps.graphics.AnimatedStroke;
import oracle.spatial.network.nfe.vis.maps.layer.BasicLayer;

public class SelectableHelperLayer extends BasicLayer implements
    SelectableLayer {

    protected Color boundaryColor = null;
    protected AnimatedStroke animatedStroke = null;
    protected AnimatedStroke nonTargetAnimatedStroke = null;
    /**
     * Starts null and every selection method dereferences it, so it must be assigned before any of
     * them is called; boundaryColor and both strokes must likewise be set before
     * renderSelectedObjects.
     */
    protected DefaultSelectionManager<GeoObject> selectionManager = null;
    protected Layer parentLayer=null;
    
    public SelectableHelperLayer(Layer parentLayer)
    {
        super(parentLayer.getCanvas());
        this.parentLayer = parentLayer;
    }
    
    public boolean isSelected(GeoObject obj)
    {
        return selectionManager.isSelected(obj);
    }

    public boolean clearSelection()
    {
        canvas.getLayerManager().untag(this, "targetLayer");
        return selectionManager.clear();
    }

    public int numSelected()
    {
        return selectionManager.size();
    }

    public List<GeoObject> getSelection()
    {
        return selectionManager.getSelection();
    }

    public List<GeoObject> getSelection(GeoObject query)
    {
        return (List<GeoObject>)selectionManager.getSelection(query);
    }

    public boolean setSelection(List<GeoObject> seq)
    {
        boolean selectionChanged = selectionManager.setSelection(seq);
        // A changed, non-empty selection first clears the "targetLayer" tag and then gives it to
        // this layer. Otherwise an empty selection removes the tag from this layer; for example,
        // setting an empty list after two objects were selected clears the tag.
        if (selectionChanged && !seq.isEmpty())
        {
            canvas.getLayerManager().untag("targetLayer");
            canvas.getLayerManager().tag(this, "targetLayer");
        }
        else if (this.numSelected() == 0)
        {
            canvas.getLayerManager().untag(this, "targetLayer");
        }
        return selectionChanged;
    }

    public boolean select(List<GeoObject> seq)
    {
        return selectionManager.select(seq);
    }

    public boolean unselect(List<GeoObject> seq)
    {
        return selectionManager.unselect(seq);
    }

    public void addSelectionListener(SelectionListener listener)
    {
        selectionManager.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener)
    {
        selectionManager.removeSelectionListener(listener);
    }

    public GeoObject[] getObjects()
    {
        // Builds a new array from the current selection, or returns null if the manager gives no
        // list.
        List<GeoObject> list = getSelection();
        GeoObject[] array = null;
        if (list != null)
        {
            array = new GeoObject[list.size()];
            list.toArray(array);
        }
        return array;
    }

    public GeoObject getObject(Object query)
    {
        return null;
    }
    
    public long render(Graphics2D g2d)
    {
       return 0;
    }
    
    public void renderSelectedObjects(Graphics2D g2d, AffineTransform at)
    {
        // The tag is read from the parent layer, not from this helper, and decides the stroke for
        // every selected object.
        Collection<String> tags = getCanvas().getLayerManager().getTags(parentLayer);
        boolean isTargetLayer = false;
        if( tags != null )
            isTargetLayer = tags.contains("targetLayer");
        
        for (GeoObject obj : getSelection())
        {
            if( isTargetLayer )
            {
                g2d.setColor(boundaryColor);
                g2d.setStroke(animatedStroke.getStroke());
            }
            else
            {
                g2d.setColor(nonTargetAnimatedStroke.getColor());
                g2d.setStroke(nonTargetAnimatedStroke.getStroke());
            }
            Drawable drawable = obj.getDrawable(at);
            // Objects with no drawable for this transform are skipped.
            if (drawable == null)
                continue;            
            drawable.draw(g2d);
            
        }
    }

}
