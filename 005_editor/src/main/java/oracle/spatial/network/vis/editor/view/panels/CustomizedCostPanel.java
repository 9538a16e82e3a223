/*
 * Shows an editable table of customized cost rows under fixed header labels, with an add button
 * above them. Each row is a CostPanelRow with feature layer, feature class and cost expression
 * combo boxes, a delete button and a right-side panel. Row objects come from a pool that this
 * class never shrinks, while a separate active list holds the rows shown, in display order. Each
 * change to the active list (add button, setCostPanelRowList, deleteCustomizedCost, resetPanel)
 * goes through refreshCustomizedCost, which strips all pooled rows' components from the row
 * container and re-adds only the active ones by index. getCustomizedCostVOList turns the active
 * rows back into AnalysisCustomizedCost values.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import oracle.spatial.network.nfe.beans.AnalysisCustomizedCost;
import oracle.spatial.network.vis.editor.util.Util;

/**
 * A panel which contains information about the customized cost for the analysis.
 * The panel also contains a button to add a row with information.
 *
 */
public class CustomizedCostPanel extends JPanel {
	
	private static final long serialVersionUID = -464334138157921351L;
	/**
	 * Rows currently shown, in display order; the row at index i is placed on grid row i by
	 * refreshCustomizedCost.
	 */
	private List<CostPanelRow> costPanelRowList = new ArrayList<CostPanelRow>();
	/**
	 * Every CostPanelRow created so far. Rows dropped from the active list stay here for reuse, so
	 * their components must still be stripped from the container on each refresh.
	 */
	private List<CostPanelRow> poolCostPanelRowList = new ArrayList<CostPanelRow>();
	/**
	 * Row container inside the scroll pane; its contents are rebuilt by refreshCustomizedCost.
	 */
	private JPanel panelCustomizedCostPanel;
	
	/**
	 * Creates the panel.
	 */
	public CustomizedCostPanel() {
		// Builds a nested layout in which panelCostPanelRow stacks the add-button panel (row 0),
		// the header labels (row 1) and the scroll pane of rows (row 2). The row container starts
		// empty and is filled by the closing refreshCustomizedCost call.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		JPanel panelCostPanelRow = new JPanel();
		GridBagConstraints gbc_panelCostPanelRow = new GridBagConstraints();
		gbc_panelCostPanelRow.fill = GridBagConstraints.BOTH;
		gbc_panelCostPanelRow.gridx = 0;
		gbc_panelCostPanelRow.gridy = 0;
		add(panelCostPanelRow, gbc_panelCostPanelRow);
		GridBagLayout gbl_panelCostPanelRow = new GridBagLayout();
		gbl_panelCostPanelRow.columnWidths = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panelCostPanelRow.rowHeights = new int[] {0, 0, 0, 0, 0, 0};
		gbl_panelCostPanelRow.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panelCostPanelRow.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panelCostPanelRow.setLayout(gbl_panelCostPanelRow);
		
		JPanel panelButtonAdd = new JPanel();
		GridBagConstraints gbc_panelButtonAdd = new GridBagConstraints();
		gbc_panelButtonAdd.insets = new Insets(0, 0, 5, 0);
		gbc_panelButtonAdd.weightx = 1;
		gbc_panelButtonAdd.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelButtonAdd.anchor = GridBagConstraints.NORTHEAST;
		gbc_panelButtonAdd.gridx = 0;
		gbc_panelButtonAdd.gridy = 0;
		panelCostPanelRow.add(panelButtonAdd, gbc_panelButtonAdd);
		GridBagLayout gbl_panelButtonAdd = new GridBagLayout();
		gbl_panelButtonAdd.columnWidths = new int[] {0, 0, 0};
		gbl_panelButtonAdd.rowHeights = new int[] {0, 0, 0};
		gbl_panelButtonAdd.columnWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
		gbl_panelButtonAdd.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
		panelButtonAdd.setLayout(gbl_panelButtonAdd);
		
		JButton btnNewButton = new JButton("");
		// On click, grows the pool until it holds at least one more row than the active list, so a
		// free row exists. For example, 2 pooled and 2 active rows add a third, while 2 pooled and
		// 1 active (after a delete) create none and the dropped row is reused.
		btnNewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Create new CostPanelRow objects, if necessary
				while (poolCostPanelRowList.size() < costPanelRowList.size() + 1) {
					poolCostPanelRowList.add(new CostPanelRow(CustomizedCostPanel.this));
				}
				
				// The Util helper is given the pool and the active list, and its result is cast
				// and used as a pooled row that is not currently shown.
				@SuppressWarnings("unchecked")
				CostPanelRow freeRow = (CostPanelRow) Util.getFirstObjectNotInFirstList(poolCostPanelRowList, costPanelRowList);
				// A reused row may still hold values from its earlier use, so it is cleared before
				// being appended as the last active row.
				freeRow.reset();
				costPanelRowList.add(freeRow);
				// Rebuilds the grid so the new row appears at the bottom; revalidate and repaint
				// then lay out and draw the changed container.
				refreshCustomizedCost();
				revalidate();
				repaint();
			}
		});
		btnNewButton.setIcon(Util.getImage("add.png"));
		btnNewButton.setVerticalAlignment(SwingConstants.BOTTOM);
		btnNewButton.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_btnNewButton = new GridBagConstraints();
		gbc_btnNewButton.insets = new Insets(0, 0, 0, 30);
		gbc_btnNewButton.anchor = GridBagConstraints.SOUTHWEST;
		gbc_btnNewButton.gridx = 1;
		gbc_btnNewButton.gridy = 1;
		panelButtonAdd.add(btnNewButton, gbc_btnNewButton);
		
		// This filler takes the horizontal weight in the button's grid row, pushing the add button
		// in column 1 toward the right.
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.weightx = 1;
		gbc_panel.insets = new Insets(0, 0, 0, 5);
		gbc_panel.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		panelButtonAdd.add(panel, gbc_panel);
		
		JPanel panelFillerAddButton = new JPanel();
		GridBagConstraints gbc_panelFillerAddButton = new GridBagConstraints();
		gbc_panelFillerAddButton.gridwidth = 2;
		gbc_panelFillerAddButton.weightx = 1;
		gbc_panelFillerAddButton.anchor = GridBagConstraints.SOUTHWEST;
		gbc_panelFillerAddButton.insets = new Insets(0, 0, 0, 5);
		gbc_panelFillerAddButton.fill = GridBagConstraints.VERTICAL;
		gbc_panelFillerAddButton.gridx = 0;
		gbc_panelFillerAddButton.gridy = 0;
		panelButtonAdd.add(panelFillerAddButton, gbc_panelFillerAddButton);
		
		panelCustomizedCostPanel = new JPanel();
		GridBagLayout gbl_panelCustomizedCostPanel = new GridBagLayout();
		gbl_panelCustomizedCostPanel.columnWidths = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panelCustomizedCostPanel.rowHeights = new int[] {0, 0, 0};
		gbl_panelCustomizedCostPanel.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		gbl_panelCustomizedCostPanel.rowWeights = new double[]{0.0, 0.0};
		panelCustomizedCostPanel.setLayout(gbl_panelCustomizedCostPanel);
		
		// The scroll pane's preferred and minimum sizes are 700 by 100, so once the rows need more
		// room than that, the row container scrolls.
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(null);
		scrollPane.setPreferredSize(new Dimension(700, 100));
		scrollPane.setMinimumSize(new Dimension(700, 100));
		scrollPane.setMaximumSize(new Dimension(700, 100));
		GridBagConstraints gbc_panelCustomizedCostPanel = new GridBagConstraints();
		gbc_panelCustomizedCostPanel.insets = new Insets(0, 0, 5, 0);
		gbc_panelCustomizedCostPanel.weighty = 1;
		gbc_panelCustomizedCostPanel.weightx = 1;
		gbc_panelCustomizedCostPanel.anchor = GridBagConstraints.NORTHEAST;
		gbc_panelCustomizedCostPanel.fill = GridBagConstraints.BOTH;
		gbc_panelCustomizedCostPanel.gridx = 0;
		gbc_panelCustomizedCostPanel.gridy = 2;
		scrollPane.setViewportView(panelCustomizedCostPanel);
		panelCostPanelRow.add(scrollPane, gbc_panelCustomizedCostPanel);
		
		JPanel panelLabelsCustomizedCost = new JPanel();
		GridBagConstraints gbc_panelLabelsCustomizedCost = new GridBagConstraints();
		gbc_panelLabelsCustomizedCost.insets = new Insets(0, 0, 5, 0);
		gbc_panelLabelsCustomizedCost.weightx = 1;
		gbc_panelLabelsCustomizedCost.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelLabelsCustomizedCost.gridx = 0;
		gbc_panelLabelsCustomizedCost.gridy = 1;
		panelCostPanelRow.add(panelLabelsCustomizedCost, gbc_panelLabelsCustomizedCost);
		GridBagLayout gbl_panelLabelsCustomizedCost = new GridBagLayout();
		gbl_panelLabelsCustomizedCost.columnWidths = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panelLabelsCustomizedCost.rowHeights = new int[] {0, 0, 0};
		gbl_panelLabelsCustomizedCost.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panelLabelsCustomizedCost.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panelLabelsCustomizedCost.setLayout(gbl_panelLabelsCustomizedCost);
		
		// Header columns 0 to 2 follow the column order that refreshCustomizedCost uses for layer,
		// class and cost expression.
		JLabel lblFeatureLayer = new JLabel("Feature Layer");
		GridBagConstraints gbc_lblFeatureLayer = new GridBagConstraints();
		gbc_lblFeatureLayer.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblFeatureLayer.insets = new Insets(5, 5, 5, 5);
		gbc_lblFeatureLayer.gridx = 0;
		gbc_lblFeatureLayer.gridy = 0;
		panelLabelsCustomizedCost.add(lblFeatureLayer, gbc_lblFeatureLayer);
		lblFeatureLayer.setPreferredSize(new Dimension(200, 20));
		lblFeatureLayer.setMinimumSize(new Dimension(200, 20));
		lblFeatureLayer.setMaximumSize(new Dimension(200, 20));
		
		JLabel lblFeatureClass = new JLabel("Feature Class");
		GridBagConstraints gbc_lblFeatureClass = new GridBagConstraints();
		gbc_lblFeatureClass.insets = new Insets(5, 5, 5, 5);
		gbc_lblFeatureClass.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblFeatureClass.gridx = 1;
		gbc_lblFeatureClass.gridy = 0;
		panelLabelsCustomizedCost.add(lblFeatureClass, gbc_lblFeatureClass);
		lblFeatureClass.setPreferredSize(new Dimension(200, 20));
		lblFeatureClass.setMinimumSize(new Dimension(200, 20));
		lblFeatureClass.setMaximumSize(new Dimension(200, 20));
		
		JLabel lblCostExpression = new JLabel("Cost Expression");
		lblCostExpression.setPreferredSize(new Dimension(200, 20));
		lblCostExpression.setMinimumSize(new Dimension(200, 20));
		lblCostExpression.setMaximumSize(new Dimension(200, 20));
		GridBagConstraints gbc_lblCostExpression = new GridBagConstraints();
		gbc_lblCostExpression.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblCostExpression.insets = new Insets(5, 5, 5, 0);
		gbc_lblCostExpression.gridx = 2;
		gbc_lblCostExpression.gridy = 0;
		panelLabelsCustomizedCost.add(lblCostExpression, gbc_lblCostExpression);
		
		// With no active rows, this only places the shared end panel.
		refreshCustomizedCost();
	}
	
	/**
	 * Reset customized cost panel. This method is used to reset the panel without removing the CostPanelRow objects.
	 */
	private void resetCustomizedCost() {
		// Walks the whole pool, not just the active list, so rows deleted since the last refresh
		// lose their components too. Removing a component that this container does not hold leaves
		// it unchanged, so rows never shown cause no harm here.
		for (CostPanelRow customizedCostPanel : poolCostPanelRowList) {
			panelCustomizedCostPanel.remove(customizedCostPanel.getComboBoxFeatureClass());
			panelCustomizedCostPanel.remove(customizedCostPanel.getBtnDelete());
			panelCustomizedCostPanel.remove(customizedCostPanel.getCmbFeatureLayer());
			panelCustomizedCostPanel.remove(customizedCostPanel.getRightPanel());
			panelCustomizedCostPanel.remove(customizedCostPanel.getComboBoxCostExpression());
		}
		// The end panel comes from a static getter on CostPanelRow, so one instance serves every
		// row. It is removed here so it can be re-added below the last row.
		panelCustomizedCostPanel.remove(CostPanelRow.getPanelEnd());
	}

	/**
	 * Update panel.
	 */
	public void refreshPanel() {
		// Only re-lays out and redraws the panel without rebuilding the rows, so it suits changes
		// made inside existing row components.
		revalidate();
		repaint();
	}

	/**
	 * Update Customized Cost panel
	 */
	private void refreshCustomizedCost() {
		resetCustomizedCost();
		// Columns are fixed for each row index i: 0 layer, 1 class, 2 cost expression, 3 delete
		// button, 4 right panel. Each row's own GridBagConstraints are reused with gridy
		// rewritten, so a row that shifts up after a delete takes its new index.
		for (int i = 0; i < costPanelRowList.size(); ++i) {
			CostPanelRow panelCostPanel = costPanelRowList.get(i);

			JComboBox comboBoxFeatureClass = panelCostPanel.getComboBoxFeatureClass();
			GridBagConstraints gbc_comboBoxFeatureClass = panelCostPanel.getGbc_comboBoxFeatureClass();
			gbc_comboBoxFeatureClass.gridx = 1;
			gbc_comboBoxFeatureClass.gridy = i;
			panelCustomizedCostPanel.add(comboBoxFeatureClass, gbc_comboBoxFeatureClass);
			
			JButton btnDelete = panelCostPanel.getBtnDelete();
			GridBagConstraints gbc_btnDelete = panelCostPanel.getGbc_btnDelete();
			// The delete button is pinned to 16 by 16 and gets its icon again on every refresh.
			btnDelete.setMinimumSize(new Dimension(16, 16));
			btnDelete.setMaximumSize(new Dimension(16, 16));
			btnDelete.setPreferredSize(new Dimension(16, 16));
			btnDelete.setSize(new Dimension(16, 16));
			btnDelete.setIcon(Util.getImage("delete.gif"));
			gbc_btnDelete.insets = new Insets(5, 0, 5, 5);
			gbc_btnDelete.anchor = GridBagConstraints.NORTHWEST;
			gbc_btnDelete.gridx = 3;
			gbc_btnDelete.gridy = i;
			panelCustomizedCostPanel.add(btnDelete, gbc_btnDelete);
			
			JComboBox cmbFeatureLayer = panelCostPanel.getCmbFeatureLayer();
			GridBagConstraints gbc_cmbFeatureLayer = panelCostPanel.getGbc_cmbFeatureLayer();
			gbc_cmbFeatureLayer.gridx = 0;
			gbc_cmbFeatureLayer.gridy = i;
			panelCustomizedCostPanel.add(cmbFeatureLayer, gbc_cmbFeatureLayer);
			
			JPanel rightPanel = panelCostPanel.getRightPanel();
			GridBagConstraints gbc_rightPanel = panelCostPanel.getGbc_rightPanel();
			gbc_rightPanel.gridy = i;
			gbc_rightPanel.gridx = 4;
			// The right panel takes the row's spare horizontal space.
			gbc_rightPanel.weightx = 1;
			gbc_rightPanel.fill = GridBagConstraints.HORIZONTAL;
			gbc_rightPanel.anchor = GridBagConstraints.NORTHWEST;
			panelCustomizedCostPanel.add(rightPanel, gbc_rightPanel);
			
			JComboBox comboBoxCostExpression = panelCostPanel.getComboBoxCostExpression();
			GridBagConstraints gbc_comboBoxCostExpression = panelCostPanel.getGbc_comboBoxCostExpression();
			gbc_comboBoxCostExpression.gridx = 2;
			gbc_comboBoxCostExpression.gridy = i;
			panelCustomizedCostPanel.add(comboBoxCostExpression, gbc_comboBoxCostExpression);
		}
		
		// The end panel goes one grid row below the last active row (gridy equals the size, e.g. 3
		// rows give gridy 3) at column 8, with both weights 1. It absorbs the spare space so the
		// rows stay packed at the top-left.
		JPanel panelEnd = CostPanelRow.getPanelEnd();
		GridBagConstraints gbc_panelEnd = CostPanelRow.getGbc_panelEnd();
		gbc_panelEnd.anchor = GridBagConstraints.NORTHEAST;
		gbc_panelEnd.weightx = 1.0;
		gbc_panelEnd.weighty = 1.0;
		gbc_panelEnd.fill = GridBagConstraints.BOTH;
		gbc_panelEnd.gridx = 8;
		gbc_panelEnd.gridy = costPanelRowList.size();
		panelCustomizedCostPanel.add(panelEnd, gbc_panelEnd);
	}
	
	/**
	 * Gets the cost panel row list. These rows are made available.
	 * @return
	 */
	public List<CostPanelRow> getCostPanelRowList() {
		// Returns the live list, not a copy. Adding or removing through it changes the active
		// rows, but the grid is not rebuilt until a later refresh through this class's methods.
		return costPanelRowList;
	}

	/**
	 * Gets cost panel row's customized cost rows.
	 * @return
	 */
	public List<AnalysisCustomizedCost> getCustomizedCostVOList() {
		// Builds a new list with one AnalysisCustomizedCost per active row, in display order; it
		// is empty when no rows are shown.
		List<AnalysisCustomizedCost> costsVO = new ArrayList<AnalysisCustomizedCost>();
		
		for (CostPanelRow costPanelRow : costPanelRowList) {
			costsVO.add(costPanelRow.getCustomizedCostVO());
		}

		return costsVO;
	}

	/**
	 * Replaces the shown rows with one per given cost. The pool is grown to costs.size(), then
	 * pool row i receives cost i, so the active rows become the first pool entries in order. For
	 * example, 3 costs with 5 pooled rows reuse rows 0 to 2 and leave rows 3 and 4 idle. An empty
	 * list clears all rows.
	 */
	public void setCostPanelRowList(List<AnalysisCustomizedCost> costs) {
		
		// Create new CostPanelRow objects, if necessary
		while (poolCostPanelRowList.size() < costs.size()) {
			poolCostPanelRowList.add(new CostPanelRow(CustomizedCostPanel.this));
		}
		
		// Cleared only after the pool is large enough, so the loop below can index the pool
		// directly.
		costPanelRowList.clear();
		
		for (int i = 0; i < costs.size(); ++i) {
			AnalysisCustomizedCost cost = costs.get(i);
			CostPanelRow costPanelRow = poolCostPanelRowList.get(i);
			costPanelRow.setCustomizedCostVO(cost);
			costPanelRowList.add(costPanelRow);
		}
		
		refreshCustomizedCost();
		revalidate();
		repaint();
	}

	/**
	 * Drops the given row from the active list but keeps it in the pool, where the add button can
	 * reuse it. On the refresh, rows below it move up one grid row.
	 */
	public void deleteCustomizedCost(CostPanelRow panelCostPanel) {
		costPanelRowList.remove(panelCostPanel);
		
		refreshCustomizedCost();
		revalidate();
		repaint();
	}

	/**
	 * Empties the active list, then resets every pooled row, including rows just dropped, so no
	 * pooled row keeps old values.
	 */
	public void resetPanel() {
		setCostPanelRowList(new ArrayList<AnalysisCustomizedCost>());
		for (CostPanelRow row : poolCostPanelRowList) {
			row.reset();
		}
	}
}
