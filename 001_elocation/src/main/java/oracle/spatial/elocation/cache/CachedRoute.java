package oracle.spatial.elocation.cache;

/**
 * Geometry of a computed route, kept under its route id.
 */
public class CachedRoute
{
  private String coordinates;
  private long created = System.currentTimeMillis();

  /**
   * @param coordinates longitude and latitude pairs (WGS 84), separated by spaces
   */
  public CachedRoute( String coordinates )
  {
    this.coordinates = coordinates;
  }

  public String getCoordinatesAsString()
  {
    return coordinates;
  }

  long getCreated()
  {
    return created;
  }
}
