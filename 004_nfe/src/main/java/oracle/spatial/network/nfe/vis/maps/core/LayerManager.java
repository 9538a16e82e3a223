package oracle.spatial.network.nfe.vis.maps.core;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The layers of a canvas, ordered by position and, within one position, by insertion: the
 * iterator goes from the bottom layer to the top one over a snapshot, so layers may be added and
 * removed from any thread while another walks them. Layers carry free string tags.
 */
public class LayerManager extends AbstractSet {

    private static final class Entry {
        final Layer layer;
        final int position;
        final long seq;

        Entry(Layer layer, int position, long seq) {
            this.layer = layer;
            this.position = position;
            this.seq = seq;
        }
    }

    private final MapCanvas canvas;
    private final CopyOnWriteArrayList<Entry> entries = new CopyOnWriteArrayList<Entry>();
    private final Map<Layer, LinkedHashSet<String>> tags = new HashMap<Layer, LinkedHashSet<String>>();
    private long seq = 0;

    /**
     * @param canvas the canvas the added layers are given, or null for a detached set
     */
    public LayerManager(MapCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Adds the layer at the given position, over the layers already there; a layer added again
     * moves.
     */
    public void add(Layer layer, int position) {
        synchronized (this) {
            removeEntry(layer);
            Entry e = new Entry(layer, position, seq++);
            int i = 0;
            while (i < entries.size() && entries.get(i).position <= position)
                i++;
            entries.add(i, e);
        }
        if (canvas != null) {
            if (layer.getCanvas() != canvas)
                layer.setCanvas(canvas);
            canvas.repaint();
        }
    }

    private boolean removeEntry(Object layer) {
        for (Entry e : entries) {
            if (e.layer == layer)
                return entries.remove(e);
        }
        return false;
    }

    /**
     * Removes the layer and its tags; null is ignored.
     */
    @Override
    public boolean remove(Object layer) {
        if (layer == null)
            return false;
        boolean removed;
        synchronized (this) {
            removed = removeEntry(layer);
            tags.remove(layer);
        }
        if (removed && canvas != null)
            canvas.repaint();
        return removed;
    }

    @Override
    public Iterator iterator() {
        return Collections.unmodifiableList(layers()).iterator();
    }

    /**
     * Returns a snapshot of the layers, bottom first.
     */
    List<Layer> layers() {
        List<Layer> list = new ArrayList<Layer>(entries.size());
        for (Entry e : entries)
            list.add(e.layer);
        return list;
    }

    @Override
    public int size() {
        return entries.size();
    }

    public synchronized void tag(Layer layer, String[] layerTags) {
        LinkedHashSet<String> set = tags.get(layer);
        if (set == null) {
            set = new LinkedHashSet<String>();
            tags.put(layer, set);
        }
        Collections.addAll(set, layerTags);
    }

    public void tag(Layer layer, String tag) {
        tag(layer, new String[] { tag });
    }

    public synchronized void untag(Layer layer, String tag) {
        LinkedHashSet<String> set = tags.get(layer);
        if (set != null)
            set.remove(tag);
    }

    /**
     * Takes the tag from every layer.
     */
    public synchronized void untag(String tag) {
        for (LinkedHashSet<String> set : tags.values())
            set.remove(tag);
    }

    /**
     * Returns a copy of the layer's tags, or null when it has none.
     */
    public synchronized Collection<String> getTags(Layer layer) {
        LinkedHashSet<String> set = tags.get(layer);
        return set == null ? null : new ArrayList<String>(set);
    }

    /**
     * Returns the lowest layer carrying the tag, or null.
     */
    public synchronized Layer getLayerByTag(String tag) {
        for (Entry e : entries) {
            LinkedHashSet<String> set = tags.get(e.layer);
            if (set != null && set.contains(tag))
                return e.layer;
        }
        return null;
    }

    /**
     * Returns a detached copy holding, in order, the layers that carry any of the tags.
     */
    public synchronized LayerManager filterSetByTags(String[] filterTags) {
        LayerManager result = new LayerManager(null);
        for (Entry e : entries) {
            LinkedHashSet<String> set = tags.get(e.layer);
            if (set == null)
                continue;
            for (String t : filterTags) {
                if (set.contains(t)) {
                    result.entries.add(e);
                    result.tags.put(e.layer, new LinkedHashSet<String>(set));
                    break;
                }
            }
        }
        return result;
    }

    public void clearAllHover() {
        for (Layer l : layers()) {
            if (l instanceof HoverableLayer)
                ((HoverableLayer) l).clearHover();
        }
    }

    public void clearAllSelections() {
        for (Layer l : layers()) {
            if (l instanceof SelectableLayer)
                ((SelectableLayer) l).clearSelection();
        }
    }
}
