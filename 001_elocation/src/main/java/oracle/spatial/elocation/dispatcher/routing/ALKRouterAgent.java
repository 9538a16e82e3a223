package oracle.spatial.elocation.dispatcher.routing;

import java.util.Properties;

import oracle.spatial.elocation.dispatcher.ProxyInformation;

/**
 * Router agent for the ALK web service. Requests are forwarded as by the base agent; the members
 * here are the ones the dispatcher and its admin pages use to set up and probe the service.
 */
public class ALKRouterAgent extends RouterAgent
{
  public ALKRouterAgent( String url, String countries, String appId, String token, ProxyInformation proxyInfo )
  {
    super( url, countries, appId, token, proxyInfo );
  }

  /**
   * Probe parameters: directions between two points in the San Francisco bay area.
   */
  public static Properties generateTestProperties( String token )
  {
    Properties props = new Properties();
    props.setProperty( "stops", "-122.56963,38.12072;-122.531379,38.06186" );
    props.setProperty( "reports", "Directions" );
    if ( token != null && token.trim().length() > 0 )
      props.setProperty( "authToken", token );
    return props;
  }
}
