/* Stand-in written for this project (see the class comment and the README), not the library it replaces. */
package oracle.jdbc.pool;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import oracle.sql.STRUCT;

import org.h2.api.AggregateFunction;

/**
 * Stand-in for the spatial database's stored packages: the bodies of the H2 aliases that
 * catalogue.sql declares in schemas of the packages' names (SDO_NFE, SDO_NET, DBMS_ASSERT,
 * DBMS_WM, ...). Each takes the session's connection first. Errors are raised as SQLExceptions
 * whose message starts with the error code, "Error 20nnn: text" for the user errors (codes 20000
 * to 20999) whose text the callers show.
 */
public class DatabasePackages {

    private static final Pattern SIMPLE_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_$#]{0,127}|\"([^\"]|\"\"){1,128}\"");

    /** The model tables created per model: registry type, then the columns. */
    private static final String[][] MODEL_TABLES = {
        { "FT_CLASS", "ID NUMBER PRIMARY KEY, NAME VARCHAR2(100), FEATURE_LAYER_ID NUMBER, SHAPE NUMBER, STYLE VARCHAR2(200)" },
        { "FT_CLASS_REL", "FEATURE_LAYER_ID NUMBER, FEATURE_ID NUMBER, FEATURE_CLASS_ID NUMBER" },
        { "FT_CLASS_DEF_CON_PT", "ID NUMBER PRIMARY KEY, LINE_FEATURE_CLASS_ID NUMBER, POINT_FEATURE_CLASS_ID NUMBER, POSITION_PERCENTAGE NUMBER" },
        { "FT_CLASS_ATTR_CSTR", "ID NUMBER PRIMARY KEY, FEATURE_CLASS_ID NUMBER, ATTRIBUTE_NAME VARCHAR2(128), DEFAULT_VALUE VARCHAR2(4000), VISIBLE VARCHAR2(1), EDITABLE VARCHAR2(1)" },
        { "FT_USR_DATA", "ID NUMBER PRIMARY KEY, FEATURE_LAYER_ID NUMBER, ATTRIBUTE_NAME VARCHAR2(128), CATALOG_ID NUMBER" },
        { "FT_USR_DATA_CATLG", "ID NUMBER PRIMARY KEY, DATA_TYPE VARCHAR2(30), NAME VARCHAR2(100)" },
        { "FT_USR_DATA_CVAL", "ID NUMBER PRIMARY KEY, CATALOG_ID NUMBER, VALUE VARCHAR2(4000)" },
        { "FT_RULE_REL", "ID NUMBER PRIMARY KEY, RULE_INSTANCE_ID NUMBER, FEATURE_LAYER_ID NUMBER, FEATURE_ID NUMBER" },
        { "LINE_LINE_RULE", "ID NUMBER PRIMARY KEY, LHS_LP_RULE_ID NUMBER, RHS_LP_RULE_ID NUMBER, INTERACTION VARCHAR2(30), CREATE_POINT VARCHAR2(1), HANDLER_ID NUMBER, EXECUTION_ORDER NUMBER" },
        { "LINE_POINT_RULE", "ID NUMBER PRIMARY KEY, LINE_FEATURE_LAYER_ID NUMBER, LINE_FEATURE_CLASS_ID NUMBER, LINE_ATTR_CONDITION VARCHAR2(4000), POINT_FEATURE_LAYER_ID NUMBER, POINT_FEATURE_CLASS_ID NUMBER, POINT_ATTR_CONDITION VARCHAR2(4000), MAX_IN_CONN NUMBER, MAX_OUT_CONN NUMBER, HANDLER_ID NUMBER, SOURCE VARCHAR2(10), EXECUTION_ORDER NUMBER" },
        { "RULE_INSTANCE", "ID NUMBER PRIMARY KEY, RULE_ID NUMBER, RULE_TYPE VARCHAR2(1), FEATURE_LAYER_ID NUMBER, FEATURE_ID NUMBER" },
        { "RULE_DEC_HANDLER", "ID NUMBER PRIMARY KEY, TYPE VARCHAR2(1), CLASS_FQNAME VARCHAR2(200), PLSQL_SP_GET_CONN_GROUPS VARCHAR2(200), PLSQL_SP_GET_CONN_POINT VARCHAR2(200)" },
        { "POINT_CARD_RULE", "ID NUMBER PRIMARY KEY, FEATURE_LAYER_ID NUMBER, FEATURE_CLASS_ID NUMBER, MAX_IN_CONN NUMBER, MAX_OUT_CONN NUMBER" },
        { "POINT_ATTR_DEF", "ID NUMBER PRIMARY KEY, LL_RULE_ID NUMBER, ATTRIBUTE_NAME VARCHAR2(128), DEFAULT_VALUE VARCHAR2(4000)" },
    };

    private static final String GEOMETRY_TYPE = "MDSYS.SDO_GEOMETRY";

    /** Feature element types written into relation tables: a point on a node, a line on a link. */
    private static final int POINT_ON_NODE = 1;
    private static final int LINE = 3;

    // ------------------------------------------------------------------ plain functions

    public static String nlsUpper(String s) {
        // Upper-cases by Java's rules for the JVM's default locale. NLS_UPPER follows the
        // session's NLS linguistic settings instead, so results can differ for letters such as the
        // German sharp s.
        return s == null ? null : s.toUpperCase();
    }

    /** An empty large object, to be filled later. */
    public static byte[] emptyBlob() {
        return new byte[0];
    }

    /** DBMS_ASSERT.SIMPLE_SQL_NAME: the name itself, or an error for anything else. */
    public static String simpleSqlName(String name) throws SQLException {
        if (name == null || !SIMPLE_NAME.matcher(name.trim()).matches()) {
            throw error(44003, "invalid SQL name");
        }
        return name;
    }

    // ------------------------------------------------------------------ SDO_NFE

    /** The first of count consecutive values of the sequence. */
    public static int getNextSequenceValue(Connection conn, String sequence, int count) throws SQLException {
        simpleSqlName(sequence);
        long first = -1;
        for (int i = 0; i < Math.max(count, 1); i++) {
            long v = queryLong(conn, "SELECT " + sequence + ".NEXTVAL FROM DUAL");
            if (i == 0) {
                first = v;
            }
        }
        return (int) first;
    }

    /** "TRUE" for each simple SQL name, "FALSE" otherwise, in order. */
    public static String[] validateSqlNames(String[] names) {
        String[] result = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            result[i] = names[i] != null && SIMPLE_NAME.matcher(names[i].trim()).matches() ? "TRUE" : "FALSE";
        }
        return result;
    }

    /**
     * Records a model and creates its table registry, sequence registry and typed tables, each
     * with a registered sequence. Returns the model id.
     */
    public static int createModelStructure(Connection conn, String name, int editionMode, String versionable)
        throws SQLException {
        if (queryLong(conn, "SELECT COUNT(*) FROM USER_SDO_NFE_MODEL_METADATA WHERE NAME = NLS_UPPER(?)", name) > 0) {
            throw error(20001, "A model named " + name + " already exists");
        }
        int id = (int) queryLong(conn, "SELECT USER_SDO_NFE_MODEL_SEQ.NEXTVAL FROM DUAL");
        String prefix = "NFE" + id + "_";
        String tabReg = prefix + "TAB_REG";
        String seqReg = prefix + "SEQ_REG";
        execute(conn, "CREATE TABLE " + tabReg + " (TABLE_TYPE VARCHAR2(30), TABLE_NAME VARCHAR2(128))");
        execute(conn, "CREATE TABLE " + seqReg + " (TABLE_NAME VARCHAR2(128), SEQUENCE_NAME VARCHAR2(128))");
        for (String[] table : MODEL_TABLES) {
            String tableName = prefix + table[0];
            execute(conn, "CREATE TABLE " + tableName + " (" + table[1] + ")");
            update(conn, "INSERT INTO " + tabReg + " (TABLE_TYPE, TABLE_NAME) VALUES (?, ?)", table[0], tableName);
            if (table[1].startsWith("ID ")) {
                execute(conn, "CREATE SEQUENCE " + tableName + "_SEQ");
                update(conn, "INSERT INTO " + seqReg + " (TABLE_NAME, SEQUENCE_NAME) VALUES (?, ?)", tableName, tableName + "_SEQ");
            }
        }
        update(conn, "INSERT INTO USER_SDO_NFE_MODEL_METADATA (ID, NAME, EDITION_MODE, VERSIONABLE_IND, TABLE_REG_TAB, SEQUENCE_REG_TAB) "
               + "VALUES (?, ?, ?, ?, ?, ?)", id, name, editionMode, versionable, tabReg, seqReg);
        return id;
    }

    /** Drops the model's registered tables and sequences, its registries and its catalogue rows. */
    public static void deleteModelStructure(Connection conn, long modelId) throws SQLException {
        List<Object[]> rows = query(conn, "SELECT TABLE_REG_TAB, SEQUENCE_REG_TAB FROM USER_SDO_NFE_MODEL_METADATA WHERE ID = ?", modelId);
        if (!rows.isEmpty()) {
            String tabReg = simpleSqlName((String) rows.get(0)[0]);
            String seqReg = simpleSqlName((String) rows.get(0)[1]);
            for (Object[] seq : query(conn, "SELECT SEQUENCE_NAME FROM " + seqReg)) {
                execute(conn, "DROP SEQUENCE IF EXISTS " + simpleSqlName((String) seq[0]));
            }
            for (Object[] table : query(conn, "SELECT TABLE_NAME FROM " + tabReg)) {
                execute(conn, "DROP TABLE IF EXISTS " + simpleSqlName((String) table[0]));
            }
            execute(conn, "DROP TABLE IF EXISTS " + seqReg);
            execute(conn, "DROP TABLE IF EXISTS " + tabReg);
        }
        update(conn, "DELETE FROM USER_SDO_NFE_MODEL_FTLAYER_REL WHERE MODEL_ID = ?", modelId);
        update(conn, "DELETE FROM USER_SDO_NFE_MODEL_WORKSPACE WHERE MODEL_ID = ?", modelId);
        update(conn, "DELETE FROM USER_SDO_NFE_MODEL_METADATA WHERE ID = ?", modelId);
    }

    public static void setModelUnderlyingNetwork(Connection conn, long modelId, String network) throws SQLException {
        update(conn, "UPDATE USER_SDO_NFE_MODEL_METADATA SET NETWORK_NAME = NLS_UPPER(?) WHERE ID = ?", network, modelId);
    }

    /** Creates the sequence and registers it for the table in the model's sequence registry. */
    public static void createModelSequence(Connection conn, long modelId, String table, String sequence) throws SQLException {
        execute(conn, "CREATE SEQUENCE " + simpleSqlName(sequence));
        update(conn, "INSERT INTO " + sequenceRegistry(conn, modelId) + " (TABLE_NAME, SEQUENCE_NAME) VALUES (?, ?)", table, sequence);
    }

    public static void dropModelSequence(Connection conn, long modelId, String table) throws SQLException {
        String seqReg = sequenceRegistry(conn, modelId);
        for (Object[] seq : query(conn, "SELECT SEQUENCE_NAME FROM " + seqReg + " WHERE TABLE_NAME = ?", table)) {
            execute(conn, "DROP SEQUENCE IF EXISTS " + simpleSqlName((String) seq[0]));
        }
        update(conn, "DELETE FROM " + seqReg + " WHERE TABLE_NAME = ?", table);
    }

    /**
     * Creates a spatial network: node table &lt;NAME&gt;_NODE$ and link table &lt;NAME&gt;_LINK$, both
     * with GEOMETRY and COST columns (the link table also BIDIRECTED when directed, defaulting to the
     * bidirected flag), and its metadata row.
     */
    public static void createModelUnderlyingNet(Connection conn, long modelId, String network, int levels,
                                                String directed, String bidirected) throws SQLException {
        String net = simpleSqlName(network).toUpperCase();
        boolean isDirected = Boolean.parseBoolean(directed);
        execute(conn, "CREATE TABLE " + net + "_NODE$ (NODE_ID NUMBER PRIMARY KEY, NODE_NAME VARCHAR2(200), "
                + "ACTIVE VARCHAR2(1) DEFAULT 'Y', PARTITION_ID NUMBER, GEOMETRY SDO_GEOMETRY, COST NUMBER, "
                + "HIERARCHY_LEVEL NUMBER, PARENT_NODE_ID NUMBER)");
        execute(conn, "CREATE TABLE " + net + "_LINK$ (LINK_ID NUMBER PRIMARY KEY, LINK_NAME VARCHAR2(200), "
                + "START_NODE_ID NUMBER, END_NODE_ID NUMBER, ACTIVE VARCHAR2(1) DEFAULT 'Y', LINK_LEVEL NUMBER, "
                + "GEOMETRY SDO_GEOMETRY, COST NUMBER, PARENT_LINK_ID NUMBER"
                + (isDirected ? ", BIDIRECTED VARCHAR2(1) DEFAULT '" + (Boolean.parseBoolean(bidirected) ? "Y" : "N") + "'" : "")
                + ")");
        update(conn, "INSERT INTO USER_SDO_NETWORK_METADATA (NETWORK, NETWORK_ID, NETWORK_CATEGORY, GEOMETRY_TYPE, "
               + "NO_OF_HIERARCHY_LEVELS, NODE_TABLE_NAME, NODE_GEOM_COLUMN, NODE_COST_COLUMN, LINK_TABLE_NAME, "
               + "LINK_GEOM_COLUMN, LINK_DIRECTION, LINK_COST_COLUMN) "
               + "VALUES (?, USER_SDO_NETWORK_SEQ.NEXTVAL, 'SPATIAL', 'SDO_GEOMETRY', ?, ?, 'GEOMETRY', 'COST', ?, 'GEOMETRY', ?, 'COST')",
               net, levels, net + "_NODE$", net + "_LINK$", isDirected ? "DIRECTED" : "UNDIRECTED");
    }

    /** Drops the network's tables, feature layers and metadata. */
    public static void dropModelUnderlyingNetwork(Connection conn, String network) throws SQLException {
        String[] tables = networkTables(conn, network);
        for (Object[] layer : query(conn, "SELECT FEATURE_LAYER_NAME FROM USER_SDO_NETWORK_FEATURE WHERE NETWORK = NLS_UPPER(?)", network)) {
            dropFeatureLayer(conn, network, (String) layer[0], true);
        }
        execute(conn, "DROP TABLE IF EXISTS " + tables[0]);
        execute(conn, "DROP TABLE IF EXISTS " + tables[1]);
        update(conn, "DELETE FROM USER_SDO_GEOM_METADATA WHERE TABLE_NAME IN (?, ?)", tables[0], tables[1]);
        update(conn, "DELETE FROM USER_SDO_NETWORK_USER_DATA WHERE NETWORK = NLS_UPPER(?)", network);
        update(conn, "DELETE FROM USER_SDO_NETWORK_METADATA WHERE NETWORK = NLS_UPPER(?)", network);
    }

    /**
     * Copies the source network's nodes and links into the model's network, moves its registered
     * node and link sequences past their ids, and makes one feature per link (a line on it) in the
     * lines layer and class, and one per node (a point on it) in the points layer and class: feature
     * row, relation row and class relation row each.
     */
    public static void importNetwork(Connection conn, long modelId, String sourceNetwork, long linesLayerId,
                                     long linesClassId, long pointsLayerId, long pointsClassId) throws SQLException {
        List<Object[]> model = query(conn, "SELECT NETWORK_NAME, TABLE_REG_TAB FROM USER_SDO_NFE_MODEL_METADATA WHERE ID = ?", modelId);
        if (model.isEmpty() || model.get(0)[0] == null) {
            throw error(20002, "The model has no underlying network");
        }
        String[] source = networkColumns(conn, sourceNetwork);
        String[] target = networkColumns(conn, (String) model.get(0)[0]);
        String classRel = (String) query(conn, "SELECT TABLE_NAME FROM " + simpleSqlName((String) model.get(0)[1])
                                         + " WHERE TABLE_TYPE = 'FT_CLASS_REL'").get(0)[0];
        execute(conn, "INSERT INTO " + target[0] + " (NODE_ID, NODE_NAME, ACTIVE, PARTITION_ID, " + target[1] + ", " + target[2]
                + ") SELECT NODE_ID, NODE_NAME, ACTIVE, PARTITION_ID, " + source[1] + ", " + costOrZero(source[2]) + " FROM " + source[0]);
        execute(conn, "INSERT INTO " + target[3] + " (LINK_ID, LINK_NAME, START_NODE_ID, END_NODE_ID, ACTIVE, LINK_LEVEL, "
                + target[4] + ", " + target[5] + ") SELECT LINK_ID, LINK_NAME, START_NODE_ID, END_NODE_ID, ACTIVE, LINK_LEVEL, "
                + source[4] + ", " + costOrZero(source[5]) + " FROM " + source[3]);
        for (String[] ids : new String[][] { { target[0], "NODE_ID" }, { target[3], "LINK_ID" } }) {
            for (Object[] seq : query(conn, "SELECT SEQUENCE_NAME FROM " + sequenceRegistry(conn, modelId) + " WHERE TABLE_NAME = ?", ids[0])) {
                String sequence = simpleSqlName((String) seq[0]);
                update(conn, "ALTER SEQUENCE " + sequence + " RESTART WITH ?", Math.max(queryLong(conn, "SELECT " + sequence
                       + ".NEXTVAL FROM DUAL"), queryLong(conn, "SELECT COALESCE(MAX(" + ids[1] + "), 0) + 1 FROM " + ids[0])));
            }
        }
        importFeatures(conn, modelId, linesLayerId, linesClassId, classRel, LINE, "SELECT LINK_ID FROM " + target[3]);
        importFeatures(conn, modelId, pointsLayerId, pointsClassId, classRel, POINT_ON_NODE, "SELECT NODE_ID FROM " + target[0]);
    }

    private static String costOrZero(String column) {
        return column == null ? "0" : column;
    }

    private static void importFeatures(Connection conn, long modelId, long layerId, long classId, String classRel,
                                       int elementType, String elementsQuery) throws SQLException {
        List<Object[]> layer = query(conn, "SELECT FEATURE_TABLE_NAME, RELATION_TABLE_NAME FROM USER_SDO_NETWORK_FEATURE "
                                     + "WHERE FEATURE_LAYER_ID = ?", layerId);
        if (layer.isEmpty()) {
            throw error(20003, "Feature layer " + layerId + " does not exist");
        }
        String featureTable = simpleSqlName((String) layer.get(0)[0]);
        String relationTable = simpleSqlName((String) layer.get(0)[1]);
        List<Object[]> seq = query(conn, "SELECT SEQUENCE_NAME FROM " + sequenceRegistry(conn, modelId) + " WHERE TABLE_NAME = ?", featureTable);
        for (Object[] element : query(conn, elementsQuery)) {
            long featureId = seq.isEmpty() ? queryLong(conn, "SELECT COALESCE(MAX(FEATURE_ID), 0) + 1 FROM " + featureTable)
                : queryLong(conn, "SELECT " + simpleSqlName((String) seq.get(0)[0]) + ".NEXTVAL FROM DUAL");
            update(conn, "INSERT INTO " + featureTable + " (FEATURE_ID) VALUES (?)", featureId);
            update(conn, "INSERT INTO " + relationTable + " (FEATURE_LAYER_ID, FEATURE_ID, FEAT_ELEM_TYPE, NET_ELEM_ID, "
                   + "START_PERCENTAGE, END_PERCENTAGE, SEQUENCE) VALUES (?, ?, ?, ?, 0, ?, 0)",
                   layerId, featureId, elementType, element[0], elementType == LINE ? 100 : 0);
            update(conn, "INSERT INTO " + classRel + " (FEATURE_LAYER_ID, FEATURE_ID, FEATURE_CLASS_ID) VALUES (?, ?, ?)",
                   layerId, featureId, classId);
        }
    }

    // ------------------------------------------------------------------ SDO_NET

    /** Deletes the node and the links that start or end at it. */
    public static void deleteNode(Connection conn, String network, long nodeId) throws SQLException {
        String[] tables = networkTables(conn, network);
        update(conn, "DELETE FROM " + tables[1] + " WHERE START_NODE_ID = ? OR END_NODE_ID = ?", nodeId, nodeId);
        update(conn, "DELETE FROM " + tables[0] + " WHERE NODE_ID = ?", nodeId);
    }

    public static void deleteLink(Connection conn, String network, long linkId) throws SQLException {
        update(conn, "DELETE FROM " + networkTables(conn, network)[1] + " WHERE LINK_ID = ?", linkId);
    }

    /** Deletes the links whose start or end node is missing. */
    public static void deleteDanglingLinks(Connection conn, String network) throws SQLException {
        String[] t = networkTables(conn, network);
        execute(conn, "DELETE FROM " + t[1] + " WHERE START_NODE_ID NOT IN (SELECT NODE_ID FROM " + t[0]
                + ") OR END_NODE_ID NOT IN (SELECT NODE_ID FROM " + t[0] + ")");
    }

    /** The ids of the nodes no link starts or ends at. */
    public static Long[] getDanglingNodes(Connection conn, String network) throws SQLException {
        String[] t = networkTables(conn, network);
        List<Long> ids = new ArrayList<Long>();
        for (Object[] row : query(conn, "SELECT NODE_ID FROM " + t[0] + " WHERE NODE_ID NOT IN (SELECT START_NODE_ID FROM " + t[1]
                                  + ") AND NODE_ID NOT IN (SELECT END_NODE_ID FROM " + t[1] + ")")) {
            ids.add(((Number) row[0]).longValue());
        }
        return ids.toArray(new Long[ids.size()]);
    }

    /**
     * Registers a feature layer and creates its relation table (a feature's elements: layer,
     * feature, element type, network element, start/end percentage, sequence) and hierarchy table
     * (parent and child feature).
     */
    public static void addFeatureLayer(Connection conn, String network, String layer, int type, String featureTable,
                                       String relationTable, String hierarchyTable) throws SQLException {
        execute(conn, "CREATE TABLE " + simpleSqlName(relationTable) + " (FEATURE_LAYER_ID NUMBER, FEATURE_ID NUMBER NOT NULL, "
                + "FEAT_ELEM_TYPE NUMBER, NET_ELEM_ID NUMBER, START_PERCENTAGE NUMBER, END_PERCENTAGE NUMBER, SEQUENCE NUMBER NOT NULL)");
        execute(conn, "CREATE TABLE " + simpleSqlName(hierarchyTable) + " (PARENT_LAYER_ID NUMBER, PARENT_ID NUMBER, "
                + "CHILD_LAYER_ID NUMBER NOT NULL, CHILD_ID NUMBER NOT NULL)");
        update(conn, "INSERT INTO USER_SDO_NETWORK_FEATURE (NETWORK, FEATURE_LAYER_NAME, FEATURE_LAYER_ID, FEATURE_LAYER_TYPE, "
               + "FEATURE_TABLE_NAME, RELATION_TABLE_NAME, HIERARCHY_TABLE_NAME) VALUES (NLS_UPPER(?), ?, "
               + "USER_SDO_NETWORK_FEATURE_SEQ.NEXTVAL, ?, NLS_UPPER(?), NLS_UPPER(?), NLS_UPPER(?))",
               network, layer, type, featureTable, relationTable, hierarchyTable);
    }

    /** Unregisters the layer; with dropTables also drops its feature, relation and hierarchy tables. */
    public static void dropFeatureLayer(Connection conn, String network, String layer, boolean dropTables) throws SQLException {
        List<Object[]> rows = query(conn, "SELECT FEATURE_TABLE_NAME, RELATION_TABLE_NAME, HIERARCHY_TABLE_NAME FROM USER_SDO_NETWORK_FEATURE "
                                    + "WHERE NETWORK = NLS_UPPER(?) AND FEATURE_LAYER_NAME = ?", network, layer);
        if (rows.isEmpty()) {
            throw error(20004, "Feature layer " + layer + " does not exist");
        }
        if (dropTables) {
            for (Object table : rows.get(0)) {
                execute(conn, "DROP TABLE IF EXISTS " + simpleSqlName((String) table));
            }
        }
        update(conn, "DELETE FROM USER_SDO_NETWORK_USER_DATA WHERE NETWORK = NLS_UPPER(?) AND TABLE_TYPE = ?", network, rows.get(0)[0]);
        update(conn, "DELETE FROM USER_SDO_NETWORK_FEATURE WHERE NETWORK = NLS_UPPER(?) AND FEATURE_LAYER_NAME = ?", network, layer);
    }

    public static long getFeatureLayerId(Connection conn, String network, String layer) throws SQLException {
        List<Object[]> rows = query(conn, "SELECT FEATURE_LAYER_ID FROM USER_SDO_NETWORK_FEATURE WHERE NETWORK = NLS_UPPER(?) "
                                    + "AND FEATURE_LAYER_NAME = ?", network, layer);
        if (rows.isEmpty()) {
            throw error(20004, "Feature layer " + layer + " does not exist");
        }
        return ((Number) rows.get(0)[0]).longValue();
    }

    // ------------------------------------------------------------------ DBMS_WM (plain: no row versions)

    /** The session's workspace (LIVE until a goto). */
    public static String getWorkspace(Connection conn) throws SQLException {
        Object ws = query(conn, "SELECT @WM_WORKSPACE").get(0)[0];
        return ws == null ? "LIVE" : ws.toString();
    }

    public static void gotoWorkspace(Connection conn, String workspace) throws SQLException {
        checkWorkspace(conn, workspace);
        update(conn, "SET @WM_WORKSPACE = ?", workspace.toUpperCase());
    }

    /** Creates the workspace as a child of the session's workspace. */
    public static void createWorkspace(Connection conn, String workspace) throws SQLException {
        if (workspaceExists(conn, workspace)) {
            throw error(20010, "workspace " + workspace + " already exists");
        }
        update(conn, "INSERT INTO ALL_WORKSPACES (WORKSPACE, PARENT_WORKSPACE) VALUES (NLS_UPPER(?), ?)", workspace, getWorkspace(conn));
    }

    /** Removes a leaf workspace; the session goes back to LIVE when it was in it. */
    public static void removeWorkspace(Connection conn, String workspace) throws SQLException {
        checkWorkspace(conn, workspace);
        if (queryLong(conn, "SELECT COUNT(*) FROM ALL_WORKSPACES WHERE PARENT_WORKSPACE = NLS_UPPER(?)", workspace) > 0) {
            throw error(20011, "workspace " + workspace + " is not a leaf workspace");
        }
        if ("LIVE".equalsIgnoreCase(workspace)) {
            throw error(20012, "workspace LIVE cannot be removed");
        }
        update(conn, "DELETE FROM ALL_WORKSPACES WHERE WORKSPACE = NLS_UPPER(?)", workspace);
        if (getWorkspace(conn).equalsIgnoreCase(workspace)) {
            update(conn, "SET @WM_WORKSPACE = ?", "LIVE");
        }
    }

    /** Merging or refreshing a workspace finds nothing to move: all workspaces share the rows. */
    public static void mergeWorkspace(Connection conn, String workspace) throws SQLException {
        // Only checks that the workspace exists. Workspace Manager's MergeWorkspace applies the
        // workspace's changes to its parent, and RefreshWorkspace applies the parent's changes to
        // the workspace. Here every workspace sees the same rows, so neither has anything to
        // apply.
        checkWorkspace(conn, workspace);
    }

    public static void refreshWorkspace(Connection conn, String workspace) throws SQLException {
        checkWorkspace(conn, workspace);
    }

    public static void enableVersioning(Connection conn, String table, String history) throws SQLException {
        if (queryLong(conn, "SELECT COUNT(*) FROM USER_WM_VERSIONED_TABLES WHERE TABLE_NAME = NLS_UPPER(?)", table) > 0) {
            throw error(20100, "table " + table + " is already version enabled");
        }
        if (queryLong(conn, "SELECT COUNT(*) FROM USER_TABLES WHERE TABLE_NAME = NLS_UPPER(?)", table) == 0) {
            throw error(20101, "table " + table + " does not exist");
        }
        // Only records the table and adds the two empty views. Workspace Manager's
        // EnableVersioning also renames the table to <name>_LT and puts a view of the old name
        // over it, so that each workspace sees its own row versions. Here the table is left as it
        // is, and its rows stay shared by every workspace.
        update(conn, "INSERT INTO USER_WM_VERSIONED_TABLES (TABLE_NAME, HIST) VALUES (NLS_UPPER(?), ?)", table, history);
        // the table's conflict and difference views: its columns and the workspace manager's, no rows
        String t = simpleSqlName(table).toUpperCase();
        execute(conn, "CREATE OR REPLACE VIEW " + t + "_CONF AS SELECT " + t + ".*, CAST(NULL AS VARCHAR2(30)) WM_WORKSPACE, "
                + "CAST(NULL AS VARCHAR2(3)) WM_DELETED FROM " + t + " WHERE 1 = 0");
        execute(conn, "CREATE OR REPLACE VIEW " + t + "_DIFF AS SELECT " + t + ".*, CAST(NULL AS VARCHAR2(100)) WM_DIFFVER, "
                + "CAST(NULL AS VARCHAR2(2)) WM_CODE FROM " + t + " WHERE 1 = 0");
    }

    public static void disableVersioning(Connection conn, String table, boolean force) throws SQLException {
        // force is never read. In Workspace Manager, force discards data held in workspaces other
        // than LIVE that would otherwise stop versioning from being disabled. Here no workspace
        // holds rows of its own.
        if (update(conn, "DELETE FROM USER_WM_VERSIONED_TABLES WHERE TABLE_NAME = NLS_UPPER(?)", table) == 0) {
            throw error(20102, "table " + table + " is already version disabled");
        }
        execute(conn, "DROP VIEW IF EXISTS " + simpleSqlName(table).toUpperCase() + "_CONF");
        execute(conn, "DROP VIEW IF EXISTS " + simpleSqlName(table).toUpperCase() + "_DIFF");
    }

    /** Where the calls below are logged. */
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger(DatabasePackages.class.getName());

    /** Conflicts and differences: the views above stay empty, as no workspace keeps its own rows. */
    public static void setConflictWorkspace(Connection conn, String workspace) throws SQLException {
        logCall(conn, "SetConflictWorkspace", workspace);
    }

    public static void setDiffVersions(Connection conn, String workspace1, String workspace2) throws SQLException {
        checkWorkspace(conn, workspace2);
        logCall(conn, "SetDiffVersions", workspace1, workspace2);
    }

    /** Conflict resolution: there is never a conflict to resolve. */
    public static void beginResolve(Connection conn, String workspace) throws SQLException {
        logCall(conn, "BeginResolve", workspace);
    }

    public static void resolveConflicts(Connection conn, String workspace, String table, String where, String keep)
        throws SQLException {
        logCall(conn, "ResolveConflicts", workspace, table, where, keep);
    }

    public static void commitResolve(Connection conn, String workspace) throws SQLException {
        logCall(conn, "CommitResolve", workspace);
    }

    /** Checks the workspace and logs the call with its other arguments. */
    private static void logCall(Connection conn, String call, String workspace, String... args) throws SQLException {
        checkWorkspace(conn, workspace);
        LOG.info("DBMS_WM." + call + "(" + workspace + (args.length == 0 ? "" : ", " + String.join(", ", args)) + ")");
    }

    private static boolean workspaceExists(Connection conn, String workspace) throws SQLException {
        return queryLong(conn, "SELECT COUNT(*) FROM ALL_WORKSPACES WHERE WORKSPACE = NLS_UPPER(?)", workspace) > 0;
    }

    private static void checkWorkspace(Connection conn, String workspace) throws SQLException {
        if (workspace == null || !workspaceExists(conn, workspace)) {
            throw error(20013, "workspace " + workspace + " does not exist");
        }
    }

    // ------------------------------------------------------------------ geometry (SDO_GEOMETRY values are STRUCTs)

    public static Integer[] sdoElemInfoArray(Integer... values) {
        return values;
    }

    public static Double[] sdoOrdinateArray(Double... values) {
        return values;
    }

    /** A geometry value: type, SRID, point, element info and ordinates. */
    public static STRUCT sdoGeometry(Connection conn, int gtype, Integer srid, Object point, Integer[] elemInfo, Double[] ordinates) {
        int[] info = null;
        if (elemInfo != null) {
            info = new int[elemInfo.length];
            for (int i = 0; i < info.length; i++) {
                info[i] = elemInfo[i];
            }
        }
        double[] ords = null;
        if (ordinates != null) {
            ords = new double[ordinates.length];
            for (int i = 0; i < ords.length; i++) {
                ords[i] = ordinates[i];
            }
        }
        return new STRUCT(GEOMETRY_TYPE, null, new Object[] { gtype, srid, point, info, ords });
    }

    /** SDO_FILTER: "TRUE" when the bounding rectangles of the two geometries meet. */
    public static String sdoFilter(Object geometry, Object window) throws SQLException {
        double[] a = mbr(geometry);
        double[] b = mbr(window);
        // The database's SDO_FILTER is an operator that needs a spatial index and compares the
        // index's approximations of the shapes. This one needs no index, ignores the SRIDs and
        // compares exact min/max rectangles over all ordinates or the point. Edges that only touch
        // count as meeting. For example, a box (0,0)-(2,2) and a window (2,2)-(3,3) give "TRUE".
        return a != null && b != null && a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3] ? "TRUE" : "FALSE";
    }

    /** SDO_GEOM.SDO_LENGTH: the length of the lines (or boundaries) of a 2-D geometry. */
    public static Double sdoLength(Object geometry, double tolerance) throws SQLException {
        STRUCT g = struct(geometry);
        if (g == null) {
            return null;
        }
        double[] ords = doubles(g.getAttributes()[4]);
        double length = 0;
        // Unlike SDO_GEOM.SDO_LENGTH, this ignores tolerance, element info and the SRID's units.
        // It sums straight distances between consecutive coordinate pairs across the whole
        // ordinate array, so arcs are measured as chords and separate elements are joined by a
        // segment. For example, ordinates 0,0, 3,4, 3,8 give 5 + 4 = 9. A point-only geometry or
        // null ordinates give 0.
        for (int i = 2; ords != null && i + 1 < ords.length; i += 2) {
            length += Math.hypot(ords[i] - ords[i - 2], ords[i + 1] - ords[i - 1]);
        }
        return length;
    }

    /** SDO_AGGR_MBR: the bounding rectangle of the geometries of a group, as an optimized rectangle. */
    public static class AggrMbr implements AggregateFunction {

        private double[] box;
        private Integer srid;

        @Override
        public void init(Connection conn) {
        }

        @Override
        public int getType(int[] inputTypes) {
            return Types.JAVA_OBJECT;
        }

        @Override
        public void add(Object value) throws SQLException {
            double[] b = mbr(value);
            if (b == null) {
                return;
            }
            if (box == null) {
                box = b;
                Object s = struct(value).getAttributes()[1];
                srid = s == null ? null : ((Number) s).intValue();
            } else {
                box = new double[] { Math.min(box[0], b[0]), Math.min(box[1], b[1]), Math.max(box[2], b[2]), Math.max(box[3], b[3]) };
            }
        }

        @Override
        public Object getResult() {
            return box == null ? null
                : new STRUCT(GEOMETRY_TYPE, null, new Object[] { 2003, srid, null, new int[] { 1, 1003, 3 }, box });
        }
    }

    /** Min x, min y, max x, max y of a 2-D geometry value, or null for a null value. */
    private static double[] mbr(Object value) throws SQLException {
        STRUCT g = struct(value);
        if (g == null) {
            return null;
        }
        Object[] a = g.getAttributes();
        double[] ords = doubles(a[4]);
        if (a[2] != null) {
            Object[] xy = ((STRUCT) a[2]).getAttributes();
            ords = new double[] { ((Number) xy[0]).doubleValue(), ((Number) xy[1]).doubleValue() };
        }
        if (ords == null || ords.length < 2) {
            return null;
        }
        double[] box = { ords[0], ords[1], ords[0], ords[1] };
        for (int i = 2; i + 1 < ords.length; i += 2) {
            box[0] = Math.min(box[0], ords[i]);
            box[1] = Math.min(box[1], ords[i + 1]);
            box[2] = Math.max(box[2], ords[i]);
            box[3] = Math.max(box[3], ords[i + 1]);
        }
        return box;
    }

    /** A geometry value as H2 hands it to a function: the object itself or its serialized form. */
    private static STRUCT struct(Object value) throws SQLException {
        if (value instanceof byte[]) {
            try {
                return (STRUCT) new ObjectInputStream(new ByteArrayInputStream((byte[]) value)).readObject();
            } catch (Exception e) {
                throw new SQLException("Not a geometry value", e);
            }
        }
        return (STRUCT) value;
    }

    private static double[] doubles(Object array) {
        if (array == null || array instanceof double[]) {
            return (double[]) array;
        }
        Object[] numbers = (Object[]) array;
        double[] values = new double[numbers.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = ((Number) numbers[i]).doubleValue();
        }
        return values;
    }

    // ------------------------------------------------------------------ helpers

    private static String sequenceRegistry(Connection conn, long modelId) throws SQLException {
        List<Object[]> rows = query(conn, "SELECT SEQUENCE_REG_TAB FROM USER_SDO_NFE_MODEL_METADATA WHERE ID = ?", modelId);
        if (rows.isEmpty()) {
            throw error(20005, "Model " + modelId + " does not exist");
        }
        return simpleSqlName((String) rows.get(0)[0]);
    }

    /** Node table, link table of a network. */
    private static String[] networkTables(Connection conn, String network) throws SQLException {
        String[] c = networkColumns(conn, network);
        return new String[] { c[0], c[3] };
    }

    /** Node table, node geometry, node cost, link table, link geometry, link cost of a network. */
    private static String[] networkColumns(Connection conn, String network) throws SQLException {
        List<Object[]> rows = query(conn, "SELECT NODE_TABLE_NAME, NODE_GEOM_COLUMN, NODE_COST_COLUMN, LINK_TABLE_NAME, "
                                    + "LINK_GEOM_COLUMN, LINK_COST_COLUMN FROM USER_SDO_NETWORK_METADATA WHERE NETWORK = NLS_UPPER(?)", network);
        if (rows.isEmpty()) {
            throw error(20006, "Network " + network + " does not exist");
        }
        String[] names = new String[6];
        for (int i = 0; i < 6; i++) {
            names[i] = rows.get(0)[i] == null ? null : simpleSqlName((String) rows.get(0)[i]);
        }
        return names;
    }

    static SQLException error(int code, String text) {
        // Messages read "Error 20001: text". The vendor driver's read "ORA-20001: text", so
        // callers that look at the message prefix see a different one here. The code itself is
        // also passed as the vendor code.
        return new SQLException("Error " + code + ": " + text, "72000", code);
    }

    private static void execute(Connection conn, String sql) throws SQLException {
        Statement st = conn.createStatement();
        try {
            st.execute(sql);
        } finally {
            st.close();
        }
    }

    private static PreparedStatement prepare(Connection conn, String sql, Object... args) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i]);
        }
        return ps;
    }

    private static int update(Connection conn, String sql, Object... args) throws SQLException {
        PreparedStatement ps = prepare(conn, sql, args);
        try {
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    static List<Object[]> query(Connection conn, String sql, Object... args) throws SQLException {
        PreparedStatement ps = prepare(conn, sql, args);
        try {
            ResultSet rs = ps.executeQuery();
            int n = rs.getMetaData().getColumnCount();
            List<Object[]> rows = new ArrayList<Object[]>();
            while (rs.next()) {
                Object[] row = new Object[n];
                for (int i = 0; i < n; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
            return rows;
        } finally {
            ps.close();
        }
    }

    private static long queryLong(Connection conn, String sql, Object... args) throws SQLException {
        return ((Number) query(conn, sql, args).get(0)[0]).longValue();
    }
}
