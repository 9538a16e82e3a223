/*
 * Records edits in three insertion-ordered sets, which code in this package updates and save code
 * reads through the typed getters. The package-private mutators move an object between the sets so
 * that they describe the net change since clear(). Each getter filters one set by runtime type
 * into a new list.
 */
package oracle.spatial.network.nfe.model.edit;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENode;

/**
 * The nodes, links, features and feature elements added, modified and deleted since the last
 * save. Deleting an object added since then forgets it; adding back a deleted object (undo)
 * keeps it as modified.
 */
public class NFEChangesKeeper {

    /**
     * Hash sets hold an object once per set however often it is reported; LinkedHashSet keeps the
     * order of first recording for the getters.
     */
    private final Set<Object> added = new LinkedHashSet<Object>();
    private final Set<Object> modified = new LinkedHashSet<Object>();
    private final Set<Object> deleted = new LinkedHashSet<Object>();

    /**
     * Example: a loaded node that was deleted and is added back moves into modified; a new
     * unloaded node goes into added; a loaded node that was not deleted is not recorded.
     */
    void added(Object object, boolean loaded) {
        if (deleted.remove(object)) {
            modified.add(object);
        } else if (!loaded) {
            added.add(object);
        }
    }

    /**
     * Objects already held as added or deleted are not also marked modified.
     */
    void modified(Object object) {
        if (!added.contains(object) && !deleted.contains(object)) {
            modified.add(object);
        }
    }

    void deleted(Object object) {
        modified.remove(object);
        // Adding and then deleting a new object cancels out and leaves it in no set.
        if (!added.remove(object)) {
            deleted.add(object);
        }
    }

    boolean isEmpty() {
        return added.isEmpty() && modified.isEmpty() && deleted.isEmpty();
    }

    void clear() {
        added.clear();
        modified.clear();
        deleted.clear();
    }

    /**
     * Filters by runtime type into a fresh list, so a caller can change the list without changing
     * the keeper.
     */
    private static <T> List<T> select(Set<Object> set, Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Object object : set) {
            if (type.isInstance(object)) {
                result.add(type.cast(object));
            }
        }
        return result;
    }

    public List<NFENode> getAddedNodes() {
        return select(added, NFENode.class);
    }

    public List<NFENode> getModifiedNodes() {
        return select(modified, NFENode.class);
    }

    public List<NFENode> getDeletedNodes() {
        return select(deleted, NFENode.class);
    }

    public List<NFELink> getAddedLinks() {
        return select(added, NFELink.class);
    }

    public List<NFELink> getModifiedLinks() {
        return select(modified, NFELink.class);
    }

    public List<NFELink> getDeletedLinks() {
        return select(deleted, NFELink.class);
    }

    public List<NFEFeature> getAddedFeatures() {
        return select(added, NFEFeature.class);
    }

    public List<NFEFeature> getModifiedFeatures() {
        return select(modified, NFEFeature.class);
    }

    public List<NFEFeature> getDeletedFeatures() {
        return select(deleted, NFEFeature.class);
    }

    public List<NFEFeatureElement> getAddedFeatureElements() {
        return select(added, NFEFeatureElement.class);
    }

    public List<NFEFeatureElement> getModifiedFeatureElements() {
        return select(modified, NFEFeatureElement.class);
    }

    public List<NFEFeatureElement> getDeletedFeatureElements() {
        return select(deleted, NFEFeatureElement.class);
    }
}
