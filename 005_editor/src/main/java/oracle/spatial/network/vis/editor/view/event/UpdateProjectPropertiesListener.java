/*
 * Validates and applies the settings from the project preferences dialog. It takes a clone of the
 * session's project view, or a new view when none exists, and has the dialog fill it. When the
 * background type is the MapViewer one, the server URL, data source and base map must each be
 * non-blank. The first blank field shows an error and ends the handler; otherwise a task receives
 * the filled view and the dialog.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.ProjectDataView;
import oracle.spatial.network.vis.editor.view.ProjectPreferencesDialog;
import oracle.spatial.network.vis.editor.view.task.UpdateProjectPropertiesTask;

/**
 * This class is the Listener for the Update Project Button from the Project Preferences Dialog
 */
public class UpdateProjectPropertiesListener implements ActionListener{
	
	private ProjectPreferencesDialog projectPreferencesDialog = null;
	
	/**
	 * Constructor
	 * @param projectPreferencesDialog
	 */
	public UpdateProjectPropertiesListener (ProjectPreferencesDialog projectPreferencesDialog){
		super();
		this.projectPreferencesDialog = projectPreferencesDialog;
	}
	
	public void actionPerformed(ActionEvent arg0) {		
		SessionManager sessionManager = SessionManager.getSessionManager();
		ProjectDataView projectDataView = null;
		if (sessionManager.getProjectDataView() != null){			
			// The dialog fills the object returned by clone, not the instance held by the session
			// manager.
			projectDataView = sessionManager.getProjectDataView().clone();
		} else {
			projectDataView = new ProjectDataView();
		}
		
		this.projectPreferencesDialog.fillProjectData(projectDataView);
		// Only the MapViewer background needs these three settings, so other background types skip
		// validation. trim makes a value made only of spaces count as empty, just like null or "".
		if (projectDataView.getBackgroundType().equals(ProjectDataView.COLOR_MAPVIEWER)){
			String mapViewerServer = projectDataView.getMvServerURL();
			String mapViewerDataSource = projectDataView.getMvDataSource();
			String mapViewerBaseMap = projectDataView.getMvBaseMap();
			
			if (mapViewerServer == null || mapViewerServer.trim().equals("")){
				JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "The Server URL cannot be empty", "Data Missing", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			if (mapViewerDataSource == null || mapViewerDataSource.trim().equals("")){
				JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "The Data Source cannot be empty", "Data Missing", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			if (mapViewerBaseMap == null || mapViewerBaseMap.trim().equals("")){
				JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "The Base Map cannot be empty", "Data Missing", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		// This is reached only when validation passes or the background type is not MapViewer.
		new UpdateProjectPropertiesTask(projectDataView, projectPreferencesDialog).execute();
	}
}
