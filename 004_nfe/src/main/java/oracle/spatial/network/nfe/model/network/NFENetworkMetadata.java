/*
 * Holds the settings of one spatial network: its name and id, the tables and columns of its nodes,
 * links and paths, and how its links are directed. Each value is a plain field that callers set
 * one by one, and no setter checks its input. isDirected is the only member that works out a
 * value; it does so from the stored link direction string.
 */
package oracle.spatial.network.nfe.model.network;

/**
 * The metadata of a network: its tables and columns and whether its links are directed.
 */
public class NFENetworkMetadata {

    private String name;
    /**
     * Stays 0 until setId is called.
     */
    private long id;
    private String networkCategory;
    private String geometryType;
    /**
     * Stays 0 when never set; no code in this class reads it.
     */
    private int noOfHierarchyLevels;
    /**
     * Filled by setNodeTableName and read back by getNodeTable; the two names differ.
     */
    private String nodeTable;
    private String nodeGeomColumn;
    private String nodeCostColumn;
    /**
     * Filled by setLinkTableName and read back by getLinkTable.
     */
    private String linkTable;
    private String linkGeomColumn;
    /**
     * Free text. Only isDirected reads it, and it matches without regard to case.
     */
    private String linkDirection;
    private String linkCostColumn;
    private String pathTableName;
    private String pathGeomColumn;
    private String pathLinkTableName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNetworkCategory(String networkCategory) {
        this.networkCategory = networkCategory;
    }

    public void setGeometryType(String geometryType) {
        this.geometryType = geometryType;
    }

    public void setNoOfHierarchyLevels(int noOfHierarchyLevels) {
        this.noOfHierarchyLevels = noOfHierarchyLevels;
    }

    public String getNodeTable() {
        return nodeTable;
    }

    /**
     * Stores the node table that getNodeTable returns.
     */
    public void setNodeTableName(String nodeTable) {
        this.nodeTable = nodeTable;
    }

    public String getNodeGeomColumn() {
        return nodeGeomColumn;
    }

    public void setNodeGeomColumn(String nodeGeomColumn) {
        this.nodeGeomColumn = nodeGeomColumn;
    }

    public String getNodeCostColumn() {
        return nodeCostColumn;
    }

    public void setNodeCostColumn(String nodeCostColumn) {
        this.nodeCostColumn = nodeCostColumn;
    }

    public String getLinkTable() {
        return linkTable;
    }

    /**
     * Stores the link table that getLinkTable returns.
     */
    public void setLinkTableName(String linkTable) {
        this.linkTable = linkTable;
    }

    public String getLinkGeomColumn() {
        return linkGeomColumn;
    }

    public void setLinkGeomColumn(String linkGeomColumn) {
        this.linkGeomColumn = linkGeomColumn;
    }

    public void setLinkDirection(String linkDirection) {
        this.linkDirection = linkDirection;
    }

    public String getLinkCostColumn() {
        return linkCostColumn;
    }

    public void setLinkCostColumn(String linkCostColumn) {
        this.linkCostColumn = linkCostColumn;
    }

    public void setPathTableName(String pathTableName) {
        this.pathTableName = pathTableName;
    }

    public void setPathGeomColumn(String pathGeomColumn) {
        this.pathGeomColumn = pathGeomColumn;
    }

    public void setPathLinkTableName(String pathLinkTableName) {
        this.pathLinkTableName = pathLinkTableName;
    }

    /**
     * True when the link direction is DIRECTED.
     */
    public boolean isDirected() {
        // Calling equalsIgnoreCase on the constant means a null direction gives false instead of
        // throwing. "directed" and "Directed" give true; UNDIRECTED or any other text gives false.
        return "DIRECTED".equalsIgnoreCase(linkDirection);
    }
}
