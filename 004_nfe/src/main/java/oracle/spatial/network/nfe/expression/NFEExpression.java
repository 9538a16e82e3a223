package oracle.spatial.network.nfe.expression;

/**
 * An expression built for a feature.
 */
public abstract class NFEExpression {

    static final String BOOLEAN = "BOOLEAN";
    static final String DOUBLE = "DOUBLE";
    static final String STRING = "STRING";

    /**
     * @return "BOOLEAN" for a condition, "DOUBLE" for a number, "STRING" for a text
     */
    public abstract String getReturnType();

    /**
     * Evaluates the expression on the feature's current attribute values.
     * @return a Boolean, Double or String after the return type; a comparison with a missing value
     * is false, arithmetic on a missing value is null
     */
    public abstract Object evaluate();
}
