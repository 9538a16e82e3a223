package oracle.spatial.network.lod;

/**
 * Thrown by the network-analysis API when a network, its data or an analysis fails.
 */
public class LODNetworkException extends Exception {
  public LODNetworkException(String message) {
    super(message);
  }

  public LODNetworkException(String message, Throwable cause) {
    super(message, cause);
  }
}
