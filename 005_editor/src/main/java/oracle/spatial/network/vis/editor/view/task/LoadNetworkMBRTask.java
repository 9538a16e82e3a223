/*
 * Computes, off the event thread, the bounding rectangle of the network chosen in a
 * project-creation dialog and hands it back to that dialog. doInBackground reads the selected
 * name, fetches the network's metadata and spatial reference through JDBC services built on the
 * session's data source, and stores the 2D bounds on the dialog. done restores the cursor and
 * turns any failure into an error box.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.io.NFEDataSource;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.network.NFENetworkMetadata;
import oracle.spatial.network.vis.editor.io.jdbc.service.JDBCNetworkIOService;
import oracle.spatial.network.vis.editor.io.jdbc.service.JDBCSpatialIOService;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.CreateProjectDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;

/**
 * LoadNetworkMBRTask is a subclass of SwingWorker and will be responsible
 * for calculating the MBR of the network selected on the given dialog.
 */
public class LoadNetworkMBRTask extends SwingWorker<Boolean, Void>
{
	// the dialog that initiated the task
	private CreateProjectDialog dialog;

	/**
	 * The only constructor.
	 * 
	 * @param dlg: the calling dialog
	 */
	public LoadNetworkMBRTask(final CreateProjectDialog dlg)
	{
		this.dialog = dlg;
	}

	// Main task. Executed in background thread.
	@Override
	protected Boolean doInBackground() throws Exception 
	{
		this.dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		String selectedNetwork = this.dialog.getSelectedNetwork();
		// check the name
		if(selectedNetwork == null || selectedNetwork.trim().isEmpty())
		{
			// A null, empty or blank name stops the task here; the exception comes back in done
			// wrapped in an ExecutionException, and its message is shown to the user.
			throw new NFEIOException("You need to select a network");
		}

    	// load the network MBR
		NFEDataSource dataSource = SessionManager.getSessionManager().getServiceProvider().getDataSource();

		JDBCNetworkIOService networkIOService = new JDBCNetworkIOService(dataSource);
		JDBCSpatialIOService spatialIOService = new JDBCSpatialIOService(dataSource);

		NFENetworkMetadata selectedNetworkMetada = networkIOService.fetchNetworkMetadata(selectedNetwork);
		// The SRID comes from the geometry column of the network's link table, so the rectangle is
		// computed in the same coordinate system as the link geometries.
		JGeometry networkMBR = networkIOService.calculatePersistedNetworkMBR(selectedNetworkMetada, spatialIOService.getGeometryDescriptor(selectedNetworkMetada.getLinkTable(), selectedNetworkMetada.getLinkGeomColumn()).getSrid());
		
		// Only the axis-aligned bounds of the geometry's Java2D shape are kept, not the geometry
		// itself.
		this.dialog.setNetworkMBR(networkMBR.createShape().getBounds2D());

		return true;
	}

	@Override
	public void done() 
	{
		try 
		{
			boolean result = ((Boolean) this.get()).booleanValue();
			if(result)
			{
				// turn off the wait cursor
				this.dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		} catch (InterruptedException e) 
		{
			JOptionPane.showMessageDialog(this.dialog, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
		} catch (ExecutionException ee) 
		{
			Throwable excp = (Throwable) ee.getCause();
	    	// A failure with no nested cause gets a plain message box. One with a nested cause
	    	// goes to the notification dialog, which is given the whole throwable.
	    	if(excp.getCause() == null)
	    	{
	    		JOptionPane.showMessageDialog(this.dialog, 
	            		excp.getMessage(),
	                    "Error", 
	                    JOptionPane.ERROR_MESSAGE);
	    	}
	    	else
	    	{
	    		NotificationDialog.showErrorDialog(this.dialog, "Error", excp.getMessage(), excp);
	    	}			
		}
		finally
		{
			// turn off the wait cursor
			this.dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
