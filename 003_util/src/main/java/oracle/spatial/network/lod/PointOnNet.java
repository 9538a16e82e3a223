package oracle.spatial.network.lod;

/**
 * A point of a network given by a link and a percentage (0 to 1) along it. A negative link id
 * names the link travelled backwards: the percentage then runs from the link's end node.
 */
public class PointOnNet {
  private final long linkId;
  private final double percentage;

  public PointOnNet(long linkId, double percentage) {
    this.linkId = linkId;
    this.percentage = percentage;
  }

  public long getLinkId() {
    return linkId;
  }

  public double getPercentage() {
    return percentage;
  }

  /**
   * @return true when the point is one of the link's end nodes
   */
  public boolean isNode() {
    return percentage == 0 || percentage == 1;
  }

  /** Position on the stored link, from its start node. */
  double getPosition() {
    return linkId < 0 ? 1 - percentage : percentage;
  }
}
