/*
 * Lets the user create a workspace in a closable, resizable internal frame that wraps a
 * WorkspacePanel and adds Create and Cancel buttons. getInstance builds the frame once and
 * attaches CreateWorkspaceListener to the accept button; setData fills the panel. The getters pass
 * the panel's components through so a listener can read the name, parent, lock choice and MBR
 * bounds. Closing or cancelling hides the frame rather than disposing of it, so the next
 * getInstance call returns the same instance.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.event.CreateWorkspaceListener;
import oracle.spatial.network.vis.editor.view.panels.WorkspacePanel;

/**
 * Internal frame to create a workspace of the current project: name, parent workspace and an
 * optional MBR, which can also be dragged on the map while the frame is open.
 */
public class CreateWorkspaceDialog extends JInternalFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Built on the first getInstance call and then shared.
	 */
	private static CreateWorkspaceDialog instance;

	/**
	 * All inputs live in this panel; the frame's getters and setData only forward to it.
	 */
	protected WorkspacePanel workspacePanel = new WorkspacePanel();

	/**
	 * Assigned in the constructor, which adds no listener to it, so whoever builds the frame
	 * decides what accepting does.
	 */
	protected JButton btnAccept;

	public static CreateWorkspaceDialog getInstance() {
		if (instance == null) {
			instance = new CreateWorkspaceDialog("Create Workspace", "Create");
			// Attached only when the instance is first built, so repeated getInstance calls never
			// stack extra listeners on the button.
			instance.btnAccept.addActionListener(new CreateWorkspaceListener(instance));
		}
		return instance;
	}

	protected CreateWorkspaceDialog(String title, String acceptText) {
		setTitle(title);
		setClosable(true);
		setResizable(true);
		setFrameIcon(Util.getImage("NFElogo.png"));
		// HIDE_ON_CLOSE keeps the frame and its field contents after the close box is used, so the
		// instance can be shown again.
		setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);

		// Row 0 gets all extra space through its weights, leaving the button row at its preferred
		// size, anchored top right.
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbc_workspacePanel = new GridBagConstraints();
		gbc_workspacePanel.weightx = 1.0;
		gbc_workspacePanel.weighty = 1.0;
		gbc_workspacePanel.fill = GridBagConstraints.BOTH;
		gbc_workspacePanel.anchor = GridBagConstraints.NORTHWEST;
		gbc_workspacePanel.gridx = 0;
		gbc_workspacePanel.gridy = 0;
		getContentPane().add(workspacePanel, gbc_workspacePanel);

		JPanel buttonPane = new JPanel();
		GridBagConstraints gbc_buttonPane = new GridBagConstraints();
		gbc_buttonPane.insets = new Insets(0, 5, 5, 5);
		gbc_buttonPane.anchor = GridBagConstraints.NORTHEAST;
		gbc_buttonPane.gridx = 0;
		gbc_buttonPane.gridy = 1;
		getContentPane().add(buttonPane, gbc_buttonPane);

		btnAccept = new JButton(acceptText);
		buttonPane.add(btnAccept);
		// Enter in the frame activates the accept button.
		getRootPane().setDefaultButton(btnAccept);

		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hides without touching the panel, so the entered values stay there for the next
				// showing.
				setVisible(false);
			}
		});
		buttonPane.add(btnCancel);
	}

	/**
	 * @param projectName name of the project shown in the header
	 * @param workspaceList Workspace names offered as parent
	 * @param selectedWorkspace Workspace selected as parent
	 */
	public void setData(String projectName, List<String> workspaceList, String selectedWorkspace) {
		// Delegates completely; which fields are cleared or kept is decided by WorkspacePanel.
		workspacePanel.setData(projectName, workspaceList, selectedWorkspace);
	}

	public JTextField getTextFieldName() {
		return workspacePanel.getTextFieldName();
	}

	public JTextField getTextFieldXLowerBound() {
		return workspacePanel.getTextFieldXLowerBound();
	}

	public JTextField getTextFieldXUpperBound() {
		return workspacePanel.getTextFieldXUpperBound();
	}

	public JTextField getTextFieldYLowerBound() {
		return workspacePanel.getTextFieldYLowerBound();
	}

	public JTextField getTextFieldYUpperBound() {
		return workspacePanel.getTextFieldYUpperBound();
	}

	public JRadioButton getRdbtnMBR() {
		return workspacePanel.getRdbtnMBR();
	}

	public JComboBox getComboBoxParent() {
		return workspacePanel.getComboBoxParent();
	}

	public JCheckBox getChckbxLock() {
		return workspacePanel.getChckbxLock();
	}
}
