/*
 * Reads and rewrites a model's three rule tables: line-point rules, line-line rules and the
 * default attribute values of the points that line-line rules create. loadRules reads the tables
 * in that order because each later table refers to rows of an earlier one. A line-line row names
 * its two sides by line-point id, and a default-value row names its line-line rule by id.
 * saveRules empties the tables with the referring tables first, then inserts them in the loading
 * order. Table names come from the model metadata and reach the SQL through the validator's named
 * placeholders.
 */
package oracle.spatial.network.nfe.io.jdbc.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.jdbc.JDBCUtils;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.NFEModelMetadata;
import oracle.spatial.network.nfe.model.rule.NFELineLineRule;
import oracle.spatial.network.nfe.model.rule.NFELinePointRule;
import oracle.spatial.network.nfe.model.rule.NFERulesModel;
import oracle.spatial.network.nfe.model.spatial.interaction.BinaryInteraction;

/**
 * Loads and saves the rules of a model. A line-line rule row points to its two sides, which are
 * line-point rule rows of source LLRULE; the default attribute values of its connection point
 * are rows of the point attribute table.
 */
public class RuleDAO extends AbstractDAO {

    /**
     * Shared by the select in loadRules and the insert in insertLinePointRules, so its twelve
     * names fix parameter and column positions 1 to 12 in both places; a column added here needs a
     * matching index in both methods.
     */
    private static final String LP_COLUMNS = "id, handler_id, execution_order, line_feature_layer_id, "
        + "line_feature_class_id, line_attr_condition, point_feature_layer_id, point_feature_class_id, "
        + "point_attr_condition, max_in_conn, max_out_conn, source";

    public RuleDAO(Connection conn, NFEModel model) {
        super(conn, model);
    }

    /**
     * Fills the rules model with the stored rules, in execution order.
     */
    public void loadRules(NFERulesModel rules) throws NFEIOException {
        NFEModelMetadata metadata = getModel().getMetadata();
        // Holds every line-point row, listed or not, by id, so the second query can turn the lhs
        // and rhs ids of line-line rows into rule objects.
        Map<Long, NFELinePointRule> sides = new HashMap<Long, NFELinePointRule>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Ordering by execution_order and then id gives a fixed order even when two rules
            // share an execution order.
            String sql = getSQLValidator().getValidatedQuery(getConnection(),
                "SELECT " + LP_COLUMNS + " FROM :lnPtRuleTab ORDER BY execution_order, id",
                metadata.getLinePointRuleTable());
            pstmt = getConnection().prepareStatement(sql);
            rs = executeQuery(pstmt, sql);
            while (rs.next()) {
                NFELinePointRule rule = new NFELinePointRule(rs.getLong(1));
                rule.setHandlerId(rs.getInt(2));
                rule.setExecutionOrder(rs.getInt(3));
                rule.setLineFeatureLayerId(rs.getLong(4));
                rule.setLineFeatureClassId(rs.getLong(5));
                rule.setLineAttrCondition(rs.getString(6));
                rule.setPointFeatureLayerId(rs.getLong(7));
                rule.setPointFeatureClassId(rs.getLong(8));
                rule.setPointAttrCondition(rs.getString(9));
                rule.setMaxInConnections(rs.getInt(10));
                rule.setMaxOutConnections(rs.getInt(11));
                // valueOf needs the stored text to match a constant name exactly; any other text
                // ends the load with an exception that the SQLException handler below does not
                // catch.
                rule.setSource(NFELinePointRule.LPRuleSource.valueOf(rs.getString(12)));
                // a line-line rule's side may also be one of the listed line-point rules
                sides.put(rule.getId(), rule);
                // A row of source LLRULE stays in sides only, so it can serve as a line-line side
                // without appearing among the listed line-point rules.
                if (rule.getSource() != NFELinePointRule.LPRuleSource.LLRULE) {
                    rules.getLinePointRules().add(rule);
                }
            }
            // Closes the first statement before the variables are reused; the finally block closes
            // only the last result set and statement assigned.
            close(rs);
            close(pstmt);

            // Indexes line-line rules by id, so the third query can attach default values to them.
            Map<Long, NFELineLineRule> lineLineRules = new HashMap<Long, NFELineLineRule>();
            sql = getSQLValidator().getValidatedQuery(getConnection(),
                "SELECT id, handler_id, execution_order, interaction, lhs_lp_rule_id, rhs_lp_rule_id, create_point "
                + "FROM :lnLnRuleTab ORDER BY execution_order, id", metadata.getLineLineRuleTable());
            pstmt = getConnection().prepareStatement(sql);
            rs = executeQuery(pstmt, sql);
            while (rs.next()) {
                NFELineLineRule rule = new NFELineLineRule(rs.getLong(1));
                rule.setHandlerId(rs.getInt(2));
                rule.setExecutionOrder(rs.getInt(3));
                rule.setInteraction(BinaryInteraction.valueOf(rs.getString(4)));
                // A side id with no line-point row yields a null side; getLong reads a SQL NULL as
                // 0, so a null column looks up id 0.
                rule.setLeftHandSideLinePointRule(sides.get(rs.getLong(5)));
                rule.setRightHandSideLinePointRule(sides.get(rs.getLong(6)));
                // Only the text "Y" means true; "N", NULL or any other value reads as false.
                rule.setCreatePoint("Y".equals(rs.getString(7)));
                rules.getLineLineRules().add(rule);
                lineLineRules.put(rule.getId(), rule);
            }
            close(rs);
            close(pstmt);

            sql = getSQLValidator().getValidatedQuery(getConnection(),
                "SELECT ll_rule_id, attribute_name, default_value FROM :ptAttrDefTab ORDER BY id",
                metadata.getPointAttrDefTable());
            pstmt = getConnection().prepareStatement(sql);
            rs = executeQuery(pstmt, sql);
            while (rs.next()) {
                // Default-value rows whose ll_rule_id matches no loaded line-line rule are
                // skipped.
                NFELineLineRule rule = lineLineRules.get(rs.getLong(1));
                if (rule != null) {
                    rule.addDefaultPointInitValue(rs.getString(2), rs.getString(3));
                }
            }
        } catch (SQLException e) {
            throw new NFEIOException("Error loading the rules", e);
        } finally {
            close(rs);
            close(pstmt);
        }
    }

    /**
     * Replaces the stored rules with the given ones.
     */
    public void saveRules(List<NFELineLineRule> lineLineRules, List<NFELinePointRule> linePointRules)
        throws NFEIOException {
        NFEModelMetadata metadata = getModel().getMetadata();
        PreparedStatement pstmt = null;
        try {
            // Deletes the point attribute defaults first, then the line-line rules, then the
            // line-point rules, so rows that name others go before the rows they name.
            for (String table : new String[] {metadata.getPointAttrDefTable(), metadata.getLineLineRuleTable(),
                                              metadata.getLinePointRuleTable()}) {
                String sql = getSQLValidator().getValidatedQuery(getConnection(), "DELETE FROM :ruleTab", table);
                pstmt = getConnection().prepareStatement(sql);
                executeUpdate(pstmt, sql);
                close(pstmt);
            }

            // each line-point rule once (a side the editor also lists, or both sides alike), with its source
            Map<Long, NFELinePointRule> pointRules = new LinkedHashMap<Long, NFELinePointRule>();
            for (NFELinePointRule rule : linePointRules) {
                pointRules.put(rule.getId(), rule);
            }
            for (NFELineLineRule rule : lineLineRules) {
                pointRules.putIfAbsent(rule.getLeftHandSideLinePointRule().getId(), rule.getLeftHandSideLinePointRule());
                pointRules.putIfAbsent(rule.getRightHandSideLinePointRule().getId(), rule.getRightHandSideLinePointRule());
            }
            // Line-point rows are written before the line-line rows that refer to them by id.
            insertLinePointRules(pointRules.values());

            String sql = getSQLValidator().getValidatedQuery(getConnection(),
                "INSERT INTO :lnLnRuleTab (id, handler_id, execution_order, interaction, lhs_lp_rule_id, rhs_lp_rule_id, "
                + "create_point) VALUES (?, ?, ?, ?, ?, ?, ?)", metadata.getLineLineRuleTable());
            pstmt = getConnection().prepareStatement(sql);
            // A single statement is reused; each rule overwrites all seven parameters and runs as
            // its own update.
            for (NFELineLineRule rule : lineLineRules) {
                pstmt.setLong(1, rule.getId());
                pstmt.setInt(2, rule.getHandlerId());
                pstmt.setInt(3, rule.getExecutionOrder());
                // The interaction is stored by enum name, which loadRules reads back through
                // valueOf.
                pstmt.setString(4, rule.getInteraction().name());
                pstmt.setLong(5, rule.getLeftHandSideLinePointRule().getId());
                pstmt.setLong(6, rule.getRightHandSideLinePointRule().getId());
                pstmt.setString(7, rule.isCreatePoint() ? "Y" : "N");
                executeUpdate(pstmt, sql);
            }
            close(pstmt);

            sql = getSQLValidator().getValidatedQuery(getConnection(),
                "INSERT INTO :ptAttrDefTab (id, ll_rule_id, attribute_name, default_value) VALUES (?, ?, ?, ?)",
                metadata.getPointAttrDefTable());
            pstmt = getConnection().prepareStatement(sql);
            for (NFELineLineRule rule : lineLineRules) {
                // Writes one row per entry, keyed by attribute name, and writes none for a rule
                // with no defaults.
                for (Map.Entry<String, Object> value : rule.getDefaultPointInitValues().entrySet()) {
                    // Each row takes a fresh id from the sequence registered for the point
                    // attribute table, with one sequence call per row.
                    pstmt.setLong(1, JDBCUtils.getSequenceNextValue(getConnection(),
                                                                    metadata.getTableSequence(metadata.getPointAttrDefTable())));
                    pstmt.setLong(2, rule.getId());
                    pstmt.setString(3, value.getKey());
                    // Values are stored as their toString text and null stays null; loadRules
                    // reads them back as strings, so a non-string value returns as its text.
                    pstmt.setString(4, value.getValue() == null ? null : value.getValue().toString());
                    executeUpdate(pstmt, sql);
                }
            }
        } catch (SQLException e) {
            throw new NFEIOException("Error saving the rules", e);
        } finally {
            close(pstmt);
        }
    }

    /**
     * Writes one row per rule in the collection's order and leaves SQLException to the caller. It
     * closes its own statement even when an insert fails.
     */
    private void insertLinePointRules(Collection<NFELinePointRule> rules)
        throws SQLException, NFEIOException {
        String sql = getSQLValidator().getValidatedQuery(getConnection(),
            "INSERT INTO :lnPtRuleTab (" + LP_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            getModel().getMetadata().getLinePointRuleTable());
        PreparedStatement pstmt = getConnection().prepareStatement(sql);
        try {
            for (NFELinePointRule rule : rules) {
                pstmt.setLong(1, rule.getId());
                pstmt.setInt(2, rule.getHandlerId());
                pstmt.setInt(3, rule.getExecutionOrder());
                pstmt.setLong(4, rule.getLineFeatureLayerId());
                pstmt.setLong(5, rule.getLineFeatureClassId());
                pstmt.setString(6, rule.getLineAttrCondition());
                pstmt.setLong(7, rule.getPointFeatureLayerId());
                pstmt.setLong(8, rule.getPointFeatureClassId());
                pstmt.setString(9, rule.getPointAttrCondition());
                pstmt.setInt(10, rule.getMaxInConnections());
                pstmt.setInt(11, rule.getMaxOutConnections());
                // The source name decides on loading whether the rule is listed or kept only as a
                // side.
                pstmt.setString(12, rule.getSource().name());
                executeUpdate(pstmt, sql);
            }
        } finally {
            close(pstmt);
        }
    }
}
