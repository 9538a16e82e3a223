/* Stand-in written for this project (see the class comment and the README), not the library it replaces. */
package oracle.jdbc.pool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.OracleBlob;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

import org.h2.api.ErrorCode;
import org.h2.tools.SimpleResultSet;

/**
 * Stand-in for the vendor driver's data source. A URL of the form
 * <code>jdbc:oracle:&lt;mode&gt;:@host:port:SID</code> or <code>jdbc:oracle:&lt;mode&gt;:@//host:port/service</code>
 * opens the local H2 database (MODE=Oracle) named by the SID or service, in the folder given by
 * the system property <code>spatial.db.dir</code> (default: the folder <code>db</code> under the
 * working folder). Host and port are never contacted; any user and password are accepted. On the
 * first connection in a run the catalogue script (dictionary tables, model catalogue, database
 * packages as aliases) is installed where missing.
 */
public class OracleDataSource {

    /** System property naming the folder of the local databases. */
    private static final String DB_DIR_PROPERTY = "spatial.db.dir";

    private static final Pattern URL_PATTERN =
        Pattern.compile("jdbc:oracle:\\w+:@(?://)?[^:/]*(?::[^:/]*)?[:/]([A-Za-z0-9_$#.]+)");

    /** A number collection bound as table(:name): H2 unnests it, one COLUMN_VALUE a row. */
    private static final Pattern ARRAY_BIND = Pattern.compile("(?i)\\bTABLE\\s*\\(\\s*:(\\w+)\\s*\\)");

    /** Storage clauses H2 does not know and has no use for. */
    private static final Pattern STORAGE_CLAUSE = Pattern.compile("(?i)\\s+(?:NOLOGGING|PURGE)\\b");

    /** A query that locks the rows it reads: its blobs are locators (see Handler). */
    private static final Pattern FOR_UPDATE = Pattern.compile("(?is)(\\s*SELECT\\s.*?)(\\sFROM\\s.*\\sFOR\\s+UPDATE\\b.*)");

    private static final Set<String> installed = new HashSet<String>();

    private String url;

    public OracleDataSource() throws SQLException {
    }

    public void setURL(String url) {
        this.url = url;
    }

    /** Any user and password are accepted (see above). */
    public void setUser(String user) {
    }

    public void setPassword(String password) {
    }

    public Connection getConnection() throws SQLException {
        Matcher m = URL_PATTERN.matcher(url == null ? "" : url.trim());
        if (!m.matches()) {
            throw new SQLException("Invalid database URL: " + url, "08001");
        }
        File dir = new File(System.getProperty(DB_DIR_PROPERTY, "db")).getAbsoluteFile();
        String h2Url = "jdbc:h2:file:" + new File(dir, m.group(1).toUpperCase()).getPath()
            + ";MODE=Oracle;NON_KEYWORDS=VALUE;DB_CLOSE_DELAY=-1";
        Connection conn = DriverManager.getConnection(h2Url, "sa", "");
        synchronized (installed) {
            if (!installed.contains(h2Url)) {
                Statement st = conn.createStatement();
                try {
                    st.execute("RUNSCRIPT FROM 'classpath:/oracle/jdbc/pool/catalogue.sql'");
                } finally {
                    st.close();
                }
                installed.add(h2Url);
            }
        }
        return (Connection) wrap(conn, OracleConnection.class, false);
    }

    private static Object wrap(Object target, Class<?> type, boolean locating) {
        return Proxy.newProxyInstance(OracleDataSource.class.getClassLoader(), new Class<?>[] { type },
                                      new Handler(target, locating));
    }

    /**
     * Forwards every call to the H2 object. A connection also answers unwrap/isWrapperFor for
     * OracleConnection and createOracleArray; prepared statements take setSTRUCT, and setObject
     * stores an ARRAY whole (serialized, as in a Java object column) while setArray binds it as a
     * SQL array; callable statements hand arrays back typed by their elements (e.g. String[] for a
     * string collection), as the vendor driver does. SQL loses the storage clauses NOLOGGING and
     * PURGE, a table(:name) bind becomes UNNEST(?) with a COLUMN_VALUE column, and executeQuery of a
     * statement that returns no rows runs it. A statement prepared from SELECT ... FOR UPDATE
     * (locating) also selects the row id, and its blobs are locators (see locator).
     */
    private static final class Handler implements InvocationHandler {

        private final Object target;

        private final boolean locating;

        Handler(Object target, boolean locating) {
            this.target = target;
            this.locating = locating;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (name.equals("unwrap") && ((Class<?>) args[0]).isInstance(proxy)) {
                return proxy;
            }
            if (name.equals("isWrapperFor") && ((Class<?>) args[0]).isInstance(proxy)) {
                return true;
            }
            if (name.equals("setSTRUCT")) {
                ((PreparedStatement) target).setObject((Integer) args[0], args[1]);
                return null;
            }
            if (name.equals("setObject") && args.length == 2 && args[1] instanceof ARRAY) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(args[1]);
                out.close();
                ((PreparedStatement) target).setBytes((Integer) args[0], bytes.toByteArray());
                return null;
            }
            if (name.equals("createOracleArray")) {
                return new ARRAY(new ArrayDescriptor((String) args[0], (Connection) proxy), (Connection) proxy, args[1]);
            }
            if ((name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch")) && args != null
                && args[0] instanceof String) {
                args[0] = STORAGE_CLAUSE.matcher(ARRAY_BIND.matcher((String) args[0])
                    .replaceAll("UNNEST(CAST(? AS NUMBER ARRAY)) $1(COLUMN_VALUE)")).replaceAll("");
            }
            boolean forUpdate = name.equals("prepareStatement") && FOR_UPDATE.matcher((String) args[0]).matches();
            if (forUpdate) {
                args[0] = FOR_UPDATE.matcher((String) args[0]).replaceFirst("$1, _ROWID_$2");
            }
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                Throwable t = e.getTargetException();
                if (name.equals("executeQuery") && t instanceof SQLException
                    && ((SQLException) t).getErrorCode() == ErrorCode.METHOD_ONLY_ALLOWED_FOR_QUERY) {
                    if (args == null) {
                        ((PreparedStatement) proxy).execute();
                    } else {
                        ((Statement) proxy).execute((String) args[0]);
                    }
                    return new SimpleResultSet();
                }
                throw vendorError(t, args);
            }
            if (name.equals("prepareCall")) {
                return wrap(result, CallableStatement.class, false);
            }
            if (name.equals("prepareStatement")) {
                return wrap(result, OraclePreparedStatement.class, forUpdate);
            }
            if (name.equals("createStatement")) {
                return wrap(result, Statement.class, false);
            }
            if (locating && name.equals("executeQuery")) {
                return wrap(result, ResultSet.class, true);
            }
            if (locating && name.equals("getBlob") && result != null) {
                return locator((ResultSet) target, (Blob) result, args[0]);
            }
            if (name.equals("getArray") && result instanceof Array && target instanceof CallableStatement) {
                Array array = (Array) result;
                return new ARRAY(new ArrayDescriptor(array.getBaseTypeName(), null), null,
                                 typed((Object[]) array.getArray()));
            }
            return result;
        }

        /**
         * A syntax error in CREATE TABLE or ALTER TABLE gets the vendor's code the callers test:
         * 903 (invalid table name) when H2 stopped at the table name, 904 (invalid identifier) when
         * it stopped later, e.g. at a reserved word used as a column name.
         */
        private static Throwable vendorError(Throwable t, Object[] args) {
            if (!(t instanceof SQLException) || args == null || args.length == 0 || !(args[0] instanceof String)) {
                return t;
            }
            SQLException e = (SQLException) t;
            String sql = ((String) args[0]).trim().toUpperCase();
            String keyword = sql.startsWith("CREATE TABLE") ? "CREATE TABLE" : sql.startsWith("ALTER TABLE") ? "ALTER TABLE" : null;
            int mark = e.getMessage().indexOf("[*]");
            if (keyword == null || mark < 0 || (e.getErrorCode() != 42000 && e.getErrorCode() != 42001)) {
                return t;
            }
            String parsed = e.getMessage().substring(0, mark);
            int start = parsed.toUpperCase().lastIndexOf(keyword);
            boolean atTableName = start >= 0 && parsed.substring(start).trim().split("\\s+").length <= 2;
            return new SQLException(e.getMessage(), e.getSQLState(), atTableName ? 903 : 904, e);
        }

        /**
         * A blob read through SELECT ... FOR UPDATE, as a locator: the stream of setBinaryStream(1)
         * writes its bytes into the blob's row (found by the row id the query also selects, last)
         * when it is closed.
         */
        private static OracleBlob locator(ResultSet rs, Blob blob, Object column) throws SQLException {
            ResultSetMetaData meta = rs.getMetaData();
            int index = column instanceof String ? rs.findColumn((String) column) : (Integer) column;
            PreparedStatement update = rs.getStatement().getConnection().prepareStatement(
                "UPDATE \"" + meta.getSchemaName(index) + "\".\"" + meta.getTableName(index) + "\" SET \""
                + meta.getColumnName(index) + "\" = ? WHERE _ROWID_ = ?");
            update.setLong(2, rs.getLong(meta.getColumnCount()));
            return (OracleBlob) Proxy.newProxyInstance(OracleDataSource.class.getClassLoader(),
                                                       new Class<?>[] { OracleBlob.class }, (proxy, method, args) -> {
                if (!method.getName().equals("setBinaryStream")) {
                    return method.invoke(blob, args);
                }
                return new ByteArrayOutputStream() {
                    @Override
                    public void close() throws IOException {
                        try {
                            update.setBytes(1, toByteArray());
                            update.executeUpdate();
                            update.close();
                        } catch (SQLException e) {
                            throw new IOException(e);
                        }
                    }
                };
            });
        }

        /** Copies the elements into an array of their common class. */
        private static Object[] typed(Object[] elements) {
            if (elements == null) {
                return null;
            }
            Class<?> common = null;
            for (Object e : elements) {
                if (e != null) {
                    Class<?> c = e.getClass();
                    while (common != null && !common.isAssignableFrom(c)) {
                        common = common.getSuperclass();
                    }
                    if (common == null) {
                        common = c;
                    }
                }
            }
            Object[] result = (Object[]) java.lang.reflect.Array.newInstance(common == null ? Object.class : common,
                                                                            elements.length);
            System.arraycopy(elements, 0, result, 0, elements.length);
            return result;
        }
    }
}
