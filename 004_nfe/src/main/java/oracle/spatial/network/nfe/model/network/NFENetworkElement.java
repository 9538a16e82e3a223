package oracle.spatial.network.nfe.model.network;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.model.NFEModel;

/**
 * A node or link of the network the features are built on. Once the element is in the
 * network, its setters notify the model.
 */
public abstract class NFENetworkElement {

    /** Edition flag of an element loaded from the database (it is not new). */
    public static final byte LOADED = 1;

    private long id;
    private String name;
    private boolean active = true;
    private double cost;
    private JGeometry geometry;
    private byte editionFlags;
    NFEModel model;

    protected NFENetworkElement(long id) {
        this.id = id;
    }

    public abstract boolean isNode();

    public boolean isLink() {
        return !isNode();
    }

    /**
     * The key of this element's map object: unique among nodes and links.
     */
    public Object getKey() {
        return (isNode() ? "N" : "L") + id;
    }

    protected NFEModel getModel() {
        return model;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Object old = this.name;
        this.name = name;
        NFEModel.propertyChanged(model, this, "NAME", old, name, v -> setName((String) v));
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        boolean old = this.active;
        this.active = active;
        NFEModel.propertyChanged(model, this, "ACTIVE", old, active, v -> setActive((Boolean) v));
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        double old = this.cost;
        this.cost = cost;
        NFEModel.propertyChanged(model, this, "COST", old, cost, v -> setCost((Double) v));
    }

    public JGeometry getGeometry() {
        return geometry;
    }

    public void setGeometry(JGeometry geometry) {
        JGeometry old = this.geometry;
        this.geometry = geometry;
        NFEModel.propertyChanged(model, this, "GEOMETRY", old, geometry, v -> setGeometry((JGeometry) v));
    }

    public void addEditionFlag(byte flag) {
        editionFlags |= flag;
    }

    public boolean hasEditionFlag(byte flag) {
        return (editionFlags & flag) != 0;
    }
}
