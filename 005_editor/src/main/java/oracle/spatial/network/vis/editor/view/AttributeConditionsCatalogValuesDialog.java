/*
 * A modal dialog that lets the user pick one catalog value from a combo box and append it, wrapped
 * in single quotes, to the conditions text held by an AttributesConditionsData. Callers build it
 * with an owner frame and the conditions data, then call setDialogData to fill the combo box and
 * the data type label before showing it. Done, which is also the default button, reads the
 * selected item, quotes it, passes it to addTextToConditions and hides the dialog, while Cancel
 * only hides it. Because the dialog is modal, setVisible(true) blocks the caller until one of the
 * two buttons hides it again.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.panels.AttributesConditionsData;

public class AttributeConditionsCatalogValuesDialog extends JDialog
{

	private static final long					serialVersionUID				= 1L;
	/**
	 * The combo box and label are fields rather than locals because setDialogData fills them after
	 * construction and the Done listener reads the selection through getComboBox.
	 */
	JComboBox									comboBox						= new JComboBox();
	JLabel										lblDataType						= new JLabel();
	
	/**
	 * Receives the chosen value; the Done listener fetches it through the getter at click time, so
	 * replacing it with the setter redirects later selections.
	 */
	private AttributesConditionsData 			attributesConditionsData		= null;
	public AttributesConditionsData getAttributesConditionsData() {
		return attributesConditionsData;
	}
	public void setAttributesConditionsData(AttributesConditionsData attributesConditionsData) {
		this.attributesConditionsData = attributesConditionsData;
	}
	public AttributeConditionsCatalogValuesDialog(Frame owner, AttributesConditionsData attributesConditionsData)
	{
		super(owner);
		this.attributesConditionsData = attributesConditionsData;
		setResizable(true);

		// Modal, so showing the dialog blocks the calling thread until Cancel or Done hides it.
		this.setModal(true);
		this.setTitle("Catalog Values");
		// The content pane has a single cell at column 0, row 0, which the central panel fills in
		// both directions.
		GridBagLayout gridBagLayout_2 = new GridBagLayout();
		gridBagLayout_2.columnWidths = new int[] { 0, 0 };
		gridBagLayout_2.rowHeights = new int[] { 0, 0 };
		gridBagLayout_2.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gridBagLayout_2.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		getContentPane().setLayout(gridBagLayout_2);

		JPanel centralPanel = new JPanel();
		GridBagConstraints gbc_centralPanel = new GridBagConstraints();
		gbc_centralPanel.fill = GridBagConstraints.BOTH;
		gbc_centralPanel.gridx = 0;
		gbc_centralPanel.gridy = 0;
		getContentPane().add(centralPanel, gbc_centralPanel);
		GridBagLayout gbl_centralPanel = new GridBagLayout();
		gbl_centralPanel.columnWidths = new int[] { 0, 0 };
		gbl_centralPanel.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
		gbl_centralPanel.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbl_centralPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		centralPanel.setLayout(gbl_centralPanel);

		// Row 0 of the central panel; in column 0 it holds immediatePanel at row 0 and fieldPanel
		// at row 1, and panel_2 sits in column 1.
		JPanel controlPanel = new JPanel();
		GridBagConstraints gbc_controlPanel = new GridBagConstraints();
		gbc_controlPanel.insets = new Insets(0, 0, 5, 0);
		gbc_controlPanel.weightx = 1.0;
		gbc_controlPanel.fill = GridBagConstraints.HORIZONTAL;
		gbc_controlPanel.anchor = GridBagConstraints.NORTHEAST;
		gbc_controlPanel.gridx = 0;
		gbc_controlPanel.gridy = 0;
		centralPanel.add(controlPanel, gbc_controlPanel);
		GridBagLayout gbl_controlPanel = new GridBagLayout();
		gbl_controlPanel.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_controlPanel.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_controlPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_controlPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		controlPanel.setLayout(gbl_controlPanel);

		// A two-by-two grid with the labels in column 0 and the data type label and combo box in
		// column 1, which takes the spare width through its 1.0 weight.
		JPanel fieldPanel = new JPanel();
		GridBagConstraints gbc_fieldPanel = new GridBagConstraints();
		gbc_fieldPanel.insets = new Insets(0, 0, 5, 5);
		gbc_fieldPanel.anchor = GridBagConstraints.NORTHWEST;
		gbc_fieldPanel.gridx = 0;
		gbc_fieldPanel.gridy = 1;
		controlPanel.add(fieldPanel, gbc_fieldPanel);
		GridBagLayout gbl_fieldPanel = new GridBagLayout();
		gbl_fieldPanel.columnWidths = new int[] { 0, 0, 0 };
		gbl_fieldPanel.rowHeights = new int[] { 0, 0, 0 };
		gbl_fieldPanel.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gbl_fieldPanel.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		fieldPanel.setLayout(gbl_fieldPanel);

		JLabel lblAttributes = new JLabel("Data Type:");
		GridBagConstraints gbc_lblAttributes = new GridBagConstraints();
		gbc_lblAttributes.anchor = GridBagConstraints.SOUTHWEST;
		gbc_lblAttributes.insets = new Insets(5, 5, 5, 5);
		gbc_lblAttributes.gridx = 0;
		gbc_lblAttributes.gridy = 0;
		fieldPanel.add(lblAttributes, gbc_lblAttributes);

		GridBagConstraints gbc_lblAttributes_1 = new GridBagConstraints();
		gbc_lblAttributes_1.anchor = GridBagConstraints.SOUTHWEST;
		gbc_lblAttributes_1.insets = new Insets(5, 5, 5, 0);

		gbc_lblAttributes_1.gridx = 1;
		gbc_lblAttributes_1.gridy = 0;
		// Starts empty and shows whatever type string setDialogData receives.
		fieldPanel.add(lblDataType, gbc_lblAttributes_1);


		JLabel lblConditions = new JLabel("Values:");
		GridBagConstraints gbc_lblConditions = new GridBagConstraints();
		gbc_lblConditions.anchor = GridBagConstraints.SOUTHEAST;
		gbc_lblConditions.insets = new Insets(5, 5, 5, 5);
		gbc_lblConditions.gridx = 0;
		gbc_lblConditions.gridy = 1;
		fieldPanel.add(lblConditions, gbc_lblConditions);

		// The same 200-pixel width in the maximum, minimum and preferred sizes keeps the combo box
		// from resizing with long or short values.
		comboBox.setMaximumSize(new Dimension(200, 32767));
		comboBox.setMinimumSize(new Dimension(200, 18));
		comboBox.setPreferredSize(new Dimension(200, 20));
		GridBagConstraints gbc_comboBox = new GridBagConstraints();
		gbc_comboBox.insets = new Insets(5, 5, 5, 5);
		gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox.gridx = 1;
		gbc_comboBox.gridy = 1;
		fieldPanel.add(comboBox, gbc_comboBox);		
		
		// immediatePanel and panel_2 are empty panels whose 1.0 weights absorb the extra space in
		// the control panel.
		JPanel immediatePanel = new JPanel();
		GridBagConstraints gbc_immediatePanel = new GridBagConstraints();
		gbc_immediatePanel.insets = new Insets(0, 0, 5, 0);
		gbc_immediatePanel.gridwidth = 2;
		gbc_immediatePanel.weightx = 1.0;
		gbc_immediatePanel.anchor = GridBagConstraints.SOUTHWEST;
		gbc_immediatePanel.weighty = 1.0;
		gbc_immediatePanel.fill = GridBagConstraints.VERTICAL;
		gbc_immediatePanel.gridx = 0;
		gbc_immediatePanel.gridy = 0;
		controlPanel.add(immediatePanel, gbc_immediatePanel);

		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.weightx = 1.0;
		gbc_panel_2.insets = new Insets(0, 0, 0, 5);
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 1;
		gbc_panel_2.gridy = 0;
		controlPanel.add(panel_2, gbc_panel_2);

		JPanel buttonPanel = new JPanel();
		GridBagConstraints gbc_buttonPanel = new GridBagConstraints();
		gbc_buttonPanel.insets = new Insets(0, 0, 5, 0);
		gbc_buttonPanel.fill = GridBagConstraints.BOTH;
		gbc_buttonPanel.gridx = 0;
		gbc_buttonPanel.gridy = 1;
		centralPanel.add(buttonPanel, gbc_buttonPanel);
		GridBagLayout gbl_buttonPanel = new GridBagLayout();
		gbl_buttonPanel.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		gbl_buttonPanel.rowHeights = new int[] { 0, 0, 0 };
		gbl_buttonPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_buttonPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		buttonPanel.setLayout(gbl_buttonPanel);

		// Takes all the spare width in column 0 (weightx 1.0), which pushes Done in column 1 and
		// Cancel in column 2 to the right edge.
		JPanel filler_panel_2 = new JPanel();
		GridBagConstraints gbc_filler_panel_2 = new GridBagConstraints();
		gbc_filler_panel_2.weighty = 1.0;
		gbc_filler_panel_2.weightx = 1.0;
		gbc_filler_panel_2.fill = GridBagConstraints.BOTH;
		gbc_filler_panel_2.insets = new Insets(0, 0, 0, 5);
		gbc_filler_panel_2.gridx = 0;
		gbc_filler_panel_2.gridy = 0;
		buttonPanel.add(filler_panel_2, gbc_filler_panel_2);

		JButton btnCancel = new JButton("Cancel");
		// Only hides the dialog, so nothing is appended to the conditions data.
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		btnCancel.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_btnCancel = new GridBagConstraints();
		gbc_btnCancel.anchor = GridBagConstraints.NORTHWEST;
		gbc_btnCancel.insets = new Insets(5, 5, 5, 5);
		gbc_btnCancel.gridx = 2;
		gbc_btnCancel.gridy = 0;
		buttonPanel.add(btnCancel, gbc_btnCancel);

		JButton btnDone = new JButton("Done");
		// The listener receives this dialog so it can read the selection and reach the conditions
		// data when clicked.
		btnDone.addActionListener(new DoneBtnActionListener(this));
		btnDone.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_btnDone = new GridBagConstraints();
		gbc_btnDone.insets = new Insets(5, 5, 5, 5);

		gbc_btnDone.anchor = GridBagConstraints.NORTHWEST;
		gbc_btnDone.gridx = 1;
		gbc_btnDone.gridy = 0;
		buttonPanel.add(btnDone, gbc_btnDone);

		// Pressing Enter anywhere in the dialog fires Done.
		getRootPane().setDefaultButton(btnDone);

	}
	
	/**
	 * Replaces the combo box model with the given values and shows the type string in the label.
	 * When the type string equals the text of NFEAttributeType.NUMBER, each value is turned into
	 * text with toString, passed through Util.getDoubleStringWithoutZeros, and its result is
	 * shown; values of any other type go into the model unchanged. A null type string or a null
	 * array element throws NullPointerException.
	 */
	public void setDialogData(Object [] values, String string){
		
		if(string.equals(NFEAttributeType.NUMBER.toString())){
	      	    Object [] valuesNumber = new Object[values.length];
	      	  for(int i = 0; i< values.length ;i++){
	      		  valuesNumber[i] = (Util.getDoubleStringWithoutZeros((values[i].toString())));
	      	  }
	      	  comboBox.setModel(new DefaultComboBoxModel(valuesNumber));
	      	}else{
			comboBox.setModel(new DefaultComboBoxModel(values));
	      }
		
		lblDataType.setText(string);
	}

	public JComboBox getComboBox() {
		return comboBox;
	}

	
	/**
	 * Static nested class, so it reaches the dialog through the explicit reference it is given
	 * rather than through an enclosing instance.
	 */
	public static class DoneBtnActionListener implements ActionListener{
		
		AttributeConditionsCatalogValuesDialog attributeConditionsCatalogValuesDialog = null;

		public DoneBtnActionListener(AttributeConditionsCatalogValuesDialog attributeConditionsCatalogValuesDialog){
			this.attributeConditionsCatalogValuesDialog = attributeConditionsCatalogValuesDialog;
		}
		
		/**
		 * Wraps the selected item in single quotes, so a selection of 12 becomes '12', appends
		 * that through addTextToConditions and then hides the dialog. getSelectedItem is null when
		 * the model is empty, and then toString throws before anything is appended or hidden.
		 */
		public void actionPerformed(ActionEvent e) {
			String valueText = "";
			valueText = "'"+
			attributeConditionsCatalogValuesDialog.getComboBox().getSelectedItem().toString()+"'";
			attributeConditionsCatalogValuesDialog.getAttributesConditionsData().addTextToConditions(valueText);
			attributeConditionsCatalogValuesDialog.setVisible(false);		
			
		}
	
	}
}
