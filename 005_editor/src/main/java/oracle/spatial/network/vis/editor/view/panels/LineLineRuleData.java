/*
 * Builds the Swing widgets and state for one line-line rule row: a layer and class for each of two
 * lines, an interaction type, a point feature class, a create-point checkbox, three condition-edit
 * buttons, a default-attributes button and a delete button. The constructor sizes the widgets,
 * registers listeners, then calls fillCombosAtStart to load sorted layer and class lists from the
 * session model. setNFELineLineRule pushes a rule's values into the widgets. getNFELineLineRule
 * reads them back into the same rule object, resolving each side to a line-point rule taken from
 * the line-point rules panel, or creating and appending one. The three condition strings are
 * shared by the edit-button listeners, the icon helpers, reset, setNFELineLineRule and
 * getNFELineLineRule.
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

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import oracle.spatial.network.nfe.expression.ExpressionLexicalAnalyzer;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.rule.NFELineLineRule;
import oracle.spatial.network.nfe.model.rule.NFELinePointRule;
import oracle.spatial.network.nfe.model.spatial.interaction.BinaryInteraction;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.AttributeConditionsDialog;
import oracle.spatial.network.vis.editor.view.DefaultValuesForLLRulePointAttributesDialog;
import oracle.spatial.network.vis.editor.view.FeatureClassComparator;
import oracle.spatial.network.vis.editor.view.FeatureLayerComparator;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassComboBoxModel.FeatureClassRecord;
import oracle.spatial.network.vis.editor.view.panels.FeatureLayerComboBoxModel.FeatureLayerRecord;

/**
 * This class never adds the row's top-level components or their GridBagConstraints to a container;
 * it only configures them and exposes them through accessors.
 */
public class LineLineRuleData {

	/**
	 * Owning panel, used for row deletion and to reach the line-point rules list through
	 * getManageRulesDialog().getLinePointRulesPanel().
	 */
	private LineLineRulesPanel lineLineRulesPanel;
	JComboBox comboBoxFeatureClassLine1 = new JComboBox();
	GridBagConstraints gbc_comboBoxFeatureClassLine1 = new GridBagConstraints();
	JButton btnDelete = new JButton();
	GridBagConstraints gbc_btnDelete = new GridBagConstraints();
	JComboBox cmbFeatureLayerLine1 = new JComboBox();
	GridBagConstraints gbc_cmbFeatureLayerLine1 = new GridBagConstraints();
	JPanel rightPanel = new JPanel();
	GridBagConstraints gbc_rightPanel = new GridBagConstraints();
	JPanel panelAttributesConditionsline1 = new JPanel();
	GridBagConstraints gbc_panelAttributesConditionsline1 = new GridBagConstraints();
	/**
	 * Interaction between the two lines, chosen from a fixed list of five BinaryInteraction
	 * values.
	 */
	JComboBox comboBoxAction = new JComboBox();
	GridBagConstraints gbc_comboBoxAction = new GridBagConstraints();
	JComboBox comboBoxFeatureLayerLine2 = new JComboBox();
	GridBagConstraints gbc_comboBoxFeatureLayerLine2 = new GridBagConstraints();
	JComboBox comboBoxFeatureClassLine2 = new JComboBox();
	GridBagConstraints gbc_comboBoxFeatureClassLine2 = new GridBagConstraints();
	JPanel panelConditions2 = new JPanel();
	GridBagConstraints gbc_panelConditions2 = new GridBagConstraints();
	/**
	 * Point feature class choices; the point layer is derived from the chosen class, because this
	 * row has no separate point layer combo.
	 */
	JComboBox comboBoxPointFeatureClass = new JComboBox();
	GridBagConstraints gbc_comboBoxPointFeatureClass = new GridBagConstraints();
	JPanel panelAttributesConditionsPoint = new JPanel();
	GridBagConstraints gbc_panelAttributesConditionsPoint = new GridBagConstraints();
	JPanel defaultPointPanel = new JPanel();
	/**
	 * Create-point flag, stored in and read from the rule's isCreatePoint/setCreatePoint; it is
	 * forced off and disabled while no point class record is selected.
	 */
	JCheckBox chckbxNewCheckBox = new JCheckBox("");
	GridBagConstraints gbc_defaultPointPanel = new GridBagConstraints();
	JButton btnAttributesConditionsLine1 = new JButton("");
	JButton btnAttributesConditionsPoint = new JButton("");
	JButton buttonCondtitionsLine2 = new JButton("");
	JButton buttonDefaultAttributes = new JButton("");
	/**
	 * Static, so one panel and one constraints object are shared by every instance; setPanelEnd
	 * and setGbc_panelEnd replace them for all rows at once.
	 */
	private static JPanel panelEnd = new JPanel();
	private static GridBagConstraints gbc_panelEnd = new GridBagConstraints();
	private String conditionString1 = "";
	private String conditionString2 = "";
	private String conditionString3 = "";
	/**
	 * Rule edited by this row; getNFELineLineRule writes into this object instead of creating one,
	 * so it must be non-null before that call.
	 */
	private NFELineLineRule nFELineLineRule;

	/**
	 * Stores the rule but does not load it into the widgets; callers use setNFELineLineRule for
	 * that, and until then the widgets show the defaults from fillCombosAtStart.
	 */
	public LineLineRuleData(LineLineRulesPanel lineLineRulesPanel,
			NFELineLineRule nFELineLineRule) {
		super();
		this.nFELineLineRule = nFELineLineRule;
		this.lineLineRulesPanel = lineLineRulesPanel;

		// Equal minimum, maximum and preferred sizes pin the combo at 200x20, so GridBagLayout
		// neither stretches nor squeezes it.
		comboBoxFeatureClassLine1.setMinimumSize(new Dimension(200, 20));
		comboBoxFeatureClassLine1.setMaximumSize(new Dimension(200, 20));
		comboBoxFeatureClassLine1.setPreferredSize(new Dimension(200, 20));

		gbc_comboBoxFeatureClassLine1.anchor = GridBagConstraints.NORTHWEST;
		// Insets are top, left, bottom and right, so each of these cells keeps a 5-pixel margin on
		// every side.
		gbc_comboBoxFeatureClassLine1.insets = new Insets(5, 5, 5, 5);

		btnDelete.setMinimumSize(new Dimension(16, 16));
		btnDelete.setMaximumSize(new Dimension(16, 16));
		btnDelete.setPreferredSize(new Dimension(16, 16));
		btnDelete.setSize(new Dimension(16, 16));
		btnDelete.setIcon(Util.getImage("delete.gif"));
		// Zero left inset keeps the delete icon flush against whatever sits to its left.
		gbc_btnDelete.insets = new Insets(5, 0, 5, 5);
		gbc_btnDelete.anchor = GridBagConstraints.NORTHWEST;

		cmbFeatureLayerLine1.setMinimumSize(new Dimension(200, 20));
		cmbFeatureLayerLine1.setMaximumSize(new Dimension(200, 20));
		cmbFeatureLayerLine1.setPreferredSize(new Dimension(200, 20));
		cmbFeatureLayerLine1.setSize(new Dimension(200, 20));
		gbc_cmbFeatureLayerLine1.insets = new Insets(5, 5, 5, 5);
		gbc_cmbFeatureLayerLine1.anchor = GridBagConstraints.NORTHWEST;
		// GridBagLayout makes this panel's width at least its minimum width plus 10 pixels.
		gbc_rightPanel.ipadx = 10;
		gbc_rightPanel.insets = new Insets(0, 0, 5, 0);
		panelAttributesConditionsline1.setPreferredSize(new Dimension(60, 40));
		panelAttributesConditionsline1.setMaximumSize(new Dimension(60, 40));
		panelAttributesConditionsline1.setMinimumSize(new Dimension(60, 40));
		gbc_panelAttributesConditionsline1.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelAttributesConditionsline1.insets = new Insets(5, 5, 5, 5);
		// A one-cell grid with an extra column and row; the tiny trailing weights give those extra
		// tracks the leftover space, so the button stays in the top-left cell.
		GridBagLayout gbl_panelAttributesConditionsline1 = new GridBagLayout();
		gbl_panelAttributesConditionsline1.columnWidths = new int[] { 0, 0 };
		gbl_panelAttributesConditionsline1.rowHeights = new int[] { 0, 0 };
		gbl_panelAttributesConditionsline1.columnWeights = new double[] { 0.0,
				Double.MIN_VALUE };
		gbl_panelAttributesConditionsline1.rowWeights = new double[] { 0.0,
				Double.MIN_VALUE };
		panelAttributesConditionsline1
				.setLayout(gbl_panelAttributesConditionsline1);
		btnAttributesConditionsLine1.setMinimumSize(new Dimension(16, 16));
		btnAttributesConditionsLine1.setMaximumSize(new Dimension(16, 16));
		btnAttributesConditionsLine1.setPreferredSize(new Dimension(16, 16));
		btnAttributesConditionsLine1.setIcon(Util
				.getImage("edit.png"));

		btnAttributesConditionsLine1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				ExpressionLexicalAnalyzer alex = new ExpressionLexicalAnalyzer();

				AttributeConditionsDialog attributesConditionsDialog = new AttributeConditionsDialog(
						NFEManager.getInstance().getDialog(), NFEManager
								.getInstance().getCatalogsList(), alex);
				List fromLayerAttributes = new ArrayList();

				// The cast assumes a FeatureLayerRecord is selected; changeFeatureLayerLine1
				// disables this button whenever the selection is anything else.
				NFEFeatureLayer nfeFeatureLayer = (NFEFeatureLayer) ((FeatureLayerComboBoxModel.FeatureLayerRecord) cmbFeatureLayerLine1
						.getSelectedItem()).getNfeFeatureLayer();
				fromLayerAttributes.addAll(nfeFeatureLayer
						.getAttributeDescriptors());

				attributesConditionsDialog
						.setTextFeatureLayerNameText(cmbFeatureLayerLine1
								.getSelectedItem().toString());
				attributesConditionsDialog
						.setTextFeatureClassNameText(comboBoxFeatureClassLine1
								.getSelectedItem().toString());
				attributesConditionsDialog.setConditionsDataList(
						nfeFeatureLayer, fromLayerAttributes, conditionString1);
				attributesConditionsDialog.pack();
				attributesConditionsDialog.setLocationRelativeTo(null);
				// The isOkPressed check below relies on setVisible blocking until the dialog
				// closes.
				attributesConditionsDialog.setVisible(true);
				// Only OK replaces the stored condition; cancelling leaves both the text and the
				// icon as they were.
				if (attributesConditionsDialog.isOkPressed()) {
					conditionString1 = attributesConditionsDialog
							.getTextField().getText();
					setConditionIconLine1();
				}
			}
		});

		GridBagConstraints gbc_button = new GridBagConstraints();
		gbc_button.anchor = GridBagConstraints.NORTHWEST;
		gbc_button.gridx = 0;
		gbc_button.gridy = 0;
		panelAttributesConditionsline1.add(btnAttributesConditionsLine1,
				gbc_button);
		panelAttributesConditionsPoint.setPreferredSize(new Dimension(60, 40));
		panelAttributesConditionsPoint.setMaximumSize(new Dimension(60, 40));
		panelAttributesConditionsPoint.setMinimumSize(new Dimension(60, 40));
		gbc_panelAttributesConditionsPoint.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelAttributesConditionsPoint.insets = new Insets(5, 5, 5, 5);
		GridBagLayout gbl_panelAttributesConditionsPoint = new GridBagLayout();
		gbl_panelAttributesConditionsPoint.columnWidths = new int[] { 0, 0 };
		gbl_panelAttributesConditionsPoint.rowHeights = new int[] { 0, 0 };
		gbl_panelAttributesConditionsPoint.columnWeights = new double[] { 0.0,
				Double.MIN_VALUE };
		gbl_panelAttributesConditionsPoint.rowWeights = new double[] { 0.0,
				Double.MIN_VALUE };
		panelAttributesConditionsPoint
				.setLayout(gbl_panelAttributesConditionsPoint);

		btnAttributesConditionsPoint.setMinimumSize(new Dimension(16, 16));
		btnAttributesConditionsPoint.setMaximumSize(new Dimension(16, 16));
		btnAttributesConditionsPoint.setPreferredSize(new Dimension(16, 16));
		btnAttributesConditionsPoint.setIcon(Util.getImage("edit.png"));
		btnAttributesConditionsPoint.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				ExpressionLexicalAnalyzer alex = new ExpressionLexicalAnalyzer();
				AttributeConditionsDialog attributesConditionsDialog = new AttributeConditionsDialog(
						NFEManager.getInstance().getDialog(), NFEManager
								.getInstance().getCatalogsList(), alex);
				List fromLayerAttributes = new ArrayList();
				NFEFeatureLayer nfeFeatureLayer = null;
				// A selection that is not a FeatureClassRecord returns before the dialog is shown,
				// so nothing changes.
				if (comboBoxPointFeatureClass.getSelectedItem() instanceof FeatureClassRecord) {
					nfeFeatureLayer = (NFEFeatureLayer) ((FeatureClassRecord) comboBoxPointFeatureClass
							.getSelectedItem()).getNfeFeatureClass()
							.getFeatureLayer();
				} else {
					return;
				}
				fromLayerAttributes.addAll(nfeFeatureLayer
						.getAttributeDescriptors());

				attributesConditionsDialog
						.setTextFeatureLayerNameText(nfeFeatureLayer.getName());
				attributesConditionsDialog
						.setTextFeatureClassNameText(comboBoxPointFeatureClass
								.getSelectedItem().toString());
				attributesConditionsDialog.setConditionsDataList(
						nfeFeatureLayer, fromLayerAttributes, conditionString3);
				attributesConditionsDialog.pack();
				attributesConditionsDialog.setLocationRelativeTo(null);
				attributesConditionsDialog.setVisible(true);
				if (attributesConditionsDialog.isOkPressed()) {
					conditionString3 = attributesConditionsDialog
							.getTextField().getText();
					setConditionIconPoint();
				}
			}
		});

		GridBagConstraints gbc_button_1 = new GridBagConstraints();
		gbc_button_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_button_1.gridx = 0;
		gbc_button_1.gridy = 0;
		panelAttributesConditionsPoint.add(btnAttributesConditionsPoint,
				gbc_button_1);
		// reset selects ANY from this list. setNFELineLineRule selects the rule's interaction; a
		// non-editable JComboBox ignores a value that is not in its model, so such a value leaves
		// the previous choice in place.
		comboBoxAction
				.setModel(new DefaultComboBoxModel(new BinaryInteraction[] {
						BinaryInteraction.CROSS,
						BinaryInteraction.TOUCH_END_POINT,
						BinaryInteraction.TOUCH_MID_POINT,
						BinaryInteraction.TOUCH, BinaryInteraction.ANY }));
		comboBoxAction.setPreferredSize(new Dimension(200, 20));
		comboBoxAction.setMinimumSize(new Dimension(200, 18));
		// A maximum height of 32767 leaves the height uncapped while the width stays fixed at 200.
		comboBoxAction.setMaximumSize(new Dimension(200, 32767));
		gbc_comboBoxAction.anchor = GridBagConstraints.NORTHWEST;
		gbc_comboBoxAction.insets = new Insets(5, 5, 5, 5);
		comboBoxFeatureLayerLine2.setSize(new Dimension(200, 20));
		comboBoxFeatureLayerLine2.setPreferredSize(new Dimension(200, 20));
		comboBoxFeatureLayerLine2.setMinimumSize(new Dimension(200, 20));
		comboBoxFeatureLayerLine2.setMaximumSize(new Dimension(200, 20));
		gbc_comboBoxFeatureLayerLine2.anchor = GridBagConstraints.NORTHWEST;
		gbc_comboBoxFeatureLayerLine2.insets = new Insets(5, 5, 5, 5);
		comboBoxFeatureClassLine2.setPreferredSize(new Dimension(200, 20));
		comboBoxFeatureClassLine2.setMinimumSize(new Dimension(200, 20));
		comboBoxFeatureClassLine2.setMaximumSize(new Dimension(200, 20));
		gbc_comboBoxFeatureClassLine2.anchor = GridBagConstraints.NORTHWEST;
		gbc_comboBoxFeatureClassLine2.insets = new Insets(5, 5, 5, 5);
		panelConditions2.setPreferredSize(new Dimension(60, 40));
		panelConditions2.setMinimumSize(new Dimension(60, 40));
		panelConditions2.setMaximumSize(new Dimension(60, 40));
		gbc_panelConditions2.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelConditions2.insets = new Insets(5, 5, 5, 5);
		GridBagLayout gbl_panelConditions2 = new GridBagLayout();
		gbl_panelConditions2.columnWidths = new int[] { 0, 0, 0 };
		gbl_panelConditions2.rowHeights = new int[] { 0, 0, 0 };
		gbl_panelConditions2.columnWeights = new double[] { 0.0,
				Double.MIN_VALUE };
		gbl_panelConditions2.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panelConditions2.setLayout(gbl_panelConditions2);

		buttonCondtitionsLine2.setPreferredSize(new Dimension(16, 16));
		buttonCondtitionsLine2.setMinimumSize(new Dimension(16, 16));
		buttonCondtitionsLine2.setMaximumSize(new Dimension(16, 16));
		buttonCondtitionsLine2.setIcon(Util.getImage("edit.png"));
		buttonCondtitionsLine2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				ExpressionLexicalAnalyzer alex = new ExpressionLexicalAnalyzer();
				AttributeConditionsDialog attributesConditionsDialog = new AttributeConditionsDialog(
						NFEManager.getInstance().getDialog(), NFEManager
								.getInstance().getCatalogsList(), alex);
				List fromLayerAttributes = new ArrayList();
				NFEFeatureLayer nfeFeatureLayer = (NFEFeatureLayer) ((FeatureLayerComboBoxModel.FeatureLayerRecord) comboBoxFeatureLayerLine2
						.getSelectedItem()).getNfeFeatureLayer();
				fromLayerAttributes.addAll(nfeFeatureLayer
						.getAttributeDescriptors());

				attributesConditionsDialog
						.setTextFeatureLayerNameText(comboBoxFeatureLayerLine2
								.getSelectedItem().toString());
				attributesConditionsDialog
						.setTextFeatureClassNameText(comboBoxFeatureClassLine2
								.getSelectedItem().toString());
				attributesConditionsDialog.setConditionsDataList(
						nfeFeatureLayer, fromLayerAttributes, conditionString2);
				attributesConditionsDialog.pack();
				attributesConditionsDialog.setLocationRelativeTo(null);
				attributesConditionsDialog.setVisible(true);
				if (attributesConditionsDialog.isOkPressed()) {
					conditionString2 = attributesConditionsDialog
							.getTextField().getText();
					setConditionIconLine2();
				}
			}
		});

		GridBagConstraints gbc_button_2 = new GridBagConstraints();
		gbc_button_2.anchor = GridBagConstraints.NORTHWEST;
		gbc_button_2.gridx = 0;
		gbc_button_2.gridy = 0;
		panelConditions2.add(buttonCondtitionsLine2, gbc_button_2);

		comboBoxPointFeatureClass.setPreferredSize(new Dimension(200, 20));
		comboBoxPointFeatureClass.setMinimumSize(new Dimension(200, 20));
		comboBoxPointFeatureClass.setMaximumSize(new Dimension(200, 20));
		// Every selection event on the point class combo resyncs the checkbox and the two point
		// buttons through changePointFeatureClass.
		comboBoxPointFeatureClass.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				changePointFeatureClass();
			}
		});
		gbc_comboBoxPointFeatureClass.anchor = GridBagConstraints.NORTHWEST;
		gbc_comboBoxPointFeatureClass.insets = new Insets(5, 5, 5, 5);

		chckbxNewCheckBox.setPreferredSize(new Dimension(20, 23));
		chckbxNewCheckBox.setMinimumSize(new Dimension(20, 23));
		chckbxNewCheckBox.setMaximumSize(new Dimension(20, 23));
		gbc_defaultPointPanel.anchor = GridBagConstraints.NORTHWEST;
		gbc_defaultPointPanel.insets = new Insets(0, 0, 0, 0);

		buttonDefaultAttributes.setPreferredSize(new Dimension(20, 23));
		buttonDefaultAttributes.setMinimumSize(new Dimension(20, 23));
		buttonDefaultAttributes.setMaximumSize(new Dimension(20, 23));
		defaultPointPanel.setPreferredSize(new Dimension(60, 23));
		defaultPointPanel.setMinimumSize(new Dimension(60, 23));
		defaultPointPanel.setMaximumSize(new Dimension(60, 23));
		// The checkbox goes in column 0 and the default-attributes button in column 1 of a single
		// row.
		GridBagLayout gbl_defaultPointPanel = new GridBagLayout();
		gbl_defaultPointPanel.columnWidths = new int[] { 0, 0, 0 };
		gbl_defaultPointPanel.rowHeights = new int[] { 0, 0, 0 };
		gbl_defaultPointPanel.columnWeights = new double[] { 0.0,
				Double.MIN_VALUE };
		gbl_defaultPointPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		defaultPointPanel.setLayout(gbl_defaultPointPanel);

		GridBagConstraints gbc_chckbxNewCheckBox = new GridBagConstraints();
		gbc_chckbxNewCheckBox.anchor = GridBagConstraints.NORTHWEST;
		gbc_chckbxNewCheckBox.gridx = 0;
		gbc_chckbxNewCheckBox.gridy = 0;
		gbc_chckbxNewCheckBox.insets = new Insets(0, 0, 0, 0);
		defaultPointPanel.add(chckbxNewCheckBox, gbc_chckbxNewCheckBox);

		GridBagConstraints gbc_buttonDefaultAttributes = new GridBagConstraints();
		gbc_buttonDefaultAttributes.anchor = GridBagConstraints.NORTHWEST;
		gbc_buttonDefaultAttributes.gridx = 1;
		gbc_buttonDefaultAttributes.gridy = 0;
		gbc_buttonDefaultAttributes.insets = new Insets(0, 0, 0, 0);
		defaultPointPanel
				.add(buttonDefaultAttributes, gbc_buttonDefaultAttributes);

		// Hands this row object to the owning panel, which carries out the removal.
		btnDelete.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				LineLineRuleData.this.lineLineRulesPanel
						.deleteLineLineRule(LineLineRuleData.this);
			}
		});

		// The class combo is refilled first, then the condition button is enabled or disabled from
		// the new layer selection.
		cmbFeatureLayerLine1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				Util.fillLineFeatureClassCombo(cmbFeatureLayerLine1,
						comboBoxFeatureClassLine1);
				changeFeatureLayerLine1();
			}
		});

		comboBoxFeatureLayerLine2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				Util.fillLineFeatureClassCombo(comboBoxFeatureLayerLine2,
						comboBoxFeatureClassLine2);
				changeFeatureLayerLine2();
			}
		});

		// Runs after every listener is registered; it then calls the three enable-state helpers
		// itself, so the initial button states are correct.
		fillCombosAtStart();
		// Default point attributes button

		buttonDefaultAttributes.setIcon(Util.getImage("setdefault.png"));
		// getNFELineLineRule writes the current widget values into the rule and can append new
		// line-point rules to the line-point rules panel before the dialog opens.
		buttonDefaultAttributes.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				DefaultValuesForLLRulePointAttributesDialog defaultValuesForLLRulePointAttributes = new DefaultValuesForLLRulePointAttributesDialog(
						LineLineRuleData.this);
				defaultValuesForLLRulePointAttributes
						.setDefaultValuesForAttributesList(getNFELineLineRule());
				defaultValuesForLLRulePointAttributes.pack();
				defaultValuesForLLRulePointAttributes
						.setLocationRelativeTo(null);
				defaultValuesForLLRulePointAttributes.setVisible(true);

			}
		});
	}

	/**
	 * A null or whitespace-only condition shows edit.png; anything else shows editWithData.png.
	 * For example, "  " trims to "" and keeps the plain icon.
	 */
	private void setConditionIconLine1() {
		if (conditionString1 == null || conditionString1.trim().equals(""))
			btnAttributesConditionsLine1.setIcon(Util
					.getImage("edit.png"));
		else
			btnAttributesConditionsLine1.setIcon(Util
					.getImage("editWithData.png"));
	}

	private void setConditionIconLine2() {
		if (conditionString2 == null || conditionString2.trim().equals(""))
			buttonCondtitionsLine2.setIcon(Util.getImage("edit.png"));
		else
			buttonCondtitionsLine2
					.setIcon(Util.getImage("editWithData.png"));
	}

	private void setConditionIconPoint() {
		if (conditionString3 == null || conditionString3.trim().equals(""))
			btnAttributesConditionsPoint.setIcon(Util.getImage("edit.png"));
		else
			btnAttributesConditionsPoint.setIcon(Util
					.getImage("editWithData.png"));
	}

	private void changeFeatureLayerLine1() {
		if (!(cmbFeatureLayerLine1.getSelectedItem() instanceof FeatureLayerRecord)) {
			btnAttributesConditionsLine1.setEnabled(false);
		} else {
			btnAttributesConditionsLine1.setEnabled(true);
		}
	}

	private void changeFeatureLayerLine2() {
		if (!(comboBoxFeatureLayerLine2.getSelectedItem() instanceof FeatureLayerRecord)) {
			buttonCondtitionsLine2.setEnabled(false);
		} else {
			buttonCondtitionsLine2.setEnabled(true);
		}
	}

	/**
	 * Without a point class record, the checkbox is also unchecked, so getNFELineLineRule cannot
	 * report createPoint as true for a rule with no point class. Re-enabling does not restore the
	 * previous check state.
	 */
	private void changePointFeatureClass() {
		if (!(comboBoxPointFeatureClass.getSelectedItem() instanceof FeatureClassRecord)) {
			chckbxNewCheckBox.setSelected(false);
			chckbxNewCheckBox.setEnabled(false);
			btnAttributesConditionsPoint.setEnabled(false);
			buttonDefaultAttributes.setEnabled(false);
		} else {
			chckbxNewCheckBox.setEnabled(true);
			btnAttributesConditionsPoint.setEnabled(true);
			buttonDefaultAttributes.setEnabled(true);
		}
	}

	/**
	 * Replacing the combo models drops any earlier selections, so callers that need a rule shown
	 * must call setNFELineLineRule afterwards.
	 */
	public void fillCombosAtStart() {
		NFEModel nfeModel = SessionManager.getSessionManager().getModel();

		// Copies the model's layers into a new list so sorting does not reorder the model's own
		// collection; both layer combos share this sorted list.
		ArrayList<NFEFeatureLayer> lineLayerList = new ArrayList<NFEFeatureLayer>(
				nfeModel.getFeatureLayers());
		Collections.sort(lineLayerList, new FeatureLayerComparator());

		// Util.ANY is passed to each combo model's constructor.
		FeatureLayerComboBoxModel line1LayerModel = new FeatureLayerComboBoxModel(Util.ANY);
		line1LayerModel.setNFEFeatureLayerList(lineLayerList);
		cmbFeatureLayerLine1.setModel(line1LayerModel);

		FeatureLayerComboBoxModel line2LayerModel = new FeatureLayerComboBoxModel(
				Util.ANY);
		line2LayerModel.setNFEFeatureLayerList(lineLayerList);
		comboBoxFeatureLayerLine2.setModel(line2LayerModel);

		// Runs after both layer models are installed, so each class combo is filled for its line's
		// fresh layer selection.
		Util.fillLineFeatureClassCombo(cmbFeatureLayerLine1,
				comboBoxFeatureClassLine1);
		Util.fillLineFeatureClassCombo(comboBoxFeatureLayerLine2,
				comboBoxFeatureClassLine2);

		List<NFEFeatureClass> pointClasses = Util.getPointFeatureClass();
		// Collections.sort reorders the list returned by Util.getPointFeatureClass in place.
		Collections.sort(pointClasses, new FeatureClassComparator());
		FeatureClassComboBoxModel pointClassModel = new FeatureClassComboBoxModel(Util.ANY);
		pointClassModel.setNFEFeatureClassList(pointClasses);
		comboBoxPointFeatureClass.setModel(pointClassModel);
		// Brings the checkbox and the three condition buttons into line with the freshly set
		// selections.
		changePointFeatureClass();
		changeFeatureLayerLine1();
		changeFeatureLayerLine2();
	}

	/**
	 * Clears the widgets and condition strings but leaves nFELineLineRule untouched. The icons are
	 * set directly instead of through the icon helpers, because the strings are emptied
	 * afterwards.
	 */
	public void reset() {
		fillCombosAtStart();
		chckbxNewCheckBox.setSelected(false);
		comboBoxAction.setSelectedItem(BinaryInteraction.ANY);
		btnAttributesConditionsLine1.setIcon(Util
				.getImage("edit.png"));
		buttonCondtitionsLine2.setIcon(Util
				.getImage("edit.png"));
		btnAttributesConditionsPoint
				.setIcon(Util.getImage("edit.png"));
		conditionString1 = "";
		conditionString2 = "";
		conditionString3 = "";
	}

	/**
	 * These static accessors act on the single panelEnd and its constraints shared by every
	 * instance.
	 */
	public static JPanel getPanelEnd() {
		return panelEnd;
	}

	public static GridBagConstraints getGbc_panelEnd() {
		return gbc_panelEnd;
	}

	public static void setPanelEnd(JPanel panelEnd) {
		LineLineRuleData.panelEnd = panelEnd;
	}

	public static void setGbc_panelEnd(GridBagConstraints gbc_panelEnd) {
		LineLineRuleData.gbc_panelEnd = gbc_panelEnd;
	}

	/**
	 * Layer selection comes before class lookup because selecting a layer fires the listener
	 * registered in the constructor, which refills that line's class combo. The class model
	 * fetched next therefore matches the chosen layer.
	 */
	public void setNFELineLineRule(NFELineLineRule nFELineLineRule) {
		this.nFELineLineRule = nFELineLineRule;

		FeatureLayerComboBoxModel lineLayerModel = (FeatureLayerComboBoxModel) (cmbFeatureLayerLine1
				.getModel());
		// When the layer id is not found in the model, nothing is selected and the combo keeps its
		// current choice. The class lookups below follow the same rule.
		if (lineLayerModel.getNFEFeatureLayerPerId(nFELineLineRule
				.getLeftHandSideLinePointRule().getLineFeatureLayerId()) != null) {
			FeatureLayerComboBoxModel.FeatureLayerRecord flRecord = new FeatureLayerRecord(
					lineLayerModel.getNFEFeatureLayerPerId(nFELineLineRule
							.getLeftHandSideLinePointRule()
							.getLineFeatureLayerId()));
			// The new record is matched against the model's items with equals, so the selection
			// changes only if FeatureLayerRecord compares equal to an existing item.
			cmbFeatureLayerLine1.setSelectedItem(flRecord);
		}
		FeatureClassComboBoxModel lineClassModel = (FeatureClassComboBoxModel) (comboBoxFeatureClassLine1
				.getModel());
		if (lineClassModel.getNFEFeatureClassPerId(nFELineLineRule
				.getLeftHandSideLinePointRule().getLineFeatureClassId()) != null) {
			FeatureClassRecord fcRecord = new FeatureClassRecord(
					lineClassModel.getNFEFeatureClassPerId(nFELineLineRule
							.getLeftHandSideLinePointRule()
							.getLineFeatureClassId()));
			comboBoxFeatureClassLine1.setSelectedItem(fcRecord);
		}
		// The condition can be null here; the icon helper treats null like blank.
		conditionString1 = nFELineLineRule.getLeftHandSideLinePointRule()
				.getLineAttrCondition();
		setConditionIconLine1();
		comboBoxAction.setSelectedItem(nFELineLineRule.getInteraction());

		FeatureLayerComboBoxModel lineLayerModel2 = (FeatureLayerComboBoxModel) (comboBoxFeatureLayerLine2
				.getModel());
		if (lineLayerModel2.getNFEFeatureLayerPerId(nFELineLineRule
				.getRightHandSideLinePointRule().getLineFeatureLayerId()) != null) {
			FeatureLayerComboBoxModel.FeatureLayerRecord flRecord = new FeatureLayerRecord(
					lineLayerModel2.getNFEFeatureLayerPerId(nFELineLineRule
							.getRightHandSideLinePointRule()
							.getLineFeatureLayerId()));
			comboBoxFeatureLayerLine2.setSelectedItem(flRecord);
		}
		FeatureClassComboBoxModel lineClassModel2 = (FeatureClassComboBoxModel) (comboBoxFeatureClassLine2
				.getModel());
		if (lineClassModel2.getNFEFeatureClassPerId(nFELineLineRule
				.getRightHandSideLinePointRule().getLineFeatureClassId()) != null) {
			FeatureClassRecord fcRecord = new FeatureClassRecord(
					lineClassModel2.getNFEFeatureClassPerId(nFELineLineRule
							.getRightHandSideLinePointRule()
							.getLineFeatureClassId()));
			comboBoxFeatureClassLine2.setSelectedItem(fcRecord);
		}
		conditionString2 = nFELineLineRule.getRightHandSideLinePointRule()
				.getLineAttrCondition();
		setConditionIconLine2();

		FeatureClassComboBoxModel pointClassModel = (FeatureClassComboBoxModel) (comboBoxPointFeatureClass
				.getModel());
		if (pointClassModel.getNFEFeatureClassPerId(nFELineLineRule
				.getPointFeatureClassId()) != null) {
			FeatureClassRecord fcRecord = new FeatureClassRecord(
					pointClassModel.getNFEFeatureClassPerId(nFELineLineRule
							.getPointFeatureClassId()));
			comboBoxPointFeatureClass.setSelectedItem(fcRecord);
		}
		// Reads the point condition from the left-hand line-point rule only; getNFELineLineRule
		// writes the same point condition to both sides.
		conditionString3 = nFELineLineRule.getLeftHandSideLinePointRule()
				.getPointAttrCondition();
		setConditionIconPoint();
		// Checkbox state is applied first, then changePointFeatureClass unchecks it again if no
		// point class record ended up selected.
		chckbxNewCheckBox.setSelected(nFELineLineRule.isCreatePoint());
		changePointFeatureClass();
	}

	/**
	 * Unselected ids stay -1 and unselected conditions stay null. A line's condition is captured
	 * only when its layer is a record; its class selection does not affect this. For example,
	 * layer id 7 with a non-record class gives lineLayer1 = 7, lineClass1 = -1 and
	 * lineAttrCondition1 = conditionString1.
	 */
	public NFELineLineRule getNFELineLineRule() {
		long lineLayer1 = -1, lineClass1 = -1, lineLayer2 = -1, lineClass2 = -1, pointLayerId = -1, pointClassId = -1;
		String lineAttrCondition1 = null, lineAttrCondition2 = null, pointAttrCondition = null;

		if (cmbFeatureLayerLine1.getSelectedItem() instanceof FeatureLayerRecord) {
			lineLayer1 = ((FeatureLayerRecord) cmbFeatureLayerLine1
					.getSelectedItem()).getNfeFeatureLayer().getId();
			// A null condition is normalised to "" and written back to the field, so a selected
			// layer always yields a non-null condition.
			if (conditionString1 == null)
				conditionString1 = "";
			lineAttrCondition1 = conditionString1;
		}
		if (comboBoxFeatureClassLine1.getSelectedItem() instanceof FeatureClassRecord) {
			lineClass1 = ((FeatureClassRecord) comboBoxFeatureClassLine1
					.getSelectedItem()).getNfeFeatureClass().getId();
		}
		nFELineLineRule
				.setInteraction((BinaryInteraction) comboBoxAction
						.getSelectedItem());
		if (comboBoxFeatureLayerLine2.getSelectedItem() instanceof FeatureLayerRecord) {
			lineLayer2 = ((FeatureLayerRecord) comboBoxFeatureLayerLine2
					.getSelectedItem()).getNfeFeatureLayer().getId();
			if (conditionString2 == null)
				conditionString2 = "";
			lineAttrCondition2 = conditionString2;
		}
		if (comboBoxFeatureClassLine2.getSelectedItem() instanceof FeatureClassRecord) {
			lineClass2 = ((FeatureClassRecord) comboBoxFeatureClassLine2
					.getSelectedItem()).getNfeFeatureClass().getId();
		}
		if (comboBoxPointFeatureClass.getSelectedItem() instanceof FeatureClassRecord) {
			NFEFeatureClass nfeClass = ((FeatureClassRecord) comboBoxPointFeatureClass
					.getSelectedItem()).getNfeFeatureClass();
			pointClassId = nfeClass.getId();
			// The point layer id comes from the selected class's own feature layer.
			pointLayerId = nfeClass.getFeatureLayer().getId();
			if (conditionString3 == null)
				conditionString3 = "";
			pointAttrCondition = conditionString3;
		}
		// Both sides get the same point layer, class and condition; only the line fields differ.
		// The right side is resolved after the left, so it can reuse a rule the left side just
		// created.
		nFELineLineRule
				.setLeftHandSideLinePointRule(getLinePointRule(lineLayer1,
						lineClass1, lineAttrCondition1, pointLayerId,
						pointClassId, pointAttrCondition));

		nFELineLineRule
				.setRightHandSideLinePointRule(getLinePointRule(lineLayer2,
						lineClass2, lineAttrCondition2, pointLayerId,
						pointClassId, pointAttrCondition));

		nFELineLineRule.setCreatePoint(chckbxNewCheckBox.isSelected());

		// A handler id of zero or below is replaced with 2; a positive id is kept.
		if (nFELineLineRule.getHandlerId() <= 0) {
			nFELineLineRule.setHandlerId(2);
		}
		return nFELineLineRule;
	}

	/**
	 * Returns the first rule in the line-point rules panel list whose four ids match exactly and
	 * whose conditions match. Null matches null or a blank string, but two non-null strings must
	 * be exactly equal. For example, null matches "  ", while "" does not match " ".
	 */
	private NFELinePointRule getLinePointRule(long lineLayer, long lineClass,
			String lineAttrCondition, long pointLayerId, long pointClassId,
			String pointAttrCondition) {
		// Check for existing line point rule
		for (LinePointRuleData data : lineLineRulesPanel
				.getManageRulesDialog().getLinePointRulesPanel()
				.getLinePointRuleDataList()) {
			NFELinePointRule linePointRule = data.getNFELinePointRule();
			if (linePointRule.getLineFeatureLayerId() == lineLayer
					&& linePointRule.getLineFeatureClassId() == lineClass
					&& linePointRule.getPointFeatureLayerId() == pointLayerId
					&& linePointRule.getPointFeatureClassId() == pointClassId
					&& (((linePointRule.getLineAttrCondition() == null) && (lineAttrCondition == null))
							|| (linePointRule.getLineAttrCondition() != null
									&& lineAttrCondition == null && linePointRule
									.getLineAttrCondition().trim().equals(""))
							|| (linePointRule.getLineAttrCondition() == null
									&& lineAttrCondition != null && lineAttrCondition
									.trim().equals("")) || (linePointRule
							.getLineAttrCondition() != null
							&& lineAttrCondition != null && linePointRule
								.getLineAttrCondition().equals(
										lineAttrCondition)))
					&& (((linePointRule.getPointAttrCondition() == null) && (pointAttrCondition == null))
							|| (linePointRule.getPointAttrCondition() != null
									&& pointAttrCondition == null && linePointRule
									.getPointAttrCondition().trim().equals(""))
							|| (linePointRule.getPointAttrCondition() == null
									&& pointAttrCondition != null && pointAttrCondition
									.trim().equals("")) || (linePointRule
							.getPointAttrCondition() != null
							&& pointAttrCondition != null && linePointRule
								.getPointAttrCondition().equals(
										pointAttrCondition)))) {
				return linePointRule;
			}
		}

		// No line point rule found. Create new
		return createLinePointRule(lineLayer, lineClass, lineAttrCondition,
				pointLayerId, pointClassId, pointAttrCondition);
	}

	/**
	 * Creates the rule through the session model's object factory and marks its source as LLRULE.
	 */
	private NFELinePointRule createLinePointRule(long lineLayer, long lineClass,
			String lineAttrCondition, long pointLayerId, long pointClassId,
			String pointAttrCondition) {
		NFELinePointRule linePointRule = SessionManager.getSessionManager()
				.getModel().getModelObjectFactory().createLinePointRule();
		linePointRule.setLineFeatureLayerId(lineLayer);
		linePointRule.setLineAttrCondition(lineAttrCondition);

		linePointRule.setLineFeatureClassId(lineClass);
		linePointRule.setPointFeatureLayerId(pointLayerId);
		linePointRule.setPointFeatureClassId(pointClassId);
		linePointRule.setPointAttrCondition(pointAttrCondition);
		linePointRule.setSource(NFELinePointRule.LPRuleSource.LLRULE);
		List<LinePointRuleData> dataList = lineLineRulesPanel
				.getManageRulesDialog().getLinePointRulesPanel()
				.getLinePointRuleDataList();
		// Rebuilds the panel's list from its current rules plus the new one, so the next
		// getLinePointRule search already finds it. If both sides have identical settings, the
		// right side therefore reuses the left side's new rule instead of creating a duplicate.
		List<NFELinePointRule> newDataList = new ArrayList<NFELinePointRule>();
		for (LinePointRuleData data : dataList) {
			newDataList.add(data.getNFELinePointRule());
		}
		newDataList.add(linePointRule);
		lineLineRulesPanel.getManageRulesDialog().getLinePointRulesPanel()
				.setLinePointRuleDataList(newDataList);

		return linePointRule;
	}

	public JComboBox getComboBoxFeatureClassLine1() {
		return comboBoxFeatureClassLine1;
	}

	/**
	 * Setters only swap the reference. Listeners, sizes and layouts applied in the constructor
	 * stay on the original components and are not carried over to a replacement.
	 */
	public void setComboBoxFeatureClassLine1(JComboBox comboBoxFeatureClassLine1) {
		this.comboBoxFeatureClassLine1 = comboBoxFeatureClassLine1;
	}

	public GridBagConstraints getGbc_comboBoxFeatureClassLine1() {
		return gbc_comboBoxFeatureClassLine1;
	}

	public void setGbc_comboBoxFeatureClassLine1(
			GridBagConstraints gbc_comboBoxFeatureClassLine1) {
		this.gbc_comboBoxFeatureClassLine1 = gbc_comboBoxFeatureClassLine1;
	}

	public LineLineRulesPanel getLineLineRulesPanel() {
		return lineLineRulesPanel;
	}

	public void setLineLineRulesPanel(LineLineRulesPanel lineLineRulesPanel) {
		// Replacing the owning panel changes where deletion requests and line-point rule lookups
		// go from then on.
		this.lineLineRulesPanel = lineLineRulesPanel;
	}

	public JButton getBtnDelete() {
		return btnDelete;
	}

	public void setBtnDelete(JButton btnDelete) {
		this.btnDelete = btnDelete;
	}

	public GridBagConstraints getGbc_btnDelete() {
		return gbc_btnDelete;
	}

	public void setGbc_btnDelete(GridBagConstraints gbc_btnDelete) {
		this.gbc_btnDelete = gbc_btnDelete;
	}

	public JComboBox getCmbFeatureLayerLine1() {
		return cmbFeatureLayerLine1;
	}

	public void setCmbFeatureLayerLine1(JComboBox cmbFeatureLayerLine1) {
		this.cmbFeatureLayerLine1 = cmbFeatureLayerLine1;
	}

	public GridBagConstraints getGbc_cmbFeatureLayerLine1() {
		return gbc_cmbFeatureLayerLine1;
	}

	public void setGbc_cmbFeatureLayerLine1(
			GridBagConstraints gbc_cmbFeatureLayerLine1) {
		this.gbc_cmbFeatureLayerLine1 = gbc_cmbFeatureLayerLine1;
	}

	/**
	 * rightPanel gets constraints in the constructor but no children from this class.
	 */
	public JPanel getRightPanel() {
		return rightPanel;
	}

	public void setRightPanel(JPanel rightPanel) {
		this.rightPanel = rightPanel;
	}

	public GridBagConstraints getGbc_rightPanel() {
		return gbc_rightPanel;
	}

	public void setGbc_rightPanel(GridBagConstraints gbc_rightPanel) {
		this.gbc_rightPanel = gbc_rightPanel;
	}

	public JPanel getPanelAttributesConditionsline1() {
		return panelAttributesConditionsline1;
	}

	public void setPanelAttributesConditionsline1(
			JPanel panelAttributesConditionsline1) {
		this.panelAttributesConditionsline1 = panelAttributesConditionsline1;
	}

	public JPanel getPanelAttributesConditionsPoint() {
		return panelAttributesConditionsPoint;
	}

	public void setPanelAttributesConditionsPoint(
			JPanel panelAttributesConditionsPoint) {
		this.panelAttributesConditionsPoint = panelAttributesConditionsPoint;
	}

	public GridBagConstraints getGbc_panelAttributesConditionsPoint() {
		return gbc_panelAttributesConditionsPoint;
	}

	public void setGbc_panelAttributesConditionsPoint(
			GridBagConstraints gbc_panelAttributesConditionsPoint) {
		this.gbc_panelAttributesConditionsPoint = gbc_panelAttributesConditionsPoint;
	}

	public GridBagConstraints getGbc_panelAttributesConditionsline1() {
		return gbc_panelAttributesConditionsline1;
	}

	public void setGbc_panelAttributesConditionsline1(
			GridBagConstraints gbc_panelAttributesConditionsline1) {
		this.gbc_panelAttributesConditionsline1 = gbc_panelAttributesConditionsline1;
	}

	public JComboBox getComboBoxAction() {
		return comboBoxAction;
	}

	public void setComboBoxAction(JComboBox comboBoxAction) {
		this.comboBoxAction = comboBoxAction;
	}

	public GridBagConstraints getGbc_comboBoxAction() {
		return gbc_comboBoxAction;
	}

	public void setGbc_comboBoxAction(GridBagConstraints gbc_comboBoxAction) {
		this.gbc_comboBoxAction = gbc_comboBoxAction;
	}

	public JComboBox getComboBoxFeatureLayerLine2() {
		return comboBoxFeatureLayerLine2;
	}

	public void setComboBoxFeatureLayerLine2(JComboBox comboBoxFeatureLayerLine2) {
		this.comboBoxFeatureLayerLine2 = comboBoxFeatureLayerLine2;
	}

	public GridBagConstraints getGbc_comboBoxFeatureLayerLine2() {
		return gbc_comboBoxFeatureLayerLine2;
	}

	public void setGbc_comboBoxFeatureLayerLine2(
			GridBagConstraints gbc_comboBoxFeatureLayerLine2) {
		this.gbc_comboBoxFeatureLayerLine2 = gbc_comboBoxFeatureLayerLine2;
	}

	public JComboBox getComboBoxFeatureClassLine2() {
		return comboBoxFeatureClassLine2;
	}

	public void setComboBoxFeatureClassLine2(JComboBox comboBoxFeatureClassLine2) {
		this.comboBoxFeatureClassLine2 = comboBoxFeatureClassLine2;
	}

	public GridBagConstraints getGbc_comboBoxFeatureClassLine2() {
		return gbc_comboBoxFeatureClassLine2;
	}

	public void setGbc_comboBoxFeatureClassLine2(
			GridBagConstraints gbc_comboBoxFeatureClassLine2) {
		this.gbc_comboBoxFeatureClassLine2 = gbc_comboBoxFeatureClassLine2;
	}

	public JPanel getPanelConditions2() {
		return panelConditions2;
	}

	public void setPanelConditions2(JPanel panelConditions2) {
		this.panelConditions2 = panelConditions2;
	}

	public GridBagConstraints getGbc_panelConditions2() {
		return gbc_panelConditions2;
	}

	public void setGbc_panelConditions2(GridBagConstraints gbc_panelConditions2) {
		this.gbc_panelConditions2 = gbc_panelConditions2;
	}

	public JComboBox getComboBoxPointFeatureClass() {
		return comboBoxPointFeatureClass;
	}

	public void setComboBoxPointFeatureClass(
			JComboBox comboBoxPointFeatureClass) {
		this.comboBoxPointFeatureClass = comboBoxPointFeatureClass;
	}

	public GridBagConstraints getGbc_comboBoxPointFeatureClass() {
		return gbc_comboBoxPointFeatureClass;
	}

	public void setGbc_comboBoxPointFeatureClass(
			GridBagConstraints gbc_comboBoxPointFeatureClass) {
		this.gbc_comboBoxPointFeatureClass = gbc_comboBoxPointFeatureClass;
	}

	/**
	 * These constraints have zero insets and a top-left anchor, so the checkbox and
	 * default-attributes pair sits tight in its cell.
	 */
	public GridBagConstraints getGbc_defaultPointPanel() {
		return gbc_defaultPointPanel;
	}

	public void setGbc_defaultPointPanel(
			GridBagConstraints gbc_defaultPointPanel) {
		this.gbc_defaultPointPanel = gbc_defaultPointPanel;
	}

	/**
	 * Holds the create-point checkbox and the default-attributes button side by side at a fixed
	 * 60x23 size.
	 */
	public JPanel getDefaultPointPanel() {
		return defaultPointPanel;
	}

	public void setDefaultPointPanel(JPanel defaultPointPanel) {
		this.defaultPointPanel = defaultPointPanel;
	}

}
