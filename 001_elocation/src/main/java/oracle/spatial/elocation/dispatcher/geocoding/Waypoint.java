package oracle.spatial.elocation.dispatcher.geocoding;

import oracle.spatial.elocation.util.XMLUtil;

import org.w3c.dom.Element;

/**
 * A route location given by address: its input_location element, which receives the latitude
 * and longitude once geocoded.
 */
public class Waypoint
{
  private Element location;

  public Waypoint( Element inputLocation )
  {
    this.location = inputLocation;
  }

  public String getGeocodeRequest()
  {
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><geocode_request><address_list>"
        + XMLUtil.getStringFromElement( location ) + "</address_list></geocode_request>";
  }

  public void setLatitude( String latitude )
  {
    location.setAttribute( "latitude", latitude );
  }

  public void setLongitude( String longitude )
  {
    location.setAttribute( "longitude", longitude );
  }

  public String toString()
  {
    return XMLUtil.getStringFromElement( location );
  }
}
