/*
 * Holds one network's row of user_sdo_network_metadata, which NetworkIO.read uses to build its
 * node and link queries. read binds the upper-cased name, copies the first matching row into a map
 * keyed by upper-cased column label, and picks out the table and column names and the direction. A
 * missing network gives its own exception.
 */
package oracle.spatial.network.lod;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Map;

/**
 * A network's row of user_sdo_network_metadata: the tables and columns its nodes and links are
 * read from.
 */
public class NetworkMetadata {
  final String networkName;
  final String nodeTable;
  final String nodeCostColumn;
  final String linkTable;
  final String linkCostColumn;
  final boolean directed;

  NetworkMetadata(String networkName, String nodeTable, String nodeCostColumn, String linkTable,
                  String linkCostColumn, boolean directed) {
    this.networkName = networkName;
    this.nodeTable = nodeTable;
    this.nodeCostColumn = nodeCostColumn;
    this.linkTable = linkTable;
    this.linkCostColumn = linkCostColumn;
    this.directed = directed;
  }

  /**
   * Reads the row of the network (name matched in upper case).
   */
  static NetworkMetadata read(Connection conn, String networkName) throws LODNetworkException {
    String sql = "SELECT * FROM user_sdo_network_metadata WHERE network = ?";
    try (PreparedStatement ps = conn.prepareStatement(sql)) {
      // Because the name is bound in upper case, "net" matches a row stored as NET, while
      // networkName keeps the caller's spelling.
      ps.setString(1, networkName.toUpperCase());
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next()) {
          throw new LODNetworkException("Network " + networkName + " does not exist");
        }
        Map<String, String> row = new HashMap<String, String>();
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++) {
          // Keys are upper-cased so the lookups below do not depend on the driver's label case. A
          // column that is absent gives null, and a null LINK_COST_COLUMN makes links cost 1.
          row.put(md.getColumnLabel(i).toUpperCase(), rs.getString(i));
        }
        // Any direction other than DIRECTED, including null, makes the network undirected.
        return new NetworkMetadata(networkName, row.get("NODE_TABLE_NAME"),
                                   row.get("NODE_COST_COLUMN"), row.get("LINK_TABLE_NAME"),
                                   row.get("LINK_COST_COLUMN"),
                                   "DIRECTED".equalsIgnoreCase(row.get("LINK_DIRECTION")));
      }
    } catch (LODNetworkException e) {
      // Rethrown as is, so the not-found message is not wrapped by the generic catch below.
      throw e;
    } catch (Exception e) {
      throw new LODNetworkException("Cannot read the metadata of network " + networkName, e);
    }
  }
}
