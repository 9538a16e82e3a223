package oracle.spatial.network.lod;

/**
 * The cheapest way from one point of a network to another: the link stretches travelled, in
 * order, and the cost.
 */
public class LogicalSubPath {
  private final PointOnNet startPoint;
  private final PointOnNet endPoint;
  private final double cost;
  private final NetworkBuffer.LinkIntervals[] linkIntervals;

  LogicalSubPath(PointOnNet startPoint, PointOnNet endPoint, double cost,
                 NetworkBuffer.LinkIntervals[] linkIntervals) {
    this.startPoint = startPoint;
    this.endPoint = endPoint;
    this.cost = cost;
    this.linkIntervals = linkIntervals;
  }

  public PointOnNet getStartPoint() {
    return startPoint;
  }

  /**
   * @return the point the path goes to: the same object as the one given to the analysis
   */
  public PointOnNet getEndPoint() {
    return endPoint;
  }

  public double getCost() {
    return cost;
  }

  public NetworkBuffer.LinkIntervals[] getLinkIntervals() {
    return linkIntervals;
  }
}
