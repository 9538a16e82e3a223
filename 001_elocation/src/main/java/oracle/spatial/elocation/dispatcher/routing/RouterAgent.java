package oracle.spatial.elocation.dispatcher.routing;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import oracle.spatial.elocation.cache.CachedRoute;
import oracle.spatial.elocation.cache.RouteCacheServer;
import oracle.spatial.elocation.common.LBSException;
import oracle.spatial.elocation.dispatcher.Agent;
import oracle.spatial.elocation.dispatcher.Dispatcher;
import oracle.spatial.elocation.dispatcher.ProxyInformation;
import oracle.spatial.elocation.dispatcher.geocoding.Waypoint;
import oracle.spatial.elocation.util.XMLUtil;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Agent of a routing server. Forwards route and batch route requests and keeps the geometry of
 * every route it gets back in the route cache, under the route id
 * "route_preference|road_preference|" followed by "latitude|longitude" for each location, or by
 * "edge_id|percent|side" for pre-geocoded locations. When the client asks for coordinate ids,
 * locations given by address are geocoded first and each route of the reply carries its id in
 * the attribute coordinates_id; the geometry is then drawn through the FOI requests.
 */
public class RouterAgent extends Agent
{
  private static final double EARTH_RADIUS = 6378137.0;
  private static final double FLATTENING = 1 / 298.257223563;
  private static final double MAX_LATITUDE = 85.05112878;

  public RouterAgent( String url, String countries, String appId, String token, ProxyInformation proxyInfo )
  {
    super( url, countries, appId, token, proxyInfo );
  }

  public String process( XMLDocument request, boolean useCache, String requestXml ) throws LBSException
  {
    List<Element> routes = new ArrayList<Element>();
    routes.add( request.getDocumentElement() );
    return route( request.getDocumentElement(), routes, useCache, requestXml );
  }

  public String process( String batchXml, boolean useCache ) throws LBSException
  {
    XMLElement root = XMLUtil.parseXMLStr( batchXml );
    if ( root == null )
      throw new LBSException( 10, "batch route request is not valid XML." );
    List<Element> routes = new ArrayList<Element>();
    NodeList nodes = root.getChildrenByTagName( "route_request" );
    for ( int i = 0; i < nodes.getLength(); i++ )
      routes.add( (Element) nodes.item( i ) );
    if ( routes.isEmpty() )
      routes.add( root );
    return route( root, routes, useCache, batchXml );
  }

  public String processJSON( XMLElement responseRoot ) throws LBSException
  {
    if ( responseRoot == null )
      throw new LBSException( 10, "router at " + url + " sent no XML." );
    return XMLUtil.toJSON( responseRoot );
  }

  private String route( Element root, List<Element> requests, boolean useCache, String requestXml ) throws LBSException
  {
    if ( useCache && geocodeAddresses( root ) )
      requestXml = XMLUtil.getStringFromElement( root );
    String reply;
    try
    {
      reply = sendRequest( url, proxyInfo, requestXml, null, getSendMode() );
    }
    catch ( Exception e )
    {
      throw new LBSException( 10, "router at " + url + " failed: " + e.getMessage(), e );
    }
    XMLElement response = XMLUtil.parseXMLStr( reply );
    if ( response == null )
      return reply;
    NodeList routes = XMLUtil.getAllNodes( response, "descendant-or-self::route" );
    for ( int i = 0; i < routes.getLength(); i++ )
    {
      Element route = (Element) routes.item( i );
      Element request = i < requests.size() ? requests.get( i ) : null;
      for ( Element r : requests )
      {
        if ( r.getAttribute( "id" ).length() > 0 && r.getAttribute( "id" ).equals( route.getAttribute( "id" ) ) )
          request = r;
      }
      String routeId = request == null ? null : getRouteId( request );
      Node coords = XMLUtil.getFirstNode( route, "descendant::route_geometry//coordinates" );
      if ( routeId != null && coords != null )
        RouteCacheServer.getInstance().put( routeId, new CachedRoute( coords.getTextContent().trim().replace( ',', ' ' ) ) );
      if ( routeId != null && useCache )
        route.setAttribute( "coordinates_id", routeId );
    }
    return useCache ? XMLUtil.getStringFromElement( response ) : reply;
  }

  /**
   * Geocodes every input location that has no coordinates yet; true if there was one.
   */
  private static boolean geocodeAddresses( Element root ) throws LBSException
  {
    NodeList locations = XMLUtil.getAllNodes( root, "descendant-or-self::input_location[not(@latitude) or not(@longitude)]" );
    for ( int i = 0; i < locations.getLength(); i++ )
      Dispatcher.geocode( new Waypoint( (Element) locations.item( i ) ) );
    return locations.getLength() > 0;
  }

  /**
   * The route id of a route request, or null when a location has neither coordinates nor an
   * edge.
   */
  private static String getRouteId( Element request )
  {
    String routePref = request.getAttribute( "route_preference" );
    String roadPref = request.getAttribute( "road_preference" );
    StringBuilder id = new StringBuilder();
    id.append( routePref.length() > 0 ? routePref : "fastest" ).append( '|' ).append( roadPref.length() > 0 ? roadPref : "highway" );
    NodeList locations = XMLUtil.getAllNodes( request, "start_location/* | location/* | end_location/*" );
    if ( locations.getLength() < 2 )
      return null;
    for ( int i = 0; i < locations.getLength(); i++ )
    {
      Element loc = (Element) locations.item( i );
      if ( loc.getAttribute( "latitude" ).length() > 0 && loc.getAttribute( "longitude" ).length() > 0 )
        id.append( '|' ).append( loc.getAttribute( "latitude" ).trim() ).append( '|' ).append( loc.getAttribute( "longitude" ).trim() );
      else if ( "pre_geocoded_location".equals( loc.getNodeName() ) )
        id.append( '|' ).append( text( loc, "edge_id" ) ).append( '|' ).append( text( loc, "percent" ) ).append( '|' ).append( text( loc, "side" ) );
      else
        return null;
    }
    return id.toString();
  }

  private static String text( Element parent, String child )
  {
    Node n = XMLUtil.getFirstNode( parent, child );
    return n == null ? "" : n.getTextContent().trim();
  }

  public static String toXMLString( XMLDocument doc )
  {
    return XMLUtil.getStringFromElement( doc.getDocumentElement() );
  }

  /**
   * Longitude/latitude coordinates simplified for drawing, see the four-argument form.
   */
  public static String getSimplifiedCoords( String coords, String bbox, String width )
  {
    return getSimplifiedCoords( coords, 8307, bbox, width );
  }

  /**
   * Drops the vertices of a line that lie within one pixel of it when the box bbox
   * ("minx,miny,maxx,maxy", in the coordinates' units) is drawn width pixels wide (Douglas-Peucker).
   * Without a usable box or width nothing is dropped. The result is "x y x y ...", rounded to
   * six decimals for longitude/latitude (srid 8307) and to centimetres for projected srids.
   */
  public static String getSimplifiedCoords( String coords, int srid, String bbox, String width )
  {
    double[] xy = parse( coords );
    double tolerance = 0;
    try
    {
      double[] box = parse( bbox );
      tolerance = Math.abs( box[2] - box[0] ) / Double.parseDouble( width.trim() );
    }
    catch ( Exception e )
    {
      tolerance = 0;
    }
    int n = xy.length / 2;
    boolean[] keep = new boolean[n];
    if ( tolerance <= 0 )
      java.util.Arrays.fill( keep, true );
    else if ( n > 0 )
    {
      keep[0] = true;
      keep[n - 1] = true;
      simplify( xy, 0, n - 1, tolerance, keep );
    }
    int scale = srid == 8307 ? 6 : 2;
    StringBuilder out = new StringBuilder();
    for ( int i = 0; i < n; i++ )
    {
      if ( keep[i] )
        out.append( round( xy[2 * i], scale ) ).append( ' ' ).append( round( xy[2 * i + 1], scale ) ).append( ' ' );
    }
    return out.toString().trim();
  }

  private static void simplify( double[] xy, int first, int last, double tolerance, boolean[] keep )
  {
    double ax = xy[2 * first], ay = xy[2 * first + 1];
    double dx = xy[2 * last] - ax, dy = xy[2 * last + 1] - ay;
    double len = Math.hypot( dx, dy );
    int farthest = -1;
    double maxDist = tolerance;
    for ( int i = first + 1; i < last; i++ )
    {
      double px = xy[2 * i] - ax, py = xy[2 * i + 1] - ay;
      double dist = len == 0 ? Math.hypot( px, py ) : Math.abs( px * dy - py * dx ) / len;
      if ( dist > maxDist )
      {
        maxDist = dist;
        farthest = i;
      }
    }
    if ( farthest < 0 )
      return;
    keep[farthest] = true;
    simplify( xy, first, farthest, tolerance, keep );
    simplify( xy, farthest, last, tolerance, keep );
  }

  private static String round( double v, int scale )
  {
    return BigDecimal.valueOf( v ).setScale( scale, RoundingMode.HALF_UP ).stripTrailingZeros().toPlainString();
  }

  private static double[] parse( String coords )
  {
    String[] parts = coords.trim().split( "[\\s,]+" );
    double[] values = new double[parts.length];
    for ( int i = 0; i < parts.length; i++ )
      values[i] = Double.parseDouble( parts[i] );
    return values;
  }

  /**
   * Longitude/latitude pairs (WGS 84) to World Mercator on the ellipsoid (srid 54004), in metres.
   */
  public static String geodeticToMercator( String coords )
  {
    return mercator( coords, Math.sqrt( FLATTENING * ( 2 - FLATTENING ) ) );
  }

  /**
   * Longitude/latitude pairs (WGS 84) to spherical ("web") Mercator (srid 3857 or 3785), in
   * metres.
   */
  public static String geodeticToSphereMercator( String coords )
  {
    return mercator( coords, 0 );
  }

  /** Mercator on an ellipsoid of eccentricity e (0 for the sphere). */
  private static String mercator( String coords, double e )
  {
    double[] xy = parse( coords );
    StringBuilder out = new StringBuilder();
    for ( int i = 0; i + 1 < xy.length; i += 2 )
    {
      double phi = Math.toRadians( Math.max( -MAX_LATITUDE, Math.min( MAX_LATITUDE, xy[i + 1] ) ) );
      double sin = Math.sin( phi );
      double y = EARTH_RADIUS * ( atanh( sin ) - e * atanh( e * sin ) );
      out.append( EARTH_RADIUS * Math.toRadians( xy[i] ) ).append( ' ' ).append( y ).append( ' ' );
    }
    return out.toString().trim();
  }

  private static double atanh( double x )
  {
    return 0.5 * Math.log( ( 1 + x ) / ( 1 - x ) );
  }

  public String generateTestRequest()
  {
    return "<?xml version=\"1.0\" standalone=\"yes\"?><batch_route_request id=\"5\"><start_location><input_location id=\"1\"><input_address>"
        + "<us_form1 lastline=\"boston, ma\" /></input_address></input_location></start_location><end_location><input_location id=\"2\">"
        + "<input_address><us_form1 lastline=\"salem, ma\" /></input_address></input_location></end_location></batch_route_request>";
  }

  public boolean testResponseIsValid( String response )
  {
    return response != null && response.indexOf( "batch_route_response" ) >= 0;
  }

  public String getAgentType()
  {
    return "router";
  }
}
