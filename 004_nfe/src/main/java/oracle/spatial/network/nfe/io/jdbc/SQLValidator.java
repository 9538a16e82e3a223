package oracle.spatial.network.nfe.io.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import oracle.spatial.network.nfe.io.NFEIOException;

/**
 * Helper class to trim potential sql injections when concatenating names in NFE sql statements
 *
 */
public class SQLValidator {
    /**
     * One lazily created instance, so every caller shares the cache of approved names.
     */
    private static SQLValidator sqlValidator = null;
    
    /**
     * Only names that passed validation are cached, and entries are never removed. Failed names
     * are checked again on every call.
     */
    private Map<String, String> validatedTokens = null;
    private ResourceBundle msgs = ResourceBundle.getBundle("oracle.spatial.network.nfe.resources.LabelsBundle");
    
    private SQLValidator() {
        this.validatedTokens = Collections.synchronizedMap(new HashMap<String, String>());
    }

    public static synchronized SQLValidator getInstance(){
        if(sqlValidator == null){
            sqlValidator = new SQLValidator();
        }        
        
        return sqlValidator;
    }

    /**
     * Concatenate a sql sentence with the string values validating them before.
     * This is a plain concatenation and should not be used if you must use prepare statements.
     * The query parameter should contain named placeholders (e.g. ':name') indicating, in order,
     * where to put the values informed in sqlValues.
     * Each value is validated as a database name before being placed in the query.
     * 
     * @param conn connection used to validate the names
     * @param query the query to concatenate placing ':name' placeholders where the sqlValues should go
     * @param sqlValues values to be validated as database names and then concatenate in the query 
     * @return
     * @throws NFEIOException
     */
    public String getValidatedQuery(Connection conn, String query, String... sqlValues) throws NFEIOException {
        List<String> batchToTest = new ArrayList<String>();
        for (String sqlName : sqlValues) {
            //check if it was already validated in previous invocations
            //performance reasons
            if(!this.validatedTokens.containsKey(sqlName) && !batchToTest.contains(sqlName)){
                batchToTest.add(sqlName);
            }
        }
        
        if(!batchToTest.isEmpty()){
            Boolean[] isValidResults = null;
            
            try {
                isValidResults = JDBCUtils.validateSQLNames(conn, batchToTest.toArray(new String[batchToTest.size()]) );                
            } catch (SQLException e) {
                throw new NFEIOException(e);
            }                
            
            //build failure message if any           
            StringBuffer failedTokens = new StringBuffer(); 
            // Results are matched to names by position in batchToTest.
            for (int i = 0; i < isValidResults.length; i++) {
                if( !isValidResults[i] ){
                    failedTokens.append(" [").append(batchToTest.get(i)).append("] ");
                }else{
                    //store those that passed sql validation
                    this.validatedTokens.put(batchToTest.get(i), batchToTest.get(i));
                }
            }
            
            // All failing names are reported together. Names in the same batch that passed stay
            // cached even though the exception aborts this query.
            if(failedTokens.length() > 0){
                //report names failing sql injection and abort process
                throw new NFEIOException(
                    MessageFormat.format(msgs.getString("validation.sqlName.error"), failedTokens.toString() ),
                    NFEIOException.INVALID_SQL_NAME);
            }
        }
        
        //do the normal 
        String preparedSQL = query;
        for (String arg : sqlValues) {
            // Placeholders are filled in order, each value replacing the first remaining ":word".
            // Their names don't matter, and quoteReplacement keeps '$' and '\' literal. Example:
            // "DROP TABLE :tabName" with ROADS gives "DROP TABLE ROADS".
            preparedSQL = preparedSQL.replaceFirst(":[a-zA-Z0-9_]+", Matcher.quoteReplacement(arg) );
        }
        
        return preparedSQL;
    }
}
