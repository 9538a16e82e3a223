/*
 * Opens the create-workspace dialog for the open project. The action needs a loaded session model
 * and an unsaved-changes check that lets it go on; run() gives the same step to the deferred path.
 * Opening is refused while the update-workspace dialog is showing. The dialog receives the project
 * name, the names of the model's existing workspaces and a parent workspace, and is then sized and
 * placed from the frame's size and its own.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.spatial.network.nfe.beans.NFEWorkspace;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.NFERunLater;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.CreateWorkspaceDialog;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.UpdateWorkspaceDialog;
import oracle.spatial.network.vis.editor.view.task.CheckChangesHelper;

public class OpenCreateWorkspaceListener implements ActionListener, NFERunLater {
    
    private NFEMainFrame nfeMainFrame;

    public OpenCreateWorkspaceListener(NFEMainFrame nfeMainFrame) {
        this.nfeMainFrame = nfeMainFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A null model is taken to mean that no project is open.
        if (SessionManager.getSessionManager().getModel() == null) {
            JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                    "Create or Open a Project to be able to Create Workspaces.", 
                    "Project Missing", JOptionPane.ERROR_MESSAGE);
            return;
        }

        int result = new CheckChangesHelper().checkUnsavedChanges(nfeMainFrame, this);

        // YES_OPTION or CANCEL_OPTION ends the action; any other result, such as NO_OPTION, opens
        // the dialog now.
        if ((result == JOptionPane.YES_OPTION) || (result == JOptionPane.CANCEL_OPTION)) {
            return;
        }
        
        openDialog();
    }
    
    private void openDialog() {
        SessionManager sessionManager = SessionManager.getSessionManager();
        
        // This check sits in openDialog, so it also applies when the dialog is opened through
        // run().
        if (UpdateWorkspaceDialog.getInstance().isVisible()) {
            JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                    "Close Update Workspace Dialog to create a new Workspace.", 
                    "System error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // The parent is the current workspace when its name is not blank, else LIVE; a null or "
        // " name gives LIVE, and a session on WS1 gives WS1.
        String parentWS = "LIVE";
        
        if (sessionManager.getWorkspaceName() != null &&
                !sessionManager.getWorkspaceName().trim().equals("")) {
            parentWS = sessionManager.getWorkspaceName();
        }
        
        CreateWorkspaceDialog dialog = CreateWorkspaceDialog.getInstance();
        
        try {
            // Workspaces are looked up by the model's id and reduced to their names before they
            // reach the dialog.
            List<NFEWorkspace> list = sessionManager.getServiceProvider().getWorkspaceService().
                getModelWorkspaces(sessionManager.getModel().getId());
            
            List<String> currentWorkspaceList = new ArrayList<>();
            
            for (NFEWorkspace workspace : list) {
                currentWorkspaceList.add(workspace.getWorkspace());
            }
            
            dialog.setData(sessionManager.getProjectName(), currentWorkspaceList, parentWS);
        } catch (NFEIOException ex) {
            // On a read failure an error is shown, and the dialog is not opened.
            ex.printStackTrace();

            JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                    "Error opening the Dialog to Create workspaces.", 
                    "System error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // pack runs before the sizes are read, so the dialog size used below is its packed size.
        dialog.pack();
        // dlgSize holds the frame's size and frmSize the dialog's. For a 1200x800 frame and a
        // 400x300 dialog the location is (400, 250). Only the two sizes are used, and a dialog
        // larger than the frame gets 0.
        Dimension dlgSize = nfeMainFrame.getSize();
        Dimension frmSize = dialog.getSize();
        
        dialog.setLocation(Math.max(0, (dlgSize.width - frmSize.width)/2),
                Math.max(0, (dlgSize.height - frmSize.height)/2));
        dialog.setVisible(true);
    }

    @Override
    public void run() {
        openDialog();
    }
}
