/*
 * Checks the add/update catalog dialog's entries and, if they pass, rewrites the dialog's catalog
 * object and hands it to a background task. The checks run in this order: the name must not be
 * blank; for type NUMBER each non-blank item must parse to a double within plus or minus
 * 9.99999999999999E14; and at least one item must be non-blank. The first failing check shows an
 * error dialog and returns before anything is changed. After that the name and attribute type are
 * set. Fresh value objects are built from the non-blank rows, and the catalog's values are
 * replaced with them. NewCatalogTask or UpdateCatalogTask is started depending on the dialog's
 * isNew flag.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.nfe.model.feature.NFECatalogValue;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.AddUpdateCatalogValuesDialog;
import oracle.spatial.network.vis.editor.view.panels.CatalogValuesData;
import oracle.spatial.network.vis.editor.view.task.NewCatalogTask;
import oracle.spatial.network.vis.editor.view.task.UpdateCatalogTask;

public class AddOrUpdateCatalogValuesListener implements ActionListener{

    //<editor-fold defaultstate="collapsed" desc="Variable definitions">
    private AddUpdateCatalogValuesDialog addUpdateCatalogValuesDialog;
    //</editor-fold>

    /**
     * Constructor of the class
     * @param addUpdateCatalogValuesDialog
     */
    public AddOrUpdateCatalogValuesListener (AddUpdateCatalogValuesDialog addUpdateCatalogValuesDialog){
        this.addUpdateCatalogValuesDialog = addUpdateCatalogValuesDialog;
    }

    /**
     * Action executed when a click is done at any part of the Dialog
     * @param e Action received
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        List<CatalogValuesData> catalogValuesDataList = addUpdateCatalogValuesDialog.getCatalogValuesDataList();
        JComboBox comboBoxDataType = addUpdateCatalogValuesDialog.getComboBoxDataType();
        JTextField textFieldCatalogName = addUpdateCatalogValuesDialog.getTextFieldCatalogName();
        NFECatalog nfeCatalog = addUpdateCatalogValuesDialog.getNfeCatalog();

        //Verify if the name of the catalog is right
        if(textFieldCatalogName.getText() == null || textFieldCatalogName.getText().trim().equals("")){
            JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                "The Catalog Name is empty", "Invalid entry", JOptionPane.ERROR_MESSAGE);
            return;
        }

        //If the comboBoxDataType is NUMBER then all the values must be numbers
        if (comboBoxDataType.getSelectedItem().equals("NUMBER")){
            for (CatalogValuesData catalogValuesData : catalogValuesDataList) {
                if(catalogValuesData.getTextFieldCatalogItem() != null && !catalogValuesData.getTextFieldCatalogItem().getText().trim().equals("")){
                    try{
                        // parseDouble ignores surrounding whitespace and accepts forms such as
                        // "1e3", "NaN" and "Infinity". "NaN" is caught by isNaN and "Infinity" by
                        // the upper bound. For example, "999999999999999" equals the bound exactly
                        // and passes, while "1e15" parses to 1.0E15 and is rejected.
                        double catalogValue = Double.parseDouble(catalogValuesData.getTextFieldCatalogItem().getText());

                        if(Double.isNaN(catalogValue) || catalogValue< -9.99999999999999E14){
                            JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                                "Only numbers are allowed since the selected type is NUMBER", "Invalid entry", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        if(catalogValue> 9.99999999999999E14){
                            JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                                "Only numbers are allowed since the selected type is NUMBER", "Invalid entry", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    }catch(Exception exp){
                        JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                                "Only numbers are allowed since the selected type is NUMBER", "Invalid entry", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
        }

        //Validate that there is at least one value
        boolean isCatalogItemFull = false;
        // The loop does not stop early; a single non-blank row is enough to set the flag.
        for (CatalogValuesData catalogValuesData : catalogValuesDataList) {
            if(catalogValuesData.getTextFieldCatalogItem() != null && !catalogValuesData.getTextFieldCatalogItem().getText().trim().equals("")){
                isCatalogItemFull = true;
            }
        }
        if(!isCatalogItemFull){
            JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                    "The Catalog cant be empty", "Invalid entry", JOptionPane.ERROR_MESSAGE);
            return;
        }

        //Set the name of the Catalog
        nfeCatalog.setName(textFieldCatalogName.getText());

        //Set the datatype
        if(comboBoxDataType.getSelectedItem().toString().equals("NUMBER")){
            nfeCatalog.setAttributeType(NFEAttributeType.NUMBER);
        }
        else{
            nfeCatalog.setAttributeType(NFEAttributeType.VARCHAR2);
        }

        //Set the items
        List<NFECatalogValue> nfeCatalogValueList = new ArrayList<NFECatalogValue> ();
        for (CatalogValuesData catalogValuesData : catalogValuesDataList) {
            if(catalogValuesData.getTextFieldCatalogItem() != null && !catalogValuesData.getTextFieldCatalogItem().getText().trim().equals("")){
                // Each row gets a new value object from the session model's factory, so the old
                // value objects are not reused.
                NFECatalogValue nfeCatalogValue = SessionManager.getSessionManager().getModel().getModelObjectFactory().createCatalogValue();
                
                //When it is updating, take the same id in order to know the old values that should
                //be updated
                if(catalogValuesData.getNfeCatalogValue() != null){
                    nfeCatalogValue.setId(catalogValuesData.getNfeCatalogValue().getId());
                }
                if(nfeCatalog.getAttributeType().equals(NFEAttributeType.NUMBER)){
                    // The same text parsed again. It already passed the NUMBER checks, so it
                    // cannot throw here. Text values are stored untrimmed.
                    nfeCatalogValue.setValue(Double.parseDouble(catalogValuesData.getTextFieldCatalogItem().getText()));
                }
                else{
                    nfeCatalogValue.setValue(catalogValuesData.getTextFieldCatalogItem().getText());
                }
                nfeCatalogValueList.add(nfeCatalogValue);
            }
        }

        Collection<NFECatalogValue> catalogValues = nfeCatalog.getCatalogValues();

        // The values are copied into a separate list first, so the removal loop does not change
        // the collection it iterates, which could otherwise throw ConcurrentModificationException.
        List<NFECatalogValue> listAux = new ArrayList<NFECatalogValue> ();
        for (NFECatalogValue nfeCatalogValue : catalogValues) {
            listAux.add(nfeCatalogValue);
        }
        //Eliminate all the items
        for (NFECatalogValue nfeCatalogValue : listAux) {
            nfeCatalog.removeCatalogValue(nfeCatalogValue);
        }

        //Add all the values
        for (NFECatalogValue nfeCatalogValue : nfeCatalogValueList) {
            nfeCatalog.addCatalogValue(nfeCatalogValue);
        }

        //If is new is a true the Catalog will be inserted otherwise will be updated
        if (addUpdateCatalogValuesDialog.isNew()) {
            new NewCatalogTask (nfeCatalog, addUpdateCatalogValuesDialog).execute();
        }
        else{
            new UpdateCatalogTask(nfeCatalog, addUpdateCatalogValuesDialog).execute();
        }
    }
    
}
