package oracle.spatial.elocation.dispatcher.geocoding;

import java.util.Properties;

import oracle.spatial.elocation.dispatcher.ProxyInformation;

/**
 * Geocoder agent for the TomTom web service. Requests are forwarded as by the base agent; the members
 * here are the ones the dispatcher and its admin pages use to set up and probe the service.
 */
/* The reverse-geocoding URL is accepted for the configuration's sake; forwarding does not use it. */
public class TomTomGeocoderAgent extends GeocoderAgent
{
  public TomTomGeocoderAgent( String url, String countries, String key, String reverseGeocodeURL, ProxyInformation proxyInfo )
  {
    super( url, countries, key, null, proxyInfo );
  }

  /**
   * Probe parameters: a search for New York answered in Spanish.
   */
  public static Properties generateTestProperties( String key )
  {
    Properties props = new Properties();
    props.setProperty( "query", "new york city" );
    props.setProperty( "language", "es-ES" );
    if ( key != null && key.trim().length() > 0 )
      props.setProperty( "key", key );
    return props;
  }
}
