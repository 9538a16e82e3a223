/*
 * Shows a create-project dialog after unsaved changes are checked; the dialog is built on the
 * first action and reused afterwards. The listener also serves as the NFERunLater handed to the
 * check, and its run() shows the same dialog.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import oracle.spatial.network.vis.editor.NFERunLater;
import oracle.spatial.network.vis.editor.view.dialog.CreateProjectDialog;
import oracle.spatial.network.vis.editor.view.task.CheckChangesHelper;

public class OpenCreateProjectDialogListener implements ActionListener, NFERunLater {
    
    private JFrame parentFrame;
    private CreateProjectDialog dialog;

    public OpenCreateProjectDialogListener(JFrame frame) {
        parentFrame = null;
        dialog = null;
        setParentFrame(frame);
    }

    public void actionPerformed(ActionEvent ev) {
        // Built before the check, so a later call to run() finds a dialog; the parent frame is
        // read only now, so a later setParentFrame does not give this dialog another owner.
        if (dialog == null) {
            dialog = new CreateProjectDialog(
                getParentFrame(), 
                "Create a Project", 
                Dialog.ModalityType.APPLICATION_MODAL);
        }
        
        int result = new CheckChangesHelper().checkUnsavedChanges(getParentFrame(), this);

        if ((result == JOptionPane.YES_OPTION) || (result == JOptionPane.CANCEL_OPTION)) {
            return;
        }

        openDialog();
    }
    
    private void openDialog() {
        // The dialog is application modal, so this call blocks until it is closed.
        dialog.setVisible(true);
    }

    public CreateProjectDialog getDialog() {
        return dialog;
    }

    public void setDialog(CreateProjectDialog dialog) {
        this.dialog = dialog;
    }

    public JFrame getParentFrame() {
        return parentFrame;
    }

    public void setParentFrame(JFrame frame) {
        parentFrame = frame;
    }

    @Override
    public void run() {
        openDialog();
    }
}
