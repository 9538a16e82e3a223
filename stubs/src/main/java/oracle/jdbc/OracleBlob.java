package oracle.jdbc;

import java.sql.Blob;

/**
 * Stand-in for the vendor driver's BLOB type: a plain {@link Blob}, nothing added.
 */
public interface OracleBlob extends Blob {
}
