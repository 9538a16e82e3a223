/*
 * Modal Swing dialog for choosing how network analysis costs are defined: either feature line
 * length or a set of custom cost expressions, plus one link cost calculator and one node cost
 * calculator picked from combo boxes. setCostVO loads an AnalysisCost into the controls before the
 * dialog is shown, and getCostVO builds a new AnalysisCost from them afterwards. Because the
 * dialog is modal, setVisible(true) blocks the caller until Done, Cancel or the close box hides
 * it; the caller then checks isOkPressed. RadioListener adds or removes the custom cost panel
 * whenever a radio button fires an action, so the panel is visible only for the custom option.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import oracle.spatial.network.lod.LinkCostCalculator;
import oracle.spatial.network.lod.NodeCostCalculator;
import oracle.spatial.network.nfe.beans.AnalysisCost;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.panels.CostPanelRow;
import oracle.spatial.network.vis.editor.view.panels.CustomizedCostPanel;

public class CostDefinitionDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Outcome flag read after the modal dialog returns; only a Done press that passes validation
	 * sets it to true.
	 */
	boolean okPressed = false;

	/**
	 * Added to or removed from panelMain at run time, so it is built once and reused rather than
	 * recreated on each toggle.
	 */
	CustomizedCostPanel customizedCostPanel = new CustomizedCostPanel();
	/**
	 * Kept as a field so RadioListener can re-add the custom panel with exactly the constraints
	 * used at construction (row 1 of panelMain).
	 */
	GridBagConstraints gbc_panelCustomizedCostPanel = new GridBagConstraints();

	JPanel panelMain = new JPanel();
	JRadioButton radioButtonCustom = new JRadioButton("Define Custom Costs");
	JRadioButton radioButtonLineLength = new JRadioButton(
			"Use Feature Line Length");
	JComboBox comboBoxLinkCostCalculator = new JComboBox();
	JComboBox comboBoxNodeCostCalculator = new JComboBox();

	public CostDefinitionDialog() {
		super(NFEManager.getInstance().getDialog());

		// Closing with the window's close box counts as a cancel, the same as the Cancel button.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				okPressed = false;
			}
		});

		this.setPreferredSize(new Dimension(750, 400));
		this.setMinimumSize(new Dimension(750, 400));
		this.setMaximumSize(new Dimension(750, 400));
		this.setResizable(true);
		this.setModal(true);
		this.setTitle("Cost Definition");

		// Each combo box gets its own model instance, so the node and link selections stay
		// independent even though the local variable is reused.
		CostCalculatorsComboBoxModel model = new CostCalculatorsComboBoxModel();
		model.setCalculators(Util.getNodeCostCalculatorValues());
		comboBoxNodeCostCalculator.setModel(model);

		model = new CostCalculatorsComboBoxModel();
		model.setCalculators(Util.getLinkCostCalculatorValues());
		comboBoxLinkCostCalculator.setModel(model);

		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		this.getContentPane().setLayout(gridBagLayout);
		GridBagConstraints gbc_panelMain = new GridBagConstraints();
		gbc_panelMain.fill = GridBagConstraints.BOTH;
		gbc_panelMain.gridx = 0;
		gbc_panelMain.gridy = 0;
		// panelMain rows: options at gridy 0, custom cost panel at gridy 1, command buttons at
		// gridy 3.
		this.getContentPane().add(panelMain, gbc_panelMain);
		GridBagLayout gbl_panelMain = new GridBagLayout();
		gbl_panelMain.columnWidths = new int[] { 0, 0 };
		gbl_panelMain.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
		gbl_panelMain.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbl_panelMain.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		panelMain.setLayout(gbl_panelMain);

		JPanel panelCommands = new JPanel();
		GridBagConstraints gbc_panelCommands = new GridBagConstraints();
		gbc_panelCommands.insets = new Insets(0, 0, 5, 0);
		gbc_panelCommands.fill = GridBagConstraints.BOTH;
		gbc_panelCommands.gridx = 0;
		gbc_panelCommands.gridy = 3;
		panelMain.add(panelCommands, gbc_panelCommands);
		GridBagLayout gbl_panelCommands = new GridBagLayout();
		gbl_panelCommands.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		gbl_panelCommands.rowHeights = new int[] { 0, 0, 0 };
		gbl_panelCommands.columnWeights = new double[] { 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		gbl_panelCommands.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panelCommands.setLayout(gbl_panelCommands);

		// Empty filler with weight 1.0 in column 0 takes the spare width, pushing Done (column 1)
		// and Cancel (column 2) to the right edge.
		JPanel panelFill = new JPanel();
		GridBagConstraints gbc_panelFill = new GridBagConstraints();
		gbc_panelFill.weighty = 1.0;
		gbc_panelFill.weightx = 1.0;
		gbc_panelFill.fill = GridBagConstraints.BOTH;
		gbc_panelFill.insets = new Insets(0, 0, 0, 5);
		gbc_panelFill.gridx = 0;
		gbc_panelFill.gridy = 0;
		panelCommands.add(panelFill, gbc_panelFill);

		JButton buttonCancel = new JButton("Cancel");
		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okPressed = false;
				setVisible(false);
			}
		});
		buttonCancel.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_buttonCancel = new GridBagConstraints();
		gbc_buttonCancel.anchor = GridBagConstraints.NORTHWEST;
		gbc_buttonCancel.insets = new Insets(5, 5, 5, 5);
		gbc_buttonCancel.gridx = 2;
		gbc_buttonCancel.gridy = 0;
		panelCommands.add(buttonCancel, gbc_buttonCancel);

		JButton buttonOK = new JButton("Done");
		buttonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Expressions are checked only when the custom option is selected; with line
				// length chosen, invalid rows do not block Done.
				if (radioButtonCustom.isSelected()) {
					for (CostPanelRow item : customizedCostPanel
							.getCostPanelRowList()) {
						if (!item.isExpressionValid()) {
							JOptionPane
									.showMessageDialog(
											NFEManager.getInstance().getDialog(),
											"The expressions can only been formed with numeric attributes and mathematical symbols.",
											"Invalid entry",
											JOptionPane.ERROR_MESSAGE);
							// The first invalid row stops the handler, so the dialog stays open
							// and okPressed keeps its previous value.
							return;
						}
					}
				}
				okPressed = true;
				setVisible(false);
			}
		});
		buttonOK.setHorizontalAlignment(SwingConstants.RIGHT);
		// Pressing Enter anywhere in the dialog runs the Done handler, including its validation.
		this.getRootPane().setDefaultButton(buttonOK);

		GridBagConstraints gbc_buttonOK = new GridBagConstraints();
		gbc_buttonOK.insets = new Insets(5, 5, 5, 5);
		gbc_buttonOK.anchor = GridBagConstraints.NORTHWEST;
		gbc_buttonOK.gridx = 1;
		gbc_buttonOK.gridy = 0;
		panelCommands.add(buttonOK, gbc_buttonOK);

		JPanel panelOptions = new JPanel();
		GridBagConstraints gbc_panelOptions = new GridBagConstraints();
		gbc_panelOptions.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelOptions.insets = new Insets(5, 5, 0, 0);
		gbc_panelOptions.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelOptions.gridx = 0;
		gbc_panelOptions.gridy = 0;
		panelMain.add(panelOptions, gbc_panelOptions);
		GridBagLayout gbl_panelOptions = new GridBagLayout();
		gbl_panelOptions.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gbl_panelOptions.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gbl_panelOptions.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		gbl_panelOptions.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		panelOptions.setLayout(gbl_panelOptions);

		// Link calculator label and combo sit in column 0, node calculator label and combo in
		// column 1, each combo fixed at 200 by 20 pixels.
		JPanel panelCombos = new JPanel();
		GridBagConstraints gbc_panelCombos = new GridBagConstraints();
		gbc_panelCombos.insets = new Insets(0, 20, 5, 5);
		gbc_panelCombos.fill = GridBagConstraints.BOTH;
		gbc_panelCombos.gridx = 0;
		gbc_panelCombos.gridy = 1;
		panelOptions.add(panelCombos, gbc_panelCombos);
		GridBagLayout gbl_panelCombos = new GridBagLayout();
		gbl_panelCombos.columnWidths = new int[] { 0, 0, 0 };
		gbl_panelCombos.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_panelCombos.columnWeights = new double[] { 0.0, 1.0,
				Double.MIN_VALUE };
		gbl_panelCombos.rowWeights = new double[] { 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		panelCombos.setLayout(gbl_panelCombos);

		JLabel lblLinkCostCalculator = new JLabel("Link Cost Calculator");
		GridBagConstraints gbc_lblLinkCostCalculator = new GridBagConstraints();
		gbc_lblLinkCostCalculator.insets = new Insets(0, 0, 5, 5);
		gbc_lblLinkCostCalculator.gridx = 0;
		gbc_lblLinkCostCalculator.gridy = 0;
		panelCombos.add(lblLinkCostCalculator, gbc_lblLinkCostCalculator);

		JLabel lblNodeCostCalculator = new JLabel("Node Cost Calculator");
		GridBagConstraints gbc_lblNodeCostCalculator = new GridBagConstraints();
		gbc_lblNodeCostCalculator.insets = new Insets(0, 5, 5, 0);
		gbc_lblNodeCostCalculator.gridx = 1;
		gbc_lblNodeCostCalculator.gridy = 0;
		panelCombos.add(lblNodeCostCalculator, gbc_lblNodeCostCalculator);

		comboBoxLinkCostCalculator.setPreferredSize(new Dimension(200, 20));
		comboBoxLinkCostCalculator.setMinimumSize(new Dimension(200, 20));
		comboBoxLinkCostCalculator.setMaximumSize(new Dimension(200, 20));
		GridBagConstraints gbc_comboBoxLinkCostCalculator = new GridBagConstraints();
		gbc_comboBoxLinkCostCalculator.insets = new Insets(0, 0, 5, 5);
		gbc_comboBoxLinkCostCalculator.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBoxLinkCostCalculator.gridx = 0;
		gbc_comboBoxLinkCostCalculator.gridy = 1;
		panelCombos.add(comboBoxLinkCostCalculator,
				gbc_comboBoxLinkCostCalculator);
		comboBoxNodeCostCalculator.setMaximumSize(new Dimension(200, 20));
		comboBoxNodeCostCalculator.setMinimumSize(new Dimension(200, 20));
		comboBoxNodeCostCalculator.setPreferredSize(new Dimension(200, 20));
		GridBagConstraints gbc_comboBoxNodeCostCalculator = new GridBagConstraints();
		gbc_comboBoxNodeCostCalculator.insets = new Insets(0, 5, 5, 0);
		gbc_comboBoxNodeCostCalculator.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBoxNodeCostCalculator.gridx = 1;
		gbc_comboBoxNodeCostCalculator.gridy = 1;
		panelCombos.add(comboBoxNodeCostCalculator,
				gbc_comboBoxNodeCostCalculator);

		GridBagConstraints gbc_radioButtonCustom = new GridBagConstraints();
		gbc_radioButtonCustom.anchor = GridBagConstraints.NORTHWEST;
		gbc_radioButtonCustom.insets = new Insets(5, 5, 5, 5);
		gbc_radioButtonCustom.gridx = 0;
		gbc_radioButtonCustom.gridy = 2;
		panelOptions.add(radioButtonCustom, gbc_radioButtonCustom);

		GridBagConstraints gbc_radioButtonLineLength = new GridBagConstraints();
		gbc_radioButtonLineLength.anchor = GridBagConstraints.NORTHWEST;
		gbc_radioButtonLineLength.insets = new Insets(5, 5, 5, 5);
		gbc_radioButtonLineLength.gridx = 0;
		gbc_radioButtonLineLength.gridy = 0;
		panelOptions.add(radioButtonLineLength, gbc_radioButtonLineLength);
		gbc_panelCustomizedCostPanel.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelCustomizedCostPanel.insets = new Insets(0, 5, 5, 5);
		gbc_panelCustomizedCostPanel.fill = GridBagConstraints.BOTH;
		gbc_panelCustomizedCostPanel.gridx = 0;
		gbc_panelCustomizedCostPanel.gridy = 1;
		panelMain.add(customizedCostPanel, gbc_panelCustomizedCostPanel);

		GridBagLayout gbl_panelCostInputArea = new GridBagLayout();
		gbl_panelCostInputArea.columnWidths = new int[] { 0, 0, 0 };
		gbl_panelCostInputArea.rowHeights = new int[] { 0, 0, 0 };
		gbl_panelCostInputArea.columnWeights = new double[] { 0.0, 0.0,
				Double.MIN_VALUE };
		gbl_panelCostInputArea.rowWeights = new double[] { 0.0, 0.0,
				Double.MIN_VALUE };
		customizedCostPanel.setLayout(gbl_panelCostInputArea);
		GridBagConstraints gbc_panelCostInputArea = new GridBagConstraints();
		gbc_panelCostInputArea.fill = GridBagConstraints.BOTH;
		gbc_panelCostInputArea.gridx = 0;
		gbc_panelCostInputArea.gridy = 1;

		// The group makes the two options mutually exclusive; the action commands are the strings
		// RadioListener and getCostVO compare against.
		ButtonGroup group = new ButtonGroup();
		group.add(radioButtonCustom);
		group.add(radioButtonLineLength);
		radioButtonCustom.setActionCommand("CUSTOM");
		radioButtonLineLength.setActionCommand("LINE_LENGTH");
		RadioListener radioListener = new RadioListener();
		radioButtonCustom.addActionListener(radioListener);
		radioButtonLineLength.addActionListener(radioListener);

		reset();
	}

	/**
	 * Returns the dialog to its default state: line length selected, custom panel hidden and its
	 * rows cleared.
	 */
	public void reset() {
		((JPanel) this.getContentPane()).revalidate();
		this.getContentPane().repaint();
		radioButtonLineLength.setSelected(true);
		// setSelected alone fires no ActionEvent; doClick does, so RadioListener runs and hides
		// the custom panel.
		radioButtonLineLength.doClick();
		customizedCostPanel.resetPanel();
	}

	public boolean isOkPressed() {
		return okPressed;
	}

	public void setOkPressed(boolean okPressed) {
		this.okPressed = okPressed;
	}

	/**
	 * Builds a fresh AnalysisCost from the current controls. Both combo boxes must hold a
	 * selection, because each selected item is cast to CostMapping and dereferenced directly.
	 */
	public AnalysisCost getCostVO() {
		AnalysisCost cost = new AnalysisCost();
		if (radioButtonCustom.isSelected()) {
			cost.setCostOption("CUSTOM");
		} else if (radioButtonLineLength.isSelected()) {
			cost.setCostOption("LINE_LENGTH");
		} else {
			cost.setCostOption("LINE_LENGTH");
		}
		// The custom cost rows are copied into the result whichever option is selected.
		cost.setAnalysisCustomizedCosts(customizedCostPanel
				.getCustomizedCostVOList());
		cost.setNodeCostCalculator((NodeCostCalculator) ((CostMapping) comboBoxNodeCostCalculator
				.getSelectedItem()).getCostCalculator());
		cost.setLinkCostCalculator((LinkCostCalculator) ((CostMapping) comboBoxLinkCostCalculator
				.getSelectedItem()).getCostCalculator());

		return cost;
	}

	/**
	 * Loads a cost into the controls. The option goes first so the custom panel's visibility is
	 * settled, then the two calculators, then the custom rows.
	 */
	public void setCostVO(AnalysisCost cost) {
		List analysisCustomizedCosts = cost
				.getAnalysisCustomizedCosts();
		String costOption = cost.getCostOption();

		// A null or unrecognised option is treated as LINE_LENGTH; for example "CUSTOM" clicks the
		// custom button and shows the panel, while "XYZ" hides it.
		if (costOption == null) {
			radioButtonLineLength.setSelected(true);
			radioButtonLineLength.doClick();
		} else if (costOption.equals("LINE_LENGTH")) {
			radioButtonLineLength.setSelected(true);
			radioButtonLineLength.doClick();
		} else if (costOption.equals("CUSTOM")) {
			radioButtonCustom.setSelected(true);
			radioButtonCustom.doClick();
		} else {
			radioButtonLineLength.setSelected(true);
			radioButtonLineLength.doClick();
		}

		// Matches by exact runtime class, not by instance: a calculator whose class equals an
		// entry's calculator class selects that entry. A subclass does not match, and if no entry
		// matches the previous selection is left unchanged.
		if (cost.getNodeCostCalculator() != null) {
			for (Iterator it = ((CostCalculatorsComboBoxModel) this.comboBoxNodeCostCalculator
					.getModel()).getCalculators().iterator(); it.hasNext();) {
				CostMapping items = (CostMapping) it.next();
				if (items.getCostCalculator().getClass()
						.equals(cost.getNodeCostCalculator().getClass())) {
					// JComboBox looks the item up in the model before selecting it; this succeeds
					// because the item came from the model's own list.
					this.comboBoxNodeCostCalculator.setSelectedItem(items);
					break;
				}
			}
		} else {
			// With no calculator in the cost, the first entry is selected, which requires the
			// calculator list to be non-empty.
			this.comboBoxNodeCostCalculator.setSelectedIndex(0);
		}

		if (cost.getLinkCostCalculator() != null) {
			for (Iterator it = ((CostCalculatorsComboBoxModel) this.comboBoxLinkCostCalculator
					.getModel()).getCalculators().iterator(); it.hasNext();) {
				CostMapping items = (CostMapping) it.next();
				if (items.getCostCalculator().getClass()
						.equals(cost.getLinkCostCalculator().getClass())) {
					this.comboBoxLinkCostCalculator.setSelectedItem(items);
					break;
				}
			}
		} else {
			this.comboBoxLinkCostCalculator.setSelectedIndex(0);
		}

		// Applied last and regardless of the chosen option, so the custom rows are restored even
		// when line length is selected.
		this.customizedCostPanel
				.setCostPanelRowList(analysisCustomizedCosts);
	}

	// Shows the custom cost panel only while the custom option is selected
	public class RadioListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals("CUSTOM")) {
				// Removing before re-adding leaves exactly one copy of the panel at gridy 1, even
				// when the custom option is clicked repeatedly.
				panelMain.remove(customizedCostPanel);
				panelMain.add(customizedCostPanel,
						gbc_panelCustomizedCostPanel);
			} else {
				panelMain.remove(customizedCostPanel);
			}

			// The component tree changed after the dialog may already be showing, so layout and
			// painting must be redone.
			panelMain.revalidate();
			panelMain.repaint();
		}
	}

	/**
	 * Combo box model backed by a list of CostMapping entries. The list must be set before the
	 * model is handed to a JComboBox, since getSize reads it directly.
	 */
	private static class CostCalculatorsComboBoxModel extends
			AbstractListModel implements ComboBoxModel {
		private static final long serialVersionUID = 1L;
		private List<CostMapping> calculators;
		private CostMapping objectSelected = null;

		public int getSize() {
			return calculators.size();
		}

		public Object getElementAt(int i) {
			return calculators.get(i);
		}

		/**
		 * Stores the selection without validation; a non-CostMapping argument fails the cast with
		 * ClassCastException.
		 */
		public void setSelectedItem(Object object) {
			this.objectSelected = (CostMapping) object;
		}

		public Object getSelectedItem() {
			return objectSelected;
		}

		/**
		 * Keeps the given list reference as is; later changes to that list show through getSize
		 * and getElementAt.
		 */
		public void setCalculators(List<CostMapping> calculators) {
			this.calculators = calculators;
		}

		public List<CostMapping> getCalculators() {
			return calculators;
		}

	}

	/**
	 * Pairs a display name with a calculator object; the combo boxes show the name, and getCostVO
	 * casts the object to the link or node calculator type.
	 */
	public static class CostMapping {
		private String friendlyName = null;
		private Object costCalculator = null;

		public CostMapping(String friendlyName, Object costCalculator) {
			this.friendlyName = friendlyName;
			this.costCalculator = costCalculator;
		}

		public String getFriendlyName() {
			return friendlyName;
		}

		public Object getCostCalculator() {
			return costCalculator;
		}

		/**
		 * The name returned here is the text the combo boxes display for this entry.
		 */
		public String toString() {
			return friendlyName;
		}

		/**
		 * Hashes the name alone; a null name gives 31 * 1 + 0 = 31.
		 */
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((friendlyName == null) ? 0 : friendlyName.hashCode());
			return result;
		}
	}
}
