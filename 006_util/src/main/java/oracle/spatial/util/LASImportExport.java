package oracle.spatial.util;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;

import oracle.jdbc.OracleConnection;

/**
 * The <tt>LASImportExport</tt> class contains static methods to import a
 * point cloud stored in an ASPRS LAS file (versions 1.0 and 1.2) into a
 * database table. Attribute columns missing in the target table are added
 * before the points are inserted.
 */
public class LASImportExport {

    /**
     * This static method import a LAS file into a table, using the default
     * server-side connection.
     *
     * @param inputFilePath Path of the LAS file that needs to be imported.
     * @param ptCloudId Identifier of the point cloud stored with each point.
     * @param toTableName Name of the table that stores the point cloud.
     * @param chunksize Unused.
     * @throws SQLException If a database access error occurs.
     * @throws IOException If the LAS file cannot be read.
     */
    public static void importLAS(String inputFilePath, String ptCloudId, String toTableName, int chunksize)
            throws SQLException, IOException {
        // Uses the database's default connection, which exists only for code running inside the
        // database. chunksize is ignored. The import commits and closes this connection before
        // returning.
        Connection dbconn = DriverManager.getConnection("jdbc:default:connection:");
        importLAS(inputFilePath, ptCloudId, toTableName, dbconn);
    }

    /**
     * This static method import a LAS file into a table.
     *
     * @param inputFilePath Path of the LAS file that needs to be imported.
     * @param ptCloudId Identifier of the point cloud stored with each point.
     * @param toTableName Name of the table that stores the point cloud.
     * @param dbconn Database connection.
     * @throws SQLException If a database access error occurs.
     * @throws IOException If the LAS file cannot be read.
     */
    public static void importLAS(String inputFilePath, String ptCloudId,
            String toTableName, Connection dbconn) throws SQLException, IOException {
        // The header must be read first, because its point format ID picks both the columns to add
        // and the per-point layout. Columns are added and committed before the insert that names
        // them is prepared.
        FileInputStream inputStream = new FileInputStream(inputFilePath);
        try {
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            LasHeader lasHeader = LasHeader.readLasHeader(dataInputStream);
            lasHeader.includeColumns(dbconn, toTableName);
            // This call commits and closes dbconn, so the caller's connection cannot be used after it
            // returns.
            lasHeader.importLAS(ptCloudId, dataInputStream, toTableName, dbconn);
            dataInputStream.close();
        } finally {
            inputStream.close();
        }
    }

    /**
     * Export to a LAS file is not implemented; this method does nothing.
     *
     * @param outputFilePath Path of the LAS file.
     * @param ptCloudId ID of the point cloud.
     * @throws SQLException Never thrown.
     * @throws IOException Never thrown.
     */
    public static void exportLAS(String outputFilePath, String ptCloudId)
            throws SQLException, IOException {

        return;

    }
    // Read a string.

    private static String readString(DataInputStream dis, int length)
            throws IOException {
        // A NUL ends the text early. For example, "ABC" followed by 29 NULs in a 32-byte field
        // gives "ABC". With no NUL, all length bytes are used. Decoding uses the platform default
        // charset.
        byte[] s = new byte[length];
        dis.read(s);
        for (int i = 0; i < length; ++i) {
            if (s[i] == 0) {
                return new String(s, 0, i);
            }
        }
        return new String(s);
    }
    // Skip bytes.

    private static void skipBytes(DataInputStream dis, int count) throws IOException {
        dis.skipBytes(count);
    }

    // Read a unsigned short.
    private static int readUnsignedShort(DataInputStream dis) throws IOException {
        // LAS is little-endian, so the first byte is the low one. For example, bytes 0x34, 0x12
        // give 0x1234 (4660).
        return dis.readUnsignedByte() + 256 * dis.readUnsignedByte();
    }

    // Read a unsigned byte.
    private static int readUnsignedByte(DataInputStream dis) throws IOException {
        return dis.readUnsignedByte();
    }

    // Read a signed byte.
    private static int readSignedByte(DataInputStream dis) throws IOException {
        return dis.readByte();
    }

    // Read an unsigned int.
    private static long readUnsignedInt(DataInputStream dis) throws IOException {
        // Little-endian 4-byte value, lowest byte first. For example, bytes 0x10, 0x27, 0, 0 give
        // 10000.
        return dis.readUnsignedByte() + 256 * (dis.readUnsignedByte() + 256 * (dis.readUnsignedByte() + 256 * dis.readUnsignedByte()));
    }

    // Read a signed int.
    private static int readSignedInt(DataInputStream dis) throws IOException {
        byte[] buf = new byte[4];
        dis.read(buf);
        // ByteBuffer defaults to big-endian, so the order must be set for LAS data. The value
        // keeps its sign.
        ByteBuffer bb = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
        return (int) bb.getInt();
    }

    // Read a double.
    private static double readDouble(DataInputStream dis) throws IOException {
        byte[] buf = new byte[8];
        dis.read(buf);
        // The same little-endian rule applies to the IEEE 754 double.
        ByteBuffer bb = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
        return (double) bb.getDouble();
    }

    /**
     * Class for LAS attributes
     */
    private static class LasAttribute {

        /**
         * Attribute name.
         */
        public final String m_name;
        /**
         * Attribute data type.
         */
        public final int m_dataType;
        /**
         * Signed 4 bytes integer.
         */
        public static final int LAS_TYPE_LONG = 1;
        /**
         * Unsigned 2 bytes integer.
         */
        public static final int LAS_TYPE_UNSIGNED_SHORT = 2;
        /**
         * Bit field, 3 bits unsigned integer.
         */
        public static final int LAS_TYPE_3BITS = 3;
        /**
         * Bit field, 1 bit unsigned integer.
         */
        public static final int LAS_TYPE_1BIT = 4;
        /**
         * Unsigned byte.
         */
        public static final int LAS_TYPE_UNSIGNED_CHAR = 5;
        /**
         * Signed byte.
         */
        public static final int LAS_TYPE_CHAR = 6;
        /**
         * Double float.
         */
        public static final int LAS_TYPE_DOUBLE = 7;

        /**
         * Constructor.
         *
         * @param name Attribute name.
         * @param dataType Attribute data type.
         */
        public LasAttribute(String name, int dataType) {
            // The name is used unquoted as a column name in the DDL and the insert. It is also
            // matched case-sensitively against existing column names.
            m_name = name;
            m_dataType = dataType;
        }

        /**
         * Returns the name alone, because importLAS builds its column list from Arrays.toString of
         * the attribute array.
         */
        @Override
        public String toString() {
            return m_name;
        }
    }

    /**
     * LAS header information
     */
    private static abstract class LasHeader {

        /**
         * Reads the header of a LAS file.
         *
         * @param dataInputStream Opened LAS file stream.
         * @return LAS file header.
         * @throws IOException If an error occurs reading LAS file.
         */
        public static LasHeader readLasHeader(DataInputStream dataInputStream)
                throws IOException {
            // Reads the fields shared by 1.0 and 1.2 up to the version bytes. The version-specific
            // constructor then reads the rest of the header and skips to the point data. Any other
            // version throws after 26 bytes have been consumed.
            LasHeader lasHeader = null;
            //Read a mandatory public header block
            String fileSignature = readString(dataInputStream, 4);
            // File Source ID.
            int fileSourceId = readUnsignedShort(dataInputStream);
            // Both values are read for every version, but only the 1.2 header keeps them.
            int globalEncoding = readUnsignedShort(dataInputStream);
            // Project ID
            skipBytes(dataInputStream, 4);
            // unused
            skipBytes(dataInputStream, 2);
            // The four skips total 16 bytes, so the version bytes are read at byte offset 24 (4 +
            // 2 + 2 + 16).
            skipBytes(dataInputStream, 2);
            skipBytes(dataInputStream, 8);
            int versionMajor = dataInputStream.readUnsignedByte();
            int versionMinor = dataInputStream.readUnsignedByte();
            if (versionMajor == 1 && versionMinor == 0) {
                lasHeader = new Las10Header(dataInputStream,
                        fileSignature, versionMajor, versionMinor);
            } else if (versionMajor == 1 && versionMinor == 2) {
                lasHeader = new Las12Header(dataInputStream,
                        fileSignature, versionMajor, versionMinor,
                        fileSourceId,
                        globalEncoding);
            } else {
                throw new RuntimeException("LAS version "
                        + versionMajor + "." + versionMinor
                        + " not supported.");
            }
            return lasHeader;
        }

        /**
         * Import LAS File.
         *
         * @param ptCloudId Point cloud identifier.
         * @param dataInputStream Opened LAS file stream.
         * @param toTableName Target table name.
         * @param connection database connection.
         * @throws SQLException If an SQL error occurs.
         */
        public abstract void importLAS(String ptCloudId,
                DataInputStream dataInputStream, String toTableName,
                Connection connection)
                throws SQLException, IOException;

        /**
         * Include attribute columns into target table.
         *
         * @param connection Database connection.
         * @param tableName Target table.
         */
        public abstract void includeColumns(Connection connection,
                String tableName);

        // Concatenate two attribute arrays.
        protected static LasAttribute[] concatArrays(LasAttribute[] array1,
                LasAttribute[] array2) {
            // Element order is kept, array1 first. Attribute order is both the column order of the
            // insert and the read order within each point record, so it must follow the on-disk
            // layout.
            LasAttribute[] res = new LasAttribute[array1.length
                    + array2.length];
            for (int i = 0; i < array1.length; i++) {
                res[i] = array1[i];
            }
            for (int i = 0; i < array2.length; i++) {
                res[array1.length + i] = array2[i];
            }
            return res;
        }
    }

    /**
     * LAS format 1.0.
     */
    protected static class Las10Header extends LasHeader {

        protected final String m_fileSignature;
        // Generating system identifier.
        protected final String m_systemIdentifier;
        protected final String m_generatingSoftware;
        protected final int m_versionMajor;
        protected final int m_versionMinor;
        // File Creation Day of Year.
        protected final int m_flightDateJulian;
        // File Creation Year.
        protected final int m_year;
        // Header size.
        protected final int m_headerSize;
        // Point data format ID.
        protected final int m_pointDataFormatId;
        // Record length.
        protected final int m_pointDataRecordLen;
        protected final long m_offsetToData;
        // Number of variable length records
        protected final long m_numVarLenRecords;
        // Number of point records
        protected final long m_numPointRecords, m_numPointsByReturn_1,
                m_numPointsByReturn_2, m_numPointsByReturn_3,
                m_numPointsByReturn_4, m_numPointsByReturn_5;
        // Scale Factor X
        protected final double m_scaleFactorX, m_scaleFactorY,
                m_scaleFactorZ;
        // Offset X
        protected final double m_offsetX, m_offsetY, m_offsetZ;
        protected final double m_maxX, m_minX, m_maxY, m_minY, m_maxZ,
                m_minZ;
        // Standard
        protected static final LasAttribute[] FORMATS_LAS_XYZ = {
            new LasAttribute("X", LasAttribute.LAS_TYPE_LONG),
            new LasAttribute("Y", LasAttribute.LAS_TYPE_LONG),
            new LasAttribute("Z", LasAttribute.LAS_TYPE_LONG)
        };
        /**
         * RETURN_NUMBER, NUMBER_OF_RETURNS, SCAN_DIRECTION_FLAG and EDGE_OF_FLIGHT_LINE take 3 + 3
         * + 1 + 1 bits of one byte, so they must stay adjacent and in this order.
         */
        protected static final LasAttribute[] FORMATS_LAS10_BASE1
                = concatArrays(FORMATS_LAS_XYZ, new LasAttribute[]{
                    new LasAttribute("INTENSITY",
                    LasAttribute.LAS_TYPE_UNSIGNED_SHORT),
                    new LasAttribute("RETURN_NUMBER",
                    LasAttribute.LAS_TYPE_3BITS),
                    new LasAttribute("NUMBER_OF_RETURNS",
                    LasAttribute.LAS_TYPE_3BITS),
                    new LasAttribute("SCAN_DIRECTION_FLAG",
                    LasAttribute.LAS_TYPE_1BIT),
                    new LasAttribute("EDGE_OF_FLIGHT_LINE",
                    LasAttribute.LAS_TYPE_1BIT),
                    new LasAttribute("CLASSIFICATION",
                    LasAttribute.LAS_TYPE_UNSIGNED_CHAR),
                    new LasAttribute("SCAN_ANGLE_RANK",
                    LasAttribute.LAS_TYPE_CHAR)
                });
        /**
         * A format 0 record holds 12 bytes of XYZ, 2 of intensity, 1 bit-field byte, then 1 each
         * for classification, scan angle and file marker, and 2 of user bit field: 20 bytes in
         * all.
         */
        protected static final LasAttribute[] FORMATS_LAS10_BASE2
                = concatArrays(FORMATS_LAS10_BASE1, new LasAttribute[]{
                    new LasAttribute("FILE_MARKER",
                    LasAttribute.LAS_TYPE_UNSIGNED_CHAR),
                    new LasAttribute("USER_BIT_FIELD",
                    LasAttribute.LAS_TYPE_UNSIGNED_SHORT),
                });

        protected static final LasAttribute[] FORMATS_LAS10_FORMAT0 = FORMATS_LAS10_BASE2;
        /**
         * Format 1 adds an 8-byte GPS time, giving 28 bytes per record.
         */
        protected static final LasAttribute[] FORMATS_LAS10_FORMAT1
                = concatArrays(FORMATS_LAS10_FORMAT0, new LasAttribute[]{
                    new LasAttribute("GPS_TIME",
                    LasAttribute.LAS_TYPE_DOUBLE)
                });

        /**
         * Indexed by point data format ID. Only IDs 0 and 1 have entries, so any other ID makes
         * the lookup throw ArrayIndexOutOfBoundsException.
         */
        protected static final LasAttribute[][] FORMATS_LAS10 = new LasAttribute[][]{
            FORMATS_LAS10_FORMAT0,
            FORMATS_LAS10_FORMAT1
        };

        // Getter of FORMATS_LAS10
        protected LasAttribute[][] getAttributes() {
            // Las12Header overrides this, so the shared import and readPoint code follows each
            // version's layouts.
            return FORMATS_LAS10;
        }

        // Include columns into table
        protected void includeColumns(Connection conn, String tabName,
                int ptDataFormatId) {
            oracle.spatial.util.LASImportExport.includeColumns(
                    conn, tabName, FORMATS_LAS10[ptDataFormatId]);
            return;
        }

        /**
         * Final, so both versions go through the three-argument form, which subclasses override to
         * pick their own layout table.
         */
        @Override
        public final void includeColumns(Connection conn, String tabName) {
            includeColumns(conn, tabName, m_pointDataFormatId);
            return;
        }

        // Header parsing.
        protected Las10Header(DataInputStream dataInputStream,
                String fileSignature, int versionMajor, int versionMinor)
                throws IOException {
            // The stream is positioned just after the version bytes (offset 26). The fields below
            // end at byte 227.
            m_fileSignature = fileSignature;
            m_versionMajor = versionMajor;
            m_versionMinor = versionMinor;
            // Generating System Identifier.
            m_systemIdentifier = readString(dataInputStream, 32);
            // String Generating Software.
            m_generatingSoftware = readString(dataInputStream, 32);
            // File Creation Day of Year.
            m_flightDateJulian = readUnsignedShort(dataInputStream);
            // File Creation Year.
            m_year = readUnsignedShort(dataInputStream);
            // Header size.
            m_headerSize = readUnsignedShort(dataInputStream);
            // Offset to point data.
            m_offsetToData = readUnsignedInt(dataInputStream);
            // Number of variable-length records.
            m_numVarLenRecords = readUnsignedInt(dataInputStream);
            // Point data format ID (0, 1, 2, or 3).
            m_pointDataFormatId = dataInputStream.readUnsignedByte();
            // Point data record length.
            m_pointDataRecordLen = readUnsignedShort(dataInputStream);
            // Number of point records.
            m_numPointRecords = readUnsignedInt(dataInputStream);
            // Number of points by return.
            m_numPointsByReturn_1 = readUnsignedInt(dataInputStream);
            m_numPointsByReturn_2 = readUnsignedInt(dataInputStream);
            m_numPointsByReturn_3 = readUnsignedInt(dataInputStream);
            m_numPointsByReturn_4 = readUnsignedInt(dataInputStream);
            m_numPointsByReturn_5 = readUnsignedInt(dataInputStream);
            // Scale factor X values for point records.
            m_scaleFactorX = readDouble(dataInputStream);
            m_scaleFactorY = readDouble(dataInputStream);
            m_scaleFactorZ = readDouble(dataInputStream);
            // Offset values for point records.
            m_offsetX = readDouble(dataInputStream);
            m_offsetY = readDouble(dataInputStream);
            m_offsetZ = readDouble(dataInputStream);
            // Min/max values for the point records in the file.
            m_maxX = readDouble(dataInputStream);
            m_minX = readDouble(dataInputStream);
            m_maxY = readDouble(dataInputStream);
            m_minY = readDouble(dataInputStream);
            m_maxZ = readDouble(dataInputStream);
            m_minZ = readDouble(dataInputStream);

            // Skip the remainder of header reserved space = VLR section.
            dataInputStream.skip(m_offsetToData - m_headerSize);
        }

        /**
         * Strips the brackets Arrays.toString adds, so "[X, Y, Z]" becomes "X, Y, Z".
         */
        protected String trimFirstAndLastLetter(String field) {
            return field.substring(1, field.length() - 1);
        }

        /**
         * Inserts every point record, then requires end of file. It then sends the last batch,
         * commits, and closes both the statement and the connection.
         */
        @Override
        public void importLAS(String ptCloudId,
                DataInputStream dataInputStream, String tabName,
                Connection conn) throws SQLException, IOException {
            LasAttribute[] attributes = getAttributes()[m_pointDataFormatId];
            // One placeholder per attribute follows the two for source_id and pt_id, so attribute
            // n binds parameter n + 3. For example, format 0 has 12 attributes and 14
            // placeholders.
            String[] params = new String[attributes.length];
            Arrays.fill(params, "?");
            String quotedTabName = Util.enquoteTableName(
                    conn.unwrap(OracleConnection.class), tabName);
            // APPEND_VALUES requests a direct-path insert for each executed batch. Column names
            // are unquoted, so they resolve to the upper-case names includeColumns adds.
            String sql
                    = "insert /*+ APPEND_VALUES */\n"
                    + "into " + quotedTabName
                    + "(source_id, pt_id, "
                    + trimFirstAndLastLetter(Arrays.toString(attributes))
                    + ")\n"
                    + "values (?, ?, "
                    + trimFirstAndLastLetter(Arrays.toString(params))
                    + ")";
            PreparedStatement ps = conn.prepareStatement(sql);
            try {
                importLAS(dataInputStream, ptCloudId, ps, conn);
                // Check we have really reached the end of the file.
                try {
                    // Any byte left after m_numPointRecords records is an error. It is thrown before
                    // the final batch is sent, while batches already flushed stay committed.
                    dataInputStream.readByte();
                    throw new RuntimeException("No LAS file EOF after presumed "
                            + "end of point data.");
                } catch (EOFException e) {
                }
                ps.executeBatch();
                conn.commit();
            } finally {
                ps.close();
                conn.rollback();
                conn.close();
            }
            return;
        }

        protected void importLAS(DataInputStream dataInputStream,
                String ptCloudId, PreparedStatement ps, Connection conn)
                throws SQLException, IOException {
            try {
                // The batch is flushed and committed before reading point i whenever (i + 1) is a
                // multiple of 5000. The first commit therefore carries 4999 points and later ones
                // 5000, and the caller sends the remainder. A later failure leaves earlier commits
                // in place.
                for (int i = 0; i < m_numPointRecords; ++i) {
                    if (0 == (i + 1) % 5000) {
                        ps.executeBatch();
                        conn.commit();
                    }
                    readPoint(i, dataInputStream, ps, ptCloudId);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                throw e;
            }
            return;
        }

        protected void readPoint(int ptId, DataInputStream dataInputStream,
                PreparedStatement ps, String ptCloudId)
                throws IOException, SQLException {
            // Reads exactly one record. Its byte count comes from the attribute types alone;
            // m_pointDataRecordLen is not consulted.
            LasAttribute[] attributes = getAttributes()[m_pointDataFormatId];
            // Mandatory coordinates.
            double x = (double) readSignedInt(dataInputStream)
                    * m_scaleFactorX + m_offsetX,
                    y = (double) readSignedInt(dataInputStream)
                    * m_scaleFactorY + m_offsetY,
                    z = (double) readSignedInt(dataInputStream)
                    * m_scaleFactorZ + m_offsetZ;
            // Raw integers are scaled, then offset. For example, raw 123456 with scale 0.01 and
            // offset 500000 gives 501234.56. The result must lie within the header's min/max
            // exactly, with no tolerance, or the whole import stops.
            if ((x < m_minX) || (x > m_maxX)
                    || (y < m_minY) || (y > m_maxY)
                    || (z < m_minZ) || (z > m_maxZ)) {
                throw new RuntimeException(
                        "Point #" + ptId
                        + " (format " + m_pointDataFormatId + ")"
                        + " coords (" + x + ", " + y + ", " + z + "), "
                        + "scale factor (" + m_scaleFactorX + ", "
                        + m_scaleFactorY + ", " + m_scaleFactorZ + "), "
                        + "offset (" + m_offsetX + ", "
                        + m_offsetY + ", " + m_offsetZ + ") "
                        + "outside range (" + m_minX + ", " + m_minY + ", "
                        + m_minZ + ") - ("
                        + m_maxX + ", " + m_maxY + ", " + m_maxZ + ").");
            }
            // Parameters 1 and 2 are source_id and pt_id. X, Y and Z take 3 to 5, which is
            // attribute indexes 0 to 2 shifted by 3.
            ps.setString(1, ptCloudId);
            ps.setLong(2, ptId);
            ps.setDouble(3, x);
            ps.setDouble(4, y);
            ps.setDouble(5, z);
            // Bit buffer for bit fields; the leading 1 bit marks how many
            // unread bits remain.
            int bitfield = 1;
            // Starts at 3 because X, Y and Z were bound above.
            for (int i = 3; i < attributes.length; ++i) {
                switch (attributes[i].m_dataType) {
                    case LasAttribute.LAS_TYPE_LONG:
                        // Signed long
                        ps.setLong(3 + i, readSignedInt(dataInputStream));
                        break;
                    case LasAttribute.LAS_TYPE_UNSIGNED_SHORT:
                        // Unsigned short,
                        ps.setLong(3 + i, readUnsignedShort(dataInputStream));
                        break;
                    case LasAttribute.LAS_TYPE_3BITS:
                        // Bit field 3 bits unsigned,
                        if (bitfield < 8) {
                            // Fewer than 3 unread bits remain, so the next byte is loaded under
                            // the marker: 1 becomes 256 + b. Since bitfield is local, bits never
                            // carry over to the next point.
                            bitfield = 256 * bitfield
                                    + readUnsignedByte(dataInputStream);
                        }
                        // Low bits are taken first. For byte 0xC9, the four fields give 457 % 8 =
                        // 1, 57 % 8 = 1, 7 % 2 = 1 and 3 % 2 = 1, leaving the marker 1.
                        ps.setInt(3 + i, (bitfield % 8));
                        bitfield = bitfield / 8;
                        break;
                    case LasAttribute.LAS_TYPE_1BIT:
                        // Bit field 1 bit unsigned.
                        if (bitfield < 2) {
                            // Same refill rule for a single bit, used when only the marker
                            // remains.
                            bitfield = 256 * bitfield
                                    + readUnsignedByte(dataInputStream);
                        }
                        ps.setInt(3 + i, (bitfield % 2));
                        bitfield = bitfield / 2;
                        break;
                    case LasAttribute.LAS_TYPE_UNSIGNED_CHAR:
                        // Unsigned char.
                        ps.setInt(3 + i, readUnsignedByte(dataInputStream));
                        break;
                    case LasAttribute.LAS_TYPE_CHAR:
                        // Signed char.
                        ps.setInt(3 + i, readSignedByte(dataInputStream));
                        break;
                    case LasAttribute.LAS_TYPE_DOUBLE:
                        // Double float.
                        ps.setDouble(3 + i, readDouble(dataInputStream));
                        break;
                    default:
                        throw new RuntimeException("Attribute type "
                                + attributes[i].m_dataType + " unknown.");
                }
            }
            ps.addBatch();
            return;
        }
    }

    /**
     * LAS Version 1.2
     */
    protected static class Las12Header extends Las10Header {

        // File Source ID
        protected final int m_fileSourceId;
        // Global encoding
        protected final int m_globalEncoding;
        /**
         * Version 1.2 replaces FILE_MARKER and USER_BIT_FIELD with USER_DATA and POINT_SOURCE_ID.
         * Format 0 is still 20 bytes.
         */
        protected static final LasAttribute[] FORMATS_LAS12_BASE
                = concatArrays(FORMATS_LAS10_BASE1, new LasAttribute[]{
                    new LasAttribute("USER_DATA",
                    LasAttribute.LAS_TYPE_UNSIGNED_CHAR),
                    new LasAttribute("POINT_SOURCE_ID",
                    LasAttribute.LAS_TYPE_UNSIGNED_SHORT)
                });
        protected static final LasAttribute[] FORMATS_LAS12_FORMAT0
                = FORMATS_LAS12_BASE;
        protected static final LasAttribute[] FORMATS_LAS12_FORMAT1
                = concatArrays(FORMATS_LAS12_FORMAT0, new LasAttribute[]{
                    new LasAttribute("GPS_TIME", LasAttribute.LAS_TYPE_DOUBLE)
                });
        /**
         * Format 2 adds RGB without GPS time (26 bytes). Format 3 puts GPS time before RGB (34
         * bytes), matching the on-disk order.
         */
        protected static final LasAttribute[] FORMATS_LAS12_FORMAT2
                = concatArrays(FORMATS_LAS12_FORMAT0, new LasAttribute[]{
                    new LasAttribute("RED",
                    LasAttribute.LAS_TYPE_UNSIGNED_SHORT),
                    new LasAttribute("GREEN",
                    LasAttribute.LAS_TYPE_UNSIGNED_SHORT),
                    new LasAttribute("BLUE",
                    LasAttribute.LAS_TYPE_UNSIGNED_SHORT)
                });
        protected static final LasAttribute[] FORMATS_LAS12_FORMAT3
                = concatArrays(FORMATS_LAS12_FORMAT1, new LasAttribute[]{
                    new LasAttribute("RED", LasAttribute.LAS_TYPE_UNSIGNED_SHORT),
                    new LasAttribute("GREEN", LasAttribute.LAS_TYPE_UNSIGNED_SHORT),
                    new LasAttribute("BLUE", LasAttribute.LAS_TYPE_UNSIGNED_SHORT)
                });
        /**
         * Indexed by point data format ID 0 to 3. Higher IDs make the lookup throw.
         */
        protected static final LasAttribute[][] FORMATS_LAS12 = new LasAttribute[][]{
            FORMATS_LAS12_FORMAT0,
            FORMATS_LAS12_FORMAT1,
            FORMATS_LAS12_FORMAT2,
            FORMATS_LAS12_FORMAT3
        };

        @Override
        protected LasAttribute[][] getAttributes() {
            return FORMATS_LAS12;
        }

        // Include columns into table
        @Override
        protected void includeColumns(Connection conn, String tabName,
                int ptDataFormatId) {
            LASImportExport.includeColumns(conn, tabName,
                    FORMATS_LAS12[ptDataFormatId]);
            return;
        }

        protected Las12Header(DataInputStream dataInputStream,
                String fileSignature, int versionMajor, int versionMinor,
                int fileSourceId, int globalEncoding) throws IOException {
            // File source ID and global encoding precede the version bytes, so they arrive as
            // arguments rather than from the stream.
            super(dataInputStream, fileSignature, versionMajor, versionMinor);
            m_fileSourceId = fileSourceId;
            m_globalEncoding = globalEncoding;
        }
    }

    /**
     * This static method include missing columns to a table.
     *
     * @param connection Database connection.
     * @param tabName Target table.
     * @param columns Columns to be included when missing.
     */
    protected static void includeColumns(Connection connection, String tabName,
            LasAttribute[] columns) {
        // Adds every attribute column the table lacks, then commits. SQL errors are rethrown
        // unchecked.
        try {
            HashSet<String> exist_columns = new HashSet<>();
            // tabName is a JDBC metadata pattern, so _ and % in it act as wildcards. The null
            // schema means columns of a same-named table in any visible schema count as present.
            ResultSet rset = connection.getMetaData().getColumns(null, null,
                    tabName, null);
            try {
                while (rset.next()) {
                    exist_columns.add(rset.getString("COLUMN_NAME"));
                }
            } finally {
                rset.close();
            }
            for (int i = 0; i < columns.length; i++) {
                if (!exist_columns.contains(columns[i].m_name)) {
                    System.out.println("Add column "
                            + columns[i].m_name
                            + " to table " + tabName);
                    includeColumn(connection, tabName, columns[i]);
                }
            }
            connection.commit();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return;
    }

    /**
     * This static method add a column to a table.
     *
     * @param connection Database connection.
     * @param tabName Target table.
     * @param column Column to be added.
     */
    protected static void includeColumn(Connection connection,
            String tabName, LasAttribute column) {
        try {
            String quotedTabName = Util.enquoteTableName(
                    connection.unwrap(OracleConnection.class), tabName);
            Statement stmt = connection.createStatement();
            // Every new column is NUMBER whatever its LAS type, so doubles and small integers
            // share one column type.
            try {
                stmt.execute("alter table " + quotedTabName + " add " + column.m_name
                        + " number default null");
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return;
    }
}
