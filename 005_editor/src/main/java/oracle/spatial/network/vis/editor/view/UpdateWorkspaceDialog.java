package oracle.spatial.network.vis.editor.view;

import java.util.List;

import oracle.spatial.network.nfe.beans.NFEWorkspace;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.event.UpdateWorkspaceListener;

/**
 * Internal frame to update the MBR and lock of the current workspace. Its name and parent are
 * shown but cannot be changed.
 */
public class UpdateWorkspaceDialog extends CreateWorkspaceDialog {
	private static final long serialVersionUID = 1L;

	private static UpdateWorkspaceDialog instance;

	public static UpdateWorkspaceDialog getInstance() {
		if (instance == null) {
			instance = new UpdateWorkspaceDialog();
		}
		return instance;
	}

	private UpdateWorkspaceDialog() {
		super("Update Workspace", "Update");
		btnAccept.addActionListener(new UpdateWorkspaceListener(this));
		getTextFieldName().setEditable(false);
		getComboBoxParent().setEnabled(false);
	}

	/**
	 * Shows the current workspace with its MBR and lock, as kept by the editor.
	 */
	@Override
	public void setData(String projectName, List<String> workspaceList, String selectedWorkspace) {
		super.setData(projectName, workspaceList, selectedWorkspace);
		String workspaceName = SessionManager.getSessionManager().getWorkspaceName();
		getTextFieldName().setText(workspaceName);
		for (NFEWorkspace workspace : NFEManager.getInstance().getMbrVOList()) {
			if (workspace.getWorkspace().equals(workspaceName) && workspace.isMbrInd()) {
				getRdbtnMBR().doClick();
				getTextFieldXLowerBound().setText(workspace.getLowerX() + "");
				getTextFieldXUpperBound().setText(workspace.getUpperX() + "");
				getTextFieldYLowerBound().setText(workspace.getLowerY() + "");
				getTextFieldYUpperBound().setText(workspace.getUpperY() + "");
				getChckbxLock().setSelected(workspace.isLockInd());
			}
		}
	}
}
