/*
 * Looks up whether a named network is directed by querying the user's network metadata view with a
 * prepared statement on the inherited connection. The statement is closed afterwards, and SQL
 * errors are wrapped in an NFEIOException.
 */
package oracle.spatial.network.nfe.io.jdbc.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.spatial.network.nfe.io.NFEIOException;

/**
 * Network-related database operations.
 * 
 */
public class JDBCNetworkDAO extends AbstractDAO {

    public JDBCNetworkDAO(Connection conn) {
        super(conn, null);
    }
    
    public Boolean getNetworkDirected(String networkName) throws NFEIOException {
        String stmt = " SELECT link_direction FROM user_sdo_network_metadata WHERE network = ?";
        PreparedStatement pstmt = null;
        // Null is returned when the statement yields no result set or no row matches the name.
        Boolean networkDirected = null;
        
        try {
            pstmt = getConnection().prepareStatement(stmt);
            pstmt.setString(1, networkName);
            
            if(execute(pstmt, stmt)) {
                ResultSet rs = pstmt.getResultSet(); 
                
                if(rs.next()) {
                    String direction = rs.getString(1);
                    // Only the value DIRECTED, in any letter case, gives true; any other value,
                    // including null, gives false.
                    networkDirected = "DIRECTED".equalsIgnoreCase(direction);
                }
            }
        } catch (SQLException e) {
            throw new NFEIOException("Error retrieving network direction", e);
        } finally {
            close(pstmt);
        }
        
        return networkDirected;
    }
}
