/*
 * Swing panel that gathers the inputs for a shortest path analysis: a start and an end point
 * feature picked on the map, a reverse-direction flag, a cost definition edited in a dialog, and
 * network constraints from an embedded panel. The two flag toggle buttons join a caller-supplied
 * ButtonGroup, and pressing one asks the NFEManager singleton to activate its analysis feature
 * selection tool. The picked feature comes back through selectedFeature, which stores it as start
 * or end depending on which toggle is selected. areDataValid reports a missing start or end
 * feature, getShortestPathVO and getNetworkConstraint package the current state, and resetPanel
 * restores the defaults.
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.EtchedBorder;

import oracle.spatial.network.lod.LODNetworkConstraint;
import oracle.spatial.network.nfe.beans.AnalysisCost;
import oracle.spatial.network.nfe.beans.NFEShortestPath;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.CostDefinitionDialog;

public class ShortestPathInputPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JPanel panelPathTable;
	/**
	 * Replaced as a whole when the cost dialog is confirmed and by resetPanel; each
	 * NFEShortestPath built by getShortestPathVO is handed this same object.
	 */
	private AnalysisCost costVO = new AnalysisCost();
	private JCheckBox chckbxReverseDirection = new JCheckBox("");
	
	/**
	 * Null until a point feature is picked while the matching toggle is selected; areDataValid
	 * treats null as "not chosen".
	 */
	private NFEFeature nFEStartFeature;
	private NFEFeature nFEEndFeature;
	/**
	 * LINE_LENGTH_STRING is declared further down, but as a static field it is initialized before
	 * this instance field, so the label starts out showing it.
	 */
	private JLabel lblCost = new JLabel(LINE_LENGTH_STRING);
	/**
	 * The start and end labels show the picked feature as "id - feature class name".
	 */
	JLabel lblStart = new JLabel();
	JToggleButton tglbtnStartFeature = new JToggleButton();
	JLabel lblEnd = new JLabel();
	JToggleButton tglbtnEndFeature = new JToggleButton();
	
	/**
	 * Display texts for the two cost options the cost button recognises; any other option is shown
	 * with the line length text.
	 */
	private static String LINE_LENGTH_STRING = "Line length";
	private static String CUSTOM_STRING = "Custom";
	private NetworkConstraintsPanel panelNetworkConstraints = new NetworkConstraintsPanel();

	/**
	 * Create the panel.
	 */
	public ShortestPathInputPanel(ButtonGroup group) {
		// The outer grid holds a title strip and, below it, a fixed-size scroll pane whose inner
		// grid has four label/input rows plus the constraints panel in row 4.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.weightx = 1.0;
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 0;
		add(panel, gbc_panel_1);
		
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0};
		gbl_panel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JPanel paneLabel = new JPanel();
		paneLabel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		paneLabel.setBackground(SystemColor.info);
		GridBagConstraints gbc_paneLabel = new GridBagConstraints();
		gbc_paneLabel.insets = new Insets(0, 0, 0, 0);
		gbc_paneLabel.fill = GridBagConstraints.HORIZONTAL;
		gbc_paneLabel.anchor = GridBagConstraints.NORTHWEST;
		gbc_paneLabel.gridx = 0;
		gbc_paneLabel.gridy = 0;
		panel.add(paneLabel, gbc_paneLabel);
		GridBagLayout gbl_paneLabel = new GridBagLayout();
		gbl_paneLabel.columnWidths = new int[]{0, 0, 0, 0};
		gbl_paneLabel.rowHeights = new int[]{0, 0, 0};
		gbl_paneLabel.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_paneLabel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		paneLabel.setLayout(gbl_paneLabel);
		
		JLabel lblNewLabel = new JLabel("Shortest Path Analysis");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		paneLabel.add(lblNewLabel, gbc_lblNewLabel);
		
		// Empty filler with weightx 1.0 stretches the info-coloured title strip across the full
		// width.
		JPanel panel_3 = new JPanel();
		panel_3.setBackground(SystemColor.info);
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.insets = new Insets(0, 0, 5, 0);
		gbc_panel_3.weightx = 1.0;
		gbc_panel_3.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_3.gridx = 1;
		gbc_panel_3.gridy = 0;
		paneLabel.add(panel_3, gbc_panel_3);
		
		panelPathTable = new JPanel();
		GridBagConstraints gbc_panelPathTable = new GridBagConstraints();
		gbc_panelPathTable.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelPathTable.weightx = 1.0;
		gbc_panelPathTable.gridx = 0;
		gbc_panelPathTable.gridy = 1;
		panel.add(panelPathTable, gbc_panelPathTable);
		GridBagLayout gbl_panelPathTable = new GridBagLayout();
		gbl_panelPathTable.columnWidths = new int[]{0, 0};
		gbl_panelPathTable.rowHeights = new int[]{0, 0};
		gbl_panelPathTable.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panelPathTable.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelPathTable.setLayout(gbl_panelPathTable);
		
		// Fixed at 280x250 so that the contents scroll instead of enlarging the surrounding panel.
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(null);
		scrollPane.setMaximumSize(new Dimension(280, 250));
		scrollPane.setMinimumSize(new Dimension(280, 250));
		scrollPane.setPreferredSize(new Dimension(280, 250));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.anchor = GridBagConstraints.NORTHWEST;
		gbc_scrollPane.fill = GridBagConstraints.HORIZONTAL;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		panelPathTable.add(scrollPane, gbc_scrollPane);
		
		JPanel panelData = new JPanel();
		panelData.setBorder(null);
		scrollPane.setViewportView(panelData);
		GridBagLayout gbl_panelData = new GridBagLayout();
		gbl_panelData.columnWidths = new int[]{0, 0, 0};
		gbl_panelData.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
		gbl_panelData.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		// Only row 4, the constraints panel, has a positive weight, so any extra vertical space
		// goes to it.
		gbl_panelData.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		panelData.setLayout(gbl_panelData);
		
		JLabel labelStart = new JLabel("Start Feature:");
		GridBagConstraints gbc_labelStart = new GridBagConstraints();
		gbc_labelStart.anchor = GridBagConstraints.NORTHWEST;
		gbc_labelStart.insets = new Insets(5, 5, 5, 5);
		gbc_labelStart.gridx = 0;
		gbc_labelStart.gridy = 0;
		panelData.add(labelStart, gbc_labelStart);
		
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1_2 = new GridBagConstraints();
		gbc_panel_1_2.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel_1_2.insets = new Insets(5, 5, 5, 0);
		gbc_panel_1_2.fill = GridBagConstraints.BOTH;
		gbc_panel_1_2.gridx = 1;
		gbc_panel_1_2.gridy = 0;
		panelData.add(panel_1, gbc_panel_1_2);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0, 0};
		gbl_panel_1.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		// A fixed 110x14 size keeps a long "id - class name" text from widening the row.
		lblStart.setMaximumSize(new Dimension(110, 14));
		lblStart.setMinimumSize(new Dimension(110, 14));
		lblStart.setPreferredSize(new Dimension(110, 14));
		GridBagConstraints gbc_lblStart = new GridBagConstraints();
		gbc_lblStart.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblStart.gridx = 1;
		gbc_lblStart.gridy = 0;

		panel_1.add(lblStart, gbc_lblStart);
		
		// Pressing the green flag asks NFEManager to activate its selection tool with false as the
		// first argument; the end flag passes true, so that argument is what tells the two buttons
		// apart.
		tglbtnStartFeature.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				NFEManager.getInstance().activateSelectAnalysisFeatureTool(false, true);
			}
		});
		tglbtnStartFeature.setIcon(Util.getImage("greenflag.png"));
		tglbtnStartFeature.setMaximumSize(new Dimension(50, 50));
		tglbtnStartFeature.setMinimumSize(new Dimension(50, 50));
		tglbtnStartFeature.setPreferredSize(new Dimension(50, 50));
		GridBagConstraints gbc_tglbtnStartFeature = new GridBagConstraints();
		gbc_tglbtnStartFeature.insets = new Insets(0, 0, 0, 5);
		gbc_tglbtnStartFeature.gridx = 0;
		gbc_tglbtnStartFeature.gridy = 0;
		
		panel_1.add(tglbtnStartFeature, gbc_tglbtnStartFeature);
		
		JLabel lblEndFeature = new JLabel("End Feature:");
		GridBagConstraints gbc_lblEndFeature = new GridBagConstraints();
		gbc_lblEndFeature.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblEndFeature.insets = new Insets(5, 5, 5, 5);
		gbc_lblEndFeature.gridx = 0;
		gbc_lblEndFeature.gridy = 1;
		panelData.add(lblEndFeature, gbc_lblEndFeature);
		
		JPanel panel_1_1 = new JPanel();
		GridBagConstraints gbc_panel_1_1 = new GridBagConstraints();
		gbc_panel_1_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel_1_1.insets = new Insets(5, 5, 5, 0);
		gbc_panel_1_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1_1.gridx = 1;
		gbc_panel_1_1.gridy = 1;
		panelData.add(panel_1_1, gbc_panel_1_1);
		GridBagLayout gbl_panel_1_1 = new GridBagLayout();
		gbl_panel_1_1.columnWidths = new int[]{0, 0, 0};
		gbl_panel_1_1.rowHeights = new int[]{0, 0, 0};
		gbl_panel_1_1.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_1_1.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_1_1.setLayout(gbl_panel_1_1);
		
		// Same call as the start button but with true as the first argument.
		tglbtnEndFeature.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				NFEManager.getInstance().activateSelectAnalysisFeatureTool(true, true);
			}
		});
		tglbtnEndFeature.setIcon(Util.getImage("redflag.png"));
		tglbtnEndFeature.setMaximumSize(new Dimension(50, 50));
		tglbtnEndFeature.setMinimumSize(new Dimension(50, 50));
		tglbtnEndFeature.setPreferredSize(new Dimension(50, 50));
		GridBagConstraints gbc_tglbtnEndFeature = new GridBagConstraints();
		gbc_tglbtnEndFeature.insets = new Insets(0, 0, 0, 5);
		gbc_tglbtnEndFeature.gridx = 0;
		gbc_tglbtnEndFeature.gridy = 0;
		panel_1_1.add(tglbtnEndFeature, gbc_tglbtnEndFeature);
		lblEnd.setMaximumSize(new Dimension(110, 14));
		lblEnd.setMinimumSize(new Dimension(110, 14));
		lblEnd.setPreferredSize(new Dimension(110, 14));
		GridBagConstraints gbc_lblEnd = new GridBagConstraints();
		gbc_lblEnd.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblEnd.gridx = 1;
		gbc_lblEnd.gridy = 0;
		panel_1_1.add(lblEnd, gbc_lblEnd);
		
		JLabel lblReverseDirection = new JLabel("Reverse Direction:");
		GridBagConstraints gbc_lblReverseDirection = new GridBagConstraints();
		gbc_lblReverseDirection.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblReverseDirection.insets = new Insets(5, 5, 5, 5);
		gbc_lblReverseDirection.gridx = 0;
		gbc_lblReverseDirection.gridy = 2;
		panelData.add(lblReverseDirection, gbc_lblReverseDirection);
			
		GridBagConstraints gbc_chckbxReverseDirection = new GridBagConstraints();
		gbc_chckbxReverseDirection.insets = new Insets(5, 5, 5, 0);
		gbc_chckbxReverseDirection.anchor = GridBagConstraints.NORTHWEST;
		gbc_chckbxReverseDirection.gridx = 1;
		gbc_chckbxReverseDirection.gridy = 2;
		panelData.add(chckbxReverseDirection, gbc_chckbxReverseDirection);
		
		JLabel lblNewLabel_1 = new JLabel("Cost Definition:");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblNewLabel_1.insets = new Insets(5, 5, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 3;
		panelData.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.insets = new Insets(5, 5, 5, 0);
		gbc_panel_2.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 1;
		gbc_panel_2.gridy = 3;
		panelData.add(panel_2, gbc_panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{0, 0, 0};
		gbl_panel_2.rowHeights = new int[]{0, 0, 0};
		gbl_panel_2.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		lblCost.setPreferredSize(new Dimension(80, 14));
		lblCost.setMinimumSize(new Dimension(80, 14));
		lblCost.setMaximumSize(new Dimension(80, 14));
		GridBagConstraints gbc_lblCost = new GridBagConstraints();
		gbc_lblCost.gridx = 0;
		gbc_lblCost.gridy = 0;
		panel_2.add(lblCost, gbc_lblCost);
		
		JButton btnCost = new JButton();
		// The dialog is given the current costVO; once setVisible returns, the result replaces
		// costVO only if OK was pressed, and on cancel neither costVO nor the label changes. The
		// label maps "LINE_LENGTH" to "Line length" and "CUSTOM" to "Custom", and any other option
		// falls back to "Line length".
		btnCost.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CostDefinitionDialog costDefinitionDialog = new CostDefinitionDialog();
				costDefinitionDialog.setCostVO(costVO);
				costDefinitionDialog.setLocationRelativeTo(null);
				costDefinitionDialog.setVisible(true);
				if(costDefinitionDialog.isOkPressed()){
					costVO = costDefinitionDialog.getCostVO();
					
					if (costVO.getCostOption().equals("LINE_LENGTH")){
						lblCost.setText(LINE_LENGTH_STRING);
					} else if (costVO.getCostOption().equals("CUSTOM")){
						lblCost.setText(CUSTOM_STRING);
					} else {
						lblCost.setText(LINE_LENGTH_STRING);
					}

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
		panel_2.add(btnCost, gbc_btnCost);
		
		// Sharing the caller's group makes the two flags mutually exclusive with each other and
		// with any other buttons in that group, so selectedFeature sees at most one of them
		// selected.
		group.add(tglbtnStartFeature);
		group.add(tglbtnEndFeature);
		
		// The constraints panel spans both columns of row 4, under the label/input pairs.
		GridBagConstraints gbc_panelNetworkConstraints = new GridBagConstraints();
		gbc_panelNetworkConstraints.gridwidth = 2;
		gbc_panelNetworkConstraints.insets = new Insets(0, 0, 0, 5);
		gbc_panelNetworkConstraints.fill = GridBagConstraints.BOTH;
		gbc_panelNetworkConstraints.gridx = 0;
		gbc_panelNetworkConstraints.gridy = 4;
		panelData.add(panelNetworkConstraints, gbc_panelNetworkConstraints);
		
	}

	/**
	 * Ignores null features, features whose class shape is not POINT, and any pick made while
	 * neither flag is selected. A later pick overwrites the earlier one. For example, point
	 * feature 12 of class "Hydrants" picked with the start flag selected sets lblStart to "12 -
	 * Hydrants" and stores it as the start feature.
	 */
	public void selectedFeature(NFEFeature feature) {
		if(feature !=null){
			if(feature.getFeatureClass().getShape() == NFEFeatureShape.POINT){
				if (tglbtnStartFeature.isSelected()) {
					lblStart.setText(feature.getId() + " - " + feature.getFeatureClass().getName());
					nFEStartFeature = feature;
				} else if (tglbtnEndFeature.isSelected()) {
					lblEnd.setText(feature.getId() + " - " + feature.getFeatureClass().getName());
					this.nFEEndFeature = feature;
				}
			}
		}
	}

	/**
	 * Builds a new value object from the current fields on each call; the start or end feature can
	 * be null unless areDataValid returned true first.
	 */
	public NFEShortestPath getShortestPathVO() {
		
		NFEShortestPath shortestPathVO = new NFEShortestPath();
		shortestPathVO.setAnalysisCost(this.costVO);
		shortestPathVO.setReverseDirection(chckbxReverseDirection.isSelected());
		shortestPathVO.setNFEStartFeature(this.nFEStartFeature);
		shortestPathVO.setNFEEndFeature(this.nFEEndFeature);
		
		return shortestPathVO;
	}
	
	/**
	 * Delegates to the embedded constraints panel, so the result reflects whatever that panel
	 * currently holds.
	 */
	public LODNetworkConstraint getNetworkConstraint(){
		return this.panelNetworkConstraints.getNetworkConstraint();
	}
	
	/**
	 * The start feature is checked first, so when both are missing only the start message is
	 * shown. Each message is an error dialog parented to NFEManager's dialog, and the method
	 * returns false after it closes.
	 */
	public boolean areDataValid(){
		
		if (nFEStartFeature == null){
			JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
					 				      "The Start Feature is Mandatory.",
					 				 	  "Invalid entry",
					 				 	  JOptionPane.ERROR_MESSAGE);
			return false;
		} else if (nFEEndFeature == null){
			JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
		 				      "The End Feature is Mandatory.",
		 				 	  "Invalid entry",
		 				 	  JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Puts the cost back to a new AnalysisCost with option "LINE_LENGTH", clears both feature
	 * labels and fields, unticks reverse direction and calls setConstraints on the embedded
	 * constraints panel. The selection state of the flag toggle buttons is not changed here.
	 */
	public void resetPanel() {
		costVO = new AnalysisCost();
		costVO.setCostOption("LINE_LENGTH");
		lblCost.setText(LINE_LENGTH_STRING);
		
		lblStart.setText("");
		lblEnd.setText("");
		
		chckbxReverseDirection.setSelected(false);
		
		nFEStartFeature = null;
		nFEEndFeature = null;
		
		panelNetworkConstraints.setConstraints();
		
	}
	
	/**
	 * Shows the panel alone in a frame, with its own ButtonGroup in place of one shared with other
	 * tools.
	 */
	public static void main(String[] args) {
		JFrame jFrame = new JFrame();
		new ArrayList<NFEFeature>();
		ShortestPathInputPanel shortestPathInputPanel = new ShortestPathInputPanel(new ButtonGroup());
		jFrame.getContentPane().add(shortestPathInputPanel);
		jFrame.pack();
		jFrame.setVisible(true);
	}

}
