/*
 * Tests the expression analyzer by building expressions over one feature whose layer declares
 * DIAMETER as NUMBER and MATERIAL as VARCHAR2. Every test builds through the same helper, which
 * gives a fresh analyzer the text and builds it against the shared feature. The built expression
 * keeps reading that feature, so attribute changes made after the build show in later evaluations.
 */
package oracle.spatial.network.nfe.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFEBasicFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;

/** Rule conditions must build to BOOLEAN and analysis costs to DOUBLE; anything else is refused. */
class ExpressionLexicalAnalyzerTest {

    private final NFEFeature feature = new NFEBasicFeature();

    ExpressionLexicalAnalyzerTest() {
        NFEFeatureLayer layer = new NFEFeatureLayer(1);
        layer.addAttributeDescriptor(descriptor("DIAMETER", NFEAttributeType.NUMBER));
        layer.addAttributeDescriptor(descriptor("MATERIAL", NFEAttributeType.VARCHAR2));
        feature.setFeatureLayer(layer);
        // as the editor's probe features hold them: numbers as text
        feature.setAttribute("DIAMETER", "3");
        // DIAMETER holds the text "3", yet the condition test needs DIAMETER = 3 to be true, so
        // the numeric comparison must accept the text form.
        feature.setAttribute("MATERIAL", "PVC");
    }

    private static NFEAttributeDescriptor descriptor(String name, NFEAttributeType type) {
        NFEAttributeDescriptor descriptor = new NFEAttributeDescriptor();
        descriptor.setName(name);
        descriptor.setType(type);
        return descriptor;
    }

    private NFEExpression build(String expression) throws ParseException {
        NFEExpressionAnalyzer analyzer = new ExpressionLexicalAnalyzer();
        analyzer.setExpression(expression);
        return analyzer.build(feature);
    }

    @Test
    void conditionIsBooleanAndReadsTheFeature() throws Exception {
        // Traced with MATERIAL = 'PVC': DIAMETER = 3 is true, MATERIAL = 'CONCRETE' is false,
        // MATERIAL <> 'PVC' is false so NOT gives true, the OR is true and the AND is true.
        NFEExpression condition = build("DIAMETER = 3 AND (MATERIAL = 'CONCRETE' OR NOT MATERIAL <> 'PVC')");
        assertEquals("BOOLEAN", condition.getReturnType());
        assertEquals(Boolean.TRUE, condition.evaluate());
        // With STEEL, STEEL <> 'PVC' is true so NOT gives false, CONCRETE is false, the OR is
        // false and the whole condition is FALSE.
        feature.setAttribute("MATERIAL", "STEEL");
        assertEquals(Boolean.FALSE, condition.evaluate());
    }

    @Test
    void costIsDouble() throws Exception {
        // -3 * 2 + 10 / 5 = -6 + 2 = -4.0.
        NFEExpression cost = build("-DIAMETER * 2 + 10 / (1 + 4)");
        assertEquals("DOUBLE", cost.getReturnType());
        assertEquals(-4.0, cost.evaluate());
    }

    @Test
    void malformedOrMistypedIsRefused() {
        // In order: a missing right operand, an unclosed and an unopened parenthesis, an unknown
        // operator, an unterminated string, arithmetic on text, a number compared with text, AND
        // on non-booleans, and an attribute the layer does not declare.
        for (String bad : new String[] { "DIAMETER =", "(DIAMETER = 3", "DIAMETER = 3)", "DIAMETER ! 3",
                                         "MATERIAL = 'PVC", "MATERIAL * 2", "DIAMETER = 'PVC'", "DIAMETER AND 1",
                                         "LENGTH > 1" }) {
            // The third argument labels a failure with the text that was accepted.
            assertThrows(ParseException.class, () -> build(bad), bad);
        }
    }
}
