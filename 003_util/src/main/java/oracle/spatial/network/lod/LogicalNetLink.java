package oracle.spatial.network.lod;

/**
 * A link read from the network's link table, with its cost and user data. A bidirected link
 * (every link of an undirected network) can be travelled from its end node to its start node too.
 */
public class LogicalNetLink implements LogicalLink {
  private final long id;
  private final long startNodeId;
  private final long endNodeId;
  private final double cost;
  private final boolean bidirected;
  private CategorizedUserData userData;

  LogicalNetLink(long id, long startNodeId, long endNodeId, double cost, boolean bidirected) {
    this.id = id;
    this.startNodeId = startNodeId;
    this.endNodeId = endNodeId;
    this.cost = cost;
    this.bidirected = bidirected;
  }

  public long getId() {
    return id;
  }

  public long getStartNodeId() {
    return startNodeId;
  }

  public long getEndNodeId() {
    return endNodeId;
  }

  /**
   * @return the value of the network's link cost column
   */
  public double getCost() {
    return cost;
  }

  public boolean isBidirected() {
    return bidirected;
  }

  public CategorizedUserData getCategorizedUserData() {
    return userData;
  }

  public void setCategorizedUserData(CategorizedUserData userData) {
    this.userData = userData;
  }
}
