/*
 * Builds a Swing panel that edits the feature classes of one feature layer, one row per class, and
 * checks them before they are saved. Row editors are FeatureClassData entries taken from a pool
 * that only grows, so an entry dropped from the visible list stays in the pool and can be reset
 * and reused. The add button, setFeatureClassList and deleteFeatureClass change
 * featureClassDataList and then call refreshFeatureClasses, which strips every pooled component
 * from the grid and re-adds the visible rows in list order. getFeatureClassesToSave first checks
 * that names are unique, then checks blank names and the hierarchy of predefined points, and
 * returns the selected classes or null after showing an error dialog.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEPredefinedConnectedPoint;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.FeatureClassComparator;

public class ManageFeatureClassesPanel extends JPanel
{

  private static final long serialVersionUID = 644012608248451453L;
  
  /**
   * Rows currently shown, in display order; each element is also held in the pool, and its index
   * becomes its grid row on the next refresh.
   */
  private List <FeatureClassData> featureClassDataList = new ArrayList <FeatureClassData> ();
  /**
   * Every FeatureClassData created so far; this code only appends to it, so entries and their
   * Swing components are reused instead of rebuilt.
   */
  private List <FeatureClassData> poolFeatureClassDataList = new ArrayList <FeatureClassData> ();
  
  /**
   * Grid that holds the per-row editor components; it sits inside the scroll pane and is rebuilt
   * by refreshFeatureClasses.
   */
  private JPanel panelFeatureClass;
  private ManageFeatureAttributesPanel manageFeatureAttributesPanel;
  private CreateFeatureLayerGeneralPanel createFeatureLayerGeneralPanel;
  
  /**
   * Lays out three stacked areas in the panel: the add-button area at grid row 0, the column
   * header labels at row 1 and the scrolling row grid at row 2, then performs one refresh so the
   * empty grid gets its trailing filler panel.
   */
  public ManageFeatureClassesPanel(
      ManageFeatureAttributesPanel manageFeatureAttributesPanel,
      CreateFeatureLayerGeneralPanel createFeatureLayerGeneralPanel)
  {
    super();
    this.manageFeatureAttributesPanel = manageFeatureAttributesPanel;
    this.createFeatureLayerGeneralPanel = createFeatureLayerGeneralPanel;
        
    GridBagLayout gridBagLayout_4 = new GridBagLayout();
    gridBagLayout_4.columnWidths = new int[] { 0, 0 };
    gridBagLayout_4.rowHeights = new int[] { 0, 0 };
    gridBagLayout_4.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
    gridBagLayout_4.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
    
    setLayout(gridBagLayout_4);
    
    JPanel panelAllClases = new JPanel();
    GridBagConstraints gbc_panelAllClases = new GridBagConstraints();
    gbc_panelAllClases.fill = GridBagConstraints.BOTH;
    gbc_panelAllClases.gridx = 0;
    gbc_panelAllClases.gridy = 0;
    add(panelAllClases, gbc_panelAllClases);
    GridBagLayout gbl_panelAllClases_4 = new GridBagLayout();
    gbl_panelAllClases_4.columnWidths = new int[]
        {   0, 0 };
    gbl_panelAllClases_4.rowHeights = new int[]
        {   0, 0, 0, 0, 0, 0 };
    gbl_panelAllClases_4.columnWeights = new double[]
        { 0.0, Double.MIN_VALUE };
    gbl_panelAllClases_4.rowWeights = new double[]
        { 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
    panelAllClases.setLayout(gbl_panelAllClases_4);
    
    JPanel panelOneCLass_4 = new JPanel();
    GridBagConstraints gbc_panelOneCLass_4 = new GridBagConstraints();
    gbc_panelOneCLass_4.insets = new Insets(0, 0, 5, 0);
    gbc_panelOneCLass_4.weightx = 1.0;
    gbc_panelOneCLass_4.fill = GridBagConstraints.HORIZONTAL;
    gbc_panelOneCLass_4.anchor = GridBagConstraints.NORTHEAST;
    gbc_panelOneCLass_4.gridx = 0;
    gbc_panelOneCLass_4.gridy = 0;
    panelAllClases.add(panelOneCLass_4, gbc_panelOneCLass_4);
    
    GridBagLayout gbl_panelOneCLass_4 = new GridBagLayout();
    gbl_panelOneCLass_4.columnWidths = new int[] { 0, 0, 0 };
    gbl_panelOneCLass_4.rowHeights = new int[] { 0, 0, 0 };
    gbl_panelOneCLass_4.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
    gbl_panelOneCLass_4.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
    panelOneCLass_4.setLayout(gbl_panelOneCLass_4);
    
    JButton btnAddFeatureClass = new JButton("");
    btnAddFeatureClass.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // Grows the pool until it holds at least one more entry than the visible list, so the
        // helper below has an entry outside the list to return; e.g. with 3 shown rows and 3
        // pooled entries, one new entry backed by a fresh model feature class is created.
        while (poolFeatureClassDataList.size() < featureClassDataList.size()
            + 1)
        {
          poolFeatureClassDataList.add(new FeatureClassData(
              ManageFeatureClassesPanel.this, SessionManager
                  .getSessionManager().getModel().getModelObjectFactory()
                  .createFeatureClass()));
        }
        
        FeatureClassData featureClassToAdd = 
            (FeatureClassData) Util.getFirstObjectNotInFirstList(poolFeatureClassDataList, featureClassDataList);
        // A reused entry may still hold data from an earlier row, so it is reset before it is
        // appended as the new last row.
        featureClassToAdd.reset();
        featureClassDataList.add(featureClassToAdd);                
        
        // The new row has no grid position until the refresh places it at gridy equal to its list
        // index.
        refreshFeatureClasses();
        revalidate();
        repaint();
      }
    });
    btnAddFeatureClass.setIcon(Util.getImage("add.png"));
    btnAddFeatureClass.setVerticalAlignment(SwingConstants.BOTTOM);
    btnAddFeatureClass.setHorizontalAlignment(SwingConstants.RIGHT);
    GridBagConstraints gbc_btnAddFeatureClass = new GridBagConstraints();
    gbc_btnAddFeatureClass.insets = new Insets(0, 0, 0, 30);
    gbc_btnAddFeatureClass.anchor = GridBagConstraints.SOUTHWEST;
    gbc_btnAddFeatureClass.gridx = 1;
    gbc_btnAddFeatureClass.gridy = 1;
    panelOneCLass_4.add(btnAddFeatureClass, gbc_btnAddFeatureClass);
    
    JPanel panel_1_1_2 = new JPanel();
    GridBagConstraints gbc_panel_1_1_2 = new GridBagConstraints();
    gbc_panel_1_1_2.weightx = 1.0;
    gbc_panel_1_1_2.insets = new Insets(0, 0, 0, 5);
    gbc_panel_1_1_2.anchor = GridBagConstraints.NORTHWEST;
    gbc_panel_1_1_2.fill = GridBagConstraints.HORIZONTAL;
    gbc_panel_1_1_2.gridx = 0;
    gbc_panel_1_1_2.gridy = 1;
    panelOneCLass_4.add(panel_1_1_2, gbc_panel_1_1_2);
    
    JPanel panelOneCLassLabels_4 = new JPanel();
    GridBagConstraints gbc_panelOneCLassLabels_4 = new GridBagConstraints();
    gbc_panelOneCLassLabels_4.gridwidth = 2;
    gbc_panelOneCLassLabels_4.weightx = 1.0;
    gbc_panelOneCLassLabels_4.anchor = GridBagConstraints.SOUTHWEST;
    gbc_panelOneCLassLabels_4.insets = new Insets(0, 0, 0, 5);
    gbc_panelOneCLassLabels_4.fill = GridBagConstraints.VERTICAL;
    gbc_panelOneCLassLabels_4.gridx = 0;
    gbc_panelOneCLassLabels_4.gridy = 0;
    panelOneCLass_4.add(panelOneCLassLabels_4, gbc_panelOneCLassLabels_4);
    
                
    panelFeatureClass = new JPanel();
    GridBagLayout gbl_panelFeatureClass_4 = new GridBagLayout();
    gbl_panelFeatureClass_4.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0 };
    gbl_panelFeatureClass_4.rowHeights = new int[] { 0, 0, 0 };
    gbl_panelFeatureClass_4.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
    gbl_panelFeatureClass_4.rowWeights = new double[] { 0.0, 0.0 };
    panelFeatureClass.setLayout(gbl_panelFeatureClass_4);
        
    JScrollPane scrollPane_5= new JScrollPane();
    
    
    // Initialize Components
    scrollPane_5.setBorder(null);
    // Preferred, minimum and maximum are all set to 850 by 230, so the area does not grow with the
    // number of rows and extra rows are reached by scrolling.
    scrollPane_5.setPreferredSize(new Dimension(850, 230));
    scrollPane_5.setMinimumSize(new Dimension(850, 230));
    scrollPane_5.setMaximumSize(new Dimension(850, 230));
    GridBagConstraints gbc_scrollPane_5= new GridBagConstraints();
    gbc_scrollPane_5.insets = new Insets(0, 0, 5, 0);
    gbc_scrollPane_5.weighty = 1.0;
    gbc_scrollPane_5.weightx= 1.0;
    gbc_scrollPane_5.anchor = GridBagConstraints.NORTHEAST;
    gbc_scrollPane_5.fill = GridBagConstraints.BOTH;
    gbc_scrollPane_5.gridx= 0;
    gbc_scrollPane_5.gridy= 2;
    
    // Add scroll pane to the main panel
    scrollPane_5.setViewportView(panelFeatureClass);
    panelAllClases.add(scrollPane_5, gbc_scrollPane_5);
    
    // Header panel holding the column labels
    JPanel panel_1_2_3 = new JPanel();
    GridBagConstraints gbc_panel_1_2_3 = new GridBagConstraints();
    gbc_panel_1_2_3.weightx = 1.0;
    gbc_panel_1_2_3.anchor = GridBagConstraints.NORTHEAST;
    gbc_panel_1_2_3.fill = GridBagConstraints.BOTH;
    gbc_panel_1_2_3.gridx = 0;
    gbc_panel_1_2_3.gridy = 1;
    panelAllClases.add(panel_1_2_3, gbc_panel_1_2_3);
    
    // ADD LABELS
    GridBagLayout gbl_labelsPAnel_4 = new GridBagLayout();
    gbl_labelsPAnel_4.columnWidths = new int[] { 0, 0, 0, 0, 0, 0 };
    gbl_labelsPAnel_4.rowHeights = new int[] { 0, 0, 0 };
    gbl_labelsPAnel_4.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
    gbl_labelsPAnel_4.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
    panel_1_2_3.setLayout(gbl_labelsPAnel_4);
    
    
    // Header widths (200, 60, 240, 120, 120) give the columns a fixed size; the header sits in its
    // own panel, so it does not share columns with the row grid.
    JLabel lblLabel_4 = new JLabel("Class Name");
    GridBagConstraints gbc_lblLabel_4 = new GridBagConstraints();
    gbc_lblLabel_4.anchor = GridBagConstraints.NORTHWEST;
    gbc_lblLabel_4.insets = new Insets(5, 5, 5, 5);
    gbc_lblLabel_4.gridx = 0;
    gbc_lblLabel_4.gridy = 0;
    panel_1_2_3.add(lblLabel_4, gbc_lblLabel_4);
    lblLabel_4.setPreferredSize(new Dimension(200, 20));
    lblLabel_4.setMinimumSize(new Dimension(200, 20));
    lblLabel_4.setMaximumSize(new Dimension(200, 20));
    
    JLabel lblShape = new JLabel("Shape");
    GridBagConstraints gbc_lblShape = new GridBagConstraints();
    gbc_lblShape.insets = new Insets(5, 5, 5, 5);
    gbc_lblShape.anchor = GridBagConstraints.NORTHWEST;
    gbc_lblShape.gridx = 1;
    gbc_lblShape.gridy = 0;
    panel_1_2_3.add(lblShape, gbc_lblShape);
    lblShape.setPreferredSize(new Dimension(60, 20));
    lblShape.setMinimumSize(new Dimension(60, 20));
    lblShape.setMaximumSize(new Dimension(60, 20));
    
    JLabel lblLabel_4_1 = new JLabel("Connectivity");
    lblLabel_4_1.setPreferredSize(new Dimension(240, 20));
    lblLabel_4_1.setMinimumSize(new Dimension(240, 20));
    lblLabel_4_1.setMaximumSize(new Dimension(240, 20));
    GridBagConstraints gbc_lblLabel_4_1 = new GridBagConstraints();
    gbc_lblLabel_4_1.anchor = GridBagConstraints.NORTHWEST;
    gbc_lblLabel_4_1.insets = new Insets(5, 5, 5, 5);
    gbc_lblLabel_4_1.gridx = 2;
    gbc_lblLabel_4_1.gridy = 0;
    panel_1_2_3.add(lblLabel_4_1, gbc_lblLabel_4_1);
    
    
    JLabel lblLabel_4_1_1 = new JLabel("Style");
    lblLabel_4_1_1.setMaximumSize(new Dimension(120, 20));
    lblLabel_4_1_1.setMinimumSize(new Dimension(120, 20));
    lblLabel_4_1_1.setPreferredSize(new Dimension(120, 20));
    lblLabel_4_1_1.setHorizontalAlignment(SwingConstants.CENTER);
    GridBagConstraints gbc_lblLabel_4_1_1 = new GridBagConstraints();
    gbc_lblLabel_4_1_1.anchor = GridBagConstraints.CENTER;
    gbc_lblLabel_4_1_1.insets = new Insets(5, 5, 5, 5);
    gbc_lblLabel_4_1_1.gridx = 3;
    gbc_lblLabel_4_1_1.gridy = 0;
    panel_1_2_3.add(lblLabel_4_1_1, gbc_lblLabel_4_1_1);
    
    JLabel lblNewLabel_2_1_3_1_1_1 = new JLabel("Default Attributes");
    lblNewLabel_2_1_3_1_1_1.setPreferredSize(new Dimension(120, 20));
    lblNewLabel_2_1_3_1_1_1.setMinimumSize(new Dimension(120, 20));
    lblNewLabel_2_1_3_1_1_1.setMaximumSize(new Dimension(120, 20));
    GridBagConstraints gbc_lblNewLabel_2_1_3_1_1_1 = new GridBagConstraints();
    gbc_lblNewLabel_2_1_3_1_1_1.anchor = GridBagConstraints.NORTHWEST;
    gbc_lblNewLabel_2_1_3_1_1_1.insets = new Insets(5, 5, 5, 0);
    gbc_lblNewLabel_2_1_3_1_1_1.gridx = 4;
    gbc_lblNewLabel_2_1_3_1_1_1.gridy = 0;
    panel_1_2_3.add(lblNewLabel_2_1_3_1_1_1, gbc_lblNewLabel_2_1_3_1_1_1);

    // Placing the filler panel now means the grid is laid out even before any class is added.
    refreshFeatureClasses();
  }

  /**
   * Removes the components of every pooled entry, not only the visible ones, so a row that was
   * dropped from featureClassDataList leaves the grid; Container.remove does nothing for a
   * component that is not a child.
   */
  private void resetPanelFeatureClasses()
  {
    for (FeatureClassData data : poolFeatureClassDataList)
    {

      panelFeatureClass.remove(data.getComboBoxShape());     
      panelFeatureClass.remove(data.getBtnDelete());
      panelFeatureClass.remove(data.getTextFieldClassName());
      panelFeatureClass.remove(data.getRightPanel());
      panelFeatureClass.remove(data.getConnectivityPanel()); 
      panelFeatureClass.remove(data.getPanelStyle()); 
      panelFeatureClass.remove(data.getPanelDefaultAttributes());      
    }
    panelFeatureClass.remove(FeatureLayerAttributeData.getPanelEnd());
  }

  /**
   * Relays out and repaints without rebuilding the rows; use refreshFeatureClasses after changing
   * the list itself.
   */
  public void refreshPanel()
  {   
    revalidate();
    repaint();
  }

  
  /**
   * Rebuilds the grid from featureClassDataList: columns are name 0, shape 1, connectivity 2,
   * style 3, default attributes 4, delete button 5 and the right panel 6. The constraint objects
   * belong to each entry and are changed in place, so after a delete the rows below move up one
   * row; e.g. deleting the row at index 1 of 3 moves the former index 2 to gridy 1.
   */
  private void refreshFeatureClasses()
  {
  
    // Must run before re-adding, otherwise components of removed rows would stay in the grid.
    this.resetPanelFeatureClasses();
    
    for (int i = 0; i < featureClassDataList.size(); i++)
    {
      FeatureClassData featureClassData = featureClassDataList.get(i);
      
      JComboBox comboBoxShape = featureClassData.getComboBoxShape() ;
      GridBagConstraints gbc_comboBoxShape = featureClassData.getGbc_comboBoxShape();
      gbc_comboBoxShape.gridx = 1;
      gbc_comboBoxShape.gridy = i;
      panelFeatureClass.add(comboBoxShape, gbc_comboBoxShape);
      
      JButton btnDelete = featureClassData.getBtnDelete();
      GridBagConstraints gbc_btnDelete = featureClassData.gbc_btnDelete;
      gbc_btnDelete.gridx = 5;
      gbc_btnDelete.gridy = i;
      panelFeatureClass.add(btnDelete, gbc_btnDelete);
      
      JTextField textFieldClassName = featureClassData.getTextFieldClassName();
      GridBagConstraints gbc_textFieldClassName = featureClassData.getGbc_textFieldClassName();
      gbc_textFieldClassName.gridx = 0;
      gbc_textFieldClassName.gridy = i;
      panelFeatureClass.add(textFieldClassName, gbc_textFieldClassName);
      
      JPanel rightPanel= featureClassData.getRightPanel();
      GridBagConstraints gbc_rightPanel = featureClassData.getGbc_rightPanel();    
      gbc_rightPanel.gridy = i;
      gbc_rightPanel.gridx= 6;
      // Only the right panel takes horizontal weight among the row components, so leftover width
      // goes to column 6 instead of spreading the editor columns.
      gbc_rightPanel.weightx = 1.0;
      gbc_rightPanel.fill = GridBagConstraints.HORIZONTAL;
      gbc_rightPanel.anchor = GridBagConstraints.NORTHWEST;
      panelFeatureClass.add(rightPanel, gbc_rightPanel);
      
      JPanel connectivity = featureClassData.getConnectivityPanel();
      GridBagConstraints gbc_connectivity = featureClassData.getGbc_comboPanel();
      gbc_connectivity.gridy = i;
      gbc_connectivity.gridx= 2;
      gbc_connectivity.anchor = GridBagConstraints.NORTHWEST;
      panelFeatureClass.add(connectivity, gbc_connectivity);                 
      
      JPanel panelStyle= featureClassData.getPanelStyle();
      GridBagConstraints gbc_panelStyle = featureClassData.getGbc_panelStyle();
      
      gbc_panelStyle.gridx= 3;
      gbc_panelStyle.gridy= i;      
      panelFeatureClass.add(panelStyle, gbc_panelStyle);
      
      JPanel panelDefaultAttributes= featureClassData.getPanelDefaultAttributes();
      GridBagConstraints gbc_panelDefaultAttributes = featureClassData.getGbc_panelDefaultAttributes();
      
      gbc_panelDefaultAttributes.gridx= 4;
      gbc_panelDefaultAttributes.gridy= i;      
      panelFeatureClass.add(panelDefaultAttributes, gbc_panelDefaultAttributes);
           
    }    
     
    // A filler panel goes one row below the last class, with both weights 1 and fill BOTH, so
    // spare space collects at the bottom right and the rows stay packed at the top.
    JPanel panelEnd= FeatureClassData.getPanelEnd();
    GridBagConstraints gbc_panelEnd = FeatureLayerAttributeData.getGbc_panelEnd();
    gbc_panelEnd.anchor = GridBagConstraints.NORTHEAST;
    gbc_panelEnd.weightx = 1.0;
    gbc_panelEnd.weighty = 1.0;
    gbc_panelEnd.fill = GridBagConstraints.BOTH;
    gbc_panelEnd.gridx = 8;
    gbc_panelEnd.gridy = featureClassDataList.size();
    panelFeatureClass.add(panelEnd, gbc_panelEnd);   
  }

  /**
   * Returns the live list, not a copy; changes made by a caller affect which rows the next refresh
   * shows.
   */
  public List<FeatureClassData> getFeatureClassDataList()
  {
    return featureClassDataList;
  }

  /**
   * Gets the list of the feature classes to be saved.
   * @param parent the dialog used as parent of the error messages
   * @param includeNew if true, then any new feature class will be returned. 
   * @param includeExisting if true, then any feature class already stored in the DB will be returned.
   * @return List <NFEFeatureClass>, or null if the input is not valid
   */
  public List<NFEFeatureClass> getFeatureClassesToSave(JDialog parent, boolean includeNew, boolean includeExisting)
  {
    // The uniqueness check runs first and shows its own dialog, so a name clash ends the call
    // before any other rule is checked.
    if (!this.isNameOfFeatureClassUnique(parent)) 
    {
      return null;
    }
    List <NFEFeatureClass> featureClassList = new ArrayList<NFEFeatureClass>();
    
    // Hierarchy level chosen in the general panel for the layer being edited; predefined points
    // are compared against it below.
    Integer hierarchyLevelOfThisFeatureLayer = (Integer)createFeatureLayerGeneralPanel.getCmbFieldHierarchyLevel().getSelectedItem();
    
    for (FeatureClassData featureClassData : featureClassDataList)
    {
      // Checks the name of the feature classes that actually exists in the DB.
      if((featureClassData.getNFEFeatureClassObject().getId() > 0) &&
          (featureClassData.getNFEFeatureClassObject().getName() == null  || featureClassData.getNFEFeatureClassObject().getName().trim().equals("")))
      {
        JOptionPane.showMessageDialog(parent, "The name cant be empty for any existing Feature Class.",
            "Wrong Input", JOptionPane.ERROR_MESSAGE);
        return null;
      }
      
      // A null result means the row yields no feature class; it is skipped entirely, both from the
      // checks below and from the result.
      NFEFeatureClass featureClass = featureClassData.getNFEFeatureClassObjectWithAllTheData();
      
      if (featureClass != null)
      {
        boolean isItNew = featureClassData.isNew();
        // Chooses rows by their new or stored state; e.g. includeNew true and includeExisting
        // false keeps only new classes. The hierarchy check below still runs for every row, so an
        // excluded row can still make the call return null.
        boolean isItGonnaBeAdded = (isItNew && includeNew) || (!isItNew && includeExisting);
        
        // Predefined points must belong to a feature layer of the same hierarchy level.
        List <NFEPredefinedConnectedPoint> predefinedPointList = featureClass.getPredefinedConnectedPoints();
        
        if(predefinedPointList != null)
        {
          for(NFEPredefinedConnectedPoint pcp : predefinedPointList)
          {
            // Points whose class or layer is missing cannot be checked and are passed over rather
            // than reported.
            if(pcp == null || pcp.getPointFeatureClass() == null || pcp.getPointFeatureClass().getFeatureLayer() == null)
            {
              continue;
            }
            int hierarchyOfPredefinedPointFeatureLayer = pcp.getPointFeatureClass().getFeatureLayer().getHierarchyLevel();
            
            // A level of zero or less is treated as having no hierarchy, so such points are
            // accepted whatever level is selected.
            if(hierarchyOfPredefinedPointFeatureLayer <= 0)
            {
              continue;
            }
            
            // Integer.equals boxes the int and compares values, so level 2 against a selected 2
            // passes and 3 against 2 fails.
            if(!hierarchyLevelOfThisFeatureLayer.equals(hierarchyOfPredefinedPointFeatureLayer))
            {
              JOptionPane.showMessageDialog(parent, "The Point Feature Class "+pcp.getPointFeatureClass().getName()+" cant be selected as Predefined Point since it doesnt belong to the same Hierarchy.",
                  "Wrong Input", JOptionPane.ERROR_MESSAGE);
              return null;
            }
          }
        }
        
        if(isItGonnaBeAdded)
        {
          featureClassList.add(featureClass);
        }
      }
    }
    
    // At least one Feature Class is needed
    if(featureClassList.isEmpty() && includeNew && includeExisting)
    {
      JOptionPane.showMessageDialog(parent, "It is mandatory to create at least one Feature Class.",
          "Wrong Input", JOptionPane.ERROR_MESSAGE);
      return null;
    }
    
    return featureClassList;
  }

  
  /**
   * Returns false after showing a dialog if two rows share a name, or if a row's name is used by a
   * class of another feature layer in the session model. Names are compared after trim and
   * upper-casing, so "Pole" and " POLE" clash.
   */
  private boolean isNameOfFeatureClassUnique(JDialog parent)
  {
    List <NFEFeatureClass> featureClassList = new ArrayList <NFEFeatureClass>();
    
    for (FeatureClassData featureClassData : featureClassDataList)
    {
      // Only rows that yield a non-null class are compared, matching what getFeatureClassesToSave
      // would consider.
      NFEFeatureClass featureClass = featureClassData.getNFEFeatureClassObjectWithAllTheData();
      if (featureClass != null)
      {
        featureClassList.add(featureClass);
      }
    }

    for (NFEFeatureClass featureClass1 : featureClassList)
    {
      for (NFEFeatureClass featureClass2 : featureClassList)
      {
        // The comparison is by reference, so only the identical object is skipped; two different
        // objects with the same name are reported.
        if (featureClass1 == featureClass2)
        {
          continue;
        }
        if (featureClass1.getName().trim().toUpperCase().equals(featureClass2.getName().trim().toUpperCase()))
        {
          JOptionPane.showMessageDialog(parent, "The name of the Feature Classes must be unique.",
                "Wrong Input", JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }
    }
    
    List <NFEFeatureClass> allFeatureClassList = new ArrayList <NFEFeatureClass>();
    // The raw double cast lets the model's collection be iterated as feature layers; an element of
    // another type would throw ClassCastException in the loop below.
    Collection <NFEFeatureLayer> featureLayerList = (Collection <NFEFeatureLayer>)(Collection)SessionManager.getSessionManager().getModel()
        .getFeatureLayers();
    for (NFEFeatureLayer featureLayer : featureLayerList)
    {
      allFeatureClassList.addAll(featureLayer.getFeatureClasses());
    }
    for (NFEFeatureClass featureClass1 : featureClassList)
    {
      for (NFEFeatureClass featureClass2 : allFeatureClassList)
      {
        // A row bound to a class already stored in the model is the same object as its model copy
        // here and must not clash with itself.
        if (featureClass1 == featureClass2)
        {
          continue;
        }
        if (featureClass1.getName().trim().toUpperCase().equals(featureClass2.getName().trim().toUpperCase())
            && (featureClass1.getFeatureLayer() == null || featureClass1.getFeatureLayer().getId() != featureClass2.getFeatureLayer().getId()))
        {
          JOptionPane.showMessageDialog(parent, "The name of the Feature Class " + featureClass2.getName().trim().toUpperCase()+" is already used by the Feature Layer "+featureClass2.getFeatureLayer().getName()+".",
              "Wrong Input", JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Binds the given classes to pool entries by index after sorting: the i-th class in sorted order
   * goes to pool entry i. Collections.sort reorders the caller's list in place.
   */
  public void setFeatureClassList(List<NFEFeatureClass> featureClassList, boolean refreshGUI)
  {    
    // Grows the pool so every class has an entry; e.g. 5 classes with 3 pooled entries creates 2
    // more.
    while (poolFeatureClassDataList.size() < featureClassList.size())
    {
      poolFeatureClassDataList.add(new FeatureClassData(ManageFeatureClassesPanel.this,
          SessionManager.getSessionManager().getModel().getModelObjectFactory().createFeatureClass()));
    }
    
    // Clearing first means classes shown before this call disappear unless they are in the new
    // list.
    this.featureClassDataList.clear();
    
    Collections.sort(featureClassList, new FeatureClassComparator());   
    
    for(int i = 0; i < featureClassList.size(); i++)
    {
      NFEFeatureClass featureClass = featureClassList.get(i);
      FeatureClassData featureClassToAdd = poolFeatureClassDataList.get(i);
      // Reset clears whatever an earlier binding left in the reused entry before the new class is
      // set; refreshGUI is passed on unchanged.
      featureClassToAdd.reset();
      featureClassToAdd.setNFEFeatureClassObject(featureClass, refreshGUI);
      
      featureClassDataList.add(featureClassToAdd);
    }
    
    this.refreshFeatureClasses();
    revalidate();
    repaint();
  }

  /**
   * Drops the row from the visible list (its entry stays pooled for reuse), removes any predefined
   * points in the remaining rows that refer to its class, then rebuilds the grid.
   */
  public void deleteFeatureClass(FeatureClassData featureClassData)
  {
    featureClassDataList.remove(featureClassData);
    
    // Check if contains Predefined Point that refers to the deleted feature class
    for(FeatureClassData fcds : this.featureClassDataList)
    {
      // Matches are collected first and removed in a second loop, since removing from a list while
      // a for-each loop walks it would throw ConcurrentModificationException.
      List <NFEPredefinedConnectedPoint> predefinedConnectedPointToRemoveList = new ArrayList <NFEPredefinedConnectedPoint>();
      List <NFEPredefinedConnectedPoint> predefinedConnectedPointList = fcds.getNFEPredefinedConnectedPointList();
      
      for(NFEPredefinedConnectedPoint pcp : predefinedConnectedPointList)
      {
        // Uses equals on the class object, so each point whose point class equals the deleted
        // row's class object is removed from the other rows.
        if(pcp.getPointFeatureClass().equals(featureClassData.getNFEFeatureClassObject()))
        {
          predefinedConnectedPointToRemoveList.add(pcp);
        }
      }
      
      for(NFEPredefinedConnectedPoint pcp : predefinedConnectedPointToRemoveList)
      {
        fcds.getNFEPredefinedConnectedPointList().remove(pcp);
      }
    }

    this.refreshFeatureClasses();
    revalidate();
    repaint();
  }

  /**
   * Resets every pooled entry, shown or not; it does not clear featureClassDataList or rebuild the
   * grid, so callers needing an empty grid must also change the list.
   */
  public void resetPanel()
  {
    for (FeatureClassData fcds : poolFeatureClassDataList)
    {
      fcds.reset();
    }
  }

  public ManageFeatureAttributesPanel getManageFeatureAttributesPanel()
  {
    return manageFeatureAttributesPanel;
  }

  public void setManageFeatureAttributesPanel(ManageFeatureAttributesPanel manageFeatureAttributesPanel)
  {
    this.manageFeatureAttributesPanel = manageFeatureAttributesPanel;
  }

  public CreateFeatureLayerGeneralPanel getCreateFeatureLayerGeneralPanel()
  {
    return createFeatureLayerGeneralPanel;
  }


  public void setCreateFeatureLayerGeneralPanel(CreateFeatureLayerGeneralPanel createFeatureLayerGeneralPanel)
  {
    this.createFeatureLayerGeneralPanel = createFeatureLayerGeneralPanel;
  }
  
}
