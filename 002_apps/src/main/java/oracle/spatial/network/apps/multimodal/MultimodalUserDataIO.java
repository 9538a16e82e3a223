package oracle.spatial.network.apps.multimodal;

/**
 * Names shared by the multimodal user-data readers: they log under this class's name, and the
 * link user data they attach (MultimodalLinkUserData) is addressed by these indexes.
 */
public final class MultimodalUserDataIO {
  public static final int USER_DATA_INDEX_ROUTE_TYPE = 0;
  public static final int USER_DATA_INDEX_TRAVEL_TIME = 1;
  public static final int USER_DATA_INDEX_PRIM_KM_FLAG = 2;

  private MultimodalUserDataIO() {
  }
}
