/*
 * Deletes one catalog by ID in the background, then reloads the full catalog list from the model
 * service into NFEManager. done then refreshes the dialog's catalog list from NFEManager, or shows
 * an error. An NFEIOException becomes false with a generic message; other exceptions reach done as
 * an ExecutionException.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.ManageCatalogsDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;

public class DeleteCatalogTask extends SwingWorker<Boolean, Void> {
  private String errorMessage = null;
  private String errorTitle  = null;
  private NFECatalog nfeCatalog = null;
  private ManageCatalogsDialog manageCatalogsDialog = null;

  /**
   * Delete the passed catalog
   * @param nfeCatalog
   * @param manageCatalogsDialog
   */
  public DeleteCatalogTask(NFECatalog nfeCatalog, ManageCatalogsDialog manageCatalogsDialog) {
    this.nfeCatalog = nfeCatalog;
    this.manageCatalogsDialog = manageCatalogsDialog;
  }
  
  @Override
  protected Boolean doInBackground() throws Exception {
    try {
      // The wait cursor is set here and always reset in the finally block, whether the deletion
      // succeeds or fails.
      manageCatalogsDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      SessionManager.getSessionManager().getServiceProvider().getModelService().deleteCatalog(nfeCatalog.getId());
      // The reloaded catalogs are copied into a new ArrayList before NFEManager stores them.
      NFEManager.getInstance().setCatalogsList(new ArrayList<NFECatalog>(SessionManager.getSessionManager()
    		  .getServiceProvider().getModelService().getCatalogs()));
    } 
    catch (NFEIOException nfe) {
      // An NFEIOException thrown while reloading, after a successful delete, also lands here. In
      // that case the catalog is already gone but NFEManager keeps its old list.
      errorMessage = "System error.";
      errorTitle = "System error";
      return false;
    }
    finally {
    	manageCatalogsDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    return true;
  }

  @Override
  public void done() {
    try {
      if (!get()) {
        JOptionPane.showMessageDialog(this.manageCatalogsDialog, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
      }
      else {
    	// The dialog takes its list from NFEManager, which now holds the list reloaded after the
    	// deletion.
    	this.manageCatalogsDialog.setNFECatalogList(NFEManager.getInstance().getCatalogsList());
      }
    } catch (InterruptedException interruptException) {
      JOptionPane.showMessageDialog(this.manageCatalogsDialog, 
    	"Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
    } catch(ExecutionException executionException) {
      Throwable cause = executionException.getCause();
      // An exception with no nested cause is shown as a plain message box; a chained one opens the
      // error dialog with the throwable.
      if (cause.getCause() == null) {
        JOptionPane.showMessageDialog(this.manageCatalogsDialog, 
            cause.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      } else {
        NotificationDialog.showErrorDialog(this.manageCatalogsDialog, "Error", cause.getMessage(), cause);
      }
    }
  }
}
