package oracle.spatial.network.vis.editor.view.propertyViewer.editor;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import oracle.spatial.network.vis.editor.view.propertyViewer.type.StringListProperty;

/**
 * StringListEditor edits the list of string values in the dropdown.
 */
public class StringListEditor
  extends AbstractCellEditor
  implements TableCellEditor, ItemListener{

  private static final long serialVersionUID = 1L;

  private StringListProperty property;
  private JComboBox comboBox = new JComboBox();
  private JTable table;

  private static StringListEditor instance;


  /**
   * Creates an instance of this class.
   */
  private StringListEditor() {
    // Registered once. Selection changes made by code, not only by the user, also reach this
    // listener.
    comboBox.addItemListener(this);
  }


  /**
   * Returns the instance of this class
   * @return StringListEditor - the instance of this class
   */
  public static StringListEditor getInstance() {
    if (instance == null) {
      instance = new StringListEditor();
    }

    return instance;
  }


  /**
   * Returns the property
   * @return Object - the property
   */
  public Object getCellEditorValue() {

    // The cast holds because only Strings are ever added. The result is null when nothing is
    // selected.
    String s = (String) comboBox.getSelectedItem();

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


  //Implementation of the TableCellEditor interface

  /**
   * Gets the list of strings and displays in the dropdown selecting specific string value.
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
    this.table = table;
    property = (StringListProperty) value;

    // The list is rebuilt first so the stored value can be matched against the current choices.
    setPossibleValues(property.getPossibleValues());

    // The combo box is not editable, so a value missing from the list leaves the previous
    // selection in place.
    comboBox.setSelectedItem(property.getValue());

    return comboBox;
  }


  /**
   * Stops editing when the selection of the dropdown changes.
   * @param e the ItemEvent to be processed
   */
  public void itemStateChanged(ItemEvent e) {
    // Only this combo box's changes end editing.
    if (((JComboBox) e.getSource()) == this.comboBox) {
      // Stopping the edit makes the table call getCellEditorValue, which commits the selection.
      fireEditingStopped();
    }
  }


  /**
   * Gets the items in the string array and add them in the dropdown if it is not null.
   * @param p_oPossibleValues -  the possible strings list
   */
  private void setPossibleValues(String[] p_oPossibleValues) {

    // Remembered so the earlier selection comes back after the rebuild, if it is still among the
    // choices.
    String m_sDataValue = (String) comboBox.getSelectedItem();
    // A null list leaves the old items in place.
    if (p_oPossibleValues != null) {
      comboBox.removeAllItems();
      for (int i = 0; i < p_oPossibleValues.length; i++) {
        // Choices are trimmed, so " a" is offered as "a"; a stored value with surrounding spaces
        // will not match it.
        comboBox.addItem(p_oPossibleValues[i].trim());
      }
      comboBox.setSelectedItem(m_sDataValue);
    }
  }


}
