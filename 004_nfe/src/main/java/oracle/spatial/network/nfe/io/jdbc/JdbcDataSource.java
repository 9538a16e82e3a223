/*
 * Builds an Oracle JDBC data source from connection settings and hands out connections with
 * autocommit off. Settings are checked by DbConnectionValidator and turned into a URL by getURL.
 * The data source is created lazily on the first request. The data source and the settings are
 * static, so every instance shares them, while the active workspace is kept per instance by the
 * parent class.
 */
package oracle.spatial.network.nfe.io.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ResourceBundle;

import oracle.jdbc.pool.OracleDataSource;
import oracle.spatial.network.nfe.NFEConstants;
import oracle.spatial.network.nfe.io.InvalidDBConnectionException;
import oracle.spatial.network.nfe.util.NFEUtil;
import oracle.spatial.network.nfe.util.WSUtil;
import oracle.spatial.util.Logger;

/**
 * Represents an JDBC data source providing connections to the workspace database
 *
 */
public class JdbcDataSource extends NFEAbstractDataSource implements NFEConnectionDataSource {
    
    private static Logger logger = Logger.getLogger(JdbcDataSource.class.getName());
    private static ResourceBundle msgs = ResourceBundle.getBundle("oracle.spatial.network.nfe.resources.LabelsBundle");
    
    /**
     * Static: closing or reinitialising through one instance affects every instance.
     */
    private static OracleDataSource ods = null;
    private static DbConnectionData connData = null;
    
    @Override
    public void initDatasource() throws InvalidDBConnectionException {
        // setConnectionData must be called first, or initialisation fails with this error.
        if(connData == null){
            throw new InvalidDBConnectionException(msgs.getString("connection.noData.error"));
        }
        try {
            
            // Checks host, port, SID or service name, user name and password, in that order. The
            // first problem throws, so no data source is built.
            DbConnectionValidator.validate(connData);
            
            // Built from connData before the data source is created, so the URL reflects the
            // current settings.
            String url = getURL();
            
            ods = new OracleDataSource();
            ods.setURL(url);
            ods.setUser(connData.getUserName());
            ods.setPassword(connData.getPassword());
        } catch (SQLException e) {
            throw new InvalidDBConnectionException(msgs.getString("connection.invalidInit.error"), e);
        }
    }
    
    public void closeDataSource(){
        // Only drops the reference. The next connection request builds a fresh data source from
        // the current settings.
        ods = null;
    }

    @Override
    public Connection getConnectionWihoutWorkspaceHandling() throws InvalidDBConnectionException{
        // Lazy initialisation, also reached after closeDataSource or a settings change followed by
        // a close.
        if(ods == null) {
            this.initDatasource();
        }
    
        Connection c = null;
        try {
            //we need to handle transactions manually (with rollbacks when necessary) to ensure integrity 
            //of workspace processes:
            c = ods.getConnection();
            // Autocommit is off, so callers must commit or roll back themselves.
            c.setAutoCommit(false);
        } catch (Exception e) {
            logger.error(e);
            // Reports the message from at most two cause levels deep, so the user sees the
            // underlying driver error rather than a wrapper's message.
            Throwable jdbcCause = e.getCause();
            if(jdbcCause == null){
                throw new InvalidDBConnectionException(NFEUtil.getErrorMessage(e.getMessage()), e);
            }
            if(jdbcCause.getCause() == null){
                
                throw new InvalidDBConnectionException(NFEUtil.getErrorMessage(jdbcCause.getMessage()), e);
            }else{
                throw new InvalidDBConnectionException(NFEUtil.getErrorMessage(jdbcCause.getCause().getMessage()), jdbcCause);
            }
        }
        return c;        
    }
    public DbConnectionData getConnectionData(){
        return connData;
    }
    
    @Override
    public void setConnectionData(DbConnectionData connectionData){
        // Writes the static field, so new settings apply to all instances once the data source is
        // rebuilt.
        JdbcDataSource.connData = connectionData;
    }

    @Override
    public void testConnection() throws Exception {
        Connection conn = null;
        try{
            conn = getConnection();
            // Goes through getConnection, so a workspace switch is tested as well as the raw
            // connection.
            JDBCUtils.execSimpleStatement(conn, "select 1 from dual");
        }finally{
            if(conn != null){
                try{
                    String oldWSName = getActiveWorkspace();
                    // A connection left in a non-LIVE workspace is moved back to LIVE before it is
                    // closed. The close runs even if that move fails.
                    if(oldWSName != null && !oldWSName.trim().equals("") && !oldWSName.equals(NFEConstants.DEFAULT_PARENT_WORKSPACE)){
                       WSUtil.gotoWorkspace(conn, NFEConstants.DEFAULT_PARENT_WORKSPACE);
                    }
                }finally{
                    conn.close();
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    private static String getURL(){
        // Example: thin mode with service name ORCL, host dbhost and port 1521 gives
        // jdbc:oracle:thin:@//dbhost:1521/ORCL. With no service name, SID ORCL gives
        // jdbc:oracle:thin:@dbhost:1521:ORCL.
        String modeName = "jdbc:oracle:" + connData.getJdbcDriverMode() + ":@";
        String databaseIDPath = null;
        
        String serviceName = connData.getServiceName();
        // A non-empty service name takes precedence. The SID is used only when no service name is
        // set.
        if(serviceName == null || (serviceName.isEmpty())){
            //then, use sid:
            databaseIDPath = modeName + connData.getHost() + ":" + connData.getPort() + ":" + connData.getSid();
        }else{
            // Only thin mode puts "//" before the host in the service-name form.
            if(connData.getJdbcDriverMode().equals("thin")){
                databaseIDPath = modeName + "//";
            }else{
                databaseIDPath = modeName;
            }
            databaseIDPath += connData.getHost() + ":" + connData.getPort() + "/" + connData.getServiceName(); 
        }
        
        logger.debug(">> DB URL: " + databaseIDPath);
        
        return databaseIDPath;
    }

    /**
     * Checks settings in a fixed order, and the first failure raises InvalidDBConnectionException
     * with a message from the labels bundle.
     */
    private static class DbConnectionValidator {

        private static ResourceBundle msgs = ResourceBundle.getBundle("oracle.spatial.network.nfe.resources.LabelsBundle");
    
        private static int MIN_PORT_VALUE = 0;
        private static int MAX_PORT_VALUE = 65535;

        public static void validate(DbConnectionData connData) throws InvalidDBConnectionException {
            
            if(NFEUtil.isEmpty(connData.getHost())){
                throw new InvalidDBConnectionException(msgs.getString("connection.host.error"));
            }
            
            if(NFEUtil.isEmpty(connData.getPort())){
                throw new InvalidDBConnectionException(msgs.getString("connection.port.error"));
            }else{
                DbConnectionValidator.validatePort(connData.getPort());
            }
            
            
            // Either identifier is enough, so validation passes with only a service name or only a
            // SID.
            if(NFEUtil.isEmpty(connData.getSid()) && NFEUtil.isEmpty(connData.getServiceName())){
                throw new InvalidDBConnectionException(msgs.getString("connection.sid-serviceName.error"));
            }
            
            if(NFEUtil.isEmpty(connData.getUserName())){
                throw new InvalidDBConnectionException(msgs.getString("connection.userName.error"));
            }

            if(NFEUtil.isEmpty(connData.getPassword())){
                throw new InvalidDBConnectionException(msgs.getString("connection.password.error"));
            }
            
        }
        
        private static void validatePort(String portStrValue) throws InvalidDBConnectionException{
            int portValue = -1;
            try{
                portValue = Integer.parseInt(portStrValue);
            }catch(NumberFormatException nfe){
                throw new InvalidDBConnectionException(msgs.getString("connection.format.port.error"));
            }

            // Accepts any integer from 0 to 65535 inclusive. Text that is not an integer fails
            // before this check.
            if( !( (portValue >= DbConnectionValidator.MIN_PORT_VALUE) && (portValue <= DbConnectionValidator.MAX_PORT_VALUE))){
                throw new InvalidDBConnectionException(msgs.getString("connection.range.port.error"));
            }
        }
    }
}
