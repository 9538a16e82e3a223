/*
 * Adds workspace switching to connections from a subclass. getConnection takes a raw connection
 * from getConnectionWihoutWorkspaceHandling and moves it into the workspace set by
 * setActiveWorkspace. A null, blank or LIVE name leaves it in the default workspace. If the switch
 * fails, the connection is closed before the error is rethrown, so the caller never receives one
 * in the wrong workspace.
 */
package oracle.spatial.network.nfe.io.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.spatial.network.nfe.NFEConstants;
import oracle.spatial.network.nfe.io.InvalidDBConnectionException;
import oracle.spatial.network.nfe.io.NFEDataSource;
import oracle.spatial.network.nfe.util.WSUtil;

/**
 * Providing common methods for workspace handling of Oracle connections embedding connection
 * factory requirements
 *
 */
public abstract class NFEAbstractDataSource implements NFEDataSource {

    public abstract Connection getConnectionWihoutWorkspaceHandling() throws InvalidDBConnectionException;

    /**
     * Stored as given. Only getActiveWorkspace normalises it by trimming and uppercasing.
     */
    private String workspaceName = null;
    
    @Override
    public Connection getConnection() throws InvalidDBConnectionException {
            Connection conn = getConnectionWihoutWorkspaceHandling();
            
            //GOTO WORKSPACE
            if( this.workspaceName != null && !this.workspaceName.trim().equals("") && (!this.workspaceName.equals(NFEConstants.DEFAULT_PARENT_WORKSPACE)) ){
               try {
                   WSUtil.gotoWorkspace(conn, this.workspaceName);
               } catch (InvalidDBConnectionException e) {
                   try {
                       // A failure while closing is attached as suppressed, so the switch error
                       // stays the one the caller sees.
                       conn.close();
                   } catch (SQLException ce) {
                       e.addSuppressed(ce);
                   }
                   throw e;
               }
            }
            
        return conn;
    }

    @Override
    public void setActiveWorkspace(String wsname) {
        this.workspaceName = wsname;
    }
    
    @Override
    public String getActiveWorkspace(){
        if(this.workspaceName != null){
            // Returns the name trimmed and in uppercase, so " dev " is reported as DEV. Null stays
            // null.
            return this.workspaceName.trim().toUpperCase();
        }
        
        return this.workspaceName;
    }

}
