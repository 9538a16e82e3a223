package oracle.spatial.network.nfe.model.feature;

/**
 * One allowed value of a catalog: a Double for NUMBER catalogs, a String otherwise.
 */
public class NFECatalogValue {

    private long id;
    private Object value;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
