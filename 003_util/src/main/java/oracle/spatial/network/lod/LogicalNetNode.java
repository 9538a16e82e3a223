package oracle.spatial.network.lod;

/**
 * A node read from the network's node table, with its cost and user data.
 */
public class LogicalNetNode {
  private final long id;
  private final double cost;
  private CategorizedUserData userData;

  LogicalNetNode(long id, double cost) {
    this.id = id;
    this.cost = cost;
  }

  public long getId() {
    return id;
  }

  /**
   * @return the value of the network's node cost column (0 when the network has none)
   */
  public double getCost() {
    return cost;
  }

  public CategorizedUserData getCategorizedUserData() {
    return userData;
  }

  public void setCategorizedUserData(CategorizedUserData userData) {
    this.userData = userData;
  }
}
