/*
 * Runs shortest paths, nearest neighbours, within-cost searches, tours and buffers on a hand-built
 * five-node network, checking costs and leg order. Each test gets a new instance and so a new
 * analyst, so setting node cost calculators in one test does not carry into another.
 */
package oracle.spatial.network.lod;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Analyses on a small directed network: links 10 (1-2, cost 10, both ways), 20 (2 to 3, 10),
 * 30 (1-3, 30, both ways), 40 (3 to 4, 5) and 50 (5 to 1, 1). Node 2 costs 100.
 */
class NetworkAnalystTest {
  private final NetworkAnalyst analyst = new NetworkAnalyst(network());

  private static NetworkIO network() {
    LogicalPartitionImpl p = new LogicalPartitionImpl("T", 1, 1);
    for (long id = 1; id <= 5; id++) {
      p.addNode(new LogicalNetNode(id, id == 2 ? 100 : 0));
    }
    p.addLink(new LogicalNetLink(10, 1, 2, 10, true));
    p.addLink(new LogicalNetLink(20, 2, 3, 10, false));
    p.addLink(new LogicalNetLink(30, 1, 3, 30, true));
    p.addLink(new LogicalNetLink(40, 3, 4, 5, false));
    p.addLink(new LogicalNetLink(50, 5, 1, 1, false));
    NetworkIO io = new NetworkIO();
    io.add(p);
    return io;
  }

  /**
   * Ids of the path's legs, in travel order.
   */
  private static long[] linkIds(LogicalSubPath path) {
    return Arrays.stream(path.getLinkIntervals()).mapToLong(i -> i.getLink().getId()).toArray();
  }

  @Test
  void shortestPathFollowsDirectionConstraintAndNodeCosts() throws Exception {
    PointOnNet node1 = new PointOnNet(10, 0);
    PointOnNet node4 = new PointOnNet(40, 1);
    LogicalSubPath path = analyst.shortestPath(node1, node4, null);
    // 1 to 2 (10), 2 to 3 (10), 3 to 4 (5) gives 25, which beats 30 plus 5 over link 30.
    assertEquals(25, path.getCost(), 1e-9);
    assertArrayEquals(new long[] { 10, 20, 40 }, linkIds(path));

    // Rejects any step onto link 20, which forces the route over link 30.
    LODNetworkConstraint no20 = info -> info.getCurrentLink().getId() != 20;
    assertArrayEquals(new long[] { 30, 40 }, linkIds(analyst.shortestPath(node1, node4, no20)));

    analyst.setNodeCostCalculators(new NodeCostCalculator[] { new DefaultNodeCostCalculator() });
    // With node costs, passing node 2 adds 100, giving 125. The route over link 30 costs 35,
    // because nodes 1 and 3 cost 0.
    assertEquals(35, analyst.shortestPath(node1, node4, null).getCost(), 1e-9);

    // Link 40 and link 50 are one way: node 1 can't be reached from node 4, nor 50's middle.
    assertNull(analyst.shortestPath(node4, node1, null));
    assertNull(analyst.shortestPath(node1, new PointOnNet(50, 0.5), null));
  }

  @Test
  void pointsOnNodesAtOneWayLinkEnds() throws Exception {
    // Node 2 given as the start of one-way link 20, node 1 as the end of one-way link 50.
    LogicalSubPath path = analyst.shortestPath(new PointOnNet(20, 0), new PointOnNet(50, 1), null);
    // Node 2 back to node 1 over bidirected link 10 costs 10.
    assertEquals(10, path.getCost(), 1e-9);
    assertArrayEquals(new long[] { 10 }, linkIds(path));
  }

  @Test
  void partialLinksAndReversedTravel() throws Exception {
    // From the middle of 10 back to node 1, then half of 30: 5 + 15.
    LogicalSubPath path = analyst.shortestPath(new PointOnNet(10, 0.5), new PointOnNet(-30, 0.5), null);
    assertEquals(20, path.getCost(), 1e-9);
    // Both legs run from the start percentage to the end percentage. The first leg goes backwards
    // (0.5 to 0), and point -30 at 0.5 sits at position 1 - 0.5 = 0.5 on link 30.
    NetworkBuffer.LinkIntervals[] legs = path.getLinkIntervals();
    assertEquals(0.5, legs[0].getStartPercentage());
    assertEquals(0, legs[0].getEndPercentage());
    assertEquals(0, legs[1].getStartPercentage());
    assertEquals(0.5, legs[1].getEndPercentage());
  }

  @Test
  void nearestNeighborsAndWithinCost() throws Exception {
    PointOnNet start = new PointOnNet(10, 0.5);
    PointOnNet a = new PointOnNet(20, 0.5);
    PointOnNet b = new PointOnNet(30, 0.5);
    PointOnNet unreachable = new PointOnNet(50, 0.5);
    PointOnNet[] candidates = { b, unreachable, a };

    // a costs 5 to node 2 plus 5 along 20, which is 10. b costs 5 to node 1 plus 15 along 30,
    // which is 20. The point on 50 cannot be reached, so asking for 5 gives only 2, cheapest
    // first.
    LogicalSubPath[] nearest = analyst.nearestNeighbors(start, candidates, 5, null);
    assertEquals(2, nearest.length);
    assertArrayEquals(new long[] { 10, 20 }, linkIds(nearest[0]));
    assertEquals(10, nearest[0].getCost(), 1e-9);
    assertArrayEquals(new long[] { 10, 30 }, linkIds(nearest[1]));
    assertEquals(20, nearest[1].getCost(), 1e-9);
    assertEquals(1, analyst.nearestNeighbors(start, candidates, 1, null).length);

    // Only a, at 10, is within 15.
    LogicalSubPath[] within = analyst.withinCost(start, candidates, 15, null);
    assertEquals(1, within.length);
    assertArrayEquals(new long[] { 10, 20 }, linkIds(within[0]));
  }

  @Test
  void openAndClosedTours() throws Exception {
    PointOnNet p0 = new PointOnNet(10, 0);
    PointOnNet p1 = new PointOnNet(30, 1);
    PointOnNet p2 = new PointOnNet(10, 1);
    // The points are nodes 1, 3 and 2.
    PointOnNet[] points = { p0, p1, p2 };

    LogicalSubPath[] open = analyst.tsp(points, TSP.TourFlag.OPEN, null);
    assertEquals(2, open.length);
    assertArrayEquals(new long[] { 10 }, linkIds(open[0]));
    assertArrayEquals(new long[] { 20 }, linkIds(open[1]));
    // The open tour is 1 to 2 (10) and then 2 to 3 (10).
    assertEquals(20, open[0].getCost() + open[1].getCost(), 1e-9);

    LogicalSubPath[] closed = analyst.tsp(points, TSP.TourFlag.CLOSED, null);
    assertEquals(3, closed.length);
    assertArrayEquals(new long[] { 30 }, linkIds(closed[2]));
    // The closed tour adds 3 back to 1 over link 30 (30), so 10 + 10 + 30 = 50.
    assertEquals(50, Arrays.stream(closed).mapToDouble(LogicalSubPath::getCost).sum(), 1e-9);

    PointOnNet[] withUnreachable = { p0, p1, new PointOnNet(50, 0.5) };
    assertThrows(LODNetworkException.class,
                 () -> analyst.tsp(withUnreachable, TSP.TourFlag.OPEN, null));
  }

  @Test
  void forwardAndReachingBuffers() throws Exception {
    PointOnNet[] center = { new PointOnNet(10, 0.5) };
    // Nodes 1 and 2 are each 5 from the centre, leaving 7 of the budget of 12. That covers 7/10 of
    // link 20 and 7/30 of link 30, and node 3 is not reached. One-way link 50 leads into node 1,
    // so it is not covered.
    NetworkBuffer forward = analyst.networkBuffer(center, 12, null);
    assertEquals(10, forward.getCosts(new PointOnNet(20, 0.5))[0], 1e-9);
    // The end of link 20 costs 5 + 10 = 15, which is over 12.
    assertEquals(Double.POSITIVE_INFINITY, forward.getCosts(new PointOnNet(20, 1))[0]);
    double[][] ranges = Arrays.stream(forward.getElements().getLinkIntervals())
      .sorted((x, y) -> Long.compare(x.getLink().getId(), y.getLink().getId()))
      .map(i -> new double[] { i.getLink().getId(), i.getStartPercentage(), i.getEndPercentage() })
      .toArray(double[][]::new);
    assertArrayEquals(new double[] { 10, 0, 1 }, ranges[0]);
    assertArrayEquals(new double[] { 20, 0, 0.7 }, ranges[1], 1e-9);
    assertArrayEquals(new double[] { 30, 0, 7 / 30.0 }, ranges[2], 1e-9);
    assertEquals(3, ranges.length);

    // Node 5 reaches the centre over one-way link 50; it is not reached from the centre.
    NetworkBuffer reaching = analyst.reachingNetworkBuffer(center, 12, null);
    // Half of link 50 (0.5), then 5 from node 1 to the centre, gives 5.5.
    assertEquals(5.5, reaching.getCosts(new PointOnNet(50, 0.5))[0], 1e-9);
    assertTrue(Arrays.stream(reaching.getElements().getNodes()).anyMatch(n -> n.getId() == 5));
    assertTrue(Arrays.stream(forward.getElements().getNodes()).noneMatch(n -> n.getId() == 5));
  }
}
