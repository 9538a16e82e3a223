/*
 * Holds the fixed user-facing text and dialog dimensions for the editor's view layer: dialog
 * titles, field labels, button captions, validation and failure messages, and the names of
 * map-editing actions. It has no methods and no state beyond its constants, so the only contract
 * is the exact name and value of each one. The values fall into groups: connecting to a database,
 * creating, importing and opening projects, importing networks, back-end failures, and editing
 * actions.
 */
package oracle.spatial.network.vis.editor.view;

/**
 * Fields declared in an interface are implicitly public, static and final, so the explicit
 * modifiers below change nothing. A class that implements the interface can use the names
 * unqualified. Every String and int here is a compile-time constant and is copied into each class
 * that reads it, so changing a value takes effect only after those classes are recompiled.
 */
public interface UIConstants {

  /*Labels Configuration*/
  public static final int DB_CONNECTION_DIALOG_WIDTH = 350;
  /**
   * Pairs with the width on the line above to give the connection dialog its fixed size; the code
   * states no unit, only the two plain int values 350 and 320.
   */
  public static final int DB_CONNECTION_DIALOG_HEIGHT = 320;

  /*Data source selection labels*/
  public static final String JDBC_DATASOURCE_SELECTION_DIALOG_TITLE =
    "Connect to database server";

  public static final String JDBC_DATASOURCE_SELECTION_DIALOG_DATABASE_HOST_LABEL_TEXT =
    "Database Host:";

  public static final String JDBC_DATASOURCE_SELECTION_DIALOG_DATABASE_PORT_LABEL_TEXT =
    "Database Port:";

  /**
   * Unlike the field labels around it, this text has no trailing colon, and it sits between the
   * port label and the separate SID and Service Name labels.
   */
  public static final String JDBC_DATASOURCE_SELECTION_DIALOG_DATABASE_SID_OR_SERV_NAME_TITLE_LABEL_TEXT =
    "Database";

  public static final String JDBC_DATASOURCE_SELECTION_DIALOG_DATABASE_SID_LABEL_TEXT =
    "SID:";

  public static final String JDBC_DATASOURCE_SELECTION_DIALOG_DATABASE_SERVICE_NAME_LABEL_TEXT =
    "Service Name:";

  public static final String JDBC_DATASOURCE_SELECTION_DIALOG_DATABASE_DRIVER_MODE_LABEL_TEXT =
    "JDBC Driver Mode:";

  public static final String JDBC_DATASOURCE_SELECTION_DIALOG_DATABASE_USERNAME_LABEL_TEXT =
    "Username:";

  public static final String JDBC_DATASOURCE_SELECTION_DIALOG_DATABASE_PASSWORD_LABEL_TEXT =
    "Password:";

  /**
   * The connection dialog's confirming button reads "Connect" and has its own constant, separate
   * from the generic DIALOG_OK_BUTTON_TEXT further down.
   */
  public static final String JDBC_DATASOURCE_SELECTION_DIALOG_DATABASE_OK_BUTTON_TEXT =
    "Connect";

  /**
   * These two button captions carry no dialog prefix, so one edit here changes the Cancel or Ok
   * caption everywhere that reads the constant.
   */
  public static final String DIALOG_CANCEL_BUTTON_TEXT = "Cancel";
  public static final String DIALOG_OK_BUTTON_TEXT = "Ok";

  public static final String JDBC_INVALID_HOST_VALUE_ERROR_TEXT =
    "The database host cannot be empty.";

  public static final String JDBC_INVALID_PORT_VALUE_ERROR_TEXT =
    "The database port cannot be empty.";

  /**
   * Two messages separate a port that is not a number from one that is a number but out of range;
   * for example "abc" matches the format text and "70000" matches the range text. The bounds
   * 0-65535 exist only as literal text, so they are not checked against anything here.
   */
  public static final String JDBC_INVALID_PORT_FORMAT_ERROR_TEXT =
    "The database port is an invalid number.";

  public static final String JDBC_INVALID_PORT_RANGE_ERROR_TEXT =
    "The database port is not a number in the range 0-65535";

  /**
   * One message covers both the SID and the Service Name field, so it reads the same whichever of
   * the two was left empty.
   */
  public static final String JDBC_INVALID_SID_OR_SERVICE_NAME_VALUE_ERROR_TEXT =
    "The database SID or Service Name cannot be empty.";

  public static final String JDBC_INVALID_USERNAME_VALUE_ERROR_TEXT =
    "The username field cannot be empty.";

  public static final String JDBC_INVALID_PASSWORD_VALUE_ERROR_TEXT =
    "The password field cannot be empty.";

  /**
   * Three different connection failures get three separate texts: one for setting up a connection
   * from the entered data, one for connecting, and one for closing.
   */
  public static final String JDBC_INVALID_INIT_FAILED_ERROR_TEXT =
    "Unable to create connection, review the provided information";

  /**
   * A one-word text, unlike the full-sentence messages around it.
   */
  public static final String JDBC_INVALID_ERROR_TEXT = "Error";

  public static final String JDBC_MISSING_CONNECTION_DATA_ERROR_TEXT =
    "Connection data has not been provided";

  public static final String JDBC_CONNECTION_FAILED_ERROR_TEXT =
    "Unable to connect to the specified database.";

  public static final String JDBC_CLOSE_CONNECTION_FAILED_ERROR_TEXT =
    "There was a problem at closing the database connection.";

  public static final String WORKSPACE_UNABLE_GOTO_ERROR_TEXT =
    "Unable to go to the specified workspace in the database.";

  public static final String WORKSPACE_UNABLE_VERSION_ENABLE_TABLE_ERROR_TEXT =
    "There was a problem at version enabling a table in the database.";

  /*Project creation dialog labels*/

  public static final int PROJECT_CREATION_DIALOG_WIDTH = 470;
  /**
   * The project creation dialog is larger than the connection dialog, 470 by 550 against 350 by
   * 320, in the same unstated unit.
   */
  public static final int PROJECT_CREATION_DIALOG_HEIGHT = 550;

  public static final String PROJECT_CREATION_DIALOG_TITLE_TEXT =
    "Create a Project";

  public static final String PROJECT_CREATION_DIALOG_PROJECT_NAME_TEXT =
    "Project Name:";

  /**
   * Like the directed-network label further down, this label is worded as a question ending in "?"
   * instead of a colon.
   */
  public static final String PROJECT_CREATION_DIALOG_VERSIONABLE_TEXT =
    "Is Project Versionable?";

  public static final String PROJECT_CREATION_DIALOG_WORKSPACE_NAME_TEXT =
    "Workspace Name:";

  public static final String PROJECT_CREATION_DIALOG_EDITION_MODE_TEXT =
    "Edition Mode:";

  /**
   * This is one of two edition mode texts; the other is "Features over an existing network"
   * further down, and a separate message asks that one of them be selected.
   */
  public static final String PROJECT_CREATION_DIALOG_FEAT_FROM_SCRATCH_TEXT =
    "Features from scratch";

  public static final String PROJECT_CREATION_DIALOG_IMPORT_DATA_BUTTON_TEXT =
    "Import data from network...";

  public static final String PROJECT_CREATION_DIALOG_DIRECTED_NET_TEXT =
    "Is Directed Network?";

  public static final String PROJECT_CREATION_DIALOG_SRID_TEXT = "SRID:";

  public static final String PROJECT_CREATION_DIALOG_DIMENSIONS_TEXT =
    "Dimensions";

  public static final String PROJECT_CREATION_DIALOG_DIM_NAME_TEXT = "Name";

  public static final String PROJECT_CREATION_DIALOG_DIM_LOWER_BOUND_TEXT =
    "Lower Bound";

  public static final String PROJECT_CREATION_DIALOG_DIM_UPPER_BOUND_TEXT =
    "Upper Bound";

  /**
   * Only a first and a second dimension have label and message constants, with a single shared
   * tolerance label, so nothing here covers a third dimension.
   */
  public static final String PROJECT_CREATION_DIALOG_FIRST_DIM_TEXT =
    "1st. Dim";

  public static final String PROJECT_CREATION_DIALOG_SECOND_DIM_TEXT =
    "2nd. Dim";

  public static final String PROJECT_CREATION_DIALOG_DIM_TOLERANCE_TEXT =
    "Tolerance";

  public static final String
    PROJECT_CREATION_DIALOG_FEAT_OVER_EXIST_NET_TEXT =
    "Features over an existing network";

  public static final String PROJECT_CREATION_DIALOG_NETWORK_MBR_TEXT =
    "Whole Network MBR";

  public static final String PROJECT_CREATION_DIALOG_PROJECT_MBR_TEXT =
    "Desired MBR for the project";

  public static final String PROJECT_CREATION_DIALOG_LOWER_LEFT_TEXT =
    "Lower-Left";

  public static final String PROJECT_CREATION_DIALOG_UPPER_RIGHT_TEXT =
    "Upper-Right";

  /**
   * The only all-capital label text in the project creation group.
   */
  public static final String PROJECT_CREATION_DIALOG_CORNER_TEXT = "CORNER";

  public static final String PROJECT_CREATION_DIALOG_CREATE_BUTTON_TEXT =
    "Create";

  public static final int PROJECT_IMPORT_METADATA_DIALOG_WIDTH = 350;
  /**
   * The network metadata dialog reuses the connection dialog's width of 350 but is shorter, at
   * 260.
   */
  public static final int PROJECT_IMPORT_METADATA_DIALOG_HEIGHT = 260;

  public static final String PROJECT_IMPORT_METADATA_TITLE_TEXT =
    "Network Metadata";

  public static final String PROJECT_IMPORT_METADATA_SELECT_NET_LABEL_TEXT =
    "Select a network:";

  public static final String PROJECT_IMPORT_METADATA_NET_SELECTION_ERROR_TEXT =
    "You need to select a network";

  public static final String PROJECT_INVALID_PROJECT_NAME_VALUE_ERROR_TEXT =
    "The project name cannot be empty";

  /**
   * The limit of 100 is literal text, not taken from any constant, so it has to be edited by hand
   * to match the length actually allowed.
   */
  public static final String PROJECT_INVALID_PROJECT_NAME_LENGTH_ERROR_TEXT =
    "The project name length cannot exceed 100 caracters";

  public static final String PROJECT_INVALID_WORKSPACE_VALUE_ERROR_TEXT =
    "The workspace name cannot be empty";

  public static final String
    PROJECT_INVALID_EDITION_MODE_VALUE_ERROR_TEXT =
    "An edition mode has to be selected";

  public static final String PROJECT_INVALID_SRID_VALUE_ERROR_TEXT =
    "The SRID cannot be empty";

  public static final String PROJECT_INVALID_SRID_FORMAT_ERROR_TEXT =
    "The SRID is an invalid number";

  public static final String
    PROJECT_INVALID_1ST_DIM_NAME_VALUE_ERROR_TEXT =
    "The 1st. dimension's name cannot be empty";

  /**
   * The limit of 64 is typed separately here and in the matching second-dimension message, so the
   * two must be changed together.
   */
  public static final String
    PROJECT_INVALID_1ST_DIM_NAME_LENGTH_ERROR_TEXT =
    "The 1st. dimension's name length cannot exceed 64 caracters";

  public static final String PROJECT_INVALID_1ST_DIM_LB_VALUE_ERROR_TEXT =
    "The 1st. dimension's lower bound cannot be empty";

  /**
   * This name and the upper-bound format one below read 1SR where their neighbours read 1ST, so
   * any reference must use exactly that spelling.
   */
  public static final String PROJECT_INVALID_1SR_DIM_LB_FORMAT_ERROR_TEXT =
    "The 1st. dimension's lower bound is an invalid number";

  public static final String PROJECT_INVALID_1ST_DIM_UB_VALUE_ERROR_TEXT =
    "The 1st. dimension's upper bound cannot be empty";

  public static final String PROJECT_INVALID_1SR_DIM_UB_FORMAT_ERROR_TEXT =
    "The 1st. dimension's upper bound is an invalid number";

  /**
   * The wording covers only a lower bound above the upper bound, such as lower 10 and upper 5; it
   * says nothing about equal bounds.
   */
  public static final String PROJECT_INVALID_1ST_DIM_RANGE_ERROR_TEXT =
    "The 1st. dimension's lower bound cannot be greater that its upper bound";

  /**
   * A single pair of tolerance messages serves both dimensions, placed between the first- and
   * second-dimension groups.
   */
  public static final String
    PROJECT_INVALID_DIM_TOLERANCE_VALUE_ERROR_TEXT =
    "The dimensions' tolerance cannot be empty";

  public static final String
    PROJECT_INVALID_DIM_TOLERANCE_FORMAT_ERROR_TEXT =
    "The dimensions' tolerance is an invalid number";

  public static final String
    PROJECT_INVALID_2ND_DIM_NAME_VALUE_ERROR_TEXT =
    "The 2nd. dimension's name cannot be empty";

  public static final String
    PROJECT_INVALID_2ND_DIM_NAME_LENGTH_ERROR_TEXT =
    "The 2nd. dimension's name length cannot exceed 64 caracters";

  public static final String PROJECT_INVALID_2ND_DIM_LB_VALUE_ERROR_TEXT =
    "The 2nd. dimension's lower bound cannot be empty";

  public static final String PROJECT_INVALID_2ND_DIM_LB_FORMAT_ERROR_TEXT =
    "The 2nd. dimension's lower bound is an invalid number";

  public static final String PROJECT_INVALID_2ND_DIM_UB_VALUE_ERROR_TEXT =
    "The 2nd. dimension's upper bound cannot be empty";

  public static final String PROJECT_INVALID_2ND_DIM_UB_FORMAT_ERROR_TEXT =
    "The 2nd. dimension's upper bound is an invalid number";

  public static final String PROJECT_INVALID_2ND_DIM_RANGE_ERROR_TEXT =
    "The 2nd. dimension's lower bound cannot be greater that its upper bound";

  public static final String PROJECT_INVALID_NETWORK_VALUE_ERROR_TEXT =
    "A network has to be selected";

  /**
   * One message covers any of the four project MBR coordinates being left out; each coordinate
   * then has its own format message: lower X, lower Y, upper X and upper Y.
   */
  public static final String PROJECT_INVALID_MBR_VALUE_ERROR_TEXT =
    "You have to specify all the coordinates for the project MBR";

  public static final String PROJECT_INVALID_MBR_MINX_FORMAT_ERROR_TEXT =
    "The lower X coordinate is an invalid number";

  public static final String PROJECT_INVALID_MBR_MINY_FORMAT_ERROR_TEXT =
    "The lower Y coordinate is an invalid number";

  public static final String PROJECT_INVALID_MBR_MAXX_FORMAT_ERROR_TEXT =
    "The upper X coordinate is an invalid number";

  public static final String PROJECT_INVALID_MBR_MAXY_FORMAT_ERROR_TEXT =
    "The upper Y coordinate is an invalid number";

  public static final int IMPORT_NETWORK_DIALOG_WIDTH = 470;
  public static final int IMPORT_NETWORK_DIALOG_HEIGHT = 300;

  /**
   * Labels for the network import dialog, which pairs links and nodes with a feature layer and a
   * feature class each, hence the four separate empty-value messages below.
   */
  public static final String IMPORT_NETWORK_TITLE_TEXT = "Import a network";

  public static final String IMPORT_NETWORK_NET_ELEMS_MATCH_LABEL_TEXT =
    "Network Elements Matching";

  public static final String IMPORT_NETWORK_FEAT_LAYER_LABEL_TEXT =
    "Feature Layer";

  public static final String IMPORT_NETWORK_FEAT_CLASS_LABEL_TEXT =
    "Feature Class";

  public static final String IMPORT_NETWORK_LINKS_LABEL_TEXT = "Links";
  public static final String IMPORT_NETWORK_NODES_LABEL_TEXT = "Nodes";

  public static final String IMPORT_NETWORK_IMPORT_BUTTON_TEXT = "Import";

  public static final String
    IMPORT_NETWORK_INVALID_NETWORK_NAME_ERROR_TEXT =
    "The network name cannot be empty";

  public static final String
    IMPORT_NETWORK_INVALID_LINKS_FEAT_LAYER_ERROR_TEXT =
    "The Feature Layer for links cannot be empty";

  public static final String
    IMPORT_NETWORK_INVALID_NODES_FEAT_LAYER_ERROR_TEXT =
    "The Feature Layer for nodes cannot be empty";

  public static final String
    IMPORT_NETWORK_INVALID_LINKS_FEAT_CLASS_ERROR_TEXT =
    "The Feature Class for links cannot be empty";

  public static final String
    IMPORT_NETWORK_INVALID_NODES_FEAT_CLASS_ERROR_TEXT =
    "The Feature Class for nodes cannot be empty";

  /**
   * Both mismatch messages compare the selected network with the current one: the first on SRID
   * and dimension bounds, the second on the is-directed setting.
   */
  public static final String
    IMPORT_NETWORK_INVALID_NET_GEOMETRY_METADATA_ERROR_TEXT =
    "The selected network's SRID and dimentions bounds doesn't match with the current network";

  public static final String
    IMPORT_NETWORK_INVALID_NET_DIRECTED_ERROR_TEXT =
    "The Is-Directed indicator for the selected network doesn't match with the current network";

  public static final String IMPORT_NETWORK_ACTION_ERROR_TEXT =
    "There was a problem while attempting to import a network";

  public static final String NETWORK_READ_NAMES_ERROR_TEXT =
    "There was a problem retrieving the network names from the server";

  public static final String SERVICE_CONNECTION_ERROR_TEXT =
    "There was a problem getting the datasource connection";

  public static final String SERVICE_TRANSACTION_OPERATION_ERROR_TEXT =
    "There was a problem in the transactional operations";

  /**
   * The concatenated literals are joined at compile time, so the result is still a single
   * constant; the trailing space in the first piece is what keeps the words apart.
   */
  public static final String PROJECT_STRUCTURE_CHECK_ERROR_TEXT =
    "There was a problem while checking the NFE Project " +
    "structure in the DB";

  public static final String PROJECT_STRUCTURE_READ_FILE_ERROR_TEXT =
    "There was a problem while reading a resource file in " +
    "the Editor";

  public static final String PROJECT_STRUCTURE_CREATION_ERROR_TEXT =
    "There was a problem while attempting to create the NFE " +
    "Project tables in the DB";

  public static final String PROJECT_DUPLICITY_VERIFICATION_ERROR_TEXT =
    "There was a problem while verifying if the Project already exists";

  public static final String PROJECT_STRUCTURE_DELETE_ERROR_TEXT =
    "There was a problem while deleting the NFE project " +
    "structure in the DB";

  public static final String PROJECT_READ_METADATA_ERROR_TEXT =
    "There was a problem while reading the Project Metadata";

  public static final String PROJECT_READ_EDIT_REGION_ERROR_TEXT =
    "There was a problem while reading the Project Last Edition Region";

  public static final String PROJECT_READ_NAMES_ERROR_TEXT =
    "There was a problem while reading the existing projects names";

  public static final String PROJECT_READ_UNDERLYING_NETWORK =
    "There was a problem while trying to read the underlying network name from the project.";

  public static final String PROJECT_RELATE_UNDERLYING_NETWORK =
    "There was a problem while trying to associate the network with the project.";

  public static final String PROJECT_ALREADY_EXISTS_ERROR_TEXT =
    "The project already exists";

  public static final String PROJECT_INVALID_NAME_ERROR_TEXT =
    "Invalid project name";

  /**
   * The wording tells the user the network name is generated from the project name, so the
   * suggested remedy is changing the project name rather than the network name.
   */
  public static final String NETWORK_ALREADY_EXISTS_ERROR_TEXT =
    "The network name automatically generated for this project " +
    "already exists, please choose a different project name";

  public static final String NETWORK_INVALID_NAME_ERROR_TEXT =
    "The network name automatically generated for this project is " +
    "an invalid name, please choose a different project name";

  /**
   * The naming rules are spelled out in prose only: first character alphabetic, then letters,
   * digits, _, $ or #, and no spaces. Nothing in this interface checks a name against them.
   */
  public static final String SIMPLE_SQL_NAME_MESSAGE =
    "Please verify general SQL naming conventions, that the first character " +
    "of the text is alphabetic and that the string only contains alphanumeric " +
    "characters or the _, $, # and no spaces.";


  /**
   * Unlike the other numeric values, this is a boxed Integer, so it is not a compile-time
   * constant: it is not copied into reading classes and cannot serve as a switch case label, and
   * using it as a number unboxes it.
   */
  public static final Integer DEFAULT_ALLOW_TEXT_FIELD_SIZE = 20;

  public static final int OPEN_PROJECT_DIALOG_WIDTH = 350;
  
  /**
   * Pairs with the width above; the open-project dialog is 350 by 250.
   */
  public static final int OPEN_PROJECT_DIALOG_HEIGHT = 250;

  public static final String OPEN_PROJECT_DIALOG_TITLE_TEXT =
    "Open Project";

  /**
   * The only message for the open-project dialog, used when no project name has been chosen.
   */
  public static final String OPEN_PROJECT_SELECT_PROJECT_ERROR_TEXT =
    "You must select a project name";

    /*End open project dialog labels*/

  /*Mapping editor actions*/
  public static final String ADD_POINT_FEATURE_ACTION_TEXT =
    "Add Point Feature";

  /**
   * The editing action texts are short title-case phrases, apart from the connect-link and
   * remove-selected entries, which use sentence case.
   */
  public static final String ADD_LINE_FEATURE_ACTION_TEXT =
    "Add Line Feature";

  public static final String CONNECT_LINK_TO_NODE_ACTION_TEXT =
    "Connect link to node";

  public static final String INSERT_NODE_ACTION_TEXT =
    "Insert Node";

  public static final String REMOVE_FEATURE_ACTION_TEXT =
    "Remove Feature";

  public static final String REMOVE_FEATURE_ELEMENT_ACTION_TEXT =
    "Remove Feature Element";

  /**
   * Plural counterpart of the single-feature removal text, for removing every selected feature at
   * once.
   */
  public static final String REMOVE_SELECTED_FEATURES_ACTION_TEXT =
    "Remove selected features";

  public static final String ADD_FEATURE_ELEMENT_ACTION_TEXT =
    "Add Feature Element";

  public static final String ADD_LINE_FEATURE_ELEMENT_ACTION_TEXT =
    "Add Line Feature Element";

  public static final String ADD_POINT_FEATURE_ELEMENT_ACTION_TEXT =
    "Add Point Feature Element";

  public static final String MOVE_FEATURE_ELEMENT_ACTION_TEXT =
    "Move Feature Element";

  /**
   * Line feature elements have a resize text, while moving has separate texts for a whole feature
   * and for one feature element.
   */
  public static final String RESIZE_LINE_FEATURE_ELEMENT_ACTION_TEXT =
    "Resize Line Feature Element";

  public static final String MOVE_FEATURE_ACTION_TEXT =
    "Move Feature";

  public static final String CHANGE_FEATURE_ATTRIBUTE_ACTION_TEXT =
    "Change Feature Attribute";

  public static final String CHANGE_FEATURE_ACTIVE_VALUE_ACTION_TEXT =
    "Change Feature Active Value";

  public static final String CHANGE_FEATURE_PARENT_ACTION_TEXT =
    "Change Feature Parent";

  /**
   * The three change texts for the active value, parent and bidirected value sit apart from the
   * general attribute change text above them.
   */
  public static final String CHANGE_FEATURE_BIDIRECTED_VALUE_ACTION_TEXT =
    "Change Feature Bidirected Value";

  public static final String EDIT_VERTEX_ACTION_TEXT =
    "Edit Vertex";

  public static final String ADD_FEATURE_ACTION_TEXT =
    "Add Feature";

  public static final String DISCONNECT_FEATURE_ACTION_TEXT =
    "Disconnect Feature";

  /**
   * The constant name speaks of a rule instance relation, but the displayed text is just "Apply
   * Rule".
   */
  public static final String ADD_RULE_INSTANCE_RELATION_TEXT =
    "Apply Rule";

  /**
   * The last action text; like the other action texts, the value shown to the user is the one that
   * ends up in the interface, whatever the constant is named.
   */
  public static final String MERGE_FEATURE_ELEMENTS_TEXT =
    "Merge Feature Elements";

}
