package oracle.spatial.elocation.util;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML helpers of the dispatcher. None of them throws: a failure is logged and gives null.
 */
public class XMLUtil
{
  private static Logger log = Logger.getLogger( XMLUtil.class.getName() );

  /**
   * First node matching xpath with ctx as context, or null.
   */
  public static Node getFirstNode( Node ctx, String xpath )
  {
    NodeList nodes = getAllNodes( ctx, xpath );
    return ( nodes != null && nodes.getLength() > 0 ) ? nodes.item( 0 ) : null;
  }

  /**
   * All nodes matching xpath, as a list that does not change when the document does.
   */
  public static NodeList getAllNodes( Node ctx, String xpath )
  {
    try
    {
      NodeList live = (NodeList) XPathFactory.newInstance().newXPath().evaluate( xpath, ctx, XPathConstants.NODESET );
      final List<Node> nodes = new ArrayList<Node>();
      for ( int i = 0; i < live.getLength(); i++ )
        nodes.add( live.item( i ) );
      return new NodeList()
      {
        public Node item( int index )
        {
          return index >= 0 && index < nodes.size() ? nodes.get( index ) : null;
        }

        public int getLength()
        {
          return nodes.size();
        }
      };
    }
    catch ( Exception e )
    {
      log.error( "cannot evaluate " + xpath + ": " + e.getMessage() );
      return null;
    }
  }

  /**
   * Root element of the parsed text, or null if it does not parse.
   */
  public static XMLElement parseXMLStr( String xml )
  {
    return parse( new StringReader( xml ) );
  }

  /**
   * Root element of the parsed file, or null if it cannot be read or parsed.
   */
  public static XMLElement parseXMLFile( File file )
  {
    try ( FileReader reader = new FileReader( file ) )
    {
      return parse( reader );
    }
    catch ( Exception e )
    {
      log.error( "cannot read " + file + ": " + e.getMessage() );
      return null;
    }
  }

  private static XMLElement parse( Reader reader )
  {
    try
    {
      DOMParser parser = new DOMParser();
      parser.parse( reader );
      return (XMLElement) parser.getDocument().getDocumentElement();
    }
    catch ( Exception e )
    {
      log.error( "cannot parse XML: " + e.getMessage() );
      return null;
    }
  }

  public static Document createNewDocument( String rootName )
  {
    XMLDocument doc = new XMLDocument();
    doc.appendChild( doc.createElement( rootName ) );
    return doc;
  }

  public static void addAttribute( Element elem, String name, String value )
  {
    elem.setAttribute( name, value );
  }

  /**
   * Appends a child element, with a text node when text is not null, and returns it.
   */
  public static Element addChild( Element parent, String name, String text )
  {
    Element child = parent.getOwnerDocument().createElement( name );
    if ( text != null )
      child.appendChild( parent.getOwnerDocument().createTextNode( text ) );
    parent.appendChild( child );
    return child;
  }

  /**
   * The element as XML text, without an XML declaration.
   */
  public static String getStringFromElement( Element elem )
  {
    try
    {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION, "yes" );
      StringWriter out = new StringWriter();
      t.transform( new DOMSource( elem ), new StreamResult( out ) );
      return out.toString();
    }
    catch ( Exception e )
    {
      log.error( e );
      return null;
    }
  }

  /**
   * An XML document whose root element named tagName holds msg as text.
   */
  public static String createErrorXMLStr( String tagName, String msg )
  {
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + tagName + ">" + escape( String.valueOf( msg ) ) + "</" + tagName + ">";
  }

  private static String escape( String text )
  {
    return text.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
  }

  /**
   * The element as a JSON object: attributes become string members, child elements become arrays
   * of objects under their tag name, and non-blank text becomes the member "text".
   */
  public static String toJSON( Element elem )
  {
    StringBuilder json = new StringBuilder( "{" );
    NamedNodeMap attrs = elem.getAttributes();
    for ( int i = 0; i < attrs.getLength(); i++ )
      member( json, attrs.item( i ).getNodeName() ).append( quote( attrs.item( i ).getNodeValue() ) );
    List<String> names = new ArrayList<String>();
    StringBuilder text = new StringBuilder();
    for ( Node n = elem.getFirstChild(); n != null; n = n.getNextSibling() )
    {
      if ( n instanceof Element && !names.contains( n.getNodeName() ) )
        names.add( n.getNodeName() );
      else if ( n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE )
        text.append( n.getNodeValue() );
    }
    for ( String name : names )
    {
      member( json, name ).append( '[' );
      boolean first = true;
      for ( Node n = elem.getFirstChild(); n != null; n = n.getNextSibling() )
      {
        if ( n instanceof Element && n.getNodeName().equals( name ) )
        {
          json.append( first ? "" : "," ).append( toJSON( (Element) n ) );
          first = false;
        }
      }
      json.append( ']' );
    }
    if ( text.toString().trim().length() > 0 )
      member( json, "text" ).append( quote( text.toString().trim() ) );
    return json.append( '}' ).toString();
  }

  private static StringBuilder member( StringBuilder json, String name )
  {
    if ( json.length() > 1 )
      json.append( ',' );
    return json.append( quote( name ) ).append( ':' );
  }

  /**
   * A JavaScript string literal in double quotes.
   */
  public static String quote( String s )
  {
    StringBuilder q = new StringBuilder( "\"" );
    for ( char c : s.toCharArray() )
    {
      if ( c == '"' || c == '\\' )
        q.append( '\\' ).append( c );
      else if ( c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' )
        q.append( String.format( "\\u%04x", (int) c ) );
      else
        q.append( c );
    }
    return q.append( '"' ).toString();
  }
}
