/* Stand-in written for this project (see the class comment and the README), not the library it replaces. */
package oracle.sdovis.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the map visualization library's workspace helper: reads a workspace's parent from
 * the workspace manager's ALL_WORKSPACES view.
 */
public class ORAWorkspaceJDBCUtil {

    /**
     * The parent of the workspace, or null for LIVE or an unknown workspace. The owner is not used.
     */
    public static String getParentWorkspace(Connection conn, String owner, String workspace) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT PARENT_WORKSPACE FROM ALL_WORKSPACES WHERE WORKSPACE = ?");
        try {
            ps.setString(1, workspace.trim().toUpperCase());
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } finally {
            ps.close();
        }
    }
}
