/*
 * Fetches the names of the networks in the user's schema on a worker thread and hands them to a
 * list dialog, with an empty entry first for choosing no network. doInBackground sets the wait
 * cursor, queries the network metadata view through a session connection and calls setList; done()
 * reports any failure and restores the default cursor on every outcome.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.util.WSUtil;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.AbstractApplicationListDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;

public class ReadAvailableNetworksTask extends SwingWorker<Boolean, Void> {

    private AbstractApplicationListDialog parentDialog;

    public ReadAvailableNetworksTask(AbstractApplicationListDialog parentDialog) {
        this.parentDialog = parentDialog;
    }

    @Override
    protected Boolean doInBackground() throws Exception {
        Connection con = null;
        // done() restores the default cursor once the task has finished.
        this.parentDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        List<String> toSet;
        try {
//        	Used to show networks
            con = SessionManager.getSessionManager().getServiceProvider().getDataSource().getConnection();
            
            PreparedStatement stmt = null;
            try {
                // ORDER BY 1 sorts on the only selected column, so the names come back ordered by
                // network name.
                stmt = con.prepareStatement("SELECT network FROM user_sdo_network_metadata ORDER BY 1");
                // execute() returns true when the statement produced a result set, as a query
                // does; if it returned false the list would hold only the empty entry added below.
                boolean hasResultSet = stmt.execute();
                toSet = new ArrayList<String>();
                if(hasResultSet) {
                    ResultSet rs = stmt.getResultSet();
                    while(rs.next()) {
                        // getString matches the column label without regard to case, as JDBC
                        // specifies, so the upper-case NETWORK finds the lower-case column in the
                        // query.
                        toSet.add(rs.getString("NETWORK"));
                    }
                    if(rs != null) {
                        rs.close();
                    }
                }
            } catch (SQLException e) {
                throw new NFEIOException("There was a problem retrieving the network names from the server.", e);
            } finally {
                if(stmt != null) {
                    stmt.close();
                }
            }
        } catch(Exception e) {
            // This catch also wraps the NFEIOException thrown above, so every failure reaches
            // done() as an NFEIOException built with the original exception as its cause, which
            // routes it to the detailed error dialog.
            throw new NFEIOException("There was a problem getting the datasource connection", e);
        } finally {
            if(con != null) {
            	try {
            	    // The connection is switched to the LIVE workspace before it is closed, and
            	    // the inner finally still closes it if that switch throws.
            	    WSUtil.gotoWorkspace(con, "LIVE");
            	} finally {
                    con.close();
            	}
            }
        }
        
        //Add the none option to the network list
        toSet.add(0, "");
        // The empty string was put at index 0, so names A and B become the list "", A, B, where
        // the first entry means no network.
        this.parentDialog.setList(toSet, AbstractApplicationListDialog.DialogItemsType.NETWORKS_LIST_TYPE);
        return true;
    }

    @Override
    public void done() {
        try {
            if (this.get()) {
                this.parentDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        } catch (InterruptedException e) {
            JOptionPane.showMessageDialog(this.parentDialog, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause.getCause() == null) {
                JOptionPane.showMessageDialog(this.parentDialog, cause.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            } else {
                NotificationDialog.showErrorDialog(this.parentDialog, "Error", cause.getMessage(), cause);
            }
        } finally {
            // Covers the failure paths too, where the success branch above is skipped.
            this.parentDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

}
