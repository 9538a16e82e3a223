/*
 * Opens a connection through JdbcDataSource with thin-driver SID settings, after pointing the
 * spatial.db.dir system property at a JUnit temporary directory, then runs SQLValidator over that
 * connection. A plain name replaces the :tabName placeholder; a value carrying a statement
 * separator is refused with INVALID_SQL_NAME, and the message quotes the value in brackets.
 */
package oracle.spatial.network.nfe.io.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;

import oracle.spatial.network.nfe.io.NFEIOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Connects as the editor does (a SID URL to the local database stand-in in a temporary folder) and
 * runs the name validation over that connection.
 */
public class JdbcDataSourceTest {

    /**
     * JUnit creates this directory once for the class before the test runs and deletes it
     * afterwards.
     */
    @TempDir
    static Path dbDir;

    @Test
    public void validatesNamesBeforePlacingThem() throws Exception {
        // Set first, before the data source is created and initialized.
        System.setProperty("spatial.db.dir", dbDir.toString());
        DbConnectionData data = new DbConnectionData();
        data.setJdbcDriverMode("thin");
        data.setHost("localhost");
        data.setPort("1521");
        data.setSid("nfetest");
        data.setUserName("scott");
        data.setPassword("secret");
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setConnectionData(data);
        dataSource.initDatasource();
        // try-with-resources closes the connection even when an assertion inside fails.
        try (Connection conn = dataSource.getConnection()) {
            assertEquals("DROP TABLE ROADS_FT", SQLValidator.getInstance().getValidatedQuery(conn, "DROP TABLE :tabName", "ROADS_FT"));
            NFEIOException e = assertThrows(NFEIOException.class,
                () -> SQLValidator.getInstance().getValidatedQuery(conn, "DROP TABLE :tabName", "ROADS; DROP TABLE X"));
            assertEquals(NFEIOException.INVALID_SQL_NAME, e.getErrorCode());
            assertTrue(e.getMessage().contains("[ROADS; DROP TABLE X]"));
        }
    }
}
