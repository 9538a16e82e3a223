/*
 * Holds the Swing widgets and grid constraints for one attribute row of a default-values dialog
 * and copies what the user enters there into an attribute constraint. The constructor fixes widget
 * sizes and the cell anchors and insets that the dialog uses when placing the row.
 * setDefaultDataToNFEObject picks its input by the attribute descriptor: the combo box when a
 * catalog with positive id is attached, the text field otherwise. It then writes the default value
 * and the read-only flag, returning false after an error dialog when a NUMBER entry is rejected.
 * The end panel and its constraints are static, so every row shares one pair.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.spatial.network.nfe.model.feature.NFEAttributeConstraint;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.FieldDocument;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.DefaultValuesForAttributesDialog;

public class DefaultValuesForAttributesData {
	
	/**
	 * Stored and returned only; nothing in this class calls into the dialog.
	 */
	private DefaultValuesForAttributesDialog defaultValuesForAttributesDialog;
	
	/**
	 * Row widgets and their constraints have package access, so classes in this package can reach
	 * them without the getters.
	 */
	JLabel lblName = new JLabel();
	GridBagConstraints gbc_lblName = new GridBagConstraints();
	
	JTextField textField = new JTextField();
	JComboBox combobox = new JComboBox();
	GridBagConstraints gbc_textField = new GridBagConstraints();
	
	JCheckBox chckbxNewCheckBox = new JCheckBox("");
	GridBagConstraints gbc_chckbxNewCheckBox = new GridBagConstraints();
	
	/**
	 * Static, so one panel and one constraints object are shared by all rows; setPanelEnd or
	 * setGbc_panelEnd changes them for every instance.
	 */
	private static JPanel	panelEnd	= new JPanel();
	private static GridBagConstraints	gbc_panelEnd	= new GridBagConstraints();
	/**
	 * The constraint that setDefaultDataToNFEObject writes to; its descriptor decides whether the
	 * combo box or the text field supplies the value.
	 */
	private NFEAttributeConstraint nFEFeatureClassAttributeConstraintObject;

	/**
	 * @param defaultValuesForAttributesDialog
	 * @param nFEFeatureClassAttributeConstraintObject
	 */
	public DefaultValuesForAttributesData(DefaultValuesForAttributesDialog defaultValuesForAttributesDialog, NFEAttributeConstraint nFEFeatureClassAttributeConstraintObject) {
		super();
		this.defaultValuesForAttributesDialog = defaultValuesForAttributesDialog;
		this.nFEFeatureClassAttributeConstraintObject = nFEFeatureClassAttributeConstraintObject;
		
		// Labels hug the top-right of their cell, next to inputs anchored top-left, so each label
		// lines up with its input.
		gbc_lblName.anchor = GridBagConstraints.NORTHEAST;
		gbc_lblName.insets = new Insets(5, 5, 5, 5);
		
		// Preferred, minimum and maximum sizes are all 200x20, so layouts that honour these keep
		// the field from stretching or shrinking.
		this.textField.setPreferredSize(new Dimension(200, 20));
		this.textField.setMinimumSize(new Dimension(200, 20));
		this.textField.setMaximumSize(new Dimension(200, 20));
		textField.setDocument(new FieldDocument(100));
		
		this.combobox.setPreferredSize(new Dimension(200, 20));
		this.combobox.setMinimumSize(new Dimension(200, 20));
		this.combobox.setMaximumSize(new Dimension(200, 20));
		// Each row gets its own model instance, so catalog entries loaded for one row do not show
		// in another.
		CatalogAttributeComboBoxModel model = new CatalogAttributeComboBoxModel();
		combobox.setModel(model);
		
		gbc_textField.anchor = GridBagConstraints.NORTHWEST;
		gbc_textField.insets = new Insets(5, 5, 5, 5);
		
		gbc_chckbxNewCheckBox.anchor = GridBagConstraints.NORTHWEST;
		gbc_chckbxNewCheckBox.insets = new Insets(5, 5, 5, 5);
	}
	
	public void reset(){
		// Swaps in a new constraint from the session model's factory; values already written to
		// the previous object stay on that object and are no longer reachable from this row.
		this.nFEFeatureClassAttributeConstraintObject =SessionManager.getSessionManager().getModel().getModelObjectFactory().createAttributeConstraint();
	}

	/**
	 * @return the panelEnd
	 */
	public static JPanel getPanelEnd() {
		return panelEnd;
	}

	/**
	 * @param panelEnd the panelEnd to set
	 */
	public static void setPanelEnd(JPanel panelEnd) {
		DefaultValuesForAttributesData.panelEnd = panelEnd;
	}

	/**
	 * @return the gbc_panelEnd
	 */
	public static GridBagConstraints getGbc_panelEnd() {
		return gbc_panelEnd;
	}

	/**
	 * @param gbc_panelEnd the gbc_panelEnd to set
	 */
	public static void setGbc_panelEnd(GridBagConstraints gbc_panelEnd) {
		DefaultValuesForAttributesData.gbc_panelEnd = gbc_panelEnd;
	}

	/**
	 * @return the defaultValuesForAttributesDialog
	 */
	public DefaultValuesForAttributesDialog getDefaultValuesForAttributesDialog() {
		return defaultValuesForAttributesDialog;
	}


	/**
	 * @param defaultValuesForAttributesDialog the defaultValuesForAttributesDialog to set
	 */
	public void setDefaultValuesForAttributesDialog(
			DefaultValuesForAttributesDialog defaultValuesForAttributesDialog) {
		this.defaultValuesForAttributesDialog = defaultValuesForAttributesDialog;
	}

	/**
	 * @return the nFEFeatureClassAttributeConstraintObject
	 */
	public NFEAttributeConstraint getNFEFeatureClassAttributeConstraintObject() {
		return nFEFeatureClassAttributeConstraintObject;
	}
	
	/**
	 * Returns false only when a NUMBER text entry fails to parse or falls outside the allowed
	 * range; in that case the read-only flag is left unchanged, because the method returns before
	 * reaching it.
	 */
	public boolean setDefaultDataToNFEObject(){
		
		// A catalog counts only when it is non-null and has an id above zero; an id of zero sends
		// the row to the text field branch.
		if(nFEFeatureClassAttributeConstraintObject.getAttributeDescriptor().getCatalog() != null && nFEFeatureClassAttributeConstraintObject.getAttributeDescriptor().getCatalog().getId()>0){
			// Choosing the placeholder entry clears the default to null instead of storing the
			// placeholder text.
			if(combobox.getSelectedItem().equals(Util.PLEASE_SELECT)){
				nFEFeatureClassAttributeConstraintObject.setDefaultValue(null);
			}else{
				// Numeric catalog values go through Util.getDoubleStringWithoutZeros before being
				// stored; other types store the item text as is.
				if(nFEFeatureClassAttributeConstraintObject.getAttributeDescriptor().getType().equals(NFEAttributeType.NUMBER)){
					nFEFeatureClassAttributeConstraintObject.setDefaultValue(Util.getDoubleStringWithoutZeros(combobox.getSelectedItem().toString()));
				}else{
					nFEFeatureClassAttributeConstraintObject.setDefaultValue(combobox.getSelectedItem().toString());
				}
			}
		}else{
			// Empty or whitespace-only text falls to the else branch and clears the default.
			if(textField.getText()!=null && !textField.getText().trim().equals("")){
				if(nFEFeatureClassAttributeConstraintObject.getAttributeDescriptor().getType().equals(NFEAttributeType.NUMBER)){
					try{
						// The text is parsed after trimming, so " 12.5 " is read as 12.5.
						Double d = Double.parseDouble(this.textField.getText().trim());
						// NaN and values beyond ±0.99999999999999E15 are rejected; "1e16" parses
						// to 1.0E16, fails the upper test, and "Infinity" fails the same way.
						if(d.isNaN() || d < -0.999999999999990E15){
							JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Only numbers are allowed since the selected type is NUMBER", "Invalid entry", JOptionPane.ERROR_MESSAGE);
							return false;
						}else if(d > 0.999999999999990E15){
							JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Only numbers are allowed since the selected type is NUMBER", "Invalid entry", JOptionPane.ERROR_MESSAGE);
							return false;
						}else{
							// The stored text comes from Double.toString, so "1.50" is parsed to
							// 1.5 and then formatted from "1.5".
							nFEFeatureClassAttributeConstraintObject.setDefaultValue(Util.getDoubleStringWithoutZeros(d.toString()));
						}
					}catch (Exception e) {
						JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Only numbers are allowed in the attributes of type NUMBER", "Invalid entry", JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}else{
					nFEFeatureClassAttributeConstraintObject.setDefaultValue(this.textField.getText().trim());
				}
			}else{
				nFEFeatureClassAttributeConstraintObject.setDefaultValue(null);
			}
		}
		
		// The read-only flag mirrors the checkbox and is set on every path that accepted the
		// value.
		if(chckbxNewCheckBox.isSelected()){
			nFEFeatureClassAttributeConstraintObject.setReadOnly(true);
		}else{
			nFEFeatureClassAttributeConstraintObject.setReadOnly(false);
		}
		return true;
	}

	/**
	 * @param nFEFeatureClassAttributeConstraintObject the nFEFeatureClassAttributeConstraintObject to set
	 */
	public void setNFEFeatureClassAttributeConstraintObject(
			NFEAttributeConstraint nFEFeatureClassAttributeConstraintObject) {
		this.nFEFeatureClassAttributeConstraintObject = nFEFeatureClassAttributeConstraintObject;
	}

	/**
	 * @return the lblName
	 */
	public JLabel getLblName() {
		return lblName;
	}

	/**
	 * @param lblName the lblName to set
	 */
	public void setLblName(JLabel lblName) {
		this.lblName = lblName;
	}

	/**
	 * @return the gbc_lblName
	 */
	public GridBagConstraints getGbc_lblName() {
		return gbc_lblName;
	}

	/**
	 * @param gbc_lblName the gbc_lblName to set
	 */
	public void setGbc_lblName(GridBagConstraints gbc_lblName) {
		this.gbc_lblName = gbc_lblName;
	}

	/**
	 * @return the textField
	 */
	public JTextField getTextField() {
		return textField;
	}

	/**
	 * @param textField the textField to set
	 */
	public void setTextField(JTextField textField) {
		this.textField = textField;
	}

	public JComboBox getCombobox() {
		return combobox;
	}

	public void setCombobox(JComboBox combobox) {
		this.combobox = combobox;
	}

	/**
	 * @return the gbc_textField
	 */
	public GridBagConstraints getGbc_textField() {
		return gbc_textField;
	}

	/**
	 * @param gbc_textField the gbc_textField to set
	 */
	public void setGbc_textField(GridBagConstraints gbc_textField) {
		this.gbc_textField = gbc_textField;
	}

	/**
	 * @return the chckbxNewCheckBox
	 */
	public JCheckBox getChckbxNewCheckBox() {
		return chckbxNewCheckBox;
	}

	/**
	 * @param chckbxNewCheckBox the chckbxNewCheckBox to set
	 */
	public void setChckbxNewCheckBox(JCheckBox chckbxNewCheckBox) {
		this.chckbxNewCheckBox = chckbxNewCheckBox;
	}

	/**
	 * @return the gbc_chckbxNewCheckBox
	 */
	public GridBagConstraints getGbc_chckbxNewCheckBox() {
		return gbc_chckbxNewCheckBox;
	}

	/**
	 * @param gbc_chckbxNewCheckBox the gbc_chckbxNewCheckBox to set
	 */
	public void setGbc_chckbxNewCheckBox(GridBagConstraints gbc_chckbxNewCheckBox) {
		this.gbc_chckbxNewCheckBox = gbc_chckbxNewCheckBox;
	}

}
