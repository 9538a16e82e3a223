package oracle.spatial.network.nfe.util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.spatial.network.nfe.io.jdbc.JDBCUtils;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;

/**
 * General helpers of the editor's database layer.
 */
public class NFEUtil {

    /**
     * A user-defined database error (codes 20000 to 20999) and its text, up to the end of the line
     * or the statement the driver appends.
     */
    private static final Pattern USER_ERROR = Pattern.compile("\\bError 20\\d{3}: (.*?)(?:; SQL statement:|\\r?\\n|$)");

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * The text of the user-defined error in a database message, e.g. "Model exists" from
     * "Error 20001: Model exists; SQL statement: ...". The message itself when it holds none.
     */
    public static String getErrorMessage(String dbMessage) {
        if (dbMessage == null) {
            return null;
        }
        Matcher m = USER_ERROR.matcher(dbMessage);
        return m.find() ? m.group(1) : dbMessage;
    }

    /**
     * A condition that the column is one of the ids, as IN lists of at most limit ids joined with
     * OR, e.g. "(link_id IN (1,2) OR link_id IN (3))". An empty list gives a condition no row meets.
     */
    public static String getSQLInStringWithLimit(List<Long> ids, String column, int limit) {
        if (ids == null || ids.isEmpty()) {
            return "(1 = 0)";
        }
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < ids.size(); i++) {
            if (i % limit == 0) {
                sb.append(i > 0 ? ") OR " : "").append(column).append(" IN (");
            } else {
                sb.append(",");
            }
            sb.append(ids.get(i));
        }
        return sb.append("))").toString();
    }

    /**
     * The value of a column read as the attribute type gives.
     */
    public static Object getResultSetColumnValue(ResultSet rs, String column, NFEAttributeType type) throws SQLException {
        return JDBCUtils.getResultSetColumnValue(rs, column, type);
    }
}
