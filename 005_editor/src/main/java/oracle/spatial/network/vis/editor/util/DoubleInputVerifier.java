/*
 * Swing verifier that keeps focus in a text field until its text is empty or parses as a double,
 * and runs the same check when the field's action fires.
 */
package oracle.spatial.network.vis.editor.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DoubleInputVerifier extends InputVerifier implements ActionListener, KeyListener {

  public boolean shouldYieldFocus(JComponent input) {
    boolean isValid = verify(input);
    // The text is selected whether or not it is valid, so the user can retype it at once.
    checkField(true, (JTextField)input);
    if(isValid) {
      return true;
    }
    else {
      JOptionPane.showMessageDialog(input, "Only numbers allowed.", "Invalid entry", JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  public boolean verify(JComponent input) {
    return checkField(false, (JTextField)input);
  }

  public boolean checkField(boolean doFeedback, JTextField textField) {

    boolean isValid;
    try {
      String text = textField.getText();
      // Null or empty text counts as valid; otherwise Double.parseDouble decides, so "1e3" passes
      // and "12a" fails.
      if(text != null && !text.equalsIgnoreCase("")) {
        Double.parseDouble(text);
      }
      isValid = true;
    }
    catch (NumberFormatException e) {
      isValid = false;
    }

    if(doFeedback) {
      textField.selectAll();
    }

    return isValid;
  }

  // ignore these methods:
  public void keyTyped(KeyEvent ke) {}

  public void keyPressed(KeyEvent ke) {}

  public void keyReleased(KeyEvent ke) {}

  /**
   * Runs the same check and error dialog as a focus change, then selects the text.
   */
  public void actionPerformed(ActionEvent ae) {
    JTextField textField = (JTextField)ae.getSource();
    shouldYieldFocus(textField);
    textField.selectAll();
  }
}
