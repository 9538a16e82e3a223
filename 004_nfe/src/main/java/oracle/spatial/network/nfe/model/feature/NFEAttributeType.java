package oracle.spatial.network.nfe.model.feature;

/**
 * The type of a feature attribute. The name is the database column type.
 */
public enum NFEAttributeType {
    NUMBER,
    INTEGER,
    VARCHAR2,
    DATE,
    TIMESTAMP,
    SDO_GEOMETRY;

    /**
     * Returns the type named by a database type name (any case), or null when there is none.
     */
    public static NFEAttributeType parseString(String typeName) {
        if (typeName != null) {
            for (NFEAttributeType type : values()) {
                if (type.name().equalsIgnoreCase(typeName.trim())) {
                    return type;
                }
            }
        }
        return null;
    }
}
