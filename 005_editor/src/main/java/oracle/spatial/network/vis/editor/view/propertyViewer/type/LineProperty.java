/*
 * Wraps a Line value as an editable table property. Its cell editor comes from LineEditor and is
 * built from the parent frame, the initial Line and a geometry descriptor. Any Line, null
 * included, is accepted. The category falls back to "General" when none is given.
 */
package oracle.spatial.network.vis.editor.view.propertyViewer.type;

import javax.swing.JFrame;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.vis.editor.view.propertyViewer.AbstractProperty;
import oracle.spatial.network.vis.editor.view.propertyViewer.Line;
import oracle.spatial.network.vis.editor.view.propertyViewer.editor.LineEditor;
import oracle.spatial.network.vis.editor.view.propertyViewer.exception.DataValueException;

public class LineProperty extends AbstractProperty<Line>
{
  private LineEditor editor;
  private String     category;

  protected LineProperty()
  {
    super();
  }

  public LineProperty(String name, Line value,JFrame parent,NFEGeometryDescriptor descriptor) throws DataValueException
  {
    super(name, value);
    
    
    // The editor below is handed this same Line reference, together with the frame and the
    // descriptor.
    this.value = value;
    this.editor = LineEditor.getInstance(parent,this.value,descriptor);
    this.category = "General";
  }

  public LineProperty(String name, Line value, String category,JFrame parent,NFEGeometryDescriptor descriptor)
  {
    super(name, value);
    
    this.editor = LineEditor.getInstance(parent,value,descriptor);

    // Only null or an empty string falls back to "General"; a whitespace-only category is kept as
    // given.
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

  /**
   * Accepts any Line, null included. Since no limits apply, the limits message is empty.
   */
  public boolean isValidData(Line value)
  {
    return true;
  }

  
  /**
   * Builds a new Line from the four coordinates, the feature element and the segment index. The
   * feature element is passed as its getter returns it.
   */
  public Line cloneValue()
  {
    if (value != null)
    {
      return new Line(value.getX1(), value.getY1(), value.getX2(), value.getY2(),value.getFeatureElement(),value.getSegmentIndex());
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

  
  public LineProperty cloneProperty()
  {
    return null;
  }
}
