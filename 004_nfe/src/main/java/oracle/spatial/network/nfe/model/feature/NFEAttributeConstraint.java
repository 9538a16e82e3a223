/*
 * Mutable holder for one attribute's settings within a feature class, keyed by a fixed id and
 * linked to the attribute's descriptor. Only the id is set at construction. The rest starts as a
 * null descriptor, a null default value, visible true and read-only false, and no setter checks
 * its argument.
 */
package oracle.spatial.network.nfe.model.feature;

/**
 * How one attribute behaves in the features of a class: its default value, and whether it is
 * visible and read-only.
 */
public class NFEAttributeConstraint {

    private final long id;
    private NFEAttributeDescriptor attributeDescriptor;
    private Object defaultValue;
    /**
     * Starts true, so a constraint that is never configured leaves its attribute shown.
     */
    private boolean visible = true;
    private boolean readOnly;

    public NFEAttributeConstraint(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public NFEAttributeDescriptor getAttributeDescriptor() {
        return attributeDescriptor;
    }

    public void setAttributeDescriptor(NFEAttributeDescriptor attributeDescriptor) {
        this.attributeDescriptor = attributeDescriptor;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
