package oracle.spatial.network.lod;

/**
 * The cheapest way from one point of a network to another: the link stretches travelled, in
 * order, and the cost.
 */
public class LogicalSubPath {
  private final double cost;
  private final NetworkBuffer.LinkIntervals[] linkIntervals;

  LogicalSubPath(double cost, NetworkBuffer.LinkIntervals[] linkIntervals) {
    this.cost = cost;
    this.linkIntervals = linkIntervals;
  }

  public double getCost() {
    return cost;
  }

  public NetworkBuffer.LinkIntervals[] getLinkIntervals() {
    return linkIntervals;
  }
}
