/*
 * Swing panel for one feature class: a right-aligned label showing "layer name - class name"
 * inside a fixed 200x50 scroll pane, and a 50x50 FeatureClassToggleButton bound to the same class.
 * setNFEFeatureClass keeps the stored class, the button and the label in step.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.vis.editor.view.FeatureClassToggleButton;

public class SingleFeatureClassPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private NFEFeatureClass nFEFeatureClass;
	private FeatureClassToggleButton featureClassToggleButton = new FeatureClassToggleButton();
	private JLabel lblFeatureClassName = new JLabel();
	/**
	 * Create the panel.
	 */
	public SingleFeatureClassPanel() {
		
		this.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0};
		gbl_panel.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		this.setLayout(gbl_panel);
		
		// Empty filler in column 0 with weightx 1.0, placed before the label and the toggle button
		// in the row.
		JPanel panel_3 = new JPanel();
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 0;
		gbc_panel_3.weightx = 1.0;
		this.add(panel_3, gbc_panel_3);
		
		// A fixed 200x50 size makes long class names scroll instead of widening the panel.
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(null);
		scrollPane.setMaximumSize(new Dimension(200, 50));
		scrollPane.setMinimumSize(new Dimension(200, 50));
		scrollPane.setPreferredSize(new Dimension(200, 50));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(5, 5, 5, 5);
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 0;
		this.add(scrollPane, gbc_scrollPane);
		
		this.lblFeatureClassName.setHorizontalAlignment(SwingConstants.RIGHT);
		scrollPane.setViewportView(lblFeatureClassName);
		
		featureClassToggleButton.setMaximumSize(new Dimension(50, 50));
		featureClassToggleButton.setMinimumSize(new Dimension(50, 50));
		featureClassToggleButton.setPreferredSize(new Dimension(50, 50));
		featureClassToggleButton.setSize(new Dimension(50, 50));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(5, 5, 5, 5);
		gbc_panel.gridx = 2;
		gbc_panel.gridy = 0;
		this.add(featureClassToggleButton, gbc_panel);
	}

	public NFEFeatureClass getNFEFeatureClass() {
		return nFEFeatureClass;
	}

	/**
	 * featureClass and its feature layer must be non-null, because the label text dereferences
	 * both. A class "Valves" in layer "Water" shows "Water - Valves".
	 */
	public void setNFEFeatureClass(NFEFeatureClass featureClass) {
		this.nFEFeatureClass = featureClass;
		this.featureClassToggleButton.setNFEFeatureClass(featureClass);
		this.lblFeatureClassName.setText(featureClass.getFeatureLayer().getName() + " - " + featureClass.getName());
	}

	public FeatureClassToggleButton getFeatureClassToggleButton() {
		return featureClassToggleButton;
	}

	/**
	 * Replaces only the reference returned by the getter; the button added to the layout in the
	 * constructor stays on screen.
	 */
	public void setFeatureClassToggleButton(FeatureClassToggleButton featureClassToggleButton) {
		this.featureClassToggleButton = featureClassToggleButton;
	}

}
