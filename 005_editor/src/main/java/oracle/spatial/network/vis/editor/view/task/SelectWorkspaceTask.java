/*
 * Fills the open-project panel's workspace combo box with the names of the workspaces the service
 * returns for one project id, then tries to select "LIVE". The service call runs on the worker
 * thread. The model swap runs on the event thread, and invokeAndWait makes the worker wait for it.
 * Failures other than NFEIOException become a false result that done() shows as a fixed
 * system-error message.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.beans.NFEWorkspace;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.panels.OpenProjectPanel;
import oracle.spatial.util.Logger;

public class SelectWorkspaceTask extends SwingWorker<Boolean, Void> {

	private OpenProjectPanel openProjectPanel = null;
	private String errorMessage = null;
	private String errorTitle = null;
	/**
	 * Passed unchanged to getModelWorkspaces; the constructor does not check it.
	 */
	private Integer projectId = null;
	private static Logger logger = Logger.getLogger(SelectWorkspaceTask.class.getName());
	
	public SelectWorkspaceTask(OpenProjectPanel openProjectPanel,
			Integer projectId) {
		super();
		this.openProjectPanel = openProjectPanel;
		this.projectId = projectId;
	}

	@Override
	protected Boolean doInBackground() throws Exception {
		try {
			
			
			openProjectPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// This inner try handles only NFEIOException. It is printed and swallowed, and the
			// combo box keeps its old model. The task still returns true, so no dialog appears.
			try {
				List<NFEWorkspace> modelWorkspaces = SessionManager.getSessionManager().getServiceProvider().getWorkspaceService().getModelWorkspaces(projectId);
				List<String> workspaceNames = new ArrayList<String>();
				// Names keep the order of the returned list; an empty list gives an empty combo
				// box model.
				for (NFEWorkspace w : modelWorkspaces){
					workspaceNames.add(w.getWorkspace());
				}
				
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						openProjectPanel.getComboBoxWorkspace().setModel(new DefaultComboBoxModel<String>(workspaceNames.toArray(new String[workspaceNames.size()])));
						// If no name is LIVE and the combo box is not editable, Swing keeps the
						// new model's default selection, its first name.
						openProjectPanel.getComboBoxWorkspace().setSelectedItem("LIVE");
					}
				});
				
			} catch (NFEIOException e) {
				e.printStackTrace();
			}
				
		} catch (Exception ex) {
			errorMessage = "System error.";
			errorTitle = "System error";
			logger.error(ex);
			return false;
		} finally {
			openProjectPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return true;
	}
	
	
	 /**
     * Override the protected done() method to perform some work during the EDT when the background thread has completed.
     */
    public void done() {	    	
    	try {
			// Since doInBackground catches every Exception, ExecutionException comes only from an
			// Error. A cause without its own cause gets a plain message box; otherwise the
			// detailed notification dialog is shown.
			boolean res = get();		
			if (!res){
			  JOptionPane.showMessageDialog(openProjectPanel, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);             	
			}
		} catch (InterruptedException e) {	
			JOptionPane.showMessageDialog(openProjectPanel,
                            "Interrupted task", "Error",
                            JOptionPane.ERROR_MESSAGE); 
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();            
            if(cause.getCause() == null) {
                JOptionPane.showMessageDialog(openProjectPanel,
                		cause.getMessage(), "Error", 
                        JOptionPane.ERROR_MESSAGE); 	            
            }else{
                NotificationDialog.showErrorDialog(openProjectPanel,
                        "Error", cause.getMessage(), cause);                    
            }			
		}
    }


}
