package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.lod.LODNetworkConstraint;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.nfe.beans.NFEWithinCost;
import oracle.spatial.network.nfe.expression.ExpressionLexicalAnalyzer;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.vis.editor.AnalysisPerformer;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;

/**
 * Background task that runs the within-cost analysis and paints the resulting
 * paths on the map canvas.
 */
public class RunWithinCostTask extends SwingWorker<Boolean, Void>{
	
	private ProgressDialog progressDialog;
	private NFEManager nfeManager;
	private AnalysisPerformer analysisPerformer;
	private NFEWithinCost withinCostVO;	
	private String errorMessage = null;
	private LODNetworkConstraint constraints = null;
	
	/**
	 * The RunWithinCostTask class constructor.
	 * @param nfeManager
	 * @param analysisPerformer
	 * @param withinCostVO
	 * @param progressDialog
	 * @param constraints
	 */
	public RunWithinCostTask(NFEManager nfeManager, AnalysisPerformer analysisPerformer, 
			NFEWithinCost withinCostVO, ProgressDialog progressDialog, LODNetworkConstraint constraints) {
		super();
		this.nfeManager = nfeManager;
		this.withinCostVO = withinCostVO;
		this.analysisPerformer = analysisPerformer;
		this.progressDialog = progressDialog;
		this.constraints = constraints;
	}

	@Override
	protected Boolean doInBackground() throws Exception {
		try{
		
			progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// The bar is set to 20 here and 95 on success, and done() sets it to 100 whatever the
			// outcome.
			this.setProgress(20);
			progressDialog.getProgressBar().setString("Running Analysis...");	
			
			boolean listEnabled = false;
			if(! SessionManager.getSessionManager().getEditionMode().equals(NFEEditionMode.FEATURES_FROM_SCRATCH)){
				listEnabled = true;
			}		
			
			ExpressionLexicalAnalyzer lexicalAnalyzer = new ExpressionLexicalAnalyzer();			
			
			// passing in an ExpressionLexicalAnalyzer to validate the user input
			List<NFEFeature> paths = SessionManager.getSessionManager().getServiceProvider().getAnalysisService().runWithinCost(withinCostVO, true, lexicalAnalyzer, constraints);
			// The returned paths are copied into a new list, and that list is both stored as the
			// unsaved path and painted. The path is stored before it is painted.
			List<NFEFeature> pathFeatures = new ArrayList<NFEFeature>();
			for(NFEFeature path : paths){
				pathFeatures.add(path);
			}
			// Set the current path
			analysisPerformer.setCurrentUnsavedPath(pathFeatures);
			
			// Handle the painting of the paths in the map canvas
			analysisPerformer.paintPathsOnCanvas(pathFeatures);
				
			this.setProgress(95);
			progressDialog.getProgressBar().setString("Done.");

		}catch(Exception ex) {
			ex.printStackTrace();
			if (!(ex instanceof LODNetworkException)) {
				throw ex;
			}
			// Check the error message
			if (ex.getMessage() != null) {
				// The exception's class-name prefix is removed so only the message reaches the
				// dialog. replaceAll treats the pattern as a regular expression, so each dot
				// matches any character.
				errorMessage = ex.getMessage().replaceAll("oracle.spatial.network.lod.LODNetworkException: ", "");
			}
			
			// A network exception is turned into false, and other exceptions reach done() through
			// get(). For false, done() shows either the stripped message or "No Path Found.".
			return false;
		}finally {
			// The cursor is reset whether the analysis succeeded or threw.
			progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return true;
	}
	
	/**
	 * Override the protected done() method to perform some work during the EDT when the background thread has completed.
	 */
	public void done() {	
		try {
			this.setProgress(100);
			progressDialog.setVisible(false);
			// The worker has already completed when done() runs, so get() does not block. It also
			// makes errorMessage, set on the worker thread, visible here.
			boolean res = get();		
			if (!res) {
                                                                if (errorMessage != null) {
                                                                                JOptionPane.showMessageDialog(
                                                                                                nfeManager.getDialog(), errorMessage,
                                                                                                "Analysis error", JOptionPane.ERROR_MESSAGE);
                                                                }else {
			                        // This is reached for a false result whose LODNetworkException
			                        // carried no message.
			                        JOptionPane.showMessageDialog(nfeManager.getDialog(), "No Path Found.", "No Path", JOptionPane.ERROR_MESSAGE);
			}
             }
		} catch (InterruptedException e) {	
			JOptionPane.showMessageDialog(nfeManager.getDialog(),
                            "Interrupted task", "Error",
                            JOptionPane.ERROR_MESSAGE); 
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();            
			// Without a nested cause only the message is shown. Otherwise NotificationDialog
			// receives the full throwable.
			if(cause.getCause() == null) {
				JOptionPane.showMessageDialog(nfeManager.getDialog(),
						cause.getMessage(), "Error", 
						JOptionPane.ERROR_MESSAGE); 	            
			}else{
				NotificationDialog.showErrorDialog(nfeManager.getDialog(),
                        "Error", cause.getMessage(), cause);                    
			}			
		}
	}

}
