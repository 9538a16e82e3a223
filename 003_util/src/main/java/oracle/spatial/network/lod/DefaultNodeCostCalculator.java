/*
 * Uses the current node's cost column as its cost and reads no user-data categories.
 */
package oracle.spatial.network.lod;

/**
 * The node's cost column.
 */
public class DefaultNodeCostCalculator implements NodeCostCalculator {
  public double getNodeCost(LODAnalysisInfo info) {
    return info.getCurrentNode().getCost();
  }

  public int[] getUserDataCategories() {
    return new int[0];
  }
}
