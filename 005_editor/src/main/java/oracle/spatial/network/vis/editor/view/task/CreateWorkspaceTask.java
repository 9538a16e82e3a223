/*
 * Creates a workspace under the parent chosen in the dialog, optionally limited to a bounding
 * rectangle and optionally locked. On success, the session switches to the new workspace, the
 * rectangle is drawn on the map canvas and the project label shows the model and workspace names.
 * Known service errors become a false result plus a message kept in two fields, which done shows.
 * Other exceptions reach done as an ExecutionException.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.beans.NFEWorkspace;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.CreateWorkspaceDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;

public class CreateWorkspaceTask extends SwingWorker<Boolean, Void> {
	private CreateWorkspaceDialog createWorkspaceDialog = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Set only when the service rejects the workspace, and read by done when get returns false.
	 */
	private String errorMessage = null;
	private String errorTitle = null;

	public CreateWorkspaceTask(CreateWorkspaceDialog createWorkspaceDialog, ProgressDialog progressDialog) {
		this.createWorkspaceDialog = createWorkspaceDialog;
		this.progressDialog = progressDialog;
	}

	@Override
	protected Boolean doInBackground() throws Exception {
		try {
			setProgress(20);
			SessionManager sm = SessionManager.getSessionManager();
			progressDialog.getProgressBar().setString("Create Workspace...");
			String parent = createWorkspaceDialog.getComboBoxParent().getSelectedItem().toString();
			// The name is trimmed and upper-cased, so " test " is saved as "TEST".
			String wsName = createWorkspaceDialog.getTextFieldName().getText().trim().toUpperCase();
			JTextField tfLowerX = createWorkspaceDialog.getTextFieldXLowerBound();
			JTextField tfUpperX = createWorkspaceDialog.getTextFieldXUpperBound();
			JTextField tfLowerY = createWorkspaceDialog.getTextFieldYLowerBound();
			JTextField tfUpperY = createWorkspaceDialog.getTextFieldYUpperBound();
			JCheckBox chckbxLock = createWorkspaceDialog.getChckbxLock();
			NFEWorkspace nfeWorkspace = new NFEWorkspace();
			nfeWorkspace.setModelId(new Long(sm.getModel().getId()));
			nfeWorkspace.setWorkspace(wsName);

			if (createWorkspaceDialog.getRdbtnMBR().isSelected()) {
				nfeWorkspace.setMbrInd(true);
				// Non-numeric or empty text makes parseDouble throw. That exception is not caught
				// in this method, so done reports it through the ExecutionException branch.
				nfeWorkspace.setLowerX(Double.parseDouble(tfLowerX.getText()));
				nfeWorkspace.setUpperX(Double.parseDouble(tfUpperX.getText()));
				nfeWorkspace.setLowerY(Double.parseDouble(tfLowerY.getText()));
				nfeWorkspace.setUpperY(Double.parseDouble(tfUpperY.getText()));
				// The lock flag is used only together with a bounding rectangle.
				if (chckbxLock.isSelected()) {
					nfeWorkspace.setLockInd(true);
				} else {
					nfeWorkspace.setLockInd(false);
				}
			} else {
				// Without a rectangle, every bound is stored as -1.0 and the lock is cleared,
				// whatever the checkbox shows.
				nfeWorkspace.setMbrInd(false);
				nfeWorkspace.setLowerX(-1.0);
				nfeWorkspace.setUpperX(-1.0);
				nfeWorkspace.setLowerY(-1.0);
				nfeWorkspace.setUpperY(-1.0);
				nfeWorkspace.setLockInd(false);
			}

			// The workspace is saved first, so a rejected save leaves the session workspace and
			// the canvas unchanged.
			sm.getServiceProvider().getWorkspaceService().saveWorkspace(parent, nfeWorkspace);
			sm.setWorkspaceName(wsName);
			NFEManager.getInstance().addMBRToCanvas(nfeWorkspace);
			NFEManager.getInstance().getDialog()
					.setLblProjectText(sm.getModel().getName() + " - " + wsName);
			setProgress(95);
			progressDialog.getProgressBar().setString("Done.");
		} 
		catch (NFEIOException ioe) {
			// The duplicate-name code uses the service's own message. Every other error code is
			// reported as a naming problem.
			if (ioe.getErrorCode() == NFEIOException.WS_ALREADY_EXISTS) {
				errorMessage = ioe.getErrorMsg();
				errorTitle = "Duplicate Workspace";
			} else {
				errorMessage = "The name must not contain any of the following characters: "
						+ "\" (double quotes), ' (single quote), ` (grave accent), or | (vertical bar).";
				errorTitle = "Wrong Workspace Name";
				ioe.printStackTrace();
			}
			// Returning false, rather than throwing, lets done show the prepared title and
			// message.
			return false;
		}
		return true;
	}

	@Override
	public void done() {
		try {
			setProgress(100);
			progressDialog.setVisible(false);
			createWorkspaceDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// On false the dialog stays open so the user can correct the input; on true it is
			// hidden.
			if (!get()) {
				JOptionPane.showMessageDialog(createWorkspaceDialog, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
			} else {
				createWorkspaceDialog.setVisible(false);
			}
		}
		catch (InterruptedException interruptException) {
			JOptionPane.showMessageDialog(this.createWorkspaceDialog, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
		}
		catch (ExecutionException executionException) {
			Throwable cause = executionException.getCause();
			if (cause.getCause() == null) {
				JOptionPane.showMessageDialog(this.createWorkspaceDialog, cause.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			} else {
				NotificationDialog.showErrorDialog(this.createWorkspaceDialog, "Error", cause.getMessage(), cause);
			}
		}
	}
}
