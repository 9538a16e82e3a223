package oracle.spatial.network.vis.editor.view.task;

import javax.swing.SwingWorker;

import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;

/**
 * A generic task that reports its progress on a progress dialog.
 * 
 */
public abstract class NFETask extends SwingWorker<Boolean, Void> 
{
	/**
	 * Callers pass the dialog before execute(), because implementations may use it from both
	 * doInBackground and done.
	 */
	public abstract void setProgressDialog(final ProgressDialog progressDialog);
}
