package oracle.spatial.elocation.dispatcher.geocoding;

import java.util.Properties;

import oracle.spatial.elocation.dispatcher.ProxyInformation;

/**
 * Geocoder agent for the ALK web service. Requests are forwarded as by the base agent; the members
 * here are the ones the dispatcher and its admin pages use to set up and probe the service.
 */
public class ALKGeocoderAgent extends GeocoderAgent
{
  public ALKGeocoderAgent( String url, String countries, String appId, String token, ProxyInformation proxyInfo )
  {
    super( url, countries, appId, token, proxyInfo );
  }

  /**
   * Probe parameters: a search for San Francisco.
   */
  public static Properties generateTestProperties( String appId )
  {
    Properties props = new Properties();
    props.setProperty( "city", "San Francisco" );
    props.setProperty( "state", "CA" );
    if ( appId != null && appId.trim().length() > 0 )
      props.setProperty( "authToken", appId );
    return props;
  }
}
