/*
 * Keeps one partition's nodes and links keyed by id, in the order they were added, plus the
 * user-data categories recorded so far. The network IO fills it through addNode and addLink.
 * addUserDataCategory records a category so that isUserDataCategoryLoaded reports it.
 */
package oracle.spatial.network.lod;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A partition of a network. It starts empty; the network IO adds the nodes and links it reads.
 */
public class LogicalPartitionImpl implements LogicalPartition {
  private final String networkName;
  private final int partitionId;
  private final int linkLevel;
  private final Map<Long, LogicalNetNode> nodes = new LinkedHashMap<Long, LogicalNetNode>();
  private final Map<Long, LogicalNetLink> links = new LinkedHashMap<Long, LogicalNetLink>();
  private final Set<Integer> loadedCategories = new HashSet<Integer>();

  public LogicalPartitionImpl(String networkName, int partitionId, int linkLevel) {
    this.networkName = networkName;
    this.partitionId = partitionId;
    this.linkLevel = linkLevel;
  }

  public int getPartitionId() {
    return partitionId;
  }

  public boolean isUserDataCategoryLoaded(int category) {
    return loadedCategories.contains(category);
  }

  public void addUserDataCategory(int category) {
    loadedCategories.add(category);
  }

  public int getNumberOfInternalNodes() {
    return nodes.size();
  }

  public int getNumberOfExternalNodes() {
    // External nodes are the link ends missing from this partition's nodes, each counted once. For
    // example, links 1→2 and 3→2 with only node 1 stored give 2, for nodes 2 and 3.
    Set<Long> external = new HashSet<Long>();
    for (LogicalNetLink link : links.values()) {
      for (long nodeId : new long[] { link.getStartNodeId(), link.getEndNodeId() }) {
        if (!nodes.containsKey(nodeId)) {
          external.add(nodeId);
        }
      }
    }
    return external.size();
  }

  public LogicalNetLink getLink(long linkId) {
    return links.get(linkId);
  }

  public LogicalNetNode getNode(long nodeId) {
    return nodes.get(nodeId);
  }

  /**
   * A node whose id is already present replaces the earlier one; addLink does the same for links.
   */
  void addNode(LogicalNetNode node) {
    nodes.put(node.getId(), node);
  }

  void addLink(LogicalNetLink link) {
    links.put(link.getId(), link);
  }

  /**
   * These are live views of the maps, so they change as nodes and links are added.
   */
  Collection<LogicalNetNode> getNodes() {
    return nodes.values();
  }

  Collection<LogicalNetLink> getLinks() {
    return links.values();
  }

  @Override
  public String toString() {
    return networkName + " partition " + partitionId + " (link level " + linkLevel + ")";
  }
}
