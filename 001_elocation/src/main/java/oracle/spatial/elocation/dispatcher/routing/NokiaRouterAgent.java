package oracle.spatial.elocation.dispatcher.routing;

import oracle.spatial.elocation.dispatcher.ProxyInformation;

/**
 * Router agent for the Nokia web service. Requests are forwarded as by the base agent; the members
 * here are the ones the dispatcher and its admin pages use to set up and probe the service.
 */
public class NokiaRouterAgent extends RouterAgent
{
  public NokiaRouterAgent( String url, String countries, String appId, String token, ProxyInformation proxyInfo )
  {
    super( getURL( url ), countries, appId, token, proxyInfo );
  }

  /**
   * The configured URL as requests are sent to it, as for the geocoder.
   */
  public static String getURL( String url )
  {
    return oracle.spatial.elocation.dispatcher.geocoding.NokiaGeocoderAgent.getURL( url );
  }
}
