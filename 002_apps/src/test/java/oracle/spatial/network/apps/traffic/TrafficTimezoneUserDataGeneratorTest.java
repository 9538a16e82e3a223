/*
 * Runs TrafficTimezoneUserDataGenerator over the partition list and link time-zone tables named
 * after network NET, then reads back what it wrote into the user-data table. Each row's blob is a
 * Java object stream holding the partition id, the link count, and a long link id with a short
 * time zone for each link. The tests check the blobs' contents and which partitions get rows.
 */
package oracle.spatial.network.apps.traffic;

import static oracle.spatial.network.apps.TestNetwork.connect;
import static oracle.spatial.network.apps.TestNetwork.exec;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ObjectInputStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrafficTimezoneUserDataGeneratorTest {
  @TempDir
  Path dir;

  /**
   * Network NET: partition 5 covers links 1001 (time zone 3) and 1002 (4), partition 6 link 2001
   * (7). The user-data table already exists, with other columns: it is dropped and made anew.
   */
  @Test
  void eachPartitionGetsABlobOfItsLinksTimeZones() throws Exception {
    Connection conn = connect(dir, "TZ");
    exec(conn, "CREATE TABLE NET_COV_PARTITIONS (partition_id NUMBER)");
    exec(conn, "INSERT INTO NET_COV_PARTITIONS VALUES (5), (6)");
    exec(conn, "CREATE TABLE NET_COVLINK_TZ$ (link_id NUMBER, timezone NUMBER, partition_id NUMBER)");
    exec(conn, "INSERT INTO NET_COVLINK_TZ$ VALUES (1001, 3, 5), (1002, 4, 5), (2001, 7, 6)");
    // Its one column differs from the generator's, so the later query of the blob and partition_id
    // columns works only if the table was made anew.
    exec(conn, "CREATE TABLE NET_TZ_UD (old NUMBER)");

    new TrafficTimezoneUserDataGenerator().writeTimezoneUserDataForAllPartition(conn, "NET", "NET_TZ_UD");

    // Ordering by partition fixes the expected string: partition 5 with two links, then 6 with
    // one.
    ResultSet rs = conn.createStatement().executeQuery("SELECT blob FROM NET_TZ_UD ORDER BY partition_id");
    StringBuilder read = new StringBuilder();
    while (rs.next()) {
      ObjectInputStream in = new ObjectInputStream(rs.getBinaryStream(1));
      read.append(in.readInt()).append(':');
      for (int n = in.readInt(); n > 0; n--) {
        read.append(' ').append(in.readLong()).append('/').append(in.readShort());
      }
      read.append(';');
    }
    assertEquals("5: 1001/3 1002/4;6: 2001/7;", read.toString());
  }

  /** Partition 7 covers no link: it gets no row, and the partition after it still gets its blob. */
  @Test
  void aPartitionWithoutLinksGetsNoRow() throws Exception {
    Connection conn = connect(dir, "TZ7");
    exec(conn, "CREATE TABLE NET_COV_PARTITIONS (partition_id NUMBER)");
    // Partition 7 is listed first, so a row for 6 shows that the empty partition did not stop the
    // run.
    exec(conn, "INSERT INTO NET_COV_PARTITIONS VALUES (7), (6)");
    exec(conn, "CREATE TABLE NET_COVLINK_TZ$ (link_id NUMBER, timezone NUMBER, partition_id NUMBER)");
    exec(conn, "INSERT INTO NET_COVLINK_TZ$ VALUES (2001, 7, 6)");

    new TrafficTimezoneUserDataGenerator().writeTimezoneUserDataForAllPartition(conn, "NET", "NET_TZ_UD");

    ResultSet rs = conn.createStatement().executeQuery("SELECT partition_id FROM NET_TZ_UD");
    // Exactly one row is expected, and it belongs to partition 6.
    assertTrue(rs.next());
    assertEquals(6, rs.getInt(1));
    assertFalse(rs.next());
  }
}
