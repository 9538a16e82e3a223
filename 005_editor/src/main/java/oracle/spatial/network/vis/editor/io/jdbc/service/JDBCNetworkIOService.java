/*
 * Provides network lookups that each open a fresh connection from the data source, hand it to a
 * DAO, and close it before returning. fetchNetworkMetadata and isNetworkDirected close the
 * connection on success and again in finally, where close() skips a connection that is already
 * closed. calculatePersistedNetworkMBR closes it in its catch instead. A failure to obtain a
 * connection becomes an NFEIOException with a connection message. calculatePersistedNetworkMBR
 * reads the link and node table and column names from metadata of the kind fetchNetworkMetadata
 * returns.
 */
package oracle.spatial.network.vis.editor.io.jdbc.service;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.io.InvalidDBConnectionException;
import oracle.spatial.network.nfe.io.NFEDataSource;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.jdbc.dao.NetworkDAO;
import oracle.spatial.network.nfe.io.jdbc.dao.SpatialDAO;
import oracle.spatial.network.nfe.model.network.NFENetworkMetadata;
import oracle.spatial.network.nfe.io.jdbc.dao.JDBCNetworkDAO;
import oracle.spatial.network.nfe.io.jdbc.service.JDBCAbstractIOService;

/**
 * Network-related I/O operations.
 * 
 */
public class JDBCNetworkIOService extends JDBCAbstractIOService {

    /**
     * Built without a provider, so getDataSource() returns this data source and getModel() returns
     * null.
     */
    public JDBCNetworkIOService(NFEDataSource dataSource) {
        super(dataSource);
    }

    public NFENetworkMetadata fetchNetworkMetadata(String networkName) throws NFEIOException {
        NFENetworkMetadata metadata = null;
        Connection conn = null;

        try {
            conn = getDataSource().getConnection();

            NetworkDAO networkDao = new NetworkDAO(conn, null);
            metadata = networkDao.fetchNetworkMetadata(networkName);
            
            conn.close(); //close connection here; on error it is closed in the finally
        } catch (InvalidDBConnectionException e) {
            throw new NFEIOException("Unable to connect to the specified database", e);
        } catch (SQLException e) {
            throw new NFEIOException(e);
        } finally {
            close(conn);
        }

        return metadata;
    }
    
    public Boolean isNetworkDirected(String networkName) throws NFEIOException {
        Connection conn = null;
        Boolean isDirected = null;
        
        try {
            conn = getDataSource().getConnection();
            JDBCNetworkDAO networkDAO = new JDBCNetworkDAO(conn);
            // Passes the DAO's null through when the network has no metadata row.
            isDirected = networkDAO.getNetworkDirected(networkName);
            conn.close(); //close connection here; on error it is closed in the finally
        } catch (InvalidDBConnectionException e) {
            throw new NFEIOException("Unable to connect to the specified database", e);
        } catch (SQLException e) {
            throw new NFEIOException(e);
        } finally {
            close(conn);
        }
        
        return isDirected;
    }
    
    public JGeometry calculatePersistedNetworkMBR(NFENetworkMetadata networkMetadata, int srid) throws NFEIOException {
        Connection conn = null;

        try {
            conn = getDataSource().getConnection();

            SpatialDAO spatialDao = new SpatialDAO(conn, null);

            // The first MBR comes from the link table and the second from the node table; getMBR()
            // yields minX, minY, maxX, maxY.
            JGeometry nodesMbr = spatialDao.fetchGeometryLayerMBR(networkMetadata.getLinkTable(), networkMetadata.getLinkGeomColumn()); 
            JGeometry linksMbr = spatialDao.fetchGeometryLayerMBR(networkMetadata.getNodeTable(), networkMetadata.getNodeGeomColumn());
            
            // The bounds start inverted at the widest values so that the first real MBR replaces
            // them. If both lookups return null, these extremes go into the rectangle unchanged.
            double mbrMinX = Double.MAX_VALUE; 
            double mbrMinY = Double.MAX_VALUE; 
            double mbrMaxX = -1 * Double.MAX_VALUE; 
            double mbrMaxY = -1 * Double.MAX_VALUE;
            
            if (nodesMbr != null) {
                double[] linksKnots = nodesMbr.getMBR();
                mbrMinX = linksKnots[0];
                mbrMinY = linksKnots[1];
                mbrMaxX = linksKnots[2];
                mbrMaxY = linksKnots[3];
            }
            
            // Widens the first box to cover the second: for example, (0,0,10,5) merged with
            // (-2,1,8,7) gives (-2,0,10,7).
            if (linksMbr != null) {
                double[] nodesKnots = linksMbr.getMBR();
                mbrMinX = nodesKnots[0] < mbrMinX ? nodesKnots[0] : mbrMinX; 
                mbrMinY = nodesKnots[1] < mbrMinY ? nodesKnots[1] : mbrMinY; 
                mbrMaxX = nodesKnots[2] > mbrMaxX ? nodesKnots[2] : mbrMaxX; 
                mbrMaxY = nodesKnots[3] > mbrMaxY ? nodesKnots[3] : mbrMaxY;
            }         
            
            JGeometry jgeo = new JGeometry(mbrMinX, mbrMinY, mbrMaxX, mbrMaxY, srid);
            conn.close(); //close connection here; on error it is closed in the catch

            return jgeo;

        } catch (Exception e) {
            close(conn);
            throw new NFEIOException("Problem retrieving persisted network area ", e);
        }
    }
}
