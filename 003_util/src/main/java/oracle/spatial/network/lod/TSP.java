package oracle.spatial.network.lod;

/**
 * Orders the points of a travelling-salesman tour from the costs between them.
 */
public class TSP {
  /** OPEN tours end at the last point visited; CLOSED tours go back to the first point. */
  public enum TourFlag {
    OPEN, CLOSED
  }

  /** Tours of up to this many points are solved exactly. */
  private static final int MAX_EXACT = 12;

  private TSP() {
  }

  /**
   * Returns the visiting order, starting with point 0, that makes the tour cheapest; cost[i][j] is
   * the cost from point i to point j (infinite when j can't be reached). Larger tours take the
   * nearest point not yet visited at each step.
   *
   * @return the order, or null when no tour has a finite cost
   */
  static int[] order(double[][] cost, TourFlag flag) {
    int n = cost.length;
    if (n > MAX_EXACT) {
      return nearestFirst(cost);
    }
    int full = 1 << n;
    double[][] best = new double[full][n];
    int[][] prev = new int[full][n];
    for (double[] row : best) {
      java.util.Arrays.fill(row, Double.POSITIVE_INFINITY);
    }
    best[1][0] = 0;
    for (int set = 1; set < full; set += 2) {
      for (int last = 0; last < n; last++) {
        if (best[set][last] == Double.POSITIVE_INFINITY) {
          continue;
        }
        for (int next = 1; next < n; next++) {
          if ((set & (1 << next)) == 0) {
            double c = best[set][last] + cost[last][next];
            if (c < best[set | (1 << next)][next]) {
              best[set | (1 << next)][next] = c;
              prev[set | (1 << next)][next] = last;
            }
          }
        }
      }
    }
    int last = 0;
    double min = Double.POSITIVE_INFINITY;
    for (int i = 0; i < n; i++) {
      double c = best[full - 1][i] + (flag == TourFlag.CLOSED ? cost[i][0] : 0);
      if (c < min) {
        min = c;
        last = i;
      }
    }
    if (min == Double.POSITIVE_INFINITY) {
      return null;
    }
    int[] order = new int[n];
    for (int k = n - 1, set = full - 1; k >= 0; k--) {
      order[k] = last;
      int p = prev[set][last];
      set &= ~(1 << last);
      last = p;
    }
    return order;
  }

  private static int[] nearestFirst(double[][] cost) {
    int n = cost.length;
    int[] order = new int[n];
    boolean[] seen = new boolean[n];
    seen[0] = true;
    for (int k = 1; k < n; k++) {
      int best = -1;
      for (int j = 0; j < n; j++) {
        if (!seen[j] && (best < 0 || cost[order[k - 1]][j] < cost[order[k - 1]][best])) {
          best = j;
        }
      }
      order[k] = best;
      seen[best] = true;
    }
    return order;
  }
}
