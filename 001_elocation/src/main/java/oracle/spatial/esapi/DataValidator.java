package oracle.spatial.esapi;

/**
 * Cleans text before it is written into a response.
 */
public class DataValidator
{
  /**
   * Characters legal in XML text that end a line for script and line-based clients; they are
   * written as character references.
   */
  public static final char[] XML_ESCAPE_CHARS = { '\u0085', '\u2028', '\u2029' };

  /**
   * With identifierOnly, keeps only letters, digits, '_' and '$' (callback names); otherwise drops
   * control characters other than tab, line feed and carriage return. Null stays null.
   */
  public static String sanitize( String input, boolean identifierOnly )
  {
    return sanitize( input, identifierOnly, new char[0] );
  }

  /**
   * As sanitize(input, identifierOnly), and each character of escapeChars is written as a numeric
   * character reference.
   */
  public static String sanitize( String input, boolean identifierOnly, char[] escapeChars )
  {
    if ( input == null )
      return null;
    String escaped = new String( escapeChars );
    StringBuilder out = new StringBuilder( input.length() );
    for ( char c : input.toCharArray() )
    {
      if ( identifierOnly )
      {
        if ( ( c >= 'a' && c <= 'z' ) || ( c >= 'A' && c <= 'Z' ) || ( c >= '0' && c <= '9' ) || c == '_' || c == '$' )
          out.append( c );
      }
      else if ( escaped.indexOf( c ) >= 0 )
        out.append( "&#" ).append( (int) c ).append( ';' );
      else if ( c >= 0x20 || c == '\t' || c == '\n' || c == '\r' )
        out.append( c );
    }
    return out.toString();
  }
}
