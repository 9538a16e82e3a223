package oracle.spatial.network.nfe.model.rule;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.spatial.network.nfe.model.spatial.interaction.BinaryInteraction;

/**
 * When two lines interact (see BinaryInteraction) they are connected at a point. The two lines
 * are described by two line-point rules, left and right, that share the point's layer, class
 * and condition. When createPoint is set, a point feature of that class is created at the
 * connection, with the given initial attribute values.
 */
public class NFELineLineRule {

    private final long id;
    private int handlerId = 2;
    private int executionOrder;
    private BinaryInteraction interaction = BinaryInteraction.ANY;
    private NFELinePointRule leftHandSideLinePointRule;
    private NFELinePointRule rightHandSideLinePointRule;
    private boolean createPoint;
    private final Map<String, Object> defaultPointInitValues = new LinkedHashMap<String, Object>();

    public NFELineLineRule(long id) {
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

    public BinaryInteraction getInteraction() {
        return interaction;
    }

    public void setInteraction(BinaryInteraction interaction) {
        this.interaction = interaction;
    }

    public NFELinePointRule getLeftHandSideLinePointRule() {
        return leftHandSideLinePointRule;
    }

    public void setLeftHandSideLinePointRule(NFELinePointRule rule) {
        this.leftHandSideLinePointRule = rule;
    }

    public NFELinePointRule getRightHandSideLinePointRule() {
        return rightHandSideLinePointRule;
    }

    public void setRightHandSideLinePointRule(NFELinePointRule rule) {
        this.rightHandSideLinePointRule = rule;
    }

    /**
     * The class of the connection point: the point class of the left side rule (-1 = none).
     */
    public long getPointFeatureClassId() {
        return leftHandSideLinePointRule == null ? -1 : leftHandSideLinePointRule.getPointFeatureClassId();
    }

    public boolean isCreatePoint() {
        return createPoint;
    }

    public void setCreatePoint(boolean createPoint) {
        this.createPoint = createPoint;
    }

    public Map<String, Object> getDefaultPointInitValues() {
        return defaultPointInitValues;
    }

    public void addDefaultPointInitValue(String attributeName, Object value) {
        defaultPointInitValues.put(attributeName, value);
    }

    public void removeDefaultPointInitValue(String attributeName) {
        defaultPointInitValues.remove(attributeName);
    }

    public NFELineLineRule createCopy() {
        NFELineLineRule copy = new NFELineLineRule(id);
        copy.handlerId = handlerId;
        copy.executionOrder = executionOrder;
        copy.interaction = interaction;
        copy.leftHandSideLinePointRule = leftHandSideLinePointRule == null ? null : leftHandSideLinePointRule.createCopy();
        copy.rightHandSideLinePointRule = rightHandSideLinePointRule == null ? null : rightHandSideLinePointRule.createCopy();
        copy.createPoint = createPoint;
        copy.defaultPointInitValues.putAll(defaultPointInitValues);
        return copy;
    }
}
