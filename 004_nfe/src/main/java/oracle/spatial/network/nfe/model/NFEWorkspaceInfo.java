package oracle.spatial.network.nfe.model;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;

/**
 * The workspace a versioned model is edited in, and the areas locked by its sibling workspaces.
 */
public class NFEWorkspaceInfo {

    private String workspaceName;
    private List<JGeometry> lockedArea = new ArrayList<JGeometry>();

    public String getWorkspaceName() {
        return workspaceName;
    }

    public void setWorkspaceName(String workspaceName) {
        this.workspaceName = workspaceName;
    }

    public List<JGeometry> getLockedArea() {
        return lockedArea;
    }

    /**
     * Replaces the locked areas; null clears them.
     */
    public void setLockedArea(List<JGeometry> lockedArea) {
        this.lockedArea = lockedArea == null ? new ArrayList<JGeometry>() : lockedArea;
    }

    public void addLockedArea(JGeometry area) {
        lockedArea.add(area);
    }

    /**
     * True when the geometry, or the geometry under the feature, feature element or network
     * element, or under any of a collection of them, touches a locked area.
     */
    public boolean isLocked(Object object) {
        if (object instanceof Collection) {
            for (Object o : (Collection<?>) object) {
                if (isLocked(o))
                    return true;
            }
            return false;
        }
        if (object instanceof NFEFeature)
            return isLocked(((NFEFeature) object).getFeatureElements());
        if (object instanceof NFEFeatureElement)
            return isLocked(((NFEFeatureElement) object).getNetworkElement());
        if (object instanceof NFENetworkElement)
            return isLocked(((NFENetworkElement) object).getGeometry());
        if (!(object instanceof JGeometry))
            return false;
        JGeometry g = (JGeometry) object;
        double[] ordinates = g.getOrdinatesArray() != null ? g.getOrdinatesArray() : g.getPoint();
        int dim = g.getDimensions();
        for (JGeometry area : lockedArea) {
            Rectangle2D r = area.createShape().getBounds2D();
            // each segment of a line; a point is a segment of no length
            for (int i = 0; ordinates != null && i + 1 < ordinates.length; i += dim) {
                int j = i + dim + 1 < ordinates.length ? i + dim : i;
                if (r.intersectsLine(ordinates[i], ordinates[i + 1], ordinates[j], ordinates[j + 1]))
                    return true;
            }
        }
        return false;
    }
}
