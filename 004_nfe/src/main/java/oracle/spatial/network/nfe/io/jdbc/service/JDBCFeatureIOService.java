/*
 * Reads and writes the features and network elements of the open model through the feature,
 * network and spatial DAOs. The lookup methods near the top open a connection from the data source
 * themselves and close it in finally. The methods lower down hand a Work to inTransaction, which
 * gives each call its own connection and commits, or rolls back on failure. Methods that call
 * getModel need the provider constructor, because the base class returns a null model without a
 * provider. saveModelContent writes the edition manager's pending changes in a fixed order and
 * clears them only after the commit.
 */
package oracle.spatial.network.nfe.io.jdbc.service;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.beans.NFESearchParams;
import oracle.spatial.network.nfe.io.InvalidDBConnectionException;
import oracle.spatial.network.nfe.io.NFEDataSource;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.jdbc.dao.FeatureDAO;
import oracle.spatial.network.nfe.io.jdbc.dao.JDBCFeatureDAO;
import oracle.spatial.network.nfe.io.jdbc.dao.JDBCNetworkDAO;
import oracle.spatial.network.nfe.io.jdbc.dao.NetworkDAO;
import oracle.spatial.network.nfe.io.jdbc.dao.SpatialDAO;
import oracle.spatial.network.nfe.io.service.NFEFeatureIOService;
import oracle.spatial.network.nfe.io.service.NFEIOServiceProvider;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.edit.NFEChangesKeeper;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.model.network.NFENetworkMetadata;
import oracle.spatial.network.nfe.util.WSUtil;
import oracle.spatial.util.Logger;

/**
 * Feature-related I/O operations: the features and network elements of the open model, loaded by
 * map window and saved from the edition manager's changes.
 *
 */
public class JDBCFeatureIOService extends JDBCAbstractIOService implements NFEFeatureIOService {

    private static Logger logger = Logger.getLogger(JDBCFeatureIOService.class.getName());

    /**
     * With this constructor getModel returns null, so saveModelContent,
     * calculatePersistedNetworkMBR() and the other methods that read the model need the provider
     * constructor instead.
     */
    public JDBCFeatureIOService(NFEDataSource dataSource) {
        super(dataSource);
    }

    /**
     * The data source and model are read from the provider on every call, so a later change on the
     * provider shows in later calls.
     */
    public JDBCFeatureIOService(NFEIOServiceProvider serviceProvider) {
        super(serviceProvider);
    }
    
    /**
     * Opens one connection per call and closes it in finally, even when the DAO throws. An
     * SQLException while closing replaces any exception already in flight.
     */
    public Map<Long, String> getFeatureLayersNames() throws NFEIOException {
        Connection conn = null;
        // This empty map is replaced by the DAO's map. It is returned only when no exception is
        // thrown.
        Map<Long, String> names = new HashMap<Long, String>();
        
        try {
            // The DAO already wraps its own SQLExceptions in NFEIOException. Only the connection
            // failure needs its own catch here.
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
            // After this explicit close, the isClosed check in finally skips a second close. The
            // SQLException catch below is there for this call.
            conn.close();
        } catch (InvalidDBConnectionException e) {
            throw new NFEIOException("Unable to connect to the specified database", e);
        } catch (SQLException e) {
            throw new NFEIOException(e);
        } finally {
            try {
                if (conn != null && !conn.isClosed()) {
                    conn.close();
                }
            } catch (SQLException e) {
                throw new NFEIOException(e);
            }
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

            // Either result can be null, which the checks below handle by leaving the starting box
            // untouched.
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
            
            // The four bounds and the caller's srid make a rectangle geometry. When both layers
            // returned null, this is the inverted box described above.
            JGeometry jgeo = new JGeometry(mbrMinX, mbrMinY, mbrMaxX, mbrMaxY, srid);
            // Closed here so that the finally block only has to close on the error path.
            conn.close();

            return jgeo;

        } catch (Exception e) {
            // Every failure is wrapped again under one message, even an NFEIOException thrown by
            // the DAO.
            throw new NFEIOException("Problem retrieving persisted network area ", e);
        } finally {
            try {
                if (conn != null && !conn.isClosed()) {
                    conn.close();
                }
            } catch (SQLException e) {
                throw new NFEIOException("Problem retrieving persisted network area ", e);
            }
        }
    }

    /**
     * Loads into the model the network elements inside the window geometries and the features on
     * them.
     */
    void loadContent(final NFEModel model, final Collection<JGeometry> window) throws NFEIOException {
        // Both loads share one connection and transaction. Network elements are loaded first
        // because loadFeatures takes the elements that were just loaded.
        inTransaction(new Work<Void>() {
            public Void run(Connection conn) throws Exception {
                Collection<NFENetworkElement> elements = new NetworkDAO(conn, model).loadNetworkElements(window);
                new FeatureDAO(conn, model).loadFeatures(elements);
                return null;
            }
        });
    }

    @Override
    public void saveModelContent() throws NFEIOException {
        // The model and its changes keeper are read once, before the transaction, and the Work
        // below closes over them.
        final NFEModel model = getModel();
        final NFEChangesKeeper changes = model.getEditionManager().getChangesKeeper();
        inTransaction(new Work<Void>() {
            public Void run(Connection conn) throws Exception {
                NetworkDAO networkDAO = new NetworkDAO(conn, model);
                FeatureDAO featureDAO = new FeatureDAO(conn, model);
                // modified starts as the directly modified features. featuresOf then adds the
                // untouched features whose elements were added, modified or deleted, so those
                // features are rewritten too.
                List<NFEFeature> modified = changes.getModifiedFeatures();
                List<NFEFeatureElement> elements = changes.getAddedFeatureElements();
                elements.addAll(changes.getModifiedFeatureElements());
                elements.addAll(changes.getDeletedFeatureElements());
                modified.addAll(featuresOf(elements, changes));
                // Features go before the elements they lie on are deleted, and after the new
                // elements are written.
                featureDAO.saveFeatures(new ArrayList<NFEFeature>(), new ArrayList<NFEFeature>(),
                                        changes.getDeletedFeatures());
                // Inserts and updates of nodes and links come before the second saveFeatures.
                // Links are deleted before nodes, the reverse of the insert order.
                networkDAO.saveNodes(changes.getAddedNodes());
                networkDAO.saveLinks(changes.getAddedLinks());
                networkDAO.updateNodes(changes.getModifiedNodes());
                networkDAO.updateLinks(changes.getModifiedLinks());
                // Added features and every feature collected in modified are written here. The
                // empty third list stops deleted features from being handled a second time.
                featureDAO.saveFeatures(changes.getAddedFeatures(), modified, new ArrayList<NFEFeature>());
                networkDAO.deleteLinks(changes.getDeletedLinks());
                networkDAO.deleteNodes(changes.getDeletedNodes());
                return null;
            }
        });
        // Reached only when inTransaction returns normally. After a rollback the changes stay
        // pending, so a later save can try them again.
        model.getEditionManager().clearChanges();
    }

    /**
     * The persisted features whose elements changed, each once; features added, deleted or
     * modified themselves are left out, as they are written (or deleted) whole anyway.
     */
    private static List<NFEFeature> featuresOf(List<NFEFeatureElement> elements, NFEChangesKeeper changes) {
        // Duplicates are found with List.contains, which uses equals and a linear scan. For
        // example, two changed elements of one untouched feature F add F once. If F is in the
        // deleted list, it is not added at all.
        List<NFEFeature> features = new ArrayList<NFEFeature>();
        for (NFEFeatureElement element : elements) {
            NFEFeature feature = element.getFeature();
            if (feature != null && !features.contains(feature) && !changes.getAddedFeatures().contains(feature)
                && !changes.getDeletedFeatures().contains(feature) && !changes.getModifiedFeatures().contains(feature)) {
                features.add(feature);
            }
        }
        return features;
    }

    @Override
    public void importNetworkElementsAsFeatures(final String networkName, final Integer linesFeatureLayerId,
                                                final Integer linesFeatureClassId, final Integer nodesFeatureLayerId,
                                                final Integer nodesFeatureClassId) throws NFEIOException {
        // The whole import runs in one transaction, so a failure partway through rolls back all of
        // it.
        final NFEModel model = getModel();
        inTransaction(new Work<Void>() {
            public Void run(Connection conn) throws Exception {
                new NetworkDAO(conn, model).importNetwork(networkName, linesFeatureLayerId, linesFeatureClassId,
                                                          nodesFeatureLayerId, nodesFeatureClassId);
                return null;
            }
        });
    }

    @Override
    public JGeometry calculatePersistedNetworkMBR() throws NFEIOException {
        NFEModel model = getModel();
        // The network metadata and srid are taken from the open model and passed to the
        // two-argument overload.
        return calculatePersistedNetworkMBR(model.getNetwork().getMetadata(), model.getGeometryDescriptor().getSrid());
    }

    @Override
    public JGeometry getMBRForNodes(final String geomColumn, final String nodeTable, final List<Long> nodeIds,
                                    final String workspace) throws NFEIOException {
        // Null or empty input returns null before any connection is opened.
        if (nodeIds == null || nodeIds.isEmpty()) {
            return null;
        }
        final NFEModel model = getModel();
        return inTransaction(new Work<JGeometry>() {
            public JGeometry run(Connection conn) throws Exception {
                // The workspace switch applies to this call's own connection. inTransaction closes
                // that connection afterwards, so the switch does not outlive the call.
                WSUtil.gotoWorkspace(conn, workspace);
                return new NetworkDAO(conn, model).getMBRForNodes(geomColumn, nodeTable, nodeIds);
            }
        });
    }

    @Override
    public List<Long> getRelatedNodesIdsForLink(final Long linkId) throws NFEIOException {
        final NFEModel model = getModel();
        return inTransaction(new Work<List<Long>>() {
            public List<Long> run(Connection conn) throws Exception {
                // The link-to-node lookup uses the open model's network metadata to find its
                // tables.
                return new NetworkDAO(conn, model).getRelatedNodesIdsForLink(linkId, model.getNetwork().getMetadata());
            }
        });
    }

    @Override
    public List<Long> getRelatedNodeIdsForFeature(NFEFeatureLayer featureLayer, Long featureId) throws NFEIOException {
        // The true flag asks getRelatedElementIds for node ids.
        return getRelatedElementIds(featureLayer, featureId, true);
    }

    @Override
    public List<Long> getRelatedLinkIdsForFeature(NFEFeatureLayer featureLayer, Long featureId) throws NFEIOException {
        // The false flag asks for link ids. Otherwise this is the same lookup as the node version.
        return getRelatedElementIds(featureLayer, featureId, false);
    }

    /**
     * Shared by the node and link variants. nodes selects which kind of element ids the FeatureDAO
     * returns.
     */
    private List<Long> getRelatedElementIds(final NFEFeatureLayer featureLayer, final Long featureId,
                                            final boolean nodes) throws NFEIOException {
        final NFEModel model = getModel();
        return inTransaction(new Work<List<Long>>() {
            public List<Long> run(Connection conn) throws Exception {
                return new FeatureDAO(conn, model).getRelatedElementIds(featureLayer, featureId, nodes);
            }
        });
    }

    @Override
    public List<Long> findFeaturesIds(final NFESearchParams searchParams) throws NFEIOException {
        final NFEModel model = getModel();
        return inTransaction(new Work<List<Long>>() {
            public List<Long> run(Connection conn) throws Exception {
                // The search runs inside a transaction even though it only reads. Any failure is
                // rolled back and rethrown as NFEIOException.
                return new FeatureDAO(conn, model).findFeaturesIds(searchParams);
            }
        });
    }

    @Override
    public List<NFEFeature> getChildFeatures(final NFEFeature feature) throws NFEIOException {
        final NFEModel model = getModel();
        return inTransaction(new Work<List<NFEFeature>>() {
            public List<NFEFeature> run(Connection conn) throws Exception {
                // The child features of the given feature are read through a new FeatureDAO bound
                // to this call's connection and the open model.
                return new FeatureDAO(conn, model).getChildFeatures(feature);
            }
        });
    }
}
