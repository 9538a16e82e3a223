/*
 * Opens the catalog values dialog in update mode for the catalog selected in the manage-catalogs
 * table, or shows an error when no row is selected. The dialog is given the object returned by
 * createCopy, not the table model's own entry. The name field and data type combo are filled from
 * that object and then disabled, so only the values can be changed.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.view.AddUpdateCatalogValuesDialog;
import oracle.spatial.network.vis.editor.view.CatalogTableModel;
import oracle.spatial.network.vis.editor.view.ManageCatalogsDialog;

/**
 * This class is the listener class for updating catalog details
 *
 */
public class UpdateCatalogListener implements ActionListener{
	
	/**
	 * Dialog whose table supplies the selected row; that row index is used directly as an index
	 * into the table model's catalog list.
	 */
	private ManageCatalogsDialog manageCatalogsDialog = null;
	
	/**
	 * 
	 * @param manageCatalogsDialog
	 */
	public UpdateCatalogListener (ManageCatalogsDialog manageCatalogsDialog){
		super();
		this.manageCatalogsDialog = manageCatalogsDialog;
	}
	
	public void actionPerformed(ActionEvent e){
		// The dialog instance is fetched and titled before the selection check, so this happens
		// even when no row is selected.
		AddUpdateCatalogValuesDialog aucvd = AddUpdateCatalogValuesDialog.getInstance(false);
		aucvd.setTitle("Update Catalog");
		
		int selectedRow = this.manageCatalogsDialog.getTable().getSelectedRow();
		
		if (selectedRow < 0){
			JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Select the Catalog to Update", "Catalog Missing", JOptionPane.ERROR_MESSAGE);
		} else {			
			
			NFECatalog catalogToEdit  = ((CatalogTableModel)manageCatalogsDialog.getTable().getModel()).getNfeCatalogList().get(selectedRow);
			//create a local copy of the catalog
			catalogToEdit = catalogToEdit.createCopy();
			// From here on, every dialog field is filled from the object returned by createCopy,
			// and the table model's list entry is not passed to the dialog.
			aucvd.getTextFieldCatalogName().setText(catalogToEdit.getName());
			aucvd.getTextFieldCatalogName().setEnabled(false);
			// The values are handed over in a new ArrayList, so adding or removing entries in the
			// dialog does not change the structure of the catalog's own collection.
			aucvd.setCatalogValuesList(new ArrayList<>(catalogToEdit.getCatalogValues()), catalogToEdit);
			// Selects the first combo item whose toString equals the catalog attribute type's
			// toString; if no item matches, the combo keeps its current selection.
			for (int i=0; i < aucvd.getComboBoxDataType().getItemCount(); i++){
				if (catalogToEdit.getAttributeType().toString().equals(aucvd.getComboBoxDataType().getItemAt(i).toString())){
					aucvd.getComboBoxDataType().setSelectedIndex(i);
					break;
				}
			}			
			aucvd.getComboBoxDataType().setEnabled(false);			
			aucvd.setNfeCatalog(catalogToEdit);
			aucvd.pack();
			aucvd.setLocationRelativeTo(null);
			aucvd.setVisible(true);
		}
	}
}
