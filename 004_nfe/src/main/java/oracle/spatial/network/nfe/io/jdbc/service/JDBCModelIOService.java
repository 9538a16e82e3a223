/*
 * Persists and loads the project model over JDBC: it creates projects either from scratch with a
 * new network or over an existing network, then loads, lists and deletes them, and manages feature
 * layers, attributes, feature classes, catalogs, rules and the analysis path layer. Every
 * operation wraps its DAO calls in a Work callback run by inTransaction, which passes one
 * connection to all DAOs of that call. Except for creation and loading, operations act on the
 * model read from the provider by getModel() before the transaction starts. Where the in-memory
 * model also changes, that change mostly happens after inTransaction returns, so a failed
 * transaction leaves the model as it was.
 */
package oracle.spatial.network.nfe.io.jdbc.service;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.jdbc.JDBCUtils;
import oracle.spatial.network.nfe.io.jdbc.dao.FeatureDAO;
import oracle.spatial.network.nfe.io.jdbc.dao.ModelDAO;
import oracle.spatial.network.nfe.io.jdbc.dao.NetworkDAO;
import oracle.spatial.network.nfe.io.jdbc.dao.RuleDAO;
import oracle.spatial.network.nfe.io.jdbc.dao.SpatialDAO;
import oracle.spatial.network.nfe.io.service.NFEIOServiceProvider;
import oracle.spatial.network.nfe.io.service.NFEModelIOService;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.NFEModelMetadata;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayerMetadata;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.network.NFENetwork;
import oracle.spatial.network.nfe.model.network.NFENetworkMetadata;
import oracle.spatial.network.nfe.model.rule.NFELineLineRule;
import oracle.spatial.network.nfe.model.rule.NFELinePointRule;
import oracle.spatial.util.Logger;

/**
 * JDBC side of the model service. Each public method takes its own connection from the data
 * source, commits on success, and on any exception rolls back and rethrows it as NFEIOException.
 */
public class JDBCModelIOService extends JDBCAbstractIOService implements NFEModelIOService {

    /**
     * Used only by the window loader installed in load, which logs content-loading failures
     * instead of throwing them.
     */
    private static Logger logger = Logger.getLogger(JDBCModelIOService.class.getName());

    /**
     * Names of the analysis layer and of its tables, suffixed to the model name.
     */
    private static final String ANALYSIS_LAYER = "_PATHS";

    /**
     * Style name of the path class: line, colour, width, opacity.
     */
    private static final String PATH_STYLE = "L_red_3_255";

    public JDBCModelIOService(NFEIOServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public NFEModel createFromScratchModel(final String modelName, final boolean directed,
                                           final NFEGeometryDescriptor geometryDescriptor) throws NFEIOException {
        // The network is named after the project, e.g. project "CITY" gets network "CITY_NET".
        final String networkName = modelName + "_NET";
        return inTransaction(new Work<NFEModel>() {
            public NFEModel run(Connection conn) throws Exception {
                ModelDAO modelDAO = new ModelDAO(conn, null);
                NetworkDAO networkDAO = new NetworkDAO(conn, null);
                // Both name checks run before anything is created, so a clash throws before any
                // table or network exists.
                checkNewModel(modelDAO, modelName);
                if (networkDAO.networkExistsTest(networkName)) {
                    throw new NFEIOException("A network called " + networkName + " already exists.");
                }
                NFEModelMetadata metadata =
                    modelDAO.createNewModelTables(modelName, NFEEditionMode.FEATURES_FROM_SCRATCH, false);
                networkDAO.createNetwork(metadata.getId(), networkName, 1, directed, false);
                modelDAO.relateNetworkToModel(metadata.getId(), networkName);
                // The network metadata is read back after creation to learn the node and link
                // table names and geometry columns.
                NFENetworkMetadata networkMetadata = networkDAO.fetchNetworkMetadata(networkName);
                SpatialDAO spatialDAO = new SpatialDAO(conn, null);
                // Node and link geometries are registered with the same descriptor; load later
                // reads the descriptor back from the node table only.
                spatialDAO.insertGeometryMetadata(networkMetadata.getNodeTable(),
                                                  networkMetadata.getNodeGeomColumn(), geometryDescriptor);
                spatialDAO.insertGeometryMetadata(networkMetadata.getLinkTable(),
                                                  networkMetadata.getLinkGeomColumn(), geometryDescriptor);
                // Each network table gets a sequence named after it, e.g. table T gets "T_SEQ".
                for (String table : new String[] {networkMetadata.getNodeTable(), networkMetadata.getLinkTable()}) {
                    modelDAO.createModelSequence(metadata.getId(), table, table + "_SEQ");
                }
                // Metadata is fetched again so that initializeTables gets the state written by the
                // network relation and sequence steps above.
                metadata = modelDAO.fetchModelMetadata(modelName);
                modelDAO.initializeTables(metadata);
                // load uses this same connection, so it sees the rows written by this transaction
                // before they are committed.
                return load(conn, modelName);
            }
        });
    }

    @Override
    public NFEModel createOverExistingNetworkModel(final String modelName, final String networkName)
        throws NFEIOException {
        return inTransaction(new Work<NFEModel>() {
            public NFEModel run(Connection conn) throws Exception {
                ModelDAO modelDAO = new ModelDAO(conn, null);
                checkNewModel(modelDAO, modelName);
                // The existence test uses the name as given, while the relation below stores it
                // upper-cased, e.g. "city_net" is stored as "CITY_NET".
                if (!new NetworkDAO(conn, null).networkExistsTest(networkName)) {
                    throw new NFEIOException("The network " + networkName + " does not exist.");
                }
                // No network is created in this mode, and deleteModel leaves the network in place
                // because it drops networks only for FEATURES_FROM_SCRATCH projects.
                NFEModelMetadata metadata = modelDAO.createNewModelTables(
                    modelName, NFEEditionMode.FEATURES_OVER_EXISTING_NETWORK, false);
                modelDAO.relateNetworkToModel(metadata.getId(), networkName.toUpperCase());
                return load(conn, modelName);
            }
        });
    }

    /**
     * Shared by both create methods; it throws when the name is already taken, and since nothing
     * has been written yet the rollback has nothing to undo.
     */
    private void checkNewModel(ModelDAO modelDAO, String modelName) throws NFEIOException {
        if (modelDAO.modelExists(modelName)) {
            throw new NFEIOException("A project called " + modelName + " already exists.");
        }
    }

    @Override
    public NFEModel loadModel(final String modelName) throws NFEIOException {
        return inTransaction(new Work<NFEModel>() {
            public NFEModel run(Connection conn) throws Exception {
                return load(conn, modelName);
            }
        });
    }

    /**
     * Builds the model of the named project: metadata, network metadata, geometry metadata,
     * feature layers with their classes and attributes and the rules. Network elements and
     * features are loaded later, by map window; the analysis layer by enableAnalysisInModel.
     */
    private NFEModel load(Connection conn, String modelName) throws Exception {
        ModelDAO modelDAO = new ModelDAO(conn, null);
        NFEModelMetadata metadata = modelDAO.fetchModelMetadata(modelName);
        // An unknown project name gives null metadata and is reported as an NFEIOException rather
        // than failing later on a null.
        if (metadata == null) {
            throw new NFEIOException("The project " + modelName + " does not exist.");
        }
        NFENetworkMetadata networkMetadata =
            new NetworkDAO(conn, null).fetchNetworkMetadata(metadata.getNetworkName());
        // The geometry descriptor comes from the node geometry column alone.
        NFEGeometryDescriptor geometryDescriptor = new SpatialDAO(conn, null)
            .fetchGeometryMetadata(networkMetadata.getNodeTable(), networkMetadata.getNodeGeomColumn());

        NFEModel model = new NFEModel();
        model.setMetadata(metadata);
        model.setNetwork(new NFENetwork(networkMetadata));
        model.setGeometryDescriptor(geometryDescriptor);
        // Both the id manager and the content service get the data source current at load time, so
        // replacing the provider's data source later does not change what this model's window
        // loader reads from.
        model.getIdManager().setDataSource(getDataSource());
        final JDBCFeatureIOService contentService = new JDBCFeatureIOService(getDataSource());
        // Failures while loading a window's content are logged and swallowed, so the code that
        // triggers a window load never sees the exception.
        model.setWindowLoader(window -> {
            try {
                contentService.loadContent(model, window);
            } catch (NFEIOException e) {
                logger.error(e);
            }
        });
        FeatureDAO featureDAO = new FeatureDAO(conn, model);
        // Catalogs are fetched once and shared by every layer loaded below.
        List<NFECatalog> catalogs = modelDAO.getCatalogs(model);
        List<String> tables = new ArrayList<String>();
        // The false flag matches the pathLayer flag that createLayer passes when relating a layer;
        // enableAnalysisInModel reads the same relations with true to find its path layer.
        for (ModelDAO.ModelFeatLayerRelation relation : modelDAO.fetchModelFeatureLayersRelations(metadata, false)) {
            NFEFeatureLayer layer = featureDAO.loadFeatureLayer(relation.getFeatureLayerId(),
                                                                relation.getHierarchyLevel(), relation.getzOrder(), catalogs);
            model.addFeatureLayer(layer);
            // Collects each layer's feature table, then the node and link tables, so that a single
            // loadSequencesRegistry call covers them all.
            tables.add(layer.getMetadata().getFeatureTable());
        }
        featureDAO.loadPredefinedConnectedPoints();
        tables.add(networkMetadata.getNodeTable());
        tables.add(networkMetadata.getLinkTable());
        modelDAO.loadSequencesRegistry(tables, metadata);
        // Rules are loaded last, into the rules model the new model already holds.
        new RuleDAO(conn, model).loadRules(model.getRulesModel());
        return model;
    }

    @Override
    public Map<Long, String> getModelsIdentificators() throws NFEIOException {
        return inTransaction(new Work<Map<Long, String>>() {
            public Map<Long, String> run(Connection conn) throws Exception {
                return new ModelDAO(conn, null).fetchModelIdentificators();
            }
        });
    }

    @Override
    public void deleteModel() throws NFEIOException {
        // The model is captured before the transaction so the anonymous Work class can use it.
        final NFEModel model = getModel();
        inTransaction(new Work<Void>() {
            public Void run(Connection conn) throws Exception {
                ModelDAO modelDAO = new ModelDAO(conn, model);
                // A copy is taken so that adding the analysis layer does not change the model's
                // own layer list.
                List<NFEFeatureLayer> layers = new ArrayList<NFEFeatureLayer>(model.getFeatureLayers());
                if (model.getAnalysisLayer() != null) {
                    layers.add(model.getAnalysisLayer());
                }
                // Layers are removed before the model row, and the network last.
                for (NFEFeatureLayer layer : layers) {
                    modelDAO.deleteFeatureLayer(layer.getMetadata());
                }
                modelDAO.deleteModel(model.getId());
                if (model.getEditionMode() == NFEEditionMode.FEATURES_FROM_SCRATCH) {
                    new NetworkDAO(conn, model).deleteNetwork(model.getNetwork().getMetadata().getName());
                }
                return null;
            }
        });
    }

    @Override
    public NFEFeatureLayer createFeatureLayer(final String featureLayerName, final String featureTable,
                                              final String relationTable, final String hierarchyTable,
                                              final Collection<NFEAttributeDescriptor> attributes,
                                              final int hierarchyLevel, final int zOrder) throws NFEIOException {
        final NFEModel model = getModel();
        // The new layer joins the in-memory model only after the transaction returns, so a failed
        // creation leaves the model untouched.
        NFEFeatureLayer layer = inTransaction(new Work<NFEFeatureLayer>() {
            public NFEFeatureLayer run(Connection conn) throws Exception {
                return createLayer(conn, model, featureLayerName, featureTable, relationTable, hierarchyTable,
                                   attributes, hierarchyLevel, zOrder, false);
            }
        });
        model.addFeatureLayer(layer);
        return layer;
    }

    /**
     * Creates the layer's tables, registers its attributes and its feature id sequence, and
     * relates it to the model.
     */
    private NFEFeatureLayer createLayer(Connection conn, NFEModel model, String featureLayerName,
                                        String featureTable, String relationTable, String hierarchyTable,
                                        Collection<NFEAttributeDescriptor> attributes, int hierarchyLevel,
                                        int zOrder, boolean pathLayer) throws Exception {
        ModelDAO modelDAO = new ModelDAO(conn, model);
        NFEModelMetadata metadata = model.getMetadata();
        NFEFeatureLayerMetadata layerMetadata = new NFEFeatureLayerMetadata();
        layerMetadata.setNetworkName(model.getNetwork().getMetadata().getName());
        layerMetadata.setFeatureLayerName(featureLayerName);
        layerMetadata.setFeatureTable(featureTable);
        layerMetadata.setRelationTable(relationTable);
        layerMetadata.setHierarchyTable(hierarchyTable);
        // The id returned by the DAO is stored in the metadata before the attributes are
        // registered, so the registration step receives a metadata object that carries it.
        long layerId = modelDAO.createFeatureLayer(layerMetadata, attributes);
        layerMetadata.setFeatureLayerId(layerId);
        modelDAO.registerFeatureLayerAttributes(metadata, layerMetadata, attributes);

        NFEFeatureLayer layer = new NFEFeatureLayer(layerId);
        layer.setName(featureLayerName);
        layer.setMetadata(layerMetadata);
        layer.setHierarchyLevel(hierarchyLevel);
        layer.setZOrder(zOrder);
        for (NFEAttributeDescriptor attribute : attributes) {
            layer.addAttributeDescriptor(attribute);
        }
        // pathLayer distinguishes the analysis layer from ordinary layers when the layer is
        // related to the model.
        modelDAO.addFeatureLayerToModel(layer, metadata, pathLayer);
        // The feature table gets its own id sequence, e.g. "CITY_PATHS_FT" gets
        // "CITY_PATHS_FT_SEQ".
        modelDAO.createModelSequence(metadata.getId(), featureTable, featureTable + "_SEQ");
        List<String> tables = new ArrayList<String>();
        tables.add(featureTable);
        // The sequence registry is reloaded for the new table alone instead of for the whole
        // model.
        modelDAO.loadSequencesRegistry(tables, metadata);
        return layer;
    }

    @Override
    public void addFeatureLayerAttributes(final NFEFeatureLayer featureLayer,
                                          final List<NFEAttributeDescriptor> attributes) throws NFEIOException {
        final NFEModel model = getModel();
        inTransaction(new Work<Void>() {
            public Void run(Connection conn) throws Exception {
                ModelDAO modelDAO = new ModelDAO(conn, model);
                // Columns are added to the feature table first and then registered;
                // deleteFeatureLayerAttributes works in the opposite order.
                modelDAO.addAttributesToFeatureTable(featureLayer.getMetadata(), attributes);
                modelDAO.registerFeatureLayerAttributes(model.getMetadata(), featureLayer.getMetadata(), attributes);
                return null;
            }
        });
    }

    @Override
    public void deleteFeatureLayer(final NFEFeatureLayer featureLayer) throws NFEIOException {
        final NFEModel model = getModel();
        inTransaction(new Work<Void>() {
            public Void run(Connection conn) throws Exception {
                ModelDAO modelDAO = new ModelDAO(conn, model);
                NFEModelMetadata metadata = model.getMetadata();
                // Both guards throw before any delete, so a layer that is used by rules or still
                // holds features stays intact.
                if (modelDAO.hasRelatedRules(featureLayer)) {
                    throw new NFEIOException("The feature layer " + featureLayer.getName()
                                             + " is used by rules; remove them first.");
                }
                if (!modelDAO.isFeatureTableEmpty(featureLayer)) {
                    throw new NFEIOException("The feature layer " + featureLayer.getName() + " has features.");
                }
                // Dependent records (class relations, constraints, cardinality rules, classes,
                // attributes, the project link and the sequence) are removed before the layer
                // itself is deleted last.
                modelDAO.deleteFeatureClassRel(metadata, featureLayer);
                modelDAO.deleteFeatureClassesAttributesConstraints(metadata, featureLayer.getFeatureClasses());
                modelDAO.removePointCardRule(metadata, featureLayer);
                modelDAO.deleteFeatureClasses(metadata, featureLayer);
                modelDAO.deleteFeatureLayerAttributes(metadata, featureLayer, featureLayer.getAttributeDescriptors());
                modelDAO.deleteFeatureLayerToProject(featureLayer, metadata);
                modelDAO.removeModelSequence(metadata.getId(), featureLayer.getMetadata().getFeatureTable());
                modelDAO.deleteFeatureLayer(featureLayer.getMetadata());
                return null;
            }
        });
        // The layer leaves the in-memory model only after the deletes have gone through.
        model.removeFeatureLayer(featureLayer.getId());
    }

    @Override
    public void deleteFeatureLayerAttributes(final NFEFeatureLayer featureLayer,
                                             final List<NFEAttributeDescriptor> attributes) throws NFEIOException {
        final NFEModel model = getModel();
        inTransaction(new Work<Void>() {
            public Void run(Connection conn) throws Exception {
                ModelDAO modelDAO = new ModelDAO(conn, model);
                // Registration is removed first, then the columns are dropped from the table.
                modelDAO.deleteFeatureLayerAttributes(model.getMetadata(), featureLayer, attributes);
                modelDAO.dropAttributesFromFeatureTable(featureLayer.getMetadata(), attributes);
                return null;
            }
        });
    }

    @Override
    public void updateFeatureLayersZOrder(final List<NFEFeatureLayer> featureLayers) throws NFEIOException {
        final NFEModel model = getModel();
        inTransaction(new Work<Void>() {
            public Void run(Connection conn) throws Exception {
                ModelDAO modelDAO = new ModelDAO(conn, model);
                // All z-order updates share one transaction, so a failure on any layer leaves none
                // of the new orders in place.
                for (NFEFeatureLayer layer : featureLayers) {
                    modelDAO.updateFeatureLayerZOrder(model.getMetadata(), layer);
                }
                return null;
            }
        });
    }

    @Override
    public void persistFeatureClass(final NFEFeatureClass featureClass) throws NFEIOException {
        final NFEModel model = getModel();
        inTransaction(new Work<Void>() {
            public Void run(Connection conn) throws Exception {
                // The in-memory model is not changed here; only the database record is created.
                new ModelDAO(conn, model).createFeatureClass(model.getMetadata(), featureClass, true, true);
                return null;
            }
        });
    }

    @Override
    public void updateFeatureClass(final NFEFeatureClass featureClass) throws NFEIOException {
        final NFEModel model = getModel();
        inTransaction(new Work<Void>() {
            public Void run(Connection conn) throws Exception {
                new ModelDAO(conn, model).updateFeatureClass(model, featureClass, true, true);
                return null;
            }
        });
    }

    @Override
    public void updateFeatureClassAttributeValue(final NFEFeatureLayer featureLayer, final long featureClassId,
                                                 final String attributeName, final String value)
        throws NFEIOException {
        final NFEModel model = getModel();
        inTransaction(new Work<Void>() {
            public Void run(Connection conn) throws Exception {
                new ModelDAO(conn, model).updateFeatureClassAttributeValue(model.getMetadata(), featureLayer,
                                                                           featureClassId, attributeName, value);
                return null;
            }
        });
    }

    @Override
    public void deleteFeatureClass(final NFEFeatureClass featureClass) throws NFEIOException {
        final NFEModel model = getModel();
        inTransaction(new Work<Void>() {
            public Void run(Connection conn) throws Exception {
                ModelDAO modelDAO = new ModelDAO(conn, model);
                NFEModelMetadata metadata = model.getMetadata();
                // As in deleteFeatureClass's layer counterpart, rules and existing features block
                // the delete before anything is removed.
                if (modelDAO.hasRelatedRules(featureClass)) {
                    throw new NFEIOException("The feature class " + featureClass.getName()
                                             + " is used by rules; remove them first.");
                }
                if (!modelDAO.isFeatureTableEmpty(featureClass)) {
                    throw new NFEIOException("The feature class " + featureClass.getName() + " has features.");
                }
                // The metadata of every model layer, not only the class's own, is passed to the
                // hierarchy cleanup.
                List<NFEFeatureLayerMetadata> layers = new ArrayList<NFEFeatureLayerMetadata>();
                for (NFEFeatureLayer layer : model.getFeatureLayers()) {
                    layers.add(layer.getMetadata());
                }
                modelDAO.deleteFeatureClassHierarchyRelationship(metadata, featureClass, layers);
                modelDAO.deleteFeatureClassRel(metadata, featureClass);
                modelDAO.removePointCardRule(metadata, featureClass);
                modelDAO.deleteFeatureClass(metadata, featureClass);
                return null;
            }
        });
    }

    @Override
    public void persistCatalog(final NFECatalog catalog) throws NFEIOException {
        final NFEModel model = getModel();
        inTransaction(new Work<Void>() {
            public Void run(Connection conn) throws Exception {
                new ModelDAO(conn, model).saveCatalog(model.getMetadata(), catalog);
                return null;
            }
        });
    }

    @Override
    public void updateCatalog(final NFECatalog catalog) throws NFEIOException {
        final NFEModel model = getModel();
        inTransaction(new Work<Void>() {
            public Void run(Connection conn) throws Exception {
                // Only the catalog's values are rewritten, keyed by its id.
                new ModelDAO(conn, model).updateCatalogValues(model.getMetadata(), catalog.getId(),
                                                             catalog.getCatalogValues());
                return null;
            }
        });
    }

    @Override
    public Collection<NFECatalog> getCatalogs() throws NFEIOException {
        final NFEModel model = getModel();
        return inTransaction(new Work<Collection<NFECatalog>>() {
            public Collection<NFECatalog> run(Connection conn) throws Exception {
                return new ModelDAO(conn, model).getCatalogs(model);
            }
        });
    }

    @Override
    public void deleteCatalog(final long catalogId) throws NFEIOException {
        final NFEModel model = getModel();
        inTransaction(new Work<Void>() {
            public Void run(Connection conn) throws Exception {
                new ModelDAO(conn, model).deleteCatalog(model.getMetadata(), catalogId);
                return null;
            }
        });
    }

    @Override
    public Map<Long, Collection<String>> getFeatureLayersAttributesUsingCatalog(final long catalogId)
        throws NFEIOException {
        final NFEModel model = getModel();
        return inTransaction(new Work<Map<Long, Collection<String>>>() {
            public Map<Long, Collection<String>> run(Connection conn) throws Exception {
                // Returns the attribute names that use the catalog, grouped under Long keys.
                return new ModelDAO(conn, model).fetchFeatLayersAttributesUsingCatalog(model.getMetadata(), catalogId);
            }
        });
    }

    @Override
    public void updateRules(final List<NFELineLineRule> lineLineRules, final List<NFELinePointRule> linePointRules)
        throws NFEIOException {
        final NFEModel model = getModel();
        inTransaction(new Work<Void>() {
            public Void run(Connection conn) throws Exception {
                // The database is written first; if saving throws, the in-memory rules keep their
                // old contents.
                new RuleDAO(conn, model).saveRules(lineLineRules, linePointRules);
                return null;
            }
        });
        // The rules model's lists are cleared and refilled rather than replaced, so holders of
        // those list objects see the new rules.
        model.getRulesModel().getLineLineRules().clear();
        model.getRulesModel().getLineLineRules().addAll(lineLineRules);
        model.getRulesModel().getLinePointRules().clear();
        model.getRulesModel().getLinePointRules().addAll(linePointRules);
    }

    @Override
    public void enableAnalysisInModel() throws NFEIOException {
        final NFEModel model = getModel();
        // Returns without touching the database when the analysis layer is already present in
        // memory.
        if (model.getAnalysisLayer() != null) {
            return;
        }
        // e.g. project "CITY" gives layer "CITY_PATHS" with tables "CITY_PATHS_FT",
        // "CITY_PATHS_REL" and "CITY_PATHS_HIER".
        final String name = model.getMetadata().getName() + ANALYSIS_LAYER;
        NFEFeatureLayer layer = inTransaction(new Work<NFEFeatureLayer>() {
            public NFEFeatureLayer run(Connection conn) throws Exception {
                ModelDAO modelDAO = new ModelDAO(conn, model);
                // When a stored path layer exists, the loop returns on its first relation, so any
                // further relations are never read.
                for (ModelDAO.ModelFeatLayerRelation relation
                     : modelDAO.fetchModelFeatureLayersRelations(model.getMetadata(), true)) {
                    FeatureDAO featureDAO = new FeatureDAO(conn, model);
                    NFEFeatureLayer pathLayer = featureDAO.loadFeatureLayer(relation.getFeatureLayerId(),
                        relation.getHierarchyLevel(), relation.getzOrder(), modelDAO.getCatalogs(model));
                    // Set here before commit as well as after the transaction, because
                    // loadAllFeatures runs against the model's analysis layer slot.
                    model.setAnalysisLayer(pathLayer);
                    // Unlike ordinary layers, which load by map window, the path layer loads all
                    // of its features at once.
                    featureDAO.loadAllFeatures(pathLayer);
                    List<String> tables = new ArrayList<String>();
                    tables.add(pathLayer.getMetadata().getFeatureTable());
                    modelDAO.loadSequencesRegistry(tables, model.getMetadata());
                    return pathLayer;
                }
                // Without a stored path layer, a new one is created with no attributes, hierarchy
                // level 1, z-order 0 and the path flag set.
                NFEFeatureLayer pathLayer = createLayer(conn, model, name, name + "_FT", name + "_REL",
                                                        name + "_HIER", new ArrayList<NFEAttributeDescriptor>(),
                                                        1, 0, true);
                NFEModelMetadata metadata = model.getMetadata();
                // The class id is drawn from the sequence registered for the model's feature class
                // table.
                NFEFeatureClass pathClass = new NFEFeatureClass(JDBCUtils.getSequenceNextValue(
                    conn, metadata.getTableSequence(metadata.getFeatClassTable())));
                pathClass.setName("PATH");
                pathClass.setShape(NFEFeatureShape.PATH);
                pathClass.setStyleName(PATH_STYLE);
                pathClass.setFeatureLayer(pathLayer);
                new ModelDAO(conn, model).createFeatureClass(metadata, pathClass, false, false);
                // The class is attached to the layer in memory after its row is written.
                pathLayer.addFeatureClass(pathClass);
                return pathLayer;
            }
        });
        // Setting the layer after the transaction means a failed creation leaves the model without
        // an analysis layer.
        model.setAnalysisLayer(layer);
    }
}
