package oracle.spatial.network.nfe.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

import oracle.spatial.network.nfe.io.InvalidDBConnectionException;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.util.Logger;

/**
 * Workspace and versioning calls of the database's workspace manager (package DBMS_WM).
 */
public class WSUtil {

    private static Logger logger = Logger.getLogger(WSUtil.class.getName());
    private static ResourceBundle msgs = ResourceBundle.getBundle("oracle.spatial.network.nfe.resources.LabelsBundle");

    /**
     * Makes the workspace the session's workspace.
     */
    public static void gotoWorkspace(Connection conn, String workspace) throws InvalidDBConnectionException {
        try {
            call(conn, "{ call DBMS_WM.GotoWorkspace(?) }", workspace);
        } catch (SQLException e) {
            logger.error(e);
            throw new InvalidDBConnectionException(NFEUtil.getErrorMessage(e.getMessage()), e);
        }
    }

    /**
     * Creates a workspace as a child of the parent workspace; the session stays in the parent.
     */
    public static void createWorkspace(Connection conn, String parentWorkspace, String workspace) throws NFEIOException {
        try {
            if (countWorkspaces(conn, "WORKSPACE", workspace) > 0) {
                throw new NFEIOException(java.text.MessageFormat.format(msgs.getString("workspace.duplicated.error"), workspace),
                                         NFEIOException.WS_ALREADY_EXISTS);
            }
            call(conn, "{ call DBMS_WM.GotoWorkspace(?) }", parentWorkspace);
            call(conn, "{ call DBMS_WM.CreateWorkspace(?) }", workspace);
        } catch (SQLException e) {
            throw new NFEIOException(NFEUtil.getErrorMessage(e.getMessage()), e);
        }
    }

    /**
     * Removes a workspace that has no child workspaces.
     */
    public static void removeWorkspace(Connection conn, String workspace) throws NFEIOException {
        try {
            if (countWorkspaces(conn, "PARENT_WORKSPACE", workspace) > 0) {
                throw new NFEIOException(java.text.MessageFormat.format(msgs.getString("workspace.notLeaf.error"), workspace),
                                         NFEIOException.WS_NOT_LEAF);
            }
            call(conn, "{ call DBMS_WM.RemoveWorkspace(?) }", workspace);
        } catch (SQLException e) {
            throw new NFEIOException(NFEUtil.getErrorMessage(e.getMessage()), e);
        }
    }

    /**
     * Brings the parent's changes into the workspace.
     */
    public static void refreshWorkspace(Connection conn, String workspace) throws SQLException {
        call(conn, "{ call DBMS_WM.RefreshWorkspace(?) }", workspace);
    }

    /**
     * Applies the workspace's changes to its parent.
     */
    public static void mergeWorkspace(Connection conn, String workspace) throws SQLException {
        call(conn, "{ call DBMS_WM.MergeWorkspace(?) }", workspace);
    }

    /**
     * Version-enables a table with the given history option. The topology flag and the last
     * argument are not used by this workspace manager.
     */
    public static void enableVersioning(Connection conn, String table, String history, boolean isTopology, Object unused)
        throws SQLException {
        call(conn, "{ call DBMS_WM.EnableVersioning(?, ?) }", table, history);
    }

    /**
     * Version-disables a table; force discards the changes kept in workspaces. The two other flags
     * are not used by this workspace manager.
     */
    public static void disableVersioning(Connection conn, String table, boolean force, boolean unused1, boolean unused2)
        throws SQLException {
        call(conn, "{ call DBMS_WM.DisableVersioning(?, ?) }", table, force);
    }

    private static long countWorkspaces(Connection conn, String column, String workspace) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT COUNT(*) FROM ALL_WORKSPACES WHERE " + column + " = ?");
        try {
            ps.setString(1, workspace.trim().toUpperCase());
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getLong(1);
        } finally {
            ps.close();
        }
    }

    private static void call(Connection conn, String sql, Object... args) throws SQLException {
        CallableStatement cs = conn.prepareCall(sql);
        try {
            for (int i = 0; i < args.length; i++) {
                cs.setObject(i + 1, args[i]);
            }
            cs.execute();
        } finally {
            cs.close();
        }
    }
}
