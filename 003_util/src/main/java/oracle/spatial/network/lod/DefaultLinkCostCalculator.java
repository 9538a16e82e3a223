/*
 * Uses the current link's cost column as its cost and reads no user-data categories.
 */
package oracle.spatial.network.lod;

/**
 * The link's cost column.
 */
public class DefaultLinkCostCalculator implements LinkCostCalculator {
  public double getLinkCost(LODAnalysisInfo info) {
    return info.getCurrentLink().getCost();
  }

  public int[] getUserDataCategories() {
    return new int[0];
  }
}
