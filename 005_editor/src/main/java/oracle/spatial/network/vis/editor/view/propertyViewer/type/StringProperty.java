package oracle.spatial.network.vis.editor.view.propertyViewer.type;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.spatial.network.vis.editor.view.propertyViewer.AbstractProperty;
import oracle.spatial.network.vis.editor.view.propertyViewer.editor.StringEditor;
import oracle.spatial.network.vis.editor.view.propertyViewer.exception.DataValueException;
import oracle.spatial.util.Logger;

/**
 * This class is for creating Properties that handle 
 * string values. These values will be able to be 
 * managed from a PropertyViewer.
 * 
 * @see PropertyViewer
 *
 */
public class StringProperty extends AbstractProperty<String>
{
  private static Logger logger = Logger.getLogger(NumberProperty.class.getName());
  
  /**
   * Both limits stay 0 with the no-argument constructor, so only null or empty strings pass then.
   * The other constructors use 0 to 100.
   */
  private int minLength;
  private int maxLength;
  private StringEditor editor;
  private String category;
  
  public StringProperty()
  {
    super();
  }
  
  public StringProperty(String name, String value) throws DataValueException
  {
    // The limits are assigned before setValue, so they are already in place when the initial value
    // is set.
    minLength = 0;
    maxLength = 100;
    super.setName(name);
    try
    {
      super.setValue(value); //sets validates the value
    }
    catch(IllegalAccessException e)
    {
      // An IllegalAccessException from setValue is only logged, and construction carries on.
      logger.error(e.toString());
    }
    editor = StringEditor.getInstance();
    this.category = "General";
    
  }
  
  public StringProperty(String name, String value, String category )
  {
    minLength = 0;
    maxLength = 100;
    super.setName(name);
    try
    {
      super.setValue(value); //sets validates the value
    }
    catch(IllegalAccessException e)
    {
      logger.error(e.toString());
    }
    editor = StringEditor.getInstance();

    // A null or empty category falls back to "General".
    if((category == null) || category.equalsIgnoreCase(""))
    {
      this.category = "General";
    }
    else
    {
      this.category = category;  
    }
    
  }
  
  /**
   * Gets minimum required length for this property.
   * 
   * @return  Minimum required length for this property.
   */
  public int getMinLenth()
  {
    return minLength;
  }
  
 /**
   * Gets maximum allowed length for this property.
   * 
   * @return  Maximum allowed length for this property.
   */
  public int getMaxLength()
  {
    return maxLength;
  }
  
  /**
   * Sets the minimum required length for this property.
   * 
   * @param minLength minimum required length for this property
   */
  public void setMinLength(int minLength)
  {
    this.minLength = minLength;
  }
  
 /**
  * Sets the maximum allowed length for this property.
  * 
  * @param maxLength maximum allowed length for this property
  */
  public void setMaxLength(int maxLength)
  {
    this.maxLength = maxLength;
  }
  
/** @{inheritDoc} */
  public String getLimitsErrorMessageString()
  {
     // With the constructor limits this reads "Only strings from 0 to 100 characteres are
     // allowed."
     return String.format("Only strings from %1$d to %2$d characteres are allowed.", minLength, maxLength);
  }
  
  /** @{inheritDoc} */
  public boolean isValidData(String value)
  {
    // Null counts as length 0, so null is valid only while minLength is 0.
    int length = 0;
    if(value != null)
    {
      length = value.length();
    }
    
    // Both limits are inclusive. With 0 to 100, an empty string or a 100-character string passes
    // and 101 characters fail.
    return (length >= minLength && length <= maxLength);
  }
  
  //Returns a new deep cloned instance of <code> value </code>
  public String cloneValue()
  {
    if(value != null)
    {
      return new String(value);
    }
    else
    {
      return null;
    }
  }

  /**
   * Gets the editor associated with this Property.
   * 
   * @return   A Cell Editor
   */
  public TableCellEditor getCellEditor()
  {
    return editor;
  }

  /**
   * Gets the renderer associated with this Property.
   * 
   * @return   null : means that data will be rendered by default
   */
  public TableCellRenderer getCellRenderer()
  {
    
    return null;
  }
  
  /**
   * Gets the name of the category to which the current Property is grouped.
   * 
   * @return Category to which current property belongs
   */
  public String getCategory()
  {
    return category;
  }
  
  /**
   * Sets the name of the category to which the current Property is to be grouped.
   * 
   * @param categ Category to which current property is to belong
   */
  public void setCategory(String categ)
  {
    category = categ;
  }

  public StringProperty cloneProperty()
  {
    StringProperty prop = new StringProperty(new String(this.name), cloneValue(), new String(this.category));
    prop.setEditable(this.editable);
    
    return prop;
  }
  
}
