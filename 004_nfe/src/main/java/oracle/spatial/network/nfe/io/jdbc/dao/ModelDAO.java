/*
 * Gives the network feature editor its JDBC access to a model's database structures. It creates
 * and drops models through sdo_nfe stored procedures and loads model metadata together with its
 * table and sequence registries. It also creates, updates and deletes feature layers, feature
 * classes, attributes, constraints, connected points, point cardinality rules and catalogs. Most
 * per-model statements are templates whose :name placeholders are resolved through the inherited
 * SQL validator from table names held in NFEModelMetadata, so fetchModelMetadata, which fills
 * those names from the registries, must run before any method that takes that metadata. Values
 * travel as bind parameters and identifiers go through the validator. Public methods mostly wrap
 * SQLException in NFEIOException, and only the column and feature-layer creation steps call commit
 * themselves.
 */
package oracle.spatial.network.nfe.io.jdbc.dao;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.jdbc.JDBCUtils;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.NFEModelMetadata;
import oracle.spatial.network.nfe.model.NFEModelObjectFactory;
import oracle.spatial.network.nfe.model.feature.NFEAttributeConstraint;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.nfe.model.feature.NFECatalogValue;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayerMetadata;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.feature.NFEPredefinedConnectedPoint;
import oracle.spatial.network.nfe.util.NFEUtil;
import oracle.spatial.network.nfe.util.StringUtils;
import oracle.spatial.util.Logger;

/**
 * Handles model-related database structures and operations.
 */
public class ModelDAO extends AbstractDAO {

	/**
	 * Shared by all instances; errors are written here, usually just before they are wrapped in
	 * NFEIOException.
	 */
	private static Logger logger = Logger.getLogger(ModelDAO.class.getName());
    /** 
     * The localized messages bundle. 
     */
    private ResourceBundle msgs = null;

    /**
     * Row holder for USER_SDO_NFE_MODEL_FTLAYER_REL, filled by fetchModelFeatureLayersRelations.
     * Because it is a non-static inner class, an instance can only be created through an enclosing
     * ModelDAO instance. All three fields stay 0 until their setters run.
     */
    public class ModelFeatLayerRelation { 
        private long featureLayerId = 0;
        private int hierarchyLevel = 0;
        private int zOrder = 0;
        
        public ModelFeatLayerRelation() {
            super();
        }
        
        public long getFeatureLayerId() {
            return featureLayerId;
        }
        public void setFeatureLayerId(long featureLayerId) {
            this.featureLayerId = featureLayerId;
        }
        public int getHierarchyLevel() {
            return hierarchyLevel;
        }
        public void setHierarchyLevel(int hierarchyLevel) {
            this.hierarchyLevel = hierarchyLevel;
        }
        public int getzOrder() {
            return zOrder;
        }
        public void setzOrder(int zOrder) {
            this.zOrder = zOrder;
        }
    }
    
    /**
     * Constructor. Receives the connection to be used.
     * 
     * @param conn
     *            The connection to the database
     * @param model
     *            The model
     */
	public ModelDAO(Connection conn, NFEModel model) {
        super(conn, model);
        // The bundle is loaded once per DAO. Every msgs.getString key used below must exist in it,
        // or MissingResourceException is thrown in place of the intended NFEIOException.
        msgs = ResourceBundle.getBundle("oracle.spatial.network.nfe.resources.LabelsBundle");
	}

    /**
     * Executes a script in the database.
     * 
     * @param script
     *            the script to register
     * 
     * @throws NFEIOException
     *             thrown when an error occurs during the model structures check
     */
    private void registerDBScript(String script) 
            throws NFEIOException {
        CallableStatement cs = null;
        try {
            // The whole script is sent as a single call after passing through
            // StringUtils.escapeSQLComments. Any SQLException is logged and reported with the
            // structure-check message, with the driver exception kept as the cause.
            cs = getConnection().prepareCall( StringUtils.escapeSQLComments(script));
            cs.execute();
        } catch (SQLException ex) {
        	logger.error(ex);
            throw new NFEIOException(msgs.getString("model.structure.check.error"), ex); //$NON-NLS-1$
        } finally {
            // Closing in finally releases the statement whether execute succeeded or threw.
            close(cs);
        }
    }

    /**
	 * Registers a collection of scripts
	 * 
     * @param  scripts 
     *            Collection of scripts
     * 
     * @throws NFEIOException
     *             thrown when an error occurs during the model structures check
	 */
	public void registerDBScripts(Collection<String> scripts) throws NFEIOException{
		// Scripts run one at a time in the collection's iteration order, and the first failure
		// throws so the later scripts never run. Blank or whitespace-only entries are skipped
		// without a database call. A null entry would throw NullPointerException at trim.
		for(String script: scripts){
			if(!script.trim().isEmpty()){
				registerDBScript(script);
			}
		}
	}
	
    /**
     * Checks the name of the given model against existing names in the database
     * 
     * @param modelName
     *            The model name to check
     * 
     * @return true if a model already exists with the given name
     * 
     * @throws NFEIOException
     *             thrown when an error occurs checking the model name
     */
    public boolean modelExists(String modelName) 
            throws NFEIOException {
        PreparedStatement pstmt = null;
        StringBuilder sb = new StringBuilder(); 
        // The query reads WHERE name = NLS_UPPER(?), which uppercases only the argument. A lookup
        // for "roads" therefore matches a stored ROADS but never a stored mixed-case name.
        sb.append("SELECT count(*) FROM ");
        sb.append("USER_SDO_NFE_MODEL_METADATA");
        sb.append(" WHERE name = ") ;
        sb.append("NLS_UPPER");
        sb.append("(?)");
        
        try {
            pstmt = getConnection().prepareStatement(sb.toString());
            pstmt.setString(1, modelName);
            boolean result = execute(pstmt, sb.toString());
            boolean exists = false;
            // count(*) always yields exactly one row, so rs.next() is not tested. exists becomes
            // true for any count above zero: a count of 1 gives true and 0 gives false.
            if (result) {
                ResultSet rs = pstmt.getResultSet();
                rs.next();
                int count = rs.getInt(1);
                exists = count > 0;
            }
            
            return exists;
        } catch (SQLException e) {
        	logger.error(e);
            throw new NFEIOException(msgs.getString("model.checkDuplicity.error"), e); //$NON-NLS-1$
        } finally {
            close(pstmt);
        }
    }

    /**
     * Creates a new model
     * @param modelName
     *            the model name
     * @param editionMode
     *            the model edition mode
     * @param versionable 
     *            indicates whether the model is versionable
     * 
     * @return the created model's metadata
     * 
     * @throws NFEIOException
     *             thrown when an error occurs during the model creation
     */
	public NFEModelMetadata createNewModelTables(String modelName,
		NFEEditionMode editionMode, boolean versionable) throws NFEIOException {
		// The stored function returns the new model id, and -1 is treated as failure. The edition
		// mode is passed as its integer value and versionable as 'Y' or 'N'.
		final  String SQL_CREATE_MODEL = "{ ? = call sdo_nfe.create_model_structure(?, ?, ?) }"; //$NON-NLS-1$
		CallableStatement cs = null;
		NFEModelMetadata model = null;
		int modelId = -1;
		try {
		    cs = getConnection().prepareCall(SQL_CREATE_MODEL);
		    cs.registerOutParameter(1, java.sql.Types.INTEGER);
			cs.setString(2, modelName);
			cs.setInt(3, editionMode.getValue());
			cs.setString(4, versionable ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
			execute(cs, SQL_CREATE_MODEL);
			modelId = cs.getInt(1);
			// A -1 id throws NFEIOException directly. That is not a SQLException, so the catch
			// below does not run for it. Otherwise the metadata is read back by name, which also
			// loads the table and sequence registries.
			if(modelId == -1) {
				throw new NFEIOException(msgs.getString("model.structure.creation.error")); //$NON-NLS-1$
			} else {
				model = fetchModelMetadata(modelName);
			}
		} catch (SQLException e) {
            // Cleanup runs only when an id other than -1 was read before the SQLException
            // occurred. In that case the just-created structures are dropped through
            // deleteModelTables before the error is reported.
            if (modelId != -1) {
                deleteModelTables(modelId);
            }
            logger.error(e);
            
            // NFEUtil.getErrorMessage derives a message from the driver text. If it returns that
            // text unchanged, the localized generic creation error is used instead; otherwise the
            // derived message is thrown with the original exception as cause.
            String msg = NFEUtil.getErrorMessage(e.getMessage());
            if (msg.equals(e.getMessage())) {
                throw new NFEIOException(msgs.getString("model.structure.creation.error"), e); //$NON-NLS-1$
            } 
            throw new NFEIOException(msg, e); 
		} finally {
			close(cs);
		}
		return model;
	}

	/**
     * Deletes a model and the associated tables.
     * 
     * @param modelId
     *            the model id
     * 
     * @throws NFEIOException
     *             thrown when an error occurs during the model deletion
     */
	public void deleteModelTables(int modelId) throws NFEIOException{
		CallableStatement cs = null;
		try {
			// Calls the same stored procedure as deleteModel, but takes an int id and runs the
			// call through executeQuery.
			final String SQL_DELETE_MODEL = "{ call sdo_nfe.delete_model_structure(?) }"; //$NON-NLS-1$
			cs = getConnection().prepareCall(SQL_DELETE_MODEL);
			cs.setInt(1, modelId);
			executeQuery(cs, SQL_DELETE_MODEL);
		} catch (SQLException e) {
			throw new NFEIOException(msgs.getString("model.structure.delete.error"), e); //$NON-NLS-1$
		} finally {
			close(cs);
		}
	}

    /**
     * Relates a network to a NFE model
     * 
     * @param modelId
     *            the model id
     * @param networkName
     *            the network name
     * 
     * @throws NFEIOException
     *             thrown when an error occurs during the relation creation
     */
	public void relateNetworkToModel(long modelId,
		    String networkName) throws NFEIOException {
		// Records the network as the model's underlying network through
		// sdo_nfe.set_model_underlying_network. Both the id and the name are bound, so the name is
		// passed exactly as given.
		final String SQL_REALTE_NETWORK = "{ call sdo_nfe.set_model_underlying_network(?, ?) }"; //$NON-NLS-1$
		CallableStatement cs = null;
		try {
			cs = getConnection().prepareCall(SQL_REALTE_NETWORK); 
			cs.setLong(1, modelId);
			cs.setString(2, networkName);	
			executeQuery(cs, SQL_REALTE_NETWORK);
		} catch (SQLException e) {
			throw new NFEIOException(msgs.getString("model.relateNetwork.error"), e); //$NON-NLS-1$
		} finally {
			close(cs);
		}
	}
	
    /**
     * Attempts to fetch the metadata row corresponding to the specified model
     * @param modelName
     *            The model name
     * @return  the network metadata or null if no metadata is found
     * @throws NFEIOException
     */
    public NFEModelMetadata fetchModelMetadata(String modelName) 
            throws NFEIOException {
        StringBuilder sb = new StringBuilder(); 
        sb.append("SELECT id, name, edition_mode, versionable_ind, network_name, "); //$NON-NLS-1$
        sb.append("table_reg_tab, sequence_reg_tab FROM "); //$NON-NLS-1$
        sb.append("USER_SDO_NFE_MODEL_METADATA");
        // Uses an exact match on name, unlike modelExists, which uppercases its argument. Callers
        // must pass the name as it is stored.
        sb.append(" WHERE name=? "); //$NON-NLS-1$
        
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        NFEModelMetadata metadata = null;
        
        try {
        	pstmt = getConnection().prepareStatement(sb.toString());
            pstmt.setString(1, modelName);
            
            boolean result = execute(pstmt, sb.toString());
            if (result) {
            	rset = pstmt.getResultSet();
                // Only the first matching row is read. With no row, metadata stays null and null
                // is returned, without an error.
                if (rset.next()) {
                    metadata = new NFEModelMetadata();
                    metadata.setId(rset.getInt("ID")); //$NON-NLS-1$
                    metadata.setName(rset.getString("NAME")); //$NON-NLS-1$
                    // NFEEditionMode.valueOf maps the stored integer back to the enum. Any
                    // exception it raises is caught below together with SQL errors and wrapped as
                    // a metadata read error.
                    metadata.setEditionMode( 
                            NFEEditionMode.valueOf(
                                    rset.getInt("EDITION_MODE"))); //$NON-NLS-1$
                    String value = rset.getString("VERSIONABLE_IND"); //$NON-NLS-1$
                    // Versionable only for a non-null value equal to Y, ignoring case and
                    // surrounding spaces. 'y ' counts as versionable; null or 'N' does not.
                    metadata.setVersionable( 
                            value != null && "Y".equalsIgnoreCase(value.trim())); //$NON-NLS-1$
                   
                    metadata.setNetworkName(rset.getString("NETWORK_NAME")); //$NON-NLS-1$
                   
                    // Both registry table names must be set before the two loads below, because
                    // each load takes its FROM table from these fields.
                    metadata.setTabRegistryTable(rset.getString("TABLE_REG_TAB")); //$NON-NLS-1$
                    metadata.setSeqRegistryTable(rset.getString("SEQUENCE_REG_TAB")); //$NON-NLS-1$

                    // The table registry fills the feature class, user data, rule and other table
                    // names that nearly every later method validates against. The sequence
                    // registry then maps table names to the sequences that createPointCardRule and
                    // addFeatureLayerUserData draw ids from.
                    loadTableRegistryContent( getConnection(), metadata);
                    loadSequenceRegistryContent( getConnection(), metadata);
                }
            }
        } catch (Exception e) {
            throw new NFEIOException(msgs.getString("model.metadata.read.error"), e); //$NON-NLS-1$
        } finally {
            close(rset);
            close(pstmt);
        }
        
        return metadata;
    }
    
    /**
     * Loads the sequences names from the LT tables
     * @param tableNames
     *            The name of the tables
     * @param metadata
     *            The network metadata
     */
    public void loadSequencesRegistry(Collection<String> tableNames, 
    		NFEModelMetadata metadata) throws NFEIOException{

    	// Null or empty input returns without touching the database, which also avoids building an
    	// IN list with no entries.
    	if(tableNames == null || tableNames.isEmpty()){
    		return;
    	}
        final String templateSQL = 
                "SELECT table_name, sequence_name FROM :seqRegTab WHERE table_name IN (?"; //$NON-NLS-1$
        
        StringBuilder sbSQL = new StringBuilder(templateSQL);
        // The template already holds the first ?, so the loop adds size minus one more. For three
        // table names the clause becomes IN (?, ?, ?).
        for(int i = 1; i < tableNames.size(); i++){
            sbSQL.append(", ?");
        }
        
        sbSQL.append(")");
        // The :seqRegTab placeholder is filled through the validator with the sequence registry
        // table name, because a table name cannot be a bind parameter. The table names being
        // looked up stay bound values.
        final String sql = getSQLValidator().getValidatedQuery(getConnection(), sbSQL.toString(), metadata.getSeqRegistryTable());
          
        PreparedStatement pstmt = null;
        ResultSet rset = null;

        try {
            pstmt = getConnection().prepareStatement(sql);
            
            int id = 1;
            // Parameters are bound in the collection's iteration order starting at index 1,
            // matching the placeholders built above one for one.
            for(String tableName: tableNames){
                pstmt.setString(id++, tableName);
            }
            
            boolean result = execute(pstmt, sql);
            if (result) {
                rset = pstmt.getResultSet();
                
                while (rset.next()) {
                    // Each returned row is handed to the metadata as a table-to-sequence pair.
                    // Requested tables without a registry row get no call.
                    metadata.setTableSequence(
                            rset.getString("TABLE_NAME"), //$NON-NLS-1$
                            rset.getString("SEQUENCE_NAME")); //$NON-NLS-1$
                }
            }
        } catch (SQLException e) {
            logger.debug(msgs.getString("modelMetadata.sequence.load.error")); //$NON-NLS-1$
            throw new NFEIOException(msgs.getString("modelMetadata.sequence.load.error"), e); //$NON-NLS-1$
        } finally {
            close(rset);
            close(pstmt);
        }
    }
    /**
     * Loads the table from the table registry 
     * @param conn
     *            The connection to the database
     * @param metadata
     *            The model metadata
     * @throws NFEIOException
     *             thrown when an error occurs loading the table registry
     */
    private void loadTableRegistryContent(Connection conn, 
    		        NFEModelMetadata metadata) throws NFEIOException {
            
        // Reads every registry row without a filter. Each row's type decides which metadata field
        // receives its table name.
        final String templateSQL = "SELECT table_type, table_name FROM :tabRegTab";
        final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getTabRegistryTable());
        Statement stmt = null;
        ResultSet rs = null;
              
        try {
            // The statement is created on the conn argument, while the query text was validated on
            // getConnection(). fetchModelMetadata passes getConnection() for both.
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql.toString());
            
            String type;
            String tableName;
            while ( rs.next() ) {
                 
                type = rs.getString("TABLE_TYPE"); //$NON-NLS-1$
                tableName = rs.getString("TABLE_NAME"); //$NON-NLS-1$
                setTable(metadata, type, tableName);
            }
            
        } catch (SQLException e) {
            logger.debug("Problem loading table registry"); 
            throw new NFEIOException(e);
        } finally {
            close(rs);
            close(stmt);
        }
    }
    
    /**
     * Loads the metadata sequences
     * @param conn
     *            The connection to the database
     * @param metadata
     *            The model metadata
     * @throws NFEIOException
     *             thrown when an error occurs loading the sequences
     */
    private void loadSequenceRegistryContent(Connection conn, 
    		        NFEModelMetadata metadata) throws NFEIOException {
        
        // Unlike loadSequencesRegistry, this reads the whole sequence registry rather than a
        // chosen list of tables.
        final String templateSQL = "SELECT table_name, sequence_name FROM :seqRegTab";
        final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getSeqRegistryTable());
        
        Statement stmt = null;
        ResultSet rs = null;
              
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql.toString());
            String tableName;
            String sequenceName;
            while ( rs.next() ) {         
                tableName = rs.getString("TABLE_NAME"); //$NON-NLS-1$
                sequenceName = rs.getString("SEQUENCE_NAME"); //$NON-NLS-1$
                // Each registry row is passed to setTableSequence in result-set order.
                metadata.setTableSequence(tableName, sequenceName);
            }
        } catch (SQLException e) {
            logger.debug("Problem loading table registry");  //$NON-NLS-1$
            throw new NFEIOException(e);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    /**
     * Sets the value of the corresponding table type in the model metadata
     * @param metadata
     *           The model metadata
     * @param type 
     *           The table type
     * @param tableName  
     *           The table name 
     */
    private void setTable(NFEModelMetadata metadata, 
            String type, String tableName){
        
        // Type strings are compared ignoring case, so 'ft_class' and 'FT_CLASS' both set the
        // feature class table.
        if("FT_CLASS".equalsIgnoreCase(type)){
            metadata.setFeatClassTable(tableName);
            
        } else if("FT_CLASS_REL".equalsIgnoreCase(type)){
            metadata.setFeatClassRelationTable(tableName);
        
        } else if("FT_CLASS_DEF_CON_PT".equalsIgnoreCase(type)){
            metadata.setFeatClassDefaultConnectedPointTable(tableName);
                        
        } else if("FT_CLASS_ATTR_CSTR".equalsIgnoreCase(type)){
            metadata.setFeatClassAttributesConstraintsTable(tableName);
                        
        } else if("FT_USR_DATA".equalsIgnoreCase(type)){
            metadata.setFeatUserDataTable(tableName);
        
        } else if("FT_USR_DATA_CATLG".equalsIgnoreCase(type)){
            metadata.setFeatUserDataCatalogTable(tableName);
            
        } else if("FT_USR_DATA_CVAL".equalsIgnoreCase(type)){
            metadata.setFeatUserDataCatalogValueTable(tableName);
        
        } else if("FT_RULE_REL".equalsIgnoreCase(type)){
            metadata.setFeatRulesRelTable(tableName);
            
        } else if("LINE_LINE_RULE".equalsIgnoreCase(type)){
            metadata.setLineLineRuleTable(tableName);
        
        } else if("LINE_POINT_RULE".equalsIgnoreCase(type)){
            metadata.setLinePointRuleTable(tableName);
            
        } else if("RULE_INSTANCE".equalsIgnoreCase(type)){
            metadata.setRuleInstanceTable(tableName);
            
        } else if("RULE_DEC_HANDLER".equalsIgnoreCase(type)){
            metadata.setRuleDecHandlerTable(tableName);

        } else if("POINT_CARD_RULE".equalsIgnoreCase(type)){
            metadata.setPointCardRuleTable(tableName);
        } else if("POINT_ATTR_DEF".equalsIgnoreCase(type)){
            metadata.setPointAttrDefTable(tableName);
            
        } else {
            // An unrecognized type is logged at debug level and otherwise ignored, so loading
            // continues with the remaining rows.
            logger.debug("Load table registry content: unknown table type:"+type);  
        }
    }
    
    /**
     * Creates a model sequence
     * @param modelId
     *           The model id
     * @param tabName  
     *           The table name
     * @param seqName   
     *           The sequence name
     * @throws NFEIOException
     *           thrown when an error occurs during sequence creation
     */
    public void createModelSequence(long modelId, String tabName, String seqName) throws NFEIOException {
        CallableStatement cs = null;
        // Registers a sequence for the given table through sdo_nfe.create_model_sequence. The
        // in-memory table-to-sequence map in the metadata is not updated here, so
        // loadSequencesRegistry or fetchModelMetadata must run before getTableSequence can return
        // the new name.
        final String script_sp = "{ call sdo_nfe.create_model_sequence(?, ?, ?) }"; //$NON-NLS-1$

        try{
            cs = getConnection().prepareCall(script_sp.toString());
            cs.setLong(1, modelId);
            cs.setString(2, tabName);
            cs.setString(3, seqName);
            execute(cs, script_sp.toString());
        } catch (SQLException e) {
            throw new NFEIOException(msgs.getString("model.sequence.creation.error"), e); //$NON-NLS-1$
        } finally {
            close(cs);
        }
    }
    
    /**
     * Removes a model sequence
     * @param modelId
     *           The model id 
     * @param tabName  
     *           The table name
     * @throws NFEIOException
     *           thrown if an error occurs during sequence removal
     */
    public void removeModelSequence(long modelId, String tabName) throws NFEIOException {
        CallableStatement cs = null;
        // Counterpart of createModelSequence; it identifies the sequence by model id and table
        // name only.
        final String script_sp = "{ call sdo_nfe.drop_model_sequence(?, ?) }"; //$NON-NLS-1$
        
        try{
            cs = getConnection().prepareCall(script_sp.toString());
            cs.setLong(1, modelId);
            cs.setString(2, tabName);
            execute(cs, script_sp.toString());
        } catch (SQLException e) {
            throw new NFEIOException(msgs.getString("model.sequence.remove.error"), e); //$NON-NLS-1$
        } finally {
            close(cs);
        }
    }
    
    /**
     * Loads required data for the project based on the project edition mode
     * 
     * @param metadata
     *        the project metadata
     *        
     * @throws NFEIOException
     *         wraps the lower level exception to avoid using SQLException in API methods 
     */
    public void initializeTables(NFEModelMetadata metadata)
            throws NFEIOException{

        // Only FEATURES_FROM_SCRATCH models receive the seed rows; for any other edition mode the
        // method does nothing.
        if(metadata.getEditionMode() == NFEEditionMode.FEATURES_FROM_SCRATCH){
            
        	PreparedStatement pstmt = null;
        	final String SQL_INS_LNPT = "INSERT INTO :ruleDecHandTab (ID, type, class_fqname, plsql_sp_get_conn_groups, plsql_sp_get_conn_point) VALUES(?, ?, ?, ?, ?)"; //$NON-NLS-1$
    		// The rule decision handler table name comes from the metadata, so fetchModelMetadata
    		// must already have filled it.
    		final String sql = getSQLValidator().getValidatedQuery(getConnection(), SQL_INS_LNPT.toString(), metadata.getRuleDecHandlerTable());
            try{                        
            	pstmt = getConnection().prepareStatement(sql);            	
        		// Row id 1 registers type P with the SDO_NFE line-point intersection function and
        		// the shared connection-point geometry function.
        		pstmt.setLong(1, 1);     		
        		pstmt.setString(2, "P"); //$NON-NLS-1$
        		pstmt.setString(3, "line.point.rule.class"); //$NON-NLS-1$
        		pstmt.setString(4, "SDO_NFE.get_lp_conn_intersections");                     //$NON-NLS-1$
        		pstmt.setString(5, "SDO_NFE.get_connection_point_geom");
        		executeUpdate(pstmt, sql);  
        		
        		// The second insert reuses the same PreparedStatement: rebinding all five
        		// parameters is enough, and no new statement is prepared. Row id 2 registers type
        		// L with the line-line intersection function.
        		pstmt.setLong(1, 2);     		
        		pstmt.setString(2, "L"); //$NON-NLS-1$
        		pstmt.setString(3, "line.line.rule.class"); //$NON-NLS-1$
        		pstmt.setString(4, "SDO_NFE.get_ll_conn_intersections");                     //$NON-NLS-1$
        		pstmt.setString(5, "SDO_NFE.get_connection_point_geom");
        		executeUpdate(pstmt, sql);

            }catch(SQLException se){
                throw new NFEIOException(se);

            }finally{
            	close(pstmt);
            }
        }
    }
    
    /**
     * Drops a model's structures through sdo_nfe.delete_model_structure, taking a long id.
     * deleteModelTables calls the same procedure with an int id.
     */
    public void deleteModel(long modelId) throws NFEIOException {
        CallableStatement cs = null;
        final String script_sp = "{ call sdo_nfe.delete_model_structure(?) }"; //$NON-NLS-1$

        try {
            cs = getConnection().prepareCall(script_sp.toString());
            cs.setLong(1, modelId);
            execute(cs, script_sp.toString());
            
        } catch (SQLException e) {
            throw new NFEIOException(msgs.getString("model.structure.delete.error"), e); //$NON-NLS-1$
        } finally {
            close(cs);
        }
    }
    

    /**
     * Creates a feature layer associated to a model
     * 
     * @param layerMetadata
     *            The feature layer metadata
     * @param attributes
     *            collection of attributes of the new layer
     * 
     * @return  the new layer's ID
     * 
     * @throws NFEIOException
     *             thrown when an error occurs during the layer creation
     */
    public long createFeatureLayer(
            NFEFeatureLayerMetadata layerMetadata,
            Collection<NFEAttributeDescriptor> attributes) throws NFEIOException {
        
    	// Checks run in a fixed order: the four SQL names first, then whether the layer already
    	// exists in the network, then the relation and hierarchy tables and their _LT companions.
    	// The feature table and its _LT table are checked later, inside createFeatureTable.
    	// Nothing is created until every check has passed.
    	final String networkName = layerMetadata.getNetworkName();
    	final String featLayerName = layerMetadata.getFeatureLayerName();
        long featureLayerId = -1;
        
        try{
        	// Assigns the inherited conn field. createFeatureTable reads that same field for its
        	// table checks, so this assignment must come before it.
        	conn = getConnection();
            try {
            	// A rejected name is reported with the localized label of the offending item and
            	// code WRONG_TABLE_NAME. The validation exception itself is not attached.
            	JDBCUtils.validateSQLName(conn, featLayerName);
            } catch (Exception e) {
                throw new NFEIOException(
                        MessageFormat.format(msgs.getString("validation.sqlName.error"),  //$NON-NLS-1$
                        		msgs.getString("featLayer.label")),  //$NON-NLS-1$
                        NFEIOException.WRONG_TABLE_NAME);
            }
            try {
            	JDBCUtils.validateSQLName(conn, layerMetadata.getFeatureTable());
            } catch (Exception e) {
                throw new NFEIOException(
                        MessageFormat.format(msgs.getString("validation.sqlName.error"),  //$NON-NLS-1$
                        		msgs.getString("featLayer.featureTable.label")),  //$NON-NLS-1$
                        NFEIOException.WRONG_TABLE_NAME);
            }
            try {
            	JDBCUtils.validateSQLName(conn, layerMetadata.getRelationTable());
            } catch (Exception e) {
                throw new NFEIOException(
                        MessageFormat.format(msgs.getString("validation.sqlName.error"),  //$NON-NLS-1$
                        		msgs.getString("featLayer.relationTable.label")),  //$NON-NLS-1$
                        NFEIOException.WRONG_TABLE_NAME);
            }
            try {
            	JDBCUtils.validateSQLName(conn, layerMetadata.getHierarchyTable());
            } catch (Exception e) {
                throw new NFEIOException(
                        MessageFormat.format(msgs.getString("validation.sqlName.error"),  //$NON-NLS-1$
                        		msgs.getString("feateLayer.hierarchyTable.label")),  //$NON-NLS-1$
                        NFEIOException.WRONG_TABLE_NAME);
            }

            // Existing layers are matched by exact network and layer name in
            // user_sdo_network_feature; a match fails with DUPLICATE_LAYER.
            if (featureLayerExists(networkName, featLayerName)) {
	            throw new NFEIOException( msgs.getString("featLayer.duplicated.error"), //$NON-NLS-1$
	            	NFEIOException.DUPLICATE_LAYER);
	        }
            
	        if (JDBCUtils.tableExists(conn, layerMetadata.getRelationTable())) {
	            throw new NFEIOException(
	                    MessageFormat.format(msgs.getString("tableName.duplicated.error"),  //$NON-NLS-1$
	                    		layerMetadata.getRelationTable()),  
	                  	 NFEIOException.TABLE_ALREADY_EXISTS);
	        }
	        if (JDBCUtils.tableExists(conn, layerMetadata.getHierarchyTable())) {
	            throw new NFEIOException(
	                    MessageFormat.format(msgs.getString("tableName.duplicated.error"),  //$NON-NLS-1$
	                    		layerMetadata.getHierarchyTable()), 
	                    	 NFEIOException.TABLE_ALREADY_EXISTS);
	        }
	        
	        // _LT tables must also be free: for a relation table ROADS_REL, the name ROADS_REL_LT
	        // is checked as well.
	        if (JDBCUtils.tableExists(conn, layerMetadata.getRelationTable()+"_LT")) {  //$NON-NLS-1$
	            throw new NFEIOException(
	                    MessageFormat.format(msgs.getString("tableName.duplicated.error"),  //$NON-NLS-1$
	                    		layerMetadata.getRelationTable()+"_LT"),  //$NON-NLS-1$
	                  	 NFEIOException.TABLE_ALREADY_EXISTS);
	        }
	        if (JDBCUtils.tableExists(conn, layerMetadata.getHierarchyTable()+"_LT")) { //$NON-NLS-1$
	            throw new NFEIOException(
	                    MessageFormat.format(msgs.getString("tableName.duplicated.error"),  //$NON-NLS-1$
	                    		layerMetadata.getHierarchyTable()+"_LT"),  //$NON-NLS-1$
	                    	 NFEIOException.TABLE_ALREADY_EXISTS); 
	        }
	        
	        //Creates base attributes        
	        createFeatureTable(layerMetadata.getFeatureTable(), attributes);
	        
	        //Create feature layer object
	        createFeatureLayer(layerMetadata);
	        // The returned id is looked up through sdo_net.get_feature_layer_id after creation. A
	        // SQLException from any step is wrapped with the creation message, while
	        // NFEIOExceptions from the checks pass through unchanged.
	        featureLayerId = fetchFeatureLayerId(networkName, featLayerName);      
        } catch (SQLException e) {
        	logger.error(msgs.getString("featLayer.creation.error"));
        	logger.error(e);    	
	        throw new NFEIOException(msgs.getString("featLayer.creation.error"), e); //$NON-NLS-1$
	    }

    	return featureLayerId;
    }
    
    /**
     * Register feature layer attributes to the model table registry.
     * 
     * @param layerMetadata
     *            The feature layer metadata
     * @param attributeDescriptors
     *            collection of attributes
     *            
     * 
     * @throws NFEIOException
     *             thrown when an error occurs during attributes registration
     */
    public Collection<NFEAttributeDescriptor> registerFeatureLayerAttributes(
			NFEModelMetadata metadata,
			NFEFeatureLayerMetadata layerMetadata,
			Collection<NFEAttributeDescriptor> attributeDescriptors) throws NFEIOException {
    	
    	// Keeps, in input order, only the attributes that were newly registered; attributes
    	// already present are left out of the result. A failure stops the loop, and this method
    	// does not undo the registrations already made.
    	Collection<NFEAttributeDescriptor> registeredAttributes = new LinkedList<NFEAttributeDescriptor>();
    	try {
			for(NFEAttributeDescriptor attributeDescriptor: attributeDescriptors) {
				if(registerFeatureLayerAttribute(metadata, layerMetadata, attributeDescriptor)){
					registeredAttributes.add(attributeDescriptor);
				}
			}
		} catch (Exception e) {
			throw new NFEIOException(msgs.getString("featLayer.registerAttribs.error"), e);
		}
		return registeredAttributes;
	}
    
    /**
     * Creates a feature class associated to a feature layer that is in turn
     * associated to a model
     * @param metadata
     *           The model metadata
     * @param nfefc
     *           The feature class to be created
     * @param withConnectedPoints
     * @param withConstraints
     * 
     * @throws NFEIOException
     *             thrown when an error occurs during the feature class creation
     */
    public void createFeatureClass(NFEModelMetadata metadata, NFEFeatureClass nfefc, boolean withConnectedPoints, boolean withConstraints) 
            throws NFEIOException{

        // Arguments are checked before any SQL runs. Each missing piece throws
        // IllegalArgumentException, not NFEIOException.
        if(metadata == null) {
            throw new IllegalArgumentException(msgs.getString("modelMetadata.null.error")); //$NON-NLS-1$
        }
        if(nfefc == null){
            throw new IllegalArgumentException(msgs.getString("featureClass.null.error")); //$NON-NLS-1$
        }
        if(nfefc.getFeatureLayer() == null){
            throw new IllegalArgumentException(msgs.getString("featureClass.featLayer.null.error")); //$NON-NLS-1$
        }
        if(nfefc.getName() == null){
            throw new IllegalArgumentException(msgs.getString("featureClass.name.null.error")); //$NON-NLS-1$
        }
        if(nfefc.getShape() == null){
            throw new IllegalArgumentException(msgs.getString("featureClass.shape.null.error")); //$NON-NLS-1$
        }
        if(nfefc.getStyleName() == null){
            throw new IllegalArgumentException(msgs.getString("featureClass.styleName.null.error")); //$NON-NLS-1$
        }
        
        // The layer id comes from the class's layer object. The class id is taken as the caller
        // set it, not drawn from a sequence.
        long featLayerId = nfefc.getFeatureLayer().getId();
        
        PreparedStatement pstmt = null;
        
        final String templateSQL = "INSERT INTO :ftClassTab (id, name, feature_layer_id, shape, style) VALUES(?, ?, ?, ?, ?)"; //$NON-NLS-1$
        final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatClassTable());
        try {
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setLong(1, nfefc.getId());
            pstmt.setString(2, nfefc.getName());
            pstmt.setLong(3, featLayerId);
            pstmt.setInt(4, nfefc.getShape().getValue());
            pstmt.setString(5, nfefc.getStyleName());

            // The class row is inserted first, so the dependent rows below can refer to its id.
            executeUpdate(pstmt, sql);
            
            // Predefined connected points are stored only for non-point classes; a point class
            // ignores withConnectedPoints.
            if (withConnectedPoints && NFEFeatureShape.POINT != nfefc.getShape()) {
                List<NFEPredefinedConnectedPoint> points = nfefc.getPredefinedConnectedPoints();
                if (points != null) {
                    createPredefinedConnectedPointsInfo(metadata, points);
                }
            }
            if (withConstraints) {
                Collection<NFEAttributeConstraint> constraints = 
                        nfefc.getAttributeConstraints();
                if (constraints != null) {
                    createAttributesConstraints(metadata, nfefc, 
                            constraints);
                }
            }
            // Point classes in FEATURES_FROM_SCRATCH models also get a point cardinality rule
            // holding their maximum in and out connection counts.
            if(metadata.getEditionMode() == NFEEditionMode.FEATURES_FROM_SCRATCH
            		&& nfefc.getShape().equals(NFEFeatureShape.POINT)){
            	createPointCardRule(metadata, nfefc);
            }
            
        } catch (SQLException e) {
            // The class name is substituted into the localized message. Helper calls throw
            // NFEIOException, which is not a SQLException, so their errors pass through this catch
            // unchanged.
            throw new NFEIOException(MessageFormat.format(msgs.getString("featureClass.creation.error"), nfefc.getName()) , e); //$NON-NLS-1$
        } finally {
            close(pstmt);
        }
    }
    
    /**
     * Inserts one cardinality row for a point class after the same argument checks as
     * createFeatureClass.
     */
    private void createPointCardRule(NFEModelMetadata metadata, NFEFeatureClass nfec) throws NFEIOException {
        if(metadata == null) {
            throw new IllegalArgumentException(msgs.getString("modelMetadata.null.error")); //$NON-NLS-1$
        }
        if(nfec == null){
            throw new IllegalArgumentException(msgs.getString("featureClass.null.error")); //$NON-NLS-1$
        }
        if(nfec.getFeatureLayer() == null){
            throw new IllegalArgumentException(msgs.getString("featureClass.featLayer.null.error")); //$NON-NLS-1$
        }
        
        PreparedStatement pstmt = null;
        
        final String templateSQL = "INSERT INTO :ptCardRuleTab (id, feature_layer_id, feature_class_id, max_in_conn, max_out_conn) VALUES(?, ?, ?, ?, ?)"; //$NON-NLS-1$
        final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getPointCardRuleTable());
        
    	try {
    		Connection conn = getConnection();
    		// The row id is drawn from the sequence that the registry maps to the point
    		// cardinality rule table, so that mapping must be loaded in the metadata.
    		long pointCardRuleId = JDBCUtils.getSequenceNextValue(conn, metadata.getTableSequence(metadata.getPointCardRuleTable()));
    		pstmt = conn.prepareStatement(sql);
    		pstmt.setLong(1, pointCardRuleId);
    		pstmt.setLong(2, nfec.getFeatureLayer().getId());
    		pstmt.setLong(3, nfec.getId());
    		pstmt.setInt(4, nfec.getMaxInConnections());
    		pstmt.setInt(5, nfec.getMaxOutConnections());
    		
    		executeUpdate(pstmt, sql);
        } catch (SQLException e) {
            throw new NFEIOException(MessageFormat.format(msgs.getString("featureClass.creation.error"), nfec.getName()) , e); //$NON-NLS-1$
        } finally {
            close(pstmt);
        }
	}
    
    /**
     * Rewrites max_in_conn and max_out_conn on the row matching both the layer id and the class
     * id. It never inserts, so a point class without a row keeps having none.
     */
    private void updatePointCardRule(NFEModelMetadata metadata, NFEFeatureClass nfec) throws NFEIOException {
        if(metadata == null) {
            throw new IllegalArgumentException(msgs.getString("modelMetadata.null.error")); //$NON-NLS-1$
        }
        if(nfec == null){
            throw new IllegalArgumentException(msgs.getString("featureClass.null.error")); //$NON-NLS-1$
        }
        if(nfec.getFeatureLayer() == null){
            throw new IllegalArgumentException(msgs.getString("featureClass.featLayer.null.error")); //$NON-NLS-1$
        }
        
        PreparedStatement pstmt = null;
        
        final String templateSQL = "update :ptCardRuleTab SET max_in_conn=?, max_out_conn=? where feature_layer_id=? and feature_class_id=?"; //$NON-NLS-1$
        final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getPointCardRuleTable());
        
    	try {
    		pstmt = getConnection().prepareStatement(sql);
    		pstmt.setInt(1, nfec.getMaxInConnections());
    		pstmt.setInt(2, nfec.getMaxOutConnections());
    		pstmt.setLong(3, nfec.getFeatureLayer().getId());
    		pstmt.setLong(4, nfec.getId());
    		
    		executeUpdate(pstmt, sql);
        } catch (SQLException e) {
            throw new NFEIOException("Error updating feature class [" + nfec.getName() +"]", e);
        } finally {
            close(pstmt);
        }
	}
    
    /**
     * Removes the cardinality row of one feature class, matched by both its layer id and its own
     * id.
     */
    public void removePointCardRule(NFEModelMetadata metadata, 
			NFEFeatureClass nfec) 
					throws NFEIOException {
    	if(metadata == null) {
            throw new IllegalArgumentException(msgs.getString("modelMetadata.null.error")); //$NON-NLS-1$
        }
        if(nfec == null){
            throw new IllegalArgumentException(msgs.getString("featureClass.null.error")); //$NON-NLS-1$
        }
        if(nfec.getFeatureLayer() == null){
            throw new IllegalArgumentException(msgs.getString("featureClass.featLayer.null.error")); //$NON-NLS-1$
        }
        
        PreparedStatement pstmt = null;
        
        final String templateSQL = "delete from :ptCardRuleTab where feature_layer_id=? and feature_class_id=?"; //$NON-NLS-1$
        final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getPointCardRuleTable());
        
    	try {
    		pstmt = getConnection().prepareStatement(sql);
    		pstmt.setLong(1, nfec.getFeatureLayer().getId());
    		pstmt.setLong(2, nfec.getId());
    		
    		executeUpdate(pstmt, sql);
        } catch (SQLException e) {
            throw new NFEIOException("Error in removePointCardRule", e);
        } finally {
            close(pstmt);
        }
    }
    
    /**
     * Removes every cardinality row whose feature_layer_id is this layer's, which covers all of
     * its point classes at once. A null layer is reported with a literal message rather than a
     * bundle key.
     */
    public void removePointCardRule(NFEModelMetadata metadata, 
			NFEFeatureLayer nfel) 
					throws NFEIOException {
    	if(metadata == null) {
            throw new IllegalArgumentException(msgs.getString("modelMetadata.null.error")); //$NON-NLS-1$
        }
        if(nfel == null){
            throw new IllegalArgumentException("null feature layer");
        }
        
        PreparedStatement pstmt = null;
        
        final String templateSQL = "delete from :ptCardRuleTab where feature_layer_id=?"; //$NON-NLS-1$
        final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getPointCardRuleTable());
        
    	try {
    		pstmt = getConnection().prepareStatement(sql);
    		pstmt.setLong(1, nfel.getId());
    		
    		executeUpdate(pstmt, sql);
        } catch (SQLException e) {
            throw new NFEIOException("Error in removePointCardRule", e);
        } finally {
            close(pstmt);
        }
    }
    
    /**
     * Creates a collection of attributes constraints for a feature class
     *  
     * @param metadata
     *           The model metadata
     * @param nfefc
     *           The feature class
     * @param constraints
     *           The collection of constraints for the feature class attributes
     */
    private void createAttributesConstraints(NFEModelMetadata metadata, 
    		NFEFeatureClass nfefc, 
    		Collection<NFEAttributeConstraint> constraints) 
    		throws NFEIOException {
        
        // Constraints are inserted one by one in iteration order. The first failure stops the
        // loop, and earlier inserts are not undone here.
        Iterator<NFEAttributeConstraint> iter = constraints.iterator();
        while(iter.hasNext()){
            NFEAttributeConstraint constraint = iter.next();
            createAttributeConstraint(metadata, nfefc, constraint);
        }
    }
    
    /**
     * Add the feature layer to the project (at model level), making it visible in the model.
     * 
     * @param flayer
     *            The feature layer to be added to the model
     * @param model
     *            The model that the feature layer is being added to
     * @param add
     *            Whether the feature layer is a path layer
     * 
     * @throws NFEIOException
     *             thrown when an error occurs during the feature layer addition
     *             to the model
     */
    public void addFeatureLayerToModel(NFEFeatureLayer flayer, 
    		NFEModelMetadata model, boolean add) 
            throws NFEIOException{
        PreparedStatement pstmt = null;
        StringBuilder sb = new StringBuilder(); 
        
        sb.append("INSERT INTO "); //$NON-NLS-1$
        sb.append("USER_SDO_NFE_MODEL_FTLAYER_REL");
        // The relation row also stores the hierarchy level and z-order read from the layer object.
        sb.append("(model_id, feature_layer_id, hierarchy_level, path_layer, z_order) VALUES(?,?,?,?,?)"); //$NON-NLS-1$
        
        try {
            pstmt = getConnection().prepareStatement(sb.toString());
            pstmt.setLong(1, model.getId());
            pstmt.setLong(2, flayer.getId());
            pstmt.setLong(3, flayer.getHierarchyLevel()); 
            // path_layer receives 'Y' when add is true and 'N' otherwise;
            // fetchModelFeatureLayersRelations uses this flag to separate path layers from the
            // others.
            pstmt.setString(4, add ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
            pstmt.setLong(5, flayer.getZOrder());
            
            executeUpdate(pstmt, sb.toString());
        } catch (SQLException e) {
        	logger.error(e);	
            throw new NFEIOException(MessageFormat.format(msgs.getString("featLayer.addToModel.error"), flayer.getName()), e); //$NON-NLS-1$
        } finally {
            close(pstmt);
        }        
    }
    
    /**
     * Deletes the table with the given name.
     * 
     * @param tabName
     *            The table to be deleted
     * 
     * @throws NFEIOException
     *             thrown when an error occurs during deletion
     */
    public void dropFeatureTable(String tabName) throws NFEIOException {
        PreparedStatement pstmt = null;
        
        // A table name cannot be a bind parameter, so it is placed into the DROP text through the
        // validator. The statement then runs as an update.
        final String templateSQL = "DROP TABLE :ftTabName"; //$NON-NLS-1$
        final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, tabName);
        
        try {
            pstmt = getConnection().prepareStatement(sql);
            executeUpdate(pstmt, sql);
        } catch (SQLException e) {
            logger.debug(msgs.getString("featLayer.dropFeatTable.error")); //$NON-NLS-1$
            throw new NFEIOException(msgs.getString("featLayer.dropFeatTable.error"), e); //$NON-NLS-1$
        } finally {
            close(pstmt);
        }        
    }
    
    /**
     * Reads existing model IDs and names.
     * 
     * @return the mapping of existing model IDs and names or null if no models are found
     * 
     * @throws NFEIOException
     *             thrown when an arror occurs reading the existing model names.
     */
    public HashMap<Long, String> fetchModelIdentificators() throws NFEIOException {
        // Stays null when execute reports no result set, so callers must handle null as well as an
        // empty map.
        HashMap<Long, String> modelNames = null;
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        StringBuilder sb = new StringBuilder(); 
        
        sb.append("SELECT id, name FROM "); //$NON-NLS-1$
        sb.append("USER_SDO_NFE_MODEL_METADATA");
        sb.append(" ORDER BY name"); //$NON-NLS-1$
        
        try {
            pstmt = getConnection().prepareStatement(sb.toString());
            if (execute(pstmt, sb.toString())) {
                // LinkedHashMap keeps the ORDER BY name order of the rows: stored names B, A, C
                // come back as A, B, C with their ids.
                modelNames = new LinkedHashMap<Long, String>();
                rset = pstmt.getResultSet(); 
                
                while(rset.next()) {
                    modelNames.put(rset.getLong("ID"), rset.getString("NAME")); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        } catch (SQLException e) {
        	logger.error(e);
            throw new NFEIOException(msgs.getString("model.names.read.error"), e); //$NON-NLS-1$
        } finally {
            close(pstmt);
        }
        
        return modelNames;
    } 
    
    
    
    /**
     * Deletes a feature layer (table and metadata only)
     * 
     * @param layerMetadata
     *            The layer metadata of the feature layer tobe deleted
     * 
     * @throws NFEIOException
     *             thrown when an error occurs during the layer deletion
     */
    public void deleteFeatureLayer(NFEFeatureLayerMetadata layerMetadata) throws NFEIOException{
        CallableStatement cs = null;
        
        try{
        	StringBuilder sb = new StringBuilder();
        	// The third argument of sdo_net.drop_feature_layer is written into the call text as
        	// the SQL literal TRUE. The network and layer names are bound.
        	sb.append("{call sdo_net.drop_feature_layer(?, ?, "); //$NON-NLS-1$
        	sb.append("TRUE)}");
        	
        	cs = getConnection().prepareCall(sb.toString());
            cs.setString(1, layerMetadata.getNetworkName());
            cs.setString(2, layerMetadata.getFeatureLayerName());
        
            execute(cs, sb.toString());
        } catch (Exception e) {
        	logger.error(e);
            throw new NFEIOException(msgs.getString("featLayer.delete.error"), e); //$NON-NLS-1$
        }finally{
        	close(cs);
        }
    }
    
    /**
     * Adds one or more attributes to a layer's feature table
     * 
     * @param layerMetadata
     *            The layer metadata
     * @param attributes
     *            the attributes to add
     * 
     * @throws NFEIOException
     *             thrown when an error occurs during the addition of the
     *             attributes
     */
    public void addAttributesToFeatureTable(NFEFeatureLayerMetadata layerMetadata,
            Collection<NFEAttributeDescriptor> attributes) throws NFEIOException {
        PreparedStatement pstmt = null;
        
        // Every attribute name is validated before any column is added, so one bad name anywhere
        // in the collection stops the method with nothing altered.
        for (NFEAttributeDescriptor attribute: attributes) {
            try {
                JDBCUtils.validateSQLName(getConnection(), attribute.getName());
            } catch (Exception e) {
                throw new NFEIOException(
                        MessageFormat.format(msgs.getString("validation.sqlName.error"),  //$NON-NLS-1$
                        		"Attribute: " + attribute.getName()),  //$NON-NLS-1$
                        NFEIOException.WRONG_TABLE_NAME);
            }
        }
        
        for (NFEAttributeDescriptor attDesc: attributes) {
            StringBuilder sb = new StringBuilder();
            // For a VARCHAR2 attribute of length 40, the template becomes ALTER TABLE :ftTab ADD
            // :attrDesc :attrDescType(40). Other types, and VARCHAR2 with a length of 0 or less,
            // get no length suffix.
            sb.append("ALTER TABLE :ftTab ADD :attrDesc :attrDescType"); //$NON-NLS-1$
            // Append length if needed
            if (NFEAttributeType.VARCHAR2.equals(attDesc.getType())
                    && attDesc.getLength() > 0) {
                sb.append("(" +  attDesc.getLength() + ")");
            }
            
            final String templateSQL = sb.toString();
            // The feature table, attribute name and type string fill the three placeholders in
            // that order.
            final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, layerMetadata.getFeatureTable(), attDesc.getName(), attDesc.getType().toString());
            try {
                Connection conn = getConnection();
                pstmt = conn.prepareStatement(sql);
                execute(pstmt, sql);
                // Each added column is committed on its own, so columns added earlier stay even if
                // a later one fails.
                conn.commit();
            } catch (SQLException e) {
                // Error 904 (invalid identifier) becomes INVALID_COLUMN_NAME and ends the method.
                // Any other SQL error is only logged at debug level, and the loop goes on with the
                // next attribute.
                if (e != null && e.getErrorCode() == 904) {
                    // Invalid identifier
                    throw new NFEIOException(
                            msgs.getString("featLayer.attribName.error"),  //$NON-NLS-1$
                            NFEIOException.INVALID_COLUMN_NAME);
                }
                logger.debug("Error updating feature table [" + layerMetadata.getFeatureTable() + "]: " + e.getMessage());
            } finally {
                close(pstmt);
            }
        }
    }
    
    /**
     * Updates a feature class with the given name and shape
     * @param model
     *            the model associated to the feature class
     * @param nfefc
     *           the feature class to update
     * @param withConnectedPoints
     *           indicates whether to update the defined connected points
     * @param withConstraints
     *           indicates whether to update the defined constraints
     *           
     * @throws NFEIOException
     */
	public void updateFeatureClass(NFEModel model, NFEFeatureClass nfefc, boolean withConnectedPoints, boolean withConstraints)  
	            throws NFEIOException {
        PreparedStatement pstmt = null;
        
        // The metadata comes from the model argument, not from the model this DAO was constructed
        // with.
        NFEModelMetadata metadata = model.getMetadata(); 
        
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE :ftClassTab ");  //$NON-NLS-1$
        // Only name and shape are rewritten; the style stored at creation stays as it was.
        sb.append("SET name=?, shape=? "); //$NON-NLS-1$
        sb.append("where id=?"); //$NON-NLS-1$
        
        final String templateSQL = sb.toString();
        final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatClassTable());
        
        try {
            pstmt = getConnection().prepareStatement(sql);
            
            pstmt.setString(1, nfefc.getName());
            pstmt.setInt(2, nfefc.getShape().getValue());
            pstmt.setLong(3, nfefc.getId());
            
            executeUpdate(pstmt, sql);            
            
            // Connected points are replaced rather than merged: existing rows for the class are
            // deleted, then the current list is inserted. A null list therefore leaves a non-point
            // class with none.
            if (withConnectedPoints && !NFEFeatureShape.POINT.equals(nfefc.getShape())) {
                deletePredefinedConnectedPointInfo(metadata, nfefc);
                List<NFEPredefinedConnectedPoint> points = nfefc.getPredefinedConnectedPoints();
                if (points != null) {
                    createPredefinedConnectedPointsInfo(metadata, points);
                }
            }
            
            // Constraints follow the same delete-then-insert pattern, so a null constraint list
            // clears all of the class's stored constraints.
            if (withConstraints) {
                deleteAttributeConstraints(metadata, nfefc);
                
                Collection<NFEAttributeConstraint> constraints = nfefc.getAttributeConstraints();
                if (constraints != null) {
                    createAttributesConstraints(metadata, nfefc, constraints);
                }
            }
            
            // Any point class updates its cardinality row here, whatever the edition mode.
            // createFeatureClass inserts such a row only for FEATURES_FROM_SCRATCH models.
            if(nfefc.getShape().equals(NFEFeatureShape.POINT)){
            	updatePointCardRule(metadata, nfefc);
            } 
            
        } catch (SQLException e) {
            throw new NFEIOException("Error updating feature class [" + nfefc.getName() +"]", e);
        } finally {
            close(pstmt);
        }        
	}
    
	/**
	 * Sets one attribute of every feature of a feature class; a blank value sets it to null,
	 * a number attribute takes the value as a number.
	 */
	public void updateFeatureClassAttributeValue(NFEModelMetadata metadata, NFEFeatureLayer layer, long featureClassId,
	                                             String attributeName, String value) throws NFEIOException {
        PreparedStatement pstmt = null;
        // The update reaches features through the class relation table: only rows whose feature_id
        // is linked to this layer and class change. Table and column names go through the
        // validator, while the value and ids are bound.
        final String sql = getSQLValidator().getValidatedQuery(getConnection(),
                "UPDATE :ftTab SET :attr = ? WHERE feature_id IN " //$NON-NLS-1$
                + "(SELECT feature_id FROM :ftClassRelTab WHERE feature_layer_id = ? AND feature_class_id = ?)", //$NON-NLS-1$
                layer.getMetadata().getFeatureTable(), attributeName, metadata.getFeatClassRelationTable());
        // The layer's descriptor for the column decides how the value is bound; with no descriptor
        // the value is bound as a string.
        NFEAttributeDescriptor descriptor = layer.getAttributeDescriptor(attributeName);
        try {
            pstmt = getConnection().prepareStatement(sql);
            // Null, empty or blank input writes SQL NULL.
            if (value == null || value.trim().equals("")) { //$NON-NLS-1$
                pstmt.setNull(1, Types.VARCHAR);
            } else if (descriptor != null && (NFEAttributeType.NUMBER.equals(descriptor.getType())
                    || NFEAttributeType.INTEGER.equals(descriptor.getType()))) {
                // NUMBER and INTEGER attributes are bound as a double after trimming, so " 42 "
                // binds 42.0. Text that does not parse throws NumberFormatException, which is not
                // wrapped in NFEIOException.
                pstmt.setDouble(1, Double.parseDouble(value.trim()));
            } else {
                pstmt.setString(1, value);
            }
            pstmt.setLong(2, layer.getId());
            pstmt.setLong(3, featureClassId);
            executeUpdate(pstmt, sql);
        } catch (SQLException e) {
            throw new NFEIOException("Error updating the read only attribute values of the existing features", e);
        } finally {
            close(pstmt);
        }
	}

	/**
	 * Deletes the given attributes and any references to them in other tables 
	 * related to the model.
	 * 
	 * 
	 * @throws NFEIOException
	 *           thrown when an error occurs dropping the attributes
	 */
    public void dropAttributesFromFeatureTable(NFEFeatureLayerMetadata layerMetadata, Collection<NFEAttributeDescriptor> attributes) 
            throws NFEIOException {
        
        PreparedStatement pstmt = null;

        // Columns are dropped and committed one at a time, and the first failure throws while
        // earlier drops stay committed. Only the feature table changes; the registry and
        // constraint rows are handled by deleteFeatureLayerAttributes.
        for(NFEAttributeDescriptor attDesc: attributes){
        	final String templateSQL = "ALTER TABLE :ftTab DROP COLUMN :attrDesc";  //$NON-NLS-1$
        	final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, layerMetadata.getFeatureTable(), attDesc.getName());
        	try {
        		Connection conn = getConnection();
        		pstmt = conn.prepareStatement(sql);
        		executeUpdate(pstmt, sql);
        		conn.commit();
        	} catch (Exception e) {
        		throw new NFEIOException(e);
        	} finally {
        		close(pstmt);
        	}
        }        
    }
    
    /**
     * Writes the layer's current z-order into the relation row identified by model id and layer
     * id. Other models that use the same layer keep their own order.
     */
    public void updateFeatureLayerZOrder(NFEModelMetadata metadata,
            NFEFeatureLayer layer) throws NFEIOException {

        StringBuilder sb = new StringBuilder();
        PreparedStatement pstmt = null;

        sb.append("update ").append("USER_SDO_NFE_MODEL_FTLAYER_REL");
        sb.append(" set z_order = ? where model_id = ?"
        		+ " and  feature_layer_id = ?");

        try {
            pstmt = getConnection().prepareStatement(sb.toString());
            pstmt.setInt(1, layer.getZOrder());
            pstmt.setLong(2, metadata.getId());
            pstmt.setLong(3, layer.getId());
            executeUpdate(pstmt, sb.toString());
        } catch (Exception exc) {
        	logger.error(exc);
            throw new NFEIOException(exc);
        } finally {
            close(pstmt);
        }
    }
    
    /**
     * Deletes the relationships of a feature class with the respective feature 
     * classes in the layers of its children in the hierarchy.
     * 
     * @param metadata
     *            The model metadata
     * @param nfefc
     *            The model feature class which relationships ore to deletre
     * @param layers
     *            A collection with layers metadata relationss to be deleted
     * @throws NFEIOException
     *             thrown when an error occurs during the deletion of the hierarchy relationships
     */
    public void deleteFeatureClassHierarchyRelationship(NFEModelMetadata metadata, 
            NFEFeatureClass nfefc,
            Collection<NFEFeatureLayerMetadata> layers) 
                    throws NFEIOException{

        Connection conn = getConnection();

        PreparedStatement pstmt = null;

        // First pass: in the class's own layer hierarchy table, delete the links whose parent is
        // any feature of this class, found through the class relation table.
        final String templateSQL = "DELETE FROM :hierTab "  //$NON-NLS-1$
                + "WHERE parent_id in "  //$NON-NLS-1$
                + "(select feature_id from :ftClassRelTab where feature_class_id=?)";  //$NON-NLS-1$
        final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, nfefc.getFeatureLayer().getMetadata().getHierarchyTable(), metadata.getFeatClassRelationTable());

        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setLong(1, nfefc.getId());
            executeUpdate(pstmt, sql);
        } catch (SQLException se) {
            logger.error(se);
            throw new NFEIOException(msgs.getString("featureClass.hierarchyRel.delete.error"), se); //$NON-NLS-1$
        } finally {
            close(pstmt);
        }

        // Second pass: in each given layer's hierarchy table, delete the links where this class's
        // features are the child and the child layer is this class's layer. The first failure
        // throws, and deletes already made are not undone here.
        for (NFEFeatureLayerMetadata layer : layers) {

            final String templateSQL1 = "DELETE FROM :hierTab "  //$NON-NLS-1$
                    + "WHERE child_layer_id = ? AND child_id IN "  //$NON-NLS-1$
                    + "(select feature_id from :ftClassRelTab where feature_class_id=?)";  //$NON-NLS-1$
            final String sql1 = getSQLValidator().getValidatedQuery(getConnection(), templateSQL1, layer.getHierarchyTable(), metadata.getFeatClassRelationTable());
            
            try {
                pstmt = conn.prepareStatement(sql1);
                pstmt.setLong(1, nfefc.getFeatureLayer().getId());
                pstmt.setLong(2, nfefc.getId());
                executeUpdate(pstmt, sql1);
            } catch (SQLException se) {
                logger.error(se);
                throw new NFEIOException(msgs.getString("featureClass.hierarchyRel.delete.error"), se); //$NON-NLS-1$
            } finally {
                close(pstmt);
            }
        }
    }
    
    /**
     * Deletes the relationships of the given feature class with 
     * the features contained in the layer's feature table
     * @param nfefc
     * 
     * @throws NFEIOException
     *             thrown when an error occurs during the deletion
     */
	public void deleteFeatureClassRel(NFEModelMetadata metadata, NFEFeatureClass nfefc) 
		throws NFEIOException {

	    PreparedStatement pstmt = null;
        
        try {
        	Connection conn = getConnection();
        	// Deletes every feature-to-class link of this class; the features themselves stay in
        	// the feature table.
        	final String templateSQL = "delete from :ftClassRelTab where feature_class_id = ?"; //$NON-NLS-1$
        	final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatClassRelationTable());
            pstmt = conn.prepareStatement(sql);

            pstmt.setLong(1, nfefc.getId());
            
            executeUpdate(pstmt, sql);
        } catch (SQLException exc) {
            throw new NFEIOException(
                    "Error in deleteFeatureClassRel", exc); //$NON-NLS-1$
        } finally {
            close(pstmt);
        }
	}
	
	/**
	 * Drops a column (attribute) from a feature table
	 * 
	 * @param layerMetadata
	 *            the layer metadata
	 * @param descriptor
	 *            the attribute to drop
	 * 
	 * @throws NFEIOException
	 *             thrown when an error occurs
	 */
	public void dropAttributeFromFeatureTable(NFEFeatureLayerMetadata layerMetadata, NFEAttributeDescriptor descriptor) 
		throws NFEIOException {

	    PreparedStatement pstmt = null;
        
        final String templateSQL = "alter table :ftTab drop column :attrDesc";  //$NON-NLS-1$
        // The name is trimmed and uppercased before it is placed into the statement, so "
        // road_type " drops column ROAD_TYPE.
        final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, layerMetadata.getFeatureTable(), descriptor.getName().trim().toUpperCase());
        try {
            pstmt = getConnection().prepareStatement(sql);
            executeUpdate(pstmt, sql);
        } catch (SQLException exc) {
        	logger.error(exc);
            throw new NFEIOException(exc);
        } finally {
            close(pstmt);
        }
	}

	/**
	 * Delete a feature class
	 * 
     * @param metadata
     *            The model metadata   
	 * @param nfefc
	 *            The feature class to be deleted
	 * 
	 * @throws NFEIOException
	 *             thrown when an error occurs during the deletion
	 */
	public void deleteFeatureClass(NFEModelMetadata metadata, NFEFeatureClass nfefc) 
		throws NFEIOException {

	    PreparedStatement pstmt = null;
        
        try {
        	Connection conn = getConnection();
            // Dependent rows go first: the connected points and attribute constraints that refer
            // to the class are removed before the class row itself.
            deletePredefinedConnectedPointInfo(metadata, nfefc);
            deleteAttributeConstraints(metadata, nfefc);
            
        	final String templateSQL = "delete from :ftClassTab where feature_layer_id = ? and id = ?";  //$NON-NLS-1$
        	final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatClassTable());
            pstmt = conn.prepareStatement(sql);

            pstmt.setLong(1, nfefc.getFeatureLayer().getId());
            pstmt.setLong(2, nfefc.getId());
            
            executeUpdate(pstmt, sql);
        } catch (SQLException exc) {
            throw new NFEIOException(
                    "Error in deleteFeatureClass", exc); //$NON-NLS-1$
        } finally {
            close(pstmt);
        }
	}

	/**
	 * Deletes the attributes constraints of a collection of model feature classes 
	 * @param metadata
	 *            The model metadata
	 * @param featureClasses
	 * 
	 * @throws NFEIOException
	 *             thrown when an arror occurs during deletion
	 */
	public void deleteFeatureClassesAttributesConstraints(NFEModelMetadata metadata, 
            Collection<NFEFeatureClass> featureClasses) 
	                throws NFEIOException {
	    
	    // Nothing to do for null or empty input, which also keeps the IN list from being empty.
	    if((featureClasses == null) || (featureClasses.size() <= 0)){
	        return;
	    }
	    
        PreparedStatement pstmt = null;

        try{    	
            Connection conn = getConnection();
            
            StringBuilder sb = new StringBuilder("delete from :ftClassAttrConstTab where feature_class_id in("); //$NON-NLS-1$
            int i = 0;
            // Ids are written into the SQL text rather than bound. Classes 5, 7 and 9 give
            // feature_class_id in(5,7,9); they are numeric longs, so no quoting is needed.
            for (NFEFeatureClass nfefc : featureClasses) {
		        if (i > 0) {
		            sb.append(",");
		        }
		        sb.append(nfefc.getId());
		        i++;
		    }
            sb.append(")"); //$NON-NLS-1$
            final String templateSQL = sb.toString();
            final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatClassAttributesConstraintsTable());
            pstmt = conn.prepareStatement(sql);
    
            executeUpdate(pstmt, sql);
        } catch (SQLException exc){
        	logger.debug("Error in deleteFeatureLayerAttribute" + exc); //$NON-NLS-1$
            throw new NFEIOException(exc);
        } finally {
            close(pstmt);
        }
	
	}

	/**
	 * Delete an attribute from a feature layer
	 * @param metadata
     *            The model metadata
	 * @param nfefl
	 *            the feature layer
	 * @param attributes
	 * 			  the attribute to delete
	 * @throws NFEIOException
	 *             thrown when an error occurs during deletion
	 */
    public void deleteFeatureLayerAttributes(NFEModelMetadata metadata, NFEFeatureLayer nfefl,
            Collection<NFEAttributeDescriptor> attributes)	throws NFEIOException {
    	// Attributes are deleted one by one. The first failure is wrapped with a generic message,
    	// and attributes handled before it stay deleted.
    	try {
    		for(NFEAttributeDescriptor attributeDescriptor: attributes) {
    			deleteFeatureLayerAttribute(metadata, nfefl, attributeDescriptor);
    		}
    	} catch (NFEIOException exc) {
            throw new NFEIOException("Error deleting feature layer attributes", exc);
        } 
	}
	
    /**
     * Deletes all feature classes from the given feature layer.
     * 
     * @param metadata
     *            The model metadata
     * @param nfel
     *            The feature layer which model feature classes will be deleted
     * @throws NFEIOException
     *             thrown when an error occurs during the deletion of the model feature classes
     */
    public void deleteFeatureClasses(NFEModelMetadata metadata, NFEFeatureLayer nfel) 
            throws NFEIOException {

        PreparedStatement pstmt = null;
        
        try {
        	Connection conn = getConnection();
        	// The connected points and constraints of every class in the layer are cleared first.
        	// Then all class rows of the layer are removed in one delete keyed on the layer id.
        	deletePredefinedConnectedPointInfo(metadata, nfel.getFeatureClasses());
        	deleteAttributeConstraints(metadata, nfel.getFeatureClasses());
        	
            final String templateSQL = "delete from :ftClassTab where feature_layer_id = ?";  //$NON-NLS-1$
            final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatClassTable());
            pstmt = conn.prepareStatement(sql);
            
            pstmt.setLong(1, nfel.getId());
            
            executeUpdate(pstmt, sql.toString());
        } catch (SQLException exc) {
            throw new NFEIOException(
                    "Error in deleteFeatureClasses", exc); //$NON-NLS-1$
        } finally {
            close(pstmt);
        }
    }    
    
    /**
     * Delete the feature layer association to the model (removes the visibility of the layer
     * in the model).
     * 
     * @param nfel
     *            The feature layer to be deleted from the model
     * @param nfem
     *            The model that the feature layer is being deleted from
     * 
     * @throws NFEIOException
     *             thrown when an error occurs while the feature layer is being deleted
     *             from the model
     */
    public void deleteFeatureLayerToProject(NFEFeatureLayer nfel, NFEModelMetadata nfem) 
            throws NFEIOException {

        PreparedStatement pstmt = null;
        StringBuilder sb = new StringBuilder();
        sb.append("delete from "); //$NON-NLS-1$
        sb.append("USER_SDO_NFE_MODEL_FTLAYER_REL");
        // Rows are removed by layer id alone, so the layer leaves every model it was added to. The
        // metadata argument is not used in the statement.
        sb.append(" where feature_layer_id=?"); //$NON-NLS-1$
        
        try {
            pstmt = getConnection().prepareStatement(sb.toString());
            pstmt.setLong(1, nfel.getId());
            
            executeUpdate(pstmt, sb.toString());
        } catch (SQLException exc) {
        	logger.error(exc);
            throw new NFEIOException("Error deleting feature layer [" + nfel.getName() + "] to project", exc); //$NON-NLS-1$ //$NON-NLS-2$
        } finally {
            close(pstmt);
        }
    }

    /**
     * Deletes the relationships between the feature class and the respective features 
     * contained in the layer's feature table.
     * @param metadata
     * @param nfel
     *            The feature layer to which the feature classes belong to
     * 
     * @throws NFEIOException
     *             thrown when an error occurs during the deletion
     */
	public void deleteFeatureClassRel(NFEModelMetadata metadata, NFEFeatureLayer nfel)
			throws NFEIOException {
		// Runs one class-level delete per feature class of the layer, in the order the layer
		// returns its classes.
		for(NFEFeatureClass nfefc: nfel.getFeatureClasses()) {
			deleteFeatureClassRel(metadata, nfefc);
		}
	}
	
    /**
     * Deletes an attribute from a feature layer
     * 
     * @param metadata
     *            The model metadata
     * @param nfel
     *            The feature layer to which the attribute belongs to
     * @param descriptor
     *            The attribute to delete
     * 
     * @throws NFEIOException
     *             thrown when an error occurs during attribute deletion
     */
    private void deleteFeatureLayerAttribute(NFEModelMetadata metadata, NFEFeatureLayer nfel, 
            NFEAttributeDescriptor descriptor) 
                    throws NFEIOException {
        PreparedStatement pstmt = null;
        // Step one removes the attribute's registration in user_sdo_network_user_data. Network,
        // feature table and attribute name are all trimmed and uppercased, so they match only
        // uppercase values stored there.
        StringBuilder sb = new StringBuilder("delete from user_sdo_network_user_data where NETWORK=? and table_type=? and data_name=?"); //$NON-NLS-1$
        List<NFEFeatureClass> nfefeats = new ArrayList<NFEFeatureClass>(nfel.getFeatureClasses());
        NFEFeatureLayerMetadata layerMetadata = nfel.getMetadata(); 
        String networkName = layerMetadata.getNetworkName();
        
        try{
        	Connection conn = getConnection();
            pstmt = conn.prepareStatement(sb.toString());
            pstmt.setString(1, networkName.trim().toUpperCase());
            pstmt.setString(2, layerMetadata.getFeatureTable().trim().toUpperCase());
            pstmt.setString(3, descriptor.getName().trim().toUpperCase());  
            executeUpdate(pstmt, sb.toString());
            pstmt.close();
            
            
            // Step two clears the attribute's constraints for every class of the layer in one
            // statement, with the ids written into the IN list: classes 3 and 4 give
            // feature_class_id in(3,4). With no classes the step is skipped, because an empty in()
            // is not valid SQL.
            if (nfefeats != null && nfefeats.size() > 0) {
	        	 StringBuilder sb1 = new StringBuilder("delete from :ftClassAtrrConstTab where upper(attribute_name)=upper(?) and feature_class_id in("); //$NON-NLS-1$
	        	 for (int i = 0; i < nfefeats.size(); i++) {
	        		 sb1.append(nfefeats.get(i).getId());
	        		 if ((i < nfefeats.size() - 1)) {
	        			 sb1.append(","); //$NON-NLS-1$
	        		 }
	        	 }
	        	 sb1.append(")"); //$NON-NLS-1$
	        	 final String templateSQL = sb1.toString();
	        	 final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatClassAttributesConstraintsTable());
	             pstmt = conn.prepareStatement(sql);
	             pstmt.setString(1,descriptor.getName().trim().toUpperCase());
	             executeUpdate(pstmt, sql);
	             pstmt.close();
            }
            
            // Remove the attribute from the feature user data table
            deleteAttributeRef(metadata, descriptor, layerMetadata);
            
        } catch (SQLException exc) {
        	logger.debug("Error in deleteFeatureLayerAttribute");  //$NON-NLS-1$
            throw new NFEIOException(exc);
        } finally {
            close(pstmt);
        }
        
    }
    
    /**
     * 
     * @param metadata
     *           The model metadata
     * @param descriptor
     *           the attribute descriptor
     * @param nfeflmd
     *           the feature layer metadata
     */
    private void deleteAttributeRef(NFEModelMetadata metadata, 
    						NFEAttributeDescriptor descriptor, 
                            NFEFeatureLayerMetadata nfeflmd) 
                                    throws NFEIOException {
    	
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        try{
        	Connection conn = getConnection();
        	
            
            StringBuilder sb = new StringBuilder(); 
            sb.append("delete from :ftUsrDataTab where "); //$NON-NLS-1$
            sb.append("feature_layer_id = ? and upper(attribute_name) = upper(?)"); //$NON-NLS-1$
            
            final String templateSQL = sb.toString();
            // Removes the attribute's row from the model's feature user data table, matched by
            // layer id and by attribute name ignoring case. This is the row that
            // addFeatureLayerUserData inserts together with the catalog link.
            final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatUserDataTable());
            
            pstmt = conn.prepareStatement(sql);
            int index = 1;
            
            pstmt.setLong(index++, nfeflmd.getFeatureLayerId());
            pstmt.setString(index++, descriptor.getName());          
            
            // let's execute the query
            executeUpdate(pstmt, sql);
            close(pstmt);
            
        } catch (SQLException exc) {
            throw new NFEIOException(exc);
        } finally {
            close(rs);
            close(pstmt);
        }
    }
    
    /**
     * 
     * @param metadata
     *           The model metadata
     * @param featureClasses
     *           Collection of feature classes
     * @throws NFEIOException
     *             thrown when an error occurs during deletion
     */
    private void deleteAttributeConstraints(NFEModelMetadata metadata, Collection<NFEFeatureClass> featureClasses) 
            throws NFEIOException {
        // Runs one constraint delete per class, stopping at the first failure.
        for(NFEFeatureClass nfef: featureClasses){
            deleteAttributeConstraints(metadata, nfef);
        }
    }
    
    /**
     * Deletes the attribute constraints of the given feature class 
     * @param metadata
     *           The model metadata
     * @param nfef
     *           The feature class
     * @throws NFEIOException
     *             thrown when an error occurs during deletion
     */
    private void deleteAttributeConstraints(NFEModelMetadata metadata, NFEFeatureClass nfef)
            throws NFEIOException {
        PreparedStatement pstmt = null;
        
        try { 
            Connection conn = getConnection();
            
            final String templateSQL = "delete from :ftClassAttrConstTab where feature_class_id = ?"; //$NON-NLS-1$
            final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatClassAttributesConstraintsTable());
            
            pstmt = conn.prepareStatement(sql);
            
            pstmt.setLong(1, nfef.getId());
                        
            executeUpdate(pstmt, sql);
        } catch (Exception exc) {
            throw new NFEIOException(
                    "Error in deleteAttributeConstraints", exc); //$NON-NLS-1$
        } finally {
            close(pstmt);
        }
    }

    /**
     * Deletes the information related to connected points predefined by the user.
     * 
     * @param metadata
     *           The model metadata
     * @param featureClasses
     *           the set of feature classes that have connect points information.
     *           
     * @throws NFEIOException
     *             thrown when an error occurs during the deletion
     */
    private void deletePredefinedConnectedPointInfo(NFEModelMetadata metadata, Collection<NFEFeatureClass> featureClasses) 
            throws NFEIOException {
        // Runs one connected-point delete per class, stopping at the first failure.
        for(NFEFeatureClass nfef: featureClasses){
            deletePredefinedConnectedPointInfo(metadata, nfef);
        }
    }
    
    /**
     * Deletes the information related to the connected points predefined by the user
     * for a feature class.
     * 
     * @param metadata
     *           The model metadata
     * @param nfefc
     *           The feature class, as line or point feature class
     * @throws NFEIOException
     *             thrown when an error occurs during the deletion
     */
    private void deletePredefinedConnectedPointInfo(NFEModelMetadata metadata, NFEFeatureClass nfefc) 
            throws NFEIOException {
        PreparedStatement pstmt = null;
        
        try{
            Connection conn = getConnection();
            
            // A class can sit on either side of a connected-point pair, so rows where it is the
            // line class and rows where it is the point class are both removed.
            final String templateSQL = "delete from :ftClassDefConnPtTab where line_feature_class_id = ? or point_feature_class_id = ?"; //$NON-NLS-1$
            final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatClassDefaultConnectedPointTable());
            pstmt = conn.prepareStatement(sql);
            
            pstmt.setLong(1, nfefc.getId());
            pstmt.setLong(2, nfefc.getId());

            executeUpdate(pstmt, sql);
            pstmt.close();
        } catch(SQLException e){
            throw new NFEIOException("Error in deletePredefinedConnectedPointInfo", e); //$NON-NLS-1$
        } finally{
        	close(pstmt);
        }
    }

    /**
     * Creates an attribute constraint
     * 
     * @param metadata
     *           The model metadata
     * @param nfefc 
     *           The feature class to which the constraint belongs to
     * @param constraint
     *           The constraint to be created
     * 
     * @throws NFEIOException
     *           thrown when an error occurs during attribute constraint creation
     */
    private void createAttributeConstraint(
            NFEModelMetadata metadata,
            NFEFeatureClass nfefc,
            NFEAttributeConstraint constraint) 
                    throws NFEIOException {
        
        if(constraint == null){
            throw new IllegalArgumentException("null feature class' attribute constraint"); //$NON-NLS-1$
        }

        PreparedStatement pstmt = null;

        // The row id comes from the constraint object, and the attribute name is stored as given,
        // without any case change.
        final String templateSQL = "INSERT INTO :ftClassAttrConstTab(id, feature_class_id, attribute_name, default_value, visible, editable) VALUES(?, ?, ?, ?, ?, ?)"; //$NON-NLS-1$
        final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatClassAttributesConstraintsTable());

        try {
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setLong(1, constraint.getId());
            pstmt.setLong(2, nfefc.getId());
            pstmt.setString(3, constraint.getAttributeDescriptor().getName());
                      
            // A null default is stored as an empty string, not NULL. updateAttributeConstraints,
            // by contrast, writes NULL for blank values.
            if (constraint.getDefaultValue() != null) {
                pstmt.setString(4, constraint.getDefaultValue().toString());
            } else {
                pstmt.setString(4, ""); //$NON-NLS-1$
            }

            if(constraint.isVisible()){
                pstmt.setString(5, "Y"); //$NON-NLS-1$
            }else{
                pstmt.setString(5, "N"); //$NON-NLS-1$
            }
            
            // editable is stored as the inverse of read-only: a read-only constraint stores 'N'
            // and an editable one 'Y'. visible above is stored directly as 'Y' or 'N'.
            if (constraint.isReadOnly()){
                pstmt.setString(6, "N"); //$NON-NLS-1$
            }else{
                pstmt.setString(6, "Y"); //$NON-NLS-1$
            }

            executeUpdate(pstmt, sql);
        } catch (Exception exc) {
            throw new NFEIOException("Error in creating attribute constraint [" + constraint + "]", exc); //$NON-NLS-1$ //$NON-NLS-2$
        } finally {
            close(pstmt);
        }
    }

    /**
     * Creates the information about the predefined connected points
     * @param metadata
     *           The model metadata 
     * @param points
     *           The list of connected points to be created
     * 
     * @throws NFEIOException
     *            thrown when an error occurs during predefined connected points creation
     */
    private void createPredefinedConnectedPointsInfo(NFEModelMetadata metadata, 
            Collection<NFEPredefinedConnectedPoint> points) 
                    throws NFEIOException{

        for (NFEPredefinedConnectedPoint point : points) {
            createPredefinedConnectedPointInfo(metadata, point);
        }
    }

    /**
     * Creates the information about a predefined connected point
     * @param metadata
     *           The model metadata 
     * @param point
     *           The connected point to be created
     * 
     * @throws NFEIOException
     *            thrown when an error occurs during predefined connected point creation
     */
    private void createPredefinedConnectedPointInfo(NFEModelMetadata metadata, 
	        NFEPredefinedConnectedPoint point) 
	                throws NFEIOException{
        
        if (point == null) {
            throw new IllegalArgumentException("null predefined point info"); //$NON-NLS-1$
        }

        // Both the line class and the point class are required, because their ids form the pair
        // stored in the row; a missing one throws IllegalArgumentException before any SQL runs.
        NFEFeatureClass lineFC = point.getLineFeatureClass();         
        NFEFeatureClass ptFC = point.getPointFeatureClass();

        if (lineFC == null) {
            throw new IllegalArgumentException("null predefined point info's line feature class"); //$NON-NLS-1$
        }
        if (ptFC == null) {
            throw new IllegalArgumentException("null predefined point info's point feature class"); //$NON-NLS-1$
        }

        PreparedStatement pstmt = null;

        final String templateSQL = "INSERT INTO :ftClassDefConnPtTab (id, line_feature_class_id, point_feature_class_id, position_percentage) values(?,?,?,?)"; //$NON-NLS-1$
        final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatClassDefaultConnectedPointTable());
        try {
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setLong(1, point.getId());
            pstmt.setLong(2, point.getLineFeatureClass().getId());
            pstmt.setLong(3, point.getPointFeatureClass().getId());
            // position_percentage receives the point's position as a double, exactly as the object
            // holds it.
            pstmt.setDouble(4, point.getPosition());
            executeUpdate(pstmt, sql);
        } catch(SQLException e) {
        	logger.error(e);
            throw new NFEIOException("Error in createPredefinedConnectedPointInfo", e); //$NON-NLS-1$
        } finally {
            close(pstmt);
        }
    }
       
    public void saveCatalog(NFEModelMetadata metadata, NFECatalog catalog) 
            throws NFEIOException {
        PreparedStatement pstmt = null;
        try {
        	// The name check uses the inherited conn field and compares names ignoring case, so
        	// 'Colors' clashes with an existing 'COLORS'. A clash throws CATALOG_ALREADY_EXISTS
        	// before anything is inserted.
        	if (catalogNameExists(conn, metadata.getFeatUserDataCatalogTable(), catalog.getName())) {
                throw new NFEIOException(
                        "A Catalog with the name " + catalog.getName() + " already exists.", 
                        NFEIOException.CATALOG_ALREADY_EXISTS);
            }
        } catch (SQLException e) {
            throw new NFEIOException("Problem validating catalog name", e); 
        }
        
        
        try {
            final String templateSQL = 
                "insert into :ftUsrDataCatTab (id, data_type, name) values(?, ?, ?)"; //$NON-NLS-1$
            final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatUserDataCatalogTable());
            
            // The catalog row goes in first because each value row below carries its id as
            // catalog_id.
            pstmt = conn.prepareStatement(sql); 
            pstmt.setLong(1, catalog.getId());
            pstmt.setString(2, catalog.getAttributeType().toString());
            pstmt.setString(3, catalog.getName());
            executeUpdate(pstmt, sql);
            close(pstmt);
            
            Collection<NFECatalogValue> catalogValues = catalog.getCatalogValues();
            // Insert catalog values, if any
            if(catalogValues != null){
                // One insert per value, each on its own prepared statement that is closed right
                // after use. A null value is stored as an empty string.
                for(NFECatalogValue catalogValue : catalogValues){
                	
                    final String templateSQL2 = 
                    		"insert into :ftUsrDataCatValTab (id, catalog_id, value) " +         //$NON-NLS-1$
                             "values(?, ?, ?)";      //$NON-NLS-1$
                     final String sql2 = getSQLValidator().getValidatedQuery(getConnection(), templateSQL2, metadata.getFeatUserDataCatalogValueTable());
                    pstmt = conn.prepareStatement(sql2);  
                    pstmt.setLong(1, catalogValue.getId());					
                    pstmt.setLong(2, catalog.getId());
                    pstmt.setString(3, catalogValue.getValue() != null ? catalogValue.getValue().toString() : ""); //$NON-NLS-1$
    				
                    executeUpdate(pstmt, sql2);
                    close(pstmt);
                }
            }
        } catch(Exception exc) {
            throw new NFEIOException("Problem saving catalog", exc);
        } finally {
            close(pstmt);
        }
	}
    
    /**
     * Appends the given table name to the text and binds the name to look for. upper() on both
     * sides makes the comparison case-insensitive, and any SQLException reaches the caller
     * unwrapped.
     */
    private boolean catalogNameExists(Connection conn, String catTable, String name) 
            throws SQLException {
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        boolean result = false;
        
        StringBuilder sb = new StringBuilder("select count(*) from "); //$NON-NLS-1$
        sb.append(catTable);
        sb.append(" where upper(name) = upper(?)"); //$NON-NLS-1$
        
        try {
	        pstmt = conn.prepareStatement(sb.toString());
	        pstmt.setString(1, name);
	        rset = executeQuery(pstmt, sb.toString());
	
	        if (rset.next()) {
	            result = rset.getLong(1) > 0;
	        }
        } finally {
            close(rset);
            close(pstmt);
        }
        
        return result;
    }
    
    
	/**
	 * Tells whether any line-point rule names this class as its line class within its layer. The
	 * rule table comes from the model passed to the constructor, not from an argument.
	 */
	public boolean hasRelatedRules(NFEFeatureClass nfefc)
			throws NFEIOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Connection conn = getConnection();

		// result starts as true and would stay true only if the count query returned no row;
		// normally it is replaced by count > 0.
		boolean result = true;
		final String templateSQL ="select count(*) from :lnPtRuleTab where line_feature_layer_id=? and line_feature_class_id=?";
    	final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, getModel().getMetadata().getLinePointRuleTable());
    	
		try {
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setLong(1, nfefc.getFeatureLayer().getId());
			pstmt.setLong(2, nfefc.getId());
			rset = executeQuery(pstmt, sql.toString());

			if (rset.next()) {
				result = rset.getLong(1) > 0;
			}
		} catch (SQLException e) {
			throw new NFEIOException(e);
		} finally {
			close(rset);
			close(pstmt);
		}

		return result;
	}
	
	/**
	 * Same test for a whole layer: true when any line-point rule names the layer as its line
	 * feature layer.
	 */
	public boolean hasRelatedRules(NFEFeatureLayer nfel)
			throws NFEIOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Connection conn = getConnection();

		boolean result = true;
		final String templateSQL ="select count(*) from :lnPtRuleTab where line_feature_layer_id=?";
    	final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, getModel().getMetadata().getLinePointRuleTable());
    	
		try {
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setLong(1, nfel.getId());
			rset = executeQuery(pstmt, sql.toString());

			if (rset.next()) {
				result = rset.getLong(1) > 0;
			}
		} catch (SQLException e) {
			throw new NFEIOException(e);
		} finally {
			close(rset);
			close(pstmt);
		}

		return result;
	}
	
	/**
	 * Counts the features linked to this class through the relation table; the class counts as
	 * empty when that count is zero. The feature table comes from the class's layer and the
	 * relation table from the constructor's model.
	 */
	public boolean isFeatureTableEmpty(NFEFeatureClass nfefc)
			throws NFEIOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Connection conn = getConnection();

		boolean result = true;
		final String templateSQL ="select count(*) from :ftTab where feature_id in (select feature_id from :ftClassRelTab where feature_class_id=?)";
    	final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, nfefc.getFeatureLayer().getMetadata().getFeatureTable(), getModel().getMetadata().getFeatClassRelationTable());
    	
		try {
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setLong(1, nfefc.getId());
			rset = executeQuery(pstmt, sql.toString());

			if (rset.next()) {
				result = rset.getLong(1) <= 0;
			}
		} catch (SQLException e) {
			throw new NFEIOException(e);
		} finally {
			close(rset);
			close(pstmt);
		}

		return result;
	}
	
	/**
	 * Counts every row of the layer's feature table, whatever class the rows belong to.
	 */
	public boolean isFeatureTableEmpty(NFEFeatureLayer nfel)
			throws NFEIOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Connection conn = getConnection();

		boolean result = true;
		final String templateSQL ="select count(*) from :ftTab";
    	final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, nfel.getMetadata().getFeatureTable());
    	
		try {
			pstmt = conn.prepareStatement(sql);
			rset = executeQuery(pstmt, sql);

			if (rset.next()) {
				result = rset.getLong(1) <= 0;
			}
		} catch (SQLException e) {
			throw new NFEIOException(e);
		} finally {
			close(rset);
			close(pstmt);
		}

		return result;
	}
	
	/**
	 * Registration has two parts: a row in user_sdo_network_user_data describing the column (name,
	 * type, length, category), and a row in the model's feature user data table written by
	 * addFeatureLayerUserData. Both are skipped, and false is returned, when isAttributeRegistered
	 * finds the attribute already present.
	 */
	private boolean registerFeatureLayerAttribute( NFEModelMetadata metadata, NFEFeatureLayerMetadata layerMetadata,
	                                               NFEAttributeDescriptor attributeDescriptor) throws NFEIOException {
		
		PreparedStatement pstmt = null;
		
		boolean attributeRegistered = false;
        try {
            if(!isAttributeRegistered(
                        layerMetadata.getNetworkName(),
                        layerMetadata.getFeatureTable(),
                        attributeDescriptor)){
                
                String sql = "INSERT INTO user_sdo_network_user_data" //$NON-NLS-1$
                        +"(NETWORK, table_type, data_name, data_type, data_length, category_id)" //$NON-NLS-1$
                        +" VALUES"  //$NON-NLS-1$
                        +"(?, ?, ?, ?, ?, ?)"; //$NON-NLS-1$
                
                // Insert in SDO_NETWORK_USER_DATA
                pstmt = getConnection().prepareStatement(sql);
                pstmt.setString(1, layerMetadata.getNetworkName());
                pstmt.setString(2, layerMetadata.getFeatureTable());
                pstmt.setString(3, attributeDescriptor.getName());
                // The type's string form goes into data_type; isAttributeRegistered later reads it
                // back through NFEAttributeType.parseString.
                pstmt.setString(4, attributeDescriptor.getType().toString());
                pstmt.setInt(5, attributeDescriptor.getLength());
                pstmt.setInt(6, attributeDescriptor.getCategory());

                // let's execute the query
                executeUpdate(pstmt, sql);
                
                addFeatureLayerUserData(metadata, layerMetadata,
                        attributeDescriptor);
                
                attributeRegistered = true;
            }else{
                logger.debug("Feature layer attribute [" +  attributeDescriptor.getName() + "] already registered");   //$NON-NLS-1$//$NON-NLS-2$
            }
        } catch (Exception e) {
            logger.debug("Error registering feature layer attribute [" + attributeDescriptor.getName() + "]: " + e); //$NON-NLS-1$ //$NON-NLS-2$
            throw new NFEIOException(e);
        } finally {
            close(pstmt);
        }
        return attributeRegistered;
	}
	
	private void addFeatureLayerUserData(
    		NFEModelMetadata metadata,
			NFEFeatureLayerMetadata layerMetadata, 
			NFEAttributeDescriptor attributeDescriptor) throws NFEIOException {
		
		PreparedStatement pstmt = null;
		
		try {			
		    
		    Connection conn = getConnection();			
			// The new row's id is drawn from the sequence that the registry maps to the feature
			// user data table. When that value is 0 or less, no row is inserted and the method
			// returns without error.
			long id = JDBCUtils.getSequenceNextValue(conn,
			        metadata.getTableSequence(
			                metadata.getFeatUserDataTable())); //Feature user data table
			if(id > 0){
                final String templateSQL = "insert into :ftUsrDataTab" + //$NON-NLS-1$
                " (id, feature_layer_id, attribute_name, catalog_id) values(?, ?, ?, ?)"; //$NON-NLS-1$
            
                final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatUserDataTable());
                pstmt = conn.prepareStatement(sql); 
				pstmt.setLong(1, id);
				pstmt.setLong(2, layerMetadata.getFeatureLayerId());
				// The attribute name is stored trimmed and uppercased. catalog_id holds the
				// catalog's id, or SQL NULL when the attribute has no catalog.
				pstmt.setString(3, attributeDescriptor.getName().trim().toUpperCase());
				NFECatalog catalog = attributeDescriptor.getCatalog();
				if (catalog != null) {
					pstmt.setLong(4, catalog.getId());
				} else {
					pstmt.setNull(4, Types.NUMERIC);
				}
	            executeUpdate(pstmt, sql);
			} 
			
		} catch (SQLException e) {
			throw new NFEIOException(e);
		} finally {
			close(pstmt);
		}
    }
	/**
	 * An attribute counts as registered if any row matches the network, the table type (the
	 * feature table name) and the trimmed, uppercased attribute name.
	 */
	private boolean isAttributeRegistered(String networkName,
    									  String tableType,
                                          NFEAttributeDescriptor attributeDescriptor) throws SQLException {
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        
        String sql = "SELECT data_type FROM user_sdo_network_user_data" //$NON-NLS-1$
            +" WHERE network=? AND table_type=? AND data_name=?"; //$NON-NLS-1$
            
        boolean isRegistered = false;
        try{
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setString(1, networkName);
            pstmt.setString(2, tableType);
            pstmt.setString(3, attributeDescriptor.getName().trim().toUpperCase());
            rset = executeQuery(pstmt, sql);
            
            if(rset.next()){
                isRegistered = true;
                String dataType = rset.getString(1);
                // A different stored type is only logged as a warning. The attribute still counts
                // as registered, so registerFeatureLayerAttribute skips it.
                if(!NFEAttributeType.parseString(dataType).equals(attributeDescriptor.getType())){
                    logger.warn("An attribute with name ["+attributeDescriptor.getName()+ //$NON-NLS-1$
                        "] and type ["+dataType+"] is already registered for network ["  //$NON-NLS-1$ //$NON-NLS-2$
                        +networkName+ "] and feature table ["+tableType+"]");  //$NON-NLS-1$//$NON-NLS-2$
                }
            }
        } catch(SQLException e){
            logger.debug("error registering feature layer attribute ["+attributeDescriptor.getName() + "]");    //$NON-NLS-1$//$NON-NLS-2$
            throw e;
        } finally{
            close(pstmt);
        }
        
        return isRegistered; 
    }
	
    /**
     * Counts layers with exactly this network and layer name. A SQLException is logged at debug
     * level and rethrown for createFeatureLayer to wrap.
     */
    private boolean featureLayerExists(String networkName, String featLayerName) throws SQLException {
        PreparedStatement pstmt = null;
        
        boolean featureLayerExists = false;
        String sql = "select count(*) from user_sdo_network_feature where network= ? and feature_layer_name= ?"; //$NON-NLS-1$
        try {
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setString(1, networkName);
            pstmt.setString(2, featLayerName);
            ResultSet rset = executeQuery(pstmt, sql);
            
            if (rset.next()) {
                featureLayerExists = rset.getLong(1) > 0;
            }
        } catch (SQLException se) {
            logger.debug("Error verifying if feature layer exists: " +se.getMessage()); //$NON-NLS-1$
            throw se;
        } finally {
            close(pstmt);
        }

        return featureLayerExists;
    }
	
    private void createFeatureTable(String tableName,
            Collection<NFEAttributeDescriptor> attributes) throws NFEIOException, SQLException {
        
        // Both the table and its _LT companion must be absent, and either one existing stops
        // creation with TABLE_ALREADY_EXISTS. These checks read the inherited conn field that
        // createFeatureLayer sets.
        if(JDBCUtils.tableExists(conn, tableName)){
            throw new NFEIOException("A table called " + tableName + " already exists in the database", NFEIOException.TABLE_ALREADY_EXISTS); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        if(JDBCUtils.tableExists(conn, tableName+"_LT")){ //$NON-NLS-1$
            throw new NFEIOException("A table called " + tableName + " already exists in the database", NFEIOException.TABLE_ALREADY_EXISTS); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        PreparedStatement pstmt = null;
        // names collects the identifiers in the same order as their placeholders: first the table,
        // then one entry per attribute.
        ArrayList<String> names = new ArrayList<String>();
        
        StringBuilder sb = new StringBuilder(
                "CREATE TABLE :ftTab" //$NON-NLS-1$
                + " ( feature_id NUMBER PRIMARY KEY" //$NON-NLS-1$
                + ", "); //$NON-NLS-1$
        names.add(tableName);
        
        // Two NUMBER columns, NFE_PARENT$ and NFE_PARENT_LAYER$, always follow the feature_id
        // primary key.
        sb.append("NFE_PARENT$");
        sb.append(" "); //$NON-NLS-1$
        sb.append("NUMBER");
        sb.append(", "); //$NON-NLS-1$
        
        sb.append("NFE_PARENT_LAYER$");
        sb.append(" "); //$NON-NLS-1$
        sb.append("NUMBER");
               
        //Add initial attributes
        for(NFEAttributeDescriptor attDesc: attributes){
            // Each attribute adds ", :attrDesc" followed by its type's string form. For NAME of
            // type VARCHAR2 with length 20 and SPEED of type NUMBER, where the types print as
            // those words, the text gains ", :attrDesc VARCHAR2(20), :attrDesc NUMBER" and names
            // becomes [table, NAME, SPEED].
            sb.append(", "); //$NON-NLS-1$  
            sb.append(":attrDesc "); //$NON-NLS-1$
            names.add(attDesc.getName());
            sb.append(attDesc.getType().toString());
            // Append length if needed
            if (NFEAttributeType.VARCHAR2.equals(attDesc.getType())
                    && attDesc.getLength() > 0) {
                sb.append("(");
                sb.append(attDesc.getLength());
                sb.append(")");
            }
        }
            
        sb.append(" )"); //$NON-NLS-1$
         
        
        final String templateSQL = sb.toString();
        final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, names.toArray(new String[names.size()]));
        
        try {  
            pstmt = getConnection().prepareStatement(sql);
            executeUpdate(pstmt, sql);  
  
        } catch (SQLException e) {
        	if (e != null){
        		// Error 903 (invalid table name) and error 904 (invalid identifier) become
        		// NFEIOExceptions with their own codes. Other SQL errors are logged and rethrown
        		// unchanged, reaching the catch in createFeatureLayer.
        		if (e.getErrorCode() == 903) {
            		throw new NFEIOException(
                   		 "Feature Table: " +msgs.getString("validation.sqlName.error"),  //$NON-NLS-1$
                         NFEIOException.WRONG_TABLE_NAME);
                } else if (e.getErrorCode() == 904) {
                  		 throw new NFEIOException(
                  				 "Review the name of the attributes. \n" +
                  				 "A valid attribute name must begin with a letter, be less than or equal to 30 characters, and consist of " + 
                  				 "only alphanumeric characters and the special characters $, _, and #. \n" + 
                  				 "If it contains other characters, then it must be enclosed in double quotation marks. \n"+ 
                  				 "It may not be a reserved word.", //$NON-NLS-1$
                   		 NFEIOException.INVALID_COLUMN_NAME); 
               } 

        	}
        	    logger.error("Error creating feature table ["+ tableName +"]: " +e.getMessage());
        		throw e;
        	
		} finally {
            close(pstmt);
        }
    }

    /**
     * Creates a feature layer 
     *  
     * @param flayerMetadata
     *            The feature layer metadata 
     * 
     * @throws SQLException              
     */
	private void createFeatureLayer(NFEFeatureLayerMetadata flayerMetadata) 
			throws SQLException, NFEIOException {
	    
		PreparedStatement cs = null;
		try{
            // Create feature layer record
            String createFeatLayerSQL = "{call sdo_net.add_feature_layer(?, ?, ?, ?, ?, ?)}"; //$NON-NLS-1$
        
	        Connection conn = getConnection();
	            
	        cs = conn.prepareCall(createFeatLayerSQL); 
	        cs.setString(1, flayerMetadata.getNetworkName());
	        cs.setString(2, flayerMetadata.getFeatureLayerName());
	        // The network, layer name and the feature, relation and hierarchy tables are passed to
	        // sdo_net.add_feature_layer, with the fixed integer 10 as the third argument.
	        cs.setInt(3, 10);
	        cs.setString(4, flayerMetadata.getFeatureTable());
	        cs.setString(5, flayerMetadata.getRelationTable());
	        cs.setString(6, flayerMetadata.getHierarchyTable());   
	            
	        execute(cs, createFeatLayerSQL);
	            
	        close(cs);
	        
	        // The layer is committed before the keys are added, so it stays registered even if
	        // adding a key fails afterwards.
	        conn.commit();
	        
	        final String templateSQL =  "alter table :relTab add constraint :constrName primary key (feature_id, sequence)";  //$NON-NLS-1$
	        // Constraint names are 'pk_' plus the table name: relation table ROADS_REL gets
	        // pk_ROADS_REL on (feature_id, sequence).
	        final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, flayerMetadata.getRelationTable(), "pk_"+flayerMetadata.getRelationTable());
	                        
	        cs = getConnection().prepareStatement(sql);  
	        execute(cs, sql);
	        
	        close(cs);
	        
	        final String templateSQL1 = "alter table :hierTab add constraint :constrName primary key (child_layer_id, child_id)"; //$NON-NLS-1$
	        // The hierarchy table gets a key on (child_layer_id, child_id), which allows one link
	        // per child feature within each child layer.
	        final String sql1 = getSQLValidator().getValidatedQuery(getConnection(), templateSQL1, flayerMetadata.getHierarchyTable(), "pk_"+flayerMetadata.getHierarchyTable());
	        
	        conn = getConnection();            
	        cs = conn.prepareStatement(sql1); 
	        execute(cs, sql1);
	        close(cs);
	        
	        conn.commit();
     	   
		} catch(SQLException e){
        	if (e != null){
        		// Error 903 (invalid table name) becomes WRONG_TABLE_NAME; any other SQL error is
        		// rethrown unchanged.
        		if (e.getErrorCode() == 903) {
            		throw new NFEIOException(
                   		 "Table Name: " +msgs.getString("validation.sqlName.error"),  //$NON-NLS-1$
                         NFEIOException.WRONG_TABLE_NAME);
        		}

        	}
			throw e;
		} finally {
            close(cs);
        }
	}

    /**
     * Retrieves the features layer's ID
     * 
     * @param networkName 
     *            The network name
     * @param featLayerName 
     *            The layer name
     * 
     * @throws SQLException
     */
	private long fetchFeatureLayerId(String networkName, String featLayerName) throws SQLException {
        long featLayerId = -1;
        CallableStatement cs = null;
        String sql = "{? = call sdo_net.get_feature_layer_id(?, ?)}"; //$NON-NLS-1$
        try {
        	cs = getConnection().prepareCall(sql); 
        	
        	// The function result is registered as NUMERIC and read back with getLong.
        	cs.registerOutParameter(1, java.sql.Types.NUMERIC);
        	cs.setString(2, networkName);
        	cs.setString(3, featLayerName);
            
        	execute(cs, sql);
        	featLayerId = cs.getLong(1); 
        } catch (SQLException e) {
        	logger.debug("Error fetching featureLayerId for networkName=[] featureLayerName=[] : " + e.getMessage()); //$NON-NLS-1$
            throw e;
        } finally { 
        	close(cs);
        }
        
        return featLayerId;
    }
	
    /**
     * Fetches the model's catalogs, and populates the catalog ID, name and attribute type.
     */
    public List<NFECatalog> getCatalogs(NFEModel model) 
            throws NFEIOException {
        // Each catalog row triggers a further query for its values, so n catalogs cost n + 1
        // queries. Catalog objects come from the model's factory keyed by id, and their name and
        // attribute type are set from the row.
        List<NFECatalog> catalogsList = new ArrayList<NFECatalog>();
        PreparedStatement pstmt = null;
        NFEModelMetadata metadata = model.getMetadata();
        NFEModelObjectFactory factory = model.getModelObjectFactory();
        ResultSet rs = null;
        
        try {
            final String templateSQL = 
                    "SELECT id, name, data_type FROM :ftUsrDataCatTab";  //$NON-NLS-1$
            final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatUserDataCatalogTable());

            try {
                pstmt = getConnection().prepareStatement(sql);
                rs = executeQuery(pstmt, sql);
                
                while(rs.next()){
                    NFECatalog catalog = factory.createCatalog(rs.getLong(1));
                    catalog.setName(rs.getString(2));
                    // The attribute type must be set before getCatalogValues runs, because that
                    // method uses it to read each value column with the right type.
                    catalog.setAttributeType(NFEAttributeType.parseString(rs.getString(3)));
                    
                    for(NFECatalogValue value : getCatalogValues(model,catalog)){
                        catalog.addCatalogValue(value);
                    }
                    
                    catalogsList.add(catalog);
                }                
            } finally {
                close(rs);
                close(pstmt);
            }
        } catch(Exception e){
            throw new NFEIOException("Error in getCatalogValuesForProject", e); 
        }finally {
            close(rs);
            close(pstmt);
        } 
        
        return catalogsList;
    }
	
    private List<NFECatalogValue> getCatalogValues(NFEModel model, 
            NFECatalog catalog) throws Exception{
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        List<NFECatalogValue> catValues = new ArrayList<NFECatalogValue>();
        
        NFEModelMetadata metadata = model.getMetadata();
        final String templateSQL = 
                " SELECT id, value FROM :ftUsrDataCatValTab WHERE catalog_id = ?";   //$NON-NLS-1$
        final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatUserDataCatalogValueTable());
        
        try {
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setLong(1, catalog.getId());
            rset = executeQuery(pstmt, sql);
            // Each value is read from the VALUE column and converted by NFEUtil according to the
            // catalog's attribute type.
            while (rset.next()) {
                NFECatalogValue catalogValue = new NFECatalogValue();
                catalogValue.setId(rset.getLong(1));
                catalogValue.setValue(NFEUtil.getResultSetColumnValue(rset, "VALUE",  //$NON-NLS-1$
                        catalog.getAttributeType()));
                catValues.add(catalogValue);
            }
        } finally {
            close(rset);
            close(pstmt);
        }
        
        return catValues;
    }
    
    
    /**
     * Updates the values of a catalog.
     * 
     * @param metadata
     *            The model's metadata
     * @param id
     *            the catalog id
     * @param values
     *            the new catalog values
     * 
     * @throws NFEIOException
     *             thrown when an error occurs during the update
     * @throws SQLException
     */
    public void updateCatalogValues(NFEModelMetadata metadata, long id, Collection<NFECatalogValue> values)
        throws NFEIOException, SQLException{
        
        // Replaces the whole value list: all existing values of the catalog are deleted, then each
        // given value is inserted with its own id. An empty collection leaves the catalog with no
        // values, and any SQLException reaches the caller unwrapped.
        if (values == null) {
            throw new IllegalArgumentException("null catalog value collection"); 
        }
        
        PreparedStatement pstmt = null;
        try {
            final String templateSQL = 
                    "delete from :ftUsrDataCatValTab where catalog_id = ?"; //$NON-NLS-1$
            final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatUserDataCatalogValueTable());
            pstmt = conn.prepareStatement(sql);
            
            pstmt.setLong(1, id);
            
            executeUpdate(pstmt, sql);
            close(pstmt);
            
            for (NFECatalogValue cv : values) {

                final String templateSQL2 = "insert into :ftUsrDataCatValTab (id, catalog_id, value) values(?, ?, ?)"; //$NON-NLS-1$
                final String sql2 = getSQLValidator().getValidatedQuery(getConnection(), templateSQL2, metadata.getFeatUserDataCatalogValueTable());
                pstmt = conn.prepareStatement(sql2);
    
                pstmt.setLong(1, cv.getId());
                pstmt.setLong(2, id);
                // A null value is stored as an empty string, matching saveCatalog.
                pstmt.setString(3, cv.getValue() != null ? cv.getValue().toString() : ""); //$NON-NLS-1$
                executeUpdate(pstmt, sql2);
                close(pstmt);
            }
        } finally {
            close(pstmt);
        }
    }
    
    public Map<Long, Collection<String>> fetchFeatLayersAttributesUsingCatalog(
			NFEModelMetadata metadata, long id) throws NFEIOException {

		// Groups attribute names by layer id: rows (3, A), (3, B), (8, C) give {3=[A, B], 8=[C]}.
		// A catalog that no attribute uses gives an empty map, never null.
		Map<Long, Collection<String>> featureLayersAttributeList = new HashMap<Long, Collection<String>>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {

			Connection conn = getConnection();
			
			final String templateSQL = "select feature_layer_id, attribute_name from :ftUsrDataTab"
					+ " where catalog_id = ?"; //$NON-NLS-1$
			final String sql = getSQLValidator().getValidatedQuery(
						getConnection(), templateSQL, metadata.getFeatUserDataTable());
            
            pstmt = conn.prepareStatement(sql);
            pstmt.setLong(1, id);
            rs = executeQuery(pstmt, sql);
            while (rs.next()) {
                long featLayerId = rs.getLong(1);
                String attName = rs.getString(2);
                
                Collection<String> attList = 
                    featureLayersAttributeList.get(featLayerId);
                
                if (attList == null) {
                    attList = new LinkedList<String>();
                    featureLayersAttributeList.put(featLayerId, attList);
                }
                
                attList.add(attName);
            }
        } catch (Exception e) {
            throw new NFEIOException(e); 
        } finally {
            close(rs);
            close(pstmt);
        }
        return featureLayersAttributeList;
    }
	
	/**
	 * Deletes the catalog associations to the model and catalog values.
	 * @param metadata
	 *            The model's metadata
	 * @param id
	 *            The catalog id to delete
	 * 
	 * @throws NFEIOException
	 *             thrown when an error occurs during the deletion
	 */
    public void deleteCatalog(NFEModelMetadata metadata, Long id) 
    	throws NFEIOException {

        PreparedStatement pstmt = null;
        try {

            // Remove values from user catalog
            final String templateSQL = "delete from :ftUsrDataCatValTab where catalog_id = ?"; //$NON-NLS-1$
            // Values are deleted before the catalog row, so no value row is left pointing at a
            // removed catalog id.
            final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatUserDataCatalogValueTable());
            pstmt = conn.prepareStatement(sql);

            pstmt.setLong(1, id);

            executeUpdate(pstmt, sql);
            close(pstmt);

            // Remove user catalog
            
            final String templateSQL2 = "delete from :ftUsrDataCatTab where id = ?"; //$NON-NLS-1$
            final String sql2 = getSQLValidator().getValidatedQuery(getConnection(), templateSQL2, metadata.getFeatUserDataCatalogTable());
            pstmt = conn.prepareStatement(sql2);

            pstmt.setLong(1, id);
            
            executeUpdate(pstmt, sql2);
            close(pstmt);

        } catch (Exception e) {
            throw new NFEIOException(e); 
        } finally {
            close(pstmt);
        }
    }
    
	/**
	 * Sets the default value of one attribute's constraint for one feature class; the attribute
	 * name is matched ignoring case.
	 */
	public void updateAttributeConstraints(NFEModelMetadata metadata, Long classId,
			String name, String strValue) throws NFEIOException {
		PreparedStatement pstmt = null;
		final String templateSQL = "update :ftClassAttrConstrTab set default_value = ? where upper(attribute_name) = upper(?) and feature_class_id = ?";
    	final String sql = getSQLValidator().getValidatedQuery(getConnection(), templateSQL, metadata.getFeatClassAttributesConstraintsTable());
        try {
            pstmt = getConnection().prepareStatement(sql);
            // A null or blank value writes NULL. Any other value is trimmed first, so ' 5 ' stores
            // '5'.
            if (strValue != null && !strValue.trim().equals("")) {
                pstmt.setString(1, strValue.trim());
            } else {
                pstmt.setNull(1, Types.VARCHAR);
            }
            pstmt.setString(2, name);
            pstmt.setLong(3, classId);
            
            executeUpdate(pstmt, sql);
        } catch (Exception exc) { 
            throw new NFEIOException("Error in updateAttributeConstraint", exc); 
        } finally { 
            close(pstmt);
        }
	}
	
    public Collection<ModelFeatLayerRelation> fetchModelFeatureLayersRelations(NFEModelMetadata model, boolean isPathLayer)
            throws NFEIOException {
    	
        Collection<ModelFeatLayerRelation> featLayersRelCol = null;
        PreparedStatement pstmt = null;
        ResultSet rset = null;

        StringBuilder sb = new StringBuilder();

        sb.append(" SELECT feature_layer_id, hierarchy_level, z_order FROM "); //$NON-NLS-1$
        sb.append("USER_SDO_NFE_MODEL_FTLAYER_REL");
        sb.append(" WHERE model_id = ? "); //$NON-NLS-1$
        // The non-path selection also takes rows with a NULL path_layer, so rows stored without
        // the flag count as ordinary layers. The path selection needs exactly 'Y'.
        if (!isPathLayer) {
            sb.append(" AND (path_layer = 'N' OR path_layer IS NULL) "); //$NON-NLS-1$
        } else {
            sb.append(" AND path_layer = 'Y' "); //$NON-NLS-1$
        }
        sb.append(" order by z_order "); //$NON-NLS-1$ 
   
        try {                                      
        	pstmt = getConnection().prepareStatement(sb.toString());
            pstmt.setLong(1, model.getId());

            boolean result = execute(pstmt, sb.toString());
            if (result) {
            	rset = pstmt.getResultSet();
                // The collection is created only when execute reports a result set; otherwise null
                // is returned. Rows arrive in ascending z_order.
                featLayersRelCol = new LinkedList<ModelFeatLayerRelation>();
                while (rset.next()) {
                    ModelFeatLayerRelation nfeflr = new ModelFeatLayerRelation();
                    nfeflr.setFeatureLayerId(rset.getLong("FEATURE_LAYER_ID")); //$NON-NLS-1$
                    nfeflr.setHierarchyLevel(rset.getInt("HIERARCHY_LEVEL")); //$NON-NLS-1$
                    nfeflr.setzOrder(rset.getInt("Z_ORDER")); //$NON-NLS-1$
                    featLayersRelCol.add(nfeflr);
                }
            }
        } catch (SQLException e) {
        	logger.error(e);
            throw new NFEIOException("Problem retrieving model-feature layer relations", e); 
        } finally {
            close(rset);
            close(pstmt);
        }
        
        return featLayersRelCol;
    }
}
