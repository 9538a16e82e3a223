package oracle.spatial.network.lod;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The part of a network within a cost of its centres: reached from them (network buffer) or
 * reaching them (reaching network buffer).
 */
public class NetworkBuffer {
  private final NetworkAnalyst.Search[] searches;
  private final double cost;
  private final Elements elements;

  NetworkBuffer(NetworkAnalyst.Search[] searches, double cost) {
    this.searches = searches;
    this.cost = cost;
    Set<LogicalNetNode> nodes = new LinkedHashSet<LogicalNetNode>();
    Map<LogicalNetLink, double[]> covered = new LinkedHashMap<LogicalNetLink, double[]>();
    for (NetworkAnalyst.Search search : searches) {
      for (LogicalNetNode node : search.reachedNodes(cost)) {
        nodes.add(node);
        for (LogicalNetLink link : search.getLinksAt(node.getId())) {
          cover(covered, link, search.coverage(link, cost));
        }
      }
      cover(covered, search.sourceLink(), search.coverage(search.sourceLink(), cost));
    }
    List<LinkIntervals> intervals = new ArrayList<LinkIntervals>();
    for (Map.Entry<LogicalNetLink, double[]> e : covered.entrySet()) {
      double[] r = e.getValue();
      for (int i = 0; i + 1 < r.length; i += 2) {
        intervals.add(new LinkIntervals(e.getKey(), r[i], r[i + 1]));
      }
    }
    elements = new Elements(nodes.toArray(new LogicalNetNode[0]),
                            intervals.toArray(new LinkIntervals[0]));
  }

  private static void cover(Map<LogicalNetLink, double[]> covered, LogicalNetLink link,
                            double[] range) {
    if (range == null) {
      return;
    }
    for (int j = 0; j + 1 < range.length; j += 2) {
      cover(covered, link, range[j], range[j + 1]);
    }
  }

  private static void cover(Map<LogicalNetLink, double[]> covered, LogicalNetLink link,
                            double lo, double hi) {
    double[] old = covered.get(link);
    if (old == null) {
      covered.put(link, new double[] { lo, hi });
      return;
    }
    // Stretches are kept as start/end pairs; only overlapping stretches are merged.
    List<Double> kept = new ArrayList<Double>();
    for (int i = 0; i + 1 < old.length; i += 2) {
      if (old[i] <= hi && old[i + 1] >= lo) {
        lo = Math.min(lo, old[i]);
        hi = Math.max(hi, old[i + 1]);
      } else {
        kept.add(old[i]);
        kept.add(old[i + 1]);
      }
    }
    double[] merged = new double[kept.size() + 2];
    for (int i = 0; i < kept.size(); i++) {
      merged[i] = kept.get(i);
    }
    merged[kept.size()] = lo;
    merged[kept.size() + 1] = hi;
    covered.put(link, merged);
  }

  public Elements getElements() {
    return elements;
  }

  /**
   * @return for each centre, the cost between it and the point; positive infinity when the point
   *         is outside the buffer
   * @throws LODNetworkException when the point's link is not in the network
   */
  public double[] getCosts(PointOnNet point) throws LODNetworkException {
    double[] costs = new double[searches.length];
    for (int i = 0; i < searches.length; i++) {
      double c = searches[i].pointCost(point);
      costs[i] = c <= cost ? c : Double.POSITIVE_INFINITY;
    }
    return costs;
  }

  /**
   * The nodes and the link stretches of a buffer.
   */
  public static class Elements {
    private final LogicalNetNode[] nodes;
    private final LinkIntervals[] linkIntervals;

    Elements(LogicalNetNode[] nodes, LinkIntervals[] linkIntervals) {
      this.nodes = nodes;
      this.linkIntervals = linkIntervals;
    }

    public LogicalNetNode[] getNodes() {
      return nodes;
    }

    public LinkIntervals[] getLinkIntervals() {
      return linkIntervals;
    }
  }

  /**
   * A stretch of a link between two percentages (0 to 1, from the link's start node). In a path
   * the stretch is travelled from the start percentage to the end percentage, so it runs
   * backwards when the start is the larger.
   */
  public static class LinkIntervals {
    private final LogicalNetLink link;
    private final double startPercentage;
    private final double endPercentage;

    LinkIntervals(LogicalNetLink link, double startPercentage, double endPercentage) {
      this.link = link;
      this.startPercentage = startPercentage;
      this.endPercentage = endPercentage;
    }

    public LogicalLink getLink() {
      return link;
    }

    public double getStartPercentage() {
      return startPercentage;
    }

    public double getEndPercentage() {
      return endPercentage;
    }
  }
}
