/*
 * Holds the two cost arrays of one traffic pattern and returns the very array objects the
 * constructor received, without copying them.
 */
package oracle.spatial.network.apps.traffic;

public class CostArraysImpl implements CostArrays {
  private final short[] plusCosts;
  private final short[] minusCosts;

  public CostArraysImpl(short[] plusCosts, short[] minusCosts) {
    this.plusCosts = plusCosts;
    this.minusCosts = minusCosts;
  }

  public short[] getPlusCosts() {
    return plusCosts;
  }

  public short[] getMinusCosts() {
    return minusCosts;
  }
}
