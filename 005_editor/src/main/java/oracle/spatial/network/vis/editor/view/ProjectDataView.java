/*
 * A plain holder of per-project view settings. It records the background type (a solid color, or
 * map-server settings made of server URL, data source and base map), the label display string, the
 * last edit region and the last zoom level. clone copies all of them into a new instance.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Color;

import oracle.spatial.geometry.JGeometry;

public class ProjectDataView {
  
  // background types
  public static final Integer COLOR_BACKGROUND = 1;
  public static final Integer COLOR_MAPVIEWER  = 2;
  
  public static final String DEFAULT_LABEL_DISPLAY_DATA = "Serif_0_12_blue";
  
  private JGeometry lastEditRegion;
  private Double    lastZoomLevel;
  
  private Integer backgroundType = COLOR_BACKGROUND;
  private Color   backgroundColor = Color.WHITE;
  private String  mvServerURL  = "";
  private String  mvDataSource = "";
  private String  mvBaseMap    = "";
  
  private String labelDisplayData = DEFAULT_LABEL_DISPLAY_DATA;
  
  public ProjectDataView() {
    // A new project starts at zoom level 1.0, and its last edit region stays null until set.
    lastZoomLevel = 1.0;
  }

  public Integer getBackgroundType() {
    return backgroundType;
  }

  public void setBackgroundType(Integer backgroundType) {
    this.backgroundType = backgroundType;
  }

  public Color getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(Color backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  public String getMvServerURL() {
    return mvServerURL;
  }

  public void setMvServerURL(String mvServerURL) {
    this.mvServerURL = mvServerURL;
  }

  public String getMvDataSource() {
    return mvDataSource;
  }

  public void setMvDataSource(String mvDataSource) {
    this.mvDataSource = mvDataSource;
  }

  public String getMvBaseMap() {
    return mvBaseMap;
  }

  public void setMvBaseMap(String mvBaseMap) {
    this.mvBaseMap = mvBaseMap;
  }

  public String getLabelDisplayData() {
    return labelDisplayData;
  }

  public void setLabelDisplayData(String labelDisplayData) {
    this.labelDisplayData = labelDisplayData;
  }

  public JGeometry getLastEditRegion() {
    return lastEditRegion;
  }

  public void setLastEditRegion(JGeometry lastEditRegion) {
    this.lastEditRegion = lastEditRegion;
  }

  public Double getLastZoomLevel() {
    return lastZoomLevel;
  }

  public void setLastZoomLevel(Double lastZoomLevel) {
    this.lastZoomLevel = lastZoomLevel;
  }

  @Override
  public ProjectDataView clone() {
    ProjectDataView clone = new ProjectDataView();
    
    clone.setBackgroundType(this.backgroundType);
    clone.setBackgroundColor(this.backgroundColor);
    clone.setMvServerURL(this.mvServerURL);
    clone.setMvDataSource(this.mvDataSource);
    clone.setMvBaseMap(this.mvBaseMap);
    
    clone.setLabelDisplayData(this.labelDisplayData);
    
    clone.setLastEditRegion(this.lastEditRegion);
    clone.setLastZoomLevel(this.lastZoomLevel);
    
    return clone;
  }
  
}
