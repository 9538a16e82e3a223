package oracle.spatial.network.vis.editor.view.propertyViewer.type;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.propertyViewer.editor.StringListEditor;
import oracle.spatial.network.vis.editor.view.propertyViewer.exception.DataValueException;

/**
 * StringProperty's length limits stay 0 for this subclass, but isValidData is overridden, so they
 * are never consulted. Values must instead match the list.
 */
public class StringListProperty extends StringProperty
{
  
  protected String[]       possibleValues;
  
  private StringListEditor editor;
  private String category;
  
  protected StringListProperty()
  {
    super();
  }
  
  public StringListProperty(String name, String value, String[] possibleValues ) throws DataValueException
  {
    // A null or zero-length list is rejected before the name or value is touched.
    if(possibleValues == null || possibleValues.length <= 0)
    {
      throw new DataValueException("List elements can not be empty");
    }
    
    if(value != null)
    {
        // The value is normalised with the same Util routine as the list entries, so both are
        // compared in the same form.
        value = Util.getDoubleStringWithoutZeros(value);
    }
    
    super.setName(name);
    if(possibleValues != null && possibleValues.length > 0)
    {
      
      // The caller's array is cloned so it is never modified. Each entry is trimmed and then
      // normalised.
      String[] clonedPossibleValues = possibleValues.clone();
      
      for(int i=0; i<clonedPossibleValues.length; i++)
      {
        clonedPossibleValues[i] = Util.getDoubleStringWithoutZeros(
              clonedPossibleValues[i].trim());
      }
      
      this.possibleValues = clonedPossibleValues;      
    }
    else
    {
      throw new DataValueException("The list of possible values cant't be empty.");
    }
    
    // Membership is checked here, so a value outside the list fails before setValue is reached.
    if(!isValidData(value))
    {
      throw new DataValueException(getLimitsErrorMessageString());
    }

    try
    {
      super.setValue(value); //sets validates the value
    }
    catch(IllegalAccessException e)
    {
      ;
    }
    this.editor = StringListEditor.getInstance();
    this.category = "General";
    
  }
  
  public StringListProperty(String name, String value, String[] possibleValues, String category )
  {
    // Delegation first sets the category to "General". The lines below then replace it.
    this(name, value, possibleValues) ;
    editor = StringListEditor.getInstance();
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
   * Returns the error message returned when introduced data 
   * is not valid, i.e. value does not belong to the list of possible values 
   */
  public String getLimitsErrorMessageString()
  {
    return "Only values belonging to the list are allowed.";
  }
  /** @{inheritDoc} */
  public boolean isValidData(String value)
  {
    // Null or empty values are accepted. Matching ignores case and surrounding spaces in entries,
    // so "abc" matches " ABC ".
    if(value == null || value.length() <= 0)
    {
      return true;
    }

    for(int i=0; i<possibleValues.length; i++)
    {
      if(value.equalsIgnoreCase(possibleValues[i].trim()))
      {
        return true;
      }
    }
   
    return false;
  }
  
  /**
   * Sets list of possible values
   * @param possibleValues List of possible values
   */
  public void setPossibleValues(String[] possibleValues)
  {
    // Entries are only trimmed here, without the Util normalisation the constructor applies. A
    // null argument leaves the list unchanged.
    if(possibleValues != null)
    {
      String[] clonedPossibleValues = possibleValues.clone();
      for(int i=0; i<clonedPossibleValues.length; i++)
      {
        clonedPossibleValues[i] = clonedPossibleValues[i].trim();
      }
      
      this.possibleValues = clonedPossibleValues;  
    }
    
  }
  
  /**
   * Gets list of possible values for this property.
   * 
   * @return  A copy of the list of possible values.
   */
  public String[] getPossibleValues()
  {
    // Returns a copy, so callers cannot change the stored list.
    return this.possibleValues.clone();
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
   * @return   Null : the way of render is the same as the one in StringProperty.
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

  
  public StringListProperty cloneProperty()
  {
    // The copied list goes through the constructor again, so it is trimmed and normalised once
    // more.
    StringListProperty prop = new StringListProperty(new String(this.name), cloneValue(), this.possibleValues.clone(), 
        new String(this.category));
    prop.setEditable(this.editable);
    
    return prop;
  }
  
}
