/*
 * Prepares and shows the catalog dialog for a new catalog. The name field is enabled and cleared,
 * the data type combo is enabled and set to VARCHAR2, and a fresh catalog from the session model's
 * factory is attached.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import oracle.spatial.network.nfe.model.feature.NFECatalogValue;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.AddUpdateCatalogValuesDialog;

public class NewCatalogListener implements ActionListener {

    public NewCatalogListener() {
    }
    
    public void actionPerformed(ActionEvent e) {
        AddUpdateCatalogValuesDialog dlg = AddUpdateCatalogValuesDialog.getInstance(true);
        dlg.setTitle("New Catalog");
        dlg.getTextFieldCatalogName().setEnabled(true);
        dlg.getTextFieldCatalogName().setText("");

        List<NFECatalogValue> list = new ArrayList<>();
        
        // Three catalog values are made up front, each with an empty string, so the dialog starts
        // with three values to fill in.
        for (int i = 0; i < 3; i++) {
            NFECatalogValue nfeCatalogValue = SessionManager.
                    getSessionManager().
                    getModel().
                    getModelObjectFactory().
                    createCatalogValue();
            
            nfeCatalogValue.setValue("");

            list.add(nfeCatalogValue);
        }

        dlg.setCatalogValuesList(list, null);
        dlg.getComboBoxDataType().setEnabled(true);
        dlg.getComboBoxDataType().setSelectedItem("VARCHAR2");
        dlg.setNfeCatalog(SessionManager.
                getSessionManager().
                getModel().
                getModelObjectFactory().
                createCatalog());
        // pack sizes the dialog to its new content, and the null argument centers it on the
        // screen.
        dlg.pack();
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }
}
