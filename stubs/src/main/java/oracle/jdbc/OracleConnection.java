/* Stand-in written for this project (see the class comment and the README), not the library it replaces. */
package oracle.jdbc;

import java.sql.Array;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Stand-in for the vendor driver's connection type: connections handed out by the stand-in
 * {@link oracle.jdbc.pool.OracleDataSource} (over a local H2 database) implement it.
 */
public interface OracleConnection extends Connection {

    /**
     * Makes an array of a named collection type (e.g. SDO_NUMBER_ARRAY) to bind with setArray.
     */
    Array createOracleArray(String typeName, Object elements) throws SQLException;
}
