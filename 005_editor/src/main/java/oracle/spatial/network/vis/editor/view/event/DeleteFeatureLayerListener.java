/*
 * Deletes the feature layer selected in the main frame's table. actionPerformed requires a
 * selection and then runs the unsaved-changes check, handing this listener over as an NFERunLater
 * whose run() enters the deletion directly. deleteFeatureLayerImpl reads the selected row and
 * looks up its layer in the table model. It then asks for confirmation and starts a
 * DeleteFeatureLayerTask bound to a progress dialog whose cancel button is disabled.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.NFERunLater;
import oracle.spatial.network.vis.editor.view.FeatureLayerTable;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.task.CheckChangesHelper;
import oracle.spatial.network.vis.editor.view.task.DeleteFeatureLayerTask;

public class DeleteFeatureLayerListener implements ActionListener,NFERunLater
{
  private NFEMainFrame nfeMainFrame;

  public DeleteFeatureLayerListener( NFEMainFrame nfeMainFrame )
  {
    this.nfeMainFrame = nfeMainFrame;
  }

  public void actionPerformed( ActionEvent e )
  {
    // Without a selected row, the user is told to pick a layer and nothing else happens.
    if( nfeMainFrame.getFeatureLayerTable().getSelectedRow() < 0 )
    {
      JOptionPane.showMessageDialog( NFEManager.getInstance().getDialog(),
                                     "Select the Feature Layer to delete",
                                     "Feature Layer Missing",
                                     JOptionPane.ERROR_MESSAGE );
      return;
    }

    CheckChangesHelper checkChangesHelper = new CheckChangesHelper();
    int checkUnsavedChangesResult = checkChangesHelper.checkUnsavedChanges( nfeMainFrame,
                                                                            this );

    // YES and CANCEL both end the handler here; other results go on to the deletion.
    if( checkUnsavedChangesResult == JOptionPane.YES_OPTION || checkUnsavedChangesResult == JOptionPane.CANCEL_OPTION )
    {
      return;
    }

    deleteFeatureLayerImpl();
  }

  private void deleteFeatureLayerImpl()
  {
    // The selection is read again because run() enters here without the check in actionPerformed.
    int selectedRow = nfeMainFrame.getFeatureLayerTable().getSelectedRow();

    FeatureLayerTable.FeatureLayerTableModel featureLayerTableModel =
      (FeatureLayerTable.FeatureLayerTableModel) nfeMainFrame.getFeatureLayerTable().getModel();
    // The view row is used as a direct index into the model's layer data list.
    NFEFeatureLayer nfeFeatureLayer =
      featureLayerTableModel.getFeatureLayerDataList().get( selectedRow ).getNFEFeatureLayer();

    int confirmDialogOption = JOptionPane.showConfirmDialog( nfeMainFrame,
                                                             "Deleting a Feature Layer remove all the versioning (workspaces) created for the Project. \nDo you want to delete the Feature Layer " +
                                                             nfeFeatureLayer.getName(),
                                                             "Confirm Delete Feature Layer",
                                                             JOptionPane.YES_NO_OPTION );

    // Only YES_OPTION continues; any other answer, including closing the prompt, keeps the layer.
    if( confirmDialogOption != JOptionPane.YES_OPTION )
    {
      return;
    }

    ProgressDialog progressDialog = new ProgressDialog( nfeMainFrame,
                                                        "Delete Layer",
                                                        false );
    progressDialog.getCancelButton().setEnabled( false );

    // The task is given only the progress dialog and the layer to delete.
    DeleteFeatureLayerTask deleteFeatureLayerTask = new DeleteFeatureLayerTask( progressDialog,
                                                                                nfeFeatureLayer );
    // The task starts before the progress dialog is packed and shown.
    deleteFeatureLayerTask.execute();

    progressDialog.pack();
    progressDialog.setLocationRelativeTo( nfeMainFrame );
    progressDialog.setVisible( true );
  }

  /**
   * run() repeats neither the selection check nor the unsaved-changes check.
   */
  public void run()
  {
    deleteFeatureLayerImpl();
  }
}
