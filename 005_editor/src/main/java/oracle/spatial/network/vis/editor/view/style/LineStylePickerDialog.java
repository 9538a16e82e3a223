/*
 * Shows a modal dialog for picking a line's color, width and opacity, and turns the choice into a
 * style model. Three controls are built in jbInit and registered in a StylePanel. Two
 * ComboRenderer instances read the current selections through that panel to draw a preview line in
 * each combo cell, using the opacity slider's value as alpha. getLineStyleModel joins the
 * selections into a name of the form line_color_width_opacity and resolves it through
 * StyleModelUtils; Save hands that model to the StyleHandler. setStyleModel reads the same
 * four-part name back into the controls, so both methods depend on that format.
 */
package oracle.spatial.network.vis.editor.view.style;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.share.style.LineStyleModel;
import oracle.spatial.network.nfe.vis.maps.resources.icons.Icons;
import oracle.spatial.network.nfe.vis.maps.resources.msgs.MessagesBundle;
import oracle.spatial.network.nfe.vis.maps.util.StyleModelUtils;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.util.Logger;

/**
 * Line style picker dialog with controls for choosing the line color, the line width (1, 2, 4, 8)
 * and the opacity (0...255), and buttons for applying the modifications.
 */
public class LineStylePickerDialog extends JDialog {

  private static final long serialVersionUID = 1L;
  /**
   * Receives any exception thrown while the constructor builds the dialog.
   */
  private static Logger logger = Logger.getLogger(LineStylePickerDialog.class.getName());
  
  /**
   * These are final and set from literals, so they are constant expressions and can serve as the
   * case labels in ComboRenderer's switch statements.
   */
  private final int TYPE_STROKE_COLOR = 1;
  private final int TYPE_STROKE_WIDTH = 2;

  /**
   * Pixel paddings used in the insets; TPAD is also the main panel's first row height and the
   * style panel's preferred height.
   */
  private final int LPAD = 10;
  private final int RPAD = 10;
  private final int TPAD = 10;

  // The StyleHandler of which style will be modified
  private StyleHandler styleHandler;

  private JPanel mainPanel = new JPanel();
  
  /**
   * Holds references to the live controls; getLineStyleModel, setStyleModel and both renderers
   * read the user's current choices through this panel.
   */
  private StylePanel lineSP = new StylePanel(); 
  
  /**
   * Only three keys are stored: fillColor, lineWidth and opacity.
   */
  private Hashtable<String,ImageIcon> labelIcons = new Hashtable<String,ImageIcon>(6);

  /**
   * Kept as a field so setApplyButtonVisible can hide it after construction.
   */
  private JButton buttonSave = new JButton("Save");
  private static LineStylePickerDialog instance=null;

  /**
   * If building the components throws, the error is logged and the dialog is left partly built
   * instead of failing the caller.
   */
  public LineStylePickerDialog(Frame frame, StyleHandler styleHandler) {
    super(frame);
    this.styleHandler = styleHandler;
    try {
      // Being modal, setVisible(true) blocks the caller until Save or Cancel hides the dialog.
      this.setModal(true);
      jbInit();
    }
    catch(Exception e) {
      logger.error(e);
    }
  }

  private void jbInit() throws Exception {
    // All four size settings are fixed at 300 by 200, so the layout must fit that area.
    this.setPreferredSize(new Dimension(300,200));
    this.setSize(new Dimension(300, 200));
    this.setMaximumSize(new Dimension(300, 200));
    this.setMinimumSize(new Dimension(300, 200));
    this.setTitle("Line Style");
    // A null argument centers the dialog on the screen, not over the owner frame.
    this.setLocationRelativeTo(null);
    this.setName(MessagesBundle.getMessage("Rendering_properties"));
    
    GridBagLayout layout = new GridBagLayout();
    layout.rowWeights = new double[] {0.0, 0.0};
    layout.columnWeights = new double[] {1.0};

    this.getContentPane().setLayout(layout);

    // The renderers are created before the combos exist and registered with lineSP; they read the
    // combos from the panel at paint time and check them for null.
    lineSP.setStrkComboBoxRenderer(new ComboRenderer(TYPE_STROKE_COLOR, lineSP));
    lineSP.setStrkwdComboRenderer(new ComboRenderer(TYPE_STROKE_WIDTH, lineSP));
    
    int row = 0;
    
    GridBagLayout mainPanelLayout = new GridBagLayout();
    // Column 0 is at least 220 pixels wide for the style panel. The trailing Double.MIN_VALUE
    // weights give the last column and row a tiny share of any spare space.
    mainPanelLayout.columnWidths = new int[] {220, LPAD, 0};
    mainPanelLayout.rowHeights = new int[] {TPAD, 0};
    mainPanelLayout.columnWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
    mainPanelLayout.rowWeights = new double[] {0.0, Double.MIN_VALUE};
    mainPanel.setLayout(mainPanelLayout);
    
    GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
    gridBagConstraints30.weightx = 1.0;
    gridBagConstraints30.weighty = 1.0;
    gridBagConstraints30.gridx = 0;
    gridBagConstraints30.gridy = 0;
    gridBagConstraints30.fill = GridBagConstraints.BOTH;
    gridBagConstraints30.insets = new Insets(0, 0, 5, 0);
    // Row 0 of the content pane; the 5-pixel bottom inset separates it from the button row.
    getContentPane().add(mainPanel, gridBagConstraints30);
    
    // Setup style panel for lines
    JPanel lineStylePanel = new JPanel();

    lineStylePanel.setLayout(new GridBagLayout());
    
    // The small preferred size leaves the panel's real size to its cell in mainPanel, which uses
    // fill BOTH with weights of 1.0.
    lineStylePanel.setPreferredSize(new Dimension(RPAD, TPAD));
    
    JComboBox lineStrkCombo = new JComboBox();
    lineStrkCombo.setToolTipText(MessagesBundle.getMessage("Tooltip_stroke_color"));
    // The listener is attached before the items are added, so adding the first item, which becomes
    // selected, already fires it. The repaint lets the renderers redraw their samples with the new
    // color.
    lineStrkCombo.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          LineStylePickerDialog.this.repaint();
          LineStylePickerDialog.this.strkComboBox_actionPerformed(e);
        }
      }
    );
    
    // Item order follows the key iteration order of the color mapping; each key must also resolve
    // to a Color for the renderer.
    for (String name : Util.getColorsMapping().keySet()) {
      lineStrkCombo.addItem(name);
    }
    // On an uneditable combo, a value not in the list is ignored, so the first item stays selected
    // if the mapping has no "red".
    lineStrkCombo.setSelectedItem("red");
    
    JComboBox lineStrkwdCombo = new JComboBox();
    lineStrkwdCombo.setToolTipText(MessagesBundle.getMessage("Tooltip_stroke_width"));
    lineStrkwdCombo.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          LineStylePickerDialog.this.repaint();
          LineStylePickerDialog.this.strkwdCombo_actionPerformed(e);
        }
      }
    );
    
    // These strings are parsed with Integer.parseInt by getLineStyleModel and the renderer, so
    // every item must stay a plain integer.
    lineStrkwdCombo.addItem("1");
    lineStrkwdCombo.addItem("2");
    lineStrkwdCombo.addItem("4");
    lineStrkwdCombo.addItem("8");
    
    // 255 means fully opaque. The renderer uses value / 255 as alpha, so 128 gives about 0.50.
    JSlider lineOpacSlider = new JSlider(0, 255);
    lineOpacSlider.setToolTipText(MessagesBundle.getMessage("Tooltip_stroke_opacity"));
    lineOpacSlider.setValue(255);
    lineOpacSlider.addChangeListener(
          new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
              LineStylePickerDialog.this.repaint();
              LineStylePickerDialog.this.opacSlider_stateChanged(e);
            }
          }
    );

    // This must happen before getLineStyleModel or setStyleModel is called, because both read the
    // controls only through lineSP.
    lineSP.setStrkComboBox(lineStrkCombo);
    lineSP.setStrkwdCombo(lineStrkwdCombo);
    lineSP.setOpacSlider(lineOpacSlider);
    
    lineStrkCombo.setRenderer(lineSP.getStrkComboBoxRenderer());
    lineStrkwdCombo.setRenderer(lineSP.getStrkwdComboRenderer());
    
    labelIcons.put("fillColor", Icons.getIcon("fill.png"));
    labelIcons.put("lineWidth", Icons.getIcon("linethickness_ena.png"));
    labelIcons.put("opacity", Icons.getIcon("notstarted.png"));
    
    // Each row has an icon label in column 0 and a control in column 1 with weightx 1.0. The row++
    // on the control moves the next pair down, filling rows 0 to 2, and the glue panel in row 3
    // (weighty 1.0) pushes them to the top.
    lineStylePanel.add(new JLabel(labelIcons.get("fillColor")), 
        new GridBagConstraints(
            0, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
            GridBagConstraints.BOTH, new Insets(TPAD, LPAD, 0, RPAD), 0, 0));
    lineStylePanel.add(lineStrkCombo, 
        new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(TPAD, 0, 0, RPAD), 0, 0));
    
    lineStylePanel.add(new JLabel(labelIcons.get("lineWidth")), 
        new GridBagConstraints(
            0, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
            GridBagConstraints.BOTH, new Insets(0, LPAD, 0, RPAD), 0, 0));
    lineStylePanel.add(lineStrkwdCombo, 
        new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, RPAD), 0, 0));
    
    lineStylePanel.add(new JLabel(labelIcons.get("opacity")), 
        new GridBagConstraints(
            0, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
            GridBagConstraints.BOTH, new Insets(0, LPAD, 0, RPAD), 0, 0));
    lineStylePanel.add(lineOpacSlider, 
        new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, RPAD), 0, 0));
    
    // add glue
    lineStylePanel.add(new JPanel(), 
        new GridBagConstraints(0, row, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    // Add the style panel into the main container
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    // With fill BOTH and both weights set, the style panel takes all of mainPanel's spare space,
    // so the anchor has no visible effect.
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    mainPanel.add(lineStylePanel, gridBagConstraints);

    // Setup button panel
    JPanel buttonsPanel = new JPanel();
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHEAST;
    constraints.gridx = 0;
    constraints.gridy = 1;
    // Row 1 of the content pane, with no vertical weight, so the buttons keep their preferred
    // height beneath the style panel.
    getContentPane().add(buttonsPanel, constraints);
    GridBagLayout buttonsPanelLayout = new GridBagLayout();
    buttonsPanelLayout.columnWidths = new int[] {0, 0, 0, 0};
    buttonsPanelLayout.rowHeights = new int[] {0, 0};
    buttonsPanelLayout.columnWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE};
    buttonsPanelLayout.rowWeights = new double[] {0.0, Double.MIN_VALUE};
    buttonsPanel.setLayout(buttonsPanelLayout);
    
    // Add save button
    buttonSave.addActionListener(new ActionListener() {
      // Builds the model from the controls at click time, then hides the dialog, which returns
      // control to the code that opened it.
      public void actionPerformed(ActionEvent e) {
        // set the style model in the editor
        LineStylePickerDialog.this.styleHandler.setLineStyleModel(getStyleModel());
        LineStylePickerDialog.this.setVisible(false);
      }
    });
    buttonSave.setHorizontalAlignment(SwingConstants.RIGHT);
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints2.insets = new Insets(0, 0, 5, 5);
    // Save sits in column 1 and Cancel in column 2. The glue panel in column 0 has weightx 1.0 and
    // pushes both buttons to the right edge.
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridy = 0;
    buttonsPanel.add(buttonSave, gridBagConstraints2);
    
    // Add cancel button
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
    	// Only hides the dialog. The controls keep their edited values, so reopening it shows them
    	// again unless setStyleModel is called first.
    	LineStylePickerDialog.this.setVisible(false);
      }
    });
    cancelButton.setHorizontalAlignment(SwingConstants.RIGHT);
    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.insets = new Insets(0, 0, 5, 5);
    gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints3.gridx = 2;
    gridBagConstraints3.gridy = 0;
    buttonsPanel.add(cancelButton, gridBagConstraints3);
    
    // add glue
    JPanel panel = new JPanel();
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.weighty = 1.0;
    gridBagConstraints4.weightx = 1.0;
    gridBagConstraints4.fill = GridBagConstraints.BOTH;
    gridBagConstraints4.gridx = 0;
    gridBagConstraints4.gridy = 0;
    buttonsPanel.add(panel, gridBagConstraints4);
    
  }

  private void strkComboBox_actionPerformed(ActionEvent e) {
  }

  private void strkwdCombo_actionPerformed(ActionEvent e) {
  }

  private void opacSlider_stateChanged(ChangeEvent e) {
  }

  // Initiate the style pickers with the style model of the current type of the map
  public void setStyleModel(String styleModelName) {
    // A null name falls back to StyleModelUtils.defaultColorName, which then goes through the same
    // parsing.
    if (styleModelName == null)
      styleModelName = StyleModelUtils.defaultColorName;
    
    // Example: "line_red_2_128" splits into line, red, 2 and 128. Part 0 is not checked. Trailing
    // empty parts are dropped, so "line_red_2_" gives three parts.
    String st[] = styleModelName.split("_");
    
    // Any other part count, such as a color name that itself contains an underscore, leaves all
    // controls unchanged without notice.
    if (st.length != 4)
      return;
    
    // An uneditable combo ignores values not in its list, so an unknown color or a width such as
    // "3" keeps the current selection.
    lineSP.getStrkComboBox().setSelectedItem(st[1]);
    lineSP.getStrkwdCombo().setSelectedItem(st[2]);
    try {
      // The slider's model clamps the value to 0..255, so "300" selects 255 and "-5" selects 0.
      lineSP.getOpacSlider().setValue(Integer.parseInt(st[3]));
    } catch (NumberFormatException e) {
      // keep the current opacity if the value is not a number
    }
  }

  /**
   * Delegates to getLineStyleModel, so both return the same model.
   */
  public LineStyleModel getStyleModel() {
    return getLineStyleModel();
  }

  public LineStyleModel getLineStyleModel() {
    // Both combos are filled in jbInit, so their selections are not null once construction has
    // succeeded.
    String strk = lineSP.getStrkComboBox().getSelectedItem().toString();
    int strkwd = Integer.parseInt(lineSP.getStrkwdCombo().getSelectedItem().toString());    
    int fill = lineSP.getOpacSlider().getValue();
    
    // Example: red, width 4 and opacity 200 give "line_red_4_200", the same format that
    // setStyleModel parses.
    StringBuilder styleSb = new StringBuilder("line");
    styleSb.append("_"+strk);
    styleSb.append("_"+strkwd);
    styleSb.append("_"+fill);

    return (LineStyleModel)(StyleModelUtils.getStyleModel(styleSb.toString()));
  }
  
  // Style panel class
  public class StylePanel extends JPanel {

    private static final long serialVersionUID = 1L;
    
    /**
     * Each reference stays null until its setter is called.
     */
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
    
    public void setFillComboBox(JComboBox fillComboBox) {
      this.fillComboBox = fillComboBox;
    }
    
    public JComboBox getFillComboBox() {
      return fillComboBox;
    }

    public void setStrkwdCombo(JComboBox strkwdCombo) {
      this.strkwdCombo = strkwdCombo;
    }
    
    public JComboBox getStrkwdCombo() {
      return strkwdCombo;
    }
    
    public void setOpacSlider(JSlider opacSlider) {
      this.opacSlider = opacSlider;
    }
    
    public JSlider getOpacSlider() {
      return opacSlider;
    }
    
    public void setStrkComboBox(JComboBox strkComboBox) {
      this.strkComboBox = strkComboBox;
    }
    
    /**
     * ComboRenderer calls this for every cell and skips the color lookup while it returns null.
     */
    public JComboBox getStrkComboBox() {
      return strkComboBox;
    }
    
    public void setMktypeCombo(JComboBox mktypeCombo) {
      this.mktypeCombo = mktypeCombo;
    }
    
    public JComboBox getMktypeCombo() {
      return mktypeCombo;
    }
    
    public void setMksizeCombo(JComboBox mksizeCombo) {
      this.mksizeCombo = mksizeCombo;
    }
    
    public JComboBox getMksizeCombo() {
      return mksizeCombo;
    }
    
    public void setFillComboBoxRenderer(ListCellRenderer fillComboBoxRenderer) {
      this.fillComboBoxRenderer = fillComboBoxRenderer;
    }
    
    public ListCellRenderer getFillComboBoxRenderer() {
      return fillComboBoxRenderer;
    }
    
    public void setStrkwdComboRenderer(ListCellRenderer strkwdComboRenderer) {
      this.strkwdComboRenderer = strkwdComboRenderer;
    }
    
    public ListCellRenderer getStrkwdComboRenderer() {
      return strkwdComboRenderer;
    }
    
    public void setStrkComboBoxRenderer(ListCellRenderer strkComboBoxRenderer) {
      this.strkComboBoxRenderer = strkComboBoxRenderer;
    }
    
    public ListCellRenderer getStrkComboBoxRenderer() {
      return strkComboBoxRenderer;
    }
    
    public void setMktypeComboRenderer(ListCellRenderer mktypeComboRenderer) {
      this.mktypeComboRenderer = mktypeComboRenderer;
    }
    
    public ListCellRenderer getMktypeComboRenderer() {
      return mktypeComboRenderer;
    }
    
    public void setMksizeComboRenderer(ListCellRenderer mksizeComboRenderer) {
      this.mksizeComboRenderer = mksizeComboRenderer;
    }
    
    public ListCellRenderer getMksizeComboRenderer() {
      return mksizeComboRenderer;
    }
    
  }
  
  // renderer for graphic display of the combo boxes
  public class ComboRenderer extends JLabel implements ListCellRenderer {

    private static final long serialVersionUID = 1L;
    /**
     * Either TYPE_STROKE_COLOR or TYPE_STROKE_WIDTH; it decides which of the cell's values
     * overrides the current selection.
     */
    private int type;
    private StylePanel sp = null;
    /**
     * These defaults apply only until the panel's combos are registered.
     */
    private Color strokeColor = Color.BLUE;
    private int strokeWidth = 1;

    public ComboRenderer(int type, StylePanel finalSpanel) {
      super();
      this.type = type;
      this.sp = finalSpanel; 

    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
      // The label's colors follow the list's selection state, so the highlighted cell matches the
      // list's look.
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      String val = value.toString();
      
      // The current selections come first, so width cells use the chosen color and color cells use
      // the chosen width.
      if (sp.getStrkComboBox() != null)
        strokeColor = Util.getColorsMapping().get(sp.getStrkComboBox().getSelectedItem().toString());
      if (sp.getStrkwdCombo() != null)
        strokeWidth = Integer.parseInt(sp.getStrkwdCombo().getSelectedItem().toString());

      switch (type) {

      case TYPE_STROKE_COLOR:
          strokeColor = Util.getColorsMapping().get(val);
          break;

      case TYPE_STROKE_WIDTH:
          strokeWidth = Integer.parseInt(val);
          break;
          
      }
      
      setText(val);
      // The text is aligned right so the left side stays free for the line sample drawn in
      // paintComponent.
      setHorizontalAlignment(SwingConstants.RIGHT);
      return this;
    }

    protected void paintComponent(Graphics g) {
      Graphics2D g2d = (Graphics2D)g;
      super.paintComponent(g2d);

      // The composite is set after super.paintComponent, so the text is drawn fully opaque and
      // only the sample line takes the slider's alpha, for example 128/255, about 0.50.
      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)(sp.getOpacSlider().getValue() / 255.0)));
      
      int x = 5;
      // Centers the line vertically: a 20-pixel cell with width 4 gives y = 8.
      int y = (this.getHeight() - strokeWidth) / 2;
      Rectangle2D txtRect;
        
      switch (type) {
      case TYPE_STROKE_COLOR:
      case TYPE_STROKE_WIDTH:
          
        // draw the line sample left of the text, leaving room for the widest color name
        GlyphVector gv = this.getFont().createGlyphVector(g2d.getFontRenderContext(), "DarkGray");
        txtRect = gv.getVisualBounds();
        g2d.setColor(strokeColor);
        g2d.fillRect(x, y, (int)(getWidth() - txtRect.getWidth() - (x * 2)), strokeWidth);
          break;
        
      }

    }

    /**
     * @param strokeColor the strokeColor to set
     */
    public void setStrokeColor(Color strokeColor) {
      // The next getListCellRendererComponent call overwrites this value, so it only affects
      // painting until then.
      this.strokeColor = strokeColor;
    }

    /**
     * @return the strokeColor
     */
    public Color getStrokeColor() {
      return strokeColor;
    }

    /**
     * @param strokeWidth the strokeWidth to set
     */
    public void setStrokeWidth(int strokeWidth) {
      // This too is overwritten on the next configure call, from the combos or the cell's value.
      this.strokeWidth = strokeWidth;
    }

    /**
     * @return the strokeWidth
     */
    public int getStrokeWidth() {
      return strokeWidth;
    }

  }

  /**
   * The renderers keep the panel they were given at construction. A replacement panel must have
   * its own controls registered, because getLineStyleModel and setStyleModel read only the current
   * one.
   */
  public void setLineSP(StylePanel lineSP) {
    this.lineSP = lineSP;
  }

  public StylePanel getLineSP() {
    return lineSP;
  }

  /**
   * Set the visibility of the Save button for this panel.
   *
   * @param visible boolean value that indicates if the button is visible.
   */
  public void setApplyButtonVisible(boolean visible) {
    // With Save hidden, the dialog can only be closed without passing a model to the StyleHandler.
    buttonSave.setVisible(visible);
  }

}
