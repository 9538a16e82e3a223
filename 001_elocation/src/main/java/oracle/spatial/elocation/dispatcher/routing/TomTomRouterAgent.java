package oracle.spatial.elocation.dispatcher.routing;

import java.util.Properties;

import oracle.spatial.elocation.dispatcher.ProxyInformation;

/**
 * Router agent for the TomTom web service. Requests are forwarded as by the base agent; the members
 * here are the ones the dispatcher and its admin pages use to set up and probe the service.
 */
public class TomTomRouterAgent extends RouterAgent
{
  public TomTomRouterAgent( String url, String countries, String key, String token, ProxyInformation proxyInfo )
  {
    super( url, countries, key, token, proxyInfo );
  }

  /**
   * Probe parameters: a short route in the San Francisco bay area.
   */
  public static Properties generateTestProperties( String key )
  {
    Properties props = new Properties();
    props.setProperty( "locations", "38.12072,-122.56963:38.06186,-122.531379" );
    props.setProperty( "routeType", "fastest" );
    if ( key != null && key.trim().length() > 0 )
      props.setProperty( "key", key );
    return props;
  }
}
