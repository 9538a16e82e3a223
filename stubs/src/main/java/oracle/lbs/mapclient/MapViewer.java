/*
 * Stand-in for the client of a remote map renderer. It contacts no server: it records the map
 * request and run() paints a plain image of the asked device size, on which only the base map
 * name is written, covering the asked box.
 */
package oracle.lbs.mapclient;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.mapviewer.share.style.StyleModel;

/**
 * A map request: device size, SRID, box, base map, themes and styles.
 */
public class MapViewer {

    private final String url;
    private String dataSource;
    private int imageFormat;
    private Dimension deviceSize = new Dimension(500, 500);
    private boolean transparent;
    private int srid;
    private String baseMap;
    private final List<String> themes = new ArrayList<String>();
    private final Map<String, StyleModel> styles = new LinkedHashMap<String, StyleModel>();
    private final Map<String, String> themeWorkspaces = new LinkedHashMap<String, String>();
    private double[] box;
    private BufferedImage image;

    public MapViewer(String url) {
        this.url = url;
    }

    public void setDataSourceName(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setImageFormat(int format) {
        this.imageFormat = format;
    }

    public void setDeviceSize(Dimension size) {
        this.deviceSize = new Dimension(size);
    }

    public void setBackgroundTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public void setMapRequestSRID(int srid) {
        this.srid = srid;
    }

    public void setBaseMapName(String name) {
        this.baseMap = name;
    }

    public void deleteAllThemes() {
        themes.clear();
        themeWorkspaces.clear();
    }

    public void removeAllDynamicStyles() {
        styles.clear();
    }

    /**
     * This stub keeps only the theme name and drops the data source, cache map source and
     * pass-through flag, while the real client sends them to the map server with the request.
     */
    public void addMapTileTheme(String name, String dsrc, String cacheMapSource, boolean passThrough) {
        themes.add(name);
    }

    public void setSnapToCachedZoomLevel(boolean snap) {
    }

    public void addPredefinedTheme(String name) {
        themes.add(name);
    }

    public void addJDBCTheme(String dsrc, String name, String query, String geomColumn, String srid,
                             String renderStyle, String labelColumn, String labelStyle, boolean passThrough) {
        themes.add(name);
    }

    public void addTopologyTheme(String dsrc, String name, String query, String topology, String table,
                                 String geomColumn, String srid, String renderStyle, String labelColumn,
                                 String labelStyle, boolean passThrough) {
        themes.add(name);
    }

    public void addTopologyDebugTheme(String dsrc, String name, String topology, String srid, String edgeStyle,
                                      String edgeMarker, int edgeMarkerSize, String edgeLabelStyle,
                                      String nodeStyle, String nodeLabelStyle, String faceStyle,
                                      String faceLabelStyle, boolean passThrough) {
        themes.add(name);
    }

    public void addAnnotationTextTheme(String dsrc, String name, String query, String table, String geomColumn,
                                       String srid, String renderStyle, boolean passThrough) {
        themes.add(name);
    }

    public void setAnnoTextThemeExpressionColumn(String theme, String column) {
    }

    public void addStyle(String name, StyleModel style) {
        styles.put(name, style);
    }

    public void setThemeRequestTimeout(String theme, long millis) {
    }

    public void setThemeWorkspace(String theme, String workspace) {
        themeWorkspaces.put(theme, workspace);
    }

    /**
     * Asks for the box (minX, minY, maxX, maxY) in the given SRID.
     */
    public void setBox(double minX, double minY, double maxX, double maxY, int srid, boolean keepAspect) {
        // The SRID and keep-aspect flag are ignored here and never reach getMapRequestString(),
        // unlike the real client, which sends them with the box.
        box = new double[] { minX, minY, maxX, maxY };
    }

    public void setFullExtent() {
        box = null;
    }

    /**
     * Returns the recorded request as text.
     */
    public String getMapRequestString() {
        StringBuilder sb = new StringBuilder("<map_request");
        sb.append(" url=\"").append(url).append('"');
        sb.append(" datasource=\"").append(dataSource).append('"');
        sb.append(" srid=\"").append(srid).append('"');
        sb.append(" width=\"").append(deviceSize.width).append("\" height=\"").append(deviceSize.height).append('"');
        sb.append(" format=\"").append(imageFormat).append("\" transparent=\"").append(transparent).append('"');
        if (baseMap != null)
            sb.append(" basemap=\"").append(baseMap).append('"');
        sb.append('>');
        if (box != null)
            sb.append("<box>").append(box[0]).append(',').append(box[1]).append(',').append(box[2]).append(',')
              .append(box[3]).append("</box>");
        for (String t : themes)
            sb.append("<theme name=\"").append(t).append("\" workspace=\"").append(themeWorkspaces.get(t)).append("\"/>");
        for (String s : styles.keySet())
            sb.append("<style name=\"").append(s).append("\"/>");
        return sb.append("</map_request>").toString();
    }

    /**
     * Paints the plain map image of the device size.
     */
    public void run() throws InterruptedException {
        // Unlike the real client, this stub contacts no server at its URL. It only paints a blank
        // image locally, without rendering any theme or style.
        if (Thread.currentThread().isInterrupted())
            throw new InterruptedException();
        BufferedImage img = new BufferedImage(deviceSize.width, deviceSize.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        if (!transparent) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, deviceSize.width, deviceSize.height);
        }
        if (baseMap != null) {
            g.setColor(Color.LIGHT_GRAY);
            g.drawString("base map: " + baseMap, 10, deviceSize.height - 10);
        }
        g.dispose();
        image = img;
    }

    public Image getGeneratedMapImage() {
        return image;
    }

    /**
     * Returns the box the image covers, or null for the full extent.
     */
    public double[] getMapMBR() {
        return box == null ? null : box.clone();
    }
}
