/*
 * Builds a form for a feature layer's general properties. The form holds name, feature-table,
 * relation-table and hierarchy-table text fields plus a hierarchy-level combo, laid out as label
 * and input pairs on five rows of a GridBagLayout. The constructor creates and places everything.
 * Callers then read the inputs through the getters, fill them from an existing NFEFeatureLayer
 * with setFieldValues, and lock or unlock them together with setFieldsEnabled.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.vis.editor.util.FieldDocument;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.UIConstants;

/**
 * Keeps references only to the five inputs so the getters and setFieldValues can reach them later;
 * the labels are local to the constructor.
 */
public class CreateFeatureLayerGeneralPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField textFieldName;
	private JTextField textFieldFeatureTable;
	private JTextField textFieldRelationTable;
	private JTextField textFieldHierarchyTable;
	private JComboBox cmbFieldHierarchyLevel;

	public CreateFeatureLayerGeneralPanel() {

		// The outer grid holds a single inner panel in cell (0,0); the trailing Double.MIN_VALUE
		// weights mark an extra column and row that take spare space not claimed by a weighted
		// component.
		GridBagLayout gb = new GridBagLayout();
		gb.columnWidths = new int[] { 0, 0, 0 };
		gb.rowHeights = new int[] { 0, 0 };
		gb.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gb.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		setLayout(gb);

		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(400, 200));
		panel.setMaximumSize(new Dimension(400, 200));
		panel.setMinimumSize(new Dimension(400, 200));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		// Weights of 1.0 give column 0 and row 0 almost all spare space, since the other weights
		// are zero or Double.MIN_VALUE, and fill BOTH stretches the panel into it; GridBagLayout
		// does not read the maximum size set above.
		gbc_panel.weighty = 1.0;
		gbc_panel.weightx = 1.0;
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		add(panel, gbc_panel);

		// Labels go in column 0 and inputs in column 1, on rows 0 to 4. Used rows and columns
		// weigh 0 while column 2 and row 5 weigh Double.MIN_VALUE, so spare space collects right
		// of and below the inputs, keeping the form packed at the top left with its NORTHWEST
		// anchors.
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		gbl_panel.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		JLabel lblName = new JLabel("Name:");
		GridBagConstraints gbc_lblName = new GridBagConstraints();
		gbc_lblName.anchor = GridBagConstraints.NORTHWEST;
		// The first row gets a 15-pixel top inset and later rows get 5, which leaves extra room
		// above the first pair.
		gbc_lblName.insets = new Insets(15, 5, 10, 5);
		gbc_lblName.gridx = 0;
		gbc_lblName.gridy = 0;
		panel.add(lblName, gbc_lblName);

		textFieldName = new JTextField();
		// Each input pins all three size hints to 200x20; the text fields use a right inset of 0
		// where the labels use 5.
		textFieldName.setDocument(new FieldDocument(
				UIConstants.DEFAULT_ALLOW_TEXT_FIELD_SIZE));
		textFieldName.setPreferredSize(new Dimension(200, 20));
		textFieldName.setMinimumSize(new Dimension(200, 20));
		textFieldName.setMaximumSize(new Dimension(200, 20));
		GridBagConstraints gbc_textFieldName = new GridBagConstraints();
		gbc_textFieldName.anchor = GridBagConstraints.NORTHWEST;
		gbc_textFieldName.insets = new Insets(15, 5, 10, 0);
		gbc_textFieldName.gridx = 1;
		gbc_textFieldName.gridy = 0;
		panel.add(textFieldName, gbc_textFieldName);

		JLabel lblFeatureTable = new JLabel("Feature Table:");
		GridBagConstraints gbc_lblFeatureTable = new GridBagConstraints();
		gbc_lblFeatureTable.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblFeatureTable.insets = new Insets(5, 5, 10, 5);
		gbc_lblFeatureTable.gridx = 0;
		gbc_lblFeatureTable.gridy = 1;
		panel.add(lblFeatureTable, gbc_lblFeatureTable);

		textFieldFeatureTable = new JTextField();
		// Passes 13 to FieldDocument instead of the UIConstants value that the other three text
		// fields use.
		textFieldFeatureTable.setDocument(new FieldDocument(13));
		textFieldFeatureTable.setPreferredSize(new Dimension(200, 20));
		textFieldFeatureTable.setMinimumSize(new Dimension(200, 20));
		textFieldFeatureTable.setMaximumSize(new Dimension(200, 20));
		GridBagConstraints gbc_textFieldFeatureTable = new GridBagConstraints();
		gbc_textFieldFeatureTable.anchor = GridBagConstraints.NORTHWEST;
		gbc_textFieldFeatureTable.insets = new Insets(5, 5, 10, 0);
		gbc_textFieldFeatureTable.gridx = 1;
		gbc_textFieldFeatureTable.gridy = 1;
		panel.add(textFieldFeatureTable, gbc_textFieldFeatureTable);

		JLabel lblRelationTable = new JLabel("Relation Table:");
		GridBagConstraints gbc_lblRelationTable = new GridBagConstraints();
		gbc_lblRelationTable.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblRelationTable.insets = new Insets(5, 5, 10, 5);
		gbc_lblRelationTable.gridx = 0;
		gbc_lblRelationTable.gridy = 2;
		panel.add(lblRelationTable, gbc_lblRelationTable);

		textFieldRelationTable = new JTextField();
		textFieldRelationTable.setDocument(new FieldDocument(
				UIConstants.DEFAULT_ALLOW_TEXT_FIELD_SIZE));
		textFieldRelationTable.setPreferredSize(new Dimension(200, 20));
		textFieldRelationTable.setMinimumSize(new Dimension(200, 20));
		textFieldRelationTable.setMaximumSize(new Dimension(200, 20));
		GridBagConstraints gbc_textFieldRelationTable = new GridBagConstraints();
		gbc_textFieldRelationTable.anchor = GridBagConstraints.NORTHWEST;
		gbc_textFieldRelationTable.insets = new Insets(5, 5, 10, 0);
		gbc_textFieldRelationTable.gridx = 1;
		gbc_textFieldRelationTable.gridy = 2;
		panel.add(textFieldRelationTable, gbc_textFieldRelationTable);

		JLabel lblHierarchyTable = new JLabel("Hierarchy Table:");
		GridBagConstraints gbc_lblHierarchyTable = new GridBagConstraints();
		gbc_lblHierarchyTable.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblHierarchyTable.insets = new Insets(5, 5, 10, 5);
		gbc_lblHierarchyTable.gridx = 0;
		gbc_lblHierarchyTable.gridy = 3;
		panel.add(lblHierarchyTable, gbc_lblHierarchyTable);

		textFieldHierarchyTable = new JTextField();
		textFieldHierarchyTable.setDocument(new FieldDocument(
				UIConstants.DEFAULT_ALLOW_TEXT_FIELD_SIZE));
		textFieldHierarchyTable.setPreferredSize(new Dimension(200, 20));
		textFieldHierarchyTable.setMinimumSize(new Dimension(200, 20));
		textFieldHierarchyTable.setMaximumSize(new Dimension(200, 20));
		GridBagConstraints gbc_textFieldHierarchyTable = new GridBagConstraints();
		gbc_textFieldHierarchyTable.anchor = GridBagConstraints.NORTHWEST;
		gbc_textFieldHierarchyTable.insets = new Insets(5, 5, 10, 0);
		gbc_textFieldHierarchyTable.gridx = 1;
		gbc_textFieldHierarchyTable.gridy = 3;
		panel.add(textFieldHierarchyTable, gbc_textFieldHierarchyTable);

		JLabel lblHierarchyLevel = new JLabel("Hierarchy Level:");
		GridBagConstraints gbc_lblHierarchyLevel = new GridBagConstraints();
		gbc_lblHierarchyLevel.anchor = GridBagConstraints.NORTHWEST;
		// The last label has no bottom inset, while the combo beside it uses 5 on every side.
		gbc_lblHierarchyLevel.insets = new Insets(5, 5, 0, 5);
		gbc_lblHierarchyLevel.gridx = 0;
		gbc_lblHierarchyLevel.gridy = 4;
		panel.add(lblHierarchyLevel, gbc_lblHierarchyLevel);

		cmbFieldHierarchyLevel = new JComboBox<>();
		// Choices come from Util.hierarchyLevels, and setSelectedIndex(0) needs that array to be
		// non-empty, since JComboBox throws IllegalArgumentException for an out-of-range index.
		cmbFieldHierarchyLevel.setModel(new DefaultComboBoxModel<>(
				Util.hierarchyLevels));
		cmbFieldHierarchyLevel.setSelectedIndex(0);
		cmbFieldHierarchyLevel.setPreferredSize(new Dimension(200, 20));
		cmbFieldHierarchyLevel.setMinimumSize(new Dimension(200, 20));
		cmbFieldHierarchyLevel.setMaximumSize(new Dimension(200, 20));
		GridBagConstraints gbc_cmbFieldHierarchyLevel = new GridBagConstraints();
		gbc_cmbFieldHierarchyLevel.insets = new Insets(5, 5, 5, 5);
		gbc_cmbFieldHierarchyLevel.anchor = GridBagConstraints.NORTHWEST;
		gbc_cmbFieldHierarchyLevel.gridx = 1;
		gbc_cmbFieldHierarchyLevel.gridy = 4;
		panel.add(cmbFieldHierarchyLevel, gbc_cmbFieldHierarchyLevel);
	}

	public JTextField getTextFieldName() {
		return textFieldName;
	}

	public void setTextFieldName(JTextField textFieldName) {
		this.textFieldName = textFieldName;
	}

	public JTextField getTextFieldFeatureTable() {
		return textFieldFeatureTable;
	}

	public void setTextFieldFeatureTable(JTextField textFieldFeatureTable) {
		this.textFieldFeatureTable = textFieldFeatureTable;
	}

	public JTextField getTextFieldRelationTable() {
		return textFieldRelationTable;
	}

	public void setTextFieldRelationTable(JTextField textFieldRelationTable) {
		this.textFieldRelationTable = textFieldRelationTable;
	}

	public JTextField getTextFieldHierarchyTable() {
		return textFieldHierarchyTable;
	}

	public void setTextFieldHierarchyTable(JTextField textFieldHierarchyTable) {
		this.textFieldHierarchyTable = textFieldHierarchyTable;
	}

	public JComboBox getCmbFieldHierarchyLevel() {
		return cmbFieldHierarchyLevel;
	}

	/**
	 * Only the five inputs change together; the labels stay enabled.
	 */
	public void setFieldsEnabled(boolean enabled) {
		this.textFieldName.setEnabled(enabled);
		this.textFieldFeatureTable.setEnabled(enabled);
		this.textFieldRelationTable.setEnabled(enabled);
		this.textFieldHierarchyTable.setEnabled(enabled);
		this.cmbFieldHierarchyLevel.setEnabled(enabled);
	}

	/**
	 * Copies a layer into the form: its name and the three table names from its metadata replace
	 * any typed text, then the hierarchy level is chosen.
	 */
	public void setFieldValues(NFEFeatureLayer aux_layer) {
		textFieldName.setText(aux_layer.getName());
		textFieldFeatureTable.setText(aux_layer.getMetadata().getFeatureTable());
		textFieldRelationTable.setText(aux_layer.getMetadata()
				.getRelationTable());
		textFieldHierarchyTable.setText(aux_layer.getMetadata()
				.getHierarchyTable());
		// A positive level is passed as an Integer, and this non-editable combo selects it only if
		// an equal item exists in its list, otherwise the previous selection stays. Zero or
		// negative levels fall back to the first entry, so a level of 0 selects index 0.
		if (aux_layer.getHierarchyLevel() > 0)
			cmbFieldHierarchyLevel.setSelectedItem(new Integer(aux_layer
					.getHierarchyLevel()));
		else
			cmbFieldHierarchyLevel.setSelectedIndex(0);
	}
}
