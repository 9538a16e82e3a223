/*
 * Runs a nearest-neighbors analysis through the session's analysis service on a worker thread and
 * paints the returned features on the map as the current unsaved path, updating progress and
 * cursor from that same thread. doInBackground turns any exception into a false result and keeps a
 * message in errorMessage. done() hides the progress dialog and, for a false result, shows that
 * message or a no-path notice.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.lod.LODNetworkConstraint;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.nfe.beans.NFENearestNeighbors;
import oracle.spatial.network.nfe.expression.ExpressionLexicalAnalyzer;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.vis.editor.AnalysisPerformer;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;

public class RunNearestNeighborTask extends SwingWorker<Boolean, Void> {
	
    private NFEManager nfeManager;

    private NFENearestNeighbors nearestNeighborsVO;

    private AnalysisPerformer analysisPerformer;

    private ProgressDialog progressDialog;
    
    /**
     * This is set for a LODNetworkException that has a message, or for any other exception. If it
     * stays null, done() shows "No Path Found." instead.
     */
    private String errorMessage = null;
    
    /**
     * Handed unchanged to the analysis service, and may be null.
     */
    private LODNetworkConstraint constraints = null;


    public RunNearestNeighborTask(NFEManager nfeManager, AnalysisPerformer analysisPerformer,
                 NFENearestNeighbors nearestNeighborsVO, ProgressDialog progressDialog, LODNetworkConstraint constraints){
        this.nfeManager = nfeManager;
        this.nearestNeighborsVO = nearestNeighborsVO;
        this.analysisPerformer = analysisPerformer;
        this.progressDialog = progressDialog;
        this.constraints = constraints;
    }
    

    @Override
    protected Boolean doInBackground() throws Exception {
        try{
            progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            this.setProgress(20);
            this.progressDialog.getProgressBar().setString("Running Analysis...");
            
            boolean isNetworkEdition = !SessionManager.getSessionManager().getEditionMode().equals(NFEEditionMode.FEATURES_FROM_SCRATCH);
            
            ExpressionLexicalAnalyzer lexicalAnalyzer = new ExpressionLexicalAnalyzer();
            // A new ExpressionLexicalAnalyzer is made for each run and passed with the constraints
            // to the service.
            List<NFEFeature> resultSet = 
            		SessionManager.getSessionManager().getServiceProvider().getAnalysisService().runNearestNeighbors(nearestNeighborsVO, 
            				true, lexicalAnalyzer, constraints);
            
            // The results are copied into a new list before being stored and painted; an empty
            // result gives an empty path and a true result, so no message is shown.
            List<NFEFeature> featureList = new ArrayList<NFEFeature>();
            for (NFEFeature next : resultSet){
            	featureList.add(next);
            }
            // The same list is stored as the current unsaved path and then painted.
            this.analysisPerformer.setCurrentUnsavedPath(featureList);
            this.analysisPerformer.paintPathsOnCanvas(featureList);
            
            this.setProgress(95);
            this.progressDialog.getProgressBar().setString("Done.");

        }catch (Exception ex){
        	ex.printStackTrace();
        	// The class-name prefix is stripped from a LODNetworkException message, so
        	// "oracle.spatial.network.lod.LODNetworkException: no route" becomes "no route"; any
        	// other exception keeps toString(), class name included.
        	if (ex instanceof LODNetworkException && ex.getMessage() != null){
        		errorMessage = (ex.getMessage()).replaceAll("oracle.spatial.network.lod.LODNetworkException: ", "");
        	} else if (!(ex instanceof LODNetworkException)){
        		errorMessage = ex.toString();
        	}
        	// Returning false instead of rethrowing means get() in done() yields false, so
        	// analysis failures take the message path rather than the ExecutionException handler.
        	return false;
        } finally{
        	// The cursor is reset here on both success and failure, before done() runs.
        	progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        return true;
    }
    

    @Override
    public void done() {
    	try {
            this.setProgress(100);
            // The progress dialog is hidden before the result is read, so it closes whichever
            // branch follows.
            this.progressDialog.setVisible(false);
            if (!this.get()){
            	if (errorMessage != null){
            		JOptionPane.showMessageDialog(this.nfeManager.getDialog(), errorMessage, 
            				"Analysis error", JOptionPane.ERROR_MESSAGE);
            	}else{
            		JOptionPane.showMessageDialog(this.nfeManager.getDialog(), "No Path Found.", "No Path", JOptionPane.ERROR_MESSAGE);
            	}
            }
	    } catch (InterruptedException e) {
	        JOptionPane.showMessageDialog(this.nfeManager.getDialog(), "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
	    } catch (ExecutionException e) {
	        // Every exception raised in the try block is caught in doInBackground, so this handler
	        // is reached mainly by Errors and by anything thrown from its finally block.
	        Throwable cause = e.getCause();
	        if (cause.getCause() == null) {
	            JOptionPane.showMessageDialog(this.nfeManager.getDialog(), cause.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	        } else {
	            NotificationDialog.showErrorDialog(this.nfeManager.getDialog(), "Error", cause.getMessage(), cause);
	        }
	    }
    }
    
}
