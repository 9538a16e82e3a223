/*
 * Routes web-service requests for maps, routes, batch routes, geocoding and yellow-pages lookups
 * to back-end agents held in static agent pools, and writes each reply to the servlet response as
 * XML or JavaScript. loadConfiguration creates the pools and updateFromConfigFile fills them from
 * the XML configuration file; only after that does validStatus become true, and process rejects
 * every request until then. Route requests pick the North American or the EU router pool from a
 * country code found in the request, or from geocoding its first input_location. Map feature and
 * figure requests look up route geometry in the shared route cache, rebuild and re-route it when
 * it is absent, simplify it, and post it to the mapper server. destroy stops the cache server and
 * the pools and sets validStatus back to false.
 */
package oracle.spatial.elocation.dispatcher;

import java.awt.Shape;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.spatial.elocation.cache.CachedRoute;
import oracle.spatial.elocation.cache.RouteCacheServer;
import oracle.spatial.elocation.client.WebServiceURLs;
import oracle.spatial.elocation.common.LBSException;
import oracle.spatial.elocation.dispatcher.geocoding.ALKGeocoderAgent;
import oracle.spatial.elocation.dispatcher.geocoding.GeocoderAgent;
import oracle.spatial.elocation.dispatcher.geocoding.NokiaGeocoderAgent;
import oracle.spatial.elocation.dispatcher.geocoding.TomTomGeocoderAgent;
import oracle.spatial.elocation.dispatcher.geocoding.Waypoint;
import oracle.spatial.elocation.dispatcher.mapping.MapperAgent;
import oracle.spatial.elocation.dispatcher.routing.ALKRouterAgent;
import oracle.spatial.elocation.dispatcher.routing.NokiaRouterAgent;
import oracle.spatial.elocation.dispatcher.routing.RouterAgent;
import oracle.spatial.elocation.dispatcher.routing.TomTomRouterAgent;
import oracle.spatial.elocation.util.IPMonitor;
import oracle.spatial.elocation.util.Logger;
import oracle.spatial.elocation.util.XMLUtil;
import oracle.spatial.geocoder.common.CountryNameTable;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.util.GML;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * top level class for processing web service request.
 */
 public class Dispatcher
{
  private static Logger log   = Logger.getLogger( Dispatcher.class.getName() );
  private String configFile;
  private int logID;
  /**
   * Static pools shared by every Dispatcher instance and by the static getters. loadConfiguration
   * replaces mPool, rPool, gPool and yPool, while rPoolEU stays null until a router with region EU
   * is configured.
   */
  private static AgentPool mPool, rPool, rPoolEU, gPool, yPool;
  
  /**
   * Gate checked by process: false while loading or after destroy, set to true only as the last
   * step of loadConfiguration.
   */
  private boolean validStatus   = false;
  
  private static int pollInterval = 60;     // poll interval in seconds
  private static int mapLife = 1;           // how long map image is kept (1 day by default)
  
  private static String adminEmail = null;     // to send alert message to
  private static String smtpHost = null;       // SMTP host
  static JavaMailer mailer = null;
  
  /**
   * Each entry is an Object[2] of {java.awt.Shape bound, String country}, in configuration order;
   * getReverseGCCountry returns the first entry whose shape contains a point.
   */
  private static ArrayList reverseGCBounds = new ArrayList();   //defines bounding areas for reverse geocoding
  
  /**
   * Singleton route cache read by processFOIRequest, processFIGRequest and
   * buildRequestFromRouteId; destroy stops its thread and clears this field.
   */
  private static RouteCacheServer cacheServer = null;
  
  /**
   * Web application root; log file paths are built under rootPath/WEB-INF.
   */
  String rootPath = null;
  
  /**
   * The country name table is initialized before the configuration is loaded because getRouter
   * converts country names through it. The id is appended to every log file name this instance
   * opens.
   */
  public Dispatcher(String configFile, String root, int id) throws LBSException
  {
    CountryNameTable.initialize(  );
    this.configFile = configFile;
    this.rootPath = root;
    logID   = id;
    loadConfiguration(  );
  }

  /**
   * Usable only after loadConfiguration has created mPool; before that, mPool is null and the call
   * throws NullPointerException.
   */
  public static MapperAgent getMapper() throws LBSException
  { 
    return (MapperAgent) mPool.getAgent();
  }
  
  /**
   * A parse failure or a request without any country and without an input_location yields a null
   * country, which always selects rPool.
   */
  public static RouterAgent getRouter(String requestXml) throws LBSException
  {
    /*
     *return either the regular router or the Europe specific router depending on the country.
     *It only returns, if exact match, else it returns any router.
     */
     //we need the country code.
    String country = getCountryFromRequest(requestXml);
    // Values longer than two characters are treated as country names and converted to two-letter
    // codes; values of two characters or less are used as they stand.
    if(country != null && country.length() > 2)
    {
      country = CountryNameTable.getCountryCode2(country);          
    }
    
             
    // With no EU routers configured, every country, European or not, is served by rPool.
    if(rPoolEU == null)
      return (RouterAgent) rPool.getAgent(country);
      
    // Comparison ignores case, so "us" or "Ca" both select rPool, while "DE" selects rPoolEU when
    // that pool exists.
    if(country == null || country.equalsIgnoreCase("US") || country.equalsIgnoreCase("CA") 
      || country.equalsIgnoreCase("MX") || country.equalsIgnoreCase("PR"))
    {
      //USA,canada or mexico or puerto rico
      return (RouterAgent) rPool.getAgent(country);
    }
    else
    {      
      //return any europe agent
      return (RouterAgent) rPoolEU.getAgent(country);
    }
    
  }
  
  public static GeocoderAgent getGeocoder() throws LBSException
  {
    return (GeocoderAgent) gPool.getAgent();
  }
  
  public YPAgent getYP() throws LBSException
  {
    return (YPAgent) yPool.getAgent();
  }

  public void setValidStatus(boolean status)
  {
    validStatus = status;
  }

  /**
   * rPoolEU is optional, so it is only inspected when an EU router was configured.
   */
  public void inspectAllAgents()
  {
    mPool.inspectAllAgents();
    rPool.inspectAllAgents();
    if(rPoolEU != null)
        rPoolEU.inspectAllAgents();
    gPool.inspectAllAgents();
    yPool.inspectAllAgents();
  }
  
  public boolean isInValidStatus()
  {
    return validStatus;
  }
  
	/**
	 * Same as the full overload with useCache set to true.
	 */
	public void process( HttpServletResponse response, String requestXml, XMLDocument requestDocument,
      String callbackId, String callback, int requestType) throws LBSException, IOException
  {
    process(response, requestXml, requestDocument, callbackId, callback, requestType, true);
  }

  /**
   * Dispatches by the root element of the parsed request and writes the reply to the response; map
   * requests write their own reply, every other kind goes through processResponse.
   */
  public void process( HttpServletResponse response, String requestXml, XMLDocument requestDocument,
      String callbackId, String callback, int requestType, boolean useCache)
      throws LBSException, IOException
  {
    // request type 0 asks for an XML response, anything else for JSON
    boolean xmlRequest = requestType == server.FORMAT_XML;

    // Code 10 is used for all dispatcher-level failures in this method, including unknown roots
    // and XPath failures.
    if ( !validStatus )
      throw new LBSException( 10,
          "dispatcher is in initialization or shutdown phase.");

    try
    {
      String responseString = null;
      // Roots are tested in this order and the first match wins; a document matching none raises
      // an LBSException.
      if ( requestDocument.selectSingleNode("/map_request") != null )
      {
        // The map branch streams or sends its own reply, so responseString stays null here.
        processMapRequest( response, requestXml, requestDocument, callbackId, callback);
      }
      else if ( requestDocument.selectSingleNode("/route_request") != null )
      {
        responseString = processRouteRequest(requestXml, requestDocument, xmlRequest, useCache);
        processResponse( response, responseString, callbackId, callback, xmlRequest);
      }
      else if ( requestDocument.selectSingleNode("/batch_route_request") != null )
      {
        responseString = processBatchRouteRequest(requestXml, requestDocument, xmlRequest,
            useCache);
        processResponse( response, responseString, callbackId, callback, xmlRequest );
      }
      else if ( requestDocument.selectSingleNode("/get_batch_route_properties") != null )
      {
        responseString = processBatchRouteProperties(requestXml, xmlRequest);
        processResponse(response, responseString, callbackId, callback, xmlRequest );        
      }
      else if ( requestDocument.selectSingleNode("/geocode_request") != null )
      {
        // Depending if is JSON or XML, we process the request differently: 
        // an optimized version is used for JSON
        if(xmlRequest)
        {
          responseString = processGeocodeRequest(requestXml, requestDocument);
          processResponse( response, responseString, callbackId, callback, xmlRequest );
        }
        else
        {
          responseString = processJSONGeocodeRequest(requestXml, requestDocument);
          processResponse(response, responseString, callbackId, callback, xmlRequest );
        }          
      }
      else if ( requestDocument.selectSingleNode("/yp_request") != null )
      {
        responseString = processYPRequest(requestXml, requestDocument);
        // YP replies are always sent as XML, whatever format the request asked for.
        processResponse( response, responseString, callbackId, callback, true );
      }
      else
      {
        throw new LBSException( 10,
            "unknown xml request type.");
      }
    }
    catch ( XSLException e ) 
    {
      // XPath errors from selectSingleNode are wrapped so callers only see LBSException or
      // IOException.
      throw new LBSException( 10,
          "cannot traverse xml request document", e );
    }
  }

  /**
   * free up reserved resource before being garbage collected.
   */
  public void destroy(  )
  {
    // validStatus is cleared first so process rejects new requests while resources are released.
    validStatus = false;
    if(cacheServer != null)
    {
      // The cache server is marked dead and interrupted, then joined so its thread has ended
      // before the field is cleared; the finally block clears the field even if the join is
      // interrupted.
      cacheServer.markDead();
      cacheServer.interrupt();
      try
      {
        cacheServer.join();
      }
      catch(InterruptedException e){ log.debug(e); }
      finally{ cacheServer = null; }
    }
    // The four base pools must exist here, so destroy assumes loadConfiguration has completed;
    // rPoolEU is destroyed only when it was created.
    mPool.destroy(  );
    rPool.destroy(  );
    if(rPoolEU != null)
      rPoolEU.destroy();
    gPool.destroy(  );
    yPool.destroy(  );
    // Only a hint to the JVM; collection is not guaranteed.
    System.gc(  );
  }

  /**
   * read configuration info from configuration file.
   */
  public void loadConfiguration(  ) throws LBSException 
  {
		// now parse xml info
    log.info( "Loading configuration file..." );
    // Pools are created before the file is parsed because updateFromConfigFile adds agents to
    // them; rPoolEU is not created here but inside updateFromConfigFile.
    mPool = new AgentPool(  );
    rPool = new AgentPool(  );
    gPool = new AgentPool(  );
    yPool = new AgentPool(  );

    updateFromConfigFile(  );

    // agents are initially inactive. need to spawn them to work.
    mPool.spawnDaemon(  );
    // Daemons are spawned only after all agents are registered; an EU pool gets its daemon when
    // updateFromConfigFile creates it.
    gPool.spawnDaemon(  );
    rPool.spawnDaemon(  );
    yPool.spawnDaemon(  );
    // getInstance returns the shared cache server that route lookups in this class read from.
    cacheServer = RouteCacheServer.getInstance();
    log.info("Cache Server started.");
    // Set last, so a configuration error thrown above leaves the dispatcher rejecting requests.
    validStatus = true;
  }

  public String getConfig(  )
  {
    // Returns the raw text of the configuration file, or null when reading fails with an
    // IOException, which is only logged.
    FileReader freader = null;
    try
    {
      freader = new FileReader( configFile );
      StringBuffer buf = new StringBuffer( 10 * 1024 );
      char cbuf[] = new char[1024];
      int nread = 0;
      while ( ( nread = freader.read( cbuf ) ) == 1024 )
      {
        buf.append( cbuf );
      }
      if ( nread > 0 )
        buf.append( cbuf, 0, nread );
      return buf.toString(  );
    }
    catch ( IOException e )
    {
      log.error( e );
    }
    finally
    {
      try
      {
        if ( freader != null )
          freader.close(  );
      }
      catch ( Exception e )
      {
        log.info("Error closing configuration file!" );
      }
    }
    return null;
  }

  public void setConfig( String content ) throws LBSException
  {
    FileWriter fwriter = null;
    try
    {
      // Overwrites the whole configuration file with the given text; a write failure is logged and
      // rethrown as LBSException code 10, skipping reload.
      fwriter = new FileWriter( configFile );
      fwriter.write( content );
      fwriter.flush(  );
    }
    catch ( IOException e )
    {
      log.error( e );
      throw new LBSException( 10, "unable to write configuration file", e );
    }
    finally
    {
      try
      {
        if ( fwriter != null )
          fwriter.close(  );
      }
      catch ( Exception e )
      {
        log.info("Error setting configuration file!" );
      }
    }
    reload(  );
  }

  void reload(  )
  {
    // to be implemented
  }

  public void updateFromConfigFile(  ) throws LBSException
  {
    // parsing config file
    ProxyInformation proxyInfo = null;
    // Reset to the default of 1 day so that a file without map_life does not keep a value from an
    // earlier load.
    mapLife = 1;

    String imageFilePath = null, imageUrlPath = null, imageFilePrefix = null;
    int imageLife = 0;

    DOMParser xmlParser = new DOMParser(  );
    FileReader fr1 = null;
    org.w3c.dom.Document configDocument = null;
    try
    {
      // Any parse or I/O failure aborts the whole update with LBSException code 10, before any
      // pool is touched.
      xmlParser.parse( fr1 = new FileReader( configFile ) );
      configDocument = xmlParser.getDocument(  );
    }
    catch ( Exception e )
    {
      throw new LBSException( 10,
          "unable to parse configuarion file", e );
    }
    finally
    {
      try
      {
        // If the FileReader constructor threw, fr1 is null; the NullPointerException from close is
        // caught and only logged.
        fr1.close(  );
      }
      catch ( Exception e )
      {
        log.info("Error closing configuration file!" );
      }
    }

    // read in logging information.
    NodeList list = configDocument.getElementsByTagName( "logging" );
    // Only the first logging element is read; without one, log streams and levels are left as they
    // were.
    if ( list != null && list.getLength(  ) > 0 )
    {
      // Only attributes read here reach Logger.readGlobalConfig: log_level, log_thread_name and
      // log_time.
      Properties prop = new Properties(  );
      Element lNode = (Element) list.item( 0 );
      if ( lNode.getAttribute( "log_level" ) != null )
      {
        prop.put( "log_level", lNode.getAttribute( "log_level" ) );
        log.info("setting logging level to " + lNode.getAttribute("log_level"));
      }
      if ( lNode.getAttribute( "log_thread_name" ) != null )
        prop.put( "log_thread_name", lNode.getAttribute( "log_thread_name" ) );
      if ( lNode.getAttribute( "log_time" ) != null )
        prop.put( "log_time", lNode.getAttribute( "log_time" ) );

      // log_output elements are collected from anywhere in the document, not only under the
      // logging element.
      NodeList list1 = configDocument.getElementsByTagName( "log_output" );
      PrintStream logOut = null;
      if ( list1 != null && list1.getLength(  ) > 0 )
      {
        for ( int j = 0; j < list1.getLength(  ); j++ )
        {
          logOut = null;
          // Besides the two console names, any other value names a file; the names "System.out"
          // and "System.err" are matched ignoring case.
          String logFileBase = ( (XMLElement) ( list1.item( j ) ) ).getAttribute( "name" );
          if ( logFileBase.equalsIgnoreCase( "System.out" ) )
          {
            logOut = System.out;
          }
          else if ( logFileBase.equalsIgnoreCase( "System.err" ) )
          {
            logOut = System.err;
          }
          else
          {
            // Example: name "disp.log" with logID 3 opens rootPath/WEB-INF/disp.log3, truncating
            // any earlier file of that name.
            String fname = rootPath + File.separator + "WEB-INF" + File.separator + logFileBase + 
                logID;
            try
            {
              logOut = new PrintStream( new FileOutputStream( fname ) );
            }
            catch ( Exception e )
            {
              logOut = null;
              log.error("could not create log output stream for " + fname );
            }
          }

          if ( logOut != null )
          {
            // Only index 0 replaces the global stream; every later output is added. If output 0
            // fails to open, later outputs are added to whatever stream was already global.
            if ( j == 0 )
            {
              Logger.setGlobalOutputStream( logOut );
            }
            else
            {
              Logger.addGlobalOutputStream( logOut );
            }
          }
        }        
      }
      else
      {
        // Without log_output elements, one default file rootPath/WEB-INF/log/dispatcher.log<logID>
        // is used; a failure to open it leaves the global stream unchanged.
        logOut = null;
        String logFileBase = "dispatcher.log";
        String fname = rootPath + File.separator + "WEB-INF" + File.separator + "log" + 
            File.separator + logFileBase + logID;
        try
        {
          logOut = new PrintStream( new FileOutputStream( fname ) );
        }
        catch ( Exception e )
        {
          logOut = null;
          log.error("could not create log output stream for " + fname );
        }
        
        if(logOut != null)
          Logger.setGlobalOutputStream(logOut);
      }

      // finally read in logging preference for all logging components.
      log.debug("Setting logging preferences: " + prop );
      // Applied after the output streams are set, so the level settings take effect on the new
      // streams.
      Logger.readGlobalConfig( prop );
    }
    
    // server connection timeout. 
    if(XMLUtil.getFirstNode( (XMLElement) configDocument.getDocumentElement(), 
        "//DispatcherConfig/connection_timeout" ) != null)   
    {
      // connection_timeout is given in minutes; a non-numeric value is logged and the agent
      // timeout keeps its previous value.
      int timeoutMin = 0;                                   
      try
      {
        timeoutMin = Integer.parseInt(XMLUtil.getFirstNode( (XMLElement) configDocument.getDocumentElement(), 
            "//DispatcherConfig/connection_timeout" ).getTextContent());
        // Example: a value of 5 sets an agent timeout of 5 * 60000 = 300000 ms.
        Agent.setTimeout(timeoutMin * 60000);     // parse minutes and set it to milliseconds.
      }
      catch(NumberFormatException e)
      {
        log.error("Error reading timeout value from configuration file.");
      }
    }
    
    // proxy setting (may be null)
    if(XMLUtil.getFirstNode( (XMLElement) configDocument.getDocumentElement(), 
        "//DispatcherConfig/proxy_settings" ) != null)
    {
      // proxyInfo stays null when proxy_settings is absent or fails to parse, and every agent
      // created below receives it as it is.
      try
      {
        proxyInfo = new ProxyInformation((XMLElement) XMLUtil.getFirstNode( (XMLElement) configDocument.getDocumentElement(), 
        "//DispatcherConfig/proxy_settings" ));
        // When the file holds the password in plain text, updateProxyPassword writes the value
        // from getPassword back into the file, so the file is rewritten during the load.
        if(proxyInfo.isPasswordInPlainText() == true)
        {
          updateProxyPassword(proxyInfo.getPassword(), (XMLDocument) configDocument);
        }
      }
      catch(LBSException e)
      {
        log.error("Error while reading proxy settings from configuration file.");
      }
    }
    
    // Any failure while loading IP monitor settings disables the monitor instead of aborting the
    // configuration load.
    try
    {
        IPMonitor.loadFromConfig(( XMLDocument ) configDocument);
        log.finest(IPMonitor.print());
    }
    catch(Exception e)
    {       
        IPMonitor.setEnabled(false);
    }

    NodeList list2 = null;    
    // where generated map images are saved
    list = configDocument.getElementsByTagName( "save_images_at" );
    // Only the first save_images_at element is read; the path, url, file_prefix and life values
    // are kept in locals of this method.
    if ( list != null && list.getLength(  ) > 0 )
    {
      NamedNodeMap imgAttrs = list.item( 0 ).getAttributes(  );
      Node pathNode = imgAttrs.getNamedItem( "path" );
      if ( pathNode != null )
      {
        imageFilePath = pathNode.getNodeValue(  );
        // A separator is appended so file names can be concatenated directly, e.g. "/data/maps"
        // becomes "/data/maps/" where the separator is '/'.
        if ( !imageFilePath.endsWith( File.separator ) )
          imageFilePath = imageFilePath + File.separator;
      }
      Node urlNode = imgAttrs.getNamedItem( "url" );
      if ( urlNode != null )
      {
        imageUrlPath = urlNode.getNodeValue(  );
        if ( !imageUrlPath.endsWith( File.separator ) )
          imageUrlPath = imageUrlPath + File.separator;
      }
      Node prefixNode = imgAttrs.getNamedItem( "file_prefix" );
      if ( prefixNode != null )
        imageFilePrefix = prefixNode.getNodeValue(  );
      else
        imageFilePrefix = "omsmap";
      Node lifeNode = imgAttrs.getNamedItem( "life" );
      if ( lifeNode != null )
      {
        try
        {
          // A life value that does not parse as an integer falls back to 0.
          imageLife = Integer.parseInt( lifeNode.getNodeValue(  ) );
        }
        catch ( Exception e )
        {
          imageLife = 0;
        }
      }
    }

    log.info("Initializing mapper cluster...");
    list = configDocument.getElementsByTagName( "mapper_cluster" );
    // mapper_cluster is required: without it item(0) is null and the next line throws
    // NullPointerException, which is not converted to LBSException.
    XMLElement mClustElem = (XMLElement) list.item( 0 );
    list2 = mClustElem.getChildrenByTagName( "mapper" );

    for ( int i = 0; i < list2.getLength(  ); i++ )
    {
      XMLElement mElem = (XMLElement) list2.item( i );
      MapperAgent mAgent = null;
      try 
      {
        // Entries with an empty url, or a url already in mPool, are skipped, so duplicates in the
        // file register only one agent.
        String url = mElem.getAttribute( "url" ).trim(  );               // mapviewer URL
        String supportCountries = mElem.getAttribute( "supportedCountries" );
        String provider = mElem.getAttribute("provider");
        String appid = mElem.getAttribute("appId");
        String token = mElem.getAttribute("token");

        // make sure the mapper is valid and not already registered.
        if ( url != null && url.length(  ) > 0 && !mPool.agentExists( url ) ) 
        {
          mAgent = new MapperAgent( url, supportCountries, appid, token, proxyInfo);
          mPool.addAgent( mAgent );        
        }
      }
      catch ( Exception e )
      {
        // If the constructor threw, mAgent is still null and that null is what gets passed to
        // removeAgent.
        mPool.removeAgent(mAgent);
      }
    }

    log.info("Initializing geocoder cluster...");
    // geocoder_cluster is required in the same way as mapper_cluster.
    XMLElement gClustElem = (XMLElement) configDocument.getElementsByTagName( "geocoder_cluster" ).item( 0 );
    NodeList gList = gClustElem.getChildrenByTagName( "geocoder");             //multiple geocoders can be defined in config file
    
    // parsing pools of geocoders from configuration file
    for ( int i = 0; i < gList.getLength(  ); i++ )
    {
      GeocoderAgent gAgent = null;
      XMLElement gElem = (XMLElement) gList.item( i );
      
      //retrieve parameters
      String url = gElem.getAttribute( "url" ).trim(  );               // geocoder URL
      String supportCountries = gElem.getAttribute( "supportedCountries" );
      String provider = gElem.getAttribute("provider");
      String appId = gElem.getAttribute("appId");
      String token = gElem.getAttribute("token");
      
      //set URL value based on the provider
      String geoUrl = url;
      // For this provider the pool key is derived from the configured url by the agent class, so
      // the duplicate check below uses the derived URL while the constructor still receives the
      // original url.
      if ( provider != null && provider.equalsIgnoreCase("Nokia")) 
      {
        geoUrl = NokiaGeocoderAgent.getURL(url);
      }

      // make sure the geocoder is valid and not already registered.
      if ( geoUrl != null && geoUrl.length(  ) > 0 && !gPool.agentExists( geoUrl ) )
      {
        try 
        {
          // The provider attribute picks an agent subclass ignoring case; a missing or
          // unrecognized provider falls back to the plain GeocoderAgent.
          if ( provider != null && provider.equalsIgnoreCase("Nokia")) 
          {
            gAgent = new NokiaGeocoderAgent( url, supportCountries, appId, token, proxyInfo);
          } 
          else if ( provider != null && provider.equalsIgnoreCase("TomTom")) 
          {
            String key = gElem.getAttribute("key");            
            String reverseURL = gElem.getAttribute("reverseGeocodeURL");  
            gAgent = new TomTomGeocoderAgent( url, supportCountries, key, reverseURL, proxyInfo);
          } 
          else if ( provider != null && provider.equalsIgnoreCase("ALK")) 
          {
            gAgent = new ALKGeocoderAgent( url, supportCountries, appId, token, proxyInfo);
          } 
          else 
          {
            gAgent = new GeocoderAgent( url, supportCountries, appId, token, proxyInfo);
          }
          gPool.addAgent( gAgent );
        }
        catch ( Exception e )
        {
          // A geocoder that fails to construct or register is dropped without logging.
          gPool.removeAgent(gAgent);
        }
      }
    }
    //parse the geobounding of geocoder for reverse requests (may not have)
    list = gClustElem.getChildrenByTagName( "reverse_geocoder_bounds");
    NodeList bounds = null;
    // Reverse geocoding bounds are optional and only the first reverse_geocoder_bounds child of
    // the geocoder cluster is read; because reverseGCBounds is static, each load appends to the
    // entries already held.
    if(list != null && list.getLength()>0)
    {
      bounds = ((XMLElement)list.item(0)).getChildrenByTagName("bound");  
      if(bounds != null && bounds.getLength()>0)
      {
        for(int i = 0; i < bounds.getLength(); i++)
        {
          addReverseGeocoderBound((XMLElement)bounds.item(i));       
        }
      }
    }
    
    log.info("Initializing router cluster...");
    // router_cluster is required in the same way as the mapper and geocoder clusters.
    XMLElement rClustElem = 
      (XMLElement) configDocument.getElementsByTagName( "router_cluster" ).item( 0 );
    list2 = rClustElem.getChildrenByTagName( "router" );
    for ( int i = 0; i < list2.getLength(  ); i++ )
    {
      XMLElement rElem = (XMLElement) list2.item( i );
      RouterAgent rAgent = null;
      
      String url = rElem.getAttribute( "url" ).trim(  );               // router URL
      String region = rElem.getAttribute( "region" );
      String supportCountries = rElem.getAttribute( "supportedCountries" );
      String provider = rElem.getAttribute("provider");
      String appId = rElem.getAttribute("appId");
      String token = rElem.getAttribute("token");
      
      //set URL value based on the provider
      String routeUrl = url;
      // As for geocoders, this provider registers under a URL derived from the configured one.
      if ( provider != null && provider.equalsIgnoreCase("Nokia")) 
      {
        routeUrl = NokiaRouterAgent.getURL(url);
      }
              
      try 
      {
        // A router URL is treated as a duplicate if it is already in either pool, so one URL never
        // ends up in both rPool and rPoolEU.
        if ( routeUrl != null && routeUrl.length(  ) > 0 && !rPool.agentExists( routeUrl )
              && ( rPoolEU== null || !rPoolEU.agentExists(routeUrl) ))
        {
          if ( provider != null && provider.equalsIgnoreCase("Nokia")) 
          {
            rAgent = new NokiaRouterAgent(url, supportCountries, appId, token, proxyInfo);
          }
          else if ( provider != null && provider.equalsIgnoreCase("TomTom")) 
          {
            String key = rElem.getAttribute("key");
            rAgent = new TomTomRouterAgent(url, supportCountries, key, token, proxyInfo);
          }
          else if ( provider != null && provider.equalsIgnoreCase("ALK")) 
          {
            rAgent = new ALKRouterAgent(url, supportCountries, appId, token, proxyInfo);
          }
          else
          {
            rAgent = new RouterAgent( url, supportCountries, appId, token, proxyInfo);
          }
          // Routers with region EU (any case) go to rPoolEU; every other region, including none,
          // goes to rPool.
          if("EU".equalsIgnoreCase(region))
          {
            if(rPoolEU == null)
            {
              // Created lazily with its own daemon, since loadConfiguration spawns daemons only
              // for the four base pools.
              rPoolEU = new AgentPool(  );
              rPoolEU.spawnDaemon(  ); 
            }
            rPoolEU.addAgent( rAgent );
          }
          else
          {
            rPool.addAgent( rAgent );
          }
        }
      }
      catch ( Exception e )
      {
        // Unlike mapper and geocoder failures, router construction failures are logged before
        // removal.
        log.error(e);
        rPool.removeAgent(rAgent);
      }
    }
    
    log.info("Initializing yp cluster...");
    list = configDocument.getElementsByTagName( "yp_cluster" );
    // yp_cluster is optional; without it yPool stays empty and getYP has no agent to return.
    if ( list != null && list.getLength(  ) > 0 )
    {
      XMLElement yClustElem = (XMLElement) configDocument.getElementsByTagName( "yp_cluster" ).item( 0 );
      list2 = yClustElem.getChildrenByTagName( "yp" );

      for ( int i = 0; i < list2.getLength(  ); i++ )
      {
        XMLElement yElem = (XMLElement) list2.item( i );
        YPAgent yAgent = null;        
        String url = yElem.getAttribute( "url" ).trim(  );    // yp URL
        String supportCountries = yElem.getAttribute( "supportedCountries" );  
        String provider = yElem.getAttribute("provider");
        String appId = yElem.getAttribute("appId");
        String token = yElem.getAttribute("token");
      
        // make sure the url is valid and it isn't already registered with the lookup
        if ( url != null && url.length(  ) > 0 && !yPool.agentExists( url ) ) 
        {
          try
          {
            yAgent = new YPAgent( url, supportCountries, appId, token, proxyInfo);
            yPool.addAgent( yAgent );
          }
          catch ( Exception e )
          {
            log.error(e);
            yPool.removeAgent(yAgent);
          }
        }
      }
    }
    
    // The router count covers rPool only; agents in rPoolEU are not included.
    log.info("##mapper:" + mPool.size(  ) + ", #geocoder:" + gPool.size(  ) + ", #router:" + rPool.size(  ) + ", #yp:" + yPool.size(  ));

    // read in dispatcher configuration information if any.
    XMLElement dConfig = 
      (XMLElement) configDocument.getElementsByTagName( "DispatcherConfig" ).item( 0 );
    // All DispatcherConfig attributes are optional; poll_interval keeps its previous value when
    // the attribute is absent.
    if ( dConfig != null )
    {
      // A single try covers all attributes, so a bad value such as a non-numeric poll_interval
      // skips the map_life and admin_email settings that follow.
      try 
      {
        NamedNodeMap aList = dConfig.getAttributes(  );
        Node pollNode = aList.getNamedItem( "poll_interval" );
        if ( pollNode != null )
        {
          pollInterval = Integer.parseInt( pollNode.getNodeValue(  ) );
          log.info("Dispatcher polls components every " + pollInterval + 
              " seconds.");
        }
        Node mlifeNode = aList.getNamedItem( "map_life" );
        if ( mlifeNode != null )
        {
          mapLife = Integer.parseInt( mlifeNode.getNodeValue(  ) );
          // Zero or a negative number means generated images are never deleted.
          if ( mapLife > 0 )
            log.info("Generated map images will be deleted after "
                    + mapLife + " days.");
          else
            log.info("Generated map images will not be deleted.");
        }
        Node adminEmailNode = aList.getNamedItem( "admin_email");
        // admin_email requires smtp_host; without it getNamedItem returns null, the
        // NullPointerException lands in the catch below and no mailer is created.
        if(adminEmailNode != null)
        {
          adminEmail = adminEmailNode.getNodeValue();
          smtpHost = aList.getNamedItem("smtp_host").getNodeValue();
          mailer = new JavaMailer("dispatcher@mail.example", adminEmail, smtpHost);
          log.info("Dispatcher will send emergency email to " + adminEmail + " through " + smtpHost);
        }
      }
      catch ( Exception e )
      {
        log.info("invalid <DispatcherConfig> attributes" );
      }
    }
  }
  
  /**
   * Writes the given password into the proxyPassword attribute of the first
   * DispatcherConfig/proxy_settings/proxy element, then serializes the whole in-memory document
   * over the configuration file. Write errors are logged, not thrown, so loading continues.
   */
  private void updateProxyPassword(String password, XMLDocument configDoc)
  {
    //need to replace attribute with encrypted value
    XMLElement proxy = (XMLElement)XMLUtil.getFirstNode((XMLElement) configDoc.getDocumentElement(), 
        "//DispatcherConfig/proxy_settings/proxy");
    proxy.setAttribute("proxyPassword", password);
    FileWriter fwriter = null;
    try
    {
      // The file is truncated on open, so an error during printing can leave it partly written.
      fwriter = new FileWriter( configFile );
      PrintWriter pw = new PrintWriter(fwriter);
      configDoc.print(pw);      
    }
    catch( IOException e)
    {
      log.error("Error writing configuration file");
    }
    finally
    {
        try {
            if(fwriter != null)
            {
                fwriter.close();
            }
        }
        catch(Exception e){log.finest("Error closing file writer...");}
    }    
  }

  /**
   * Builds one status string: the dispatcher element first, then each agent of mPool, rPool, gPool
   * and yPool in pool order.
   */
  public String getComponentsStatus(  )
  {
    StringBuffer strBuf = new StringBuffer( 1024 * 4 );

    // dispatcher info
    strBuf.append( getDispatcherStatus(  ) );

    // mapper servers status
    int i = 0;
    for ( i = 0; i < mPool.size(  ); i++ )
    {
      strBuf.append( ( (MapperAgent) mPool.getAgent( i ) ).
          getServerStatus(  ) );
    }

    // router servers status
    for ( i = 0; i < rPool.size(  ); i++ )
    {
      strBuf.append( ( (RouterAgent) rPool.getAgent( i ) ).
          getServerStatus(  ) );
    }

    // geocoder servers status
    for ( i = 0; i < gPool.size(  ); i++ )
    {
      strBuf.append( ( (GeocoderAgent) gPool.getAgent( i ) ).
          getServerStatus(  ) );
    }

    // yp servers status
    for ( i = 0; i < yPool.size(  ); i++ )
    {
      strBuf.append( ( (YPAgent) yPool.getAgent( i ) ).
          getServerStatus(  ) );
    }

    return strBuf.toString(  );
  }

  /**
   * Example with defaults and no admin email: <status name="dispatcher"  poll_interval="60s"
   * map_life="1days" admin_mail="null" smtp_host="null" /> followed by a newline.
   */
  public String getDispatcherStatus(  )
  {
    StringBuffer sBuf = new StringBuffer( 128 * 4 );
    sBuf.append( "<status name=\"dispatcher\" " );
    sBuf.append( " poll_interval=\"" + pollInterval + "s\" map_life=\"" + 
        mapLife + "days\" admin_mail=\"" + adminEmail + "\" smtp_host=\"" + smtpHost + "\"" );
    sBuf.append( " /> \n" );
    return sBuf.toString(  );
  }

  /**
   * Documents whose root is non_map_request or info_request get a string reply that is sent as XML
   * through processResponse; any other document is handed to the mapper agent, which writes into
   * the response itself.
   */
  public void processMapRequest( HttpServletResponse response, String requestXml, 
      XMLDocument document, String callbackId, String callback)
      throws LBSException, IOException
  {
    MapperAgent mapperAgent = getMapper(  );
    try
    {
      if ( document.selectSingleNode("/non_map_request") == null && 
          document.selectSingleNode("/info_request") == null )
      {
        mapperAgent.process( response, document, requestXml );
      }
      else
      {
        String responseXml = mapperAgent.process( requestXml );
        processResponse(response, responseXml, callbackId, callback, true );
      }
    }
    catch ( XSLException e )
    {
      throw new LBSException(
          "error processing map request in Dispatcher", e );
    }
  }
  
  /**
   * Sends the raw request text to one geocoder from gPool and returns its reply; the parsed
   * document is not used here.
   */
  public String processGeocodeRequest( String requestXml, XMLDocument document ) throws LBSException
  {
    GeocoderAgent geoAgent = (GeocoderAgent) gPool.getAgent(  );
    // An empty pool is reported as LBSException code 10 instead of a NullPointerException.
    if ( geoAgent == null )
      throw new LBSException( 10,
          "cannot find geocoder" );

    return geoAgent.process( requestXml );
  } 
  
  /**
   * Same agent choice as processGeocodeRequest, but the agent produces the JSON form directly from
   * the request text.
   */
  public String processJSONGeocodeRequest( String requestXml, XMLDocument document) throws LBSException
  {
    GeocoderAgent geoAgent = (GeocoderAgent) gPool.getAgent(  );
    if ( geoAgent == null )
      throw new LBSException( 10,
          "cannot find geocoder" );

    return geoAgent.processJSON( requestXml );
  }

  /**
   * The router is chosen from the country in the request; routing always produces XML, and for
   * JSON requests that XML is parsed again and converted by the same agent.
   */
  public String processRouteRequest( String requestXml, XMLDocument document, boolean xmlRequest, boolean useCache) 
    throws LBSException
  {
    RouterAgent routerAgent = getRouter(requestXml);
    String responseText = routerAgent.process(document, useCache, requestXml);
    if(!xmlRequest)
    {
      responseText = routerAgent.processJSON(XMLUtil.parseXMLStr(responseText));
    }
    return responseText;
  }
  
  /**
   * Unlike processRouteRequest, the raw text goes to the agent, and a single router chosen from
   * the first country found in the whole batch serves every route in it.
   */
  public String processBatchRouteRequest( String requestXml, XMLDocument document, boolean xmlRequest, boolean useCache) 
    throws LBSException
  {
    // Counts route_request elements at any depth; with a limit of 10, a batch holding 11 is
    // rejected with code 3 before any routing happens.
    if(XMLUtil.getAllNodes(document, "//route_request").getLength() > WebServiceURLs.getInstance().getBatchRequestSize())
    {
      throw new LBSException(3, "Batch route requests should not exceed the maximum routes allowed (" + WebServiceURLs.getInstance().getBatchRequestSize() + ")");
    }
    RouterAgent routerAgent = getRouter(requestXml);
    String responseText = routerAgent.process(requestXml, useCache);
    if(!xmlRequest)
    {
      responseText = routerAgent.processJSON(XMLUtil.parseXMLStr(responseText));
    }
    
    log.finest("Response to route: " + responseText);
    return responseText;
  }
  
  /**
   * Parses the text into an element and answers either as an XML document or as a JavaScript
   * object literal.
   */
  public String processBatchRouteProperties(String requestXml, boolean xmlRequest)
  {
    XMLElement requestDoc = XMLUtil.parseXMLStr(requestXml);
    
    if(xmlRequest)
    {
      return processBatchRouteProperties(requestDoc);
    }
    else
    {
      return processJSONBatchRouteProperties(requestDoc);
    }    
  }
  
  /**
   * Each requested property becomes one property element with a single attribute named after the
   * property. Example: a request for serverPoolSize with pool size 4 yields
   * <batch_route_properties><property serverPoolSize="4"/></batch_route_properties>.
   */
  public String processBatchRouteProperties(XMLElement requestDoc)
  {
    NodeList responseProperties = XMLUtil.getAllNodes(requestDoc, "/get_batch_route_properties/property");
    Document xmlView = XMLUtil.createNewDocument("batch_route_properties");
    Element responseRoot = xmlView.getDocumentElement();
    
    if(responseProperties != null && responseProperties.getLength() > 0)
    {
      for(int i = 0; i< responseProperties.getLength(); i++)
      {
        XMLElement property = (XMLElement)responseProperties.item(i);
        // Names are matched exactly, including case, against the element text.
        if("maxBatchRequestSizeAllowed".equals(property.getTextContent()))
        {
          Element propertyElement = xmlView.createElement("property");    
          XMLUtil.addAttribute(propertyElement, "maxBatchRequestSizeAllowed", String.valueOf(WebServiceURLs.getInstance().getBatchRequestSize()));
          responseRoot.appendChild(propertyElement);
        }
        else if("serverPoolSize".equals(property.getTextContent()))
        {
          Element propertyElement = xmlView.createElement("property");    
          XMLUtil.addAttribute(propertyElement, "serverPoolSize", String.valueOf(WebServiceURLs.getInstance().getServerPoolSize()));
          responseRoot.appendChild(propertyElement);            
        }
        else
        {
          // Unknown names become the attribute name itself, with "Invalid property name!" as its
          // value.
          Element propertyElement = xmlView.createElement("property");    
          XMLUtil.addAttribute(propertyElement, property.getTextContent(), "Invalid property name!");
          responseRoot.appendChild(propertyElement);
        }
      }        
    }
    else
    {
      // A request with no property elements gets a single errorMessage attribute.
      Element propertyElement = xmlView.createElement("property");    
      XMLUtil.addAttribute(propertyElement, "errorMessage", "Empty request!");
      responseRoot.appendChild(propertyElement);
    }
    
    return XMLUtil.getStringFromElement(responseRoot);
  }  

  /**
   * Produces a JavaScript object literal with unquoted keys, entries separated by commas in
   * request order, e.g. {maxBatchRequestSizeAllowed:10,serverPoolSize:4}.
   */
  private String processJSONBatchRouteProperties(XMLElement requestDoc) 
  {
      StringBuffer stringBuf = new StringBuffer();
      stringBuf.append("{");
      NodeList responseProperties = XMLUtil.getAllNodes(requestDoc, "/get_batch_route_properties/property");
      
      if(responseProperties != null && responseProperties.getLength() > 0)
      {
        for(int i = 0; i< responseProperties.getLength(); i++)
        {
          if(i > 0){
              stringBuf.append(",");
          }
          XMLElement property = (XMLElement)responseProperties.item(i);
          if("maxBatchRequestSizeAllowed".equals(property.getTextContent()))
          {
              stringBuf.append("maxBatchRequestSizeAllowed:"+WebServiceURLs.getInstance().getBatchRequestSize());
          }
          else if("serverPoolSize".equals(property.getTextContent()))
          {
              stringBuf.append("serverPoolSize:"+WebServiceURLs.getInstance().getServerPoolSize());
          }
          else
          {
              String name = property.getTextContent();
              // Unknown names that are valid identifiers are used bare; any other name is quoted
              // and escaped. Example: "foo bar" produces "foo bar":"Invalid property name!".
              stringBuf.append((name.matches("[A-Za-z_$][A-Za-z0-9_$]*") ? name : toJSString(name)) + ":\"Invalid property name!\"");
          }
        }             
      }
      else
      {
          // Without any property elements the object holds only errorMessage.
          stringBuf.append("errorMessage:\"Empty request!\"");
      }
      stringBuf.append("}");
      return stringBuf.toString();
  }

  private static String toJSString(String s)
  {
    StringBuffer b = new StringBuffer("\"");
    for(int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      // Control characters, quotes, backslash, the markup characters < > &, and U+2028 and U+2029,
      // which JavaScript source treats as line terminators, are all escaped.
      if(c < 0x20 || c == '"' || c == '\\' || c == '\'' || c == '<' || c == '>' || c == '&'
          || c == 0x2028 || c == 0x2029)
        b.append(String.format("\\u%04x", (int) c));
      else
        b.append(c);
    }
    return b.append('"').toString();
  }

  /**
   * Asks the mapper server for theme ids and returns the reply as JavaScript; SSL is used when the
   * ssl_image parameter is "true" or the servlet request itself is secure.
   */
  public void processThemeIdRequest( HttpServletRequest request, HttpServletResponse response ) 
    throws IOException
  {
    String theme = sendRequestToMapViewer("&request=getthemeid",
        Boolean.parseBoolean(request.getParameter("ssl_image")) || request.isSecure());
    processResponse(response, theme, request.getParameter("callback_id"),
          request.getParameter("callback"), false);
  }

  /**
   * Forwards a feature-of-interest request to the mapper server. A theme containing '|' is parsed
   * as XML, and the text of each coordinates element is taken as a route geometry id and replaced
   * by simplified coordinates for the given bbox and width. The theme parameter must be present,
   * otherwise indexOf throws NullPointerException.
   */
  public void processFOIRequest( HttpServletRequest request, HttpServletResponse response )
  	throws IOException
  {
    String theme = request.getParameter("theme");
    String bbox = request.getParameter("bbox");
    String figWidth = request.getParameter("width");
    String requestedTheme = "", coords = "";
    // The '|' test separates route-based themes, whose geometry ids hold '|' separators, from
    // ordinary theme names passed through unchanged.
    if(theme.indexOf("|") > -1) 
    {
        XMLDocument xmlTheme = null;
        try {
            xmlTheme = server.parse(theme);
            NodeList coordsList = xmlTheme.selectNodes("descendant::coordinates");

            for(int i = 0; i < coordsList.getLength(); i++) 
            {
                XMLElement coordinatesElem = (XMLElement)coordsList.item(i);
                String geometryId = coordinatesElem.getFirstChild().getNodeValue();
                log.finest("Retrieving route URL for geometryId:" + geometryId);
                // A cache miss re-routes from the id so the geometry becomes available; a null
                // result after that is caught below as a failure.
                CachedRoute cachedRoute = cacheServer.getRouteGeometry(geometryId);
                if(cachedRoute == null)          
                {
                  //not cached, rebuild the route from its id
                  cachedRoute = buildRequestFromRouteId(geometryId);
                }
                //simplify the geometry
                coords = RouterAgent.getSimplifiedCoords(cachedRoute.getCoordinatesAsString(), bbox, figWidth);
                // The id text node is replaced in place, so the theme re-serialized below carries
                // coordinates instead of ids.
                coordinatesElem.getFirstChild().setNodeValue(coords);
            }
            requestedTheme = RouterAgent.toXMLString(xmlTheme);
        }
        catch(Exception e) {
            // Any failure in parsing, cache lookup, rerouting or simplification ends the request
            // with an error reply and nothing is sent to the mapper server.
            server.reportError(response, "Error retrieving route geometry", request.getParameter("callback_id"),
          request.getParameter("callback"), theme);
            return;
        }
    }
    else 
    {
        requestedTheme = theme;
    }
    String routeData = sendFOIRequest(request, requestedTheme);
    processResponse(response, routeData, request.getParameter("callback_id"),
          request.getParameter("callback"), false);
  }
    
  public void processFIGRequest( HttpServletRequest request, HttpServletResponse response )
    throws IOException
  {
    String figStyle = request.getParameter("figstyle");
    // figstyle must hold a route id in braces after the style name. Example: "S{ID|ssl_image}"
    // gives style "ID|ssl_image" and clearedStyle "S".
    int styleInd = figStyle.indexOf("{");
    
    String style = figStyle.substring(styleInd + 1, figStyle.indexOf("}", styleInd + 1));
    // The 10 characters dropped are the 9 of "ssl_image" plus the one separator before it, so
    // "ID|ssl_image" becomes "ID"; the marker must end the braces text for this to hold.
    boolean isSsl = style.indexOf("ssl_image") > -1;
    if(isSsl) 
    {
        //left just with geometry id, chop off "ssl_image"
        style = style.substring(0, style.length() - 10);
    }
    String clearedStyle = figStyle.substring(0, styleInd);
    String geodetic = null;
    //retrieve geometry from cache server
    CachedRoute cachedRoute = null;
    
    try
    {
      // Same cache-then-reroute lookup as processFOIRequest; any failure sends an error reply and
      // returns before contacting the mapper server.
      cachedRoute = cacheServer.getRouteGeometry(style);
      if(cachedRoute == null)          
      {
        //not cached, rebuild the route from its id
        cachedRoute = buildRequestFromRouteId(style);
      }
      geodetic = cachedRoute.getCoordinatesAsString(); 
    }
    catch(Exception e){
        server.reportError(response, "Error retrieving route geometry", request.getParameter("callback_id"),
          request.getParameter("callback"), style);
        return;
    }
    // SSL is requested when the style carried the marker; sendFIGRequest also switches to SSL when
    // the servlet request is secure.
    String figData = sendFIGRequest(request, clearedStyle, geodetic, isSsl);
    
    processResponse(response, figData, request.getParameter("callback_id"),
          request.getParameter("callback"), false);
  }

  /**
   * Rebuilds a route request from a route id and routes it, so that the route geometry
   * gets cached, then returns the cached route.
   */
  private CachedRoute buildRequestFromRouteId(String routeId) throws LBSException
  {
    log.finest("No cache information for route has been found. Building route request for geometryId: " + routeId);
    // The id holds route_preference and road_preference first, then one group per location. A
    // fifth field (index 4) of L or R marks pre-geocoded groups of edge id, percent and side;
    // otherwise groups are latitude and longitude pairs.
    String ordinates[] = routeId.split("\\|");    
    //build request and store CachedRoute
    int ind = 2;
    int locID = 1;
    StringBuffer str = new StringBuffer();
    if("L".equals(ordinates[4]) || "R".equals(ordinates[4]))
    {
      // Example: "p|r|e1|0.5|L|e2|0.3|R" has 8 fields, so size is (8-2)/3 = 2 locations: id 1 as
      // start, the loop adds none because 2 < 2 fails, and id 2 as end. With 11 fields, size 3
      // adds one middle location with id 2.
      int size = (ordinates.length-2)/3;    //all coordinate lat, lng or percent, side 
      str.append("<?xml version=\"1.0\" standalone=\"yes\"?>");
      str.append("<route_request id=\"65536\"  route_preference=\""+ordinates[0]+"\"  road_preference=\""+ordinates[1]+"\"  return_driving_directions=\"false\"  distance_unit=\"mile\"  time_unit=\"minute\"  return_route_geometry=\"true\"  return_subroute_geometry=\"true\"  pre_geocoded_locations=\"true\"> ");
      
      str.append("<start_location><pre_geocoded_location id=\""+locID++ +"\"><edge_id>"+ordinates[ind++]+"</edge_id><percent>"+ordinates[ind++]+"</percent><side>"+ordinates[ind++]+"</side></pre_geocoded_location></start_location>");
      
      // locID is post-incremented by each append, so middle locations get ids 2 to size-1 and the
      // end location gets id size.
      for(;locID<size; ) 
      {
        str.append("<location><pre_geocoded_location id=\""+locID++ +"\"><edge_id>"+ordinates[ind++]+"</edge_id><percent>"+ordinates[ind++]+"</percent><side>"+ordinates[ind++]+"</side></pre_geocoded_location></location>");
      }
      
      str.append("<end_location><pre_geocoded_location id=\""+locID++ +"\"><edge_id>"+ordinates[ind++]+"</edge_id><percent>"+ordinates[ind++]+"</percent><side>"+ordinates[ind++]+"</side></pre_geocoded_location></end_location>");
      str.append("</route_request>");
    }
    else
    {
      // Example: "p|r|1|2|3|4" has 6 fields, so size is 2: start at latitude 1, longitude 2 and
      // end at latitude 3, longitude 4.
      int size = (ordinates.length-2)/2;    //all coordinate lat, lng or percent, side 
      str.append("<?xml version=\"1.0\" standalone=\"yes\"?>");
      str.append("<route_request id=\"43046721\"  route_preference=\""+ordinates[0]+"\"  road_preference=\""+ordinates[1]+"\"  return_driving_directions=\"false\"  distance_unit=\"mile\"  time_unit=\"minute\"  return_route_geometry=\"true\"  return_subroute_geometry=\"true\"> ");
      str.append("<start_location><input_location id=\""+locID++ +"\" latitude=\""+ordinates[ind++]+"\" longitude=\""+ordinates[ind++]+"\" /></start_location>");
      for(;locID<size; ) 
      {
        str.append("<location><input_location id=\""+locID++ +"\" latitude=\""+ordinates[ind++]+"\" longitude=\""+ordinates[ind++]+"\" /></location>");
      }
      str.append("<end_location><input_location id=\""+locID++ +"\" latitude=\""+ordinates[ind++]+"\" longitude=\""+ordinates[ind++]+"\" /></end_location>");
      str.append("</route_request>");
    }
    
    XMLDocument doc = server.parse(str.toString());
    // The rebuilt request is routed as XML with useCache false, so the router is always called;
    // the result text is discarded and only the cache is read afterward.
    processRouteRequest(str.toString(), doc, true, false);
    return cacheServer.getRouteGeometry(routeId);
  }
  
  /**
   * Posts every servlet parameter except theme as &name=value pairs, URL-encoded as UTF-8,
   * followed by the supplied theme. Only the first value of a repeated parameter is sent.
   * Synchronized on this Dispatcher, so feature and figure requests through one instance reach the
   * mapper server one at a time.
   */
  private synchronized String sendFOIRequest(HttpServletRequest request, String theme) 
  {
    boolean isSsl = Boolean.parseBoolean(request.getParameter("ssl_image")) || request.isSecure();
    StringBuffer requestWithParams = new StringBuffer();
    Enumeration paramNames = request.getParameterNames();
    try 
    {
        while(paramNames.hasMoreElements()) 
        {
            String paramName = (String)paramNames.nextElement();
            if(!paramName.equals("theme"))
            {
              requestWithParams.append("&");
              requestWithParams.append(URLEncoder.encode(paramName, "UTF-8"));
              requestWithParams.append("=");
              requestWithParams.append(URLEncoder.encode(request.getParameter(paramName), "UTF-8"));
            }
        }
        // The theme is appended last in place of the caller's original theme parameter, which was
        // skipped above.
        requestWithParams.append("&theme=");
        requestWithParams.append(URLEncoder.encode(theme, "UTF-8"));        
    }
    catch(UnsupportedEncodingException e) 
    {
        log.error("Error while encoding FOI request: " + e.getMessage());        
    }
    return sendRequestToMapViewer(requestWithParams.toString(), isSsl);
  }

  /**
   * Posts a figure request whose figord carries the route simplified in the projection that figord
   * names. coords null is replaced by "0 0" so simplification still has a point to work on.
   */
  private synchronized String sendFIGRequest(HttpServletRequest request, String figStyle, String coords, 
            boolean isSsl) 
  {
    StringBuffer requestWithParams = new StringBuffer();
    if(coords == null)
    {
      coords = "0 0";
    }
    Enumeration paramNames = request.getParameterNames();
    try 
    {
        while(paramNames.hasMoreElements()) 
        {
            String paramName = (String)paramNames.nextElement();
            // figstyle, figord, callback_id and callback are not forwarded; figstyle and figord
            // are rebuilt below, and the callback values are used only for the reply sent back to
            // the client.
            if(!paramName.equals("figstyle") && !paramName.equals("figord") &&
              !paramName.equals("callback_id") && !paramName.equals("callback"))
            {
              requestWithParams.append("&");
              requestWithParams.append(URLEncoder.encode(paramName, "UTF-8"));
              requestWithParams.append("=");
              requestWithParams.append(URLEncoder.encode(request.getParameter(paramName), "UTF-8"));
            }
        }
        // ssCoords=yes is always added to the forwarded parameters.
        requestWithParams.append("&ssCoords=yes");
        requestWithParams.append("&figstyle=").append(URLEncoder.encode(figStyle, "UTF-8"));
        String figord = request.getParameter("figord");
        String bbox = request.getParameter("bbox");
        String simplifiedCoords = null;
        // The number after "(2002," picks the projection; a match only counts at a position above
        // 0, and anything unmatched is simplified in 8307 without projecting. Every case uses a
        // width of "4800".
        if(figord.indexOf("(2002,54004") > 0) 
        {
          //project the coordinates to mercator 
          simplifiedCoords = RouterAgent.getSimplifiedCoords(RouterAgent.geodeticToMercator(coords), 
            54004, bbox, "4800");
        }
        else if(figord.indexOf("(2002,3785") > 0) 
        {
          simplifiedCoords = RouterAgent.getSimplifiedCoords(RouterAgent.geodeticToSphereMercator(coords), 
            3785, bbox, "4800");
        }
        else if(figord.indexOf("(2002,3857") > 0) 
        {
          simplifiedCoords = RouterAgent.getSimplifiedCoords(RouterAgent.geodeticToSphereMercator(coords), 
            3857, bbox, "4800");
        }
        else 
        {
          simplifiedCoords = RouterAgent.getSimplifiedCoords(coords, 8307, bbox, "4800");
        }        
        // figord must contain the "(1,2,1),(" marker, or substring throws. Example:
        // "X(1,2,1),(old))" with simplified coords "1 2 3 4" becomes "X(1,2,1),(1,2,3,4))".
        String figODStart = "(1,2,1),(";        
        int jstartIndex = figord.indexOf(figODStart);
        String figord_ckn = simplifiedCoords.trim().replace(' ', ',');
        String figordStr = figord.substring(0, jstartIndex) + figODStart + figord_ckn + "))";        
        requestWithParams.append("&figord=").append(URLEncoder.encode(figordStr, "UTF-8"));        
    }
    catch(UnsupportedEncodingException e) 
    {
        log.error("Error while encoding FIG request: " + e.getMessage());        
    }
    return sendRequestToMapViewer(requestWithParams.toString(), isSsl || request.isSecure());
  }

  /**
   * Posts form-encoded params to the mapper URL with "omserver" replaced by "foi" and returns the
   * reply as trimmed text. Failures come back as plain message strings rather than exceptions, so
   * callers always get a body to send.
   */
  private String sendRequestToMapViewer(String params, boolean isSsl) 
  {
    String response = null;
    DataInputStream responseInput = null;
    MapperAgent mapperAgent = null;
    try {
        mapperAgent = getMapper();
    }
    catch(LBSException e) {
        log.error("Could not get a valid mapper");
    }
    // Without a mapper agent the loop pool is not contacted and a fixed message is returned.
    if(mapperAgent != null) 
    {
        String mapViewerURL = mapperAgent.getURL();
        // Only the first occurrence of "omserver" in the URL is replaced.
        mapViewerURL = mapViewerURL.replaceFirst("omserver", "foi");
        
        log.debug("Mapviewer URL:" + mapViewerURL + ", request: " + params);
        
        URL foiURL = null;
        URLConnection conn = null;
        DataOutputStream dataOut = null;
        try
        {
          foiURL = new URL(mapViewerURL);
          conn = foiURL.openConnection();
          conn.setDoInput(true);
          conn.setDoOutput(true);
          conn.setUseCaches(false);
          conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
          
          dataOut = new DataOutputStream(conn.getOutputStream());
          // writeBytes keeps only the low byte of each char; params arrive URL-encoded, so they
          // are plain ASCII here.
          dataOut.writeBytes(params);
          dataOut.flush();
          dataOut.close();        
        }
        catch(Exception e) 
        {
          log.error("Error while sending request to MapViewer: " + e.getMessage());
        }
      
        DataInputStream inputStream = null;
        ByteArrayOutputStream outByteArray = new ByteArrayOutputStream(4096);
        byte[] tmp = new byte[100];
        int len;
        try
        {
          // Reads 100-byte chunks until read returns -1 (or 0). If the connection never opened,
          // conn is null and the resulting exception is logged by the generic catch below.
          inputStream = new DataInputStream(conn.getInputStream());
          while(true)
          {
            len = inputStream.read(tmp, 0, 100);
            
            if(len <= 0) 
            {
              break;
            }
            outByteArray.write(tmp, 0, len);
          }
        }
        catch(IOException ioe)
        {
          // An IOException during reading is treated as the end of the reply, and the bytes
          // gathered so far are still decoded.
          log.finest("Finished reading MapViewer response.");
        }
        catch(Exception e) 
        {
          log.error("Error while reading MapViewer response: " + e.getMessage());
        }
        finally
        {
          try
          {
            if(inputStream != null)
              inputStream.close();
          }
          catch(IOException ioe)
          {
            log.error("Error while closing MapViewer response: " + ioe.getMessage());
          }
        }
        
        // The charset comes from the Content-Type header. Example: "text/plain; charset=\"utf-8\";
        // x" is uppercased, cut after CHARSET=, split at ';' and stripped of quotes to give
        // "UTF-8". Without a charset, UTF-8 is used.
        String encoding = "UTF-8";
        String contentType = (conn != null && conn.getContentType() != null) ?
            conn.getContentType().toUpperCase() : "";
        int charsetIndex = contentType.indexOf("CHARSET=");
        if(charsetIndex > 0) 
        {
          encoding = contentType.substring(charsetIndex + 8).split(";")[0].replace("\"", "").trim();
        }
        try
        {
          response = new String(outByteArray.toByteArray(), encoding);
          response = response.trim();
          //check if the image is ssl, if not determine the right secure URL
          if(isSsl && response.indexOf("imgurl:\"https") == -1)
          {
            // replaceFirst changes the first "http" anywhere in the reply, not only inside an
            // imgurl value.
            response = response.replaceFirst("http", "https");
          }
        }
        catch(UnsupportedEncodingException uee) 
        {
          // Only an unknown charset name reaches this branch, and the message is returned as the
          // reply body.
          response = "Encoding to UTF-8 failed";
        }
    }
    else
    {
        response = "Could not get a valid mapper!";
    }
    log.finest("Mapviewer response: " + response);
    return response;
  }
    
  public String processYPRequest( String requestXML, XMLDocument document ) throws LBSException
  {
    YPAgent ypAgent = getYP(  );
    return ypAgent.process(document);
  }

  /**
   * Content type is text/xml for XML replies and text/javascript otherwise, both UTF-8;
   * server.sendResponse writes the body with the given callback values.
   */
  public void processResponse( HttpServletResponse response,  String responseText, 
      String callbackId, String callback, boolean xmlResponse) throws IOException
  {
    // check what requested output format is
    if ( xmlResponse )
    {
      response.setContentType( "text/xml; charset=UTF-8" );
    }
    else
    {
      response.setContentType( "text/javascript; charset=UTF-8" );
    }
    server.sendResponse( response, responseText, callbackId, callback );
  }
  
  /**
   * Returns the first country attribute anywhere in the request; failing that, geocodes the first
   * input_location to find one; otherwise null. A request that cannot be parsed also yields null.
   */
  private static String getCountryFromRequest(String requestText) throws LBSException
  {
    Document doc = null;
    try
    {
      doc = server.parse(requestText);
    }
    catch(Exception e)
    {
      log.error( e );
      return null;
    }
    XMLElement root = (XMLElement)doc.getDocumentElement();
    NodeList nodes = null;
    try
    {
      // An XPath error is only logged, leaving nodes null so the input_location fallback is tried.
      nodes = root.selectNodes("//@country");
    }
    catch ( XSLException e )
    {
      log.error("Error selecting country attributes");
    }
    if(nodes != null && nodes.getLength() > 0)
    {
      return nodes.item(0).getNodeValue();
    }
    else
    {
      nodes = null;
      try
      {
        // Only the first input_location is geocoded, even when a route has several.
        nodes = root.selectNodes("//input_location");
      }
      catch ( XSLException e )
      {
        log.error("Error selecting input_location nodes");
      }
      
      if(nodes != null && nodes.getLength() > 0)
      {
        //we got input_location nodes but without country => geocode the address
        return geocodeAddressToGetCountryCode((XMLElement)nodes.item(0));
      }
      return null;
    }
  }
  
  /**
   * Wraps the element in a one-address geocode_request, sends it to a geocoder from gPool and
   * returns the first country attribute of the reply, or null when the reply has none.
   */
  private static String geocodeAddressToGetCountryCode(Element inputLoc) throws LBSException
  {
    String inputLocText = XMLUtil.getStringFromElement(inputLoc);
    if(inputLocText != null)
    {
      StringBuffer buf = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" ?> ");     
      buf.append(" <geocode_request> ");
      buf.append(" <address_list>");
      buf.append(inputLocText);
      buf.append("  </address_list> ");
      buf.append(" </geocode_request>");
    
      GeocoderAgent geocoder = getGeocoder();
      // A geocoder reply that is not well-formed XML propagates from server.parse to the caller.
      Document doc = server.parse(geocoder.process(buf.toString()));
      XMLElement root = (XMLElement) doc.getDocumentElement();
      NodeList nodes = null;
      try
      {
        nodes = root.selectNodes("//@country");
      }
      catch ( XSLException e )
      {
        log.error("Error selecting country attributes");
      }
      if(nodes != null && nodes.getLength() > 0)
      {
        return nodes.item(0).getNodeValue();
      }
    } 
    return null;
  }
  
  /**
   * Fills the waypoint's latitude and longitude from the first latitude and longitude attributes
   * in the geocoder reply.
   */
  public static void geocode(Waypoint inputLoc) throws LBSException
  {
    GeocoderAgent geocoder = getGeocoder();
    String requestText = inputLoc.getGeocodeRequest();    
    
    String result = geocoder.process(requestText);
    Document doc = server.parse(result);
    XMLElement root = (XMLElement) doc.getDocumentElement();
    try
    {
      // A reply without those attributes makes getFirstNode return null, so the
      // NullPointerException is caught below and the raw reply becomes the exception message.
      inputLoc.setLatitude (XMLUtil.getFirstNode(root,"//@latitude").getTextContent());
      inputLoc.setLongitude (XMLUtil.getFirstNode(root,"//@longitude").getTextContent());
      return;
    } 
    catch(Exception e) 
    {
      log.error("Error while geocoding address: " + inputLoc.toString());
      //result will contain an XML error message
      throw new LBSException(result, e);
    }
  }
  
  /**
   * Converts the first element child of a bound into a Shape and stores it with the bound's
   * country attribute. Text and other non-element children are skipped, and only one geometry per
   * bound is kept.
   */
  private void addReverseGeocoderBound(XMLElement bound)
  {
    //build shape object
    String country = bound.getAttribute("country");
    
    NodeList bounds = bound.getChildNodes();
    Object geom = null;
    for(int i = 0; i < bounds.getLength(); i++)
    {
      Node variant = bounds.item(i);
      if(variant instanceof XMLElement)
      {
        try
        {
          // GML conversion or the cast to JGeometry can fail; the error is logged and nothing is
          // added for this bound.
          geom = GML.fromNodeToGeometry((XMLElement)variant);
          Shape boundShape = ((JGeometry)geom).createShape();
          Object[] boundIndex = new Object[2];
          boundIndex[0] = boundShape;
          boundIndex[1] = country;
          reverseGCBounds.add(boundIndex);
        }
        catch(Exception e){
          log.error("Invalid reverse geocoder bound geoemtry for " + country);
          return;
        }
        // Stops after the first element child, so extra geometries inside one bound are ignored.
        break;
      }
    }
  }
  
  /**
   * Longitude is the x axis and latitude the y axis. Example: with bounds A then B both containing
   * (10.0, 50.0), A's country is returned; a point outside all bounds gives null.
   */
  private String getReverseGCCountry(double lng, double lat)
  {
    Object[] bound = null;
    for(int i = 0; i < reverseGCBounds.size(); i++)
    {
      bound = (Object[])reverseGCBounds.get(i);
      if(((Shape)bound[0]).contains(lng, lat))
      {
        return (String)bound[1];
      }
    }
    return null;
  }
  
  //retrieves correct country for reverse geocoding requests
  private String setCountryForReversedGCReq(XMLDocument document, String requestText) 
  {
    // Fills a country on each address_list input_location that has none but has a longitude, using
    // the reverse-geocoding bounds, then re-serializes the edited document. The document is
    // changed in place. Any error, such as a longitude without a parseable latitude, returns the
    // original request text unchanged.
    try 
    {
        NodeList input_loc_nodes = (NodeList)document.selectNodes("/geocode_request/address_list/input_location");
        if(input_loc_nodes != null)
        {
          for(int i=0; i < input_loc_nodes.getLength(); i++)
          {
            XMLElement geom = (XMLElement)input_loc_nodes.item(i);
            // Existing non-blank country attributes are kept; only missing or blank ones are
            // filled.
            if(isNull(geom.getAttribute("country")))
            {
              String lng = geom.getAttribute("longitude");    
              if(!isNull(lng)) 
              {
                String country = getReverseGCCountry(Double.parseDouble(lng),  
                    Double.parseDouble(geom.getAttribute("latitude")));
                if(country != null)
                {
                  geom.setAttribute("country", country);
                }
              }
            }
          }                    
        }
        // The whole document is printed again, so the text returned includes the edits from the
        // loop above.
        StringWriter writer = new StringWriter(256);        
        document.print(writer);
        return writer.toString();
    }
    catch(Exception e) {
        return requestText;
    }
  }   
  
  /**
   * Treats null, empty and whitespace-only strings alike; e.g. "  " counts as null.
   */
  private static boolean isNull(String str)
  {
    return str == null || str.trim().length() == 0;
  }

}
