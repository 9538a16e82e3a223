package oracle.spatial.network.vis.editor.view.propertyViewer.editor;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import oracle.spatial.network.vis.editor.view.propertyViewer.type.NumberProperty;

/**
 * Editor to set the number value.
 */
public class NumberEditor
  extends AbstractCellEditor
  implements TableCellEditor {

  private static final long serialVersionUID = 1L;

  private NumberProperty property;
  private JTextField textField = new JTextField();
  /**
   * Last table passed in, used as the parent for error dialogs. It stays null until the first edit
   * starts.
   */
  private JTable table;

  /**
   * One shared editor. Its text field and property are replaced on every edit.
   */
  private static NumberEditor instance;


  /**
   * Creates an instance of this class.
   */
  private NumberEditor() {
    //do nothing
  }


  /**
   * Returns the instance of this class
   * @return NumberEditor - the instance of this class
   */
  public static NumberEditor getInstance() {
    if (instance == null) {
      instance = new NumberEditor();
    }

    return instance;
  }


  /**
   * Returns the property
   * @return Object - the property
   */
  public Object getCellEditorValue() {
    Object result = null;

    Long n;

    try {
      // Parsed as a Long, so "1.5", empty text or a value beyond the Long range all fail. An error
      // is shown and the property is returned unchanged.
      n = new Long(textField.getText());
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(table, property.getLimitsErrorMessageString(), "Invalid entry",
                                    JOptionPane.ERROR_MESSAGE);

      return property;
    }

    // The allowed range is decided by the property. A rejected or failing value leaves it
    // unchanged, and it is still returned.
    if (property.isValidData(n)) {
      try {
        property.setValue(n);
      }
      catch (Exception e) {
        //ignore
      }
    }
    else {
      JOptionPane.showMessageDialog(table, property.getLimitsErrorMessageString(), "Invalid entry",
                                    JOptionPane.ERROR_MESSAGE);
    }

    return property;
  }


    //Implementation of the TableCellEditor interface

    /**
     * Sets the number in the textfield.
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

        property = (NumberProperty) value;
        this.table = table;
        // String.valueOf turns a null value into the text "null".
        textField.setText(String.valueOf(property.getValue()));
        return textField;
    }

}
