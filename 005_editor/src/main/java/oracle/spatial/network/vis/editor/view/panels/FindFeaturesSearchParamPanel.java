/*
 * Builds the search-parameter form for finding features: a feature-layer combo, a feature-class
 * combo, a feature-id field and an SQL where-condition field, laid out on rows 0 to 3 of a
 * GridBagLayout. Choosing a layer refills the class combo through Util.fillAllFeatureClassCombo.
 * changeFeatureLayer then enables the attribute-conditions button only when the selection is a
 * FeatureLayerRecord. fillCombosAtStart rebuilds the layer model from the session model, sorted
 * and given Util.ANY, and then makes the same two calls, so the form starts in the same state as
 * after a selection. reset runs it again and clears both text fields.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.FeatureLayerComparator;
import oracle.spatial.network.vis.editor.view.FindFeaturesDialog;

public class FindFeaturesSearchParamPanel extends JPanel {
	private static final long serialVersionUID = 6345508006721707905L;

	private FindFeaturesDialog findFeaturesDialog;
	private JPanel panelSearchParams;
	/**
	 * Its contents depend on the current layer selection and are refilled whenever that selection
	 * changes.
	 */
	JComboBox comboBoxFeatureClass = new JComboBox();
	GridBagConstraints gbc_comboBoxFeatureClass = new GridBagConstraints();
	JComboBox cmbFeatureLayer = new JComboBox();
	GridBagConstraints gbc_cmbFeatureLayer = new GridBagConstraints();
	/**
	 * This panel and its constraints size and lay out the holder for btnAttributesConditions.
	 */
	JPanel panelAttributesConditions = new JPanel();
	GridBagConstraints gbc_panelAttributesConditions = new GridBagConstraints();
	/**
	 * The empty label leaves only the icon showing. Its enabled state is driven only by
	 * changeFeatureLayer.
	 */
	JButton btnAttributesConditions = new JButton("");
	private final JLabel lblFeatureLayer = new JLabel("Feature Layer:\r\n");
	private final JLabel lblFeatureClass = new JLabel("Feature Class:");
	private final JLabel lblFeatureId = new JLabel("Feature Id:");
	private final JLabel lblSQLWhere = new JLabel("SQL Where Condition:");
	private final JLabel lblAttributes = new JLabel("Attributes:");
	private final JTextField textFieldFeatureId = new JTextField();
	private final JTextField textSQLExpression = new JTextField();

	public FindFeaturesSearchParamPanel(FindFeaturesDialog _findFeaturesDialog) {
		findFeaturesDialog = _findFeaturesDialog;

		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
		gbl_panel.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		panelSearchParams = new JPanel();
		GridBagLayout gbl_panelSearchParams = new GridBagLayout();
		gbl_panelSearchParams.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		gbl_panelSearchParams.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_panelSearchParams.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0 };
		gbl_panelSearchParams.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0 };
		panelSearchParams.setLayout(gbl_panelSearchParams);
		GridBagConstraints gbc_panelSearchParams = new GridBagConstraints();
		gbc_panelSearchParams.insets = new Insets(5, 5, 5, 5);
		gbc_panelSearchParams.weighty = 1.0;
		gbc_panelSearchParams.weightx = 1.0;
		gbc_panelSearchParams.anchor = GridBagConstraints.NORTHEAST;
		gbc_panelSearchParams.fill = GridBagConstraints.BOTH;
		gbc_panelSearchParams.gridx = 0;
		gbc_panelSearchParams.gridy = 0;
		panel.add(panelSearchParams, gbc_panelSearchParams);
		// Both combos are pinned at 200x20 through minimum, maximum and preferred size, so
		// GridBagLayout never resizes them.
		comboBoxFeatureClass.setMinimumSize(new Dimension(200, 20));
		comboBoxFeatureClass.setMaximumSize(new Dimension(200, 20));
		comboBoxFeatureClass.setPreferredSize(new Dimension(200, 20));
		gbc_comboBoxFeatureClass.anchor = GridBagConstraints.NORTHWEST;
		gbc_comboBoxFeatureClass.insets = new Insets(5, 5, 5, 5);
		cmbFeatureLayer.setMinimumSize(new Dimension(200, 20));
		cmbFeatureLayer.setMaximumSize(new Dimension(200, 20));
		cmbFeatureLayer.setPreferredSize(new Dimension(200, 20));
		cmbFeatureLayer.setSize(new Dimension(200, 20));
		gbc_cmbFeatureLayer.insets = new Insets(5, 5, 5, 5);
		gbc_cmbFeatureLayer.anchor = GridBagConstraints.NORTHWEST;
		// The 60x40 holder gets a one-cell grid, with the 16x16 button anchored at its top left.
		panelAttributesConditions.setPreferredSize(new Dimension(60, 40));
		panelAttributesConditions.setMaximumSize(new Dimension(60, 40));
		panelAttributesConditions.setMinimumSize(new Dimension(60, 40));
		gbc_panelAttributesConditions.anchor = GridBagConstraints.NORTHWEST;		
		gbc_panelAttributesConditions.insets = new Insets(5, 5, 0, 5);
		GridBagLayout gbl_panelAttributes = new GridBagLayout();
		gbl_panelAttributes.columnWidths = new int[] {0, 0};
		gbl_panelAttributes.rowHeights = new int[] {0, 0};
		gbl_panelAttributes.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panelAttributes.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelAttributesConditions.setLayout(gbl_panelAttributes);
		btnAttributesConditions.setMinimumSize(new Dimension(16, 16));
		btnAttributesConditions.setMaximumSize(new Dimension(16, 16));
		btnAttributesConditions.setPreferredSize(new Dimension(16, 16));
		btnAttributesConditions.setIcon(Util.getImage("edit.png")); //$NON-NLS-1$
		GridBagConstraints attribValuesButtonGbConstraints = new GridBagConstraints();
		attribValuesButtonGbConstraints.anchor = GridBagConstraints.NORTHWEST;
		attribValuesButtonGbConstraints.gridx = 0;
		attribValuesButtonGbConstraints.gridy = 0;
		panelAttributesConditions.add(btnAttributesConditions, attribValuesButtonGbConstraints);
		
		// Order matters here: the class combo is refilled from the new layer before the button
		// state is updated. fillCombosAtStart makes the same two calls itself right after
		// installing a new model.
		cmbFeatureLayer.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				Util.fillAllFeatureClassCombo(cmbFeatureLayer, comboBoxFeatureClass);
				changeFeatureLayer();				
			}
		});


		// The feature-id input sits in row 2, column 1, next to its label in column 0.
		GridBagConstraints gbc_ = new GridBagConstraints();
		gbc_.anchor = GridBagConstraints.NORTHWEST;
		gbc_.insets = new Insets(5, 5, 5, 5);
		gbc_.gridx = 1;
		gbc_.gridy = 2;
		textFieldFeatureId.setPreferredSize(new Dimension(50, 20));
		textFieldFeatureId.setMinimumSize(new Dimension(50, 20));
		textFieldFeatureId.setMaximumSize(new Dimension(50, 20));
		panelSearchParams.add(textFieldFeatureId, gbc_);		

		GridBagConstraints gbc_1 = new GridBagConstraints();
		gbc_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_1.insets = new Insets(5, 5, 5, 5);
		gbc_1.gridx = 1;
		gbc_1.gridy = 3;
		// The SQL where field is 200 wide to line up with the combos above it in column 1, row 3.
		textSQLExpression.setPreferredSize(new Dimension(200, 20));
		textSQLExpression.setMinimumSize(new Dimension(200, 20));
		textSQLExpression.setMaximumSize(new Dimension(200, 20));
		panelSearchParams.add(textSQLExpression, gbc_1);
		
		GridBagConstraints gbc_3 = new GridBagConstraints();
		gbc_3.anchor = GridBagConstraints.NORTHWEST;
		gbc_3.insets = new Insets(5, 5, 5, 5);
		gbc_3.gridx = 0;
		gbc_3.gridy = 3;
		
		GridBagConstraints gbc_lblFeatureId = new GridBagConstraints();
		gbc_lblFeatureId.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblFeatureId.insets = new Insets(5, 5, 5, 5);
		gbc_lblFeatureId.gridx = 0;
		gbc_lblFeatureId.gridy = 2;
		panelSearchParams.add(lblFeatureId, gbc_lblFeatureId);

		GridBagConstraints gbc_lblSQLWhere = new GridBagConstraints();
		gbc_lblSQLWhere.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblSQLWhere.insets = new Insets(5, 5, 5, 5);
		gbc_lblSQLWhere.gridx = 0;
		gbc_lblSQLWhere.gridy = 3;
		panelSearchParams.add(lblSQLWhere, gbc_lblSQLWhere);

		
		
		// The combos go into column 1: the layer on row 0 and the class on row 1, beside their
		// labels in column 0.
		gbc_comboBoxFeatureClass.gridx = 1;
		gbc_comboBoxFeatureClass.gridy = 1;
		panelSearchParams.add(comboBoxFeatureClass, gbc_comboBoxFeatureClass);
		gbc_cmbFeatureLayer.gridx = 1;
		gbc_cmbFeatureLayer.gridy = 0;
		panelSearchParams.add(cmbFeatureLayer, gbc_cmbFeatureLayer);
		gbc_panelAttributesConditions.gridx = 1;
		gbc_panelAttributesConditions.gridy = 3;
		
		// This empty filler in column 8 has weight 1.0 and fill BOTH, so it takes up the spare
		// width and height and keeps the inputs packed at the top left.
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.anchor = GridBagConstraints.NORTHEAST;
		gbc_panel_1.weightx = 1.0;
		gbc_panel_1.weighty = 1.0;
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 8;
		gbc_panel_1.gridy = 1;
		panelSearchParams.add(panel_1, gbc_panel_1);		

		GridBagConstraints gbc_lblFeatureLayer = new GridBagConstraints();
		gbc_lblFeatureLayer.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblFeatureLayer.insets = new Insets(5, 5, 5, 5);
		gbc_lblFeatureLayer.gridx = 0;
		gbc_lblFeatureLayer.gridy = 0;
		panelSearchParams.add(lblFeatureLayer, gbc_lblFeatureLayer);

		GridBagConstraints gbc_lblFeatureClass = new GridBagConstraints();
		gbc_lblFeatureClass.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblFeatureClass.insets = new Insets(5, 5, 5, 5);
		gbc_lblFeatureClass.gridx = 0;
		gbc_lblFeatureClass.gridy = 1;
		panelSearchParams.add(lblFeatureClass, gbc_lblFeatureClass);

		
	}
	
	// Enables the attribute conditions button only when a concrete feature layer is selected
	private void changeFeatureLayer() {
		// A null selection also fails instanceof, so an empty combo leaves the button disabled
		// just as a non-record entry does.
		if (!(cmbFeatureLayer.getSelectedItem() instanceof FeatureLayerComboBoxModel.FeatureLayerRecord)) {
			btnAttributesConditions.setEnabled(false);
		}
		else {
			btnAttributesConditions.setEnabled(true);
		}
	}
	
	/**
	 * The class combo is not cleared directly; it is rebuilt through fillCombosAtStart from the
	 * fresh layer model. The button icon is set again along with the text fields.
	 */
	public void reset() {
		
		fillCombosAtStart();
		btnAttributesConditions.setIcon(Util.getImage("edit.png")); //$NON-NLS-1$
		textFieldFeatureId.setText("");	
		textSQLExpression.setText("");
		
	}
	
	/**
	 * Unlike the filter panel, the model is given Util.ANY, so a search can cover all layers.
	 */
	public void fillCombosAtStart() {
		
		// The layers are copied before sorting so that the session model's own collection keeps
		// its order.
		ArrayList modelFeatureLayerList = new ArrayList<>(SessionManager.getSessionManager().getModel().getFeatureLayers());
		Collections.sort(modelFeatureLayerList,new FeatureLayerComparator());
		FeatureLayerComboBoxModel mdl = new FeatureLayerComboBoxModel(Util.ANY);
		mdl.setNFEFeatureLayerList(modelFeatureLayerList);		
		cmbFeatureLayer.setModel(mdl);
		
		// These run after setModel so that the class combo and the button reflect the new model's
		// selection, not the one that was just discarded.
		Util.fillAllFeatureClassCombo(cmbFeatureLayer, comboBoxFeatureClass);		
		changeFeatureLayer();
	}	

	public JComboBox getComboBoxFeatureClass() {
		return comboBoxFeatureClass;
	}

	public void setComboBoxFeatureClass(JComboBox comboBoxFeatureClass) {
		this.comboBoxFeatureClass = comboBoxFeatureClass;
	}

	public JComboBox getCmbFeatureLayer() {
		return cmbFeatureLayer;
	}

	public void setCmbFeatureLayer(JComboBox cmbFeatureLayer) {
		this.cmbFeatureLayer = cmbFeatureLayer;
	}

	public JTextField getTextFieldFeatureId() {
		return textFieldFeatureId;
	}

	public JTextField getTextSQLExpression() {
		return textSQLExpression;
	}
	
	
	
}
