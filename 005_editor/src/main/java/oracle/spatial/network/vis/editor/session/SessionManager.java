/*
 * Keeps the editor session as a string-keyed table of objects and offers typed accessors over it.
 * The table is static, so every caller sees the same values, and getSessionManager hands out the
 * one instance. Most model accessors read through the object stored under SERVICE_PROVIDER, so
 * that entry must be stored before they are called. backup copies three entries aside and restore
 * writes them back once.
 */
package oracle.spatial.network.vis.editor.session;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import oracle.spatial.network.nfe.io.jdbc.DbConnectionData;
import oracle.spatial.network.nfe.io.service.NFEIOServiceProvider;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.SDODimElement;
import oracle.spatial.network.nfe.model.edit.NFEEditionManager;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayerMetadata;
import oracle.spatial.network.nfe.model.network.NFENetworkMetadata;
import oracle.spatial.network.vis.editor.NFEClipboard;
import oracle.spatial.network.vis.editor.view.ProjectDataView;

/**
 * Manages the current session values.
 */
public class SessionManager {

  /**
   * Created on the first call to getSessionManager and reused after that.
   */
  private static SessionManager sessionManager = null;

  /**
   * Hashtable rejects null keys and values, so putValue with a null value throws
   * NullPointerException instead of clearing the entry; use removeAttribute to clear one.
   */
  private static Hashtable<String, Object> session = new Hashtable<String, Object>();

  /**
   * Null while no backup is pending; backup sets it and restore clears it.
   */
  private static Hashtable<String, Object> sessionBackup = null;

  private SessionManager() {}

  public static SessionManager getSessionManager() {
    if (sessionManager == null) {
      sessionManager = new SessionManager();
    }
    return sessionManager;
  }

  public Object getValue(String key) {
    return session.get(key);
  }

  public void putValue(String key, Object value) {
    session.put(key, value);
  }

  public void removeAttribute(String key) {
    session.remove(key);
  }

  public String getProjectName() {
    // Reads through getModel, as do the edition mode, geometry descriptor, SRID, dimension and
    // network metadata getters below.
    return this.getModel().getMetadata().getName();
  }

  public boolean isVersionableProject() {
    return this.getModel().getMetadata().isVersionable();
  }

  public ProjectDataView getProjectDataView() {
    return (ProjectDataView)getValue(SessionAttributes.PROJECT_PROPERTIES);
  }
  
  public void setProjectDataView(ProjectDataView projectDataView) {
    putValue(SessionAttributes.PROJECT_PROPERTIES, projectDataView);
  }

  public String getWorkspaceName() {
    // The workspace name lives in the service provider's data source, not in the session table, so
    // setWorkspaceName changes that data source directly.
    return ((NFEIOServiceProvider)getValue(SessionAttributes.SERVICE_PROVIDER)).getDataSource().getActiveWorkspace();
  }

  public void setWorkspaceName(String workspaceName) {
    ((NFEIOServiceProvider)getValue(SessionAttributes.SERVICE_PROVIDER)).getDataSource().setActiveWorkspace(workspaceName);
  }

  public void setConnectionData(DbConnectionData connectionData) {
    putValue(SessionAttributes.CONNECTION_DATA, connectionData);
  }

  public DbConnectionData getConnectionData() {
    return (DbConnectionData)getValue(SessionAttributes.CONNECTION_DATA);
  }

  public NFEEditionMode getEditionMode() {
    return this.getModel().getEditionMode();
  }

  public NFEGeometryDescriptor getGeometryDescriptor() {
    return this.getModel().getGeometryDescriptor();
  }

  public long getSRID() {
    return this.getModel().getGeometryDescriptor().getSrid();
  }

  public List<SDODimElement> getDimArray() {
    return this.getModel().getGeometryDescriptor().getDimensions();
  }

  public NFENetworkMetadata getNetworkMetadata() {
    return getModel().getNetwork().getMetadata();
  }

  @SuppressWarnings("unchecked")
  public Map<Long, NFEFeatureLayerMetadata> getFeatureLayersMetadata() {
    // Unchecked cast: the stored map is assumed to key metadata by feature layer id.
    return (Map<Long, NFEFeatureLayerMetadata>)getValue(SessionAttributes.FEATURE_LAYERS_METADATA);
  }

  public NFEFeatureLayerMetadata getFeatureLayerMetadata(long idFeatureLayer) {
    // The long id is boxed to a Long key; an id with no entry gives null.
    return getFeatureLayersMetadata().get(idFeatureLayer);
  }

  public NFEModel getModel() {
    return ((NFEIOServiceProvider)getValue(SessionAttributes.SERVICE_PROVIDER)).getModel();
  }

  public NFEIOServiceProvider getServiceProvider() {
    return (NFEIOServiceProvider)getValue(SessionAttributes.SERVICE_PROVIDER);
  }

  public NFEEditionManager getEditionManager() {
    return (NFEEditionManager)getValue(SessionAttributes.EDITION_MANAGER);
  }

  public NFEClipboard getNFEClipboard() {
    if(getValue(SessionAttributes.NFE_CLIPBOARD) == null) {
      return null;
    }
    return (NFEClipboard)getValue(SessionAttributes.NFE_CLIPBOARD);
  }

  /**
   * Saves nothing unless the session is active, and replaces any earlier backup. The service
   * provider, connection data and project properties are not included.
   */
  public void backup() {
    if(isActiveSession()) {
      sessionBackup = new Hashtable<String, Object>();
      sessionBackup.put(SessionAttributes.NETWORK_METADATA, session.get(SessionAttributes.NETWORK_METADATA));
      sessionBackup.put(SessionAttributes.FEATURE_LAYERS_METADATA, session.get(SessionAttributes.FEATURE_LAYERS_METADATA));
      sessionBackup.put(SessionAttributes.EDITION_MANAGER, session.get(SessionAttributes.EDITION_MANAGER));
    }
  }

  private boolean isActiveSession() {
    // Active means both the feature layer metadata entry and the edition manager entry are
    // present.
    return !session.isEmpty() && session.containsKey(SessionAttributes.FEATURE_LAYERS_METADATA) && session.containsKey(SessionAttributes.EDITION_MANAGER);
  }

  public void restore() {
    // Does nothing when no backup is pending; otherwise the three saved entries overwrite the
    // current ones.
    if(sessionBackup != null) {
      session.put(SessionAttributes.NETWORK_METADATA, sessionBackup.get(SessionAttributes.NETWORK_METADATA));
      session.put(SessionAttributes.FEATURE_LAYERS_METADATA, sessionBackup.get(SessionAttributes.FEATURE_LAYERS_METADATA));
      session.put(SessionAttributes.EDITION_MANAGER, sessionBackup.get(SessionAttributes.EDITION_MANAGER));
      // Clearing the backup means a second restore does nothing until backup runs again.
      sessionBackup = null;
    }
  }

}
