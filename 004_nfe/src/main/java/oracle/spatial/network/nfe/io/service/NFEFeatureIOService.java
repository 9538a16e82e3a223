package oracle.spatial.network.nfe.io.service;

import java.util.List;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.beans.NFESearchParams;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;

/**
 * Features and network elements of the open model: loading, saving and queries.
 */
public interface NFEFeatureIOService {

    /**
     * Writes every change the edition manager recorded since the last save, then clears it.
     */
    void saveModelContent() throws NFEIOException;

    void importNetworkElementsAsFeatures(String networkName, Integer linesFeatureLayerId,
                                         Integer linesFeatureClassId, Integer nodesFeatureLayerId,
                                         Integer nodesFeatureClassId) throws NFEIOException;

    /**
     * The box around the persisted nodes and links of the model's network.
     */
    JGeometry calculatePersistedNetworkMBR() throws NFEIOException;

    /**
     * The box around the given nodes as they are in the workspace; null when there are none.
     */
    JGeometry getMBRForNodes(String geomColumn, String nodeTable, List<Long> nodeIds, String workspace)
        throws NFEIOException;

    List<Long> getRelatedNodesIdsForLink(Long linkId) throws NFEIOException;

    List<Long> getRelatedNodeIdsForFeature(NFEFeatureLayer featureLayer, Long featureId) throws NFEIOException;

    List<Long> getRelatedLinkIdsForFeature(NFEFeatureLayer featureLayer, Long featureId) throws NFEIOException;

    List<Long> findFeaturesIds(NFESearchParams searchParams) throws NFEIOException;

    /**
     * The persisted features whose parent is the given feature, in every layer of the model.
     */
    List<NFEFeature> getChildFeatures(NFEFeature feature) throws NFEIOException;
}
