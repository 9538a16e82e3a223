package oracle.spatial.network;

/**
 * A point with any number of dimensions. Made by NetworkFactory.createMDPoint.
 */
public class MDPoint {
  private final double[] coords;

  MDPoint(double[] coords) {
    this.coords = coords.clone();
  }

  double getOrd(int dim) {
    return coords[dim];
  }

  int getDimension() {
    return coords.length;
  }

  /**
   * @return a copy of the coordinates
   */
  public double[] toArray() {
    return coords.clone();
  }
}
