package oracle.spatial.network.vis.editor.view.propertyViewer.renderer;

import javax.swing.table.DefaultTableCellRenderer;

import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.propertyViewer.type.DoubleProperty;

/**
 * This class is a default renderer for a Double property cell 
 * of a PropertyViewer.
 * 
 * @see PropertyViewer
 *
 */
public class DoubleRenderer extends DefaultTableCellRenderer
{
  private static final long serialVersionUID = 1L;
  /**
   * Builds the pattern "%1$.2f", so 3.14159 is formatted as "3.14" before being passed to
   * Util.getDoubleStringWithoutZeros.
   */
  private String doubleFormat = String.format("%1$s.%2$sf", "%1$", "2");

  public DoubleRenderer()
  {
    super();
  }
  
  /**
   * Constructor
   * 
   * @param doubleFormat A String defining the number format. 
   * Use this format: <code> %.2f </code> for truncating the 
   * decimal part of the number to two places.
   */
  public DoubleRenderer(String doubleFormat)
  {
    super();
    this.doubleFormat = doubleFormat;
  }

  /** @{inheritDoc} */
  public void setValue(Object value)
  {
    // Only a DoubleProperty holding a non-null value sets the text. For anything else the text
    // is left empty on this reused component.
    setText("");
    if (value instanceof DoubleProperty)
    {
      Double val = ((DoubleProperty) value).getValue();
      if (val != null)
      {
        
        setText(Util.getDoubleStringWithoutZeros(String
            .format(doubleFormat, val)));
      }
    }
  }
}
