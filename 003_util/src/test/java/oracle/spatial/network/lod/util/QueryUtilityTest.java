/*
 * Tests QueryUtility: arrayToString joins ids with commas over a range clamped to the array, and
 * the id-list statements select or delete only the rows whose ids are in the list, on a table in a
 * database under a temporary directory.
 */
package oracle.spatial.network.lod.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import oracle.spatial.network.lod.LODNetworkManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QueryUtilityTest {
  @TempDir
  Path dir;

  @Test
  void arrayToStringJoinsTheRangeClampedToTheArray() {
    long[] ids = { 1, 2, 3 };
    assertEquals("1,2,3", QueryUtility.arrayToString(ids));
    // The range 1 to 5 is clamped to the array's length of 3, leaving the elements at indices 1
    // and 2.
    assertEquals("2,3", QueryUtility.arrayToString(ids, 1, 5));
    assertEquals("", QueryUtility.arrayToString(new long[0]));
  }

  /** Edges 1, 2 and 3; the ids asked are 1, 3 and 99 (not in the table). */
  @Test
  void idListStatementsTakeTheRowsOfTheIdsGiven() throws Exception {
    System.setProperty("spatial.db.dir", dir.toString());
    Connection conn = LODNetworkManager.getConnection("jdbc:oracle:thin:@localhost:1521:ids", "u", "p");
    conn.createStatement().execute("CREATE TABLE EDGE (edge_id NUMBER, partition_id NUMBER)");
    conn.createStatement().execute("INSERT INTO EDGE VALUES (1, 10), (2, 20), (3, 30)");
    long[] ids = { 1, 3, 99 };

    // Id 99 has no row, so only 1 and 3 come back, ordered by the trailing clause.
    ResultSet rs = QueryUtility.prepareIDListStatement(conn, "EDGE", "e", "e.edge_id, e.partition_id",
                                                       "e.edge_id", ids, null, "ORDER BY 1").executeQuery();
    StringBuilder rows = new StringBuilder();
    while (rs.next()) {
      rows.append(rs.getLong(1)).append(':').append(rs.getLong(2)).append(' ');
    }
    assertEquals("1:10 3:30 ", rows.toString());

    // Only the rows for 1 and 3 exist, so two are deleted.
    assertEquals(2, QueryUtility.prepareDeleteIDListStatement(conn, "EDGE", "e", "e.edge_id", ids, null, null)
                                .executeUpdate());
  }
}
