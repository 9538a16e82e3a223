/*
 * Opens the default-values dialog for a feature class's attributes. It rebuilds the class's
 * attribute-constraint list and stores it back on the feature class data. It then either reports
 * an error when the list is empty, or hands the list to the dialog and shows it.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.view.DefaultValuesForAttributesDialog;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassData;

public class FeatureClassDefaultAttributeListener implements ActionListener
{
    private FeatureClassData featureClassData = null;

    /**
     * Creates a new FeatureClassDefaultAttributeListener object.
     *
     * @param featureClassData
     */
    public FeatureClassDefaultAttributeListener(FeatureClassData
                                                featureClassData)
    {
        this.featureClassData = featureClassData;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void actionPerformed(ActionEvent actionevent)
    {

        // The dialog is fetched before the emptiness check, so it is obtained even when it ends up
        // not being shown.
        DefaultValuesForAttributesDialog defaultValuesForAttributesDialog = DefaultValuesForAttributesDialog.getInstance(featureClassData);

        // Rebuilt on every click, so the list reflects the attributes currently defined in the
        // class data.
        List list = this.featureClassData
            .createNFEFeatureClassAttributeConstraintList();

        this.featureClassData.setNFEFeatureClassAttributeConstraintObjectList(list);

        // On an empty list the method stops here with an error, but the empty list has already
        // been stored on the class data.
        if (list.size() <= 0)
        {
            JOptionPane.showMessageDialog(NFEManager.getInstance()
                                                    .getDialog(),
                                          "No attributes are define. Note that the CATALOG attributes need to have some possible values.",
                                          "Attributes missing",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The same list object stored on the class data is given to the dialog.
        defaultValuesForAttributesDialog.setDefaultValuesForAttributesList(list);
        defaultValuesForAttributesDialog.pack();
        defaultValuesForAttributesDialog.setLocationRelativeTo(null);
        defaultValuesForAttributesDialog.setVisible(true);
    }
}
