/*
 * Opens the update dialog for the feature layer selected in the main frame's table. The action
 * needs an open project and a selected row; when either is missing it shows an error and stops. It
 * then checks unsaved changes and may leave the rest to run(). The dialog is filled from a copy of
 * the selected layer, not the layer in the table, so edits made in the dialog go to that copy,
 * which is handed to the dialog as the updated layer.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.NFERunLater;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.FeatureLayerData;
import oracle.spatial.network.vis.editor.view.FeatureLayerTable;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.UpdateFeatureLayerDialog;
import oracle.spatial.network.vis.editor.view.task.CheckChangesHelper;

public class ModifyFeatureLayerListener implements ActionListener, NFERunLater {
    
    private NFEMainFrame nfeMainFrame;

    public ModifyFeatureLayerListener(NFEMainFrame nfeMainFrame) {
        this.nfeMainFrame = nfeMainFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        UpdateFeatureLayerDialog dlg = UpdateFeatureLayerDialog.getInstance();

        // Any exception from reading the project name or setting the label is taken to mean that
        // no project is open.
        try {
            dlg.setLabelProjectText(SessionManager.getSessionManager().getProjectName());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), 
                    "Open or create a project to be able to update Feature Layers.", 
                    "Project Missing", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The dialog is reset before the row check, so it is cleared even when the action stops
        // for lack of a selection.
        dlg.reset();
        
        if (nfeMainFrame.getFeatureLayerTable().getSelectedRow() < 0) {
            JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Select the Feature Layer to update",
                "Feature Layer Missing", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        int result = new CheckChangesHelper().checkUnsavedChanges(nfeMainFrame, this);

        if ((result == JOptionPane.YES_OPTION) || (result == JOptionPane.CANCEL_OPTION)) {
            return;
        }

        openDialog();
    }
    
    private void openDialog() {
        UpdateFeatureLayerDialog dlg = UpdateFeatureLayerDialog.getInstance();
        FeatureLayerTable flt = nfeMainFrame.getFeatureLayerTable();

        // The row is read again here, so a call through run() uses the selection as it is at that
        // time.
        int selectedRow = flt.getSelectedRow();

        FeatureLayerData ftd;
        NFEFeatureLayer nfeFeatureLayerToVerify;

        try {
            ftd = ((FeatureLayerTable.FeatureLayerTableModel) flt.getModel()).getFeatureLayerDataList().get(selectedRow);
            nfeFeatureLayerToVerify = ftd.getNFEFeatureLayer().createCopy();

            // New ArrayLists are built from the copy's descriptors and classes, so the panels hold
            // their own lists of those same objects.
            List nfeAttributeDescList = new ArrayList<>(nfeFeatureLayerToVerify.getAttributeDescriptors());
            dlg.getManageFeatureAttributesPanel().setFeatureLayerAttributeList(nfeAttributeDescList);

            List nfeFeatureClassList = new ArrayList<>(nfeFeatureLayerToVerify.getFeatureClasses());
            dlg.getManageFeatureClassesPanel().setFeatureClassList(nfeFeatureClassList, false);

            dlg.getPanelGeneral().setFieldValues(nfeFeatureLayerToVerify);
            dlg.setUpdatedFeatureLayer(nfeFeatureLayerToVerify);
            dlg.setLocationRelativeTo(null);
            dlg.setVisible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "System error", "System error.",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
    
    @Override
    public void run() {
        openDialog();
    }
}
