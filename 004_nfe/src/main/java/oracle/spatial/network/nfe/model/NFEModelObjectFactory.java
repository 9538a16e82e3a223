/*
 * Builds the objects of one model without adding any of them to the network or to a layer.
 * Creators that take no id look up the name of the object's table in the network, layer or model
 * metadata and ask the model's id manager for the next id there. Where an overload takes an
 * explicit id, the no-id creator passes the new id on to it, and that overload uses no id manager.
 * Attribute descriptors and feature elements get no id here at all.
 */
package oracle.spatial.network.nfe.model;

import oracle.spatial.network.nfe.model.feature.NFEAttributeConstraint;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEBasicFeature;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.nfe.model.feature.NFECatalogValue;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEPredefinedConnectedPoint;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENode;
import oracle.spatial.network.nfe.model.rule.NFELineLineRule;
import oracle.spatial.network.nfe.model.rule.NFELinePointRule;

/**
 * Creates the objects of a model, detached: the caller adds them where they belong. Without an
 * id, a new id is taken from the id manager for the table the object is stored in.
 */
public class NFEModelObjectFactory {

    /**
     * The only state: the model supplies the id manager, the metadata that names the tables, and
     * the feature layers.
     */
    private final NFEModel model;

    NFEModelObjectFactory(NFEModel model) {
        this.model = model;
    }

    /**
     * Every creator that assigns an id goes through here, keyed by the name of the table the
     * object is stored in.
     */
    private long nextId(String table) {
        return model.getIdManager().nextId(table);
    }

    public NFENode createNode() {
        // Node ids come from the node table named in the network's metadata, not in the model's
        // own metadata.
        return createNode(nextId(model.getNetwork().getMetadata().getNodeTable()));
    }

    public NFENode createNode(long id) {
        return new NFENode(id);
    }

    public NFELink createLink(NFENode startNode, NFENode endNode) {
        // The link id comes from the network's link table; the two nodes are passed on as given
        // and are not added to the network here.
        return createLink(nextId(model.getNetwork().getMetadata().getLinkTable()), startNode, endNode);
    }

    public NFELink createLink(long id, NFENode startNode, NFENode endNode) {
        return new NFELink(id, startNode, endNode);
    }

    /**
     * featureLayerId must name a layer the model holds, because that layer's metadata supplies the
     * feature table for the id.
     */
    public NFEFeature createFeature(long featureLayerId) {
        NFEFeatureLayer layer = model.getFeatureLayer(featureLayerId);
        return createFeature(featureLayerId, nextId(layer.getMetadata().getFeatureTable()));
    }

    public NFEFeature createFeature(long featureLayerId, long featureId) {
        // Always builds an NFEBasicFeature, whichever layer it is for, and points it at the layer
        // through setFeatureLayer.
        NFEFeature feature = new NFEBasicFeature(featureId);
        feature.setFeatureLayer(model.getFeatureLayer(featureLayerId));
        return feature;
    }

    public NFEFeatureElement createFeatureElement(long featureLayerId, int sequence) {
        // The element gets its layer and its sequence within the feature from the caller, and no
        // id.
        return new NFEFeatureElement(model.getFeatureLayer(featureLayerId), sequence);
    }

    public NFEFeatureClass createFeatureClass() {
        // Feature classes, constraints, default connected points, catalogs, catalog values and
        // both rule kinds take ids from tables named in the model's metadata.
        return new NFEFeatureClass(nextId(model.getMetadata().getFeatClassTable()));
    }

    public NFEAttributeDescriptor createAttributeDescriptor() {
        return new NFEAttributeDescriptor();
    }

    public NFEAttributeConstraint createAttributeConstraint() {
        return new NFEAttributeConstraint(nextId(model.getMetadata().getFeatClassAttributesConstraintsTable()));
    }

    public NFEPredefinedConnectedPoint createPredefinedConnectedPoint() {
        return new NFEPredefinedConnectedPoint(nextId(model.getMetadata().getFeatClassDefaultConnectedPointTable()));
    }

    public NFECatalog createCatalog() {
        return createCatalog(nextId(model.getMetadata().getFeatUserDataCatalogTable()));
    }

    public NFECatalog createCatalog(long id) {
        return new NFECatalog(id);
    }

    public NFECatalogValue createCatalogValue() {
        // Unlike the other creators, the catalog value is built empty and gets its id through a
        // setter.
        NFECatalogValue value = new NFECatalogValue();
        value.setId(nextId(model.getMetadata().getFeatUserDataCatalogValueTable()));
        return value;
    }

    public NFELinePointRule createLinePointRule() {
        return new NFELinePointRule(nextId(model.getMetadata().getLinePointRuleTable()));
    }

    public NFELineLineRule createLineLineRule() {
        return new NFELineLineRule(nextId(model.getMetadata().getLineLineRuleTable()));
    }
}
