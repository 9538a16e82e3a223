package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.spatial.network.nfe.model.feature.NFECatalogValue;
import oracle.spatial.network.vis.editor.util.FieldDocument;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.CatalogValuesModifier;

/**
 * This Class is responsible to hold the data from the model like: getters and setters
 */
public class CatalogValuesData 
{
	//Catalog Values Modifier
	private CatalogValuesModifier catalogValuesModifier;
	
	//Catalog value textField
	private JTextField textFieldCatalogItem = new JTextField();
    //Catalog value textField GridBagConstraints
	private GridBagConstraints gbc_textFieldCatalogItem = new GridBagConstraints();
	
	//Button to delete the catalog item
	private JButton btnDelete = new JButton("");
	//Button GridBagConstraints
	private GridBagConstraints gbc_btnDelete = new GridBagConstraints();
	
	//panel holder of component
	JPanel panel_4 = new JPanel();
	//grid bag constraints variable
	GridBagConstraints gbc_panel_4 = new GridBagConstraints();
	
	//panel used to fill the space not used
	private static JPanel panelEnd = new JPanel();
	//grid bag constraints variable
	private static GridBagConstraints gbc_panelEnd = new GridBagConstraints();
	
	//NFE Catalog value
	private NFECatalogValue nfeCatalogValue = null;
	
	/**
	 * Creates a new CatalogValuesData object with the specified parameters
	 * @param catalogValuesModifier object notified when the delete button is pressed
	 */
	public CatalogValuesData(CatalogValuesModifier catalogValuesModifier)
	{
		//set CatalogValuesModifier
		this.catalogValuesModifier = catalogValuesModifier;
		
		//set text field size
		textFieldCatalogItem.setMinimumSize(new Dimension(200, 20));
		// Width is fixed at 200 while height may grow without limit.
		textFieldCatalogItem.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
		textFieldCatalogItem.setPreferredSize(new Dimension(200, 20));
		//Set the max number of text characters, using the FieldDocument class
		textFieldCatalogItem.setDocument(new FieldDocument(45));
		gbc_textFieldCatalogItem.anchor = GridBagConstraints.NORTHWEST;
		gbc_textFieldCatalogItem.insets = new Insets(5, 5, 5, 5);
		
		//Set the buttonDelete image
		btnDelete.setIcon(Util.getImage("delete.gif"));
		// The icon-only delete button is kept at 16 by 16 whatever the layout offers.
		btnDelete.setMinimumSize(new Dimension(16, 16));
		btnDelete.setMaximumSize(new Dimension(16, 16));
		btnDelete.setPreferredSize(new Dimension(16, 16));
		// No left inset puts the button right against the text field's 5 pixel right margin.
		gbc_btnDelete.insets = new Insets(5, 0, 5, 5);
		
		gbc_panel_4.insets = new Insets(0, 0, 5, 5);
		
		//Add action to the delete button
		btnDelete.addActionListener(new ActionListener() {
			// Passes this row object, so the modifier knows which row to remove.
			public void actionPerformed(ActionEvent event) {
				catalogValuesModifier.deleteCatalogValue(CatalogValuesData.this);				
			}
		});
	}
	
	/**
	 * Clears the text and the link to a catalog value, so the row can be reused as a new, unsaved
	 * entry.
	 */
	public void reset()
	{
		textFieldCatalogItem.setText("");
		nfeCatalogValue = null;
	}
	
	public JTextField getTextFieldCatalogItem() {
		return textFieldCatalogItem;
	}
	public void setTextFieldCatalogItem(JTextField textFieldCatalogItem) {
		this.textFieldCatalogItem = textFieldCatalogItem;
	}
	public GridBagConstraints getGbc_textFieldCatalogItem() {
		return gbc_textFieldCatalogItem;
	}
	public void setGbc_textFieldCatalogItem(
			GridBagConstraints gbc_textFieldCatalogItem) {
		this.gbc_textFieldCatalogItem = gbc_textFieldCatalogItem;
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
	public JPanel getPanel_4() {
		return panel_4;
	}
	public void setPanel_4(JPanel panel_4) {
		this.panel_4 = panel_4;
	}
	public GridBagConstraints getGbc_panel_4() {
		return gbc_panel_4;
	}
	public void setGbc_panel_4(GridBagConstraints gbc_panel_4) {
		this.gbc_panel_4 = gbc_panel_4;
	}

	/**
	 * Static, so one filler panel and one set of constraints are shared by all rows.
	 */
	public static JPanel getPanelEnd() {
		return panelEnd;
	}

	public static void setPanelEnd(JPanel panelEnd) {
		CatalogValuesData.panelEnd = panelEnd;
	}

	public static GridBagConstraints getGbc_panelEnd() {
		return gbc_panelEnd;
	}

	public static void setGbc_panelEnd(GridBagConstraints gbc_panelEnd) {
		CatalogValuesData.gbc_panelEnd = gbc_panelEnd;
	}

	/**
	 * Null for a row with no backing catalog value, such as a new row or one after reset.
	 */
	public NFECatalogValue getNfeCatalogValue() {
		return nfeCatalogValue;
	}

	public void setNfeCatalogValue(NFECatalogValue nfeCatalogValue) {
		this.nfeCatalogValue = nfeCatalogValue;
	}
}
