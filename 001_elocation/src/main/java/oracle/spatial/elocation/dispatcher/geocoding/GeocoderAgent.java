/*
 * Sends geocode requests to one server as XML text and returns its reply, either as received or
 * converted to JSON. processJSON builds on process, so both report a failed exchange the same way.
 * The fixed test request geocodes one US address, and a reply passes the test when it contains the
 * text geocode_response.
 */
package oracle.spatial.elocation.dispatcher.geocoding;

import oracle.spatial.elocation.common.LBSException;
import oracle.spatial.elocation.dispatcher.Agent;
import oracle.spatial.elocation.dispatcher.ProxyInformation;
import oracle.spatial.elocation.util.XMLUtil;
import oracle.xml.parser.v2.XMLElement;

/**
 * Agent of a geocoding server: forwards geocode_request documents and answers geocode_response
 * documents, or their JSON form.
 */
public class GeocoderAgent extends Agent
{
  public GeocoderAgent( String url, String countries, String appId, String token, ProxyInformation proxyInfo )
  {
    super( url, countries, appId, token, proxyInfo );
  }

  public String process( String requestXml ) throws LBSException
  {
    try
    {
      // The request text goes out unchanged, with no parsing or checking before it is sent.
      return sendRequest( url, proxyInfo, requestXml, null, getSendMode() );
    }
    catch ( Exception e )
    {
      throw new LBSException( 10, "geocoder at " + url + " failed: " + e.getMessage(), e );
    }
  }

  public String processJSON( String requestXml ) throws LBSException
  {
    String reply = process( requestXml );
    XMLElement root = XMLUtil.parseXMLStr( reply );
    // When parseXMLStr gives no element, the raw reply is put into the error message so that what
    // the server sent can be seen.
    if ( root == null )
      throw new LBSException( 10, "geocoder at " + url + " sent no XML: " + reply );
    return XMLUtil.toJSON( root );
  }

  public String generateTestRequest()
  {
    return "<?xml version=\"1.0\" standalone=\"yes\"?><geocode_request><address_list><input_location id=\"0\">"
        + "<input_address match_mode=\"relax_street_type\"><unformatted country=\"US\"><address_line value=\"1 sample st, springfield, il\" />"
        + "</unformatted></input_address></input_location></address_list></geocode_request>";
  }

  public boolean testResponseIsValid( String response )
  {
    return response != null && response.indexOf( "geocode_response" ) >= 0;
  }

  public String getAgentType()
  {
    return "geocoder";
  }
}
