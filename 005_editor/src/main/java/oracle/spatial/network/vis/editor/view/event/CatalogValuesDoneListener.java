/*
 * Handles the done action of a catalog-selection dialog. It requires the existing-catalogs combo
 * box to hold a CatalogRecord, stores that record's catalog on the dialog's attribute data, and
 * hides the dialog. An empty selection, or one that is not a record, shows an error and leaves the
 * dialog open.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.view.CatalogValuesDialog;
import oracle.spatial.network.vis.editor.view.panels.CatalogsComboBoxModel;
import oracle.spatial.network.vis.editor.view.panels.FeatureLayerAttributeData;

public class CatalogValuesDoneListener implements ActionListener{

    //<editor-fold defaultstate="collapsed" desc="Variable definitions">
    private CatalogValuesDialog catalogValuesDialog;
    //</editor-fold>

    /**
     * Constructor of the class
     * @param catalogValuesDialog
     */
    public CatalogValuesDoneListener(CatalogValuesDialog catalogValuesDialog) {
        this.catalogValuesDialog = catalogValuesDialog;
    }

    /**
     * Action executed when a click is done at any part of the Dialog
     * @param e Action received
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        FeatureLayerAttributeData featureLayerAttributeData = catalogValuesDialog.getFeatureLayerAttributeData();
        JComboBox comboBoxExistingCatalogs = catalogValuesDialog.getComboBoxExistingCatalogs();

        // A null selection or one that is not a CatalogRecord is rejected here, so the cast in the
        // next statement always succeeds.
        if (comboBoxExistingCatalogs.getSelectedItem() == null || !(comboBoxExistingCatalogs.getSelectedItem() instanceof CatalogsComboBoxModel.CatalogRecord)) {
            JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                "Select a Catalog", "Invalid entry", JOptionPane.ERROR_MESSAGE);
            return;
        }

        featureLayerAttributeData.setNfeCatalog(((CatalogsComboBoxModel.CatalogRecord)comboBoxExistingCatalogs.getSelectedItem()).getNfeCatalog());
        // The dialog is only hidden, not disposed, so it and the attribute data it holds remain
        // available to whoever showed it.
        catalogValuesDialog.setVisible(false);
    }

}
