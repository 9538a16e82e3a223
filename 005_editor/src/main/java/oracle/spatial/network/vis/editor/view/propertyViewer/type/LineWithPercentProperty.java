/*
 * Wraps a Line value, including its start and end percentages, as a table property. Its cell
 * editor comes from LineWithPercentEditor, built from the parent frame and the initial Line. No
 * geometry descriptor is used. Validation accepts any Line, null included, and the category
 * defaults to "General" when null or empty.
 */
package oracle.spatial.network.vis.editor.view.propertyViewer.type;

import javax.swing.JFrame;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.spatial.network.vis.editor.view.propertyViewer.AbstractProperty;
import oracle.spatial.network.vis.editor.view.propertyViewer.Line;
import oracle.spatial.network.vis.editor.view.propertyViewer.editor.LineWithPercentEditor;
import oracle.spatial.network.vis.editor.view.propertyViewer.exception.DataValueException;

public class LineWithPercentProperty extends AbstractProperty<Line>
{
  private LineWithPercentEditor editor;
  private String     category;

  protected LineWithPercentProperty()
  {
    super();
  }

  public LineWithPercentProperty(String name, Line value,JFrame parent) throws DataValueException
  {
    super(name, value);
    
    
    // The editor is created from this same Line reference, so it starts on the property's initial
    // value.
    this.value = value;
    this.editor = LineWithPercentEditor.getInstance(parent,this.value);
    this.category = "General";
  }

  public LineWithPercentProperty(String name, Line value, String category,JFrame parent)
  {
    super(name, value);
    
    this.editor = LineWithPercentEditor.getInstance(parent,value);

    // Only null or an empty string falls back to "General"; whitespace-only text stays as the
    // category.
    if (category == null || category.equalsIgnoreCase(""))
    {
      this.category = "General";
    }
    else
    {
      this.category = category;
    }

  }

  public String getLimitsErrorMessageString()
  {
    return "";
  }

  public boolean isValidData(Line value)
  {
    return true;
  }

  
  public Line cloneValue()
  {
    if (value != null)
    {
      // Unlike the plain line copy, this uses the constructor that also carries the start and end
      // percentages, so the clone keeps them.
      return new Line(value.getX1(), value.getY1(), value.getX2(), value.getY2(),value.getStartPercentage(),value.getEndPercentage(),value.getFeatureElement(),value.getSegmentIndex());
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
    
    return null;
  }

  
  public String getCategory()
  {
    return category;
  }

  
  public void setCategory(String categ)
  {
    category = categ;
  }

  
  public LineWithPercentProperty cloneProperty()
  {
    return null;
  }
}
