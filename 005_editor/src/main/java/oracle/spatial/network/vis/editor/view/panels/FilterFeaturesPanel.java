/*
 * Builds a small filter form with a feature-layer combo box on row 0 and a feature-id text field
 * on row 1, nested inside two GridBagLayout panels. fillCombosAtStart rebuilds the combo's model
 * from the session model's feature layers, sorted with FeatureLayerComparator and given
 * Util.PLEASE_SELECT. reset first rebuilds that model and clears the id field. It then pre-fills
 * both controls from a FilterVO only when its parent layer id and parent feature id are both
 * positive. Other classes read what the user entered through the getters.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.spatial.network.vis.editor.FilterVO;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.FeatureLayerComparator;
import oracle.spatial.network.vis.editor.view.FilterFeaturesDialog;

public class FilterFeaturesPanel extends JPanel
{
	private static final long serialVersionUID = 6345508006721707905L;
	
	private FilterFeaturesDialog filterFeaturesDialog;
	private JPanel panelSearchParams;
	/**
	 * Its model is replaced on every fillCombosAtStart call, so a selection never outlives a
	 * rebuild.
	 */
	JComboBox cmbFeatureLayer = new JComboBox();		
	/**
	 * Kept as a field so the insets and anchor set early and the grid cell set later all land on
	 * the same constraints object before the combo is added.
	 */
	GridBagConstraints gbc_cmbFeatureLayer = new GridBagConstraints();	
	private final JLabel lblFeatureLayer = new JLabel("Feature Layer:\r\n");
	private final JLabel lblFeatureId = new JLabel("Feature Id:");
	private final JTextField textFieldFeatureId = new JTextField();
	
	
	public FilterFeaturesPanel(FilterFeaturesDialog _filterFeaturesDialog) {
		filterFeaturesDialog = _filterFeaturesDialog;

		// The outer panel has a single cell; the trailing Double.MIN_VALUE entries give the extra
		// column and row a tiny non-zero weight.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);

		// Inner grid: column 0 holds the labels and column 1 the inputs, with the layer on row 0
		// and the feature id on row 1.
		panelSearchParams = new JPanel();
		GridBagLayout gbl_panelSearchParams = new GridBagLayout();
		gbl_panelSearchParams.columnWidths = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		gbl_panelSearchParams.rowHeights = new int[] {0, 0, 0, 0 };
		gbl_panelSearchParams.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0 };
		gbl_panelSearchParams.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0 };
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
		
		// Minimum, maximum and preferred sizes are all 200x20, so GridBagLayout neither stretches
		// nor shrinks the combo.
		cmbFeatureLayer.setMinimumSize(new Dimension(200, 20));
		cmbFeatureLayer.setMaximumSize(new Dimension(200, 20));
		cmbFeatureLayer.setPreferredSize(new Dimension(200, 20));
		cmbFeatureLayer.setSize(new Dimension(200, 20));		
		gbc_cmbFeatureLayer.insets = new Insets(5, 5, 5, 5);
		gbc_cmbFeatureLayer.anchor = GridBagConstraints.NORTHWEST;
		// Only the model is installed here, so this can run before the combo is added to
		// panelSearchParams further down.
		fillCombosAtStart();
		
		GridBagConstraints gbc_ = new GridBagConstraints();
		gbc_.anchor = GridBagConstraints.NORTHWEST;
		gbc_.insets = new Insets(5, 5, 5, 5);
		gbc_.gridx = 1;
		gbc_.gridy = 1;
		// The id field is pinned at 50x20 in the same way as the combo.
		textFieldFeatureId.setPreferredSize(new Dimension(50, 20));
		textFieldFeatureId.setMinimumSize(new Dimension(50, 20));
		textFieldFeatureId.setMaximumSize(new Dimension(50, 20));
		panelSearchParams.add(textFieldFeatureId, gbc_);	
			
		GridBagConstraints gbc_lblFeatureId = new GridBagConstraints();
		gbc_lblFeatureId.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblFeatureId.insets = new Insets(5, 5, 5, 5);
		gbc_lblFeatureId.gridx = 0;
		gbc_lblFeatureId.gridy = 1;
		panelSearchParams.add(lblFeatureId, gbc_lblFeatureId);

		
		
		gbc_cmbFeatureLayer.gridx = 1;
		gbc_cmbFeatureLayer.gridy = 0;
		panelSearchParams.add(cmbFeatureLayer, gbc_cmbFeatureLayer);
		
		// This empty filler sits in column 8 with weight 1.0 and fill BOTH, so it takes up the
		// spare space and keeps the label and input columns packed at the top left.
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

	}
	
	public void reset(FilterVO _filterVO) {
		
		// Rebuilding the model drops any earlier selection, and the id field is cleared, so a null
		// FilterVO leaves the form blank.
		fillCombosAtStart();
		textFieldFeatureId.setText("");	
		if (_filterVO != null) {
			// If they are not null then we have to populate the fields
			if (_filterVO.getParentFeatureLayerId() != null && _filterVO.getParentFeatureLayerId() > 0 
					&& _filterVO.getParentFeatureId() != null && _filterVO.getParentFeatureId() > 0) {
				// The cast holds because fillCombosAtStart has just installed a
				// FeatureLayerComboBoxModel.
				FeatureLayerComboBoxModel mdl = (FeatureLayerComboBoxModel) cmbFeatureLayer.getModel();		
				if (mdl.getNFEFeatureLayerPerId(_filterVO.getParentFeatureLayerId()) != null) 
				{
					// The layer found by id is wrapped in a new record and selected. For example,
					// layer 7 with feature 42 selects layer 7 and shows "42". If layer 7 is not in
					// the model, the combo keeps its rebuilt state but the id field still gets
					// "42".
					FeatureLayerComboBoxModel.FeatureLayerRecord item = new FeatureLayerComboBoxModel.FeatureLayerRecord(mdl.getNFEFeatureLayerPerId(_filterVO.getParentFeatureLayerId()));		
					cmbFeatureLayer.setSelectedItem(item);
				}
				textFieldFeatureId.setText(_filterVO.getParentFeatureId().toString());
			}
		}

	}	


	public void fillCombosAtStart() {
		
		// The layers are copied into a new list so that sorting does not reorder the session
		// model's own collection.
		ArrayList modelFeatureLayerList = new ArrayList<>(SessionManager.getSessionManager().getModel().getFeatureLayers());
		Collections.sort(modelFeatureLayerList,new FeatureLayerComparator());
		FeatureLayerComboBoxModel mdl = new FeatureLayerComboBoxModel(Util.PLEASE_SELECT);
		mdl.setNFEFeatureLayerList(modelFeatureLayerList);		
		cmbFeatureLayer.setModel(mdl);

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
	
	
}
