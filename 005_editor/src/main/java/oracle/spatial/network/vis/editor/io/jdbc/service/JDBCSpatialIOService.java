/*
 * Fetches the geometry metadata of one table column. It opens a connection from the data source,
 * asks a SpatialDAO for the metadata, and closes the connection in finally once the return value
 * has been computed.
 */
package oracle.spatial.network.vis.editor.io.jdbc.service;

import java.sql.Connection;

import oracle.spatial.network.nfe.io.InvalidDBConnectionException;
import oracle.spatial.network.nfe.io.NFEDataSource;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.jdbc.dao.SpatialDAO;
import oracle.spatial.network.nfe.io.jdbc.service.JDBCAbstractIOService;
import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;

/**
 * General Spatial data operations.
 * 
 */
public class JDBCSpatialIOService extends JDBCAbstractIOService {

    public JDBCSpatialIOService(NFEDataSource dataSource) {
        super(dataSource);
    }

    public NFEGeometryDescriptor getGeometryDescriptor(String tableName, String geomColumn) throws NFEIOException {
        Connection conn = null;
        
        try {
            conn = getDataSource().getConnection();    
            SpatialDAO spatialDAO = new SpatialDAO(conn, null);
            return spatialDAO.fetchGeometryMetadata(tableName, geomColumn);
        } catch(InvalidDBConnectionException e){
            throw new NFEIOException("Error while retrieving geometry metadata for a network.", e);
        } finally {
            close(conn);
        }
    }
}
