/*
 * Deletes the catalog selected in the manage-catalogs dialog after two guards. First, the model
 * service must report that no feature layer attributes use the catalog. Second, the user must
 * confirm. The deletion itself runs in a DeleteCatalogTask, built from a copy of the selected
 * catalog and the dialog. An NFEIOException thrown during the usage lookup or when the task starts
 * is printed and shown with its message.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JOptionPane;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.CatalogTableModel;
import oracle.spatial.network.vis.editor.view.ManageCatalogsDialog;
import oracle.spatial.network.vis.editor.view.task.DeleteCatalogTask;

public class DeleteCatalogListener implements ActionListener
{
  private ManageCatalogsDialog manageCatalogsDialog;

  public DeleteCatalogListener( ManageCatalogsDialog manageCatalogsDialog )
  {
    this.manageCatalogsDialog = manageCatalogsDialog;
  }

  public void actionPerformed( ActionEvent e )
  {
    int selectedRow = manageCatalogsDialog.getTable().getSelectedRow();
    // A negative index means nothing is selected; the handler stops before touching the model.
    if( selectedRow < 0 )
    {
      JOptionPane.showMessageDialog( NFEManager.getInstance().getDialog(),
                                     "Select the Catalog to Delete",
                                     "Catalog Missing",
                                     JOptionPane.ERROR_MESSAGE );
      return;
    }

    NFECatalog nfeCatalog = null;

    CatalogTableModel catalogTableModel = (CatalogTableModel) manageCatalogsDialog.getTable().getModel();
    // The task receives the result of createCopy, not the table model's own entry.
    nfeCatalog = catalogTableModel.getNfeCatalogList().get( selectedRow ).createCopy();


    try
    {
      Map featureLayerAttributes = SessionManager.getSessionManager().getServiceProvider().getModelService()
                                                 .getFeatureLayersAttributesUsingCatalog( nfeCatalog.getId() );
      // A null map is refused just like a non-empty one, so the delete continues only when the
      // lookup returns an empty map.
      if( featureLayerAttributes == null || featureLayerAttributes.size() > 0 )
      {
        JOptionPane.showMessageDialog( NFEManager.getInstance().getDialog(),
                                       "The Catalog cant be deleted. Attributes are using it.",
                                       "Catalog Used",
                                       JOptionPane.ERROR_MESSAGE );
        return;
      }

      // The question is shown over the manage-catalogs dialog, while errors go to the manager's
      // dialog.
      int confirmDialogOption = JOptionPane.showConfirmDialog( manageCatalogsDialog,
                                                               "Do you want to delete the Catalog " +
                                                               nfeCatalog.getName() + "?",
                                                               "Confirm Delete Catalog",
                                                               JOptionPane.YES_NO_OPTION );

      // Only YES_OPTION proceeds; NO or closing the confirmation ends the action.
      if( confirmDialogOption != JOptionPane.YES_OPTION )
      {
        return;
      }

      DeleteCatalogTask deleteCatalogTask = new DeleteCatalogTask( nfeCatalog,
                                                                   manageCatalogsDialog );
      // execute() starts the task and returns without waiting, so the outcome is left to the task.
      deleteCatalogTask.execute();
    }
    catch( NFEIOException ex )
    {
      ex.printStackTrace();
      JOptionPane.showMessageDialog( NFEManager.getInstance().getDialog(),
                                     "The Catalog could not be deleted: " + ex.getMessage(),
                                     "Delete Catalog Error",
                                     JOptionPane.ERROR_MESSAGE );
    }
  }
}
