/*
 * Builds a Swing form that gathers the inputs for a within-cost network analysis: a start point
 * feature, a target feature layer, a numeric cost range, a cost definition and a set of network
 * constraints. The constructor lays out nested GridBagLayout panels inside a fixed-size scroll
 * pane, but the feature-layer combo box stays empty until resetPanel installs a model built from
 * the session's feature layers. selectedFeature records a start feature only while the start
 * toggle button is selected. Callers are expected to run areDataValid first and then read
 * getWithinCostVO and getNetworkConstraint, because getWithinCostVO turns bad input into nulls or
 * a zero cost range instead of reporting it.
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
import oracle.spatial.network.nfe.beans.NFEWithinCost;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.FieldDocument;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.CostDefinitionDialog;
import oracle.spatial.network.vis.editor.view.FeatureLayerComparator;

public class WithinCostInputPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JPanel panelPathTable ;
	/**
	 * Cost definition that is handed to the cost dialog and copied into each result bean; it is
	 * replaced by the dialog's value on OK and by a fresh LINE_LENGTH definition in resetPanel.
	 */
	private AnalysisCost costVO = new AnalysisCost();
	/**
	 * Its document is swapped for a FieldDocument(10) at the end of the constructor, so the empty
	 * initial text here does not carry over.
	 */
	private JTextField txtFieldWithinCost = new JTextField("");
	/**
	 * Stays null until selectedFeature accepts a point feature, and resetPanel sets it back to
	 * null; areDataValid rejects a null value.
	 */
	private NFEFeature nFEStartFeature ;		
	/**
	 * Statics are initialized when the class loads, before any instance field, so
	 * LINE_LENGTH_STRING already holds its text here even though it is declared further down.
	 */
	private JLabel lblCost = new JLabel(LINE_LENGTH_STRING);
	/**
	 * These three fields are package-private, so other classes in the same package can reach them
	 * directly.
	 */
	JLabel lblStart = new JLabel();
	JToggleButton tglbtnStartFeature = new JToggleButton();
	JComboBox comboBoxFeatureLayer = new JComboBox();	
	/**
	 * Display texts that the cost-definition handler and resetPanel put into lblCost.
	 */
	private static String LINE_LENGTH_STRING = "Line length";
	private static String CUSTOM_STRING = "Custom";
	/**
	 * Placed on the bottom row of the scrolled form and spanning both columns;
	 * getNetworkConstraint and resetPanel delegate to it.
	 */
	private NetworkConstraintsPanel panelNetworkConstraint = new NetworkConstraintsPanel();

	/**
	 * Create the panel.
	 * @param buttonGroup group the start feature toggle button is added to
	 */
	public WithinCostInputPanel(ButtonGroup buttonGroup) {
		// The outer grid has one column and two weighted rows; the trailing Double.MIN_VALUE
		// weight entries follow the usual GridBagLayout pattern for an extra empty row or column.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		JPanel panel = new JPanel();		
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.weightx = 1.0;
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] {0, 0};
		gbl_panel.rowHeights = new int[] {0, 0, 0};
		gbl_panel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JPanel panelWithin = new JPanel();
		// Header strip with the info background, holding only the bold "Within Cost" title and a
		// padding panel.
		panelWithin.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));		
		panelWithin.setBackground(SystemColor.info);
		GridBagConstraints gbc_panelWithin = new GridBagConstraints();		
		gbc_panelWithin.insets = new Insets(0, 0, 0, 0);
		gbc_panelWithin.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelWithin.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelWithin.gridx = 0;
		gbc_panelWithin.gridy = 0;
		panel.add(panelWithin, gbc_panelWithin);
		GridBagLayout gbl_panelWithin = new GridBagLayout();
		gbl_panelWithin.columnWidths = new int[] {0, 0, 0, 0};
		gbl_panelWithin.rowHeights = new int[] {0, 0, 0};
		gbl_panelWithin.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panelWithin.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panelWithin.setLayout(gbl_panelWithin);
		
				
		JLabel lblPointsAlongWithin = new JLabel("Within Cost");
			lblPointsAlongWithin.setFont(new Font("Tahoma", Font.BOLD, 11));		
			GridBagConstraints gbc_lblPointsAlong = new GridBagConstraints();
			gbc_lblPointsAlong.insets = new Insets(0, 0, 5, 5);			
			gbc_lblPointsAlong.anchor = GridBagConstraints.NORTHWEST;
			gbc_lblPointsAlong.gridx = 0;
			gbc_lblPointsAlong.gridy = 0;
			panelWithin.add(lblPointsAlongWithin, gbc_lblPointsAlong);
		// Padding panel with weightx 1.0, so it takes up any spare width and keeps the title
		// pinned to the left.
		JPanel panelWthinPadding = new JPanel();
		panelWthinPadding.setBackground(SystemColor.info);		
		GridBagConstraints gbc_panelWithinPadding = new GridBagConstraints();
		gbc_panelWithinPadding.insets = new Insets(0, 0, 5, 0);
		gbc_panelWithinPadding.weightx = 1.0;		
		gbc_panelWithinPadding.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelWithinPadding.gridx = 1;
		gbc_panelWithinPadding.gridy = 0;
		panelWithin.add(panelWthinPadding, gbc_panelWithinPadding);
		
		panelPathTable = new JPanel();		
		GridBagConstraints gbc_panelPathTable = new GridBagConstraints();
		gbc_panelPathTable.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelPathTable.weightx = 1.0;
		gbc_panelPathTable.gridx = 0;
		gbc_panelPathTable.gridy = 1;
		panel.add(panelPathTable, gbc_panelPathTable);
		GridBagLayout gridBagLayout_1 = new GridBagLayout();
		gridBagLayout_1.columnWidths = new int[] {0, 0};
		gridBagLayout_1.rowHeights = new int[] {0, 0};
		gridBagLayout_1.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gridBagLayout_1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelPathTable.setLayout(gridBagLayout_1);
				
		// The scroll pane has its minimum, preferred and maximum sizes all fixed at 280 by 200, so
		// the form scrolls instead of growing the dialog.
		JScrollPane pathScrollPane  = new JScrollPane() ;
		pathScrollPane.setBorder(null);
		pathScrollPane.setMaximumSize(new Dimension(280, 200));
		pathScrollPane.setMinimumSize(new Dimension(280, 200));
		pathScrollPane.setPreferredSize(new Dimension(280, 200));		
		GridBagConstraints gbc_pathScrollPane = new GridBagConstraints();
		gbc_pathScrollPane.anchor = GridBagConstraints.NORTHWEST;
		gbc_pathScrollPane.fill = GridBagConstraints.HORIZONTAL;
		gbc_pathScrollPane.gridx = 0;
		gbc_pathScrollPane.gridy = 0;
		panelPathTable.add(pathScrollPane, gbc_pathScrollPane);
		
		JPanel panel_3 = new JPanel();
		panel_3.setBorder(null);
		pathScrollPane.setViewportView(panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[] {0, 0, 0};
		gbl_panel_3.rowHeights = new int[] {0, 0, 0, 0, 0, 0};
		gbl_panel_3.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		// Row 4, which holds the constraints panel, is the only row with a vertical weight, so it
		// takes up any extra height in the viewport.
		gbl_panel_3.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		
		JLabel lblStartFeature = new JLabel("Start Feature:");
		GridBagConstraints gbc_lblStartFeature = new GridBagConstraints();
		gbc_lblStartFeature.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblStartFeature.insets = new Insets(5, 5, 5, 5);
		gbc_lblStartFeature.gridx = 0;
		gbc_lblStartFeature.gridy = 0;
		panel_3.add(lblStartFeature, gbc_lblStartFeature);
		
		
		JPanel panelStartFeature = new JPanel();
		GridBagConstraints gbc_maxValuePanel_1 = new GridBagConstraints();
		gbc_maxValuePanel_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_maxValuePanel_1.insets = new Insets(5, 5, 5, 0);
		gbc_maxValuePanel_1.fill = GridBagConstraints.BOTH;
		gbc_maxValuePanel_1.gridx = 1;
		gbc_maxValuePanel_1.gridy = 0;
		panel_3.add(panelStartFeature, gbc_maxValuePanel_1);
		GridBagLayout gbl_startFeaturePanel = new GridBagLayout();
		gbl_startFeaturePanel.columnWidths = new int[] {0, 0, 0};
		gbl_startFeaturePanel.rowHeights = new int[] {0, 0, 0};
		gbl_startFeaturePanel.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_startFeaturePanel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panelStartFeature.setLayout(gbl_startFeaturePanel);
		
		
		// A fixed 110-pixel width stops a long "id - class" text set by selectedFeature from
		// resizing the layout.
		lblStart.setMaximumSize(new Dimension(110, 14));
		lblStart.setMinimumSize(new Dimension(110, 14));
		lblStart.setPreferredSize(new Dimension(110, 14));
		GridBagConstraints gbc_lblStart = new GridBagConstraints();
		gbc_lblStart.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblStart.gridx = 1;
		gbc_lblStart.gridy = 0;
		panelStartFeature.add(lblStart, gbc_lblStart);
		
				
		// Selecting the toggle switches the map to the analysis feature selection tool; while the
		// toggle stays selected, selectedFeature accepts the feature picked with it.
		tglbtnStartFeature.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				NFEManager.getInstance().activateSelectAnalysisFeatureTool(false, true);			
			}
		});
		tglbtnStartFeature.setIcon(Util.getImage("greenflag.png"));
		
		tglbtnStartFeature.setMaximumSize(new Dimension(50, 50));
		tglbtnStartFeature.setMinimumSize(new Dimension(50, 50));
		tglbtnStartFeature.setPreferredSize(new Dimension(50, 50));
		GridBagConstraints gbc_btnStart = new GridBagConstraints();
		gbc_btnStart.insets = new Insets(0, 0, 0, 0);
		gbc_btnStart.gridx = 0;
		gbc_btnStart.gridy = 0;
		panelStartFeature.add(tglbtnStartFeature, gbc_btnStart);
		
		
		
		
		JLabel lblFeatureLayer = new JLabel("Feature Layer:");
		GridBagConstraints gbc_lblFeatureLayer = new GridBagConstraints();
		
		gbc_lblFeatureLayer.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblFeatureLayer.insets = new Insets(5, 5, 5, 5);
		gbc_lblFeatureLayer.gridx = 0;
		gbc_lblFeatureLayer.gridy = 1;
		panel_3.add(lblFeatureLayer, gbc_lblFeatureLayer);
		
		JPanel panelFeaturePicker = new JPanel();
		GridBagConstraints gbc_panelFeaturePicker = new GridBagConstraints();
		gbc_panelFeaturePicker.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelFeaturePicker.insets = new Insets(5, 5, 5, 0);
		gbc_panelFeaturePicker.fill = GridBagConstraints.BOTH;
		gbc_panelFeaturePicker.gridx = 1;
		gbc_panelFeaturePicker.gridy = 1;
		panel_3.add(panelFeaturePicker, gbc_panelFeaturePicker);
		GridBagLayout gbl_panelFeaturePicker = new GridBagLayout();
		gbl_panelFeaturePicker.columnWidths = new int[]{0, 0, 0};
		gbl_panelFeaturePicker.rowHeights = new int[]{0, 0, 0};
		gbl_panelFeaturePicker.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panelFeaturePicker.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panelFeaturePicker.setLayout(gbl_panelFeaturePicker);
		
		// Width fixed at 130 to line up with the cost text field below it; the height may stretch.
		comboBoxFeatureLayer.setMaximumSize(new Dimension(130,32767));
		comboBoxFeatureLayer.setMinimumSize(new Dimension(130,18));
		comboBoxFeatureLayer.setPreferredSize(new Dimension(130,20));
		GridBagConstraints gbc_cboFeatureLayer = new GridBagConstraints();				
		gbc_cboFeatureLayer.insets = new Insets(0, 0, 5, 0);
		gbc_cboFeatureLayer.fill = GridBagConstraints.HORIZONTAL;
		gbc_cboFeatureLayer.gridx = 0;
		gbc_cboFeatureLayer.gridy = 0;
		panelFeaturePicker.add(comboBoxFeatureLayer, gbc_cboFeatureLayer);
		

		JLabel lblWithinCost = new JLabel("Within Cost:");
		GridBagConstraints gbc_lblWithinCost = new GridBagConstraints();
		gbc_lblWithinCost.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblWithinCost.insets = new Insets(5, 5, 5, 5);
		gbc_lblWithinCost.gridx = 0;		
		gbc_lblWithinCost.gridy = 2;
		panel_3.add(lblWithinCost, gbc_lblWithinCost);
		
		
		GridBagConstraints gbc_txtWithinCost = new GridBagConstraints();
		gbc_txtWithinCost.insets = new Insets(5, 5, 5, 0);
		gbc_txtWithinCost.anchor = GridBagConstraints.NORTHWEST;
		gbc_txtWithinCost.gridx = 1;		
		gbc_txtWithinCost.gridy = 2;						
		txtFieldWithinCost.setPreferredSize(new Dimension(130, 20));
		txtFieldWithinCost.setMaximumSize(new Dimension(130, 20));
		txtFieldWithinCost.setMinimumSize(new Dimension(130, 20));
		panel_3.add(txtFieldWithinCost, gbc_txtWithinCost);
		
		
		
		JLabel lblCostDefinition = new JLabel("Cost Definition:");
		GridBagConstraints gbc_lblNetworkCost = new GridBagConstraints();
		gbc_lblNetworkCost.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblNetworkCost.insets = new Insets(5, 5, 5, 5);
		gbc_lblNetworkCost.gridx = 0;
		gbc_lblNetworkCost.gridy = 3;
		panel_3.add(lblCostDefinition, gbc_lblNetworkCost);
		
		JPanel panelCost = new JPanel();		
		GridBagConstraints gbc_panelCost= new GridBagConstraints();
		gbc_panelCost.insets = new Insets(5, 5, 5, 0);
		gbc_panelCost.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelCost.fill = GridBagConstraints.BOTH;
		gbc_panelCost.gridx = 1;
		gbc_panelCost.gridy = 3;
		panel_3.add(panelCost, gbc_panelCost);
		GridBagLayout gbl_costPanel = new GridBagLayout();
		gbl_costPanel.columnWidths = new int[]{0, 0, 0};
		gbl_costPanel.rowHeights = new int[]{0, 0, 0};
		gbl_costPanel.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_costPanel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panelCost.setLayout(gbl_costPanel);
		
		
		
		
		lblCost.setPreferredSize(new Dimension(80, 14));
		lblCost.setMinimumSize(new Dimension(80, 14));
		lblCost.setMaximumSize(new Dimension(80, 14));
		GridBagConstraints gbc_lblCost = new GridBagConstraints();
		gbc_lblCost.gridx = 0;
		gbc_lblCost.gridy = 0;
		panelCost.add(lblCost, gbc_lblCost);
		
		
		JButton btnCost = new JButton();
		// Opens a cost dialog that starts from the current costVO, and reads isOkPressed once
		// setVisible returns; the label shows "Line length" for LINE_LENGTH, "Custom" for CUSTOM
		// and "Line length" for any other option, and on cancel nothing changes.
		btnCost.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {					
				CostDefinitionDialog costDialog = new CostDefinitionDialog();
				costDialog.setCostVO(costVO);							
				costDialog.setLocationRelativeTo(null);
				costDialog.setVisible(true);				
				if (costDialog.isOkPressed()) {	
					costVO = costDialog.getCostVO();		
					if (costVO.getCostOption().equals("LINE_LENGTH"))
						lblCost.setText(LINE_LENGTH_STRING);
					else if (costVO.getCostOption().equals("CUSTOM"))
						lblCost.setText(CUSTOM_STRING);
					else lblCost.setText(LINE_LENGTH_STRING);
				}
			}
		});
		btnCost.setMinimumSize(new Dimension(16, 16));
		btnCost.setMaximumSize(new Dimension(16, 16));
		btnCost.setPreferredSize(new Dimension(16, 16));
		GridBagConstraints gbc_btnCost = new GridBagConstraints();		
		gbc_btnCost.gridx = 1;
		gbc_btnCost.gridy = 0;				
		btnCost.setIcon(Util.getImage("edit.png"));
		panelCost.add(btnCost, gbc_btnCost);
		
		// The document is replaced here, after the field has been sized and added, so any text
		// already in the field is dropped and new input passes through FieldDocument.
		txtFieldWithinCost.setDocument(new FieldDocument(10));
				
		// Joining the caller's ButtonGroup means that selecting this toggle deselects any other
		// button in the group, so selectedFeature stops taking features once another tool's toggle
		// is chosen.
		buttonGroup.add(tglbtnStartFeature);
		
		// gridwidth 2 lets the constraints panel span both the label column and the value column.
		GridBagConstraints gbc_panelNetworkConstraint= new GridBagConstraints();
		gbc_panelNetworkConstraint.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelNetworkConstraint.gridwidth = 2;
		gbc_panelNetworkConstraint.insets = new Insets(0, 0, 0, 5);
		gbc_panelNetworkConstraint.fill = GridBagConstraints.BOTH;
		gbc_panelNetworkConstraint.gridx = 0;
		gbc_panelNetworkConstraint.gridy = 4;
		panel_3.add(panelNetworkConstraint, gbc_panelNetworkConstraint);
	}	
	
	/**
	 * Accepts the feature only if it is non-null, its feature class has POINT shape and the start
	 * toggle is selected; any other call is ignored and keeps the previous start feature. For
	 * example, feature 17 of class "Stops" sets the label to "17 - Stops".
	 */
	public void selectedFeature(NFEFeature nFEStartFeature) {
		if (nFEStartFeature != null 
				&& nFEStartFeature.getFeatureClass().getShape() == NFEFeatureShape.POINT
				&& tglbtnStartFeature.isSelected()){
			lblStart.setText(nFEStartFeature.getId()+" - "+nFEStartFeature.getFeatureClass().getName());
			this.nFEStartFeature = nFEStartFeature;
		}
	}	
	
	/**
	 * Delegates entirely to the constraints subpanel, which resetPanel refreshes through
	 * setConstraints.
	 */
	public LODNetworkConstraint getNetworkConstraint() {			
		return panelNetworkConstraint.getNetworkConstraint();
	}
	
	/**
	 * Builds a new bean on each call from the current state; costVO and the start feature are
	 * passed in as references, and the layer is null whenever the combo selection is not a
	 * FeatureLayerRecord (for example the Util.PLEASE_SELECT entry, or no model before
	 * resetPanel).
	 */
	public NFEWithinCost getWithinCostVO() {			
		NFEWithinCost withinCostVO = new NFEWithinCost();
		withinCostVO.setAnalysisCost(costVO);
		withinCostVO.setNFEStartFeature(nFEStartFeature);
		if (comboBoxFeatureLayer.getSelectedItem() instanceof FeatureLayerComboBoxModel.FeatureLayerRecord)			
			withinCostVO.setNFEFeatureLayer(((FeatureLayerComboBoxModel.FeatureLayerRecord)comboBoxFeatureLayer.getSelectedItem()).getNfeFeatureLayer());
		else withinCostVO.setNFEFeatureLayer(null);
		// If parsing fails the range falls back to 0: "12.5" gives 12.5, while "" or "abc" gives
		// 0.0, so run areDataValid first to reject such text.
		Double xCostRange = (double) 0;
		try {
			xCostRange = Double.parseDouble(txtFieldWithinCost.getText());		
		} catch (Exception e) {
			// an unparsable value leaves the cost range at 0
		}
		withinCostVO.setCostRange(xCostRange);
		return withinCostVO;		
	}
	
	/**
	 * Checks run in a fixed order (start feature, feature layer, non-blank cost, numeric cost);
	 * the first failure shows one error dialog over NFEManager's dialog and returns false, so at
	 * most one message appears per call.
	 */
	public boolean areDataValid() {		
			
		if (nFEStartFeature == null) {
			JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "The Start Feature is Mandatory.", "Invalid entry",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		if (!(comboBoxFeatureLayer.getSelectedItem() instanceof FeatureLayerComboBoxModel.FeatureLayerRecord)) {
			JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "The Searched Feature Layer is Mandatory.", "Invalid entry",JOptionPane.ERROR_MESSAGE);
			return false; 
		}
		
		String xStrField = txtFieldWithinCost.getText();
				
		// Blank or whitespace-only text is caught here with a "mandatory" message before the
		// numeric check, which would otherwise report it as an invalid number.
		if (xStrField ==null || xStrField.trim().equals("") ) {
			JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "The Field Within Cost is Mandatory.", "Invalid entry",JOptionPane.ERROR_MESSAGE);
			return false; 
		}		
		// Double.parseDouble ignores leading and trailing whitespace and accepts forms such as
		// "1e3", so " 5 " and "1e3" both pass.
		try {
			Double.parseDouble(xStrField);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "The Field Within Cost needs to be a valid number.", "Invalid entry",JOptionPane.ERROR_MESSAGE);
			return false; 
		}
		return true;
	}	
	
	/**
	 * Puts the form back into its initial state and rebuilds the layer list; it has to run before
	 * the combo box offers any layers.
	 */
	public void resetPanel() {
		costVO = new AnalysisCost();
		// The cost definition goes back to the LINE_LENGTH option and the label is reset to match.
		costVO.setCostOption("LINE_LENGTH");
		lblCost.setText(LINE_LENGTH_STRING);
		lblStart.setText("");
		txtFieldWithinCost.setText("");
		nFEStartFeature = null;
		// The session's feature layers are copied into an ArrayList because Collections.sort needs
		// a List; the copy is sorted with FeatureLayerComparator before being placed in a new
		// combo model.
		Collection xFeatureLayers=SessionManager.getSessionManager().getModel()
			.getFeatureLayers();
		ArrayList xFeatureLayersList=new ArrayList(xFeatureLayers);
		Collections.sort(xFeatureLayersList, new FeatureLayerComparator());
		// The model is built with Util.PLEASE_SELECT, and a new model replaces any selection from
		// the old one, so after a reset areDataValid reports a missing layer until the user picks
		// one.
		FeatureLayerComboBoxModel model = new FeatureLayerComboBoxModel(Util.PLEASE_SELECT);
		model.setNFEFeatureLayerList(xFeatureLayersList);
		comboBoxFeatureLayer.setModel(model);
		panelNetworkConstraint.setConstraints();
	}
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Stand-alone harness that shows the panel with its own ButtonGroup and without calling
		// resetPanel, so the layer combo is empty and the toggle's action still goes through
		// NFEManager.
		JFrame frame = new JFrame();
		WithinCostInputPanel panel = new WithinCostInputPanel(new ButtonGroup());
		
		frame.getContentPane().add(panel);
		frame.pack();
		frame.setVisible(true);
	}

}
