/*
 * Stand-in for the map-server client's theme descriptor: the plain fields a theme request is
 * built from.
 */
package oracle.lbs.mapclient;

/**
 * One theme of a map request. Types: 0 base map, 1 predefined, 2 JDBC, 7 topology, 9 map tiles,
 * 12 annotation text.
 */
public class ThemeDescriptor {

    public int type;
    public boolean enabled = true;
    public String name;
    public int SRID;
    public boolean isDebugTheme;
    public String cacheMapSource;
    public String spatialColumn;
    public String labelColumn;
    public String featureTableName;
    public String WFS_queryCondition;
    public String renderStyleName;
    public String labelStyleName;
    public String topologyName;
    public String nodeStyle;
    public String linkStyle;
    public String faceStyle;
    public String edgeLabelStyle;
    public String nodeLabelStyle;
    public String faceLabelStyle;
    public String workspaceName;
}
