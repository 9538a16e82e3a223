/* Stand-in written for this project (see the class comment and the README), not the library it replaces. */
package oracle.sql;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Map;

/**
 * Stand-in for the vendor driver's collection value: a named collection type and its elements.
 * Primitive element arrays (e.g. long[]) are kept boxed, so the array binds as a SQL array on H2.
 */
public class ARRAY implements java.sql.Array, Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayDescriptor descriptor;
    private final Object[] elements;

    public ARRAY(ArrayDescriptor descriptor, Connection conn, Object elements) throws SQLException {
        this.descriptor = descriptor;
        this.elements = boxed(elements);
    }

    private static Object[] boxed(Object elements) {
        if (elements == null || elements instanceof Object[]) {
            return (Object[]) elements;
        }
        int n = Array.getLength(elements);
        Object[] result = new Object[n];
        for (int i = 0; i < n; i++) {
            result[i] = Array.get(elements, i);
        }
        return result;
    }

    @Override
    public String getBaseTypeName() {
        return descriptor.getName();
    }

    @Override
    public int getBaseType() {
        // The base type is always JAVA_OBJECT here, whereas the vendor driver reports the SQL type
        // code of the elements.
        return Types.JAVA_OBJECT;
    }

    @Override
    public Object getArray() {
        return elements;
    }

    @Override
    public Object getArray(Map<String, Class<?>> map) {
        return elements;
    }

    @Override
    public Object getArray(long index, int count) {
        Object[] part = (Object[]) Array.newInstance(elements.getClass().getComponentType(), count);
        System.arraycopy(elements, (int) index - 1, part, 0, count);
        return part;
    }

    @Override
    public Object getArray(long index, int count, Map<String, Class<?>> map) {
        return getArray(index, count);
    }

    @Override
    public ResultSet getResultSet() throws SQLException {
        // This stub throws instead of building a result set, whereas the vendor driver's ARRAY
        // returns one row per element.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public ResultSet getResultSet(long index, int count) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void free() {
    }
}
