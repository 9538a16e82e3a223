package oracle.spatial.network.lod;

import java.sql.Connection;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.pool.OracleDataSource;
import oracle.spatial.network.ds.DbDataSource;

/**
 * Entry point of the network-analysis API: connections, network metadata, network IO, analysts
 * and the LOD configuration.
 */
public class LODNetworkManager {
  private static final ConfigManager configManager = new ConfigManager();

  private LODNetworkManager() {
  }

  public static OracleConnection getConnection(String url, String user, String password)
      throws LODNetworkException {
    try {
      OracleDataSource ds = new OracleDataSource();
      ds.setURL(url);
      ds.setUser(user);
      ds.setPassword(password);
      return (OracleConnection) ds.getConnection();
    } catch (Exception e) {
      throw new LODNetworkException("Cannot connect to " + url, e);
    }
  }

  /**
   * @param globalNetworkName the network the metadata is read for, when given
   */
  public static NetworkMetadata getNetworkMetadata(Connection conn, String networkName,
                                                   String globalNetworkName)
      throws LODNetworkException {
    return NetworkMetadata.read(conn, globalNetworkName != null ? globalNetworkName : networkName);
  }

  /**
   * Reads the network, with the user data of the readers the LOD configuration names for it.
   *
   * @param metadata the network's metadata, or null to read it
   */
  public static NetworkIO getCachedNetworkIO(Connection conn, String networkName,
                                             String globalNetworkName, NetworkMetadata metadata)
      throws LODNetworkException {
    if (metadata == null) {
      metadata = getNetworkMetadata(conn, networkName, globalNetworkName);
    }
    return NetworkIO.read(conn, metadata,
                          configManager.createUserDataIOs(networkName, new DbDataSource(conn)));
  }

  public static NetworkAnalyst getNetworkAnalyst(NetworkIO networkIO) {
    return new NetworkAnalyst(networkIO);
  }

  public static ConfigManager getConfigManager() {
    return configManager;
  }
}
