/*
 * Describes a line-point rule as plain values. The line side and the point side each have a layer
 * id, a class id and an attribute condition. The rule also caps the connections coming in and
 * going out, and records where it came from. Ids and caps start at -1 and the source starts at
 * USER. createCopy builds a separate rule with the same id, so the copy can be changed without
 * touching this one.
 */
package oracle.spatial.network.nfe.model.rule;

/**
 * Which lines may connect to which points: lines of a layer and class (-1 = any), optionally
 * with an attribute condition, to points of a layer and class with their own condition, with
 * limits on the lines that enter and leave the point (-1 = no limit).
 */
public class NFELinePointRule {

    /**
     * Who made the rule: the user, or a line-line rule.
     */
    public enum LPRuleSource {
        /**
         * The default for a new rule.
         */
        USER,
        /**
         * Set by callers through setSource. Nothing in this class sets it on its own.
         */
        LLRULE
    }

    /**
     * Fixed when the rule is built, and kept as it is by createCopy.
     */
    private final long id;
    /**
     * Starts at 1. NFELineLineRule starts its own handler id at 2.
     */
    private int handlerId = 1;
    private int executionOrder;
    private long lineFeatureLayerId = -1;
    private long lineFeatureClassId = -1;
    /**
     * Null until set. The class never checks or parses the text.
     */
    private String lineAttrCondition;
    private long pointFeatureLayerId = -1;
    private long pointFeatureClassId = -1;
    private String pointAttrCondition;
    /**
     * -1 is the starting value for both caps. Any int is accepted, and nothing here compares it
     * against connection counts.
     */
    private int maxInConnections = -1;
    private int maxOutConnections = -1;
    /**
     * Starts as USER. NFELineLineRule.createCopy keeps whatever source its left and right rules
     * hold.
     */
    private LPRuleSource source = LPRuleSource.USER;

    public NFELinePointRule(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public int getHandlerId() {
        return handlerId;
    }

    public void setHandlerId(int handlerId) {
        this.handlerId = handlerId;
    }

    public int getExecutionOrder() {
        return executionOrder;
    }

    public void setExecutionOrder(int executionOrder) {
        this.executionOrder = executionOrder;
    }

    public long getLineFeatureLayerId() {
        return lineFeatureLayerId;
    }

    public void setLineFeatureLayerId(long lineFeatureLayerId) {
        this.lineFeatureLayerId = lineFeatureLayerId;
    }

    public long getLineFeatureClassId() {
        return lineFeatureClassId;
    }

    public void setLineFeatureClassId(long lineFeatureClassId) {
        this.lineFeatureClassId = lineFeatureClassId;
    }

    public String getLineAttrCondition() {
        return lineAttrCondition;
    }

    public void setLineAttrCondition(String lineAttrCondition) {
        this.lineAttrCondition = lineAttrCondition;
    }

    public long getPointFeatureLayerId() {
        return pointFeatureLayerId;
    }

    public void setPointFeatureLayerId(long pointFeatureLayerId) {
        this.pointFeatureLayerId = pointFeatureLayerId;
    }

    public long getPointFeatureClassId() {
        return pointFeatureClassId;
    }

    public void setPointFeatureClassId(long pointFeatureClassId) {
        this.pointFeatureClassId = pointFeatureClassId;
    }

    public String getPointAttrCondition() {
        return pointAttrCondition;
    }

    public void setPointAttrCondition(String pointAttrCondition) {
        this.pointAttrCondition = pointAttrCondition;
    }

    public int getMaxInConnections() {
        return maxInConnections;
    }

    public void setMaxInConnections(int maxInConnections) {
        this.maxInConnections = maxInConnections;
    }

    public int getMaxOutConnections() {
        return maxOutConnections;
    }

    public void setMaxOutConnections(int maxOutConnections) {
        this.maxOutConnections = maxOutConnections;
    }

    public LPRuleSource getSource() {
        return source;
    }

    public void setSource(LPRuleSource source) {
        this.source = source;
    }

    public NFELinePointRule createCopy() {
        // The copy gets the same id, so it stands in for this rule rather than being a new rule.
        NFELinePointRule copy = new NFELinePointRule(id);
        copy.handlerId = handlerId;
        copy.executionOrder = executionOrder;
        copy.lineFeatureLayerId = lineFeatureLayerId;
        copy.lineFeatureClassId = lineFeatureClassId;
        // The condition Strings and the source enum cannot be changed, so copying the reference
        // gives full independence.
        copy.lineAttrCondition = lineAttrCondition;
        copy.pointFeatureLayerId = pointFeatureLayerId;
        copy.pointFeatureClassId = pointFeatureClassId;
        copy.pointAttrCondition = pointAttrCondition;
        copy.maxInConnections = maxInConnections;
        copy.maxOutConnections = maxOutConnections;
        copy.source = source;
        // Every field has been copied. A field added to the class must also be added here, or
        // copies will fall back to its default.
        return copy;
    }
}
