/*
 * Loads a network's active nodes and links into memory, grouped by partition id, and indexes them
 * by id and by end node. read scans the node table first and then the link table, creating
 * partitions on demand through partition. Only after both scans does it pass each partition, in
 * ascending id order, to add and then to every user-data reader. A column that a table lacks is
 * selected as NULL, so ACTIVE, PARTITION_ID, BIDIRECTED and the cost columns fall back to
 * defaults. The id maps that the getters read are filled only through add, which tests also call
 * directly on an empty instance.
 */
package oracle.spatial.network.lod;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.spatial.util.Logger;
import oracle.spatial.util.Util;

/**
 * A network read into memory, partition by partition, with the user data of the configured
 * readers. Inactive nodes and links (ACTIVE = 'N') are left out.
 */
public class NetworkIO {
  private static final Logger logger = Logger.getLogger(NetworkIO.class.getName());

  /** Partition of the nodes of a network whose node table has no PARTITION_ID column. */
  static final int DEFAULT_PARTITION = 1;

  /**
   * A TreeMap, so read visits the partitions in ascending id order.
   */
  private final Map<Integer, LogicalPartitionImpl> partitions =
    new TreeMap<Integer, LogicalPartitionImpl>();
  private final Map<Long, LogicalNetNode> nodes = new HashMap<Long, LogicalNetNode>();
  private final Map<Long, LogicalNetLink> links = new HashMap<Long, LogicalNetLink>();
  /**
   * Each link is listed under both its start node and its end node; a link whose start and end are
   * the same node is listed twice under it.
   */
  private final Map<Long, List<LogicalNetLink>> linksAtNode =
    new HashMap<Long, List<LogicalNetLink>>();

  NetworkIO() {
  }

  /**
   * Reads the network's node and link tables and runs every reader on every partition. A node's
   * partition is its PARTITION_ID; a link's is its own PARTITION_ID, else its start node's.
   */
  static NetworkIO read(Connection conn, NetworkMetadata md, List<LODUserDataIO> readers)
      throws LODNetworkException {
    NetworkIO io = new NetworkIO();
    try (Statement stmt = conn.createStatement()) {
      Map<Long, Integer> nodePartitions = new HashMap<Long, Integer>();
      String nodeTable = Util.checkSQLName(md.nodeTable, 128);
      Set<String> cols = columns(stmt, nodeTable);
      // Optional columns go through column, so the query always yields four columns in this order,
      // and the positional reads below depend on that.
      String sql = "SELECT node_id, " + column(cols, md.nodeCostColumn) + ", " +
        column(cols, "ACTIVE") + ", " + column(cols, "PARTITION_ID") + " FROM " + nodeTable;
      try (ResultSet rs = stmt.executeQuery(sql)) {
        while (rs.next()) {
          long id = rs.getLong(1);
          // The comparison ignores case, and a NULL flag, from a missing column or an empty value,
          // counts as active.
          if ("N".equalsIgnoreCase(rs.getString(3))) {
            continue;
          }
          // getObject is checked because getInt turns SQL NULL into 0. Inactive nodes are never
          // put here, so links that start at them fall back to DEFAULT_PARTITION below.
          nodePartitions.put(id, rs.getObject(4) != null ? rs.getInt(4) : DEFAULT_PARTITION);
          io.partition(md, nodePartitions.get(id)).addNode(new LogicalNetNode(id, rs.getDouble(2)));
        }
      }
      String linkTable = Util.checkSQLName(md.linkTable, 128);
      cols = columns(stmt, linkTable);
      // With no link cost column configured, the constant 1 is selected, so every link costs 1.
      sql = "SELECT link_id, start_node_id, end_node_id, " +
        (md.linkCostColumn == null ? "1" : column(cols, md.linkCostColumn)) + ", " +
        column(cols, "ACTIVE") + ", " + column(cols, "BIDIRECTED") + ", " +
        column(cols, "PARTITION_ID") + " FROM " + linkTable;
      try (ResultSet rs = stmt.executeQuery(sql)) {
        while (rs.next()) {
          if ("N".equalsIgnoreCase(rs.getString(5))) {
            continue;
          }
          // A link runs both ways when the network is undirected or BIDIRECTED is 'Y'. In a
          // directed network without that column, every link is one way.
          LogicalNetLink link =
            new LogicalNetLink(rs.getLong(1), rs.getLong(2), rs.getLong(3), rs.getDouble(4),
                               !md.directed || "Y".equalsIgnoreCase(rs.getString(6)));
          // Example: a link with a NULL PARTITION_ID whose start node is inactive finds no entry
          // here, so pid is null and the link goes to DEFAULT_PARTITION.
          Integer pid = rs.getObject(7) != null ? Integer.valueOf(rs.getInt(7)) :
            nodePartitions.get(link.getStartNodeId());
          io.partition(md, pid != null ? pid : DEFAULT_PARTITION).addLink(link);
        }
      }
    } catch (Exception e) {
      // This wraps a failure in either query, SQL errors included. The readers run outside this
      // try, so their exceptions are not wrapped here.
      throw new LODNetworkException("Cannot read network " + md.networkName, e);
    }
    // Each partition is indexed through add before any reader sees it, and one partition is
    // finished before the next.
    for (LogicalPartitionImpl partition : io.partitions.values()) {
      io.add(partition);
      for (LODUserDataIO reader : readers) {
        reader.readUserData(partition);
      }
    }
    logger.debug("Read " + io.nodes.size() + " nodes and " + io.links.size() + " links in " +
                 io.partitions.size() + " partitions of " + md.networkName);
    return io;
  }

  /**
   * Registers the partition the first time its id is seen, so partitions exist only for ids that
   * some active node or link carries.
   */
  private LogicalPartitionImpl partition(NetworkMetadata md, int partitionId) {
    LogicalPartitionImpl p = partitions.get(partitionId);
    if (p == null) {
      p = new LogicalPartitionImpl(md.networkName, partitionId, 1);
      partitions.put(partitionId, p);
    }
    return p;
  }

  /** Upper-case names of the table's columns. */
  private static Set<String> columns(Statement stmt, String table) throws Exception {
    Set<String> cols = new HashSet<String>();
    // The WHERE clause returns no rows, but the result metadata still lists every column.
    try (ResultSet rs = stmt.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0")) {
      ResultSetMetaData md = rs.getMetaData();
      for (int i = 1; i <= md.getColumnCount(); i++) {
        // Upper case lets column look up names without regard to case.
        cols.add(md.getColumnName(i).toUpperCase());
      }
    }
    return cols;
  }

  /** The column when the table has it, else NULL. */
  private static String column(Set<String> cols, String name) {
    // The name is returned as given, not upper-cased. A null name, such as an unconfigured cost
    // column, also gives NULL.
    return name != null && cols.contains(name.toUpperCase()) ? name : "NULL";
  }

  /**
   * Adds a partition's nodes and links to the network.
   */
  void add(LogicalPartitionImpl partition) {
    // A partition with the same id is replaced, and node and link entries are overwritten by id.
    // The linksAtNode lists only grow, though, so adding the same link twice lists it twice.
    partitions.put(partition.getPartitionId(), partition);
    for (LogicalNetNode node : partition.getNodes()) {
      nodes.put(node.getId(), node);
    }
    for (LogicalNetLink link : partition.getLinks()) {
      links.put(link.getId(), link);
      for (long nodeId : new long[] { link.getStartNodeId(), link.getEndNodeId() }) {
        List<LogicalNetLink> list = linksAtNode.get(nodeId);
        if (list == null) {
          list = new ArrayList<LogicalNetLink>();
          linksAtNode.put(nodeId, list);
        }
        list.add(link);
      }
    }
  }

  LogicalNetLink getLink(long linkId) {
    return links.get(linkId);
  }

  /**
   * @return the node, or null when it is inactive or not in the node table
   */
  LogicalNetNode getNode(long nodeId) {
    return nodes.get(nodeId);
  }

  List<LogicalNetLink> getLinksAt(long nodeId) {
    List<LogicalNetLink> list = linksAtNode.get(nodeId);
    // Never returns null: a node without links gets an empty, immutable list.
    return list != null ? list : Collections.<LogicalNetLink>emptyList();
  }
}
