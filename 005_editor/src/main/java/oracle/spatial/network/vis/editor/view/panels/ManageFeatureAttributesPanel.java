/*
 * Swing panel for editing a list of attribute descriptors. Each row has a name field, a type combo
 * panel, a delete button and a side panel, shown in a fixed-size scroll area under an Add button
 * and a header. Row objects live in a pool that only grows. featureLayerAttributeDataList holds
 * the subset currently shown, in display order, and every add, delete or load rebuilds the row
 * grid from it through refreshAttributes. getFeatureLayerAttributesToSave checks that names are
 * unique, then returns the descriptors to persist.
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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.AttributeDescriptorComparator;

public class ManageFeatureAttributesPanel extends JPanel {
	private static final long serialVersionUID = 1098523575597018452L;
	/**
	 * Rows currently shown, in display order. Rows added by the Add button or by
	 * setFeatureLayerAttributeList are taken from the pool, so those rows are also pool entries.
	 */
	private List<FeatureLayerAttributeData> featureLayerAttributeDataList = new ArrayList<FeatureLayerAttributeData>();
	/**
	 * Every row object this panel has created. Entries are never removed, so deleted rows and
	 * their Swing components are reused instead of rebuilt.
	 */
	private List<FeatureLayerAttributeData> poolFeatureLayerAttributeDataList = new ArrayList<FeatureLayerAttributeData>();
	/**
	 * Grid inside the scroll pane with one line per shown row. It is emptied and refilled on each
	 * refresh.
	 */
	private JPanel panelAttributes;
	
	/**
	 * Create the panel.
	 */
	public ManageFeatureAttributesPanel() {
		// The outer layout holds one content panel. Inside it, row 0 carries the Add button, row 1
		// the column headers and row 2 the scroll pane of attribute rows.
		GridBagLayout gridBagLayout_1 = new GridBagLayout();
		gridBagLayout_1.columnWidths = new int[]{0, 0};
		gridBagLayout_1.rowHeights = new int[]{0, 0};
		gridBagLayout_1.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gridBagLayout_1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		this.setLayout(gridBagLayout_1);

		JPanel panelContent = new JPanel();
		GridBagConstraints gbc_panelContent = new GridBagConstraints();
		gbc_panelContent.fill = GridBagConstraints.BOTH;
		gbc_panelContent.gridx = 0;
		gbc_panelContent.gridy = 0;
		this.add(panelContent, gbc_panelContent);
		GridBagLayout gbl_panelCounterParties = new GridBagLayout();
		gbl_panelCounterParties.columnWidths = new int[]{0, 0};
		gbl_panelCounterParties.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
		gbl_panelCounterParties.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panelCounterParties.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panelContent.setLayout(gbl_panelCounterParties);
		
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.weightx = 1.0;
		gbc_panel.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel.anchor = GridBagConstraints.NORTHEAST;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		panelContent.add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0};
		gbl_panel.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JButton btnAdd = new JButton("");
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// make sure the pool holds at least one entry not yet in use
				while (poolFeatureLayerAttributeDataList.size() < featureLayerAttributeDataList.size() + 1)
					poolFeatureLayerAttributeDataList.add(new FeatureLayerAttributeData(ManageFeatureAttributesPanel.this, SessionManager.getSessionManager().getModel().getModelObjectFactory().createAttributeDescriptor()));
				
				// With 3 rows shown and 3 pooled, the loop above creates one entry; after a delete
				// (2 shown, 4 pooled) it creates none. reset runs before the entry is appended at
				// the end, since a reused entry may still hold an earlier row's state.
				FeatureLayerAttributeData featureLayerAttributeData = (FeatureLayerAttributeData) Util.getFirstObjectNotInFirstList(poolFeatureLayerAttributeDataList, featureLayerAttributeDataList);

				featureLayerAttributeData.reset();

				featureLayerAttributeDataList.add(featureLayerAttributeData);
				// refreshAttributes only re-adds components; revalidate and repaint make the new
				// row appear.
				refreshAttributes();
				
				revalidate();
				repaint();

			}
		});
		btnAdd.setIcon(Util.getImage("add.png"));
		btnAdd.setVerticalAlignment(SwingConstants.BOTTOM);
		btnAdd.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnAdd.anchor = GridBagConstraints.SOUTHWEST;
		gbc_btnAdd.gridx = 1;
		gbc_btnAdd.gridy = 1;
		panel.add(btnAdd, gbc_btnAdd);
		
		JPanel panel_3 = new JPanel();
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.weightx = 1.0;
		gbc_panel_3.insets = new Insets(0, 0, 0, 5);
		gbc_panel_3.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel_3.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 1;
		panel.add(panel_3, gbc_panel_3);
		
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.gridwidth = 2;
		gbc_panel_1.weightx = 1.0;
		gbc_panel_1.anchor = GridBagConstraints.SOUTHWEST;
		gbc_panel_1.weighty = 1.0;
		gbc_panel_1.insets = new Insets(0, 0, 0, 5);
		gbc_panel_1.fill = GridBagConstraints.VERTICAL;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 0;
		panel.add(panel_1, gbc_panel_1);
		
		panelAttributes = new JPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0, 0, 0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, 0.0};
		gridBagLayout.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelAttributes.setLayout(gridBagLayout);

		JScrollPane pane_3 = new JScrollPane();
		pane_3.setBorder(null);
		// The fixed 680 by 280 size keeps the panel from growing with the row count; extra rows
		// scroll instead.
		pane_3.setPreferredSize(new Dimension(680, 280));
		pane_3.setMinimumSize(new Dimension(680, 280));
		pane_3.setMaximumSize(new Dimension(680, 280));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints(); 
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.weighty = 1.0;
		gbc_scrollPane.weightx = 1.0;
		gbc_scrollPane.anchor = GridBagConstraints.NORTHEAST;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		pane_3.setViewportView(panelAttributes);
		panelContent.add(pane_3, gbc_scrollPane);
		
		JPanel panel_6 = new JPanel();
		GridBagConstraints gbc_panel_6 = new GridBagConstraints();
		gbc_panel_6.fill = GridBagConstraints.BOTH;
		gbc_panel_6.gridx = 0;
		gbc_panel_6.gridy = 1;
		panelContent.add(panel_6, gbc_panel_6);
		GridBagLayout gbl_panel_6 = new GridBagLayout();
		gbl_panel_6.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_6.rowHeights = new int[]{0, 0, 0};
		gbl_panel_6.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_6.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_6.setLayout(gbl_panel_6);
		
		JLabel label_6 = new JLabel("Attribute Name");
		GridBagConstraints gbc_label_6 = new GridBagConstraints();
		gbc_label_6.anchor = GridBagConstraints.NORTHWEST;
		gbc_label_6.insets = new Insets(5, 5, 5, 5);
		gbc_label_6.gridx = 0;
		gbc_label_6.gridy = 0;
		panel_6.add(label_6, gbc_label_6);
		// The 200-pixel width matches the name fields sized in refreshAttributes, so names line up
		// under this header.
		label_6.setPreferredSize(new Dimension(200, 20));
		label_6.setMinimumSize(new Dimension(200, 20));
		label_6.setMaximumSize(new Dimension(200, 20));
		
		JLabel label_7 = new JLabel("Attribute Type");
		GridBagConstraints gbc_label_7 = new GridBagConstraints();
		gbc_label_7.insets = new Insets(5, 5, 5, 5);
		gbc_label_7.anchor = GridBagConstraints.NORTHWEST;
		gbc_label_7.gridx = 1;
		gbc_label_7.gridy = 0;
		panel_6.add(label_7, gbc_label_7);
		label_7.setPreferredSize(new Dimension(300, 20));
		label_7.setMinimumSize(new Dimension(300, 20));
		label_7.setMaximumSize(new Dimension(300, 20));
		// With both lists still empty, this only places the filler panel in the grid.
		refreshAttributes();
	}
	
	/**
	 * Removes from the grid the components of every pooled row, shown or not, plus the shared
	 * filler panel. Container.remove ignores a component that is not its child, so rows never
	 * added cause no change.
	 */
	private void resetPanelAttributes() {

		for (FeatureLayerAttributeData attributeData: poolFeatureLayerAttributeDataList) {
				
			panelAttributes.remove(attributeData.getBtnDelete());
			panelAttributes.remove(attributeData.getTextFieldAttributeName());
			panelAttributes.remove(attributeData.getComboBox());
			panelAttributes.remove(attributeData.getRightPanel());
			panelAttributes.remove(attributeData.getComboPanel());
			panelAttributes.remove(attributeData.getBtnDelete());
			panelAttributes.remove(attributeData.getBtnDelete());
			panelAttributes.remove(attributeData.getBtnDelete());
			panelAttributes.remove(attributeData.getPanel());
		}
	
		panelAttributes.remove(FeatureLayerAttributeData.getPanelEnd());
	}
	/**
	 * Only re-lays out and repaints; the grid is not rebuilt.
	 */
	public void refreshPanel() {
		  revalidate();
		  repaint();		
	}
	
	/**
	 * Row i of the shown list goes to grid row i+1: name field in column 0, combo panel in column
	 * 1, delete button in column 3, right panel in column 4. Each row's constraints objects are
	 * rewritten on every call, so a row's position follows its current index after a deletion.
	 */
	private void refreshAttributes() {
		resetPanelAttributes();

		for (int i = 0; i < featureLayerAttributeDataList.size(); ++i) {
			FeatureLayerAttributeData attributeData = featureLayerAttributeDataList.get(i);
				
				JButton btnDelete = attributeData.getBtnDelete();
				btnDelete.setMinimumSize(new Dimension(16, 16));
				btnDelete.setMaximumSize(new Dimension(16, 16));
				btnDelete.setPreferredSize(new Dimension(16, 16));
				btnDelete.setSize(new Dimension(16, 16));
				btnDelete.setIcon(Util.getImage("delete.gif"));
				GridBagConstraints gbc_btnDelete = attributeData.getGbc_btnDelete();
				gbc_btnDelete.anchor = GridBagConstraints.NORTHEAST;
				gbc_btnDelete.gridx = 3;
				gbc_btnDelete.gridy = i+1;
				panelAttributes.add(btnDelete, gbc_btnDelete);

				JTextField textFieldAttributeName = attributeData.getTextFieldAttributeName();
				textFieldAttributeName.setMinimumSize(new Dimension(200, 20));
				textFieldAttributeName.setMaximumSize(new Dimension(200, 20));
				textFieldAttributeName.setPreferredSize(new Dimension(200, 20));
				textFieldAttributeName.setSize(new Dimension(200, 20));
				GridBagConstraints gbc_textFieldAttributeName = attributeData.getGbc_textFieldAttributeName();
				gbc_textFieldAttributeName.anchor = GridBagConstraints.NORTHWEST;
				gbc_textFieldAttributeName.gridx = 0;
				gbc_textFieldAttributeName.gridy = i+1;
				panelAttributes.add(textFieldAttributeName, gbc_textFieldAttributeName);
				
				JPanel rightPanel = attributeData.getRightPanel();
				GridBagConstraints gbc_rightPanel = attributeData.getGbc_rightPanel();
				gbc_rightPanel.gridy = i+1;
				gbc_rightPanel.gridx = 4;
				gbc_rightPanel.anchor = GridBagConstraints.NORTHWEST;
				panelAttributes.add(rightPanel, gbc_rightPanel);
				
				JPanel comboPanel = attributeData.getComboPanel();
				GridBagConstraints gbc_comboPanel = attributeData.getGbc_comboPanel();
				gbc_comboPanel.gridy = i+1;
				gbc_comboPanel.gridx = 1;
				gbc_comboPanel.anchor = GridBagConstraints.NORTHWEST;
				panelAttributes.add(comboPanel, gbc_comboPanel);
				
		}
			
		// A filler taking all spare weight at column 8, below the last row, pushes the rows to the
		// top-left of the scroll view. With 2 rows it sits at grid row 3.
		JPanel panelEnd = FeatureLayerAttributeData.getPanelEnd();
		GridBagConstraints gbc_panelEnd = FeatureLayerAttributeData.getGbc_panelEnd();
		gbc_panelEnd.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelEnd.weightx = 1.0;
		gbc_panelEnd.weighty = 1.0;
		gbc_panelEnd.fill = GridBagConstraints.BOTH;
		gbc_panelEnd.gridx = 8;
		gbc_panelEnd.gridy = featureLayerAttributeDataList.size()+1;
		panelAttributes.add(panelEnd, gbc_panelEnd);
		
	}

	/**
	 * Calls reset on every pooled row but leaves the shown list and the grid as they are.
	 */
	public void resetPanel() {
		for (FeatureLayerAttributeData attributeData: poolFeatureLayerAttributeDataList) {
			attributeData.reset();
 	 	}
	}
	
	/**
	 * Loads the descriptors into the first pooled rows by index, growing the pool to match.
	 * Example: with 5 pooled rows and 3 descriptors, pool entries 0 to 2 are used and the other
	 * two stay hidden. An empty list clears every shown row.
	 */
	public void setFeatureLayerAttributeList(List<NFEAttributeDescriptor> featureLayerAttributeList) {
		
		while (poolFeatureLayerAttributeDataList.size() < featureLayerAttributeList.size())
			poolFeatureLayerAttributeDataList.add(new FeatureLayerAttributeData(this, SessionManager.getSessionManager().getModel().getModelObjectFactory().createAttributeDescriptor()));
		
		featureLayerAttributeDataList.clear();

		// Sorts the caller's list in place. Sorting before assignment makes the on-screen row
		// order follow AttributeDescriptorComparator.
		Collections.sort(featureLayerAttributeList, new AttributeDescriptorComparator());

		for (int i = 0; i < featureLayerAttributeList.size(); i++) {
			NFEAttributeDescriptor attributeDescription = featureLayerAttributeList.get(i);
			FeatureLayerAttributeData d = poolFeatureLayerAttributeDataList.get(i);
			d.reset();
			d.setNFEAttributeDescriptor(attributeDescription);
			featureLayerAttributeDataList.add(d);
		}
		
		refreshAttributes();
		  revalidate();
		  repaint();		
		
	}

	/**
	 * Only the shown list loses the row; it stays pooled, so a later Add may reuse it after reset.
	 * A row not in the list leaves the list unchanged, but the grid is still rebuilt.
	 */
	public void deleteAttribute(FeatureLayerAttributeData toBeRemoved) {
		featureLayerAttributeDataList.remove(toBeRemoved);
		refreshAttributes();
		  revalidate();
		  repaint();				
	}

	/**
	 * Returns the live list, not a copy; a caller's changes show at the next refresh.
	 */
	public List<FeatureLayerAttributeData> getFeatureLayerAttributeDataList() {
		return featureLayerAttributeDataList;
	}

	/**
	 * Returns null after the duplicate-name dialog, otherwise the descriptors to persist. Blank
	 * names are skipped, new rows need doSaveNew and existing rows need doSaveModified. Example
	 * with doSaveNew true and doSaveModified false: new "a" without a catalog is kept, existing
	 * "b" is dropped, and new "c" with catalog id 7 and no values is dropped.
	 */
	public List<NFEAttributeDescriptor> getFeatureLayerAttributesToSave(JDialog parent, boolean doSaveNew, boolean doSaveModified) {

		if (isNameOfAttributesUnique(parent) == false) {
			return null;
		}
		
		List<NFEAttributeDescriptor> resultList = new ArrayList<NFEAttributeDescriptor>();
		
		for (FeatureLayerAttributeData attributeData: featureLayerAttributeDataList) {
			NFEAttributeDescriptor attribute = attributeData.getNFEAttributeDescriptor();
			if (attribute.getName() == null || attribute.getName().trim().equals(""))
				continue;

			boolean doIt = false;
			if ((attributeData.isNew() == true) && (doSaveNew == true))
				doIt = true;
			if ((attributeData.isNew() == false) && (doSaveModified == true))
				doIt = true;
			if (doIt == true) {
				// A row whose catalog id is above zero is kept only if that catalog has values.
				// This is the same filter isNameOfAttributesUnique applies.
				if (attribute.getCatalog() != null && attribute.getCatalog().getId() > 0) {
					if (attribute.getCatalog().getCatalogValues() != null && attribute.getCatalog().getCatalogValues().size() > 0) {
						resultList.add(attribute);
					}
				}
				else {
					resultList.add(attribute);
				}
			}
		}
		
		return resultList;
	}

	/**
	 * Names are compared trimmed and case-sensitive. Blank names are ignored, and so is any row
	 * whose catalog has an id above zero and no values. The error dialog appears at the first
	 * duplicate found.
	 */
	private boolean isNameOfAttributesUnique(JDialog parent) {
		// Builds the set of rows that saving could consider, ignoring the new and modified flags.
		// A clash between a new row and an existing row is therefore reported even when only one
		// of them would be saved.
		List<NFEAttributeDescriptor> getRidOfEmptyAttributes = new ArrayList<NFEAttributeDescriptor>();
		for (FeatureLayerAttributeData attributeData: featureLayerAttributeDataList) {
			NFEAttributeDescriptor attribute = attributeData.getNFEAttributeDescriptor();
			if (attribute.getName() == null || attribute.getName().trim().equals(""))
				continue;
			if (attribute.getCatalog() != null && attribute.getCatalog().getId() > 0) {
				if (attribute.getCatalog().getCatalogValues() != null && attribute.getCatalog().getCatalogValues().size() > 0) {
					getRidOfEmptyAttributes.add(attribute);
				}
			}
			else {
				getRidOfEmptyAttributes.add(attribute);
			}
		}
		// Every ordered pair is compared, so the cost grows with the square of the row count.
		// Example: "Road" and " Road " clash, while "road" and "Road" do not.
		for (NFEAttributeDescriptor attribute1: getRidOfEmptyAttributes) {
			for (NFEAttributeDescriptor attribute2: getRidOfEmptyAttributes) {
				// The identity check skips comparing a descriptor with itself. The same descriptor
				// object held by two rows is therefore not reported.
				if (attribute1 == attribute2)
					continue;
				if (attribute1.getName().trim().equals(attribute2.getName().trim())) {
					JOptionPane.showMessageDialog(parent, "The name of the attributes must be unique.", "Wrong Input", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Replaces the shown list by reference without rebuilding the grid. The new rows appear at the
	 * next refreshAttributes call, made by add, delete or setFeatureLayerAttributeList.
	 */
	public void setFeatureLayerAttributeDataList(
			List<FeatureLayerAttributeData> featureLayerAttributeDataList) {
		this.featureLayerAttributeDataList = featureLayerAttributeDataList;
	}

}
