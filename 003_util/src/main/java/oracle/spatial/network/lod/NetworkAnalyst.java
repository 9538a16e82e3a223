package oracle.spatial.network.lod;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Analyses on a network read by a NetworkIO: network buffers, shortest paths, nearest neighbours,
 * points within a cost and travelling-salesman tours. Costs come from the first link cost
 * calculator (the link's cost column by default) and the first node cost calculator, if any,
 * whose cost is paid for each node a path passes through. A partial link costs its fraction of
 * the link's cost. A link is travelled from its end node to its start node only when it is
 * bidirected, and only when the constraint, if given, is satisfied.
 */
public class NetworkAnalyst {
  private final NetworkIO networkIO;
  private LinkCostCalculator linkCostCalculator = new DefaultLinkCostCalculator();
  private NodeCostCalculator nodeCostCalculator;

  NetworkAnalyst(NetworkIO networkIO) {
    this.networkIO = networkIO;
  }

  public void setLinkCostCalculators(LinkCostCalculator[] calculators) {
    linkCostCalculator = calculators[0];
  }

  public void setNodeCostCalculators(NodeCostCalculator[] calculators) {
    nodeCostCalculator = calculators == null || calculators.length == 0 ? null : calculators[0];
  }

  /**
   * The part of the network reached from the centres within the cost.
   */
  public NetworkBuffer networkBuffer(PointOnNet[] centers, double cost,
                                     LODNetworkConstraint constraint) throws LODNetworkException {
    return buffer(centers, cost, constraint, false);
  }

  /**
   * The part of the network that reaches the centres within the cost.
   */
  public NetworkBuffer reachingNetworkBuffer(PointOnNet[] centers, double cost,
                                             LODNetworkConstraint constraint)
      throws LODNetworkException {
    return buffer(centers, cost, constraint, true);
  }

  private NetworkBuffer buffer(PointOnNet[] centers, double cost, LODNetworkConstraint constraint,
                               boolean reverse) throws LODNetworkException {
    Search[] searches = new Search[centers.length];
    for (int i = 0; i < centers.length; i++) {
      searches[i] = new Search(centers[i], reverse, cost, constraint);
    }
    return new NetworkBuffer(searches, cost);
  }

  /**
   * @return the cheapest path, or null when the end can't be reached from the start
   */
  public LogicalSubPath shortestPath(PointOnNet start, PointOnNet end,
                                     LODNetworkConstraint constraint) throws LODNetworkException {
    return new Search(start, false, Double.POSITIVE_INFINITY, constraint).path(end);
  }

  /**
   * @return paths to the k candidates cheapest to reach, cheapest first; candidates that can't be
   *         reached are left out
   */
  public LogicalSubPath[] nearestNeighbors(PointOnNet start, PointOnNet[] candidates, int k,
                                           LODNetworkConstraint constraint)
      throws LODNetworkException {
    List<LogicalSubPath> paths =
      paths(new Search(start, false, Double.POSITIVE_INFINITY, constraint), candidates);
    return paths.subList(0, Math.min(k, paths.size())).toArray(new LogicalSubPath[0]);
  }

  /**
   * @return paths to the candidates reached within the cost, cheapest first
   */
  public LogicalSubPath[] withinCost(PointOnNet start, PointOnNet[] candidates, double cost,
                                     LODNetworkConstraint constraint)
      throws LODNetworkException {
    List<LogicalSubPath> paths = paths(new Search(start, false, cost, constraint), candidates);
    List<LogicalSubPath> within = new ArrayList<LogicalSubPath>();
    for (LogicalSubPath path : paths) {
      if (path.getCost() <= cost) {
        within.add(path);
      }
    }
    return within.toArray(new LogicalSubPath[0]);
  }

  private static List<LogicalSubPath> paths(Search search, PointOnNet[] candidates)
      throws LODNetworkException {
    List<LogicalSubPath> paths = new ArrayList<LogicalSubPath>();
    for (PointOnNet candidate : candidates) {
      LogicalSubPath path = search.path(candidate);
      if (path != null) {
        paths.add(path);
      }
    }
    Collections.sort(paths, Comparator.comparingDouble(LogicalSubPath::getCost));
    return paths;
  }

  /**
   * A tour through all points, starting at the first. An OPEN tour ends at the last point it
   * visits; a CLOSED one goes back to the first point.
   *
   * @return the tour's paths in travel order
   * @throws LODNetworkException when a point can't be reached
   */
  public LogicalSubPath[] tsp(PointOnNet[] points, TSP.TourFlag tourFlag,
                              LODNetworkConstraint constraint) throws LODNetworkException {
    int n = points.length;
    if (n < 2) {
      return new LogicalSubPath[0];
    }
    Search[] searches = new Search[n];
    double[][] costs = new double[n][n];
    for (int i = 0; i < n; i++) {
      searches[i] = new Search(points[i], false, Double.POSITIVE_INFINITY, constraint);
      for (int j = 0; j < n; j++) {
        costs[i][j] = searches[i].pointCost(points[j]);
      }
    }
    int[] order = TSP.order(costs, tourFlag);
    if (order == null) {
      throw new LODNetworkException("No tour: some points can't be reached");
    }
    int legs = tourFlag == TSP.TourFlag.CLOSED && n > 1 ? n : n - 1;
    LogicalSubPath[] tour = new LogicalSubPath[legs];
    for (int k = 0; k < legs; k++) {
      int from = order[k];
      int to = order[(k + 1) % n];
      tour[k] = searches[from].path(points[to]);
      if (tour[k] == null) {
        throw new LODNetworkException("No tour: point " + (to + 1) + " can't be reached from point " +
                                      (from + 1));
      }
    }
    return tour;
  }

  /**
   * Costs from one point to every node (or, reversed, from every node to the point), by
   * Dijkstra's method, up to a cost limit.
   */
  class Search {
    private final PointOnNet source;
    private final LogicalNetLink sourceLink;
    private final boolean reverse;
    private final LODNetworkConstraint constraint;
    private final Map<Long, Double> dist = new HashMap<Long, Double>();
    private final Map<Long, LogicalNetLink> viaLink = new HashMap<Long, LogicalNetLink>();
    private final Map<Long, Long> viaNode = new HashMap<Long, Long>();
    private final Set<Long> done = new HashSet<Long>();

    Search(PointOnNet source, boolean reverse, double limit, LODNetworkConstraint constraint)
        throws LODNetworkException {
      this.source = source;
      this.sourceLink = link(source);
      this.reverse = reverse;
      this.constraint = constraint;
      double q = source.getPosition();
      PriorityQueue<Map.Entry<Long, Double>> queue =
        new PriorityQueue<Map.Entry<Long, Double>>(Map.Entry.comparingByValue());
      offer(queue, sourceLink.getEndNodeId(), part(arc(sourceLink, !reverse), 1 - q),
            sourceLink, null);
      offer(queue, sourceLink.getStartNodeId(), part(arc(sourceLink, reverse), q),
            sourceLink, null);
      while (!queue.isEmpty()) {
        Map.Entry<Long, Double> e = queue.poll();
        long v = e.getKey();
        if (e.getValue() > limit) {
          break;
        }
        if (!done.add(v)) {
          continue;
        }
        double d = e.getValue() + nodeCost(v);
        for (LogicalNetLink link : networkIO.getLinksAt(v)) {
          if (link.getStartNodeId() == link.getEndNodeId()) {
            continue;
          }
          boolean atStart = link.getStartNodeId() == v;
          long w = atStart ? link.getEndNodeId() : link.getStartNodeId();
          offer(queue, w, d + arc(link, atStart != reverse), link, v);
        }
      }
    }

    private void offer(PriorityQueue<Map.Entry<Long, Double>> queue, long node, double cost,
                       LogicalNetLink link, Long from) {
      if (cost == Double.POSITIVE_INFINITY || networkIO.getNode(node) == null ||
          done.contains(node) || (dist.containsKey(node) && dist.get(node) <= cost)) {
        return;
      }
      dist.put(node, cost);
      viaLink.put(node, link);
      viaNode.put(node, from);
      queue.add(new AbstractMap.SimpleEntry<Long, Double>(node, cost));
    }

    /**
     * Cost of travelling the whole link from its start node to its end node (sToE) or back;
     * infinite when that is not allowed.
     */
    private double arc(LogicalNetLink link, boolean sToE) {
      if (!sToE && !link.isBidirected()) {
        return Double.POSITIVE_INFINITY;
      }
      LODAnalysisInfo info = new LODAnalysisInfo(link,
        networkIO.getNode(sToE ? link.getEndNodeId() : link.getStartNodeId()));
      if (constraint != null && !constraint.isSatisfied(info)) {
        return Double.POSITIVE_INFINITY;
      }
      return linkCostCalculator.getLinkCost(info);
    }

    private double nodeCost(long nodeId) {
      return nodeCostCalculator == null ? 0 :
        nodeCostCalculator.getNodeCost(new LODAnalysisInfo(null, networkIO.getNode(nodeId)));
    }

    private double part(double arcCost, double fraction) {
      return fraction == 0 ? 0 : arcCost * fraction;
    }

    /** Cost to leave (or, reversed, to reach) a settled node; infinite when not settled. */
    private double leave(long nodeId) {
      return done.contains(nodeId) ? dist.get(nodeId) + nodeCost(nodeId) :
        Double.POSITIVE_INFINITY;
    }

    /**
     * @return the cost between the source and the point, infinite when there is no way
     */
    double pointCost(PointOnNet point) throws LODNetworkException {
      return best(point)[0];
    }

    /**
     * The cheapest way to the point: {cost, 0} along the source's own link, {cost, 1} through
     * the link's start node, {cost, 2} through its end node.
     */
    private double[] best(PointOnNet point) throws LODNetworkException {
      LogicalNetLink link = link(point);
      double x = point.getPosition();
      double[] best = { Double.POSITIVE_INFINITY, -1 };
      if (link == sourceLink) {
        double q = source.getPosition();
        double c = x >= q ? part(arc(link, !reverse), x - q) : part(arc(link, reverse), q - x);
        best = new double[] { c, 0 };
      }
      double viaStart = leave(link.getStartNodeId()) + part(arc(link, !reverse), x);
      if (viaStart < best[0]) {
        best = new double[] { viaStart, 1 };
      }
      double viaEnd = leave(link.getEndNodeId()) + part(arc(link, reverse), 1 - x);
      if (viaEnd < best[0]) {
        best = new double[] { viaEnd, 2 };
      }
      return best;
    }

    /**
     * The path from the source to the point (forward searches only), or null when there is none.
     */
    LogicalSubPath path(PointOnNet point) throws LODNetworkException {
      double[] best = best(point);
      if (best[0] == Double.POSITIVE_INFINITY) {
        return null;
      }
      LogicalNetLink link = link(point);
      LinkedList<NetworkBuffer.LinkIntervals> intervals =
        new LinkedList<NetworkBuffer.LinkIntervals>();
      if (best[1] == 0) {
        intervals.add(new NetworkBuffer.LinkIntervals(link, source.getPosition(),
                                                      point.getPosition()));
      } else {
        long node = best[1] == 1 ? link.getStartNodeId() : link.getEndNodeId();
        intervals.add(new NetworkBuffer.LinkIntervals(link, position(link, node),
                                                      point.getPosition()));
        for (Long from = viaNode.get(node); ; from = viaNode.get(node)) {
          LogicalNetLink via = viaLink.get(node);
          intervals.addFirst(new NetworkBuffer.LinkIntervals(via,
            from == null ? source.getPosition() : position(via, from), position(via, node)));
          if (from == null) {
            break;
          }
          node = from;
        }
      }
      if (intervals.size() > 1) {
        // A point on a node leaves an empty stretch of its own link at the path's start or end.
        intervals.removeIf(i -> i.getStartPercentage() == i.getEndPercentage());
      }
      return new LogicalSubPath(best[0], intervals.toArray(new NetworkBuffer.LinkIntervals[0]));
    }

    private double position(LogicalNetLink link, long nodeId) {
      return link.getStartNodeId() == nodeId ? 0 : 1;
    }

    /** Settled nodes within the cost. */
    List<LogicalNetNode> reachedNodes(double cost) {
      List<LogicalNetNode> nodes = new ArrayList<LogicalNetNode>();
      for (long id : done) {
        if (dist.get(id) <= cost) {
          nodes.add(networkIO.getNode(id));
        }
      }
      return nodes;
    }

    List<LogicalNetLink> getLinksAt(long nodeId) {
      return networkIO.getLinksAt(nodeId);
    }

    LogicalNetLink sourceLink() {
      return sourceLink;
    }

    /**
     * The link's stretches within the cost as {from, to} pairs (they may overlap), or null when
     * none is.
     */
    double[] coverage(LogicalNetLink link, double cost) {
      double[] r = new double[6];
      int n = 0;
      double fromStart = (cost - leave(link.getStartNodeId())) / arc(link, !reverse);
      if (fromStart > 0) {
        r[n++] = 0;
        r[n++] = Math.min(1, fromStart);
      }
      double fromEnd = (cost - leave(link.getEndNodeId())) / arc(link, reverse);
      if (fromEnd > 0) {
        r[n++] = 1 - Math.min(1, fromEnd);
        r[n++] = 1;
      }
      if (link == sourceLink) {
        double q = source.getPosition();
        r[n++] = Math.max(0, q - cost / arc(link, reverse));
        r[n++] = Math.min(1, q + cost / arc(link, !reverse));
      }
      return n > 0 ? Arrays.copyOf(r, n) : null;
    }
  }

  private LogicalNetLink link(PointOnNet point) throws LODNetworkException {
    LogicalNetLink link = networkIO.getLink(Math.abs(point.getLinkId()));
    if (link == null) {
      throw new LODNetworkException("Link " + point.getLinkId() + " is not in the network");
    }
    return link;
  }
}
