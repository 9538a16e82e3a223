package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.rule.NFELineLineRule;
import oracle.spatial.network.nfe.model.rule.NFELinePointRule;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.ManageRulesDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;

/**
 * UpdateRulesTask is a subclass of SwingWorker and will be responsible for
 * storing the line-line and line-point rules of the project. The service also
 * puts them into the rules model of the open project.
 */
public class UpdateRulesTask extends SwingWorker<Boolean, Void>
{
	// error message and title
	private String errorMessage = null;
	private String errorTitle = null;
	// the rules to store
	private List<NFELineLineRule> lineLineRules = null;
	private List<NFELinePointRule> linePointRules = null;
	// the manage rules dialog
	private ManageRulesDialog manageRulesDialog = null;

	/**
	 * @param _manageRulesDialog
	 *            : the calling dialog
	 * @param _lineLineRules
	 *            : every line-line rule of the project
	 * @param _linePointRules
	 *            : every line-point rule of the project
	 */
	public UpdateRulesTask(final ManageRulesDialog _manageRulesDialog, final List<NFELineLineRule> _lineLineRules,
			final List<NFELinePointRule> _linePointRules)
	{
		this.manageRulesDialog = _manageRulesDialog;
		this.lineLineRules = _lineLineRules;
		this.linePointRules = _linePointRules;
	}

	@Override
	protected Boolean doInBackground() throws Exception
	{
		try
		{
			this.manageRulesDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// call service
			SessionManager.getSessionManager().getServiceProvider().getModelService().updateRules(this.lineLineRules, this.linePointRules);
		} catch(NFEIOException e)
		{
			e.printStackTrace();
			this.errorMessage = "System error.";
			this.errorTitle = "System error";
			return false;
		} finally
		{
			this.manageRulesDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		return true;
	}

	@Override
	public void done()
	{
		try
		{
			if(!get())
			{
				JOptionPane.showMessageDialog(this.manageRulesDialog, this.errorMessage,
						this.errorTitle, JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				this.manageRulesDialog.setVisible(false);
			}
		}
		catch(InterruptedException e)
		{
			JOptionPane.showMessageDialog(this.manageRulesDialog, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
		}
		catch(ExecutionException ee)
		{
			Throwable excp = ee.getCause();
			if(excp.getCause() == null)
			{
				JOptionPane.showMessageDialog(this.manageRulesDialog, excp.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				NotificationDialog.showErrorDialog(this.manageRulesDialog, "Error", excp.getMessage(), excp);
			}
		}
	}
}
