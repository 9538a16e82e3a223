/*
 * Stand-in for the database driver's structured-object value (used for SDO_GEOMETRY values):
 * a serializable holder of an object type's name and attributes, stored whole in a Java object
 * column of the H2 database stand-in.
 */
package oracle.sql;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;

/**
 * A value of a database object type: its type name and its attributes in declaration order.
 * <p>
 * For a geometry ({@code MDSYS.SDO_GEOMETRY}) the attributes are: the geometry type (a Number),
 * the SRID (a Number or null), the point (a {@code MDSYS.SDO_POINT_TYPE} STRUCT with the
 * Numbers x, y, z, or null), the element info and the ordinates ({@code int[]} and
 * {@code double[]}, or arrays of Numbers, or null).
 * <p>
 * The connection the value was made on is not stored with it.
 */
public class STRUCT implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String typeName;
    private final Object[] attributes;
    private transient Connection connection;

    public STRUCT(String typeName, Connection connection, Object[] attributes) {
        this.typeName = typeName;
        this.connection = connection;
        this.attributes = attributes;
    }

    public String getSQLTypeName() {
        return typeName;
    }

    public Object[] getAttributes() {
        return attributes;
    }

    /**
     * The connection the value was made on, or null for a value read back from the database.
     */
    public OracleConnection getInternalConnection() throws SQLException {
        return connection == null ? null : connection.unwrap(OracleConnection.class);
    }
}
