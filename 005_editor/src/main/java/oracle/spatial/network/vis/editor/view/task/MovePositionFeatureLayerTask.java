/*
 * Swaps the drawing order of two feature layers, saves both through the model service, then
 * reopens the current project so the change shows. The z-order values are exchanged in memory
 * first and rolled back if saving fails. The frame's up and down buttons stay disabled for the
 * whole background step. On success done opens a progress dialog and starts an OpenProjectTask for
 * the session's workspace and model; on failure it shows an error over the manager's dialog.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;

/**
 * MovePositionFeatureLayerTask is a subclass of SwingWorker and will be responsible for
 * changing a feature layer position.
 */
public class MovePositionFeatureLayerTask extends SwingWorker<Boolean, Void> 
{
	// error message and title
	private String errorMessage = null;
	private String errorTitle = null;
	// the main NFE frame
	private NFEMainFrame nfeMainFrame = null;
	/**
	 * This layer takes the other layer's z-order, and it is the one reported to the feature layer
	 * table as moved up.
	 */
	private NFEFeatureLayer nfeFeatureLayerToMoveUp = null;
	private NFEFeatureLayer nfeFeatureLayerToMoveDown = null;

	/**
	 * The only constructor.
	 * 
	 * @param nfeMainFrame: the main NFE frame
	 */
	public MovePositionFeatureLayerTask(NFEMainFrame nfeMainFrame, NFEFeatureLayer nfeFeatureLayerToMoveUp, NFEFeatureLayer nfeFeatureLayerToMoveDown)
	{
		this.nfeMainFrame = nfeMainFrame;
		this.nfeFeatureLayerToMoveUp = nfeFeatureLayerToMoveUp;
		this.nfeFeatureLayerToMoveDown = nfeFeatureLayerToMoveDown;
	}

	// Main task. Executed in background thread.
	@Override
	protected Boolean doInBackground() throws Exception 
	{	
		try 
		{
			this.nfeMainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			this.nfeMainFrame.getBtnFeatureLayerUp().setEnabled(false);
			this.nfeMainFrame.getBtnFeatureLayerDown().setEnabled(false);
			SessionManager sessionManager = SessionManager.getSessionManager();
			
			// Both old values are read before either setter runs, so the swap needs no extra
			// write; for example, z-orders 3 and 5 become 5 and 3.
			int tempZ_LO = this.nfeFeatureLayerToMoveUp.getZOrder();
			int tempZ_SH = this.nfeFeatureLayerToMoveDown.getZOrder();
		    // change LO
			this.nfeFeatureLayerToMoveUp.setZOrder(tempZ_SH);
			// change SH
			this.nfeFeatureLayerToMoveDown.setZOrder(tempZ_LO);			
			
			List<NFEFeatureLayer> featureLayers = new ArrayList<NFEFeatureLayer>();
			featureLayers.add(this.nfeFeatureLayerToMoveUp);
			featureLayers.add(this.nfeFeatureLayerToMoveDown);
			
			try
			{
				sessionManager.getServiceProvider().getModelService().updateFeatureLayersZOrder(featureLayers);
			}
			catch(NFEIOException e)
			{
				// If saving fails, the in-memory layers get their old values back (3 and 5 in the
				// example) so they match what is stored, and the exception is rethrown to the
				// outer handler.
				this.nfeFeatureLayerToMoveUp.setZOrder(tempZ_LO);
				this.nfeFeatureLayerToMoveDown.setZOrder(tempZ_SH);
				throw e;
			}
			NFEManager.getInstance().getDialog().getFeatureLayerTable().featureLayerMovedUp(this.nfeFeatureLayerToMoveUp);
			this.setProgress(95);
		} 
		catch(NFEIOException e)
		{
			// Only NFEIOException becomes a false result here; any other exception leaves
			// doInBackground and reaches done as an ExecutionException.
			this.errorMessage = "System error.";
			this.errorTitle = "System error";
			return false;
		}
		finally
		{
			// Runs on success, on failure and on unexpected exceptions alike, so the buttons are
			// never left disabled.
			this.nfeMainFrame.getBtnFeatureLayerUp().setEnabled(true);
			this.nfeMainFrame.getBtnFeatureLayerDown().setEnabled(true);
			this.nfeMainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		return true;
	}

	@Override
	public void done() 
	{
		try 
		{
			boolean result = ((Boolean) this.get()).booleanValue();
			if(!result) 
			{
				JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), 
						this.errorMessage,
						this.errorTitle,
						JOptionPane.ERROR_MESSAGE);
			} 
			else 
			{
				ProgressDialog progressDialog = new ProgressDialog(this.nfeMainFrame, "Move Feature Layer", false);
				progressDialog.getCancelButton().setEnabled(false);
				progressDialog.pack();
				progressDialog.setLocationRelativeTo(this.nfeMainFrame);
				
				// The task is started before the progress dialog is made visible, with the
				// workspace name and the model metadata's name taken from the session.
				OpenProjectTask opt = new OpenProjectTask(SessionManager.getSessionManager().getWorkspaceName(), SessionManager.getSessionManager().getModel().getMetadata().getName(), progressDialog);
				opt.execute();
				progressDialog.setVisible(true);
			}
		} 
		catch(InterruptedException e) 
		{
			JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
		} 
		catch(ExecutionException ee) 
		{
			Throwable excp = ee.getCause();
			if(excp.getCause() == null) 
			{
				JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), excp.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} 
			else 
			{
				NotificationDialog.showErrorDialog(NFEManager.getInstance().getDialog(), "Error", excp.getMessage(), excp);
			}
		}
	}
}
