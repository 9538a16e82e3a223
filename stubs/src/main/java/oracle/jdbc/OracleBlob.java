/* Stand-in written for this project (see the class comment and the README), not the library it replaces. */
package oracle.jdbc;

import java.sql.Blob;

/**
 * Stand-in for the vendor driver's BLOB type: a {@link Blob}, nothing added. One read through
 * SELECT ... FOR UPDATE on a stand-in connection is a locator: the stream of its setBinaryStream
 * writes into the blob's row when it is closed.
 */
public interface OracleBlob extends Blob {
}
