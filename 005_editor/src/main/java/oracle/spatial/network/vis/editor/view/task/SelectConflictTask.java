/*
 * Loads the conflict chosen in the dialog's tree. On a worker thread it takes the selected node's
 * FeatureDescriptor and stores it on the dialog. It then fills the attribute table on the event
 * thread, waits for that, and starts a ShowConflictTask to zoom the mini maps. Every Exception
 * becomes a false result with one fixed system-error message, which done() shows on the event
 * thread.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.spatial.network.nfe.workspace.FeatureDescriptor;
import oracle.spatial.network.vis.editor.view.ConflictFeatureTableModel;
import oracle.spatial.network.vis.editor.view.ResolveConflictDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.util.Logger;

/**
 * Background task that loads the conflict selected in the tree of the
 * resolve conflict dialog and starts showing it on the mini maps.
 */
public class SelectConflictTask extends SwingWorker<Boolean, Void>{

	/**
	 * Set only in the catch block of doInBackground, and read by done() when the result is false.
	 */
	private String errorMessage = null;
	private String errorTitle = null;
	private ResolveConflictDialog resolveConflictDialog = null;
	private static Logger logger = Logger.getLogger(SelectConflictTask.class.getName());
	
	/**
	 * Constructor for SelectConflictTask class
	 * @param resolveConflictDialog
	 */
	public SelectConflictTask(ResolveConflictDialog resolveConflictDialog) {
		super();
		this.resolveConflictDialog = resolveConflictDialog;
	}


	@Override
	protected Boolean doInBackground() throws Exception {
		try {
			
			resolveConflictDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			JTable table = resolveConflictDialog.getTable();
			JButton btnShowConflicts = resolveConflictDialog.getBtnShowConflicts();
			
			// With no node selected, or a user object that is not a FeatureDescriptor, the next
			// line throws and the task ends with the fixed error message.
			DefaultMutableTreeNode lndo = (DefaultMutableTreeNode)resolveConflictDialog.getTree()
					.getLastSelectedPathComponent();
			FeatureDescriptor fd = (FeatureDescriptor)lndo.getUserObject();
			// Must be stored before ShowConflictTask starts, since that task reads the selected
			// descriptor back from the dialog.
			resolveConflictDialog.setSelectedFeatureDescriptor(fd);
			// invokeAndWait runs the table update on the event thread and blocks this worker until
			// it ends, so the table and button are set before the zoom task starts.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					table.setModel(new ConflictFeatureTableModel(fd.getFeatureAttributeDescriptorList()));
					table.updateUI();
					
					//Now show the conflicts button:
					btnShowConflicts.setVisible(true);
				}
			});
			
			new ShowConflictTask(resolveConflictDialog).execute();
		
			
		} catch (Exception ex) {
			errorMessage = "System error. Not able to load Conflict.";
			errorTitle = "System error";
			logger.error(ex);
			return false;
		} finally {
			resolveConflictDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return true;
	}
	
	
	/**
	 * Override the protected done() method to perform some work during the EDT when the background thread has completed.
	 */
	public void done() {		
		try {
			// Because doInBackground catches every Exception, the ExecutionException branch below
			// is reached only when an Error is thrown.
			boolean res = get();		
			if (!res) {
			  JOptionPane.showMessageDialog(resolveConflictDialog, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
			} 
		} catch (InterruptedException e) {	
			JOptionPane.showMessageDialog(resolveConflictDialog,
                            "Interrupted task", "Error",
                            JOptionPane.ERROR_MESSAGE); 
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();            
			if(cause.getCause() == null) {
				JOptionPane.showMessageDialog(resolveConflictDialog,
						cause.getMessage(), "Error", 
						JOptionPane.ERROR_MESSAGE); 	            
			}else{
				NotificationDialog.showErrorDialog(resolveConflictDialog,
                        "Error", cause.getMessage(), cause);                    
			}			
		}
	}

}
