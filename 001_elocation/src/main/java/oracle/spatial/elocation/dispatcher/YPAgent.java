/*
 * Forwards a yellow-pages request to its server as the text of the document's root element and
 * returns the server's reply unchanged. It also provides a fixed test request and the check
 * applied to the reply to it.
 */
package oracle.spatial.elocation.dispatcher;

import oracle.spatial.elocation.common.LBSException;
import oracle.spatial.elocation.util.XMLUtil;
import oracle.xml.parser.v2.XMLDocument;

/**
 * Agent of a yellow-pages server: forwards yp_request documents.
 */
public class YPAgent extends Agent
{
  public YPAgent( String url, String countries, String appId, String token, ProxyInformation proxyInfo )
  {
    super( url, countries, appId, token, proxyInfo );
  }

  public String process( XMLDocument request ) throws LBSException
  {
    try
    {
      return sendRequest( url, proxyInfo, XMLUtil.getStringFromElement( request.getDocumentElement() ), null, getSendMode() );
    }
    catch ( Exception e )
    {
      // Any failure becomes an error with code 10 that names the server URL.
      throw new LBSException( 10, "yellow pages server at " + url + " failed: " + e.getMessage(), e );
    }
  }

  public String generateTestRequest()
  {
    return "<?xml version=\"1.0\" standalone=\"yes\"?><yp_request><business_name>test</business_name></yp_request>";
  }

  public boolean testResponseIsValid( String response )
  {
    // A null reply fails; any other reply passes if the text appears anywhere in it.
    return response != null && response.indexOf( "yp_response" ) >= 0;
  }

  public String getAgentType()
  {
    return "yp";
  }
}
