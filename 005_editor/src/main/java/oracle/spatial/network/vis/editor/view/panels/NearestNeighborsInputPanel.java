/*
 * Builds a Swing input form for a nearest-neighbors network analysis and turns what was entered
 * into an NFENearestNeighbors request. The start feature comes in from outside through
 * selectedFeature, which accepts only point features and only while the flag toggle is pressed.
 * The feature layer, neighbor count and cost come from the form's own controls, and the network
 * constraint comes from a nested NetworkConstraintsPanel. resetPanel fills the feature layer list
 * and restores the defaults, so it has to run before the form is used. areDataValid reports
 * missing or bad entries in a dialog, whereas getNearestNeighborsVO quietly puts null or 0 in
 * their place, so the check has to come first for a complete request.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.EtchedBorder;

import oracle.spatial.network.lod.LODNetworkConstraint;
import oracle.spatial.network.nfe.beans.AnalysisCost;
import oracle.spatial.network.nfe.beans.NFENearestNeighbors;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.FieldDocument;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.CostDefinitionDialog;
import oracle.spatial.network.vis.editor.view.FeatureLayerComparator;

public class NearestNeighborsInputPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JPanel panelPathTable;
	/**
	 * Cost settings sent with the request. The cost dialog's result replaces it when OK is
	 * pressed, and resetPanel replaces it with a fresh LINE_LENGTH cost.
	 */
	private AnalysisCost costVO = new AnalysisCost();
	/**
	 * Raw neighbor count text, parsed separately by areDataValid and by getNearestNeighborsVO.
	 */
	private JTextField txtFieldNumberNeighbors = new JTextField("");
	/**
	 * Last start feature that selectedFeature accepted. It stays null until a point feature is
	 * picked with the toggle pressed, and resetPanel sets it back to null.
	 */
	private NFEFeature nFEStartFeature;
	/**
	 * Shows "Line length" from the start even though LINE_LENGTH_STRING is declared below, because
	 * static fields get their values when the class loads, before any instance field initializer
	 * runs.
	 */
	private JLabel lblCost = new JLabel(LINE_LENGTH_STRING);
	JLabel lblStart = new JLabel();
	/**
	 * Its selected state is the gate in selectedFeature, so picks made while another button of the
	 * shared group is active are ignored.
	 */
	JToggleButton tglbtnStartFeature = new JToggleButton();
	JComboBox comboBoxFeatureLayer = new JComboBox();

	private static String LINE_LENGTH_STRING = "Line length";
	private static String CUSTOM_STRING = "Custom";

	/**
	 * Nested panel that owns the constraint drop-down; getNetworkConstraint and resetPanel
	 * delegate to it.
	 */
	private NetworkConstraintsPanel panelNetworkConstraint = new NetworkConstraintsPanel();

	/**
	 * The ButtonGroup is shared with the caller so the start-feature toggle takes part in its
	 * one-selected-at-a-time rule. The form itself is a title bar over a fixed-size scroll area.
	 */
	public NearestNeighborsInputPanel(final ButtonGroup group) {
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		JPanel panelRouteType = new JPanel();
		GridBagConstraints gbc_panelRouteType = new GridBagConstraints();
		gbc_panelRouteType.weightx = 1.0;
		gbc_panelRouteType.insets = new Insets(0, 0, 5, 0);
		gbc_panelRouteType.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelRouteType.fill = GridBagConstraints.BOTH;
		gbc_panelRouteType.gridx = 0;
		gbc_panelRouteType.gridy = 0;
		add(panelRouteType, gbc_panelRouteType);
		GridBagLayout gbl_panelRouteType = new GridBagLayout();
		gbl_panelRouteType.columnWidths = new int[] { 0, 0 };
		gbl_panelRouteType.rowHeights = new int[] { 0, 0, 0 };
		gbl_panelRouteType.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbl_panelRouteType.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		panelRouteType.setLayout(gbl_panelRouteType);

		JPanel panelTitleRouteType = new JPanel();
		panelTitleRouteType.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panelTitleRouteType.setBackground(SystemColor.info);
		GridBagConstraints gbc_panelTitleRouteType = new GridBagConstraints();
		gbc_panelTitleRouteType.insets = new Insets(0, 0, 0, 0);
		gbc_panelTitleRouteType.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelTitleRouteType.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelTitleRouteType.gridx = 0;
		gbc_panelTitleRouteType.gridy = 0;
		panelRouteType.add(panelTitleRouteType, gbc_panelTitleRouteType);
		GridBagLayout gbl_panelTitleRouteType = new GridBagLayout();
		gbl_panelTitleRouteType.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_panelTitleRouteType.rowHeights = new int[] { 0, 0, 0 };
		gbl_panelTitleRouteType.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_panelTitleRouteType.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		panelTitleRouteType.setLayout(gbl_panelTitleRouteType);

		JLabel lblRouteRequest = new JLabel("Nearest Neighbors");
		lblRouteRequest.setFont(new Font("Tahoma", Font.BOLD, 11));
		GridBagConstraints gbc_lblRouteRequest = new GridBagConstraints();
		gbc_lblRouteRequest.insets = new Insets(0, 0, 5, 5);
		gbc_lblRouteRequest.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblRouteRequest.gridx = 0;
		gbc_lblRouteRequest.gridy = 0;
		panelTitleRouteType.add(lblRouteRequest, gbc_lblRouteRequest);

		JPanel panel = new JPanel();
		panel.setBackground(SystemColor.info);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.weightx = 1.0;
		gbc_panel.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 0;
		panelTitleRouteType.add(panel, gbc_panel);

		// Holds the scroll pane in row 1 of panelRouteType, under the title bar.
		panelPathTable = new JPanel();
		GridBagConstraints gbc_panelPathTable = new GridBagConstraints();
		gbc_panelPathTable.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelPathTable.weightx = 1.0;
		gbc_panelPathTable.gridx = 0;
		gbc_panelPathTable.gridy = 1;

		panelRouteType.add(panelPathTable, gbc_panelPathTable);
		GridBagLayout gbl_panelPathTable = new GridBagLayout();
		gbl_panelPathTable.columnWidths = new int[] { 0, 0 };
		gbl_panelPathTable.rowHeights = new int[] { 0, 0 };
		gbl_panelPathTable.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbl_panelPathTable.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panelPathTable.setLayout(gbl_panelPathTable);

		// Minimum, preferred and maximum are all fixed at 280 by 200, so a taller form scrolls
		// inside this area instead of growing the panel.
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(null);
		scrollPane.setMaximumSize(new Dimension(280, 200));
		scrollPane.setMinimumSize(new Dimension(280, 200));
		scrollPane.setPreferredSize(new Dimension(280, 200));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.anchor = GridBagConstraints.NORTHWEST;
		gbc_scrollPane.fill = GridBagConstraints.HORIZONTAL;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		panelPathTable.add(scrollPane, gbc_scrollPane);

		// Form grid with two columns and five rows: start feature, feature layer, neighbor count,
		// cost, then the constraint panel. Column 0 and row 4 carry the weight, so extra space
		// goes there.
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(null);
		scrollPane.setViewportView(panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[] { 0, 0, 0 };
		gbl_panel_2.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
		gbl_panel_2.columnWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
		gbl_panel_2.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		panel_2.setLayout(gbl_panel_2);

		JLabel lblStartPoint = new JLabel("Start Feature:");
		GridBagConstraints gbc_lblStartPoint = new GridBagConstraints();
		gbc_lblStartPoint.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblStartPoint.insets = new Insets(5, 5, 5, 5);
		gbc_lblStartPoint.gridx = 0;
		gbc_lblStartPoint.gridy = 0;
		panel_2.add(lblStartPoint, gbc_lblStartPoint);

		JPanel panel_1 = new JPanel();

		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel_1.insets = new Insets(5, 5, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 1;
		gbc_panel_1.gridy = 0;
		panel_2.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[] { 0, 0, 0 };
		gbl_panel_1.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_1.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_1.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		panel_1.setLayout(gbl_panel_1);

		lblStart.setMaximumSize(new Dimension(110, 14));
		lblStart.setMinimumSize(new Dimension(110, 14));
		lblStart.setPreferredSize(new Dimension(110, 14));
		GridBagConstraints gbc_lblStart = new GridBagConstraints();
		gbc_lblStart.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblStart.gridx = 1;
		gbc_lblStart.gridy = 0;
		panel_1.add(lblStart, gbc_lblStart);

		// Clicking the toggle switches the editor to its analysis-feature selection tool. Picks
		// made with that tool only count here through selectedFeature, and only while this toggle
		// is still selected.
		tglbtnStartFeature.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				NFEManager.getInstance().activateSelectAnalysisFeatureTool(false, true);
			}
		});

		tglbtnStartFeature.setIcon(Util.getImage("greenflag.png"));
		tglbtnStartFeature.setMaximumSize(new Dimension(50, 50));
		tglbtnStartFeature.setMinimumSize(new Dimension(50, 50));
		tglbtnStartFeature.setPreferredSize(new Dimension(50, 50));
		GridBagConstraints gbc_tglbtnStartFeature = new GridBagConstraints();
		gbc_tglbtnStartFeature.insets = new Insets(0, 0, 0, 0);
		gbc_tglbtnStartFeature.gridx = 0;
		gbc_tglbtnStartFeature.gridy = 0;
		panel_1.add(tglbtnStartFeature, gbc_tglbtnStartFeature);

		JLabel lblEndFeature = new JLabel("Feature Layer:");
		GridBagConstraints gbc_lblEndFeature = new GridBagConstraints();
		gbc_lblEndFeature.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblEndFeature.insets = new Insets(5, 5, 5, 5);
		gbc_lblEndFeature.gridx = 0;
		gbc_lblEndFeature.gridy = 1;
		panel_2.add(lblEndFeature, gbc_lblEndFeature);

		JPanel panel_3 = new JPanel();

		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel_3.insets = new Insets(5, 5, 5, 0);
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 1;
		gbc_panel_3.gridy = 1;
		panel_2.add(panel_3, gbc_panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[] { 0, 0, 0 };
		gbl_panel_3.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_3.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_3.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		panel_3.setLayout(gbl_panel_3);

		comboBoxFeatureLayer.setMaximumSize(new Dimension(130, Short.MAX_VALUE));
		comboBoxFeatureLayer.setMinimumSize(new Dimension(130, 18));
		comboBoxFeatureLayer.setPreferredSize(new Dimension(130, 20));
		GridBagConstraints gbc_comboBoxNodeNetwork = new GridBagConstraints();
		gbc_comboBoxNodeNetwork.insets = new Insets(0, 0, 5, 5);
		gbc_comboBoxNodeNetwork.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBoxNodeNetwork.gridx = 0;
		gbc_comboBoxNodeNetwork.gridy = 0;
		panel_3.add(comboBoxFeatureLayer, gbc_comboBoxNodeNetwork);

		
		JLabel lblRing = new JLabel("Number of Neighbors:");
		GridBagConstraints gbc_lblRing = new GridBagConstraints();
		gbc_lblRing.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblRing.insets = new Insets(5, 5, 5, 5);
		gbc_lblRing.gridx = 0;
		gbc_lblRing.gridy = 2;
		panel_2.add(lblRing, gbc_lblRing);
		
		
		GridBagConstraints gbc_comboBoxRing = new GridBagConstraints();
		gbc_comboBoxRing.insets = new Insets(5, 5, 5, 0);
		gbc_comboBoxRing.anchor = GridBagConstraints.NORTHWEST;
		gbc_comboBoxRing.gridx = 1;
		gbc_comboBoxRing.gridy = 2;
		txtFieldNumberNeighbors.setPreferredSize(new Dimension(130, 20));
		txtFieldNumberNeighbors.setMaximumSize(new Dimension(130, 20));
		txtFieldNumberNeighbors.setMinimumSize(new Dimension(130, 20));
		panel_2.add(txtFieldNumberNeighbors, gbc_comboBoxRing);

		JLabel lblDefineOptions = new JLabel("Cost Definition:");
		GridBagConstraints gbc_lblDefineOptions = new GridBagConstraints();
		gbc_lblDefineOptions.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblDefineOptions.insets = new Insets(5, 5, 5, 5);
		gbc_lblDefineOptions.gridx = 0;
		gbc_lblDefineOptions.gridy = 3;
		panel_2.add(lblDefineOptions, gbc_lblDefineOptions);

		JPanel panel_4 = new JPanel();
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.insets = new Insets(5, 5, 5, 0);
		gbc_panel_4.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridx = 1;
		gbc_panel_4.gridy = 3;
		panel_2.add(panel_4, gbc_panel_4);
		GridBagLayout gbl_panel_4 = new GridBagLayout();
		gbl_panel_4.columnWidths = new int[] { 0, 0, 0 };
		gbl_panel_4.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_4.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_4.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		panel_4.setLayout(gbl_panel_4);

		lblCost.setPreferredSize(new Dimension(80, 14));
		lblCost.setMinimumSize(new Dimension(80, 14));
		lblCost.setMaximumSize(new Dimension(80, 14));
		GridBagConstraints gbc_lblCost = new GridBagConstraints();
		gbc_lblCost.gridx = 0;
		gbc_lblCost.gridy = 0;
		panel_4.add(lblCost, gbc_lblCost);
		JButton button = new JButton();
		// Opens the cost dialog on the current costVO and reads its result once setVisible
		// returns.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				CostDefinitionDialog costDefinitionDialog = new CostDefinitionDialog();
				costDefinitionDialog.setCostVO(costVO);
				costDefinitionDialog.setLocationRelativeTo(null);
				costDefinitionDialog.setVisible(true);

				// If the dialog closes without OK, both costVO and the label stay as they were.
				if (costDefinitionDialog.isOkPressed()) {
					costVO = costDefinitionDialog.getCostVO();
					// The label follows the chosen option: "LINE_LENGTH" shows "Line length",
					// "CUSTOM" shows "Custom", and any other option also falls back to "Line
					// length".
					if (costVO.getCostOption().equals("LINE_LENGTH")) {
						lblCost.setText(LINE_LENGTH_STRING);
					} else if (costVO.getCostOption().equals("CUSTOM")) {
						lblCost.setText(CUSTOM_STRING);
					} else {
						lblCost.setText(LINE_LENGTH_STRING);
					}
				}
			}
		});
		button.setMinimumSize(new Dimension(16, 16));
		button.setMaximumSize(new Dimension(16, 16));
		button.setPreferredSize(new Dimension(16, 16));
		
		
		GridBagConstraints gbc_button = new GridBagConstraints();
		gbc_button.gridx = 1;
		gbc_button.gridy = 0;
		button.setIcon(Util.getImage("edit.png"));
		panel_4.add(button, gbc_button);

		txtFieldNumberNeighbors.setDocument(new FieldDocument(3));
		
		// Adding the toggle to the caller's group means that selecting another button in that
		// group deselects it, and that stops selectedFeature from taking features.
		group.add(tglbtnStartFeature);
		
		
		GridBagConstraints gbc_networkConstraintsPanel = new GridBagConstraints();
		gbc_networkConstraintsPanel.anchor = GridBagConstraints.NORTHWEST;
		gbc_networkConstraintsPanel.gridwidth = 2;
		gbc_networkConstraintsPanel.insets = new Insets(0, 0, 0, 5);
		gbc_networkConstraintsPanel.fill = GridBagConstraints.BOTH;
		gbc_networkConstraintsPanel.gridx = 0;
		gbc_networkConstraintsPanel.gridy = 4;
		// The constraint panel spans both columns of the last row, which is the row that gets the
		// extra height.
		panel_2.add(panelNetworkConstraint, gbc_networkConstraintsPanel);
	}

	/**
	 * Receives a picked feature and keeps it as the start feature only if it is non-null, its
	 * feature class has POINT shape, and the start toggle is selected. Anything else is dropped
	 * silently and the previous start feature is kept. For example, feature 17 of class "Stores"
	 * shows as "17 - Stores".
	 */
	public void selectedFeature(NFEFeature feature) {
		if (feature != null && feature.getFeatureClass().getShape() == NFEFeatureShape.POINT && tglbtnStartFeature.isSelected()) {
			lblStart.setText(feature.getId() + " - " + feature.getFeatureClass().getName());
			this.nFEStartFeature = feature;
		}
	}

	/**
	 * Packs the current entries into a new request without validating them. A missing start
	 * feature stays null, and a selection that is not a FeatureLayerRecord gives a null layer.
	 */
	public NFENearestNeighbors getNearestNeighborsVO() {
		NFENearestNeighbors n = new NFENearestNeighbors();
		n.setAnalysisCost(costVO);
		n.setNFEStartFeature(nFEStartFeature);
		if (comboBoxFeatureLayer.getSelectedItem() instanceof FeatureLayerComboBoxModel.FeatureLayerRecord) {
			n.setNFEFeatureLayer(((FeatureLayerComboBoxModel.FeatureLayerRecord) comboBoxFeatureLayer.getSelectedItem()).getNfeFeatureLayer());
		} else {
			n.setNFEFeatureLayer(null);
		}
		
		// Empty or non-numeric text becomes 0 instead of an error: "12" gives 12, while "" or
		// "abc" gives 0. Run areDataValid first to reject those.
		Integer numberNeighbors = 0;
		try {
			numberNeighbors = Integer.parseInt(txtFieldNumberNeighbors.getText());
		} catch (Exception e) {
			numberNeighbors = 0;
		}
		n.setNumberOfNeighbors(numberNeighbors);
		
		return n;
	}

	/**
	 * Checks the entries in a fixed order: start feature, then feature layer, then neighbor count.
	 * Only the first failure is shown in an error dialog over the editor's dialog, and the method
	 * returns false; it returns true only when every check passes.
	 */
	public boolean areDataValid() {
		boolean valid = false;
		if (nFEStartFeature == null) {
			JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "The Start Feature is Mandatory.", "Invalid entry", JOptionPane.ERROR_MESSAGE);
			return valid;
		}
		// Any selection that is not a FeatureLayerRecord counts as no layer chosen.
		if (!(comboBoxFeatureLayer.getSelectedItem() instanceof FeatureLayerComboBoxModel.FeatureLayerRecord)) {
			JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "The Searched Feature Layer is Mandatory.", "Invalid entry", JOptionPane.ERROR_MESSAGE);
			return valid;
		}
		String numberText = txtFieldNumberNeighbors.getText();
		// A null or blank count is reported as mandatory; anything else goes on to parsing and the
		// range check.
		if (numberText != null && !numberText.trim().equals("")) {
			Integer numberNeighbors = Integer.valueOf(0);
			try {
				numberNeighbors = Integer.parseInt(numberText);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "The Field Number of Neighbors needs to be a valid number.", "Invalid entry",
						JOptionPane.ERROR_MESSAGE);
				return valid;
			}
			// A count that parses but is not positive is rejected: "0" or "-3" gets the
			// greater-than-0 message, while "5" passes.
			if (numberNeighbors <= 0) {
				JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "The Field Number of Neighbors needs to be a greater than 0.", "Invalid entry", JOptionPane.ERROR_MESSAGE);
				return valid;
			}
			valid = true;
		} else {
			JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "The Field Number of Neighbors is Mandatory.", "Invalid entry", JOptionPane.ERROR_MESSAGE);
			return valid; 
		}
		return valid;
	}

	/**
	 * Returns null while the placeholder is selected in the nested panel.
	 */
	public LODNetworkConstraint getNetworkConstraint() {
		return panelNetworkConstraint.getNetworkConstraint();
		
	}
	
	/**
	 * Puts every field back to its default and rebuilds both drop-downs. It must run before first
	 * use, because the constructor leaves the feature layer combo with an empty default model.
	 */
	public void resetPanel() {
		this.costVO = new AnalysisCost();
		this.costVO.setCostOption("LINE_LENGTH");
		
		this.lblCost.setText(LINE_LENGTH_STRING);
		this.lblStart.setText("");
		this.txtFieldNumberNeighbors.setText("");
		this.nFEStartFeature = null;
		
		// The session's feature layers are copied into a new list and sorted with
		// FeatureLayerComparator, so the combo's order comes from that comparator and not from the
		// collection.
		Collection collFeatureLayer = SessionManager.getSessionManager().getModel().getFeatureLayers();
		ArrayList listFeatureLayer = new ArrayList(collFeatureLayer);
		Collections.sort(listFeatureLayer, new FeatureLayerComparator());
		// A brand-new model drops any earlier layer selection, leaving the Util.PLEASE_SELECT
		// entry as the starting choice.
		FeatureLayerComboBoxModel comboBoxModel = new FeatureLayerComboBoxModel(Util.PLEASE_SELECT);
		comboBoxModel.setNFEFeatureLayerList(listFeatureLayer);
		comboBoxFeatureLayer.setModel(comboBoxModel);
		
		// The constraint drop-down is also rebuilt, which resets it to its "Select one"
		// placeholder.
		panelNetworkConstraint.setConstraints();
	}

	/**
	 * Shows the panel alone in a frame. resetPanel is never called here, so the feature layer
	 * combo stays empty and the cost label keeps its initial text.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		new ArrayList<Object>();
		NearestNeighborsInputPanel p = new NearestNeighborsInputPanel(new ButtonGroup());
		frame.getContentPane().add(p);
		frame.pack();
		frame.setVisible(true);
	}

}
