package oracle.spatial.network.lod;

/**
 * Restricts an analysis: a link is travelled only when the constraint is satisfied for it.
 */
public interface LODNetworkConstraint {
  boolean isSatisfied(LODAnalysisInfo info);
}
