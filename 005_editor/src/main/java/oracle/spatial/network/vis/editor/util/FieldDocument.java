/*
 * Text document that limits a field's length and beeps when an insertion would reach the limit.
 */
package oracle.spatial.network.vis.editor.util;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FieldDocument extends PlainDocument {

  private static final long serialVersionUID = 1L;

  private int limit;

  public FieldDocument(int limit) {
    super();
    this.limit = limit;
  }

  public void insertString(int offset, String str, AttributeSet attributeSet) throws BadLocationException {
    // A limit of 0 turns the limit off; otherwise the new length must stay below the limit, so
    // limit 5 allows 4 characters, and an insert that is too long is refused as a whole.
    if(limit == 0 || (getLength() + str.length()) < limit) {
      super.insertString(offset, str, attributeSet);
    }
    else {
      Toolkit.getDefaultToolkit().beep();
    }
  }
}
