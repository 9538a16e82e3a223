package oracle.spatial.network.nfe.expression;

import java.text.ParseException;

import oracle.spatial.network.nfe.model.feature.NFEFeature;

/**
 * Reads an expression on the attributes of a feature, such as a condition of a rule or the cost of
 * a feature class in an analysis.
 */
public interface NFEExpressionAnalyzer {

    void setExpression(String expression);

    /**
     * Builds the expression set last for the given feature: its attribute names are typed from the
     * attribute descriptors of the feature's layer and read from the feature when evaluated.
     * @throws ParseException if the expression is not well formed, names an unknown attribute or
     * mixes types
     */
    NFEExpression build(NFEFeature feature) throws ParseException;
}
