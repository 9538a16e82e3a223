/*
 * Stores user-data blobs per partition in tables and registers a multimodal reader for a network
 * through the LOD configuration. It then runs shortest paths whose link and node costs come from
 * the decoded data, so each path cost shows which values reached which links and nodes. The
 * networks are built once for the class, and each test makes its own blob table and reader.
 */
package oracle.spatial.network.apps.multimodal;

import static oracle.spatial.network.apps.TestNetwork.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import oracle.jdbc.OracleConnection;
import oracle.spatial.network.apps.TestNetwork.UserDataCost;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LinkCostCalculator;
import oracle.spatial.network.lod.NetworkAnalyst;
import oracle.spatial.network.lod.NodeCostCalculator;
import oracle.spatial.network.lod.PointOnNet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The multimodal readers started from the LOD configuration decode each partition's blob onto its
 * links (and nodes); the analysis then costs by that data. Nodes 1 and 2 are in partition 1,
 * node 3 in partition 2; link 100 runs 1-2, link 200 runs 3-2.
 */
class MultimodalUserDataIOTest {
  @TempDir
  static Path dir;
  static OracleConnection conn;

  @BeforeAll
  static void database() throws Exception {
    conn = connect(dir, "MM");
    // Two networks of the same shape, one per test, so each configure call binds its reader to a
    // network that the other test does not read.
    for (String net : new String[] { "MMPRE", "MMINTER" }) {
      createNetwork(conn, net, false, new long[][] { { 1, 1 }, { 2, 1 }, { 3, 2 } },
                    new long[][] { { 100, 1, 2, 1 }, { 200, 3, 2, 1 } });
    }
  }

  private static NetworkAnalyst analyst(String net) throws Exception {
    return LODNetworkManager.getNetworkAnalyst(
      LODNetworkManager.getCachedNetworkIO(conn, net, net, null));
  }

  @Test
  void preTransferBlobsGiveLinkTravelTimes() throws Exception {
    exec(conn, "CREATE TABLE PRE_TLINK_USER_DATA (partition_id NUMBER, blob BLOB)");
    // Each blob starts with its partition id and the number of link entries. A pre-transfer entry
    // is the link id, an int route type and a double travel time.
    exec(conn, "INSERT INTO PRE_TLINK_USER_DATA VALUES (1, ?)", blob(out -> {
      out.writeInt(1);
      out.writeInt(2);
      out.writeLong(100); out.writeInt(3); out.writeDouble(12.5);
      // Link 999 is not in the network, and the path cost below must come out the same with its
      // entry present.
      out.writeLong(999); out.writeInt(4); out.writeDouble(7.0);
    }));
    exec(conn, "INSERT INTO PRE_TLINK_USER_DATA VALUES (2, ?)", blob(out -> {
      out.writeInt(2);
      out.writeInt(1);
      out.writeLong(200); out.writeInt(5); out.writeDouble(2.5);
    }));
    configure("MMPRE", 1, MMPreTransferLinkUserDataIO.class,
              "<tLinkBlobTableName>PRE_TLINK_USER_DATA</tLinkBlobTableName>");

    NetworkAnalyst analyst = analyst("MMPRE");
    analyst.setLinkCostCalculators(new LinkCostCalculator[] {
      new UserDataCost(1, MultimodalUserDataIO.USER_DATA_INDEX_TRAVEL_TIME) });
    // The travel time 12.5 of link 100 plus 2.5 of link 200 gives 15.
    assertEquals(15, analyst.shortestPath(new PointOnNet(100, 0), new PointOnNet(200, 0), null)
                            .getCost(), 1e-9);
    analyst.setLinkCostCalculators(new LinkCostCalculator[] {
      new UserDataCost(1, MultimodalUserDataIO.USER_DATA_INDEX_ROUTE_TYPE) });
    // Route types 3 and 5 give 8, showing that the int field lands at the route-type index.
    assertEquals(8, analyst.shortestPath(new PointOnNet(100, 0), new PointOnNet(200, 0), null)
                           .getCost(), 1e-9);
  }

  @Test
  void interRouteBlobsGiveNodeAndLinkData() throws Exception {
    exec(conn, "CREATE TABLE METRO_RAIL_IR_UD_BLOB$ (partition_id NUMBER, blob BLOB)");
    exec(conn, "INSERT INTO METRO_RAIL_IR_UD_BLOB$ VALUES (1, ?)", blob(out -> {
      out.writeInt(1);
      out.writeInt(2);
      // Inter-route blobs list nodes before links: a node entry is its id, its route number, then
      // two more ints. After the link count, each link entry adds one trailing int to the
      // pre-transfer fields.
      out.writeLong(1); out.writeInt(7); out.writeInt(1); out.writeInt(2);
      out.writeLong(2); out.writeInt(42); out.writeInt(1); out.writeInt(2);
      out.writeInt(1);
      out.writeLong(100); out.writeInt(5); out.writeDouble(3.25); out.writeInt(1);
    }));
    exec(conn, "INSERT INTO METRO_RAIL_IR_UD_BLOB$ VALUES (2, ?)", blob(out -> {
      out.writeInt(2);
      out.writeInt(1);
      out.writeLong(3); out.writeInt(9); out.writeInt(0); out.writeInt(1);
      out.writeInt(1);
      out.writeLong(200); out.writeInt(6); out.writeDouble(1.75); out.writeInt(0);
    }));
    configure("MMINTER", 1, MMInterRouteLinkUserDataIO.class,
              "<tLinkBlobTableName>METRO_RAIL_IR_UD_BLOB$</tLinkBlobTableName>");

    NetworkAnalyst analyst = analyst("MMINTER");
    analyst.setLinkCostCalculators(new LinkCostCalculator[] {
      new UserDataCost(1, MultimodalUserDataIO.USER_DATA_INDEX_TRAVEL_TIME) });
    analyst.setNodeCostCalculators(new NodeCostCalculator[] {
      new UserDataCost(1, MMInterRouteLinkUserDataIO.USER_DATA_INDEX_ROUTE_NUMBER) });
    // 3.25 along link 100, route 42 at node 2, 1.75 along link 200.
    assertEquals(47, analyst.shortestPath(new PointOnNet(100, 0), new PointOnNet(200, 0), null)
                            .getCost(), 1e-9);
  }
}
