/*
 * Starts a background task that creates a JDBC datasource from the owning connection dialog, and
 * shows a progress dialog while the task runs. The clicked button is disabled first and handed to
 * the task together with both dialogs. The progress dialog listens to the task's property changes.
 * Its Cancel button and its window-closed event both lead to one cancel step, which stops the task
 * only while it is still running.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JProgressBar;

import oracle.spatial.network.vis.editor.view.dialog.DbConnectionDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.task.CreateJDBCDatasourceTask;

public class JDBCDataSourceCreationListener implements ActionListener {

    private DbConnectionDialog dbConnectionDialog;
    private ProgressDialog progressDialog;
    private CreateJDBCDatasourceTask worker;

    public JDBCDataSourceCreationListener(DbConnectionDialog dlg) {
        setDbConnectionDialog(dlg);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The event source is cast to JButton, so this listener only fits buttons; any other
        // source fails here, before anything is shown.
        final JButton jbtnSource = (JButton) event.getSource();
        jbtnSource.setEnabled(false);

        progressDialog = new ProgressDialog(this.dbConnectionDialog, "Creating datasource", false);
        JProgressBar progressBar = progressDialog.getProgressBar();
        progressBar.setString("Connecting to the database...");
        progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        //Create and execute worker
        worker = new CreateJDBCDatasourceTask(jbtnSource, dbConnectionDialog, progressDialog);
        // Registered before execute, so the progress dialog misses no property change from the
        // task.
        worker.addPropertyChangeListener(progressDialog);
        worker.execute();

        progressDialog.getCancelButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelTask();
            }
        });

        progressDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                cancelTask();
            }
        });

        progressDialog.pack();
        progressDialog.setLocationRelativeTo(this.getDbConnectionDialog());
        progressDialog.setVisible(true);
    }

    /**
     * Reads the worker and progressDialog fields, so it acts on the task and dialog of the latest
     * click; a task that has finished is left alone, and the dialog stays as it is.
     */
    private void cancelTask() {
        if (!worker.isDone()) {
            progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            progressDialog.setVisible(false);
            worker.cancel(true);
        }
    }

    public DbConnectionDialog getDbConnectionDialog() {
        return dbConnectionDialog;
    }

    public void setDbConnectionDialog(DbConnectionDialog dbConnectionDialog) {
        this.dbConnectionDialog = dbConnectionDialog;
    }
}
