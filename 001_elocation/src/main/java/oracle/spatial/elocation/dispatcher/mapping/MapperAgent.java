package oracle.spatial.elocation.dispatcher.mapping;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import oracle.spatial.elocation.common.LBSException;
import oracle.spatial.elocation.dispatcher.Agent;
import oracle.spatial.elocation.dispatcher.ProxyInformation;
import oracle.xml.parser.v2.XMLDocument;

/**
 * Agent of a map server (its URL ends in "omserver"; the feature-of-interest service answers at
 * the same place with "foi" instead).
 */
public class MapperAgent extends Agent
{
  public MapperAgent( String url, String countries, String appId, String token, ProxyInformation proxyInfo )
  {
    super( url, countries, appId, token, proxyInfo );
  }

  /**
   * Forwards a map request and writes the map server's XML reply to the client.
   */
  public void process( HttpServletResponse response, XMLDocument document, String requestXml ) throws LBSException, IOException
  {
    String reply = process( requestXml );
    response.setContentType( "text/xml; charset=UTF-8" );
    PrintWriter out = response.getWriter();
    out.println( reply );
    out.close();
  }

  public String process( String requestXml ) throws LBSException
  {
    try
    {
      return sendRequest( url, proxyInfo, requestXml, null, getSendMode() );
    }
    catch ( Exception e )
    {
      throw new LBSException( 10, "map server at " + url + " failed: " + e.getMessage(), e );
    }
  }

  public String generateTestRequest()
  {
    return "<?xml version=\"1.0\" standalone=\"yes\"?><non_map_request><list_data_sources /></non_map_request>";
  }

  public boolean testResponseIsValid( String response )
  {
    return response != null && response.indexOf( "map_data_source_list" ) >= 0;
  }

  public String getAgentType()
  {
    return "mapper";
  }
}
