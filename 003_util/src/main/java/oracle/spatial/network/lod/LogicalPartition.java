package oracle.spatial.network.lod;

/**
 * One partition of a network: its nodes, the links that start in it, and the user-data
 * categories read for it so far.
 */
public interface LogicalPartition {
  int getPartitionId();

  boolean isUserDataCategoryLoaded(int category);

  void addUserDataCategory(int category);

  int getNumberOfInternalNodes();

  /**
   * @return the number of nodes of other partitions that links of this one end at
   */
  int getNumberOfExternalNodes();

  /**
   * @return the link, or null when it is not in this partition
   */
  LogicalNetLink getLink(long linkId);

  /**
   * @return the node, or null when it is not in this partition
   */
  LogicalNetNode getNode(long nodeId);
}
