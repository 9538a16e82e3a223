/*
 * Reads and writes a model's workspace relation rows in USER_SDO_NFE_MODEL_WORKSPACE, sets the
 * model's versionable flag in USER_SDO_NFE_MODEL_METADATA, and passes database workspace creation
 * and removal to WSUtil. Boolean fields are stored as "Y" or "N", and they read back as true only
 * for "Y". Workspace names are trimmed and uppercased before they are written or used to delete,
 * so relation rows are addressed by the uppercase name. Insert and update share one parameter
 * binder, so their placeholder orders must stay the same.
 */
package oracle.spatial.network.nfe.io.jdbc.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.spatial.network.nfe.beans.NFEWorkspace;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.NFEModelMetadata;
import oracle.spatial.network.nfe.util.WSUtil;

/**
 * Workspaces of a model: the database workspaces and the model's relation rows, which keep each
 * workspace's area (MBR) and lock flag.
 */
public class WorkspaceDAO extends AbstractDAO {

    /**
     * The root workspace: getModelWorkspaces builds it in code, always places it first and skips
     * any stored row with this name.
     */
    private static final String LIVE = "LIVE";

    public WorkspaceDAO(Connection conn, NFEModel model) {
        super(conn, model);
    }

    /**
     * The model's workspaces, LIVE first (LIVE has no area and is always listed).
     */
    public List<NFEWorkspace> getModelWorkspaces(long modelId) throws NFEIOException {
        List<NFEWorkspace> workspaces = new ArrayList<NFEWorkspace>();
        // LIVE gets -1.0 for all four corners; its other fields keep the defaults of a new
        // NFEWorkspace.
        NFEWorkspace live = new NFEWorkspace();
        live.setModelId(modelId);
        live.setWorkspace(LIVE);
        live.setLowerX(-1.0);
        live.setLowerY(-1.0);
        live.setUpperX(-1.0);
        live.setUpperY(-1.0);
        workspaces.add(live);
        String sql = "SELECT workspace, mbr_ind, lower_x, lower_y, upper_x, upper_y, lock_ind "
                     + "FROM USER_SDO_NFE_MODEL_WORKSPACE WHERE model_id = ? ORDER BY workspace";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setLong(1, modelId);
            rs = executeQuery(pstmt, sql);
            // Rows come in name order, so the list is LIVE followed by the other workspaces
            // alphabetically.
            while (rs.next()) {
                // A stored LIVE row is skipped, so LIVE appears only once and always with the
                // built-in corners.
                if (LIVE.equals(rs.getString(1))) {
                    continue;
                }
                NFEWorkspace workspace = new NFEWorkspace();
                workspace.setModelId(modelId);
                workspace.setWorkspace(rs.getString(1));
                workspace.setMbrInd("Y".equals(rs.getString(2)));
                // getDouble reads a NULL corner as 0.0.
                workspace.setLowerX(rs.getDouble(3));
                workspace.setLowerY(rs.getDouble(4));
                workspace.setUpperX(rs.getDouble(5));
                workspace.setUpperY(rs.getDouble(6));
                workspace.setLockInd("Y".equals(rs.getString(7)));
                workspaces.add(workspace);
            }
        } catch (SQLException e) {
            throw new NFEIOException("Error reading the workspaces of the project", e);
        } finally {
            close(rs);
            close(pstmt);
        }
        return workspaces;
    }

    /**
     * Records whether the model's tables are version-enabled.
     */
    public void updateVersiongForProject(boolean versionable) throws NFEIOException {
        // Sets the flag on the metadata row whose id is the current model's id, using "Y" or "N".
        String sql = "UPDATE USER_SDO_NFE_MODEL_METADATA SET versionable_ind = ? WHERE id = ?";
        PreparedStatement pstmt = null;
        try {
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setString(1, versionable ? "Y" : "N");
            pstmt.setLong(2, getModel().getId());
            executeUpdate(pstmt, sql);
        } catch (SQLException e) {
            throw new NFEIOException("Error updating the versioning of the project", e);
        } finally {
            close(pstmt);
        }
    }

    /**
     * Creates the database workspace as a child of the named parent; no relation row is written
     * here.
     */
    public void createWorkspace(String parentWorkspace, String workspace) throws NFEIOException {
        WSUtil.createWorkspace(getConnection(), parentWorkspace, workspace);
    }

    public void removeWorkspace(String workspace) throws NFEIOException {
        WSUtil.removeWorkspace(getConnection(), workspace);
    }

    public void createModelWorkspaceRel(NFEWorkspace workspace) throws NFEIOException {
        // Both statements place the six value columns first and model_id and workspace last, so
        // writeModelWorkspaceRel binds positions 1 to 8 the same way for each.
        writeModelWorkspaceRel("INSERT INTO USER_SDO_NFE_MODEL_WORKSPACE (mbr_ind, lower_x, lower_y, upper_x, upper_y, "
                               + "lock_ind, model_id, workspace) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", workspace);
    }

    public void updateModelWorkspaceRel(NFEWorkspace workspace) throws NFEIOException {
        writeModelWorkspaceRel("UPDATE USER_SDO_NFE_MODEL_WORKSPACE SET mbr_ind = ?, lower_x = ?, lower_y = ?, "
                               + "upper_x = ?, upper_y = ?, lock_ind = ? WHERE model_id = ? AND workspace = ?", workspace);
    }

    private void writeModelWorkspaceRel(String sql, NFEWorkspace workspace) throws NFEIOException {
        PreparedStatement pstmt = null;
        try {
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setString(1, workspace.isMbrInd() ? "Y" : "N");
            pstmt.setDouble(2, workspace.getLowerX());
            pstmt.setDouble(3, workspace.getLowerY());
            pstmt.setDouble(4, workspace.getUpperX());
            pstmt.setDouble(5, workspace.getUpperY());
            pstmt.setString(6, workspace.isLockInd() ? "Y" : "N");
            pstmt.setLong(7, workspace.getModelId());
            // Trimmed and uppercased so that later updates and deleteWorkspaceRel, which normalise
            // the same way, match this row.
            pstmt.setString(8, workspace.getWorkspace().trim().toUpperCase());
            executeUpdate(pstmt, sql);
        } catch (SQLException e) {
            throw new NFEIOException("Error writing workspace " + workspace.getWorkspace(), e);
        } finally {
            close(pstmt);
        }
    }

    /**
     * Uses the id of the metadata passed in rather than the current model, and normalises the name
     * the same way the write methods do.
     */
    public void deleteWorkspaceRel(NFEModelMetadata metadata, String workspace) throws NFEIOException {
        String sql = "DELETE FROM USER_SDO_NFE_MODEL_WORKSPACE WHERE model_id = ? AND workspace = ?";
        PreparedStatement pstmt = null;
        try {
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setLong(1, metadata.getId());
            pstmt.setString(2, workspace.trim().toUpperCase());
            executeUpdate(pstmt, sql);
        } catch (SQLException e) {
            throw new NFEIOException("Error deleting workspace " + workspace, e);
        } finally {
            close(pstmt);
        }
    }
}
