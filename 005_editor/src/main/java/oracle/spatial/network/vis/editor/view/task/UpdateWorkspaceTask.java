/*
 * Builds a workspace record from the update dialog's fields on a SwingWorker thread and stores it
 * through the workspace service. It then puts the record in place of the manager's MBR entries of
 * the same name and draws it. Progress goes to 20 and 95 here and to 100 in done(), which hides
 * the progress dialog before reading the result. On true the update dialog closes. On false it
 * stays open behind the prepared message, so the user can correct the fields and start a new task.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.beans.NFEWorkspace;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.UpdateWorkspaceDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;

/**
 * Updates the MBR and lock of the current workspace and redraws the workspace MBRs. Service
 * errors return false with a prepared message. Other exceptions reach done() through an
 * ExecutionException.
 */
public class UpdateWorkspaceTask extends SwingWorker<Boolean, Void> {
	private UpdateWorkspaceDialog updateWorkspaceDialog = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Filled only in the NFEIOException branch and shown by done() when the result is false.
	 */
	private String errorMessage = null;
	private String errorTitle = null;

	public UpdateWorkspaceTask(UpdateWorkspaceDialog updateWorkspaceDialog, ProgressDialog progressDialog) {
		this.updateWorkspaceDialog = updateWorkspaceDialog;
		this.progressDialog = progressDialog;
	}

	@Override
	protected Boolean doInBackground() throws Exception {
		try {
			setProgress(20);
			SessionManager sm = SessionManager.getSessionManager();
			progressDialog.getProgressBar().setString("Update Workspace...");
			NFEWorkspace nfeWorkspace = new NFEWorkspace();
			nfeWorkspace.setModelId(Long.valueOf(sm.getModel().getId()));
			// The name is trimmed and upper-cased, so " ws1 " is stored and matched below as
			// "WS1".
			nfeWorkspace.setWorkspace(updateWorkspaceDialog.getTextFieldName().getText().trim().toUpperCase());

			if (updateWorkspaceDialog.getRdbtnMBR().isSelected()) {
				nfeWorkspace.setMbrInd(true);
				// Text that is not a number throws NumberFormatException here. This method does
				// not catch it, so it reaches done() as an ExecutionException.
				nfeWorkspace.setLowerX(Double.parseDouble(updateWorkspaceDialog.getTextFieldXLowerBound().getText()));
				nfeWorkspace.setUpperX(Double.parseDouble(updateWorkspaceDialog.getTextFieldXUpperBound().getText()));
				nfeWorkspace.setLowerY(Double.parseDouble(updateWorkspaceDialog.getTextFieldYLowerBound().getText()));
				nfeWorkspace.setUpperY(Double.parseDouble(updateWorkspaceDialog.getTextFieldYUpperBound().getText()));
				nfeWorkspace.setLockInd(updateWorkspaceDialog.getChckbxLock().isSelected());
			} else {
				// Without an MBR, all four bounds are -1.0 and the lock is off, as on creation.
				nfeWorkspace.setMbrInd(false);
				nfeWorkspace.setLowerX(-1.0);
				nfeWorkspace.setUpperX(-1.0);
				nfeWorkspace.setLowerY(-1.0);
				nfeWorkspace.setUpperY(-1.0);
				nfeWorkspace.setLockInd(false);
			}

			sm.getServiceProvider().getWorkspaceService().updateWorkspace(nfeWorkspace);

			// The old entry of the workspace is replaced by the updated one.
			List<NFEWorkspace> mbrVOList = NFEManager.getInstance().getMbrVOList();
			// Walking from the end lets remove(i) drop every match without skipping the entry that
			// shifts into a freed index.
			for (int i = mbrVOList.size() - 1; i >= 0; i--) {
				if (mbrVOList.get(i).getWorkspace().equals(nfeWorkspace.getWorkspace())) {
					mbrVOList.remove(i);
				}
			}
			NFEManager.getInstance().addMBRToCanvas(nfeWorkspace);
			setProgress(95);
			progressDialog.getProgressBar().setString("Done.");
		} 
		catch (NFEIOException ioe) {
			errorMessage = "System error.";
			errorTitle = "System error";
			ioe.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void done() {
		try {
			setProgress(100);
			// Hiding the progress dialog and resetting the cursor come before get(), so they
			// happen on every outcome, including both exception branches.
			progressDialog.setVisible(false);
			updateWorkspaceDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			if (!get()) {
				JOptionPane.showMessageDialog(updateWorkspaceDialog, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
			} else {
				updateWorkspaceDialog.setVisible(false);
			}
		}
		catch (InterruptedException interruptException) {
			JOptionPane.showMessageDialog(this.updateWorkspaceDialog, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
		}
		catch (ExecutionException executionException) {
			Throwable cause = executionException.getCause();
			// A cause that has its own cause goes to the notification dialog with the throwable;
			// otherwise only its message is shown.
			if (cause.getCause() == null) {
				JOptionPane.showMessageDialog(this.updateWorkspaceDialog, cause.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			} else {
				NotificationDialog.showErrorDialog(this.updateWorkspaceDialog, "Error", cause.getMessage(), cause);
			}
		}
	}
}
