/*
 * Holds the definition of one feature class: its shape code, its style or stored style name, its
 * in and out connection limits, the constraints on attribute values and the points to create on
 * lines of the class. The owning NFEFeatureLayer sets the back reference when the class is added.
 * NFEFeatureLayer.createCopy rebuilds classes field by field through these setters.
 */
package oracle.spatial.network.nfe.model.feature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.sdovis.style.Style;

/**
 * A class of the features of a layer: shape, style, connection limits of its points,
 * attribute constraints and the points created on its lines.
 */
public class NFEFeatureClass {

    private final long id;
    private String name;
    private NFEFeatureShape shape;
    private Style style;
    private String styleName;
    /**
     * Both limits start at -1 and are boxed, so a setter may also store null; nothing here checks
     * the values.
     */
    private Integer maxInConnections = -1;
    private Integer maxOutConnections = -1;
    private NFEFeatureLayer featureLayer;
    private final List<NFEAttributeConstraint> attributeConstraints = new ArrayList<NFEAttributeConstraint>();
    private final List<NFEPredefinedConnectedPoint> predefinedConnectedPoints = new ArrayList<NFEPredefinedConnectedPoint>();

    public NFEFeatureClass(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NFEFeatureShape getShape() {
        return shape;
    }

    public void setShape(NFEFeatureShape shape) {
        this.shape = shape;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    /**
     * The stored name of the style: the name of the style's model when a style is set.
     */
    public String getStyleName() {
        // A set style whose model has a name wins, so a name stored with setStyleName is hidden
        // while such a style is present; with no style, or a model without a name, the stored name
        // is returned.
        if (style != null && style.getModel() != null && style.getModel().getName() != null) {
            return style.getModel().getName();
        }
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public Integer getMaxInConnections() {
        return maxInConnections;
    }

    public void setMaxInConnections(Integer maxInConnections) {
        this.maxInConnections = maxInConnections;
    }

    public Integer getMaxOutConnections() {
        return maxOutConnections;
    }

    public void setMaxOutConnections(Integer maxOutConnections) {
        this.maxOutConnections = maxOutConnections;
    }

    public NFEFeatureLayer getFeatureLayer() {
        return featureLayer;
    }

    public void setFeatureLayer(NFEFeatureLayer featureLayer) {
        this.featureLayer = featureLayer;
    }

    public Collection<NFEAttributeConstraint> getAttributeConstraints() {
        return attributeConstraints;
    }

    public void addAttributeConstraint(NFEAttributeConstraint constraint) {
        attributeConstraints.add(constraint);
    }

    public void removeAttributeContraint(NFEAttributeConstraint constraint) {
        attributeConstraints.remove(constraint);
    }

    public List<NFEPredefinedConnectedPoint> getPredefinedConnectedPoints() {
        return predefinedConnectedPoints;
    }

    public void addPredefinedConnectedPoint(NFEPredefinedConnectedPoint point) {
        predefinedConnectedPoints.add(point);
    }

    public void removePredefinedConnectedPoint(NFEPredefinedConnectedPoint point) {
        predefinedConnectedPoints.remove(point);
    }

    /**
     * Classes are the same when their ids are, so a copy made for editing equals its original.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof NFEFeatureClass && ((NFEFeatureClass) obj).id == id;
    }

    @Override
    public int hashCode() {
        // Long.hashCode keeps the hash consistent with equals, which compares only the id, so
        // classes can key the HashMap in NFEFeatureLayer.createCopy and a class object with a
        // matching id finds the same entry.
        return Long.hashCode(id);
    }
}
