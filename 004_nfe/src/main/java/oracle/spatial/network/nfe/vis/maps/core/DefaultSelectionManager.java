/*
 * Keeps an insertion-ordered set of selected objects and notifies its listeners after each change,
 * with the owner given at construction as the event source. Every read and write of the set
 * happens under this object's lock. Listeners are called after that lock is released, so a
 * listener may query or change the selection again. The mutators return whether the set changed
 * and fire only when it did.
 */
package oracle.spatial.network.nfe.vis.maps.core;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ordered selection that tells its listeners of every change, with the given owner as the
 * event source.
 */
public class DefaultSelectionManager<T> {

    private final Object eventSource;
    /**
     * Insertion order is the order getSelection returns; an object added twice keeps its first
     * place.
     */
    private final LinkedHashSet<T> selection = new LinkedHashSet<T>();
    /**
     * Copy-on-write lets fire walk the listeners without a lock while listeners add or remove
     * themselves.
     */
    private final List<SelectionListener> listeners = new CopyOnWriteArrayList<SelectionListener>();

    public DefaultSelectionManager(Object eventSource) {
        this.eventSource = eventSource;
    }

    public synchronized boolean isSelected(T obj) {
        return selection.contains(obj);
    }

    public boolean clear() {
        synchronized (this) {
            if (selection.isEmpty())
                return false;
            selection.clear();
        }
        fire(SelectionEvent.CLEARED);
        return true;
    }

    public synchronized int size() {
        return selection.size();
    }

    public synchronized List<T> getSelection() {
        return new ArrayList<T>(selection);
    }

    public synchronized List<T> getSelection(T query) {
        List<T> result = new ArrayList<T>();
        // Adds the query itself, not the stored element equal to it, so the list holds zero or one
        // entry.
        if (selection.contains(query))
            result.add(query);
        return result;
    }

    public boolean setSelection(List<T> seq) {
        synchronized (this) {
            // Compares ordered lists after collapsing duplicates in seq, so the same members in
            // another order count as a change: a selection [a,b] given [b,a] is replaced and
            // fires, while [a,b] given [a,b,a] does not.
            if (new ArrayList<T>(selection).equals(new ArrayList<T>(new LinkedHashSet<T>(seq))))
                return false;
            selection.clear();
            selection.addAll(seq);
        }
        // An empty replacement is reported as CLEARED rather than SET.
        fire(seq.isEmpty() ? SelectionEvent.CLEARED : SelectionEvent.SET);
        return true;
    }

    public boolean select(List<T> seq) {
        boolean changed;
        synchronized (this) {
            changed = selection.addAll(seq);
        }
        if (changed)
            fire(SelectionEvent.SELECTED);
        return changed;
    }

    public boolean unselect(List<T> seq) {
        boolean changed;
        synchronized (this) {
            changed = selection.removeAll(seq);
        }
        if (changed)
            fire(SelectionEvent.UNSELECTED);
        return changed;
    }

    public void addSelectionListener(SelectionListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    private void fire(int type) {
        SelectionEvent evt = new SelectionEvent(eventSource, type);
        for (SelectionListener l : listeners)
            l.selectionChanged(evt);
    }
}
