/*
 * Shows a database connection dialog as application modal. The dialog is created with the current
 * parent frame on the first action and reused afterwards.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import oracle.spatial.network.vis.editor.view.dialog.DbConnectionDialog;

public class OpenDBConnectionDialogListener implements ActionListener {
    
    private JFrame parentFrame;
    private DbConnectionDialog dialog;

    public OpenDBConnectionDialogListener(JFrame frame) {
        this.parentFrame = null;
        this.dialog = null;
        setParentFrame(frame);
    }

    public void actionPerformed(ActionEvent ev) {
        // setDialog(null) makes the next action build a new dialog; a dialog given through
        // setDialog is shown as it is.
        if (this.dialog == null) {
            this.dialog = new DbConnectionDialog(
                    this.getParentFrame(), 
                    "Connect to database server", 
                    Dialog.ModalityType.APPLICATION_MODAL);
        }

        // Because the dialog is application modal, this call blocks until the dialog is closed.
        this.dialog.setVisible(true);
    }

    public DbConnectionDialog getDialog() {
        return this.dialog;
    }

    public void setDialog(DbConnectionDialog d) {
        this.dialog = d;
    }

    public JFrame getParentFrame() {
        return this.parentFrame;
    }

    public void setParentFrame(JFrame frame) {
        this.parentFrame = frame;
    }
}
