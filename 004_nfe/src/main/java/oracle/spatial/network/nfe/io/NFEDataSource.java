package oracle.spatial.network.nfe.io;

import java.sql.Connection;

/**
 * Source of database connections, each one set to the active workspace.
 */
public interface NFEDataSource {

    Connection getConnection() throws InvalidDBConnectionException;

    void setActiveWorkspace(String wsname);

    String getActiveWorkspace();
}
