package oracle.spatial.network.lod.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class QueryUtilityTest {
  @Test
  void arrayToStringJoinsTheRangeClampedToTheArray() {
    long[] ids = { 1, 2, 3 };
    assertEquals("1,2,3", QueryUtility.arrayToString(ids));
    assertEquals("2,3", QueryUtility.arrayToString(ids, 1, 5));
    assertEquals("", QueryUtility.arrayToString(new long[0]));
  }
}
