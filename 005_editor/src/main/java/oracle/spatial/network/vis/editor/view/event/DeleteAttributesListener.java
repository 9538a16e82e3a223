/*
 * Opens the delete-attributes dialog for the feature layer selected in the main frame's table.
 * actionPerformed first requires a selected row, then runs the unsaved-changes check, handing this
 * listener over as an NFERunLater. run() goes straight to openDialog, skipping both guards.
 * openDialog reads the selection again, looks up that row's layer in the table model, and hands it
 * to the shared dialog instance before showing it.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.NFERunLater;
import oracle.spatial.network.vis.editor.view.DeleteAttributesDialog;
import oracle.spatial.network.vis.editor.view.FeatureLayerTable;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.task.CheckChangesHelper;

public class DeleteAttributesListener implements ActionListener,NFERunLater
{
  private NFEMainFrame nfeMainFrame;

  public DeleteAttributesListener( NFEMainFrame nfeMainFrame )
  {
    this.nfeMainFrame = nfeMainFrame;
  }

  public void actionPerformed( ActionEvent e )
  {
    // A negative index means no row is selected, so there is no layer to work on.
    if( nfeMainFrame.getFeatureLayerTable().getSelectedRow() < 0 )
    {
      JOptionPane.showMessageDialog( NFEManager.getInstance().getDialog(),
                                     "Select the Feature Layer",
                                     "Feature Layer Missing",
                                     JOptionPane.ERROR_MESSAGE );
      return;
    }

    CheckChangesHelper checkChangesHelper = new CheckChangesHelper();
    int checkUnsavedChangesResult = checkChangesHelper.checkUnsavedChanges( nfeMainFrame,
                                                                            this );

    // YES and CANCEL answers end the action here; any other result falls through and opens the
    // dialog directly.
    if( checkUnsavedChangesResult == JOptionPane.YES_OPTION || checkUnsavedChangesResult == JOptionPane.CANCEL_OPTION )
    {
      return;
    }

    openDialog();
  }

  private void openDialog()
  {
    // The row is read again because the run() path reaches here without the selection check in
    // actionPerformed.
    int selectedRow = nfeMainFrame.getFeatureLayerTable().getSelectedRow();

    try
    {
      DeleteAttributesDialog deleteAttributesDialog = DeleteAttributesDialog.getInstance();
      FeatureLayerTable.FeatureLayerTableModel featureLayerTableModel =
        (FeatureLayerTable.FeatureLayerTableModel) nfeMainFrame.getFeatureLayerTable().getModel();
      // The view row is used directly as an index into the model's layer list.
      NFEFeatureLayer nfeFeatureLayer =
        featureLayerTableModel.getFeatureLayerDataList().get( selectedRow ).getNFEFeatureLayer();

      deleteAttributesDialog.setLblFeatureLayerNameText( nfeFeatureLayer.getName() );
      deleteAttributesDialog.setNfeFeatureLayer( nfeFeatureLayer );
      deleteAttributesDialog.pack();
      // A null parent places the dialog in the centre of the screen.
      deleteAttributesDialog.setLocationRelativeTo( null );
      deleteAttributesDialog.setVisible( true );
    }
    catch( Exception ex )
    {
      // Any failure during lookup or display, such as a row index with no matching list entry, is
      // printed and reported only as a generic system error.
      ex.printStackTrace();
      JOptionPane.showMessageDialog( NFEManager.getInstance().getDialog(),
                                     "System error",
                                     "System error.",
                                     JOptionPane.ERROR_MESSAGE );
      return;
    }
  }

  public void run()
  {
    openDialog();
  }
}
