/* Stand-in written for this project (see the class comment and the README), not the library it replaces. */
package oracle.jdbc.pool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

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
        return (Connection) wrap(conn, OracleConnection.class);
    }

    private static Object wrap(Object target, Class<?> type) {
        return Proxy.newProxyInstance(OracleDataSource.class.getClassLoader(), new Class<?>[] { type },
                                      new Handler(target));
    }

    /**
     * Forwards every call to the H2 object. A connection also answers unwrap/isWrapperFor for
     * OracleConnection and createOracleArray; prepared statements take setSTRUCT, and setObject
     * stores an ARRAY whole (serialized, as in a Java object column) while setArray binds it as a
     * SQL array; callable statements hand arrays back typed by their elements (e.g. String[] for a
     * string collection), as the vendor driver does.
     */
    private static final class Handler implements InvocationHandler {

        private final Object target;

        Handler(Object target) {
            this.target = target;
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
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw vendorError(e.getTargetException(), args);
            }
            if (name.equals("prepareCall")) {
                return wrap(result, CallableStatement.class);
            }
            if (name.equals("prepareStatement")) {
                return wrap(result, OraclePreparedStatement.class);
            }
            if (name.equals("createStatement")) {
                return wrap(result, Statement.class);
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
