/*
 * Builds JDBC statements that select or delete rows whose key column is in a list of long IDs,
 * binding the whole list as one Oracle SDO_NUMBER_ARRAY collection that the SQL unnests with
 * table(:varray). Both builders assemble SQL text from caller-supplied fragments, log it, and
 * return an open statement that the caller must execute and close. On failure they close the
 * statement and rethrow unchecked. arrayToString formats ID lists for the most verbose log output.
 */
package oracle.spatial.network.lod.util;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.jdbc.OracleConnection;
import oracle.spatial.util.Logger;

public class QueryUtility {
    private static final Logger logger = Logger.getLogger(QueryUtility.class.getName());
    
    private QueryUtility() {
    }
    
  public static PreparedStatement prepareIDListStatement(Connection conn, 
                                                         String tableName, 
                                                         String alias, 
                                                         String fields, 
                                                         String nodeID, 
                                                         long[] ids, 
                                                         String addlTables, 
                                                         String suffix) {
    PreparedStatement pstmt = null;

    String sql;
    String tAddAliases;

    // The extra tables join the FROM clause through a comma, so any join conditions for them must
    // arrive in suffix.
    if (addlTables == null) {
      tAddAliases = "";
    } else {
      tAddAliases = ", " + addlTables;
    }

    if (suffix == null) {
      suffix = "";
    }
    sql =
        "SELECT " + fields + "  FROM " + tableName + " " + alias + tAddAliases +
        "  WHERE " + nodeID +
        "     IN ( SELECT column_value FROM table(:varray) ) " + suffix;

    logger.debug("Query String: " + sql, "QueryUtility", 
                 "prepareIDListStatement");
    // level 0 is the most verbose logging level
    if (logger.getLevel() == 0) {
      logger.finest("ID Array: [" + arrayToString(ids) + "]");
    }


    try {
        pstmt = conn.prepareStatement(sql);

        // The cast throws ClassCastException unless conn is itself an OracleConnection; that error
        // is caught below and rethrown as a RuntimeException.
        Array array = ((OracleConnection) conn).createOracleArray("SDO_NUMBER_ARRAY", ids);

        // The single named :varray placeholder is bound by position 1.
        pstmt.setArray(1, array);
    } catch (Exception e) {
        logger.error(e);
        if (pstmt != null) {
            try { pstmt.close(); } catch (Exception ignored) { }
        }
        throw new RuntimeException(e);
    }

    return pstmt;
  }

  public static PreparedStatement prepareDeleteIDListStatement(Connection conn, 
                                                               String tableName, 
                                                               String alias, 
                                                               String nodeID, 
                                                               long[] ids, 
                                                               String addlTables, 
                                                               String suffix) {
    PreparedStatement pstmt = null;

    String sql;
    String tAddAliases;

    if (suffix == null) {
      suffix = "";
    }
    if (addlTables != null) {
      tAddAliases = ", " + addlTables;
    } else {
      // tAddAliases stays null here, which selects the simpler DELETE form below.
      tAddAliases = addlTables;
    }

    ResultSet ors = null;

    if (tAddAliases == null) {
      sql =
          "DELETE FROM " + tableName + " " + alias + " WHERE " + nodeID + " IN ( SELECT * FROM TABLE(:varray) )" +
          suffix;
    } else {
      // With extra tables, matching keys come from a subquery over the same table joined with
      // them, and suffix is appended both inside that subquery and after it.
      sql =
          "DELETE FROM " + tableName + " " + alias + " WHERE " + nodeID + " IN " +
          "(SELECT " + nodeID + " " + " FROM " + tableName + " " + alias +
          tAddAliases + "  WHERE " + nodeID +
          "     IN ( SELECT column_value FROM table(:varray) ) " + suffix +
          " ) " +
          suffix;
    }

    logger.debug("SQL String: " + sql, "QueryUtility", 
                 "prepareDeleteIDListStatement");
    if (logger.getLevel() == 0) {
      logger.finest("ID Array: [" + arrayToString(ids) + "]");
    }

    try {
        pstmt = conn.prepareStatement(sql);

        Array array = ((OracleConnection) conn).createOracleArray("SDO_NUMBER_ARRAY", ids);

        pstmt.setArray(1, array);
    } catch (Exception e) {
        logger.error(e);
        if (pstmt != null) {
            try { pstmt.close(); } catch (Exception ignored) { }
        }
        throw new RuntimeException(e);
    }

    return pstmt;
  }

  /**
   * Joins up to len elements from start with commas, stopping at the array's end; for example
   * a={5,6,7}, start=1, len=5 appends "6," in the loop, then a[min(5,2)] gives "6,7", while len 0
   * gives "".
   */
  public static String arrayToString(long[] a, int start, int len) {
    if (a == null) {
      return "";
    }

    StringBuffer sb = new StringBuffer();

    int i;
    for (i = start; i < start + len - 1 && i < a.length - 1; i++) {
      sb.append(a[i]).append(',');
    }
    if (len > 0) {
      sb.append(a[Math.min(start + len - 1, a.length - 1)]);
    }

    return sb.toString();
  }

  /**
   * A null array throws NullPointerException here, because a.length is read before the overload's
   * null check.
   */
  public static String arrayToString(long[] a) {
    return arrayToString(a, 0, a.length);
  }
}
