package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;

import oracle.spatial.network.nfe.workspace.NFEConflictsDescriptor;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.ResolveConflictDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.util.Logger;

/**
 * MergeWorkspaceTask is a subclass of SwingWorker and will be responsible for
 * calling the merge workspace service.
 * 
 */
public class MergeWorkspaceTask extends NFETask 
{
	private static Logger logger = Logger.getLogger(MergeWorkspaceTask.class.getName());

	// the main NFE frame
	private NFEMainFrame nfeMainFrame = null;
	/**
	 * setProgressDialog must be called before execute(). doInBackground uses this dialog on its
	 * first line, and done() uses it too.
	 */
	private ProgressDialog progressDialog = null;
	// error message and title
	private String errorMessage = null;
	private String errorTitle = null;
	private NFEConflictsDescriptor nfeConflictsDescriptor = null;
	/**
	 * This stays false unless mergeWorkspace returns normally.
	 */
	private Boolean mergeSuccessfull = false;

	/**
	 * The only constructor.
	 * 
	 * @param nfeMainFrame
	 *            : the main NFE frame
	 */
	public MergeWorkspaceTask(final NFEMainFrame nfeMainFrame) 
	{
		this.nfeMainFrame = nfeMainFrame;
	}

	// Main task. Executed in background thread.
	@Override
	protected Boolean doInBackground() throws Exception 
	{
		SessionManager sm = SessionManager.getSessionManager();
		this.progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try
		{
			// A failure anywhere in this inner block does not yield false; it switches to
			// collecting conflicts. Only a failure while collecting them reaches the outer catch
			// and yields false.
			try
			{
				// Progress runs 30 and 40 while merging, 50 and 60 while reading conflicts, 70 in
				// done(), then 90 when reopening or 100 when finishing without a reopen.
				this.progressDialog.getProgressBar().setValue(30);
				this.progressDialog.getProgressBar().setString("Merging workspace...");
				String parentWorkspaceName = sm.getServiceProvider().getWorkspaceService().getParentWorkspace(sm.getWorkspaceName());
				this.progressDialog.getProgressBar().setValue(40);
				sm.getServiceProvider().getWorkspaceService().mergeWorkspace(sm.getWorkspaceName(), parentWorkspaceName, true);
				this.mergeSuccessfull = true;
			}
			catch(Exception wsException)
			{
				// the merge failed: collect the conflicts with the parent workspace
				logger.error(wsException);
				this.progressDialog.getProgressBar().setValue(50);
				String parentWorkspaceName = sm.getServiceProvider().getWorkspaceService().getParentWorkspace(sm.getWorkspaceName());
				this.progressDialog.getProgressBar().setValue(60);
				this.nfeConflictsDescriptor = sm.getServiceProvider().getWorkspaceService().getWorkspaceConflicts(sm.getWorkspaceName(), parentWorkspaceName);
			}
		} 
		catch(Exception exception) 
		{
			this.errorMessage = "System error.";
			this.errorTitle = "System error";
			logger.error(exception);
			return false;
		}

		return true;
	}

	@Override
	public void done() 
	{
		SessionManager sm = SessionManager.getSessionManager();
		try 
		{
			this.progressDialog.getProgressBar().setValue(70);
			boolean result = ((Boolean) this.get()).booleanValue();
			if(!result) 
			{
				this.progressDialog.setVisible(false);
				this.progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				this.progressDialog.dispose();
				JOptionPane.showMessageDialog(this.nfeMainFrame, 
						this.errorMessage, 
						this.errorTitle, 
						JOptionPane.ERROR_MESSAGE);
			} 
			else 
			{
				// The conflict dialog opens only when the merge failed and at least one conflict
				// exists. A failed merge with zero conflicts falls through, ends at 100 and shows an
				// error message.
				if(!this.mergeSuccessfull && this.nfeConflictsDescriptor != null && this.nfeConflictsDescriptor.getConflictsNumber() > 0)
				{					
					ResolveConflictDialog resolveConf = new ResolveConflictDialog(this.nfeMainFrame);
					// A fresh task is handed to the conflict dialog because a SwingWorker instance
					// executes only once.
					MergeWorkspaceTask mergeWorkspaceTask = new MergeWorkspaceTask(this.nfeMainFrame);

					resolveConf.setData(this.nfeMainFrame.getLblProjectText().getText(), this.nfeConflictsDescriptor, sm.getWorkspaceName(), mergeWorkspaceTask, Double.valueOf(0.01));
					resolveConf.getBtnShowConflicts().setVisible(true);
					resolveConf.pack();
					// size the dialog with the conflicts button shown, then hide it and
					// center the dialog as if it were 325 pixels taller
					resolveConf.getBtnShowConflicts().setVisible(false);
					resolveConf.setSize(resolveConf.getWidth(), resolveConf.getHeight()+325);
					resolveConf.setLocationRelativeTo(null);
					resolveConf.setSize(resolveConf.getWidth(), resolveConf.getHeight()-325);

					// The progress dialog is disposed before the conflict dialog is shown.
					this.progressDialog.setVisible(false);
					this.progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					this.progressDialog.dispose();

					resolveConf.setVisible(true);
				}
				else
				{
					if(this.mergeSuccessfull)
					{
						this.progressDialog.getProgressBar().setValue(90);
						// On success, the same progress dialog is passed on to the reopen task, so
						// it is not hidden here.
						OpenProjectTask opt = new OpenProjectTask(sm.getWorkspaceName(), sm.getModel().getName(), this.progressDialog);
						opt.execute();						
					}
					else
					{
						this.progressDialog.getProgressBar().setValue(100);
						this.progressDialog.setVisible(false);
						this.progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));						
						JOptionPane.showMessageDialog(this.nfeMainFrame, "The workspace merge failed.", "Merge Workspace Error", JOptionPane.ERROR_MESSAGE);
					}					
				}
			}
		} 
		catch(InterruptedException ie) 
		{
			JOptionPane.showMessageDialog(this.nfeMainFrame, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
		} 
		catch(ExecutionException ee) 
		{
			Throwable excp = ee.getCause();
			if(excp.getCause() == null) 
			{
				JOptionPane.showMessageDialog(this.nfeMainFrame, excp.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} 
			else 
			{
				NotificationDialog.showErrorDialog(this.nfeMainFrame, "Error", excp.getMessage(), excp);
			}
		}
	}
	
	@Override
	public void setProgressDialog(ProgressDialog progressDialog)
	{
		this.progressDialog = progressDialog;	
	}
}
