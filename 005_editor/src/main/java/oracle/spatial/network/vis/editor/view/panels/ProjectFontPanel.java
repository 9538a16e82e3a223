/*
 * Builds a Swing panel where the user picks a font family, style and size from three lists and a
 * text color from a combo box, and previews the choice in a sample text field. Every list
 * selection listener and the combo's action listener call updateSampleText, which reads the
 * current font from getSelectedFont and the color from getSelectedColor. setData reads an
 * underscore-separated family_style_size_color string from the session's ProjectDataView and
 * pushes it into the widgets, and getLabelDisplayData writes the same format back.
 * StyleComboRenderer, a nested class, draws each color name in the combo next to a bar painted in
 * that color.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.ProjectDataView;
import oracle.spatial.util.Logger;

public class ProjectFontPanel extends JPanel
{

  private static final long                    serialVersionUID                = 1L;

  private static Logger                        logger                          = Logger.getLogger(ProjectFontPanel.class.getName());

  /**
   * Queried once per panel instance; the index of each name here is also its index in fontList,
   * which setSelectedFamily relies on when it selects by position. It must be declared above
   * fontList because instance fields initialize in textual order.
   */
  private String[]                             AVAILABLE_FONT_FAMILY_NAMES     = GraphicsEnvironment.getLocalGraphicsEnvironment()
                                                                                   .getAvailableFontFamilyNames();

  private JPanel                               fontPanel;

  private JPanel                               fontStyleListPanel;

  private JPanel                               fontSizePanel                   = null;

  private JPanel                               samplePanel                     = null;

  /**
   * Parallel to the fontStyleList model: entry i holds the Font style constant for display row i,
   * so the two must be kept in the same order.
   */
  private List<Integer>                        fontStyleArrayList              = null;

  /**
   * Sizes are kept as strings because the same list backs fontSizeList; setSelectedSize compares
   * against String.valueOf(size) and getSelectedFont parses the selected string back to an int.
   */
  private List<String>                         fontSizeArrayList               = null;

  private JList                                fontList                        = new JList(AVAILABLE_FONT_FAMILY_NAMES);

  private JList                                fontStyleList                   = new JList();

  /**
   * This empty list is replaced in the constructor by one built from fontSizeArrayList, so
   * listeners must be added only after that replacement.
   */
  private JList                                fontSizeList                    = new JList();

  /**
   * box for choosing font color
   */
  JComboBox                                    comboBoxColor                   = new JComboBox();
  // Samples
  private JTextField                           sampleText                      = new JTextField("Sample Text");

  public ProjectFontPanel()
  {
    super();
    // Initialize style list arrayList
    fontStyleArrayList = new ArrayList<Integer>();
    // Order must match the display names added to the model below: Plain=0, Bold=1, Italic=2,
    // BoldItalic=3.
    fontStyleArrayList.add(Font.PLAIN);
    fontStyleArrayList.add(Font.BOLD);
    fontStyleArrayList.add(Font.ITALIC);
    fontStyleArrayList.add(Font.BOLD | Font.ITALIC);
    // Initialize size list arrayList
    fontSizeArrayList = new ArrayList<String>();
    
    fontSizeArrayList.add("8");
    fontSizeArrayList.add("9");
    fontSizeArrayList.add("10");
    fontSizeArrayList.add("11");
    fontSizeArrayList.add("12");
    fontSizeArrayList.add("14");
    fontSizeArrayList.add("16");
    fontSizeArrayList.add("18");
    fontSizeArrayList.add("20");
    fontSizeArrayList.add("22");
    fontSizeArrayList.add("24");
    fontSizeArrayList.add("26");
    fontSizeArrayList.add("28");
    fontSizeArrayList.add("36");
    fontSizeArrayList.add("48");
    fontSizeArrayList.add("72");

    // Set sizeList's data
    fontSizeList = new JList(fontSizeArrayList.toArray());
    // Set styleList's data
    DefaultListModel model = new DefaultListModel();
    model.addElement("Plain");
    model.addElement("Bold");
    model.addElement("Italic");
    model.addElement("BoldItalic");
    fontStyleList.setModel(model);
    
    // The combo holds the color map's keys in that map's iteration order; getSelectedColor later
    // maps the chosen key back to a Color.
    for (String colorName : Util.getColorsMapping().keySet())
    {
      comboBoxColor.addItem(colorName);
    }
    
    // Registered before the default color is chosen, so the selection below already refreshes the
    // sample; at that moment no family is selected, so getSelectedFont falls back to Serif, plain,
    // 12.
    comboBoxColor.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        updateSampleText();
      }
      
    });
    
    // For this non-editable combo the selection changes only if "black" is one of the color map's
    // keys; otherwise the first key added stays selected.
    comboBoxColor.setSelectedItem("black");
    comboBoxColor.setRenderer(new StyleComboRenderer(this));

    GridBagLayout gridBagLayout = new GridBagLayout();
    gridBagLayout.columnWidths = new int[]{0, 0, 0};
    gridBagLayout.rowHeights = new int[]{0, 0, 0};
    gridBagLayout.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
    gridBagLayout.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
    setLayout(gridBagLayout);
    
    // outer panel holding the form, color and sample panels
    JPanel outerPanel = new JPanel();
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(0, 0, 0, 5);
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    // The outer panel stacks three rows: the font lists in row 0, the color chooser in row 1 and
    // the sample in row 2.
    add(outerPanel, gridBagConstraints);
    GridBagLayout gridBagLayout_1 = new GridBagLayout();
    gridBagLayout_1.columnWidths = new int[]{0, 0};
    gridBagLayout_1.rowHeights = new int[]{0, 0, 0};
    gridBagLayout_1.columnWeights = new double[]{0.0, 1.0};
    gridBagLayout_1.rowWeights = new double[]{1.0, Double.MIN_VALUE, 0.0};
    outerPanel.setLayout(gridBagLayout_1);
    
    // font form panel
    JPanel fontFormPanel = new JPanel();
    // Min, max and preferred are all pinned so GridBagLayout neither stretches nor collapses the
    // form; the three list scrollers (150 + 100 + 100) plus two 5-pixel right insets come to 360,
    // which fits inside the 370 width.
    fontFormPanel.setMaximumSize(new Dimension(370, 150));
    fontFormPanel.setMinimumSize(new Dimension(370, 150));
    fontFormPanel.setPreferredSize(new Dimension(370, 150));
    GridBagLayout gridBagLayout_2 = new GridBagLayout();
    gridBagLayout_2.columnWidths = new int[]{0, 0, 0, 0};
    gridBagLayout_2.rowHeights = new int[]{0, 0};
    gridBagLayout_2.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
    gridBagLayout_2.rowWeights = new double[]{0.0, Double.MIN_VALUE};
    fontFormPanel.setLayout(gridBagLayout_2);
    
    fontSizePanel = new JPanel();
    fontPanel = new JPanel();
    GridBagLayout gbl_fontPanel = new GridBagLayout();
    gbl_fontPanel.columnWidths = new int[]{0, 0};
    gbl_fontPanel.rowHeights = new int[]{0, 0, 0};
    gbl_fontPanel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
    gbl_fontPanel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
    fontPanel.setLayout(gbl_fontPanel);
    
    JLabel lblFont = new JLabel("Font");
    lblFont.setHorizontalAlignment(SwingConstants.LEFT);
    lblFont.setHorizontalTextPosition(SwingConstants.LEFT);
    lblFont.setDisplayedMnemonic('F');
    GridBagConstraints gbc_lblFont = new GridBagConstraints();
    gbc_lblFont.anchor = GridBagConstraints.NORTH;
    gbc_lblFont.fill = GridBagConstraints.HORIZONTAL;
    gbc_lblFont.insets = new Insets(0, 0, 5, 0);
    gbc_lblFont.gridx = 0;
    gbc_lblFont.gridy = 0;
    fontPanel.add(lblFont, gbc_lblFont);
    
    JPanel panel_1 = new JPanel();
    GridBagLayout gbl_panel_1 = new GridBagLayout();
    gbl_panel_1.columnWidths = new int[]{0, 0};
    gbl_panel_1.rowHeights = new int[]{0, 0};
    gbl_panel_1.columnWeights = new double[]{0.0, Double.MIN_VALUE};
    gbl_panel_1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
    panel_1.setLayout(gbl_panel_1);
    GridBagConstraints gbc_panel_1 = new GridBagConstraints();
    gbc_panel_1.fill = GridBagConstraints.BOTH;
    gbc_panel_1.gridx = 0;
    gbc_panel_1.gridy = 1;
    fontPanel.add(panel_1, gbc_panel_1);
    
    JScrollPane fontListScroller = new JScrollPane(fontList);
    fontListScroller.setPreferredSize(new Dimension(150, 120));
    fontListScroller.setMinimumSize(new Dimension(150, 120));
    fontListScroller.setMaximumSize(new Dimension(150, 120));
    // Taking the scroll bars out of focus traversal lets Tab move between the lists instead of
    // stopping on their scroll bars; the same is done for the style and size scrollers.
    fontListScroller.getVerticalScrollBar().setFocusable(false);

    GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
    gridBagConstraints_1.fill = GridBagConstraints.BOTH;
    gridBagConstraints_1.gridx = 0;
    gridBagConstraints_1.gridy = 0;
    panel_1.add(fontListScroller, gridBagConstraints_1);

    // Configure the font list
    fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The handler is attached before selecting index 0 so that selection refreshes the sample; the
    // style and size lists have no selection yet, so the preview uses plain style and size 12 at
    // this point.
    fontList.addListSelectionListener(new ListSelectionHandler());
    fontList.setSelectedIndex(0);
    
    // Add fontPanel to the panel
    GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
    gridBagConstraints_2.insets = new Insets(0, 0, 0, 5);
    gridBagConstraints_2.gridx = 0;
    gridBagConstraints_2.gridy = 0;
    fontFormPanel.add(fontPanel, gridBagConstraints_2);
    
    // Create font style list panel
    fontStyleListPanel = new JPanel();
    GridBagLayout gbl_fontStylePanel = new GridBagLayout();
    gbl_fontStylePanel.columnWidths = new int[]{0, 0};
    gbl_fontStylePanel.rowHeights = new int[]{0, 0, 0};
    gbl_fontStylePanel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
    gbl_fontStylePanel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
    fontStyleListPanel.setLayout(gbl_fontStylePanel);
    
    JLabel lblFontStyle = new JLabel("Font Style");
    lblFontStyle.setHorizontalAlignment(SwingConstants.LEFT);
    lblFontStyle.setHorizontalTextPosition(SwingConstants.LEFT);
    lblFontStyle.setDisplayedMnemonic('Y');
    GridBagConstraints gbc_lblFontStyle = new GridBagConstraints();
    gbc_lblFontStyle.anchor = GridBagConstraints.NORTHWEST;
    gbc_lblFontStyle.insets = new Insets(0, 0, 5, 0);
    gbc_lblFontStyle.gridx = 0;
    gbc_lblFontStyle.gridy = 0;
    fontStyleListPanel.add(lblFontStyle, gbc_lblFontStyle);
    
    GridBagConstraints gbc_fontStylePanel = new GridBagConstraints();
    gbc_fontStylePanel.insets = new Insets(0, 0, 0, 5);
    gbc_fontStylePanel.gridx = 1;
    gbc_fontStylePanel.gridy = 0;
    fontFormPanel.add(fontStyleListPanel, gbc_fontStylePanel);
    
    // Add a panel to place the font style list
    JPanel panel_2 = new JPanel();
    GridBagLayout gbl_panel_2 = new GridBagLayout();
    gbl_panel_2.columnWidths = new int[]{0, 0};
    gbl_panel_2.rowHeights = new int[]{0, 0};
    gbl_panel_2.columnWeights = new double[]{0.0, Double.MIN_VALUE};
    gbl_panel_2.rowWeights = new double[]{0.0, Double.MIN_VALUE};
    panel_2.setLayout(gbl_panel_2);
    
    GridBagConstraints gbc_panel_2 = new GridBagConstraints();
    gbc_panel_2.fill = GridBagConstraints.BOTH;
    gbc_panel_2.gridx = 0;
    gbc_panel_2.gridy = 1;
    fontStyleListPanel.add(panel_2, gbc_panel_2);
    
    // Add scroll pane to the style font list 
    JScrollPane styleListScroller = new JScrollPane(fontStyleList);
    styleListScroller.setPreferredSize(new Dimension(100, 120));
    styleListScroller.setMaximumSize(new Dimension(100, 120));
    styleListScroller.setMinimumSize(new Dimension(100, 120));
    styleListScroller.getVerticalScrollBar().setFocusable(false);

    GridBagConstraints gridBagConstraints_2a = new GridBagConstraints();
    gridBagConstraints_2a.fill = GridBagConstraints.BOTH;
    gridBagConstraints_2a.gridx = 0;
    gridBagConstraints_2a.gridy = 0;
    
    panel_2.add(styleListScroller, gridBagConstraints_2a);
    
    // Configure the font style list
    fontStyleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Same pattern as the font list: adding the listener first makes the initial selection refresh
    // the sample with whatever family is already chosen.
    fontStyleList.addListSelectionListener(new ListSelectionHandler());
    fontStyleList.setSelectedIndex(0);
    GridBagLayout gbl_fontSizePanel = new GridBagLayout();
    
    gbl_fontSizePanel.columnWidths = new int[]{0, 0};
    gbl_fontSizePanel.rowHeights = new int[]{0, 0, 0};
    gbl_fontSizePanel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
    gbl_fontSizePanel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
    fontSizePanel.setLayout(gbl_fontSizePanel);
    
    JLabel lblSize = new JLabel("Size");
    lblSize.setHorizontalAlignment(SwingConstants.LEFT);
    lblSize.setHorizontalTextPosition(SwingConstants.LEFT);
    lblSize.setDisplayedMnemonic('S');
    GridBagConstraints gbc_lblSize = new GridBagConstraints();
    gbc_lblSize.anchor = GridBagConstraints.NORTHWEST;
    gbc_lblSize.insets = new Insets(0, 0, 5, 0);
    gbc_lblSize.gridx = 0;
    gbc_lblSize.gridy = 0;
    fontSizePanel.add(lblSize, gbc_lblSize);
    
    JPanel panel_3 = new JPanel();
    GridBagLayout gbl_panel_3 = new GridBagLayout();
    gbl_panel_3.columnWidths = new int[]{0, 0};
    gbl_panel_3.rowHeights = new int[]{0, 0};
    gbl_panel_3.columnWeights = new double[]{0.0, Double.MIN_VALUE};
    gbl_panel_3.rowWeights = new double[]{0.0, Double.MIN_VALUE};
    panel_3.setLayout(gbl_panel_3);
    GridBagConstraints gbc_panel_3 = new GridBagConstraints();
    gbc_panel_3.anchor = GridBagConstraints.WEST;
    gbc_panel_3.fill = GridBagConstraints.VERTICAL;
    gbc_panel_3.gridx = 0;
    gbc_panel_3.gridy = 1;
    fontSizePanel.add(panel_3, gbc_panel_3);
    
    // Add scroll pane to the font size list
    JScrollPane sizeListScroller = new JScrollPane(fontSizeList);
    sizeListScroller.setMinimumSize(new Dimension(100, 120));
    sizeListScroller.setMaximumSize(new Dimension(100, 120));
    sizeListScroller.setPreferredSize(new Dimension(100, 120));

    sizeListScroller.getVerticalScrollBar().setFocusable(false);

    GridBagConstraints gridBagConstraints_2b = new GridBagConstraints();
    gridBagConstraints_2b.fill = GridBagConstraints.BOTH;
    gridBagConstraints_2b.gridx = 0;
    gridBagConstraints_2b.gridy = 0;
    panel_3.add(sizeListScroller, gridBagConstraints_2b);
    
    // Configure the font size list
    fontSizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    fontSizeList.addListSelectionListener(new ListSelectionHandler());
    // Selecting row 0 ("8") here is temporary; the constructor's final setSelectedFont call moves
    // the size to 12.
    fontSizeList.setSelectedIndex(0);
    
    GridBagConstraints gbc_fontSizePanel = new GridBagConstraints();
    gbc_fontSizePanel.gridx = 2;
    gbc_fontSizePanel.gridy = 0;
    fontFormPanel.add(fontSizePanel, gbc_fontSizePanel);
    
    // Add fontForm Panel to the outer panel
    GridBagConstraints gbc_fontFormPanel = new GridBagConstraints();
    gbc_fontFormPanel.anchor = GridBagConstraints.NORTHWEST;
    gbc_fontFormPanel.insets = new Insets(5, 5, 0, 5);
    gbc_fontFormPanel.gridx = 0;
    gbc_fontFormPanel.gridy = 0;
    outerPanel.add(fontFormPanel, gbc_fontFormPanel);
    
    // add color panel to the outer panel
    JPanel colorPanel = new JPanel();
    GridBagConstraints gbc_colorPanel = new GridBagConstraints();
    gbc_colorPanel.anchor = GridBagConstraints.NORTHWEST;
    gbc_colorPanel.insets = new Insets(0, 5, 5, 5);
    gbc_colorPanel.fill = GridBagConstraints.BOTH;
    gbc_colorPanel.gridx = 0;
    gbc_colorPanel.gridy = 1;
    outerPanel.add(colorPanel, gbc_colorPanel);
    GridBagLayout gbl_colorPanel = new GridBagLayout();
    gbl_colorPanel.columnWidths = new int[]{0, 0};
    gbl_colorPanel.rowHeights = new int[]{0, 0, 0};
    gbl_colorPanel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
    gbl_colorPanel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
    colorPanel.setLayout(gbl_colorPanel);
    
    JLabel lblLineColor = new JLabel("Font color:");
    GridBagConstraints gbc_lblLineColor = new GridBagConstraints();
    gbc_lblLineColor.insets = new Insets(0, 0, 5, 0);
    gbc_lblLineColor.anchor = GridBagConstraints.NORTHWEST;
    gbc_lblLineColor.gridx = 0;
    gbc_lblLineColor.gridy = 0;
    colorPanel.add(lblLineColor, gbc_lblLineColor);
    
    comboBoxColor.setMaximumSize(new Dimension(150, 20));
    comboBoxColor.setMinimumSize(new Dimension(150, 20));
    comboBoxColor.setPreferredSize(new Dimension(150, 20));
    GridBagConstraints gbc_comboBoxColor = new GridBagConstraints();
    gbc_comboBoxColor.anchor = GridBagConstraints.NORTHWEST;
    gbc_comboBoxColor.gridx = 0;
    gbc_comboBoxColor.gridy = 1;
    colorPanel.add(comboBoxColor, gbc_comboBoxColor);
    
    // Add samplePanel to the outer panel
   
    samplePanel = new JPanel();
    GridBagLayout gbl_samplePanel = new GridBagLayout();
    gbl_samplePanel.columnWidths = new int[]{0, 0};
    gbl_samplePanel.rowHeights = new int[]{0, 0};
    gbl_samplePanel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
    gbl_samplePanel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
    samplePanel.setLayout(gbl_samplePanel);
    GridBagConstraints gbc_samplePanel = new GridBagConstraints();
    // REMAINDER makes the sample the last cell in both directions of the outer grid.
    gbc_samplePanel.gridwidth = GridBagConstraints.REMAINDER;
    gbc_samplePanel.gridheight = GridBagConstraints.REMAINDER;
    gbc_samplePanel.insets = new Insets(5, 5, 0, 0);
    gbc_samplePanel.anchor = GridBagConstraints.NORTHWEST;
    gbc_samplePanel.gridx = 0;
    gbc_samplePanel.gridy = 2;
    outerPanel.add(samplePanel, gbc_samplePanel);

    // Configure sampleText
    GridBagConstraints gbc_lblSample = new GridBagConstraints();
    gbc_lblSample.anchor = GridBagConstraints.NORTHWEST;
    gbc_lblSample.gridx = 0;
    gbc_lblSample.gridy = 0;
    sampleText.setMinimumSize(new Dimension(370, 100));
    sampleText.setMaximumSize(new Dimension(370, 100));
    sampleText.setPreferredSize(new Dimension(370, 100));
    // Each setter reached from setSelectedFont calls updateSampleText, which needs every list, the
    // color combo and sampleText. For that reason the default Serif, plain, 12 is applied only
    // after the sample field is added here.
    samplePanel.add(sampleText, gbc_lblSample);

    // Set default selected item
    setSelectedFont(new Font("Serif", Font.PLAIN, 12));
  }

  /**
   * Return the currently selected font
   * 
   * @return the selected font
   */
  public Font getSelectedFont()
  {
    // With no family selected the method returns the fixed fallback Serif, plain, 12 and ignores
    // the style and size lists.
    String fontName = (String) fontList.getSelectedValue();
    if (fontName != null)
    {
      int selectIndex = fontStyleList.getSelectedIndex();
      int fontStyle = Font.PLAIN;
      // A style index of -1 (no selection) keeps Font.PLAIN. Otherwise the index maps through the
      // parallel list, for example row 1 gives Font.BOLD.
      if (selectIndex >= 0)
      {
        fontStyle = fontStyleArrayList.get(selectIndex);
      }

      int fontSize = 12;
      if (fontSizeList != null && fontSizeList.getSelectedValue() != null)
      {
        String fontSizeStr = (String) fontSizeList.getSelectedValue()
            .toString();
        try
        {
          // List entries are numeric strings such as "14", giving 14; if parsing ever fails, the
          // size falls back to 12 and the exception is logged instead of propagating.
          fontSize = Integer.parseInt(fontSizeStr);
        }
        catch (Exception e)
        {
          fontSize = 12;
          logger.error(e);
        }
      }

      return new Font(fontName, fontStyle, fontSize);
    }
    else
    {
      return new Font(
          "Serif",
          Font.PLAIN,
          12);
    }
  }

  /**
   * Sets the selected font name
   * 
   * @param requestedFamily
   *          the selected font name
   */
  public void setSelectedFamily(String requestedFamily)
  {
    // Matches ignore case and surrounding spaces, for example " serif" and "Serif" both become
    // "SERIF". The first match wins. If nothing matches, the previous family stays selected.
    for (int i = 0; i < AVAILABLE_FONT_FAMILY_NAMES.length; i++)
    {
      String fontName = AVAILABLE_FONT_FAMILY_NAMES[i].trim().toUpperCase();
      // Re-normalizing the already normalized value on later iterations leaves it unchanged, so
      // the result equals a single normalization.
      requestedFamily = requestedFamily.trim().toUpperCase();
      if (fontName.equals(requestedFamily))
      {
        // use the index of matching requested font
        fontList.setSelectedIndex(i);
        // Scrolls the list so the newly selected family is shown even when it lies far down the
        // list.
        fontList.ensureIndexIsVisible(i);
        break;
      }
    }

    // Runs whether or not a match was found; when the selection did change, the selection listener
    // has already refreshed the sample once, so this refreshes it again.
    updateSampleText();
  }

  /**
   * Sets the selected font style
   * 
   * @param style
   *          the selected font style
   */
  public void setSelectedStyle(int style)
  {
    // Compares against the Font constants, so style 3 (BOLD | ITALIC) selects row 3; a value with
    // no entry leaves the current style row selected.
    for (int i = 0; i < fontStyleArrayList.size(); i++)
    {
      if (fontStyleArrayList.get(i).intValue() == style)
      {
        fontStyleList.setSelectedIndex(i);
        fontStyleList.ensureIndexIsVisible(i);
        break;
      }
    }
    updateSampleText();
  }

  /**
   * Sets the selected font size
   * 
   * @param size
   *          the selected font size
   */
  public void setSelectedSize(int size)
  {
    // Only the listed sizes can be selected: 14 selects "14", while 13 has no entry and leaves the
    // previous size in place.
    String sizeStr = String.valueOf(size);
    int listSize = fontSizeArrayList.size();
    for (int i = 0; i < listSize; i++)
    {
      if (fontSizeArrayList.get(i).equals(sizeStr))
      {
        fontSizeList.setSelectedIndex(i);
        fontSizeList.ensureIndexIsVisible(i);
        break;
      }
    }
    updateSampleText();
  }

  /**
   * Sets the selected font
   * 
   * @param font
   *          the selected font
   */
  public void setSelectedFont(Font font)
  {
    // Uses the family name, not the logical font name, because fontList holds family names. Each
    // of the three setters refreshes the sample, so the preview passes through mixed states until
    // the size is applied.
    setSelectedFamily(font.getFamily());
    setSelectedStyle(font.getStyle());
    setSelectedSize(font.getSize());
  }

  /**
   * A protected inner class which implements the ListSelectionListener if user
   * select changed the selected font then will update the sample text
   */
  protected class ListSelectionHandler implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent e)
    {
      // Skips the intermediate events fired while a selection is still being dragged, so the
      // sample is rebuilt once per settled change.
      if (!e.getValueIsAdjusting())
      {
        updateSampleText();
      }
    }
  }

  /**
   * Update the sample text.
   */
  protected void updateSampleText()
  {
    // Font and color are both reread from the widgets on every call, so this always reflects the
    // current lists and combo regardless of which one triggered it.
    Font newFont = getSelectedFont();
    sampleText.setFont(newFont);
    Color newFontColor = getSelectedColor();
    sampleText.setForeground(newFontColor);
  }

  public Color getSelectedColor()
  {
    // Converts the selected color name back to a Color through the same map that filled the combo.
    return Util.getColorsMapping().get(
    		comboBoxColor.getSelectedItem().toString());
  }

  public String getSelectedColorString()
  {
    // Returns the key itself, which is the color part written by getLabelDisplayData and expected
    // by setData.
    return  comboBoxColor.getSelectedItem().toString();
  }

  public JComboBox getComboBoxColor()
  {
    return comboBoxColor;
  }

  public void setComboBoxColor(JComboBox comboBoxColor)
  {
    // Only swaps the reference read by the color getters and setData; the combo placed in
    // colorPanel by the constructor, with its listener and renderer, stays on screen.
    this.comboBoxColor = comboBoxColor;
  }

  public void setData(SessionManager sm)
  {
    // When the session has no data view, a freshly constructed ProjectDataView supplies the label
    // data instead.
    ProjectDataView pdv = sm.getProjectDataView();
    if (pdv == null)
    {
      pdv = new ProjectDataView();
    }
    String labelDisplayData = pdv.getLabelDisplayData();
    // Expects four '_'-separated tokens: family, numeric style, numeric size, color name. For
    // example "Serif_1_14_black" gives Serif, bold, 14 with black text. Fewer tokens or
    // non-numeric style or size makes the parsing throw, and a family containing '_' shifts the
    // later tokens.
    StringTokenizer tokens = new StringTokenizer(labelDisplayData, "_");
    Font font = new Font(tokens.nextToken(),
        Integer.parseInt(tokens.nextToken()),
        Integer.parseInt(tokens.nextToken()));

    this.setSelectedFont(font);
    // The color is applied after the font; selecting it fires the combo's action listener, which
    // refreshes the sample with both.
    this.comboBoxColor.setSelectedItem(tokens.nextToken());

  }

  /**
   * Encodes the selected font and color as family_style_size_color.
   */
  public String getLabelDisplayData()
  {
    // Produces the format setData parses, for example Serif, bold, 14 and "black" encode as
    // "Serif_1_14_black".
    String fontData = "";
    Font font = getSelectedFont();

    fontData = font.getFamily() +
               "_" +
               font.getStyle() +
               "_" +
               font.getSize() +
               "_" +
               getSelectedColorString();

    return fontData;
  }
  /**
   * One renderer instance paints every cell: getListCellRendererComponent records that cell's
   * color in strokeColor and returns itself, and paintComponent then draws using that stored
   * color.
   */
  public static class StyleComboRenderer extends JLabel implements
                                                     ListCellRenderer
  {

    private static final long serialVersionUID = 1L;

    /**
     * Per-cell state overwritten on each render call, so it holds the color of the cell most
     * recently prepared for painting.
     */
    private Color             strokeColor      = Color.black;

    /**
     * Thickness in pixels of the color bar; it applies to every cell because the renderer is
     * shared.
     */
    private int               strokeWidth      = 1;

    private ProjectFontPanel  fontDialog       = null;

    public StyleComboRenderer(ProjectFontPanel fontDialog)
    {
      super();
      this.fontDialog = fontDialog;
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean hasFocus)
    {
      if (isSelected)
      {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else
      {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      // The value is a color-map key; its Color becomes the bar color for this cell.
      String colorString = value.toString();
      Color color = Util.getColorsMapping().get(
    		  colorString);
      strokeColor = color;

      setText(colorString);
      // The name sits at the right edge, leaving the left side for the color bar drawn in
      // paintComponent.
      setHorizontalAlignment(RIGHT);
      return this;
    }

    protected void paintComponent(Graphics g)
    {
      Graphics2D g2d = (Graphics2D) g;
      // The label text and background are painted first, so the bar is drawn over them afterward.
      super.paintComponent(g2d);
      int margin = 5;
      // The bar's length is derived from the visual width of the fixed string "DarkGray" in this
      // font rather than from the cell's own text, so every row reserves the same space on the
      // right for its name.
      GlyphVector glyphVector = getFont().createGlyphVector(
          g2d.getFontRenderContext(),
          "DarkGray");

      Rectangle2D bounds = glyphVector.getVisualBounds();
      g2d.setColor(strokeColor);
      // The bar starts 5 pixels from the left and is vertically centered. For example, a 150x20
      // cell with text bounds 50 wide and stroke width 1 gives a bar at x=5, y=(20-1)/2=9,
      // 150-50-10=90 wide and 1 high.
      g2d.fillRect(margin,
          (getHeight() - strokeWidth) / 2,
          (int) (getWidth() - bounds.getWidth() - margin * 2),
          strokeWidth);
    }

    public Color getStrokeColor()
    {
      return strokeColor;
    }

    public void setStrokeColor(Color strokeColor)
    {
      // Any value set here is replaced the next time a cell is rendered, because
      // getListCellRendererComponent reassigns it from the map.
      this.strokeColor = strokeColor;
    }

    public int getStrokeWidth()
    {
      return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth)
    {
      // Changes the bar height in every row from the next repaint, and the bar stays centered
      // through (getHeight() - strokeWidth) / 2.
      this.strokeWidth = strokeWidth;
    }

  }


}
