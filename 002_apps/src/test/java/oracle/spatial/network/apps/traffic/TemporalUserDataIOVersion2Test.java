/*
 * Writes version-2 traffic blobs for two partitions and registers TemporalUserDataIOVersion2 as
 * the category 1 reader for TPNET. It checks the patterns the reader attaches in three ways:
 * through the cost of a shortest path, by asking the reader for links by id, and by storing a
 * different data version. The network, blobs and configuration are built once for the class, and
 * each test that costs a path first writes the version row it needs.
 */
package oracle.spatial.network.apps.traffic;

import static oracle.spatial.network.apps.TestNetwork.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import oracle.jdbc.OracleConnection;
import oracle.spatial.network.apps.TestNetwork.UserDataCost;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LinkCostCalculator;
import oracle.spatial.network.lod.NetworkAnalyst;
import oracle.spatial.network.lod.PointOnNet;
import oracle.spatial.network.lod.UserData;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Traffic patterns read by the plug-in from version-2 blobs onto the links of network TPNET:
 * link 100 (partition 1) and link 200 (partition 2), in a row 1-2-3.
 */
class TemporalUserDataIOVersion2Test {
  @TempDir
  static Path dir;
  static OracleConnection conn;

  /** Costs a link by the first plus value of its traffic pattern 1. */
  static final LinkCostCalculator PATTERN_1_PLUS = new UserDataCost(1, 1) {
    @Override
    protected double cost(UserData data) {
      // Index 1 here is a pattern id, not a field index: get returns that pattern's CostArrays,
      // and its first plus value becomes the link cost.
      return data == null ? MISSING : ((CostArrays) data.get(1)).getPlusCosts()[0];
    }
  };

  @BeforeAll
  static void database() throws Exception {
    conn = connect(dir, "TP");
    createNetwork(conn, "TPNET", false, new long[][] { { 1, 1 }, { 2, 1 }, { 3, 2 } },
                  new long[][] { { 100, 1, 2, 1 }, { 200, 3, 2, 1 } });
    exec(conn, "CREATE TABLE NDM_TRAFFIC_DATA_VERSION (data_version VARCHAR2(10))");
    exec(conn, "CREATE TABLE TP_USER_DATA (partition_id NUMBER, sampling_id NUMBER, blob BLOB)");
    // Partition 1 carries link 100 with patterns 1 and 2, and partition 2 carries link 200 with
    // the same two pattern ids.
    exec(conn, "INSERT INTO TP_USER_DATA VALUES (1, 1, ?)", blob(out -> {
      header(out, 1, 1);
      out.writeLong(100);
      pattern(out, 1, 50, 40, 55, 45);
      pattern(out, 2, 30, 20);
    }));
    exec(conn, "INSERT INTO TP_USER_DATA VALUES (2, 1, ?)", blob(out -> {
      header(out, 2, 1);
      out.writeLong(200);
      // With two values, the first is read as the plus value and the second as the minus value, as
      // the assertions on 9 here and 30 in pattern 2 of link 100 show.
      pattern(out, 1, 8, 9);
      pattern(out, 2, 1, 2);
    }));
    configure("TPNET", 1, TemporalUserDataIOVersion2.class,
              "<temporalBlobTableName>TP_USER_DATA</temporalBlobTableName><samplingId>1</samplingId>");
  }

  private static void header(DataOutputStream out, int partition, int links) throws IOException {
    // The version text is preceded by its length in characters: "2.0" has 3, and writeChars stores
    // each character as two bytes.
    out.writeInt(3);
    out.writeChars("2.0");
    out.writeInt(partition);
    // The 2 equals the number of patterns written for each link below.
    out.writeInt(2);
    out.writeInt(links);
  }

  /**
   * A pattern is written as its short id, the count of values, the values as shorts, and a closing
   * short -999.
   */
  private static void pattern(DataOutputStream out, int id, int... values) throws IOException {
    out.writeShort(id);
    out.writeInt(values.length);
    for (int v : values) {
      out.writeShort(v);
    }
    out.writeShort(-999);
  }

  private static double pathCost() throws Exception {
    NetworkAnalyst analyst = LODNetworkManager.getNetworkAnalyst(
      LODNetworkManager.getCachedNetworkIO(conn, "TPNET", "TPNET", null));
    analyst.setLinkCostCalculators(new LinkCostCalculator[] { PATTERN_1_PLUS });
    // The path runs 1-2-3 and crosses link 200 against its 3-2 direction. The calculator still
    // reads the plus value, so the cost is 50 + 8.
    return analyst.shortestPath(new PointOnNet(100, 0), new PointOnNet(200, 0), null).getCost();
  }

  @Test
  void blobsGiveEachLinkItsPatterns() throws Exception {
    // The version row is replaced rather than added to, so the result does not depend on the row
    // another test left.
    exec(conn, "DELETE FROM NDM_TRAFFIC_DATA_VERSION");
    exec(conn, "INSERT INTO NDM_TRAFFIC_DATA_VERSION VALUES (?)", "2.0");
    assertEquals(50 + 8, pathCost(), 1e-9);

    // Category 1 and sampling id 1 match the configured parameters, and a table that does not
    // exist makes userDataExists false.
    TemporalUserDataIOVersion2 io =
      new TemporalUserDataIOVersion2(conn, "TPNET", 1, "TP_USER_DATA", 1);
    assertTrue(io.userDataExists());
    assertFalse(new TemporalUserDataIOVersion2(conn, "TPNET", 1, "NO_SUCH_TABLE", 1)
                  .userDataExists());
  }

  /** Links asked by id find their partitions in table EDGE; link 300 is in none. */
  @Test
  void linksByIdGetTheirPatterns() throws Exception {
    exec(conn, "CREATE TABLE EDGE (edge_id NUMBER, partition_id NUMBER)");
    exec(conn, "INSERT INTO EDGE VALUES (100, 1), (200, 2)");
    // Results follow the order of the ids asked: data[0] is link 200, data[1] is link 100, and
    // link 300, which has no partition in EDGE, gets null.
    UserData[] data = new TemporalUserDataIOVersion2(conn, "TPNET", 1, "TP_USER_DATA", 1)
                        .readUserData("LINK", new long[] { 200, 100, 300 });
    assertEquals(9, ((CostArrays) data[0].get(1)).getMinusCosts()[0]);
    assertEquals(30, ((CostArrays) data[1].get(2)).getPlusCosts()[0]);
    assertNull(data[2]);
  }

  @Test
  void versionMismatchLeavesLinksWithoutPatterns() throws Exception {
    exec(conn, "DELETE FROM NDM_TRAFFIC_DATA_VERSION");
    exec(conn, "INSERT INTO NDM_TRAFFIC_DATA_VERSION VALUES (?)", "3.0");
    // With 3.0 stored, neither link gets patterns, so each costs MISSING and the path costs 2 ×
    // 1000.
    assertEquals(2 * MISSING, pathCost(), 1e-9);
  }
}
