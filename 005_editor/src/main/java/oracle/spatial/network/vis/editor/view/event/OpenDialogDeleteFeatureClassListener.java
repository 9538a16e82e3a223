/*
 * Opens the delete dialog for the feature layer selected in the main frame's feature layer table.
 * actionPerformed first requires a selected row, then asks CheckChangesHelper about unsaved
 * changes, passing this listener as the NFERunLater whose run() reaches the same openDialog path.
 * openDialog reads the selected row's layer from the table model, then fills, sizes, centers and
 * shows the shared DeleteFeatureClassDialog instance.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.NFERunLater;
import oracle.spatial.network.vis.editor.view.DeleteFeatureClassDialog;
import oracle.spatial.network.vis.editor.view.FeatureLayerData;
import oracle.spatial.network.vis.editor.view.FeatureLayerTable;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.task.CheckChangesHelper;

/**
 * This is the ActionListener that opens the Delete Feature Layer dialog for
 * the feature layer selected in the feature layer table
 */
public class OpenDialogDeleteFeatureClassListener implements ActionListener,
																																NFERunLater
{
  private NFEMainFrame nfeMainFrame;
  public OpenDialogDeleteFeatureClassListener(NFEMainFrame nfeMainFrame)
  {
    super();
    this.nfeMainFrame =nfeMainFrame;
  }

  /**
   * Event for select option in FL table when it is clicked DeleteFL Button
   */
  public void actionPerformed(ActionEvent evt)
  {
    // getSelectedRow returns -1 when no row is selected, so the error is shown and nothing else
    // runs.
    if (nfeMainFrame.getFeatureLayerTable().getSelectedRow() < 0)
    {
      JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Select the Feature Layer",
          "Feature Layer Missing", JOptionPane.ERROR_MESSAGE);
      return;
    }

    int option = new CheckChangesHelper().checkUnsavedChanges(nfeMainFrame, this);

    // YES and CANCEL end the event here without opening the dialog; any other answer opens it at
    // once.
    if(option == JOptionPane.YES_OPTION || option == JOptionPane.CANCEL_OPTION)
      return;

    openDialog();
  }
 
  private void openDialog()
  {
    try
    {
      // The row is read again here rather than passed in, because run() calls this method with no
      // arguments; the view row index is used directly as an index into the model's data list.
      int selectedRow = nfeMainFrame.getFeatureLayerTable().getSelectedRow();
      DeleteFeatureClassDialog deleteFeatureClassDialog = DeleteFeatureClassDialog.getInstance();
      FeatureLayerData feLayerData = ((FeatureLayerTable.FeatureLayerTableModel) nfeMainFrame.getFeatureLayerTable()
          .getModel()).getFeatureLayerDataList().get(selectedRow);
      NFEFeatureLayer nfeFeatureLayer = feLayerData.getNFEFeatureLayer();

      deleteFeatureClassDialog.setLblFeatureLayerNameText(nfeFeatureLayer.getName());
      deleteFeatureClassDialog.setNfeFeatureLayer(nfeFeatureLayer);
      deleteFeatureClassDialog.pack();
      // Passing null centers the dialog on the screen rather than on the main frame.
      deleteFeatureClassDialog.setLocationRelativeTo(null);
      deleteFeatureClassDialog.setVisible(true);
    }
    catch(Exception e)
    {
      // Any exception from the lookup or the dialog setup is printed and reported with a generic
      // message.
      e.printStackTrace();
      JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "System error", "System error.",
          JOptionPane.ERROR_MESSAGE);
    }
  }
  /**
   * Lets the listener be handed on as an NFERunLater; it skips the selection and unsaved-change
   * checks and goes straight to openDialog.
   */
  @Override
  public void run()
  {
    openDialog();
  }
}
