/*
 * Moves the create-feature-layer wizard forward and, on its last page, checks the input and starts
 * the creation task. Pages advance from General to Feature Attributes to Feature Classes, using
 * the page number stored on the dialog; CreateFeatureLayerBackListener reads and writes that
 * number in the opposite direction. On the Feature Classes page a click instead checks the General
 * page's four names and collects the attributes and classes from their panels. It asks for
 * confirmation when the project is versionable, then builds a CreateFeatureLayerTask with a
 * progress dialog, starts the task and shows the dialog. Any failed check returns early with
 * nothing created.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.spatial.network.nfe.model.feature.NFEFeatureLayerMetadata;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.CreateFeatureLayerDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.panels.CreateFeatureLayerGeneralPanel;
import oracle.spatial.network.vis.editor.view.panels.ManageFeatureAttributesPanel;
import oracle.spatial.network.vis.editor.view.panels.ManageFeatureClassesPanel;
import oracle.spatial.network.vis.editor.view.task.CreateFeatureLayerTask;

public class CreateFeatureLayerNextListener implements ActionListener {
    
    private CreateFeatureLayerDialog createFeatureLayerDialog;
    /**
     * Both this and the task are replaced on each Create click that passes the checks; those from
     * an earlier click are simply overwritten.
     */
    private ProgressDialog progressDialog;
    private CreateFeatureLayerTask worker;
    
    public CreateFeatureLayerNextListener(CreateFeatureLayerDialog createFeatureLayerDialog) {
        this.createFeatureLayerDialog = createFeatureLayerDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Integer currentPanel = createFeatureLayerDialog.getCurrentPanel();
        JPanel mainPane = createFeatureLayerDialog.getMainPane();
        CreateFeatureLayerGeneralPanel panelGeneral = createFeatureLayerDialog.getPanelGeneral();
        ManageFeatureAttributesPanel manageFeatureAttributesPanel = createFeatureLayerDialog.getManageFeatureAttributesPanel();
        ManageFeatureClassesPanel manageFeatureClassesPanel = createFeatureLayerDialog.getManageFeatureClassesPanel();
        GridBagConstraints gbc_panelGeneral = createFeatureLayerDialog.getGbc_panelGeneral();
        JLabel labelDescription = createFeatureLayerDialog.getLabelDescription();
        JButton btnBack = createFeatureLayerDialog.getBtnBack();
        JButton btnNext = createFeatureLayerDialog.getBtnNext();
        
        // A page number other than the three handled leaves the wizard unchanged.
        if (currentPanel == CreateFeatureLayerDialog.PANEL_GENERAL) { /* Go to Feature Attributes from General*/
            
            currentPanel = CreateFeatureLayerDialog.PANEL_FEATURE_ATTRIBUTES;
            createFeatureLayerDialog.setCurrentPanel(currentPanel);
            
            labelDescription.setText("Feature Attributes");
            
            // Back becomes visible because there is now an earlier page to return to.
            btnBack.setVisible(true);
            btnNext.setText("Next >");
            mainPane.remove(panelGeneral);
            mainPane.add(manageFeatureAttributesPanel, gbc_panelGeneral);
            mainPane.revalidate();
            mainPane.repaint();
        
        } else if (currentPanel == CreateFeatureLayerDialog.PANEL_FEATURE_ATTRIBUTES) { /* Go to Feature Classes from Feature Attributes*/
            
            currentPanel = CreateFeatureLayerDialog.PANEL_FEATURE_CLASSES;
            createFeatureLayerDialog.setCurrentPanel(currentPanel);
            
            labelDescription.setText("Feature Classes");
            btnBack.setVisible(true);
            // Next becomes "Create" on the last page, so the following click takes the creation
            // branch below.
            btnNext.setText("Create");
            mainPane.remove(manageFeatureAttributesPanel);
            mainPane.add(manageFeatureClassesPanel, gbc_panelGeneral);
            mainPane.revalidate();
            mainPane.repaint();
        } else if (currentPanel == CreateFeatureLayerDialog.PANEL_FEATURE_CLASSES) { /* Create the Feature Layer*/
            
            // Set cursor to wait for create
            createFeatureLayerDialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            
            // Every early return inside this try still runs the finally block, so the wait cursor
            // set above is always reset; a return also skips the task start and the progress
            // dialog after the block.
            try {
                
                /* Variable to get the fields of the panel */
                JTextField textFieldName = panelGeneral.getTextFieldName();
                JTextField textFieldFeatureTable = panelGeneral.getTextFieldFeatureTable();
                JTextField textFieldRelationTable = panelGeneral.getTextFieldRelationTable();
                JTextField textFieldHierarchyTable = panelGeneral.getTextFieldHierarchyTable();
                JComboBox cmbFieldHierarchyLevel = panelGeneral.getCmbFieldHierarchyLevel();

                /* Validation for the empty field and wrong input in the panle */
                if (!isValidText(textFieldName.getText())) {
                    // Blank means null, empty or only whitespace, as isValidText decides; for
                    // example "   " is rejected here. The checks run in a fixed order and only the
                    // first failure is reported.
                    JOptionPane.showMessageDialog(createFeatureLayerDialog, "Feature Layer cant be empty", "Wrong Input", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                if (!isValidText(textFieldFeatureTable.getText())) {
                    JOptionPane.showMessageDialog(createFeatureLayerDialog, "Feature Table cant be empty", "Wrong Input", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                if (!isValidText(textFieldRelationTable.getText())) {
                    JOptionPane.showMessageDialog(createFeatureLayerDialog, "Relation Table cant be empty", "Wrong Input", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                if (!isValidText(textFieldHierarchyTable.getText())) {
                    JOptionPane.showMessageDialog(createFeatureLayerDialog, "Hierarchy Table cant be empty", "Wrong Input", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // The four names must differ pairwise after trimming and ignoring case, which
                // takes six comparisons. For example, a layer name "Roads" and a feature table "
                // roads " both become "ROADS" and are rejected.
                if (textFieldName.getText().trim().toUpperCase().equals(textFieldFeatureTable.getText().trim().toUpperCase())) {
                    JOptionPane.showMessageDialog(createFeatureLayerDialog, "The name of the Feature Layer cant be the same than the name of the Feature Table", "Wrong Input", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                if (textFieldName.getText().trim().toUpperCase().equals(textFieldRelationTable.getText().trim().toUpperCase())) {
                    JOptionPane.showMessageDialog(createFeatureLayerDialog, "The name of the Feature Layer cant be the same than the name of the Relation Table", "Wrong Input", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                if (textFieldName.getText().trim().toUpperCase().equals(textFieldHierarchyTable.getText().trim().toUpperCase())) {
                    JOptionPane.showMessageDialog(createFeatureLayerDialog, "The name of the Feature Layer cant be the same than the name of the Hierarchy Table", "Wrong Input", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                if (textFieldFeatureTable.getText().trim().toUpperCase().equals(textFieldRelationTable.getText().trim().toUpperCase())) {
                    JOptionPane.showMessageDialog(createFeatureLayerDialog, "The name of the Feature Table cant be the same than the name of the Relation Table", "Wrong Input", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                if (textFieldFeatureTable.getText().trim().toUpperCase().equals(textFieldHierarchyTable.getText().trim().toUpperCase())) {
                    JOptionPane.showMessageDialog(createFeatureLayerDialog, "The name of the Feature Table cant be the same than the name of the Hierarchy Table", "Wrong Input", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                if (textFieldRelationTable.getText().trim().toUpperCase().equals(textFieldHierarchyTable.getText().trim().toUpperCase())) {
                    JOptionPane.showMessageDialog(createFeatureLayerDialog, "The name of the Relation Table cant be the same than the name of the Hierarchy Table", "Wrong Input", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                /* List with the attributes to save and all the validations of the attributes */
                List featureLayerAttributesToSave = manageFeatureAttributesPanel.getFeatureLayerAttributesToSave(createFeatureLayerDialog, Boolean.TRUE, Boolean.TRUE);
                // A null list ends the click here with no message from this listener; the panel is
                // handed the dialog, and null is taken as failed validation.
                if(featureLayerAttributesToSave == null){
                    return;
                }
                
                /* Metadata object with all the informaiton from the Feature Layer */
                NFEFeatureLayerMetadata metadata = new NFEFeatureLayerMetadata();
                // The names are stored as typed, without the trimming used in the comparisons
                // above, so surrounding spaces reach the metadata.
                metadata.setFeatureLayerName(textFieldName.getText());
                metadata.setFeatureTable(textFieldFeatureTable.getText());
                metadata.setHierarchyTable(textFieldHierarchyTable.getText());
                metadata.setRelationTable(textFieldRelationTable.getText());
                
                /* List with the FLC to save and all the validations */
                List featureClassesToSave = manageFeatureClassesPanel.getFeatureClassesToSave(createFeatureLayerDialog, Boolean.TRUE, Boolean.TRUE);
                // As with the attributes, a null list ends the click before any confirmation or
                // task is created.
                if(featureClassesToSave == null){
                    return;
                }
                
                /* Verification if the PV is enabled to erase the workspaces and create the FL */
                boolean isVersionable = SessionManager.getSessionManager().getModel().getMetadata().isVersionable();
                // On a versionable project the user must answer Yes; No or closing the prompt
                // returns without creating anything.
                if (isVersionable) {
                    int opError = JOptionPane.showConfirmDialog(createFeatureLayerDialog, "Creating a Feature Layer remove all the versioning (workspaces) created for the Project if any. \n" + "Do you want to continue?", "Confirm Feature Layer Creation", JOptionPane.YES_NO_OPTION);

                    if (opError != JOptionPane.YES_OPTION) {
                        return;
                    }
                }

                // The progress dialog's owner is the main dialog from NFEManager, but it is later
                // centred over this wizard.
                progressDialog = new ProgressDialog(NFEManager.getInstance().getDialog(), "Creating Feature Layer", false);

                // Cancel is disabled, so once started the creation cannot be stopped from the
                // progress dialog.
                progressDialog.getCancelButton().setEnabled(Boolean.FALSE);
                progressDialog.getProgressBar().setString("Creating Feature Layer...");

                // The task built next casts the hierarchy level from the combo's selected item, so
                // the combo must hold Integer values or nothing, or the cast throws.
                progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                //create the worker task
                worker = new CreateFeatureLayerTask(metadata, (Integer) cmbFieldHierarchyLevel.getSelectedItem(), featureLayerAttributesToSave, featureClassesToSave, createFeatureLayerDialog, progressDialog);
            } finally {
                // Set cursor back to normal
                createFeatureLayerDialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            
            // The finally block reset only the wizard's cursor, so the progress dialog gets the
            // wait cursor here.
            progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The task is started first; then the progress dialog is sized, centred over the
            // wizard and shown.
            worker.execute();
            
            progressDialog.pack();
            progressDialog.setLocationRelativeTo(createFeatureLayerDialog);
            progressDialog.setVisible(true);
        }
    }
    
   /**
    * Method to verify if a string for the name and table in the first panell is valid, so not null and not empty spaces
    * @param text
    * @return 
    */
   private boolean isValidText(String text){
        // For example, null, "" and "   " give false, while " a " gives true.
        if(text == null || text.trim().equals("")){
            return false;
        }
        return true;
   }
    
}
