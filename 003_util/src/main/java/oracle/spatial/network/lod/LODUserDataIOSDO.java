package oracle.spatial.network.lod;

import java.sql.Connection;

import oracle.spatial.network.ds.DbConnection;
import oracle.spatial.network.ds.DbDataSource;
import oracle.spatial.util.Logger;

/**
 * Base of the user-data readers that read their data from database tables. A reader made with the
 * no-arg constructor gets its data source and category from the network IO.
 */
public abstract class LODUserDataIOSDO implements LODUserDataIO {
  private static final Logger logger = Logger.getLogger(LODUserDataIOSDO.class.getName());

  private DbDataSource dataSource;
  private int categoryId;

  public LODUserDataIOSDO() {
  }

  /**
   * The connection stays the caller's: the reader does not close it.
   */
  public LODUserDataIOSDO(Connection connection, NetworkMetadata metadata, int categoryId) {
    this(new DbDataSource(connection), metadata, categoryId);
  }

  public LODUserDataIOSDO(DbDataSource dataSource, NetworkMetadata metadata, int categoryId) {
    this.dataSource = dataSource;
    this.categoryId = categoryId;
  }

  public DbDataSource getDataSource() {
    return dataSource;
  }

  public void setDataSource(DbDataSource dataSource) {
    this.dataSource = dataSource;
  }

  public int getCategoryId() {
    return categoryId;
  }

  public void setCategoryId(int categoryId) {
    this.categoryId = categoryId;
  }

  protected static void closeConnection(DbConnection connection) {
    if (connection == null) {
      return;
    }
    try {
      connection.getUnwrappedConnection().close();
    } catch (Exception e) {
      logger.error(e);
    }
  }
}
