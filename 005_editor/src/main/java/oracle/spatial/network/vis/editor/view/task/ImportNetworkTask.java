/*
 * Imports a network's lines and nodes as features into chosen feature layers and classes on a
 * worker thread, then reloads the project. doInBackground reads the form data from the import
 * dialog and checks it with ImportNetworkValidator. It then passes the network name and the line
 * and node layer and class ids to the feature service. No exception is caught there, so every
 * failure reaches done() as an ExecutionException. On success done() starts an OpenProjectTask
 * that carries CloseImportNetwork, and on every outcome it re-enables the OK button.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.vis.editor.NFERunLater;
import oracle.spatial.network.vis.editor.io.beans.validation.ImportNetworkValidator;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.ImportNetworkData;
import oracle.spatial.network.vis.editor.view.dialog.ImportNetworkDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;

public class ImportNetworkTask extends SwingWorker<Boolean, Void> {
                       
    /**
     * Button that started the import. It is re-enabled in done()'s finally block, so the user can
     * retry after any outcome.
     */
    private JButton okButton;
    private ProgressDialog progressDialog;    
    private ImportNetworkDialog parentDialog;
           
    /**
     *  Class to import network.
     *  @pre. okButton cannot be null
     *  @pre. parentDialog cannot be null     
	    *  @pre. progressDialog cannot be null
     */
    public ImportNetworkTask(JButton okButton,  ImportNetworkDialog parentDialog, ProgressDialog progressDialog) {
        super();
        this.okButton = okButton;
        this.parentDialog = parentDialog;           
	        this.progressDialog = progressDialog;
    }
    
    @Override
    protected Boolean doInBackground() throws Exception {        
    	SessionManager sessionManager = SessionManager.getSessionManager();
        // Becomes true once the import call returns. A failure throws past the return instead, so
        // done() never sees a false result.
        Boolean result = false;
                        
        // This wait cursor is reset by CloseImportNetwork on success and by the ExecutionException
        // branch of done().
        parentDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        setProgress(0);
   	    
	    ImportNetworkData importNetworkData = parentDialog.getImportNetworkData();
	    
	    progressDialog.getProgressBar().setString("Validating information...");
    	
    	// If validation throws, the import call below is never reached and done() reports the
    	// exception.
    	ImportNetworkValidator.validateData(importNetworkData);
    	                 	                                 
		setProgress(10);	
		
		progressDialog.getProgressBar().setString("Importing network...");
    	    	
    	sessionManager.getServiceProvider().
    		getFeatureService().
    			importNetworkElementsAsFeatures( importNetworkData.getNetworkName(),
    											 importNetworkData.getLinesFeatureLayerId(), 
    											 importNetworkData.getLinesFeatureClassId(),
    											 importNetworkData.getNodesFeatureLayerId(),
    											 importNetworkData.getNodesFeatureClassId());
    	
		setProgress(90);

		result = true;
				
        return result;
    }
    
    @Override
    public void done() {                
	 try {
        if(get()){           
			setProgress(100);        	
        	// The progress dialog stays open here, because the reload task is given it next.
        	progressDialog.getProgressBar().setString("Re-loading project...");

        	final SessionManager sessionManager = SessionManager.getSessionManager();
        	final OpenProjectTask openProjectTask = new OpenProjectTask(
					sessionManager.getWorkspaceName(),
					sessionManager.getModel().getMetadata().getName(), 
					progressDialog);
        	
            
        	// Handed to the reload task before execute(), so the dialogs are closed through the
        	// reload and not here. On failure the import dialog stays open.
        	openProjectTask.runLater(new CloseImportNetwork());
        	
	    	openProjectTask.execute();          	
        }          
        } catch (InterruptedException e) {
                  JOptionPane.showMessageDialog(parentDialog, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
            } catch (java.util.concurrent.ExecutionException e) {
                  progressDialog.setVisible(false);
                  parentDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                  Throwable cause = e.getCause();              
                  // A cause with no nested cause is shown as a plain message. Otherwise
                  // NotificationDialog is used and also receives the Throwable.
                  if ( cause.getCause() == null ) { 
                        JOptionPane.showMessageDialog(parentDialog, cause.getMessage() , "Error", JOptionPane.ERROR_MESSAGE);
                  } else {
                        NotificationDialog.showErrorDialog(parentDialog ,  "Error", cause.getMessage() , cause);
                  }
            } finally{              
                  // Runs on every path, including the interrupted one, so the OK button is never
                  // left disabled.
                  okButton.setEnabled(true);
            }          
    }
        
    /**
     * Handed to the reload task as its NFERunLater. It restores both cursors and hides the
     * progress dialog and the import dialog.
     */
    private class CloseImportNetwork implements NFERunLater {

		@Override
		public void run() {
			progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			progressDialog.setVisible(false);
			parentDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			parentDialog.setVisible(false);
			
		}
    	
    }
}
