package oracle.spatial.network.apps;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;

import oracle.jdbc.OracleConnection;
import oracle.spatial.network.lod.LODAnalysisInfo;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LinkCostCalculator;
import oracle.spatial.network.lod.NodeCostCalculator;
import oracle.spatial.network.lod.UserData;

/**
 * Networks and user-data tables built in the stand-in database for the tests.
 */
public final class TestNetwork {
  /** Cost of a link or node that has no user data of the category. */
  public static final double MISSING = 1000;

  private TestNetwork() {
  }

  /** Opens database db in the folder, as the mains do, through the analysis API. */
  public static OracleConnection connect(Path dir, String db) throws Exception {
    System.setProperty("spatial.db.dir", dir.toString());
    return LODNetworkManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + db, "u", "p");
  }

  public static void exec(Connection conn, String sql, Object... params) throws Exception {
    try (PreparedStatement ps = conn.prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++) {
        ps.setObject(i + 1, params[i]);
      }
      ps.execute();
    }
  }

  /**
   * Creates network name with tables name_NODE$ (nodes: {id, partition}) and name_LINK$ (links:
   * {id, start node, end node, cost}); links are one way in a directed network.
   */
  public static void createNetwork(Connection conn, String name, boolean directed, long[][] nodes,
                                   long[][] links) throws Exception {
    exec(conn, "CREATE TABLE " + name + "_NODE$ (node_id NUMBER PRIMARY KEY, partition_id NUMBER)");
    exec(conn, "CREATE TABLE " + name + "_LINK$ (link_id NUMBER PRIMARY KEY, " +
               "start_node_id NUMBER, end_node_id NUMBER, cost NUMBER)");
    exec(conn, "INSERT INTO user_sdo_network_metadata (network, node_table_name, link_table_name, " +
               "link_cost_column, link_direction) VALUES (?, ?, ?, 'COST', ?)",
         name, name + "_NODE$", name + "_LINK$", directed ? "DIRECTED" : "UNDIRECTED");
    for (long[] n : nodes) {
      exec(conn, "INSERT INTO " + name + "_NODE$ VALUES (?, ?)", n[0], n[1]);
    }
    for (long[] l : links) {
      exec(conn, "INSERT INTO " + name + "_LINK$ VALUES (?, ?, ?, ?)", l[0], l[1], l[2], l[3]);
    }
  }

  /** Registers one user-data reader for the network in the LOD configuration. */
  public static void configure(String network, int category, Class<?> reader, String parameters)
      throws Exception {
    String xml = "<LODConfigs><networkConfig><networkName>" + network + "</networkName>" +
      "<userDataIO><categoryId>" + category + "</categoryId><className>" + reader.getName() +
      "</className><parameters>" + parameters + "</parameters></userDataIO></networkConfig>" +
      "</LODConfigs>";
    LODNetworkManager.getConfigManager()
                     .loadConfig(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
  }

  public interface Writer {
    void write(DataOutputStream out) throws IOException;
  }

  public static byte[] blob(Writer writer) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    writer.write(new DataOutputStream(bytes));
    return bytes.toByteArray();
  }

  /**
   * Costs links (or nodes) by one number of their user data of a category: MISSING when they have
   * none.
   */
  public static class UserDataCost implements LinkCostCalculator, NodeCostCalculator {
    private final int category;
    private final int index;

    public UserDataCost(int category, int index) {
      this.category = category;
      this.index = index;
    }

    public double getLinkCost(LODAnalysisInfo info) {
      return cost(info.getCurrentLink().getCategorizedUserData() == null ? null :
                  info.getCurrentLink().getCategorizedUserData().getUserData(category));
    }

    public double getNodeCost(LODAnalysisInfo info) {
      return cost(info.getCurrentNode().getCategorizedUserData() == null ? null :
                  info.getCurrentNode().getCategorizedUserData().getUserData(category));
    }

    protected double cost(UserData data) {
      return data == null ? MISSING : ((Number) data.get(index)).doubleValue();
    }

    public int[] getUserDataCategories() {
      return new int[] { category };
    }
  }
}
