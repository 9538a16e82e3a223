/*
 * Keeps a second text field showing the same text as the document it listens to: each insertion or
 * removal copies the document's whole text into the mirror field.
 */
package oracle.spatial.network.vis.editor.view.event;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class MirrorTextFieldListener implements DocumentListener {
    
    private JTextField mirrorTextField;
    
    public MirrorTextFieldListener(JTextField mirrorTextField) {
        this.mirrorTextField = mirrorTextField;
    }
    
    /**
     * Reports only attribute changes, which leave the text as it is, so nothing is copied.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        updateText(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        updateText(e);
    }
    
    private void updateText(DocumentEvent e) {
        String text = null;
        
        try {
            text = e.getDocument().getText(0, e.getDocument().getLength());
        } catch (BadLocationException ex) {}
        
        mirrorTextField.setText(text);
    }

}
