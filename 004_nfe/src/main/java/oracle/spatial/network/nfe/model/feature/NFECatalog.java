package oracle.spatial.network.nfe.model.feature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A named list of values of one attribute type that attributes may take their values from.
 */
public class NFECatalog {

    private final long id;
    private String name;
    private NFEAttributeType attributeType;
    private final List<NFECatalogValue> catalogValues = new ArrayList<NFECatalogValue>();

    public NFECatalog(long id) {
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

    public NFEAttributeType getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(NFEAttributeType attributeType) {
        this.attributeType = attributeType;
    }

    public Collection<NFECatalogValue> getCatalogValues() {
        return catalogValues;
    }

    public void addCatalogValue(NFECatalogValue value) {
        catalogValues.add(value);
    }

    public void removeCatalogValue(NFECatalogValue value) {
        catalogValues.remove(value);
    }

    /**
     * The plain values, in catalog order.
     */
    public Object[] getCatalogSimpleValues() {
        Object[] values = new Object[catalogValues.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = catalogValues.get(i).getValue();
        }
        return values;
    }

    /**
     * A copy with the same id, name, type and values (the value objects are copied too).
     */
    public NFECatalog createCopy() {
        NFECatalog copy = new NFECatalog(id);
        copy.name = name;
        copy.attributeType = attributeType;
        for (NFECatalogValue value : catalogValues) {
            NFECatalogValue valueCopy = new NFECatalogValue();
            valueCopy.setId(value.getId());
            valueCopy.setValue(value.getValue());
            copy.catalogValues.add(valueCopy);
        }
        return copy;
    }
}
