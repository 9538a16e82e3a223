/* Stand-in written for this project (see the class comment and the README), not the library it replaces. */
package oracle.jdbc;

import java.sql.Blob;

/**
 * Stand-in for the vendor driver's BLOB type: a plain {@link Blob}, nothing added.
 */
public interface OracleBlob extends Blob {
}
