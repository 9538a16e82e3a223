package oracle.spatial.network.nfe.model.spatial.interaction;

import java.util.HashSet;
import java.util.Set;

import oracle.spatial.geometry.JGeometry;

/**
 * Decides which features may interact: only features of connectable hierarchy levels are
 * connected. It also measures the distances the rules are checked with.
 */
public class NFEInteractionEngine {

    private final Set<Integer> connectableHierarchies = new HashSet<Integer>();

    public void addConnectableHierarchies(int[] hierarchyLevels) {
        for (int level : hierarchyLevels) {
            connectableHierarchies.add(level);
        }
    }

    public boolean isConnectable(int hierarchyLevel) {
        return connectableHierarchies.contains(hierarchyLevel);
    }

    /**
     * The coordinates of a point geometry.
     */
    public static double[] point(JGeometry geometry) {
        double[] point = geometry.getPoint();
        return point != null ? point : geometry.getFirstPoint();
    }

    public static double distance(double[] a, double[] b) {
        return Math.hypot(a[0] - b[0], a[1] - b[1]);
    }
}
