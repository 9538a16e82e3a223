package oracle.spatial.network.nfe.io;

/**
 * Failure of a database operation of the editor. The error code tells the callers which user
 * mistake caused it (0 when none applies).
 */
public class NFEIOException extends Exception {

    private static final long serialVersionUID = 1L;

    public static final int INVALID_SQL_NAME = 1;
    public static final int WRONG_TABLE_NAME = 2;
    public static final int DUPLICATE_LAYER = 3;
    public static final int TABLE_ALREADY_EXISTS = 4;
    public static final int INVALID_COLUMN_NAME = 5;
    public static final int CATALOG_ALREADY_EXISTS = 6;
    public static final int WS_ALREADY_EXISTS = 7;
    public static final int WS_NOT_LEAF = 8;

    private int errorCode = 0;

    /**
     * Wraps a cause. A wrapped NFEIOException passes on its message and error code, so a service
     * that wraps everything still reports what the lower layer found.
     */
    public NFEIOException(Throwable cause) {
        super(cause instanceof NFEIOException ? cause.getMessage() : (cause == null ? null : cause.toString()), cause);
        if (cause instanceof NFEIOException) {
            this.errorCode = ((NFEIOException) cause).getErrorCode();
        }
    }

    public NFEIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public NFEIOException(String message) {
        super(message);
    }

    public NFEIOException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The message to show the user.
     */
    public String getErrorMsg() {
        return getMessage();
    }
}
