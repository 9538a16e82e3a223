package oracle.spatial.network.nfe.io.jdbc.service;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.spatial.network.nfe.io.InvalidDBConnectionException;
import oracle.spatial.network.nfe.io.NFEDataSource;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.service.NFEIOServiceProvider;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.util.Logger;

/**
 * Base JDBC I/O Service. Use this as the base for any Service implementation.
 * 
 */
public abstract class JDBCAbstractIOService {

    private static Logger logger = Logger.getLogger(JDBCAbstractIOService.class.getName());

    /**
     * Subclasses ask this source for a new connection on each call. Replacing it affects only
     * later calls.
     */
    private NFEDataSource dataSource;

    /**
     * The provider that built this service; when set, its data source and model are used.
     */
    private NFEIOServiceProvider serviceProvider;

    public JDBCAbstractIOService(NFEDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public JDBCAbstractIOService(NFEIOServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public NFEDataSource getDataSource() {
        return serviceProvider != null ? serviceProvider.getDataSource() : dataSource;
    }
    
    public void setDataSource(NFEDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public NFEModel getModel() {
        return serviceProvider != null ? serviceProvider.getModel() : null;
    }

    /**
     * One unit of database work on a connection of the data source.
     */
    protected interface Work<T> {
        T run(Connection conn) throws Exception;
    }

    /**
     * Runs the work in one transaction on a new connection: commit on success, rollback on
     * failure, the connection closed either way. An NFEIOException passes as it is (with its
     * code); anything else is wrapped.
     */
    protected <T> T inTransaction(Work<T> work) throws NFEIOException {
        Connection conn = null;
        try {
            conn = getDataSource().getConnection();
            T result = work.run(conn);
            commitAndClose(conn);
            return result;
        } catch (InvalidDBConnectionException e) {
            throw new NFEIOException("Unable to connect to the specified database", e);
        } catch (NFEIOException e) {
            rollbackAndClose(conn);
            logger.error(e);
            throw e;
        } catch (Exception e) {
            rollbackAndClose(conn);
            logger.error(e);
            throw new NFEIOException(e.getMessage(), e);
        }
    }

    /**
     * Commits and closes the connection; null-safe. A failed commit is thrown, the connection
     * left open for the caller's rollback.
     */
    protected void commitAndClose(Connection conn) throws SQLException {
        if (conn != null && !conn.isClosed()) {
            conn.commit();
        }
        close(conn);
    }

    /**
     * Rolls back and closes the connection; null-safe, errors are only logged.
     */
    protected void rollbackAndClose(Connection conn) {
        try {
            if (conn != null && !conn.isClosed()) {
                conn.rollback();
            }
        } catch (SQLException e) {
            logger.error(e);
        }
        close(conn);
    }

    /**
     * Closes the connection unless it is null or already closed.
     */
    protected void close(Connection conn) {
        try {
            if (conn != null && !conn.isClosed()) {
                conn.close();
            }
        } catch (SQLException e) {
            logger.error(e);
        }
    }
}
