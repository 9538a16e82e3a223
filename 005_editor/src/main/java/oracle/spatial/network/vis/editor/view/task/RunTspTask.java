package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.lod.LODNetworkConstraint;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.nfe.beans.NFETsp;
import oracle.spatial.network.nfe.expression.ExpressionLexicalAnalyzer;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.vis.editor.AnalysisPerformer;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;

/**
 * Background task that runs the TSP analysis and paints the resulting
 * paths on the map canvas.
 */
public class RunTspTask extends SwingWorker<Boolean, Void>{
	
	/**
	 * Progress is set to 20 here, 95 on success and 100 in done(), so the bar never reaches 100
	 * before done() runs.
	 */
	private ProgressDialog progressDialog;
	private NFEManager nfeManager;
	private AnalysisPerformer analysisPerformer;
	private NFETsp tspVO;	
	private String errorMessage = null;
	private LODNetworkConstraint constraints = null;
	
	/**
	 * The RunTspTask class constructor.
	 * @param nfeManager
	 * @param analysisPerformer
	 * @param tspVO
	 * @param progressDialog
	 * @param constraints
	 */
	public RunTspTask(NFEManager nfeManager, AnalysisPerformer analysisPerformer, 
			NFETsp tspVO, ProgressDialog progressDialog, LODNetworkConstraint constraints) {
		super();
		this.nfeManager = nfeManager;
		this.tspVO = tspVO;
		this.analysisPerformer = analysisPerformer;
		this.progressDialog = progressDialog;
		this.constraints = constraints;
	}

	@Override
	protected Boolean doInBackground() throws Exception {
		try{
		
			progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			this.setProgress(20);
			progressDialog.getProgressBar().setString("Running Analysis...");	
			
			boolean listEnabled = false;
			if(! SessionManager.getSessionManager().getEditionMode().equals(NFEEditionMode.FEATURES_FROM_SCRATCH)){
				listEnabled = true;
			}		
			
			ExpressionLexicalAnalyzer lexicalAnalyzer = new ExpressionLexicalAnalyzer();			
			
			// passing in an ExpressionLexicalAnalyzer to validate the user input
			List<NFEFeature> paths = SessionManager.getSessionManager().getServiceProvider().getAnalysisService().runTSP(tspVO, true, lexicalAnalyzer, constraints);
			// The results are copied into a list created here, and that same list is both stored
			// as the current unsaved path and painted.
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
				// The exception's class-name prefix is stripped so the dialog shows only the
				// message text. The first argument is a regular expression, so its dots match any
				// character.
				errorMessage = ex.getMessage().replaceAll("oracle.spatial.network.lod.LODNetworkException: ", "");
			}
			
			// A network exception is turned into false, and done() reports it through
			// errorMessage or the no-path text. Other exceptions reach done() through get().
			return false;
		}finally {
			// This runs on both success and failure, so the wait cursor set above is always
			// restored.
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
			// done() runs after doInBackground() has finished, so get() returns at once.
			// errorMessage, written on the worker thread, is read here.
			boolean res = get();		
			if (!res) {
                                                                if (errorMessage != null) {
                                                                                JOptionPane.showMessageDialog(
                                                                                                nfeManager.getDialog(), errorMessage,
                                                                                                "Analysis error", JOptionPane.ERROR_MESSAGE);
                                                                }else {
			                        // A false result with no errorMessage means the
			                        // LODNetworkException had no message. It is still reported as
			                        // no path found.
			                        JOptionPane.showMessageDialog(nfeManager.getDialog(), "No Path Found.", "No Path", JOptionPane.ERROR_MESSAGE);
			}
             }
		} catch (InterruptedException e) {	
			JOptionPane.showMessageDialog(nfeManager.getDialog(),
                            "Interrupted task", "Error",
                            JOptionPane.ERROR_MESSAGE); 
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();            
			// A cause with no nested cause shows only its message. A chained cause goes to
			// NotificationDialog with the throwable itself.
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
