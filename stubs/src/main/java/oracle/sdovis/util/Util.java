/* Stand-in written for this project (see the class comment and the README), not the library it replaces. */
package oracle.sdovis.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Stand-in for the map visualization library's general helpers: geometry type descriptors for
 * storing geometries, and reading a file whole.
 */
public class Util {

    /**
     * The database types a geometry value is made of: the geometry, its point, its element info
     * and its ordinates.
     */
    public static Object[] createDBGeomDescriptors(Connection conn) throws SQLException {
        return new Object[] { "SDO_GEOMETRY", "SDO_POINT_TYPE", "SDO_ELEM_INFO_ARRAY", "SDO_ORDINATE_ARRAY" };
    }

    /**
     * The bytes of a file.
     */
    public static byte[] readFile(String path) throws IOException {
        return Files.readAllBytes(Paths.get(path));
    }
}
