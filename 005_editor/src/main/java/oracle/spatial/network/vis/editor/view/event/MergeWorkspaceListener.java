/*
 * Merges the session's current workspace in the background after a few checks. A missing or blank
 * workspace name ends the action silently, and the workspace named LIVE only gets a notice that it
 * has no parent. Unsaved changes are checked next. When that check lets the action go on, a merge
 * task runs with a progress dialog whose Cancel button is disabled, so the merge cannot be stopped
 * from that dialog.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.NFERunLater;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.task.CheckChangesHelper;
import oracle.spatial.network.vis.editor.view.task.MergeWorkspaceTask;

public class MergeWorkspaceListener implements ActionListener, NFERunLater {
    
    private NFEMainFrame nfeMainFrame;

    public MergeWorkspaceListener(NFEMainFrame nfeMainFrame) {
        this.nfeMainFrame = nfeMainFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SessionManager sessionManager = SessionManager.getSessionManager();
        
        if (sessionManager.getWorkspaceName() == null ||
                sessionManager.getWorkspaceName().trim().equals("")) {
            return;
        }
        
        if (sessionManager.getWorkspaceName().equals("LIVE")) {
            JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                    "This Workspace is LIVE and has no Parent.", 
                    "Live Workspace", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        
        // This listener is passed as the NFERunLater; its run() performs the same mergeTask()
        // step, so the helper can start the merge itself.
        int result = new CheckChangesHelper().checkUnsavedChanges(nfeMainFrame, this);

        // YES_OPTION or CANCEL_OPTION stops here; any other result, such as NO_OPTION, goes
        // straight on to the merge.
        if ((result == JOptionPane.YES_OPTION) || (result == JOptionPane.CANCEL_OPTION)) {
            return;
        }
        
        mergeTask();
    }
    
    private void mergeTask() {
        ProgressDialog progressDiag = new ProgressDialog(nfeMainFrame, "Merge Workspace", false);
        progressDiag.getCancelButton().setEnabled(false);
        
        //Create and execute worker.
        MergeWorkspaceTask worker = new MergeWorkspaceTask(nfeMainFrame);
        worker.setProgressDialog(progressDiag);
        worker.execute();
        
        progressDiag.pack();
        progressDiag.setLocationRelativeTo(this.nfeMainFrame);
        progressDiag.setVisible(true);
    }

    @Override
    public void run() {
        mergeTask();
    }
}
