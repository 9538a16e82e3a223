/* Stand-in written for this project (see the class comment and the README), not the library it replaces. */
package oracle.sql;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Stand-in for the vendor driver's collection type descriptor: it only carries the name of the
 * collection type (e.g. SDO_STRING2_ARRAY) an {@link ARRAY} is made of.
 */
public class ArrayDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String typeName;

    public ArrayDescriptor(String typeName, Connection conn) throws SQLException {
        this.typeName = typeName;
    }

    public static ArrayDescriptor createDescriptor(String typeName, Connection conn) throws SQLException {
        return new ArrayDescriptor(typeName, conn);
    }

    String getName() {
        return typeName;
    }
}
