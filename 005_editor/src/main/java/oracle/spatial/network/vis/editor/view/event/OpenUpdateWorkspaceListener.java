package oracle.spatial.network.vis.editor.view.event;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.spatial.network.nfe.beans.NFEWorkspace;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.NFERunLater;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.CreateWorkspaceDialog;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.UpdateWorkspaceDialog;
import oracle.spatial.network.vis.editor.view.task.CheckChangesHelper;

/**
 * This is the ActionListener that opens the Update Workspace dialog for the
 * current workspace of the open project
 */
public class OpenUpdateWorkspaceListener implements ActionListener, NFERunLater
{
  private NFEMainFrame nfeMainFrame;
  /** Holds the selected workspace from current project */
  private String selectedWorkspace;

  public OpenUpdateWorkspaceListener(NFEMainFrame nfeMainFrame)
  {
    super();
    this.nfeMainFrame = nfeMainFrame;
  }

  public void actionPerformed(ActionEvent evt)
  {
 
    
    SessionManager sessionManager = SessionManager.getSessionManager();
    // Without an open model there are no workspaces to update.
    if(sessionManager.getModel() == null)
    {
      JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Create or Open a Project to be able to Update Workspaces.",
          "Project Missing", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // A null, empty or blank session workspace name counts as LIVE.
    selectedWorkspace = "LIVE";
    
    if(sessionManager.getWorkspaceName() != null && !sessionManager.getWorkspaceName().trim().equals(""))
      selectedWorkspace = sessionManager.getWorkspaceName();

    // LIVE cannot be updated, so this stops before any unsaved-changes prompt.
    if(selectedWorkspace.equals("LIVE"))
    {
      JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "LIVE Workspace cant be udpated.",
          "LIVE Workspace", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // This listener is passed as NFERunLater for deferred opening through run(); only answers
    // other than YES or CANCEL open the dialog right away.
    int option = new CheckChangesHelper().checkUnsavedChanges(nfeMainFrame, this);

    if(option == JOptionPane.YES_OPTION || option == JOptionPane.CANCEL_OPTION)
      return;

    openDialog();
  }

  /**
   * Depends on selectedWorkspace set by actionPerformed; run() uses the last value stored there.
   */
  private void openDialog()
  {
    SessionManager sessionManager = SessionManager.getSessionManager();
    
    // the Create Workspace Dialog must be closed before updating a workspace
    if(CreateWorkspaceDialog.getInstance().isVisible())
    {
      JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Close Create Workspace Dialog to update the Workspace.", "System error",
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    
    UpdateWorkspaceDialog updWorkspaceDialog = UpdateWorkspaceDialog.getInstance();

    try
    {
      // If this block fails the error is shown and the dialog is not opened.
      String parentWorkspace = sessionManager.getServiceProvider().getWorkspaceService().getParentWorkspace(selectedWorkspace);
      List<NFEWorkspace> workspacesObjectsList = sessionManager.getServiceProvider().getWorkspaceService().getModelWorkspaces(sessionManager.getModel().getId());
      List<String> workspaceList = new ArrayList<String>();
      for(NFEWorkspace workspace:workspacesObjectsList)
          workspaceList.add(workspace.getWorkspace()); 
           

      updWorkspaceDialog.setData(sessionManager.getProjectName(), workspaceList, parentWorkspace);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Error opening the Dialog to Update workspaces.", "System error",
          JOptionPane.ERROR_MESSAGE);
      return;
    }

    updWorkspaceDialog.pack();
    Dimension parentSize = nfeMainFrame.getSize();
    Dimension mySize = updWorkspaceDialog.getSize();

    // The offset is computed from the two sizes alone and used as the dialog location; e.g. a
    // 800x600 frame and a 400x200 dialog give (200, 200). A dialog larger than the frame gets 0.
    int x = Math.max(0, (parentSize.width - mySize.width) / 2);
    int y = Math.max(0, (parentSize.height - mySize.height) / 2);
    updWorkspaceDialog.setLocation(x, y);
    updWorkspaceDialog.setVisible(true);
  }

  public void run()
  {
    openDialog();
    
  }

}
