package oracle.spatial.geocoder.common;

import java.util.regex.Pattern;

/**
 * Repairs request text that does not parse as XML.
 */
public class XMLHelper4Geocoder
{
  private static final Pattern REFERENCE = Pattern.compile( "&(#[0-9]+|#x[0-9a-fA-F]+|[A-Za-z_][A-Za-z0-9._-]*);" );

  /**
   * Writes a bare '&' as "&amp;", every non-ASCII character as a numeric character reference and
   * drops control characters that XML does not allow.
   */
  public static String UTFEncode( String text )
  {
    StringBuilder out = new StringBuilder( text.length() + 16 );
    for ( int i = 0; i < text.length(); )
    {
      int c = text.codePointAt( i );
      if ( c == '&' && !REFERENCE.matcher( text ).region( i, text.length() ).lookingAt() )
        out.append( "&amp;" );
      else if ( c > 127 )
        out.append( "&#" ).append( c ).append( ';' );
      else if ( c >= 0x20 || c == '\t' || c == '\n' || c == '\r' )
        out.append( (char) c );
      i += Character.charCount( c );
    }
    return out.toString();
  }
}
