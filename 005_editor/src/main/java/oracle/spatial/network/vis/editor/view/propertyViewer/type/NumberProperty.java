package oracle.spatial.network.vis.editor.view.propertyViewer.type;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.spatial.network.vis.editor.view.propertyViewer.AbstractProperty;
import oracle.spatial.network.vis.editor.view.propertyViewer.editor.NumberEditor;
import oracle.spatial.network.vis.editor.view.propertyViewer.exception.DataValueException;
import oracle.spatial.util.Logger;

/**
 * This class is for creating Properties that handle 
 * long data type values. These values will be able 
 * to be managed from a PropertyViewer.
 * 
 * @see PropertyViewer
 *
 */
public class NumberProperty extends AbstractProperty<Long>
{
  private static Logger logger   = Logger.getLogger(NumberProperty.class.getName());
 
  /**
   * The defaults span the whole long range, so any non-null Long passes until limits are set.
   */
  private long minValue = Long.MIN_VALUE;
  private long maxValue = Long.MAX_VALUE;
  private NumberEditor editor;
  private String category;

  protected NumberProperty()
  {
    super();
  }
  
  public NumberProperty(String name, Long value) throws DataValueException
  {
    super.setName(name);
    try
    {
      // The value is set while the bounds are still the defaults. Limits set later through
      // setMinValue or setMaxValue do not recheck it.
      super.setValue(value); //sets validates the value
    }
    catch(IllegalAccessException e)
    {
      // An IllegalAccessException from setValue is only logged, and construction carries on.
      logger.error(e.toString());
    }
    editor = NumberEditor.getInstance();
    this.category = "General";
  }

  public NumberProperty(String name, Long value, String category)
  {
    super.setName(name);
    try
    {
      super.setValue(value); //sets validates the value
    }
    catch(IllegalAccessException e)
    {
      logger.error(e.toString());
    }
    editor = NumberEditor.getInstance();
  
   
    // A null or empty category falls back to "General".
    if((category == null) || (category.equalsIgnoreCase("")))
    {
      this.category = "General";
    }
    else
    {
      this.category = category;  
    }
  }
  
  /**
   * Sets the minimum limit for the property's value.
   * 
   * @param min Minimum allowed value
   */
  public void setMinValue(long min)
  {
     this.minValue = min;
  }
  
  /**
   * Sets the maximum limit for the property's value.
   * 
   * @param max Maximum allowed value
   */
  public void setMaxValue(long max)
  {
    this.maxValue = max;
  }
  
  /**
   * Gets the minimum limit allowed for the property's value
   * 
   * @return Minimum allowed value
   */
  public long getMinValue()
  {
    return minValue;
  }
  
 
  /**
   * Gets the maximum limit allowed for the property's value
   * 
   * @return Maximum allowed value
   */
  public long getMaxValue()
  {
    return maxValue;
  }
  
  /**
   * Returns the error message returned when introduced data 
   * is not valid, i.e. it does not comply with specified settings 
   */
  public String getLimitsErrorMessageString()
  {
    // Both bounds are always listed. With the defaults this reads "Only values from
    // -9223372036854775808 to 9223372036854775807 are allowed."
    return String.format("Only values from %1$d to %2$d are allowed.", minValue, maxValue);
  }
  
  /** @{inheritDoc} */
  public boolean isValidData(Long value)
  {
    // Null is accepted. Otherwise both bounds are inclusive, so a value equal to minValue or
    // maxValue passes.
    if(value != null)
    {
      return (value >= minValue && value <= maxValue);
    }
    else
    {
      return true;
    }
    
  }
  
  /**
   * Returns a new deep cloned instance of <code> value </code>
   * 
   * @return a new deep cloned instance of <code> value </code>
   */
  public Long cloneValue()
  {
    if(value != null)
    {
      return new Long(value.longValue());
    }
    else
    {
      return null;
    }
  }
  
  /**
   * Returns AbstractCellEditor associated with the current property
   * 
   * @return the cell editor used by this property during the edition of 
   *         it's value in a PropertyViewer
   */
  public TableCellEditor getCellEditor()
  {
    return editor;
  }

  /**
   * Returns AbstractCellRenderer associated with the current property.
   * 
   * @return the cell renderer used by this property during it's value's
   *         visualization.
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

  public NumberProperty cloneProperty()
  {
    // The copy is built with the default bounds and then given this property's bounds and editable
    // flag.
    NumberProperty prop = new NumberProperty(new String(this.name), cloneValue(), new String(this.category));
    prop.setMinValue(getMinValue());
    prop.setMaxValue(getMaxValue());
    prop.setEditable(this.editable);
    
    return prop;
  }
}
