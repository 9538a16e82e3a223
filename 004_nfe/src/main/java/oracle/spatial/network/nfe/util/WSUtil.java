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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.TreeMap;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.io.InvalidDBConnectionException;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.jdbc.SQLValidator;
import oracle.spatial.network.nfe.io.jdbc.dao.FeatureDAO;
import oracle.spatial.network.nfe.io.jdbc.dao.NetworkDAO;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.NFEModelMetadata;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayerMetadata;
import oracle.spatial.network.nfe.model.network.NFENetworkMetadata;
import oracle.spatial.network.nfe.workspace.ConflictDescriptor;
import oracle.spatial.network.nfe.workspace.FeatureAttributeDescriptor;
import oracle.spatial.network.nfe.workspace.FeatureClassDescriptor;
import oracle.spatial.network.nfe.workspace.FeatureDescriptor;
import oracle.spatial.network.nfe.workspace.FeatureElementDescriptor;
import oracle.spatial.network.nfe.workspace.FeatureLayerDescriptor;
import oracle.spatial.network.nfe.workspace.LinkDescriptor;
import oracle.spatial.network.nfe.workspace.NFEConflictsDescriptor;
import oracle.spatial.network.nfe.workspace.NodeDescriptor;
import oracle.spatial.util.Logger;
import oracle.sql.STRUCT;

/**
 * Workspace and versioning calls of the database's workspace manager (package DBMS_WM).
 */
public class WSUtil {

    private static Logger logger = Logger.getLogger(WSUtil.class.getName());
    private static ResourceBundle msgs = ResourceBundle.getBundle("oracle.spatial.network.nfe.resources.LabelsBundle");

    /** The where clause of every row, and the side kept when none is named. */
    private static final String ALL_ROWS = "1 = 1";
    private static final String KEEP_CHILD = "CHILD";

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
     * The links whose geometry differs between the child workspace and its parent, read from the
     * link table's difference view between the two: a link differs when the geometries of its
     * rows there are not all the same. The network tables are version-enabled only in
     * FEATURES_FROM_SCRATCH projects; otherwise no link differs.
     */
    public static List<BigInteger> getModifiedLinks(Connection conn, String childWorkspace, String parentWorkspace,
                                                    String linkTable, NFEEditionMode mode) throws Exception {
        List<BigInteger> links = new ArrayList<BigInteger>();
        if (mode != NFEEditionMode.FEATURES_FROM_SCRATCH) {
            return links;
        }
        call(conn, "{ call DBMS_WM.SetDiffVersions(?, ?) }", parentWorkspace, childWorkspace);
        PreparedStatement ps = conn.prepareStatement(
            "SELECT link_geom_column FROM user_sdo_network_metadata WHERE link_table_name = ?");
        try {
            ps.setString(1, linkTable.toUpperCase());
            ResultSet rs = ps.executeQuery();
            rs.next();
            String geometry = rs.getString(1);
            ps.close();
            ps = conn.prepareStatement(SQLValidator.getInstance().getValidatedQuery(conn,
                "SELECT link_id, :geomCol FROM :diffView WHERE :geomCol IS NOT NULL", geometry, linkTable + "_DIFF", geometry));
            rs = ps.executeQuery();
            Map<BigInteger, double[]> shapes = new HashMap<BigInteger, double[]>();
            while (rs.next()) {
                BigInteger link = rs.getBigDecimal(1).toBigInteger();
                double[] shape = JGeometry.load((STRUCT) rs.getObject(2)).getOrdinatesArray();
                double[] other = shapes.putIfAbsent(link, shape);
                if (other != null && !Arrays.equals(other, shape) && !links.contains(link)) {
                    links.add(link);
                }
            }
        } finally {
            ps.close();
        }
        return links;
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
     * Resolves the workspace's conflicts on a table with its parent through the workspace manager.
     * Each entry of the map is a where clause on the table and the side its rows keep (CHILD,
     * PARENT or BASE); with no entry the child's rows are kept throughout.
     */
    public static void resolveWSConflicts(Connection conn, String workspace, String table, Map<String, String> constraints)
        throws SQLException {
        resolve(conn, workspace, Collections.singletonList(table),
                constraints.isEmpty() ? Collections.singletonMap(ALL_ROWS, KEEP_CHILD) : constraints);
    }

    /**
     * Resolves the conflicts of the features between the child workspace and its parent, keeping
     * the side the attribute names (CHILD or PARENT) in the feature, relation and hierarchy
     * tables of every layer and in the feature class relation table. The workspace manager
     * resolves whole rows, so all the listed attributes take that side.
     */
    public static void resolveConflicts(Connection conn, List<FeatureAttributeDescriptor> conflicts, String childWorkspace,
                                        String parentWorkspace, String attribute, NFEModel model) throws SQLException {
        List<String> tables = new ArrayList<String>();
        for (NFEFeatureLayer layer : model.getFeatureLayers()) {
            NFEFeatureLayerMetadata metadata = layer.getMetadata();
            tables.addAll(Arrays.asList(metadata.getFeatureTable(), metadata.getRelationTable(), metadata.getHierarchyTable()));
        }
        tables.add(model.getMetadata().getFeatClassRelationTable());
        resolve(conn, childWorkspace, tables, Collections.singletonMap(ALL_ROWS, attribute));
    }

    /**
     * The conflicts between the child workspace and its parent, by feature: the rows of each
     * layer's feature table conflict view, read with the child as conflict workspace. The class
     * and elements are read where the feature is (in the parent when the child deleted it), the
     * ends of its links on both sides.
     */
    public static NFEConflictsDescriptor getWorkspaceConflicts(Connection conn, String childWorkspace,
                                                               String parentWorkspace, NFEModel model) throws Exception {
        call(conn, "{ call DBMS_WM.SetConflictWorkspace(?) }", childWorkspace);
        List<FeatureDescriptor> features = new ArrayList<FeatureDescriptor>();
        for (NFEFeatureLayer layer : model.getFeatureLayers()) {
            List<NFEAttributeDescriptor> attributes = layer.getAttributeDescriptors();
            // by feature, the child's row then the parent's: the attribute values, then whether deleted
            Map<Long, Object[][]> rows = new TreeMap<Long, Object[][]>();
            Statement st = conn.createStatement();
            try {
                ResultSet rs = st.executeQuery(SQLValidator.getInstance().getValidatedQuery(conn,
                    "SELECT * FROM :confView WHERE wm_workspace <> 'BASE'", layer.getMetadata().getFeatureTable() + "_CONF"));
                while (rs.next()) {
                    Object[] row = new Object[attributes.size() + 1];
                    for (int i = 0; i < attributes.size(); i++) {
                        row[i] = rs.getObject(attributes.get(i).getName());
                    }
                    row[attributes.size()] = "YES".equals(rs.getString("WM_DELETED"));
                    boolean child = childWorkspace.equalsIgnoreCase(rs.getString("WM_WORKSPACE"));
                    rows.computeIfAbsent(rs.getLong("FEATURE_ID"), id -> new Object[2][])[child ? 0 : 1] = row;
                }
            } finally {
                st.close();
            }
            for (Map.Entry<Long, Object[][]> conflict : rows.entrySet()) {
                features.add(describeConflict(conn, model, layer, conflict.getKey(), conflict.getValue(),
                                              childWorkspace, parentWorkspace));
            }
        }
        return new NFEConflictsDescriptor(features);
    }

    /**
     * One conflicting feature from its rows in the conflict view (the child's, then the parent's).
     * The session ends in the child workspace.
     */
    private static FeatureDescriptor describeConflict(Connection conn, NFEModel model, NFEFeatureLayer layer, long featureId,
                                                      Object[][] rows, String... workspaces) throws Exception {
        List<NFEAttributeDescriptor> names = layer.getAttributeDescriptors();
        boolean[] deleted = new boolean[2];
        for (int side = 0; side < 2; side++) {
            deleted[side] = rows[side] == null || (Boolean) rows[side][names.size()];
        }
        List<FeatureAttributeDescriptor> attributes = new ArrayList<FeatureAttributeDescriptor>();
        for (int i = 0; i < names.size(); i++) {
            Object child = rows[0] == null ? null : rows[0][i];
            Object parent = rows[1] == null ? null : rows[1][i];
            attributes.add(new FeatureAttributeDescriptor(names.get(i).getName(), child, parent,
                !deleted[0] && !deleted[1] && Objects.equals(child, parent) ? null
                    : new ConflictDescriptor(child, parent, deleted[0], deleted[1])));
        }
        gotoWorkspace(conn, workspaces[deleted[0] ? 1 : 0]);
        NFEFeatureClass featureClass = null;
        PreparedStatement ps = conn.prepareStatement(SQLValidator.getInstance().getValidatedQuery(conn,
            "SELECT feature_class_id FROM :ftClassRelTab WHERE feature_layer_id = ? AND feature_id = ?",
            model.getMetadata().getFeatClassRelationTable()));
        try {
            ps.setLong(1, layer.getId());
            ps.setLong(2, featureId);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                featureClass = layer.getFeatureClass(rs.getLong(1));
            }
        } finally {
            ps.close();
        }
        FeatureDAO featureDAO = new FeatureDAO(conn, model);
        List<FeatureElementDescriptor> elements = new ArrayList<FeatureElementDescriptor>();
        for (Long nodeId : featureDAO.getRelatedElementIds(layer, featureId, true)) {
            elements.add(new FeatureElementDescriptor(new NodeDescriptor(nodeId)));
        }
        List<Long> linkIds = featureDAO.getRelatedElementIds(layer, featureId, false);
        NetworkDAO networkDAO = new NetworkDAO(conn, model);
        // start and end node of each link in the child, then in the parent
        Long[][] ends = new Long[linkIds.size()][4];
        for (int side = 1; side >= 0; side--) {
            gotoWorkspace(conn, workspaces[side]);
            for (int i = 0; i < linkIds.size(); i++) {
                List<Long> nodes = networkDAO.getRelatedNodesIdsForLink(linkIds.get(i), model.getNetwork().getMetadata());
                if (!nodes.isEmpty()) {
                    ends[i][2 * side] = nodes.get(0);
                    ends[i][2 * side + 1] = nodes.get(nodes.size() - 1);
                }
            }
        }
        for (Long[] link : ends) {
            elements.add(new FeatureElementDescriptor(new LinkDescriptor(link[0], link[1], link[2], link[3])));
        }
        return new FeatureDescriptor(featureId, new FeatureClassDescriptor(new FeatureLayerDescriptor(layer), featureClass),
                                     attributes, elements, new ArrayList<Long>(), new ArrayList<Long>());
    }

    /**
     * Resolves the workspace's conflicts on the tables in one resolve session: each entry is a
     * where clause and the side its rows keep.
     */
    private static void resolve(Connection conn, String workspace, List<String> tables, Map<String, String> sides)
        throws SQLException {
        call(conn, "{ call DBMS_WM.BeginResolve(?) }", workspace);
        try {
            for (String table : tables) {
                for (Map.Entry<String, String> side : sides.entrySet()) {
                    call(conn, "{ call DBMS_WM.ResolveConflicts(?, ?, ?, ?) }", workspace, table, side.getKey(), side.getValue());
                }
            }
            conn.commit();
            call(conn, "{ call DBMS_WM.CommitResolve(?) }", workspace);
        } catch (SQLException e) {
            try {
                call(conn, "{ call DBMS_WM.RollbackResolve(?) }", workspace);
            } catch (SQLException r) {
                e.addSuppressed(r);
            }
            throw e;
        }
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
