/*
 * Stores the edited values of one catalog on a SwingWorker thread, then replaces the manager's
 * catalog list with a fresh read from the model service. The result flag and the two error fields
 * carry the outcome to done(), which runs on the event dispatch thread. On true it hands the
 * reloaded list to the manage-catalogs dialog and hides the calling dialog. On false, or on any
 * other exception, it shows an error and leaves the dialog open.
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
 * UpdateCatalogTask is a subclass of SwingWorker and will be responsible for
 * persisting the changed values of an existing Catalog.
 */
public class UpdateCatalogTask extends SwingWorker<Boolean, Void>
{
	// error message and title
	private String errorMessage = null;
	/**
	 * Set only when an NFEIOException is caught, and read by done() only when the result is false.
	 */
	private String errorTitle = null;
	// the changed catalog
	private NFECatalog nfeCatalog = null;
	// the add/update catalog values dialog
	private AddUpdateCatalogValuesDialog addUpdateCatalogValuesDialog = null;

	/**
	 * @param _nfeCatalog
	 *            : the Catalog holding its new values
	 * @param _addUpdateCatalogValuesDialog
	 *            : the calling dialog
	 */
	public UpdateCatalogTask(final NFECatalog _nfeCatalog, final AddUpdateCatalogValuesDialog _addUpdateCatalogValuesDialog)
	{
		this.nfeCatalog = _nfeCatalog;
		this.addUpdateCatalogValuesDialog = _addUpdateCatalogValuesDialog;
	}

	@Override
	protected Boolean doInBackground() throws Exception
	{
		try
		{
			// The wait cursor goes on before the service call, and the finally block restores the
			// default cursor whether the call returns, returns false or throws something other
			// than NFEIOException.
			this.addUpdateCatalogValuesDialog.setCursor(Cursor
					.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// call service
			SessionManager.getSessionManager().getServiceProvider().getModelService().updateCatalog(this.nfeCatalog);

			// reload the catalogs so the attributes are linked to the stored values
			NFEManager.getInstance().setCatalogsList(new ArrayList<NFECatalog>(SessionManager.getSessionManager().getServiceProvider().getModelService().getCatalogs()));
		} catch(NFEIOException e)
		{
			// Reached when either the update or the reload fails. If only the reload fails, the
			// catalog is already stored but the manager keeps its old list.
			this.errorMessage = "System error.";
			this.errorTitle = "System error";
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
			if(!get())
			{
				JOptionPane.showMessageDialog(
						this.addUpdateCatalogValuesDialog, this.errorMessage,
						this.errorTitle, JOptionPane.ERROR_MESSAGE);
			}
			else
			{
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
			// An exception other than NFEIOException arrives wrapped. When that exception has a
			// cause of its own, the notification dialog gets the throwable, not just its message.
			Throwable excp = ee.getCause();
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
