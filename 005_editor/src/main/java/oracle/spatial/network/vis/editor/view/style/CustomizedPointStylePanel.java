/*
 * Builds a fixed-size editor for point marker styles, with combo boxes for marker shape, fill
 * color, stroke color and size plus an opacity slider, each row headed by an icon label. The
 * controls are registered in a StylePanel that only holds references. Each combo gets a
 * ComboRenderer that reads every current selection from that holder, so each list row previews its
 * own value combined with the other choices at the slider's opacity. Changing any control repaints
 * the panel so those previews refresh. setStyleParameters loads the controls from an
 * underscore-separated six-field style name, and getMarkerStyleModel writes them back in the same
 * form to look up a MarkerStyleModel.
 */
package oracle.spatial.network.vis.editor.view.style;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.spatial.network.nfe.vis.maps.resources.icons.Icons;
import oracle.spatial.network.nfe.vis.maps.resources.msgs.MessagesBundle;
import oracle.spatial.network.nfe.vis.maps.util.StyleModelUtils;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.util.Logger;

/**
 * This panel allows the user to create an advanced visualization styles but selecting different colors for fill/stroke, marker shapes
 */
public class CustomizedPointStylePanel extends JPanel{
  private static final long serialVersionUID = 1L;
    
  private static Logger logger = Logger.getLogger(CustomizedPointStylePanel.class.getName());

  /**
   * Renderer kinds passed to ComboRenderer; they are compile-time constants, which the renderer's
   * switch statements need as case labels.
   */
  private final int TYPE_FILL_COLOR = 0;
  private final int TYPE_STROKE_COLOR = 1;
  private final int TYPE_STROKE_WIDTH = 2;
  private final int TYPE_MARKER_TYPE = 3;
  private final int TYPE_MARKER_SIZE = 4;

  /**
   * Left, right and top insets in pixels for the rows of controls; only the first row uses the top
   * inset.
   */
  private final int LPAD = 10;
  private final int RPAD = 10;
  private final int TPAD = 10;
    
  /**
   * mainPane holds the single markerPane; markerSP is never added to a container here and serves
   * only as the shared registry the renderers read.
   */
  private JPanel mainPane = new JPanel();
  private StylePanel markerSP = new StylePanel();

  //icons for style attribute
  private Hashtable<String, ImageIcon> labelIcons = new Hashtable<String, ImageIcon>(6);

  // style parameters
  JComboBox mktypeCombo = new JComboBox();
  JComboBox fillComboBox= new JComboBox();
  JComboBox strkComboBox = new JComboBox();
  JComboBox mksizeCombo = new JComboBox();
  /**
   * Opacity runs from 0 to 255, and the renderers divide it by 255 to get an alpha, so this range
   * must stay 0 to 255 to keep the alpha within 0 to 1.
   */
  JSlider opacSlider = new JSlider(0, 255);
    
  public CustomizedPointStylePanel() {

    // Any exception while building is only logged, so the panel can be left with some controls
    // missing.
    try {
      jbInit();
    }
    catch(Exception e) {
      logger.error(e);
    }
  }

  /**
   * Loads the label icons, creates one renderer per combo, fills and wires each control, registers
   * the controls in markerSP, installs the renderers and then places the icon and control rows in
   * markerPane.
   */
  private void jbInit() throws Exception {
    // Preferred, minimum and maximum sizes are all 400 by 150, so layout managers that honor these
    // sizes keep the panel at that size.
    setPreferredSize(new Dimension(400, 150));
    setSize(new Dimension(400, 150));                                                 
    setMaximumSize(new Dimension(400, 150));
    setMinimumSize(new Dimension(400, 150));
    setName(MessagesBundle.getMessage("Rendering_properties"));
    setLayout(new GridBagLayout());

    // Must run before the rows are added, since the row labels take their icons from labelIcons.
    buildIconsHash();

    // Every renderer shares markerSP, so it can see the selections of the other controls when it
    // draws.
    markerSP.setMktypeComboRenderer(new ComboRenderer(TYPE_MARKER_TYPE, markerSP));
    markerSP.setFillComboBoxRenderer(new ComboRenderer(TYPE_FILL_COLOR, markerSP));
    markerSP.setStrkComboBoxRenderer(new ComboRenderer(TYPE_STROKE_COLOR, markerSP));
    markerSP.setMksizeComboRenderer(new ComboRenderer(TYPE_MARKER_SIZE, markerSP));

    final int maxpad = 10;
    int y = 0;

    GridBagLayout gbl = new GridBagLayout();
    gbl.columnWidths = new int[]{0, 0, 0};
    gbl.rowHeights = new int[]{0, 0, 0};
    gbl.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
    gbl.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
    mainPane.setLayout(gbl);
        
    // add the main pane on the main panel
    add(mainPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                         ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // add the style editing pane on the main pane
    JPanel markerPane = new JPanel();
    markerPane.setLayout(new GridBagLayout());
        
    // add combo box for marker shape
    mktypeCombo.setToolTipText(MessagesBundle.getMessage("Tooltip_marker_type"));
    // Adding the first item selects it, so "star" is the initial shape, and the listener, added
    // beforehand, already fires once.
    mktypeCombo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Repainting the whole panel redraws every combo, whose renderer reads the new
          // selection, so all previews follow the change.
          repaint();
          mktypeCombo_actionPerformed(e);
        }
      });
    mktypeCombo.addItem("star");
    mktypeCombo.addItem("circle");
    mktypeCombo.addItem("rect");
    mktypeCombo.addItem("arrow");
    
    // add combo box for fill color
    for(String colorName : Util.getColorsMapping().keySet()) {
      // Each item is a key of the same color map the renderers look colors up in, so a selected
      // name maps back to a Color.
      fillComboBox.addItem(colorName);
    }

    fillComboBox.setToolTipText(MessagesBundle.getMessage("Tooltip_fill_color"));
    fillComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          repaint();
          fillComboBox_actionPerformed(e);
        }
      });
    // Takes effect only if "red" is one of the map keys, since the combo is not editable;
    // otherwise the first key added stays selected. The same holds for "black" in the stroke
    // combo.
    fillComboBox.setSelectedItem("red");
            
    // add combo box for stroke color
    for(String colorName : Util.getColorsMapping().keySet()) {
      strkComboBox.addItem(colorName);
    }
    strkComboBox.setToolTipText(MessagesBundle.getMessage("Tooltip_stroke_color"));
    strkComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          repaint();
          strkComboBox_actionPerformed(e);
        }
      });
    strkComboBox.setSelectedItem("black");
            
    // add combo box for marker size
    mksizeCombo.setToolTipText(MessagesBundle.getMessage("Tooltip_marker_size"));
    mksizeCombo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          repaint();
          mksizeCombo_actionPerformed(e);
        }
      });
    // The first item, 8, becomes the initial size; each item must parse as an integer because the
    // renderer and getMarkerStyleModel call Integer.parseInt on it.
    mksizeCombo.addItem("8");
    mksizeCombo.addItem("12");
    mksizeCombo.addItem("18");
    mksizeCombo.addItem("24");
    mksizeCombo.addItem("32");
            
    // add opacity slider for the style
    opacSlider.setToolTipText(MessagesBundle.getMessage("Tooltip_marker_opacity"));
    opacSlider.setValue(255);
    opacSlider.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          repaint();
          opacSlider_stateChanged(e);
        }
      });
            
    // Registration comes before the renderers are installed below, because
    // ComboRenderer.paintComponent reads the slider from markerSP without a null check.
    markerSP.setMktypeCombo(mktypeCombo);
    markerSP.setFillComboBox(fillComboBox);
    markerSP.setStrkComboBox(strkComboBox);
    markerSP.setMksizeCombo(mksizeCombo);
    markerSP.setOpacSlider(opacSlider);

    mktypeCombo.setRenderer(markerSP.getMktypeComboRenderer());
    fillComboBox.setRenderer(markerSP.getFillComboBoxRenderer());
    strkComboBox.setRenderer(markerSP.getStrkComboBoxRenderer());
    mksizeCombo.setRenderer(markerSP.getMksizeComboRenderer());
            
    // Each row puts an icon label in column 0 and its control in column 1. Only the controls take
    // horizontal weight, so they absorb extra width, and y advances after each control.
    markerPane.add(new JLabel(labelIcons.get("markerType")), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0
                                                                                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(TPAD,LPAD,0,RPAD), 0, 0));
    markerPane.add(mktypeCombo, new GridBagConstraints(1, y++, 1, 1, 1.0, 0.0
                                                       ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(TPAD,0,0,RPAD), 0, 0));
            
    markerPane.add(new JLabel(labelIcons.get("fillColor")), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0
                                                                                   ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,LPAD,0,RPAD), 0, 0));
    markerPane.add(fillComboBox, new GridBagConstraints(1, y++, 1, 1, 1.0, 0.0
                                                        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,RPAD), 0, 0));
        
    markerPane.add(new JLabel(labelIcons.get("lineColor")), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0
                                                                                   ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,LPAD,0,RPAD), 0, 0));
    markerPane.add(strkComboBox, new GridBagConstraints(1, y++, 1, 1, 1.0, 0.0
                                                        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,RPAD), 0, 0));
        
    markerPane.add(new JLabel(labelIcons.get("markerSize")), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0
                                                                                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,LPAD,0,RPAD), 0, 0));
    markerPane.add(mksizeCombo, new GridBagConstraints(1, y++, 1, 1, 1.0, 0.0
                                                       ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,RPAD), 0, 0));
        
    markerPane.add(new JLabel(labelIcons.get("opacity")), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0
                                                                                 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,LPAD,0,RPAD), 0, 0));
    markerPane.add(opacSlider, new GridBagConstraints(1, y++, 1, 1, 1.0, 0.0
                                                      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,RPAD), 0, 0));
    // An empty filler in the last row, with vertical weight 1, takes the leftover height and keeps
    // the rows packed at the top.
    markerPane.add(new JPanel(), new GridBagConstraints(0, y, 2, 1, 1.0, 1.0
                                                        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            
    // markerPane fills mainPane's first cell and keeps a right gap of maxpad / 2 = 5 pixels.
    GridBagConstraints gridc = new GridBagConstraints();
    gridc.insets = new Insets( 0, 0, 0, maxpad / 2 );
    gridc.weighty = 1.0;
    gridc.weightx = 1.0;
    gridc.fill = GridBagConstraints.BOTH;
    gridc.anchor = GridBagConstraints.NORTHWEST;
    gridc.gridx = 0;
    gridc.gridy = 0;
    mainPane.add(markerPane, gridc);

  }

  //build icons hash
  private void buildIconsHash() {
    // Keys here must match the ones jbInit looks up; get returns null for a missing key, which
    // gives a label without an icon.
    labelIcons.put("fillColor", Icons.getIcon("fill.png"));
    labelIcons.put("lineWidth", Icons.getIcon("linethickness_ena.png"));
    labelIcons.put("opacity", Icons.getIcon("notstarted.png"));
    labelIcons.put("lineColor", Icons.getIcon("linetool_ena.png"));
    labelIcons.put("markerType", Icons.getIcon("mark_as_fav.png"));
    labelIcons.put("markerSize", Icons.getIcon("layoutpane_ena.png"));

  }

  private void strkwdCombo_actionPerformed(ActionEvent e) {
        
  }

  private void strkComboBox_actionPerformed(ActionEvent e) {
        
  }

  private void fillComboBox_actionPerformed(ActionEvent e) {
        
  }

  private void opacSlider_stateChanged(ChangeEvent e) {
        
  }

  private void mktypeCombo_actionPerformed(ActionEvent e) {
        
  }

  private void mksizeCombo_actionPerformed(ActionEvent e) {
        
  }

  /**
   * Enables or disables all five controls together; the icon labels are left as they are.
   */
  public void setEnabledComponents(boolean flag) {
    mktypeCombo.setEnabled(flag);
    fillComboBox.setEnabled(flag);
    strkComboBox.setEnabled(flag);
    mksizeCombo.setEnabled(flag);
    opacSlider.setEnabled(flag);
  }
    
  /**
   * Parses a name of the form prefix_shape_fill_stroke_size_opacity, the layout
   * getMarkerStyleModel writes, and ignores the prefix field. For example
   * "marker_circle_blue_black_12_200" selects circle, blue, black and 12, and sets the opacity to
   * 200.
   */
  public void setStyleParameters(String sname) {
    if(sname == null) {
      // A null name falls back to StyleModelUtils.defaultColorName, which then goes through the
      // same field check as any other name.
      sname = StyleModelUtils.defaultColorName;
    }
    String[] fields = sname.split("_");
    // Any other field count leaves every control unchanged.
    if(fields.length != 6)
      return;

    // A value that is not an item of a combo leaves that combo's selection unchanged, since the
    // combos are not editable.
    markerSP.getMktypeCombo().setSelectedItem(fields[1]);
    markerSP.getFillComboBox().setSelectedItem(fields[2]);
    markerSP.getStrkComboBox().setSelectedItem(fields[3]);
    markerSP.getMksizeCombo().setSelectedItem(fields[4]);
    // A non-numeric opacity is ignored and the slider keeps its value; the slider's model clamps a
    // number outside 0 to 255.
    try {
      markerSP.getOpacSlider().setValue(Integer.parseInt(fields[5]));
    } catch (NumberFormatException ignore) {
    }    
  }

  /**
   * Reads the current selections and joins them with underscores after the prefix "marker". For
   * example star, red, black, size 8 and opacity 255 give "marker_star_red_black_8_255", and the
   * model StyleModelUtils returns for that name is cast to MarkerStyleModel.
   */
  public MarkerStyleModel getMarkerStyleModel() {
    String color1 = markerSP.getFillComboBox().getSelectedItem().toString();
    String color2 = markerSP.getStrkComboBox().getSelectedItem().toString();
    int opacity = markerSP.getOpacSlider().getValue(); 
    String marker = markerSP.getMktypeCombo().getSelectedItem().toString();
    // The size is parsed and appended back, so a size item must be numeric or this throws
    // NumberFormatException.
    int marker_size = Integer.parseInt(markerSP.getMksizeCombo().getSelectedItem().toString());
    
    StringBuilder sg = new StringBuilder("marker");
    sg.append("_" + marker);
    sg.append("_" + color1);
    sg.append("_" + color2);
    sg.append("_" + marker_size);
    sg.append("_" + opacity);
    return (MarkerStyleModel) StyleModelUtils.getStyleModel(sg.toString());
  }
  
  
  /**
   * Holds references to the controls and their renderers so each ComboRenderer can read the other
   * controls' current selections. The stroke-width entries are never set in this file, so they
   * stay null.
   */
  private class StylePanel extends JPanel {

    private static final long serialVersionUID = 1L;
        
    private JComboBox fillComboBox = null;
    private JComboBox strkwdCombo = null;
    private JSlider opacSlider = null;
    private JComboBox strkComboBox = null;
    private JComboBox mktypeCombo = null;
    private JComboBox mksizeCombo = null;

    private ListCellRenderer fillComboBoxRenderer = null;
    private ListCellRenderer strkwdComboRenderer = null;
    private ListCellRenderer strkComboBoxRenderer = null;
    private ListCellRenderer mktypeComboRenderer = null;
    private ListCellRenderer mksizeComboRenderer = null;

    /**
     * Creates a new instance of <code>StylePanel</code>
     */
    public StylePanel() {
      super();
    }

    /**
     * set the fill colors combo box
     * @param fillComboBox the fillComboBox to set
     */
    public void setFillComboBox(JComboBox fillComboBox) {
      this.fillComboBox = fillComboBox;
    }

    /**
     * get the fill colors combo box
     * @return the fillComboBox
     */
    public JComboBox getFillComboBox() {
      return this.fillComboBox;
    }

    /**
     * set the stroke width combo box
     * @param strkwdCombo the strkwdCombo to set
     */
    public void setStrkwdCombo(JComboBox strkwdCombo) {
      this.strkwdCombo = strkwdCombo;
    }

    /**
     * get the stroke width combo box
     * @return the strkwdCombo
     */
    public JComboBox getStrkwdCombo() {
      return this.strkwdCombo;
    }

    /**
     * set the opacity slider
     * @param opacSlider the opacSlider to set
     */
    public void setOpacSlider(JSlider opacSlider) {
      this.opacSlider = opacSlider;
    }

    /**
     * get the opacity slider
     * @return the opacSlider
     */
    public JSlider getOpacSlider() {
      return this.opacSlider;
    }

    /**
     * set the combo associated to the stroke colors
     * @param strkComboBox the strkComboBox to set
     */
    public void setStrkComboBox(JComboBox strkComboBox) {
      this.strkComboBox = strkComboBox;
    }

    /**
     * get the combo associated to the stroke colors
     * @return the strkComboBox
     */
    public JComboBox getStrkComboBox() {
      return this.strkComboBox;
    }

    /**
     * set the marker type combo box
     * @param mktypeCombo the mktypeCombo to set
     */
    public void setMktypeCombo(JComboBox mktypeCombo) {
      this.mktypeCombo = mktypeCombo;
    }

    /**
     * get the marker type combo box
     * @return the mktypeCombo
     */
    public JComboBox getMktypeCombo() {
      return this.mktypeCombo;
    }

    /**
     * set the marker size combo box
     * @param mksizeCombo the mksizeCombo to set
     */
    public void setMksizeCombo(JComboBox mksizeCombo) {
      this.mksizeCombo = mksizeCombo;
    }

    /**
     * get the marker size combo box
     * @return the mksizeCombo
     */
    public JComboBox getMksizeCombo() {
      return this.mksizeCombo;
    }

    /**
     * set the fill colors renderer
     * @param fillComboBoxRenderer the fillComboBoxRenderer to set
     */
    public void setFillComboBoxRenderer(ListCellRenderer fillComboBoxRenderer) {
      this.fillComboBoxRenderer = fillComboBoxRenderer;
    }

    /**
     * get the fill colors renderer
     * @return the fillComboBoxRenderer
     */
    public ListCellRenderer getFillComboBoxRenderer() {
      return this.fillComboBoxRenderer;
    }

    /**
     * set the stroke width renderer
     * @param strkwdComboRenderer the strkwdComboRenderer to set
     */
    public void setStrkwdComboRenderer(ListCellRenderer strkwdComboRenderer) {
      this.strkwdComboRenderer = strkwdComboRenderer;
    }

    /**
     * get the stroke width renderer
     * @return the strkwdComboRenderer
     */
    public ListCellRenderer getStrkwdComboRenderer() {
      return this.strkwdComboRenderer;
    }

    /**
     * set the stroke colors renderer
     * @param strkComboBoxRenderer the strkComboBoxRenderer to set
     */
    public void setStrkComboBoxRenderer(ListCellRenderer strkComboBoxRenderer) {
      this.strkComboBoxRenderer = strkComboBoxRenderer;
    }

    /**
     * get the stroke colors renderer
     * @return the strkComboBoxRenderer
     */
    public ListCellRenderer getStrkComboBoxRenderer() {
      return this.strkComboBoxRenderer;
    }

    /**
     * set the marker type renderer
     * @param mktypeComboRenderer the mktypeComboRenderer to set
     */
    public void setMktypeComboRenderer(ListCellRenderer mktypeComboRenderer) {
      this.mktypeComboRenderer = mktypeComboRenderer;
    }

    /**
     * get the marker type renderer
     * @return the mktypeComboRenderer
     */
    public ListCellRenderer getMktypeComboRenderer() {
      return this.mktypeComboRenderer;
    }
                
    /**
     * set the marker size renderer
     * @param mksizeComboRenderer the mksizeComboRenderer to set
     */
    public void setMksizeComboRenderer(ListCellRenderer mksizeComboRenderer) {
      this.mksizeComboRenderer = mksizeComboRenderer;
    }

    /**
     * get the marker size renderer
     * @return the mksizeComboRenderer
     */
    public ListCellRenderer getMksizeComboRenderer() {
      return this.mksizeComboRenderer;
    }

  }

  /**
   * One label instance renders every row of one combo. getListCellRendererComponent stores the
   * row's values in the fields, and paintComponent, which Swing calls on the returned label, draws
   * a preview from them.
   */
  private class ComboRenderer extends JLabel implements ListCellRenderer {
    private static final long serialVersionUID = -2044907873170919366L;
    /**
     * One of the TYPE_ constants; it decides which attribute the row value overrides and what
     * paintComponent draws.
     */
    private int type = 0;
    private StylePanel sp = null;
    /**
     * Defaults used until the matching control is registered in sp; each render call refreshes
     * them from sp's current selections.
     */
    private Color fillColor = Color.RED;
    private Color strokeColor = Color.BLUE;
    private int strokeWidth = 1;
    private String markerType = "star";
    private int markerSize = 12;

    public ComboRenderer(int type, StylePanel sp) {
      this.type = type;
      this.sp = sp;
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus)
    {
      // Follows the list's selection colors for background and text, as the default renderer does.
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      } else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      // value must be non-null, since toString is called on it; str is both the row text and, for
      // this renderer's type, the attribute value to preview.
      String str = value.toString();

      // update with the current values
      if (sp.getFillComboBox() != null) {
        Object ocolr = sp.getFillComboBox().getSelectedItem();
        fillColor = Util.getColorsMapping().get(ocolr.toString());
      }
      if (sp.getStrkComboBox() != null) {
        Object ocolr = sp.getStrkComboBox().getSelectedItem();
        strokeColor = Util.getColorsMapping().get(ocolr.toString());
      }
      if (sp.getStrkwdCombo() != null) {
        Object ovalue = sp.getStrkwdCombo().getSelectedItem();
        strokeWidth = Integer.parseInt(ovalue.toString());          
      }
      if (sp.getMktypeCombo() != null) {
        markerType = sp.getMktypeCombo().getSelectedItem().toString();
      }
      if (sp.getMksizeCombo() != null) {
        markerSize = Integer.parseInt(sp.getMksizeCombo().getSelectedItem().toString());  
      }

      // check which is the kind of the renderer
      switch(type)
        {
        case TYPE_FILL_COLOR:
          fillColor = Util.getColorsMapping().get(str);
          break;
        case TYPE_STROKE_COLOR:
          strokeColor = Util.getColorsMapping().get(str);
          break;
        case TYPE_STROKE_WIDTH:
          strokeWidth = Integer.parseInt(str);
          break;
        case TYPE_MARKER_TYPE:
          markerType = str;
          // Marker rows get a blank 32 by 40 icon, which reserves room on the left for the shape
          // drawn in paintComponent and sets the row height.
          Image img2 = Icons.getIcon("blank.png").getImage().getScaledInstance(32, 40, Image.SCALE_FAST);                  
          this.setIcon(new ImageIcon(img2));
          break;
        case TYPE_MARKER_SIZE:
          markerSize = Integer.parseInt(str);
          Image img1 = Icons.getIcon("blank.png").getImage().getScaledInstance(32, 40, Image.SCALE_FAST);                  
          this.setIcon(new ImageIcon(img1));
          break;
        }

      // Text is right-aligned so the left part of the label stays free for the preview.
      setText(str);
      setHorizontalAlignment(SwingConstants.RIGHT);
      return this;
    }

    /**
     * Draws the preview after the label's own text and icon, so only the preview takes the alpha,
     * which is the slider value divided by 255. For example 128 gives about 0.5; a value outside 0
     * to 255 would make AlphaComposite.getInstance throw.
     */
    protected void paintComponent(Graphics g) {
      Graphics2D g2D = (Graphics2D) g;
      super.paintComponent(g2D);
      int padX = 5;
      int padY = 3;

      // set the alpha composite
      g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)((double)sp.getOpacSlider().getValue()/255)));

      switch(type)
        {
        case TYPE_FILL_COLOR:
          {
            // render the fill color
            String sample = "DarkGray";
            // The swatch leaves room for text as wide as the sample "DarkGray", plus 5 pixels on
            // each side. For example a 200-pixel label with a 50-pixel sample gives a 140-pixel
            // swatch starting at x = 5.
            Rectangle2D bounds = getFont().createGlyphVector(g2D.getFontRenderContext(), sample).getVisualBounds();
            g2D.setColor(fillColor);
            g2D.fillRect(padX, padY, (int) (getWidth() - bounds.getWidth() - (padX * 2)), getHeight() - (padY * 2));
            // The outline uses the stroke color, so fill rows also preview the current stroke.
            g2D.setColor(strokeColor);
            g2D.drawRect(padX, padY, (int) (getWidth() - bounds.getWidth() - (padX * 2)), getHeight() - (padY * 2));
          }
          break;
        case TYPE_STROKE_COLOR:
        case TYPE_STROKE_WIDTH:
          {
            // render the stroke
            String sample = "DarkGray";
            Rectangle2D bounds = getFont().createGlyphVector(g2D.getFontRenderContext(), sample).getVisualBounds();
            g2D.setColor(strokeColor);
            // A bar strokeWidth pixels high, centred vertically; a 20-pixel row with width 1
            // starts at y = (20 - 1) / 2 = 9.
            g2D.fillRect(padX, (getHeight() - strokeWidth) / 2, (int) (getWidth() - bounds.getWidth() - (padX * 2)), strokeWidth);
          }
          break;
        case TYPE_MARKER_TYPE:
        case TYPE_MARKER_SIZE:
          {
            // The shape is looked up by markerType, so each marker item needs a matching key in
            // the shape map.
            Shape shape = Util.getMarkerShapeMapping().get(markerType);
            AffineTransform at = new AffineTransform();
            // Together, scale and translate shift a point by the bounds' minimum first and then
            // scale it, which maps the bounds onto 0..markerSize in both axes. For example, bounds
            // from -1 to 1 with size 12 give scale 6, so -1 maps to 0 and 1 maps to 12.
            at.scale(markerSize/shape.getBounds2D().getWidth(), markerSize/shape.getBounds2D().getHeight());
            at.translate(-shape.getBounds2D().getMinX(), -shape.getBounds2D().getMinY());
            Shape sc = at.createTransformedShape(shape);
                        
            // Moves the origin to x = 5 and centres the marker vertically, for example (40 - 12) /
            // 2 = 14; the translate after drawing undoes this.
            g2D.translate(padX, (getHeight() - markerSize)/2);
            g2D.setColor(fillColor);
            g2D.fill(sc);
            g2D.setColor(strokeColor);
            g2D.draw(sc);
            g2D.translate(-padX, -(getHeight() - markerSize)/2);
          }
          break;
        default:
          break;
        }
    }

    /**
     * getListCellRendererComponent overwrites these values on every call whenever the matching
     * control is registered in sp.
     */
    public void setFillColor(Color fillColor) {
      this.fillColor = fillColor;
    }

    public Color getFillColor() {
      return fillColor;
    }

    public void setStrokeColor(Color strokeColor) {
      this.strokeColor = strokeColor;
    }

    public Color getStrokeColor() {
      return strokeColor;
    }

    public void setStrokeWidth(int strokeWidth) {
      this.strokeWidth = strokeWidth;
    }

    public int getStrokeWidth() {
      return strokeWidth;
    }

    public void setMarkerType(String markerType) {
      this.markerType = markerType;
    }

    public String getMarkerType() {
      return markerType;
    }

    public void setMarkerSize(int markerSize) {
      this.markerSize = markerSize;
    }

    public int getMarkerSize() {
      return markerSize;
    }

    public void setType(int type) {
      this.type = type;
    }

    public int getType() {
      return type;
    }

    public void setSp(StylePanel sp) {
      this.sp = sp;
    }

    public StylePanel getSp() {
      return sp;
    }

  }
}
