package oracle.spatial.network.nfe.workspace;

import java.util.List;

/**
 * One conflicting feature: its attributes on both sides, its elements, and the nodes that locate
 * the conflict on the map. The impacted nodes are those changed on either side; when there are
 * any, the involved nodes are the ones to show.
 */
public class FeatureDescriptor {

    private final long featureId;
    private final FeatureClassDescriptor featureClassDescriptor;
    private final List<FeatureAttributeDescriptor> featureAttributeDescriptorList;
    private final List<FeatureElementDescriptor> featureElementDescriptorList;
    private final List<Long> impactedNodesIds;
    private final List<Long> involvedNodesIds;

    public FeatureDescriptor(long featureId, FeatureClassDescriptor featureClassDescriptor,
            List<FeatureAttributeDescriptor> featureAttributeDescriptorList,
                    List<FeatureElementDescriptor> featureElementDescriptorList,
                            List<Long> impactedNodesIds, List<Long> involvedNodesIds) {
        this.featureId = featureId;
        this.featureClassDescriptor = featureClassDescriptor;
        this.featureAttributeDescriptorList = featureAttributeDescriptorList;
        this.featureElementDescriptorList = featureElementDescriptorList;
        this.impactedNodesIds = impactedNodesIds;
        this.involvedNodesIds = involvedNodesIds;
    }

    public FeatureClassDescriptor getFeatureClassDescriptor() {
        return featureClassDescriptor;
    }

    public List<FeatureAttributeDescriptor> getFeatureAttributeDescriptorList() {
        return featureAttributeDescriptorList;
    }

    public List<FeatureElementDescriptor> getFeatureElementDescriptorList() {
        return featureElementDescriptorList;
    }

    public List<Long> getImpactedNodesIds() {
        return impactedNodesIds;
    }

    public List<Long> getInvolvedNodesIds() {
        return involvedNodesIds;
    }

    @Override
    public String toString() {
        return String.valueOf(featureId);
    }
}
