package oracle.spatial.network.nfe.io;

/**
 * The connection settings are incomplete or wrong, or the database refused the connection.
 */
public class InvalidDBConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidDBConnectionException(String message) {
        super(message);
    }

    public InvalidDBConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
