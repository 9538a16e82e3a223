/*
 * Moves the nodes and links of an Oracle Spatial network between its database tables and the
 * in-memory NFENetwork of an NFEModel, and runs network-level maintenance through SQL, anonymous
 * PL/SQL blocks and stored procedure calls. Reads filter rows by bounding rectangles or by ids.
 * They skip elements already in the network or deleted in the edition manager's changes keeper,
 * and give newly created objects the LOADED edition flag. Links whose end nodes are not in memory
 * get stub nodes, which loadNodesInformation completes in one query before they are exposed. Table
 * and column names from the network metadata enter the SQL only as :placeholders resolved by
 * getSQLValidator, with one value passed per occurrence in order. Row values go through bind
 * parameters, or, for filter rectangles, through numeric literals.
 */
package oracle.spatial.network.nfe.io.jdbc.dao;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.jdbc.JDBCUtils;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.edit.NFEEditionManager;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENetwork;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.model.network.NFENetworkMetadata;
import oracle.spatial.network.nfe.model.network.NFENode;
import oracle.spatial.network.nfe.util.NFEUtil;
import oracle.spatial.network.nfe.util.SpatialUtils;
import oracle.spatial.util.Logger;
import oracle.sql.STRUCT;

/**
 * DAO that loads, stores and maintains the nodes and links of the underlying network.
 */
public class NetworkDAO extends AbstractDAO {
    
    /**
     * Localized labels, read only by importNetwork for its generic failure message when the
     * database error text cannot be translated.
     */
    private ResourceBundle msgs = ResourceBundle.getBundle("oracle.spatial.network.nfe.resources.LabelsBundle");

    //Logger implementation
    private static Logger logger = Logger.getLogger(NetworkDAO.class.getName());
    
    /**
     * The connection and the model are kept by AbstractDAO, and every method here reaches them
     * through getConnection() and getModel().
     */
    public NetworkDAO(Connection conn, NFEModel model) {
        super(conn, model);
    }

    /**
     * Loads every node and link whose geometry passes SDO_FILTER against any filter rectangle and
     * adds the new ones to the model's network. Returns only the newly loaded elements, nodes
     * before links. A null or empty filter returns an empty list without touching the database.
     * Elements already in the network or deleted in the current edit session are skipped, so a
     * second call for the same rectangles returns nothing.
     */
    public Collection<NFENetworkElement> loadNetworkElements(Collection<JGeometry> filter) throws NFEIOException {
        NFENetwork network = getModel().getNetwork();
        Collection<NFENetworkElement> networkElements = new LinkedList<NFENetworkElement>();
        NFEEditionManager editionManager = getModel().getEditionManager(); 
        
        if(filter != null && !filter.isEmpty()) {
            Collection<NFENode> nodes = null;
    
            // Nodes deleted in the edit session are excluded, so a database row cannot bring a
            // deleted node back into memory.
            nodes = fetchNodes(network, filter, getNetworkElementIdSet(editionManager.getChangesKeeper().getDeletedNodes()));

            if (nodes != null && !nodes.isEmpty()) {
                networkElements.addAll(nodes);
                // Nodes go into the network before links are fetched, so fetchLinks finds them
                // with network.getNode instead of creating second, stub copies of the same nodes.
                network.addNodes(nodes);
            }
            
            Collection<NFELink> links = null;
            
            // fetchLinks fills this map with stub nodes (id and LOADED flag only) for link ends
            // not yet in the network. It is keyed by node id, so a node shared by several links is
            // a single object.
            Map<Long, NFENode> partiallyLoadedNodes = new HashMap<Long, NFENode>();
            Set<Long> linkIdsToExclude = null;
            
            // Without an edition manager the exclusion set stays null, which fetchLinks treats as
            // "exclude nothing".
            if(editionManager != null) {
                linkIdsToExclude = getNetworkElementIdSet(editionManager.getChangesKeeper().getDeletedLinks());
            }
            
            links = fetchLinks(network, filter, partiallyLoadedNodes, linkIdsToExclude);

            if (links != null && !links.isEmpty()) {
                // Stubs are completed with one IN query before being returned or added to the
                // network, so they carry name, geometry and cost whenever their row exists.
                if (!partiallyLoadedNodes.isEmpty()) {
                    loadNodesInformation(network, partiallyLoadedNodes);
                    Collection<NFENode> partiallyLoadedNodeCollection = partiallyLoadedNodes.values();
                    networkElements.addAll(partiallyLoadedNodeCollection);
                    network.addNodes(partiallyLoadedNodeCollection);
                }
                // Links are appended after their end nodes, which keeps the nodes-first order of
                // the returned list.
                networkElements.addAll(links);
                network.addLinks(links);
            }
            
        }
        return networkElements;
    }

    /**
     * Inserts each node as a new row, with one executeUpdate per node on a single prepared
     * statement. Null or empty input does nothing, and ACTIVE is stored as 'Y' or 'N'. An
     * SQLException stops the loop, and rows already executed for earlier nodes are not undone in
     * this method.
     */
    public void saveNodes(Collection<NFENode> nodes) throws NFEIOException {
        NFENetworkMetadata NFENetworkMetadata = getModel().getNetwork().getMetadata();
        String validatedQuery = null;
        
        if (nodes != null && !nodes.isEmpty()) {
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO :nodeTab (node_id, node_name, active, partition_id, :geomCol, :costCol) ");
            sql.append("VALUES(?,?,?,?,?,?)");
            
            Connection connection = getConnection();
            // The validator replaces :nodeTab, :geomCol and :costCol with the metadata's node
            // table, geometry column and cost column, in that order, before the statement is
            // prepared.
            validatedQuery = getSQLValidator().getValidatedQuery(connection, sql.toString(), 
                                                        NFENetworkMetadata.getNodeTable(), 
                                                        NFENetworkMetadata.getNodeGeomColumn(), 
                                                        NFENetworkMetadata.getNodeCostColumn());
          
            PreparedStatement ps = null;
            try {
            ps = connection.prepareStatement(validatedQuery);
    
            // The statement is prepared once and reused. Each iteration overwrites all six
            // parameters before executing, so no value carries over from the previous node.
            for (NFENode node : nodes) {
                // node_id
                ps.setLong(1, node.getId());
                // node_name
                ps.setString(2, node.getName());
                // active
                ps.setString(3, node.isActive() ? "Y" : "N");
                // partition_id
                ps.setLong(4, node.getPartitionId());
                // geom column
                Object[] descriptors = null;
                // Geometry descriptors are rebuilt for each node before JGeometry.store turns the
                // node geometry into a database object bound to this connection.
                descriptors = Util.createDBGeomDescriptors(connection);
                Object geom = JGeometry.store(node.getGeometry(), connection, descriptors);
                ps.setObject(5, geom);
                // cost column
                ps.setDouble(6, node.getCost());
                executeUpdate(ps, validatedQuery);
            }
            } catch (SQLException e) {
                throw new NFEIOException("Problem saving nodes", e);
            } finally {
                close(ps);
            }
        }
    }

    /**
     * Inserts each link as a new row. For directed networks a ninth column, bidirected, joins both
     * the column list and the VALUES list, so the statement has nine parameters instead of eight.
     * link_level is always written as 1. The cost column gets the length computed by SpatialUtils
     * from the link's ordinates, not link.getCost().
     */
    public void saveLinks(Collection<NFELink> links) throws NFEIOException {
        NFENetworkMetadata metadata = getModel().getNetwork().getMetadata();
        String validatedQuery = null;
        if (links != null && !links.isEmpty()) {
            StringBuilder linkStatement = new StringBuilder();
            linkStatement.append("INSERT INTO :linkTab ");
            linkStatement.append(" (link_id, link_name, start_node_id, end_node_id, active, " +
            "link_level, :geomCol, :costCol");
            // The optional column and its extra '?' are appended under the same condition. Adding
            // one without the other would misalign the parameter indexes bound below.
            linkStatement.append(metadata.isDirected() ? ", bidirected" : "");  
            linkStatement.append(") values(?,?,?,?,?,?,?,?");
            linkStatement.append(metadata.isDirected() ? ",?)" : ")");
            
            Connection connection = getConnection();
            
            validatedQuery = getSQLValidator().getValidatedQuery(connection, linkStatement.toString(), 
                                                        metadata.getLinkTable(), 
                                                        metadata.getLinkGeomColumn(), 
                                                        metadata.getLinkCostColumn());

            PreparedStatement ps = null;
            try {
            ps = connection.prepareStatement(validatedQuery);
            Object[] descriptors = null;
            for (NFELink link : links) {
                // link_id
                ps.setLong(1, link.getId());
                // link_name
                ps.setString(2, link.getName());
                // start_node_id
                ps.setLong(3, link.getStartNode().getId());
                // end_node_id
                ps.setLong(4, link.getEndNode().getId());
                // active
                ps.setString(5, link.isActive() ? "Y" : "N");
                // link_level // XXX Check how to define the link_level values
                ps.setInt(6, 1);
                // geom column
                descriptors = Util.createDBGeomDescriptors(connection);
                Object stLink = JGeometry.store(link.getGeometry(), connection, descriptors);
                ps.setObject(7, stLink);
                // cost column //XXX: verify how to get the cost for link
                ps.setDouble(8, SpatialUtils.getLineLength(link.getGeometry().getOrdinatesArray()));
                // Parameter 9 exists only when the column list above included bidirected.
                if (metadata.isDirected()) {
                    // bidirected column
                    ps.setString(9, link.isBidirected() ? "Y" : "N");
                }
                executeUpdate(ps, validatedQuery);
            }
            } catch (SQLException e) {
                throw new NFEIOException("Problem saving links", e);
            } finally {
                close(ps);
            }
        }
    }

    /**
     * Rewrites the name, active flag, partition, geometry and cost of each node, matched by
     * node_id, which itself is never changed. Any exception, not only SQLException, is wrapped in
     * NFEIOException, and it stops the remaining updates.
     */
    public void updateNodes(Collection<NFENode> nodes) throws NFEIOException {
        NFENetworkMetadata metadata = getModel().getNetwork().getMetadata();
        String validatedQuery;
        if (nodes != null && !nodes.isEmpty()) {
            StringBuilder sqlQuery = new StringBuilder();
            sqlQuery.append(" UPDATE :nodeTab ");
            sqlQuery.append(" SET node_name = ?, active = ?, "+
            "partition_id = ?, :geomCol = ?, :costCol = ? ");
            sqlQuery.append(" WHERE node_id = ? ");
            
            Connection connection = getConnection();

            validatedQuery = getSQLValidator().getValidatedQuery(connection, sqlQuery.toString(), 
                                                        metadata.getNodeTable(), 
                                                        metadata.getNodeGeomColumn(), 
                                                        metadata.getNodeCostColumn());

            Object[] descriptors = null;
            PreparedStatement ps = null;
            try {
            ps = connection.prepareStatement(validatedQuery);
    
            // The SET list takes parameters 1 to 5. node_id is bound last at 6 because the WHERE
            // clause follows the SET list.
            for (NFENode node : nodes) {
                // node_name
                ps.setString(1, node.getName());
                // active
                ps.setString(2, node.isActive() ? "Y" : "N");
                // partition_id
                ps.setLong(3, node.getPartitionId());
                // geom column
                descriptors = Util.createDBGeomDescriptors(connection);
                Object geom = JGeometry.store(node.getGeometry(), connection, descriptors);
                ps.setObject(4, geom);
                // cost column
                ps.setDouble(5, node.getCost());
    
                // where condition
                // node_id
                ps.setLong(6, node.getId());
                executeUpdate(ps, validatedQuery);
            }     
            } catch (Exception e) {
                throw new NFEIOException("Problem updating nodes", e);
            } finally {
                close(ps);
            }
        }
    }

    /**
     * Rewrites the name, end node ids, active flag, geometry and cost of each link, matched by
     * link_id. As in saveLinks, cost is the length computed from the geometry, and directed
     * networks also update bidirected.
     */
    public void updateLinks(Collection<NFELink> links) throws NFEIOException {
        NFENetworkMetadata metadata = getModel().getNetwork().getMetadata();
        String validatedQuery;
        if (links != null && !links.isEmpty()) {
            StringBuilder sqlQuery = new StringBuilder();
            sqlQuery.append(" UPDATE :linkTab ");
            sqlQuery.append(" SET link_name = ?, "+
                            "start_node_id = ?, "+
                            "end_node_id = ?, active = ?, " +
                            ":geomCol = ?, :costCol = ? ");
            // The optional SET item sits before WHERE, which shifts link_id from parameter 7 to
            // parameter 8 on directed networks.
            sqlQuery.append(metadata.isDirected() ? ", bidirected = ? " : "");
            sqlQuery.append(" WHERE link_id = ? ");
            
            Connection connection = getConnection();
            validatedQuery = getSQLValidator().getValidatedQuery(connection, sqlQuery.toString(), 
                                                        metadata.getLinkTable(), 
                                                        metadata.getLinkGeomColumn(), 
                                                        metadata.getLinkCostColumn());
            
            Object[] descriptors = null;
            PreparedStatement ps = null;
            try {
            ps = connection.prepareStatement(validatedQuery);
    
            for (NFELink link : links) {
                // link_name
                ps.setString(1, link.getName());
                // start_node_id
                ps.setLong(2, link.getStartNode().getId());
                // end_node_id
                ps.setLong(3, link.getEndNode().getId());
                // active
                ps.setString(4, link.isActive() ? "Y" : "N");
                // geom column
                descriptors = Util.createDBGeomDescriptors(connection);
                Object geom = JGeometry.store(link.getGeometry(), connection, descriptors);
                ps.setObject(5, geom);
                // cost column //XXX: verify how to get the cost for link
                ps.setDouble(6, SpatialUtils.getLineLength(link.getGeometry().getOrdinatesArray()));
                // Example: on a directed network, link 10 binds bidirected at 7 and id 10 at 8. On
                // an undirected one, id 10 goes to 7.
                if(metadata.isDirected()) {
                    // bidirected column
                    ps.setString(7, link.isBidirected() ? "Y" : "N");
        
                    // where condition
                    // link_id
                    ps.setLong(8, link.getId());
                } else {
                    // for no directed networks
                    // where condition
                    // link_id
                    ps.setLong(7, link.getId());
                }
                executeUpdate(ps, validatedQuery);
            }
            } catch (Exception e) {
                throw new NFEIOException("Problem updating links ", e);
            } finally {
                close(ps);
            }
        }
        
    }

    /**
     * Removes each node through the sdo_net.delete_node procedure, passing the metadata's network
     * name and the node id. Makes one call per node and stops at the first failure.
     */
    public void deleteNodes(Collection<NFENode> nodes) throws NFEIOException {
        NFENetworkMetadata metadata = getModel().getNetwork().getMetadata();
        PreparedStatement ps = null;
        if (nodes != null && !nodes.isEmpty()) {
            Connection conn = getConnection();
            // JDBC call escape syntax. prepareCall returns a CallableStatement, held here through
            // its PreparedStatement supertype.
            String sql = " { call sdo_net.delete_node(?, ?) } ";
            try {
            ps = conn.prepareCall(sql);
            // The network name is bound again on every iteration together with the id.
            for (NFENode node : nodes) {
                ps.setString(1, metadata.getName());
                ps.setLong(2, node.getId());
                execute(ps, sql);
            }
            } catch (Exception e) {
                throw new NFEIOException("Problem deleting nodes ", e);
            } finally {
                close(ps);
            }
        }
    }    

    /**
     * Works like deleteNodes, but calls sdo_net.delete_link once for each link id.
     */
    public void deleteLinks(Collection<NFELink> links) throws NFEIOException {
        NFENetworkMetadata metadata = getModel().getNetwork().getMetadata();
        PreparedStatement ps = null;
        if (links != null && !links.isEmpty()) {
            String sql = " { call sdo_net.delete_link(?, ?) } ";
            Connection conn = getConnection();
            try {
            ps = conn.prepareCall(sql);
                    for (NFELink link : links) {
                        ps.setString(1, metadata.getName());
                        ps.setLong(2, link.getId());
                        execute(ps, sql);
                    }
            } catch (Exception e) {
                throw new NFEIOException("Problem deleting links ", e);
            } finally {
                close(ps);
            }
        } 
    }

    /**
     * This method will returned the id's of the elements in the collection and returns 
     * them in a set.<br><br>  
     * When getting a list of links and nodes this method is profitable because<br>
     * the contains method on a set are much more faster than on a list.
     * @param elements to get the id
     * @return the created set with the loaded elements.
     */
    private Set<Long> getNetworkElementIdSet(Collection<? extends NFENetworkElement> elements) {
        // Returns null, not an empty set, for null input. Every caller in this class treats a null
        // set as "exclude nothing". Duplicate ids collapse into one entry.
        Set<Long> idSet = null;
        if(elements != null) {
            idSet = new HashSet<Long>(elements.size());
            for(NFENetworkElement element : elements) {
                idSet.add(element.getId());
            }
        }
        return idSet;
    }
    
    /**
     * Returns the node with nodeId from the network, first loading it from the node table when it
     * is not yet in memory and not deleted in the edit session. The final scan of
     * network.getNodes() decides the result. A node already in memory is returned even if it is in
     * the deleted set, while a deleted node that is not in memory, or one with no row, gives null.
     */
    public NFENode fetchNode(NFENetwork network, Long nodeId) throws NFEIOException {
        NFENetworkMetadata metadata = network.getMetadata();
        String validatedQuery;
        Connection connection = getConnection();
        NFEEditionManager editionManager = getModel().getEditionManager();
        NFENode loadedNode = null;
        
        // Ids of nodes deleted in the session. A row for one of these ids is never turned into a
        // node.
        Set<Long> idsToExclude = getNetworkElementIdSet(editionManager.getChangesKeeper().getDeletedNodes());

        String SQL_SELECT_STATEMENT_NODE = "SELECT * FROM :nodeTab WHERE node_id = ?";
        validatedQuery = getSQLValidator().getValidatedQuery(connection, SQL_SELECT_STATEMENT_NODE, metadata.getNodeTable());
        PreparedStatement ps = null;
        ResultSet rst = null;
        try {
            ps = connection.prepareStatement(validatedQuery);
            ps.setLong(1, nodeId); 
            rst = executeQuery(ps, validatedQuery);
            NFENode node;
            // XXX It's important to have the same edit flags for existing and new elements. Should be considered in the creation of the factory.
            while (rst.next()) {
                //If the node is not in the network and it's not in the exclude collection then creates the node and load it's properties
                if(network.getNode(nodeId) == null && (idsToExclude == null || !idsToExclude.contains(nodeId))) {
                    node = getModel().getModelObjectFactory().createNode(nodeId);
                    // Each node or link that the fetch methods create from a database row,
                    // including stub end nodes, gets the LOADED edition flag.
                    node.addEditionFlag(NFENetworkElement.LOADED);
                    fillNodeInformation(node, network.getMetadata(), rst);
                    network.addNode(node);
                } else {
                    if(network.getNode(nodeId) != null && (idsToExclude == null || !idsToExclude.contains(nodeId))) {
                        loadedNode = network.getNode(nodeId);
                    }
                }
            }
        } catch (SQLException e) {
            throw new NFEIOException("Problem loading network nodes", e);
        } finally {
            close(rst);
            close(ps);
        }
        
        // The id scan over the whole network returns both a node added just above and one that was
        // already in memory.
        Collection<NFENode> nodes = network.getNodes();
        for(NFENode node : nodes) {
            if(node.getId() == nodeId.longValue()) {
                loadedNode = node;
                break;
            }
        }
        return loadedNode;
    }

    
    /**
     * Returns the link with linkId from the network, first loading it and any missing end nodes.
     * End nodes not in memory come back from the private fetchLink as stubs, are completed by
     * loadNodesInformation and are added to the network before the link itself. As in fetchNode,
     * the final scan over network.getLinks() picks the result, and null means the link is neither
     * in memory nor loaded.
     */
    public NFELink fetchLink(NFENetwork network, Long linkId) throws NFEIOException {
        NFELink reference = null;
        Map<Long, NFENode> partiallyLoadedNodes = new HashMap<Long, NFENode>();
        
        Set<Long> linkIdsToExclude = null;
        NFEEditionManager editionManager = getModel().getEditionManager(); 
        
        // A missing edition manager leaves the set null, so no link is excluded.
        if(editionManager != null) {
            linkIdsToExclude = getNetworkElementIdSet(editionManager.getChangesKeeper().getDeletedLinks());
        }
        
        NFELink loadedLink = fetchLink(network, linkId, partiallyLoadedNodes, linkIdsToExclude);
        
        if (loadedLink != null) {
            if (!partiallyLoadedNodes.isEmpty()) {
                loadNodesInformation(network, partiallyLoadedNodes);
                network.addNodes(partiallyLoadedNodes.values());
            }
            network.addLink(loadedLink);
        }
        
        Collection<NFELink> links = network.getLinks();
        for(NFELink link : links) {
            if(link.getId() == linkId.longValue()) {
                reference = link;
                break;
            }
        }
        return reference;
    }

    /**
     * Loads the nodes that match the filter geometries and are neither in the network
     * nor in the exclusion set.
     * 
     * @param network
     * @param filter
     * @param excludeNodesForId
     * @return
     * @throws NFEIOException
     */
    private Collection<NFENode> fetchNodes(NFENetwork network, Collection<JGeometry> filter, Set<Long> excludeNodesForId) throws NFEIOException {
        // Runs a plain Statement, because the filter rectangles are written into the SQL text as
        // literals and nothing needs binding. Returns a set of nodes that are new to the network
        // and not excluded, without adding them to it. Rows for nodes already in memory are read
        // but ignored.
        String validatedQuery;
        Collection<NFENode> nodes = null;
        NFENetworkMetadata NFENetworkMetadata = network.getMetadata();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM :nodeTab WHERE ");
        // The filter condition comes back with its :geomCol placeholders already resolved, leaving
        // only :nodeTab for the validator below.
        sql.append(generateQueryFilterCondition(NFENetworkMetadata.getNodeGeomColumn(), filter));
        Connection connection = getConnection();
        Statement stmt = null;
        ResultSet rs = null;
        validatedQuery = getSQLValidator().getValidatedQuery(connection, sql.toString(), NFENetworkMetadata.getNodeTable());
        
        try {
            stmt = connection.createStatement();
            rs = executeQueryString(stmt, validatedQuery);
            NFENode node;
            // The result is a HashSet, so its iteration order does not follow the database rows.
            nodes = new HashSet<NFENode>();
            long nodeId;
            
            while (rs.next()) {
                // NODE_ID is read first, so rows for known or excluded nodes are skipped without
                // reading their other columns.
                nodeId = rs.getLong("NODE_ID");
                // XXX It's important to have the same edit flags for existing and new elements. Should be considered in the creation of the factory.
                //If the node is not in the network and it's not in the exclude collection then creates the node and load it's properties
                if(network.getNode(nodeId) == null && (excludeNodesForId == null || !excludeNodesForId.contains(nodeId))) {
                    node = getModel().getModelObjectFactory().createNode(nodeId);
                    node.addEditionFlag(NFENetworkElement.LOADED);
                    fillNodeInformation(node, network.getMetadata(), rs);
                    nodes.add(node);
                } 
                
            }
        } catch (SQLException e) {
            throw new NFEIOException("Problem loading network nodes", e);
        } finally {
            close(rs);
            close(stmt);
        }
        
        return nodes;
    }

    /**
     * partiallyLoadedNodes this collection should be filled with a the nodes (when this method ends) so these information should be used
     * by the nodes dao to finish the load in just one query.
     * 
     * @param network
     * @param filter
     * @param partiallyLoadedNodes
     * @param excludeLinksForId
     * @return
     * @throws NFEIOException
     */
    private Collection<NFELink> fetchLinks(NFENetwork network, Collection<JGeometry> filter, Map<Long, NFENode> partiallyLoadedNodes, Set<Long> excludeLinksForId) throws NFEIOException {
        // Returns a list of links that are new to the network and not excluded, each built with
        // resolved end nodes, and adds nothing to the network. Each end node is looked up in the
        // network, then in partiallyLoadedNodes, and only then created as a stub and recorded
        // there. Example: rows for link 10 (node 1 to 2) and link 11 (node 2 to 3), with no nodes
        // in memory, leave stubs 1, 2 and 3 in the map, and both links share the same node 2
        // object.
        NFENetworkMetadata metadata = network.getMetadata();
        String validatedQuery;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM :linkTab WHERE ");
        sql.append(generateQueryFilterCondition(metadata.getLinkGeomColumn(), filter));
        Connection connection = getConnection();    
        PreparedStatement ps = null;
        ResultSet rs = null;
        ResultSetMetaData rsMetaData;
        int columnCount;
        Collection<NFELink> links = null;
        
        validatedQuery = getSQLValidator().getValidatedQuery(connection, sql.toString(), metadata.getLinkTable());
        
        try {

            ps = connection.prepareStatement(validatedQuery);
            rs = executeQuery(ps, validatedQuery);
            // Column metadata is read once. Properties are then set by matching column names
            // case-insensitively, so a column the table lacks is simply never set.
            rsMetaData = rs.getMetaData();
            columnCount = rsMetaData.getColumnCount();
            
            NFELink currentLink;
            long linkId;
            long startNodeId;
            long endNodeId;
            NFENode startNode;
            NFENode endNode;
            
            links = new LinkedList<NFELink>();
            
            while (rs.next()) {
                // LINK_ID is checked before anything else, so rows for known or excluded links
                // need no further reads.
                linkId = rs.getLong("LINK_ID");
            
            //If the link is not in the network and it's not in the exclude collection then creates the link and load it's properties
                if(network.getLink(linkId) == null && (excludeLinksForId == null || !excludeLinksForId.contains(linkId))) {
                    startNodeId = rs.getLong("START_NODE_ID");
                    endNodeId = rs.getLong("END_NODE_ID");
                
                    startNode = network.getNode(startNodeId);
                    endNode = network.getNode(endNodeId);
                    
                    if (startNode == null) {
                        startNode = partiallyLoadedNodes.get(startNodeId);
                        if (startNode == null) {
                            startNode = getModel().getModelObjectFactory().createNode(startNodeId);
                            startNode.addEditionFlag(NFENetworkElement.LOADED);                        
                            partiallyLoadedNodes.put(startNodeId, startNode);
                        }
                    }
        
                    if (endNode == null) {
                        endNode = partiallyLoadedNodes.get(endNodeId);
                        if (endNode == null) {
                            endNode = getModel().getModelObjectFactory().createNode(endNodeId);
                            endNode.addEditionFlag(NFENetworkElement.LOADED);                         
                            partiallyLoadedNodes.put(endNodeId, endNode);
                        }
                    }
        
                    currentLink = getModel().getModelObjectFactory().createLink(linkId, startNode, endNode);
                    currentLink.addEditionFlag(NFENetworkElement.LOADED);
        
                    String columnName;
                    for (int i = 1; i <= columnCount; i++) {
                        columnName = rsMetaData.getColumnName(i);
                        if ("LINK_NAME".equalsIgnoreCase(columnName)) {
                            // A null LINK_NAME becomes an empty string.
                            currentLink.setName((rs.getString(columnName) != null ? rs.getString(columnName) : ""));
                        } else if ("ACTIVE".equalsIgnoreCase(columnName)) {
                            // ACTIVE is true for any value other than 'N' in any case, including
                            // null. BIDIRECTED, just below, is true only for 'Y'.
                            currentLink.setActive("N".equalsIgnoreCase(rs.getString(columnName)) ? false : true);
                        } else if ("BIDIRECTED".equalsIgnoreCase(columnName)) {
                            currentLink.setBidirected("Y".equalsIgnoreCase(rs.getString(i)));
                        } else if ("LINK_LEVEL".equalsIgnoreCase(columnName)) {
                            // LINK_LEVEL and PARENT_LINK_ID read as 0 when the column is SQL NULL,
                            // as JDBC numeric getters do.
                            currentLink.setLevel(rs.getInt(columnName));
                        } else if ("PARENT_LINK_ID".equalsIgnoreCase(columnName)) {
                            currentLink.setParentLinkId(rs.getLong(columnName));
                        } else if (columnName.equalsIgnoreCase(metadata.getLinkGeomColumn())) {
                            // Geometry and cost columns are found by the names in the network
                            // metadata. The geometry arrives as an Oracle STRUCT and is converted
                            // with JGeometry.load.
                            STRUCT geometry = (STRUCT)rs.getObject(columnName);
                            JGeometry jGeometry = JGeometry.load(geometry);
                            currentLink.setGeometry(jGeometry);
                        } else if (columnName.equalsIgnoreCase(metadata.getLinkCostColumn())) {
                            currentLink.setCost(rs.getDouble(columnName));
                        }
                    }
                    links.add(currentLink);
                } 
            }
        } catch (SQLException e) {
            throw new NFEIOException("Problem loading links", e);
        } finally {
            close(rs);
            close(ps);
        }            
        
         return links;
    }
        
    //XXX : if this reference is null it should be thrown an exception
    private NFELink fetchLink(NFENetwork network, Long linkId, Map<Long, NFENode> partialNodes, Set<Long> idsToExclude) throws NFEIOException {
        // Loads one link row by id into a new link with resolved end nodes, creating stub nodes in
        // partialNodes as fetchLinks does, and adds nothing to the network. When the link is
        // already in memory and not excluded, that existing instance is returned instead. When it
        // is excluded or has no row, the result is null.
        NFENetworkMetadata metadata = network.getMetadata();
        String validatedQuery;
        NFELink loadedLink = null;
        
        Connection connection = getConnection();
        NFENode startNode = null;
        NFENode endNode = null;
        long startNodeId;
        long endNodeId;
        
        PreparedStatement ps = null;
        ResultSet rst = null;
        ResultSetMetaData rsMetaData = null;
        int columnCount = 0;
        validatedQuery = getSQLValidator().getValidatedQuery(connection, "SELECT * FROM :linkTab WHERE link_id = ?", metadata.getLinkTable());
        try {
            ps = connection.prepareStatement(validatedQuery);
            ps.setLong(1, linkId);
            rst = executeQuery(ps, validatedQuery);
            rsMetaData = rst.getMetaData();
            columnCount = rsMetaData.getColumnCount();
            String columnName;
            // XXX It's important to have the same edit flags for existing and new edition elements. Should be considered in the 
            // creation of the factory.
            while (rst.next()) {
                //If the link is not in the network and it's not in the excluding collection then creates the link and load it's properties
                if(network.getLink(linkId) == null && (idsToExclude == null || !idsToExclude.contains(linkId))) {
                    startNodeId = rst.getLong("START_NODE_ID");
                    endNodeId = rst.getLong("END_NODE_ID");
                
                    startNode = network.getNode(startNodeId);
                    endNode = network.getNode(endNodeId);
                    
                    if (startNode == null) {
                        startNode = partialNodes.get(startNodeId);
                        if (startNode == null) {
                            startNode = getModel().getModelObjectFactory().createNode(startNodeId);
                            startNode.addEditionFlag(NFENetworkElement.LOADED);
                            partialNodes.put(startNodeId, startNode);
                        }
                    }
        
                    if (endNode == null) {
                        endNode = partialNodes.get(endNodeId);
                        if (endNode == null) {
                            endNode = getModel().getModelObjectFactory().createNode(endNodeId);
                            endNode.addEditionFlag(NFENetworkElement.LOADED);
                            partialNodes.put(endNodeId, endNode);
                        }
                    }
                    loadedLink = getModel().getModelObjectFactory().createLink(linkId, startNode, endNode);
                    loadedLink.addEditionFlag(NFENetworkElement.LOADED);
                    
                    // Column handling mirrors fetchLinks: a null name becomes empty, ACTIVE is
                    // false only for 'N', and BIDIRECTED is true only for 'Y'.
                    for (int i = 1; i <= columnCount; i++) {
                        columnName = rsMetaData.getColumnName(i);
                        if ("LINK_NAME".equalsIgnoreCase(columnName)) {
                            loadedLink.setName((rst.getString(columnName) != null ? rst.getString(columnName) : ""));
                        } else if ("ACTIVE".equalsIgnoreCase(columnName)) {
                            loadedLink.setActive("N".equalsIgnoreCase(rst.getString(columnName)) ? false : true);
                        } else if ("BIDIRECTED".equalsIgnoreCase(columnName)) {
                            loadedLink.setBidirected("Y".equalsIgnoreCase(rst.getString(i)));
                        } else if ("LINK_LEVEL".equalsIgnoreCase(columnName)) {
                            loadedLink.setLevel(rst.getInt(columnName));
                        } else if ("PARENT_LINK_ID".equalsIgnoreCase(columnName)) {
                            loadedLink.setParentLinkId(rst.getLong(columnName));
                        } else if (columnName.equalsIgnoreCase(metadata.getLinkGeomColumn())) {
                            STRUCT geometry = (STRUCT)rst.getObject(columnName);
                            JGeometry jGeometry = JGeometry.load(geometry);
                            loadedLink.setGeometry(jGeometry);
                        } else if (columnName.equalsIgnoreCase(metadata.getLinkCostColumn())) {
                            loadedLink.setCost(rst.getDouble(columnName));
                        }
                    }
                } else {
                    if(network.getLink(linkId) != null && (idsToExclude == null || !idsToExclude.contains(linkId))) {
                        loadedLink = network.getLink(linkId);
                    }
                }
            }
        } catch (SQLException e) {
            throw new NFEIOException("Problem loading links", e);
        } finally {
            close(rst);
            close(ps);
        }            
        
         return loadedLink;
    }

    /**
     * This method load the rest of the information to the nodes in partialNodes.
     * 
     * @param network
     *      Contains the list of nodes and links.
     * @param partialNodes
     *      list of nodes that has only partial information.
     */
    private void loadNodesInformation(NFENetwork network, Map<Long, NFENode> partialNodes) throws NFEIOException {
        // Fills each stub in partialNodes from its node table row, found with one IN query over
        // the map's keys. Both callers call this only with a non-empty map. A stub whose row is
        // missing keeps only its id and LOADED flag.
        NFENetworkMetadata metadata = network.getMetadata();
        String validatedQuery;
        StringBuilder sql = new StringBuilder();
        Statement stmt = null;
        sql.append("SELECT * FROM :nodeTab WHERE ");
        sql.append(JDBCUtils.createInSQLExpression("node_id", partialNodes.keySet(), false));
        
        validatedQuery = getSQLValidator().getValidatedQuery(getConnection(), sql.toString(), metadata.getNodeTable());
        try {
            stmt = getConnection().createStatement();
            ResultSet rs = executeQueryString(stmt, validatedQuery);
            long nodeId;
            NFENode partiallyLoadedNode;
           // Rows are matched back to stubs by NODE_ID, whatever order the database returns them
           // in. An id that is not a key is only logged at debug level.
           while(rs.next()) {
                nodeId = rs.getLong("NODE_ID");
                partiallyLoadedNode = partialNodes.get(nodeId);
                if(partiallyLoadedNode != null) {
                    fillNodeInformation(partiallyLoadedNode, network.getMetadata(), rs);
                } else {
                    logger.debug("WARNING: partially loaded node not found when loading remaining information. Node id = [" + nodeId + "]");
                }
           }
        } catch (SQLException e) {
            throw new NFEIOException("Problem loading nodes information", e);
        } finally {
            close(stmt);
        }
    }
    
    /**
     * Builds one SDO_FILTER predicate per filter geometry, joined with OR. Each compares :geomCol
     * against a 2D rectangle polygon made from the geometry's first four ordinates, read as two
     * corner points. Example: two geometries give "SDO_FILTER(...) = 'TRUE' OR SDO_FILTER(...) =
     * 'TRUE'". Each geometry therefore needs at least four ordinates.
     */
    private String generateQueryFilterCondition(String targetColumnName, Collection<JGeometry> tileGeometries) throws NFEIOException {
        StringBuilder sql = new StringBuilder();
        int srid;
        boolean addOR = false;
        List<String> tableNames = new ArrayList<String>();
        
        for(JGeometry geometry : tileGeometries) {
            sql.append(addOR ? " OR " : "");
            addOR = true;
            double[] infoPoints = geometry.getOrdinatesArray();
            
            srid = geometry.getSRID();
            
            sql.append(" SDO_FILTER(");
            sql.append(" :geomCol, ");
            sql.append("SDO_GEOMETRY(").append(2003).append(",");
            // The ternary yields a null Integer for SRID 0, and StringBuilder appends it as the
            // text null, giving the SQL literal NULL. Any other SRID is written as its number.
            sql.append((srid == 0 ? null : srid)).append(", ").append("NULL, ");
            sql.append("SDO_ELEM_INFO_ARRAY(1,").append(1003).append(",3), ");
            sql.append("SDO_ORDINATE_ARRAY(");
            sql.append(infoPoints[0]).append(",").append(infoPoints[1]).append(",");
            sql.append(infoPoints[2]).append(",").append(infoPoints[3]).append(") ) ) = 'TRUE' ");
            // One column name is added per geometry because each predicate holds one :geomCol
            // placeholder, so the number of values matches the number of placeholders.
            tableNames.add(targetColumnName);
        }
        return getSQLValidator().getValidatedQuery(getConnection(), sql.toString(), tableNames.toArray(new String[tableNames.size()]));
    }

    /**
     * Executes a query to the DB server to verify if a given network name already exists in the DBMS model registry.
     * @param networkName
     *      name of the network.
     * @return
     *      true if the network is found
     *      false if the network is not found
     * @throws NFEIOException
     *      thrown is an {@link SQLException} is catch during the execution of the query.
     */
    public boolean networkExistsTest(String networkName) throws NFEIOException {
        boolean networkExists = false;
        PreparedStatement stmt = null;
        ResultSet rst = null;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT count(*) ");
        sql.append("FROM user_sdo_network_metadata ");
        // The given name is uppercased before the comparison, so "roads" and "ROADS" find the same
        // row, while stored names are compared as they are.
        sql.append("WHERE network = NLS_UPPER(?)");
         try {
            stmt = getConnection().prepareStatement(sql.toString());
            stmt.setString(1, networkName);
            // The count is read only when execute reports a result set. Otherwise the method
            // returns false.
            if(execute(stmt, sql.toString())) {
                rst = stmt.getResultSet();
                if(rst.next()) {
                    networkExists = rst.getInt(1) > 0;
                }
            }
        } catch (SQLException e) {
            logger.error(e);
            throw new NFEIOException("There was a problem verifying the existance of a network name", e);
        } finally {
            close(rst);
            close(stmt);    
        }

        return networkExists;
    }
    
    //XXX these parameters should come as attributes form the NFEModel
    public void createNetwork(long modelId, String networkName, Integer levels,
                              boolean directed, boolean bidirected) throws NFEIOException {
        // Calls sdo_nfe.create_model_underlying_net with the model id, network name and level
        // count, and sends the two booleans as the strings "true" or "false". levels must be
        // non-null, because setInt unboxes it.
        CallableStatement stmt = null;
        StringBuilder sql = new StringBuilder();
        sql.append("{ call sdo_nfe.create_model_underlying_net(");
        sql.append("?, ?, ?, ?, ?) }");       
        try {
            stmt = getConnection().prepareCall(sql.toString());
            stmt.setLong(1, modelId);
            stmt.setString(2, networkName);
            stmt.setInt(3, levels);
            stmt.setString(4, String.valueOf(directed));
            stmt.setString(5, String.valueOf(bidirected));
            execute(stmt, sql.toString());
        } catch (SQLException e) {
            throw new NFEIOException("There was a problem creating the underlying network in the DB server.", e);
        } finally {
            close(stmt);
        }
    }
    
    /**
     * Reads the network's row from user_sdo_network_metadata, matching on the uppercased name. A
     * new metadata object is returned whenever execute reports a result set, even when no row
     * matches, in which case its fields stay unset. Only an SQL failure raises an exception.
     */
    public NFENetworkMetadata fetchNetworkMetadata(String networkName) throws NFEIOException {
        NFENetworkMetadata metadata = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(" network, network_id, network_category, geometry_type, no_of_hierarchy_levels, node_table_name, node_geom_column, ");
        sql.append(" node_cost_column, link_table_name, link_geom_column, link_direction, link_cost_column, path_table_name, ");
        sql.append(" path_geom_column, path_link_table_name ");
        sql.append("FROM ");
        sql.append(" user_sdo_network_metadata ");
        sql.append("WHERE ");
        sql.append("\tnetwork =  NLS_UPPER(?) ");

        try {
            pstmt = getConnection().prepareStatement(sql.toString());
            pstmt.setString(1, networkName);
            if(execute(pstmt, sql.toString())) {
                metadata = new NFENetworkMetadata();
                rs = pstmt.getResultSet();
                if(rs.next()) {
                    metadata.setName(rs.getString("NETWORK"));
                    metadata.setId(rs.getInt("NETWORK_ID"));
                    metadata.setNetworkCategory(rs.getString("NETWORK_CATEGORY"));
                    metadata.setGeometryType(rs.getString("GEOMETRY_TYPE"));
                    metadata.setNoOfHierarchyLevels(rs.getInt("NO_OF_HIERARCHY_LEVELS"));
                    metadata.setNodeTableName(rs.getString("NODE_TABLE_NAME"));
                    metadata.setNodeGeomColumn(rs.getString("NODE_GEOM_COLUMN"));
                    metadata.setNodeCostColumn(rs.getString("NODE_COST_COLUMN"));
                    metadata.setLinkTableName(rs.getString("LINK_TABLE_NAME"));
                    metadata.setLinkGeomColumn(rs.getString("LINK_GEOM_COLUMN"));
                    metadata.setLinkDirection(rs.getString("LINK_DIRECTION"));
                    metadata.setLinkCostColumn(rs.getString("LINK_COST_COLUMN"));
                    metadata.setPathTableName(rs.getString("PATH_TABLE_NAME"));
                    metadata.setPathGeomColumn(rs.getString("PATH_GEOM_COLUMN"));
                    metadata.setPathLinkTableName(rs.getString("PATH_LINK_TABLE_NAME"));
                }
            }
        } catch (SQLException e) {
            throw new NFEIOException("There was a problem retreaving network metadata for network [" + networkName + "].", e);
        } finally {
            close(pstmt);
        }
        return metadata;
    }

    /**
     * Calls sdo_nfe.import_network with the current model's id, the source network name and the
     * ids of the line and point feature layers and classes. Each argument is logged at debug level
     * before the call.
     */
    public void importNetwork(String srcNetworkName, long linesFeatureLayerId, long linesFeatureClassId, 
                                    long pointsFeatureLayerId, long pointsFeatureClassId) throws NFEIOException {
        String sql = "{ call sdo_nfe.import_network(?, ?, ?, ?, ?, ?) }";
        CallableStatement procedure = null;
        logger.debug("modelId: " + getModel().getId());
        logger.debug("srcNetworkName: " + srcNetworkName);
        logger.debug("linesFeatureLayerId: " + linesFeatureLayerId);
        logger.debug("linesFeatureClassId: " + linesFeatureClassId);
        logger.debug("pointsFeatureLayerId: " + pointsFeatureLayerId);
        logger.debug("pointsFeatureClassId: " + pointsFeatureClassId);
        try {
            procedure = getConnection().prepareCall(sql);
            procedure.setLong(1, getModel().getId());
            procedure.setString(2, srcNetworkName);
            procedure.setLong(3, linesFeatureLayerId);
            procedure.setLong(4, linesFeatureClassId);
            procedure.setLong(5, pointsFeatureLayerId);
            procedure.setLong(6, pointsFeatureClassId);
            executeQuery(procedure, sql);
        } catch (SQLException e) {
            logger.error(e);
            // NFEUtil.getErrorMessage is asked to translate the database message. An unchanged
            // result means no translation, so the localized generic text from msgs is used
            // instead.
            String message = NFEUtil.getErrorMessage(e.getMessage());
            if(message.equals(e.getMessage())) {
                throw new NFEIOException(msgs.getString("network.import.accion.error"), e);
            } else {
                throw new NFEIOException(message, e);
            }

        } finally {
            close(procedure);
        }
    }  

    /**
     * Returns the distinct start and end node ids of the link, start first. Example: a link from
     * node 3 back to node 3 gives [3], and an id with no row gives an empty list. Stores the
     * connection in the inherited conn field before using it.
     */
    public List<Long> getRelatedNodesIdsForLink(Long linkIds, NFENetworkMetadata metadata) throws NFEIOException {
        PreparedStatement linksAux = null;
        ResultSet rs1 = null;
        List<Long> nodeIds = new ArrayList<Long>();
        conn = getConnection();
        String validatedQuery = getSQLValidator().getValidatedQuery(conn, "SELECT start_node_id, end_node_id FROM :linkTab WHERE link_id = ?", metadata.getLinkTable());
        
        long startNodeId;
        long endNodeId;
        
        try {            
            linksAux = conn.prepareStatement(validatedQuery);
            linksAux.setLong(1, linkIds);
            rs1 = executeQuery(linksAux, validatedQuery);

            while(rs1.next()) {
                startNodeId = rs1.getLong("START_NODE_ID");
                endNodeId = rs1.getLong("END_NODE_ID");
                if(!nodeIds.contains(startNodeId)) {
                    nodeIds.add(startNodeId);
                }
                 
                if(!nodeIds.contains(endNodeId)) {
                    nodeIds.add(endNodeId);
                }
            }
        } catch (SQLException e) {
            throw new NFEIOException ("Error in getRelatedNodeIdsForFeature", e);
        } finally {
            close(linksAux);
            close(rs1);
        }
        return nodeIds;
    }

    /**
     * Returns the ids of all links that start or end at nodeId, in result order, with the id bound
     * once for each condition. A self-loop link matches both conditions but is a single row, so it
     * appears once.
     */
    public List<Long> getLinksIdsByNodeId(long nodeId, NFENetworkMetadata metadata) throws NFEIOException {
        PreparedStatement linksAux = null;
        ResultSet rs1 = null;
        List<Long> linkIds = new ArrayList<Long>();
        conn = getConnection();
        String validatedQuery = getSQLValidator().getValidatedQuery(conn, "SELECT link_id FROM :linkTab WHERE start_node_id = ? or end_node_id = ?", metadata.getLinkTable());
        
        try {            
            linksAux = conn.prepareStatement(validatedQuery);
            linksAux.setLong(1, nodeId);
            linksAux.setLong(2, nodeId);
            rs1 = executeQuery(linksAux, validatedQuery);

            while(rs1.next()) {
                linkIds.add(rs1.getLong(1));
            }
        } catch (SQLException e) {
            throw new NFEIOException ("Error in getLinksIdsByNodeId", e);
        } finally {
            close(linksAux);
            close(rs1);
        }
        return linkIds;
    }

    /**
     * Builds detached links for the given ids. They are not added to the network, carry no LOADED
     * flag, and their end nodes are new objects holding only ids. Links follow database row order,
     * not the order of linkIds, and ids with no row are simply absent. Unlike fetchLinks, a null
     * LINK_NAME leaves the name untouched instead of setting an empty string.
     */
    public List<NFELink> getLinkInformation(NFEModel model, List<Long> linkIds) throws NFEIOException {
        List<NFELink> links = new ArrayList<NFELink>();
        NFENetworkMetadata metadata = model.getNetwork().getMetadata();
        Connection connection = getConnection();
        PreparedStatement linksAux = null;
        ResultSet rs = null;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM :linkTab WHERE ");
        // NFEUtil writes the IN condition as text, so the prepared statement has no bind
        // parameters.
        sb.append(NFEUtil.getSQLInStringWithLimit(linkIds, "link_id", 1000));
        String validatedQuery = getSQLValidator().getValidatedQuery(connection, sb.toString(), metadata.getLinkTable());
        
        try {            
            linksAux = connection.prepareStatement(validatedQuery);
            rs = executeQuery(linksAux, validatedQuery);
            ResultSetMetaData rsMetaData = rs.getMetaData();

            long linkId;

            long startNodeId;
            NFENode startNode;

            long endNodeId;
            NFENode endNode;
            
            NFELink link;
            STRUCT geometry;
            JGeometry jGeom;

            while(rs.next()) {
                linkId = rs.getLong("LINK_ID");

                startNodeId = rs.getLong("START_NODE_ID");
                startNode = model.getModelObjectFactory().createNode(startNodeId);
                
                endNodeId = rs.getLong("END_NODE_ID");
                endNode = model.getModelObjectFactory().createNode();
                endNode.setId(endNodeId);
                
                link = model.getModelObjectFactory().createLink(linkId, startNode, endNode);
                
                links.add(link);
                
                String columnName;
                int columnCount = rsMetaData.getColumnCount();

                for(int i=1; i<=columnCount; i++) {
                    columnName = rsMetaData.getColumnName(i);
                    if("LINK_NAME".equalsIgnoreCase(columnName)) {
                        String linkName = rs.getString(columnName);
                        if(linkName != null) {
                            link.setName(linkName);
                        }
                    } else if ("ACTIVE".equalsIgnoreCase(columnName)) {
                        link.setActive("N".equalsIgnoreCase(rs.getString(columnName)) ? false : true);
                    } else if ("BIDIRECTED".equalsIgnoreCase(columnName)) {
                        link.setBidirected("Y".equalsIgnoreCase(rs.getString(i)));
                    } else if ("LINK_LEVEL".equalsIgnoreCase(columnName)) {
                        link.setLevel(rs.getInt(columnName));
                    } else if ("PARENT_LINK_ID".equalsIgnoreCase(columnName)) {
                        link.setParentLinkId(rs.getLong(columnName));
                    } else if (columnName.equalsIgnoreCase(metadata.getLinkGeomColumn())) {
                        geometry = (STRUCT)rs.getObject(columnName);
                        jGeom =  JGeometry.load(geometry);
                        link.setGeometry(jGeom);
                    } else if (columnName.equalsIgnoreCase(metadata.getLinkCostColumn())) {
                        link.setCost(rs.getDouble(columnName));
                    }
                    
                    
                }
            }
        } catch (SQLException e) {
            throw new NFEIOException ("error in getLinkInformation", e);
        } finally {
            close(linksAux);
            close(rs);
        }
        return links;
    }
    
    /**
     * This method generates a call to delete the links that are not connected to any 
     * network node.
     * @param metadata of the network.
     * @throws NFEIOException
     */
    public void deleteDanglingLinks(NFENetworkMetadata metadata) throws NFEIOException {
        CallableStatement linksAux = null;
        try {
            StringBuilder buff = new StringBuilder(); 
            // Only the network name is passed. Which links count as dangling is decided by the
            // sdo_net procedure, and any exception is wrapped without a message of its own.
            buff.append("{call sdo_net.DELETE_DANGLING_LINKS(?)}"); 
            linksAux = getConnection().prepareCall(buff.toString());
            linksAux.setString(1, metadata.getName());
            execute(linksAux, buff.toString());
        } catch (Exception e) {
            throw new NFEIOException(e);
        } finally {
            close(linksAux);
        }
    }

    /**
     * This method generates a call to delete the nodes that are not connected to any 
     * network link.
     * @param metadata of the network.
     * @throws NFEIOException
     */
    public void deleteDanglingNodes(NFENetworkMetadata metadata) throws NFEIOException {
        CallableStatement stmt = null;
        try {
            StringBuilder buff = new StringBuilder();
            // An anonymous PL/SQL block fetches the dangling node ids for the bound network name.
            // It then deletes each one only if no link row still uses it as start or end node, so
            // listed nodes that links reference are kept.
            buff.append("declare myVar SDO_NUMBER_ARRAY; ");
            buff.append("begin ");
            buff.append("myVar := sdo_net.get_dangling_nodes(?); ");
            buff.append("for elem in 1 .. myVar.count loop ");
            buff.append("delete from :nodeTab ");                            
            buff.append(" where node_id = myVar(elem) and node_id not in (select start_node_id from :linkTab) ");
            buff.append("   and node_id not in (select end_node_id from :linkTab); ");                                
            buff.append("end loop; ");
            buff.append("end;");
                                            
            Connection connection = getConnection();
            // Three values fill three placeholders in order: :nodeTab, then :linkTab twice for the
            // two subqueries.
            String validatedQuery = getSQLValidator().getValidatedQuery(connection, buff.toString(),
                            metadata.getNodeTable(), metadata.getLinkTable(), metadata.getLinkTable());
            stmt = connection.prepareCall(validatedQuery);
            stmt.setString(1, metadata.getName());
            execute(stmt, validatedQuery);
        } catch (SQLException e) {
            throw new NFEIOException(e);
        } finally {
            close(stmt);
        }
    }

    /**
     * This method fixes the geometry of the links whose ids are given in the linkIds
     * parameter, moving their end points to the positions of their start and end nodes.
     * @param metadata contains the metadata of the network.
     * @param linkIds the ids of the links.
     * @throws NFEIOException
     */
    public void updateLinksGeometry(NFENetworkMetadata metadata, List<Long> linkIds) throws NFEIOException  {
        PreparedStatement pstmt = null;        
        String link_table = metadata.getLinkTable();
        String node_table = metadata.getNodeTable();
        String link_geom_col = metadata.getLinkGeomColumn();
        String node_geom_col = metadata.getNodeGeomColumn();

        // Runs one PL/SQL block per link id. For the link's row it reads the sdo_point x and y of
        // the start and end nodes. It overwrites the first two ordinates with the start point and
        // the last two with the end point, then writes the geometry back. Example: ordinates (0,0,
        // 5,5, 9,9) with nodes at (1,1) and (8,8) become (1,1, 5,5, 8,8). A failure stops the
        // loop, and links handled earlier stay updated.
        for (Long item:linkIds) {
            StringBuilder buff = new StringBuilder();            
            buff.append("declare "); 
            buff.append("cursor c1 is select rowid, start_node_id, end_node_id, :linkGeomCol from :linkTab ");
            buff.append(" where link_id = ?; ");
            buff.append("i number; ");
            buff.append("start_x number; ");
            buff.append("start_y number; ");
            buff.append("end_x number; ");
            buff.append("end_y number; ");                    
            buff.append("begin ");
            buff.append("for r in c1 loop ");
            buff.append("SELECT pn.:nodeGeomCol.sdo_point.x, pn.:nodeGeomCol.sdo_point.y INTO start_x, start_y ");
            buff.append("FROM :nodeTab pn ");
            buff.append("WHERE pn.node_id=r.start_node_id; ");
                
            buff.append("SELECT pn.:nodeGeomCol.sdo_point.x, pn.:nodeGeomCol.sdo_point.y INTO end_x, end_y ");
            buff.append("FROM :nodeTab pn ");
            buff.append("WHERE pn.node_id=r.end_node_id; ");

            buff.append("r.:linkGeomCol.sdo_ordinates(1) := start_x; ");
            buff.append("r.:linkGeomCol.sdo_ordinates(2) := start_y; ");
            buff.append("r.:linkGeomCol.sdo_ordinates(r.geometry.sdo_ordinates.count-1) := end_x; ");
            buff.append("r.:linkGeomCol.sdo_ordinates(r.geometry.sdo_ordinates.count) := end_y; ");                        
            buff.append("update :linkTab set :linkGeomCol = r.:linkGeomCol where link_id = ?; ");                    
            buff.append("end loop; ");
            buff.append("end; ");

            // Fifteen values, one per placeholder occurrence in block order: link geometry and
            // link table in the cursor, then node geometry twice and node table for each of the
            // two SELECTs. After those come link geometry four times for the ordinate assignments,
            // then link table and link geometry twice in the UPDATE.
            String validatedQuery = getSQLValidator().getValidatedQuery(getConnection(), buff.toString(), link_geom_col, 
                    link_table, node_geom_col, node_geom_col, node_table, node_geom_col, node_geom_col, 
                    node_table, link_geom_col, link_geom_col, link_geom_col, link_geom_col, link_table, link_geom_col, link_geom_col);
            try {

            pstmt = getConnection().prepareStatement(validatedQuery);
            // Both ? marks, the one in the cursor and the one in the UPDATE, take the same link
            // id.
            pstmt.setLong(1, item);
            pstmt.setLong(2, item);
            executeUpdate(pstmt, validatedQuery);
            } catch (Exception e) {
                logger.error(e);
                throw new NFEIOException(e);
            } finally {
                close(pstmt);
            }
        }
    }
    
    /**
     * This method applies the links cost as the length of the links.
     * @param metadata contains the metadata of the network.
     * @param linkIds the ids of the links to apply the transformation
     * @throws NFEIOException
     */
    public void updateLinkCostAsLenght(NFENetworkMetadata metadata, List<Long> linkIds) throws NFEIOException {
        PreparedStatement pstmt = null;        
        Connection connection = getConnection();
        for (Long item: linkIds) {
            // The cost becomes the database-computed length of the link geometry with tolerance
            // 0.5, using one UPDATE per id. The text is validated and prepared again for every id.
            String sql = " UPDATE :linkTab SET :linkCostCol = sdo_geom.sdo_length(:linkGeomCol, 0.5) where link_id = ? ";
            String validatedQuery = getSQLValidator().getValidatedQuery(connection, sql, metadata.getLinkTable(),
                            metadata.getLinkCostColumn(), metadata.getLinkGeomColumn());
            try {
            pstmt = connection.prepareStatement(validatedQuery);                
            pstmt.setLong(1, item);
            executeUpdate(pstmt, validatedQuery);
            } catch (SQLException e) {
                throw new NFEIOException("Error updating links' cost", e);
            } finally {
                close(pstmt);
            }
        }
    }
    
    /**
     * This method return the mbr of the node geometry in a JGeometry format.
     * @param geomColumn geometry column of the table
     * @param nodeTable node table of the network
     * @param nodeIds the list of node ids
     * @return JGeometry with the geomtry of the MBR.
     * @throws NFEIOException
     */
    public JGeometry getMBRForNodes(String geomColumn, String nodeTable, List<Long> nodeIds) throws NFEIOException  {
        JGeometry dataExtent = null;
        PreparedStatement buscarMBR = null;
        ResultSet rs = null;
        StringBuffer buff = new StringBuffer("SELECT SDO_AGGR_MBR(:geomCol) FROM :tab WHERE node_id IN(");
        
        // One ? is added per id, so three ids give "IN(?,?,?)", and the ids are then bound in list
        // order. nodeIds is expected to hold at least one id.
        for (int i = 0; i < nodeIds.size(); i++) { 
            buff.append("?");
            if(i < (nodeIds.size() -1)) {
                buff.append(",");
            }
        }
        buff.append(")");
        
        // geomColumn and nodeTable fill :geomCol and :tab, in that order.
        String validatedQuery = getSQLValidator().getValidatedQuery(getConnection(), buff.toString(), geomColumn, nodeTable);
        try {
            buscarMBR = getConnection().prepareStatement(validatedQuery);                
            for (int i = 0; i < nodeIds.size(); i++) { 
                buscarMBR.setLong(i + 1, nodeIds.get(i));
            }
            rs = executeQuery(buscarMBR, validatedQuery);
            // null is returned when there is no row or SDO_AGGR_MBR yields null, for example when
            // no id matches a node. The finally block still closes the result set and the
            // statement.
            if (!rs.next() || rs.getObject(1) == null) {
                return null;
            }
            dataExtent = JGeometry.load((STRUCT)rs.getObject(1));
        } catch (SQLException e) {
            logger.error(e);
            throw new NFEIOException(e);
        }finally {
            close(rs);
            close(buscarMBR);
        }
        return dataExtent;
    }

    /**
     * Builds detached nodes for the given ids, like getLinkInformation does for links: nothing is
     * added to the network and no LOADED flag is set. Columns are matched as in
     * fillNodeInformation, except that PARTITION_ID is not read and a null NODE_NAME stays null
     * instead of becoming an empty string.
     */
    public List<NFENode> getNodeInformation(NFEModel model, List<Long> nodeIds) throws NFEIOException  {
        NFENetworkMetadata metadata = model.getNetwork().getMetadata();
        List<NFENode> nodes = new ArrayList<NFENode>();
        StringBuilder sb = new StringBuilder();
        Statement nodesAux = null;
        ResultSet rs = null;
     
        sb.append("SELECT * FROM :nodeTab WHERE ");
        sb.append(NFEUtil.getSQLInStringWithLimit(nodeIds, "node_id", 1000));
        String validatedQuery = getSQLValidator().getValidatedQuery(getConnection(), sb.toString(), metadata.getNodeTable());
        
        try {            
            nodesAux = getConnection().createStatement();
            rs = executeQueryString(nodesAux, validatedQuery);
            ResultSetMetaData rsMetaData = rs.getMetaData();
            NFENode node;
            long id;
            STRUCT geometry;
            JGeometry jGeom;
            String columnName;
            int columnCount;
            
            while(rs.next()) {
                id = rs.getLong("NODE_ID");

                node = model.getModelObjectFactory().createNode(id);
                nodes.add(node);
                
                columnCount = rsMetaData.getColumnCount();
                
                for(int i=1; i<=columnCount; i++) {
                    columnName = rsMetaData.getColumnName(i);
                    if("NODE_NAME".equalsIgnoreCase(columnName)) {
                        node.setName(rs.getString(columnName));
                    } else if ("ACTIVE".equalsIgnoreCase(columnName)) {
                        node.setActive("N".equalsIgnoreCase(rs.getString(columnName)) ? false : true);
                    } else if ("HIERARCHY_LEVEL".equalsIgnoreCase(columnName)) {
                        node.setHierarchyLevel(rs.getInt(columnName));
                    } else if ("PARENT_NODE_ID".equalsIgnoreCase(columnName)) {
                        node.setParentNodeId(rs.getLong(columnName));
                    } else if (columnName.equalsIgnoreCase(metadata.getNodeGeomColumn())) {
                        geometry = (STRUCT)rs.getObject(columnName);
                        jGeom =  JGeometry.load(geometry);
                        node.setGeometry(jGeom);
                    } else if (columnName.equalsIgnoreCase(metadata.getNodeCostColumn())) {
                        node.setCost(rs.getDouble(columnName));
                    }
                }
            }
        } catch (SQLException e) {
            throw new NFEIOException ("Error getNodeInformation", e);
        } finally {
            close(nodesAux);
            close(rs);
        }
        return nodes;
    }
    
    /**
     * Calls sdo_nfe.drop_model_underlying_network with the network name, and wraps any failure
     * with a fixed message.
     */
    public void deleteNetwork(String networkName) throws NFEIOException {
        CallableStatement stmt = null;
        StringBuilder sql = new StringBuilder();
        sql.append("{ call sdo_nfe.drop_model_underlying_network(");
        sql.append("?) }");         
        try {
            stmt = getConnection().prepareCall(sql.toString());
            stmt.setString(1, networkName);
            execute(stmt, sql.toString());
        } catch (SQLException e) {
            throw new NFEIOException("There was a problem deleting the underlying network of a NFE project.", e);
        } finally {
            close(stmt);
        }
    }

    /**
     * Copies the current row into the node, matching column names case-insensitively against fixed
     * names and the metadata's geometry and cost columns, and ignores all other columns. The
     * caller must already have moved the cursor to the row and must handle the SQLException this
     * throws. A null NODE_NAME becomes an empty string, and ACTIVE is false only for 'N'. A NULL
     * PARENT_NODE_ID or PARTITION_ID reads as 0 through the JDBC numeric getters.
     */
    private void fillNodeInformation(NFENode node, NFENetworkMetadata metadata, ResultSet rst) throws SQLException { 
        ResultSetMetaData rsMetaData = rst.getMetaData();
        int columnCount = rsMetaData.getColumnCount();
        String columnName;
        for (int i = 1; i <= columnCount; i++) {
            columnName = rsMetaData.getColumnName(i);
            if ("NODE_NAME".equalsIgnoreCase(columnName)) {
                node.setName((rst.getString(columnName) != null ? rst.getString(columnName) : ""));
            } else if ("ACTIVE".equalsIgnoreCase(columnName)) {
                node.setActive("N".equalsIgnoreCase(rst.getString(columnName)) ? false : true);
            } else if ("HIERARCHY_LEVEL".equalsIgnoreCase(columnName)) {
                node.setHierarchyLevel(rst.getInt(columnName));
            } else if ("PARENT_NODE_ID".equalsIgnoreCase(columnName)) {
                node.setParentNodeId(rst.getLong(columnName));
            } else if ("PARTITION_ID".equalsIgnoreCase(columnName)) {
                node.setPartitionId(rst.getLong(columnName));
            } else if (columnName.equalsIgnoreCase(metadata.getNodeGeomColumn())) {
                STRUCT geometry = (STRUCT)rst.getObject(columnName);
                JGeometry jGeometry = JGeometry.load(geometry);
                node.setGeometry(jGeometry);
            } else if (columnName.equalsIgnoreCase(metadata.getNodeCostColumn())) {
                node.setCost(rst.getDouble(columnName));
            }
        }
    }

}
