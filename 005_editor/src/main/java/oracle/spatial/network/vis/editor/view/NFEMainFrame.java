/*
 * Assembles and runs the editor's main window. The constructor builds the toolbar strip, a left
 * column with the project label, the layer table and the feature-class panel, and a split pane
 * with the map canvas beside a selection-tools and properties column. It also builds a menu bar
 * whose actions call EventManager listeners or the NFEManager and SessionManager singletons. Many
 * controls start disabled, and allowLayerManagement, allowWorkspaceManagement,
 * allowProjectCreation and the setEnabled methods switch them later according to the session model
 * and its edition mode. setAnalysisMode and setEditingMode swap two panels in one grid cell, and
 * stateChanged keeps undo, redo and save in step with the canvas undo manager.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.UndoManager;

import oracle.spatial.network.lod.LODNetworkConstraint;
import oracle.spatial.network.nfe.beans.NFENearestNeighbors;
import oracle.spatial.network.nfe.beans.NFEShortestPath;
import oracle.spatial.network.nfe.beans.NFETsp;
import oracle.spatial.network.nfe.beans.NFEWithinCost;
import oracle.spatial.network.nfe.io.NFEDataSource;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.edit.NFEEditionManager;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.rule.NFELineLineRule;
import oracle.spatial.network.nfe.model.rule.NFELinePointRule;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.NFERunLater;
import oracle.spatial.network.nfe.io.jdbc.service.JDBCFeatureIOService;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.FeatureUtil;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.event.ChangeHierarchyLevelListener;
import oracle.spatial.network.vis.editor.view.event.CloseListener;
import oracle.spatial.network.vis.editor.view.event.DeleteAttributesListener;
import oracle.spatial.network.vis.editor.view.event.DeleteFeatureLayerListener;
import oracle.spatial.network.vis.editor.view.event.DeleteProjectListener;
import oracle.spatial.network.vis.editor.view.event.DeleteWorkspaceListener;
import oracle.spatial.network.vis.editor.view.event.DisableVersioningListener;
import oracle.spatial.network.vis.editor.view.event.DisconnectFeaturesListener;
import oracle.spatial.network.vis.editor.view.event.EnableVersioningListener;
import oracle.spatial.network.vis.editor.view.event.EventManager;
import oracle.spatial.network.vis.editor.view.event.ExportToImageListener;
import oracle.spatial.network.vis.editor.view.event.InverseLineListener;
import oracle.spatial.network.vis.editor.view.event.MergeLineFeatureElementsListener;
import oracle.spatial.network.vis.editor.view.event.MergeWorkspaceListener;
import oracle.spatial.network.vis.editor.view.event.ModifyFeatureLayerListener;
import oracle.spatial.network.vis.editor.view.event.MoveDownPositionFeatureLayerListener;
import oracle.spatial.network.vis.editor.view.event.MoveUpPositionFeatureLayerListener;
import oracle.spatial.network.vis.editor.view.event.OpenCreateWorkspaceListener;
import oracle.spatial.network.vis.editor.view.event.OpenDialogDeleteFeatureClassListener;
import oracle.spatial.network.vis.editor.view.event.OpenUpdateWorkspaceListener;
import oracle.spatial.network.vis.editor.view.event.PrintCanvasListener;
import oracle.spatial.network.vis.editor.view.panels.AnalysisPanel;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassPanel;
import oracle.spatial.network.vis.editor.view.propertyViewer.PropertyViewer;
import oracle.spatial.network.vis.editor.view.task.CheckChangesHelper;

/**
 * Implements ChangeListener so that stateChanged, registered by suscribeEventListeners on the map
 * canvas undo manager, can refresh the undo, redo and save controls whenever that manager reports
 * a change.
 */
public class NFEMainFrame extends JFrame
                          implements ChangeListener {

  private static final long     serialVersionUID            = 1L;

  /**
   * Set by initializeEventManager as the constructor's first real step; many buttons and menu
   * items fetch their listeners from this field, so it must be set before them.
   */
  private EventManager          eventManager                = null;
  private PropertyViewer        propertyViewer;
  /**
   * Built in the constructor and placed in the layer scroll pane; getTable and
   * getFeatureLayerTable both return this same object.
   */
  private FeatureLayerTable   featureLayerTable;
  private FeatureClassPanel         featureClassPanel;
  /**
   * One group shared by the six tool toggle buttons, the analysis panel and the feature-class
   * panel. A ButtonGroup keeps at most one of its members selected at a time.
   */
  private ButtonGroup           buttonGroup;
  private JToggleButton         btnSelectFeature;
  private JToggleButton         btnRemoveFeature;
  private JToggleButton         btnAddVertex;
  private JToggleButton         btnSelectFeatureElement;
  private JToggleButton         btnManipulateFeatureElement;
  private JToggleButton         btnBoxSelection;
  /**
   * Holds the hierarchy levels from Util.hierarchyLevels. Its selected item is cast to Integer in
   * setAnalysisMode and in the Merge Line Elements action.
   */
  private JComboBox             comboBoxHierarchy;
  /**
   * Created in the constructor before the undo and redo listeners are requested, because those
   * listeners take mapCanvas.getUndoManager() as their argument.
   */
  private MapCanvas             mapCanvas                   = null;

  //Analysis *********************************************************************
  JPanel                        panelIncludeFeatureClasses  = new JPanel();
  /**
   * Kept as a field so that setAnalysisMode and setEditingMode can put either the feature-class
   * panel or the analysis panel into the same cell of panelLeft.
   */
  GridBagConstraints            gbc_panelFeatureClasses     = new GridBagConstraints();
  JPanel                        panelLeft                   = new JPanel();
  /**
   * Created in the constructor but only placed in the layout when setAnalysisMode swaps it in; the
   * analysis accessors further down forward to it either way.
   */
  AnalysisPanel                 analysisPanel               = null;

  /*
   * MENU
   */

  /* Analysis */
  JMenuItem menuItemStartShortestPathAnalysis               = new JMenuItem("Shortest Path");

  JMenuItem mntmStartNearestNeighbors                       = new JMenuItem("Nearest Neighbor");

  JMenuItem mntmWithinCost                                  = new JMenuItem("Within Cost");

  JMenuItem mntmTsp                                         = new JMenuItem("TSP");

    JMenuItem menuItemStopAnalysis = new JMenuItem("Stop Analysis", KeyEvent.VK_S);

  /*
   * TOOLS
   */

  JLabel              lblProjectText                  = new JLabel();
  /**
   * Layer-panel buttons. Each starts disabled in the constructor, and allowLayerManagement
   * switches all seven of them with its allow flag.
   */
  JButton                       buttonCreateLayer               = new JButton("");
  JButton                       buttonDeleteLayer               = new JButton("");
  JButton                       buttonModifyLayer               = new JButton("");
  JButton                       btnDeleteAttribute                = new JButton("");
  JButton                       btnDeleteFeatureClass                = new JButton("");
  JButton                       btnFeatureLayerUp                       = new JButton("");
  JButton                       btnFeatureLayerDown                         = new JButton("");

  JButton                       btnNewButton                        = new JButton("");
  JButton                       btnOpen                             = new JButton("");
  JButton           btnSave                            = new JButton("");
  JButton           btnPrint                           = new JButton("");
  JButton                       btnClose                            = new JButton("");

  /**
   * stateChanged sets their enabled state and tooltips from the canvas undo manager's canUndo,
   * canRedo and presentation names.
   */
  JButton btnUndo                                           = new JButton();
  JButton btnRedo                                           = new JButton();

  JButton                       shortestPathButton              = new JButton();
  JButton                       nearestNeighborButton           = new JButton();
  JButton                       withinCostButton                = new JButton();
  JButton                       tspButton                       = new JButton();

  JButton                       createWorkspaceButton           = new JButton();
  JButton                       updateWorkspaceButton           = new JButton();
  JButton                       mergeWorkspaceButton            = new JButton();
  JButton                       deleteWorkspaceButton           = new JButton();

  /**
   * A single instance serves every tool toggle button and is also handed to FeatureClassPanel, so
   * all tool activation goes through one dispatch method.
   */
  ToggleButtonsActionListener toggleButtonsActionListener               = new ToggleButtonsActionListener();

    JMenuItem                 menuItemShowFeatureFlow         = new JMenuItem("Show Feature Layers Flow", KeyEvent.VK_S);

    JMenuItem                 menuItemShowNetworkFlow         = new JMenuItem("Show Network Flow", KeyEvent.VK_N);

    JMenuItem                 menuItemShowAttributeLabels     = new JMenuItem("Show Labels", KeyEvent.VK_L);

    JMenuItem                 mntmEnableVersioningWorkspace   = new JMenuItem("Version Enable Project", KeyEvent.VK_V);

    JMenuItem                 mntmDisableVersioningWorkspace  = new JMenuItem("Version Disable Project", KeyEvent.VK_D);

    JMenuItem                 mntmCreateWorkspace             = new JMenuItem("Create Workspace", KeyEvent.VK_C);

    JMenuItem                 mntmUpdateWorkspace             = new JMenuItem("Update Workspace", KeyEvent.VK_U);

    JMenuItem                 mntmMergeWorkspace              = new JMenuItem("Merge Workspace With Parent", KeyEvent.VK_M);

    JMenuItem                 mntmNewMenuItem                 = new JMenuItem("New Project", KeyEvent.VK_N);

    JMenuItem                 mntmOpenMenuItem                = new JMenuItem("Open Project", KeyEvent.VK_O);

    JMenuItem                 mntmCloseMenuItem               = new JMenuItem("Close Project", KeyEvent.VK_W);

    JMenuItem                 mntmSaveMenuItem                = new JMenuItem("Save Project", KeyEvent.VK_S);

  JMenuItem           mntmExitMenuItem                = new JMenuItem("Exit");

  JMenuItem                 mntmUndoMenuItem                = new JMenuItem("Undo", KeyEvent.VK_U);
  JMenuItem                 mntmRedoMenuItem                = new JMenuItem("Redo", KeyEvent.VK_R);
  JMenuItem                 mntmCutMenuItem                 = new JMenuItem("Cut", KeyEvent.VK_X);
  JMenuItem                 mntmCopyMenuItem                = new JMenuItem("Copy", KeyEvent.VK_C);
  JMenuItem                 mntmPasteMenuItem               = new JMenuItem("Paste", KeyEvent.VK_V);

  JToolBar                  mainToolbar                     = new JToolBar();
  JToolBar                  analysisToolbar                 = new JToolBar();
  JToolBar                  workspaceToolBar                = new JToolBar();
  JToolBar                  toolsToolBar                    = new JToolBar();

  JMenuItem                 mntmMainToolbarMenuItem         = new JMenuItem("Main Bar", KeyEvent.VK_M);
  /**
   * Each flag mirrors whether its toolbar is visible. The View > Toolbars items invert it and show
   * the check icon when it is true; the main bar starts shown, the other two hidden.
   */
  boolean                   showMainToolbar                 = true;

  JMenuItem                 mntmAnalysisToolbar             = new JMenuItem("Analysis Bar", KeyEvent.VK_A);
  boolean                   showAnalysisToolbar             = false;

  boolean                   showWorkspaceToolbar             = false;

  /**
   * Action commands set on the tool toggle buttons. ToggleButtonsActionListener compares
   * getActionCommand against these values, so a button and its branch must use the same constant;
   * only equality matters, not the text itself.
   */
  public static final String         SELECT_FEATURE              = "SELECT_FEATURE";
  public static final String         SELECT_FEATURE_ELEMENT      = "SELECT_FEATURE_ELEMENT";
  public static final String         MANIPULATE_FEATURE_ELEMENT  = "MANIPULATE_FEATURE_ELEMENT";
  public static final String         ADD_VERTEX                  = "ADD_VERTEX";
  public static final String         BOX_SELECTION               = "BOX SELECTION";

  JMenuItem           mntmWorkspaceToolbarMenuItem_1      = new JMenuItem("Workspace Bar", KeyEvent.VK_W);

  JMenuItem                 menuManageRules                 = new JMenuItem("Manage Rules", KeyEvent.VK_M);

  JMenuItem                 menuManageCatalogs              = new JMenuItem("Manage Catalogs", KeyEvent.VK_C);

  JMenuItem                 menuProjectProperties           = new JMenuItem("Project Properties", KeyEvent.VK_P);

  private JMenuItem mntmDeleteWorkspace                     = new JMenuItem("Delete Workspace", KeyEvent.VK_D);
  private JMenuItem mntmDeleteProject                       = new JMenuItem("Delete Project");

  private JMenuItem mntmImportNetwork                       = new JMenuItem("Import Network...");
  private final JMenu mnShowFlow = new JMenu("Show Flow");
  private final JSeparator separator_2 = new JSeparator();
  private final JMenuItem           mntmPrint                       = new JMenuItem("Print...", KeyEvent.VK_P);
  private final JMenuItem           mntmExportToImage               = new JMenuItem("Export To PNG Image", KeyEvent.VK_E);
  private final JMenuItem           mntmFind                        = new JMenuItem("Find...", KeyEvent.VK_F);
  private final JMenuItem           mntmInverseFlow                 = new JMenuItem("Inverse Flow", KeyEvent.VK_I);
  private final JMenuItem           mntmDisconnectFeature           = new JMenuItem("Disconnect Features", KeyEvent.VK_D);
  private final JMenuItem           mntmMergeLineElements           = new JMenuItem("Merge Line Elements Lines", KeyEvent.VK_L);
  private final JSeparator separator_1 = new JSeparator();
  private final JSeparator separator_3 = new JSeparator();
  private final JSeparator separator_4 = new JSeparator();
  private final JMenu               mnFilter                        = new JMenu("Hierarchy Filter");
  private final JMenuItem           mntmFilter                      = new JMenuItem("Apply Filter", KeyEvent.VK_A);
  private final JMenuItem           mntmEditFilter                  = new JMenuItem("Edit Filter", KeyEvent.VK_E);
  private final JMenuItem           mntmCustomizeHierarchyView      = new JMenuItem("Customize Hierarchy View", KeyEvent.VK_C);
  private final JMenuItem mntmViewChildren = new JMenuItem("View Children", KeyEvent.VK_H);
  private final JMenuItem mntmShowMBRs = new JMenuItem("Show Workspace MBRs", KeyEvent.VK_M);

  
  
  /**
   * Visible only for an existing model whose mode is not FEATURES_FROM_SCRATCH.
   * allowLayerManagement clears it on each call, and its listener copies every user click to
   * NFEManager.
   */
  JCheckBox checkBoxAddToSelectFeatures = new JCheckBox("Add new Elements to the Selected Feature");
  

  /**
   * Builds the window in a fixed order: the event manager first, then the canvas and panels,
   * layout and menus, and finally the button group, the undo subscription and the popup-layer
   * dialogs. Most controls are left disabled for the allow methods to enable later.
   */
  public NFEMainFrame() {
    setTitle("Oracle Network Feature Editor");

    // Must run before the first this.eventManager lookup below; while the field is still null
    // those calls would throw NullPointerException.
    initializeEventManager();

    // CloseListener receives WINDOW_CLOSING both from the window's own close control and from the
    // Exit menu item, which dispatches that event itself.
    addWindowListener(new CloseListener());

    // The flags, the check icon and the actual toolbar visibility must agree here, because the
    // View > Toolbars actions only invert the flag and apply the result.
    showMainToolbar = true;
    mntmMainToolbarMenuItem.setIcon(Util.getImage("menucheck_status.png"));
    showAnalysisToolbar = false;
    analysisToolbar.setVisible(false);
    showWorkspaceToolbar = false;
    workspaceToolBar.setVisible(false);

    // Created here, before the undo and redo listeners are requested, since those listeners
    // receive mapCanvas.getUndoManager().
    mapCanvas = new MapCanvas();
    buttonGroup = new ButtonGroup();
    // Starts with an empty list and the shared button group; it is not added to any container
    // until setAnalysisMode runs.
    analysisPanel = new AnalysisPanel(new ArrayList<>(), buttonGroup);

    /*
     * Buttons disable
     */
    menuItemStartShortestPathAnalysis.setEnabled(false);
    // The analysis start and stop controls stay disabled until allowLayerManagement(true); the
    // same method disables them again when called with false.
    mntmStartNearestNeighbors.setEnabled(false);
    mntmWithinCost.setEnabled(false);
    mntmTsp.setEnabled(false);
    menuItemStopAnalysis.setEnabled(false);

    shortestPathButton.setEnabled(false);
    nearestNeighborButton.setEnabled(false);
    withinCostButton.setEnabled(false);
    tspButton.setEnabled(false);

    // allowLayerManagement later enables catalogs and project properties with its flag, while
    // Manage Rules additionally needs a model in FEATURES_FROM_SCRATCH mode.
    menuManageRules.setEnabled(false);
    menuManageCatalogs.setEnabled(false);
    menuProjectProperties.setEnabled(false);
    
    // Hidden at start; allowLayerManagement shows it only for an existing model whose edition mode
    // is not FEATURES_FROM_SCRATCH.
    checkBoxAddToSelectFeatures.setVisible(false);
    
    /*
     * Icons
     */
    menuItemStopAnalysis.setIcon(Util.getImage("stop.png"));
    menuItemStopAnalysis.setDisabledIcon(Util.getImage("stopDisabled.png"));

    // Each user click pushes the checkbox state into NFEManager. setSelected calls made in code
    // fire no ActionEvent, so allowLayerManagement calls setAddToSelectedFeature itself to keep
    // both values equal.
    checkBoxAddToSelectFeatures.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        NFEManager.getInstance().setAddToSelectedFeature(checkBoxAddToSelectFeatures.isSelected());
      }
    });

    setBounds(100, 100, 450, 300);

    // Content pane grid: row 0 holds the toolbar strip across three columns, and row 1 holds the
    // main split pane, which takes the extra space through weightx and weighty of 1.
    GridBagLayout gridBagLayout = new GridBagLayout();
    gridBagLayout.columnWidths = new int[] {
        0, 0, 0
    };
    gridBagLayout.columnWeights = new double[] {
        0.0, 0.0
    };
    gridBagLayout.rowWeights = new double[] {
        0.0, 0.0
    };
    this.getContentPane().setLayout(gridBagLayout);

    JPanel panelToolbar = new JPanel();
    panelToolbar.setAlignmentY(0.0f);
    panelToolbar.setAlignmentX(0.0f);
    // The cast holds because a new JPanel uses FlowLayout by default. Left alignment keeps the
    // three toolbars packed from the left edge in the order they are added.
    FlowLayout flowLayout = (FlowLayout) panelToolbar.getLayout();
    flowLayout.setVgap(5);
    flowLayout.setAlignment(FlowLayout.LEFT);
    panelToolbar.setBackground(SystemColor.control);
    GridBagConstraints gbc_panelToolbar = new GridBagConstraints();
    gbc_panelToolbar.insets = new Insets(0, 0, 0, 0);
    gbc_panelToolbar.gridwidth = 3;
    gbc_panelToolbar.weightx = 1.0;
    gbc_panelToolbar.anchor = GridBagConstraints.NORTHWEST;
    gbc_panelToolbar.fill = GridBagConstraints.HORIZONTAL;
    gbc_panelToolbar.gridx = 0;
    gbc_panelToolbar.gridy = 0;
    getContentPane().add(panelToolbar, gbc_panelToolbar);
    
    
    
    
    panelToolbar.add(mainToolbar);
    
    // Database connection button. Unlike the other main-toolbar buttons it is never disabled in
    // this file, so it is usable from the start.
    JButton btnNewButton_1 = new JButton("");
    
    btnNewButton_1.setToolTipText("Connect to DB");
    btnNewButton_1.setIcon(Util.getImage("db_connected.png"));
    btnNewButton_1.addActionListener(this.eventManager.getOpenDBConnectionDialogListener());

    mainToolbar.add(btnNewButton_1);
    mainToolbar.addSeparator(new Dimension(5, 20));

    /*
     * Create New Project
     */
    btnNewButton.addActionListener(this.eventManager.getOpenCreateProjectDialogListener());
    btnNewButton.setToolTipText("Create Project (Ctrl-N)");
    btnNewButton.setIcon(Util.getImage("newProject.png"));
    btnNewButton.setDisabledIcon(Util.getImage("newProjectDisable.png"));
    // Create and Open start disabled; allowProjectCreation switches them together with their File
    // menu counterparts.
    btnNewButton.setEnabled(false);
    mainToolbar.add(btnNewButton);

    btnOpen.addActionListener(this.eventManager.getOpenOpenProjectDialogListener());
    btnOpen.setToolTipText("Open Project (Ctrl-O)");
    btnOpen.setIcon(Util.getImage("openProject.png"));
    btnOpen.setDisabledIcon(Util.getImage("openProjectDisabled.png"));
    btnOpen.setEnabled(false);
    mainToolbar.add(btnOpen);

    btnClose.addActionListener(this.eventManager.getCloseProjectActionListener());
    btnClose.setToolTipText("Close Project (Ctrl-W)");
    btnClose.setIcon(Util.getImage("closeProject.png"));
    btnClose.setDisabledIcon(Util.getImage("closeProjectDisabled.png"));
    btnClose.setEnabled(false);
    mainToolbar.add(btnClose);

    mainToolbar.addSeparator(new Dimension(5, 20));

    btnSave.addActionListener(this.eventManager.getSaveProjectActionListener());
    btnSave.setToolTipText("Save Project (Ctrl-S)");
    btnSave.setIcon(Util.getImage("save.png"));
    btnSave.setDisabledIcon(Util.getImage("saveDisabled.png"));
    btnSave.setEnabled(false);
    mainToolbar.add(btnSave);
    btnPrint.addActionListener(new PrintCanvasListener(this));
    btnPrint.setToolTipText("Print (Ctrl-P)");
    btnPrint.setIcon(Util.getImage("print.png"));
    btnPrint.setDisabledIcon(Util.getImage("printDisabled.png"));
    btnPrint.setEnabled(false);
    mainToolbar.add(btnPrint);

    btnUndo.setToolTipText("Undo (Ctrl-Z)");
    // Undo and redo are bound to the canvas undo manager. The Edit menu items get separate
    // listeners for the same manager, and stateChanged enables both pairs together.
    btnUndo.addActionListener(this.eventManager.getUndoActionListener(mapCanvas.getUndoManager()));
    btnUndo.setIcon(Util.getImage("undo.png"));
    btnUndo.setDisabledIcon(Util.getImage("undoDisabled.png"));
    btnUndo.setEnabled(false);
    mainToolbar.add(btnUndo);

    btnRedo.setToolTipText("Redo (Ctrl-Y");
    btnRedo.addActionListener(this.eventManager.getRedoActionListener(mapCanvas.getUndoManager()));
    btnRedo.setIcon(Util.getImage("redo.png"));
    btnRedo.setDisabledIcon(Util.getImage("redoDisabled.png"));
    btnRedo.setEnabled(false);
    mainToolbar.add(btnRedo);

    /*
     * Analysis Set of Buttons
     */
    shortestPathButton.setToolTipText("Shorest Path");
    shortestPathButton.setIcon(Util.getImage("shortestPath.png"));
    shortestPathButton.setDisabledIcon(Util.getImage("shortestPathDisabled.png"));
    analysisToolbar.add(shortestPathButton);

    nearestNeighborButton.setToolTipText("Nearest Neighbor");
    nearestNeighborButton.setIcon(Util.getImage("nearestNeighbor.png"));
    nearestNeighborButton.setDisabledIcon(Util.getImage("nearestNeighborDisabled.png"));
    analysisToolbar.add(nearestNeighborButton);

    withinCostButton.setToolTipText("Within Cost");
    withinCostButton.setIcon(Util.getImage("withinCost.png"));
    withinCostButton.setDisabledIcon(Util.getImage("withinCostDisabled.png"));
    analysisToolbar.add(withinCostButton);

    tspButton.setToolTipText("Travler Shortest Path");
    tspButton.setIcon(Util.getImage("tsp.png"));
    tspButton.setDisabledIcon(Util.getImage("tspDisabled.png"));
    analysisToolbar.add(tspButton);

    // The analysis toolbar was hidden earlier in the constructor, so it joins the strip invisible
    // until View > Toolbars > Analysis Bar shows it.
    panelToolbar.add(analysisToolbar);
    
    
    
    
    /*
     * Set of Buttons for Workspace management
     */
    createWorkspaceButton.setToolTipText("Create Workspace");
    createWorkspaceButton.setIcon(Util.getImage("workspace.png"));
    createWorkspaceButton.setDisabledIcon(Util.getImage("workspaceDisabled.png"));
    createWorkspaceButton.setEnabled(false);
    // Each workspace listener receives this frame. The toolbar button and its Workspace menu
    // counterpart get separate instances of the same listener class.
    createWorkspaceButton.addActionListener(new OpenCreateWorkspaceListener(this));
    workspaceToolBar.add(createWorkspaceButton);
    updateWorkspaceButton.setToolTipText("Update Workspace");
    updateWorkspaceButton.setIcon(Util.getImage("updateWorkspace.png"));
    updateWorkspaceButton.setDisabledIcon(Util.getImage("updateWorkspaceDisabled.png"));
    updateWorkspaceButton.setEnabled(false);
    updateWorkspaceButton.addActionListener(new OpenUpdateWorkspaceListener(this));
    workspaceToolBar.add(updateWorkspaceButton);
    mergeWorkspaceButton.setToolTipText("Merge Workspace With Parent");
    mergeWorkspaceButton.setIcon(Util.getImage("mergeWorkspace.png"));
    mergeWorkspaceButton.setEnabled(false);
    mergeWorkspaceButton.setDisabledIcon(Util.getImage("mergeWorkspaceDisabled.png"));
    mergeWorkspaceButton.addActionListener(new MergeWorkspaceListener(this));
    workspaceToolBar.add(mergeWorkspaceButton);
    deleteWorkspaceButton.setToolTipText("Delete Workspace");
    deleteWorkspaceButton.setIcon(Util.getImage("deleteWorkspace.png"));
    deleteWorkspaceButton.setEnabled(false);
    deleteWorkspaceButton.setDisabledIcon(Util.getImage("deleteWorkspaceDisabled.png"));
    deleteWorkspaceButton.addActionListener(new DeleteWorkspaceListener(this));
    workspaceToolBar.add(deleteWorkspaceButton);

    panelToolbar.add(workspaceToolBar);

    // A resize weight of 0 gives all extra width to the right side (map and properties), so the
    // left column keeps its width; the one-touch arrows let either side collapse.
    JSplitPane splitPaneMain = new JSplitPane();
    splitPaneMain.setOneTouchExpandable(true);
    splitPaneMain.setResizeWeight(0.0D);
    GridBagConstraints gbc_splitPaneMain = new GridBagConstraints();
    gbc_splitPaneMain.weighty = 1.0;
    gbc_splitPaneMain.weightx = 1.0;
    gbc_splitPaneMain.anchor = GridBagConstraints.WEST;
    gbc_splitPaneMain.gridheight = 3;
    gbc_splitPaneMain.fill = GridBagConstraints.BOTH;
    gbc_splitPaneMain.gridx = 0;
    gbc_splitPaneMain.gridy = 1;
    getContentPane().add(splitPaneMain, gbc_splitPaneMain);

    // Equal minimum, preferred and maximum widths of 310 fix the left column's width inside the
    // split pane.
    JScrollPane scrollPaneLeft = new JScrollPane();
    scrollPaneLeft.setSize(new Dimension(300, 500));
    scrollPaneLeft.setPreferredSize(new Dimension(310, 500));
    scrollPaneLeft.setMinimumSize(new Dimension(310, 500));
    scrollPaneLeft.setMaximumSize(new Dimension(310, 500));
    splitPaneMain.setLeftComponent(scrollPaneLeft);

    scrollPaneLeft.setViewportView(panelLeft);

    // panelLeft rows: row 0 is the project label, row 1 the layer panel, and row 2 the cell shared
    // by the feature-class panel and the analysis panel.
    GridBagLayout gbl_panelLeft = new GridBagLayout();
    gbl_panelLeft.columnWidths = new int[] {
        0, 0, 0
    };
    gbl_panelLeft.rowHeights = new int[] {
        0, 0, 0, 0
    };
    gbl_panelLeft.columnWeights = new double[] {
        0.0, 0.0, Double.MIN_VALUE
    };
    gbl_panelLeft.rowWeights = new double[] {
        0.0, 0.0, 0.0, Double.MIN_VALUE
    };
    panelLeft.setLayout(gbl_panelLeft);

    lblProjectText.setOpaque(true);
    lblProjectText.setBackground(SystemColor.inactiveCaptionBorder);
    lblProjectText.setBorder(new TitledBorder(null, "", TitledBorder.LEADING,
        TitledBorder.TOP, null, null));
    lblProjectText.setFont(new Font("Tahoma", Font.BOLD, 12));
    GridBagConstraints gbc_projectNameText = new GridBagConstraints();
    gbc_projectNameText.weightx = 1.0;
    gbc_projectNameText.fill = GridBagConstraints.HORIZONTAL;
    gbc_projectNameText.anchor = GridBagConstraints.NORTHWEST;
    gbc_projectNameText.gridx = 0;
    gbc_projectNameText.gridy = 0;
    panelLeft.add(lblProjectText, gbc_projectNameText);

    // This constraint object is reused by setAnalysisMode and setEditingMode, so any change here
    // also moves the analysis panel.
    gbc_panelFeatureClasses.weightx = 1.0;
    gbc_panelFeatureClasses.anchor = GridBagConstraints.NORTHEAST;
    gbc_panelFeatureClasses.insets = new Insets(0, 0, 5, 0);
    gbc_panelFeatureClasses.fill = GridBagConstraints.BOTH;
    gbc_panelFeatureClasses.gridx = 0;
    gbc_panelFeatureClasses.gridy = 2;
    // A fixed 265x550 size keeps the feature-class area from resizing with its contents.
    panelIncludeFeatureClasses.setPreferredSize(new Dimension(265, 550));
    panelIncludeFeatureClasses.setMaximumSize(new Dimension(265, 550));
    panelIncludeFeatureClasses.setMinimumSize(new Dimension(265, 550));
    panelLeft.add(panelIncludeFeatureClasses, gbc_panelFeatureClasses);

    GridBagLayout gbl_panelIncludeFeatureClasses = new GridBagLayout();
    gbl_panelIncludeFeatureClasses.columnWidths = new int[] {
        0, 0
    };
    gbl_panelIncludeFeatureClasses.rowHeights = new int[] {
        0, 0, 0
    };
    gbl_panelIncludeFeatureClasses.columnWeights = new double[] {
        0.0, Double.MIN_VALUE
    };
    gbl_panelIncludeFeatureClasses.rowWeights = new double[] {
        0.0, 0.0, Double.MIN_VALUE
    };
    panelIncludeFeatureClasses.setLayout(gbl_panelIncludeFeatureClasses);

    // The feature-class panel scrolls inside this pane, which sits in row 0 of
    // panelIncludeFeatureClasses with extra space in both directions.
    JScrollPane scrollPaneIncludeFeatureClasses = new JScrollPane();
    scrollPaneIncludeFeatureClasses.setMaximumSize(new Dimension(100, 600));
    scrollPaneIncludeFeatureClasses.setMinimumSize(new Dimension(100, 600));
    scrollPaneIncludeFeatureClasses.setSize(new Dimension(100, 600));
    scrollPaneIncludeFeatureClasses.setPreferredSize(new Dimension(100, 600));

    GridBagConstraints gbc_scrollPaneIncludeFeatureClasses = new GridBagConstraints();
    gbc_scrollPaneIncludeFeatureClasses.weighty = 1.0;
    gbc_scrollPaneIncludeFeatureClasses.weightx = 1.0;
    gbc_scrollPaneIncludeFeatureClasses.anchor = GridBagConstraints.NORTHWEST;
    gbc_scrollPaneIncludeFeatureClasses.insets = new Insets(0, 0, 5, 0);
    gbc_scrollPaneIncludeFeatureClasses.fill = GridBagConstraints.BOTH;
    gbc_scrollPaneIncludeFeatureClasses.gridx = 0;
    gbc_scrollPaneIncludeFeatureClasses.gridy = 0;

    // Receives the same button group and listener as the selection tools.
    // ToggleButtonsActionListener has a separate branch for FeatureClassToggleButton sources.
    featureClassPanel = new FeatureClassPanel(buttonGroup,toggleButtonsActionListener);

    GridBagConstraints gbc_panelToggleButtons = new GridBagConstraints();
    gbc_panelToggleButtons.weightx = 1.0;
    gbc_panelToggleButtons.anchor = GridBagConstraints.NORTHWEST;
    gbc_panelToggleButtons.fill = GridBagConstraints.BOTH;
    gbc_panelToggleButtons.gridx = 0;
    gbc_panelToggleButtons.gridy = 1;
    scrollPaneIncludeFeatureClasses.setViewportView(featureClassPanel);
    scrollPaneIncludeFeatureClasses.setBorder(null);
    // End Feature Classes container
    panelIncludeFeatureClasses.add(scrollPaneIncludeFeatureClasses,
        gbc_scrollPaneIncludeFeatureClasses);

    // panelLayers rows: row 0 is the button bar, row 1 the Feature Layers header, and row 3 the
    // table; row 2 stays empty.
    JPanel panelLayers = new JPanel();

    GridBagConstraints gbc_panelLayers = new GridBagConstraints();
    gbc_panelLayers.weightx = 1.0;
    gbc_panelLayers.anchor = GridBagConstraints.NORTHWEST;
    gbc_panelLayers.fill = GridBagConstraints.HORIZONTAL;
    gbc_panelLayers.gridx = 0;
    gbc_panelLayers.gridy = 1;
    panelLeft.add(panelLayers, gbc_panelLayers);

    GridBagLayout gbl_panelLayers = new GridBagLayout();
    gbl_panelLayers.columnWidths = new int[] {
        0, 0
    };
    gbl_panelLayers.rowHeights = new int[] {
        0, 0, 0, 0, 0
    };
    gbl_panelLayers.columnWeights = new double[] {
        0.0, Double.MIN_VALUE
    };
    gbl_panelLayers.rowWeights = new double[] {
        0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE
    };
    panelLayers.setLayout(gbl_panelLayers);

    JPanel panelCreateDeleteEdition = new JPanel();
    panelCreateDeleteEdition
        .setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    panelCreateDeleteEdition.setBackground(SystemColor.inactiveCaptionBorder);

    GridBagConstraints gbc_panelCreateDeleteEdition = new GridBagConstraints();
    gbc_panelCreateDeleteEdition.weightx = 1.0;
    gbc_panelCreateDeleteEdition.fill = GridBagConstraints.HORIZONTAL;
    gbc_panelCreateDeleteEdition.anchor = GridBagConstraints.NORTHWEST;
    gbc_panelCreateDeleteEdition.gridx = 0;
    gbc_panelCreateDeleteEdition.gridy = 0;
    panelLayers.add(panelCreateDeleteEdition, gbc_panelCreateDeleteEdition);
    GridBagLayout gbl_panelCreateDeleteEdition = new GridBagLayout();
    gbl_panelCreateDeleteEdition.columnWidths = new int[] {
        0, 0, 0, 0, 0, 0, 0
    };
    gbl_panelCreateDeleteEdition.rowHeights = new int[] {
        0, 0, 0
    };
    gbl_panelCreateDeleteEdition.columnWeights = new double[] {
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE
    };
    gbl_panelCreateDeleteEdition.rowWeights = new double[] {
        0.0, 0.0, Double.MIN_VALUE
    };
    panelCreateDeleteEdition.setLayout(gbl_panelCreateDeleteEdition);

    // Opens the create-layer dialog filled with one blank attribute and one point feature class.
    // If reading the project name fails, an error dialog appears and the create-layer dialog is
    // not reset or shown.
    buttonCreateLayer.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CreateFeatureLayerDialog dialog               = CreateFeatureLayerDialog.getInstance();
        // Any exception from the session lookup, not only a missing project, ends in the Project
        // Missing message and an early return before reset.
        try {
        String                   getProjectNameResult = SessionManager
                                                                  .getSessionManager()
                                                                  .getProjectName();
        
        dialog.setLabelProjectText(getProjectNameResult);
        } catch(Exception ex) {
          JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Open or create a project to be able to add Feature Layers.", "Project Missing", JOptionPane.ERROR_MESSAGE);
          return;
        }
        dialog.reset();
        List attributes = new ArrayList<>();
        // The loop runs exactly once (i = 0), adding a single attribute descriptor from the
        // model's object factory; raising the bound adds one descriptor per iteration.
        for(int i = 0; i < 1; i++) {
          attributes.add(SessionManager.getSessionManager().getModel().getModelObjectFactory().createAttributeDescriptor());
        }
        dialog.getManageFeatureAttributesPanel().setFeatureLayerAttributeList(attributes);
        List<NFEFeatureClass> featureClasses = new ArrayList<NFEFeatureClass>();
        for(int i = 0; i < 1; i++) {
          // This loop also runs once and creates a single feature class whose shape starts as
          // POINT.
          NFEFeatureClass fc = SessionManager.getSessionManager().getModel().getModelObjectFactory().createFeatureClass();
          fc.setShape(NFEFeatureShape.POINT);
          featureClasses.add(fc);
        }
        dialog.getManageFeatureClassesPanel().setFeatureClassList(featureClasses, true);
        // A null reference component centres the dialog on the screen rather than on this frame.
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
      }
    });
    buttonCreateLayer.setBackground(SystemColor.inactiveCaptionBorder);
    buttonCreateLayer.setHorizontalAlignment(SwingConstants.LEFT);
    // Every layer-panel button gets SmallButtonUI, the same background and left alignment, so they
    // look alike in the bar.
    buttonCreateLayer.setUI(new SmallButtonUI());
    buttonCreateLayer.setIcon(Util.getImage("newLayer.png"));
    buttonCreateLayer.setDisabledIcon(Util.getImage("newLayerDisabled.png"));
    buttonCreateLayer.setEnabled(false);

    buttonCreateLayer.setToolTipText("Create Feature Layer");
    GridBagConstraints gbc_buttonCreateLayer = new GridBagConstraints();
    gbc_buttonCreateLayer.anchor = GridBagConstraints.WEST;
    gbc_buttonCreateLayer.insets = new Insets(0, 0, 0, 5);
    gbc_buttonCreateLayer.gridx = 0;
    gbc_buttonCreateLayer.gridy = 0;
    // The buttons fill columns 0 to 6 of row 0 in the order create, delete, modify, delete
    // attribute, delete feature class, move up, move down; the hierarchy selector uses column 7.
    panelCreateDeleteEdition.add(buttonCreateLayer, gbc_buttonCreateLayer);

    buttonDeleteLayer.addActionListener(new DeleteFeatureLayerListener(this));
    buttonDeleteLayer.setIcon(Util.getImage("deleteLayer.png"));
    buttonDeleteLayer.setDisabledIcon(Util.getImage("deleteLayerDisabled.png"));
    buttonDeleteLayer.setEnabled(false);

    buttonDeleteLayer.setHorizontalAlignment(SwingConstants.LEFT);
    buttonDeleteLayer.setUI(new SmallButtonUI());
    buttonDeleteLayer.setBackground(SystemColor.inactiveCaptionBorder);
    buttonDeleteLayer.setToolTipText("Delete Feature Layer");
    GridBagConstraints gbc_buttonDeleteLayer = new GridBagConstraints();
    gbc_buttonDeleteLayer.anchor = GridBagConstraints.WEST;
    gbc_buttonDeleteLayer.insets = new Insets(0, 0, 0, 5);
    gbc_buttonDeleteLayer.gridx = 1;
    gbc_buttonDeleteLayer.gridy = 0;
    panelCreateDeleteEdition.add(buttonDeleteLayer, gbc_buttonDeleteLayer);

    buttonModifyLayer.addActionListener(new ModifyFeatureLayerListener(this));
    buttonModifyLayer.setIcon(Util.getImage("editLayer.png"));
    buttonModifyLayer.setDisabledIcon(Util.getImage("editLayerDisabled.png"));
    buttonModifyLayer.setHorizontalAlignment(SwingConstants.LEFT);
    buttonModifyLayer.setUI(new SmallButtonUI());
    buttonModifyLayer.setBackground(SystemColor.inactiveCaptionBorder);
    buttonModifyLayer.setEnabled(false);

    buttonModifyLayer.setToolTipText("Modify Feature Layer");
    GridBagConstraints gbc_buttonModifyLayer = new GridBagConstraints();
    gbc_buttonModifyLayer.anchor = GridBagConstraints.WEST;
    gbc_buttonModifyLayer.insets = new Insets(0, 0, 0, 5);
    gbc_buttonModifyLayer.gridx = 2;
    gbc_buttonModifyLayer.gridy = 0;
    panelCreateDeleteEdition.add(buttonModifyLayer, gbc_buttonModifyLayer);

    JPanel panelHierarchy = new JPanel();
    panelHierarchy.setBackground(SystemColor.inactiveCaptionBorder);
    FlowLayout flowLayout_1 = (FlowLayout) panelHierarchy.getLayout();
    flowLayout_1.setAlignment(FlowLayout.RIGHT);
    GridBagConstraints gbc_panelHierarchy = new GridBagConstraints();
    gbc_panelHierarchy.insets = new Insets(0, 0, 0, 0);
    gbc_panelHierarchy.weightx = 1.0;
    gbc_panelHierarchy.anchor = GridBagConstraints.NORTHEAST;
    // weightx 1 lets column 7 take the remaining width, and the NORTHEAST anchor with a
    // right-aligned FlowLayout keeps the HRCHY selector at the right edge.
    gbc_panelHierarchy.gridx = 7;
    gbc_panelHierarchy.gridy = 0;
    panelCreateDeleteEdition.add(panelHierarchy, gbc_panelHierarchy);

    JLabel lblNewLabel = new JLabel("HRCHY:");
    lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
    panelHierarchy.add(lblNewLabel);

    // ChangeHierarchyLevelListener reacts to selection changes. Other code casts the selected item
    // to Integer, so Util.hierarchyLevels must hold Integer values.
    comboBoxHierarchy = new JComboBox();
    comboBoxHierarchy.addActionListener(new ChangeHierarchyLevelListener(this));
    comboBoxHierarchy.setModel(new DefaultComboBoxModel(Util.hierarchyLevels));

    panelHierarchy.add(comboBoxHierarchy);
    
    
    btnDeleteAttribute.setToolTipText("Delete Attribute");
    btnDeleteAttribute.setIcon(Util.getImage("attributedelete.png"));
    btnDeleteAttribute.setDisabledIcon(Util.getImage("attributedelete_dis.png"));
    
    btnDeleteAttribute.setHorizontalAlignment(SwingConstants.LEFT);
    btnDeleteAttribute.setUI(new SmallButtonUI());
    btnDeleteAttribute.setBackground(SystemColor.inactiveCaptionBorder);
    btnDeleteAttribute.setEnabled(false);
    btnDeleteAttribute.addActionListener(new DeleteAttributesListener(this));
    GridBagConstraints gbc_btnDeleteAttribute = new GridBagConstraints();
    gbc_btnDeleteAttribute.anchor = GridBagConstraints.WEST;
    gbc_btnDeleteAttribute.insets = new Insets(0, 0, 0, 5);
    gbc_btnDeleteAttribute.gridx = 3;
    gbc_btnDeleteAttribute.gridy = 0;
    panelCreateDeleteEdition.add(btnDeleteAttribute, gbc_btnDeleteAttribute);
    
    
    btnDeleteFeatureClass.setToolTipText("Delete Feature Class");
    btnDeleteFeatureClass.setIcon(Util.getImage("deleteFeatureClass.png"));
    btnDeleteFeatureClass.setDisabledIcon(Util.getImage("deleteFeatureClassDisabled.png"));
    
    btnDeleteFeatureClass.setHorizontalAlignment(SwingConstants.LEFT);
    btnDeleteFeatureClass.setUI(new SmallButtonUI());
    btnDeleteFeatureClass.setBackground(SystemColor.inactiveCaptionBorder);
    btnDeleteFeatureClass.setEnabled(false);
    btnDeleteFeatureClass.addActionListener(new OpenDialogDeleteFeatureClassListener(this));
    GridBagConstraints gbc_btnDeleteFeatureClass = new GridBagConstraints();
    gbc_btnDeleteFeatureClass.anchor = GridBagConstraints.WEST;
    gbc_btnDeleteFeatureClass.insets = new Insets(0, 0, 0, 5);
    gbc_btnDeleteFeatureClass.gridx = 4;
    gbc_btnDeleteFeatureClass.gridy = 0;
    panelCreateDeleteEdition.add(btnDeleteFeatureClass, gbc_btnDeleteFeatureClass);
    
    btnFeatureLayerUp.setToolTipText("Move Up Feature Layer");
    btnFeatureLayerUp.setIcon(Util.getImage("up.png"));
    btnFeatureLayerUp.setDisabledIcon(Util.getImage("upDisabled.png"));
    
    btnFeatureLayerUp.setHorizontalAlignment(SwingConstants.LEFT);
    btnFeatureLayerUp.setUI(new SmallButtonUI());
    btnFeatureLayerUp.setBackground(SystemColor.inactiveCaptionBorder);
    btnFeatureLayerUp.setEnabled(false);
    btnFeatureLayerUp.addActionListener(new MoveUpPositionFeatureLayerListener(this));
    GridBagConstraints gbc_btnLayerPositionUp = new GridBagConstraints();
    gbc_btnLayerPositionUp.anchor = GridBagConstraints.WEST;
    gbc_btnLayerPositionUp.insets = new Insets(0, 0, 0, 5);
    gbc_btnLayerPositionUp.gridx = 5;
    gbc_btnLayerPositionUp.gridy = 0;
    panelCreateDeleteEdition.add(btnFeatureLayerUp, gbc_btnLayerPositionUp);
    
    btnFeatureLayerDown.setToolTipText("Move Down Feature Layer");
    btnFeatureLayerDown.setIcon(Util.getImage("down.png"));
    btnFeatureLayerDown.setDisabledIcon(Util.getImage("downDisabled.png"));
    
    btnFeatureLayerDown.setHorizontalAlignment(SwingConstants.LEFT);
    btnFeatureLayerDown.setUI(new SmallButtonUI());
    btnFeatureLayerDown.setBackground(SystemColor.inactiveCaptionBorder);
    btnFeatureLayerDown.setEnabled(false);
    btnFeatureLayerDown.addActionListener(new MoveDownPositionFeatureLayerListener(this));
    GridBagConstraints gbc_btnFeatureLayerDown = new GridBagConstraints();
    gbc_btnFeatureLayerDown.anchor = GridBagConstraints.WEST;
    gbc_btnFeatureLayerDown.insets = new Insets(0, 0, 0, 5);
    gbc_btnFeatureLayerDown.gridx = 6;
    gbc_btnFeatureLayerDown.gridy = 0;
    panelCreateDeleteEdition.add(btnFeatureLayerDown, gbc_btnFeatureLayerDown);
    

    JPanel panelFeatureLayers = new JPanel();
    panelFeatureLayers.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null,
        null));
    panelFeatureLayers.setBackground(SystemColor.inactiveCaptionBorder);

    GridBagConstraints gbc_panelFeatureLayers = new GridBagConstraints();
    gbc_panelFeatureLayers.anchor = GridBagConstraints.NORTHWEST;
    gbc_panelFeatureLayers.fill = GridBagConstraints.BOTH;
    gbc_panelFeatureLayers.gridx = 0;
    gbc_panelFeatureLayers.gridy = 1;
    panelLayers.add(panelFeatureLayers, gbc_panelFeatureLayers);
    GridBagLayout gbl_panelFeatureLayers = new GridBagLayout();
    gbl_panelFeatureLayers.columnWidths = new int[] {
        0, 0, 0
    };
    gbl_panelFeatureLayers.rowHeights = new int[] {
        0, 0, 0
    };
    gbl_panelFeatureLayers.columnWeights = new double[] {
        0.0, 0.0, Double.MIN_VALUE
    };
    gbl_panelFeatureLayers.rowWeights = new double[] {
        0.0, 0.0, Double.MIN_VALUE
    };
    panelFeatureLayers.setLayout(gbl_panelFeatureLayers);

    JLabel lblFeatureLayers = new JLabel("Feature Layers");
    lblFeatureLayers.setFont(new Font("Tahoma", Font.BOLD, 11));
    GridBagConstraints gbc_lblFeatureLayers = new GridBagConstraints();
    gbc_lblFeatureLayers.insets = new Insets(0, 0, 5, 0);
    gbc_lblFeatureLayers.anchor = GridBagConstraints.NORTHWEST;
    gbc_lblFeatureLayers.gridx = 0;
    gbc_lblFeatureLayers.gridy = 0;
    panelFeatureLayers.add(lblFeatureLayers, gbc_lblFeatureLayers);

    JLabel lblVisibility = new JLabel("");
    lblVisibility.setIcon(Util.getImage("eye.png"));
    GridBagConstraints gbc_lblVisibility = new GridBagConstraints();
    gbc_lblVisibility.insets = new Insets(0, 0, 0, 5);
    gbc_lblVisibility.weightx = 1.0;
    gbc_lblVisibility.anchor = GridBagConstraints.NORTHEAST;
    gbc_lblVisibility.gridx = 1;
    gbc_lblVisibility.gridy = 0;
    panelFeatureLayers.add(lblVisibility, gbc_lblVisibility);

    JPanel panelFeatureLayerTable = new JPanel();
    GridBagConstraints gbc_panelFeatureLayerTable = new GridBagConstraints();
    gbc_panelFeatureLayerTable.weightx = 1.0;
    gbc_panelFeatureLayerTable.fill = GridBagConstraints.BOTH;
    gbc_panelFeatureLayerTable.gridx = 0;
    gbc_panelFeatureLayerTable.gridy = 3;
    panelLayers.add(panelFeatureLayerTable, gbc_panelFeatureLayerTable);
    GridBagLayout gbl_panelFeatureLayerTable = new GridBagLayout();
    gbl_panelFeatureLayerTable.columnWidths = new int[] {
        0, 0
    };
    gbl_panelFeatureLayerTable.rowHeights = new int[] {
        0, 0
    };
    gbl_panelFeatureLayerTable.columnWeights = new double[] {
        0.0, Double.MIN_VALUE
    };
    gbl_panelFeatureLayerTable.rowWeights = new double[] {
        0.0, Double.MIN_VALUE
    };
    panelFeatureLayerTable.setLayout(gbl_panelFeatureLayerTable);

    // A fixed 100x100 viewport for the layer table; with HORIZONTAL_SCROLLBAR_NEVER, no horizontal
    // scroll bar ever appears.
    JScrollPane scrollPaneLayers = new JScrollPane();
    scrollPaneLayers.setPreferredSize(new Dimension(100, 100));
    scrollPaneLayers.setMinimumSize(new Dimension(100, 100));
    scrollPaneLayers.setMaximumSize(new Dimension(100, 100));
    scrollPaneLayers
        .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    GridBagConstraints gbc_scrollPaneLayers = new GridBagConstraints();
    gbc_scrollPaneLayers.fill = GridBagConstraints.BOTH;
    gbc_scrollPaneLayers.weightx = 1.0;
    gbc_scrollPaneLayers.anchor = GridBagConstraints.NORTHWEST;
    gbc_scrollPaneLayers.gridx = 0;
    gbc_scrollPaneLayers.gridy = 0;
    panelFeatureLayerTable.add(scrollPaneLayers, gbc_scrollPaneLayers);

    JPanel panelFeatureLayerTableScrollPane = new JPanel();
    scrollPaneLayers.setViewportView(panelFeatureLayerTableScrollPane);
    GridBagLayout gbl_panelFeatureLayerTableScrollPane = new GridBagLayout();
    gbl_panelFeatureLayerTableScrollPane.columnWidths = new int[] {
        0, 0, 0
    };
    gbl_panelFeatureLayerTableScrollPane.rowHeights = new int[] {
        0, 0
    };
    gbl_panelFeatureLayerTableScrollPane.columnWeights = new double[] {
        0.0, 0.0, Double.MIN_VALUE
    };
    gbl_panelFeatureLayerTableScrollPane.rowWeights = new double[] {
        0.0, Double.MIN_VALUE
    };
    panelFeatureLayerTableScrollPane.setLayout(gbl_panelFeatureLayerTableScrollPane);

    // Single selection, so at most one layer row is selected at a time.
    featureLayerTable = new FeatureLayerTable();
    featureLayerTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
    GridBagConstraints gbc_tableLayers = new GridBagConstraints();
    gbc_tableLayers.weightx = 1.0;
    gbc_tableLayers.fill = GridBagConstraints.BOTH;
    gbc_tableLayers.anchor = GridBagConstraints.NORTHWEST;
    gbc_tableLayers.gridx = 1;
    gbc_tableLayers.gridy = 0;
    panelFeatureLayerTableScrollPane.add(featureLayerTable, gbc_tableLayers);
    
        // Caps column 1 at 20 pixels. getColumn(1) needs the table to have at least two columns
        // right after construction; otherwise it throws.
        featureLayerTable.getColumnModel().getColumn(1).setMaxWidth(20);

    mapCanvas.setBackground(Color.WHITE);

    GridBagConstraints gbc_panelMap = new GridBagConstraints();
    gbc_panelMap.insets = new Insets(0, 0, 5, 5);
    gbc_panelMap.gridx = 1;
    gbc_panelMap.gridy = 1;
    // A resize weight of 1 gives extra space to the left side, the map canvas, while the right
    // properties column keeps its width.
    JSplitPane splitPaneMap = new JSplitPane();
    splitPaneMap.setOneTouchExpandable(true);
    splitPaneMap.setResizeWeight(1.0D);
    splitPaneMain.setRightComponent(splitPaneMap);

    JScrollPane scrollPaneRight = new JScrollPane();
    splitPaneMap.setRightComponent(scrollPaneRight);
    splitPaneMap.setLeftComponent(mapCanvas);
    // Minimum and maximum widths of 300 pin the right column's width; only its height follows the
    // split pane.
    scrollPaneRight.setSize(new Dimension(300, 0));
    scrollPaneRight.setMaximumSize(new Dimension(300, 32767));
    scrollPaneRight.setMinimumSize(new Dimension(300, 23));
    scrollPaneRight.setPreferredSize(new Dimension(300, 2));

    JPanel panelRight = new JPanel();
    scrollPaneRight.setViewportView(panelRight);
    GridBagLayout gbl_panelRight = new GridBagLayout();
    gbl_panelRight.columnWidths = new int[] {
        0, 0
    };
    gbl_panelRight.rowHeights = new int[] {
        0, 0, 0, 0, 0
    };
    gbl_panelRight.columnWeights = new double[] {
        0.0, Double.MIN_VALUE
    };
    gbl_panelRight.rowWeights = new double[] {
        0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE
    };
    // panelRight rows: row 0 is the selection-tools block and row 1 the properties block, which
    // takes the extra height through weighty 1.
    panelRight.setLayout(gbl_panelRight);
    {
      JPanel panel = new JPanel();
      panel.setPreferredSize(new Dimension(10, 100));
      panel.setMinimumSize(new Dimension(10, 100));
      GridBagConstraints gbc_panel = new GridBagConstraints();
      gbc_panel.anchor = GridBagConstraints.NORTHWEST;
      gbc_panel.insets = new Insets(0, 0, 5, 0);
      gbc_panel.fill = GridBagConstraints.BOTH;
      gbc_panel.gridx = 0;
      gbc_panel.gridy = 0;
      panelRight.add(panel, gbc_panel);
      {
        GridBagLayout gbl_panel = new GridBagLayout();
        gbl_panel.columnWidths = new int[] {
            0, 0, 0
        };
        gbl_panel.rowHeights = new int[] {
            0, 0, 0
        };
        gbl_panel.columnWeights = new double[] {
            0.0, 0.0, Double.MIN_VALUE
        };
        gbl_panel.rowWeights = new double[] {
            0.0, 0.0, Double.MIN_VALUE
        };
        panel.setLayout(gbl_panel);
      }

      JPanel panelSelectionTitle = new JPanel();
      panelSelectionTitle.setBorder(new TitledBorder(null, "",
          TitledBorder.LEADING, TitledBorder.TOP, null, null));
      panelSelectionTitle.setBackground(SystemColor.inactiveCaptionBorder);
      FlowLayout flowLayout_2 = (FlowLayout) panelSelectionTitle.getLayout();
      flowLayout_2.setAlignment(FlowLayout.LEFT);
      GridBagConstraints gbc_panelSelectionTitle = new GridBagConstraints();
      gbc_panelSelectionTitle.fill = GridBagConstraints.HORIZONTAL;
      gbc_panelSelectionTitle.anchor = GridBagConstraints.NORTHWEST;
      gbc_panelSelectionTitle.insets = new Insets(0, 0, 5, 0);
      gbc_panelSelectionTitle.gridx = 0;
      gbc_panelSelectionTitle.gridy = 0;
      gbc_panelSelectionTitle.weightx = 1;
      panel.add(panelSelectionTitle, gbc_panelSelectionTitle);

      JLabel lblSelectionTools = new JLabel("Selection Tools");
      lblSelectionTools.setFont(new Font("Tahoma", Font.BOLD, 11));
      panelSelectionTitle.add(lblSelectionTools);
    // A vertical BoxLayout stacks the add-to-selected checkbox panel above the tool button strip.
    JPanel panel_1 = new JPanel();
      panel_1.setLayout(new BoxLayout(panel_1, BoxLayout.Y_AXIS));
      GridBagConstraints gbc_panel_1 = new GridBagConstraints();
      gbc_panel_1.anchor = GridBagConstraints.NORTHWEST;
      gbc_panel_1.gridx = 0;
      gbc_panel_1.gridy = 1;
      panel.add(panel_1, gbc_panel_1);

      JPanel panel_2 = new JPanel();
      GridBagLayout gbl_panel_2 = new GridBagLayout();
      gbl_panel_2.columnWidths = new int[] {
          0, 0
      };
      gbl_panel_2.rowHeights = new int[] {
          0, 0
      };
      gbl_panel_2.columnWeights = new double[] {
          0.0, Double.MIN_VALUE
      };
      gbl_panel_2.rowWeights = new double[] {
          0.0, Double.MIN_VALUE
      };
      panel_2.setLayout(gbl_panel_2);
      panel_1.add(panel_2);
      
      checkBoxAddToSelectFeatures.setHorizontalTextPosition(SwingConstants.RIGHT);
      checkBoxAddToSelectFeatures.setHorizontalAlignment(SwingConstants.LEFT);
      checkBoxAddToSelectFeatures.setVerticalAlignment(SwingConstants.TOP);
      GridBagConstraints gbc_chckbxAddToSelected = new GridBagConstraints();
      gbc_chckbxAddToSelected.insets = new Insets(0, 0, 5, 0);
      gbc_chckbxAddToSelected.anchor = GridBagConstraints.NORTHWEST;
      gbc_chckbxAddToSelected.gridx = 0;
      gbc_chckbxAddToSelected.gridy = 0;
      panel_2.add(checkBoxAddToSelectFeatures, gbc_chckbxAddToSelected);
      
        // A fixed 200x30 strip that holds toolsToolBar, left aligned.
        JPanel panelToolsTypes = new JPanel();
        panelToolsTypes.setMinimumSize(new Dimension(200, 30));
        panelToolsTypes.setMaximumSize(new Dimension(200, 30));
        panelToolsTypes.setPreferredSize(new Dimension(200, 30));
        FlowLayout flowLayout_3 = (FlowLayout) panelToolsTypes.getLayout();
        flowLayout_3.setAlignment(FlowLayout.LEFT);
        panel_1.add(panelToolsTypes);

        panelToolsTypes.add(toolsToolBar);

        // Each tool button gets one of the action command constants. The shared listener is
        // attached near the end of the constructor, after the buttons join buttonGroup.
        btnSelectFeature = new JToggleButton("");
        btnSelectFeature.setIcon(Util.getImage("cursor.png"));
        btnSelectFeature.setActionCommand(SELECT_FEATURE);
        btnSelectFeature.setToolTipText("Feature Selection");
        toolsToolBar.add(btnSelectFeature);

        btnSelectFeatureElement = new JToggleButton("");
        btnSelectFeatureElement.setIcon(Util.getImage("selectpoint_dwn.png"));
        btnSelectFeatureElement.setActionCommand(SELECT_FEATURE_ELEMENT);
        btnSelectFeatureElement.setToolTipText("Feature Element Selection");
        toolsToolBar.add(btnSelectFeatureElement);
        
        //BOX Selection
        btnBoxSelection = new JToggleButton("");
        btnBoxSelection.setIcon(Util.getImage("selectionrectangle_ena.png"));
        btnBoxSelection.setActionCommand(BOX_SELECTION);
        btnBoxSelection.setToolTipText("Box Selection Tool");
        toolsToolBar.add(btnBoxSelection);
        
        toolsToolBar.addSeparator();

        btnManipulateFeatureElement = new JToggleButton("");
        btnManipulateFeatureElement.setIcon(Util.getImage("move_qualifier.png"));
        btnManipulateFeatureElement.setActionCommand(MANIPULATE_FEATURE_ELEMENT);
        btnManipulateFeatureElement.setToolTipText("Modify Feature Element");
        toolsToolBar.add(btnManipulateFeatureElement);

        // Not placed on the toolbar; only part of the button group
        btnRemoveFeature = new JToggleButton("");
        // No action command is set, so getActionCommand falls back to the empty button text, which
        // matches none of the constants; ToggleButtonsActionListener activates no tool when this
        // button is selected.
        btnRemoveFeature.setIcon(Util.getImage("delete.gif"));
        btnRemoveFeature.setToolTipText("Delete Feature");

        btnAddVertex = new JToggleButton("");
        btnAddVertex.setIcon(Util.getImage("addVertex.png"));
        btnAddVertex.setActionCommand(ADD_VERTEX);
        btnAddVertex.setToolTipText("Add Vertex To Feature");
        toolsToolBar.add(btnAddVertex);

    }
    {
      JPanel panel = new JPanel();
      GridBagConstraints gbc_panel = new GridBagConstraints();
      gbc_panel.weighty = 1.0;
      gbc_panel.weightx = 1.0;
      gbc_panel.anchor = GridBagConstraints.NORTHWEST;
      gbc_panel.fill = GridBagConstraints.BOTH;
      gbc_panel.gridx = 0;
      gbc_panel.gridy = 1;
      panelRight.add(panel, gbc_panel);
      {
        GridBagLayout gbl_panel = new GridBagLayout();
        gbl_panel.columnWidths = new int[] {
            0, 0
        };
        gbl_panel.rowHeights = new int[] {
            0, 0, 0
        };
        gbl_panel.columnWeights = new double[] {
            0.0, Double.MIN_VALUE
        };
        gbl_panel.rowWeights = new double[] {
            0.0, 0.0, Double.MIN_VALUE
        };
        panel.setLayout(gbl_panel);
      }
      {
        {
          // Preferred size 200x431, placed in row 1 below the Properties title and given all extra
          // space in both directions.
          propertyViewer = new PropertyViewer();
          propertyViewer.setPreferredSize(new Dimension(200, 431));
          GridBagConstraints gbc_properties = new GridBagConstraints();
          gbc_properties.weighty = 1.0;
          gbc_properties.weightx = 1.0;
          gbc_properties.fill = GridBagConstraints.BOTH;
          gbc_properties.anchor = GridBagConstraints.NORTHWEST;
          gbc_properties.gridx = 0;
          gbc_properties.gridy = 1;
          panel.add(propertyViewer, gbc_properties);
        }

        JPanel panelPropertiesTitle = new JPanel();
        panelPropertiesTitle.setBorder(new TitledBorder(null, "",
            TitledBorder.LEADING, TitledBorder.TOP, null, null));
        panelPropertiesTitle.setBackground(SystemColor.inactiveCaptionBorder);

        GridBagConstraints gbc_panelPropertiesTitle = new GridBagConstraints();
        gbc_panelPropertiesTitle.weightx = 1.0;
        gbc_panelPropertiesTitle.anchor = GridBagConstraints.NORTHWEST;
        gbc_panelPropertiesTitle.fill = GridBagConstraints.HORIZONTAL;
        gbc_panelPropertiesTitle.gridx = 0;
        gbc_panelPropertiesTitle.gridy = 0;
        panel.add(panelPropertiesTitle, gbc_panelPropertiesTitle);
        panelPropertiesTitle.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

        {
          JLabel label = new JLabel("Properties");
          label.setFont(new Font("Tahoma", Font.BOLD, 11));
          panelPropertiesTitle.add(label);
        }
      }
    }

     JMenuBar menuBar = new JMenuBar();
     setJMenuBar(menuBar);

    /* File Menu */
    JMenu mnFile = new JMenu("File");
    mnFile.setMnemonic(KeyEvent.VK_F);
    menuBar.add(mnFile);

    mntmNewMenuItem.addActionListener(EventManager.getEventManager()
        .getOpenCreateProjectDialogListener());
    // Accelerators use KeyStroke string syntax; the toolbar tooltips name the same shortcuts for
    // the matching buttons.
    KeyStroke createProjectKS = KeyStroke.getKeyStroke("control N");
    mntmNewMenuItem.setAccelerator(createProjectKS);
    mntmNewMenuItem.setIcon(Util.getImage("newProject.png"));
    mntmNewMenuItem.setDisabledIcon(Util.getImage("newProjectDisable.png"));
    mntmNewMenuItem.setEnabled(false);
    mnFile.add(mntmNewMenuItem);

    KeyStroke openProjectKS = KeyStroke.getKeyStroke("control O");
    mntmOpenMenuItem.addActionListener(this.eventManager.getOpenOpenProjectDialogListener());
    mntmOpenMenuItem.setAccelerator(openProjectKS);
    mntmOpenMenuItem.setIcon(Util.getImage("openProject.png"));
    mntmOpenMenuItem.setDisabledIcon(Util.getImage("openProjectDisabled.png"));
    mntmOpenMenuItem.setEnabled(false);
    mnFile.add(mntmOpenMenuItem);

    mntmSaveMenuItem.addActionListener(this.eventManager.getSaveProjectActionListener());
    KeyStroke saveProjectKS = KeyStroke.getKeyStroke("control S");
    mntmSaveMenuItem.setAccelerator(saveProjectKS);
    mntmSaveMenuItem.setIcon(Util.getImage("save.png"));
    mntmSaveMenuItem.setDisabledIcon(Util.getImage("saveDisabled.png"));
    mntmSaveMenuItem.setEnabled(false);
    mnFile.add(mntmSaveMenuItem);

    mntmCloseMenuItem.addActionListener(this.eventManager.getCloseProjectActionListener());
    KeyStroke closeProjectKS = KeyStroke.getKeyStroke("control W");
    mntmCloseMenuItem.setAccelerator(closeProjectKS);
    mntmCloseMenuItem.setIcon(Util.getImage("closeProject.png"));
    mntmCloseMenuItem
        .setDisabledIcon(Util.getImage("closeProjectDisabled.png"));
    mntmCloseMenuItem.setEnabled(false);
    mnFile.add(mntmCloseMenuItem);

    // Delete Project is enabled and disabled together with Close by allowLayerManagement.
    mntmDeleteProject.addActionListener(new DeleteProjectListener(this));
    mntmDeleteProject.setEnabled(false);
    mntmDeleteProject.setMnemonic(KeyEvent.VK_D);
    mntmDeleteProject.setIcon(Util.getImage("deleteProject.png"));
    mntmDeleteProject.setDisabledIcon(Util.getImage("deleteProjectDisabled.png"));
    mnFile.add(mntmDeleteProject);

    mnFile.add(new JSeparator());

    mntmImportNetwork.addActionListener(this.eventManager
        .getOpenImportNetworkDialogListener());
    mntmImportNetwork.setEnabled(false);
    mntmImportNetwork.setIcon(Util.getImage("import.png"));
    mntmImportNetwork.setDisabledIcon(Util.getImage("importDisabled.png"));
    mnFile.add(mntmImportNetwork);

    mnFile.add(new JSeparator());

    // Alt F4 is attached to Exit further down, just before Exit is added to the end of the File
    // menu.
    KeyStroke closeKS = KeyStroke.getKeyStroke("alt F4");
    mntmExitMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JFrame mainFrame = getMySelf();
        // Only an active frame is closed. The WINDOW_CLOSING event reaches CloseListener, so Exit
        // takes the same path as the window's close control; getMySelf is needed because this
        // would be the anonymous listener here.
        if (mainFrame.isActive()) {
          mainFrame.dispatchEvent(
            new WindowEvent(mainFrame, WindowEvent.WINDOW_CLOSING));
        }
      }
    });
    KeyStroke printKS = KeyStroke.getKeyStroke("control P");
    mntmPrint.setAccelerator(printKS);
    mntmPrint.setIcon(Util.getImage("print.png"));
    mntmPrint.setDisabledIcon(Util.getImage("printDisabled.png"));
    mntmPrint.addActionListener(new PrintCanvasListener(this));
    mntmPrint.setEnabled(false);
    mnFile.add(mntmPrint);
    mntmExportToImage.addActionListener(new ExportToImageListener(this));
    mntmExportToImage.setEnabled(false);
    mnFile.add(mntmExportToImage);
    mnFile.add(separator_2);
    mntmExitMenuItem.setAccelerator(closeKS);
    mnFile.add(mntmExitMenuItem);

    /* EDIT Menu */

    JMenu mnEdit = new JMenu("Edit");
    mnEdit.setMnemonic(KeyEvent.VK_E);
    menuBar.add(mnEdit);

    mntmUndoMenuItem.addActionListener(this.eventManager.getUndoActionListener(mapCanvas.getUndoManager()));
    KeyStroke undoKS = KeyStroke.getKeyStroke("control Z");
    mntmUndoMenuItem.setAccelerator(undoKS);
    mntmUndoMenuItem.setIcon(Util.getImage("undo.png"));
    mntmUndoMenuItem.setDisabledIcon(Util.getImage("undoDisabled.png"));
    mntmUndoMenuItem.setEnabled(false);
    mnEdit.add(mntmUndoMenuItem);

    mntmRedoMenuItem.addActionListener(this.eventManager.getRedoActionListener(mapCanvas.getUndoManager()));
    KeyStroke redoKS = KeyStroke.getKeyStroke("control Y");
    mntmRedoMenuItem.setAccelerator(redoKS);
    mntmRedoMenuItem.setIcon(Util.getImage("redo.png"));
    mntmRedoMenuItem.setDisabledIcon(Util.getImage("redoDisabled.png"));
    mntmRedoMenuItem.setEnabled(false);
    mnEdit.add(mntmRedoMenuItem);

    mnEdit.add(separator_4);

    // Cut needs a clipboard. Without one it returns at once, and the finally block still resets
    // the cursor and hides the glass pane.
    mntmCutMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          if (SessionManager.getSessionManager().getNFEClipboard() == null) {
            return;
          }
          // The glass pane of NFEManager's dialog shows a wait cursor during the clipboard work;
          // finally restores the default cursor and hides it even if cut throws.
          NFEManager.getInstance().getDialog().getGlassPane().setVisible(true);
          NFEManager.getInstance().getDialog().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          List<NFEFeature> selectedFeatures = NFEManager.getInstance().getNfeSelectedFeatures();
          SessionManager.getSessionManager().getNFEClipboard().cut(selectedFeatures);
          // Paste becomes available only after a non-empty selection was cut; a null or empty
          // selection disables it. setEnabledPaste also keeps it off outside
          // FEATURES_FROM_SCRATCH.
          if (selectedFeatures != null && selectedFeatures.size() > 0) {
            NFEManager.getInstance().getDialog().setEnabledPaste(true);
          } else {
            NFEManager.getInstance().getDialog().setEnabledPaste(false);
          }

        } finally {
          NFEManager.getInstance().getDialog().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          NFEManager.getInstance().getDialog().getGlassPane().setVisible(false);
        }
      }
    });
    KeyStroke cutKS = KeyStroke.getKeyStroke("control X");
    mntmCutMenuItem.setAccelerator(cutKS);
    mntmCutMenuItem.setIcon(Util.getImage("cut.png"));
    mntmCutMenuItem.setDisabledIcon(Util.getImage("cutDisabled.png"));
    mntmCutMenuItem.setEnabled(false);
    mnEdit.add(mntmCutMenuItem);

    mntmCopyMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          if (SessionManager.getSessionManager().getNFEClipboard() == null) {
            return;
          }
          NFEManager.getInstance().getDialog().getGlassPane().setVisible(true);
          NFEManager.getInstance().getDialog().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          // Same pattern as Cut, but with copy; the selection is fetched again from NFEManager for
          // the paste check.
          SessionManager.getSessionManager().getNFEClipboard().copy(NFEManager.getInstance().getNfeSelectedFeatures());

          if (NFEManager.getInstance().getNfeSelectedFeatures() != null && NFEManager.getInstance().getNfeSelectedFeatures().size() > 0) {
            NFEManager.getInstance().getDialog().setEnabledPaste(true);
          } else {
            NFEManager.getInstance().getDialog().setEnabledPaste(false);
          }

        } finally {
          NFEManager.getInstance().getDialog().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          NFEManager.getInstance().getDialog().getGlassPane().setVisible(false);
        }
      }
    });
    KeyStroke copyKS = KeyStroke.getKeyStroke("control C");
    mntmCopyMenuItem.setAccelerator(copyKS);
    mntmCopyMenuItem.setIcon(Util.getImage("copy.png"));
    mntmCopyMenuItem.setDisabledIcon(Util.getImage("copyDisabled.png"));
    mntmCopyMenuItem.setEnabled(false);
    mnEdit.add(mntmCopyMenuItem);

    mntmPasteMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          if (SessionManager.getSessionManager().getNFEClipboard() == null) {
            return;
          }
          NFEManager.getInstance().getDialog().getGlassPane().setVisible(true);
          NFEManager.getInstance().getDialog().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

          // The features returned by paste become the current selection. The
          // manipulate-network-element tool is then activated, the same tool
          // ToggleButtonsActionListener picks in FEATURES_FROM_SCRATCH mode.
          List<NFEFeature> newFeatures = SessionManager.getSessionManager().getNFEClipboard().paste();
          NFEManager.getInstance().select(newFeatures);

          NFEManager.getInstance().activateManipulateNetworkElementTool();
        } finally {
          NFEManager.getInstance().getDialog().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          NFEManager.getInstance().getDialog().getGlassPane().setVisible(false);
        }
      }
    });

    KeyStroke pasteKS = KeyStroke.getKeyStroke("control V");
    mntmPasteMenuItem.setAccelerator(pasteKS);
    mntmPasteMenuItem.setIcon(Util.getImage("paste.png"));
    mntmPasteMenuItem.setDisabledIcon(Util.getImage("pasteDisabled.png"));
    mntmPasteMenuItem.setEnabled(false);
    mnEdit.add(mntmPasteMenuItem);

    mnEdit.add(separator_1);

    mntmFind.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // pack fixes the dialog size before reset and before that size is read for the centring
        // below.
        FindFeaturesDialog dialog = FindFeaturesDialog.getInstance();
        dialog.pack();
        dialog.reset();
        Dimension dimension = getSize();
        Dimension dialogDimension = FindFeaturesDialog.getInstance().getSize();
        // Centres the dialog using the frame's own size, because its location is relative to the
        // layered pane it was added to at the end of the constructor. A 1000x700 frame and a
        // 400x300 dialog give (300, 200); a dialog larger than the frame gets 0.
        FindFeaturesDialog.getInstance().setLocation(
          Math.max(0, (dimension.width - dialogDimension.width) / 2),
          Math.max(0, (dimension.height - dialogDimension.height) / 2));
        dialog.setVisible(true);
      }
    });
    KeyStroke findKS = KeyStroke.getKeyStroke("control F");
    mntmFind.setAccelerator(findKS);
    mntmFind.setIcon(Util.getImage("find.png"));
    mntmFind.setDisabledIcon(Util.getImage("findDisabled.png"));
    mntmFind.setEnabled(false);
    mnEdit.add(mntmFind);

    mnEdit.add(new JSeparator());

    mntmMergeLineElements.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        List<NFEFeature> selectedFeatures = NFEManager.getInstance().getNfeSelectedFeatures();
        Integer hierarchy = (Integer) NFEManager.getInstance().getDialog()
            .getComboBoxHierarchy().getSelectedItem();
        // Merging needs one selected feature, not of PATH shape, whose two elements are selected.
        // Shapes are compared through their toString values. Anything else returns silently,
        // with no message.
        if (selectedFeatures == null || selectedFeatures.size() != 1
            || selectedFeatures.get(0).getFeatureClass().getShape().toString()
                .equals(NFEFeatureShape.PATH.toString())) {
          return;
        }

        // Exactly two selected feature elements are required. The first in the list becomes
        // fromElement and the second toElement.
        List<NFEFeatureElement> selectedFE = NFEManager.getInstance()
            .getNdmSelectedFeatureElements();
        if (selectedFE.size() != 2) {
          return;
        }
        NFEFeatureElement fromElement = selectedFE.get(0);
        NFEFeatureElement toElement = selectedFE.get(1);
        // The listener is created for each click with the chosen elements and called directly with
        // the same event, instead of being registered on the item.
        MergeLineFeatureElementsListener listener = new MergeLineFeatureElementsListener(
            fromElement, toElement);
        listener.actionPerformed(e);
      }
    });
    mntmMergeLineElements.setIcon(Util.getImage("mergeLines.png"));
    mntmMergeLineElements.setDisabledIcon(Util.getImage("mergeLinesDisabled.png"));
    mntmMergeLineElements.setEnabled(false);
    mnEdit.add(mntmMergeLineElements);

    mntmInverseFlow.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        List<NFEFeature> selectedFeatures = NFEManager.getInstance()
            .getNfeSelectedFeatures();
        // Goes on only if exactly one non-PATH feature is selected, the network is directed, the
        // feature has at least one element, and that element's network element is an NFELink that
        // is not bidirected. A single feature whose first link is one-way passes; the same feature
        // with a bidirected link returns silently.
        if (selectedFeatures == null
            || selectedFeatures.size() != 1
            || selectedFeatures.get(0).getFeatureClass().getShape().toString()
                .equals(NFEFeatureShape.PATH.toString())
            || !SessionManager.getSessionManager().getModel().getNetwork()
                .getMetadata().isDirected()
            || selectedFeatures.get(0).getFeatureElements().size() <= 0
            || !(selectedFeatures.get(0).getFeatureElements().get(0)
                .getNetworkElement() instanceof NFELink)
            || ((NFELink) selectedFeatures.get(0).getFeatureElements().get(0)
                .getNetworkElement()).isBidirected()) {
          return;
        }
        // Like Merge, the listener is built for this one feature and run directly with the event.
        InverseLineListener inverseLineListener = new InverseLineListener(
            selectedFeatures.get(0));
        inverseLineListener.actionPerformed(e);
      }
    });
    mntmInverseFlow.setIcon(Util.getImage("inverseFlow.png"));
    mntmInverseFlow.setDisabledIcon(Util.getImage("inverseFlowDisabled.png"));

    mntmInverseFlow.setEnabled(false);
    mnEdit.add(mntmInverseFlow);

    mntmDisconnectFeature.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        List<NFEFeature> selectedFeatures = NFEManager.getInstance()
            .getNfeSelectedFeatures();

        // Any non-empty selection is accepted, and all selected features go to the listener
        // together.
        if (selectedFeatures == null || selectedFeatures.size() <= 0) {
          return;
        }
        DisconnectFeaturesListener disconnectFeaturesListener = new DisconnectFeaturesListener(
            selectedFeatures);
        disconnectFeaturesListener.actionPerformed(e);

      }
    });
    mntmDisconnectFeature.setIcon(Util.getImage("disconnectFeatures.png"));
    mntmDisconnectFeature.setDisabledIcon(Util.getImage("disconnectFeaturesDisabled.png"));
    mntmDisconnectFeature.setEnabled(false);
    mnEdit.add(mntmDisconnectFeature);

    mnEdit.add(new JSeparator());

    menuManageRules.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        NFEModel nfeModel = SessionManager.getSessionManager().getModel();
        // Rules can be managed only in FEATURES_FROM_SCRATCH mode and with at least one feature
        // layer; each failed check shows an error and returns.
        if (!SessionManager.getSessionManager().getEditionMode().equals(NFEEditionMode.FEATURES_FROM_SCRATCH)) {
          JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "It is possible to manage the rules only in the mode From Scratch", "Wrong Mode", JOptionPane.ERROR_MESSAGE);
          return;
        }
        if(nfeModel.getFeatureLayers().size() <= 0) {
          JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Create at least one Feature Layer to be able to manage the rules", "Feautre Layer Missing", JOptionPane.ERROR_MESSAGE);
          return;
        }
        CheckChangesHelper checkChangesHelper = new CheckChangesHelper();
        NFERunLater runLater = new NFERunLater() {
          public void run() {
            openRulesDialog();
          }
        };
        // CheckChangesHelper handles unsaved changes. DEFAULT_OPTION or NO_OPTION opens the dialog
        // here; for any other result this method does not open it, and the runLater handed to the
        // helper wraps the same openRulesDialog call.
        int result = checkChangesHelper.checkUnsavedChanges(NFEMainFrame.this, runLater);
        if(result == JOptionPane.DEFAULT_OPTION || result == JOptionPane.NO_OPTION) {
          openRulesDialog();
        }
      }

    });
    menuManageCatalogs.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ManageCatalogsDialog dialog = ManageCatalogsDialog.getInstance();
        // The catalog list is set before pack, so the packed size is computed with the data in
        // place; the dialog is then centred on screen.
        dialog.setNFECatalogList(NFEManager.getInstance().getCatalogsList());
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
      }
    });

    /*
     * Menu Manage Catalogs
     */
    mnEdit.add(menuManageCatalogs);
    mnEdit.add(menuManageRules);
    mnEdit.add(new JSeparator());
    menuProjectProperties.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ProjectPreferencesDialog dialog = ProjectPreferencesDialog.getInstance();
        // The dialog receives the SessionManager itself as its data, then is packed and centred on
        // screen.
        dialog.setData(SessionManager.getSessionManager());
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
      }
    });
    mnEdit.add(menuProjectProperties);

    /* VIEW Menu */
    JMenu mnView = new JMenu("View");
    mnView.setMnemonic(KeyEvent.VK_V);
    menuBar.add(mnView);

    /* Show Flows SubMenu */

    mnShowFlow.setMnemonic(KeyEvent.VK_S);
    mnView.add(mnShowFlow);
    mnShowFlow.add(menuItemShowFeatureFlow);
    menuItemShowFeatureFlow.setMnemonic(KeyEvent.VK_S);

    mnShowFlow.add(menuItemShowNetworkFlow);
    menuItemShowNetworkFlow.setMnemonic(KeyEvent.VK_N);
    // Show Workspace MBRs starts with the check icon; setShowMBRs changes that icon afterwards.
    mntmShowMBRs.setIcon(Util.getImage("menucheck_status.png"));
    mnView.add(mntmShowMBRs);
    mnView.add(menuItemShowAttributeLabels);
    menuItemShowAttributeLabels.setMnemonic(KeyEvent.VK_L);

    mnView.add(new JSeparator());

    mnFilter.setMnemonic(KeyEvent.VK_H);
    mnView.add(mnFilter);

    /*
     * First Item in filter menu
     */

    mntmFilter.setMnemonic(KeyEvent.VK_F);
    // The check icon on Apply Filter is set and cleared by setApplyFilter.
    mnFilter.add(mntmFilter);

    mntmEditFilter.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        FilterFeaturesDialog dialog = FilterFeaturesDialog.getInstance();
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        // reset receives NFEManager's current filter value object after the dialog is packed and
        // centred.
        dialog.reset(NFEManager.getInstance().getFilterVO());
        dialog.setVisible(true);
      }
    });

    mntmEditFilter.setMnemonic(KeyEvent.VK_E);
    mntmEditFilter.setEnabled(false);
    mntmEditFilter.setIcon(Util.getImage("filter.png"));
    mntmEditFilter.setDisabledIcon(Util.getImage("filterDisabled.png"));
    mnFilter.add(mntmEditFilter);
    mntmCustomizeHierarchyView.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CustomizeHierarchyViewDialog dialog = CustomizeHierarchyViewDialog.getInstance();
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        // Filled with NFEManager's list of hierarchies to display; here setData follows pack and
        // centring.
        dialog.setData(NFEManager.getInstance().getHierarchiesToDisplayList());
        dialog.setVisible(true);
      }
    });
    mntmCustomizeHierarchyView.setMnemonic(KeyEvent.VK_C);
    mnView.add(mntmCustomizeHierarchyView);
    mntmViewChildren.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        List<NFEFeature> selectedFeatures = NFEManager.getInstance()
            .getNfeSelectedFeatures();
        // Needs exactly one selected feature that is not of PATH shape; otherwise an error asks
        // the user to select a feature.
        if (selectedFeatures == null
            || selectedFeatures.size() != 1
            || selectedFeatures.get(0).getFeatureClass().getShape().toString()
                .equals(NFEFeatureShape.PATH.toString())) {
          JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Select a feature", "Select feature", JOptionPane.ERROR_MESSAGE);
          return;
        }
        NFEFeature selectedFeature = selectedFeatures.get(0);
        // The dialog is built before the lookup, so each exit that does not show it calls dispose.
        ShowFeatureChildrenDialog dialog = new ShowFeatureChildrenDialog(NFEMainFrame.this);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        try {
          List<NFEFeature> childFeatures = SessionManager.getSessionManager().getServiceProvider().getFeatureService().getChildFeatures(selectedFeature);
          // A null or empty child list shows a No Children message and discards the dialog.
          if(childFeatures == null || childFeatures.size() <= 0) {
            JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "The feature has no children", "No Children", JOptionPane.ERROR_MESSAGE);
            dialog.dispose();
           return;
          }
          NFEFeature child = childFeatures.get(0);
          String modelName = null;
          
          // Only the first child decides the model name. If it has a feature class, the current
          // project name is used; if not, the name is read through a new JDBCFeatureIOService from
          // the child's feature layer id.
          if (child.getFeatureClass() != null) {
             modelName = SessionManager.getSessionManager().getProjectName();
          } else {
            NFEDataSource ds = SessionManager.getSessionManager().getServiceProvider().getDataSource();
            JDBCFeatureIOService ioService = new JDBCFeatureIOService(ds);
            modelName = ioService.getModelName(child.getFeatureLayer().getId());
          }
          // The dialog gets that model name together with the selected parent feature's layer id
          // and feature id, not the child's.
          dialog.setData(modelName, selectedFeature.getFeatureLayer().getId(), selectedFeature.getId());
        }catch(NFEIOException ex) {
          ex.printStackTrace();
          dialog.dispose();
         return;
        }
        dialog.setVisible(true);
        
      }
    });

    mntmViewChildren.setMnemonic(KeyEvent.VK_H);
    mnView.add(mntmViewChildren);
    mnView.add(separator_3);

    JMenu mnToolbars = new JMenu("Toolbars");
    mnToolbars.setMnemonic(KeyEvent.VK_T);
    mnView.add(mnToolbars);

    /**
     * Menu item main toolbar
     */
    mntmMainToolbarMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        // Each click inverts the flag. True shows the toolbar with the check icon; false hides it
        // and clears the icon. The flag starts true, so the first click hides the main bar.
        showMainToolbar = !showMainToolbar;
        if (showMainToolbar) {
          mntmMainToolbarMenuItem.setIcon(Util.getImage("menucheck_status.png"));
          mainToolbar.setVisible(true);
        } else {
          mntmMainToolbarMenuItem.setIcon(null);
          mainToolbar.setVisible(false);
        }
      }
    });
    mntmMainToolbarMenuItem.setMnemonic(KeyEvent.VK_M);
    mnToolbars.add(mntmMainToolbarMenuItem);

    mntmAnalysisToolbar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        // Starts false, so the first click shows the analysis bar and adds the check icon.
        showAnalysisToolbar = !showAnalysisToolbar;
        if (showAnalysisToolbar) {
          mntmAnalysisToolbar.setIcon(Util.getImage("menucheck_status.png"));
          analysisToolbar.setVisible(true);
        } else {
          mntmAnalysisToolbar.setIcon(null);
          analysisToolbar.setVisible(false);
        }
      }
    });
    mnToolbars.add(mntmAnalysisToolbar);

    mntmWorkspaceToolbarMenuItem_1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        // The same toggle for the workspace bar, which also starts hidden.
        showWorkspaceToolbar = !showWorkspaceToolbar;
        if (showWorkspaceToolbar) {
          mntmWorkspaceToolbarMenuItem_1
              .setIcon(Util.getImage("menucheck_status.png"));
          workspaceToolBar.setVisible(true);
        } else {
          mntmWorkspaceToolbarMenuItem_1.setIcon(null);
          workspaceToolBar.setVisible(false);
        }
      }
    });

    mntmWorkspaceToolbarMenuItem_1.setMnemonic(KeyEvent.VK_W);
    mnToolbars.add(mntmWorkspaceToolbarMenuItem_1);

    JMenu mnAnalysis = new JMenu("Analysis");

    JMenu mnStartAnalysis = new JMenu("Start Analysis");
    mnAnalysis.add(mnStartAnalysis);
    // The four start items and the stop item in this menu are enabled and disabled together by
    // allowLayerManagement.
    mnAnalysis.setMnemonic(KeyEvent.VK_A);
    menuBar.add(mnAnalysis);
    menuItemStartShortestPathAnalysis.setMnemonic(KeyEvent.VK_S);
    mnStartAnalysis.add(menuItemStartShortestPathAnalysis);
    menuItemStartShortestPathAnalysis.setIcon(Util.getImage("shortestPath.png"));
    menuItemStartShortestPathAnalysis.setDisabledIcon(Util.getImage("shortestPathDisabled.png"));

    mntmStartNearestNeighbors.setMnemonic(KeyEvent.VK_N);
    mnStartAnalysis.add(mntmStartNearestNeighbors);
    mntmStartNearestNeighbors.setIcon(Util.getImage("nearestNeighbor.png"));
    mntmStartNearestNeighbors.setDisabledIcon(Util.getImage("nearestNeighborDisabled.png"));
    mntmWithinCost.setMnemonic(KeyEvent.VK_W);
    mnStartAnalysis.add(mntmWithinCost);
    mntmWithinCost.setIcon(Util.getImage("withinCost.png"));
    mntmWithinCost.setDisabledIcon(Util.getImage("withinCostDisabled.png"));

    mntmTsp.setMnemonic(KeyEvent.VK_T);
    mnStartAnalysis.add(mntmTsp);
    mntmTsp.setIcon(Util.getImage("tsp.png"));
    mntmTsp.setDisabledIcon(Util.getImage("tspDisabled.png"));

    mnAnalysis.add(menuItemStopAnalysis);



    JMenu mnWorkspaces = new JMenu("Workspace");
    mnWorkspaces.setMnemonic(KeyEvent.VK_W);
    menuBar.add(mnWorkspaces);
    // Workspace menu items start disabled. allowWorkspaceManagement decides which of them follow
    // its flag, depending on whether the model is versionable.
    mntmEnableVersioningWorkspace.setEnabled(false);
    mntmEnableVersioningWorkspace.setIcon(Util.getImage("enableVersioning.png"));
    mntmEnableVersioningWorkspace.setDisabledIcon(Util.getImage("enableVersioningDisabled.png"));

    mntmEnableVersioningWorkspace.addActionListener(new EnableVersioningListener(this));
    mnWorkspaces.add(mntmEnableVersioningWorkspace);
    mntmDisableVersioningWorkspace.setEnabled(false);
    mntmDisableVersioningWorkspace.setIcon(Util.getImage("disableVersioning.png"));

    mntmDisableVersioningWorkspace.setDisabledIcon(Util.getImage("disableVersioningDisabled.png"));

    mntmDisableVersioningWorkspace.addActionListener(new DisableVersioningListener(this));
    mnWorkspaces.add(mntmDisableVersioningWorkspace);

    mntmCreateWorkspace.setMnemonic(KeyEvent.VK_C);
    mntmCreateWorkspace.setEnabled(false);
    mntmCreateWorkspace.setIcon(Util.getImage("workspace.png"));
    mntmCreateWorkspace.setDisabledIcon(Util.getImage("workspaceDisabled.png"));

    mntmCreateWorkspace.addActionListener(new OpenCreateWorkspaceListener(this));
    mnWorkspaces.add(mntmCreateWorkspace);

    mntmUpdateWorkspace.setMnemonic(KeyEvent.VK_U);
    mntmUpdateWorkspace.setEnabled(false);
    mntmUpdateWorkspace.setIcon(Util.getImage("updateWorkspace.png"));
    mntmUpdateWorkspace.setDisabledIcon(Util.getImage("updateWorkspaceDisabled.png"));

    mntmUpdateWorkspace.addActionListener(new OpenUpdateWorkspaceListener(this));
    mnWorkspaces.add(mntmUpdateWorkspace);

    mntmMergeWorkspace.setMnemonic(KeyEvent.VK_M);
    mntmMergeWorkspace.setEnabled(false);
    mntmMergeWorkspace.setIcon(Util.getImage("mergeWorkspace.png"));
    mntmMergeWorkspace.setDisabledIcon(Util.getImage("mergeWorkspaceDisabled.png"));

    mntmMergeWorkspace.addActionListener(new MergeWorkspaceListener(this));
    mnWorkspaces.add(mntmMergeWorkspace);
    
    mntmDeleteWorkspace.addActionListener(new DeleteWorkspaceListener(this));
    mntmDeleteWorkspace.setEnabled(false);
    mntmDeleteWorkspace.setMnemonic(KeyEvent.VK_D);
    mntmDeleteWorkspace.setIcon(Util.getImage("deleteWorkspace.png"));
    mntmDeleteWorkspace.setDisabledIcon(Util.getImage("deleteWorkspaceDisabled.png"));
    mnWorkspaces.add(mntmDeleteWorkspace);

    // All six tool buttons join the shared group, so selecting one deselects the other members of
    // the group.
    buttonGroup.add(btnSelectFeature);
    buttonGroup.add(btnSelectFeatureElement);
    buttonGroup.add(btnManipulateFeatureElement);
    buttonGroup.add(btnRemoveFeature);
    buttonGroup.add(btnAddVertex);
    buttonGroup.add(btnBoxSelection);

    // One ToggleButtonsActionListener serves every tool button and decides from the clicked
    // button's type and action command.
    btnSelectFeature.addActionListener(toggleButtonsActionListener);
    btnSelectFeatureElement.addActionListener(toggleButtonsActionListener);
    btnManipulateFeatureElement.addActionListener(toggleButtonsActionListener);
    btnRemoveFeature.addActionListener(toggleButtonsActionListener);
    btnAddVertex.addActionListener(toggleButtonsActionListener);
    btnBoxSelection.addActionListener(toggleButtonsActionListener);

    // updateUI reinstalls the split pane's look-and-feel delegate now that its components are in
    // place.
    splitPaneMap.updateUI();

    // Registers this frame on the canvas undo manager so that stateChanged runs whenever it
    // reports a change.
    suscribeEventListeners();
    // The find dialog and the create and update workspace dialog singletons are added to this
    // frame's layered pane in POPUP_LAYER, above the normal content.
    this.getLayeredPane().add(FindFeaturesDialog.getInstance(),
        JLayeredPane.POPUP_LAYER);

    this.getLayeredPane().add(CreateWorkspaceDialog.getInstance(),
        JLayeredPane.POPUP_LAYER);
    this.getLayeredPane().add(UpdateWorkspaceDialog.getInstance(),
        JLayeredPane.POPUP_LAYER);

  }

  /**
   * Switches the left column to an analysis view. It first refreshes visible paths through
   * FeatureUtil for the selected hierarchy level. The mode then picks the panel view:
   * ANALYSIS_SHORTEST_PATH, ANALYSIS_NEAREST_NEIGHBORS, ANALYSIS_WITHIN_COST or ANALYSIS_TSP. Any
   * other non-null string changes no view but still swaps the panels; a null mode throws
   * NullPointerException.
   */
  public void setAnalysisMode(String mode) {
        FeatureUtil.setVisiblePaths(SessionManager.getSessionManager().getModel(), (Integer) NFEManager.getInstance().getDialog().getComboBoxHierarchy().getSelectedItem(), NFEManager.getInstance().getMapCanvas());

    if (mode.equals("ANALYSIS_SHORTEST_PATH")) {
      analysisPanel.showShortestPathAnalysis();
    } else if (mode.equals("ANALYSIS_NEAREST_NEIGHBORS")) {
      analysisPanel.showNearestNeighborsAnalysis();
    } else if (mode.equals("ANALYSIS_WITHIN_COST")) {
      analysisPanel.showWithinCostAnalysis();
    } else if (mode.equals("ANALYSIS_TSP")) {
      analysisPanel.showTspAnalysis();
    }

    // Replaces the feature-class panel with analysisPanel in the same cell; revalidate and repaint
    // make Swing lay out and redraw the changed children.
    panelLeft.remove(panelIncludeFeatureClasses);
    panelLeft.add(analysisPanel, gbc_panelFeatureClasses);
    panelLeft.revalidate();
    panelLeft.repaint();

  }

  /**
   * The analysis accessors from here to getPathTable forward to analysisPanel, whether or not it
   * is currently shown.
   */
  public JButton getButtonStartAnalysis() {
    return analysisPanel.getButtonStart();
  }

  public JButton getButtonStopAnalysis() {
    return analysisPanel.getButtonStop();
  }

  public JButton getButtonSaveAnalysis() {
    return analysisPanel.getButtonSave();
  }

  public NFEShortestPath getShortestPathVO() {
    return analysisPanel.getShortestPathVO();
  }

  public LODNetworkConstraint getNetworkConstraint() {
    return analysisPanel.getNetworkConstraint();
  }

  public boolean areShortestPathDataValid() {
    return analysisPanel.areShortestPathDataValid();
  }

  public void selectedFeatureForShortedPath(NFEFeature feature) {
    analysisPanel.selectedFeatureForShortedPath(feature);
  }

  public NFENearestNeighbors getNearestNeighborsVO() {
    return analysisPanel.getNearestNeighborsVO();
  }

  public boolean areNearestNeighborsDataValid() {
    return analysisPanel.areNearestNeighborsDataValid();
  }

  public void selectedFeatureForNearestNeighbors(NFEFeature feature) {
    analysisPanel.selectedFeatureForNearestNeighbors(feature);
  }

  public NFEWithinCost getWithinCostVO() {
    return analysisPanel.getWithinCostVO();
  }

  public boolean areWithinCostDataValid() {
    return analysisPanel.areWithinCostDataValid();
  }

  public void selectedFeatureForWithinCost(NFEFeature feature) {
    analysisPanel.selectedFeatureForWithinCost(feature);
  }

  public NFETsp getTspVO() {
    return analysisPanel.getTspVO();
  }

  public boolean areTspDataValid() {
    return analysisPanel.areTspDataValid();
  }

  public void selectedFeatureForTsp(NFEFeature feature) {
    analysisPanel.selectedFeatureForTsp(feature);
  }

  public PathTable getPathTable() {
    return analysisPanel.getPathTable();
  }

  /**
   * Reverse of setAnalysisMode. Removing a component that is not a child does nothing, and adding
   * panelIncludeFeatureClasses first detaches it from its current parent, so repeated calls leave
   * one copy in the cell.
   */
  public void setEditingMode() {
    panelLeft.remove(analysisPanel);
    panelLeft.add(panelIncludeFeatureClasses, gbc_panelFeatureClasses);
    panelLeft.revalidate();
    panelLeft.repaint();
  }

  /**
   * @return the propertyViewer
   */
  public PropertyViewer getPropertyViewer() {
    return propertyViewer;
  }

  /**
   * @param propertyViewer the propertyViewer to set
   */
  public void setPropertyViewer(PropertyViewer propertyViewer) {
    // Only replaces the field returned by getPropertyViewer; the viewer placed in the right column
    // by the constructor stays on screen.
    this.propertyViewer = propertyViewer;
  }

  /**
   * @return the table
   */
  public JTable getTable() {
    // The same object as getFeatureLayerTable, typed as JTable.
    return featureLayerTable;
  }

  /**
   * Lets the anonymous listeners in the constructor reach the frame, where this refers to the
   * listener.
   */
  public JFrame getMySelf() {
    return this;
  }

  /**
   * @return the featureLayerTable
   */
  public FeatureLayerTable getFeatureLayerTable() {
    return featureLayerTable;
  }

  /**
   * @param featureLayerTable the featureLayerTable to set
   */
  public void setFeatureLayerTable(FeatureLayerTable featureLayerTable) {
    // Only the field changes; the table built by the constructor stays in the layout.
    this.featureLayerTable = featureLayerTable;
  }

  /**
   * @return the featureClassPanel
   */
  public FeatureClassPanel getFeatureClassPanel() {
    return featureClassPanel;
  }

  /**
   * @param featureClassPanel the featureClassPanel to set
   */
  public void setFeatureClassPanel(FeatureClassPanel featureClassPanel) {
    this.featureClassPanel = featureClassPanel;
  }

  /**
   * @return the comboBoxHierarchy
   */
  public JComboBox getComboBoxHierarchy() {
    return comboBoxHierarchy;
  }

  /**
   * @param comboBoxHierarchy the comboBoxHierarchy to set
   */
  public void setComboBoxHierarchy(JComboBox comboBoxHierarchy) {
    // Only the field changes; the combo box in the layer panel and its listener stay as built.
    this.comboBoxHierarchy = comboBoxHierarchy;
  }

  public MapCanvas getMapCanvas() {
    return this.mapCanvas;
  }

  /**
   * Initalizes the event Manager with an instance
   */
  public void initializeEventManager() {
    // Obtains the EventManager for this frame. The constructor calls it first because many
    // controls fetch their listeners from the field.
    this.eventManager = EventManager.getEventManager(this);
  }

  public JMenuItem getMenuItemStartShortestPathAnalysis() {
    return menuItemStartShortestPathAnalysis;
  }

  /**
   * Setters like this replace the field only. The item already added to its menu stays there, and
   * later enable calls reach the new object instead.
   */
  public void setMenuItemStartShortestPathAnalysis(JMenuItem menuItemStartShortestPathAnalysis) {
    this.menuItemStartShortestPathAnalysis = menuItemStartShortestPathAnalysis;
  }

  public JMenuItem getMenuItemStopAnalysis() {
    return menuItemStopAnalysis;
  }

  public void setMenuItemStopAnalysis(JMenuItem menuItemStopAnalysis) {
    this.menuItemStopAnalysis = menuItemStopAnalysis;
  }

  public JLabel getLblProjectText() {
    return lblProjectText;
  }

  /**
   * Takes text, not a label, and updates the project label in row 0 of the left column.
   */
  public void setLblProjectText(String text) {
    this.lblProjectText.setText(text);
  }

  public JButton getNearestNeighborButton() {
    return nearestNeighborButton;
  }

  public void setNearestNeighborButton(JButton nearestNeighborButton) {
    this.nearestNeighborButton = nearestNeighborButton;
  }

  public JButton getWithinCostButton() {
    return withinCostButton;
  }

  public void setWithinCostButton(JButton withinCostButton) {
    this.withinCostButton = withinCostButton;
  }

  public JButton getTspButton() {
    return tspButton;
  }

  public void setTspButton(JButton tspButton) {
    this.tspButton = tspButton;
  }

  /**
   * Enables or disables project-level controls in one call. Most follow allow directly. Workspace
   * controls go through allowWorkspaceManagement, rules and the add-to-selected checkbox depend on
   * the model's edition mode, and import depends on the session's edition mode.
   */
  public void allowLayerManagement(boolean allow) {
    buttonCreateLayer.setEnabled(allow);
    buttonDeleteLayer.setEnabled(allow);
    buttonModifyLayer.setEnabled(allow);
    btnDeleteAttribute.setEnabled(allow);
    btnDeleteFeatureClass.setEnabled(allow);
    this.allowWorkspaceManagement(allow);
    this.menuItemStartShortestPathAnalysis.setEnabled(allow);
    mntmStartNearestNeighbors.setEnabled(allow);
    mntmWithinCost.setEnabled(allow);
    mntmTsp.setEnabled(allow);
    this.menuItemStopAnalysis.setEnabled(allow);

    this.shortestPathButton.setEnabled(allow);
    this.nearestNeighborButton.setEnabled(allow);
    this.withinCostButton.setEnabled(allow);
    this.tspButton.setEnabled(allow);
    
    btnFeatureLayerUp.setEnabled(allow);
    btnFeatureLayerDown.setEnabled(allow);

    /* Rules Menu */
    if (SessionManager.getSessionManager().getModel() != null
        && SessionManager.getSessionManager().getModel().getEditionMode()
            .equals(NFEEditionMode.FEATURES_FROM_SCRATCH)) {
      // Reached only when a model exists in FEATURES_FROM_SCRATCH mode; in every other case the
      // else branch disables Manage Rules, whatever allow is.
      menuManageRules.setEnabled(allow);
    } else {
      menuManageRules.setEnabled(false);
    }
    
  // Both branches clear the checkbox and NFEManager's flag, so each call resets add-to-selected to
  // false. The checkbox is shown, following allow, only for an existing model outside
  // FEATURES_FROM_SCRATCH; allow true in scratch mode or with no model leaves it hidden.
  if (SessionManager.getSessionManager().getModel() != null
        && !SessionManager.getSessionManager().getModel().getEditionMode()
            .equals(NFEEditionMode.FEATURES_FROM_SCRATCH)) {
      checkBoxAddToSelectFeatures.setSelected(false);
      NFEManager.getInstance().setAddToSelectedFeature(false);
      checkBoxAddToSelectFeatures.setVisible(allow);
    } else {
  	 checkBoxAddToSelectFeatures.setSelected(false);
        NFEManager.getInstance().setAddToSelectedFeature(false);
        checkBoxAddToSelectFeatures.setVisible(false);
    }

    // Close, Delete Project, print, export, find, edit filter, catalogs and project properties all
    // follow allow directly.
    btnClose.setEnabled(allow);
    mntmCloseMenuItem.setEnabled(allow);
    mntmDeleteProject.setEnabled(allow);

    // Import is enabled only when allow is true and the mode is FEATURES_FROM_SCRATCH. A call with
    // allow false disables the item.
    if(allow && SessionManager.getSessionManager().getEditionMode() == NFEEditionMode.FEATURES_FROM_SCRATCH) {
      mntmImportNetwork.setEnabled(allow);
    } else if (!allow) {
      mntmImportNetwork.setEnabled(false);
    }
    btnPrint.setEnabled(allow);
    mntmPrint.setEnabled(allow);
    mntmExportToImage.setEnabled(allow);
    mntmFind.setEnabled(allow);
    mntmEditFilter.setEnabled(allow);
    menuManageCatalogs.setEnabled(allow);
    menuProjectProperties.setEnabled(allow);
  }
  
  /**
   * With a versionable model, Enable Versioning is off and the disable, create, update, merge and
   * delete items and buttons follow allow. With no model, or a model that is not versionable, only
   * Enable Versioning follows allow and the rest are off. For example, allow true on a
   * non-versionable model enables only Enable Versioning.
   */
  public void allowWorkspaceManagement(boolean allow) {
    if(SessionManager.getSessionManager().getModel()!= null &&
    SessionManager.getSessionManager().getModel().getMetadata().isVersionable()) {
      mntmEnableVersioningWorkspace.setEnabled(false);
      mntmDisableVersioningWorkspace.setEnabled(allow);
      mntmCreateWorkspace.setEnabled(allow);
      mntmUpdateWorkspace.setEnabled(allow);
      createWorkspaceButton.setEnabled(allow);
      updateWorkspaceButton.setEnabled(allow);
      mntmMergeWorkspace.setEnabled(allow);
      mergeWorkspaceButton.setEnabled(allow);
      mntmDeleteWorkspace.setEnabled(allow);
      deleteWorkspaceButton.setEnabled(allow);
    }else {
      mntmEnableVersioningWorkspace.setEnabled(allow);
      mntmDisableVersioningWorkspace.setEnabled(false);
      mntmCreateWorkspace.setEnabled(false);
      mntmUpdateWorkspace.setEnabled(false);
      createWorkspaceButton.setEnabled(false);
      updateWorkspaceButton.setEnabled(false);
      mntmMergeWorkspace.setEnabled(false);
      mergeWorkspaceButton.setEnabled(false);
      mntmDeleteWorkspace.setEnabled(false);
      deleteWorkspaceButton.setEnabled(false);
    }
    
  }
  /**
   * Switches Create and Open, both as toolbar buttons and as menu items; the database connection
   * button is not affected.
   */
  public void allowProjectCreation(boolean allow) {
    btnNewButton.setEnabled(allow);
    mntmNewMenuItem.setEnabled(allow);
    btnOpen.setEnabled(allow);
    mntmOpenMenuItem.setEnabled(allow);
  }

  public JButton getBtnSave() {
    return this.btnSave;
  }

  /**
   * Returns the feature-layers flow item; the network flow item has its own accessor.
   */
  public JMenuItem getMenuItemShowFlow() {
    return menuItemShowFeatureFlow;
  }

  public void setMenuItemShowFlow(JMenuItem menuItemShowFeatureFlow) {
    this.menuItemShowFeatureFlow = menuItemShowFeatureFlow;
  }

  public JMenuItem getMenuItemShowNetworkFlow() {
    return menuItemShowNetworkFlow;
  }

  public void setMenuItemShowNetworkFlow(JMenuItem menuItemShowNetworkFlow) {
    this.menuItemShowNetworkFlow = menuItemShowNetworkFlow;
  }

  public JMenuItem getMenuItemShowAttributeLabels() {
    return menuItemShowAttributeLabels;
  }

  public void setMenuItemShowAttributeLabels(JMenuItem menuItemShowAttributeLabels) {
    this.menuItemShowAttributeLabels = menuItemShowAttributeLabels;
  }

  public JMenuItem getMntmShowMBRs() {
    return mntmShowMBRs;
  }
  
  /**
   * Sets or clears the check icon on Show Feature Layers Flow. The Boolean is unboxed, so null
   * throws NullPointerException. setShowMBRs, setShowLabels, setApplyFilter and
   * setShowNetworkFlows work the same way on their own items.
   */
  public void setShowFlows(Boolean showFlow) {
    if(showFlow) {
      menuItemShowFeatureFlow.setIcon(Util.getImage("menucheck_status.png"));
    }else {
      menuItemShowFeatureFlow.setIcon(null);
    }
  }
  public void setShowMBRs(Boolean showMBR) {
    if(showMBR) {
      mntmShowMBRs.setIcon(Util.getImage("menucheck_status.png"));
    }else {
      mntmShowMBRs.setIcon(null);
    }
  }
  public void setShowLabels(Boolean showLabels) {
    if(showLabels) {
      menuItemShowAttributeLabels.setIcon(Util.getImage("menucheck_status.png"));
    }else {
      menuItemShowAttributeLabels.setIcon(null);
    }
  }

  public void setApplyFilter(Boolean applyFilter) {
    if(applyFilter) {
      this.mntmFilter.setIcon(Util.getImage("menucheck_status.png"));
    }else {
      this.mntmFilter.setIcon(null);
    }
  }
  
  public void setShowNetworkFlows(Boolean showNetworkFlow) {
    if(showNetworkFlow) {
      menuItemShowNetworkFlow.setIcon(Util.getImage("menucheck_status.png"));
    }else {
      menuItemShowNetworkFlow.setIcon(null);
    }
  }

  public JToggleButton getBtnSelectFeature() {
    return btnSelectFeature;
  }

  public void setBtnSelectFeature(JToggleButton btnSelectFeature) {
    this.btnSelectFeature = btnSelectFeature;
  }

  public JMenuItem getMntmStartNearestNeighbors() {
    return mntmStartNearestNeighbors;
  }

  public void setMntmStartNearestNeighbors(JMenuItem mntmStartNearestNeighbors) {
    this.mntmStartNearestNeighbors = mntmStartNearestNeighbors;
  }

  public JMenuItem getMntmWithinCost() {
    return mntmWithinCost;
  }

  public void setMntmWithinCost(JMenuItem mntmWithinCost) {
    this.mntmWithinCost = mntmWithinCost;
  }

  public JButton getBtnFeatureLayerUp() {
    return btnFeatureLayerUp;
  }

  public void setBtnFeatureLayerUp(JButton btnFeatureLayerUp) {
    this.btnFeatureLayerUp = btnFeatureLayerUp;
  }

  public JButton getBtnFeatureLayerDown() {
    return btnFeatureLayerDown;
  }

  public void setBtnFeatureLayerDown(JButton btnFeatureLayerDown) {
    this.btnFeatureLayerDown = btnFeatureLayerDown;
  }

  public JMenuItem getMntmTsp() {
    return mntmTsp;
  }

  public void setMntmTsp(JMenuItem mntmTsp) {
    this.mntmTsp = mntmTsp;
  }

  public JButton getShortestPathButton() {
    return shortestPathButton;
  }

  public void setShortestPathButton(JButton shortestPathButton) {
    this.shortestPathButton = shortestPathButton;
  }

  /**
   * Fills the rules dialog from the model's rules model and shows it centred on screen. It runs
   * directly from Manage Rules, or through the NFERunLater handed to CheckChangesHelper.
   */
  private void openRulesDialog() {
    ManageRulesDialog dialog = ManageRulesDialog.getInstance();
    Collection<NFELineLineRule> lineLineRules = SessionManager.getSessionManager().getModel().getRulesModel().getLineLineRules();
    List<NFELineLineRule> lineLineRulesList = new ArrayList<NFELineLineRule>();
    for (NFELineLineRule currentRule : lineLineRules) {
      // Each rule goes through createCopy, and the dialog receives those results in new lists
      // rather than the model's collections.
      lineLineRulesList.add(currentRule.createCopy());

    }
    Collection<NFELinePointRule> linePointRules = SessionManager.getSessionManager().getModel().getRulesModel().getLinePointRules();
    List<NFELinePointRule> linePointRulesList = new ArrayList<NFELinePointRule>();
    for (NFELinePointRule currentRule : linePointRules) {
      linePointRulesList.add(currentRule.createCopy());
    }
    // Both lists are set before reset, pack and display.
    dialog.getLineLineRulesPanel().setLineLineRuleDataList(lineLineRulesList);
    dialog.getLinePointRulesPanel().setLinePointRuleDataList(linePointRulesList);

    dialog.reset();
    dialog.pack();
    dialog.setLocationRelativeTo(null);
    dialog.setVisible(true);
  }

  /**
   * Activates the map tool for whichever toggle button fired. The class is static and holds no
   * fields, so one instance is shared by the frame's tool buttons and the feature-class panel; all
   * state comes from SessionManager and NFEManager.
   */
  public static class ToggleButtonsActionListener implements ActionListener {
    public void actionPerformed(ActionEvent toggleButtonsActionEvent) {
      AbstractButton activatedButton = (AbstractButton) toggleButtonsActionEvent.getSource();
      // Only a selected button is acted on. In a ButtonGroup, a click on the button that is
      // already selected leaves it selected, so that click activates the same tool again.
      if (activatedButton.isSelected()) {

        // Without a session manager, a model or an edition mode, the click is ignored and no tool
        // changes.
        if(SessionManager.getSessionManager() == null
            || SessionManager.getSessionManager().getModel()== null ||
            SessionManager.getSessionManager().getEditionMode() == null) {
          return;
        }
        NFEEditionMode mode = SessionManager.getSessionManager().getEditionMode();
        // Feature-class buttons are recognised by type before any action command is compared. In
        // FEATURES_FROM_SCRATCH mode they start the add-feature tool, and in other modes the
        // add-feature-element tool, in both cases for the button's feature class.
        if (activatedButton instanceof FeatureClassToggleButton) {
          FeatureClassToggleButton featureClassButtonClicked = (FeatureClassToggleButton) activatedButton;
          if(mode == NFEEditionMode.FEATURES_FROM_SCRATCH) {
            NFEManager.getInstance().activateAddFeatureTool(
              featureClassButtonClicked.getNFEFeatureClass());
          } else {
            NFEManager.getInstance().activateAddFeatureElementTool(
              featureClassButtonClicked.getNFEFeatureClass());
          }
        } else if (activatedButton.getActionCommand().equals(SELECT_FEATURE)) {
          NFEManager.getInstance().activateSelectFeatureTool();
        } else if (activatedButton.getActionCommand().equals(
            SELECT_FEATURE_ELEMENT)) {
          NFEManager.getInstance().activateSelectFeatureElementTool();
        } else if (activatedButton.getActionCommand().equals(
            MANIPULATE_FEATURE_ELEMENT)) {
          // Manipulate maps to the network-element tool in FEATURES_FROM_SCRATCH mode and to the
          // feature-element tool in every other mode.
          if(mode == NFEEditionMode.FEATURES_FROM_SCRATCH) {
            NFEManager.getInstance().activateManipulateNetworkElementTool();
          }
          else {
            NFEManager.getInstance().activateManipulateFeatureElementTool();
          }
        } else if (activatedButton.getActionCommand().equals(ADD_VERTEX)) {
          NFEManager.getInstance().activateEditVertexTool();
        } else if (activatedButton.getActionCommand().equals(BOX_SELECTION)) {
          NFEManager.getInstance().activateBoxSelectionTool();
        }
      }
    }
  }
  
  /**
   * Cut and Copy follow enable only when a model exists and the edition mode is
   * FEATURES_FROM_SCRATCH; otherwise both are disabled whatever is passed. For example, enable
   * true with no model still disables them.
   */
  public void setEnabledCutAndCopy(boolean enable) {
    if(SessionManager.getSessionManager().getModel() == null ||
        !SessionManager.getSessionManager().getEditionMode().equals(NFEEditionMode.FEATURES_FROM_SCRATCH)) {
      this.mntmCutMenuItem.setEnabled(false);
      this.mntmCopyMenuItem.setEnabled(false);
    }else {
      this.mntmCutMenuItem.setEnabled(enable);
      this.mntmCopyMenuItem.setEnabled(enable);
    }
    
  }
  
  /**
   * The same gate for Disconnect Features.
   */
  public void setEnabledDisconnect(boolean enable) {
    if(SessionManager.getSessionManager().getModel() == null ||
        !SessionManager.getSessionManager().getEditionMode().equals(NFEEditionMode.FEATURES_FROM_SCRATCH)) {
      mntmDisconnectFeature.setEnabled(false);
    }else {
      mntmDisconnectFeature.setEnabled(enable);
    }
    
  }
  
  /**
   * The same gate for Paste, so the Cut and Copy actions cannot enable it outside
   * FEATURES_FROM_SCRATCH.
   */
  public void setEnabledPaste(boolean enable) {
    if(SessionManager.getSessionManager().getModel() == null ||
        !SessionManager.getSessionManager().getEditionMode().equals(NFEEditionMode.FEATURES_FROM_SCRATCH)) {
      mntmPasteMenuItem.setEnabled(false);
    }else {
      mntmPasteMenuItem.setEnabled(enable);
    }
    
  }
  /**
   * The same gate for Inverse Flow.
   */
  public void setEnableInverseFlow(boolean enable) {
    if(SessionManager.getSessionManager().getModel() == null ||
        !SessionManager.getSessionManager().getEditionMode().equals(NFEEditionMode.FEATURES_FROM_SCRATCH)) {
      mntmInverseFlow.setEnabled(false);
    }else {
      mntmInverseFlow.setEnabled(enable);
    }
    
  }

  /**
   * The same gate for Merge Line Elements.
   */
  public void setEnableMergeLineElements(boolean enable) {
    if(SessionManager.getSessionManager().getModel() == null ||
        !SessionManager.getSessionManager().getEditionMode().equals(NFEEditionMode.FEATURES_FROM_SCRATCH)) {
      mntmMergeLineElements.setEnabled(false);
    }else {
      mntmMergeLineElements.setEnabled(enable);
    }
  }
  
  public JMenuItem getMntmFilter() {
    return mntmFilter;
  }

  private void suscribeEventListeners() {
    mapCanvas.getUndoManager().addChangeListener(this);
  }
  
  /**
   * Process the change events
   */
  public void stateChanged(ChangeEvent event) {
    // Runs on each change from the canvas undo manager. The undo and redo buttons and menu items
    // follow canUndo and canRedo, and the buttons' tooltips show the current presentation names.
    UndoManager undoManager = mapCanvas.getUndoManager();
    btnUndo.setToolTipText(undoManager.getUndoPresentationName());
    btnUndo.setEnabled(undoManager.canUndo());
    mntmUndoMenuItem.setEnabled(undoManager.canUndo());
    btnRedo.setToolTipText(undoManager.getRedoPresentationName());
    btnRedo.setEnabled(undoManager.canRedo());
    mntmRedoMenuItem.setEnabled(undoManager.canRedo());
    
    Object eventSource = event.getSource();
    // Save is updated only when the event comes from an NFEEditionManager, using its canSave;
    // events from other sources leave Save as it was.
    if (eventSource instanceof NFEEditionManager) {
      btnSave.setEnabled(((NFEEditionManager) eventSource).canSave());
      mntmSaveMenuItem.setEnabled(((NFEEditionManager) eventSource).canSave());
    }
}
}
