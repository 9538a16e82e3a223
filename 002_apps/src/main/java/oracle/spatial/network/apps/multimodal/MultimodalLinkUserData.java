package oracle.spatial.network.apps.multimodal;

import oracle.spatial.network.lod.UserData;

import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.*;

/**
 * User data of a multimodal link: route type (Integer), travel time (Double) and primary-km flag
 * (Integer), at the MultimodalUserDataIO.USER_DATA_INDEX_* indexes.
 */
public class MultimodalLinkUserData implements UserData {
  private int routeType;
  private double travelTime;
  private int primKmFlag;

  public MultimodalLinkUserData(int routeType, double travelTime, int primKmFlag) {
    this.routeType = routeType;
    this.travelTime = travelTime;
    this.primKmFlag = primKmFlag;
  }

  /**
   * @return the value, or null for an unknown index
   */
  public Object get(int index) {
    switch (index) {
    case USER_DATA_INDEX_ROUTE_TYPE:
      return routeType;
    case USER_DATA_INDEX_TRAVEL_TIME:
      return travelTime;
    case USER_DATA_INDEX_PRIM_KM_FLAG:
      return primKmFlag;
    default:
      return null;
    }
  }

  /**
   * Unknown indexes are ignored; a value of the wrong type throws ClassCastException.
   */
  public void set(int index, Object value) {
    switch (index) {
    case USER_DATA_INDEX_ROUTE_TYPE:
      routeType = (Integer) value;
      break;
    case USER_DATA_INDEX_TRAVEL_TIME:
      travelTime = (Double) value;
      break;
    case USER_DATA_INDEX_PRIM_KM_FLAG:
      primKmFlag = (Integer) value;
      break;
    default:
    }
  }

  public int getNumberOfUserData() {
    return 3;
  }

  @Override
  public Object clone() {
    return new MultimodalLinkUserData(routeType, travelTime, primKmFlag);
  }
}
