/*
 * Shows the current selection of a network feature editor as rows in a property table and lets the
 * user edit some of them. Four refresh methods handle a single feature, several features, one
 * feature element or one network element. Each one detaches the old rows from NFEManager, records
 * which selection is active, builds a new PropertyViewerObject of typed rows and passes it to the
 * table model through setPropertyViewerObject. Rows that can be edited register NFEManager as
 * their listener so user edits reach it, while the three toggle buttons only reconfigure the
 * PropertyTableModel. As an NFEModelListener, the class rebuilds or clears the view when the shown
 * object, its network elements or its layer change or are removed.
 */
package oracle.spatial.network.vis.editor.view.propertyViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.basic.BasicButtonUI;

import oracle.spatial.network.lod.FeatureElement;
import oracle.spatial.network.nfe.beans.NFESearchParams;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.SDODimElement;
import oracle.spatial.network.nfe.model.event.NFEModelListener;
import oracle.spatial.network.nfe.model.event.NFEModelObjectEvent;
import oracle.spatial.network.nfe.model.event.NFEModelObjectPropertyChangedEvent;
import oracle.spatial.network.nfe.model.event.NFEModelObjectsEvent;
import oracle.spatial.network.nfe.model.feature.NFEAttributeConstraint;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.model.network.NFENode;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.AttributeDescriptorComparator;
import oracle.spatial.network.vis.editor.view.propertyViewer.type.DoubleProperty;
import oracle.spatial.network.vis.editor.view.propertyViewer.type.LineProperty;
import oracle.spatial.network.vis.editor.view.propertyViewer.type.LineWithPercentProperty;
import oracle.spatial.network.vis.editor.view.propertyViewer.type.StringListProperty;
import oracle.spatial.network.vis.editor.view.propertyViewer.type.StringProperty;
import oracle.spatial.util.Logger;

public class PropertyViewer extends JPanel implements NFEModelListener
{
  private static final long serialVersionUID = 1L;
  
  /**
   * Records attribute values that fail to parse as numbers and failures of the feature service
   * lookup for parent features.
   */
  private static Logger logger = Logger.getLogger(PropertyViewer.class.getName());
  
  /**
   * Built elsewhere; the constructor replaces its table and its three toggle buttons before use.
   */
  private PropertyViewerPanel propertyViewerPanel;
  
  private PropertyTableModel propertiesTableModel;
  
  /**
   * The object whose rows are in the table, or null for an empty table; modelObjectPropertyChanged
   * also reads its Active and Bidirected rows to compare them with the model.
   */
  private PropertyViewerObject selectedObject;
  
  /**
   * Selection state: each refresh method sets one of these three and resets the other two, so
   * later model events know which kind of view is showing.
   */
  private NFEFeature nfeFeatureSelected;
  private NFEFeatureElement featureElementSelected;
  /**
   * The multiple-selection refresh replaces this with the caller's own list object rather than a
   * copy, so the clear() calls in the other refresh methods also empty that caller's list.
   */
  private List<NFEFeature> nfeFeatureSelectedList = new ArrayList<NFEFeature>();
  
  /**
   * First option of every choice list, meaning no value chosen; addFeatureListInHierarchy compares
   * against this exact constant by reference.
   */
  public static final String SELECT_ONE = "Select One";
  
  /**
   * Category labels passed to properties so that rows are grouped when the table model is in
   * category mode.
   */
  public static final String CAT_LINE_SEGMENTS = "Line Segments";
  public static final String CAT_ATTRIBUTES = "Attributes";
  public static final String CAT_HIERARCHY_FATHER = "Hierarchy Father";
  
  /**
   * Row names; ATT_ACTIVE, ATT_BIDIRECTED and ATT_FEATURE_FATHER also serve as keys for looking
   * rows up again with getProperty.
   */
  public static final String ATT_X = "x";
  public static final String ATT_Y = "y";
  public static final String ATT_X1 = "x1";
  public static final String ATT_Y1 = "y1";
  public static final String ATT_X2 = "x2";
  public static final String ATT_Y2 = "y2";
  public static final String ATT_START_PERCENTAGE = "Start Percentage";
  public static final String ATT_ACTIVE = "Active";
  public static final String ATT_BIDIRECTED = "Bidirected";
  public static final String ATT_FEATURE_LAYER_NAME = "Feature Layer Name";
  public static final String ATT_FEATURE_FATHER = "Feature";
  
  /**
   * Text values for boolean rows; the model-event handler turns a row back into a boolean by
   * comparing its value to YES.
   */
  public static final String YES = "Yes";
  public static final String NO = "No";
  
  /**
   * Builds "%1$" + "." + "2" + "f", i.e. "%1$.2f", so 3.14159 formats as "3.14" in the default
   * locale.
   */
  public static final String FORMAT = String.format("%1$s.%2$sf", "%1$", 2);
  
  /**
   * Same construction with 5 digits, giving "%1$.5f", so 12.3456789 formats as "12.34568".
   */
  public static final String FORMAT_COORDINATES = String.format("%1$s.%2$sf", "%1$", 5);
  
  /**
   * Replaces the table and buttons of the generated panel with configured instances, wires them to
   * this viewer's actions, and places the panel in the center.
   */
  public PropertyViewer()
  {
    setLayout(new BorderLayout());
    
    propertyViewerPanel = new PropertyViewerPanel();
    // The table from PropertyViewerPanel is swapped for a PropertyTable; the new one only becomes
    // visible through setViewportView below.
    propertyViewerPanel.remove(propertyViewerPanel.propertiesTable);
    
    propertyViewerPanel.propertiesTable = new PropertyTable();
    propertyViewerPanel.propertiesTable.getTableHeader().setReorderingAllowed(false);
    propertyViewerPanel.propertiesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    // Adds 3 pixels to the default row height, e.g. 16 becomes 19, to leave room for the cell
    // editors.
    int rowHeight = propertyViewerPanel.propertiesTable.getRowHeight();
    propertyViewerPanel.propertiesTable.setRowHeight(rowHeight + 3);
    
    // The table model is created once and kept for the viewer's lifetime; every refresh only swaps
    // the rows it holds.
    propertiesTableModel = new PropertyTableModel();
    propertyViewerPanel.propertiesTable.setModel(propertiesTableModel);
    
    propertyViewerPanel.tablePanel.setViewportView(propertyViewerPanel.propertiesTable);
    
    selectedObject = null;
    
    // Each button is removed and added again, so the three end up appended to buttonsPanel in the
    // order sort, category, read-only.
    propertyViewerPanel.buttonsPanel.remove(propertyViewerPanel.sortButton);
    propertyViewerPanel.sortButton = new JToggleButton(new ToggleSortingAction());
    propertyViewerPanel.sortButton.setUI(new SelectedButtonUI());
    // The action supplies its name as button text; clearing it leaves only the action's icon.
    propertyViewerPanel.sortButton.setText(null);
    // These initial selections only set button state; the table model is not told here, so its own
    // defaults must agree with them.
    propertyViewerPanel.sortButton.setSelected(false);
    propertyViewerPanel.buttonsPanel.add(propertyViewerPanel.sortButton);

    propertyViewerPanel.buttonsPanel.remove(propertyViewerPanel.asCategoryButton);
    propertyViewerPanel.asCategoryButton = new JToggleButton(new ToggleModeAction());
    propertyViewerPanel.asCategoryButton.setUI(new SelectedButtonUI());
    propertyViewerPanel.asCategoryButton.setText(null);
    propertyViewerPanel.asCategoryButton.setSelected(true);
    propertyViewerPanel.buttonsPanel.add(propertyViewerPanel.asCategoryButton);

    propertyViewerPanel.buttonsPanel.remove(propertyViewerPanel.readOnlyButton);
    propertyViewerPanel.readOnlyButton = new JToggleButton(new ToggleViewReadOnlyAction());
    propertyViewerPanel.readOnlyButton.setUI(new SelectedButtonUI());
    propertyViewerPanel.readOnlyButton.setText(null);
    propertyViewerPanel.readOnlyButton.setSelected(true);
    propertyViewerPanel.buttonsPanel.add(propertyViewerPanel.readOnlyButton);
    
    add(propertyViewerPanel, BorderLayout.CENTER);
  }
  
  /**
   * Sets the heading label above the table; refresh methods use it to name the kind of selection
   * shown.
   */
  public void setTextOnTop(String text)
  {
    propertyViewerPanel.lblProperties.setText(text);
  }
  
  private class ToggleViewReadOnlyAction extends AbstractAction
  {
    private static final long serialVersionUID = 1L;

    public ToggleViewReadOnlyAction()
    {
      super("toggleViewReadOnly", Util.getImage("readOnly.png"));
      putValue(SHORT_DESCRIPTION, "Show/Hide read-only properties");
    }

    /**
     * Swing has already flipped the toggle state when this runs, so isSelected gives the new mode.
     */
    public void actionPerformed(ActionEvent e)
    {
      propertiesTableModel.toggleReadOnlyMode(propertyViewerPanel.readOnlyButton.isSelected());
    }
  }
  
  private class ToggleModeAction extends AbstractAction
  {
    private static final long serialVersionUID = 1L;

    public ToggleModeAction()
    {
      super("toggleMode", Util.getImage("category.png"));
      putValue(SHORT_DESCRIPTION, "Change to complete/category view");
    }

    public void actionPerformed(ActionEvent e)
    {
      // 1: category view, 0: complete view
      if (propertyViewerPanel.asCategoryButton.isSelected())
        propertiesTableModel.setMode(1);
      else
        propertiesTableModel.setMode(0);
    }
  }
  
  private class ToggleSortingAction extends AbstractAction
  {
    private static final long serialVersionUID = 1L;

    public ToggleSortingAction()
    {
      super("toggleSorting", Util.getImage("sort.png"));
      putValue(SHORT_DESCRIPTION, "Sort by Name");
    }

    /**
     * Uses the toggled button state, after the click, as the sort flag.
     */
    public void actionPerformed(ActionEvent e)
    {
      setSorting(propertyViewerPanel.sortButton.isSelected());
    }
  }
  
  /**
   * Applies one flag to both category and row sorting, and also syncs the button so programmatic
   * calls show the right state.
   */
  public void setSorting(boolean sort)
  {
    propertiesTableModel.setSortingCategories(sort);
    propertiesTableModel.setSortingProperties(sort);
    
    propertyViewerPanel.sortButton.setSelected(sort);
  }
  
  /**
   * Replaces the shown object and refreshes at once; passing null empties the table.
   */
  public void setPropertyViewerObject(PropertyViewerObject object)
  {
    this.selectedObject = object;
    
    refreshTableElements();
  }
  
  public PropertyViewerObject getPropertyViewerObject()
  {
    return selectedObject;
  }
  
  /**
   * Fill the table with properties.
   */
  public void refreshTableElements()
  {
    // A null object clears the table instead of passing null properties to the model.
    if(selectedObject != null)
      propertiesTableModel.setProperties(selectedObject.getProperties());
    else 
      propertiesTableModel.clearProperties();
  }
  
  /**
   * Button look for the icon-only toggles: paints a filled box with a border behind the button
   * while hovered, pressed or selected.
   */
  public static class SelectedButtonUI extends BasicButtonUI
  {
    /**
     * The Over colors are used for hover or pressed; the Selected colors are used whenever the
     * button is selected, even if it is also hovered.
     */
    Color selectedBackgroundOver = new Color(224, 232, 246);
    Color selectedBorderOver = new Color(152, 180, 226);
    
    Color selectedBackgroundSelected = new Color(193, 210, 238);
    Color selectedBorderSelected = new Color(49, 106, 197);
    
    @Override
    public void installUI(JComponent b)
    {
      super.installUI(b);
      
      AbstractButton button = (AbstractButton) b;
      // Rollover must be on, or the model never reports isRollover and hover shading is never
      // painted.
      button.setRolloverEnabled(true);
      
      // Replaces the look-and-feel border with 3 pixels of empty padding on every side.
      button.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    }
    
    @Override
    public void paint(Graphics g, JComponent c)
    {
      AbstractButton b = (AbstractButton) c;
      // Unselected and not hovered or pressed: only the normal content is painted, with no box.
      if(b.getModel().isRollover() || b.getModel().isArmed() || b.getModel().isSelected())
      {
        Color currentColor = g.getColor();
        
        if(b.getModel().isSelected())
          g.setColor(selectedBackgroundSelected);
        else
          g.setColor(selectedBackgroundOver);
        
        // For a 24x24 button this fills pixels 0..22 and the outline drawn next sits on pixels 0
        // and 23, framing the fill.
        g.fillRect(0, 0, c.getWidth()-1, c.getHeight()-1);
        
        if(b.getModel().isSelected())
          g.setColor(selectedBorderSelected);
        else
          g.setColor(selectedBorderOver);
        
        g.drawRect(0, 0, c.getWidth()-1, c.getHeight()-1);
        
        // Restores the caller's color so super.paint draws text and focus in the expected color.
        g.setColor(currentColor);
      }
      
      super.paint(g, c);
    }
  }
  
  /**
   * Fill the table with properties.
   * 
   */
  public void refreshPropertyViewer(NFEFeature nfeFeature)
  {
    // Records the single-feature selection and drops any element or multiple selection before
    // building the new rows.
    nfeFeatureSelected = nfeFeature;
    featureElementSelected = null;
    nfeFeatureSelectedList.clear();
    
    NFEManager nfeManager = NFEManager.getInstance();
    
    // Stops any open cell editor and detaches NFEManager from the old rows, so stale rows cannot
    // send edits for the previous selection.
    if (getPropertyViewerObject() != null)
      if (getPropertyViewerObject().getProperties() != null)
        for (Property currentProperty : getPropertyViewerObject().getProperties())
        {
          currentProperty.getCellEditor().stopCellEditing();
          currentProperty.removePropertyListener(nfeManager);
        }
    
    // A null feature, or a feature without elements, ends in an empty table instead.
    if(nfeFeatureSelected != null && nfeFeatureSelected.getFeatureElements() != null && nfeFeatureSelected.getFeatureElements().size() > 0)
    {
      
      SessionManager sessionManager = SessionManager.getSessionManager();
      NFEModel model = sessionManager.getModel();
      
      setTextOnTop("Feature");
      
      PropertyViewerObject object = new PropertyViewerObject("Selected Feature");
      
      setGeneralInfo(object, nfeFeatureSelected);
      
      // Coordinates and line segments are read-only when features are laid over an existing
      // network or the manager is in analysis mode; attributes and the hierarchy rows do not use
      // this flag.
      boolean editable = true;
      if(sessionManager.getEditionMode().toString().equals(NFEEditionMode.FEATURES_OVER_EXISTING_NETWORK.toString()) ||
          nfeManager.isInAnalysisMode())
        editable = false;
      
      // Active and Bidirected rows appear only when features are built from scratch and the
      // feature is not a path; both read the first feature element.
      if(sessionManager.getEditionMode().equals(NFEEditionMode.FEATURES_FROM_SCRATCH) && !nfeFeatureSelected
          .getFeatureClass().getShape().toString().equals(NFEFeatureShape.PATH.toString()))
        setActiveProperty(object, nfeFeatureSelected, nfeManager);
      
      if(sessionManager.getEditionMode().equals(NFEEditionMode.FEATURES_FROM_SCRATCH) && !nfeFeatureSelected
          .getFeatureClass().getShape().toString().equals(NFEFeatureShape.PATH.toString()))
        setBidirectedProperty(object, nfeFeatureSelected, nfeManager, sessionManager);
      
      // Point features show the coordinates of their first element; all other shapes list the
      // segments of every element.
      if (nfeFeatureSelected.getFeatureClass().getShape().toString().equals(NFEFeatureShape.POINT.toString()))
        setPointInfo(nfeFeatureSelected, object, nfeManager, editable);
      else
        setLineInfo(sessionManager, nfeFeatureSelected, editable, object, nfeManager, model);
      
      // Row order in the result follows these calls: general info, Active, Bidirected, geometry,
      // attributes, then hierarchy.
      setAttributes(nfeFeatureSelected, object, nfeManager);
      
      // Path features get no parent-layer or parent-feature rows.
      if (!nfeFeatureSelected.getFeatureClass().getShape().toString().equals(NFEFeatureShape.PATH.toString()))
        setHierarchyProperties(nfeFeatureSelected, object, nfeManager, false);
      
      setPropertyViewerObject(object);
    }
    else
    {
      setPropertyViewerObject(null);
    }
  }
  
  public void refreshPropertyViewerWithMultipleSelect(List<NFEFeature> nfeFeatureList)
  {
    // Shows only the parent-hierarchy rows shared by several features; each early return leaves
    // the previous view and selection state unchanged.
    NFEManager nfeManager = NFEManager.getInstance();
    
    //checking that all selected features are non-path features with feature elements
    if(nfeFeatureList != null && nfeFeatureList.size() > 0 && !nfeManager.isInAnalysisMode())
    {
      // Any path feature or any feature without elements cancels the whole multiple view.
      for (NFEFeature currentFeature : nfeFeatureList)
      {
        if (currentFeature.getFeatureClass().getShape().toString().equals(NFEFeatureShape.PATH.toString()))
          return;
        
        if (currentFeature == null || currentFeature.getFeatureElements() == null || currentFeature.getFeatureElements().size() <= 0)
          return;
      }
    }
    else
      return;
    
    //checking feature future parents
    boolean emptyParentList = false;
    // Looks for at least one possible parent layer: a loaded layer one hierarchy level above the
    // first feature's layer, or any layer id not loaded in the model. For a first feature at level
    // 2, a loaded layer at level 3 qualifies.
    Map<Long, String> listOfFeaturesLayers = nfeManager.getFeatureLayersNames();
    Iterator<Long> iter = listOfFeaturesLayers.keySet().iterator();
    
    emptyParentList = true;
    while (iter.hasNext() && emptyParentList)
    {
      Long featureLayerId = iter.next();
      NFEFeatureLayer currentLayer = SessionManager.getSessionManager().getModel().getFeatureLayer(featureLayerId);
      if (currentLayer != null) //with current layer id on model
      {
        if(currentLayer.getHierarchyLevel() == (nfeFeatureList.get(0).getFeatureLayer().getHierarchyLevel() + 1))
          emptyParentList = false;
      }
      else //without current layer id on model
        emptyParentList = false;
    }
    
    // Unlike setHierarchyProperties, this check does not skip names starting with "PFL$_", so a
    // layer counted here may still produce no option there.
    if(emptyParentList) //No possible parent feature layer, do nothing
      return;
    
    //showing properties grid with multiple feature selected
    nfeFeatureSelected = null;
    featureElementSelected = null;
    // Stores the caller's list itself; model events later edit it in place.
    nfeFeatureSelectedList = nfeFeatureList;
    
    if (getPropertyViewerObject() != null)
      if (getPropertyViewerObject().getProperties() != null)
        for (Property currentProperty : getPropertyViewerObject().getProperties())
        {
          currentProperty.getCellEditor().stopCellEditing();
          currentProperty.removePropertyListener(nfeManager);
        }
    
    setTextOnTop("Multiple Feature");
    
    PropertyViewerObject object = new PropertyViewerObject("Multiple Features");
    
    // Compares every pair of features, including each one with itself, so a single feature without
    // a parent already counts as not shared.
    boolean parentTheSame = true;
    
    for (NFEFeature currentNFEFeature : nfeFeatureList)
    {
      for (NFEFeature currentNFEFeatureAux : nfeFeatureList)
      {
        // Shared only when both parent ids are positive and both the parent feature id and the
        // parent layer id are equal. For parent ids 7 and 7 in the same layer the result is same;
        // a parent id of 0 on any feature makes it different.
        if(currentNFEFeature.getParentFeatureId() > 0 && currentNFEFeatureAux.getParentFeatureId() > 0 && 
           currentNFEFeature.getParentFeatureId() == currentNFEFeatureAux.getParentFeatureId() &&
           currentNFEFeature.getParentFeatureLayerId() == currentNFEFeatureAux.getParentFeatureLayerId())
          parentTheSame = true;
        else
        {
          parentTheSame = false;
          break;
        }
      }
      if (!parentTheSame)
        break;
    }
    
    // When parents differ, passing true stops setHierarchyProperties from preselecting the first
    // feature's parent layer, so the list starts at Select One.
    if (!parentTheSame)
      setHierarchyProperties(nfeFeatureList.get(0), object, nfeManager, true);
    else
      setHierarchyProperties(nfeFeatureList.get(0), object, nfeManager, false);
    
    setPropertyViewerObject(object);
  }
  
  public void refreshPropertyViewerWithFeatureElement(NFEFeatureElement fElement)
  {
    // Records the element selection; the feature and list fields are reset so model events match
    // against this element only.
    nfeFeatureSelected = null;
    
    featureElementSelected = fElement;
    nfeFeatureSelectedList.clear();
    
    // A null element empties the table before the old rows are detached.
    if(featureElementSelected == null)
    {
      setPropertyViewerObject(null);
      return;
    }
    
    // The element's owning feature decides whether it is drawn as a point or as line segments.
    NFEFeature nfeFeature = featureElementSelected.getFeature();
      
    NFEManager nfeManager = NFEManager.getInstance();
    
    if (getPropertyViewerObject() != null)
      if (getPropertyViewerObject().getProperties() != null)
        for (Property currentProperty : getPropertyViewerObject().getProperties())
        {
          currentProperty.getCellEditor().stopCellEditing();
          currentProperty.removePropertyListener(nfeManager);
        }
    
    SessionManager sessionManager = SessionManager.getSessionManager();
    NFEModel model = sessionManager.getModel();
    
    setTextOnTop("Feature Element");
    
    PropertyViewerObject object = new PropertyViewerObject("Selected Feature Element");
    
    // Same editability rule as the single-feature view.
    boolean editable = true;
    if(sessionManager.getEditionMode().toString().equals(NFEEditionMode.FEATURES_OVER_EXISTING_NETWORK.toString()) ||
        nfeManager.isInAnalysisMode())
      editable = false;
    
    // Only geometry rows are built here: no general info, attributes or hierarchy rows.
    if (nfeFeature.getFeatureClass().getShape().toString().equals(NFEFeatureShape.POINT.toString()))
    {
      setPointInfo(fElement, object, nfeManager, editable);
    }
    else
      setLineInfo(sessionManager, fElement, editable, object, nfeManager, model);
    
    // In this view, connected points come only from this element's own end nodes.
    setPropertyViewerObject(object);
  }
  
  /**
   * Shows one node or link from the network itself; every row is read-only, and nothing is
   * selected as a feature afterwards.
   */
  public void refreshPropertyViewerWithNetworkElement(NFENetworkElement networkElement)
  {
    nfeFeatureSelected = null;
    featureElementSelected = null;
    nfeFeatureSelectedList.clear();
    
    SessionManager sessionManager = SessionManager.getSessionManager();
    NFEManager nfeManager = NFEManager.getInstance();
    
    // Old rows are detached before the null check, so a null element still leaves no rows
    // listening.
    if (getPropertyViewerObject() != null)
      if (getPropertyViewerObject().getProperties() != null)
        for (Property currentProperty : getPropertyViewerObject().getProperties())
        {
          currentProperty.getCellEditor().stopCellEditing();
          currentProperty.removePropertyListener(nfeManager);
        }
    
    if(networkElement == null)
    {
      setPropertyViewerObject(null);
      return;
    }
    
    Property property;
    
    PropertyViewerObject object = null;
    
    // Nodes show their id and the x and y of their point geometry with five decimals.
    if(networkElement.isNode())
    {
      setTextOnTop("Network Node");
      object = new PropertyViewerObject("Selected Network Node");
      
      property = new StringProperty("Node ID", networkElement.getId()+"");
      property.setEditable(false);
      object.addProperty(property);
      
      property = new DoubleProperty(ATT_X, networkElement.getGeometry().getPoint()[0], FORMAT_COORDINATES);
      property.setEditable(false);
      object.addProperty(property);
      
      property = new DoubleProperty(ATT_Y, networkElement.getGeometry().getPoint()[1], FORMAT_COORDINATES);
      property.setEditable(false);
      object.addProperty(property);
    }
    else
    {
      setTextOnTop("Network Link");
      object = new PropertyViewerObject("Selected Network Link");
      
      property = new StringProperty("Link ID", networkElement.getId()+"");
      property.setEditable(false);
      object.addProperty(property);
      
      // Link ordinates are read as consecutive x,y pairs; each neighbouring pair of vertices
      // becomes one segment row.
      double[] points = networkElement.getGeometry().getOrdinatesArray();
      
      int i = 0;
      int lineNumber = 1;
      
      int lineId = 0;
      
      // Stepping by 2 with the limit length - 3 gives n - 1 rows for n vertices: 6 ordinates
      // produce Line1 from 0..3 and Line2 from 2..5, then i = 4 stops.
      while (i < points.length - 3)
      {
        Line currentLine = new Line(points[i], points[i+1], points[i+2], points[i+3], null, true, lineId);
        
        property = new LineProperty("Line" + lineNumber, currentLine, CAT_LINE_SEGMENTS, nfeManager.getDialog(),
            sessionManager.getGeometryDescriptor());
        // This attaches the listener and makes the row editable, but setEditable(false) below
        // overrides the editable flag.
        setEditableAttribute(nfeManager, property, true);
        
        // The tooltip lists the segment's four coordinates with five decimals each.
        property.setToolTipText(String.format(FORMAT_COORDINATES, points[i]) + ", " +
                                String.format(FORMAT_COORDINATES, points[i+1]) + ", " +
                                String.format(FORMAT_COORDINATES, points[i+2]) + ", " +
                                String.format(FORMAT_COORDINATES, points[i+3]));
        
        property.setEditable(false);
        object.addProperty(property);
        i=i+2;
        
        lineId++;
        lineNumber++;
      }
      
      // Bidirected is shown only for directed networks; the cast relies on the else branch holding
      // a link.
      if(sessionManager.getModel().getNetwork().getMetadata().isDirected()) //If Directed
      {
        if (((NFELink) networkElement).isBidirected())
          property = new StringProperty("Bidirected", YES);
        else
          property = new StringProperty("Bidirected", NO);
        
        property.setEditable(false);
        object.addProperty(property);
      }
    }
    
    // The Name row is added only when the name has text after trimming.
    if (networkElement.getName() != null && !networkElement.getName().trim().equals(""))
    {
      property = new StringProperty("Name", networkElement.getName());
      property.setEditable(false);
      object.addProperty(property);
    }
    
    if (networkElement.isActive())
      property = new StringProperty("Active", YES);
    else
      property = new StringProperty("Active", NO);
    property.setEditable(false);
    object.addProperty(property);
    
    // Cost uses the five-decimal coordinate format.
    property = new StringProperty("Cost", String.format(FORMAT_COORDINATES, networkElement.getCost()));
    property.setEditable(false);
    object.addProperty(property);
    
    setPropertyViewerObject(object);
  }
  
  /**
   * Shows the first segment of a link as four numeric rows, each bounded by the coordinate range
   * of the geometry descriptor. Used for a point that lies on a link.
   */
  private void createSimpleLineAttributes(NFEManager nfeManager, NFELink link,
      PropertyViewerObject object, boolean editable)
  {
    Property property;
    
    SessionManager sessionManager = SessionManager.getSessionManager();
    
    // Dimension 0 is taken as X and dimension 1 as Y; their lower and upper bounds become the min
    // and max each coordinate row accepts.
    SDODimElement cooX = sessionManager.getGeometryDescriptor().getDimensions().get(0);
    SDODimElement cooY = sessionManager.getGeometryDescriptor().getDimensions().get(1);
    
    double minValueX = cooX.getLowerBound();
    double maxValueX = cooX.getUpperBound();
    
    double minValueY = cooY.getLowerBound();
    double maxValueY = cooY.getUpperBound();
    
    // Only ordinates 0..3 are read, so a link with more vertices shows only its first segment
    // here.
    double[] points = link.getGeometry().getOrdinatesArray();
    
    double x1 = points[0];
    double y1 = points[1];
    
    double x2 = points[2];
    double y2 = points[3];
    
    property = new DoubleProperty(ATT_X1, x1, FORMAT_COORDINATES);
    ((DoubleProperty)property).setMinValue(minValueX);
    ((DoubleProperty)property).setMaxValue(maxValueX);
    
    setEditableAttribute(nfeManager, property, editable);
    object.addProperty(property);
    
    property = new DoubleProperty(ATT_Y1, y1, FORMAT_COORDINATES);
    ((DoubleProperty)property).setMinValue(minValueY);
    ((DoubleProperty)property).setMaxValue(maxValueY);
    
    setEditableAttribute(nfeManager, property, editable);
    object.addProperty(property);
    
    property = new DoubleProperty(ATT_X2, x2, FORMAT_COORDINATES);
    ((DoubleProperty)property).setMinValue(minValueX);
    ((DoubleProperty)property).setMaxValue(maxValueX);
    
    setEditableAttribute(nfeManager, property, editable);
    object.addProperty(property);
    
    property = new DoubleProperty(ATT_Y2, y2, FORMAT_COORDINATES);
    ((DoubleProperty)property).setMinValue(minValueY);
    ((DoubleProperty)property).setMaxValue(maxValueY);
    
    setEditableAttribute(nfeManager, property, editable);
    object.addProperty(property);
  }

  /**
   * Shows a node's point as x and y rows bounded by the descriptor's X and Y ranges; editability
   * and the NFEManager listener follow the editable flag.
   */
  @SuppressWarnings("rawtypes")
  private void createSimplePointAttributes(NFEManager nfeManager, NFENode node,
      PropertyViewerObject object, boolean editable)
  {
    Property property;
    
    SessionManager sessionManager = SessionManager.getSessionManager();
    
    SDODimElement cooX = sessionManager.getGeometryDescriptor().getDimensions().get(0);
    SDODimElement cooY = sessionManager.getGeometryDescriptor().getDimensions().get(1);
    double minValueX = cooX.getLowerBound();
    double maxValueX = cooX.getUpperBound();
    
    double minValueY = cooY.getLowerBound();
    double maxValueY = cooY.getUpperBound();
    
    double x1 = node.getGeometry().getPoint()[0];
    double y1 = node.getGeometry().getPoint()[1];
    
    property = new DoubleProperty(ATT_X, x1, FORMAT_COORDINATES);
    ((DoubleProperty)property).setMinValue(minValueX);
    ((DoubleProperty)property).setMaxValue(maxValueX);
    setEditableAttribute(nfeManager, property, editable);
    object.addProperty(property);
    
    property = new DoubleProperty(ATT_Y, y1, FORMAT_COORDINATES);
    ((DoubleProperty)property).setMinValue(minValueY);
    ((DoubleProperty)property).setMaxValue(maxValueY);
    setEditableAttribute(nfeManager, property, editable);
    object.addProperty(property);
  }

  /**
   * Adds three read-only rows identifying the feature: its id, the name of its layer and the name
   * of its class.
   */
  private void setGeneralInfo(PropertyViewerObject object, NFEFeature nfeFeature)
  {
    Property property;
    
    //GENERAL INFO
    property = new StringProperty("Feature ID", nfeFeature.getId()+"");
    property.setEditable(false);
    object.addProperty(property);
    
    property = new StringProperty("Feature Layer", nfeFeature.getFeatureLayer().getName());
    property.setEditable(false);
    object.addProperty(property);
    
    property = new StringProperty("Feature Class", nfeFeature.getFeatureClass().getName());
    property.setEditable(false);
    object.addProperty(property);
  }
  
  /**
   * Reads the active flag from the network element of the feature's first element.
   */
  private void setActiveProperty(PropertyViewerObject object, NFEFeature nfeFeature, NFEManager nfeManager)
  {
    setActiveProperty(object, nfeFeature.getFeatureElements().get(0), nfeManager);
  }

  /**
   * The Yes/No choice always gets NFEManager as listener, so this row is editable whenever it is
   * shown.
   */
  private void setActiveProperty(PropertyViewerObject object, NFEFeatureElement fElement, NFEManager nfeManager)
  {
    Property property;
    String active = NO;
    if(fElement.getNetworkElement().isActive())
      active = YES;
    
    property = new StringListProperty(ATT_ACTIVE, active, new String[]{YES, NO});
    object.addProperty(property);
    property.addPropertyListener(nfeManager);
  }
  
  /**
   * Nothing is added for undirected networks or for path features; otherwise the first element is
   * used.
   */
  private void setBidirectedProperty(PropertyViewerObject object, NFEFeature nfeFeature, NFEManager nfeManager,
      SessionManager sessionManager)
  {
    if (!sessionManager.getModel().getNetwork().getMetadata().isDirected())
      return;
    if(nfeFeature.getFeatureClass().getShape().toString().equals(NFEFeatureShape.PATH.toString()))
      return;
    
    setBidirectedProperty(object, nfeFeature.getFeatureElements().get(0), nfeManager, sessionManager);
  }
  
  /**
   * Only link elements can be bidirected; a point element on a node adds no row.
   */
  private void setBidirectedProperty(PropertyViewerObject object, NFEFeatureElement fElement, NFEManager nfeManager,
      SessionManager sessionManager)
  {
    Property property;
    
    if (!sessionManager.getModel().getNetwork().getMetadata().isDirected())
      return;
    if(!(fElement.getNetworkElement() instanceof NFELink))
      return;
    
    String bidirected = NO;
    if(((NFELink)fElement.getNetworkElement()).isBidirected())
      bidirected = YES;
    
    property = new StringListProperty(ATT_BIDIRECTED, bidirected, new String[]{YES, NO});
    object.addProperty(property);
    property.addPropertyListener(nfeManager);
  }
  
  /**
   * NFEManager listens only to editable rows, so read-only rows never report changes.
   */
  private void setEditableAttribute(NFEManager nfeManager, Property<?> property, boolean editable)
  {
    if(editable){
      property.addPropertyListener(nfeManager);
      property.setEditable(true);
    }
    else
      property.setEditable(false);
  }
  
  /**
   * Generate a list of features connecteds to the current feature.
   */
  private void setCurrentConnectedPoints(PropertyViewerObject object, NFEFeature nfeFeature, List<NFENode> nodes, 
      NFEModel model)
  {
    // Lists, as read-only rows under "Connected Points", each distinct non-path feature that has
    // an element on one of the given nodes; paths add nothing.
    if(!nfeFeature.getFeatureClass().getShape().toString().equals(NFEFeatureShape.PATH.toString()))
    {
      List<NFEFeature> connectedFeatures = new ArrayList<NFEFeature>();
      
      // Nodes are only gathered in from-scratch mode, so over an existing network this list is
      // empty and no rows appear.
      for (NFENode currentNode : nodes)
      {
        Collection<NFEFeatureElement> fElements = model.getFeatureElementsOnNetworkElement(currentNode);
        if (fElements != null)
        {
          for (NFEFeatureElement currentFElement : fElements)
          {
            NFEFeature currentFeature = currentFElement.getFeature();
            // contains uses equals on the feature objects, so a feature with elements on several
            // of the nodes is listed once.
            if (!connectedFeatures.contains(currentFeature) && !currentFeature.getFeatureClass().getShape().toString()
                .equals(NFEFeatureShape.PATH.toString()))
              connectedFeatures.add(currentFeature);
          }
        }
      }
      
      Property property;

      // Each row is named by the connected feature's id and shows its class name.
      for (NFEFeature currentFeature : connectedFeatures)
      {
        property = new StringProperty(currentFeature.getId()+"", currentFeature.getFeatureClass().getName(), 
            "Connected Points");
        property.setEditable(false);
        object.addProperty(property);
      }
    }
  }
  
  /**
   * Adds one row per visible attribute of the feature's layer: a choice list for catalog
   * attributes, a number row for NUMBER, and text otherwise.
   */
  @SuppressWarnings("rawtypes")
  private void setAttributes(NFEFeature nfeFeature, PropertyViewerObject object, NFEManager nfeManager)
  {
    Property property = null;
    
    //Load attribute descriptors from feature layer
    Collection<NFEAttributeDescriptor> groupProperties = 
        nfeFeature.getFeatureLayer().getAttributeDescriptors();

    // A layer without descriptors yields no attribute rows rather than failing.
    if (groupProperties == null)
      groupProperties = Collections.emptyList();
    
    //Order attribute descriptors by attribute name
    List<NFEAttributeDescriptor> groupAttributeDescriptors = new ArrayList<NFEAttributeDescriptor>(groupProperties);
    // Sorts a copy so the layer's own collection keeps its order.
    Collections.sort(groupAttributeDescriptors, new AttributeDescriptorComparator());
    
    //Iterate over ordered attribute descriptors and create property from them
    
    for (NFEAttributeDescriptor attDescriptor : groupAttributeDescriptors)
    {
      String name = attDescriptor.getName();
      
      //Check if this attribute name have a constraint
      
      NFEAttributeConstraint constraint = null;
     
      // Finds the class constraint for this attribute by name, ignoring case and surrounding
      // spaces; the first match wins.
      Collection<NFEAttributeConstraint> listConstraints = nfeFeature.getFeatureClass().getAttributeConstraints();
    
      if (listConstraints != null)
        for (NFEAttributeConstraint currentConstraint : listConstraints)
        {
          if(currentConstraint != null && currentConstraint.getAttributeDescriptor() != null && 
              currentConstraint.getAttributeDescriptor().getName().toUpperCase().trim().equals(name.toUpperCase().trim()))
          {
            constraint=currentConstraint;
            break;
          }
        }
      
      NFEAttributeType type = attDescriptor.getType();
      
      boolean readOnly = false;
      boolean visible = true;
      
      // Without a constraint an attribute is visible and editable.
      if (constraint != null)
      {
        readOnly = constraint.isReadOnly();
        visible = constraint.isVisible();      
      }
      
      if(visible)
      {
        // Catalog ids of 0 or less count as no catalog.
        if(attDescriptor.getCatalog() != null && attDescriptor.getCatalog().getId() > 0)
        {
          NFECatalog catalog = Util.getCatalog(nfeManager.getCatalogsList(), attDescriptor.getCatalog().getId());

          // One slot more than the catalog size for the leading Select One; a catalog of 3 values
          // gives an array of 4.
          String[] catalogValues = new String[catalog.getCatalogValues().size()+1];
          
          String currentDescValue = SELECT_ONE;
          
          catalogValues[0] = SELECT_ONE;
          
          for (int j=0; j < catalog.getCatalogValues().size(); j++)
          {
            // For NUMBER attributes both sides are normalized with getDoubleStringWithoutZeros
            // before comparing, so a stored "5.0" and a catalog value "5" can match.
            if (type.toString().equals(NFEAttributeType.NUMBER.toString()))
            {
              catalogValues[j+1] = Util.getDoubleStringWithoutZeros(
                  catalog.getCatalogSimpleValues()[j].toString());
              
              if(nfeFeature.getAttribute(name) != null && 
                  (Util.getDoubleStringWithoutZeros(nfeFeature.getAttribute(name).toString())).equals(
                  Util.getDoubleStringWithoutZeros(catalog.getCatalogSimpleValues()[j].toString())))
                currentDescValue = catalog.getCatalogSimpleValues()[j].toString();
            }
            else
            {
              catalogValues[j+1] = catalog.getCatalogSimpleValues()[j].toString();
              
              if(nfeFeature.getAttribute(name) != null && 
                  (nfeFeature.getAttribute(name).toString()).equals(catalog.getCatalogSimpleValues()[j].toString()))
                currentDescValue = catalog.getCatalogSimpleValues()[j].toString();
            }
          }
          
          // If no catalog value matched the stored value, the selection stays at Select One.
          property = new StringListProperty(name, currentDescValue, catalogValues, CAT_ATTRIBUTES);
        }
        else
        {
          // A missing value, or one that does not parse as a double, shows as 0; parse failures
          // are logged.
          if (type.toString().equals(NFEAttributeType.NUMBER.toString()))
          {
            Double defaultValue = (double) 0;
            if(nfeFeature.getAttribute(name) != null)
              try
              {
                defaultValue = Double.parseDouble(nfeFeature.getAttribute(name).toString());
              }
              catch(Exception e)
              {
                logger.error(e);
              }
            
            property = new DoubleProperty(name, defaultValue, CAT_ATTRIBUTES, FORMAT);
          }
          else
          {
            // A missing text value shows as an empty string.
            String defaultValue = "";
            
            if (nfeFeature.getAttribute(name) != null)
              defaultValue = nfeFeature.getAttribute(name).toString();
            
            property = new StringProperty(name, defaultValue, CAT_ATTRIBUTES);
          }
        }
        
        // Read-only constraints disable editing and also keep NFEManager from listening to the
        // row.
        property.setEditable(!readOnly);
        object.addProperty(property);
        
        if(!readOnly)
          property.addPropertyListener(nfeManager);
      }
    }
  }
  
  /**
   * Adds a Feature Layer Name choice of possible parent layers and a dependent Feature choice;
   * with isSelectedList true, neither is preselected from this feature's current parent.
   */
  private void setHierarchyProperties(NFEFeature nfeFeature, PropertyViewerObject object, NFEManager nfeManager,
      boolean isSelectedList)
  {
    Property property;
    
    SessionManager sessionManager = SessionManager.getSessionManager();
    
    // Set Feature Layer Name property
    String featureLayerValue = SELECT_ONE;
    
    String[] catalogValues;
    
    //Name in case of parent on Temp feature layer
    String parentFeatureLayerTemp = nfeManager.getFeatureLayersNames().get(nfeFeature.getParentFeatureLayerId());
    
    Collection<String> namesSet = nfeManager.getFeatureLayersNames().values();
    
    List<String> otherNames = new ArrayList<String>(namesSet);
    Collections.sort(otherNames);
    
    Map<Long, String> listOfFeaturesLayers = nfeManager.getFeatureLayersNames();
    
    // The first pass only counts options so the array can be sized; the second pass must apply the
    // same filters or the array would overflow or keep null slots.
    int numberOfOptions = 0;
    Iterator<Long> iter = listOfFeaturesLayers.keySet().iterator(); 
    
    //Looping to get the number of possible father feature layers
    while (iter.hasNext())
    {
      Long featureLayerId = iter.next();
      
      // Layers whose name starts with "PFL$_" are never offered as parents.
      if(!nfeManager.getFeatureLayersNames().get(featureLayerId).startsWith("PFL$_"))
      {
        NFEFeatureLayer currentLayer = sessionManager.getModel().getFeatureLayer(featureLayerId);
    
        if (currentLayer != null) //with current layer id on model
        {
          // A loaded layer qualifies only one level above this feature's layer, e.g. level 3 for a
          // feature at level 2; ids not loaded in the model always qualify.
          if(currentLayer.getHierarchyLevel() == (nfeFeature.getFeatureLayer().getHierarchyLevel() + 1))
            numberOfOptions++;
        }
        else //without current layer id on model
        {
          numberOfOptions++;
        }
      }
    }
    
    // With no candidate, neither hierarchy row is added.
    if(numberOfOptions == 0)
      return;

    catalogValues = new String[numberOfOptions+1];
    
    catalogValues[0] = SELECT_ONE;
    
    // Options follow the names map's iteration order, not alphabetical order; j counts the filled
    // slots after Select One.
    int j = 0;
    iter = listOfFeaturesLayers.keySet().iterator();
    
    while (iter.hasNext())
    {
      Long featureLayerId = iter.next();
    
      if(!nfeManager.getFeatureLayersNames().get(featureLayerId).startsWith("PFL$_"))
      {
        NFEFeatureLayer currentLayer = sessionManager.getModel().getFeatureLayer(featureLayerId);
        
        if (currentLayer != null) //with current layer id on model
        {
          if(currentLayer.getHierarchyLevel() == (nfeFeature.getFeatureLayer().getHierarchyLevel() + 1))
          {
            catalogValues[j+1] = currentLayer.getName();
          
            j++;
          
            // Preselects the layer whose name equals the current parent layer's name, unless
            // showing a multiple selection.
            if(!isSelectedList && parentFeatureLayerTemp != null && parentFeatureLayerTemp.equals(currentLayer.getName()))
              featureLayerValue = currentLayer.getName();
          }
        }
        else //without current layer id on model
        {
          String layerName = nfeManager.getFeatureLayersNames().get(featureLayerId);
          catalogValues[j+1] = layerName;
        
          j++;
        
          if(!isSelectedList && parentFeatureLayerTemp != null && parentFeatureLayerTemp.equals(layerName))
            featureLayerValue = layerName;
        }
      }
    }
    
    property = new StringListProperty(ATT_FEATURE_LAYER_NAME, featureLayerValue, catalogValues, 
        CAT_HIERARCHY_FATHER);
    property.setEditable(true);
    property.addPropertyListener(nfeManager);
    
    // The Feature row is built next from whichever layer was preselected, or from Select One.
    object.addProperty(property);
    //Feature Layer Name property - END
    
    addFeatureListInHierarchy(featureLayerValue, nfeManager, nfeFeature.getParentFeatureLayerId(), 
        nfeFeature.getParentFeatureId(), object);
  }
  
  /**
   * Replaces the Feature row with one listing the features of the named layer, preselecting the
   * given parent feature id when it is present.
   */
  public void addFeatureListInHierarchy(String value, NFEManager nfeManager,
      long parentFeatureLayerIdTemp, long parentFeatureTemp, PropertyViewerObject object)
  {
    @SuppressWarnings("rawtypes")
    Property property = null;
    
    // Removing the old row and its listener first makes repeated calls replace the row rather than
    // add a second one.
    property = object.getProperty(ATT_FEATURE_FATHER);
    if(property != null)
    {
      property.removePropertyListener(nfeManager);
      object.removeProperty(property);
    }
    
    // Compared by reference: only the SELECT_ONE constant itself leads to the single-option row,
    // so an equal string from elsewhere is looked up as a layer name.
    if(value != SELECT_ONE)
    {
      List<String> featuresIds = new ArrayList<String>();
      String[] catalogValues;
      
      SessionManager sessionManager = SessionManager.getSessionManager();
      
      Long featureLayerId = null;
      
      // Takes the first layer id whose name equals value; featureLayerId stays null when no name
      // matches.
      Map<Long, String> listOfFeaturesLayers = NFEManager.getInstance().getFeatureLayersNames();
      Iterator<Long> iter = listOfFeaturesLayers.keySet().iterator(); 
    
      while (iter.hasNext())
      {
        Long auxFeatureLayerId = iter.next();
        if(listOfFeaturesLayers.get(auxFeatureLayerId).equals(value))
        {
          featureLayerId = auxFeatureLayerId;
          break;
        }
      }
      
      // Checking parent features on model
      NFEFeatureLayer nfeFeatureLayer = sessionManager.getModel().getFeatureLayer(featureLayerId);
      
      // Ids of features already loaded in the model for that layer come first.
      if(nfeFeatureLayer != null)
      {
        for(NFEFeature feat : (Collection<NFEFeature>) (Collection) nfeFeatureLayer.getFeatures())
          featuresIds.add(feat.getId() + "");
      }
      
      // Checking parent features on service
      try
      {
        // Adds ids known to the feature service for the layer, skipping duplicates and features
        // deleted in this session's pending changes.
        NFESearchParams params = new NFESearchParams();
        params.setFeatureLayerId(featureLayerId);
        
        List<Long> featuresIdsNumber = 
            SessionManager.getSessionManager().getServiceProvider().getFeatureService().findFeaturesIds(params);
        List<String> featuresIdsString = new ArrayList<String>();
        
        for (Long feaId : featuresIdsNumber)
            featuresIdsString.add(feaId+"");
        
        //Checking for features deleted
        List<NFEFeature> featuresDeleted = sessionManager.getEditionManager().getChangesKeeper().getDeletedFeatures();
        List<String> featuresDeletedString = new ArrayList<String>();
        
        if(featuresDeleted != null)
          for (NFEFeature feaId : featuresDeleted)
          {
            // Deleted features only count when they belong to the same layer.
            if(feaId.getFeatureLayer().getId() == featureLayerId)
              featuresDeletedString.add(feaId.getId() + "");
          }
        
        for(String idFeature : featuresIdsString)
          if(!featuresIds.contains(idFeature) && !featuresDeletedString.contains(idFeature)) //skipping deleted features
            featuresIds.add(idFeature); 
      }
      catch (NFEIOException e)
      {
        // A failed service call is logged and the list keeps only the model's ids.
        logger.error(e);
      }
      
      // Sorts the ids as strings, so "10" comes before "9".
      Collections.sort(featuresIds);
      catalogValues = new String[featuresIds.size()+1];
      
      String currentDescValue = SELECT_ONE;
      catalogValues[0] = SELECT_ONE;
      
      // A parent id of 0 or less becomes "", which matches no id, so Select One stays chosen.
      String parentFeatureTempString = "";
      if(parentFeatureTemp  > 0)
        parentFeatureTempString = parentFeatureTemp + "";
      
      for (int j=0; j < featuresIds.size(); j++)
      {
        catalogValues[j+1] = featuresIds.get(j);
        
        if(parentFeatureTempString.equals(featuresIds.get(j)))
          currentDescValue = featuresIds.get(j);
      }
        
      property = new StringListProperty(ATT_FEATURE_FATHER, currentDescValue, catalogValues, CAT_HIERARCHY_FATHER);
    }
    else
    {
      // With no layer chosen, the Feature row offers only Select One.
      property = new StringListProperty(ATT_FEATURE_FATHER, SELECT_ONE, new String[]{SELECT_ONE}, CAT_HIERARCHY_FATHER);
    }
    
    // The Feature row is always editable and listened to, unlike rows controlled by the editable
    // flag.
    property.setEditable(true);
    property.addPropertyListener(nfeManager);
    
    object.addProperty(property);
  }
  
  /**
   * A point feature's position is read from its first feature element.
   */
  private void setPointInfo(NFEFeature nfeFeature, PropertyViewerObject object, NFEManager nfeManager, boolean editable)
  {
    setPointInfo(nfeFeature.getFeatureElements().get(0), object, nfeManager, editable);
  }

  @SuppressWarnings("rawtypes")
  private void setPointInfo(NFEFeatureElement fElement, PropertyViewerObject object, NFEManager nfeManager, boolean editable)
  {
    Property property = null;
    
    // A point on a node shows the node's x and y; any other point element is treated as lying on a
    // link.
    if (fElement.getType().toString().equals(FeatureElement.FeatureElementType.POINT_ON_NODE.toString()))
    {
      createSimplePointAttributes(nfeManager, (NFENode)fElement.getNetworkElement(), object, editable);
    }
    else
    {
      // For a point on a link, the link's first segment is shown along with the point's start
      // percentage on it.
      createSimpleLineAttributes(nfeManager, (NFELink)fElement.getNetworkElement(), object, editable);
      
      // The percentage is limited to 0..100, shown with two decimals, and always listened to by
      // NFEManager.
      property = new DoubleProperty(ATT_START_PERCENTAGE, fElement.getStartPercentage(), FORMAT);
      ((DoubleProperty)property).setMinValue(0);
      ((DoubleProperty)property).setMaxValue(100);
      object.addProperty(property);
      property.addPropertyListener(nfeManager);
    }
  }

  /**
   * Lists the segments of every element of a line feature in element order, then the features
   * connected at its nodes.
   */
  private void setLineInfo(SessionManager sessionManager, NFEFeature nfeFeature,
      boolean editable, PropertyViewerObject object, NFEManager nfeManager, NFEModel model)
  {
    List<NFEFeatureElement> lineFElements = (List<NFEFeatureElement>) (List) nfeFeature.getFeatureElements();
    
    ArrayList<NFENode> nodes = new ArrayList<NFENode>();
    
    // Over an existing network, segments carry the element's start and end percentages; from
    // scratch, they are plain editable lines and the link end nodes are collected.
    if (sessionManager.getEditionMode().toString().equals(NFEEditionMode.FEATURES_OVER_EXISTING_NETWORK.toString()))
    {
      // lineNumber continues across elements so row names stay unique: an element with 3 segments
      // gives Line1..Line3 and the next one starts at Line4.
      int lineNumber = 1;
      
      for (NFEFeatureElement currentFElement : lineFElements)
        lineNumber = setLineInfoWithExistingNetwork(lineNumber, sessionManager, currentFElement, editable, object, 
            nfeManager, model);
    }
    else
    {
      int lineNumber = 1;
      
      for (NFEFeatureElement currentFElement : lineFElements)
        lineNumber = setLineInfoWithFromScratch(nodes, lineNumber, sessionManager, currentFElement, editable, object, 
            nfeManager, model);
    }
    
    // nodes is still empty over an existing network, so connected points appear only in
    // from-scratch mode.
    setCurrentConnectedPoints(object,nfeFeature, nodes, model);
  }
  
  /**
   * Single-element version of setLineInfo; numbering starts at Line1.
   */
  private void setLineInfo(SessionManager sessionManager, NFEFeatureElement currentFElement,
      boolean editable, PropertyViewerObject object, NFEManager nfeManager, NFEModel model)
  {
    ArrayList<NFENode> nodes = new ArrayList<NFENode>();
    if (sessionManager.getEditionMode().toString().equals(NFEEditionMode.FEATURES_OVER_EXISTING_NETWORK.toString()))
      setLineInfoWithExistingNetwork(1, sessionManager, currentFElement, editable, object, nfeManager, model);
    else
      setLineInfoWithFromScratch(nodes, 1, sessionManager, currentFElement, editable, object, nfeManager, model);
    
    setCurrentConnectedPoints(object ,currentFElement.getFeature(), nodes, model);
  }

  /**
   * Adds one row per segment of the element's link with the element's start and end percentages;
   * non-link elements add nothing and return lineNumber unchanged.
   */
  private int setLineInfoWithExistingNetwork(int lineNumber, SessionManager sessionManager,
      NFEFeatureElement currentFElement, boolean editable, PropertyViewerObject object, NFEManager nfeManager, 
      NFEModel model)
  {
    Property property = null;
    String propertyCategory = CAT_LINE_SEGMENTS;
    
    NFENetworkElement networkElement = currentFElement.getNetworkElement();
    
    if (networkElement.isLink())
    {
      double[] points = networkElement.getGeometry().getOrdinatesArray();
      
      int i = 0;
      int lineId = 0;
      
      // Same pair stepping as the network-link view: n vertices give n - 1 rows.
      while (i < points.length - 3)
      {
        property = new LineWithPercentProperty("Line" + lineNumber, 
                      new Line(points[i], points[i+1], points[i+2], points[i+3], currentFElement.getStartPercentage(), 
                               currentFElement.getEndPercentage(), currentFElement, lineId),
                      propertyCategory, nfeManager.getDialog());
        // Passes true whatever the editable argument is, so these rows stay editable in this mode.
        setEditableAttribute(nfeManager, property, true);

        // Tooltip shows the start and end percentages with two decimals, then the segment's four
        // coordinates with five.
        property.setToolTipText(String.format(FORMAT, currentFElement.getStartPercentage())+"%, " +
                                String.format(FORMAT, currentFElement.getEndPercentage()) + "%, " +
                                String.format(FORMAT_COORDINATES, points[i]) + ", " +
                                String.format(FORMAT_COORDINATES, points[i+1]) + ", " +
                                String.format(FORMAT_COORDINATES, points[i+2]) + ", " +
                                String.format(FORMAT_COORDINATES, points[i+3]));
         
        object.addProperty(property);
        property.addPropertyListener(nfeManager);
        
        lineNumber++;
        i=i+2;
        lineId++;
      }
    }
    
    return lineNumber;
  }
  
  /**
   * Adds one row per segment of the element's link, with editability following the editable flag,
   * and adds the link's end nodes to nodes. Returns the next line number.
   */
  private int setLineInfoWithFromScratch(List<NFENode> nodes, int lineNumber, SessionManager sessionManager,
      NFEFeatureElement currentFElement, boolean editable, PropertyViewerObject object, NFEManager nfeManager,
      NFEModel model)
  {
    Property property = null;
    String propertyCategory = CAT_LINE_SEGMENTS;
    
    NFENetworkElement networkElement = currentFElement.getNetworkElement();
    if (networkElement.isLink())
    {
      double[] points = networkElement.getGeometry().getOrdinatesArray();
      
      int lineId = 0;
      int i = 0;
      while (i < points.length - 3)
      {
        // The geometry descriptor is passed with each line, unlike the percentage rows.
        property = new LineProperty("Line" + lineNumber, 
                        new Line(points[i], points[i+1], points[i+2], points[i+3], currentFElement, lineId),
                        propertyCategory, nfeManager.getDialog(), sessionManager.getGeometryDescriptor());
        setEditableAttribute(nfeManager, property, editable);
        
        property.setToolTipText(String.format(FORMAT_COORDINATES, points[i]) + ", " +
                                String.format(FORMAT_COORDINATES, points[i+1]) + ", " +
                                String.format(FORMAT_COORDINATES, points[i+2]) + ", " +
                                String.format(FORMAT_COORDINATES, points[i+3]));
        
        object.addProperty(property);
        property.addPropertyListener(nfeManager);

        i=i+2;
        
        lineNumber++;
        lineId++;
      }
      
      // Collects both end nodes without duplicates; only the link's ends are added, not the nodes
      // between its segments.
      NFELink linkElem = (NFELink)networkElement;
      if(!nodes.contains(linkElem.getStartNode()))
        nodes.add(linkElem.getStartNode());
      if(!nodes.contains(linkElem.getEndNode()))
        nodes.add(linkElem.getEndNode());
    }
    
    return lineNumber;
  }

  /**
   * Non-null only while a single feature is shown.
   */
  public NFEFeature getNfeFeatureSelected()
  {
    return nfeFeatureSelected;
  }
  
  public NFEFeatureElement getFeatureElementSelected()
  {
    return featureElementSelected;
  }
  
  public List<NFEFeature> getNfeFeatureSelectedList()
  {
    return nfeFeatureSelectedList;
  }
  
  /**
   * Replaces the list without refreshing the table or clearing the other selection fields.
   */
  public void setNfeFeatureSelectedList(List<NFEFeature> nfeFeatureSelectedList)
  {
    this.nfeFeatureSelectedList = nfeFeatureSelectedList;
  }
  
  /**
   * Additions and single removals do not change the view; only bulk removals below are handled.
   */
  public void modelObjectAdded(NFEModelObjectEvent event)
  {
  }

  public void modelObjectsAdded(NFEModelObjectsEvent event)
  {
  }

  public void modelObjectRemoved(NFEModelObjectEvent event)
  {
    
  }

  /**
   * Clears the view when a removed feature is the shown one or belongs to the shown multiple
   * selection. Features are matched by id and layer id, not by object identity.
   */
  public void modelObjectsRemoved(NFEModelObjectsEvent event)
  {
    for (Object modelObject : event.getModelObjects())
    {
      if (modelObject instanceof NFEFeature)
      {
        NFEFeature modelFeature = (NFEFeature) modelObject;
          
        // refreshPropertyViewer(null) also empties the selection list, so the multiple-selection
        // check below needs no separate reset.
        if ((nfeFeatureSelected != null && modelFeature.getId() == nfeFeatureSelected.getId()) && 
            nfeFeatureSelected.getFeatureLayer().getId() == modelFeature.getFeatureLayer().getId())
        {
          refreshPropertyViewer(null);
        }
        else if(nfeFeatureSelectedList != null && nfeFeatureSelectedList.size() > 0)
        {
          for (NFEFeature currentFeature : nfeFeatureSelectedList)
          {
            // For a multiple selection, the removal of any member clears the viewer.
            if (currentFeature != null && modelFeature.getId() == currentFeature.getId() &&
                currentFeature.getFeatureLayer().getId() == modelFeature.getFeatureLayer().getId())
            {
              refreshPropertyViewer(null);
              break;
            }
          }
        }
      }
    }
  }
  
  /**
   * Rebuilds the view when a change touches what is shown; parent-layer id changes are ignored
   * entirely.
   */
  public void modelObjectPropertyChanged(NFEModelObjectPropertyChangedEvent event)
  {
    if (event.getPropertyName() != null && event.getPropertyName().equals("PARENT_FEATURE_LAYER_ID"))
      return;
    
    // An element change rebuilds the single-feature view when the element belongs to the shown
    // feature by layer and id. It rebuilds the element view only when it is the very same element
    // object.
    if (event.getModelObject() instanceof NFEFeatureElement)
    {
      NFEFeatureElement modelObjectFE = (NFEFeatureElement) event.getModelObject();
      
      if (nfeFeatureSelected == null && featureElementSelected == null)
        return;
      
      if (nfeFeatureSelected != null &&
          nfeFeatureSelected.getFeatureLayer().getId() == modelObjectFE.getFeature().getFeatureLayer().getId() &&
          nfeFeatureSelected.getId() == modelObjectFE.getFeature().getId())
        refreshPropertyViewer(nfeFeatureSelected);
      else if(featureElementSelected != null && featureElementSelected.getFeature() != null &&
          featureElementSelected.getFeature().getFeatureLayer().getId() ==
            modelObjectFE.getFeature().getFeatureLayer().getId() &&
          featureElementSelected == modelObjectFE)
        refreshPropertyViewerWithFeatureElement(modelObjectFE);
    }
    
    // Network-element changes are matched against the network elements of the shown feature; the
    // element and multiple views are not refreshed here.
    if (event.getModelObject() instanceof NFENetworkElement)
    {
      NFENetworkElement modelObject = (NFENetworkElement) event.getModelObject();
      
      boolean refresh = false;
      
      boolean activeChanged = false;
      boolean bidirectedChanged = false;
      
      // activeChanged is true when the shown Active row disagrees with the changed object, e.g.
      // the row says Yes while the model object is now inactive.
      if (selectedObject != null)
        if (selectedObject.getProperty(ATT_ACTIVE) != null)
          if (selectedObject.getProperty(ATT_ACTIVE).getValue() != null)
          {
            boolean propertyActiveValue = false;
            if (selectedObject.getProperty(ATT_ACTIVE).getValue().toString().equals(YES))
              propertyActiveValue = true;
            
            if (propertyActiveValue != modelObject.isActive())
              activeChanged = true;
          }
      
      if (selectedObject != null)
        if (selectedObject.getProperty(ATT_BIDIRECTED) != null)
          if (selectedObject.getProperty(ATT_BIDIRECTED).getValue() != null)
          {
            boolean propertyBidirectedValue = false;
            if (selectedObject.getProperty(ATT_BIDIRECTED).getValue().toString().equals(YES))
              propertyBidirectedValue = true;
          
            if(modelObject instanceof NFELink && propertyBidirectedValue != ((NFELink)modelObject).isBidirected())
              bidirectedChanged = true;
          }
    
      // For each link or node of the feature with the same id, the new flag is copied onto the
      // feature's own element before rebuilding. A link copies only Active when both flags
      // changed, because of the else-if.
      if (nfeFeatureSelected != null)
        for(NFEFeatureElement elem : (List<NFEFeatureElement>) (List) nfeFeatureSelected.getFeatureElements())
        {
          if(modelObject.isLink() && elem.getNetworkElement().isLink() && modelObject.getId() == elem.getNetworkElement().getId())
          {
            refresh = true;
            
            if(activeChanged)
              elem.getNetworkElement().setActive(modelObject.isActive());
            else if(bidirectedChanged)
              ((NFELink)elem.getNetworkElement()).setBidirected(((NFELink)modelObject).isBidirected());
            
          }
          else if(modelObject.isNode() && elem.getNetworkElement().isNode() && modelObject.getId() == elem.getNetworkElement().getId())
          {
            refresh = true;
            if(activeChanged)
              elem.getNetworkElement().setActive(modelObject.isActive());
          }
        }
      
      // The view is rebuilt whenever a matching element exists, even when neither flag differed.
      if(refresh)
        refreshPropertyViewer(nfeFeatureSelected);
    }
    
    // Changes whose source is this viewer are skipped so its own edits do not trigger a rebuild.
    if (event.getModelObject() instanceof NFEFeature && event.getSource() != null && event.getSource() == this)
    {
      //Nothing to do, original change from PropertyViewer
      return;
    }
    else if (event.getModelObject() instanceof NFEFeature)
    {
      // Matched by id and layer id; the rebuild uses the event's object, which becomes the new
      // selected feature.
      NFEFeature modelObjectFeature = (NFEFeature) event.getModelObject();
      
      if(nfeFeatureSelected != null && modelObjectFeature.getId() == nfeFeatureSelected.getId() && 
          nfeFeatureSelected.getFeatureLayer().getId() == modelObjectFeature.getFeatureLayer().getId())
        refreshPropertyViewer(modelObjectFeature);
      else if(nfeFeatureSelectedList != null && nfeFeatureSelectedList.size() > 0)
      {
        // Holds at most one match, because the loop stops at the first.
        List<NFEFeature> removerFeatureId = new ArrayList<NFEFeature>();
        for(NFEFeature currentFeature : nfeFeatureSelectedList)
        {
          if (currentFeature != null && modelObjectFeature.getId() == currentFeature.getId() &&
              currentFeature.getFeatureLayer().getId() == modelObjectFeature.getFeatureLayer().getId())
          {
            removerFeatureId.add(currentFeature);
            break;
          }
        }
        
        if (removerFeatureId.size() > 0)
        {
          // The updated object moves to the end of the list, which can change the first feature
          // whose level and parent drive the hierarchy rows. The refresh may also return early and
          // keep the old rows.
          nfeFeatureSelectedList.remove(removerFeatureId.get(0));
          nfeFeatureSelectedList.add(modelObjectFeature);
          
          refreshPropertyViewerWithMultipleSelect(nfeFeatureSelectedList);
        }
      }
    }
    
    // A layer change rebuilds only a single-feature view of a feature in that layer; multiple
    // selections are left as they are.
    if (event.getModelObject() instanceof NFEFeatureLayer)
    {
      NFEFeatureLayer modelObjectFLayer = (NFEFeatureLayer) event.getModelObject();
      
      if (nfeFeatureSelected == null || modelObjectFLayer == null)
        return;
      
      if (nfeFeatureSelected != null)
        if(nfeFeatureSelected.getFeatureLayer().getId() != modelObjectFLayer.getId())
          return;
      
      refreshPropertyViewer(nfeFeatureSelected);
    }
  }
}
