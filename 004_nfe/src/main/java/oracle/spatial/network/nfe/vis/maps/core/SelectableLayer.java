package oracle.spatial.network.nfe.vis.maps.core;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * A layer whose objects can be selected.
 */
public interface SelectableLayer extends Layer {

    boolean isSelected(GeoObject obj);

    /**
     * @return true when the selection changed
     */
    boolean clearSelection();

    int numSelected();

    List<GeoObject> getSelection();

    /**
     * Returns the selected objects equal to the query.
     */
    List<GeoObject> getSelection(GeoObject query);

    /**
     * Replaces the selection.
     * @return true when the selection changed
     */
    boolean setSelection(List<GeoObject> seq);

    boolean select(List<GeoObject> seq);

    boolean unselect(List<GeoObject> seq);

    void addSelectionListener(SelectionListener listener);

    void removeSelectionListener(SelectionListener listener);

    GeoObject[] getObjects();

    GeoObject getObject(Object query);

    void renderSelectedObjects(Graphics2D g2d, AffineTransform at);
}
