package oracle.spatial.network.lod;

/**
 * What an analysis is about to do, handed to cost calculators and constraints: travel the current
 * link (in whole or in part) towards the current node.
 */
public class LODAnalysisInfo {
  private final LogicalNetLink currentLink;
  private final LogicalNetNode currentNode;

  LODAnalysisInfo(LogicalNetLink currentLink, LogicalNetNode currentNode) {
    this.currentLink = currentLink;
    this.currentNode = currentNode;
  }

  public LogicalNetLink getCurrentLink() {
    return currentLink;
  }

  /**
   * @return the node the current link is travelled towards
   */
  public LogicalNetNode getCurrentNode() {
    return currentNode;
  }
}
