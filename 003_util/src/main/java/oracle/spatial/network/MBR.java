package oracle.spatial.network;

/**
 * A minimum bounding rectangle in any number of dimensions, given by its low and high corners.
 * Made by NetworkFactory.createMBR.
 */
public class MBR {
  private final MDPoint low;
  private final MDPoint high;

  MBR(MDPoint low, MDPoint high) {
    this.low = low;
    this.high = high;
  }

  public MDPoint getLow() {
    return low;
  }

  public MDPoint getHigh() {
    return high;
  }

  public double getHigh(int dim) {
    return high.getOrd(dim);
  }

  /**
   * True when the point lies inside or on the border, widened by the tolerance.
   */
  public boolean contains(MDPoint point, double tolerance) {
    for (int i = 0; i < low.getDimension(); i++) {
      if (point.getOrd(i) < low.getOrd(i) - tolerance ||
          point.getOrd(i) > high.getOrd(i) + tolerance) {
        return false;
      }
    }
    return true;
  }

  /**
   * True when the other box lies wholly inside this one (borders included), widened by the
   * tolerance.
   */
  public boolean contains(MBR other, double tolerance) {
    return contains(other.low, tolerance) && contains(other.high, tolerance);
  }
}
