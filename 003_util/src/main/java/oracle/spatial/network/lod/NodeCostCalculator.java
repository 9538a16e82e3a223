package oracle.spatial.network.lod;

/**
 * Gives the cost of passing through the current node.
 */
public interface NodeCostCalculator {
  double getNodeCost(LODAnalysisInfo info);

  /**
   * @return the user-data categories the calculator reads
   */
  int[] getUserDataCategories();
}
