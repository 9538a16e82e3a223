package oracle.spatial.network.nfe.model;

import java.util.ArrayList;
import java.util.List;

import oracle.spatial.geometry.JGeometry;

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
}
