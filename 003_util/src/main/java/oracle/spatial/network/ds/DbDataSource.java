package oracle.spatial.network.ds;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Gives user-data readers their database connection. It holds one connection that it does not
 * own, so readers must not close it (isConnectionCached is true).
 */
public class DbDataSource {
  private final DbConnection connection;

  public DbDataSource(Connection connection) {
    this.connection = new DbConnection(connection);
  }

  /**
   * @throws SQLException when the held connection has been closed
   */
  public DbConnection getConnection() throws SQLException {
    if (connection.getUnwrappedConnection() == null ||
        connection.getUnwrappedConnection().isClosed()) {
      throw new SQLException("The data source's connection is closed");
    }
    return connection;
  }

  public boolean isConnectionCached() {
    return true;
  }
}
