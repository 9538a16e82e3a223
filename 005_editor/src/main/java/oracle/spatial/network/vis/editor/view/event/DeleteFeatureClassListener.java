/*
 * Deletes the feature classes selected in the delete-feature-class dialog through a
 * DeleteFeatureClassTask that reports into a progress dialog. Inside a try, the handler validates
 * the selection, asks for confirmation, and builds the progress dialog and the task from the
 * selected rows. The finally block restores the dialog's cursor on every exit, including the two
 * early returns. Only when the try completes normally is the task started and the progress dialog
 * shown.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.view.DeleteFeatureClassDialog;
import oracle.spatial.network.vis.editor.view.FeatureClassTableModel;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.task.DeleteFeatureClassTask;

public class DeleteFeatureClassListener implements ActionListener
{
  private DeleteFeatureClassDialog deleteFeatureClassDialog;
  /**
   * Both fields are replaced on each click; keeping them as fields lets the code after the finally
   * block reach them.
   */
  private ProgressDialog progressDialog;
  private DeleteFeatureClassTask worker;

  public DeleteFeatureClassListener( DeleteFeatureClassDialog deleteFeatureClassDialog )
  {
    this.deleteFeatureClassDialog = deleteFeatureClassDialog;
  }

  public void actionPerformed( ActionEvent event )
  {
    // The wait cursor covers reading the selection, the prompts and the construction of the
    // progress dialog and task.
    deleteFeatureClassDialog.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
    try
    {
      int[] selectedRows;

      selectedRows = deleteFeatureClassDialog.getTable().getSelectedRows();

      // An empty selection array means nothing to delete; the finally block still restores the
      // cursor.
      if( selectedRows.length <= 0 )
      {
        JOptionPane.showMessageDialog( deleteFeatureClassDialog,
                                       "Select the Feature Classes",
                                       "Feature Classes Missing",
                                       JOptionPane.ERROR_MESSAGE );
        return;
      }

      int confirmDialogOption = JOptionPane.showConfirmDialog( deleteFeatureClassDialog,
                                                               "Deleting a feature class remove all the versioning (workspaces) created for the Project. \nDo you want to delete the Feature Classes selected ?",
                                                               "Confirm Delete Feature Classes",
                                                               JOptionPane.YES_NO_OPTION );

      // Any answer other than YES, including closing the prompt, cancels without building a task.
      if( confirmDialogOption != JOptionPane.YES_OPTION )
      {
        return;
      }

      progressDialog = new ProgressDialog( NFEManager.getInstance().getDialog(),
                                           "Deleting Feature Classes",
                                           false );
      // Cancel is disabled, so the deletion cannot be interrupted from the progress dialog.
      progressDialog.getCancelButton().setEnabled( false );
      progressDialog.getProgressBar().setString( "Deleting Feature Classes..." );
      progressDialog.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

      List objectList = new ArrayList();

      // Each selected view index is used directly as a model list index, so selecting rows 0 and 2
      // passes list entries 0 and 2 to the task.
      for( int selectionRow : selectedRows )
      {
        objectList.add( ( (FeatureClassTableModel) deleteFeatureClassDialog.getTable()
                                                                           .getModel() ).getFeatureClassList()
                                                                                        .get( selectionRow ) );
      }

      worker = new DeleteFeatureClassTask( deleteFeatureClassDialog,
                                           progressDialog,
                                           deleteFeatureClassDialog.getNfeFeatureLayer(),
                                           objectList );
    }
    finally
    {
      deleteFeatureClassDialog.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
    }

    // The cursor is set again after the finally block, just before the task starts.
    progressDialog.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    // The task is started before setVisible, so the work is already running whatever the show call
    // does.
    worker.execute();
    progressDialog.pack();
    progressDialog.setLocationRelativeTo( deleteFeatureClassDialog );
    progressDialog.setVisible( true );
  }
}
