/*
 * Swing panel that edits a list of line-point rules as a grid with one row per rule, built from
 * the widgets that each LinePointRuleData owns. Row objects come from a pool that grows on demand
 * and is never shrunk here, and the visible list holds pool members in display order. The add
 * button, setLinePointRuleDataList and deleteLinePointRule each change the visible list and then
 * call refreshLinePointRules. That method first strips every pooled widget and the shared end
 * panel from the grid, then re-adds the visible rows at a grid row equal to their list index.
 * revalidate and repaint follow so Swing lays the grid out again.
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

import oracle.spatial.network.nfe.model.rule.NFELinePointRule;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.ManageRulesDialog;

/**
 * The owning dialog and the session model's object factory are the only outside collaborators;
 * every row widget and its GridBagConstraints live in LinePointRuleData.
 */
public class LinePointRulesPanel extends JPanel {
	private static final long serialVersionUID = 2548735567502237104L;

	/**
	 * Rules currently shown, in display order; a rule's index here becomes its grid row. Every
	 * element is taken from the pool, so it is also in poolLinePointRuleDataList.
	 */
	private List<LinePointRuleData> linePointRuleDataList = new ArrayList<LinePointRuleData>();

	/**
	 * Every row object created so far, kept so its widgets can be reused after a delete.
	 * resetLinePointRules walks this list rather than the visible one, so deleted rows are also
	 * stripped from the grid.
	 */
	private List<LinePointRuleData> poolLinePointRuleDataList = new ArrayList<LinePointRuleData>();

	/**
	 * Dialog that hosts this panel; only stored and handed back through the getter and setter.
	 */
	private ManageRulesDialog manageRulesDialog;

	/**
	 * Grid inside the scroll pane. Columns 0 to 9 hold a rule's widgets and column 10 holds the
	 * shared end filler.
	 */
	private JPanel panelLinePointRule;

	public LinePointRulesPanel(ManageRulesDialog manageRulesDialog) {
		this.manageRulesDialog = manageRulesDialog;

		// Outer layout holds panelMain in its single cell.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		JPanel panelMain = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		add(panelMain, gbc_panel);
		GridBagLayout gbl_panelMain = new GridBagLayout();
		// panelMain stacks the header (add button) in row 0, column titles in row 1 and the
		// scrolling rule grid in row 2.
		gbl_panelMain.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0 };
		gbl_panelMain.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
		gbl_panelMain.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_panelMain.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		panelMain.setLayout(gbl_panelMain);

		JPanel panelHeader = new JPanel();
		GridBagConstraints gbc_panelHeader = new GridBagConstraints();
		gbc_panelHeader.insets = new Insets(0, 0, 5, 0);
		gbc_panelHeader.weightx = 1.0;
		gbc_panelHeader.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelHeader.anchor = GridBagConstraints.NORTHEAST;
		gbc_panelHeader.gridx = 0;
		gbc_panelHeader.gridy = 0;
		panelMain.add(panelHeader, gbc_panelHeader);
		GridBagLayout gbl_panelHeader = new GridBagLayout();
		gbl_panelHeader.columnWidths = new int[] { 0, 0, 0 };
		gbl_panelHeader.rowHeights = new int[] { 0, 0, 0 };
		gbl_panelHeader.columnWeights = new double[] { 0.0, 0.0,
				Double.MIN_VALUE };
		gbl_panelHeader.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		panelHeader.setLayout(gbl_panelHeader);

		// Icon-only button; its text is empty and the image is set below.
		JButton btnAdd = new JButton("");
		btnAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Grows the pool until it has at least one more item than the visible list, so a
				// free item exists. For example, with 3 visible rules and a pool of 3, one item is
				// created and the pool reaches 4; with a pool of 5, nothing is created. Each new
				// item wraps a fresh rule from the session model's factory.
				while (poolLinePointRuleDataList.size() < linePointRuleDataList
						.size() + 1) {
					poolLinePointRuleDataList.add(new LinePointRuleData(
							LinePointRulesPanel.this, SessionManager
									.getSessionManager().getModel()
									.getModelObjectFactory()
									.createLinePointRule()));
				}
				// The helper gets the pool and the visible list. The loop above guarantees the
				// pool is larger than the visible list, whose members all come from the pool.
				LinePointRuleData linePointRuleData = (LinePointRuleData) Util
						.getFirstObjectNotInFirstList(
								poolLinePointRuleDataList,
								linePointRuleDataList);
				// The chosen item may have been shown and deleted before, since
				// deleteLinePointRule only drops it from the visible list. Resetting clears it
				// before it appears as a new row.
				linePointRuleData.reset();
				linePointRuleDataList.add(linePointRuleData);

				// The grid is rebuilt from scratch. Without revalidate the new row would not be
				// laid out until something else triggered a layout pass.
				refreshLinePointRules();
				revalidate();
				repaint();
			}
		});
		btnAdd.setIcon(Util.getImage("add.png"));
		btnAdd.setVerticalAlignment(SwingConstants.BOTTOM);
		btnAdd.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.insets = new Insets(0, 0, 0, 30);
		gbc_btnAdd.anchor = GridBagConstraints.SOUTHWEST;
		gbc_btnAdd.gridx = 1;
		gbc_btnAdd.gridy = 1;
		panelHeader.add(btnAdd, gbc_btnAdd);

		// Empty filler in header row 1, column 0. Its horizontal weight pushes the add button to
		// the right of the header.
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel_12 = new GridBagConstraints();
		gbc_panel_12.weightx = 1.0;
		gbc_panel_12.insets = new Insets(0, 0, 0, 5);
		gbc_panel_12.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel_12.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_12.gridx = 0;
		gbc_panel_12.gridy = 1;
		panelHeader.add(panel, gbc_panel_12);

		// Empty filler spanning both header columns in row 0, above the button row.
		JPanel panel_9 = new JPanel();
		GridBagConstraints gbc_panel_9 = new GridBagConstraints();
		gbc_panel_9.gridwidth = 2;
		gbc_panel_9.weightx = 1.0;
		gbc_panel_9.anchor = GridBagConstraints.SOUTHWEST;
		gbc_panel_9.insets = new Insets(0, 0, 0, 5);
		gbc_panel_9.fill = GridBagConstraints.VERTICAL;
		gbc_panel_9.gridx = 0;
		gbc_panel_9.gridy = 0;
		panelHeader.add(panel_9, gbc_panel_9);

		// Row grid layout. The weight arrays list only 11 columns, matching the highest column
		// index used, 10 for the end panel.
		panelLinePointRule = new JPanel();
		GridBagLayout gbl_panelLinePointRule = new GridBagLayout();
		gbl_panelLinePointRule.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0 };
		gbl_panelLinePointRule.rowHeights = new int[] { 0, 0, 0 };
		gbl_panelLinePointRule.columnWeights = new double[] { 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
		gbl_panelLinePointRule.rowWeights = new double[] { 0.0, 0.0 };
		panelLinePointRule.setLayout(gbl_panelLinePointRule);
		JScrollPane scrollPaneLinePointRules = new JScrollPane();
		scrollPaneLinePointRules.setBorder(null);
		// Preferred, minimum and maximum sizes are all set to 1400 by 300. The scroll pane
		// therefore keeps that size however many rules exist, and extra rows scroll inside it.
		scrollPaneLinePointRules.setPreferredSize(new Dimension(1400, 300));
		scrollPaneLinePointRules.setMinimumSize(new Dimension(1400, 300));
		scrollPaneLinePointRules.setMaximumSize(new Dimension(1400, 300));
		GridBagConstraints gbc_scrollPaneLinePointRules = new GridBagConstraints();
		gbc_scrollPaneLinePointRules.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPaneLinePointRules.weighty = 1.0;
		gbc_scrollPaneLinePointRules.weightx = 1.0;
		gbc_scrollPaneLinePointRules.anchor = GridBagConstraints.NORTHEAST;
		gbc_scrollPaneLinePointRules.fill = GridBagConstraints.BOTH;
		gbc_scrollPaneLinePointRules.gridx = 0;
		gbc_scrollPaneLinePointRules.gridy = 2;
		scrollPaneLinePointRules.setViewportView(panelLinePointRule);
		panelMain.add(scrollPaneLinePointRules, gbc_scrollPaneLinePointRules);

		// Column titles in row 1 of panelMain, above the scroll pane. Their order follows the row
		// grid's columns: line layer 0, line class 1, line conditions 2, point layer 3, point
		// class 4, point conditions 5, inbound 6, outbound 7.
		JPanel panelTitles = new JPanel();
		GridBagConstraints gbc_panelTitles = new GridBagConstraints();
		gbc_panelTitles.insets = new Insets(0, 0, 5, 0);
		gbc_panelTitles.weightx = 1.0;
		gbc_panelTitles.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelTitles.gridx = 0;
		gbc_panelTitles.gridy = 1;
		panelMain.add(panelTitles, gbc_panelTitles);
		GridBagLayout gbl_panelTitles = new GridBagLayout();
		gbl_panelTitles.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0 };
		gbl_panelTitles.rowHeights = new int[] { 0, 0, 0 };
		gbl_panelTitles.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_panelTitles.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		panelTitles.setLayout(gbl_panelTitles);

		JLabel lblLineLayer = new JLabel("Line Feature Layer");
		GridBagConstraints gbc_lblLineLayer = new GridBagConstraints();
		gbc_lblLineLayer.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblLineLayer.insets = new Insets(5, 5, 5, 5);
		gbc_lblLineLayer.gridx = 0;
		gbc_lblLineLayer.gridy = 0;
		panelTitles.add(lblLineLayer, gbc_lblLineLayer);
		lblLineLayer.setPreferredSize(new Dimension(200, 20));
		lblLineLayer.setMinimumSize(new Dimension(200, 20));
		lblLineLayer.setMaximumSize(new Dimension(200, 20));

		JLabel lblLineFeatureClass = new JLabel("Line Feature Class");
		GridBagConstraints gbc_lblLineFeatureClass = new GridBagConstraints();
		gbc_lblLineFeatureClass.insets = new Insets(5, 5, 5, 5);
		gbc_lblLineFeatureClass.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblLineFeatureClass.gridx = 1;
		gbc_lblLineFeatureClass.gridy = 0;
		panelTitles.add(lblLineFeatureClass, gbc_lblLineFeatureClass);
		lblLineFeatureClass.setPreferredSize(new Dimension(200, 20));
		lblLineFeatureClass.setMinimumSize(new Dimension(200, 20));
		lblLineFeatureClass.setMaximumSize(new Dimension(200, 20));

		JLabel lblConditions = new JLabel("Conditions");
		lblConditions.setPreferredSize(new Dimension(60, 20));
		lblConditions.setMinimumSize(new Dimension(60, 20));
		lblConditions.setMaximumSize(new Dimension(60, 20));
		GridBagConstraints gbc_lblConditions = new GridBagConstraints();
		gbc_lblConditions.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblConditions.insets = new Insets(5, 5, 5, 5);
		gbc_lblConditions.gridx = 2;
		gbc_lblConditions.gridy = 0;
		panelTitles.add(lblConditions, gbc_lblConditions);

		JLabel lblPointLayer = new JLabel("Point Layer");
		lblPointLayer.setPreferredSize(new Dimension(200, 20));
		lblPointLayer.setMinimumSize(new Dimension(200, 20));
		lblPointLayer.setMaximumSize(new Dimension(200, 20));
		GridBagConstraints gbc_lblPointLayer = new GridBagConstraints();
		gbc_lblPointLayer.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblPointLayer.insets = new Insets(5, 5, 5, 5);
		gbc_lblPointLayer.gridx = 3;
		gbc_lblPointLayer.gridy = 0;
		panelTitles.add(lblPointLayer, gbc_lblPointLayer);

		JLabel lblPointFeatureClass = new JLabel("Point Feature Class");
		lblPointFeatureClass.setPreferredSize(new Dimension(200, 20));
		lblPointFeatureClass.setMinimumSize(new Dimension(200, 20));
		lblPointFeatureClass.setMaximumSize(new Dimension(200, 20));
		GridBagConstraints gbc_lblPointFeatureClass = new GridBagConstraints();
		gbc_lblPointFeatureClass.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblPointFeatureClass.insets = new Insets(5, 5, 5, 5);
		gbc_lblPointFeatureClass.gridx = 4;
		gbc_lblPointFeatureClass.gridy = 0;
		panelTitles.add(lblPointFeatureClass, gbc_lblPointFeatureClass);

		JLabel lblConditions_1 = new JLabel("Conditions");
		lblConditions_1.setPreferredSize(new Dimension(60, 20));
		lblConditions_1.setMinimumSize(new Dimension(60, 20));
		lblConditions_1.setMaximumSize(new Dimension(60, 20));
		GridBagConstraints gbc_lblConditions_1 = new GridBagConstraints();
		gbc_lblConditions_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblConditions_1.insets = new Insets(5, 5, 5, 5);
		gbc_lblConditions_1.gridx = 5;
		gbc_lblConditions_1.gridy = 0;
		panelTitles.add(lblConditions_1, gbc_lblConditions_1);

		JLabel lblConnectionInbound = new JLabel("Connection Inbound");
		lblConnectionInbound.setPreferredSize(new Dimension(150, 20));
		lblConnectionInbound.setMinimumSize(new Dimension(150, 20));
		lblConnectionInbound.setMaximumSize(new Dimension(150, 20));
		GridBagConstraints gbc_lblConnectionInbound = new GridBagConstraints();
		gbc_lblConnectionInbound.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblConnectionInbound.insets = new Insets(5, 5, 5, 5);
		gbc_lblConnectionInbound.gridx = 6;
		gbc_lblConnectionInbound.gridy = 0;
		panelTitles.add(lblConnectionInbound, gbc_lblConnectionInbound);

		JLabel lblConnectionOutbound = new JLabel("Connection Outbound");
		lblConnectionOutbound.setPreferredSize(new Dimension(150, 20));
		lblConnectionOutbound.setMinimumSize(new Dimension(150, 20));
		lblConnectionOutbound.setMaximumSize(new Dimension(150, 20));
		GridBagConstraints gbc_lblConnectionOutbound = new GridBagConstraints();
		gbc_lblConnectionOutbound.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblConnectionOutbound.insets = new Insets(5, 5, 5, 0);
		gbc_lblConnectionOutbound.gridx = 7;
		gbc_lblConnectionOutbound.gridy = 0;
		panelTitles.add(lblConnectionOutbound, gbc_lblConnectionOutbound);

		// With the visible list still empty, this call places only the end panel, at grid row 0.
		refreshLinePointRules();
	}

	/**
	 * Removes the widgets of every pooled item and the end panel from the grid. Container.remove
	 * does nothing for a component that is not a child, so items that are not on screen are
	 * harmless to include. Covering the whole pool matters because a row just removed by
	 * deleteLinePointRule is no longer in the visible list but is still in the grid.
	 */
	private void resetLinePointRules() {
		for (LinePointRuleData linePointRuleData : poolLinePointRuleDataList) {
			panelLinePointRule.remove(linePointRuleData
					.getComboBoxFeatureClassLine());
			panelLinePointRule.remove(linePointRuleData.getBtnDelete());
			panelLinePointRule.remove(linePointRuleData.getCmbFeatureLayerLine());
			panelLinePointRule.remove(linePointRuleData.getRightPanel());
			panelLinePointRule.remove(linePointRuleData
					.getPanelAttributesConditionsline());
			panelLinePointRule.remove(linePointRuleData
					.getPanelAttributesConditionsPoint());
			panelLinePointRule.remove(linePointRuleData
					.getComboBoxFeatureLayerPoint());
			panelLinePointRule.remove(linePointRuleData
					.getComboBoxPointFeatureClass());
			panelLinePointRule.remove(linePointRuleData.getComboBoxIn());
			panelLinePointRule.remove(linePointRuleData.getComboBoxOut());
		}
		// The end panel comes from a static accessor, so one instance is shared by all rows and is
		// removed once, outside the loop.
		panelLinePointRule.remove(LinePointRuleData.getPanelEnd());
	}

	/**
	 * Public relayout hook for callers; unlike the private rebuild, it does not re-add any rows.
	 */
	public void refreshPanel() {
		this.revalidate();
		this.repaint();
	}

	/**
	 * Rebuilds the grid rows. Each row's GridBagConstraints belong to its LinePointRuleData and
	 * are mutated here on every rebuild. This works because GridBagLayout keeps its own copy of
	 * the constraints when a component is added. Callers must run revalidate and repaint
	 * afterwards, which every caller in this class does.
	 */
	private void refreshLinePointRules() {
		resetLinePointRules();
		for (int indexLinePointRuleData = 0; indexLinePointRuleData < linePointRuleDataList
				.size(); indexLinePointRuleData++) {
			LinePointRuleData linePointRuleData = linePointRuleDataList
					.get(indexLinePointRuleData);

			// Column assignments below mirror the title labels, with the delete button in column
			// 8.
			JComboBox comboBoxFeatureClassLine = linePointRuleData.getComboBoxFeatureClassLine();
			GridBagConstraints gbc_comboBoxFeatureClassLine = linePointRuleData
					.getGbc_comboBoxFeatureClassLine();
			gbc_comboBoxFeatureClassLine.gridx = 1;
			// The grid row is the current list index, so after a deletion every later rule moves
			// up by one row.
			gbc_comboBoxFeatureClassLine.gridy = indexLinePointRuleData;
			panelLinePointRule.add(comboBoxFeatureClassLine,
					gbc_comboBoxFeatureClassLine);

			JButton btnDelete = linePointRuleData.getBtnDelete();
			GridBagConstraints gbc_btnDelete = linePointRuleData
					.getGbc_btnDelete();
			gbc_btnDelete.gridx = 8;
			gbc_btnDelete.gridy = indexLinePointRuleData;
			panelLinePointRule.add(btnDelete, gbc_btnDelete);

			JComboBox cmbFeatureLayerLine = linePointRuleData
					.getCmbFeatureLayerLine();
			GridBagConstraints gbc_cmbFeatureLayerLine = linePointRuleData
					.getGbc_cmbFeatureLayerLine();
			gbc_cmbFeatureLayerLine.gridx = 0;
			gbc_cmbFeatureLayerLine.gridy = indexLinePointRuleData;
			panelLinePointRule.add(cmbFeatureLayerLine,
					gbc_cmbFeatureLayerLine);

			JPanel rightPanel = linePointRuleData.getRightPanel();
			GridBagConstraints gbc_rightPanel = linePointRuleData.getGbc_rightPanel();
			// Column 9 takes weightx 1 and fills horizontally, so it absorbs spare width to the
			// right of the row's widgets.
			gbc_rightPanel.gridy = indexLinePointRuleData;
			gbc_rightPanel.gridx = 9;
			gbc_rightPanel.weightx = 1;
			gbc_rightPanel.fill = GridBagConstraints.HORIZONTAL;
			gbc_rightPanel.anchor = GridBagConstraints.NORTHWEST;
			panelLinePointRule.add(rightPanel, gbc_rightPanel);

			JPanel panelAttributesConditionsline = linePointRuleData
					.getPanelAttributesConditionsline();
			GridBagConstraints gbc_panelAttributesConditionsline = linePointRuleData
					.getGbc_panelAttributesConditionsline();
			gbc_panelAttributesConditionsline.gridx = 2;
			gbc_panelAttributesConditionsline.gridy = indexLinePointRuleData;
			panelLinePointRule.add(panelAttributesConditionsline,
					gbc_panelAttributesConditionsline);

			JComboBox cmbFeatureLayerPoint = linePointRuleData
					.getComboBoxFeatureLayerPoint();
			GridBagConstraints gbc_cmbFeatureLayerPoint = linePointRuleData
					.getGbc_comboBoxFeatureLayerPoint();
			gbc_cmbFeatureLayerPoint.gridx = 3;
			gbc_cmbFeatureLayerPoint.gridy = indexLinePointRuleData;
			panelLinePointRule.add(cmbFeatureLayerPoint,
					gbc_cmbFeatureLayerPoint);

			JComboBox comboBoxPointFeatureClass = linePointRuleData.getComboBoxPointFeatureClass();
			GridBagConstraints gbc_comboBoxPointFeatureClass = linePointRuleData
					.getGbc_comboBoxPointFeatureClass();
			gbc_comboBoxPointFeatureClass.gridx = 4;
			gbc_comboBoxPointFeatureClass.gridy = indexLinePointRuleData;
			panelLinePointRule.add(comboBoxPointFeatureClass,
					gbc_comboBoxPointFeatureClass);

			JPanel panelAttributesConditionsPoint = linePointRuleData
					.getPanelAttributesConditionsPoint();
			GridBagConstraints gbc_panelAttributesConditionsPoint = linePointRuleData
					.getGbc_panelAttributesConditionsPoint();
			gbc_panelAttributesConditionsPoint.gridx = 5;
			gbc_panelAttributesConditionsPoint.gridy = indexLinePointRuleData;
			panelLinePointRule.add(panelAttributesConditionsPoint,
					gbc_panelAttributesConditionsPoint);

			JComboBox comboBoxIn = linePointRuleData.getComboBoxIn();
			GridBagConstraints gbc_comboBoxIn = linePointRuleData
					.getGbc_comboBoxIn();
			gbc_comboBoxIn.gridx = 6;
			gbc_comboBoxIn.gridy = indexLinePointRuleData;
			panelLinePointRule.add(comboBoxIn, gbc_comboBoxIn);

			JComboBox comboBoxOut = linePointRuleData.getComboBoxOut();
			GridBagConstraints gbc_comboBoxOut = linePointRuleData
					.getGbc_comboBoxOut();
			gbc_comboBoxOut.gridx = 7;
			gbc_comboBoxOut.gridy = indexLinePointRuleData;
			panelLinePointRule.add(comboBoxOut, gbc_comboBoxOut);
		}

		// The end panel sits in column 10, in the row just below the last rule. For example, with
		// two rules it goes in row 2, and with none it goes in row 0. Weight 1 in both directions
		// with fill BOTH lets it soak up leftover space, keeping the rule rows packed toward the
		// top.
		JPanel panelEnd = LinePointRuleData.getPanelEnd();
		GridBagConstraints gbc_panelEnd = LinePointRuleData
				.getGbc_panelEnd();
		gbc_panelEnd.anchor = GridBagConstraints.NORTHEAST;
		gbc_panelEnd.weightx = 1;
		gbc_panelEnd.weighty = 1;
		gbc_panelEnd.fill = GridBagConstraints.BOTH;
		gbc_panelEnd.gridx = 10;
		gbc_panelEnd.gridy = linePointRuleDataList.size();
		panelLinePointRule.add(panelEnd, gbc_panelEnd);
	}

	/**
	 * Returns the live list, not a copy. Changes made through it alter what the panel treats as
	 * visible but do not rebuild the grid.
	 */
	public List<LinePointRuleData> getLinePointRuleDataList() {
		return linePointRuleDataList;
	}

	/**
	 * Replaces the visible rules with one pooled item per given rule, in the same order. The pool
	 * grows only to the incoming count. Every pooled item is reset, including ones that will stay
	 * hidden, so none keep stale rule data.
	 */
	public void setLinePointRuleDataList(
			List<NFELinePointRule> nfeLinePointRuleList) {

		// For example, a pool of 5 with 3 incoming rules grows nothing: items 0 to 2 are bound and
		// shown, and items 3 and 4 stay reset and idle. A pool of 1 with 3 rules gains two new
		// items first.
		while (poolLinePointRuleDataList.size() < nfeLinePointRuleList.size()) {
			poolLinePointRuleDataList.add(new LinePointRuleData(
					LinePointRulesPanel.this, SessionManager
							.getSessionManager().getModel()
							.getModelObjectFactory().createLinePointRule()));
		}
		for (LinePointRuleData linePointRuleData : poolLinePointRuleDataList) {
			linePointRuleData.reset();
		}
		// Cleared after the resets and before rebinding, so the index i in the loop below lines up
		// with pool position i.
		linePointRuleDataList.clear();
		for (int i = 0; i < nfeLinePointRuleList.size(); i++) {
			NFELinePointRule nfeLinePointRule = nfeLinePointRuleList.get(i);
			LinePointRuleData linePointRuleData = poolLinePointRuleDataList
					.get(i);
			linePointRuleData.setNFELinePointRule(nfeLinePointRule);
			linePointRuleDataList.add(linePointRuleData);
		}
		// An empty input list leaves only the end panel in the grid.
		refreshLinePointRules();
		revalidate();
		repaint();
	}

	/**
	 * Drops the item from the visible list only, so it stays in the pool for reuse by the add
	 * button. List.remove uses equals and leaves the list unchanged if the item is absent. The
	 * rebuild then strips the removed row's widgets and shifts later rows up.
	 */
	public void deleteLinePointRule(LinePointRuleData linePointRuleData) {
		linePointRuleDataList.remove(linePointRuleData);
		refreshLinePointRules();
		revalidate();
		repaint();
	}

	/**
	 * Resets every pooled item but leaves the visible list and the grid as they are, with no
	 * relayout.
	 */
	public void resetPanel() {
		for (LinePointRuleData linePointRuleData : poolLinePointRuleDataList) {
			linePointRuleData.reset();
		}
	}

	public ManageRulesDialog getManageRulesDialog() {
		return manageRulesDialog;
	}

	/**
	 * Replaces only the stored dialog reference; no widgets or lists are touched.
	 */
	public void setManageRulesDialog(ManageRulesDialog manageRulesDialog) {
		this.manageRulesDialog = manageRulesDialog;
	}
}
