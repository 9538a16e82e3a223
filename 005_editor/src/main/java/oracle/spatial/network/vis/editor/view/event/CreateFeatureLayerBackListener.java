/*
 * Steps the create-feature-layer wizard back one page when Back is pressed. The dialog holds all
 * the state: the current page number, the main pane and the three page panels. This listener reads
 * them through getters and swaps the panels. Each branch first records the new page on the dialog,
 * then updates the heading and buttons, removes the outgoing panel and adds the incoming one.
 * CreateFeatureLayerNextListener moves through the same page numbers in the other direction, so
 * the two must stay in step.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.spatial.network.vis.editor.view.CreateFeatureLayerDialog;
import oracle.spatial.network.vis.editor.view.panels.CreateFeatureLayerGeneralPanel;
import oracle.spatial.network.vis.editor.view.panels.ManageFeatureAttributesPanel;
import oracle.spatial.network.vis.editor.view.panels.ManageFeatureClassesPanel;

public class CreateFeatureLayerBackListener implements ActionListener  {
    
    private CreateFeatureLayerDialog createFeatureLayerDialog;
    
   
    
    public CreateFeatureLayerBackListener(CreateFeatureLayerDialog createFeatureLayerDialog) {
        this.createFeatureLayerDialog = createFeatureLayerDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        
        // Everything is read from the dialog again on every click, so this listener keeps no copy
        // of the page that could drift from the one the Next listener sets.
        Integer currentPanel = createFeatureLayerDialog.getCurrentPanel();
        JPanel mainPane = createFeatureLayerDialog.getMainPane();
        CreateFeatureLayerGeneralPanel panelGeneral = createFeatureLayerDialog.getPanelGeneral();
        ManageFeatureAttributesPanel manageFeatureAttributesPanel = createFeatureLayerDialog.getManageFeatureAttributesPanel();
        ManageFeatureClassesPanel manageFeatureClassesPanel = createFeatureLayerDialog.getManageFeatureClassesPanel();
        GridBagConstraints gbc_panelGeneral = createFeatureLayerDialog.getGbc_panelGeneral();
        JLabel labelDescription = createFeatureLayerDialog.getLabelDescription();
        JButton btnBack = createFeatureLayerDialog.getBtnBack();
        JButton btnNext = createFeatureLayerDialog.getBtnNext();
        
        // Any other page number, General included, matches neither branch, so the click does
        // nothing.
        if (currentPanel == CreateFeatureLayerDialog.PANEL_FEATURE_ATTRIBUTES) { /* Go back from Feature Attributes to General*/
            
            currentPanel = CreateFeatureLayerDialog.PANEL_GENERAL;
            createFeatureLayerDialog.setCurrentPanel(currentPanel);
            
            labelDescription.setText("General Information");
            // General is the first page, so Back is hidden there.
            btnBack.setVisible(false);
            btnNext.setText("Next >");
            mainPane.remove(manageFeatureAttributesPanel);
            // Every page is added with the General page's constraints, so each one takes the same
            // grid cell as the page it replaces.
            mainPane.add(panelGeneral, gbc_panelGeneral);
            // After children are removed and added, the pane must be laid out again and repainted,
            // or the old page stays on screen.
            mainPane.revalidate();
            mainPane.repaint();
            
        } else if (currentPanel == CreateFeatureLayerDialog.PANEL_FEATURE_CLASSES) { /* Go back from Feature Classes to Feature Attributes*/
            
            currentPanel = CreateFeatureLayerDialog.PANEL_FEATURE_ATTRIBUTES;
            createFeatureLayerDialog.setCurrentPanel(currentPanel);
            
            labelDescription.setText("Feature Attributes");
            btnBack.setVisible(true);
            // The Feature Classes page shows "Create" on this button, so stepping back restores
            // "Next >".
            btnNext.setText("Next >");
            mainPane.remove(manageFeatureClassesPanel);
            mainPane.add(manageFeatureAttributesPanel, gbc_panelGeneral);
            mainPane.revalidate();
            mainPane.repaint(); 
        }
    }
    
}
