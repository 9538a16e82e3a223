package oracle.spatial.elocation.common;

/**
 * Error raised while serving a request. Its message is sent back to the client.
 */
public class LBSException extends Exception
{
  private int errorCode = 0;

  public LBSException( int errorCode, String message )
  {
    super( message );
    this.errorCode = errorCode;
  }

  public LBSException( int errorCode, String message, Throwable cause )
  {
    super( message, cause );
    this.errorCode = errorCode;
  }

  public LBSException( String message )
  {
    super( message );
  }

  public LBSException( String message, Throwable cause )
  {
    super( message, cause );
  }

  public int getErrorCode()
  {
    return errorCode;
  }
}
