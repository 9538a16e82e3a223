package oracle.spatial.network.nfe.workspace;

import java.util.List;

/**
 * The conflicts found between a child workspace and its parent: one descriptor per conflicting
 * feature.
 */
public class NFEConflictsDescriptor {

    private final List<FeatureDescriptor> featureDescriptorList;

    public NFEConflictsDescriptor(List<FeatureDescriptor> featureDescriptorList) {
        this.featureDescriptorList = featureDescriptorList;
    }

    /**
     * The conflicting features, to be shown grouped by layer and class.
     */
    public List<FeatureDescriptor> getFeatureDescriptorList() {
        return featureDescriptorList;
    }

    public int getConflictsNumber() {
        return featureDescriptorList.size();
    }
}
