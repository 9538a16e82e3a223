/*
 * Moves the selected feature layer one place up the table by handing it and the layer just above
 * it to a background position task. With no selection an error is shown, and the first row does
 * nothing.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.view.FeatureLayerTable;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.task.MovePositionFeatureLayerTask;

public class MoveUpPositionFeatureLayerListener implements ActionListener {
    
    private NFEMainFrame nfeMainFrame;
    private MovePositionFeatureLayerTask worker;

    public MoveUpPositionFeatureLayerListener(NFEMainFrame mainFrame) {
        this.nfeMainFrame = mainFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int selectedRow = nfeMainFrame.getFeatureLayerTable().getSelectedRow();

        if (selectedRow < 0) {
            JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Select the Feature Layer",
                    "Feature Layer Missing", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // After the check above, only row 0 reaches this point, since no row lies above it.
        if (selectedRow <= 0) {
            return;
        }
        
        NFEFeatureLayer featureLayerFrom =
            ((FeatureLayerTable.FeatureLayerTableModel) nfeMainFrame.getFeatureLayerTable().getModel()).getFeatureLayerDataList().get(selectedRow).
                    getNFEFeatureLayer();

        NFEFeatureLayer featureLayerTo =
            ((FeatureLayerTable.FeatureLayerTableModel) nfeMainFrame.getFeatureLayerTable().getModel()).getFeatureLayerDataList().get(selectedRow - 1).
                    getNFEFeatureLayer();
        
        // The selected layer goes first and the one above second; for selected row 2 that is rows
        // 2 then 1, the same lower-then-upper order the down listener uses.
        worker = new MovePositionFeatureLayerTask(nfeMainFrame, featureLayerFrom, featureLayerTo);
        worker.execute();
    }
}
