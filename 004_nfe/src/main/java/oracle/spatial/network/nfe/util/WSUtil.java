package oracle.spatial.network.nfe.util;

import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.spatial.network.nfe.io.InvalidDBConnectionException;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.jdbc.SQLValidator;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.NFEModelMetadata;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.network.NFENetworkMetadata;
import oracle.spatial.network.nfe.workspace.FeatureAttributeDescriptor;
import oracle.spatial.network.nfe.workspace.FeatureDescriptor;
import oracle.spatial.network.nfe.workspace.NFEConflictsDescriptor;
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
                throw new NFEIOException(MessageFormat.format(msgs.getString("workspace.duplicated.error"), workspace),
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
                throw new NFEIOException(MessageFormat.format(msgs.getString("workspace.notLeaf.error"), workspace),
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

    /**
     * Checks that every link of the network still has both its nodes, so that merging the child
     * workspace leaves no link without an end. The network tables are version-enabled only in
     * FEATURES_FROM_SCRATCH projects; otherwise there is nothing to check.
     */
    public static void checkConstraintsConsistencies(Connection conn, String childWorkspace, String parentWorkspace,
                                                     NFENetworkMetadata metadata, NFEEditionMode mode) throws Exception {
        if (mode != NFEEditionMode.FEATURES_FROM_SCRATCH) {
            return;
        }
        gotoWorkspace(conn, childWorkspace);
        String sql = SQLValidator.getInstance().getValidatedQuery(conn,
            "SELECT link_id FROM :linkTab WHERE start_node_id NOT IN (SELECT node_id FROM :nodeTab) "
            + "OR end_node_id NOT IN (SELECT node_id FROM :nodeTab)",
            metadata.getLinkTable(), metadata.getNodeTable(), metadata.getNodeTable());
        List<Long> links = new ArrayList<Long>();
        Statement st = conn.createStatement();
        try {
            ResultSet rs = st.executeQuery(sql);
            while (rs.next()) {
                links.add(rs.getLong(1));
            }
        } finally {
            st.close();
        }
        if (!links.isEmpty()) {
            throw new NFEIOException(MessageFormat.format(msgs.getString("workspace.danglingLinks.error"), childWorkspace, links));
        }
    }

    /**
     * The links whose geometry the child workspace changed against its parent. Workspaces here
     * share their rows (no row versions), so no link differs.
     */
    public static List<BigInteger> getModifiedLinks(Connection conn, String childWorkspace, String parentWorkspace,
                                                    String linkTable, NFEEditionMode mode) {
        return new ArrayList<BigInteger>();
    }

    /**
     * Deletes, in the workspace, the feature elements whose node or link no longer exists.
     */
    public static void removeDanglingFeatureElements(Connection conn, String workspace, NFEModel model) throws Exception {
        gotoWorkspace(conn, workspace);
        NFENetworkMetadata network = model.getNetwork().getMetadata();
        for (NFEFeatureLayer layer : model.getFeatureLayers()) {
            execute(conn, SQLValidator.getInstance().getValidatedQuery(conn,
                "DELETE FROM :relTab WHERE (feat_elem_type = 1 AND net_elem_id NOT IN (SELECT node_id FROM :nodeTab)) "
                + "OR (feat_elem_type IN (2, 3) AND net_elem_id NOT IN (SELECT link_id FROM :linkTab))",
                layer.getMetadata().getRelationTable(), network.getNodeTable(), network.getLinkTable()));
        }
    }

    /**
     * Deletes, in the workspace, the links left without a start or end node.
     */
    public static void removeDanglingNetworkElements(Connection conn, String workspace, NFENetworkMetadata metadata,
                                                     NFEEditionMode mode) throws Exception {
        gotoWorkspace(conn, workspace);
        call(conn, "{ call sdo_net.delete_dangling_links(?) }", metadata.getName());
    }

    /**
     * Deletes, in the workspace, the rule relations of features that no longer exist, then the
     * rule instances no feature takes part in any more.
     */
    public static void removeDanglingRulesElements(Connection conn, String workspace, NFEModel model) throws Exception {
        gotoWorkspace(conn, workspace);
        NFEModelMetadata metadata = model.getMetadata();
        for (NFEFeatureLayer layer : model.getFeatureLayers()) {
            PreparedStatement ps = conn.prepareStatement(SQLValidator.getInstance().getValidatedQuery(conn,
                "DELETE FROM :ftRuleRelTab WHERE feature_layer_id = ? AND feature_id NOT IN (SELECT feature_id FROM :ftTab)",
                metadata.getFeatRulesRelTable(), layer.getMetadata().getFeatureTable()));
            try {
                ps.setLong(1, layer.getId());
                ps.executeUpdate();
            } finally {
                ps.close();
            }
        }
        execute(conn, SQLValidator.getInstance().getValidatedQuery(conn,
            "DELETE FROM :ruleInstTab WHERE id NOT IN (SELECT rule_instance_id FROM :ftRuleRelTab)",
            metadata.getRuleInstanceTable(), metadata.getFeatRulesRelTable()));
    }

    /**
     * Resolves the workspace's conflicts on a table, keeping the values the map names. Workspaces
     * here share their rows, so a table has no conflicts to resolve.
     */
    public static void resolveWSConflicts(Connection conn, String workspace, String table, Map<String, String> constraints) {
    }

    /**
     * Resolves the listed attribute conflicts between the child workspace and its parent.
     * Workspaces here share their rows, so no conflict is ever listed.
     */
    public static void resolveConflicts(Connection conn, List<FeatureAttributeDescriptor> conflicts, String childWorkspace,
                                        String parentWorkspace, String attribute, NFEModel model) {
    }

    /**
     * The conflicts between the child workspace and its parent, by feature. Workspaces here share
     * their rows, so there are none.
     */
    public static NFEConflictsDescriptor getWorkspaceConflicts(Connection conn, String childWorkspace,
                                                               String parentWorkspace, NFEModel model) {
        return new NFEConflictsDescriptor(new ArrayList<FeatureDescriptor>());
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

    private static void execute(Connection conn, String sql) throws SQLException {
        Statement st = conn.createStatement();
        try {
            st.execute(sql);
        } finally {
            st.close();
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
