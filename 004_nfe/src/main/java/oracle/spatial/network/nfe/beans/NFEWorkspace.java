package oracle.spatial.network.nfe.beans;

import java.util.Objects;

/**
 * A workspace of a model, as recorded in the model-workspace relation: its name, the model it
 * belongs to, whether it locks its area and the area (MBR) itself, -1 on every bound when the
 * workspace has none.
 */
public class NFEWorkspace {

    private Long modelId;
    private String workspace;
    private boolean lockInd;
    private boolean mbrInd;
    private double lowerX = -1;
    private double lowerY = -1;
    private double upperX = -1;
    private double upperY = -1;

    public NFEWorkspace() {
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public String getWorkspace() {
        return workspace;
    }

    public void setWorkspace(String workspace) {
        this.workspace = workspace;
    }

    public boolean isLockInd() {
        return lockInd;
    }

    public void setLockInd(boolean lockInd) {
        this.lockInd = lockInd;
    }

    public boolean isMbrInd() {
        return mbrInd;
    }

    public void setMbrInd(boolean mbrInd) {
        this.mbrInd = mbrInd;
    }

    public double getLowerX() {
        return lowerX;
    }

    public void setLowerX(double lowerX) {
        this.lowerX = lowerX;
    }

    public double getLowerY() {
        return lowerY;
    }

    public void setLowerY(double lowerY) {
        this.lowerY = lowerY;
    }

    public double getUpperX() {
        return upperX;
    }

    public void setUpperX(double upperX) {
        this.upperX = upperX;
    }

    public double getUpperY() {
        return upperY;
    }

    public void setUpperY(double upperY) {
        this.upperY = upperY;
    }

    /**
     * Two workspaces are the same when they have the same model id and name; the MBR and the
     * indicators are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NFEWorkspace))
            return false;
        NFEWorkspace other = (NFEWorkspace) obj;
        return Objects.equals(modelId, other.modelId) && Objects.equals(workspace, other.workspace);
    }

    @Override
    public int hashCode() {
        return Objects.hash(modelId, workspace);
    }
}
