package oracle.spatial.network.nfe.io.service;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.rule.NFELineLineRule;
import oracle.spatial.network.nfe.model.rule.NFELinePointRule;

/**
 * Projects (models) and their structure: feature layers, classes, attributes, catalogs, rules.
 * Methods without a model name work on the provider's open model.
 */
public interface NFEModelIOService {

    /**
     * Creates a project together with a new network of the same name.
     */
    NFEModel createFromScratchModel(String modelName, boolean directed,
                                    NFEGeometryDescriptor geometryDescriptor) throws NFEIOException;

    /**
     * Creates a project whose features are put on an existing network.
     */
    NFEModel createOverExistingNetworkModel(String modelName, String networkName) throws NFEIOException;

    NFEModel loadModel(String modelName) throws NFEIOException;

    /**
     * Project ids and names.
     */
    Map<Long, String> getModelsIdentificators() throws NFEIOException;

    void deleteModel() throws NFEIOException;

    NFEFeatureLayer createFeatureLayer(String featureLayerName, String featureTable,
                                       String relationTable, String hierarchyTable,
                                       Collection<NFEAttributeDescriptor> attributes,
                                       int hierarchyLevel, int zOrder) throws NFEIOException;

    /**
     * Adds columns to an existing feature layer.
     */
    void addFeatureLayerAttributes(NFEFeatureLayer featureLayer,
                                   List<NFEAttributeDescriptor> attributes) throws NFEIOException;

    void deleteFeatureLayer(NFEFeatureLayer featureLayer) throws NFEIOException;

    void deleteFeatureLayerAttributes(NFEFeatureLayer featureLayer,
                                      List<NFEAttributeDescriptor> attributes) throws NFEIOException;

    void updateFeatureLayersZOrder(List<NFEFeatureLayer> featureLayers) throws NFEIOException;

    /**
     * Stores a new feature class of a layer; its id comes from the class table's sequence.
     */
    void persistFeatureClass(NFEFeatureClass featureClass) throws NFEIOException;

    /**
     * Stores the changed settings of an existing feature class.
     */
    void updateFeatureClass(NFEFeatureClass featureClass) throws NFEIOException;

    void deleteFeatureClass(NFEFeatureClass featureClass) throws NFEIOException;

    /**
     * Gives every feature of a class a value of one attribute (a read only attribute's new default);
     * a blank value clears it.
     */
    void updateFeatureClassAttributeValue(NFEFeatureLayer featureLayer, long featureClassId,
                                          String attributeName, String value) throws NFEIOException;

    void persistCatalog(NFECatalog catalog) throws NFEIOException;

    /**
     * Replaces the values of a stored catalog.
     */
    void updateCatalog(NFECatalog catalog) throws NFEIOException;

    Collection<NFECatalog> getCatalogs() throws NFEIOException;

    void deleteCatalog(long catalogId) throws NFEIOException;

    /**
     * Feature layer id to the names of its attributes that use the catalog.
     */
    Map<Long, Collection<String>> getFeatureLayersAttributesUsingCatalog(long catalogId)
        throws NFEIOException;

    /**
     * Replaces the stored rules of the model, and its rules model, with the given ones.
     */
    void updateRules(List<NFELineLineRule> lineLineRules, List<NFELinePointRule> linePointRules)
        throws NFEIOException;

    /**
     * Loads the analysis layer of the model with its saved paths, or creates it the first time.
     */
    void enableAnalysisInModel() throws NFEIOException;
}
