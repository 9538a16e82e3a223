/*
 * Keys under which SessionManager stores and looks up objects in its shared session table;
 * NETWORK_METADATA is stored under text that differs from the constant's own name.
 */
package oracle.spatial.network.vis.editor.session;

public interface SessionAttributes {

  public final static String NETWORK_METADATA = "NETWORK_METADATA_OBJECT";

  public final static String FEATURE_LAYERS_METADATA = "FEATURE_LAYERS_METADATA";

  public final static String SERVICE_PROVIDER = "SERVICE_PROVIDER";

  public final static String EDITION_MANAGER = "EDITION_MANAGER";

  public final static String NFE_CLIPBOARD = "NFE_CLIPBOARD";

  public final static String CONNECTION_DATA = "CONNECTION_DATA";

  public final static String PROJECT_PROPERTIES = "PROJECT_PROPERTIES";

}
