package oracle.spatial.network.lod;

/**
 * Gives the cost of travelling the whole current link.
 */
public interface LinkCostCalculator {
  double getLinkCost(LODAnalysisInfo info);

  /**
   * @return the user-data categories the calculator reads
   */
  int[] getUserDataCategories();
}
