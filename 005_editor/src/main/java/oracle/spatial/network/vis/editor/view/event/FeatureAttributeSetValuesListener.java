/*
 * Prepares and shows the catalog-values dialog for one feature-layer attribute. It fills the
 * dialog's existing-catalog combo box from the manager's catalog list. A new attribute is offered
 * every catalog. An existing one is offered only catalogs whose attribute type matches its current
 * catalog's type, compared by string form. It then selects the entry whose id equals the
 * attribute's catalog id before showing the dialog.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.CatalogValuesDialog;
import oracle.spatial.network.vis.editor.view.panels.CatalogsComboBoxModel;
import oracle.spatial.network.vis.editor.view.panels.FeatureLayerAttributeData;

public class FeatureAttributeSetValuesListener implements ActionListener
{
	private FeatureLayerAttributeData featureLayerAttributeData = null;

	public FeatureAttributeSetValuesListener(FeatureLayerAttributeData
											 featureLayerAttributeData)
	{
		this.featureLayerAttributeData = featureLayerAttributeData;

	}

	public void actionPerformed(ActionEvent e)
	{
		// The dialog is obtained for this attribute's data before its combo box is refilled below.
		CatalogValuesDialog catalogValuesDialog = CatalogValuesDialog.getInstance(this.featureLayerAttributeData);

        NFECatalog nfeCatalog = this.featureLayerAttributeData.getNfeCatalog();

        NFEAttributeType nfeAttributeType = NFEAttributeType.VARCHAR2;

		CatalogsComboBoxModel comboBoxModel = new CatalogsComboBoxModel(Util.PLEASE_SELECT);

        // The else branch reads the current catalog's attribute type, so an existing attribute is
        // expected to have a catalog set.
        if (this.featureLayerAttributeData.isNew())
        {
            comboBoxModel.setNFECatalogList(NFEManager.getInstance().getCatalogsList());
        }
        else
        {
            List<NFECatalog> allCatalogs = NFEManager.getInstance().getCatalogsList();

            List<NFECatalog> someCatalogs = new ArrayList<NFECatalog>();

            // only offer catalogs of the same attribute type as the existing one
            for(NFECatalog nc: allCatalogs)
            {
                // Types are compared through toString, so, for example, a VARCHAR2 attribute is
                // only offered other VARCHAR2 catalogs.
                if(nc.getAttributeType().toString().equals(nfeCatalog.getAttributeType().toString()))
                {
                    someCatalogs.add(nc);
                }
            }

            comboBoxModel.setNFECatalogList(someCatalogs);
        }

        catalogValuesDialog.getComboBoxExistingCatalogs().setModel(comboBoxModel);

        boolean newCatalog = false;

        if(nfeCatalog==null)
        {
            newCatalog = true;
        }
        else if(nfeCatalog.getId()<=0)
        {
            newCatalog = true;
        }

        List<NFECatalog> nfeCatalogList = NFEManager.getInstance().getCatalogsList();

        CatalogsComboBoxModel.CatalogRecord catalogRecord = null;

        // Selection matches by id; with no current catalog nothing is selected and the combo keeps
        // its initial item.
        for(NFECatalog nc : nfeCatalogList)
        {
            if(nfeCatalog!=null)
            {
                if(nc.getId()==nfeCatalog.getId())
                {
                    catalogRecord = new CatalogsComboBoxModel.CatalogRecord(nc);

                    // A fresh CatalogRecord is built for the selection, so whether the combo shows
                    // it as selected depends on how CatalogRecord compares to the entries in the
                    // model.
                    catalogValuesDialog.getComboBoxExistingCatalogs().setSelectedItem(catalogRecord);
                }
            }

        }

		catalogValuesDialog.pack();
		// A null reference centres the dialog on the screen instead of on a parent window.
		catalogValuesDialog.setLocationRelativeTo(null);
		catalogValuesDialog.setVisible(true);

	}
}
