package oracle.spatial.elocation.dispatcher.geocoding;

import oracle.spatial.elocation.dispatcher.ProxyInformation;

/**
 * Geocoder agent for the Nokia web service. Requests are forwarded as by the base agent; the members
 * here are the ones the dispatcher and its admin pages use to set up and probe the service.
 */
public class NokiaGeocoderAgent extends GeocoderAgent
{
  public NokiaGeocoderAgent( String url, String countries, String appId, String token, ProxyInformation proxyInfo )
  {
    super( getURL( url ), countries, appId, token, proxyInfo );
  }

  /**
   * The configured URL as requests are sent to it: trimmed, without a trailing "?" (the query is
   * added when sending).
   */
  public static String getURL( String url )
  {
    url = url.trim();
    return url.endsWith( "?" ) ? url.substring( 0, url.length() - 1 ) : url;
  }
}
