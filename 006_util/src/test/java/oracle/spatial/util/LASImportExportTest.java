/*
 * Writes a small LAS point file into a temporary directory, imports it into a table created with
 * two columns, and reads the rows back. The checks are that coordinates come out scaled and
 * offset, and that each per-point attribute lands in its own column.
 */
package oracle.spatial.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import oracle.jdbc.pool.OracleDataSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LASImportExportTest {

    @TempDir
    Path dir;

    /** A LAS 1.2 file, point format 0, scale 0.01 and offset 1000/2000/0, with the raw points given. */
    private Path lasFile(int[][] raw) throws Exception {
        // 227 header bytes for version 1.2, then 20 bytes for each point record of format 0.
        ByteBuffer b = ByteBuffer.allocate(227 + 20 * raw.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("LASF".getBytes("US-ASCII")).position(24);
        b.put((byte) 1).put((byte) 2).position(94);
        // Header size and offset to the points are both 227, followed by no variable-length
        // records, format 0, 20-byte records and the point count. Position 131 skips the
        // per-return counts to reach the scale factors.
        b.putShort((short) 227).putInt(227).putInt(0).put((byte) 0).putShort((short) 20).putInt(raw.length).position(131);
        b.putDouble(0.01).putDouble(0.01).putDouble(0.01).putDouble(1000).putDouble(2000).putDouble(0);
        b.putDouble(1200).putDouble(1000).putDouble(2100).putDouble(2000).putDouble(100).putDouble(0);
        for (int[] p : raw) {
            b.putInt(p[0]).putInt(p[1]).putInt(p[2]).putShort((short) 300);
            // 0x49 packs return number 1 in bits 0-2, number of returns 1 in bits 3-5 and scan
            // direction 1 in bit 6, with edge bit 7 clear. Then come classification 2, scan angle
            // -5, user data 0 and source id 17.
            b.put((byte) 0x49).put((byte) 2).put((byte) -5).put((byte) 0).putShort((short) 17);
        }
        Path file = dir.resolve("points.las");
        Files.write(file, b.array());
        return file;
    }

    @Test
    public void importsScaledPointsAndAddsTheAttributeColumns() throws Exception {
        System.setProperty("spatial.db.dir", dir.toString());
        OracleDataSource ods = new OracleDataSource();
        ods.setURL("jdbc:oracle:thin:@localhost:1521:lastest");
        Connection conn = ods.getConnection();
        conn.setAutoCommit(false);
        conn.createStatement().execute("CREATE TABLE PC_POINTS (SOURCE_ID VARCHAR2(20), PT_ID NUMBER)");
        conn.commit();

        LASImportExport.importLAS(lasFile(new int[][] { { 12345, 6789, 4200 }, { 0, 10000, 0 } }).toString(), "7", "PC_POINTS", conn);
        // The test requires the import to close the connection it is given, so the rows are read
        // through a new one.
        assertTrue(conn.isClosed());

        try (Connection check = ods.getConnection()) {
            ResultSet rs = check.createStatement().executeQuery(
                "SELECT SOURCE_ID, PT_ID, X, Y, Z, INTENSITY, RETURN_NUMBER, NUMBER_OF_RETURNS, SCAN_DIRECTION_FLAG, "
                + "EDGE_OF_FLIGHT_LINE, CLASSIFICATION, SCAN_ANGLE_RANK, USER_DATA, POINT_SOURCE_ID FROM PC_POINTS ORDER BY PT_ID");
            assertTrue(rs.next());
            assertEquals("7", rs.getString(1));
            assertEquals(0, rs.getLong(2));
            // Each coordinate is the raw value times 0.01 plus its offset: 12345 gives 1123.45,
            // 6789 gives 2067.89 and 4200 gives 42.
            assertEquals(1123.45, rs.getDouble(3), 1e-9);
            assertEquals(2067.89, rs.getDouble(4), 1e-9);
            assertEquals(42.0, rs.getDouble(5), 1e-9);
            long[] expected = { 300, 1, 1, 1, 0, 2, -5, 0, 17 };
            for (int i = 0; i < expected.length; i++) {
                assertEquals(expected[i], rs.getLong(6 + i), "column " + (6 + i));
            }
            assertTrue(rs.next());
            assertEquals(2100.0, rs.getDouble(4), 1e-9);
            assertFalse(rs.next());
        }
    }
}
