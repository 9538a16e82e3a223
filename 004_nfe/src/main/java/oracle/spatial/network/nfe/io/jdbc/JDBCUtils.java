/*
 * Static JDBC helpers that run statements, fetch sequence values, build IN expressions and read
 * typed columns. Statements that splice sequence or table names into SQL first pass those names
 * through the shared SQLValidator, which checks them with validateSQLNames in this class. Every
 * method closes the statements it opens in a finally block, through the private close overloads,
 * so a failed call still releases them. SQLExceptions reach the caller unchanged.
 */
package oracle.spatial.network.nfe.io.jdbc;

import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Collection;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.util.Logger;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * JDBC utility methods for common operations
 *
 */
public class JDBCUtils {

    /**
     * Shared by all helpers; each one logs its SQL text at debug level before running it.
     */
    private static Logger logger = Logger.getLogger(JDBCUtils.class.getName());
    
    /**
     * Appended to a table name to form its sequence name, so table ROADS gets sequence
     * ROADS_ID_SEQ.
     */
    private static final String SEQUENCE_NAME_POSTFIX = "_ID_SEQ";
    /**
     * Process-wide singleton that keeps the names it has already accepted, so each distinct name
     * is checked against the database only once.
     */
    private static SQLValidator sqlValidator = SQLValidator.getInstance();
    
    
    /**
     * Executes a SQL statement (typically DDL) through a plain JDBC Statement.
     * 
     * @param conn
     * @param statement
     * @throws SQLException
     */
    public static void execSimpleStatement(Connection conn, String statement) throws SQLException{
        Statement st = null;
        
        try {
            // Runs the text as given, with no bind variables, so callers must pass complete SQL.
            st = conn.createStatement();
            logger.debug(statement);
            st.execute(statement); 
        } catch (SQLException e) {
            throw e;
        } finally {
            close(st);
        }
    }
    
    
    
    /**
     * Returns an array containing N sequence values.
     * It is more efficient than calling sdo_nfe.get_next_sequence_value N times
     * 
     * @param conn
     * @param sequenceName
     * @param numberOfValues
     * @return
     * @throws SQLException
     */
    public static long[] getSequenceNextValues(Connection conn, String sequenceName, int numberOfValues) throws SQLException {
        long[] ids = null;
        
        // The PL/SQL function takes the sequence name and a count, and returns only the first of
        // the reserved values.
        final String sequenceCallQuery = "{ ? = call sdo_nfe.get_next_sequence_value(?, ?) }";
        
        CallableStatement call = null;
        int firstSeqNumber = -1;
        try {
            call = conn.prepareCall(sequenceCallQuery);
            call.registerOutParameter(1, Types.INTEGER);
            // The name is trimmed before the call, so surrounding blanks do not reach the
            // database.
            call.setString(2, sequenceName.trim());
            call.setInt(3, numberOfValues);
            call.execute();

            // Read as an int and widened to long when the array is filled.
            firstSeqNumber = call.getInt(1);
        } catch (SQLException e) {
            logger.error("Problem retrieving values from sequence " + sequenceName);
            throw e;
        } finally {
            close(call);
        }
    
        // Fills the array as consecutive numbers from the first value, so first value 101 with
        // three values gives [101, 102, 103]. A count of zero gives an empty array.
        long nextseqvalues[] = new long[numberOfValues];        
        for (int i = 0; i < numberOfValues; i++) {
            nextseqvalues[i] = firstSeqNumber + i;
        }
        
        return nextseqvalues;
    }
    
    /**
     * Validate a sql name using default database validation (DBMS_ASSERT)
     * @param conn
     * @param sqlNameToTest
     * @throws SQLException
     */
    public static void validateSQLName(Connection conn, String sqlNameToTest) throws SQLException{
        // DBMS_ASSERT.simple_sql_name raises an error for a name that is not a simple SQL name, so
        // success means the name passed.
        String query = "SELECT DBMS_ASSERT.simple_sql_name(?) FROM dual";
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(query);
            ps.setString(1, sqlNameToTest);
            logger.debug(query);
            // The selected row is never read. An invalid name shows up only as the SQLException
            // from this call.
            ps.executeQuery();
        } finally {
            close(ps);
        }
    }
    
    
    /**
     * Validate sql names using default database validation (DBMS_ASSERT) through a 
     * NFE PL/SQL function
     * 
     * @param conn
     * @param sqlNamesToValidate
     * @return
     * @throws SQLException
     */
    public static Boolean[] validateSQLNames(Connection conn, String[] sqlNamesToValidate) throws SQLException{
        Boolean[] result = null;

        final String sequenceCallQuery = "{ ? = call sdo_nfe.validate_sql_names(?) }";

        // Input names go in as SDO_STRING2_ARRAY, while the result comes back as SDO_STRING_ARRAY.
        ArrayDescriptor namesDescriptor = new ArrayDescriptor("SDO_STRING2_ARRAY", conn);
        
        
        CallableStatement call = conn.prepareCall(sequenceCallQuery);
        try {
            call.registerOutParameter(1, Types.ARRAY, "SDO_STRING_ARRAY");
            call.setArray(2, new ARRAY(namesDescriptor, conn, sqlNamesToValidate));
            call.execute();
            
            Array boolList = call.getArray(1);
            // A null array from the function makes the method return null rather than an empty
            // array.
            String[] strList = (boolList == null) ? null : (String[]) boolList.getArray();
            
            if(strList != null){
                result = new Boolean[strList.length];

                for (int i = 0; i < strList.length; i++) {
                    // Only the exact string "TRUE" counts as valid; any other value, including
                    // null, maps to false. Results are in the same order as the input names.
                    result[i] = "TRUE".equals(strList[i]);
                }
            }
        } finally {
            close(call);
        }
        
        return result;
    }

    public static String createSequenceForTable(Connection conn, String tablename, long startWith, int incrementBy) throws NFEIOException, SQLException{
        // Builds the name as table name plus "_ID_SEQ" and returns it. Example: ROADS, startWith
        // 1, incrementBy 1 runs CREATE SEQUENCE ROADS_ID_SEQ START WITH 1 INCREMENT BY 1.
        String sequenceName = tablename + SEQUENCE_NAME_POSTFIX;
        createSequence(conn, sequenceName, startWith, incrementBy);
        return sequenceName;
    }

    /**
     * Creates a simple expresion for an in condition in SQL clause
     * @param colname
     * @param elements
     * @param includeQuoteChar
     * @return
     */
    public static <T> String createInSQLExpression(String colname, final Collection<T> elements, boolean includeQuoteChar){
        if(colname == null){
            throw new IllegalArgumentException("null column name for in SQL statement");
        }
        if(elements == null){
            throw new IllegalArgumentException("null elements for in SQL statement");
        }
        // Each IN list holds at most 1000 items, and longer inputs are split into several lists
        // joined by OR. Example: 2500 elements give "col in (e1, ..., e1000) OR col in (e1001,
        // ..., e2000) OR col in (e2001, ..., e2500) ". An empty collection gives "".
        final int maxSize = 1000;
        StringBuilder inExpBuilder = new StringBuilder();
        if(!elements.isEmpty()){
            int clauseCount = 0;
            int blockElementCount = 0;
            for (T elementID : elements) {
                // A zero count marks the start of a new block, which opens a new "col in ("
                // clause, preceded by " OR " after the first block.
                if(blockElementCount == 0){
                    if(clauseCount > 0){
                        inExpBuilder.append(" OR ");
                    }
                    inExpBuilder.append(colname).append(" in ").append("(");
                    clauseCount++;
                }else{
                    inExpBuilder.append(", ");
                }
                
                if(includeQuoteChar){
                    // Each element is written through its toString with three single quote
                    // characters on each side.
                    inExpBuilder.append("'''").append(elementID).append("'''");
                }else{
                    inExpBuilder.append(elementID);
                }
                
                blockElementCount++;
                // A full block is closed and the count reset, so the next element opens a new
                // clause.
                if(blockElementCount >= maxSize){
                    inExpBuilder.append(") ");
                    blockElementCount = 0;
                }
            }
            // Closes the last, partly filled block. When the size is an exact multiple of 1000,
            // the loop has already closed it.
            if(blockElementCount > 0){
                inExpBuilder.append(") ");
            }
        }
        
        return inExpBuilder.toString();
    }
    
    /**
     * Shortcut method to minimize conversions from the ResultSet to the Java attribute value
     * while having a method signature convenient
     * 
     * @param rs
     * @param attName
     * @param attType
     * @throws SQLException
     */
    public static Object getResultSetColumnValue(ResultSet rs, String attName, NFEAttributeType attType) throws SQLException{
        Object value = null;
        // Each type maps to one typed getter, so callers get a boxed Double, Long, String,
        // java.sql.Date, Timestamp or the driver's object for geometries.
        switch (attType) {
            case NUMBER:
                // As with the JDBC primitive getters, a SQL NULL here comes back as 0.0, and as 0
                // for INTEGER, not as null.
                value = rs.getDouble(attName);
                break;
            case INTEGER:
                value = rs.getLong(attName);
                break;
            case VARCHAR2:
                value = rs.getString(attName);
                break;
            case DATE:
                value = rs.getDate(attName);
                break;
            case TIMESTAMP:
                value = rs.getTimestamp(attName);
                break;
            case SDO_GEOMETRY:
                value = rs.getObject(attName);
                break;
                
            // Any other attribute type gives null without reading the column.
            default:
                //do nothing
                break;
        }        
        
        return value;
        
    }

    
    
    
    /**
     * Create a uniquely identified sequence based on database sequences
     * 
     * @param conn
     * @param seqName
     * @param startWith
     * @param incrementBy
     * @throws NFEIOException
     * @throws SQLException 
     */
    public static void createSequence(Connection conn, String seqName, long startWith, int incrementBy) throws NFEIOException, SQLException{
        Statement st = null;
        
        //sanity check
        if(incrementBy < 1){
            // An increment below 1 is raised to 1, so the sequence always counts upward.
            incrementBy = 1;
        }
        
        // The :seqName placeholder is replaced with the validated name, while the numbers are
        // concatenated directly.
        final String createSeqQuery = "CREATE SEQUENCE :seqName START WITH " + String.valueOf(startWith) + " INCREMENT BY " + String.valueOf(incrementBy);
        // Throws NFEIOException, and creates nothing, when the name fails validation.
        final String query = sqlValidator.getValidatedQuery(conn, createSeqQuery, seqName);
        try {
            st = conn.createStatement();
            logger.debug(query);
            st.executeUpdate(query); 
        } catch (SQLException e) {
            throw e;
        } finally {
            close(st);
        }
    }

    /**
     * Returns the next value of a database sequence
     * @param conn
     * @param seqName
     * @return the next value of the sequence
     */
    public static long getSequenceNextValue(Connection conn, String seqName) throws NFEIOException, SQLException{
        long nextValue = -1;
        Statement st = null;
        // The name is trimmed before validation and substitution into :sqName.
        final String query = sqlValidator.getValidatedQuery(conn, "SELECT :sqName.nextval FROM dual", seqName.trim());
        
        try {
            st = conn.createStatement();
            logger.debug(query);
            ResultSet rs = st.executeQuery(query); 
            // Assumes the query returns one row, which it does whenever nextval succeeds.
            rs.next();
            nextValue = rs.getLong(1);
            rs.close();
        } catch (SQLException e) {
            throw e;
        } finally {
            close(st);
        }
        
        return nextValue;
    }

    /**
     * Tests if a table exists in the database on a particular workspace
     * 
     * @param conn
     * @param tblname
     * @return true if the table exists
     */
    public static boolean tableExists(Connection conn, String tblname) throws SQLException{
        PreparedStatement ps = null;
        ResultSet rs = null;
        boolean tblexists = false;
        // Looks only in user_tables, so only tables owned by the connected user are found.
        // NLS_UPPER on both sides makes the match case-insensitive.
        String existQuery = "select count(1) from user_tables where NLS_UPPER(table_name) = NLS_UPPER(?)";
        try {
            ps = conn.prepareStatement(existQuery);
            ps.setString(1, tblname);
            logger.debug(existQuery);
            rs = ps.executeQuery();
            if(rs.next()){
                // A count above zero means the table exists. No row leaves the result false.
                tblexists = (rs.getInt(1) > 0);
            }
        }finally{
            close(rs);
            close(ps);
        }

        return tblexists;
    }
    
    
    
    
    /**
     * Deletes a table in the database on a particular workspace
     * 
     * @param conn
     * @param tblname
     * @throws NFEIOException
     * @throws SQLException
     */
    public static void deleteTable(Connection conn, String tblname) throws NFEIOException, SQLException{
        Statement st = null;
        // The table name must pass SQLValidator before it is placed into DROP TABLE.
        final String query = sqlValidator.getValidatedQuery(conn, "DROP TABLE :tabName", tblname);
        
        try {
            st = conn.createStatement();
            logger.debug(query);
            st.executeUpdate(query); 
        } finally {
            close(st);
        }
    }
    
    
    ///////////////////////////////////////////////////////////  HELPER METHODS ///////////////////////////////////////////////////////////
    
    
    private static void close(Statement st){
        // Any SQLException from close is discarded, so cleanup in finally blocks never hides the
        // first error. This overload also closes CallableStatement and PreparedStatement.
        if(st != null){
            try {
                st.close();
                st = null;
            } catch (SQLException ex) {
            }
        }        
    }
    
    /**
     * Unlike the Statement overload, a failure here is logged before it is dropped.
     */
    private static void close(ResultSet rs){
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException ex) {
            logger.error(ex);
        }
    }
}
