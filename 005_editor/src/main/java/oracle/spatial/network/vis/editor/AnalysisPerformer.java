/*
 * Starts the four network analyses, draws analysis paths on the map canvas, saves unsaved paths
 * and switches the editor into analysis mode. Each run method opens a progress dialog with its
 * cancel button disabled and hands itself to a task object together with the manager and
 * constraint. The tasks receive this performer and so can reach currentUnsavedPath, which
 * saveCurrentPaths sends to the analysis service and empties only after a save succeeds. Entering
 * analysis mode may first go through a project save; startAnalysisModeImpl then runs later through
 * the StartAnalysisAfterSave callback.
 */
package oracle.spatial.network.vis.editor;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import oracle.spatial.network.lod.LODNetworkConstraint;
import oracle.spatial.network.nfe.beans.NFENearestNeighbors;
import oracle.spatial.network.nfe.beans.NFEShortestPath;
import oracle.spatial.network.nfe.beans.NFETsp;
import oracle.spatial.network.nfe.beans.NFEWithinCost;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.edit.NFEEditionManager;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFEPathRenderer;
import oracle.spatial.network.nfe.vis.maps.MapConstants;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.core.SelectionListener;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.FeatureUtil;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.PathRow;
import oracle.spatial.network.vis.editor.view.PathTable;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.event.EventManager;
import oracle.spatial.network.vis.editor.view.task.RunNearestNeighborTask;
import oracle.spatial.network.vis.editor.view.task.RunShortestPathTask;
import oracle.spatial.network.vis.editor.view.task.RunTspTask;
import oracle.spatial.network.vis.editor.view.task.RunWithinCostTask;
import oracle.spatial.util.Logger;

/**
 * To create Analysis
 *
 */
public class AnalysisPerformer {

  /**
   * Paths produced by analysis runs that have not been saved yet. saveCurrentPaths clears this
   * list in place after a successful save, while resetData and the setter replace the list object,
   * so a reference taken earlier through the getter can go stale.
   */
  List<NFEFeature> currentUnsavedPath = new ArrayList();

  private static Logger logger = Logger.getLogger(AnalysisPerformer.class.getName());

  /**
   * The task is started before the dialog is packed and shown, and the task is given the same
   * dialog. The three run methods that follow use the same pattern and differ only in the task
   * class.
   */
  public void runShortestPath(NFEShortestPath sp, NFEManager man, LODNetworkConstraint currentNetworkConstraint) {
    ProgressDialog progress =
      new ProgressDialog(man.getDialog(), "Analysis", false);
    progress.getCancelButton().setEnabled(false);
    RunShortestPathTask task =
      new RunShortestPathTask(man, this, sp, progress, currentNetworkConstraint);
    task.execute();
    progress.pack();
    progress.setLocationRelativeTo(man.getDialog());
    progress.setVisible(true);
  }

  public void runNearestNeighbors(NFENearestNeighbors nN, NFEManager man, LODNetworkConstraint currentNetworkConstraint) {
    ProgressDialog progress =
      new ProgressDialog(man.getDialog(), "Analysis", false);
    progress.getCancelButton().setEnabled(false);
    RunNearestNeighborTask task =
      new RunNearestNeighborTask(man, this, nN, progress, currentNetworkConstraint);
    task.execute();
    progress.pack();
    progress.setLocationRelativeTo(man.getDialog());
    progress.setVisible(true);
  }

  public void runWithinCost(NFEWithinCost wC, NFEManager man, LODNetworkConstraint currentNetworkConstraint) {
    ProgressDialog progress =
      new ProgressDialog(man.getDialog(), "Analysis", false);
    progress.getCancelButton().setEnabled(false);
    RunWithinCostTask task =
      new RunWithinCostTask(man, this, wC, progress, currentNetworkConstraint);
    task.execute();
    progress.pack();
    progress.setLocationRelativeTo(man.getDialog());
    progress.setVisible(true);
  }

  public void runTSP(NFETsp tsp, NFEManager man, LODNetworkConstraint currentNetworkConstraint) {
    ProgressDialog progress =
      new ProgressDialog(man.getDialog(), "Analysis", false);
    progress.getCancelButton().setEnabled(false);
    RunTspTask task = new RunTspTask(man, this, tsp, progress, currentNetworkConstraint);
    task.execute();
    progress.pack();
    progress.setLocationRelativeTo(man.getDialog());
    progress.setVisible(true);
  }

  /**
   * Uses the NFEManager singleton for the canvas, both display flags and the selection listener,
   * then delegates to the static overload.
   */
  public void paintPathsOnCanvas(Collection<NFEFeature> paths) {
    MapCanvas mapCanvas = NFEManager.getInstance().getMapCanvas();
    NFEManager manager = NFEManager.getInstance();
    paintPathsOnCanvas(mapCanvas, paths, manager.isInAnalysisMode(), manager.getShowFlows(),
                       manager);
  }

  /**
   * Repaints every feature currently held by the session model's analysis layer. The NFEManager
   * argument is not read; the singleton is used instead.
   */
  public void paintPathsOnCanvas(NFEManager currentInstance) throws Exception {
    NFEFeatureLayer analysisLayer =
      SessionManager.getSessionManager().getModel().getAnalysisLayer();
    paintPathsOnCanvas(analysisLayer.getFeatures());
  }

  /**
   * Creates one NFEPathRenderer per path feature, keyed by the feature id, and adds it to the
   * canvas as a data layer. A failure on one path is logged and the loop moves on, so the other
   * paths are still drawn.
   */
  public static void paintPathsOnCanvas(MapCanvas canvas, Collection<NFEFeature> paths,
                                        boolean inAnalysisMode, boolean showFlow,
                                        SelectionListener sl) {
    for (NFEFeature tempPath : paths) {
      try {
        NFEPathRenderer renderer =
          new NFEPathRenderer(canvas, SessionManager.getSessionManager().getModel(),
                              tempPath.getId());
        // Renderers are still added when the editor is not in analysis mode, but they start
        // hidden.
        if (!inAnalysisMode) {
          renderer.setVisible(false);
        }
        renderer.setShowFlow(showFlow);
        addRenderingDataLayer(renderer,
                              new String[] { "selectionLayer", "pathLayer",
                                             "featureLayer" }, canvas);
        // Registering the renderer as a model listener lets it follow later model changes without
        // being painted again.
        SessionManager.getSessionManager().getModel().addModelListener(renderer); //Listen for changes

        if (sl != null) {
          renderer.addSelectionListener(sl);
        }
        //Force recalculation of points
        renderer.mapRegionChanged(null);
      } catch (Exception e) {
        logger.error(e);
      }
    }
  }

  /**
   * Adds the layer at the data-layers position with the "dataLayer" tag, then applies the caller's
   * tags through a second tag call.
   */
  private static void addRenderingDataLayer(Layer layer, String[] theTags, MapCanvas canvas) {
    addRenderingLayer(layer, MapConstants.POSITION_DATA_LAYERS,
                      new String[] { "dataLayer" }, canvas);
    if (theTags != null) {
      canvas.getLayerManager().tag(layer, theTags);
    }
  }

  private static void addRenderingLayer(Layer layer, int position, String[] theTags,
                                        MapCanvas canvas) {
    canvas.getLayerManager().add(layer, position);
    if (theTags != null) {
      canvas.getLayerManager().tag(layer, theTags);
    }
  }

  /**
   * An empty list shows an error dialog and returns before the cursor is touched.
   */
  public void saveCurrentPaths(NFEMainFrame mainFrame) {
    if (currentUnsavedPath.size() <= 0) {
      //See if some paths are unsaved
      JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "No Data to Save.",
                                    "No Data", JOptionPane.ERROR_MESSAGE);
      return;
    }
    SessionManager session = SessionManager.getSessionManager();
    try {
      // The wait cursor is set on the parent of the save button, and the finally block restores
      // the default cursor whether the save fails or not.
      mainFrame.getButtonSaveAnalysis()
        .getParent()
        .setCursor(new Cursor(Cursor.WAIT_CURSOR));
      session.getServiceProvider().getAnalysisService().savePaths(currentUnsavedPath);
      //Clear New Paths
      currentUnsavedPath.clear();
      JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Paths Saved.",
                                    "Success", JOptionPane.INFORMATION_MESSAGE);
    } catch (Exception e1) {
      logger.error(e1);
      JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                                    "Unable to save the Data.", "Path Not Saved",
                                    JOptionPane.ERROR_MESSAGE);
    } finally {
      mainFrame.getButtonSaveAnalysis()
        .getParent()
        .setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    return;
  }

  /**
   * Refuses to start when the model has no feature layer. With no edition manager, or nothing to
   * save, analysis starts at once. Otherwise the user must agree to save first; answering No
   * leaves the editor unchanged.
   */
  public void startAnalysisMode(String analysis) {
    final NFEMainFrame mainFrame = NFEManager.getInstance().getDialog();
    // If there is no feature then showing an error message
    if (SessionManager.getSessionManager().getModel().getFeatureLayers().size() <= 0) {
      JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                                    "To have at least one feature layer is mandatory to perform Analysis.",
                                    "Invalid entry", JOptionPane.ERROR_MESSAGE);
      return;
    }
    NFEEditionManager editionManager =
      SessionManager.getSessionManager().getEditionManager();
    if (editionManager == null || !editionManager.canSave()) {
      startAnalysisModeImpl(analysis);
    } else {
      int altOption =
        JOptionPane.showConfirmDialog(mainFrame,
                                      "Analysis requires to save the data. Do you want to save the changes and continue?",
                                      "Unsaved Changes", JOptionPane.YES_NO_OPTION);

      if (altOption == JOptionPane.YES_OPTION) {
        // Save first, then start the analysis once the save has finished
        JButton defaultSourceButton = NFEManager.getInstance().getSaveSource();
        EventManager manager = EventManager.getEventManager();
        List<NFERunLater> runAfterList = new ArrayList<NFERunLater>();
        runAfterList.add(new AnalysisPerformer.StartAnalysisAfterSave(analysis, this));
        manager.getSaveProjectActionListener().setRunAfterList(runAfterList);
        manager.getSaveProjectActionListener()
          .actionPerformed(new ActionEvent(defaultSourceButton, 0,
                                           defaultSourceButton.getActionCommand()));
      }

    }
  }

  /**
   * Turns on analysis mode: it disables the hierarchy combo box, sets the analysis flag, activates
   * the select-feature tool and refreshes the network and feature layers. Only then does it record
   * the chosen analysis on the frame and the manager. The finally block restores the cursor even
   * if one of these steps throws.
   */
  public void startAnalysisModeImpl(String analysis) {
    final NFEMainFrame mainFrame = NFEManager.getInstance().getDialog();
    try {
      mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      mainFrame.getComboBoxHierarchy().setEnabled(false);
      NFEManager.getInstance().setInAnalysisMode(true);
      mainFrame.getBtnSelectFeature().doClick();
      FeatureUtil.refreshAllNetworkLayers(NFEManager.getInstance().getMapCanvas());
      FeatureUtil.refreshAllFeatureLayers(NFEManager.getInstance().getMapCanvas());
      mainFrame.setAnalysisMode(analysis);
      NFEManager.getInstance().setCurrentAnalysis(analysis);
    } finally {
      mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Does nothing when the model already has an analysis layer. Otherwise it asks the model service
   * to create one, paints its paths and loads them into the path table with every row checked. The
   * table is then registered as a listener on the layer so it follows later changes.
   */
  public void enableAnalysis() {
    final NFEMainFrame mainFrame = NFEManager.getInstance().getDialog();
    if (SessionManager.getSessionManager().getModel().getAnalysisLayer() == null) {
      try {
        //Add a analysis layer
        SessionManager.getSessionManager().getServiceProvider().getModelService().enableAnalysisInModel();
        NFEFeatureLayer analysisLayer =
          SessionManager.getSessionManager().getModel().getAnalysisLayer();
        //Paint Paths
        paintPathsOnCanvas(analysisLayer.getFeatures());
        //Prepare data for the Table
        Collection<NFEFeature> paths = analysisLayer.getFeatures();
        List<PathRow> pathData = new ArrayList<PathRow>();
        for (NFEFeature tempFeature : paths) {
          PathRow pr = new PathRow();
          pr.setNFEFeature(tempFeature);
          pr.setIsChecked(true);
          pathData.add(pr);
        }
        ((PathTable.PathTableModel)mainFrame.getPathTable().getModel()).setPathFeatureList(pathData);
        //Add Table as Listener
        analysisLayer.addModelListener(mainFrame.getPathTable());
      } catch (NFEIOException e) {
        e.printStackTrace();
      }
    }
  }

  public void resetData() {
    currentUnsavedPath = new ArrayList();
  }

  public List<NFEFeature> getCurrentUnsavedPath() {
    return currentUnsavedPath;
  }

  public void setCurrentUnsavedPath(List<NFEFeature> currentUnsavedPath) {
    this.currentUnsavedPath = currentUnsavedPath;
  }

  /**
   * Callback placed on the save listener's run-after list. It keeps the analysis name and the
   * performer so that run can call startAnalysisModeImpl once the save has finished.
   */
  public static class StartAnalysisAfterSave implements NFERunLater {
    private String selectedAnalysis = null;
    private AnalysisPerformer analysisPerformer;

    public StartAnalysisAfterSave(String selectedAnalysis, AnalysisPerformer analysisPerformer) {
      this.selectedAnalysis = selectedAnalysis;
      this.analysisPerformer = analysisPerformer;
    }

    @Override
    public void run() {
      analysisPerformer.startAnalysisModeImpl(this.selectedAnalysis);
    }


  }

}
