package oracle.spatial.network.nfe.io.service;

import java.util.List;

import oracle.spatial.network.lod.LODNetworkConstraint;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.nfe.beans.NFENearestNeighbors;
import oracle.spatial.network.nfe.beans.NFEShortestPath;
import oracle.spatial.network.nfe.beans.NFETsp;
import oracle.spatial.network.nfe.beans.NFEWithinCost;
import oracle.spatial.network.nfe.expression.NFEExpressionAnalyzer;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.feature.NFEFeature;

/**
 * Network analyses on the open model. Each run adds the path features (shape PATH) it returns to
 * the model's analysis layer; they are persisted only by savePaths.
 */
public interface NFEAnalysisIOService {

    /**
     * @param networkEdition true to analyse the persisted network
     * @param analyzer evaluates the custom cost expressions of the analysis cost
     * @param constraint an optional constraint on the explored network, or null
     */
    NFEFeature runShortestPath(NFEShortestPath shortestPath, boolean networkEdition,
                               NFEExpressionAnalyzer analyzer, LODNetworkConstraint constraint)
        throws NFEIOException, LODNetworkException;

    List<NFEFeature> runNearestNeighbors(NFENearestNeighbors nearestNeighbors, boolean networkEdition,
                                         NFEExpressionAnalyzer analyzer, LODNetworkConstraint constraint)
        throws NFEIOException, LODNetworkException;

    List<NFEFeature> runWithinCost(NFEWithinCost withinCost, boolean networkEdition,
                                   NFEExpressionAnalyzer analyzer, LODNetworkConstraint constraint)
        throws NFEIOException, LODNetworkException;

    List<NFEFeature> runTSP(NFETsp tsp, boolean networkEdition, NFEExpressionAnalyzer analyzer,
                            LODNetworkConstraint constraint)
        throws NFEIOException, LODNetworkException;

    /**
     * Persists the given path features in the analysis layer.
     */
    void savePaths(List<NFEFeature> paths) throws NFEIOException;

    void deletePath(NFEFeature path) throws NFEIOException;
}
