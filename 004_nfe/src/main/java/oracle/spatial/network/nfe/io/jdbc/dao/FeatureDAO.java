/*
 * Reads a network model's feature layers (tables, attributes, classes, rules) and their features
 * from the database, and writes feature edits back. loadPredefinedConnectedPoints only finds
 * classes of layers already in the model, so it must run after the layers returned by
 * loadFeatureLayer have been added there. Features are read on demand by network element, by
 * search, as children of a parent or all at once, and each read goes through readFeature. Table
 * names come from the model and layer metadata and replace the ':name' placeholders through the
 * SQL validator before statements are prepared. Saving replaces a feature's rows by deleting them
 * all and inserting them again.
 */
package oracle.spatial.network.nfe.io.jdbc.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.spatial.network.lod.FeatureElement.FeatureElementType;
import oracle.spatial.network.nfe.beans.NFESearchParams;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.NFEModelMetadata;
import oracle.spatial.network.nfe.model.feature.NFEAttributeConstraint;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFEBasicFeature;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayerMetadata;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.feature.NFEPredefinedConnectedPoint;
import oracle.spatial.network.nfe.model.network.NFENetwork;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.util.Logger;

/**
 * Loads and saves feature layers, their classes and attributes, and their features: the feature
 * table row (attributes and parent), the class relation row, the relation rows (one per feature
 * element, ordered by sequence) and the hierarchy row in the parent layer.
 */
public class FeatureDAO extends AbstractDAO {

    /**
     * Only loadFeatureLayer logs an SQL error before wrapping it; the other methods wrap the error
     * without logging.
     */
    private static Logger logger = Logger.getLogger(FeatureDAO.class.getName());

    /**
     * Most ids in one IN list.
     */
    private static final int IN_LIMIT = 1000;

    public FeatureDAO(Connection conn, NFEModel model) {
        super(conn, model);
    }

    /**
     * Reads a feature layer of the model: names of its tables, attributes (linked to the given
     * catalogs by id), classes with their constraints and connection limits.
     */
    public NFEFeatureLayer loadFeatureLayer(long layerId, int hierarchyLevel, int zOrder,
                                            Collection<NFECatalog> catalogs) throws NFEIOException {
        // Model-wide table names (user data, classes, cardinality rules, constraints) come from
        // this metadata; the layer's own table names come from the first query below.
        NFEModelMetadata metadata = getModel().getMetadata();
        NFEFeatureLayer layer = new NFEFeatureLayer(layerId);
        layer.setHierarchyLevel(hierarchyLevel);
        layer.setZOrder(zOrder);
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            String sql = "SELECT network, feature_layer_name, feature_table_name, relation_table_name, "
                         + "hierarchy_table_name FROM user_sdo_network_feature WHERE feature_layer_id = ?";
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setLong(1, layerId);
            rs = executeQuery(pstmt, sql);
            // A missing layer row ends the load with an exception, so a returned layer always has
            // metadata and table names.
            if (!rs.next()) {
                throw new NFEIOException("Feature layer " + layerId + " not found");
            }
            NFEFeatureLayerMetadata layerMetadata = new NFEFeatureLayerMetadata();
            layerMetadata.setFeatureLayerId(layerId);
            layerMetadata.setNetworkName(rs.getString(1));
            layerMetadata.setFeatureLayerName(rs.getString(2));
            layerMetadata.setFeatureTable(rs.getString(3));
            layerMetadata.setRelationTable(rs.getString(4));
            layerMetadata.setHierarchyTable(rs.getString(5));
            layer.setName(layerMetadata.getFeatureLayerName());
            layer.setMetadata(layerMetadata);
            // Each step closes its result set and statement before the variables are reused, so at
            // most one statement is open at a time.
            close(rs);
            close(pstmt);

            // Keys are upper-cased attribute names, so the lookup below matches an attribute
            // whatever the case of its stored name.
            Map<String, Long> catalogIds = new HashMap<String, Long>();
            sql = getSQLValidator().getValidatedQuery(getConnection(),
                "SELECT attribute_name, catalog_id FROM :ftUsrDataTab WHERE feature_layer_id = ?",
                metadata.getFeatUserDataTable());
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setLong(1, layerId);
            rs = executeQuery(pstmt, sql);
            while (rs.next()) {
                long catalogId = rs.getLong(2);
                // getLong returns 0 for SQL NULL, so wasNull is checked and attributes without a
                // catalog are left out rather than mapped to catalog 0.
                if (!rs.wasNull()) {
                    catalogIds.put(rs.getString(1).toUpperCase(), catalogId);
                }
            }
            close(rs);
            close(pstmt);

            // The attributes are the network user-data rows whose table type is the name of this
            // layer's feature table.
            sql = "SELECT data_name, data_type, data_length, category_id FROM user_sdo_network_user_data "
                  + "WHERE network = ? AND table_type = ?";
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setString(1, layerMetadata.getNetworkName());
            pstmt.setString(2, layerMetadata.getFeatureTable());
            rs = executeQuery(pstmt, sql);
            while (rs.next()) {
                NFEAttributeDescriptor attribute = new NFEAttributeDescriptor();
                attribute.setName(rs.getString(1));
                attribute.setType(NFEAttributeType.parseString(rs.getString(2)));
                attribute.setLength(rs.getInt(3));
                attribute.setCategory(rs.getInt(4));
                Long catalogId = catalogIds.get(attribute.getName().toUpperCase());
                // Every catalog is scanned; if several have the id, the last one set wins, and
                // with no catalogs or no id the attribute keeps no catalog.
                if (catalogId != null && catalogs != null) {
                    for (NFECatalog catalog : catalogs) {
                        if (catalog.getId() == catalogId) {
                            attribute.setCatalog(catalog);
                        }
                    }
                }
                layer.addAttributeDescriptor(attribute);
            }
            close(rs);
            close(pstmt);

            // Classes are read in id order, so they are added to the layer in that order.
            sql = getSQLValidator().getValidatedQuery(getConnection(),
                "SELECT id, name, shape, style FROM :ftClassTab WHERE feature_layer_id = ? ORDER BY id",
                metadata.getFeatClassTable());
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setLong(1, layerId);
            rs = executeQuery(pstmt, sql);
            while (rs.next()) {
                NFEFeatureClass featureClass = new NFEFeatureClass(rs.getLong(1));
                featureClass.setName(rs.getString(2));
                featureClass.setShape(NFEFeatureShape.valueOf(rs.getInt(3)));
                featureClass.setStyleName(rs.getString(4));
                featureClass.setFeatureLayer(layer);
                layer.addFeatureClass(featureClass);
            }
            close(rs);
            close(pstmt);

            sql = getSQLValidator().getValidatedQuery(getConnection(),
                "SELECT feature_class_id, max_in_conn, max_out_conn FROM :ptCardRuleTab WHERE feature_layer_id = ?",
                metadata.getPointCardRuleTable());
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setLong(1, layerId);
            rs = executeQuery(pstmt, sql);
            // Cardinality rows naming a class that is not in this layer are skipped.
            while (rs.next()) {
                NFEFeatureClass featureClass = layer.getFeatureClass(rs.getLong(1));
                if (featureClass != null) {
                    featureClass.setMaxInConnections(rs.getInt(2));
                    featureClass.setMaxOutConnections(rs.getInt(3));
                }
            }
            close(rs);
            close(pstmt);

            // The join with the class table keeps only the constraints of this layer's classes.
            sql = getSQLValidator().getValidatedQuery(getConnection(),
                "SELECT c.id, c.feature_class_id, c.attribute_name, c.default_value, c.visible, c.editable "
                + "FROM :ftClassAttrConstTab c, :ftClassTab f WHERE c.feature_class_id = f.id "
                + "AND f.feature_layer_id = ? ORDER BY c.id",
                metadata.getFeatClassAttributesConstraintsTable(), metadata.getFeatClassTable());
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setLong(1, layerId);
            rs = executeQuery(pstmt, sql);
            while (rs.next()) {
                NFEFeatureClass featureClass = layer.getFeatureClass(rs.getLong(2));
                NFEAttributeDescriptor attribute = layer.getAttributeDescriptor(rs.getString(3));
                // A constraint whose class or attribute name is unknown to the layer is dropped
                // silently.
                if (featureClass != null && attribute != null) {
                    NFEAttributeConstraint constraint = new NFEAttributeConstraint(rs.getLong(1));
                    constraint.setAttributeDescriptor(attribute);
                    String defaultValue = rs.getString(4);
                    // An empty default is stored as null, so both forms mean that there is no
                    // default.
                    constraint.setDefaultValue(defaultValue == null || defaultValue.isEmpty() ? null : defaultValue);
                    // A constraint is visible only for 'Y'; it is read-only unless editable is
                    // 'Y', so 'N' or NULL in the editable column both give a read-only constraint.
                    constraint.setVisible("Y".equals(rs.getString(5)));
                    constraint.setReadOnly(!"Y".equals(rs.getString(6)));
                    featureClass.addAttributeConstraint(constraint);
                }
            }
        } catch (SQLException e) {
            logger.error(e);
            throw new NFEIOException("Error loading feature layer " + layerId, e);
        } finally {
            // Closes whichever statement was still open when the load stopped, normal or failed.
            close(rs);
            close(pstmt);
        }
        return layer;
    }

    /**
     * Reads the predefined connected points of the line classes of the model's layers; their point
     * classes may lie in any layer.
     */
    public void loadPredefinedConnectedPoints() throws NFEIOException {
        // The map is keyed by class id alone across every layer, so a line class and its point
        // class can be matched even when they lie in different layers.
        Map<Long, NFEFeatureClass> classes = new HashMap<Long, NFEFeatureClass>();
        for (NFEFeatureLayer layer : getModel().getFeatureLayers()) {
            for (NFEFeatureClass featureClass : layer.getFeatureClasses()) {
                classes.put(featureClass.getId(), featureClass);
            }
        }
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            String sql = getSQLValidator().getValidatedQuery(getConnection(),
                "SELECT id, line_feature_class_id, point_feature_class_id, position_percentage "
                + "FROM :ftClassDefConnPtTab ORDER BY id",
                getModel().getMetadata().getFeatClassDefaultConnectedPointTable());
            pstmt = getConnection().prepareStatement(sql);
            rs = executeQuery(pstmt, sql);
            while (rs.next()) {
                NFEFeatureClass lineClass = classes.get(rs.getLong(2));
                NFEFeatureClass pointClass = classes.get(rs.getLong(3));
                // Rows naming a class that is not loaded are skipped; the others are added to the
                // line class in id order.
                if (lineClass != null && pointClass != null) {
                    NFEPredefinedConnectedPoint point = new NFEPredefinedConnectedPoint(rs.getLong(1));
                    point.setLineFeatureClass(lineClass);
                    point.setPointFeatureClass(pointClass);
                    point.setPosition(rs.getDouble(4));
                    lineClass.addPredefinedConnectedPoint(point);
                }
            }
        } catch (SQLException e) {
            throw new NFEIOException("Error loading predefined connected points", e);
        } finally {
            close(rs);
            close(pstmt);
        }
    }

    /**
     * Loads into their layers the features that have an element on one of the given network
     * elements, with all their elements (network elements outside the window are fetched too).
     */
    public void loadFeatures(Collection<? extends NFENetworkElement> networkElements) throws NFEIOException {
        // Nodes and links go to separate lists because the relation table tells them apart by
        // element type, code 1 for nodes.
        List<Long> nodeIds = new ArrayList<Long>();
        List<Long> linkIds = new ArrayList<Long>();
        for (NFENetworkElement element : networkElements) {
            (element.isNode() ? nodeIds : linkIds).add(element.getId());
        }
        for (NFEFeatureLayer layer : getModel().getFeatureLayers()) {
            // The linked set keeps first-seen order and removes duplicates, so a feature lying on
            // both a node and a link of the window is loaded once.
            Set<Long> featureIds = new LinkedHashSet<Long>();
            featureIds.addAll(findFeatureIdsOn(layer, nodeIds, true));
            featureIds.addAll(findFeatureIdsOn(layer, linkIds, false));
            loadFeatures(layer, featureIds);
        }
    }

    /**
     * Loads every feature of the layer (used for the analysis layer, whose paths are listed).
     */
    public void loadAllFeatures(NFEFeatureLayer layer) throws NFEIOException {
        // No values are bound and only the feature table name fills the template; the ids arrive
        // in feature_id order.
        Set<Long> ids = new LinkedHashSet<Long>(queryIds(
            "SELECT feature_id FROM :ftTab ORDER BY feature_id", null, layer.getMetadata().getFeatureTable()));
        loadFeatures(layer, ids);
    }

    private List<Long> findFeatureIdsOn(NFEFeatureLayer layer, List<Long> elementIds, boolean nodes)
        throws NFEIOException {
        List<Long> ids = new ArrayList<Long>();
        // Ids are queried in slices of IN_LIMIT: 2500 ids give slices 0-999, 1000-1999 and
        // 2000-2499, three queries. An empty list runs no query and returns an empty list.
        for (int from = 0; from < elementIds.size(); from += IN_LIMIT) {
            List<Long> part = elementIds.subList(from, Math.min(elementIds.size(), from + IN_LIMIT));
            // Node rows are those with element type 1, link rows all others; DISTINCT removes
            // duplicates within a slice only, and the caller's set removes the rest.
            String template = "SELECT DISTINCT feature_id FROM :relTab WHERE feat_elem_type "
                              + (nodes ? "= 1" : "<> 1") + " AND net_elem_id IN (" + placeholders(part.size()) + ")";
            ids.addAll(queryIds(template, part, layer.getMetadata().getRelationTable()));
        }
        return ids;
    }

    /**
     * Builds the list of bind markers for an IN or VALUES clause: n = 3 gives "?, ?, ?" and n = 0
     * gives an empty string.
     */
    private static String placeholders(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ", ?");
        }
        return sb.toString();
    }

    /**
     * Runs a query of one id column; the names fill the template's placeholders, the values are
     * bound in order.
     */
    private List<Long> queryIds(String template, List<?> values, String... names) throws NFEIOException {
        List<Long> ids = new ArrayList<Long>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // With no names the template is used as is, which lets findFeaturesIds pass SQL it has
        // already validated.
        String sql = names.length == 0 ? template : getSQLValidator().getValidatedQuery(getConnection(), template, names);
        try {
            pstmt = getConnection().prepareStatement(sql);
            if (values != null) {
                for (int i = 0; i < values.size(); i++) {
                    // Values are bound by position, the first value to the first marker.
                    pstmt.setObject(i + 1, values.get(i));
                }
            }
            rs = executeQuery(pstmt, sql);
            while (rs.next()) {
                ids.add(rs.getLong(1));
            }
        } catch (SQLException e) {
            throw new NFEIOException("Error reading feature ids", e);
        } finally {
            close(rs);
            close(pstmt);
        }
        return ids;
    }

    /**
     * Loads the listed features of the layer that are neither loaded already nor deleted since the
     * last save, and adds them to the layer.
     */
    private void loadFeatures(NFEFeatureLayer layer, Set<Long> featureIds) throws NFEIOException {
        // Features deleted in memory but not saved yet still have rows in the database; collecting
        // their ids keeps them from coming back on load.
        Set<Long> deleted = new LinkedHashSet<Long>();
        for (NFEFeature feature : getModel().getEditionManager().getChangesKeeper().getDeletedFeatures()) {
            if (feature.getFeatureLayer() == layer) {
                deleted.add(feature.getId());
            }
        }
        List<Long> ids = new ArrayList<Long>();
        for (Long id : featureIds) {
            // Features already in the layer are skipped so that their unsaved in-memory edits are
            // not overwritten.
            if (layer.getFeature(id) == null && !deleted.contains(id)) {
                ids.add(id);
            }
        }
        for (Long id : ids) {
            // readFeature gives null when the feature row is gone, and such ids are skipped.
            NFEFeature feature = readFeature(layer, id, true);
            if (feature != null) {
                layer.addFeature(feature);
            }
        }
    }

    /**
     * Reads one persisted feature with its class, attributes, parent and, if asked, its elements;
     * null when it is not in the feature table.
     */
    private NFEFeature readFeature(NFEFeatureLayer layer, long featureId, boolean withElements) throws NFEIOException {
        NFEFeatureLayerMetadata layerMetadata = layer.getMetadata();
        NFEBasicFeature feature = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // SELECT * is used because the attribute columns depend on the layer; each value is
            // then read by column name.
            String sql = getSQLValidator().getValidatedQuery(getConnection(),
                "SELECT * FROM :ftTab WHERE feature_id = ?", layerMetadata.getFeatureTable());
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setLong(1, featureId);
            rs = executeQuery(pstmt, sql);
            if (!rs.next()) {
                return null;
            }
            feature = new NFEBasicFeature(featureId);
            feature.addEditionFlag(NFENetworkElement.LOADED);
            feature.setFeatureLayer(layer);
            // A NULL parent id or parent layer id becomes 0, the same "no parent" value that setId
            // writes back as NULL.
            long parentId = rs.getLong("NFE_PARENT$");
            feature.setParentFeatureId(rs.wasNull() ? 0 : parentId);
            long parentLayerId = rs.getLong("NFE_PARENT_LAYER$");
            feature.setParentFeatureLayerId(rs.wasNull() ? 0 : parentLayerId);
            // Attribute columns are looked up by the upper-cased attribute name.
            for (NFEAttributeDescriptor attribute : layer.getAttributeDescriptors()) {
                feature.setAttribute(attribute.getName(),
                                     readAttribute(rs, attribute.getName().toUpperCase(), attribute.getType()));
            }
            close(rs);
            close(pstmt);

            sql = getSQLValidator().getValidatedQuery(getConnection(),
                "SELECT feature_class_id FROM :ftClassRelTab WHERE feature_id = ?",
                getModel().getMetadata().getFeatClassRelationTable());
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setLong(1, featureId);
            rs = executeQuery(pstmt, sql);
            // If several class rows exist, the last one naming a class of this layer is kept.
            while (rs.next()) {
                NFEFeatureClass featureClass = layer.getFeatureClass(rs.getLong(1));
                if (featureClass != null) {
                    feature.setFeatureClass(featureClass);
                }
            }
            close(rs);
            close(pstmt);
            // Callers that only need attributes, such as getFeaturesOnLinks, stop here and skip
            // the element queries.
            if (!withElements) {
                return feature;
            }

            sql = getSQLValidator().getValidatedQuery(getConnection(),
                "SELECT sequence, feat_elem_type, net_elem_id, start_percentage, end_percentage "
                + "FROM :relTab WHERE feature_id = ? ORDER BY sequence", layerMetadata.getRelationTable());
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setLong(1, featureId);
            rs = executeQuery(pstmt, sql);
            // Network elements are fetched through NetworkDAO by id, so elements outside the
            // loaded window are fetched too.
            NetworkDAO networkDAO = new NetworkDAO(getConnection(), getModel());
            NFENetwork network = getModel().getNetwork();
            while (rs.next()) {
                NFEFeatureElement element = new NFEFeatureElement(layer, rs.getInt(1));
                // The stored type code is the enum ordinal plus one, as insertFeature writes it:
                // code 2 gives the enum's second constant.
                FeatureElementType type = FeatureElementType.values()[rs.getInt(2) - 1];
                element.setType(type);
                long elementId = rs.getLong(3);
                // Only POINT_ON_NODE elements are fetched as nodes; every other type refers to a
                // link.
                element.setNetworkElement(type == FeatureElementType.POINT_ON_NODE
                                          ? networkDAO.fetchNode(network, elementId)
                                          : networkDAO.fetchLink(network, elementId));
                element.setStartPercentage(rs.getDouble(4));
                element.setEndPercentage(rs.getDouble(5));
                feature.addFeatureElement(element);
            }
        } catch (SQLException e) {
            throw new NFEIOException("Error loading feature " + featureId, e);
        } finally {
            close(rs);
            close(pstmt);
        }
        return feature;
    }

    /**
     * The persisted features of the class on links, by link id, with their attributes only.
     */
    public Map<Long, NFEFeature> getFeaturesOnLinks(NFEFeatureLayer layer, long classId) throws NFEIOException {
        Map<Long, NFEFeature> features = new HashMap<Long, NFEFeature>();
        // Caches the features already read by feature id, so a feature lying on several links is
        // read once and the same instance is shared by all its link ids.
        Map<Long, NFEFeature> read = new HashMap<Long, NFEFeature>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Map<Long, Long> featureIds = new HashMap<Long, Long>();
        try {
            String sql = getSQLValidator().getValidatedQuery(getConnection(),
                "SELECT r.net_elem_id, r.feature_id FROM :relTab r, :ftClassRelTab c WHERE r.feat_elem_type <> 1 "
                + "AND c.feature_id = r.feature_id AND c.feature_layer_id = ? AND c.feature_class_id = ?",
                layer.getMetadata().getRelationTable(), getModel().getMetadata().getFeatClassRelationTable());
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setLong(1, layer.getId());
            pstmt.setLong(2, classId);
            rs = executeQuery(pstmt, sql);
            while (rs.next()) {
                // Each link keeps one feature id; when two features of the class share a link, the
                // row read later replaces the earlier one.
                featureIds.put(rs.getLong(1), rs.getLong(2));
            }
        } catch (SQLException e) {
            throw new NFEIOException("Error reading the features on links", e);
        } finally {
            close(rs);
            close(pstmt);
        }
        for (Map.Entry<Long, Long> entry : featureIds.entrySet()) {
            if (!read.containsKey(entry.getValue())) {
                // Features are read without elements; a feature whose row is missing is cached and
                // returned as null.
                read.put(entry.getValue(), readFeature(layer, entry.getValue(), false));
            }
            features.put(entry.getKey(), read.get(entry.getValue()));
        }
        return features;
    }

    private static Object readAttribute(ResultSet rs, String column, NFEAttributeType type) throws SQLException {
        switch (type) {
        case NUMBER:
            // getDouble and getLong return 0 for SQL NULL, so wasNull is checked to return null
            // instead of 0.
            double d = rs.getDouble(column);
            return rs.wasNull() ? null : Double.valueOf(d);
        case INTEGER:
            long l = rs.getLong(column);
            return rs.wasNull() ? null : Long.valueOf(l);
        case DATE:
            // The date, timestamp and text getters already return null for SQL NULL.
            return rs.getDate(column);
        case TIMESTAMP:
            return rs.getTimestamp(column);
        case VARCHAR2:
            return rs.getString(column);
        default:
            // Other attribute types are returned as whatever object the driver gives.
            return rs.getObject(column);
        }
    }

    /**
     * Writes the features added, modified and deleted since the last save: deletions first, then
     * modified features (rows replaced), then new features.
     */
    public void saveFeatures(Collection<NFEFeature> added, Collection<NFEFeature> modified,
                             Collection<NFEFeature> deleted) throws NFEIOException {
        try {
            // Deletions run first and modified features are deleted before they are reinserted, so
            // rows are never inserted twice under one feature id.
            for (NFEFeature feature : deleted) {
                deleteFeature(feature);
            }
            for (NFEFeature feature : modified) {
                // A modified feature's rows are all rewritten, including elements, class and
                // hierarchy, so any change is covered by one delete and insert.
                deleteFeature(feature);
                insertFeature(feature);
            }
            for (NFEFeature feature : added) {
                insertFeature(feature);
            }
        } catch (SQLException e) {
            throw new NFEIOException("Error saving features", e);
        }
    }

    private void deleteFeature(NFEFeature feature) throws SQLException, NFEIOException {
        NFEFeatureLayerMetadata layerMetadata = feature.getFeatureLayer().getMetadata();
        long id = feature.getId();
        long layerId = feature.getFeatureLayer().getId();
        // Rows that point to the feature (relations, class, hierarchy) are removed before the
        // feature table row itself.
        update("DELETE FROM :relTab WHERE feature_id = ?", layerMetadata.getRelationTable(), id);
        update("DELETE FROM :ftClassRelTab WHERE feature_id = ? AND feature_layer_id = ?",
               getModel().getMetadata().getFeatClassRelationTable(), id, layerId);
        // The hierarchy table of every layer is cleared because insertFeature writes the child row
        // into the parent layer's table, which can be any layer.
        for (NFEFeatureLayer layer : getModel().getFeatureLayers()) {
            update("DELETE FROM :hierTab WHERE child_id = ? AND child_layer_id = ?",
                   layer.getMetadata().getHierarchyTable(), id, layerId);
        }
        update("DELETE FROM :ftTab WHERE feature_id = ?", layerMetadata.getFeatureTable(), id);
    }

    private void update(String template, String table, long... ids) throws SQLException, NFEIOException {
        // The single table name fills the template, and the ids are bound in order to its markers.
        String sql = getSQLValidator().getValidatedQuery(getConnection(), template, table);
        PreparedStatement pstmt = getConnection().prepareStatement(sql);
        try {
            for (int i = 0; i < ids.length; i++) {
                pstmt.setLong(i + 1, ids[i]);
            }
            executeUpdate(pstmt, sql);
        } finally {
            close(pstmt);
        }
    }

    private void insertFeature(NFEFeature feature) throws SQLException, NFEIOException {
        NFEFeatureLayer layer = feature.getFeatureLayer();
        NFEFeatureLayerMetadata layerMetadata = layer.getMetadata();
        List<NFEAttributeDescriptor> attributes = layer.getAttributeDescriptors();
        List<String> names = new ArrayList<String>();
        // Each attribute adds a ':attr' placeholder, and its name is appended to names in the same
        // order, so the validator puts each column name in its place.
        StringBuilder columns = new StringBuilder("INSERT INTO :ftTab (feature_id, NFE_PARENT$, NFE_PARENT_LAYER$");
        names.add(layerMetadata.getFeatureTable());
        for (NFEAttributeDescriptor attribute : attributes) {
            columns.append(", :attr");
            names.add(attribute.getName());
        }
        // With attributes A and B the template ends "NFE_PARENT_LAYER$, :attr, :attr) VALUES (?,
        // ?, ?, ?, ?)"; with none it keeps just the three fixed markers.
        columns.append(") VALUES (?, ?, ?").append(attributes.isEmpty() ? "" : ", " + placeholders(attributes.size()))
               .append(")");
        String sql = getSQLValidator().getValidatedQuery(getConnection(), columns.toString(),
                                                         names.toArray(new String[names.size()]));
        PreparedStatement pstmt = getConnection().prepareStatement(sql);
        try {
            pstmt.setLong(1, feature.getId());
            setId(pstmt, 2, feature.getParentFeatureId());
            setId(pstmt, 3, feature.getParentFeatureLayerId());
            // Attribute values start at marker 4, after the id, the parent id and the parent layer
            // id.
            int i = 4;
            for (NFEAttributeDescriptor attribute : attributes) {
                Object value = feature.getAttribute(attribute.getName());
                // An empty string is written as NULL, just like a missing value.
                if (value == null || "".equals(value)) {
                    pstmt.setNull(i++, Types.NULL);
                } else if (attribute.getType() == NFEAttributeType.NUMBER || attribute.getType() == NFEAttributeType.INTEGER) {
                    // NUMBER and INTEGER values are parsed from their text and bound as doubles:
                    // "12" is written as 12.0; text that is not a number throws
                    // NumberFormatException.
                    pstmt.setDouble(i++, Double.parseDouble(value.toString()));
                } else {
                    pstmt.setObject(i++, value);
                }
            }
            executeUpdate(pstmt, sql);
        } finally {
            close(pstmt);
        }

        // A feature without a class gets no class relation row, and readFeature then leaves its
        // class unset.
        if (feature.getFeatureClass() != null) {
            sql = getSQLValidator().getValidatedQuery(getConnection(),
                "INSERT INTO :ftClassRelTab (feature_layer_id, feature_id, feature_class_id) VALUES (?, ?, ?)",
                getModel().getMetadata().getFeatClassRelationTable());
            pstmt = getConnection().prepareStatement(sql);
            try {
                pstmt.setLong(1, layer.getId());
                pstmt.setLong(2, feature.getId());
                pstmt.setLong(3, feature.getFeatureClass().getId());
                executeUpdate(pstmt, sql);
            } finally {
                close(pstmt);
            }
        }

        sql = getSQLValidator().getValidatedQuery(getConnection(),
            "INSERT INTO :relTab (feature_layer_id, feature_id, sequence, feat_elem_type, net_elem_id, start_percentage, "
            + "end_percentage) VALUES (?, ?, ?, ?, ?, ?, ?)", layerMetadata.getRelationTable());
        pstmt = getConnection().prepareStatement(sql);
        try {
            // Sequence numbers start at 1 in the order of the feature's elements, the order
            // readFeature restores with ORDER BY sequence.
            int sequence = 0;
            for (NFEFeatureElement element : feature.getFeatureElements()) {
                NFENetworkElement networkElement = element.getNetworkElement();
                // An element without a type defaults to POINT_ON_NODE on a node and LINE on a
                // link.
                FeatureElementType type = element.getType() != null ? element.getType()
                    : networkElement.isNode() ? FeatureElementType.POINT_ON_NODE : FeatureElementType.LINE;
                pstmt.setLong(1, layer.getId());
                pstmt.setLong(2, feature.getId());
                pstmt.setInt(3, ++sequence);
                // The stored code is the ordinal plus one, which readFeature reverses.
                pstmt.setInt(4, type.ordinal() + 1);
                pstmt.setLong(5, networkElement.getId());
                pstmt.setDouble(6, element.getStartPercentage());
                pstmt.setDouble(7, element.getEndPercentage());
                executeUpdate(pstmt, sql);
            }
        } finally {
            close(pstmt);
        }

        // The parent layer is looked up by id, and its hierarchy table receives the row.
        NFEFeatureLayer parentLayer = getModel().getFeatureLayer(feature.getParentFeatureLayerId());
        // A hierarchy row is written only when the parent id is positive and its layer is in the
        // model; otherwise the parent is kept only in the feature row.
        if (feature.getParentFeatureId() > 0 && parentLayer != null) {
            sql = getSQLValidator().getValidatedQuery(getConnection(),
                "INSERT INTO :hierTab (parent_layer_id, parent_id, child_layer_id, child_id) VALUES (?, ?, ?, ?)",
                parentLayer.getMetadata().getHierarchyTable());
            pstmt = getConnection().prepareStatement(sql);
            try {
                pstmt.setLong(1, parentLayer.getId());
                pstmt.setLong(2, feature.getParentFeatureId());
                pstmt.setLong(3, layer.getId());
                pstmt.setLong(4, feature.getId());
                executeUpdate(pstmt, sql);
            } finally {
                close(pstmt);
            }
        }
    }

    /**
     * Ids of 0 or less mean "none" and are written as NULL; readFeature turns NULL back into 0.
     */
    private static void setId(PreparedStatement pstmt, int index, long id) throws SQLException {
        if (id > 0) {
            pstmt.setLong(index, id);
        } else {
            pstmt.setNull(index, Types.NUMERIC);
        }
    }

    /**
     * Ids of the persisted features of the layer that match the search: class, id and an SQL
     * condition on the feature table's columns.
     */
    public List<Long> findFeaturesIds(NFESearchParams params) throws NFEIOException {
        NFEFeatureLayer layer = getModel().getFeatureLayer(params.getFeatureLayerId());
        // An unknown layer id gives an empty list rather than an error.
        if (layer == null) {
            return new ArrayList<Long>();
        }
        List<Object> values = new ArrayList<Object>();
        // The always-true clause lets each filter below be added with a plain " AND".
        StringBuilder template = new StringBuilder("SELECT t.feature_id FROM :ftTab t WHERE 1 = 1");
        if (params.getFeatureClassId() != null) {
            template.append(" AND t.feature_id IN (SELECT feature_id FROM :ftClassRelTab WHERE feature_class_id = ?)");
            values.add(params.getFeatureClassId());
        }
        if (params.getFeatureId() != null) {
            template.append(" AND t.feature_id = ?");
            values.add(params.getFeatureId());
        }
        // The names must match the placeholders present: the class relation table is named only
        // when the class filter added ':ftClassRelTab'.
        String[] names = params.getFeatureClassId() != null
            ? new String[] {layer.getMetadata().getFeatureTable(), getModel().getMetadata().getFeatClassRelationTable()}
            : new String[] {layer.getMetadata().getFeatureTable()};
        String sql = getSQLValidator().getValidatedQuery(getConnection(), template.toString(), names);
        // The condition is the user's own query text on the feature table, added as typed.
        if (params.getSqlCondition() != null && params.getSqlCondition().trim().length() > 0) {
            sql += " AND (" + params.getSqlCondition() + ")";
        }
        // The SQL is already validated, so queryIds gets no names and only binds the class and
        // feature ids in the order they were added.
        return queryIds(sql + " ORDER BY t.feature_id", values);
    }

    /**
     * Ids of the nodes (or links) the persisted feature lies on.
     */
    public List<Long> getRelatedElementIds(NFEFeatureLayer layer, long featureId, boolean nodes)
        throws NFEIOException {
        List<Object> values = new ArrayList<Object>();
        values.add(featureId);
        // Ordering by sequence returns the ids in the order of the feature's elements.
        return queryIds("SELECT net_elem_id FROM :relTab WHERE feature_id = ? AND feat_elem_type "
                        + (nodes ? "= 1" : "<> 1") + " ORDER BY sequence", values,
                        layer.getMetadata().getRelationTable());
    }

    /**
     * The persisted child features of the feature, read from its layer's hierarchy table.
     */
    public List<NFEFeature> getChildFeatures(NFEFeature parent) throws NFEIOException {
        List<NFEFeature> children = new ArrayList<NFEFeature>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Child ids are grouped by child layer, so each group is resolved against its own layer.
        Map<Long, List<Long>> childIds = new HashMap<Long, List<Long>>();
        try {
            String sql = getSQLValidator().getValidatedQuery(getConnection(),
                "SELECT child_layer_id, child_id FROM :hierTab WHERE parent_id = ? ORDER BY child_layer_id, child_id",
                parent.getFeatureLayer().getMetadata().getHierarchyTable());
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setLong(1, parent.getId());
            rs = executeQuery(pstmt, sql);
            while (rs.next()) {
                Long layerId = rs.getLong(1);
                if (!childIds.containsKey(layerId)) {
                    childIds.put(layerId, new ArrayList<Long>());
                }
                childIds.get(layerId).add(rs.getLong(2));
            }
        } catch (SQLException e) {
            throw new NFEIOException("Error reading child features", e);
        } finally {
            close(rs);
            close(pstmt);
        }
        // A HashMap gives no fixed layer order; within a layer the ids stay in child_id order.
        for (Map.Entry<Long, List<Long>> entry : childIds.entrySet()) {
            NFEFeatureLayer layer = getModel().getFeatureLayer(entry.getKey());
            // Children in a layer that is not in the model are skipped.
            if (layer == null) {
                continue;
            }
            for (Long id : entry.getValue()) {
                // An instance already loaded is preferred, so unsaved edits to the child are kept.
                NFEFeature child = layer.getFeature(id);
                if (child == null) {
                    // A child read from the database is returned with its elements but is not
                    // added to its layer.
                    child = readFeature(layer, id, true);
                }
                if (child != null) {
                    children.add(child);
                }
            }
        }
        return children;
    }
}
