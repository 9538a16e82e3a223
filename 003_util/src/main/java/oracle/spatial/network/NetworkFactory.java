package oracle.spatial.network;

/**
 * Creates points and bounding rectangles.
 */
public class NetworkFactory {
  private NetworkFactory() {
  }

  public static MDPoint createMDPoint(double[] coords) {
    return new MDPoint(coords);
  }

  /**
   * @throws IllegalArgumentException when the corners differ in dimension
   */
  public static MBR createMBR(double[] low, double[] high) {
    if (low.length != high.length) {
      throw new IllegalArgumentException("MBR corners differ in dimension");
    }
    return new MBR(new MDPoint(low), new MDPoint(high));
  }
}
