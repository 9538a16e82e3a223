package oracle.spatial.network.nfe.io.jdbc.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.spatial.network.nfe.io.jdbc.SQLValidator;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.util.Logger;

/**
 * Base of the DAOs: holds the connection and the model they work on, and runs statements with
 * their SQL logged at debug level.
 */
public abstract class AbstractDAO {

    private static Logger logger = Logger.getLogger(AbstractDAO.class.getName());

    /**
     * The connection statements run on. The DAO never commits or closes it unless a method says
     * so.
     */
    protected Connection conn;

    /**
     * The model the DAO works for; may be null.
     */
    private NFEModel model;

    public AbstractDAO(Connection conn, NFEModel model) {
        this.conn = conn;
        this.model = model;
    }

    public Connection getConnection() {
        return conn;
    }

    public NFEModel getModel() {
        return model;
    }

    public SQLValidator getSQLValidator() {
        return SQLValidator.getInstance();
    }

    public boolean execute(PreparedStatement stmt, String sql) throws SQLException {
        logger.debug(sql);
        return stmt.execute();
    }

    /**
     * Runs the statement and returns its result set; for a call that yields no rows, the result
     * is null.
     */
    public ResultSet executeQuery(PreparedStatement stmt, String sql) throws SQLException {
        logger.debug(sql);
        return stmt.execute() ? stmt.getResultSet() : null;
    }

    public int executeUpdate(PreparedStatement stmt, String sql) throws SQLException {
        logger.debug(sql);
        return stmt.executeUpdate();
    }

    public ResultSet executeQueryString(Statement stmt, String sql) throws SQLException {
        logger.debug(sql);
        return stmt.executeQuery(sql);
    }

    /**
     * Closes the statement; null-safe, errors are only logged.
     */
    public void close(Statement stmt) {
        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException e) {
            logger.error(e);
        }
    }

    /**
     * Closes the result set; null-safe, errors are only logged.
     */
    public void close(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException e) {
            logger.error(e);
        }
    }
}
