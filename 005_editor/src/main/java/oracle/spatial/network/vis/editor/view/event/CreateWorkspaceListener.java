/*
 * Checks the create-workspace dialog and starts a CreateWorkspaceTask behind a progress dialog.
 * The name must not be blank. When the MBR option is selected, the four limits must be present and
 * numeric, and each lower limit must be below its upper limit. All limits must also lie within the
 * X and Y dimension bounds of the session's geometry descriptor, and the rectangle must not
 * interact with an existing workspace's MBR. The first failed check shows an error and returns,
 * after which the finally block restores the dialog's cursor; only on success is the task built
 * and started.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import oracle.spatial.network.MBR;
import oracle.spatial.network.NetworkFactory;
import oracle.spatial.network.nfe.beans.NFEWorkspace;
import oracle.spatial.network.nfe.model.SDODimElement;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.CreateWorkspaceDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.task.CreateWorkspaceTask;

public class CreateWorkspaceListener implements ActionListener {

    private CreateWorkspaceDialog createWorkspaceDialog;
    /**
     * Both this and the task are replaced by each click that passes the checks.
     */
    private ProgressDialog progressDialog;
    private CreateWorkspaceTask worker;
    
    public CreateWorkspaceListener(CreateWorkspaceDialog createWorkspaceDialog) {
        this.createWorkspaceDialog = createWorkspaceDialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        
        // Set cursor to wait for create
        createWorkspaceDialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        try {
            String name = createWorkspaceDialog.getTextFieldName().getText();
            JTextField textFieldXLowerBound = createWorkspaceDialog.getTextFieldXLowerBound();
            JTextField textFieldXUpperBound = createWorkspaceDialog.getTextFieldXUpperBound();
            JTextField textFieldYLowerBound = createWorkspaceDialog.getTextFieldYLowerBound();
            // When the MBR option is off, only the name is checked and the limit fields are
            // ignored here.
            JTextField textFieldYUpperBound = createWorkspaceDialog.getTextFieldYUpperBound();

            /* Name validation */
            if (name.trim().equals("")) {
                JOptionPane.showMessageDialog(createWorkspaceDialog, "The Name field cant be empty", "Name Missing", JOptionPane.ERROR_MESSAGE);
                return;
            }

            /* MBR validation */
            if (createWorkspaceDialog.getRdbtnMBR().isSelected()) {
                // This empty test does not trim, so a limit made only of spaces passes it and is
                // rejected by the number parsing below instead.
                if (textFieldXLowerBound.getText() == null || textFieldXLowerBound.getText().equals("")
                        || textFieldXUpperBound.getText() == null || textFieldXUpperBound.getText().equals("")
                        || textFieldYLowerBound.getText() == null || textFieldYLowerBound.getText().equals("")
                        || textFieldYUpperBound.getText() == null || textFieldYUpperBound.getText().equals("")) {

                    JOptionPane.showMessageDialog(createWorkspaceDialog, "The X and Y Limits cant be empty", "Limits Missing", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                double xLowerLimit = -1;
                double xUpperLimit = -1;
                double yLowerLimit = -1;
                double yUpperLimit = -1;

                // Parsing stops at the first bad field and every failure gives the same message;
                // the -1 starting values are never used because each failure returns.
                try {
                    xLowerLimit = Double.parseDouble(textFieldXLowerBound.getText());
                    xUpperLimit = Double.parseDouble(textFieldXUpperBound.getText());
                    yLowerLimit = Double.parseDouble(textFieldYLowerBound.getText());
                    yUpperLimit = Double.parseDouble(textFieldYUpperBound.getText());
                } catch (Exception exception) {
                    JOptionPane.showMessageDialog(createWorkspaceDialog, "The X and Y Limits have to be numbers", "Number Format Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                String message = null;

                SessionManager sessionManager = SessionManager.getSessionManager();
                // Dimension 0 supplies the X bounds and dimension 1 the Y bounds, so the
                // descriptor must have at least two dimensions.
                SDODimElement sdoDimElementX = sessionManager.getGeometryDescriptor().getDimensions().get(0);
                SDODimElement sdoDimElementY = sessionManager.getGeometryDescriptor().getDimensions().get(1);

                double xLowerBound = sdoDimElementX.getLowerBound();
                double xUpperBound = sdoDimElementX.getUpperBound();

                double yLowerBound = sdoDimElementY.getLowerBound();
                double yUpperBound = sdoDimElementY.getUpperBound();

                // The negated tests also reject equal limits and NaN. For example, X limits of 10
                // and 10 fail, and so does "NaN", which parses but compares false.
                if (!(xLowerLimit < xUpperLimit)) {
                    JOptionPane.showMessageDialog(createWorkspaceDialog, "The X Lower Limit have to be smaller than the X Upper Limit", "Limit Error", JOptionPane.ERROR_MESSAGE);
                    return;
                } else if (!(yLowerLimit < yUpperLimit)) {
                    JOptionPane.showMessageDialog(createWorkspaceDialog, "The Y Lower Limit have to be smaller than the Y Upper Limit", "Limit Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                boolean xVsGeometry = true;
                // Both X limits must lie inside the dimension's bounds, edges included. For
                // example, with bounds 0 to 100 and limits 50 to 150, the upper limit exceeds 100
                // and the message reads "Only values from 0.00 to 100.00 are allowed for X
                // Limits."
                if (xLowerLimit < xLowerBound || xLowerLimit > xUpperBound
                        || xUpperLimit < xLowerBound || xUpperLimit > xUpperBound) {
                    xVsGeometry = false;
                }

                boolean yVsGeometry = true;
                if (yLowerLimit < yLowerBound || yLowerLimit > yUpperBound
                        || yUpperLimit < yLowerBound || yUpperLimit > yUpperBound) {
                    yVsGeometry = false;
                }

                // When both axes are out of range only the X message is shown; Y is reported once
                // X has been corrected.
                if (xVsGeometry == false) {
                    message = String.format("Only values from %1$.2f to %2$.2f are allowed for X Limits.", xLowerBound, xUpperBound);
                } else if (yVsGeometry == false) {
                    message = String.format("Only values from %1$.2f to %2$.2f are allowed for Y Limits.", yLowerBound, yUpperBound);
                }

                if (message != null) {
                    JOptionPane.showMessageDialog(createWorkspaceDialog, message, "Limits Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // The rectangle's first point holds both lower limits and its second both upper
                // limits.
                MBR mbr = NetworkFactory.createMBR(new double[]{xLowerLimit, yLowerLimit}, new double[]{xUpperLimit, yUpperLimit});

                /* Verificate that the mbr not overlap with any other already created */
                List mbrVOList = NFEManager.getInstance().getMbrVOList();
                Iterator iterator = mbrVOList.iterator();

                // The first existing workspace whose MBR interacts with the new one is reported,
                // and creation stops. Workspaces without an MBR (LIVE among them) are skipped.
                while (iterator.hasNext()) {
                    NFEWorkspace workspace = (NFEWorkspace)iterator.next();
                    // An MBR is built for every workspace, but only those flagged by isMbrInd are
                    // tested, so the coordinates of unflagged workspaces have no effect.
                    MBR mbrWorkspace = NetworkFactory.createMBR(new double[]{workspace.getLowerX(), workspace.getLowerY()}, new double[]{workspace.getUpperX(), workspace.getUpperY()});
                    
                    if(workspace.isMbrInd() && Util.mbrsAnyInteract(mbr, mbrWorkspace)){
                        message = "Part of the MBR space belongs to Workspace: "+workspace.getWorkspace();
                        JOptionPane.showMessageDialog(createWorkspaceDialog, message, "Limit Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            } 

            // Either the MBR option is off or every check passed; the checked limits are not
            // passed to the task, which receives only the dialog and the progress dialog.
            progressDialog = new ProgressDialog(NFEManager.getInstance().getDialog(), "Creating Workspace", false);

            // Cancel is disabled, so creation cannot be stopped from the progress dialog.
            progressDialog.getCancelButton().setEnabled(Boolean.FALSE);
            progressDialog.getProgressBar().setString("Create Workspace...");

            progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            //create the worker task
            worker = new CreateWorkspaceTask(createWorkspaceDialog, progressDialog);
        } finally {
            // Set cursor back to normal
            createWorkspaceDialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        
        // The finally block reset only the create dialog's cursor, so the progress dialog gets the
        // wait cursor here. The task is then started before the dialog is sized, centred over the
        // create dialog and shown.
        progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        worker.execute();
        
        progressDialog.pack();
        progressDialog.setLocationRelativeTo(createWorkspaceDialog);
        progressDialog.setVisible(true);
    }
    
}
