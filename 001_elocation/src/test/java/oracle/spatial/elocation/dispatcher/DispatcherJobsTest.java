/*
 * Runs the dispatcher's request types end to end: a back-end HTTP server from BackEndServer
 * listens on a free port, the web application is copied into a temporary directory, its dispatcher
 * configuration is redirected to that back end, and DispatcherHost serves it in Jetty. The static
 * fields are set once in start before any test and released in stop, so all tests share one
 * running dispatcher and one configuration file. Every request goes through call, which posts form
 * parameters and returns the content type and trimmed body for the assertions. waitUntilReady must
 * follow anything that reloads the dispatcher, namely the first start and the restart request.
 */
package oracle.spatial.elocation.dispatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.spatial.elocation.admin.KeyObfuscation;
import oracle.spatial.elocation.client.WebServiceURLs;
import oracle.spatial.elocation.util.XMLUtil;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import backend.BackEndServer;

/**
 * The dispatcher's jobs through the servlet in Jetty, with the stand-in back end behind it.
 */
class DispatcherJobsTest
{
  /**
   * JUnit fills a static TempDir field once for the whole class, which start needs because it runs
   * before any instance exists; the directory holds the copied web application.
   */
  @TempDir
  static Path webapp;

  /**
   * Shared state written only by start: the back-end server, the Jetty server, the dispatcher's
   * root URL, the back end's host:port and the copied dispatcher configuration file.
   */
  static HttpServer backEnd;
  static Server jetty;
  static String base;
  static String backEndHost;
  static Path config;

  /**
   * One unformatted US address under input_location id 0; the tests expect a geocode element
   * echoing that id and a single match.
   */
  static final String GEOCODE = "<geocode_request><address_list><input_location id=\"0\"><input_address match_mode=\"relax_street_type\">"
      + "<unformatted country=\"US\"><address_line value=\"1 sample st, springfield, il\"/></unformatted></input_address></input_location></address_list></geocode_request>";
  static final String ROUTE = "<route_request id=\"8\" route_preference=\"fastest\" road_preference=\"highway\" distance_unit=\"mile\" time_unit=\"minute\" return_route_geometry=\"true\">"
      + "<start_location><input_location id=\"1\" latitude=\"37.7749\" longitude=\"-122.4194\" country=\"US\"/></start_location>"
      + "<end_location><input_location id=\"2\" latitude=\"37.3382\" longitude=\"-121.8863\" country=\"US\"/></end_location></route_request>";
  /**
   * Coordinates id the dispatcher is expected to return for ROUTE: route preference, road
   * preference, then start latitude and longitude and end latitude and longitude, joined by '|'.
   */
  static final String ROUTE_ID = "fastest|highway|37.7749|-122.4194|37.3382|-121.8863";

  @BeforeAll
  static void start() throws Exception
  {
    // Port 0 lets the system choose a free port, which is then read back into backEndHost.
    backEnd = BackEndServer.start( 0 );
    backEndHost = "127.0.0.1:" + backEnd.getAddress().getPort();
    // The tests edit the configuration, so they work on a copy and leave src/main/webapp
    // unchanged.
    DispatcherHost.copy( Path.of( "src/main/webapp" ), webapp );
    config = webapp.resolve( "WEB-INF/config/dispatchercfg.xml" );
    Files.writeString( config, Files.readString( config ).replace( "127.0.0.1:18090", backEndHost ) );
    // Port 0 again; "secret" is the admin password that later calls pass to call.
    jetty = DispatcherHost.start( webapp.toFile(), 0, "secret" );
    base = "http://127.0.0.1:" + DispatcherHost.getPort( jetty ) + DispatcherHost.CONTEXT;
    waitUntilReady();
  }

  @AfterAll
  static void stop() throws Exception
  {
    jetty.stop();
    backEnd.stop( 0 );
  }

  static void waitUntilReady() throws Exception
  {
    // Polls at most 100 times, 100 ms apart (about ten seconds), while a locally answered request
    // still reports "not ready"; after that it returns without failing and the test's own
    // assertions decide.
    for ( int i = 0; i < 100 && call( "/lbs", null, "xml_request", "<get_batch_route_properties/>" )[1].contains( "not ready" ); i++ )
      Thread.sleep( 100 );
  }

  /** POSTs the parameters (name, value, ...) and answers { content type, body }. */
  static String[] call( String path, String password, String... params ) throws Exception
  {
    // Parameters come in name, value pairs; only the values are URL-encoded, so ("a", "x y", "b",
    // "1") gives the body a=x+y&b=1, and an odd count fails on the missing value.
    StringBuilder form = new StringBuilder();
    for ( int i = 0; i < params.length; i += 2 )
      form.append( i > 0 ? "&" : "" ).append( params[i] ).append( '=' ).append( URLEncoder.encode( params[i + 1], "UTF-8" ) );
    HttpURLConnection conn = (HttpURLConnection) new URL( base + path ).openConnection();
    // With output enabled, writing the body makes the connection send a POST.
    conn.setDoOutput( true );
    // Basic authentication as user admin; without a password the request is anonymous.
    if ( password != null )
      conn.setRequestProperty( "Authorization", "Basic " + Base64.getEncoder().encodeToString( ( "admin:" + password ).getBytes( StandardCharsets.UTF_8 ) ) );
    try ( OutputStream out = conn.getOutputStream() )
    {
      out.write( form.toString().getBytes( StandardCharsets.UTF_8 ) );
    }
    // A non-200 status gives a null content type and the text "HTTP <code>", so tests can compare
    // it directly, as with "HTTP 401".
    if ( conn.getResponseCode() != 200 )
      return new String[] { null, "HTTP " + conn.getResponseCode() };
    try ( InputStream in = conn.getInputStream() )
    {
      // The content type may carry a charset, which is why the tests check it with startsWith.
      return new String[] { conn.getContentType(), new String( in.readAllBytes(), StandardCharsets.UTF_8 ).trim() };
    }
  }

  /**
   * Parses group 1 of the first match as a double; a missing match fails the test with the whole
   * body as the message.
   */
  static double number( String body, String regex )
  {
    Matcher m = Pattern.compile( regex ).matcher( body );
    assertTrue( m.find(), body );
    return Double.parseDouble( m.group( 1 ) );
  }

  @Test
  void geocodesAsXmlAndAsJsonWithCallback() throws Exception
  {
    String[] xml = call( "/lbs", null, "xml_request", GEOCODE );
    assertTrue( xml[0].startsWith( "text/xml" ) );
    assertTrue( xml[1].matches( "(?s).*<geocode id=\"0\" match_count=\"1\"><match .*latitude=\".*country=\"US\".*" ), xml[1] );
    assertTrue( xml[1].contains( "1 sample st, springfield, il" ) );

    // With format JSON and a callback the answer becomes script: the JSON object wrapped in a call
    // to cb, served as text/javascript.
    String[] json = call( "/lbs", null, "xml_request", GEOCODE, "format", "JSON", "callback", "cb" );
    assertTrue( json[0].startsWith( "text/javascript" ) );
    assertTrue( json[1].startsWith( "cb({\"geocode\":[{\"id\":\"0\"" ) && json[1].contains( "\"country\":\"US\"" ), json[1] );
  }

  @Test
  void routesAndDrawsTheCachedRouteAsFeatureOfInterest() throws Exception
  {
    String[] route = call( "/lbs", null, "xml_request", ROUTE, "return_coordinates_id", "true" );
    assertTrue( route[1].contains( "coordinates_id=\"" + ROUTE_ID + "\"" ), route[1] );
    // ROUTE asks for miles, so the distance must lie within 0.2 of 42.1.
    assertEquals( 42.1, number( route[1], "distance=\"([0-9.]+)\"" ), 0.2 );      // San Francisco to San Jose
    String byAddress = "<route_request id=\"9\"><start_location><input_location id=\"1\"><input_address><us_form1 lastline=\"boston, ma\"/>"
        + "</input_address></input_location></start_location><end_location><input_location id=\"2\"><input_address><us_form1 lastline=\"salem, ma\"/>"
        + "</input_address></input_location></end_location></route_request>";
    // This request gives no preferences, and the expected id still begins with fastest|highway;
    // four numbers follow, so the addresses were geocoded first.
    assertTrue( call( "/lbs", null, "xml_request", byAddress, "return_coordinates_id", "true" )[1]
        .matches( "(?s).*coordinates_id=\"fastest\\|highway(\\|[0-9.-]+){4}\".*" ) );      // the addresses were geocoded first

    // one pixel is a third of a degree here, so the bent route shrinks to its two ends
    String theme = "<themes><theme name=\"r\"><coordinates>" + ROUTE_ID + "</coordinates></theme></themes>";
    // The theme names the route that the first request of this test returned by id, so this call
    // depends on that route being cached by the dispatcher.
    String[] foi = call( "/lbs", null, "request", "getfoi", "bbox", "-123,37,-121,38", "width", "6", "theme", theme );
    assertTrue( foi[0].startsWith( "text/javascript" ) );
    assertTrue( foi[1].contains( "name:\"r\"" ) && foi[1].contains( "points:2}" ), foi[1] );

    String[] themeId = call( "/lbs", null, "request", "getthemeid" );
    // getthemeid answers a script object holding only a number.
    assertTrue( themeId[1].matches( "\\{themeid:\\d+\\}" ), themeId[1] );
  }

  @Test
  void figureOfAnUncachedRouteIsRoutedAndProjected() throws Exception
  {
    // The route id here has not been requested before, so the dispatcher must route it, and the
    // figure is asked for in SRID 3857 with a bounding box in meters.
    String[] fig = call( "/lbs", null, "request", "getfig", "figstyle", "C.ROUTE{shortest|local|40.0|-105.0|39.0|-104.0}",
        "figord", "sdo(2002,3857,null,(1,2,1),(0,0))", "bbox", "-12000000,4000000,-11000000,5000000", "width", "600" );
    assertTrue( fig[1].contains( "srid:\"3857\"" ), fig[1] );
    // Spherical Mercator x is 6378137 times the longitude in radians: the start longitude -105
    // gives about -11688546.5, checked to within one meter.
    assertEquals( 6378137 * Math.toRadians( -105.0 ), number( fig[1], "minx:(-?[0-9.E]+)" ), 1 );
  }

  @Test
  void batchRoutesUpToTheLimitAndRefusesMore() throws Exception
  {
    String one = "<route_request id=\"%d\"><start_location><input_location id=\"1\" latitude=\"37.7749\" longitude=\"-122.4194\"/></start_location>"
        + "<end_location><input_location id=\"2\" latitude=\"37.3382\" longitude=\"-121.8863\"/></end_location></route_request>";
    StringBuilder batch = new StringBuilder( "<batch_route_request id=\"5\">" );
    // Builds 21 routes; after the second one a two-route batch is posted and must answer both
    // routes in order.
    for ( int i = 1; i <= 21; i++ )
    {
      batch.append( String.format( one, i ) );
      if ( i == 2 )
      {
        String[] two = call( "/lbs", null, "xml_request", batch + "</batch_route_request>" );
        assertTrue( two[1].startsWith( "<batch_route_response id=\"5\"><route id=\"1\"" ) && two[1].contains( "<route id=\"2\"" ), two[1] );
      }
    }
    // The full batch of 21 exceeds the shipped limit of 20 and gets an elocation_error instead of
    // routes.
    String[] tooMany = call( "/lbs", null, "xml_request", batch + "</batch_route_request>" );
    assertTrue( tooMany[1].contains( "<elocation_error>Batch route requests should not exceed the maximum routes allowed (20)" ), tooMany[1] );
  }

  @Test
  void batchRoutePropertiesAreAnsweredLocally() throws Exception
  {
    String request = "<get_batch_route_properties><property>maxBatchRequestSizeAllowed</property><property>serverPoolSize</property>"
        + "<property>foo</property></get_batch_route_properties>";
    // An unknown property name such as foo does not fail the request; it is answered with "Invalid
    // property name!" beside the known values.
    assertEquals( "<batch_route_properties><property maxBatchRequestSizeAllowed=\"20\"/><property serverPoolSize=\"2\"/>"
        + "<property foo=\"Invalid property name!\"/></batch_route_properties>", call( "/lbs", null, "xml_request", request )[1] );
    // In JSON form the keys are unquoted and the numbers appear without quotes.
    assertEquals( "{maxBatchRequestSizeAllowed:20,serverPoolSize:2,foo:\"Invalid property name!\"}",
        call( "/lbs", null, "xml_request", request, "format", "JSON" )[1] );
  }

  @Test
  void mapAndYellowPagesRequestsAreForwarded() throws Exception
  {
    String[] map = call( "/lbs", null, "xml_request", "<map_request datasource=\"elocation_mercator\" width=\"400\" height=\"300\" format=\"PNG_URL\"/>" );
    assertTrue( map[0].startsWith( "text/xml" ) );
    assertTrue( map[1].matches( "(?s)<map_response><map_image><map_content url=\"http://" + backEndHost + "/maps/images/map_400x300_\\d+\\.png\".*" ), map[1] );

    String[] yp = call( "/lbs", null, "xml_request", "<yp_request><business_name>coffee</business_name></yp_request>", "format", "JSON" );
    // The yellow pages answer stays XML although format JSON was asked for.
    assertTrue( yp[0].startsWith( "text/xml" ) );
    assertTrue( yp[1].startsWith( "<yp_response match_count=\"1\"><business name=\"coffee\"" ), yp[1] );
  }

  @Test
  void adminStatusIsOpenConfigAndRestartNeedTheAdminRole() throws Exception
  {
    String status = "<admin_request request_type=\"get_status\"/>";
    String[] open = call( "/lbs", null, "xml_request", status );
    // get_status needs no credentials on /lbs and reports the geocoder at the back end as alive.
    assertTrue( open[1].contains( "<status component_type=\"geocoder\" url=\"http://" + backEndHost + "/geocoder/gcserver\" alive=\"true\" />" ), open[1] );

    String getConfig = "<admin_request request_type=\"get_config\"/>";
    // On /lbs get_config is refused even with valid credentials; /lbsadmin demands them (401
    // without) and then returns the configuration.
    assertTrue( call( "/lbs", "secret", "xml_request", getConfig )[1].endsWith( "You are not authorized to access this page!</admin_response>" ) );
    assertEquals( "HTTP 401", call( "/lbsadmin", null, "xml_request", getConfig )[1] );
    assertTrue( call( "/lbsadmin", "secret", "xml_request", getConfig )[1].contains( "<DispatcherConfig poll_interval=\"60\"" ) );

    String[] restart = call( "/lbsadmin", "secret", "xml_request", "<admin_request request_type=\"restart\"/>" );
    assertTrue( restart[0].startsWith( "text/html" ) );
    assertTrue( restart[1].startsWith( "<html>" ) && restart[1].contains( "Dispatcher is restarted!</H3>" ), restart[1] );
    // The restart reloads the dispatcher, so later requests must wait until it is ready again.
    waitUntilReady();
    Matcher link = Pattern.compile( "<a href=\"([^\"]+)\">" ).matcher( restart[1] );
    // Resolving a relative href against /lbsadmin yields a path from the context root, which call
    // prefixes with base.
    assertTrue( link.find() && call( URI.create( "/lbsadmin" ).resolve( link.group( 1 ) ).getPath(), "secret" )[1].contains( "<h4>Routers</h4>" ) );
    assertTrue( call( "/lbs", null, "xml_request", GEOCODE )[1].contains( "<geocode_response>" ) );
  }

  @Test
  void harmlessMistakesGetAnErrorDocument() throws Exception
  {
    // An empty xml_request gives exactly this document, XML declaration included.
    assertEquals( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<elocation_error>Dispatcher received null/empty string for xml_request.</elocation_error>",
        call( "/lbs", null, "xml_request", "" )[1] );
    assertTrue( call( "/lbs", null, "xml_request", "<foo/>" )[1].contains( "<elocation_error>unknown xml request type.</elocation_error>" ) );
    // The unparseable text is echoed inside the error with '<' and '>' escaped.
    assertTrue( call( "/lbs", null, "xml_request", "<a>" )[1].contains( "<elocation_error>cannot parse your following xml request.\n&lt;a&gt;" ) );
    // The callback a-b holds '-', which is not accepted in a callback id.
    assertTrue( call( "/lbs", null, "xml_request", GEOCODE, "callback", "a-b" )[1].contains( "<elocation_error>Invalid callback id. Please verify.</elocation_error>" ) );
  }

  @Test
  void adminPageEditsTheConfigAndTheRunningDispatcherTakesIt() throws Exception
  {
    // Kept so the file can be written back after the edits made through the admin page.
    String original = Files.readString( config );
    CookieHandler.setDefault( new CookieManager() );      // the page keeps its edits in the session
    assertEquals( "HTTP 401", call( "/admin.jsp", null )[1] );
    String page = call( "/admin.jsp", "secret" )[1];
    String router = "http://" + backEndHost + "/routeserver/servlet/RouteServerServlet";
    assertTrue( page.contains( "Dispatcher: Ready" ) && page.contains( "/maps/omserver\"" ) && page.contains( "/geocoder/gcserver\"" ), page );
    // Markup of one component row on the admin page: its url input followed by its countries
    // input.
    String row = "value=\"%s\">\n  countries <input name=\"countries\" value=\"%s\">";
    assertTrue( page.contains( String.format( row, "http://" + backEndHost + "/geocoder/gcserver", "US,CA" ) ), page );

    String second = "http://" + backEndHost + "/geocoder2/gcserver";
    call( "/admin.jsp", "secret", "action", "add", "type", "1", "url", second, "countries", "US" );
    call( "/admin.jsp", "secret", "action", "replace", "type", "2", "oldUrl", router, "url", router + "2", "countries", "US,CA,MX" );
    // setting7 becomes the batch limit, as the six-route request below shows by being refused
    // above 5.
    call( "/admin.jsp", "secret", "action", "settings", "setting4", "", "setting5", "", "setting6", "", "setting7", "5", "setting8", "2" );
    // Saving writes the file and the running dispatcher takes it over: the status lists the added
    // URL and the new limit applies.
    assertTrue( call( "/admin.jsp", "secret", "action", "save" )[1].contains( "Saved" ) );
    assertTrue( call( "/lbs", null, "xml_request", "<admin_request request_type=\"get_status\"/>" )[1].contains( second ) );
    assertTrue( call( "/lbs", null, "xml_request", "<batch_route_request id=\"6\">" + ROUTE.repeat( 6 ) + "</batch_route_request>" )[1]
        .contains( "should not exceed the maximum routes allowed (5)" ) );
    // The page, opened again, shows the replaced router URL and its countries.
    assertTrue( call( "/admin.jsp", "secret" )[1].contains( String.format( row, router + "2", "US,CA,MX" ) ) );

    // a map layer set and then cleared is saved as an empty element: requests still run, and the reopened page edits it
    call( "/admin.jsp", "secret", "action", "settings", "setting4", "", "setting5", "", "setting6", "topo", "setting7", "5", "setting8", "2" );
    call( "/admin.jsp", "secret", "action", "settings", "setting4", "", "setting5", "", "setting6", "", "setting7", "5", "setting8", "2" );
    call( "/admin.jsp", "secret", "action", "save" );
    assertTrue( call( "/lbs", null, "xml_request", GEOCODE )[1].contains( "<geocode_response>" ) );
    call( "/admin.jsp", "secret" );
    call( "/admin.jsp", "secret", "action", "settings", "setting4", "", "setting5", "", "setting6", "world_map", "setting7", "5", "setting8", "2" );
    call( "/admin.jsp", "secret", "action", "save" );
    assertTrue( Files.readString( config ).contains( "<map_layer>world_map</map_layer>" ) );

    // the proxy password is stored encoded (saved after the new components, so no agent uses the proxy)
    call( "/admin.jsp", "secret", "action", "proxy", "host", "127.0.0.1", "port", "3128", "user", "user", "password", "pw1" );
    call( "/admin.jsp", "secret", "action", "save" );
    // The password must not appear in plain text; the stored attribute decodes back to pw1.
    assertFalse( Files.readString( config ).contains( "pw1" ) );
    Matcher stored = Pattern.compile( "proxyPassword=\"([^\"]+)\"" ).matcher( Files.readString( config ) );
    assertTrue( stored.find() );
    assertEquals( "pw1", KeyObfuscation.decrypt( stored.group( 1 ) ) );
    // Restores the file's text and the default cookie handler, so later requests start without the
    // admin session.
    Files.writeString( config, original );
    CookieHandler.setDefault( null );
    // a password marked plain with '!' is stored encoded, without the mark
    ProxyInformation plain = new ProxyInformation( XMLUtil.parseXMLStr( "<proxy_settings><proxy proxyURL=\"127.0.0.1\" proxyPassword=\"!pw2\"/></proxy_settings>" ) );
    assertEquals( "pw2", KeyObfuscation.decrypt( plain.getPassword() ) );
  }

  @Test
  void webServiceURLsComeFromTheShippedConfig()
  {
    WebServiceURLs urls = WebServiceURLs.getInstance();
    // Reads the copied configuration, whose hosts now name the back end.
    urls.reloadConfigFile( config.toString() );
    assertTrue( urls.getMapperURL().startsWith( "http://" + backEndHost + "/" ) );
    assertEquals( "http://" + backEndHost + "/routeserver/", urls.getRouterURL() );
    assertEquals( "http://" + backEndHost + "/geocoder/", urls.getGeocoderURL() );
    assertEquals( "gcus", urls.getPoiDatasource() );
    assertTrue( urls.getCopyrightMsg().startsWith( "Map, geocoding and route data" ) );
    // main runs with no arguments; afterwards the base map layer must be world_map.
    WebServiceURLs.main( new String[0] );
    assertEquals( "world_map", urls.getBaseMapLayer() );
  }
}
