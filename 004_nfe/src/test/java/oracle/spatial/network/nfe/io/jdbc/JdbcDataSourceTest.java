package oracle.spatial.network.nfe.io.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.util.ResourceBundle;

import oracle.spatial.network.nfe.io.InvalidDBConnectionException;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.util.WSUtil;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Connects as the editor does (a SID URL to the local database stand-in in a temporary folder) and
 * runs the name validation, sequences and workspace calls over that connection.
 */
public class JdbcDataSourceTest {

    @TempDir
    static Path dbDir;

    private static JdbcDataSource dataSource;

    @BeforeAll
    public static void connect() throws Exception {
        System.setProperty("spatial.db.dir", dbDir.toString());
        dataSource = new JdbcDataSource();
        dataSource.setConnectionData(connectionData("scott"));
        dataSource.initDatasource();
    }

    private static DbConnectionData connectionData(String user) {
        DbConnectionData data = new DbConnectionData();
        data.setJdbcDriverMode("thin");
        data.setHost("localhost");
        data.setPort("1521");
        data.setSid("nfetest");
        data.setUserName(user);
        data.setPassword("secret");
        return data;
    }

    @Test
    public void connectsAndRefusesAnEmptyUser() throws Exception {
        dataSource.testConnection();

        JdbcDataSource other = new JdbcDataSource();
        other.setConnectionData(connectionData(" "));
        other.closeDataSource();
        InvalidDBConnectionException e = assertThrows(InvalidDBConnectionException.class, other::initDatasource);
        assertEquals(ResourceBundle.getBundle("oracle.spatial.network.nfe.resources.LabelsBundle").getString("connection.userName.error"),
                     e.getMessage());
        other.setConnectionData(connectionData("scott"));
        other.initDatasource();
    }

    @Test
    public void validatesNamesBeforePlacingThem() throws Exception {
        try (Connection conn = dataSource.getConnection()) {
            assertEquals("DROP TABLE ROADS_FT", SQLValidator.getInstance().getValidatedQuery(conn, "DROP TABLE :tabName", "ROADS_FT"));
            NFEIOException e = assertThrows(NFEIOException.class,
                () -> SQLValidator.getInstance().getValidatedQuery(conn, "DROP TABLE :tabName", "ROADS; DROP TABLE X"));
            assertEquals(NFEIOException.INVALID_SQL_NAME, e.getErrorCode());
            assertTrue(e.getMessage().contains("[ROADS; DROP TABLE X]"));
        }
    }

    @Test
    public void sequenceValues() throws Exception {
        try (Connection conn = dataSource.getConnection()) {
            JDBCUtils.createSequence(conn, "FT_TEST_SEQ", 5, 1);
            assertEquals(5, JDBCUtils.getSequenceNextValue(conn, "FT_TEST_SEQ"));
            assertArrayEquals(new long[] { 6, 7, 8 }, JDBCUtils.getSequenceNextValues(conn, "FT_TEST_SEQ", 3));
            assertEquals(9, JDBCUtils.getSequenceNextValue(conn, " FT_TEST_SEQ "));
            assertTrue(JDBCUtils.tableExists(conn, "user_sdo_nfe_model_metadata"));
        }
    }

    @Test
    public void workspacesRefuseDuplicatesAndParentsAndKeepTheirCodesWhenWrapped() throws Exception {
        try (Connection conn = dataSource.getConnection()) {
            WSUtil.createWorkspace(conn, "LIVE", "WS_A");
            WSUtil.createWorkspace(conn, "WS_A", "WS_B");
            NFEIOException duplicate = assertThrows(NFEIOException.class, () -> WSUtil.createWorkspace(conn, "LIVE", "ws_a"));
            assertEquals(NFEIOException.WS_ALREADY_EXISTS, new NFEIOException(duplicate).getErrorCode());
            assertEquals(duplicate.getErrorMsg(), new NFEIOException(duplicate).getErrorMsg());
            assertEquals(NFEIOException.WS_NOT_LEAF,
                         assertThrows(NFEIOException.class, () -> WSUtil.removeWorkspace(conn, "WS_A")).getErrorCode());
            WSUtil.removeWorkspace(conn, "WS_B");
            WSUtil.removeWorkspace(conn, "WS_A");
            assertThrows(InvalidDBConnectionException.class, () -> WSUtil.gotoWorkspace(conn, "WS_A"));
            conn.commit();
        }
    }
}
