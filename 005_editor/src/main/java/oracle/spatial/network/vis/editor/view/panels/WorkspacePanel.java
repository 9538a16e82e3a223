/*
 * Builds a Swing form that collects a name, a parent chosen from a sorted list of names, and an
 * optional pair of X/Y lower and upper bounds with a lock flag. The constructor nests
 * GridBagLayout panels: a header holding the project label, a body with the parent combo box and
 * name field, and an MBR section with two grouped radio buttons, a clickable label that opens a
 * shared dialog, and the coordinate fields and lock checkbox. Calling setData resets every input
 * and then clicks "No MBR", so the shared WorkspaceRadioListener disables the bound fields and the
 * checkbox. Callers read the entered values back through the getters, which return the live
 * components.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.util.FieldDocument;
import oracle.spatial.network.vis.editor.view.ShowExistingMBRsDialog;

/**
 * Panel for entering a Workspace's name, parent Workspace and optional MBR.
 */
public class WorkspacePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JTextField textFieldName;
	/**
	 * Package-private and created here; setData replaces its model with the sorted list on each
	 * call.
	 */
	JComboBox comboBoxParent = new JComboBox();
	/**
	 * Starts with no text; setData writes the project name into it.
	 */
	JLabel lblProjectName = new JLabel();
	/**
	 * The four bound fields are created in the constructor, and the radio listener enables them
	 * only while the MBR radio is chosen.
	 */
	private JTextField textFieldXLowerBound;
	private JTextField textFieldXUpperBound;
	private JTextField textFieldYLowerBound;
	private JTextField textFieldYUpperBound;
	JRadioButton rdbtnNoMBR = new JRadioButton("No MBR");
	JRadioButton rdbtnMBR = new JRadioButton("MBR");
	/**
	 * The HTML label lets the checkbox text use paragraph alignment; the listener enables it
	 * together with the bound fields.
	 */
	JCheckBox chckbxLock = new JCheckBox("<html><p align='justify'>Lock MBR.</p></html>");
	
	/**
	 * Used as action commands on the two radio buttons; the listener compares the event's command
	 * against MBR to choose between enabling and disabling.
	 */
	public final static String MBR = "MBR";
	public final static String NO_MBR = "NO_MBR";

	/**
	 * Create the panel.
	 */
	public WorkspacePanel() {

		// The outer grid uses only two cells: the header at row 0 and the body at row 1, both in
		// column 0.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		JPanel panelHeader = new JPanel();
		GridBagConstraints gbc_panelHeader = new GridBagConstraints();
		gbc_panelHeader.insets = new Insets(0, 0, 5, 0);
		// weightx 1.0 with HORIZONTAL fill stretches the header across the full width, while the
		// NORTHWEST anchor keeps the bold label at the top left.
		gbc_panelHeader.weightx = 1.0;
		gbc_panelHeader.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelHeader.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelHeader.gridx = 0;
		gbc_panelHeader.gridy = 0;
		add(panelHeader, gbc_panelHeader);
		
		GridBagLayout gbl_panelHeader = new GridBagLayout();
		gbl_panelHeader.columnWidths = new int[]{0, 0};
		gbl_panelHeader.rowHeights = new int[]{0, 0};
		gbl_panelHeader.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panelHeader.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelHeader.setLayout(gbl_panelHeader);

		lblProjectName.setFont(new Font("Tahoma", Font.BOLD, 12));
		GridBagConstraints gbc_lblProjectName = new GridBagConstraints();
		gbc_lblProjectName.insets = new Insets(5, 5, 5, 5);
		gbc_lblProjectName.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblProjectName.gridx = 0;
		gbc_lblProjectName.gridy = 0;
		panelHeader.add(lblProjectName, gbc_lblProjectName);
		
		JPanel panelBody = new JPanel();
		GridBagConstraints gbc_panelBody = new GridBagConstraints();
		gbc_panelBody.insets = new Insets(0, 0, 5, 0);
		// Both weights are 1.0 with BOTH fill, so the body takes any extra width and height the
		// outer panel gets.
		gbc_panelBody.weighty = 1.0;
		gbc_panelBody.weightx = 1.0;
		gbc_panelBody.fill = GridBagConstraints.BOTH;
		gbc_panelBody.gridx = 0;
		gbc_panelBody.gridy = 1;
		add(panelBody, gbc_panelBody);
		
		GridBagLayout gbl_panelBody = new GridBagLayout();
		gbl_panelBody.columnWidths = new int[]{0, 0, 0};
		gbl_panelBody.rowHeights = new int[]{0, 0, 0, 0};
		gbl_panelBody.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panelBody.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		panelBody.setLayout(gbl_panelBody);
		
		JLabel lblNewLabel = new JLabel("Parent Workspace:");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblNewLabel.insets = new Insets(5, 5, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panelBody.add(lblNewLabel, gbc_lblNewLabel);
		
		// Giving the same 200x20 value as preferred, minimum and maximum size keeps the combo box
		// from growing or shrinking with long names or window resizes; the name field below uses
		// the same size, so the two line up.
		comboBoxParent.setPreferredSize(new Dimension(200, 20));
		comboBoxParent.setMaximumSize(new Dimension(200, 20));
		comboBoxParent.setMinimumSize(new Dimension(200, 20));
		GridBagConstraints gbc_comboBoxParent = new GridBagConstraints();
		gbc_comboBoxParent.anchor = GridBagConstraints.NORTHWEST;
		gbc_comboBoxParent.insets = new Insets(5, 5, 5, 0);
		gbc_comboBoxParent.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBoxParent.gridx = 1;
		gbc_comboBoxParent.gridy = 0;
		panelBody.add(comboBoxParent, gbc_comboBoxParent);
		
		JLabel lblNewLabel_1 = new JLabel("Name:");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblNewLabel_1.insets = new Insets(5, 5, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 1;
		panelBody.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		textFieldName = new JTextField();
		textFieldName.setPreferredSize(new Dimension(200, 20));
		textFieldName.setMinimumSize(new Dimension(200, 20));
		textFieldName.setMaximumSize(new Dimension(200, 20));
		// FieldDocument, built with the argument 30, replaces the default document before the
		// field is added, so any input rule it applies covers everything typed into the name.
		textFieldName.setDocument(new FieldDocument(30));
		GridBagConstraints gbc_textFieldName = new GridBagConstraints();
		gbc_textFieldName.insets = new Insets(5, 5, 5, 0);
		gbc_textFieldName.anchor = GridBagConstraints.NORTHWEST;
		gbc_textFieldName.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldName.gridx = 1;
		gbc_textFieldName.gridy = 1;
		panelBody.add(textFieldName, gbc_textFieldName);
		
		JPanel panelMBR = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		// gridwidth 2 lets the MBR section span the label column and the input column of the body
		// grid.
		gbc_panel.gridwidth = 2;
		gbc_panel.insets = new Insets(5, 5, 5, 5);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 2;
		panelBody.add(panelMBR, gbc_panel);
		
		GridBagLayout gbl_panelMBR = new GridBagLayout();
		gbl_panelMBR.columnWidths = new int[]{0, 0, 0};
		gbl_panelMBR.rowHeights = new int[]{0, 0, 0, 0};
		gbl_panelMBR.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		// Only the first row of the MBR section has a nonzero weight, so any extra vertical space
		// goes to the "No MBR" row and not to the bound fields.
		gbl_panelMBR.rowWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		panelMBR.setLayout(gbl_panelMBR);
		
		
		// "No MBR" sits at column 0, row 0; the MBR radio is added later at row 1, the same row as
		// the link label.
		GridBagConstraints gbc_rdbtnNoMBR = new GridBagConstraints();
		gbc_rdbtnNoMBR.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnNoMBR.anchor = GridBagConstraints.NORTHWEST;
		gbc_rdbtnNoMBR.gridx = 0;
		gbc_rdbtnNoMBR.gridy = 0;
		panelMBR.add(rdbtnNoMBR, gbc_rdbtnNoMBR);
		
		JLabel lblClickHere = new JLabel("See existing MBRs for Project");
		// Each click fetches the shared dialog instance and reloads it with the current list from
		// NFEManager, so the dialog shows whatever list the manager holds at that moment. It then
		// packs the dialog to fit that data and centers it on the screen, because a null argument
		// to setLocationRelativeTo centers the window.
		lblClickHere.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				ShowExistingMBRsDialog showExistingTracesDialog = ShowExistingMBRsDialog.getInstance();
				
				showExistingTracesDialog.setData(NFEManager.getInstance().getMbrVOList());
				showExistingTracesDialog.pack();
				showExistingTracesDialog.setLocationRelativeTo(null);
				showExistingTracesDialog.setVisible(true);
			}
		});
		// The blue text only marks the label as clickable; it has no other effect, and the cursor
		// is left unchanged.
		lblClickHere.setForeground(Color.BLUE);
		
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblNewLabel_2.insets = new Insets(5, 5, 5, 0);
		gbc_lblNewLabel_2.gridx = 1;
		gbc_lblNewLabel_2.gridy = 1;
		// Column 1, row 1 places the link to the right of the MBR radio button.
		panelMBR.add(lblClickHere, gbc_lblNewLabel_2);
		
		JPanel panelInsideMBR = new JPanel();
		GridBagConstraints gbc_panelInsideMBR = new GridBagConstraints();
		gbc_panelInsideMBR.fill = GridBagConstraints.BOTH;
		gbc_panelInsideMBR.gridx = 1;
		gbc_panelInsideMBR.gridy = 2;
		// Column 1, row 2 indents the bound fields under the link, so they appear to belong to the
		// MBR option.
		panelMBR.add(panelInsideMBR, gbc_panelInsideMBR);
		
		GridBagLayout gbl_panelInsideMBR = new GridBagLayout();
		// Inner grid: row 0 holds the "Lower Bound"/"Upper Bound" headings, rows 1 and 2 hold the
		// X and Y fields, row 3 the lock checkbox and row 4 this explanation; the text and
		// checkbox span all four columns.
		gbl_panelInsideMBR.columnWidths = new int[]{0, 0, 0, 0, 0};
		gbl_panelInsideMBR.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
		gbl_panelInsideMBR.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panelInsideMBR.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panelInsideMBR.setLayout(gbl_panelInsideMBR);
		
		JLabel lblNewLabel_6 = new JLabel("<html><p align='justify'>If locked the other Workspaces will not be allow to change any Features inside the MBR (including LIVE)</p></html>");
		GridBagConstraints gbc_lblNewLabel_6 = new GridBagConstraints();
		gbc_lblNewLabel_6.gridwidth = 4;
		gbc_lblNewLabel_6.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblNewLabel_6.insets = new Insets(0, 5, 5, 0);
		gbc_lblNewLabel_6.gridx = 0;
		gbc_lblNewLabel_6.gridy = 4;
		panelInsideMBR.add(lblNewLabel_6, gbc_lblNewLabel_6);
		// Fixing the label at 240x40 makes the HTML text wrap inside that box, so the long
		// sentence does not widen the panel.
		lblNewLabel_6.setMinimumSize(new Dimension(240, 40));
		lblNewLabel_6.setMaximumSize(new Dimension(240, 40));
		lblNewLabel_6.setPreferredSize(new Dimension(240, 40));
		
		GridBagConstraints gbc_chckbxLock = new GridBagConstraints();
		gbc_chckbxLock.anchor = GridBagConstraints.NORTHWEST;
		gbc_chckbxLock.gridwidth = 4;
		gbc_chckbxLock.insets = new Insets(5, 5, 0, 0);
		gbc_chckbxLock.gridx = 0;
		gbc_chckbxLock.gridy = 3;
		panelInsideMBR.add(chckbxLock, gbc_chckbxLock);
		
		JLabel lblX = new JLabel("X");
		GridBagConstraints gbc_lblX = new GridBagConstraints();
		gbc_lblX.insets = new Insets(5, 5, 5, 5);
		gbc_lblX.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblX.gridx = 0;
		gbc_lblX.gridy = 1;
		panelInsideMBR.add(lblX, gbc_lblX);
		
		JLabel lblLowerBound = new JLabel("Lower Bound");
		GridBagConstraints gbc_lblLowerBound = new GridBagConstraints();
		gbc_lblLowerBound.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblLowerBound.insets = new Insets(0, 5, 5, 5);
		gbc_lblLowerBound.gridx = 1;
		gbc_lblLowerBound.gridy = 0;
		panelInsideMBR.add(lblLowerBound, gbc_lblLowerBound);
		
		JLabel lblUpperBound = new JLabel("Upper Bound");
		GridBagConstraints gbc_lblUpperBound = new GridBagConstraints();
		gbc_lblUpperBound.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblUpperBound.insets = new Insets(0, 5, 5, 5);
		gbc_lblUpperBound.gridx = 2;
		gbc_lblUpperBound.gridy = 0;
		panelInsideMBR.add(lblUpperBound, gbc_lblUpperBound);
		
		textFieldXLowerBound = new JTextField();
		GridBagConstraints gbc_textFieldXLowerBound = new GridBagConstraints();
		gbc_textFieldXLowerBound.anchor = GridBagConstraints.NORTHWEST;
		gbc_textFieldXLowerBound.insets = new Insets(5, 5, 5, 5);
		gbc_textFieldXLowerBound.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldXLowerBound.gridx = 1;
		gbc_textFieldXLowerBound.gridy = 1;
		panelInsideMBR.add(textFieldXLowerBound, gbc_textFieldXLowerBound);
		
		textFieldXUpperBound = new JTextField();
		GridBagConstraints gbc_textFieldXUpperBound = new GridBagConstraints();
		gbc_textFieldXUpperBound.anchor = GridBagConstraints.NORTHWEST;
		gbc_textFieldXUpperBound.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldXUpperBound.insets = new Insets(5, 5, 5, 5);
		gbc_textFieldXUpperBound.gridx = 2;
		gbc_textFieldXUpperBound.gridy = 1;
		panelInsideMBR.add(textFieldXUpperBound, gbc_textFieldXUpperBound);
		
		JLabel lblY = new JLabel("Y");
		GridBagConstraints gbc_lblY = new GridBagConstraints();
		gbc_lblY.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblY.insets = new Insets(5, 5, 5, 5);
		gbc_lblY.gridx = 0;
		gbc_lblY.gridy = 2;
		panelInsideMBR.add(lblY, gbc_lblY);
		
		textFieldYLowerBound = new JTextField();
		GridBagConstraints gbc_textFieldYLowerBound = new GridBagConstraints();
		gbc_textFieldYLowerBound.anchor = GridBagConstraints.NORTHWEST;
		gbc_textFieldYLowerBound.insets = new Insets(5, 5, 5, 5);
		gbc_textFieldYLowerBound.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldYLowerBound.gridx = 1;
		gbc_textFieldYLowerBound.gridy = 2;
		panelInsideMBR.add(textFieldYLowerBound, gbc_textFieldYLowerBound);
		
		textFieldYUpperBound = new JTextField();
		GridBagConstraints gbc_textFieldYUpperBound = new GridBagConstraints();
		gbc_textFieldYUpperBound.anchor = GridBagConstraints.NORTHWEST;
		gbc_textFieldYUpperBound.insets = new Insets(5, 5, 5, 5);
		gbc_textFieldYUpperBound.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldYUpperBound.gridx = 2;
		gbc_textFieldYUpperBound.gridy = 2;
		panelInsideMBR.add(textFieldYUpperBound, gbc_textFieldYUpperBound);
		

		GridBagConstraints gbc_rdbtnMbr = new GridBagConstraints();
		gbc_rdbtnMbr.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnMbr.anchor = GridBagConstraints.NORTHWEST;
		gbc_rdbtnMbr.gridx = 0;
		gbc_rdbtnMbr.gridy = 1;
		// The MBR radio is added after the inner panel is built; its grid position, not the order
		// of the add calls, decides where it appears.
		panelMBR.add(rdbtnMBR, gbc_rdbtnMbr);
		
		/* Agrupa os JRadioButtons */
		ButtonGroup radioMBRGroup = new ButtonGroup();
		// The group makes the two radios exclusive. Selecting one clears the other, so at most one
		// of them is ever selected.
		radioMBRGroup.add(rdbtnNoMBR);
		radioMBRGroup.add(rdbtnMBR);
		
		// Distinct action commands let a single listener instance tell the two buttons apart.
		rdbtnMBR.setActionCommand(MBR);
		rdbtnNoMBR.setActionCommand(NO_MBR);
		
		// At construction neither radio is selected and the bound fields start enabled; they
		// become disabled only when setData clicks "No MBR" or the user picks it.
		WorkspaceRadioListener workspaceRadioListener = new WorkspaceRadioListener(this);
		rdbtnMBR.addActionListener(workspaceRadioListener);
		rdbtnNoMBR.addActionListener(workspaceRadioListener);
	}

	/**
	 * Resets the panel's fields and fills the parent Workspace list.
	 * 
	 * @param projectName name of the project shown in the header
	 * @param workspaceList Workspace names offered as parent (sorted in place)
	 * @param selectedWorkspace Workspace selected as parent
	 */
	public void setData(String projectName, List<String> workspaceList, 
			String selectedWorkspace) {
		// Clears the previous name so that reusing the panel starts from an empty entry.
		textFieldName.setText("");
		
		// Sort the List
		Collections.sort(workspaceList);
		
		// The model is built from the list after it has been sorted in place, so the caller's list
		// is reordered as well. An unmodifiable list makes Collections.sort throw
		// UnsupportedOperationException.
		comboBoxParent.setModel(new DefaultComboBoxModel(workspaceList.toArray()));
		// On a non-editable combo box, an item that is not in the model leaves the current
		// selection unchanged. For example, the list ["b","a"] sorts to ["a","b"], the new model
		// selects "a", and a selectedWorkspace of "c" leaves "a" selected.
		comboBoxParent.setSelectedItem(selectedWorkspace);
		lblProjectName.setText(projectName);
		
		textFieldXLowerBound.setText("");
		textFieldXUpperBound.setText("");
		textFieldYLowerBound.setText("");
		textFieldYUpperBound.setText("");
		
		// Unchecks the lock so that a previous choice does not carry over when the panel is
		// reused.
		chckbxLock.setSelected(false);
		
		// doClick fires an action event with the NO_MBR command even when "No MBR" is already
		// selected. The listener therefore always disables the bound fields and the checkbox here,
		// after their contents have been cleared.
		rdbtnNoMBR.doClick();
	}
	
	/**
	 * The getters return the live components, so callers read the current text, selection and
	 * checkbox state straight from them.
	 */
	public JTextField getTextFieldName() {
		return textFieldName;
	}

	/**
	 * The setters only reassign the field. The component placed in the layout by the constructor
	 * stays where it is, while the getters, setData and the listener act on whatever is stored
	 * here.
	 */
	public void setTextFieldName(JTextField textFieldName) {
		this.textFieldName = textFieldName;
	}

	public JComboBox getComboBoxParent() {
		return comboBoxParent;
	}

	public void setComboBoxParent(JComboBox comboBoxParent) {
		this.comboBoxParent = comboBoxParent;
	}

	/**
	 * Callers can check isSelected on the two radio getters to learn whether bounds were
	 * requested, because the ButtonGroup itself is not kept in a field.
	 */
	public JRadioButton getRdbtnNoMBR() {
		return rdbtnNoMBR;
	}

	public void setRdbtnNoMBR(JRadioButton rdbtnNoMBR) {
		this.rdbtnNoMBR = rdbtnNoMBR;
	}

	public JRadioButton getRdbtnMBR() {
		return rdbtnMBR;
	}

	public void setRdbtnMBR(JRadioButton rdbtnMBR) {
		this.rdbtnMBR = rdbtnMBR;
	}

	public JTextField getTextFieldXLowerBound() {
		return textFieldXLowerBound;
	}

	public void setTextFieldXLowerBound(JTextField textFieldXLowerBound) {
		this.textFieldXLowerBound = textFieldXLowerBound;
	}

	public JTextField getTextFieldXUpperBound() {
		return textFieldXUpperBound;
	}

	public void setTextFieldXUpperBound(JTextField textFieldXUpperBound) {
		this.textFieldXUpperBound = textFieldXUpperBound;
	}

	public JTextField getTextFieldYLowerBound() {
		return textFieldYLowerBound;
	}

	public void setTextFieldYLowerBound(JTextField textFieldYLowerBound) {
		this.textFieldYLowerBound = textFieldYLowerBound;
	}

	public JTextField getTextFieldYUpperBound() {
		return textFieldYUpperBound;
	}

	public void setTextFieldYUpperBound(JTextField textFieldYUpperBound) {
		this.textFieldYUpperBound = textFieldYUpperBound;
	}

	public JCheckBox getChckbxLock() {
		return chckbxLock;
	}

	public void setChckbxLock(JCheckBox chckbxLock) {
		this.chckbxLock = chckbxLock;
	}



	/**
	 * This listener is static and is handed its panel through the constructor. It reaches every
	 * component through the panel's getters, so it acts on whatever components those getters
	 * return.
	 */
	public static class WorkspaceRadioListener implements ActionListener {
		
		WorkspacePanel workspacePanel = null;
		
		public WorkspaceRadioListener(WorkspacePanel workspacePanel) {
			this.workspacePanel = workspacePanel;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Only the MBR command enables the inputs; any other command, NO_MBR included, falls
			// into the else branch.
			if (e.getActionCommand().equals(MBR)){
				workspacePanel.getTextFieldXLowerBound().setEnabled(true);
				workspacePanel.getTextFieldXUpperBound().setEnabled(true);
				workspacePanel.getTextFieldYLowerBound().setEnabled(true);
				workspacePanel.getTextFieldYUpperBound().setEnabled(true);
				workspacePanel.getChckbxLock().setEnabled(true);
			}else{
				// Disabling leaves the text in the bound fields and the checked state of the lock
				// untouched; only setData clears them.
				workspacePanel.getTextFieldXLowerBound().setEnabled(false);
				workspacePanel.getTextFieldXUpperBound().setEnabled(false);
				workspacePanel.getTextFieldYLowerBound().setEnabled(false);
				workspacePanel.getTextFieldYUpperBound().setEnabled(false);
				workspacePanel.getChckbxLock().setEnabled(false);
			}
		}
	}
	
}
