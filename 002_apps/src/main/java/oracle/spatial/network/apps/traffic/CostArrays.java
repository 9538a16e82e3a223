package oracle.spatial.network.apps.traffic;

/**
 * The values of one traffic pattern of a link, in the link's direction (plus) and against it
 * (minus).
 */
public interface CostArrays {
  short[] getPlusCosts();

  short[] getMinusCosts();
}
