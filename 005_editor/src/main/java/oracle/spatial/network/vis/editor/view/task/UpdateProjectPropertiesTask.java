package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.ProjectDataView;
import oracle.spatial.network.vis.editor.view.ProjectPreferencesDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;

/**
 * UpdateProjectPropertiesTask is a subclass of SwingWorker and will be responsible for
 * storing the project properties (background and label font) and applying them to the map.
 */
public class UpdateProjectPropertiesTask extends SwingWorker<Boolean, Void> 
{
	// the new project properties
	private ProjectDataView projectDataView = null;
	// the calling dialog
	private ProjectPreferencesDialog projectPreferencesDialog = null;

	/**
	 * The only constructor.
	 * 
	 * @param _projectDataView
	 *            : the new project properties
	 * @param _projectPreferencesDialog
	 *            : the calling dialog
	 */
	public UpdateProjectPropertiesTask(final ProjectDataView _projectDataView, final ProjectPreferencesDialog _projectPreferencesDialog)
	{
		this.projectDataView = _projectDataView;
		this.projectPreferencesDialog = _projectPreferencesDialog;
	}

	// Main task. Executed in background thread.
	@Override
	protected Boolean doInBackground() throws Exception 
	{
		this.projectPreferencesDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The properties are kept in the session and the map viewer settings stored for the
		// project and workspace.
		SessionManager.getSessionManager().setProjectDataView(this.projectDataView);
		Util.saveProjectBackgroud();
		return true;
	}

	@Override
	public void done() 
	{
		try 
		{
			this.get();
			// The map layers are changed here, on the event dispatch thread.
			NFEManager.getInstance().refreshProjectProperties(this.projectDataView);
			this.projectPreferencesDialog.setVisible(false);
		} 
		catch(NFEIOException e) 
		{
			JOptionPane.showMessageDialog(this.projectPreferencesDialog,
					"Not able to connect to MapViewer. Please verify the provided data.",
					"MapViewer Connection Error", JOptionPane.ERROR_MESSAGE);
		} 
		catch(InterruptedException e) 
		{
			JOptionPane.showMessageDialog(this.projectPreferencesDialog, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
		} 
		catch(ExecutionException ee) 
		{
			Throwable excp = (Throwable) ee.getCause();
			if(excp.getCause() == null) 
			{
				JOptionPane.showMessageDialog(this.projectPreferencesDialog, excp.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} 
			else 
			{
				NotificationDialog.showErrorDialog(this.projectPreferencesDialog, "Error", excp.getMessage(), excp);
			}
		}
		finally
		{
			this.projectPreferencesDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
