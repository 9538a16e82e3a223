/*
 * Checks MBR.contains on points and boxes: borders count as inside, and the tolerance widens the
 * box.
 */
package oracle.spatial.network;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MBRTest {
  @Test
  void containsPointsAndBoxesBordersIncluded() {
    MBR box = NetworkFactory.createMBR(new double[] { 0, 0 }, new double[] { 2, 3 });
    assertTrue(box.contains(NetworkFactory.createMDPoint(new double[] { 2, 0 }), 0.0));
    assertFalse(box.contains(NetworkFactory.createMDPoint(new double[] { 2.5, 1 }), 0.0));
    // x = 2.5 lies 0.5 past the maximum x of 2, so a tolerance of 0.5 brings it inside.
    assertTrue(box.contains(NetworkFactory.createMDPoint(new double[] { 2.5, 1 }), 0.5));
    assertTrue(box.contains(NetworkFactory.createMBR(new double[] { 1, 1 }, new double[] { 2, 3 }), 0.0));
    // The maximum y of 2 fits, but the maximum x of 3 exceeds 2.
    assertFalse(box.contains(NetworkFactory.createMBR(new double[] { 1, 1 }, new double[] { 3, 2 }), 0.0));
  }
}
