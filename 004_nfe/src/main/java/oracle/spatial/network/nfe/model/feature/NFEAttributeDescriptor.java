/*
 * Plain mutable bean describing one attribute: its name, its type from NFEAttributeType, a length,
 * a category and an optional catalog. Every field starts as null or zero, and the setters store
 * any value, null included, without checks. Other code must fill the fields before it relies on
 * them.
 */
package oracle.spatial.network.nfe.model.feature;

/**
 * One user attribute (column) of a feature layer, optionally restricted to a catalog.
 */
public class NFEAttributeDescriptor {

    private String name;
    private NFEAttributeType type;
    private int length;
    private int category;
    private NFECatalog catalog;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NFEAttributeType getType() {
        return type;
    }

    public void setType(NFEAttributeType type) {
        this.type = type;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public NFECatalog getCatalog() {
        return catalog;
    }

    public void setCatalog(NFECatalog catalog) {
        this.catalog = catalog;
    }
}
