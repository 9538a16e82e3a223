package oracle.spatial.elocation.util;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.NodeList;

/**
 * Client address filter. The configuration's optional ip_monitor element lists the allowed
 * addresses, one per allow element; an entry ending in '.' or ':' allows every address it starts
 * ({@code <ip_monitor><allow>127.0.0.1</allow><allow>10.1.</allow></ip_monitor>}). Without an
 * ip_monitor element, or when disabled, every address is allowed.
 */
public class IPMonitor
{
  private static boolean enabled = false;
  private static List<String> allowed = new ArrayList<String>();

  public static boolean allow( String ip )
  {
    if ( !enabled )
      return true;
    for ( String entry : allowed )
    {
      if ( entry.equals( ip ) || ( ( entry.endsWith( "." ) || entry.endsWith( ":" ) ) && ip != null && ip.startsWith( entry ) ) )
        return true;
    }
    return false;
  }

  public static void loadFromConfig( XMLDocument config )
  {
    List<String> entries = new ArrayList<String>();
    NodeList monitor = XMLUtil.getAllNodes( config, "//ip_monitor" );
    NodeList nodes = XMLUtil.getAllNodes( config, "//ip_monitor/allow" );
    for ( int i = 0; i < nodes.getLength(); i++ )
      entries.add( nodes.item( i ).getTextContent().trim() );
    allowed = entries;
    enabled = monitor.getLength() > 0;
  }

  public static void setEnabled( boolean on )
  {
    enabled = on;
  }

  public static String print()
  {
    return "IP monitor " + ( enabled ? "allows only " + allowed : "is off" );
  }
}
