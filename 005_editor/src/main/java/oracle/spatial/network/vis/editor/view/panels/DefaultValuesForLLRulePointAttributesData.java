/*
 * Holds one attribute row of the default-values dialog for link-level rule points: a label, a text
 * field and a catalog combo box with their grid-bag constraints, plus the attribute's descriptor
 * and its current default value. The constructor fixes widget sizes and anchors, the dialog lays
 * the widgets out, and setDefaultData reads the input that applies back into
 * attributeDefaultValue. Which input is read depends on whether the descriptor has a catalog with
 * a positive id. The end panel and its constraints are static, so every row shares one pair.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.util.FieldDocument;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.DefaultValuesForLLRulePointAttributesDialog;

public class DefaultValuesForLLRulePointAttributesData {

	private DefaultValuesForLLRulePointAttributesDialog defaultValuesForLLRulePointAttributesDialog;
	
	JLabel lblName = new JLabel();
	GridBagConstraints gbc_lblName = new GridBagConstraints();

	/**
	 * Both inputs are built for every row, but setDefaultData reads only one of them, chosen by
	 * the descriptor's catalog.
	 */
	JTextField textField = new JTextField();
	JComboBox combobox = new JComboBox();
	GridBagConstraints gbc_textField = new GridBagConstraints();
	/**
	 * Static, so replacing it through setPanelEnd changes it for every instance, not just this
	 * row.
	 */
	private static JPanel panelEnd = new JPanel();
	private static GridBagConstraints gbc_panelEnd = new GridBagConstraints();

	private NFEAttributeDescriptor nfeAttributeDescriptor;
	/**
	 * Starts as the value passed in and changes only through setDefaultData or the setter;
	 * setDefaultData leaves it as it was when it returns false.
	 */
	private Object attributeDefaultValue;

	public DefaultValuesForLLRulePointAttributesData(
			DefaultValuesForLLRulePointAttributesDialog defaultValuesForLinkLevelRuleDialog,
			NFEAttributeDescriptor nfeAttributeDescriptor, Object attributeDefaultValue) {

		this.defaultValuesForLLRulePointAttributesDialog = defaultValuesForLinkLevelRuleDialog;
		this.nfeAttributeDescriptor = nfeAttributeDescriptor;
		this.attributeDefaultValue = attributeDefaultValue;

		// The label anchors to the top-right of its cell and the input widgets to the top-left,
		// all with 5-pixel insets on every side.
		gbc_lblName.anchor = GridBagConstraints.NORTHEAST;
		gbc_lblName.insets = new Insets(5, 5, 5, 5);
		// Equal preferred, minimum and maximum sizes pin the text field and combo box at 200 by 20
		// pixels, whatever space the layout offers.
		textField.setPreferredSize(new Dimension(200, 20));
		textField.setMinimumSize(new Dimension(200, 20));
		textField.setMaximumSize(new Dimension(200, 20));
		textField.setDocument(new FieldDocument(100));
		combobox.setPreferredSize(new Dimension(200, 20));
		combobox.setMinimumSize(new Dimension(200, 20));
		combobox.setMaximumSize(new Dimension(200, 20));
		CatalogAttributeComboBoxModel model = new CatalogAttributeComboBoxModel();
		combobox.setModel(model);
		gbc_textField.anchor = GridBagConstraints.NORTHWEST;
		gbc_textField.insets = new Insets(5, 5, 5, 5);
	}

	public static JPanel getPanelEnd() {
		return panelEnd;
	}

	public static void setPanelEnd(JPanel panelEnd) {
		DefaultValuesForLLRulePointAttributesData.panelEnd = panelEnd;
	}

	public static GridBagConstraints getGbc_panelEnd() {
		return gbc_panelEnd;
	}

	public static void setGbc_panelEnd(GridBagConstraints gbc_panelEnd) {
		DefaultValuesForLLRulePointAttributesData.gbc_panelEnd = gbc_panelEnd;
	}

	/**
	 * Copies the user's input into attributeDefaultValue. It returns false, after showing an error
	 * dialog, only when a NUMBER attribute typed in the text field fails to parse or lies outside
	 * ±999999999999999.0; a catalog choice or a blank field returns true.
	 */
	public boolean setDefaultData() {
		if (nfeAttributeDescriptor.getCatalog() != null && nfeAttributeDescriptor.getCatalog().getId() > 0) {
			// Choosing the Util.PLEASE_SELECT entry clears the default to null.
			if (combobox.getSelectedItem().equals(Util.PLEASE_SELECT)) {
				attributeDefaultValue = null;
			} else {
				// For NUMBER attributes the selected item's text goes through
				// Util.getDoubleStringWithoutZeros; other types store the item's toString as is.
				if (nfeAttributeDescriptor.getType().equals(NFEAttributeType.NUMBER)) {
					attributeDefaultValue = Util.getDoubleStringWithoutZeros(combobox.getSelectedItem().toString());
				} else {
					attributeDefaultValue = combobox.getSelectedItem().toString();
				}
			}

		} else if (textField.getText() != null && !textField.getText().trim().equals("")) {
			if (nfeAttributeDescriptor.getType().equals(NFEAttributeType.NUMBER)) {
				try {
					Double d = Double.parseDouble(textField.getText().trim());
					// parseDouble accepts "NaN", which is rejected here; "Infinity" passes this
					// test but fails the upper bound below. For example, "1e16" parses to 1.0E16,
					// which is above 999999999999999.0, so it is refused.
					if (d.isNaN() || d < -999999999999999.0) {
						JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
								"Only numbers are allowed since the selected type is NUMBER", "Invalid entry",
								JOptionPane.ERROR_MESSAGE);
						return false;
					}
					if (d > 999999999999999.0) {
						JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
								"Only numbers are allowed since the selected type is NUMBER", "Invalid entry",
								JOptionPane.ERROR_MESSAGE);
						return false;
					}
					// The value is stored as text: the parsed Double's toString, so "12.50"
					// becomes "12.5" before Util.getDoubleStringWithoutZeros is applied.
					attributeDefaultValue = Util.getDoubleStringWithoutZeros(d.toString());
					return true;
				} catch (Exception e) {
					JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
							"Only numbers are allowed in the attributes of type NUMBER", "Invalid entry",
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			} else {
				attributeDefaultValue = textField.getText().trim();
			}
		} else {
			attributeDefaultValue = null;
		}

		return true;
	}

	public JLabel getLblName() {
		return lblName;
	}

	public void setLblName(JLabel lblName) {
		this.lblName = lblName;
	}

	public GridBagConstraints getGbc_lblName() {
		return gbc_lblName;
	}

	public void setGbc_lblName(GridBagConstraints gbc_lblName) {
		this.gbc_lblName = gbc_lblName;
	}

	public JTextField getTextField() {
		return textField;
	}

	public void setTextField(JTextField textField) {
		this.textField = textField;
	}

	 public JComboBox getCombobox() {
		return combobox;
	}

	public void setCombobox(JComboBox combobox) {
		this.combobox = combobox;
	}

	public GridBagConstraints getGbc_textField() {
		return gbc_textField;
	}

	public void setGbc_textField(GridBagConstraints gbc_textField) {
		this.gbc_textField = gbc_textField;
	}

	public DefaultValuesForLLRulePointAttributesDialog getDefaultValuesForLLRulePointAttributesDialog() {
		return defaultValuesForLLRulePointAttributesDialog;
	}

	public void setDefaultValuesForLLRulePointAttributesDialog(
			DefaultValuesForLLRulePointAttributesDialog defaultValuesForLLRulePointAttributesDialog) {
		this.defaultValuesForLLRulePointAttributesDialog = defaultValuesForLLRulePointAttributesDialog;
	}

	public NFEAttributeDescriptor getNfeAttributeDescriptor() {
		return nfeAttributeDescriptor;
	}

	public void setNfeAttributeDescriptor(NFEAttributeDescriptor nfeAttributeDescriptor) {
		this.nfeAttributeDescriptor = nfeAttributeDescriptor;
	}

	public Object getAttributeDefaultValue() {
		return attributeDefaultValue;
	}

	public void setAttributeDefaultValue(Object attributeDefaultValue) {
		this.attributeDefaultValue = attributeDefaultValue;
	}

}
