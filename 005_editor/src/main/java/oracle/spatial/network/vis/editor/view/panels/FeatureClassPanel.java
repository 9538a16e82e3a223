/*
 * Shows feature classes as toggle buttons in two stacked sections, lines above points, keeping
 * only those whose feature layer's hierarchy level equals the value selected in the main dialog's
 * hierarchy combo box. featureLayerAdded routes each class of a new layer by shape to a points or
 * lines list, drawing its SingleFeatureClassPanel from a per-kind pool that only grows, so panels
 * can be reused after reset. Each change to a list rebuilds that section: old buttons leave the
 * shared ButtonGroup and listener, the list is sorted and filtered, and the matching panels are
 * added back. updatePanel reruns both rebuilds.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.SingleFeatureClassPanelComparator;

/**
 * Panel that lists the line and point feature classes of the selected hierarchy level as toggle buttons
 */
public class FeatureClassPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Pools hold every SingleFeatureClassPanel this class creates for each kind; nothing is
	 * removed from them, and reset leaves them intact so their panels can be bound to other
	 * classes later.
	 */
	private List<SingleFeatureClassPanel> poolFeatureClassLinesPanelList;
	private List<SingleFeatureClassPanel> poolFeatureClassPointsPanelList;

	/**
	 * Active lists of panels currently bound to a feature class; addFeatureClass fills them from
	 * the matching pool, and a setter can replace them with any list.
	 */
	private List<SingleFeatureClassPanel> featureClassLinesPanelList;
	private List<SingleFeatureClassPanel> featureClassPointsPanelList;
	
	private JPanel panelPointFeatureClass;
	private JPanel panelLineFeatureClass;
	/**
	 * Shared with the caller: buttons of displayed panels join this group and get the listener,
	 * and leave both before each rebuild.
	 */
	private ButtonGroup buttonGroup;
	private NFEMainFrame.ToggleButtonsActionListener toggleButtonsActionListener;
	
	public FeatureClassPanel(ButtonGroup buttonGroup, NFEMainFrame.ToggleButtonsActionListener toggleButtonsActionListener) {
		
		this.buttonGroup = buttonGroup;
		this.toggleButtonsActionListener = toggleButtonsActionListener;
		
		poolFeatureClassLinesPanelList = new ArrayList<SingleFeatureClassPanel>();
		poolFeatureClassPointsPanelList = new ArrayList<SingleFeatureClassPanel>();
		
		featureClassLinesPanelList = new ArrayList<SingleFeatureClassPanel>();
		featureClassPointsPanelList = new ArrayList<SingleFeatureClassPanel>();
		
		// Outer grid holding the lines group in row 0 and the points group in row 1; both groups
		// fill their cells and take weightx 1.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);
				
		JPanel panelGroupLineFeatureClass = new JPanel();
		GridBagConstraints gbc_panelGroupLineFeatureClass = new GridBagConstraints();
		gbc_panelGroupLineFeatureClass.weightx = 1.0f;
		gbc_panelGroupLineFeatureClass.insets = new Insets(0, 0, 5, 0);
		gbc_panelGroupLineFeatureClass.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelGroupLineFeatureClass.fill = GridBagConstraints.BOTH;
		gbc_panelGroupLineFeatureClass.gridx = 0;
		gbc_panelGroupLineFeatureClass.gridy = 0;
		add(panelGroupLineFeatureClass, gbc_panelGroupLineFeatureClass);
		GridBagLayout gbl_panelGroupLineFeatureClass = new GridBagLayout();
		gbl_panelGroupLineFeatureClass.columnWidths = new int[] { 0, 0 };
		gbl_panelGroupLineFeatureClass.rowHeights = new int[] { 0, 0, 0 };
		gbl_panelGroupLineFeatureClass.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbl_panelGroupLineFeatureClass.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		panelGroupLineFeatureClass.setLayout(gbl_panelGroupLineFeatureClass);
		
		JPanel panelLineFeatureClassLabel = new JPanel();
		panelLineFeatureClassLabel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panelLineFeatureClassLabel.setBackground(SystemColor.inactiveCaptionBorder);
		((FlowLayout) panelLineFeatureClassLabel.getLayout()).setAlignment(FlowLayout.LEFT);
		GridBagConstraints gbc_panelLineFeatureClassLabel = new GridBagConstraints();
		gbc_panelLineFeatureClassLabel.insets = new Insets(0, 0, 0, 0);
		gbc_panelLineFeatureClassLabel.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelLineFeatureClassLabel.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelLineFeatureClassLabel.gridx = 0;
		gbc_panelLineFeatureClassLabel.gridy = 0;
		panelGroupLineFeatureClass.add(panelLineFeatureClassLabel, gbc_panelLineFeatureClassLabel);
		
		JLabel lblLines = new JLabel("Lines");
		lblLines.setFont(new Font("Tahoma", Font.BOLD, 11));
		panelLineFeatureClassLabel.add(lblLines);
		
		panelLineFeatureClass = new JPanel();
		GridBagConstraints gbc_panelLineFeatureClass = new GridBagConstraints();
		gbc_panelLineFeatureClass.fill = GridBagConstraints.BOTH;
		gbc_panelLineFeatureClass.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelLineFeatureClass.weightx = 1.0f;
		gbc_panelLineFeatureClass.gridx = 0;
		gbc_panelLineFeatureClass.gridy = 1;
		panelGroupLineFeatureClass.add(panelLineFeatureClass, gbc_panelLineFeatureClass);
		// One column and as many rows as there are panels, with 10 pixels between rows, so each
		// displayed class stacks under the previous one.
		panelLineFeatureClass.setLayout(new GridLayout(0, 1, 0, 10));
		
		JPanel panelPointFeatureClassGroup = new JPanel();
		GridBagConstraints gbc_panelPointFeatureClassGroup = new GridBagConstraints();
		gbc_panelPointFeatureClassGroup.fill = GridBagConstraints.BOTH;
		gbc_panelPointFeatureClassGroup.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelPointFeatureClassGroup.weightx = 1.0f;
		gbc_panelPointFeatureClassGroup.gridx = 0;
		gbc_panelPointFeatureClassGroup.gridy = 1;
		add(panelPointFeatureClassGroup, gbc_panelPointFeatureClassGroup);
		GridBagLayout gbl_panelPointFeatureClassGroup = new GridBagLayout();
		gbl_panelPointFeatureClassGroup.columnWidths = new int[] { 0, 0, 0 };
		gbl_panelPointFeatureClassGroup.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gbl_panelPointFeatureClassGroup.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbl_panelPointFeatureClassGroup.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		panelPointFeatureClassGroup.setLayout(gbl_panelPointFeatureClassGroup);
		
		JPanel panelPointFeatureClassLabel = new JPanel();
		((FlowLayout) panelPointFeatureClassLabel.getLayout()).setAlignment(FlowLayout.LEFT);
		panelPointFeatureClassLabel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panelPointFeatureClassLabel.setBackground(SystemColor.inactiveCaptionBorder);
					
		GridBagConstraints gbc_panelPointFeatureClassLabel = new GridBagConstraints();
		gbc_panelPointFeatureClassLabel.weightx = 1.0f;
		gbc_panelPointFeatureClassLabel.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelPointFeatureClassLabel.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelPointFeatureClassLabel.insets = new Insets(0, 0, 5, 0);
		gbc_panelPointFeatureClassLabel.gridx = 0;
		gbc_panelPointFeatureClassLabel.gridy = 0;
		panelPointFeatureClassGroup.add(panelPointFeatureClassLabel, gbc_panelPointFeatureClassLabel);
		
		JLabel lblPoints = new JLabel("Points");
		lblPoints.setHorizontalAlignment(SwingConstants.LEFT);
		lblPoints.setFont(new Font("Tahoma", Font.BOLD, 11));
		panelPointFeatureClassLabel.add(lblPoints);
		
		panelPointFeatureClass = new JPanel();
		GridBagConstraints gbc_panelPointFeatureClass = new GridBagConstraints();
		gbc_panelPointFeatureClass.fill = GridBagConstraints.BOTH;
		gbc_panelPointFeatureClass.weightx = 1.0f;
		gbc_panelPointFeatureClass.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelPointFeatureClass.gridx = 0;
		gbc_panelPointFeatureClass.gridy = 1;
		panelPointFeatureClassGroup.add(panelPointFeatureClass, gbc_panelPointFeatureClass);
		panelPointFeatureClass.setLayout(new GridLayout(0, 1, 0, 10));

		// Both lists are empty here, so these calls only clear the sections; the hierarchy combo
		// box is read only for list entries, so no dialog is needed yet.
		updateButtonObjectsPoints();
		updateButtonObjectsLines();
		
	}
	
	// remove the toggle buttons of the panel's feature classes from the button group and detach the action listener
	private void clearFeatureClassToggleButtonFromButtonGroup(JPanel panel) {
		// Without this step each rebuild would add the listener to a button again, so one click
		// would fire it once per rebuild, and the group would keep buttons that are no longer
		// displayed.
		Component[] components = panel.getComponents();
		for (int i = 0; i < components.length; i++) {
			Component component = components[i];
			if (component instanceof SingleFeatureClassPanel) {
				buttonGroup.remove(((SingleFeatureClassPanel) component).getFeatureClassToggleButton());
				((SingleFeatureClassPanel) component).getFeatureClassToggleButton().removeActionListener(toggleButtonsActionListener);
			}
		}
	}
	
	/**
	 * Rebuilds the points section: it detaches and removes the current panels, sorts the whole
	 * active list, then adds back only the panels whose layer's hierarchy level equals the
	 * selected hierarchy.
	 */
	private void updateButtonObjectsPoints() {
		clearFeatureClassToggleButtonFromButtonGroup(panelPointFeatureClass);
		panelPointFeatureClass.removeAll();
		// Sorting reorders the active list itself, so getFeatureClassPointsPanelList returns it
		// sorted afterwards.
		Collections.sort(featureClassPointsPanelList, new SingleFeatureClassPanelComparator());
		List<SingleFeatureClassPanel> sublist = new ArrayList<SingleFeatureClassPanel>();
		for (SingleFeatureClassPanel singleFeatureClassPanel : featureClassPointsPanelList) {
			// Whenever the list is non-empty, the hierarchy combo box must hold an Integer
			// selection; a null selection or another type fails this cast or unboxing.
			if (singleFeatureClassPanel.getNFEFeatureClass().getFeatureLayer().getHierarchyLevel() 
					== ((Integer) NFEManager.getInstance().getDialog().getComboBoxHierarchy().getSelectedItem()).intValue()) {
				sublist.add(singleFeatureClassPanel);
			}
		}
		for (SingleFeatureClassPanel singleFeatureClassPanel : sublist) {
			panelPointFeatureClass.add(singleFeatureClassPanel);
			buttonGroup.add(singleFeatureClassPanel.getFeatureClassToggleButton());
			singleFeatureClassPanel.getFeatureClassToggleButton().addActionListener(toggleButtonsActionListener);
		}
		revalidate();
		repaint();
	}
	
	/**
	 * Same rebuild as for points, but it adds matching panels directly while iterating instead of
	 * collecting them first; the result is the same.
	 */
	private void updateButtonObjectsLines() {
		clearFeatureClassToggleButtonFromButtonGroup(panelLineFeatureClass);
		panelLineFeatureClass.removeAll();
		Collections.sort(featureClassLinesPanelList, new SingleFeatureClassPanelComparator());
		for (SingleFeatureClassPanel singleFeatureClassPanel : featureClassLinesPanelList) {
			if (singleFeatureClassPanel.getNFEFeatureClass().getFeatureLayer().getHierarchyLevel() 
					== ((Integer) NFEManager.getInstance().getDialog().getComboBoxHierarchy().getSelectedItem()).intValue()) {
				panelLineFeatureClass.add(singleFeatureClassPanel);
				buttonGroup.add(singleFeatureClassPanel.getFeatureClassToggleButton());
				singleFeatureClassPanel.getFeatureClassToggleButton().addActionListener(toggleButtonsActionListener);
			}
		}
		revalidate();
		repaint();
	}
	
	/**
	 * Rebuilds both sections against the current hierarchy selection without changing either list.
	 */
	public void updatePanel() {
		updateButtonObjectsPoints();
		updateButtonObjectsLines();
	}
	
	public List<SingleFeatureClassPanel> getFeatureClassLinesPanelList() {
		return featureClassLinesPanelList;
	}
	
	/**
	 * Uses the caller's list itself, which later sorts and reset's clear() then change in place,
	 * and rebuilds only the lines section.
	 */
	public void setFeatureClassLinesToggleButtonList(List<SingleFeatureClassPanel> featureClassLinesPanelList) {
		this.featureClassLinesPanelList = featureClassLinesPanelList;
		updateButtonObjectsLines();
		revalidate();
		repaint();
	}
	
	public List<SingleFeatureClassPanel> getFeatureClassPointsPanelList() {
		return featureClassPointsPanelList;
	}
	
	/**
	 * Empties both active lists in place and rebuilds, leaving both sections empty; pooled panels
	 * stay allocated.
	 */
	public void reset() {
		featureClassPointsPanelList.clear();
		updateButtonObjectsPoints();
		featureClassLinesPanelList.clear();
		updateButtonObjectsLines();
	}
	
	public void setFeatureClassPointsPanelList(List<SingleFeatureClassPanel> featureClassPointsPanelList) {
		this.featureClassPointsPanelList = featureClassPointsPanelList;
		updateButtonObjectsPoints();
		revalidate();
		repaint();
	}
	
	public void featureLayerAdded(NFEFeatureLayer nfeFeatureLayer) {
		// getFeatureClasses is cast through a raw Collection so its elements can be treated as
		// NFEFeatureClass; each class triggers a rebuild of its section, so a layer with n classes
		// rebuilds up to n times.
		for (NFEFeatureClass nfeFeatureClass : (Collection<NFEFeatureClass>) (Collection) nfeFeatureLayer.getFeatureClasses()) {
			addFeatureClass(nfeFeatureClass);
		}
	}
	
	private void addFeatureClass(NFEFeatureClass nfeFeatureClass) {
		if (nfeFeatureClass.getShape().equals(NFEFeatureShape.PATH)) {
			return;	// PATH feature classes are not listed
		} else if (nfeFeatureClass.getShape().equals(NFEFeatureShape.POINT)) {
			// Grows the pool until it has at least one more panel than the active list; for
			// example, 2 active and 2 pooled adds one panel, so the pool holds an entry outside
			// the active list.
			while(poolFeatureClassPointsPanelList.size() < featureClassPointsPanelList.size() + 1) {
				poolFeatureClassPointsPanelList.add(new SingleFeatureClassPanel());
			}
			// The pool entry returned by Util.getFirstObjectNotInFirstList is rebound to this
			// class, appended to the active list, and displayed if its level matches.
			SingleFeatureClassPanel sufcp = (SingleFeatureClassPanel) Util.getFirstObjectNotInFirstList(poolFeatureClassPointsPanelList, featureClassPointsPanelList);
			sufcp.setNFEFeatureClass(nfeFeatureClass);
			featureClassPointsPanelList.add(sufcp);
			updateButtonObjectsPoints();
		} else {
			// Lines use their own pool, so point and line panels are never shared.
			while(poolFeatureClassLinesPanelList.size() < featureClassLinesPanelList.size() + 1) {
				poolFeatureClassLinesPanelList.add(new SingleFeatureClassPanel());
			}
			SingleFeatureClassPanel sufcp = (SingleFeatureClassPanel) Util.getFirstObjectNotInFirstList(poolFeatureClassLinesPanelList, featureClassLinesPanelList);
			sufcp.setNFEFeatureClass(nfeFeatureClass);
			featureClassLinesPanelList.add(sufcp);
			updateButtonObjectsLines();
		}
	}
	
	
}
