/*
 * Carries the names of a feature layer's tables and of its network, together with the layer's id
 * and name, as plain mutable fields with no checks. NFEFeatureLayer.createCopy shares the same
 * object with the copy, so changes made through either layer show in both.
 */
package oracle.spatial.network.nfe.model.feature;

/**
 * The tables of a feature layer: the feature table, the relation table (feature to network
 * element) and the hierarchy table (parent to child features).
 */
public class NFEFeatureLayerMetadata {

    /**
     * Starts at 0, and nothing here ties it to NFEFeatureLayer.getId.
     */
    private long featureLayerId;
    private String featureLayerName;
    private String featureTable;
    private String relationTable;
    private String hierarchyTable;
    private String networkName;

    public long getFeatureLayerId() {
        return featureLayerId;
    }

    public void setFeatureLayerId(long featureLayerId) {
        this.featureLayerId = featureLayerId;
    }

    public String getFeatureLayerName() {
        return featureLayerName;
    }

    public void setFeatureLayerName(String featureLayerName) {
        this.featureLayerName = featureLayerName;
    }

    public String getFeatureTable() {
        return featureTable;
    }

    public void setFeatureTable(String featureTable) {
        this.featureTable = featureTable;
    }

    public String getRelationTable() {
        return relationTable;
    }

    public void setRelationTable(String relationTable) {
        this.relationTable = relationTable;
    }

    public String getHierarchyTable() {
        return hierarchyTable;
    }

    public void setHierarchyTable(String hierarchyTable) {
        this.hierarchyTable = hierarchyTable;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }
}
