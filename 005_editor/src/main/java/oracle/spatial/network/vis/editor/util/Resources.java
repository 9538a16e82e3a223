/*
 * Constants naming the editor's classpath resource folder, its scripts subfolder, and two SQL
 * script file names.
 */
package oracle.spatial.network.vis.editor.util;

public interface Resources {
  String RESOURCES_PATH = "/oracle/spatial/network/vis/editor/resources/";
  String SCRIPTS_PATH = RESOURCES_PATH + "scripts/";
  // sql
  String SQL_NFE_PROJECT_PROCEDURES_SCRIPT_NAME = "nfe_procedures.sql";
  String SQL_IMPORT_NETWORK_PROCEDURES_SCRIPT_NAME = "nfe_import_network.sql";
}
