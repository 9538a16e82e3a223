/*
 * Builds a JDBC data source on a background thread from the connection settings entered in a
 * database connection dialog, tests it, and installs it in the session. After that, on the event
 * thread, it closes the current project and hides the dialog. doInBackground writes progress and
 * status text to the shared progress dialog. done re-enables the OK button, hides the progress
 * dialog and reports any failure. An exception thrown in the background reaches done through get
 * as an ExecutionException, because doInBackground never returns false.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.io.jdbc.DbConnectionData;
import oracle.spatial.network.nfe.io.jdbc.JdbcDataSource;
import oracle.spatial.network.nfe.io.jdbc.NFEConnectionDataSource;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.DbConnectionDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;

public class CreateJDBCDatasourceTask extends SwingWorker<Boolean, Void> {

	private JButton okButton;
	private DbConnectionDialog parentDialog;
	private ProgressDialog progressDialog;

	public CreateJDBCDatasourceTask(JButton okButton, DbConnectionDialog parentDialog, ProgressDialog progressDialog) {
		this.okButton = okButton;
		this.parentDialog = parentDialog;
		this.progressDialog = progressDialog;
	}

	@Override
	protected Boolean doInBackground() throws Exception {

		boolean fin = false;
		setProgress(0);
		// The connection settings are read once, at the start; later edits in the dialog do not
		// affect this run.
		final DbConnectionData connectionData = this.parentDialog.getConnectionData();
		setProgress(10);
		progressDialog.getProgressBar().setString("Creating Datasource...");
		JdbcDataSource dbConnection = new JdbcDataSource();
		((NFEConnectionDataSource) dbConnection).setConnectionData(connectionData);
		((NFEConnectionDataSource) dbConnection).setActiveWorkspace("LIVE");
		setProgress(10);
		((NFEConnectionDataSource) dbConnection).initDatasource();
		setProgress(20);
		progressDialog.getProgressBar().setString("Datasource created.");
		progressDialog.getProgressBar().setString("Establishing a connection...");
		((NFEConnectionDataSource) dbConnection).testConnection();
		setProgress(50);
		SessionManager.getSessionManager().getServiceProvider().setDataSource(dbConnection);
		SessionManager.getSessionManager().setConnectionData(connectionData);
		setProgress(60);
		fin = true;
		setProgress(100);
		progressDialog.getProgressBar().setString("Done.");
		// Only true is ever returned here; a failure surfaces as an exception from get in done.
		return fin;
	}

	@Override
	public void done() {
		try {
			okButton.setEnabled(true);
			progressDialog.setVisible(false);
			progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// get is not called on a cancelled task, so a cancellation leaves the dialog open with
			// no message.
			if (!isCancelled()) {
				if (get()) {
					// The open project is closed only once the new data source is already in the
					// session.
					new CloseProjectTask(null).closeCurrentProject();
					this.parentDialog.setVisible(false);
				}
			}
		} catch (InterruptedException interruptException) {
			JOptionPane.showMessageDialog(this.parentDialog, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
		} catch (ExecutionException executionException) {
			Throwable cause = executionException.getCause();
			// An exception with no nested cause is shown as a plain message box. A chained
			// exception goes to the notification dialog together with the throwable.
			if (cause.getCause() == null) {
				JOptionPane.showMessageDialog(this.parentDialog, cause.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			} else {
				NotificationDialog.showErrorDialog(this.parentDialog, "Error", cause.getMessage(), cause);
			}
		}
	}
}
