package oracle.spatial.network.vis.editor.view.propertyViewer.type;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.spatial.network.vis.editor.view.propertyViewer.AbstractProperty;
import oracle.spatial.network.vis.editor.view.propertyViewer.editor.DoubleEditor;
import oracle.spatial.network.vis.editor.view.propertyViewer.exception.DataValueException;
import oracle.spatial.network.vis.editor.view.propertyViewer.renderer.DoubleRenderer;
import oracle.spatial.util.Logger;

/**
 * Property holding a Double kept within the inclusive range minValue to maxValue. A null value
 * always counts as valid.
 */
public class DoubleProperty extends AbstractProperty<Double>
{
  private static Logger    logger   = Logger.getLogger(DoubleProperty.class
                                        .getName());

  /**
   * These literals mean "no limit". getLimitsErrorMessageString compares against the same
   * literals, so a change here must be made there too.
   */
  private double           minValue = -9.99999999999999e14;
  private double           maxValue = 9.99999999999999e14;
  private DoubleEditor     editor;
  private DoubleRenderer   renderer;
  private String           category;

  protected DoubleProperty()
  {
    super();
  }

  /**
   * The value is set while the bounds are still the defaults. Limits applied later through
   * setMinValue or setMaxValue do not recheck it.
   */
  public DoubleProperty(String name, Double value, String doubleFormat)
      throws DataValueException
  {
    super.setName(name);
    try
    {
      super.setValue(value); // sets validates the value
    }
    catch (IllegalAccessException e)
    {
      // An IllegalAccessException from setValue is only logged, and construction carries on.
      logger.error(e.toString());
    }
    editor = DoubleEditor.getInstance();
    renderer = new DoubleRenderer(doubleFormat);
    this.category = "General";
  }

  /**
   * Creates a Property with the specified name, value and renderer.
   * 
   * @param name
   *          Property's name
   * @param value
   *          Property's initial value
   * @param renderer
   *          A DoubleRenderer object to render the property's value
   */
  public DoubleProperty(String name, Double value, DoubleRenderer renderer,
      String doubleFormat)
  {
    super.setName(name);
    try
    {
      super.setValue(value); // sets validates the value
    }
    catch (IllegalAccessException e)
    {
      logger.error(e.toString());
    }
    editor = DoubleEditor.getInstance();
    // The renderer is stored as given and may be shared with other properties.
    this.renderer = renderer;
    this.category = "General";
  }

  /**
   * Creates a Property with the specified name and value.
   * 
   * May throw DataValueException if data type validation fails
   * 
   * @param name
   *          Property's name
   * @param value
   *          Property's initial value
   * @param category
   *          Category to which the current property belongs
   */
  public DoubleProperty(String name, Double value, String category,
      String doubleFormat)
  {
    super.setName(name);
    try
    {
      super.setValue(value); // sets validates the value
    }
    catch (IllegalAccessException e)
    {
      logger.error(e.toString());
    }
    editor = DoubleEditor.getInstance();
    renderer = new DoubleRenderer(doubleFormat);

    // A null or empty category falls back to "General".
    if (category == null || category.equalsIgnoreCase(""))
    {
      this.category = "General";
    }
    else
    {
      this.category = category;
    }
  }

  /**
   * Creates a Property with the specified name, value and renderer.
   * 
   * @param name
   *          Property's name
   * @param value
   *          Property's initial value
   * @param category
   *          Category to which the current property belongs
   * @param renderer
   *          A DoubleRenderer object to render the property's value
   */
  public DoubleProperty(String name, Double value, String category,
      DoubleRenderer renderer)
  {
    super.setName(name);
    try
    {
      super.setValue(value); // sets validates the value
    }
    catch (IllegalAccessException e)
    {
      logger.error(e.toString());
    }
    editor = DoubleEditor.getInstance();
    this.renderer = renderer;

    if (category == null || category.equalsIgnoreCase(""))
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
   * @param min
   *          Minimum allowed value
   */
  public void setMinValue(double min)
  {
    this.minValue = min;
  }

  /**
   * Sets the maximum limit for the property's value.
   * 
   * @param max
   *          Maximum allowed value
   */
  public void setMaxValue(double max)
  {
    this.maxValue = max;
  }

  /**
   * Gets the minimum limit allowed for the property's value
   * 
   * @return Minimum allowed value
   */
  public double getMinValue()
  {
    return minValue;
  }

  /**
   * Gets the maximum limit allowed for the property's value
   * 
   * @return Maximum allowed value
   */
  public double getMaxValue()
  {
    return maxValue;
  }

  /**
   * Returns the error message returned when introduced data is
   * not valid, i.e. it does not comply with specified settings 
   */
  public String getLimitsErrorMessageString()
  {
    // A bound counts as set only when it differs from its default literal.
    boolean minLimit = false;
    boolean maxLimit = false;
    
    if ((minValue != -9.99999999999999e14))
    {
      minLimit = true;
    }
   
    if ((maxValue != 9.99999999999999e14))
    {
      maxLimit = true;
    }

    if (minLimit && maxLimit)
    {
      // For example, min 0 and max 100 give "Only values from 0.00 to 100.00 are allowed." Digits
      // follow the default locale.
      return String.format("Only values from %1$.2f to %2$.2f are allowed.",
          minValue, maxValue);
    }
    else if (!minLimit && maxLimit)
    {
      // This uses concatenation, so the bound prints in Double.toString form, for example "5.0".
      return "The maximum value allowed is: " + maxValue;
    }
    else if (minLimit && !maxLimit)
    {
      return "The minimum value allowed is: " + minValue;
    }
    
    return "Only numbers are allowed.";
  }

  /**
   * Checks the limits of the entity, if the entity can store <code> value </code>.
   * 
   * @param  value  Value to be checked to see if it is
   *                valid to be stored.
   * 
   * @return  <code>true</code> if this Property can store <code>value</code>, 
   *          <code>false</code> otherwise
   */
  public boolean isValidData(Double value)
  {
    if (value != null)
    {
      // Both bounds are inclusive. NaN fails both comparisons and is therefore rejected.
      if (value >= minValue && value <= maxValue)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    else
    {
      return true;
    }
  }

  
  public Double cloneValue()
  {
    if (value != null)
    {
      return new Double(value.doubleValue());
    }
    else
    {
      return null;
    }
  }

  
  public TableCellEditor getCellEditor()
  {
    return editor;
  }

  
  public TableCellRenderer getCellRenderer()
  {
    return renderer;
  }

  
  public String getCategory()
  {
    return category;
  }

  
  public void setCategory(String categ)
  {
    category = categ;
  }

  public DoubleProperty cloneProperty()
  {
    // The copy reuses this property's renderer instance. Bounds and the editable flag are applied
    // after construction.
    DoubleProperty prop = new DoubleProperty(new String(
        this.name), cloneValue(), new String(this.category), this.renderer);
    prop.setMinValue(getMinValue());
    prop.setMaxValue(getMaxValue());
    prop.setEditable(this.editable);

    return prop;
  }
}
