package oracle.spatial.util;

import java.sql.SQLException;
import java.util.regex.Pattern;

import oracle.jdbc.OracleConnection;

/**
 * Checks and quoting of the SQL names that are put into statement text.
 */
public class Util {

    /** a letter, then letters, digits, '_', '$' or '#' */
    private static final Pattern SIMPLE_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_$#]*");
    /** a name in double quotes, without quotes inside */
    private static final Pattern QUOTED_NAME = Pattern.compile("\"[^\"]{1,128}\"");

    /**
     * Returns name when it is a simple SQL name of at most maxLen characters; otherwise throws
     * an IllegalArgumentException.
     */
    public static String checkSQLName(String name, int maxLen) {
        if (name == null || name.length() > maxLen || !SIMPLE_NAME.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid SQL name: " + name);
        }
        return name;
    }

    /**
     * Returns the [schema.]table name ready for statement text when each part is a simple name
     * (left unquoted, so the database folds its case) or a double-quoted name without quotes
     * inside. Any other name throws an SQLException.
     */
    public static String enquoteTableName(OracleConnection conn, String tableName) throws SQLException {
        String[] parts = tableName == null ? new String[0]
            : tableName.split("\\.(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);
        boolean valid = parts.length == 1 || parts.length == 2;
        for (String part : parts) {
            valid &= QUOTED_NAME.matcher(part).matches()
                || (part.length() <= 128 && SIMPLE_NAME.matcher(part).matches());
        }
        if (!valid) {
            throw new SQLException("Invalid table name: " + tableName);
        }
        return tableName;
    }
}
