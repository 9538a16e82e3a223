package oracle.spatial.elocation.common;

/**
 * Error raised while serving a request. Its message is sent back to the client; the error code
 * (10: the request or a server failed, 3: a limit was exceeded) only tells the thrower's intent.
 */
public class LBSException extends Exception
{
  public LBSException( int errorCode, String message )
  {
    super( message );
  }

  public LBSException( int errorCode, String message, Throwable cause )
  {
    super( message, cause );
  }

  public LBSException( String message )
  {
    super( message );
  }

  public LBSException( String message, Throwable cause )
  {
    super( message, cause );
  }
}
