/*
 * Reads networks end to end through LODNetworkManager from tables created over a JDBC connection,
 * with each test pointing spatial.db.dir at its own temporary directory. The first test checks
 * direction, active flags and costs, then a missing network and a configured reader class that
 * does not exist. The second test checks that a link starting at an inactive node still loads.
 */
package oracle.spatial.network.lod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LODNetworkManagerTest {
  @TempDir
  Path dir;

  /**
   * Binds each argument by position with setObject, then executes the statement.
   */
  private static void exec(Connection conn, String sql, Object... params) throws Exception {
    try (PreparedStatement ps = conn.prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++) {
        ps.setObject(i + 1, params[i]);
      }
      ps.execute();
    }
  }

  /**
   * A directed network read from its tables: link 10 (1 to 2) is bidirected, link 20 (2 to 3) is
   * inactive, link 30 (1 to 3) costs 5. From node 2 the way to node 3 goes back over link 10.
   */
  @Test
  void networkReadFromItsTablesHonoursDirectionAndActiveFlags() throws Exception {
    System.setProperty("spatial.db.dir", dir.toString());
    Connection conn = LODNetworkManager.getConnection("jdbc:oracle:thin:@//localhost:1521/net", "u", "p");
    exec(conn, "CREATE TABLE N$ (node_id NUMBER, cost NUMBER)");
    exec(conn, "CREATE TABLE L$ (link_id NUMBER, start_node_id NUMBER, end_node_id NUMBER, " +
               "cost NUMBER, active VARCHAR2(1), bidirected VARCHAR2(1))");
    // N$ has no ACTIVE or PARTITION_ID column, so all three nodes are active and in the default
    // partition.
    exec(conn, "INSERT INTO user_sdo_network_metadata (network, node_table_name, node_cost_column, " +
               "link_table_name, link_cost_column, link_direction) VALUES (?, ?, ?, ?, ?, ?)",
         "NET", "N$", "COST", "L$", "COST", "DIRECTED");
    for (int id = 1; id <= 3; id++) {
      exec(conn, "INSERT INTO N$ VALUES (?, ?)", id, 0);
    }
    exec(conn, "INSERT INTO L$ VALUES (?, ?, ?, ?, ?, ?)", 10, 1, 2, 1, "Y", "Y");
    exec(conn, "INSERT INTO L$ VALUES (?, ?, ?, ?, ?, ?)", 20, 2, 3, 1, "N", "N");
    exec(conn, "INSERT INTO L$ VALUES (?, ?, ?, ?, ?, ?)", 30, 1, 3, 5, "Y", "N");

    NetworkAnalyst analyst =
      LODNetworkManager.getNetworkAnalyst(LODNetworkManager.getCachedNetworkIO(conn, "net", "net", null));
    // From node 2 to node 3: link 20 is inactive, so the path goes back over bidirected link 10
    // (cost 1) and then over link 30 (cost 5), giving 6. Node costs are 0.
    assertEquals(6, analyst.shortestPath(new PointOnNet(10, 1), new PointOnNet(30, 1), null)
                           .getCost(), 1e-9);
    // Link 20 is inactive and never loaded, so a point on it fails.
    assertThrows(LODNetworkException.class,
                 () -> analyst.shortestPath(new PointOnNet(10, 1), new PointOnNet(20, 1), null));

    assertThrows(LODNetworkException.class,
                 () -> LODNetworkManager.getNetworkMetadata(conn, "NO_SUCH_NET", null));
    // Registers a user-data reader for NET whose class does not exist.
    String config = "<LODConfigs><networkConfig><networkName>NET</networkName><userDataIO>" +
      "<categoryId>1</categoryId><className>no.such.Reader</className></userDataIO>" +
      "</networkConfig></LODConfigs>";
    LODNetworkManager.getConfigManager()
                     .loadConfig(new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8)));
    // Reading NET now needs that reader, whose class cannot be found, so the read fails.
    assertThrows(LODNetworkException.class,
                 () -> LODNetworkManager.getCachedNetworkIO(conn, "NET", "NET", null));
  }

  /** Link 10 starts at inactive node 1 and has no partition of its own, like link 20. */
  @Test
  void linkAtAnInactiveNodeDoesNotStopTheRead() throws Exception {
    System.setProperty("spatial.db.dir", dir.toString());
    Connection conn = LODNetworkManager.getConnection("jdbc:oracle:thin:@//localhost:1521/inact", "u", "p");
    exec(conn, "CREATE TABLE N$ (node_id NUMBER, active VARCHAR2(1))");
    exec(conn, "CREATE TABLE L$ (link_id NUMBER, start_node_id NUMBER, end_node_id NUMBER, " +
               "partition_id NUMBER)");
    // With no cost columns named, every link costs 1 and node costs read as 0.
    exec(conn, "INSERT INTO user_sdo_network_metadata (network, node_table_name, link_table_name, " +
               "link_direction) VALUES (?, ?, ?, ?)", "INACT", "N$", "L$", "DIRECTED");
    exec(conn, "INSERT INTO N$ VALUES (1, 'N'), (2, 'Y'), (3, 'Y')");
    // Both partition ids are NULL. Link 10's start node 1 is inactive and has no partition, so the
    // link goes to the default partition.
    exec(conn, "INSERT INTO L$ VALUES (10, 1, 2, NULL), (20, 2, 3, NULL)");

    NetworkAnalyst analyst =
      LODNetworkManager.getNetworkAnalyst(LODNetworkManager.getCachedNetworkIO(conn, "INACT", "INACT", null));
    // Start to end of link 20 is one whole link at unit cost, which is 1.
    assertEquals(1, analyst.shortestPath(new PointOnNet(20, 0), new PointOnNet(20, 1), null)
                           .getCost(), 1e-9);
  }
}
