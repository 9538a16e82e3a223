package oracle.spatial.network.vis.editor.view.propertyViewer.exception;

/**
 * This class represents an exception which is
 * triggered when a value is being set to a property.
 * 
 * @see AbstractProperty#setValue(Object)
 * @see AbstractProperty#getValue()
 * @see AbstractProperty#cloneValue()
 */
public class DataValueException extends RuntimeException
{
  /**
   * Unchecked, so property constructors and setters can raise it without declaring it.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * @param msg Error message.
   */
  public DataValueException(String msg)
  {
    super(msg);
  }

}
