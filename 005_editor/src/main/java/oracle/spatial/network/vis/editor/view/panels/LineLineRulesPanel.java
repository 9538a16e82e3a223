/*
 * Builds a Swing editor for line-line rules, with one grid row per rule plus a fixed header row
 * above and an add button above that. Each row is a LineLineRuleData taken from a pool that only
 * grows, and lineLineRuleDataList holds the active subset in display order. Adding a rule,
 * deleting one or loading a list all change the active list and then call refreshLineLineRules.
 * That method strips every pool row's components from the grid and re-adds the active rows by
 * index. A filler panel goes below the last row to take the spare space.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Component;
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

import oracle.spatial.network.nfe.model.rule.NFELineLineRule;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.ManageRulesDialog;

public class LineLineRulesPanel  extends JPanel{	 
	private static final long serialVersionUID = 6345508006721707905L;
	/**
	 * Active rules in row order: index i is drawn on grid row i. Every entry comes from
	 * poolLineLineRuleDataList.
	 */
	private List<LineLineRuleData> lineLineRuleDataList;
	/**
	 * Every row object this panel has ever created, each built around a new rule from the session
	 * model's object factory. Entries are never removed, so a deleted row's components stay here
	 * and can be reset and reused by the add button or by setLineLineRuleDataList.
	 */
	private List<LineLineRuleData> poolLineLineRuleDataList;
	/**
	 * Grid inside the scroll pane that holds the rule rows. refreshLineLineRules clears it and
	 * refills it.
	 */
	private JPanel panelLineLineRule;
	private ManageRulesDialog manageRulesDialog;

	/**
	 * Builds the fixed layout: the toolbar goes in row 0, the headers in row 1 and the scrolling
	 * rule grid in row 2. The closing refresh places the end filler panel even when there are no
	 * rules yet.
	 */
	public LineLineRulesPanel(ManageRulesDialog manageRulesDialog) {
		super();
		lineLineRuleDataList = new ArrayList<LineLineRuleData>();
		poolLineLineRuleDataList = new ArrayList<LineLineRuleData>();

		this.manageRulesDialog = manageRulesDialog;

		// Outer layout with a single cell. The trailing Double.MIN_VALUE weights belong to an
		// extra column and row beyond the used ones.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);

		// Holds the toolbar, headers and scroll pane stacked in column 0.
		JPanel panelRoadRoadRule = new JPanel();
		GridBagConstraints gbc_panelRoadRoadRule = new GridBagConstraints();
		gbc_panelRoadRoadRule.fill = GridBagConstraints.BOTH;
		gbc_panelRoadRoadRule.gridx = 0;
		gbc_panelRoadRoadRule.gridy = 0;
		add(panelRoadRoadRule, gbc_panelRoadRoadRule);
		GridBagLayout gbl_panelRoadRoadRule = new GridBagLayout();
		gbl_panelRoadRoadRule.columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panelRoadRoadRule.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
		gbl_panelRoadRoadRule.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panelRoadRoadRule.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panelRoadRoadRule.setLayout(gbl_panelRoadRoadRule);

		JPanel panelToolbar = new JPanel();
		GridBagConstraints gbc_panelToolbar = new GridBagConstraints();
		gbc_panelToolbar.insets = new Insets(0, 0, 5, 0);
		gbc_panelToolbar.weightx = 1.0;
		gbc_panelToolbar.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelToolbar.anchor = GridBagConstraints.NORTHEAST;
		gbc_panelToolbar.gridx = 0;
		gbc_panelToolbar.gridy = 0;
		panelRoadRoadRule.add(panelToolbar, gbc_panelToolbar);
		GridBagLayout gbl_panelToolbar = new GridBagLayout();
		gbl_panelToolbar.columnWidths = new int[]{0, 0, 0};
		gbl_panelToolbar.rowHeights = new int[]{0, 0, 0};
		gbl_panelToolbar.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panelToolbar.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panelToolbar.setLayout(gbl_panelToolbar);

		JButton buttonAdd = new JButton("");
		buttonAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Get the first unused LineLineRuleData from the pool and add
				// it to the list
				while (poolLineLineRuleDataList.size() < lineLineRuleDataList.size() + 1) {
					poolLineLineRuleDataList
							.add(new LineLineRuleData(
									LineLineRulesPanel.this,
									SessionManager.getSessionManager().getModel().getModelObjectFactory().createLineLineRule()));
				}

				// The result is cast and appended as the new last row. The loop above makes sure
				// there is a pool entry outside the active list to return.
				LineLineRuleData unusedLineLineRuleData = (LineLineRuleData) Util.getFirstObjectNotInFirstList(poolLineLineRuleDataList,
						lineLineRuleDataList);
				// Reset before reuse, because the pool entry may still hold a rule that was
				// deleted earlier.
				unusedLineLineRuleData.reset();
				lineLineRuleDataList.add(unusedLineLineRuleData);

				// The grid is rebuilt after the panel may already be on screen, so a revalidate
				// and repaint are needed to show the new row.
				refreshLineLineRules();
				revalidate();
				repaint();
			}
		});

		// The button shows only an icon, because its text is empty.
		buttonAdd.setIcon(Util.getImage("add.png"));
		buttonAdd.setVerticalAlignment(SwingConstants.BOTTOM);
		buttonAdd.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_buttonAdd = new GridBagConstraints();
		gbc_buttonAdd.insets = new Insets(0, 0, 0, 30);
		gbc_buttonAdd.anchor = GridBagConstraints.SOUTHWEST;
		gbc_buttonAdd.gridx = 1;
		gbc_buttonAdd.gridy = 1;
		panelToolbar.add(buttonAdd, gbc_buttonAdd);

		// The filler in column 0 takes all the horizontal weight, which pushes the add button in
		// column 1 to the right.
		JPanel panelFiller = new JPanel();
		GridBagConstraints gbc_panelFiller = new GridBagConstraints();
		gbc_panelFiller.weightx = 1.0;
		gbc_panelFiller.insets = new Insets(0, 0, 0, 5);
		gbc_panelFiller.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelFiller.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelFiller.gridx = 0;
		gbc_panelFiller.gridy = 1;
		panelToolbar.add(panelFiller, gbc_panelFiller);

		// An empty row-0 strip across both toolbar columns, so the button sits on the row below
		// it.
		JPanel panelSpacer = new JPanel();
		GridBagConstraints gbc_panelSpacer = new GridBagConstraints();
		gbc_panelSpacer.gridwidth = 2;
		gbc_panelSpacer.weightx = 1.0;
		gbc_panelSpacer.anchor = GridBagConstraints.SOUTHWEST;
		gbc_panelSpacer.insets = new Insets(0, 0, 0, 5);
		gbc_panelSpacer.fill = GridBagConstraints.VERTICAL;
		gbc_panelSpacer.gridx = 0;
		gbc_panelSpacer.gridy = 0;
		panelToolbar.add(panelSpacer, gbc_panelSpacer);

		// Row components are placed here only by refreshLineLineRules. Each row uses gridx 0 to 11
		// and its own gridy.
		panelLineLineRule = new JPanel();
		GridBagLayout gbl_panelLineLineRule = new GridBagLayout();
		gbl_panelLineLineRule.columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panelLineLineRule.rowHeights = new int[]{0, 0, 0};
		gbl_panelLineLineRule.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		gbl_panelLineLineRule.rowWeights = new double[]{0.0, 0.0};
		panelLineLineRule.setLayout(gbl_panelLineLineRule);

		// Fixed at 1600x300 through preferred, minimum and maximum size, so rows beyond that
		// height scroll instead of growing the dialog.
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(null);
		scrollPane.setPreferredSize(new Dimension(1600, 300));
		scrollPane.setMinimumSize(new Dimension(1600, 300));
		scrollPane.setMaximumSize(new Dimension(1600, 300));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.weighty = 1.0;
		gbc_scrollPane.weightx = 1.0;
		gbc_scrollPane.anchor = GridBagConstraints.NORTHEAST;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		scrollPane.setViewportView(panelLineLineRule);
		panelRoadRoadRule.add(scrollPane, gbc_scrollPane);

		JPanel panelHeaders = new JPanel();
		GridBagConstraints gbc_panelHeaders = new GridBagConstraints();
		gbc_panelHeaders.insets = new Insets(0, 0, 5, 0);
		gbc_panelHeaders.weightx = 1.0;
		gbc_panelHeaders.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelHeaders.gridx = 0;
		gbc_panelHeaders.gridy = 1;
		panelRoadRoadRule.add(panelHeaders, gbc_panelHeaders);
		GridBagLayout gbl_panelHeaders = new GridBagLayout();
		gbl_panelHeaders.columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panelHeaders.rowHeights = new int[]{0, 0, 0};
		gbl_panelHeaders.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panelHeaders.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panelHeaders.setLayout(gbl_panelHeaders);

		JLabel labelFeatureLayerLine1 = new JLabel("Feature Layer Line 1");
		GridBagConstraints gbc_labelFeatureLayerLine_1 = new GridBagConstraints();
		gbc_labelFeatureLayerLine_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_labelFeatureLayerLine_1.insets = new Insets(5, 5, 5, 5);
		gbc_labelFeatureLayerLine_1.gridx = 0;
		gbc_labelFeatureLayerLine_1.gridy = 0;
		panelHeaders.add(labelFeatureLayerLine1, gbc_labelFeatureLayerLine_1);
		labelFeatureLayerLine1.setPreferredSize(new Dimension(200, 20));
		labelFeatureLayerLine1.setMinimumSize(new Dimension(200, 20));
		labelFeatureLayerLine1.setMaximumSize(new Dimension(200, 20));

		JLabel labelFeatureClassLine1 = new JLabel("Feature Class Line 1");
		GridBagConstraints gbc_labelFeatureClassLine_1 = new GridBagConstraints();
		gbc_labelFeatureClassLine_1.insets = new Insets(5, 5, 5, 5);
		gbc_labelFeatureClassLine_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_labelFeatureClassLine_1.gridx = 1;
		gbc_labelFeatureClassLine_1.gridy = 0;
		panelHeaders.add(labelFeatureClassLine1, gbc_labelFeatureClassLine_1);
		labelFeatureClassLine1.setPreferredSize(new Dimension(200, 20));
		labelFeatureClassLine1.setMinimumSize(new Dimension(200, 20));
		labelFeatureClassLine1.setMaximumSize(new Dimension(200, 20));

		JLabel labelConditions1 = new JLabel("Conditions");
		labelConditions1.setPreferredSize(new Dimension(60, 20));
		labelConditions1.setMinimumSize(new Dimension(60, 20));
		labelConditions1.setMaximumSize(new Dimension(60, 20));
		GridBagConstraints gbc_labelConditions1 = new GridBagConstraints();
		gbc_labelConditions1.anchor = GridBagConstraints.NORTHWEST;
		gbc_labelConditions1.insets = new Insets(5, 5, 5, 5);
		gbc_labelConditions1.gridx = 2;
		gbc_labelConditions1.gridy = 0;
		panelHeaders.add(labelConditions1, gbc_labelConditions1);

		// Heads column 3, which holds the action combo box of each row.
		JLabel labelInteraction = new JLabel("Interaction");
		labelInteraction.setPreferredSize(new Dimension(200, 20));
		labelInteraction.setMinimumSize(new Dimension(200, 20));
		labelInteraction.setMaximumSize(new Dimension(200, 20));
		GridBagConstraints gbc_labelInteraction = new GridBagConstraints();
		gbc_labelInteraction.anchor = GridBagConstraints.NORTHWEST;
		gbc_labelInteraction.insets = new Insets(5, 5, 5, 5);
		gbc_labelInteraction.gridx = 3;
		gbc_labelInteraction.gridy = 0;
		panelHeaders.add(labelInteraction, gbc_labelInteraction);

		JLabel labelFeatureLayerLine2 = new JLabel("Feature Layer Line 2");
		labelFeatureLayerLine2.setPreferredSize(new Dimension(200, 20));
		labelFeatureLayerLine2.setMinimumSize(new Dimension(200, 20));
		labelFeatureLayerLine2.setMaximumSize(new Dimension(200, 20));
		GridBagConstraints gbc_labelFeatureLayerLine_2 = new GridBagConstraints();
		gbc_labelFeatureLayerLine_2.anchor = GridBagConstraints.NORTHWEST;
		gbc_labelFeatureLayerLine_2.insets = new Insets(5, 5, 5, 5);
		gbc_labelFeatureLayerLine_2.gridx = 4;
		gbc_labelFeatureLayerLine_2.gridy = 0;
		panelHeaders.add(labelFeatureLayerLine2, gbc_labelFeatureLayerLine_2);

		JLabel labelFeatureClassLine2 = new JLabel("Feature Class Line 2");
		labelFeatureClassLine2.setPreferredSize(new Dimension(200, 20));
		labelFeatureClassLine2.setMinimumSize(new Dimension(200, 20));
		labelFeatureClassLine2.setMaximumSize(new Dimension(200, 20));
		GridBagConstraints gbc_labelFeatureClassLine_2 = new GridBagConstraints();
		gbc_labelFeatureClassLine_2.ipadx = 5;
		gbc_labelFeatureClassLine_2.anchor = GridBagConstraints.NORTHWEST;
		gbc_labelFeatureClassLine_2.insets = new Insets(5, 5, 5, 5);
		gbc_labelFeatureClassLine_2.gridx = 5;
		gbc_labelFeatureClassLine_2.gridy = 0;
		panelHeaders.add(labelFeatureClassLine2, gbc_labelFeatureClassLine_2);

		JLabel labelConditions2 = new JLabel("Conditions");
		labelConditions2.setPreferredSize(new Dimension(60, 20));
		labelConditions2.setMinimumSize(new Dimension(60, 20));
		labelConditions2.setMaximumSize(new Dimension(60, 20));
		GridBagConstraints gbc_labelConditions_2 = new GridBagConstraints();
		gbc_labelConditions_2.anchor = GridBagConstraints.NORTHWEST;
		gbc_labelConditions_2.insets = new Insets(5, 0, 5, 5);
		gbc_labelConditions_2.gridx = 6;
		gbc_labelConditions_2.gridy = 0;
		panelHeaders.add(labelConditions2, gbc_labelConditions_2);

		JLabel labelPointFeatureClass = new JLabel("Point Feature Class");
		labelPointFeatureClass.setPreferredSize(new Dimension(200, 20));
		labelPointFeatureClass.setMinimumSize(new Dimension(200, 20));
		labelPointFeatureClass.setMaximumSize(new Dimension(200, 20));
		GridBagConstraints gbc_labelPointFeatureClass = new GridBagConstraints();
		gbc_labelPointFeatureClass.anchor = GridBagConstraints.NORTHWEST;
		gbc_labelPointFeatureClass.insets = new Insets(5, 5, 5, 0);
		gbc_labelPointFeatureClass.gridx = 7;
		gbc_labelPointFeatureClass.gridy = 0;
		panelHeaders.add(labelPointFeatureClass, gbc_labelPointFeatureClass);

		JLabel labelConditions3 = new JLabel("Conditions");
		labelConditions3.setPreferredSize(new Dimension(60, 20));
		labelConditions3.setMinimumSize(new Dimension(60, 20));
		labelConditions3.setMaximumSize(new Dimension(60, 20));
		GridBagConstraints gbc_labelConditions_3 = new GridBagConstraints();
		gbc_labelConditions_3.anchor = GridBagConstraints.NORTHWEST;
		gbc_labelConditions_3.insets = new Insets(5, 5, 5, 5);
		gbc_labelConditions_3.gridx = 8;
		gbc_labelConditions_3.gridy = 0;
		panelHeaders.add(labelConditions3, gbc_labelConditions_3);

		JLabel labelDefault = new JLabel("Default");
		labelDefault.setPreferredSize(new Dimension(60, 20));
		labelDefault.setMinimumSize(new Dimension(60, 20));
		labelDefault.setMaximumSize(new Dimension(60, 20));
		GridBagConstraints gbc_labelDefault = new GridBagConstraints();
		gbc_labelDefault.anchor = GridBagConstraints.NORTHWEST;
		gbc_labelDefault.insets = new Insets(5, 5, 5, 5);
		gbc_labelDefault.gridx = 9;
		gbc_labelDefault.gridy = 0;
		panelHeaders.add(labelDefault, gbc_labelDefault);

		refreshLineLineRules();
	}

	/**
	 * Removes the components of every pool entry, not just the active ones, so rows deleted since
	 * the last refresh also leave the grid. Container.remove does nothing for a component that is
	 * not a child, so pool entries that were never shown cause no harm.
	 */
	private void resetLineLineRules() {
		// Remove all the rule components and the end panel
		for (LineLineRuleData loopLineLineRuleData : poolLineLineRuleDataList) {
			Component[] components = { 
					loopLineLineRuleData.getComboBoxFeatureClassLine1(), loopLineLineRuleData.getBtnDelete(),
					loopLineLineRuleData.getCmbFeatureLayerLine1(), loopLineLineRuleData.getRightPanel(),
					loopLineLineRuleData.getPanelAttributesConditionsline1(),
					loopLineLineRuleData.getPanelAttributesConditionsPoint(),
					loopLineLineRuleData.getComboBoxAction(), loopLineLineRuleData.getComboBoxFeatureLayerLine2(),
					loopLineLineRuleData.getComboBoxFeatureClassLine2(), loopLineLineRuleData.getPanelConditions2(),
					loopLineLineRuleData.getComboBoxPointFeatureClass(), loopLineLineRuleData.getDefaultPointPanel() 
					};
			for (Component component : components) {
				panelLineLineRule.remove(component);
			}
		}
		// The end panel is obtained through a static accessor on LineLineRuleData. It must be
		// removed here so that refresh can re-add it below the new last row.
		panelLineLineRule.remove(LineLineRuleData.getPanelEnd());
	}

	/**
	 * Only relays out and repaints. It does not rebuild the rows, so changes to the active list
	 * still need refreshLineLineRules.
	 */
	public void refreshPanel() {
		revalidate();
		repaint();
	}

	/**
	 * Rebuilds the grid from lineLineRuleDataList. The list index becomes gridy, and each
	 * component kind has a fixed gridx. Each row owns its GridBagConstraints objects and they are
	 * changed here before every add. GridBagLayout copies constraints when a component is added,
	 * so later changes do not move rows already placed.
	 */
	private void refreshLineLineRules() {
		resetLineLineRules();
		// Add the components
		for (int i = 0; i < lineLineRuleDataList.size(); i++) {
			LineLineRuleData loopLineLineRuleData = lineLineRuleDataList.get(i);
			JComboBox comboBoxFeatureClassLine1 = loopLineLineRuleData.getComboBoxFeatureClassLine1();
			GridBagConstraints gbc_comboBoxFeatureClassLine1 = loopLineLineRuleData
					.getGbc_comboBoxFeatureClassLine1();
			gbc_comboBoxFeatureClassLine1.gridx = 1;
			gbc_comboBoxFeatureClassLine1.gridy = i;
			panelLineLineRule.add(comboBoxFeatureClassLine1, gbc_comboBoxFeatureClassLine1);

			JButton btnDelete = loopLineLineRuleData.getBtnDelete();
			GridBagConstraints gbc_btnDelete = loopLineLineRuleData.getGbc_btnDelete();
			// The delete button goes in column 10, after the default panel in column 9.
			gbc_btnDelete.gridx = 10;
			gbc_btnDelete.gridy = i;
			panelLineLineRule.add(btnDelete, gbc_btnDelete);

			JComboBox cmbFeatureLayerLine1 = loopLineLineRuleData.getCmbFeatureLayerLine1();
			GridBagConstraints gbc_cmbFeatureLayerLine1 = loopLineLineRuleData.getGbc_cmbFeatureLayerLine1();
			gbc_cmbFeatureLayerLine1.gridx = 0;
			gbc_cmbFeatureLayerLine1.gridy = i;
			panelLineLineRule.add(cmbFeatureLayerLine1, gbc_cmbFeatureLayerLine1);

			JPanel rightPanel = loopLineLineRuleData.getRightPanel();
			GridBagConstraints gbc_rightPanel = loopLineLineRuleData.getGbc_rightPanel();
			// Column 11 is the only row column with horizontal weight, so columns 0 to 10 keep
			// their preferred widths and this panel takes up the rest of the width.
			gbc_rightPanel.gridy = i;
			gbc_rightPanel.gridx = 11;
			gbc_rightPanel.weightx = 1.0;
			gbc_rightPanel.fill = GridBagConstraints.HORIZONTAL;
			gbc_rightPanel.anchor = GridBagConstraints.NORTHWEST;
			panelLineLineRule.add(rightPanel, gbc_rightPanel);

			JPanel panelAttributesConditionsline1 = loopLineLineRuleData.getPanelAttributesConditionsline1();
			GridBagConstraints gbc_PanelAttributesConditionsline1 = loopLineLineRuleData
					.getGbc_panelAttributesConditionsline1();
			gbc_PanelAttributesConditionsline1.gridx = 2;
			gbc_PanelAttributesConditionsline1.gridy = i;
			panelLineLineRule.add(panelAttributesConditionsline1, gbc_PanelAttributesConditionsline1);

			JComboBox comboBoxAction = loopLineLineRuleData.getComboBoxAction();
			GridBagConstraints gbc_ComboBoxAction = loopLineLineRuleData.getGbc_comboBoxAction();
			// The action combo box sits in column 3, under the "Interaction" header.
			gbc_ComboBoxAction.gridx = 3;
			gbc_ComboBoxAction.gridy = i;
			panelLineLineRule.add(comboBoxAction, gbc_ComboBoxAction);

			JComboBox comboBoxFeatureLayerLine2 = loopLineLineRuleData.getComboBoxFeatureLayerLine2();
			GridBagConstraints gbc_ComboBoxFeatureLayerLine2 = loopLineLineRuleData
					.getGbc_comboBoxFeatureLayerLine2();
			gbc_ComboBoxFeatureLayerLine2.gridx = 4;
			gbc_ComboBoxFeatureLayerLine2.gridy = i;
			panelLineLineRule.add(comboBoxFeatureLayerLine2, gbc_ComboBoxFeatureLayerLine2);

			JComboBox comboBoxFeatureClassLine2 = loopLineLineRuleData.getComboBoxFeatureClassLine2();
			GridBagConstraints gbc_ComboBoxFeatureClassLine2 = loopLineLineRuleData
					.getGbc_comboBoxFeatureClassLine2();
			gbc_ComboBoxFeatureClassLine2.gridx = 5;
			gbc_ComboBoxFeatureClassLine2.gridy = i;
			panelLineLineRule.add(comboBoxFeatureClassLine2, gbc_ComboBoxFeatureClassLine2);

			JPanel panelConditions2 = loopLineLineRuleData.getPanelConditions2();
			GridBagConstraints gbc_ComboBoxConditions2 = loopLineLineRuleData.getGbc_panelConditions2();
			gbc_ComboBoxConditions2.gridx = 6;
			gbc_ComboBoxConditions2.gridy = i;
			panelLineLineRule.add(panelConditions2, gbc_ComboBoxConditions2);

			JComboBox comboBoxPointFeatureClass = loopLineLineRuleData.getComboBoxPointFeatureClass();
			GridBagConstraints gbc_ComboBoxPointFeatureClass = loopLineLineRuleData
					.getGbc_comboBoxPointFeatureClass();
			gbc_ComboBoxPointFeatureClass.gridx = 7;
			gbc_ComboBoxPointFeatureClass.gridy = i;
			panelLineLineRule.add(comboBoxPointFeatureClass, gbc_ComboBoxPointFeatureClass);

			JPanel panelAttributesConditionsPoint = loopLineLineRuleData.getPanelAttributesConditionsPoint();
			GridBagConstraints gbc_PanelAttributesConditionsPoint = loopLineLineRuleData
					.getGbc_panelAttributesConditionsPoint();
			// Point conditions go in column 8, between the point feature class in column 7 and the
			// default panel in column 9.
			gbc_PanelAttributesConditionsPoint.gridx = 8;
			gbc_PanelAttributesConditionsPoint.gridy = i;
			panelLineLineRule.add(panelAttributesConditionsPoint, gbc_PanelAttributesConditionsPoint);

			JPanel defaultPointPanel = loopLineLineRuleData.getDefaultPointPanel();
			GridBagConstraints gbc_DefaultPointPanel = loopLineLineRuleData.getGbc_defaultPointPanel();
			gbc_DefaultPointPanel.gridx = 9;
			gbc_DefaultPointPanel.gridy = i;
			panelLineLineRule.add(defaultPointPanel, gbc_DefaultPointPanel);
		}

		// Add an empty panel that will be resized no matter what (this will
		// take all the additional space)
		JPanel panelEnd = LineLineRuleData.getPanelEnd();
		// The end panel sits in the row right after the last rule and has weight in both
		// directions, so it takes up any space left over and the rules stay packed at the top.
		// With 3 rules the rows are 0 to 2 and the end panel is row 3. With no rules it is row 0.
		GridBagConstraints gbc_panelEnd = LineLineRuleData.getGbc_panelEnd();
		gbc_panelEnd.anchor = GridBagConstraints.NORTHEAST;
		gbc_panelEnd.weightx = 1.0;
		gbc_panelEnd.weighty = 1.0;
		gbc_panelEnd.fill = GridBagConstraints.BOTH;
		gbc_panelEnd.gridx = 11;
		gbc_panelEnd.gridy = lineLineRuleDataList.size();
		panelLineLineRule.add(panelEnd, gbc_panelEnd);
	}

	/**
	 * Returns the live list, not a copy. Changes made through it are not shown until something
	 * calls refreshLineLineRules.
	 */
	public List<LineLineRuleData> getLineLineRuleDataList() {
		return lineLineRuleDataList;
	}

	/**
	 * Loads model rules: the pool grows to at least the rule count, then the first N pool entries
	 * are bound to the rules in order. With 2 pooled and 4 rules, 2 new entries are created and
	 * entries 0 to 3 are bound. With 6 pooled, entries 4 and 5 stay reset and inactive. A null
	 * list throws on size(), and an empty list leaves only the end panel.
	 */
	public void setLineLineRuleDataList(List<NFELineLineRule> nfeLineLineRuleList) {
		while (poolLineLineRuleDataList.size() < nfeLineLineRuleList.size()) {
			poolLineLineRuleDataList
					.add(new LineLineRuleData(
							LineLineRulesPanel.this,
							SessionManager.getSessionManager().getModel().getModelObjectFactory().createLineLineRule()));
		}

		// Resets every pool entry, including those that will stay inactive, so the add button
		// never picks one that still holds stale state.
		for (LineLineRuleData loopLineLineRuleData : poolLineLineRuleDataList) {
			loopLineLineRuleData.reset();
		}

		// Clears the list before rebinding, which avoids duplicates when this method is called
		// more than once.
		this.lineLineRuleDataList.clear();
		for (int i = 0; i < nfeLineLineRuleList.size(); i++) {
			NFELineLineRule loopNFELineLineRule = nfeLineLineRuleList.get(i);
			LineLineRuleData loopLineLineRuleData = poolLineLineRuleDataList.get(i);
			loopLineLineRuleData.setNFELineLineRule(loopNFELineLineRule);
			this.lineLineRuleDataList.add(loopLineLineRuleData);
		}

		refreshLineLineRules();
		revalidate();
		repaint();
	}

	/**
	 * List.remove uses equals and drops only the first match. If the entry is not present, the
	 * list is unchanged but the grid is still rebuilt. The removed entry stays in the pool for
	 * later reuse.
	 */
	public void deleteLineLineRule(LineLineRuleData lineLineRuleData) {
		lineLineRuleDataList.remove(lineLineRuleData);
		refreshLineLineRules();
		revalidate();
		repaint();
	}

	// Restore the panel to its initial state
	public void resetPanel() {
		for (LineLineRuleData loopLineLineRuleData : poolLineLineRuleDataList) {
			loopLineLineRuleData.reset();
		}
	}

	/**
	 * The dialog passed to the constructor, or the one last set through setManageRulesDialog.
	 */
	public ManageRulesDialog getManageRulesDialog() {
		return manageRulesDialog;
	}

	public void setManageRulesDialog(ManageRulesDialog manageRulesDialog) {
		this.manageRulesDialog = manageRulesDialog;
	}
}
