/* Stand-in written for this project (see the class comment and the README), not the library it replaces. */
package oracle.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.STRUCT;

/**
 * Stand-in for the vendor driver's prepared statement: statements prepared on a stand-in
 * connection implement it; an object value is bound like any serializable value.
 */
public interface OraclePreparedStatement extends PreparedStatement {

    void setSTRUCT(int parameterIndex, STRUCT value) throws SQLException;
}
