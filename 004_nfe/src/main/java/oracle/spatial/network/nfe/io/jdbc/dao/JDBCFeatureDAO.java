/*
 * Reads feature-layer metadata from the user's network feature and model views, using the
 * connection given at construction. Each method builds a SQL string and prepares it on
 * getConnection(). It runs the statement through the inherited executeQuery and copies the rows
 * into plain Java values. The result set and statement are closed in a finally block, while the
 * connection is left open for the caller. Any SQLException is rethrown as an NFEIOException that
 * names the method.
 */
package oracle.spatial.network.nfe.io.jdbc.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import oracle.spatial.network.nfe.io.NFEIOException;

/**
 * Feature-related database operations.
 * 
 */
public class JDBCFeatureDAO extends AbstractDAO {

    public JDBCFeatureDAO(Connection conn) {
        super(conn, null);
    }

    @SuppressWarnings("resource")
    public Map<Long, String> getFeatureLayersNames() throws NFEIOException {
        // Keys are layer ids, so if the view returned the same id twice, the later row's name
        // would replace the earlier one. The map is empty when no layer has a hierarchy table.
        Map<Long, String> map = new HashMap<Long, String>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        StringBuilder buffQuery = new StringBuilder();
        buffQuery.append("SELECT feature_layer_id, feature_layer_name FROM user_SDO_NETWORK_FEATURE where hierarchy_table_name is not null"); 
        
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(buffQuery.toString());
            rs = executeQuery(stmt, buffQuery.toString());
            
            while(rs.next()) {
                map.put(rs.getLong(1), rs.getString(2));
            }
        } catch (SQLException e) {
                throw new NFEIOException("Error in getFeatureLayersNames", e);
        } finally {
            close(rs);
            close(stmt);
        }
        return map;
    }
    
    @SuppressWarnings("resource")
    public String getModelName(long featureLayerId) throws NFEIOException {
        // Stays null when the layer is linked to no model.
        String name = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        StringBuilder buffQuery = new StringBuilder();
        buffQuery.append("select nmm.name from ");
        buffQuery.append("USER_SDO_NFE_MODEL_METADATA");
        buffQuery.append(" nmm, ");
        buffQuery.append("USER_SDO_NFE_MODEL_FTLAYER_REL");
        buffQuery.append(" nmfr where nmfr.feature_layer_id = ? and nmfr.model_id = nmm.id");
        
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(buffQuery.toString());
            stmt.setLong(1, featureLayerId);
            rs = executeQuery(stmt, buffQuery.toString());
            // When several models match, each row overwrites name, so the last row returned wins.
            while(rs.next()) {
                name = rs.getString(1);
            }
        } catch (SQLException e) {
                throw new NFEIOException("Error in getModelName", e);
        } finally {
            close(rs);
            close(stmt);
        }
        return name;
    }
}
