package oracle.spatial.network.vis.editor.view.propertyViewer.editor;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import oracle.spatial.network.vis.editor.view.propertyViewer.type.StringProperty;

/**
 * StringEditor edits the string value in a textfield.
 */
public class StringEditor
  extends AbstractCellEditor
  implements TableCellEditor{

  private static final long serialVersionUID = 1L;

  private StringProperty property;
  private JTextField textField = new JTextField();
  /**
   * Last table passed in, used as the parent for error dialogs. It stays null until editing first
   * starts.
   */
  private JTable table;

  /**
   * One shared editor. Its text field and property are replaced on every edit.
   */
  private static StringEditor instance;


  /**
   * Creates an instance of this class.
   */
  private StringEditor() {
    //do nothing
  }


  /**
   * Returns the instance of this class
   * @return StringEditor - the instance of this class
   */
  public static StringEditor getInstance() {
    if (instance == null) {
      instance = new StringEditor();
    }

    return instance;
  }


  /**
   * Returns the property.
   * @return Object - the property
   */
  public Object getCellEditorValue() {

    // Taken exactly as typed, without trimming, so empty text also goes to isValidData.
    String s = textField.getText();

    // A rejected or failing value leaves the property unchanged. The property is returned either
    // way.
    if (property.isValidData(s)) {

      try {
        property.setValue(s);
      }
      catch (Exception ex) {
        //ignore
      }

    }
    else {
      JOptionPane.showMessageDialog(table, property.getLimitsErrorMessageString(), "Invalid entry",
                                    JOptionPane.ERROR_MESSAGE);

    }

    return property;
  }


  /**
   * Gets the string property and sets the string value in the textfield.
   * @param table -  the table that asked the editor to edit; can be null
   * @param value - the value of the cell to be edited; it is up to the
   * specific editor to interpret and draw the value.  For example, if value
   * is the string "true", it could be rendered as a string or it could be
   * rendered as a check box that is checked.  null is a valid value
   * @param isSelected - true if the cell is to be rendered with highlighting
   * @param row - the row of the cell being edited
   * @param column - the column of the cell being edited
   * @return Component - the component that was used to editthe cell value
   */
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column) {
        property = (StringProperty) value;
        this.table = table;
        // The stored String is shown as it is.
        textField.setText(property.getValue());
        return textField;
    }
}
