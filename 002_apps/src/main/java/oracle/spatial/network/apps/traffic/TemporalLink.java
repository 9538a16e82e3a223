package oracle.spatial.network.apps.traffic;

/**
 * A link and the id of its time zone.
 */
public class TemporalLink {
  private final long linkId;
  private final short tzId;

  public TemporalLink(long linkId, short tzId) {
    this.linkId = linkId;
    this.tzId = tzId;
  }

  public long getLinkId() {
    return linkId;
  }

  public short getTzId() {
    return tzId;
  }
}
