/*
 * Reads the metadata of the network picked in the import dialog on a worker thread and passes the
 * link geometry descriptor and a direction flag back to the dialog. The OK button is disabled
 * while it runs and re-enabled in done() only when get() returns true, so a failed read leaves it
 * disabled.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.io.NFEDataSource;
import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.nfe.model.network.NFENetworkMetadata;
import oracle.spatial.network.vis.editor.io.jdbc.service.JDBCNetworkIOService;
import oracle.spatial.network.vis.editor.io.jdbc.service.JDBCSpatialIOService;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.ImportNetworkMetadataDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;

/**
 * SwingWorker to perform the task of {@code JDBCNetworkIOService.fetchNetworkMetadata} call
 * dealing with the throbber of {@code ImportNetworkMetadataDialog} and disabling the ok button while executing.
 */
public class ReadNetworkMetadataTask extends SwingWorker<Boolean, Void> {

    private ImportNetworkMetadataDialog parentDialog;

    public ReadNetworkMetadataTask(ImportNetworkMetadataDialog parentDialog) {
        this.parentDialog = parentDialog;
    }

    @Override
    protected Boolean doInBackground() throws Exception {
        String networkName = this.parentDialog.getSelectedNetwork();
        NFEDataSource dataSource;
        NFEGeometryDescriptor geometryDescriptor;
        
        // Disabled before the name check, so even an empty selection goes through done(), which
        // re-enables the button.
        this.parentDialog.getOkButton().setEnabled(false);

        // A null or empty selection skips every database read and still returns true.
        if (networkName != null && !networkName.isEmpty()) {
            Boolean isUndirected = false;
            
            this.parentDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            dataSource = SessionManager.getSessionManager().getServiceProvider().getDataSource();
            
            JDBCNetworkIOService jdbcNetworkReaderService = new JDBCNetworkIOService(dataSource);
            JDBCSpatialIOService jdbcSpatialReaderService = new JDBCSpatialIOService(dataSource);
            NFENetworkMetadata networkMetadata = jdbcNetworkReaderService.fetchNetworkMetadata(networkName);
            isUndirected = jdbcNetworkReaderService.isNetworkDirected(networkName);
            
            // The link table and its geometry column, both named in the fetched metadata, select
            // which geometry descriptor is read.
            geometryDescriptor = jdbcSpatialReaderService.getGeometryDescriptor(networkMetadata.getLinkTable(), networkMetadata.getLinkGeomColumn());
            // The dialog receives the descriptor and the flag returned by isNetworkDirected.
            this.parentDialog.setNetworkMetadata(geometryDescriptor, isUndirected);
        }
        return true;
    }

    @Override
    public void done() {
        try {
            if (this.get()) {
                // Only a true result re-enables OK; when an exception is thrown the handlers below
                // show it and the button stays disabled.
                this.parentDialog.getOkButton().setEnabled(true);
                this.parentDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        } catch (InterruptedException e) {
            JOptionPane.showMessageDialog(this.parentDialog, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // An exception with no cause of its own gets a plain message box; one with a cause
            // gets the detailed dialog, which is handed the exception.
            if (cause.getCause() == null) {
                JOptionPane.showMessageDialog(this.parentDialog, cause.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            } else {
                NotificationDialog.showErrorDialog(this.parentDialog, "Error", cause.getMessage(), cause);
            }
        } finally {
            // The wait cursor, set only when a network was selected, is cleared on every outcome.
            this.parentDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

    }

}
