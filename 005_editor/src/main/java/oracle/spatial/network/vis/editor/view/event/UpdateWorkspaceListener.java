/*
 * Validates the extent typed into the update-workspace dialog, then starts the update as a
 * background task behind a progress dialog. When the MBR option is selected, the four limit fields
 * must be filled, numeric, strictly ordered, inside the bounds of the session geometry's first two
 * dimensions, and clear of every other workspace's MBR. Each failed check shows one error box and
 * ends the action. When the MBR option is off, no limits are checked. The wait cursor set on the
 * dialog is reset by the finally block on every path.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import oracle.spatial.network.vis.editor.view.UpdateWorkspaceDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.task.UpdateWorkspaceTask;

public class UpdateWorkspaceListener implements ActionListener {

	/**
	 * Source of the name and limit fields, parent of every error box, and the dialog handed to the
	 * update task.
	 */
	private UpdateWorkspaceDialog updateWorkspaceDialog;

	/**
	 * Assigned anew on each action that passes validation; an earlier dialog or task is never
	 * reused.
	 */
	private ProgressDialog progressDialog;

	private UpdateWorkspaceTask worker;

	public UpdateWorkspaceListener(UpdateWorkspaceDialog updateWorkspaceDialog) {
		this.updateWorkspaceDialog = updateWorkspaceDialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		updateWorkspaceDialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		try {

			JTextField X = updateWorkspaceDialog.getTextFieldXLowerBound();
			JTextField XU = updateWorkspaceDialog.getTextFieldXUpperBound();
			JTextField Y = updateWorkspaceDialog.getTextFieldYLowerBound();
			JTextField YU = updateWorkspaceDialog.getTextFieldYUpperBound();

			String wsName = updateWorkspaceDialog.getTextFieldName().getText();

			if (updateWorkspaceDialog.getRdbtnMBR().isSelected()) {
				// Blank fields are rejected before parsing. A field holding only spaces passes
				// this check and then fails in parseDouble below.
				if (X.getText() == null || X.getText().equals("") || XU.getText() == null || XU.getText().equals("")
						|| Y.getText() == null || Y.getText().equals("") || YU.getText() == null
						|| YU.getText().equals("")) {
					JOptionPane.showMessageDialog(updateWorkspaceDialog, "The X and Y Limits cant be empty",
							"Limits Missing", JOptionPane.ERROR_MESSAGE);
					return;
				}

				// These starting values are never read, because either all four parses succeed or
				// the method returns.
				double lowerX = -1;
				double lowerY = -1;
				double upperX = -1;
				double upperY = -1;
				try {
					// parseDouble also accepts text such as NaN or Infinity. NaN is then rejected
					// by the ordering check, because every comparison with NaN is false.
					lowerX = Double.parseDouble(X.getText());
					upperX = Double.parseDouble(XU.getText());
					lowerY = Double.parseDouble(Y.getText());
					upperY = Double.parseDouble(YU.getText());
				} catch (Exception e1) {
					JOptionPane.showMessageDialog(updateWorkspaceDialog, "The X and Y Limits have to be numbers",
							"Number Format Error", JOptionPane.ERROR_MESSAGE);
					return;
				}

				/* Validate general limits */
				String message = null;
				SessionManager sessionManager = SessionManager.getSessionManager();
				SDODimElement dimElementX = sessionManager.getGeometryDescriptor().getDimensions()
						.get(0);
				SDODimElement dimElementY = sessionManager.getGeometryDescriptor().getDimensions()
						.get(1);

				double xMin = dimElementX.getLowerBound();
				double xMax = dimElementX.getUpperBound();
				double yMin = dimElementY.getLowerBound();
				double yMax = dimElementY.getUpperBound();

				// Verify Limit Lower and Upper
				if (!(lowerX < upperX)) {
					JOptionPane.showMessageDialog(updateWorkspaceDialog,
							"The X Lower Limit have to be smaller than the X Upper Limit", "Limit Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				} else if (!(lowerY < upperY)) {
					JOptionPane.showMessageDialog(updateWorkspaceDialog,
							"The Y Lower Limit have to be smaller than the Y Upper Limit", "Limit Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				boolean xInside = true;
				// Bounds are inclusive. With X dimension bounds 0 to 100, limits 0 and 100 pass,
				// while a lower X of -5 fails and the message reads "Only values from 0.00 to
				// 100.00 ...".
				if (lowerX < xMin || lowerX > xMax || upperX < xMin || upperX > xMax) {
					xInside = false;
				}

				boolean yInside = true;
				if (lowerY < yMin || lowerY > yMax || upperY < yMin || upperY > yMax) {
					yInside = false;
				}

				// Only one axis is reported, X before Y, even when both are out of range.
				if (!xInside) {
					message = String.format("Only values from %1$.2f to %2$.2f are allowed for X Limits.", xMin, xMax);
				} else if (!yInside) {
					message = String.format("Only values from %1$.2f to %2$.2f are allowed for Y Limits.", yMin, yMax);
				}

				if (message != null) {
					JOptionPane.showMessageDialog(updateWorkspaceDialog, message, "Limits Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				/* End Validatation of the General limits */

				/* Validate limits between Workspaces */

				MBR mbr = NetworkFactory.createMBR(new double[] { lowerX, lowerY }, new double[] { upperX, upperY });
				// Key that matches the workspace being edited, built from the current model id and
				// the name in the dialog.
				NFEWorkspace workspaceVO = new NFEWorkspace();
				workspaceVO.setModelId(new Long(SessionManager.getSessionManager().getModel().getMetadata().getId()));
				workspaceVO.setWorkspace(wsName);
				List<NFEWorkspace> listWorkspace = NFEManager.getInstance().getMbrVOList();
				for (NFEWorkspace workspace : listWorkspace) {
					if (workspace.equals(workspaceVO)) { // Doesnt matter if
															// Workspace is the
															// same yet
						continue;
					}
					// Workspaces without an MBR are skipped. The first overlapping one stops the
					// update and is named in the message.
					if (workspace.isMbrInd()) {
						MBR mbrWorkspaces = NetworkFactory.createMBR(
								new double[] { workspace.getLowerX(), workspace.getLowerY() },
								new double[] { workspace.getUpperX(), workspace.getUpperY() });
						if (Util.mbrsAnyInteract(mbr, mbrWorkspaces)) {
							JOptionPane.showMessageDialog(updateWorkspaceDialog,
									"Part of the MBR space belongs to Workspace: " + workspace.getWorkspace(),
									"Limit Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
				}

				/* End of validation between Workspaces */
			}

			// Reached after all checks pass, or directly when the MBR option is off. Disabling the
			// cancel button means the update cannot be stopped from this dialog.
			progressDialog = new ProgressDialog(NFEManager.getInstance().getDialog(), "Updating Workspace", false);
			progressDialog.getCancelButton().setEnabled(false);
			progressDialog.getProgressBar().setString("Update Workspace...");
			progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// The task is constructed with the progress dialog, so the dialog has to be created
			// first.
			worker = new UpdateWorkspaceTask(this.updateWorkspaceDialog, progressDialog);

		} finally {
			// Also runs on each early return, so an error box never leaves the wait cursor on the
			// dialog.
			updateWorkspaceDialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

		// Reached only when the try block ran to its end, so progressDialog and worker were both
		// just assigned.
		progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		worker.execute();

		progressDialog.pack();
		progressDialog.setLocationRelativeTo(updateWorkspaceDialog);
		progressDialog.setVisible(true);
	}
}
