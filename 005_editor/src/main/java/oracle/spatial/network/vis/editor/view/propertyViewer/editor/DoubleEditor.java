package oracle.spatial.network.vis.editor.view.propertyViewer.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractCellEditor;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.propertyViewer.type.DoubleProperty;

/**
 * Editor to set the double value.
 */
public class DoubleEditor
  extends AbstractCellEditor
  implements TableCellEditor {
  private static final long serialVersionUID = 1L;

  private DoubleProperty property;
  private JTextField textField;
  private MyVerifier verifier = new MyVerifier();


  /**
   * One shared editor serves every table that asks for it, so the text field and the property are
   * reused and replaced each time editing starts.
   */
  private static DoubleEditor instance;


  private DoubleEditor() {
    textField = new JTextField();
    // The one verifier is input verifier, action listener and key listener at once; its key
    // callbacks do nothing.
    textField.setInputVerifier(verifier);
    textField.addActionListener(verifier);
    textField.addKeyListener(verifier);
  }


  /**
   * Returns the instance of DoubleEditor
   * @return DoubleEditor - the instance of DoubleEditor
   */
  public static DoubleEditor getInstance() {
    // Created on the first call; every later call returns that same editor.
    if (instance == null) {
      instance = new DoubleEditor();
    }
    return instance;
  }


  /**
   * Handles the logic to evaluate and set the double values.
   * @return Object - the Double property
   */
  public Object getCellEditorValue() {
    Object result = null;

    Double d;

    try {
      // Empty text stands for the stored value, as in checkField. Any other text Double cannot
      // parse ends up here, and the property is returned unchanged.
      d = textField.getText().isEmpty() ? (Double) property.getValue() : new Double(textField.getText());
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), property.getLimitsErrorMessageString(),
                                    "Invalid entry", JOptionPane.ERROR_MESSAGE);

      return property;
    }

    // A rejected value leaves the property unchanged, and so does a setValue failure, which is
    // swallowed. The property is still returned in both cases.
    if (property.isValidData(d)) {
      try {
        property.setValue(d);
      }
      catch (Exception e) {
        //ignore
      }
    }
    else {
      JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), property.getLimitsErrorMessageString(),
                                    "Invalid entry", JOptionPane.ERROR_MESSAGE);
    }

    return property;
  }


  //Implementation of the TableCellEditor Interface

  /**
   * Gets the double property and sets the double value in the textfield.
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
    // The cell value must be a DoubleProperty, or the cast fails. It is kept so that commit and
    // verification both read the same property.
    property = (DoubleProperty) value;
    textField.setText(Util.getDoubleStringWithoutZeros(String.valueOf(property.getValue())));
    return textField;
  }


  /**
   * Manages the logic to verify whether a double value is valid or not. A valid
   * double should be between -1e18 and +1e18.
   */
  class MyVerifier extends InputVerifier implements ActionListener, KeyListener {

    /**
     * Checks whether the managed component should yield focus. Stops editing if
     * the value is valid; shows an error message otherwise.
     * @param component - the managed component
     * @return boolean - true, if the component should yield focus; false, otherwise
     */
    public boolean shouldYieldFocus(JComponent component) {
      // Only the result of verify is used. The second check runs just to select the text.
      boolean verify = verify(component);
      checkField(true);
      if (verify) {
        // A valid entry ends editing here, so moving focus away commits the value.
        stopCellEditing();
        return true;
      }
      else {
        JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                                      property.getLimitsErrorMessageString(), "Invalid entry",
                                      JOptionPane.ERROR_MESSAGE);
        // Returning false keeps focus in the field until the entry passes.
        return false;
      }
    }


    /**
     * Verifies whether the entered double is valid or not.
     * @param component - the JComponent whose input is to be verified
     * @return boolean - true, if the double is valid; false, otherwise
     */
    public boolean verify(JComponent component) {
      return checkField(false);
    }


    /**
     * Verifies whether the double is valid or not. A valid
     * double should be between -1e18 and +1e18 and accepted by the property.
     * @param changeMsg - true then selects the text of the textfield; false otherwise.
     * @return boolean - true, if the double is valid; false, otherwise
     */
    public boolean checkField(boolean changeMsg) {
      boolean valid = true;
      // Starts from the stored value, so null or empty text is checked as that value and is not
      // rejected.
      double doubleValue = ((Double) property.getValue()).doubleValue();
      try {
        String text = textField.getText();
        if (text != null && !text.equalsIgnoreCase("")) {
          doubleValue = (new Double(text)).doubleValue();
          // Both bounds are inclusive: 1e18 passes, 1.0000001e18 does not.
          if (doubleValue < -1e18) {
            valid = false;
          }
          if (doubleValue > 1e18) {
            valid = false;
          }
        }
      }
      catch (NumberFormatException nfe) {
        // Text that cannot be parsed fails here, before the property is asked.
        valid = false;
      }

      if (valid) {
        if (!property.isValidData(new Double(doubleValue))) {
          valid = false;
          if (changeMsg) {
            ((Double) property.getValue()).doubleValue();
          }
        }
      }

      if (changeMsg) {
        // Selecting everything lets the next keystrokes replace the rejected entry.
        textField.selectAll();
      }
      return valid;
    }


    /**
     * @param e the KeyEvent - not used
     */
    public void keyTyped(KeyEvent e) {
    }


    /**
     * @param e the KeyEvent - not used
     */
    public void keyPressed(KeyEvent e) {
    }


    /**
     *
     * @param e the KeyEvent - not used
     */
    public void keyReleased(KeyEvent e) {
    }


    /**
     * Gets invoked when an action occurs.
     * @param e the ActionEvent to be processed
     */
    public void actionPerformed(ActionEvent e) {
      // The cast holds because the constructor registers this listener only on the text field.
      // Pressing Enter runs the same check as leaving the field.
      JTextField source = (JTextField) e.getSource();
      shouldYieldFocus(source);
      source.selectAll();
    }
  }
}
