package oracle.spatial.elocation.util;

import java.io.IOException;

/**
 * Script responses for clients that load replies through script tags.
 */
public class JSUtil
{
  /**
   * A call of the page's lbs_callback function with the callback id and the response as
   * a string literal.
   */
  public static String getJSResponse( String response, String callbackId ) throws IOException
  {
    return "lbs_callback(" + XMLUtil.quote( callbackId ) + "," + XMLUtil.quote( String.valueOf( response ) ) + ");";
  }
}
