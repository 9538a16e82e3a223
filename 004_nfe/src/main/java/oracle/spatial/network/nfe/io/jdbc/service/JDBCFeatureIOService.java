package oracle.spatial.network.nfe.io.jdbc.service;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.io.InvalidDBConnectionException;
import oracle.spatial.network.nfe.io.NFEDataSource;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.jdbc.dao.SpatialDAO;
import oracle.spatial.network.nfe.model.network.NFENetworkMetadata;
import oracle.spatial.network.nfe.io.jdbc.dao.JDBCFeatureDAO;
import oracle.spatial.network.nfe.io.jdbc.dao.JDBCNetworkDAO;

/**
 * Feature-related I/O operations.
 * 
 */
public class JDBCFeatureIOService extends JDBCAbstractIOService {

    public JDBCFeatureIOService(NFEDataSource dataSource) {
        super(dataSource);
    }
    
    /**
     * Opens one connection per call and closes it in finally, even when the DAO throws. An
     * SQLException while closing replaces any exception already in flight.
     */
    public Map<Long, String> getFeatureLayersNames() throws NFEIOException {
        Connection conn = null;
        Map<Long, String> names = new HashMap<Long, String>();
        
        try {
            conn = getDataSource().getConnection();
            JDBCFeatureDAO featureDAO = new JDBCFeatureDAO(conn);
            names = featureDAO.getFeatureLayersNames();
        } catch (InvalidDBConnectionException e) {
            throw new NFEIOException("Unable to connect to the specified database", e);
        } finally {
            try {
                if (conn != null && !conn.isClosed()) {
                    conn.close();
                }
            } catch (SQLException e) {
                throw new NFEIOException(e);
            }
        }
        
        return names;
    }
    
    /**
     * Same connection handling as getFeatureLayersNames. Returns null when the layer has no
     * related model.
     */
    public String getModelName(long featureLayerId) throws NFEIOException {
        Connection conn = null;
        String name = null;
        
        try {
            conn = getDataSource().getConnection();
            JDBCFeatureDAO featureDAO = new JDBCFeatureDAO(conn);
            name = featureDAO.getModelName(featureLayerId);
        } catch (InvalidDBConnectionException e) {
            throw new NFEIOException("Unable to connect to the specified database", e);
        } finally {
            try {
                if (conn != null && !conn.isClosed()) {
                    conn.close();
                }
            } catch (SQLException e) {
                throw new NFEIOException(e);
            }
        }
        
        return name;
    }
    
    /**
     * Returns null when the network has no metadata row. An SQLException from close() is wrapped
     * in NFEIOException.
     */
    public Boolean isNetworkDirected(String networkName) throws NFEIOException {
        Connection conn = null;
        Boolean isDirected = null;
        
        try {
            conn = getDataSource().getConnection();
            JDBCNetworkDAO networkDAO = new JDBCNetworkDAO(conn);
            isDirected = networkDAO.getNetworkDirected(networkName);
            conn.close(); //only close connection if there is no exception
        } catch (InvalidDBConnectionException e) {
            throw new NFEIOException("Unable to connect to the specified database", e);
        } catch (SQLException e) {
            throw new NFEIOException(e);
        }
        
        return isDirected;
    }
    
    /**
     * Returns the union of the link layer and node layer bounding boxes, built in the given srid.
     * Any exception, including one from close(), is wrapped in NFEIOException.
     */
    public JGeometry calculatePersistedNetworkMBR(NFENetworkMetadata networkMetadata, int srid) throws NFEIOException {
        Connection conn = null;

        try {
            conn = getDataSource().getConnection();

            SpatialDAO spatialDao = new SpatialDAO(conn, null);

            JGeometry nodesMbr = spatialDao.fetchGeometryLayerMBR(networkMetadata.getLinkTable(), networkMetadata.getLinkGeomColumn()); 
            JGeometry linksMbr = spatialDao.fetchGeometryLayerMBR(networkMetadata.getNodeTable(), networkMetadata.getNodeGeomColumn());
            
            // These start as an inverted box, so the first real bounds always replace them. If
            // both layers return null, the box stays min = Double.MAX_VALUE, max =
            // -Double.MAX_VALUE.
            double mbrMinX = Double.MAX_VALUE; 
            double mbrMinY = Double.MAX_VALUE; 
            double mbrMaxX = -1 * Double.MAX_VALUE; 
            double mbrMaxY = -1 * Double.MAX_VALUE;
            
            // nodesMbr holds the link table's box and linksMbr the node table's, whatever the
            // names say. getMBR is read here as minX, minY, maxX, maxY.
            if (nodesMbr != null) {
                double[] linksKnots = nodesMbr.getMBR();
                mbrMinX = linksKnots[0];
                mbrMinY = linksKnots[1];
                mbrMaxX = linksKnots[2];
                mbrMaxY = linksKnots[3];
            }
            
            if (linksMbr != null) {
                double[] nodesKnots = linksMbr.getMBR();
                // Widens the box to cover both layers. For example, link box (0,0,10,5) and node
                // box (-2,1,8,7) give (-2,0,10,7).
                mbrMinX = nodesKnots[0] < mbrMinX ? nodesKnots[0] : mbrMinX; 
                mbrMinY = nodesKnots[1] < mbrMinY ? nodesKnots[1] : mbrMinY; 
                mbrMaxX = nodesKnots[2] > mbrMaxX ? nodesKnots[2] : mbrMaxX; 
                mbrMaxY = nodesKnots[3] > mbrMaxY ? nodesKnots[3] : mbrMaxY;
            }         
            
            JGeometry jgeo = new JGeometry(mbrMinX, mbrMinY, mbrMaxX, mbrMaxY, srid);
            conn.close(); //only close connection if there is no exception

            return jgeo;

        } catch (Exception e) {
            throw new NFEIOException("Problem retrieving persisted network area ", e);
        }
    }
}
