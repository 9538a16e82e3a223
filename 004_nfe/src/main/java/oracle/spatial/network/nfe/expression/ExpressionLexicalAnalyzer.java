/*
 * Turns an expression string into a tree of NFEExpression nodes bound to one feature. build first
 * splits the text into tokens with tokenize, then parses them by recursive descent in parse, one
 * level per row of OPERATORS, with parsePrimary reading numbers, strings, attribute names and
 * parentheses. operation type-checks each operator node as it is built, and attribute takes its
 * types from the layer's descriptors, so type errors are thrown as ParseException by build, not at
 * evaluation. The token list, cursor and feature are instance state, so two builds running at once
 * on one analyzer would overwrite each other.
 */
package oracle.spatial.network.nfe.expression;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFEFeature;

/**
 * Analyzer of expressions on feature attributes, for example
 * <code>DIAMETER = 3 AND (MATERIAL = 'CONCRETE' OR MATERIAL = 'PVC')</code> or <code>LENGTH*2</code>.
 * It knows attribute names, numbers, quoted strings ('' stands for a quote), the comparisons
 * = &lt;&gt; &lt; &gt; &lt;= &gt;=, AND, OR, NOT, + - * / and parentheses. NUMBER and INTEGER
 * attributes are numbers, VARCHAR2 attributes are strings.
 */
public class ExpressionLexicalAnalyzer implements NFEExpressionAnalyzer {

    /**
     * The binary operators, from the loosest to the tightest binding. NOT binds between AND and the
     * comparisons, which do not chain; a unary minus binds tighter than all of them.
     */
    private static final String[][] OPERATORS = { { "OR" }, { "AND" }, { "=", "<>", "<=", ">=", "<", ">" },
            { "+", "-" }, { "*", "/" } };
    /**
     * Index of the comparison row in OPERATORS; parse uses it to place NOT just above the
     * comparisons and to stop after a single comparison.
     */
    private static final int COMPARISONS = 2;

    /**
     * Kept after build, so build can be called again for another feature with the same text.
     */
    private String expression;
    private List<Token> tokens;
    /**
     * Cursor into tokens; it always points at the first token not yet consumed.
     */
    private int next;
    /**
     * Feature of the current build; attribute resolves names against it, and each Attribute node
     * keeps it for evaluation.
     */
    private NFEFeature feature;

    public ExpressionLexicalAnalyzer() {
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public NFEExpression build(NFEFeature feature) throws ParseException {
        if (expression == null)
            throw new ParseException("No expression", 0);
        this.feature = feature;
        tokens = tokenize(expression);
        next = 0;
        // Level 0 is OR, the loosest binding, so parsing from here reads the whole expression.
        NFEExpression result = parse(0);
        // The END token appended by tokenize keeps this index in range; any other token means text
        // was left over, as in 'A = 1 2'.
        Token token = tokens.get(next);
        if (token.kind != Kind.END)
            throw new ParseException("Unexpected '" + token.text + "' at position " + token.position, token.position);
        return result;
    }

    private enum Kind { NUMBER, STRING, NAME, SYMBOL, END }

    private static class Token {
        final Kind kind;
        final String text;
        final int position;

        Token(Kind kind, String text, int position) {
            this.kind = kind;
            this.text = text;
            this.position = position;
        }

        /**
         * Names and symbols match ignoring case, so 'and' acts like AND; NUMBER and STRING tokens
         * never match, so a quoted 'AND' stays a string.
         */
        boolean is(String s) {
            return (kind == Kind.SYMBOL || kind == Kind.NAME) && text.equalsIgnoreCase(s);
        }
    }

    private static List<Token> tokenize(String s) throws ParseException {
        List<Token> list = new ArrayList<Token>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            // A number starts with a digit, or with a dot followed by a digit (.5). The scan then
            // takes all digits and dots, so '1.2.3' becomes one token that parsePrimary rejects.
            if (Character.isDigit(c) || (c == '.' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1)))) {
                while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.'))
                    i++;
                list.add(new Token(Kind.NUMBER, s.substring(start, i), start));
            } else if (Character.isLetter(c) || c == '_') {
                // Names start with a letter or underscore and may go on with letters, digits, _, $
                // and #.
                while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "_$#".indexOf(s.charAt(i)) >= 0))
                    i++;
                list.add(new Token(Kind.NAME, s.substring(start, i), start));
            } else if (c == '\'') {
                StringBuilder text = new StringBuilder();
                // Walks the text after the opening quote: a doubled quote appends a single quote
                // and skips the second one, while a lone quote ends the string. 'O''BRIEN' gives
                // O'BRIEN.
                while (true) {
                    i++;
                    if (i >= s.length())
                        throw new ParseException("Unterminated string at position " + start, start);
                    if (s.charAt(i) == '\'') {
                        if (i + 1 < s.length() && s.charAt(i + 1) == '\'')
                            i++;
                        else
                            break;
                    }
                    text.append(s.charAt(i));
                }
                // Steps past the closing quote.
                i++;
                list.add(new Token(Kind.STRING, text.toString(), start));
            } else if (s.startsWith("<>", i) || s.startsWith("<=", i) || s.startsWith(">=", i)) {
                // The two-character comparisons are tried before the single characters, so '<=' is
                // not split into '<' and '='.
                i += 2;
                list.add(new Token(Kind.SYMBOL, s.substring(start, i), start));
            } else if ("=<>+-*/()".indexOf(c) >= 0) {
                i++;
                list.add(new Token(Kind.SYMBOL, String.valueOf(c), start));
            } else {
                // Any other character, such as a comma or a double quote, ends tokenizing with an
                // error.
                throw new ParseException("Invalid character at position " + start + ": '" + c + "'", start);
            }
        }
        // This sentinel lets the parser look at the next token without bounds checks.
        list.add(new Token(Kind.END, "end of expression", s.length()));
        return list;
    }

    /**
     * Consumes the next token only when it matches; otherwise the cursor stays where it is.
     */
    private boolean accept(String s) {
        if (tokens.get(next).is(s)) {
            next++;
            return true;
        }
        return false;
    }

    /**
     * At level OPERATORS.length it reads a unary minus or a primary. Lower levels read operands
     * one level tighter and join them left to right with this level's operators, so 8 - 2 - 1 is
     * (8 - 2) - 1 = 5.
     */
    private NFEExpression parse(int level) throws ParseException {
        Token token = tokens.get(next);
        if (level == OPERATORS.length) {
            // A unary minus becomes 0 - operand, so it needs a number; it recurses at the same
            // level, so --3 is 3.
            if (accept("-"))
                return operation("-", new Value(NFEExpression.DOUBLE, 0d), parse(level), token);
            return parsePrimary();
        }
        // NOT is read only at the comparison level, so NOT A = 1 means NOT (A = 1), and NOT binds
        // tighter than AND.
        if (level == COMPARISONS && accept("NOT"))
            return operation("NOT", parse(level), null, token);
        NFEExpression left = parse(level + 1);
        while (true) {
            token = tokens.get(next);
            String op = null;
            // Only the first candidate that matches is consumed; '<=' is already one token, so '<'
            // cannot match half of it.
            for (String candidate : OPERATORS[level]) {
                if (op == null && accept(candidate))
                    op = candidate;
            }
            if (op == null)
                return left;
            left = operation(op, left, parse(level + 1), token);
            // Returns after one comparison, so in A = 1 = 2 the second '=' is left over and build
            // reports it.
            if (level == COMPARISONS)
                return left;
        }
    }

    /**
     * The operation, once its operands are checked: numbers for arithmetic, conditions for AND, OR
     * and NOT, two numbers or two strings for a comparison.
     */
    private static NFEExpression operation(String op, NFEExpression left, NFEExpression right, Token token)
            throws ParseException {
        // The node is created first because its return type, which depends on the operator alone,
        // picks the rule to apply.
        Operation operation = new Operation(op, left, right);
        String type = left.getReturnType();
        boolean valid;
        if (operation.getReturnType().equals(NFEExpression.DOUBLE))
            valid = type.equals(NFEExpression.DOUBLE) && right.getReturnType().equals(NFEExpression.DOUBLE);
        else if (op.equals("AND") || op.equals("OR") || op.equals("NOT"))
            valid = type.equals(NFEExpression.BOOLEAN) && (right == null || right.getReturnType().equals(type));
        else
            valid = !type.equals(NFEExpression.BOOLEAN) && right.getReturnType().equals(type);
        // For example, 'A' + 1 fails here, and so does NAME = 3 when NAME is VARCHAR2.
        if (!valid)
            throw new ParseException("Wrong operand of " + op + " at position " + token.position, token.position);
        return operation;
    }

    private NFEExpression parsePrimary() throws ParseException {
        // The token is consumed before the switch; after a '(' the error names the token found
        // where ')' was expected.
        Token token = tokens.get(next++);
        switch (token.kind) {
            case NUMBER:
                try {
                    // Double.valueOf rejects text such as '1.2.3', which tokenize lets through.
                    return new Value(NFEExpression.DOUBLE, Double.valueOf(token.text));
                } catch (NumberFormatException e) {
                    throw new ParseException("Invalid number at position " + token.position, token.position);
                }
            case STRING:
                return new Value(NFEExpression.STRING, token.text);
            case NAME:
                // Keywords are also NAME tokens; one found where an operand should start falls
                // through to the error.
                if (!token.is("AND") && !token.is("OR") && !token.is("NOT"))
                    return attribute(token);
                break;
            default:
                // Inside parentheses parsing restarts at level 0, so any expression, OR included,
                // can be nested.
                if (token.is("(")) {
                    NFEExpression inner = parse(0);
                    if (accept(")"))
                        return inner;
                    token = tokens.get(next);
                }
        }
        throw new ParseException("Unexpected '" + token.text + "' at position " + token.position, token.position);
    }

    /**
     * The attribute of the feature named by the token, typed by the layer's attribute descriptor.
     */
    private NFEExpression attribute(Token token) throws ParseException {
        String name = token.text;
        // Without a feature or a layer, every name is unknown.
        if (feature != null && feature.getFeatureLayer() != null) {
            for (NFEAttributeDescriptor descriptor : feature.getFeatureLayer().getAttributeDescriptors()) {
                // Descriptor names are trimmed and compared ignoring case, so padded or
                // differently cased names still match.
                if (descriptor.getName().trim().equalsIgnoreCase(name)) {
                    NFEAttributeType type = descriptor.getType();
                    // INTEGER is read as DOUBLE, so all arithmetic is done on doubles.
                    if (type == NFEAttributeType.NUMBER || type == NFEAttributeType.INTEGER)
                        return new Attribute(NFEExpression.DOUBLE, feature, descriptor.getName(), name);
                    if (type == NFEAttributeType.VARCHAR2)
                        return new Attribute(NFEExpression.STRING, feature, descriptor.getName(), name);
                    throw new ParseException("Attribute " + name + " of type " + type + " is not supported", token.position);
                }
            }
        }
        throw new ParseException("Unknown attribute " + name + " at position " + token.position, token.position);
    }

    private static class Value extends NFEExpression {
        private final String type;
        private final Object value;

        Value(String type, Object value) {
            this.type = type;
            this.value = value;
        }

        public String getReturnType() {
            return type;
        }

        public Object evaluate() {
            return value;
        }
    }

    private static class Attribute extends NFEExpression {
        private final String type;
        private final NFEFeature feature;
        private final String name;
        private final String writtenName;

        /**
         * The value is read under the descriptor's name, or else under the name as written.
         */
        Attribute(String type, NFEFeature feature, String name, String writtenName) {
            this.type = type;
            this.feature = feature;
            this.name = name;
            this.writtenName = writtenName;
        }

        public String getReturnType() {
            return type;
        }

        public Object evaluate() {
            // Reads under the descriptor's name, then under the name as written; if both are
            // missing the result is null.
            Object value = feature.getAttribute(name);
            if (value == null)
                value = feature.getAttribute(writtenName);
            if (value == null)
                return null;
            if (type.equals(DOUBLE))
                return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
            return value.toString();
        }
    }

    private static class Operation extends NFEExpression {
        private final String op;
        private final NFEExpression left;
        private final NFEExpression right;

        Operation(String op, NFEExpression left, NFEExpression right) {
            this.op = op;
            this.left = left;
            this.right = right;
        }

        public String getReturnType() {
            // The type depends only on the operator: + - * / give DOUBLE, and every other operator
            // gives BOOLEAN.
            return "+-*/".contains(op) ? DOUBLE : BOOLEAN;
        }

        @SuppressWarnings({ "rawtypes", "unchecked" })
        public Object evaluate() {
            if (op.equals("NOT"))
                return !(Boolean) left.evaluate();
            // AND and OR use Java's short-circuit operators, so the right side is not evaluated
            // when the left side decides the result.
            if (op.equals("AND"))
                return (Boolean) left.evaluate() && (Boolean) right.evaluate();
            if (op.equals("OR"))
                return (Boolean) left.evaluate() || (Boolean) right.evaluate();
            Object a = left.evaluate();
            Object b = right.evaluate();
            if (getReturnType().equals(DOUBLE)) {
                // Arithmetic on a missing value gives null, and a comparison that contains it then
                // gives false.
                if (a == null || b == null)
                    return null;
                double x = (Double) a;
                double y = (Double) b;
                switch (op) {
                    case "+":
                        return x + y;
                    case "-":
                        return x - y;
                    case "*":
                        return x * y;
                    default:
                        // Division follows double rules, so dividing by 0 gives Infinity or NaN
                        // instead of throwing.
                        return x / y;
                }
            }
            // A comparison with a missing value is false for every operator, <> included.
            if (a == null || b == null)
                return Boolean.FALSE;
            // operation has already made both operands the same type, so this compares Double with
            // Double or String with String; strings compare by character code, which is
            // case-sensitive.
            int c = ((Comparable) a).compareTo(b);
            switch (op) {
                case "=":
                    return c == 0;
                case "<>":
                    return c != 0;
                case "<":
                    return c < 0;
                case ">":
                    return c > 0;
                case "<=":
                    return c <= 0;
                default:
                    return c >= 0;
            }
        }
    }
}
