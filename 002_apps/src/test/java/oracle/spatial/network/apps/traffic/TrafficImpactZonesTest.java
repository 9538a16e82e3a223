package oracle.spatial.network.apps.traffic;

import static oracle.spatial.network.apps.TestNetwork.connect;
import static oracle.spatial.network.apps.TestNetwork.createNetwork;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Map;

import oracle.spatial.network.lod.PointOnNet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrafficImpactZonesTest {
  @TempDir
  Path dir;

  /**
   * One-way links 1 to 5 in a row (link k runs from node k to node k+1); the impact is in the
   * middle of link 3. Downstream links get the forward buffer's levels, upstream ones the reverse
   * buffer's; links at level 0 or 1 get 0.2 of the speed, links past the buffer keep 0.95.
   */
  @Test
  void impactedLinksJoinForwardAndReverseBuffers() throws Exception {
    java.sql.Connection conn = connect(dir, "TIZ");
    createNetwork(conn, "TIZNET", true,
                  new long[][] { { 1, 1 }, { 2, 1 }, { 3, 1 }, { 4, 1 }, { 5, 1 }, { 6, 1 } },
                  new long[][] { { 1, 1, 2, 9 }, { 2, 2, 3, 9 }, { 3, 3, 4, 9 }, { 4, 4, 5, 9 },
                                 { 5, 5, 6, 9 } });
    new TrafficImpactZones(conn, "TIZNET");

    Map<Long, Double> links = TrafficImpactZones.findImpactedLinks(new PointOnNet(3, 0.5), 3);
    assertEquals(Map.of(1L, 0.2, 2L, 0.2, 3L, 0.2, 4L, 0.2, 5L, 0.4), links);
    // Off the middle, levels still count whole links from the point, downstream and upstream.
    assertEquals(links, TrafficImpactZones.findImpactedLinks(new PointOnNet(3, 0.8), 3));
    assertEquals(Map.of(1L, 0.4, 2L, 0.2, 3L, 0.2, 4L, 0.2, 5L, 0.2),
                 TrafficImpactZones.findImpactedLinks(new PointOnNet(4, 0.2), 3));
  }
}
