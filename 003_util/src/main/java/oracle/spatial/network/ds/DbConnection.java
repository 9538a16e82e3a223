package oracle.spatial.network.ds;

import java.sql.Connection;

/**
 * A database connection handed out by a DbDataSource.
 */
public class DbConnection {
  private final Connection connection;

  public DbConnection(Connection connection) {
    this.connection = connection;
  }

  public Connection getUnwrappedConnection() {
    return connection;
  }
}
