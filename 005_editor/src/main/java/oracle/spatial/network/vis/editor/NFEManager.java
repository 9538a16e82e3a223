/*
 * Runs the editor as one shared instance that builds the main window, fills the map canvas with
 * its fixed layers, and keeps the view flags (flows, network flows, MBRs, filter, labels) that the
 * menu handlers flip before asking FeatureUtil to redraw. Opening, creating or reconnecting a
 * project goes through initProject or connectionCreated, which reset the filter, MBRs, clipboard,
 * analysis data, catalogs and tool state. Edits made in the property viewer arrive in
 * propertyValueChanged and are applied to the selection inside one undoable block. Canvas
 * selections arrive in selectionChanged and are replayed on the Swing event thread by
 * ShowProperties. createNFEManager must run before getInstance, and launchMainFrame must run
 * before anything that reads dialog, mapCanvas or propertyViewer, because those stay null until
 * then.
 */
package oracle.spatial.network.vis.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.undo.UndoManager;

import oracle.sdovis.edit.util.JGeometrySegmentPoint;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.beans.NFENearestNeighbors;
import oracle.spatial.network.nfe.beans.NFEShortestPath;
import oracle.spatial.network.nfe.beans.NFETsp;
import oracle.spatial.network.nfe.beans.NFEWithinCost;
import oracle.spatial.network.nfe.beans.NFEWorkspace;
import oracle.spatial.network.nfe.io.NFEDataSource;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.jdbc.service.JDBCIOServiceProvider;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.NFEWorkspaceInfo;
import oracle.spatial.network.nfe.model.SDODimElement;
import oracle.spatial.network.nfe.model.edit.undo.NFEBlockUndoableEdit;
import oracle.spatial.network.nfe.model.feature.NFEAttributeConstraint;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENetwork;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.model.network.NFENode;
import oracle.spatial.network.nfe.model.spatial.NFEFeatureElementGeoObject;
import oracle.spatial.network.nfe.model.spatial.NFEGeoObject;
import oracle.spatial.network.nfe.model.spatial.NFENetworkElementGeoObject;
import oracle.spatial.network.nfe.vis.mapcanvas.NFEMapCanvasConstants;
import oracle.spatial.network.nfe.vis.mapcanvas.behavior.FeatureSelectableLayer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFEFeatureLayerRenderer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFENetworkRenderer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFEPathRenderer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFEProgressIndicatorLayer;
import oracle.spatial.network.nfe.vis.mapcanvas.tool.NFEAddFeatureElementTool;
import oracle.spatial.network.nfe.vis.mapcanvas.tool.NFEAddFeatureTool;
import oracle.spatial.network.nfe.vis.mapcanvas.tool.NFEBoxSelectionTool;
import oracle.spatial.network.nfe.vis.mapcanvas.tool.NFEEditVertexTool;
import oracle.spatial.network.nfe.vis.mapcanvas.tool.NFEFeatureElementSelectionTool;
import oracle.spatial.network.nfe.vis.mapcanvas.tool.NFEManipulateTool;
import oracle.spatial.network.nfe.vis.mapcanvas.tool.NFENetElementSelectionTool;
import oracle.spatial.network.nfe.vis.mapcanvas.tool.NFESelectionTool;
import oracle.spatial.network.nfe.vis.maps.MapConstants;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.nfe.vis.maps.core.HoverableLayer;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.LayerManager;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.core.MapRegion;
import oracle.spatial.network.nfe.vis.maps.core.SelectionEvent;
import oracle.spatial.network.nfe.vis.maps.core.SelectionListener;
import oracle.spatial.network.nfe.vis.maps.layer.ui.MapNavLayer;
import oracle.spatial.network.nfe.vis.maps.layer.ui.PointerLocationLayer;
import oracle.spatial.network.nfe.vis.maps.layer.ui.ScaleBarLayer;
import oracle.spatial.network.nfe.vis.maps.layer.ui.SimpleBGLayer;
import oracle.spatial.network.vis.editor.io.beans.project.MBRData;
import oracle.spatial.network.nfe.io.jdbc.service.JDBCFeatureIOService;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.FeatureUtil;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.CreateWorkspaceDialog;
import oracle.spatial.network.vis.editor.view.FindFeaturesDialog;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.ProjectDataView;
import oracle.spatial.network.vis.editor.view.UpdateWorkspaceDialog;
import oracle.spatial.network.vis.editor.view.event.BackSimpleSelectionRunnable;
import oracle.spatial.network.vis.editor.view.event.contextualmenu.CopyMenuHandler;
import oracle.spatial.network.vis.editor.view.event.contextualmenu.CutMenuHandler;
import oracle.spatial.network.vis.editor.view.event.contextualmenu.DisconnectFeaturesMenuHandler;
import oracle.spatial.network.vis.editor.view.event.contextualmenu.InverseFlowMenuHandler;
import oracle.spatial.network.vis.editor.view.event.contextualmenu.PasteMenuHandler;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.FeatureRenderingOptionsProvider;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.MBRLayer;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.NFEFeatureTipLayer;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.NFEMVImageLayer;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.NFESimpleBGLayer;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.PrototypeFeatureLayerRenderer;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.UpdateWorkspaceMBRDrawLayer;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.tool.PrototypeFeatureSelectionTool;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.tool.SelectAnalysisFeatureTool;
import oracle.spatial.network.vis.editor.view.propertyViewer.Property;
import oracle.spatial.network.vis.editor.view.propertyViewer.PropertyEvent;
import oracle.spatial.network.vis.editor.view.propertyViewer.PropertyListener;
import oracle.spatial.network.vis.editor.view.propertyViewer.PropertyViewer;
import oracle.spatial.network.vis.editor.view.propertyViewer.type.LineProperty;
import oracle.spatial.network.vis.editor.view.propertyViewer.type.LineWithPercentProperty;
import oracle.spatial.util.Logger;

/**
 * Acts as the property viewer's listener through propertyValueChanged and as the renderers'
 * selection listener through selectionChanged, so both kinds of event from the UI end up in this
 * one object.
 */
public class NFEManager implements PropertyListener, SelectionListener, FeatureRenderingOptionsProvider {

	private static Logger logger = Logger.getLogger(NFEManager.class.getName());
	
	/**
	 * Stays null until createNFEManager runs, and getInstance returns it without creating it, so
	 * any earlier call to getInstance yields null.
	 */
	private static NFEManager instance = null;
	
	/**
	 * Holds the workspace rectangles that the MBR layer draws. refreshMBRsLayer hands this same
	 * list object to every MBRLayer, addMBRToCanvas appends to it without checking for duplicates,
	 * and resetMBRs empties it.
	 */
	private List<NFEWorkspace> mbrVOList = new ArrayList<NFEWorkspace>();
	private PropertyViewer propertyViewer = null;
	private MapCanvas mapCanvas = null;
	
	/**
	 * The main frame, created in launchMainFrame; nearly every method below dereferences it, so
	 * none of them may run before the frame exists.
	 */
	private NFEMainFrame dialog = null;
	
	/**
	 * Boxed flag that is unboxed directly in if conditions, so it must never be set to null
	 * through setInAnalysisMode; stopAnalysisMode sets it back to false.
	 */
	private Boolean inAnalysisMode = false;
	
	private Boolean isProjectOpened = false;
	
	private Boolean isConnectionCreated=false;  
	
	/**
	 * Flow drawing for feature layers; the menu toggle flips it, every
	 * FeatureUtil.refreshAllFeatureLayers call here passes it, and addFeatureLayer copies it into
	 * each new renderer.
	 */
	private Boolean showFlows = false;
	
	/**
	 * Flow drawing for the network layer; it is used by the network refreshes and copied into the
	 * renderer that addNetworkLayer creates.
	 */
	private Boolean showNetworkFlows = false;
	
	/**
	 * Starts true, so refreshMBRsLayer keeps the MBR layers visible until the menu toggle turns
	 * them off.
	 */
	private Boolean showMBRs = true;
	
	/**
	 * Flipped by the filter menu item and cleared by resetFilter together with filterVO; it only
	 * changes the flag and triggers a feature redraw.
	 */
	private Boolean applyFilter = false;
	
	private Boolean viewAttributeLabel = false;
	
	private FilterVO filterVO = null;
	
	/**
	 * Hierarchy levels, other than the one chosen in the hierarchy combo, whose feature layers
	 * addFeatureLayer still shows at 0.4 opacity.
	 */
	private List<Integer> hierarchiesToDisplayList = new ArrayList<Integer>();
	
	/**
	 * Maps feature layer id to layer name. initProject loads it from the database, and
	 * changeFeatureParent searches it by name, ignoring case and surrounding spaces.
	 */
	private Map<Long, String> featureLayersNames = new HashMap<Long, String>();
	
	/**
	 * Keys for the four analysis kinds. They are stored in currentAnalysis and always compared
	 * with equals, never by reference.
	 */
	public static final String ANALYSIS_SHORTEST_PATH = "ANALYSIS_SHORTEST_PATH";
	public static final String ANALYSIS_NEAREST_NEIGHBORS = "ANALYSIS_NEAREST_NEIGHBORS";
	public static final String ANALYSIS_WITHIN_COST = "ANALYSIS_WITHIN_COST";
	public static final String ANALYSIS_TSP = "ANALYSIS_TSP";
	
	/**
	 * Set through setCurrentAnalysis. The start-analysis button handler and ShowProperties call
	 * equals on it without a null check, so it must hold one of the keys above before those paths
	 * run.
	 */
	private String currentAnalysis = null;
	
	private AnalysisPerformer analysisPerformer = new AnalysisPerformer();
	
	/**
	 * Label font and colour; refreshProjectProperties sets them either from the project's label
	 * data or from the Serif 12 and "blue" defaults.
	 */
	private Font labelFont = null;
	private Color labelColor = null;
	
	/**
	 * Whether new feature elements should join the last selected feature. setAddToSelectedFeature
	 * stores it and applies it to the active add-element tool.
	 */
	private boolean addToSelectedFeature = false;
	List<NFECatalog> catalogsList = new ArrayList<NFECatalog>();
	/**
	 * Read only by activateTool: a newly installed tool is marked active only while this count is
	 * zero or below.
	 */
	private int activeTasksCount = 0;
	
	/**
	 * The feature most recently shown on its own in the property viewer; ShowProperties sets it,
	 * and setAddToSelectedFeature uses it as the target for new elements.
	 */
	private NFEFeature lastSelectedFeature = null;
	
	/**
	 * Private so that instances are created only through createNFEManager.
	 */
	private NFEManager() {
		//do nothing
	}
	
	
	public static void createNFEManager() {
		// Creates the instance only on the first call; later calls keep the existing one and do
		// nothing.
		if (instance == null) {
			instance = new NFEManager();
		}
	}
	
	public static NFEManager getInstance() {
		return instance;
	}
	
	public void launchMainFrame() {
		try {
			//Initialize the logger
			Logger.setGlobalLevel(3);
						
			// The system look and feel is installed before any Swing component is built, so the
			// frame and its children are created with it.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			
			// The JDBC service provider is stored in the session under "SERVICE_PROVIDER" before
			// the frame is built; later calls such as initProject fetch it back through
			// getServiceProvider.
			SessionManager.getSessionManager().putValue("SERVICE_PROVIDER", new JDBCIOServiceProvider());
			
			dialog = new NFEMainFrame();
			dialog.setIconImage(Util.getImage("NFElogo.png").getImage());
			// Needs dialog to exist, because it attaches listeners to the frame's menu items and
			// buttons.
			addAnalysisListeners();
			propertyViewer = dialog.getPropertyViewer();
			
			mapCanvas = dialog.getMapCanvas();
			// The canvas reference is captured first because setupMapCanvas and every later layer
			// operation work on this field.
			setupMapCanvas(mapCanvas);
			
			dialog.setExtendedState(JFrame.MAXIMIZED_BOTH);
			// Closing the main frame ends the whole JVM.
			dialog.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			// Any failure above is only logged. The window may then never appear, and fields
			// assigned after the failing step stay null.
			logger.error(e);
		}
	}
	
	
	public void addMBRToCanvas(NFEWorkspace mbrVO) {
		
		// Registers one workspace rectangle and redraws the MBR layer. A locked workspace that is
		// not the session's current workspace also becomes a locked area in the model's workspace
		// info.
		SessionManager sessionMgr = SessionManager.getSessionManager();
		
		//init the workspace info if there are some locks
		if (sessionMgr.getModel().getWorkspaceInfo() == null) {
			sessionMgr.getModel().setWorkspaceInfo(new NFEWorkspaceInfo());
		} 				
		
		//update unlocked workspace name if it is opened
		boolean workspace = false;
		// A null session workspace name counts as "not current". The comparison is case-sensitive,
		// so names that differ only in case are treated as different workspaces.
		if (sessionMgr.getWorkspaceName() != null && sessionMgr.getWorkspaceName().equals(mbrVO.getWorkspace())) {
			workspace = true;
			sessionMgr.getModel().getWorkspaceInfo().setWorkspaceName(mbrVO.getWorkspace());
		} 
		
		//update the locked area only if this is not the unlocked workspace	
		if (!workspace && mbrVO.isLockInd()) {
			// Builds a rectangle geometry from the lower and upper corners in the session SRID,
			// which is narrowed from long to int.
			JGeometry lockedArea = new JGeometry(mbrVO.getLowerX(),
	    		mbrVO.getLowerY(), mbrVO.getUpperX(), mbrVO.getUpperY(),
					new Long(sessionMgr.getSRID()).intValue());
			sessionMgr.getModel().getWorkspaceInfo().addLockedArea(lockedArea);
		}
		
		// The rectangle is appended whether or not it was locked or current, so every workspace
		// passed in gets drawn.
		mbrVOList.add(mbrVO);
		refreshMBRsLayer();
	}
	
	private void addAnalysisListeners() {
		// Each analysis kind has both a menu item and a toolbar button wired to the same start
		// method, and the stop menu item and the stop button both call stopAnalysisMode.
		dialog.getMenuItemStartShortestPathAnalysis().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startShortestPathAnalysis();
			}
		});
		
		dialog.getShortestPathButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startShortestPathAnalysis();
			}
		});
		
		dialog.getMntmStartNearestNeighbors().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startNearestNeighborAnalysis();
			}
		});
		
		dialog.getNearestNeighborButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startNearestNeighborAnalysis();
			}
		});
		
		dialog.getMntmWithinCost().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startWithinCostAnalysis();
			}
		});
		
		dialog.getWithinCostButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startWithinCostAnalysis();
			}
		});
		
		dialog.getMntmTsp().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startTSPAnalysis();
			}
		});
		
		dialog.getTspButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startTSPAnalysis();
			}
		});
		
		dialog.getMenuItemStopAnalysis().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopAnalysisMode();
			}
		});

		dialog.getButtonStartAnalysis().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs the analysis that currentAnalysis names, and only when the dialog reports
				// its inputs as valid. The network constraint is read fresh from the dialog on
				// each click.
				if (currentAnalysis.equals(ANALYSIS_SHORTEST_PATH)) {
					if (dialog.areShortestPathDataValid()) {
						NFEShortestPath shortestPathVO = dialog.getShortestPathVO();
						analysisPerformer.runShortestPath(shortestPathVO, NFEManager.this,dialog.getNetworkConstraint());
					}
				} else if (currentAnalysis.equals(ANALYSIS_NEAREST_NEIGHBORS)) {
					if (dialog.areNearestNeighborsDataValid()) {
						NFENearestNeighbors nearestNeighborsVO = dialog.getNearestNeighborsVO();
						analysisPerformer.runNearestNeighbors(nearestNeighborsVO, NFEManager.this, dialog.getNetworkConstraint());
					}
				} else if (currentAnalysis.equals(ANALYSIS_WITHIN_COST)) {
					if (dialog.areWithinCostDataValid()) {
						NFEWithinCost withinCostVO = dialog.getWithinCostVO();
						analysisPerformer.runWithinCost(withinCostVO, NFEManager.this, dialog.getNetworkConstraint());
					}
				} else if (currentAnalysis.equals(ANALYSIS_TSP)) {
					if (dialog.areTspDataValid()) {
						NFETsp tspVO = dialog.getTspVO();
						analysisPerformer.runTSP(tspVO, NFEManager.this, dialog.getNetworkConstraint());
					}						
				}
				
				// doClick fires the select-feature button's listeners programmatically. It runs
				// even when validation failed, so the canvas always returns to feature selection
				// after a start click.
				dialog.getBtnSelectFeature().doClick();
			}
		});
		
		dialog.getButtonStopAnalysis().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopAnalysisMode();
			}
		});	
		
		
		dialog.getMenuItemShowFlow().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each toggle follows the same order: flip the field, mirror it in the dialog's
				// menu state, then redraw the affected layers.
				showFlows = !showFlows;
				dialog.setShowFlows(showFlows);
				FeatureUtil.refreshAllFeatureLayers(mapCanvas, showFlows);
			}
		});
		
		dialog.getMntmShowMBRs().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showMBRs = !showMBRs;
				dialog.setShowMBRs(showMBRs);
				refreshMBRsLayer();
			}
		});
		
		dialog.getMntmFilter().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the flag changes here; filterVO is left as it is and the feature layers are
				// redrawn with the current showFlows value.
				applyFilter = !applyFilter;
				dialog.setApplyFilter(applyFilter);
				FeatureUtil.refreshAllFeatureLayers(mapCanvas, showFlows);
			}
		});
		
		dialog.getMenuItemShowAttributeLabels().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				viewAttributeLabel = !viewAttributeLabel;
				// Label visibility is not passed to the refresh call, so the redraw picks up the
				// new value through getViewAttributeLabel.
				dialog.setShowLabels(viewAttributeLabel);
				FeatureUtil.refreshAllFeatureLayers(mapCanvas, showFlows);				
			}
		});
		
		dialog.getMenuItemShowNetworkFlow().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNetworkFlows = !showNetworkFlows;
				dialog.setShowNetworkFlows(showNetworkFlows);
				FeatureUtil.refreshAllNetworkLayers(mapCanvas, showNetworkFlows);
			}
		});
		
		dialog.getButtonSaveAnalysis().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Saving works on whatever paths AnalysisPerformer currently holds and uses the
				// dialog as its parent frame.
				analysisPerformer.saveCurrentPaths(dialog);
			}
		});
	}
	
	public List<NFEFeature> getStartFeatures() {
		// Returns null outside analysis mode or when no analysis is set. Shortest path, nearest
		// neighbours and within-cost give a new list holding zero or one start feature, while TSP
		// returns the list its value object supplies.
		if (inAnalysisMode && currentAnalysis != null) {
			if (currentAnalysis.equals(ANALYSIS_SHORTEST_PATH)) {						
				NFEShortestPath shortestPathVO = dialog.getShortestPathVO();
				List<NFEFeature> featureList = new ArrayList<NFEFeature>();
				if (shortestPathVO.getNFEStartFeature() != null) {
					featureList.add(shortestPathVO.getNFEStartFeature());
				}

				return featureList;
			} else if (currentAnalysis.equals(ANALYSIS_NEAREST_NEIGHBORS)) {
				NFENearestNeighbors nearestNeighborsVO = dialog.getNearestNeighborsVO();

				List<NFEFeature> featureList = new ArrayList<NFEFeature>();
				if (nearestNeighborsVO.getNFEStartFeature() != null) {
					featureList.add(nearestNeighborsVO.getNFEStartFeature());
				}

				return featureList;		     
			} else if (currentAnalysis.equals(ANALYSIS_WITHIN_COST)) {
				NFEWithinCost withinCostVO = dialog.getWithinCostVO();

				List<NFEFeature> featureList = new ArrayList<NFEFeature>();
				if (withinCostVO.getNFEStartFeature() != null) {
					featureList.add(withinCostVO.getNFEStartFeature());
				}

				return featureList;	
			} else if (currentAnalysis.equals(ANALYSIS_TSP)) {
				NFETsp tspVO = dialog.getTspVO();

				return tspVO.getFeatureList();	
			}
		}
		
		return null;
	}

	public NFEFeature getStopFeature() {
		// Only shortest path has an end feature; every other case returns null.
		if (inAnalysisMode && currentAnalysis != null && currentAnalysis.equals(ANALYSIS_SHORTEST_PATH)) {
			NFEShortestPath shortestPathVO = dialog.getShortestPathVO();

			return shortestPathVO.getNFEEndFeature();
		}
		
		return null;
	}
	
	private void startShortestPathAnalysis() {
		// Each start method only passes its key to AnalysisPerformer, which takes care of
		// switching the UI into analysis mode.
		analysisPerformer.startAnalysisMode(ANALYSIS_SHORTEST_PATH);
	}
	
	private void startNearestNeighborAnalysis() {
		analysisPerformer.startAnalysisMode(ANALYSIS_NEAREST_NEIGHBORS);		
	}
	
	private void startWithinCostAnalysis() {
		analysisPerformer.startAnalysisMode(ANALYSIS_WITHIN_COST);
	}
	
	private void startTSPAnalysis() {
		analysisPerformer.startAnalysisMode(ANALYSIS_TSP);
	}
	
	private void stopAnalysisMode() {
		// Returns the dialog to editing mode and unlocks the hierarchy combo, hides analysis
		// paths, and redraws the network before the feature layers. It ends by re-selecting the
		// feature tool. currentAnalysis is left unchanged.
		dialog.setEditingMode();
		dialog.getComboBoxHierarchy().setEnabled(true);
		inAnalysisMode = false;
		FeatureUtil.hideAllPaths(getMapCanvas());
		FeatureUtil.refreshAllNetworkLayers(mapCanvas, showNetworkFlows);
		FeatureUtil.refreshAllFeatureLayers(mapCanvas, showFlows);
		dialog.getBtnSelectFeature().doClick();
	}	
	
	public static void main(String[] args) {
		// The instance must exist before getInstance is called, so creation comes first.
		createNFEManager();
		getInstance().launchMainFrame();
	}

	@SuppressWarnings("unchecked")
	public void propertyValueChanged(PropertyEvent evt) {
		// Applies one edited property to the current selection. All changes are grouped into a
		// single block edit on the session model, and that edit is registered with the canvas undo
		// manager afterwards.
		Property source = ((Property) evt.getSource());
		
		NFEFeature nfeFeatureSelected = this.propertyViewer.getNfeFeatureSelected();
		NFEFeatureElement nfeFeatureElement = propertyViewer.getFeatureElementSelected();
		// The viewer's multi-selection is copied, so appending the single selected feature below
		// does not change the viewer's own list.
		List<NFEFeature> featureList = new ArrayList<NFEFeature>(propertyViewer.getNfeFeatureSelectedList());
		
		UndoManager undoManager = mapCanvas.getUndoManager();
		NFEBlockUndoableEdit edit = new NFEBlockUndoableEdit("Feature Attribute Changed",
 		        SessionManager.getSessionManager().getModel());
 		try {
 			// The block is opened before any change and closed in finally. If a step throws, the
 			// exception skips addEdit, so nothing is registered for undo.
 			edit.openBlock();
 			if (nfeFeatureSelected != null) {
 				if (source.getCategory() != null && source.getCategory().equals("Attributes")) {
 					nfeFeatureSelected.getAttribute(source.getName());
 					
 					Object value = source.getValue();
 					// Values of NUMBER attributes are converted from text to Double. For example,
 					// "12.5" is stored as 12.5, while text that is not a number throws
 					// NumberFormatException out of this method.
 					if (value != null && nfeFeatureSelected.getFeatureLayer() != null 
 							&& nfeFeatureSelected.getFeatureLayer().getAttributeDescriptor(source.getName()) != null
 							&& nfeFeatureSelected.getFeatureLayer().getAttributeDescriptor(source.getName()).getType().equals(NFEAttributeType.NUMBER)) {
 						value = new Double(source.getValue().toString());
 					}
 					
 					nfeFeatureSelected.setAttribute(source.getName(), value);
 				} else if (source.getName().equals("Active")) {
 					// Only the exact text "Yes" makes the element active; null or any other text
 					// deactivates it. The change is made on the network element of the first
 					// feature element only.
 					boolean active = false;
 					if (source.getValue() != null && source.getValue().toString().equals("Yes")) {
 						active = true;
 					}
 					
 					nfeFeatureSelected.getFeatureElements().get(0).getNetworkElement().setActive(active);					
 				} else if (source.getName().equals("Feature Layer Name")) {
 					featureList.add(nfeFeatureSelected);
 					changeFeatureParentList(source, featureList); 					
 				} else if (source.getName().equals("Feature")) {
 					featureList.add(nfeFeatureSelected);
 					changeFeatureParent(source, featureList); 					
 				} else if (source.getName().equals("Bidirected")) {
 					// The Yes/No value is applied to every feature element that sits on a link and
 					// skips node elements. The feature's layer is then redrawn so the change
 					// becomes visible.
 					boolean bidir = false;
 					if (source.getValue() != null && source.getValue().toString().equals("Yes")) {
 						bidir = true;
 					}
 					
 					for (NFEFeatureElement feElem : (List<NFEFeatureElement>) (List) nfeFeatureSelected.getFeatureElements()) {
 						if (feElem.getNetworkElement() instanceof NFELink) {
 							((NFELink)feElem.getNetworkElement()).setBidirected(bidir);
 						}
 					}
 					
 					FeatureUtil.refreshSpatialLayerForFeatureLayer(mapCanvas, showFlows, 
  							nfeFeatureSelected.getFeatureLayer());
 				}
 				
 				
 				
 			} else if (featureList != null && featureList.size() > 0) { //multiple selection
 				// With several features selected, only the two parent-related properties are
 				// handled; any other property is ignored for the group.
 				if (source.getName().equals("Feature Layer Name")) {
 					changeFeatureParentList(source, featureList); 					
 				} else if (source.getName().equals("Feature")) {
 					changeFeatureParent(source, featureList); 					
 				}
 			}
       
 			// Geometry properties are handled after the branches above, so one event can both
 			// change an attribute and move geometry.
 			if (nfeFeatureSelected != null || nfeFeatureElement != null) {
 				if (source instanceof LineProperty) {
 					LineProperty lineProperty = (LineProperty) source;

 					// Moves the link's start node and then its end node to the two endpoints of
 					// the edited line, each through changePointPosition.
 					NFELink link = (NFELink) lineProperty.getValue().getFeatureElement().getNetworkElement();

 					changePointPosition(link.getStartNode(), 
 							lineProperty.getValue().getX1(), 
 							lineProperty.getValue().getY1());

 					changePointPosition(link.getEndNode(), 
 							lineProperty.getValue().getX2(), 
 							lineProperty.getValue().getY2());
 				} else if (source instanceof LineWithPercentProperty) {	
 					LineWithPercentProperty lineProperty = (LineWithPercentProperty) source;

 					NFEFeatureElement fe = lineProperty.getValue().getFeatureElement();
 					fe.setStartPercentage(lineProperty.getValue().getStartPercentage());
 					fe.setEndPercentage(lineProperty.getValue().getEndPercentage());
 				} else {
 					//find the node to update
 					NFEFeatureElement fe = null;
 					if (nfeFeatureElement != null) {
 						fe = nfeFeatureElement;
 					} else {
 						// With no feature element selected, the first element of the selected
 						// feature is the one edited.
 						fe = nfeFeatureSelected.getFeatureElements().get(0);
 					}

 					boolean find = false;
 					double x = 0;
 					double y = 0;
 					if (source.getName().equals("x")) {
 						find = true;
 						x = (Double)source.getValue();
 						y = (Double) propertyViewer.getPropertyViewerObject().getProperty("y").getValue();
 					} else if (source.getName().equals("y")){
 						find = true;
 						x = (Double) propertyViewer.getPropertyViewerObject().getProperty("x").getValue();
 						y = (Double)source.getValue();
 					} 

 					if (find) {
 						changePointPosition((NFENode) fe.getNetworkElement(), x, y);
 					} else {
 						// Apart from x and y, only "Start Percentage" changes anything here; other
 						// property names fall through without effect.
 						if (source.getName().equals("Start Percentage")) {
 							fe.setStartPercentage((Double) source.getValue());
 						}
 					} 
 				}
 			}
 		} finally {
 				edit.closeBlock();
 		}
		undoManager.addEdit(edit);
	}
	
	private void changePointPosition(NFENode point, double x, double y) {
		// Moves a node by running the network renderer's start, manipulate and finish steps from
		// the node's current point to (x, y), instead of writing the geometry directly. It
		// requires a layer tagged "networkLayer" to be present.
		JGeometry gr = point.getGeometry();
		// Wraps each point as a segment point with no geometry and index -1, which is the form the
		// renderer's manipulation calls accept.
		JGeometrySegmentPoint proxyPoint = new JGeometrySegmentPoint(gr.getJavaPoint(),
				null, -1, null);
		
		Point2D.Double initialPoint = new Point2D.Double(x, y);
		JGeometrySegmentPoint proxyPoint2 = new JGeometrySegmentPoint(initialPoint,
				null, -1, null);
		
		NFENetworkRenderer nfeRenderer = (NFENetworkRenderer) mapCanvas.getLayerManager().getLayerByTag("networkLayer");
 		NFEGeoObject geoObject = nfeRenderer.getGeoObject(point.getKey());
 		
 		// The transformation is chosen for the target point, and the returned id ties together the
 		// manipulate and finish calls that follow.
 		long pid = nfeRenderer.startManipulation(geoObject, null, proxyPoint,
 				nfeRenderer.getApplicableTransformation(geoObject, null, proxyPoint2));

 		nfeRenderer.manipulate(pid, proxyPoint2.getPoint());
 		nfeRenderer.finishManipulation(pid, proxyPoint2.getPoint());
	}
	
	private void changeFeatureParentList(Property<?> property, List<NFEFeature> featureList) {
		// Only the chosen layer name goes to the property viewer, with -1 ids, before its table is
		// refreshed; the feature list is not changed by this method.
		propertyViewer.addFeatureListInHierarchy(property.getValue().toString(), this, -1L, -1L, propertyViewer.getPropertyViewerObject());
		propertyViewer.refreshTableElements();
	}
	
	private void changeFeatureParent(Property<?> property, List<NFEFeature> featureList) {
		// A null value or the "Select One" entry clears the parent of every listed feature by
		// setting both ids to 0.
		if (property.getValue() == null || property.getValue().toString().equals("Select One")) {
			for (NFEFeature nfeFeature : featureList) {
				nfeFeature.setParentFeatureLayerId(0L);
				nfeFeature.setParentFeatureId(0L);
			}
			
			return;
		}

		String selectedFeatureLayerName = propertyViewer.getPropertyViewerObject().getProperty("Feature Layer Name").getValue().toString();
		Long featureLayerId = null;
		// Finds the id of the layer named in the viewer by comparing trimmed, upper-cased names.
		// If no name matches, featureLayerId stays null.
		for (Long idFeatureLayer : featureLayersNames.keySet()) {
			String name = featureLayersNames.get(idFeatureLayer);

			if (name.trim().toUpperCase().equals(selectedFeatureLayerName.trim().toUpperCase())) {
				featureLayerId = idFeatureLayer;

				break;
			}
		}

		long parentFeatureId = -1;
		// The parent feature id is the text after the last '-'. For example, "Valve-42" gives 42,
		// text with no '-' is parsed whole, and text after the dash that is not a number throws
		// NumberFormatException.
		int idx = property.getValue().toString().trim().lastIndexOf("-");
		parentFeatureId = Long.parseLong(property.getValue().toString().trim().substring(idx + 1));

		for (NFEFeature nfeFeature : featureList) {
			nfeFeature.setParentFeatureLayerId(featureLayerId);
			nfeFeature.setParentFeatureId(parentFeatureId);
		}
	}
	
	
	public void setupMapCanvas(MapCanvas mapCanvas) {
		LayerManager manager = mapCanvas.getLayerManager();
		
		// The event manager is installed before any layer is added, and the layers are then placed
		// in their background, data-overlay or overhead positions. Most of them are tagged
		// "controlLayer" plus a tag of their own for later lookup.
		mapCanvas.setEventManager(new NFEMCEventManager());

		//Add a progress indicator
		NFEProgressIndicatorLayer progressIndicator = new NFEProgressIndicatorLayer(mapCanvas);
		manager.add(progressIndicator, MapConstants.POSITION_OVERHEAD_LAYERS);
		manager.tag(progressIndicator, new String[] {"controlLayer", "progresIndicatorLayer"});

		//Set up background of the mapCanvas
		NFESimpleBGLayer backgroundLayer = new NFESimpleBGLayer(mapCanvas);
		backgroundLayer.setBackground(Color.WHITE);
		manager.add(backgroundLayer, MapConstants.POSITION_BACKGROUND_LAYERS);
		manager.tag(backgroundLayer, new String[] {"controlLayer", "backgroundLayer"});

		//Add a scale bar
		ScaleBarLayer scaleBar = new ScaleBarLayer(mapCanvas);
		manager.add(scaleBar, MapConstants.POSITION_OVERDATA_LAYERS);
		manager.tag(scaleBar, new String[] {"controlLayer", "scaleBarLayer"});

		//Add a layer with zoom, navigation and full extent buttons
		MapNavLayer mapNavLayer = new MapNavLayer(mapCanvas);
		manager.add(mapNavLayer, MapConstants.POSITION_OVERHEAD_LAYERS);
		manager.tag(mapNavLayer, new String[] {"controlLayer", "mapNavigationLayer"});
		
		//Add a layer for drawing MBRs
		UpdateWorkspaceMBRDrawLayer mbrLayer = new UpdateWorkspaceMBRDrawLayer(mapCanvas);
		manager.add(mbrLayer, MapConstants.POSITION_OVERHEAD_LAYERS);
		manager.tag(mbrLayer, new String[] {"controlLayer", "mapNavigationLayer"});

		//Set up status layer showing pointer coords
		PointerLocationLayer statusLayer = new PointerLocationLayer(mapCanvas);
		manager.add(statusLayer, MapConstants.POSITION_OVERHEAD_LAYERS);
		manager.tag(statusLayer, new String[] {"controlLayer", "pointerLocationLayer"});

		//Set up showing the tip of the spatial data
		NFEFeatureTipLayer tipLayer = new NFEFeatureTipLayer(mapCanvas); 		
		manager.add(tipLayer, MapConstants.POSITION_OVERHEAD_LAYERS);
		manager.tag(tipLayer, new String[] {"controlLayer", "featureTipLayer"});
		
		//Set up a map viewer image layer, hidden by default
		NFEMVImageLayer wmsLayer = new NFEMVImageLayer(mapCanvas);
		manager.add(wmsLayer, MapConstants.POSITION_BACKGROUND_LAYERS);
		manager.tag(wmsLayer, new String[] {"backgroundLayer"});
		// Stays hidden until refreshProjectProperties selects a map-viewer background.
		wmsLayer.setVisible(false);
		
		//Set up a MBR layer
		MBRLayer mbrDrawLayer = new MBRLayer(mapCanvas);
		manager.add(mbrDrawLayer, MapConstants.POSITION_BACKGROUND_LAYERS);
		// The "mbrLayer" tag is what refreshMBRsLayer filters on, so this is the layer that
		// receives the workspace rectangles.
		manager.tag(mbrDrawLayer, new String[] {"backgroundLayer", "mbrLayer"});
	}
	
	public void refreshProjectProperties(ProjectDataView properties) throws NFEIOException {
		SimpleBGLayer backgroundLayer = null;
		NFEMVImageLayer wmsLayer = null;

		// Scans every layer. If several layers match a type, the last match found is the one used.
		Iterator<?> layers = mapCanvas.getLayerManager().iterator();
		while(layers.hasNext()) {
			Layer layer = (Layer) layers.next();
			if (layer instanceof SimpleBGLayer) {
				backgroundLayer = (SimpleBGLayer) layer;
			}

			if (layer instanceof NFEMVImageLayer) {
				wmsLayer = (NFEMVImageLayer) layer;
			}
		}

	    
		// With no properties, the defaults are restored, but only when both layers were found. The
		// method then returns without redrawing the feature layers.
		if (properties == null) {
			//restore default vals for layers
			if (backgroundLayer != null && wmsLayer != null) {
				backgroundLayer.setBackground(Color.WHITE);
				wmsLayer.setVisible(false);
				backgroundLayer.mapRegionChanged(null);
				// A null region change is used here to force the image layer to rebuild its
				// picture.
				wmsLayer.mapRegionChanged(null);// to create the image
				
				labelFont = new Font("Serif", Font.PLAIN, 12);
				labelColor = Util.getColorsMapping().get("blue");
			}
			
			return;
		}
		
		String labelData = properties.getLabelDisplayData();
		// The label data holds four '_' separated tokens: font name, style, size and colour name.
		// For example, "Serif_0_12_blue" gives a plain 12-point Serif font in the colour mapped to
		// "blue". A missing token throws NoSuchElementException.
		StringTokenizer token = new StringTokenizer(labelData, "_");
		labelFont = new Font(token.nextToken(), Integer.parseInt(token.nextToken()), Integer.parseInt(token.nextToken()));
		labelColor = Util.getColorsMapping().get(token.nextToken());

		// A colour background hides the map-viewer image. Any other background type loads the
		// image with the session SRID and the stored server URL, data source and base map, then
		// shows it over a white base.
		if (properties.getBackgroundType().equals(ProjectDataView.COLOR_BACKGROUND)) {
			backgroundLayer.setBackground(properties.getBackgroundColor());
			wmsLayer.setVisible(false);
		} else {
			//refresh map viewer image
			FeatureUtil.refreshMVImageLayer(SessionManager.getSessionManager().getSRID(), 
					wmsLayer, properties.getMvServerURL(), properties.getMvDataSource(), properties.getMvBaseMap());
			backgroundLayer.setBackground(Color.WHITE);
			wmsLayer.setVisible(true);
			wmsLayer.mapRegionChanged(null);
		}
    
		// Feature layers are redrawn last so that they pick up the new label font and colour.
		FeatureUtil.refreshAllFeatureLayers(mapCanvas, showFlows);
	}
	
	public void connectionCreated() {
		
		// Brings the UI back to a "connected, no project" state: it clears the filter, MBRs,
		// default background, dialogs, panels, edit actions, clipboard, model layers, analysis
		// data, catalogs, viewer and geo-object layers.
		resetFilter();
		resetMBRs();
		
		try {
			refreshProjectProperties(null);
		} catch (NFEIOException e) {
			logger.error(e);
		}
		
		FindFeaturesDialog.getInstance().setVisible(false);
		CreateWorkspaceDialog.getInstance().setVisible(false);
		UpdateWorkspaceDialog.getInstance().setVisible(false);
		dialog.getFeatureClassPanel().reset();
		dialog.getFeatureLayerTable().clearTable();
		dialog.allowProjectCreation(true);
		dialog.allowLayerManagement(false);
		dialog.setLblProjectText("");
		// Assumes the hierarchy combo has at least one item, because index 0 is selected
		// unconditionally.
		dialog.getComboBoxHierarchy().setSelectedIndex(0);
		dialog.setEnabledCutAndCopy(false);
		dialog.setEnabledDisconnect(false);
		dialog.setEnableInverseFlow(false);
		dialog.setEnableMergeLineElements(false);
		dialog.setEnabledPaste(false);		
		// The clipboard exists only after initProject has created one, so it is reset only when
		// present.
		if (SessionManager.getSessionManager().getNFEClipboard() != null) {
			SessionManager.getSessionManager().getNFEClipboard().resetClipboard();
		}
		clearProjectDataInModel();
		
		analysisPerformer.resetData();
		// Analysis data is reset first; the UI leaves analysis mode only when it was in it.
		if (inAnalysisMode) {
			stopAnalysisMode();
		}
		
		catalogsList.clear();		
		
		propertyViewer.refreshPropertyViewer(null);
		removeAllLayersFromCanvas();
		// Marks the connection as made and no project as open, so these flags describe the state
		// after the reset.
		isConnectionCreated=true;
		isProjectOpened = false;
	}
	

	private void resetFilter() {
		// Drops the filter definition and turns filtering off in both the field and the dialog's
		// menu state.
		filterVO = null;
		applyFilter = false;
		dialog.setApplyFilter(applyFilter);
	}
	
	private void resetMBRs() {
		// Clears the rectangles and the model's locked areas together, so drawing and locking stay
		// in step, and then redraws.
		mbrVOList.clear();
		
		NFEModel model = SessionManager.getSessionManager().getModel();
		if (model != null && model.getWorkspaceInfo() != null) {
			model.getWorkspaceInfo().setLockedArea(null);
		}
		
		refreshMBRsLayer();
	}
	
	public void refreshMBRsLayer() {
		// Every layer carrying the "mbrLayer" tag is cast to MBRLayer, so that tag must be used
		// only by MBR layers.
		Iterator<?> mbrLayers = mapCanvas.getLayerManager().filterSetByTags(
					new String[]{"mbrLayer"}).iterator();
		
		while (mbrLayers.hasNext()) {
			MBRLayer mbrLayer = (MBRLayer)mbrLayers.next();
			mbrLayer.setVisible(showMBRs);
			mbrLayer.setMbrVOList(mbrVOList);
			
			// The SRID is set only when a model exists, because the session SRID is taken from it.
			// mapRegionChanged(null) then makes each layer redraw.
			if (SessionManager.getSessionManager().getModel() != null) {
				mbrLayer.setSRID(new Long(SessionManager.getSessionManager().getSRID()).intValue());
			}
			
			mbrLayer.mapRegionChanged(null);
		}
	}

	public JButton getSaveSource() {
		return dialog.getBtnSave();
	}

	public List<NFECatalog> getCatalogsList() {
		// Returns the live list, so callers that change it change the manager's catalogs.
		return catalogsList;
	}

	@SuppressWarnings("unchecked")
	public void setCatalogsList(List<NFECatalog> catalogsList) {
		// Replaces the list and then relinks catalogs by id. Every attribute descriptor and
		// constraint attribute whose catalog id is positive and equal to a listed catalog's id
		// gets that catalog object. Ids of zero or below are never relinked. The session model
		// must exist.
		this.catalogsList = catalogsList;
		
		Collection<NFEFeatureLayer> features = (Collection<NFEFeatureLayer>) (Collection) SessionManager.getSessionManager().getModel().getFeatureLayers();
		for (NFECatalog nfeCat : catalogsList) {
			for (NFEFeatureLayer nfeFeatureLayer : features) {
				//find the catalog for the attributes
				Collection<NFEAttributeDescriptor> attrs = (Collection<NFEAttributeDescriptor>) (Collection) nfeFeatureLayer.getAttributeDescriptors();
				for (NFEAttributeDescriptor nfeAttr : attrs) {
					if (nfeAttr != null && nfeAttr.getCatalog() != null && nfeAttr.getCatalog().getId() > 0 && nfeAttr.getCatalog().getId() == nfeCat.getId()) {
						nfeAttr.setCatalog(nfeCat);
					}
				}
				//find the catalogs for the feature classes
				Collection<NFEFeatureClass> featureClasses = (Collection<NFEFeatureClass>) (Collection) nfeFeatureLayer.getFeatureClasses();
				for (NFEFeatureClass nfeFeatureClass : featureClasses) {
					Collection<NFEAttributeConstraint> attributeConstraints = (Collection<NFEAttributeConstraint>) (Collection) nfeFeatureClass.getAttributeConstraints();
					if (attributeConstraints != null) {
						for (NFEAttributeConstraint jdbcAttributeConstraint : attributeConstraints) {
							NFEAttributeDescriptor attribute = jdbcAttributeConstraint.getAttributeDescriptor();

							if (attribute != null && attribute.getCatalog() != null && attribute.getCatalog().getId() > 0 && attribute.getCatalog().getId() == nfeCat.getId()) {								
								attribute.setCatalog(nfeCat);
							}
						}
					}
				}
			}
		}
	}

	public PropertyViewer getPropertyViewer() {
		return propertyViewer;
	}

	public void setPropertyViewer(PropertyViewer propertyViewer) {
		this.propertyViewer = propertyViewer;
	}

	/**
	 * Sets the title of the NFE Main Frame
	 * 
	 * @param projectName	the project name
	 * @param editSessionName	the edit session name or null if there is no one
	 */
	public void setProjectTitle(String projectName, String editSessionName) {
		// Joins the two names with " - " when there is an edit session. For example, ("Water",
		// "Edit1") gives "Water - Edit1", and ("Water", null) gives "Water".
		String text = projectName + (editSessionName != null ? " - " + editSessionName: "");
		getDialog().setLblProjectText(text);
	}	
	
	private void removeAllLayersFromCanvas() {
		// Removes only those layers that are also NFEGeoObject. They are collected first and
		// removed after the scan, so the layer manager is not changed while its iterator is in
		// use.
		LayerManager layerManager = mapCanvas.getLayerManager();
		
		Iterator<?> layerIterator = layerManager.iterator();
		List<Layer> layersToDelete = new ArrayList<Layer>();
		
		while (layerIterator.hasNext()) {
			Layer layer = (Layer) layerIterator.next();
			
			if (layer instanceof NFEGeoObject) {
				layersToDelete.add(layer);
			}
		}
		
		for (Layer layer : layersToDelete) {
			layerManager.remove(layer);
		}
	}
	
	public void projectOpened(NFEModel model) {
		JGeometry mbr = null;
		ProjectDataView pdv = null;
		double zoomLevel = 1;
		
		try {
			//retrieve network extent from the preferences
	    	long projectId = model.getId();
	    	// Preference keys combine the project id, the trimmed upper-cased workspace name and a
	    	// suffix. For example, project 7 with workspace "main" reads "7_MAIN_LASTEDITREGION".
	    	// A null workspace name throws here and is caught below, leaving the defaults.
	    	String workspaceName = SessionManager.getSessionManager().getWorkspaceName().trim().toUpperCase();

	    	Preferences prefs = Preferences.userNodeForPackage(this.getClass());
	    	String lastEditRegion =  prefs.get(projectId + "_" + workspaceName + "_LASTEDITREGION", null);
	    	// This has the default "1", so whether the stored region is used depends only on
	    	// lastEditRegion being present.
	    	String zoomLevelPref =  prefs.get(projectId + "_" + workspaceName + "_ZOOMLEVEL", "1");

	    	//retrieve the map viewer info
	    	String mvServerUrl =  prefs.get(projectId + "_" + workspaceName + "_MVHOST", null);
	    	String mvDataSource =  prefs.get(projectId + "_" + workspaceName + "_MVDATASOURCE", null);
	    	String mvBaseMap = prefs.get(projectId + "_" + workspaceName + "_MVBASEMAP", null);
	    	
	    	
	    	if (lastEditRegion != null && zoomLevelPref != null) {
	    		// The stored region is "minx_miny_maxx_maxy_srid", and it is turned into a
	    		// rectangle geometry in that SRID.
	    		StringTokenizer st = new StringTokenizer(lastEditRegion, "_");
	            String minx = st.nextToken();
	            String miny = st.nextToken();
	            String maxx = st.nextToken();
	            String maxy = st.nextToken();
	            String srid = st.nextToken();
	            
	            mbr = new JGeometry(new Double(minx), new Double(miny), new Double(maxx), new Double(maxy),
	            		new Integer(srid));
	            
	            zoomLevel = Double.parseDouble(zoomLevelPref);
	    	}
	    	
	    	// A map-viewer background is restored only when the server, data source and base map
	    	// are all stored; otherwise pdv stays null and initProject clears the project
	    	// properties.
	    	if (mvServerUrl != null && mvDataSource != null && mvBaseMap != null) {
	    		pdv = new ProjectDataView();
	    		pdv.setBackgroundType(ProjectDataView.COLOR_MAPVIEWER);
	    		pdv.setMvBaseMap(mvBaseMap);
	    		pdv.setMvDataSource(mvDataSource);
	    		pdv.setMvServerURL(mvServerUrl);
	    	}
		} catch (Exception e) {
			// Any failure while reading preferences is logged, and the project still opens with
			// the default region and background.
			logger.error(e);
		}
		
		// The region is set before initProject, so that later redraws triggered there work on the
		// restored view.
		initMapRegionForNetwork(mbr, zoomLevel);
		
		initProject(model, pdv); 
	}
	
	public void projectCreated(NFEModel model, MBRData mbrData) {
		// Without MBR data the view comes from the network's persisted extent; otherwise the MBR
		// is built in the model's SRID. Both paths pass -1 as the zoom level.
		if (mbrData == null) {
			initMapRegionForNetwork(null, -1);	
		} else {
			initMapRegionForNetwork(mbrData.generateGeometryMBR(model.getGeometryDescriptor().getSrid()), -1);
		}
		
		initProject(model, null);
	}
	
	/**
	 * The model is handed to the service provider first, because later steps read the model and
	 * data source back through the session. A new clipboard is created per project. The filter,
	 * MBRs, analysis data, catalogs and tool state are all reset. If loading the layer names
	 * fails, the name map is left empty.
	 */
	protected void initProject(NFEModel model, ProjectDataView pdv) {
		// The model goes to the service provider first, because the data source used further down
		// is read back from that provider.
		SessionManager.getSessionManager().getServiceProvider().setModel(model);
		
		//put the project data in the session
		if (pdv != null) {
			SessionManager.getSessionManager().setProjectDataView(pdv);
		} else {
			// Without properties, any project properties left from an earlier project are taken
			// out of the session.
			SessionManager.getSessionManager().removeAttribute("PROJECT_PROPERTIES");
		}

		dialog.setLblProjectText(model.getMetadata().getName());
		FindFeaturesDialog.getInstance().setVisible(false);
		CreateWorkspaceDialog.getInstance().setVisible(false);
		UpdateWorkspaceDialog.getInstance().setVisible(false);
		
		dialog.allowLayerManagement(true);
		dialog.getComboBoxHierarchy().setSelectedIndex(0);
		dialog.setEnabledDisconnect(false);
		dialog.setEnabledCutAndCopy(false);
		dialog.setEnableInverseFlow(false);
		dialog.setEnableMergeLineElements(false);
		dialog.setEnabledPaste(false);
		// A new clipboard is bound to this canvas and model, replacing the one from any earlier
		// project.
		SessionManager.getSessionManager().putValue("NFE_CLIPBOARD", new NFEClipboard(mapCanvas, model));
		dialog.getFeatureClassPanel().reset();
		dialog.getFeatureLayerTable().clearTable();
		
		resetFilter();
		resetMBRs();
		
		try {
			// The property viewer starts listening to the model before the background and labels
			// are refreshed.
			model.addModelListener(propertyViewer);
			refreshProjectProperties(pdv);
		} catch (NFEIOException e) {
			logger.error(e);
		}
		
		analysisPerformer.resetData();
		catalogsList.clear();
		propertyViewer.refreshPropertyViewer(null);
		
		if (inAnalysisMode) {
			stopAnalysisMode();
		}
		
		isProjectOpened = true;
		
		// Drops hover, selections and the active tool, so no tool from an earlier project stays
		// installed.
		clearToolStates();
		
		NFEDataSource dataSource = SessionManager.getSessionManager().getServiceProvider().getDataSource();
		JDBCFeatureIOService fService = new JDBCFeatureIOService(dataSource);
		try {
			// If loading the layer names fails, an empty map is used, so parent lookups by name
			// then find no layer.
			featureLayersNames = fService.getFeatureLayersNames();
		} catch (NFEIOException e) {
			featureLayersNames = new HashMap<Long, String>();
			logger.error(e);
		}
		
		enableHierarchiesConnections(model);
    }

	private void enableHierarchiesConnections(NFEModel model) {
		// Marks hierarchy levels 1 to 10 as connectable. This happens only when the model, its
		// manipulator and the interaction engine all exist.
		if (model != null 
				&& model.getManipulator() != null 
				&& model.getManipulator().getInteractionEngine() != null) {
			
			int [] hierarchiesList = new int [] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
			
			model.getManipulator().getInteractionEngine().addConnectableHierarchies(hierarchiesList);			
		}
	}
	
	@SuppressWarnings("unchecked")
	public void clearProjectDataInModel() {
		// Detaches the project's feature layers and analysis layer from the model; it does nothing
		// when there is no model.
		SessionManager sessionManager = SessionManager.getSessionManager();
		if (sessionManager.getModel() == null) {
			return;
		}
		
		Collection<NFEFeatureLayer> nfeFeatureLayers = (Collection<NFEFeatureLayer>) (Collection) sessionManager.getModel().getFeatureLayers();
		// The layers are first copied into a separate list, so removing them from the model does
		// not change the collection being iterated.
		List<NFEFeatureLayer> llayers = new ArrayList<NFEFeatureLayer>();
		
		for (NFEFeatureLayer nfeFeatureLayer : nfeFeatureLayers) {
			llayers.add(nfeFeatureLayer);
			// Each layer's event dispatcher, and then the model's, is set to null as the layers
			// are detached.
			nfeFeatureLayer.setEventDispatcher(null);				
		}
		
		for (NFEFeatureLayer nfeFeatureLayer : llayers) {
			sessionManager.getModel().removeFeatureLayer(nfeFeatureLayer.getId());	
		}
		
		sessionManager.getModel().setEventDispatcher(null);
		
		if (sessionManager.getModel().getAnalysisLayer() != null) {
			sessionManager.getModel().getAnalysisLayer().setEventDispatcher(null);
			sessionManager.getModel().setAnalysisLayer(null);
		}
	}

	public MapCanvas getMapCanvas() {
		return mapCanvas;
	}

	public void addNetworkLayer(NFENetwork network) {
		// Builds the network renderer. In FEATURES_FROM_SCRATCH mode it is hidden, gets the edit
		// context menus and is tagged manipulable and vertex-editable. Otherwise it is visible,
		// tagged as a selection layer, drawn immediately and reports its selections here.
		SessionManager manager = SessionManager.getSessionManager();
		int srid = (int)manager.getSRID();
		NFEModel model = manager.getModel();
		
		NFEEditionMode editionMode = manager.getModel().getEditionMode();
		boolean networkHidden = NFEEditionMode.FEATURES_FROM_SCRATCH.equals(editionMode);
		
		NFENetworkRenderer networkLayer = new NFENetworkRenderer(mapCanvas, model);
		networkLayer.setSRID(srid);
		
		networkLayer.setHidden(networkHidden);
		networkLayer.setShowFlow(showNetworkFlows);
		
		// The menu handlers depend on the session's edition mode, while hiding above depends on
		// the model's edition mode.
		if (manager.getEditionMode().equals(NFEEditionMode.FEATURES_FROM_SCRATCH)) {
			networkLayer.addContextualMenuHandler(new CutMenuHandler());
			networkLayer.addContextualMenuHandler(new CopyMenuHandler());
			
			networkLayer.addContextualMenuHandler(new PasteMenuHandler());
			
			//inverse arrow
			if (SessionManager.getSessionManager().getModel().getNetwork().getMetadata().isDirected()) {
				networkLayer.addContextualMenuHandler(new InverseFlowMenuHandler());
			}
			
			networkLayer.addContextualMenuHandler(new DisconnectFeaturesMenuHandler());
		}
		
		// add model listener
		model.addModelListener(networkLayer);
		
		String [] tags = null;
		if (networkHidden) {
			tags = new String[]{"networkLayer",
			                "networkLayer",
			                "manipulableLayer",
			                "vertexEditableLayer"};
		} else {
			tags = new String[]{"networkLayer",
					"selectionLayer"};
		}
		
		// The layer goes into the data-layer position with the "dataLayer" tag plus the tags
		// chosen above.
		addRenderingDataLayer(networkLayer, tags);
		
		if (!networkHidden) {
			networkLayer.mapRegionChanged(null);
			
			// Only the visible renderer reports selections to this object, which passes them on to
			// the property viewer.
			networkLayer.addSelectionListener(this);
		}
	}
	
	public void addFeatureLayer(NFEFeatureLayer featureLayer) {
		SessionManager manager = SessionManager.getSessionManager();
		NFEModel model = manager.getModel();
		int srid = (int) manager.getSRID();
		
		// A layer tagged "networkLayer" must already exist, because the new renderer is registered
		// with it below.
		NFENetworkRenderer networkLayer = (NFENetworkRenderer)mapCanvas.getLayerManager().getLayerByTag("networkLayer");
		
		// add renderer
		NFEFeatureLayerRenderer layerRenderer = new PrototypeFeatureLayerRenderer(mapCanvas, model, featureLayer.getId());
		layerRenderer.setSRID(srid);
		layerRenderer.setShowFlow(getShowFlows());
		
		layerRenderer.setVisible(true);
		layerRenderer.setImageOpacityAlpha(1);
		//hide the features if they are in different hierarchies
		if (featureLayer.getHierarchyLevel() != (new Integer(dialog.getComboBoxHierarchy().getSelectedItem().toString())).intValue()) {
			layerRenderer.setVisible(false);
			if (hierarchiesToDisplayList.contains(featureLayer.getHierarchyLevel())) {
				layerRenderer.setVisible(true);
				layerRenderer.setImageOpacityAlpha(0.4f);
			} else {
				layerRenderer.setImageOpacityAlpha(0.4f);
			}
		} 
		
		String [] tags = null;	
		
		// Feature layers are manipulable only when not in FEATURES_FROM_SCRATCH mode; in that mode
		// the network layer carries the manipulable tag instead.
		if (NFEEditionMode.FEATURES_FROM_SCRATCH == manager.getEditionMode()) {
			tags = new String[] {"selectionLayer", 
										"featureLayer"};
		} else {
			tags = new String[] {"selectionLayer", 
					"featureLayer", "manipulableLayer"};
		}
		
		// Stacks layers by z-order from the feature base position, so z-order 1 sits exactly at
		// POSITION_FEATURE_LAYER and each higher z-order one slot above.
		addRenderingLayer(layerRenderer, NFEMapCanvasConstants.POSITION_FEATURE_LAYER + (featureLayer.getZOrder() - 1), tags);
		
		networkLayer.addFeatureLayerRenderer(layerRenderer);
		
		model.addModelListener(layerRenderer);
		
		layerRenderer.addSelectionListener(this);
		
		// Both the feature-class panel and the layer table learn of the new layer, so the UI lists
		// it.
		dialog.getFeatureClassPanel().featureLayerAdded(featureLayer);
		dialog.getFeatureLayerTable().addFeatureLayer(featureLayer);
	}
		
	/**
	 * Adds a rendering layer(s) used in data rendering layer taxonomy.
	 * 
	 * @param layer	the layer Layer
	 * @param tags LayerTags
	 */
	public void addRenderingDataLayer(Layer layer, String[] tags) {
		// The "dataLayer" tag is applied first and the caller's tags afterwards, so the layer
		// carries both.
		addRenderingLayer(layer, MapConstants.POSITION_DATA_LAYERS, new String[] {"dataLayer"});

		if (tags != null) {
			mapCanvas.getLayerManager().tag(layer, tags);
		}
	}
	
	/**
	 * Adds a rendering layer(s) used in examining and modifying features.
	 * 
	 * @param layer the Layer
	 * @param position final position of the added layer
	 * @param tags LayerTags
	 */
	public void addRenderingLayer(Layer layer, int position, String [] tags) {
		// The position is boxed because the layer manager's add method takes an Integer position.
		mapCanvas.getLayerManager().add(layer, new Integer(position));
		
		if (tags != null) {
			mapCanvas.getLayerManager().tag(layer, tags);
		}
	}
	
	public AnalysisPerformer getAnalysisPerformer() {
		return analysisPerformer;
	}

	public void setAnalysisPerformer(AnalysisPerformer analysisPerformer) {
		this.analysisPerformer = analysisPerformer;
	}
	
	public void activateSelectFeatureElementTool() {
		// Each activate method first calls clearToolStates, which drops hover, selections and the
		// current tool, and then installs its new tool through activateTool.
		clearToolStates();
		NFESelectionTool tool = null;
		
		// On an existing network the tool picks network elements; otherwise it picks feature
		// elements.
		if (NFEEditionMode.FEATURES_OVER_EXISTING_NETWORK == 
			SessionManager.getSessionManager().getEditionMode()) {
			tool = new NFENetElementSelectionTool(mapCanvas, 
					SessionManager.getSessionManager().getModel());
		} else { 
			tool = new NFEFeatureElementSelectionTool(mapCanvas,
					SessionManager.getSessionManager().getModel());
		}
		
		((NFEFeatureElementSelectionTool) tool).setSRID((int)SessionManager.getSessionManager().getSRID());
		activateTool((Layer) tool);
	}
	
	public void activateBoxSelectionTool() {
		clearToolStates();
		NFEBoxSelectionTool boxTool = new NFEBoxSelectionTool(mapCanvas,
				SessionManager.getSessionManager().getModel());
		boxTool.setSRID((int)SessionManager.getSessionManager().getSRID());
		activateTool(boxTool);
	}
	
	public void activateSelectFeatureTool() {
		clearToolStates();
		PrototypeFeatureSelectionTool featSelTool = new PrototypeFeatureSelectionTool(mapCanvas,
				SessionManager.getSessionManager().getModel());
		featSelTool.setSRID((int)SessionManager.getSessionManager().getSRID());
		activateTool(featSelTool);
	}
	
	public void activateSelectAnalysisFeatureTool(boolean networkFlow, boolean showFlow) {
		clearToolStates();
		SelectAnalysisFeatureTool selectTool = new SelectAnalysisFeatureTool(mapCanvas,
				SessionManager.getSessionManager().getModel(), networkFlow, new BackSimpleSelectionRunnable());
		activateTool(selectTool);
	}
	
	public void activateAddFeatureTool(NFEFeatureClass featureClass) {
		clearToolStates();
		NFEAddFeatureTool addFeatureTool = new NFEAddFeatureTool(mapCanvas,
				SessionManager.getSessionManager().getModel());
		addFeatureTool.setFeatureClass(featureClass);
		addFeatureTool.setSRID((int)SessionManager.getSessionManager().getSRID());
		activateTool(addFeatureTool);
	}

	
	public void activateAddFeatureElementTool(NFEFeatureClass featureClass) {
		clearToolStates();
		NFEAddFeatureElementTool addFeatueElementTool = new NFEAddFeatureElementTool(mapCanvas,
				SessionManager.getSessionManager().getModel());
		addFeatueElementTool.setFeatureClass(featureClass);
		
		// Elements are added against the layer tagged "networkLayer", which must be hoverable.
		HoverableLayer networkLayer = (HoverableLayer)mapCanvas.getLayerManager().getLayerByTag("networkLayer");
		addFeatueElementTool.setHoverLayer(networkLayer);
		addFeatueElementTool.setSRID((int)SessionManager.getSessionManager().getSRID());
		
		activateTool(addFeatueElementTool);
		
		// Re-applies the current flag now that the new tool is installed, so its target feature is
		// set or cleared right away.
		setAddToSelectedFeature(addToSelectedFeature);
	}
	
	public void activateManipulateNetworkElementTool() {
		// Unlike the other activate methods this one only clears hover, so current selections
		// remain when the manipulate tool takes over.
		mapCanvas.getLayerManager().clearAllHover();
		NFEFeatureElementSelectionTool selectionTool = new NFEFeatureElementSelectionTool(
				mapCanvas, SessionManager.getSessionManager().getModel());
		
		NFEManipulateTool manipTool = new NFEManipulateTool(mapCanvas,
				SessionManager.getSessionManager().getModel(), selectionTool);
		manipTool.setSRID((int)SessionManager.getSessionManager().getSRID());
		activateTool(manipTool);
	}
	
	
	public void activateManipulateFeatureElementTool() {
		clearToolStates();
		mapCanvas.getLayerManager().clearAllHover();
		
		NFENetElementSelectionTool selectionTool = new NFENetElementSelectionTool(
				mapCanvas, SessionManager.getSessionManager().getModel());
		
		NFEManipulateTool manipTool = new NFEManipulateTool(mapCanvas,
				SessionManager.getSessionManager().getModel(), selectionTool);
		manipTool.setSRID((int)SessionManager.getSessionManager().getSRID());
		activateTool(manipTool);
	}
	
	
	public void activateEditVertexTool() {
		// Like the network manipulate tool, it clears only hover and keeps the current selections.
		mapCanvas.getLayerManager().clearAllHover();
		NFEFeatureElementSelectionTool selectionTool = new NFEFeatureElementSelectionTool(
				mapCanvas, SessionManager.getSessionManager().getModel());
		
		NFEEditVertexTool editTool = new NFEEditVertexTool(mapCanvas,
				SessionManager.getSessionManager().getModel(), selectionTool);		
		editTool.setSRID((int)SessionManager.getSessionManager().getSRID());
		activateTool(editTool);
	}
	
	protected void activateTool(Layer toolLayer) {
		// Whatever layer is tagged "toolLayer" is removed first, so at most one tool is installed
		// by this path. Passing null only removes the current tool.
		LayerManager layerManager = mapCanvas.getLayerManager();

		//remove the tool layer from the canvas
		layerManager.remove(layerManager.getLayerByTag("toolLayer"));
		
		if (toolLayer != null) {
			// The tool is marked active ("true") only while activeTasksCount is zero or below; for
			// example, a count of 0 gives "true".
			toolLayer.setProperty("active", String.valueOf(activeTasksCount <= 0));
			
			layerManager.add(toolLayer, MapConstants.POSITION_OVERDATA_LAYERS);
			layerManager.tag(toolLayer, new String [] {"toolLayer"});
		}
	}
	
	public void clearToolStates() {
		mapCanvas.getLayerManager().clearAllHover();
		mapCanvas.getLayerManager().clearAllSelections();
		activateTool(null);
	}
	
	public void initMapRegionForNetwork (JGeometry mbr, double zoomLevel) {
		// With no stored MBR, the network's persisted extent is used when its width and height are
		// both positive. A point or line extent falls back to the default region. A failed fetch
		// passes null, which initMapRegion turns into the default. zoomLevel is not read on either
		// path.
		Rectangle2D mbrShape = null;
		
		if (mbr == null) {
			JGeometry mbranez = fetchNetworkMBR();
			
			if (mbranez != null) {
				Rectangle2D bounds =  mbranez.createShape()
							.getBounds2D();
				
				double h = bounds.getHeight();
				double w = bounds.getWidth();
				
				if (w > 0 && h > 0) {
					
					double x = bounds.getCenterX() - w/2;
					double y = bounds.getCenterY() - h/2;
					
					mbrShape = new Rectangle2D.Double(x, y, w, h);
					
				} else {
					mbrShape = getDefaultRegionExtent();
				}
			} else {
				logger.warn("Network full extent could not be retrieved. Default values will be used instead");
			}
			
			initMapRegion(mbrShape);
		} else { //mbr was persisted
			mbrShape = mbr.createShape().getBounds2D();

			initMapRegion(mbrShape);
		}
	}
	
	protected JGeometry fetchNetworkMBR() {
		// Returns null when the extent cannot be read; the error is printed to standard error.
		JGeometry mbranez = null;
		try {
			mbranez = SessionManager.getSessionManager()
					.getServiceProvider().getFeatureService().calculatePersistedNetworkMBR();
		} catch (NFEIOException e) {
			e.printStackTrace();
		}
		
		return mbranez;
	}
	
	public void initMapRegion (Rectangle2D mapWindow) {
		// Sets the data window to the given rectangle, or to the default extent when it is null,
		// and then applies the session SRID to the map region.
		int srid = (int)SessionManager.getSessionManager().getSRID();
		MapRegion mapRegion = mapCanvas.getMapRegion();
		
		if (mapWindow == null) {
			mapWindow = getDefaultRegionExtent();
		}
		
		double width = mapWindow.getWidth();
		double height = mapWindow.getHeight();
		
		double x = mapWindow.getCenterX() - width/2;
		double y = mapWindow.getCenterY() - height/2;

		mapWindow = new Rectangle2D.Double(x, y, width, height);
		
		mapRegion.setDataWindow(mapWindow);
		setMapSRID(srid);
	}
	
	public void initMapRegion(Rectangle2D mapWindow, double zoomLevel) {
		// Unlike the other overload, this sets the SRID first and then centres the window on the
		// rectangle's centre at the given scale; a failure is logged and the region is left
		// unchanged.
		int srid = (int)SessionManager.getSessionManager().getSRID();
		MapRegion mapRegion = mapCanvas.getMapRegion();
		
		setMapSRID(srid);
		
		if (mapWindow == null) {
			mapWindow = getDefaultRegionExtent();
		}
		
		try {
			mapRegion.setDataWindowByScale(mapWindow.getCenterX(), mapWindow.getCenterY(), zoomLevel);
		} catch (Exception e) {
			logger.error("Error initializing MapRegion");
			logger.error(e);
		}
	}
	
	protected void setMapSRID (int srid) {
		// The map, data-window and user SRIDs are all set to the same value. The SRS is looked up
		// from the geometry descriptor only for positive SRIDs.
		MapRegion mapRegion = mapCanvas.getMapRegion();
		mapRegion.setMapSrid(srid);
		mapRegion.setDataWindowSrid(srid);
		mapRegion.setUserSrid(srid);
		if (srid > 0)
			mapRegion.setSRS(SessionManager.getSessionManager()
					.getGeometryDescriptor().getSrs());
	}
	
	@SuppressWarnings("unchecked")
	public Rectangle2D getDefaultRegionExtent() {
		// Returns the middle quarter of the layer's bounds in each axis. For example, x bounds 0
		// to 800 give a span of 800, an origin of 300 and a width of 200, so x runs from 300 to
		// 500.
		NFEGeometryDescriptor geometryDescriptor = SessionManager.getSessionManager()
				.getGeometryDescriptor();
		
		// The first two dimension elements are taken as x and y, so the descriptor must define at
		// least two.
		SDODimElement xdim = geometryDescriptor.getDimensions().get(0);
		SDODimElement ydim = geometryDescriptor.getDimensions().get(1);

		double xspan = xdim.getUpperBound() - xdim.getLowerBound();
		double yspan = ydim.getUpperBound() - ydim.getLowerBound();

		Rectangle2D extentRect =
				new Rectangle2D.Double(xdim.getLowerBound() + 3*xspan/8, ydim.getLowerBound() + 3*yspan/8, xspan/4, yspan/4);

		return extentRect;
	}
	
	public NFEFeatureElement getSelectedFeatureElement(NFEFeatureLayerRenderer rend) {
		// Returns the first selected item's feature element, or null when nothing is selected.
		// Every selected item is expected to be a feature-element geo object.
		NFEFeatureElement fe = null;
		
		List<?> featureElementsList = rend.getSelection();
		
		if (featureElementsList != null && !featureElementsList.isEmpty()) {
			fe = ((NFEFeatureElementGeoObject) featureElementsList.get(0)).getFeatureElement();
		}
		
		return fe;
	}
	
	public NFENetworkElement getSelectedNetworkElement(NFENetworkRenderer rend) {
		// Returns the first selected item's network element, or null when the selection is empty.
		NFENetworkElement tmpNfeLink = null;

		List<?> nfeLinkList = rend.getSelection();
		if (nfeLinkList != null && !nfeLinkList.isEmpty()) {
			tmpNfeLink = ((NFENetworkElementGeoObject) nfeLinkList.get(0)).getNetworkElement();
		}
		
		return tmpNfeLink;
	}
	
	public void selectionChanged(SelectionEvent event) {	
		// invokeLater queues the work on the Swing event thread, so the viewer and menu updates
		// run there after the current event has been handled.
		SwingUtilities.invokeLater(new ShowProperties(event));
	}
	
	private boolean isMergeForLineFeatureValid (NFEFeatureElement fe1, NFEFeatureElement fe2) {
		// Two elements may merge only when they belong to the same feature and layer, both lie on
		// links, and one link's end node is the other's start node with no feature element on that
		// shared node. For example, link A ending at node 5, link B starting at node 5 and node 5
		// free gives true.
		if (fe1.getFeature() == null || fe2.getFeature() == null 
				|| fe1.getFeature().getId() != fe2.getFeature().getId()
				|| fe1.getFeature().getFeatureLayer() == null || fe2.getFeature().getFeatureLayer() == null
				|| fe1.getFeature().getFeatureLayer().getId() != fe2.getFeature().getFeatureLayer().getId()) {
			
			return false;
		}
		
		if (fe1.getNetworkElement().isLink() && fe2.getNetworkElement().isLink()) {
			NFELink link1 = (NFELink) fe1.getNetworkElement();
			NFELink link2 = (NFELink) fe2.getNetworkElement();
			
			NFENode startNode1 = link1.getStartNode();
			NFENode endNode1 = link1.getEndNode();
			
			NFENode startNode2 = link2.getStartNode();
			NFENode endNode2 = link2.getEndNode();
			
			//check the connectivity between the link features
			if (startNode1.getId() == endNode2.getId()) {
				Collection<?> fElems = SessionManager.getSessionManager().getModel().getFeatureElementsOnNetworkElement(startNode1);
				if (fElems == null || fElems.size() <= 0) {
					return true;
				}
			}
			
			if (startNode2.getId() == endNode1.getId()) {
				Collection<?> fElems = SessionManager.getSessionManager().getModel().getFeatureElementsOnNetworkElement(startNode2);
				if (fElems == null || fElems.size() <= 0) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/*******************************************************************
     * Class that processes feature layer selection event. It transfers the
     * selection to Properties view
     */
	
	private static class ShowProperties implements Runnable {
		
		SelectionEvent evt = null;
		
		PropertyViewer propertyViewer = NFEManager.getInstance().getPropertyViewer();
		NFEMainFrame dialog = NFEManager.getInstance().getDialog();
		
		public ShowProperties (SelectionEvent evt) {
			this.evt = evt;
		}
		
        @SuppressWarnings("unchecked")
        public void run() {
        // A cleared or unselected event empties the viewer, but the action enablement below is
        // still recomputed.
        if ((evt.getType() == SelectionEvent.CLEARED) || (evt.getType() == SelectionEvent.UNSELECTED)) {
        	propertyViewer.refreshPropertyViewer(null);
        } else {
        	if (evt.getSource() instanceof FeatureSelectableLayer ||
        			evt.getSource() instanceof NFEPathRenderer) {

        		// For layer sources, the viewer's current single and multiple selection is merged
        		// with the renderer's selection, so a new pick adds to what is shown. A path
        		// source shows only its path feature.
        		List<NFEFeature> tempList = new ArrayList<NFEFeature>();

        		NFEFeature auxAddFeature = propertyViewer.getNfeFeatureSelected();
        		List<NFEFeature> auxProps = propertyViewer.getNfeFeatureSelectedList();
        		if (auxAddFeature != null) {
        			tempList.add(auxAddFeature);
        		}
        		if (auxProps != null) {
        			tempList.addAll(auxProps);
        		}

        		List<NFEFeature> nfefeatureList;
        		if (evt.getSource() instanceof FeatureSelectableLayer) {

        			FeatureSelectableLayer renderer = (FeatureSelectableLayer)evt.getSource();
        			nfefeatureList = new ArrayList<NFEFeature>(renderer.getSelectedFeatures());
        			nfefeatureList.addAll(tempList);
        		} else {
        			NFEPathRenderer renderer = (NFEPathRenderer)evt.getSource();
        			nfefeatureList = new ArrayList<NFEFeature>();
        			nfefeatureList.add(renderer.getPathFeature());
        		}

        		// Exactly one feature gets the full property view and becomes the last selected
        		// feature. In analysis mode it is also handed to the dialog slot of the current
        		// analysis.
        		if (nfefeatureList != null && nfefeatureList.size() == 1) {
        			NFEFeature nfefeature = nfefeatureList.get(0);
        			propertyViewer.refreshPropertyViewer(nfefeature);
        			
        			//set selected feature as the last one
        			NFEManager.getInstance().setLastSelectedFeature(nfefeature);

        			boolean analysisMode = NFEManager.getInstance().isInAnalysisMode();
        			String currentAnalysis  = NFEManager.getInstance().getCurrentAnalysis();

        			if (analysisMode) {
        				if (currentAnalysis.equals(NFEManager.ANALYSIS_SHORTEST_PATH)) {
        					dialog.selectedFeatureForShortedPath(nfefeature);
        				} else if (currentAnalysis.equals(NFEManager.ANALYSIS_NEAREST_NEIGHBORS)) {
        					dialog.selectedFeatureForNearestNeighbors(nfefeature);
        				} else if (currentAnalysis.equals(NFEManager.ANALYSIS_WITHIN_COST)) {
        					dialog.selectedFeatureForWithinCost(nfefeature);
        				} else if (currentAnalysis.equals(NFEManager.ANALYSIS_TSP)) {
        					dialog.selectedFeatureForTsp(nfefeature); 					
        				}
        			}

        		} else if (nfefeatureList != null && nfefeatureList.size() > 0) { //multiselection
        			propertyViewer.refreshPropertyViewerWithMultipleSelect(nfefeatureList);
        		} else if (evt.getSource() instanceof NFEFeatureLayerRenderer) { //select from an editable layer
        			NFEFeatureLayerRenderer rend = (NFEFeatureLayerRenderer) evt.getSource();
        			NFEFeatureElement nfeFeatureElement = NFEManager.getInstance().getSelectedFeatureElement(rend);
        			
        			propertyViewer.refreshPropertyViewerWithFeatureElement(nfeFeatureElement);
        		}
        	} else if (evt.getSource() instanceof NFENetworkRenderer) {
        		// A network selection shows the first selected network element.
        		NFENetworkRenderer rend = (NFENetworkRenderer) evt.getSource();
        		NFENetworkElement tmpNfeLink = NFEManager.getInstance().getSelectedNetworkElement(rend);

        		propertyViewer.refreshPropertyViewerWithNetworkElement(tmpNfeLink);
        	}

        }
        // All four edit actions are disabled first and then re-enabled from the canvas selection,
        // so stale enablement never carries over from an earlier selection.
        List<NFEFeature> selectedFeatures = NFEManager.getInstance().getNfeSelectedFeatures();
        List<NFEFeatureElement> featureElementList = NFEManager.getInstance().getNdmSelectedFeatureElements();
        NFEFeatureElement startFeatElem = null;
        NFEFeatureElement endFeatElem = null;
        
        dialog.setEnabledDisconnect(false);
        dialog.setEnabledCutAndCopy(false);
        dialog.setEnableInverseFlow(false);
    	dialog.setEnableMergeLineElements(false);
        
        // Cut and copy need at least one selected feature, and the first one must not have the
        // PATH shape; only that first feature's shape is checked.
        if (selectedFeatures != null && selectedFeatures.size() > 0 && !selectedFeatures.get(0).getFeatureClass().getShape().toString().equals(NFEFeatureShape.PATH.toString())) {
        	dialog.setEnabledCutAndCopy(true);
        	
        	if (selectedFeatures.size() == 1) {
        		NFEFeature nfef = selectedFeatures.get(0);
        		NFEFeatureElement fe = nfef.getFeatureElements().get(0);
        		
        		if (fe != null && fe.getFeature() != null) {
        			if (fe.getNetworkElement() != null) {
        				if (fe.getNetworkElement() instanceof NFELink) {
        					// Inverse flow is offered only for a single feature whose first
        					// element lies on a one-way link.
        					if(!((NFELink)fe.getNetworkElement()).isBidirected()) {
        						dialog.setEnableInverseFlow(true);
        					}
        				} 
        			}
        		}
        		
        		Collection<?> conElem = SessionManager.getSessionManager().getModel().getManipulator().getConnectionManager().getConnectedElements(fe);

        		// Disconnect is enabled when the connection manager reports at least one element
        		// connected to that first feature element.
        		if (conElem != null && SessionManager.getSessionManager().getModel().getManipulator().getConnectionManager().getConnectedElements(fe).size() > 0) {
        			dialog.setEnabledDisconnect(true);
        		}
        	}
        }
        
        //get the first and second feature elements
        if (featureElementList.size() == 2) {
        	startFeatElem = featureElementList.get(0);
        	endFeatElem = featureElementList.get(1);
        	
        	if (NFEManager.getInstance().isMergeForLineFeatureValid (startFeatElem, endFeatElem)) {
        		dialog.setEnableMergeLineElements(true);
        	} 
        }
      }
   }

	/**
	 * @return the labelFont
	 */
	public Font getLabelFont() {
		return labelFont;
	}

	/**
	 * @param labelFont the labelFont to set
	 */
	public void setLabelFont(Font labelFont) {
		this.labelFont = labelFont;
	}

	/**
	 * @return the labelColor
	 */
	public Color getLabelColor() {
		return labelColor;
	}

	/**
	 * @param labelColor the labelColor to set
	 */
	public void setLabelColor(Color labelColor) {
		this.labelColor = labelColor;
	}

	/**
	 * @return the dialog
	 */
	public NFEMainFrame getDialog() {
		return dialog;
	}

	/**
	 * @param dialog the dialog to set
	 */
	public void setDialog(NFEMainFrame dialog) {
		this.dialog = dialog;
	}

	/**
	 * @return the inAnalysisMode
	 */
	public Boolean isInAnalysisMode() {
		return inAnalysisMode;
	}

	/**
	 * @param inAnalysisMode the inAnalysisMode to set
	 */
	public void setInAnalysisMode(Boolean inAnalysisMode) {
		this.inAnalysisMode = inAnalysisMode;
	}

	/**
	 * @return the showFlows
	 */
	public Boolean getShowFlows() {
		return showFlows;
	}

	/**
	 * @param showFlows the showFlows to set
	 */
	public void setShowFlows(Boolean showFlows) {
		this.showFlows = showFlows;
	}

	/**
	 * @return the currentAnalysis
	 */
	public String getCurrentAnalysis() {
		return currentAnalysis;
	}

	/**
	 * @param currentAnalysis the currentAnalysis to set
	 */
	public void setCurrentAnalysis(String currentAnalysis) {
		this.currentAnalysis = currentAnalysis;
	}

	/**
	 * @return the filterVO
	 */
	public FilterVO getFilterVO() {
		return filterVO;
	}

	/**
	 * @param filterVO the filterVO to set
	 */
	public void setFilterVO(FilterVO filterVO) {
		this.filterVO = filterVO;
	}

	/**
	 * @return the applyFilter
	 */
	public Boolean getApplyFilter() {
		return applyFilter;
	}

	/**
	 * @param applyFilter the applyFilter to set
	 */
	public void setApplyFilter(Boolean applyFilter) {
		this.applyFilter = applyFilter;
	}

	/**
	 * @return the mbrVOList
	 */
	public List<NFEWorkspace> getMbrVOList() {
		return mbrVOList;
	}

	/**
	 * @param mbrVOList the mbrVOList to set
	 */
	public void setMbrVOList(List<NFEWorkspace> mbrVOList) {
		this.mbrVOList = mbrVOList;
	}

	/**
	 * @return the hierarchiesToDisplayList
	 */
	public List<Integer> getHierarchiesToDisplayList() {
		return hierarchiesToDisplayList;
	}

	/**
	 * @param hierarchiesToDisplayList the hierarchiesToDisplayList to set
	 */
	public void setHierarchiesToDisplayList(List<Integer> hierarchiesToDisplayList) {
		this.hierarchiesToDisplayList = hierarchiesToDisplayList;
	}

	/**
	 * @return the viewAttributeLabel
	 */
	public Boolean getViewAttributeLabel() {
		return viewAttributeLabel;
	}

	/**
	 * @param viewAttributeLabel the viewAttributeLabel to set
	 */
	public void setViewAttributeLabel(Boolean viewAttributeLabel) {
		this.viewAttributeLabel = viewAttributeLabel;
	}

	public void setCanvasToolsAvailability(boolean available) {
		// Sets the same "active" property that activateTool sets, as "true" or "false", on every
		// layer tagged "toolLayer".
		Collection<?> lMan = mapCanvas.getLayerManager().filterSetByTags(new String[] { "toolLayer" });
		if (lMan != null && !lMan.isEmpty()) {
			
			String propValue = Boolean.valueOf(available).toString();
			for (Object lObj : lMan) {
				Layer lay = (Layer) lObj;
				lay.setProperty("active", propValue);
			}
		
		}
	}

	/**
	 * @return the addToSelectedFeature
	 */
	public boolean isAddToSelectedFeature() {
		return addToSelectedFeature;
	}

	/**
	 * @param addToSelectedFeature the addToSelectedFeature to set
	 */
	public void setAddToSelectedFeature(boolean addToSelectedFeature) {
		// Stores the flag and clears the current add-element tool's target. When the flag is on
		// and the last selected feature has the same layer id and feature class id as the tool's
		// class, that feature becomes the target. For example, tool class 9 in layer 4 and a last
		// feature of class 9 in layer 4 gives a target.
		this.addToSelectedFeature = addToSelectedFeature;
		
		LayerManager layerManager = mapCanvas.getLayerManager();
		//clear the target feature from the addElement tool
		if (layerManager.getLayerByTag("toolLayer") != null
				&& layerManager.getLayerByTag("toolLayer") instanceof NFEAddFeatureElementTool) {
			NFEAddFeatureElementTool addFeatureElementTool = (NFEAddFeatureElementTool)layerManager.getLayerByTag("toolLayer");
			
			addFeatureElementTool.setTargetFeature(null);
		}
		if ((this.lastSelectedFeature != null)  && addToSelectedFeature
				&& layerManager.getLayerByTag("toolLayer") != null
				&& layerManager.getLayerByTag("toolLayer") instanceof NFEAddFeatureElementTool) {
			NFEAddFeatureElementTool addFeatureElementTool = (NFEAddFeatureElementTool)layerManager.getLayerByTag("toolLayer");
			
			if (addToSelectedFeature) {				
				if (addFeatureElementTool.getFeatureClass().getFeatureLayer().getId() == lastSelectedFeature.getFeatureLayer().getId()
						&& addFeatureElementTool.getFeatureClass().getId() == lastSelectedFeature.getFeatureClass().getId()) {
					addFeatureElementTool.setTargetFeature(lastSelectedFeature);
				}			
			}
		}
	}
	
	public List<NFEFeature> getNfeSelectedFeatures() {
		// Collects the selected features of every feature renderer tagged "featureLayer", in the
		// order the layer manager returns them.
		List<NFEFeature> selectedFeatureList = new ArrayList<NFEFeature>();
		
		Collection<?> featureLayerList = mapCanvas.getLayerManager().filterSetByTags(new String[]{"featureLayer"});
		for (Iterator<?> iter = featureLayerList.iterator(); iter.hasNext();) {
			Layer lay = (Layer)iter.next();
			if (lay instanceof NFEFeatureLayerRenderer) {
				NFEFeatureLayerRenderer r = (NFEFeatureLayerRenderer)lay;
				Collection<NFEFeature> userFeat = r.getSelectedFeatures();
				selectedFeatureList.addAll(userFeat);
			}
		}
		
		return selectedFeatureList;
	}
	
	@SuppressWarnings("unchecked")
	public List<NFEFeatureElement> getNdmSelectedFeatureElements() {
		// Only selected items that are feature-element geo objects are collected; other selected
		// objects are skipped.
		List<NFEFeatureElement> selectedFeatureElementsList = new ArrayList<NFEFeatureElement>();
		
		Collection<?> featureLayerList = mapCanvas.getLayerManager().filterSetByTags(new String[]{"featureLayer"});
		for (Iterator<?> iter = featureLayerList.iterator(); iter.hasNext();) {
			Layer lay = (Layer)iter.next();
			if (lay instanceof NFEFeatureLayerRenderer) {
				NFEFeatureLayerRenderer r = (NFEFeatureLayerRenderer)lay;
				List<GeoObject> selectedElements = (List<GeoObject>) (List<?>) r.getSelection();
				
				if (selectedElements != null && !selectedElements.isEmpty()) {
					for (GeoObject geoObj : selectedElements) {
						if (geoObj instanceof NFEFeatureElementGeoObject) {
							NFEFeatureElementGeoObject feGeoObj = (NFEFeatureElementGeoObject) geoObj;
							
							selectedFeatureElementsList.add(feGeoObj.getFeatureElement());
						}
					}
				}
			}
		}
		
		return selectedFeatureElementsList;
	}
	
	public void select(Collection<NFEFeature> features) {
		// select the features from the project viewer 
		dialog.getBtnSelectFeature().doClick();

		// Groups the features by layer id, so each renderer receives one call with all its ids.
		// For example, features 3 and 8 in layer 2 become selectFeatures([3, 8]) on layer 2's
		// renderer. Layers without a renderer are skipped.
		Map<Long, Collection<NFEFeature>> featureMap = new HashMap<Long, Collection<NFEFeature>>();

		for (NFEFeature nfeFeature : features) {
			long layerId = nfeFeature.getFeatureLayer().getId();

			Collection<NFEFeature> eList = null;
			if (!featureMap.containsKey(layerId)) {
				eList = new LinkedList<NFEFeature>();
				featureMap.put(layerId, eList);
			} else {
				eList = featureMap.get(layerId);
			}

			eList.add(nfeFeature);
		}

		for (long lid : featureMap.keySet()) {
			NFEFeatureLayerRenderer selectableLayer = findFeatureRenderingLayer(lid);
			if (selectableLayer != null) {
				Collection<NFEFeature> eList = featureMap.get(lid);

				Collection<Long> fidList = new ArrayList<Long>();
				for (NFEFeature nfeFeat : eList) {
					fidList.add(nfeFeat.getId());
				}

				selectableLayer.selectFeatures(fidList);
			}
		}
	}
	
	public NFEFeatureLayerRenderer findFeatureRenderingLayer (long lid) {
		// Returns the first feature renderer whose layer id matches, or null. Every layer tagged
		// "featureLayer" is cast to NFEFeatureLayerRenderer, so that tag must be used only by such
		// renderers.
		NFEFeatureLayerRenderer rend = null;

		boolean found = false;

		Iterator<?> features = mapCanvas.getLayerManager().filterSetByTags(new String[]{"featureLayer"}).iterator();
		while (!found && features.hasNext()) {
			NFEFeatureLayerRenderer rendLayer = (NFEFeatureLayerRenderer)features.next();

			if ((rendLayer.getFeatureLayer().getId() == lid)) {
				found = true;
				rend = rendLayer;
			}
			
		}
		
		return rend;
	}

	/**
	 * @return the featureLayersNames
	 */
	public Map<Long, String> getFeatureLayersNames() {
		// Returns the map loaded in initProject, or the empty map used when that load failed.
		return featureLayersNames;
	}

	/**
	 * @param lastSelectedFeature the lastSelectedFeature to set
	 */
	public void setLastSelectedFeature(NFEFeature lastSelectedFeature) {
		// Set by ShowProperties whenever exactly one feature is shown in the property viewer.
		this.lastSelectedFeature = lastSelectedFeature;
	}
	
}
