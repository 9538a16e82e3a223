/*
 * Renders a property-table cell as a small gray italic label showing the row's name, and returns
 * one shared JLabel for every cell.
 */
package oracle.spatial.network.vis.editor.view.propertyViewer.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.spatial.network.vis.editor.view.propertyViewer.Property;
import oracle.spatial.network.vis.editor.view.propertyViewer.SingleTableRow;

public class ReadOnlyStringRenderer extends DefaultTableCellRenderer
{
  private static final long serialVersionUID   = 1L;
  /**
   * This one label is reused for all cells, so its text is reset on every call.
   */
  private JLabel          label            = new JLabel();

  public ReadOnlyStringRenderer()
  {
    super();
    label.setFont(new Font("Arial", Font.ITALIC, 10));
    label.setForeground(Color.GRAY);
  }

  /**
   * The value must be a SingleTableRow, or the cast throws. The row's own name is shown only when
   * its property and that property's name are both non-null; otherwise the cell is blank. The
   * selection and focus flags are not applied.
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int col)
  {
    String name = "";

    if (value != null)
    {
      SingleTableRow row_val = (SingleTableRow) value;
      Property p = row_val.getProperty();
      if (p != null)
      {
        String propertyName = p.getName();
        if (propertyName != null)
        {
          name = ((SingleTableRow) value).getName();
        }
      }
    }

    label.setText(name);
    return label;
  }
}
