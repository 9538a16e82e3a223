/*
 * Carries out workspace versioning and workspace maintenance for the current model over JDBC,
 * taking connections from the inherited data source and handing the database work to WSUtil,
 * ORAWorkspaceJDBCUtil and the workspace and network DAOs. Each public method opens its own
 * connection, runs its steps, then calls commitAndClose on success or rollbackAndClose on failure,
 * wrapping the cause in NFEIOException. The enable and disable methods cover the feature layer
 * tables, the rule and feature-class tables, and, in FEATURES_FROM_SCRATCH mode, the link and node
 * tables. Each table is a separate attempt whose failure is only logged. mergeWorkspace has the
 * longest path: a constraint check, then refreshWorkspaceAndDeleteDanglings, and on failure a
 * conflict lookup and per-table conflict resolution before one retry.
 */
package oracle.spatial.network.nfe.io.jdbc.service;

import java.math.BigInteger;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.sdovis.util.ORAWorkspaceJDBCUtil;
import oracle.spatial.network.nfe.beans.NFEWorkspace;
import oracle.spatial.network.nfe.io.InvalidDBConnectionException;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.jdbc.dao.NetworkDAO;
import oracle.spatial.network.nfe.io.jdbc.dao.WorkspaceDAO;
import oracle.spatial.network.nfe.io.service.NFEIOServiceProvider;
import oracle.spatial.network.nfe.io.service.NFEWorkspaceIOService;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.NFEModelMetadata;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayerMetadata;
import oracle.spatial.network.nfe.model.network.NFENetworkMetadata;
import oracle.spatial.network.nfe.util.WSUtil;
import oracle.spatial.network.nfe.workspace.FeatureAttributeDescriptor;
import oracle.spatial.network.nfe.workspace.NFEConflictsDescriptor;
import oracle.spatial.util.Logger;

/**
 * Holds no model or connection state of its own; the model comes from getModel() and connections
 * from getDataSource(), both inherited, and every method opens a fresh connection.
 */
public class JDBCWorkspaceIOService extends JDBCAbstractIOService
    implements NFEWorkspaceIOService {
  private static Logger logger = Logger.getLogger(JDBCWorkspaceIOService.class.getName());
  /**
   * Supplies the localized text for the connection error thrown by getModelWorkspaces; looked up
   * once per service instance.
   */
  private ResourceBundle msgs =
    ResourceBundle.getBundle("oracle.spatial.network.nfe.resources.LabelsBundle");
  /**
   * Substring matched against exception messages in the enable helpers; a message containing it is
   * swallowed without logging, so re-enabling an already versioned table is silent.
   */
  private static String ALREADY_VERSION_ENABLED = "already version enabled";
  /**
   * Counterpart used by the disable helpers, so disabling a table that is not versioned produces
   * no log entry.
   */
  private static String ALREADY_VERSION_DISABLED = "already version disabled";
  
  /**
   * All data source and model access comes from the provider handed to the superclass.
   */
  public JDBCWorkspaceIOService(NFEIOServiceProvider serviceProvider) {
    super(serviceProvider);
  }

  @Override
  public void enableVersioningForFeatureLayers(List<NFEFeatureLayer> featureLayers)
      throws NFEIOException {
    Connection conn = null;
    Collection<NFEFeatureLayerMetadata> metadatas;
    // Keyed by layer id, so a layer passed twice is processed once; if two entries share an id,
    // the later entry's metadata wins. HashMap order is unspecified, so tables are not visited in
    // list order.
    Map<Long, NFEFeatureLayerMetadata> metadataMap = new HashMap<Long, NFEFeatureLayerMetadata>();
    
    for (NFEFeatureLayer featureLayer : featureLayers) {
      metadataMap.put(featureLayer.getId(), 
            featureLayer.getMetadata());
    } 
    metadatas = metadataMap.values();
    Iterator<NFEFeatureLayerMetadata> iterator =  metadatas.iterator();
    
    try {
      // All layers share this one connection and a single final commit. Per-table failures are
      // caught and logged inside the helper, so the catch below sees only connection and commit
      // errors.
      conn = getDataSource().getConnection();

      while (iterator.hasNext()) {
        NFEFeatureLayerMetadata metadata = iterator.next();
        enableVersioningForFeatureLayerTables(conn, metadata);
      }
      commitAndClose(conn);

    } catch (Exception e) {
      rollbackAndClose(conn);
      logger.error(e);
      throw new NFEIOException(e);
    }
  }

  @Override
  public void enableVersioningForGeneralTables() throws NFEIOException {
    Connection conn = null;
    NFEModel model = getModel();
    
    try {
      conn = getDataSource().getConnection();
      // The general tables are the rule instance, feature-rules relation and feature-class
      // relation tables, plus link and node tables in FEATURES_FROM_SCRATCH mode; the mode is read
      // from the model inside the helper.
      enableGeneralProjectTables(conn, model);
      commitAndClose(conn);
    } catch (Exception e) {
      rollbackAndClose(conn);
      logger.error(e);
      throw new NFEIOException(e);
    }
  }

  @Override
  public void enableAllVersioning() throws NFEIOException {
    Connection conn = null;
    NFEModel model = getModel();
    // Copied into a new list so that adding the analysis layer does not change the model's own
    // feature layer collection.
    List<NFEFeatureLayer> featureLayers = new ArrayList<NFEFeatureLayer>(model.getFeatureLayers());
    
    // The analysis layer is versioned like any other feature layer when the model has one; a null
    // analysis layer is simply skipped.
    if(model.getAnalysisLayer() != null){
      featureLayers.add(model.getAnalysisLayer());
    }
    
    Collection<NFEFeatureLayerMetadata> metadatas;
    Map<Long, NFEFeatureLayerMetadata> metadataMap = new HashMap<Long, NFEFeatureLayerMetadata>();
    
    for (NFEFeatureLayer featureLayer : featureLayers) {
      metadataMap.put(featureLayer.getId(), featureLayer.getMetadata());
    } 
    metadatas = metadataMap.values();
    Iterator<NFEFeatureLayerMetadata> iterator = metadatas.iterator();
    
    try {
      conn = getDataSource().getConnection();
      while (iterator.hasNext()) {
        NFEFeatureLayerMetadata metadata = iterator.next();
        enableVersioningForFeatureLayerTables(conn, metadata);
      }
      // Feature layer tables are enabled first, then the general tables, all within the one
      // transaction committed below.
      enableGeneralProjectTables(conn, model);
      commitAndClose(conn);
    } catch (Exception e) {
      rollbackAndClose(conn);
      logger.error(e);
      throw new NFEIOException(e);
    }
  }

  @Override
  public void disableVersioningForFeatureLayers(List<NFEFeatureLayer> featureLayers)
      throws NFEIOException {
    Connection conn = null;
    Collection<NFEFeatureLayerMetadata> metadatas;
    // Same id-keyed deduplication as the enable path: one metadata entry per layer id, visited in
    // unspecified order.
    Map<Long, NFEFeatureLayerMetadata> metadataMap = new HashMap<Long, NFEFeatureLayerMetadata>();
    
    for (NFEFeatureLayer featureLayer : featureLayers) {
      metadataMap.put(featureLayer.getId(), 
                      featureLayer.getMetadata());
    } 
    metadatas = metadataMap.values();
    Iterator<NFEFeatureLayerMetadata> iterator =  metadatas.iterator();

    try {
      conn = getDataSource().getConnection();
      while (iterator.hasNext()) {
        NFEFeatureLayerMetadata metadata = iterator.next();
        // The disable helper declares no checked exception and logs each table failure itself, so
        // one table that cannot be disabled does not stop the remaining layers.
        disableVersioningForFeatureLayerTables(conn, metadata);
      }
      commitAndClose(conn);
    } catch (Exception e) {
      rollbackAndClose(conn);
      logger.error(e);
      throw new NFEIOException(e);
    }
  }

  @Override
  public void disableVersioningForGeneralTables() throws NFEIOException {
    Connection conn = null;
    NFEModel model = getModel();
    
    try {
      conn = getDataSource().getConnection();
      // Processes the feature-rules relation, rule instance and feature-class relation tables,
      // then the link and node tables when the model is in FEATURES_FROM_SCRATCH mode.
      disableGeneralProjectTables(conn, model);
      commitAndClose(conn);
    } catch (Exception e) {
      rollbackAndClose(conn);
      logger.error(e);
      throw new NFEIOException(e);
    }
  }

  @Override
  public void disableAllVersioning() throws NFEIOException {
    Connection conn = null;
    NFEModel model = getModel();
    Map<Long, NFEFeatureLayerMetadata> metadataMap = new HashMap<Long, NFEFeatureLayerMetadata>();
    List<NFEFeatureLayer> featureLayers = 
      new ArrayList<NFEFeatureLayer>(model.getFeatureLayers());
    
    if(model.getAnalysisLayer() != null){
      featureLayers.add(model.getAnalysisLayer());
    }
    
    for (NFEFeatureLayer featureLayer : featureLayers) {
      metadataMap.put(featureLayer.getId(), featureLayer.getMetadata());
    } 
    
    // Reads the map values directly; the effect matches the enable path's collection-then-iterator
    // steps.
    Iterator<NFEFeatureLayerMetadata> iterator = metadataMap.values().iterator();
    
    try {
      conn = getDataSource().getConnection();
      while (iterator.hasNext()) {
        NFEFeatureLayerMetadata metadata = iterator.next();
        disableVersioningForFeatureLayerTables(conn, metadata);
      }
      // Layer tables are disabled before the general tables, the same order enableAllVersioning
      // uses when enabling.
      disableGeneralProjectTables(conn, model);
      commitAndClose(conn);
    } catch (Exception e) {
      rollbackAndClose(conn);
      logger.error(e);
      throw new NFEIOException(e);
    }
  }
  
  @Override
  public void mergeWorkspace(String childWorkspaceName, String parentWorkspaceName, boolean keepModifiedCost) 
    throws NFEIOException{
    
    Connection conn = null;
    NFEModel model = getModel();
    // Mode and metadata are captured before the try block because the recovery branch in the catch
    // also needs them.
    NFEEditionMode mode = model.getEditionMode();
    NFENetworkMetadata nMetada = model.getNetwork().getMetadata();
    NFEModelMetadata mMetada = model.getMetadata();

    try {
      conn = getDataSource().getConnection();
      // Auto-commit is turned off so the explicit commits here and in
      // refreshWorkspaceAndDeleteDanglings mark where each step ends.
      conn.setAutoCommit(false);
      //check constraint consistencies first, then refresh and merge the workspace.
      WSUtil.checkConstraintsConsistencies(conn, childWorkspaceName, parentWorkspaceName, 
                                      nMetada, mode);
      // The constraint check is committed on its own, before any refresh or merge runs.
      conn.commit();
      refreshWorkspaceAndDeleteDanglings(conn, childWorkspaceName, parentWorkspaceName, 
                                         nMetada, mode, keepModifiedCost);
      commitAndClose(conn);
    } catch (Exception e) {
      // Any failure in the first attempt triggers a conflict lookup. getWorkspaceConflicts opens
      // its own connection, so the lookup works even if the original connection is unusable.
      NFEConflictsDescriptor description = 
        getWorkspaceConflicts(childWorkspaceName, parentWorkspaceName);
      // When the lookup reports one or more conflicts, nothing is resolved here: the first attempt
      // is rolled back and its exception is rethrown.
      if (description.getConflictsNumber() > 0){
        rollbackAndClose(conn);
        throw new NFEIOException(e);
      } 
      else{
        // One map instance is passed to every resolveWSConflicts call in this branch, so whatever
        // WSUtil writes into it carries from one table to the next.
        Map<String, String> conflictMap = new HashMap<String, String>();
        String featureClassTable = mMetada.getFeatClassRelationTable();
        String featRulesRelTable = mMetada.getFeatRulesRelTable();
        String ruleInstanceTable = mMetada.getRuleInstanceTable();
        
        // The feature-class relation table is always resolved. The link, node, feature-rules and
        // rule-instance tables are resolved only in FEATURES_FROM_SCRATCH mode.
        resolveWSConflicts(childWorkspaceName, featureClassTable, conflictMap);
                
        String nodeTableName = nMetada.getNodeTable();
        String linkTableName = nMetada.getLinkTable();
        
        if (mode.equals(NFEEditionMode.FEATURES_FROM_SCRATCH)) {
          resolveWSConflicts(childWorkspaceName, linkTableName, conflictMap);
          resolveWSConflicts(childWorkspaceName, nodeTableName, conflictMap);
          resolveWSConflicts(childWorkspaceName, featRulesRelTable, conflictMap);
          resolveWSConflicts(childWorkspaceName, ruleInstanceTable, conflictMap);
        }

        Collection<NFEFeatureLayer> featureLayers = model.getFeatureLayers();
        // Each feature layer contributes its feature, relation and hierarchy tables. The analysis
        // layer is not included here, because only getFeatureLayers() is read.
        for (NFEFeatureLayer featureLayer : featureLayers) {
          String featureTableName = featureLayer.getMetadata().getFeatureTable();
          String relationTableName = featureLayer.getMetadata().getRelationTable();
          String hierarchyTableName = featureLayer.getMetadata().getHierarchyTable();
          resolveWSConflicts(childWorkspaceName, featureTableName, conflictMap);
          resolveWSConflicts(childWorkspaceName, relationTableName, conflictMap);
          resolveWSConflicts(childWorkspaceName, hierarchyTableName, conflictMap);
        }
        // A single retry of the full refresh-and-merge sequence on the original connection; its
        // failure is rolled back and wrapped without a further conflict check.
        try{
          conn.commit();
          refreshWorkspaceAndDeleteDanglings(conn, childWorkspaceName, parentWorkspaceName, 
                                             nMetada, mode, keepModifiedCost);
          commitAndClose(conn);
        }
        catch(Exception e2){
          rollbackAndClose(conn);
          throw new NFEIOException(e2); 
        }
      }
    }
    finally {
      // Runs on every exit path, after commitAndClose or rollbackAndClose has already handled the
      // connection.
      close(conn);
    }
  }
 
  /**
   * Runs the refresh and merge as many short steps, committing after nearly every WSUtil call so
   * each step is its own transaction. A failure leaves earlier steps committed and later ones
   * undone by the caller's rollback. Dangling cleanup always happens in the parent workspace
   * before the child.
   */
  private void refreshWorkspaceAndDeleteDanglings(Connection conn, String childWorkspaceName, 
                                                 String parentWorkspaceName, 
                                                 NFENetworkMetadata nMetada, NFEEditionMode mode, 
                                                 boolean keepModifiedCost ) 
    throws Exception{
   
    // Stays empty unless the mode is FEATURES_FROM_SCRATCH and keepModifiedCost is true, which are
    // also the only conditions under which it is read below.
    List<Long> changedLinks = new ArrayList<Long>();
        
    if (mode.equals(NFEEditionMode.FEATURES_FROM_SCRATCH) && keepModifiedCost){
      //detect links that change their shape in order to keep it, 
      //as the merge will reset the shape.
      for (BigInteger linkId : WSUtil.getModifiedLinks(conn, 
                                             childWorkspaceName, 
                                             parentWorkspaceName, 
                                             nMetada.getLinkTable(), 
                                             mode)) {
        // BigInteger.longValue keeps only the low 64 bits, so an id outside the long range would
        // become a different number.
        changedLinks.add(linkId.longValue());
      }
    }
    //Refresh the workspace. After refresh, child workspace 
    //should consist of parent workspace members.
    WSUtil.gotoWorkspace(conn, childWorkspaceName);
    conn.commit();
    WSUtil.refreshWorkspace(conn, childWorkspaceName);
    conn.commit();
    //merge resolved child workspace back into parent workspace.
    WSUtil.mergeWorkspace(conn, childWorkspaceName);
    conn.commit();
    //remove possible dangling features from parent workspace
    WSUtil.removeDanglingFeatureElements(conn, parentWorkspaceName, getModel());
    conn.commit();
    //remove possible dangling features from child workspace
    WSUtil.removeDanglingFeatureElements(conn, childWorkspaceName, getModel());
    conn.commit();
    WSUtil.gotoWorkspace(conn, childWorkspaceName);
    conn.commit();
    //resolve conflicts on the relation tables of the child workspace after 
    //the dangling removal.
    for (NFEFeatureLayer featureLayer : getModel().getFeatureLayers()){
      WSUtil.resolveWSConflicts(conn, 
                                childWorkspaceName, 
                                featureLayer.getMetadata().getRelationTable(), 
                                new HashMap<String, String>());
      conn.commit();
    }
    WSUtil.gotoWorkspace(conn, childWorkspaceName);
    conn.commit();
    
    // Network and rule cleanup, cost restoration and link, node and rule conflict resolution apply
    // only in FEATURES_FROM_SCRATCH mode; other modes go straight to the second refresh and merge.
    if (mode.equals(NFEEditionMode.FEATURES_FROM_SCRATCH)){
    // remove dangling network elements from parent and child workspaces.
      WSUtil.removeDanglingNetworkElements(conn, parentWorkspaceName, nMetada, mode);
      conn.commit();
      WSUtil.removeDanglingNetworkElements(conn, childWorkspaceName, nMetada, mode);
      conn.commit();
      
      //remove dangling rules from parent and child workspaces
      WSUtil.removeDanglingRulesElements(conn, parentWorkspaceName, getModel());
      conn.commit();
      WSUtil.removeDanglingRulesElements(conn, childWorkspaceName, getModel());
      conn.commit();
      
      String linkTable = getModel().getNetwork().getMetadata().getLinkTable();
      String nodeTable = getModel().getNetwork().getMetadata().getNodeTable();
      String featRulesRelTable = getModel().getMetadata().getFeatRulesRelTable();
      
      if(keepModifiedCost){
        // The DAO is built on the same connection, so its updates follow whichever workspace
        // gotoWorkspace last selected.
        NetworkDAO nwkDAO = new NetworkDAO(conn, getModel());
        //restore the modified link geometries and their length-based cost 
        //in both workspaces.
        WSUtil.gotoWorkspace(conn, parentWorkspaceName);
        nwkDAO.updateLinksGeometry(getModel().getNetwork().getMetadata(), changedLinks);
        nwkDAO.updateLinkCostAsLenght(getModel().getNetwork().getMetadata(), changedLinks);
        WSUtil.gotoWorkspace(conn, childWorkspaceName);
        nwkDAO.updateLinksGeometry(getModel().getNetwork().getMetadata(), changedLinks);
        nwkDAO.updateLinkCostAsLenght(getModel().getNetwork().getMetadata(), changedLinks);
        conn.commit();
      }
      
      // Conflicts on the link, node and feature-rules tables are resolved after the dangling
      // removal and the cost restoration, so they cover rows those steps changed.
      WSUtil.resolveWSConflicts(conn, childWorkspaceName, linkTable, new HashMap<String, String>());
      conn.commit();
      WSUtil.resolveWSConflicts(conn, childWorkspaceName, nodeTable, new HashMap<String, String>());
      conn.commit();
      WSUtil.resolveWSConflicts(conn, childWorkspaceName, featRulesRelTable, new HashMap<String, String>());
      conn.commit();
      WSUtil.gotoWorkspace(conn, childWorkspaceName);
      conn.commit();
    }      
    //refresh the child (already dangling-resolved) workspace again and merge it.
    WSUtil.refreshWorkspace(conn, childWorkspaceName);
    conn.commit();
    WSUtil.mergeWorkspace(conn, childWorkspaceName);
    conn.commit();
  }


  @Override
  public void resolveConflicts(List<FeatureAttributeDescriptor> conflictAttributes, String childWorkspaceName,
                               String parentWorkspaceName, String attribute) throws NFEIOException {
    Connection conn = null;
    NFEModel model = getModel();

    try {
      conn = getDataSource().getConnection();
      // Auto-commit is disabled so the whole WSUtil.resolveConflicts call commits or rolls back as
      // one unit.
      conn.setAutoCommit(false);
      WSUtil.resolveConflicts(conn, conflictAttributes, childWorkspaceName, parentWorkspaceName, 
                          attribute, model);
      commitAndClose(conn);
    } catch (Exception e) {
      logger.error(e);
      rollbackAndClose(conn);
      throw new NFEIOException(e);
    } finally {
      close(conn);
    }
  }
  
 
  @Override
  public String getParentWorkspace(String childWorkspace) throws NFEIOException{
    Connection conn = null;

    try {
      conn = getDataSource().getConnection();
      // A read-only lookup, so nothing is committed; null is passed as the second argument and
      // only the connection and child name are supplied.
      return ORAWorkspaceJDBCUtil.getParentWorkspace(conn, null, childWorkspace);
    } catch (Exception e) {
      logger.error(e);
      throw new NFEIOException(e);
    } finally {
      close(conn);
    }
  }
  
  @Override
  public NFEConflictsDescriptor getWorkspaceConflicts(String childWorkspace, String parentWorkspace)
      throws NFEIOException {
    Connection conn = null;
    NFEModel model = getModel();

    try {
      conn = getDataSource().getConnection();
      // Returns the descriptor from WSUtil unchanged. mergeWorkspace calls this on its error path
      // and reads the conflict count from it.
      return WSUtil.getWorkspaceConflicts(conn, childWorkspace, parentWorkspace, model);
      
    } catch (Exception e) {
      logger.error(e);
      throw new NFEIOException(e);
    } finally {
      close(conn);
    }
  }
  
  /**
   * Uses its own connection and commits right away, independent of any connection the caller
   * holds. Any failure is rolled back and wrapped without being logged.
   */
  private void resolveWSConflicts(String workspaceName, String tableName, 
                                  Map<String, String> constraintsMap) throws NFEIOException{
    
    Connection conn = null;
    try {
      conn = getDataSource().getConnection();
      conn.setAutoCommit(false);
      WSUtil.resolveWSConflicts(conn, workspaceName, tableName, constraintsMap);
      commitAndClose(conn);
    } catch (Exception e) {
      rollbackAndClose(conn);
      throw new NFEIOException(e);
    } finally {
      close(conn);
    }
  }
  
  /**
   * Each table is attempted in its own try block, so a failure on one table is logged and the next
   * table is still attempted. Only the metadata reads outside those blocks can throw out of this
   * method.
   */
  private void enableGeneralProjectTables(Connection conn, NFEModel model) throws Exception{
   
    NFEModelMetadata mMetadata = model.getMetadata();
    NFENetworkMetadata nMetadata = model.getNetwork().getMetadata();
    
    try{
      // Every enable call passes the same fixed option string, false and null, identical for
      // general and feature layer tables.
      WSUtil.enableVersioning(conn, 
                              mMetadata.getRuleInstanceTable(), 
                              "VIEW_WO_OVERWRITE", 
                              false, 
                              null);
    }
    catch(Exception e){
      if (e != null && !e.getMessage().contains(ALREADY_VERSION_ENABLED)){
        logger.error(e);  
      }  
    }
    try{
      WSUtil.enableVersioning(conn, 
                              mMetadata.getFeatRulesRelTable(), 
                              "VIEW_WO_OVERWRITE", 
                              false, 
                              null);
    }
    catch(Exception e){
      if (e != null && !e.getMessage().contains(ALREADY_VERSION_ENABLED)){
        logger.error(e);  
      }  
    }
    try{
      WSUtil.enableVersioning(conn, 
                              mMetadata.getFeatClassRelationTable(), 
                              "VIEW_WO_OVERWRITE", 
                              false, 
                              null);
    }
    catch(Exception e){
      if (e != null && !e.getMessage().contains(ALREADY_VERSION_ENABLED)){
        logger.error(e);  
      }  
    }
    
    // Link and node tables are put under versioning only in FEATURES_FROM_SCRATCH mode, matching
    // the mode check in disableGeneralProjectTables and the merge cleanup.
    if (model.getEditionMode().equals(NFEEditionMode.FEATURES_FROM_SCRATCH)){
      try{
        WSUtil.enableVersioning(conn, nMetadata.getLinkTable(), "VIEW_WO_OVERWRITE", false, null);
      }
      catch(Exception e){
        if (e != null && !e.getMessage().contains(ALREADY_VERSION_ENABLED)){
          logger.error(e);  
        }  
      }
      try{
        WSUtil.enableVersioning(conn, nMetadata.getNodeTable(), "VIEW_WO_OVERWRITE", false, null);
      }
      catch(Exception e){
        if (e != null && !e.getMessage().contains(ALREADY_VERSION_ENABLED)){
          logger.error(e);  
        }  
      }
    }
  }
  
  /**
   * Enables versioning for feature layer tables.
  */
  
  private void enableVersioningForFeatureLayerTables(Connection conn, NFEFeatureLayerMetadata metadata) 
           throws Exception{

    // Feature table, hierarchy table and relation table are attempted in that order. Errors whose
    // message contains the already-enabled text are dropped; all others are logged and otherwise
    // ignored.
    try{
      WSUtil.enableVersioning(conn, metadata.getFeatureTable(), "VIEW_WO_OVERWRITE", false, null);
    }
    catch(Exception e){
      if (e != null && !e.getMessage().contains(ALREADY_VERSION_ENABLED)){
        logger.error(e);  
      }  
    }
    try{
      WSUtil.enableVersioning(conn, metadata.getHierarchyTable(), "VIEW_WO_OVERWRITE", false, null);
    }
    catch(Exception e){
      if (e != null && !e.getMessage().contains(ALREADY_VERSION_ENABLED)){
        logger.error(e);  
      }  
    }
    try{
      WSUtil.enableVersioning(conn, metadata.getRelationTable(), "VIEW_WO_OVERWRITE", false, null);
    }
    catch(Exception e){
      if (e != null && !e.getMessage().contains(ALREADY_VERSION_ENABLED)){
        logger.error(e);  
      }  
    }
  }
  
  /**
   * Declares no checked exception, since every disable call has its own catch that either drops an
   * already-disabled error or logs it.
   */
  private void disableVersioningForFeatureLayerTables(Connection conn, 
                                                                 NFEFeatureLayerMetadata metadata){
    
    try{
      // Every disable call in this class passes true, false, false after the table name.
      WSUtil.disableVersioning(conn, metadata.getFeatureTable(), true, false, false);
    }
    catch(Exception e){
      if (e != null && !e.getMessage().contains(ALREADY_VERSION_DISABLED)){
        logger.error(e);  
      }  
    }
    try{
      WSUtil.disableVersioning(conn, metadata.getHierarchyTable(), true, false, false);
    }
    catch(Exception e){
      if (e != null && !e.getMessage().contains(ALREADY_VERSION_DISABLED)){
        logger.error(e);  
      }  
    }
    try{
      WSUtil.disableVersioning(conn, metadata.getRelationTable(), true, false, false);    }
        
    catch(Exception e){
      if (e != null && !e.getMessage().contains(ALREADY_VERSION_DISABLED)){
        logger.error(e);  
      }  
    }
  }
  
  /**
   * The general tables are disabled in a different order from enableGeneralProjectTables:
   * feature-rules relation first, then rule instance, then feature-class relation.
   */
  private void disableGeneralProjectTables(Connection conn, NFEModel model) throws Exception {
    
    NFEModelMetadata mMetadata = model.getMetadata();
    NFENetworkMetadata nMetadata = model.getNetwork().getMetadata();

    try{
      WSUtil.disableVersioning(conn, mMetadata.getFeatRulesRelTable(), true, false, false);  
    }  
    catch (Exception e){
      if (e != null && !e.getMessage().contains(ALREADY_VERSION_DISABLED)){
          logger.error(e);  
        }  
    }
    
    try{
      WSUtil.disableVersioning(conn, mMetadata.getRuleInstanceTable(), true, false, false);  
    }    
    catch (Exception e){
      if (e != null && !e.getMessage().contains(ALREADY_VERSION_DISABLED)){
        logger.error(e);  
      }  
    }
      
    try{
        WSUtil.disableVersioning(conn, mMetadata.getFeatClassRelationTable(), true, false, false);
    }
    catch (Exception e){
      if (e != null && !e.getMessage().contains(ALREADY_VERSION_DISABLED)){
        logger.error(e);  
      }  
    }
    
    // The same FEATURES_FROM_SCRATCH check as on the enable side, so link and node tables are left
    // alone in other modes.
    if (model.getEditionMode().equals(NFEEditionMode.FEATURES_FROM_SCRATCH)){
      try{
        WSUtil.disableVersioning(conn, nMetadata.getLinkTable(), true, false, false);  
      }    
      catch (Exception e){
        if (e != null && !e.getMessage().contains(ALREADY_VERSION_DISABLED)){
          logger.error(e);  
        }  
      } 
      try{
        WSUtil.disableVersioning(conn, nMetadata.getNodeTable(), true, false, false);
      }
      catch (Exception e){
        if (e != null && !e.getMessage().contains(ALREADY_VERSION_DISABLED)){
          logger.error(e);  
        }  
      }
    } 
  }

  @Override
  public List<NFEWorkspace> getModelWorkspaces(long modelId) throws NFEIOException {
    Connection conn = null;
    try {
      conn = getDataSource().getConnection();
      // Only InvalidDBConnectionException is caught and rewrapped with the localized
      // connection-error message; no commit is issued because this is a read.
      WorkspaceDAO workspaceDAO = new WorkspaceDAO(conn, getModel());
      return workspaceDAO.getModelWorkspaces(modelId);
    } catch (InvalidDBConnectionException e) {
      logger.error(e.getMessage());
      throw new NFEIOException(msgs.getString("datasource.connection.error"), e);
    } finally {
      close(conn);
    }
  }

  @Override
  public void updateVersioning(boolean enabled) throws NFEIOException {
    Connection conn = null;
    try {
      conn = getDataSource().getConnection();
      // The project's versioning flag is written to the database before the in-memory metadata
      // flag is updated.
      new WorkspaceDAO(conn, getModel()).updateVersiongForProject(enabled);
      // The in-memory flag is set before the commit, so it stays at the new value if
      // commitAndClose then throws.
      getModel().getMetadata().setVersionable(enabled);
      commitAndClose(conn);
    } catch (Exception e) {
      rollbackAndClose(conn);
      logger.error(e.getMessage());
      throw new NFEIOException(e);
    } finally {
      close(conn);
    }
  }

  @Override
  public void saveWorkspace(String modelName, NFEWorkspace modelWorkspace) throws NFEIOException {
    Connection conn = null;
    try {
      conn = getDataSource().getConnection();
      conn.setAutoCommit(false);
      WorkspaceDAO workspaceDAO = new WorkspaceDAO(conn, getModel());

      // The workspace and its model relation are created on one connection with auto-commit off,
      // so both are committed or rolled back together.
      workspaceDAO.createWorkspace(modelName, modelWorkspace.getWorkspace());
      workspaceDAO.createModelWorkspaceRel(modelWorkspace);
      commitAndClose(conn);
    } catch (Exception e) {
      rollbackAndClose(conn);
      logger.error(e);
      throw new NFEIOException(e);
    } finally {
      close(conn);
    }
  }

  @Override
  public void removeWorkspace(String workspaceName) throws NFEIOException {
    Connection conn = null;
    try {
      conn = getDataSource().getConnection();
      conn.setAutoCommit(false);

      WorkspaceDAO workspaceDAO = new WorkspaceDAO(conn, getModel());
      workspaceDAO.removeWorkspace(workspaceName);
      
      // The relation row is deleted only when the model has metadata; otherwise only the workspace
      // itself is removed.
      if (getModel().getMetadata() != null )
        workspaceDAO.deleteWorkspaceRel(
            getModel().getMetadata(), workspaceName);
      
      commitAndClose(conn);
    } catch (Exception e) {
      rollbackAndClose(conn);
      logger.error(e.getMessage());
      throw new NFEIOException(e);
    } finally {
      close(conn);
    }
  }

  @Override
  public void updateWorkspace(NFEWorkspace modelWorkspace) throws NFEIOException {
    Connection conn = null;
    try {
      conn = getDataSource().getConnection();
      conn.setAutoCommit(false);
      WorkspaceDAO workspaceDAO = new WorkspaceDAO(conn, getModel());
      // Only the model-workspace relation is updated; the workspace itself is not touched.
      workspaceDAO.updateModelWorkspaceRel(modelWorkspace);
      commitAndClose(conn);
    } catch (Exception e) {
      rollbackAndClose(conn);
      logger.error(e);
      throw new NFEIOException(e);
    } finally {
      close(conn);
    }
  }
}
