/*
 * Saves a new catalog through the session's model service in the background, then reloads the full
 * catalog list into the application manager. done shows that refreshed list in the catalog
 * management dialog and hides the add/update dialog. When saving failed, done leaves that dialog
 * open and shows an error message. The wait cursor on the add/update dialog is reset whatever the
 * outcome of the background step.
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
import oracle.spatial.network.vis.editor.view.AddUpdateCatalogValuesDialog;
import oracle.spatial.network.vis.editor.view.ManageCatalogsDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;

/**
 * NewCatalogTask is a subclass of SwingWorker and will be responsible for
 * persisting a new Catalog.
 */
public class NewCatalogTask extends SwingWorker<Boolean, Void> 
{

	// error message and title
	private String errorMessage = null;
	private String errorTitle = null;
	// the new catalog
	private NFECatalog nfeCatalog = null;
	// the add/update catalog values dialog
	private AddUpdateCatalogValuesDialog addUpdateCatalogValuesDialog = null;

	/**
	 * The only constructor.
	 * 
	 * @param _nfeCatalog
	 *            : the new Catalog
	 * @param _addUpdateCatalogValuesDialog
	 *            : the calling dialog
	 */
	public NewCatalogTask(final NFECatalog _nfeCatalog, final AddUpdateCatalogValuesDialog _addUpdateCatalogValuesDialog)
	{
		this.nfeCatalog = _nfeCatalog;
		this.addUpdateCatalogValuesDialog = _addUpdateCatalogValuesDialog;
	}

	// Main task. Executed in background thread.
	@Override
	protected Boolean doInBackground() throws Exception 
	{
		try
		{
			this.addUpdateCatalogValuesDialog.setCursor(Cursor
					.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// call service
			SessionManager.getSessionManager().getServiceProvider().getModelService().persistCatalog(this.nfeCatalog);

			SessionManager.getSessionManager();
			// The list is read again from the service after persisting rather than appended to, so
			// it reflects what the service now returns, and it is copied into a new ArrayList.
			NFEManager.getInstance().setCatalogsList(new ArrayList<NFECatalog>(SessionManager.getSessionManager().getServiceProvider().getModelService().getCatalogs()));
		} catch(NFEIOException e) 
		{
			// A duplicate catalog gives the service's own message under a Wrong Input title; every
			// other NFEIOException gets a generic system error. Other exception types propagate
			// and surface in done as an ExecutionException.
			if(e.getErrorCode() == NFEIOException.CATALOG_ALREADY_EXISTS) 
			{
				this.errorMessage = e.getErrorMsg();
				this.errorTitle = "Wrong Input";
			} 
			else 
			{
				this.errorMessage = "System error.";
				this.errorTitle = "System error";
			}
			return false;
		} finally 
		{
			this.addUpdateCatalogValuesDialog.setCursor(Cursor
					.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		return true;
	}

	@Override
	public void done() 
	{
		try 
		{
			boolean result = ((Boolean) this.get()).booleanValue();
			if(!result) 
			{
				JOptionPane.showMessageDialog(
						this.addUpdateCatalogValuesDialog, this.errorMessage,
						this.errorTitle, JOptionPane.ERROR_MESSAGE);
			} 
			else 
			{
				// This reads the list stored by doInBackground, so it depends on the background
				// step having succeeded. done runs on the event thread, where the dialogs are
				// updated.
				ManageCatalogsDialog.getInstance().setNFECatalogList(NFEManager.getInstance().getCatalogsList());
				this.addUpdateCatalogValuesDialog.setVisible(false);
			}
		} 
		catch(InterruptedException e) 
		{
			JOptionPane.showMessageDialog(this.addUpdateCatalogValuesDialog, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
		} 
		catch(ExecutionException ee) 
		{
			Throwable excp = (Throwable) ee.getCause();
			if(excp.getCause() == null) 
			{
				JOptionPane.showMessageDialog(this.addUpdateCatalogValuesDialog, excp.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} 
			else 
			{
				NotificationDialog.showErrorDialog(
						this.addUpdateCatalogValuesDialog, "Error",
						excp.getMessage(), excp);
			}
		}
	}
}
