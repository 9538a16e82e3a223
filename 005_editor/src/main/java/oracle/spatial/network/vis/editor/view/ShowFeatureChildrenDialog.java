/*
 * Shows a modal dialog with a small map of a network model loaded by name from the "LIVE"
 * workspace over JDBC. Each feature layer is drawn by a renderer whose options carry a filter on a
 * parent feature layer id and a parent feature id. The constructor builds nested GridBag panels
 * and installs the fixed control and background layers once through setupMapCanvas. Each setData
 * call then sets the label and runs loadCanvas, which removes the previous data renderers, loads
 * the model, sets the data window and SRIDs, and adds the network, feature and selection-tool
 * layers. The loaded model is kept in childrenModel so that the next reset can detach the old
 * renderers from it.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.jdbc.JdbcDataSource;
import oracle.spatial.network.nfe.io.jdbc.NFEConnectionDataSource;
import oracle.spatial.network.nfe.io.jdbc.service.JDBCIOServiceProvider;
import oracle.spatial.network.nfe.io.service.NFEIOServiceProvider;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.SDODimElement;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFEFeatureLayerRenderer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFENetworkRenderer;
import oracle.spatial.network.nfe.vis.mapcanvas.tool.NFEFeatureSelectionTool;
import oracle.spatial.network.nfe.vis.maps.MapConstants;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.LayerManager;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.core.MapRegion;
import oracle.spatial.network.nfe.vis.maps.layer.ui.MapNavLayer;
import oracle.spatial.network.nfe.vis.maps.layer.ui.PointerLocationLayer;
import oracle.spatial.network.nfe.vis.maps.layer.ui.ScaleBarLayer;
import oracle.spatial.network.nfe.workspace.FeatureDescriptor;
import oracle.spatial.network.vis.editor.FilterVO;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.FeatureRenderingOptionsProvider;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.MBRLayer;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.NFEFeatureTipLayer;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.NFESimpleBGLayer;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.PrototypeChildrenFeatureLayerRenderer;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.UpdateWorkspaceMBRDrawLayer;
import oracle.spatial.util.Logger;

public class ShowFeatureChildrenDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Used to log load failures in loadCanvas and a missing network extent in initMapRegion.
	 */
	private static Logger logger = Logger.getLogger(ShowFeatureChildrenDialog.class.getName());	
	
	/**
	 * Shows the model name passed to setData, in bold at the top of the dialog.
	 */
	JLabel lblProjectName = new JLabel();
	
	/**
	 * Created once in the constructor and reused by every setData call; only data and tool layers
	 * are swapped on it.
	 */
	private MapCanvas miniMapCanvasChildren = null;
	
	JPanel panelConflictsCanvas = new JPanel();
	
	private FeatureDescriptor selectedFeatureDescriptor = null;
	
	/**
	 * Set by loadCanvas and read by removeRenderingLayers, so it must be the model the current
	 * renderers listen to.
	 */
	private NFEModel childrenModel = null;
	
	/**
	 * Created in the constructor and replaced by createProgressDialog or setProgressDialog.
	 */
	ProgressDialog progressDialog = null;
	
	/**
	 * Fixes preferred, minimum and maximum size at 550x360, makes the dialog modal and builds the
	 * panel tree around the map canvas.
	 */
	public ShowFeatureChildrenDialog(Frame frame)
	{
		super(frame);
		this.setPreferredSize(new Dimension(550, 360));
		this.setMinimumSize(new Dimension(550, 360));
		this.setMaximumSize(new Dimension(550, 360));
		
		this.progressDialog = new ProgressDialog(this.getOwner(), "Solve Conflicts", false);
		
		setTitle("Show Children");
		this.setModal(true);
		setResizable(true);
		
		
		// The outer layout has a single cell; the trailing Double.MIN_VALUE weights are the usual
		// GridBag padding entries for the arrays.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]
		{ 0, 0 };
		gridBagLayout.rowHeights = new int[]
		{ 0, 0 };
		gridBagLayout.columnWeights = new double[]
		{ 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[]
		{ 0.0, Double.MIN_VALUE };
		this.getContentPane().setLayout(gridBagLayout);

		// Fills the whole content pane with weight 1 on both axes, holding the header in row 0 and
		// the canvas holder in row 2.
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 5, 0, 0);
		gbc_panel_1.weighty = 1.0;
		gbc_panel_1.weightx = 1.0;
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 0;
		this.getContentPane().add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]
		{ 0, 0, 0 };
		gbl_panel_1.rowHeights = new int[]
		{ 0, 0, 0, 0, 0 };
		gbl_panel_1.columnWeights = new double[]
		{ 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_1.rowWeights = new double[]
		{ 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panel_1.setLayout(gbl_panel_1);

		// The header spans both columns and stretches only horizontally.
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.gridwidth = 2;
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.weightx = 1.0;
		gbc_panel.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		panel_1.add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]
		{ 0, 0 };
		gbl_panel.rowHeights = new int[]
		{ 0, 0 };
		gbl_panel.columnWeights = new double[]
		{ 0.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[]
		{ 0.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		this.lblProjectName.setFont(new Font("Tahoma", Font.BOLD, 12));
		GridBagConstraints gbc_lblProjectName = new GridBagConstraints();
		gbc_lblProjectName.insets = new Insets(5, 5, 5, 5);
		gbc_lblProjectName.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblProjectName.gridx = 0;
		gbc_lblProjectName.gridy = 0;
		panel.add(this.lblProjectName, gbc_lblProjectName);

		// Neither stretched nor weighted, so the canvas holder stays at its preferred size when
		// the dialog is resized.
		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.weighty = 0.0;
		gbc_panel_2.weightx = 0.0;
		gbc_panel_2.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel_2.gridwidth = 2;
		gbc_panel_2.fill = GridBagConstraints.NONE;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 2;
		panel_1.add(panel_2, gbc_panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]
		{ 0, 0, 0, 0 };
		gbl_panel_2.rowHeights = new int[]
		{ 0, 0, 0 };
		gbl_panel_2.columnWeights = new double[]
		{ 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_2.rowWeights = new double[]
		{ 0.0, 0.0, Double.MIN_VALUE };
		panel_2.setLayout(gbl_panel_2);

		// Places panelConflictsCanvas in row 1 of panel_2; these constraints are applied when the
		// panel is added at the end of the constructor.
		GridBagConstraints gbc_panel_Conflicts_Canvas = new GridBagConstraints();
		gbc_panel_Conflicts_Canvas.fill = GridBagConstraints.NONE;
		gbc_panel_Conflicts_Canvas.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel_Conflicts_Canvas.insets = new Insets(0, 0, 5, 0);
		gbc_panel_Conflicts_Canvas.gridx = 0;
		gbc_panel_Conflicts_Canvas.gridy = 1;
		GridBagLayout gbl_panel_Conflicts_Canvas = new GridBagLayout();
		gbl_panel_Conflicts_Canvas.columnWidths = new int[]
		{ 0, 0, 0, 0 };
		gbl_panel_Conflicts_Canvas.rowHeights = new int[]
		{ 0, 0, 0 };
		gbl_panel_Conflicts_Canvas.columnWeights = new double[]
		{ 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_Conflicts_Canvas.rowWeights = new double[]
		{ 0.0, 0.0, Double.MIN_VALUE };
		this.panelConflictsCanvas.setLayout(gbl_panel_Conflicts_Canvas);

		// Fixed 462x300 canvas with a lowered etched border.
		this.miniMapCanvasChildren = new MapCanvas();
		this.miniMapCanvasChildren.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

		this.miniMapCanvasChildren.setPreferredSize(new Dimension(462, 300));
		this.miniMapCanvasChildren.setMinimumSize(new Dimension(462, 300));
		this.miniMapCanvasChildren.setMaximumSize(new Dimension(462, 300));
		// Control layers are added here once; later loads only remove layers tagged pathLayer,
		// featureLayer or networkLayer, which these layers do not carry.
		this.setupMapCanvas(this.miniMapCanvasChildren);

		GridBagConstraints gbc_miniMapCanvas = new GridBagConstraints();
		gbc_miniMapCanvas.fill = GridBagConstraints.BOTH;
		gbc_miniMapCanvas.anchor = GridBagConstraints.NORTHWEST;
		gbc_miniMapCanvas.insets = new Insets(0, 0, 5, 5);
		gbc_miniMapCanvas.gridx = 0;
		gbc_miniMapCanvas.gridy = 1;
		this.panelConflictsCanvas.add(this.miniMapCanvasChildren, gbc_miniMapCanvas);
		
		panel_2.add(this.panelConflictsCanvas, gbc_panel_Conflicts_Canvas);
		
		this.panelConflictsCanvas.setVisible(true);		
	}
	
	/**
	 * projectName is both the label text and the model name passed to loadModel; the two ids
	 * become the filter for every feature layer renderer.
	 */
	public void setData(String projectName, long parentFeatureLayerId, long parentFeatureId)
	{
		
		this.lblProjectName.setText(projectName);
		this.panelConflictsCanvas.setVisible(true);
		// Subtracts 325 from the current height, e.g. 360 gives 35; Window.setSize raises any size
		// below the 360 minimum set in the constructor back up to that minimum.
		this.setSize(this.getWidth(), this.getHeight() -325);
		
		this.loadCanvas(this.miniMapCanvasChildren, projectName, parentFeatureLayerId, parentFeatureId);			
	}
	
	/**
	 * Rebuilds the data layers of mapCanvas for the named model, and reports any NFEIOException to
	 * the user instead of throwing it.
	 */
	private void loadCanvas(MapCanvas mapCanvas, String modelName, long parentFeatureLayerId, long parentFeatureId)
	{
		// Must run before childrenModel is overwritten below, because removing the old renderers
		// detaches them as listeners from the model still held in that field.
		this.resetCanvas(mapCanvas);
	    LayerManager layerManager = mapCanvas.getLayerManager();		

		try
		{
			// Each load opens a new JDBC provider with the session's connection data, pinned to
			// the "LIVE" workspace.
			final NFEIOServiceProvider ioServiceProvider = new JDBCIOServiceProvider();
			final NFEConnectionDataSource connectionDataSource = new JdbcDataSource();
			connectionDataSource.setConnectionData(SessionManager.getSessionManager().getConnectionData());
			connectionDataSource.setActiveWorkspace("LIVE");
			ioServiceProvider.setDataSource(connectionDataSource);
			// A failure here or in initMapRegion jumps to the catch block; the canvas then keeps
			// only its control layers, because the reset has already run.
			final NFEModel model = ioServiceProvider.getModelService().loadModel(modelName);
			this.childrenModel = model;
			final Collection<NFEFeatureLayer> featureLayers = model.getFeatureLayers();
			// This SRID is used for the map region and for every renderer created below.
			final int modelSRID = model.getGeometryDescriptor().getSrid();
			// The model is bound to the provider before initMapRegion queries the provider's
			// feature service for the network extent.
			ioServiceProvider.setModel(model);
			this.initMapRegion(mapCanvas, ioServiceProvider, modelSRID, model);
			final NFENetworkRenderer networkRenderer = new NFENetworkRenderer(mapCanvas, model);
			networkRenderer.setSRID(modelSRID);
			// The network is hidden when the model's edition mode is FEATURES_FROM_SCRATCH.
			networkRenderer.setHidden(NFEEditionMode.FEATURES_FROM_SCRATCH.equals(model.getEditionMode()));
			model.addModelListener(networkRenderer);
			// The networkLayer tag is what lets resetCanvas find and detach this renderer on the
			// next load.
			this.addRenderingDataLayer(networkRenderer, new String[]{"networkLayer"}, mapCanvas);
			for (final NFEFeatureLayer layer : featureLayers)
			{
				// Each layer gets its own FilterVO with the same parent ids, wrapped in an
				// OptionProviders that turns filtering on.
				FilterVO filterVO = new FilterVO();
				filterVO.setParentFeatureId(parentFeatureId);
				filterVO.setParentFeatureLayerId(parentFeatureLayerId);
				FeatureRenderingOptionsProvider optionProvider = new OptionProviders(filterVO);
				final PrototypeChildrenFeatureLayerRenderer featureLayerRenderer = new PrototypeChildrenFeatureLayerRenderer(mapCanvas, model, layer.getId(), optionProvider);
				featureLayerRenderer.setSRID(modelSRID);
				featureLayerRenderer.setImageOpacityAlpha(1f);
				// The featureLayer tag makes the next resetCanvas remove this renderer and
				// unregister it from the model.
				this.addRenderingDataLayer(featureLayerRenderer, new String[]{"selectionLayer", "featureLayer"}, mapCanvas);
				networkRenderer.addFeatureLayerRenderer(featureLayerRenderer);
				model.addModelListener(featureLayerRenderer);
			}
			
			// Replaces the tool layer from the previous load with a new selection tool bound to
			// the newly loaded model.
			Layer toolLayer = layerManager.getLayerByTag("toolLayer");
		    layerManager.remove(toolLayer);
		    NFEFeatureSelectionTool selectionTool = new NFEFeatureSelectionTool(mapCanvas, model);

		    if (selectionTool != null)
		    {
		    	selectionTool.setProperty("active", "true");
		    	layerManager.add(selectionTool, MapConstants.POSITION_OVERDATA_LAYERS);
		    	layerManager.tag(selectionTool, "toolLayer");
		    }			
		}
		catch (NFEIOException ioe)
		{
			logger.error(ioe);
			JOptionPane.showMessageDialog(this.getOwner(), "System error.", "System error", JOptionPane.ERROR_MESSAGE);
		}	
		
	}

	/**
	 * Adds background, scale bar, navigation, workspace-MBR, pointer-location, feature-tip and MBR
	 * layers, each in its position band with tags for later lookup. The workspace-MBR layer shares
	 * the mapNavigationLayer tag with the navigation layer, and the MBR layer is the one not
	 * tagged controlLayer.
	 */
	private void setupMapCanvas(final MapCanvas mapCanvas)
	{
		final LayerManager layerManager = mapCanvas.getLayerManager();
		final NFESimpleBGLayer backgroundLayer = new NFESimpleBGLayer(mapCanvas);
		backgroundLayer.setBackground(Color.WHITE);
		layerManager.add(backgroundLayer, MapConstants.POSITION_BACKGROUND_LAYERS);
		layerManager.tag(backgroundLayer, new String[]{"controlLayer", "backgroundLayer"});
		final ScaleBarLayer scaleBarLayer = new ScaleBarLayer(mapCanvas);
		layerManager.add(scaleBarLayer, MapConstants.POSITION_OVERDATA_LAYERS);
		layerManager.tag(scaleBarLayer, new String[]{"controlLayer", "scaleBarLayer"});
		final MapNavLayer mapNavLayer = new MapNavLayer(mapCanvas);
		layerManager.add(mapNavLayer, MapConstants.POSITION_OVERHEAD_LAYERS);
		layerManager.tag(mapNavLayer, new String[]{"controlLayer", "mapNavigationLayer"});
		final UpdateWorkspaceMBRDrawLayer updateWorkspaceLayer = new UpdateWorkspaceMBRDrawLayer(mapCanvas);
		layerManager.add(updateWorkspaceLayer, MapConstants.POSITION_OVERHEAD_LAYERS);
		layerManager.tag(updateWorkspaceLayer, new String[]{"controlLayer", "mapNavigationLayer"});
		final PointerLocationLayer pointerLocationLayer = new PointerLocationLayer(mapCanvas);
		layerManager.add(pointerLocationLayer, MapConstants.POSITION_OVERHEAD_LAYERS);
		layerManager.tag(pointerLocationLayer, new String[]{"controlLayer", "pointerLocationLayer"});
		final NFEFeatureTipLayer tipLayer = new NFEFeatureTipLayer(mapCanvas);
		layerManager.add(tipLayer, MapConstants.POSITION_OVERHEAD_LAYERS);
		layerManager.tag(tipLayer, new String[]{"controlLayer", "featureTipLayer"});
		final MBRLayer mbrLayer = new MBRLayer(mapCanvas);
		layerManager.add(mbrLayer, MapConstants.POSITION_BACKGROUND_LAYERS);
		layerManager.tag(mbrLayer, new String[]{"backgroundLayer", "mbrLayer"});
	}
	
	/**
	 * Returns the central quarter of the session model's first two dimensions, not of the model
	 * loaded into this dialog. For example, x bounds of -180..180 give width 360, so x starts at
	 * -180 + 3*360/8 = -45 with width 90, covering -45..45.
	 */
	public Rectangle2D getDefaultRegionExtent()
	{
		final NFEModel model = SessionManager.getSessionManager().getModel();
		final NFEGeometryDescriptor geometryDescriptor = model.getGeometryDescriptor();
		final SDODimElement xDim = geometryDescriptor.getDimensions().get(0);
		final SDODimElement yDim = geometryDescriptor.getDimensions().get(1);
		final double width = xDim.getUpperBound() - xDim.getLowerBound();
		final double height = yDim.getUpperBound() - yDim.getLowerBound();
		final Rectangle2D extent = new Rectangle2D.Double(xDim.getLowerBound() + 3d * width / 8d, yDim.getLowerBound()
				+ 3d * height / 8d, width / 4d, height / 4d);
		return extent;
	}

	/**
	 * Sets the data window to the persisted network MBR, or to getDefaultRegionExtent when the MBR
	 * cannot be fetched or has zero width or height, as for a single point or a horizontal line.
	 * Then sets the SRIDs.
	 */
	public void initMapRegion(MapCanvas mapCanvas, NFEIOServiceProvider ioServiceProvider, int modelSRID, NFEModel model) throws NFEIOException
	{
		Rectangle2D fullExtent = null;
		final JGeometry fullExtentGeom = this.fetchNetworkMBR(ioServiceProvider);
		if (fullExtentGeom != null)
		{
			// Bounds of the geometry's Java2D shape give the rectangle tested for zero size below.
			fullExtent = fullExtentGeom.createShape().getBounds2D();
			final double height = fullExtent.getHeight();
			final double width = fullExtent.getWidth();
			if ((width > 0) && (height > 0))
			{
				fullExtent = new Rectangle2D.Double(fullExtent.getCenterX() - width / 2, fullExtent.getCenterY() - height / 2,
						width, height);
			}
			else
			{
				fullExtent = this.getDefaultRegionExtent();
			}
		}
		else
		{
			logger
					.warn("Network full extent could not be retrieved. Default values will be used instead");
		}
		final MapRegion mapRegion = mapCanvas.getMapRegion();
		if (fullExtent == null)
		{
			fullExtent = this.getDefaultRegionExtent();
		}
		final double width = fullExtent.getWidth();
		final double height = fullExtent.getHeight();
		fullExtent = new Rectangle2D.Double(fullExtent.getCenterX() - width / 2, fullExtent.getCenterY() - height / 2,
				width, height);
		mapRegion.setDataWindow(fullExtent);
		this.setMapSRID(mapCanvas, modelSRID, model);
	}

	/**
	 * Uses the same SRID for the map, the data window and user coordinates. The model's SRS is
	 * applied only when the SRID is positive, so 0 leaves the region's SRS as it was.
	 */
	protected void setMapSRID(MapCanvas mapCanvas, int SRID, NFEModel model)
	{
		final MapRegion mapRegion = mapCanvas.getMapRegion();
		mapRegion.setMapSrid(SRID);
		mapRegion.setDataWindowSrid(SRID);
		mapRegion.setUserSrid(SRID);
		if (SRID > 0)
		{
			mapRegion.setSRS(model.getGeometryDescriptor().getSrs());
		}
	}

	/**
	 * Turns an NFEIOException into a printed stack trace and a null result, which initMapRegion
	 * handles by logging a warning and using the default extent.
	 */
	private JGeometry fetchNetworkMBR(NFEIOServiceProvider ioServiceProvider)
	{
		try
		{
			return ioServiceProvider.getFeatureService().calculatePersistedNetworkMBR();
		}
		catch (NFEIOException ioe)
		{
			ioe.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Every data renderer goes into the data-layer band, tagged dataLayer plus the caller's tags;
	 * a null tag array adds only dataLayer.
	 */
	private void addRenderingDataLayer(Layer layer, String[] tags, MapCanvas mapCanvas)
	{
		addRenderingLayer(layer, MapConstants.POSITION_DATA_LAYERS, new String[]{"dataLayer"}, mapCanvas);
		if (tags != null)
		{
			mapCanvas.getLayerManager().tag(layer, tags);
		}
	}
	
	/**
	 * Adds the layer at the given band position, boxed as an Integer, then tags it when tags are
	 * given.
	 */
	private void addRenderingLayer(Layer layer, int position, String[] layerTags, MapCanvas canvas)
	{
		canvas.getLayerManager().add(layer, Integer.valueOf(position));
		if (layerTags != null)
		{
			canvas.getLayerManager().tag(layer, layerTags);
		}
	}	
	
	/**
	 * Clears the layers added by earlier loads, leaving the control layers from setupMapCanvas in
	 * place.
	 */
	private void resetCanvas(MapCanvas mapCanvas)
	{
		final LayerManager layerManager = mapCanvas.getLayerManager();
		this.removeRenderingLayers(layerManager, "pathLayer");
		this.removeRenderingLayers(layerManager, "featureLayer");
		this.removeRenderingLayers(layerManager, "networkLayer");
	}

	/**
	 * Only NFEFeatureLayerRenderer and NFENetworkRenderer instances with the tag are removed and
	 * unregistered as listeners of childrenModel; other layer types with the same tag stay on the
	 * canvas.
	 */
	private void removeRenderingLayers(final LayerManager layerManager, final String tag)
	{
		for (final Iterator itLayer = layerManager.filterSetByTags(new String[]{tag}).iterator(); itLayer.hasNext();)
		{
			final Layer layer = (Layer) itLayer.next();
			if (layer instanceof NFEFeatureLayerRenderer)
			{
				final NFEFeatureLayerRenderer layerRenderer = (NFEFeatureLayerRenderer) layer;
				layerManager.remove(layerRenderer);
				this.childrenModel.removeModelListener(layerRenderer);
			}
			else if (layer instanceof NFENetworkRenderer)
			{
				final NFENetworkRenderer networkRenderer = (NFENetworkRenderer) layer;
				layerManager.remove(networkRenderer);
				this.childrenModel.removeModelListener(networkRenderer);
			}
		}
	}
	
	public MapCanvas getMiniMapCanvasChildren()
	{
		return this.miniMapCanvasChildren;
	}

	/**
	 * Replacing the canvas does not add it to the panel or run setupMapCanvas on it; later setData
	 * calls load into whichever canvas is held here.
	 */
	public void setMiniMapCanvasChildren(MapCanvas miniMapCanvasChildren)
	{
		this.miniMapCanvasChildren = miniMapCanvasChildren;
	}

	public FeatureDescriptor getSelectedFeatureDescriptor()
	{
		return this.selectedFeatureDescriptor;
	}

	public void setSelectedFeatureDescriptor(FeatureDescriptor selectedFeatureDescriptor)
	{
		this.selectedFeatureDescriptor = selectedFeatureDescriptor;
	}	
	
	public JLabel getLblProjectName()
	{
		return this.lblProjectName;
	}
	
	/**
	 * Each call creates a new progress dialog owned by this dialog's owner and replaces the field
	 * with it.
	 */
	public ProgressDialog createProgressDialog()
	{
		this.progressDialog = new ProgressDialog(this.getOwner(), "Solve Conflicts", false);
		return this.progressDialog;
	}
	
	public void setProgressDialog(ProgressDialog progressDialog)
	{
		this.progressDialog = progressDialog;
	}
	
	
	/**
	 * Rendering options for the children view: filtering is always on, using the FilterVO given at
	 * construction, and every other option is null.
	 */
	public static final class OptionProviders implements FeatureRenderingOptionsProvider
	{
		FilterVO filterVO = null;

		public OptionProviders(FilterVO filterVO)
		{
			super();
			this.filterVO = filterVO;
		}

		@Override
		public List<NFEFeature> getStartFeatures()
		{
			return null;
		}

		@Override
		public NFEFeature getStopFeature()
		{
			return null;
		}

		@Override
		public Boolean getApplyFilter()
		{
			return true;
		}

		@Override
		public FilterVO getFilterVO()
		{
			return filterVO;
		}

		@Override
		public Boolean getViewAttributeLabel()
		{
			return null;
		}

		@Override
		public Font getLabelFont()
		{
			return null;
		}

		@Override
		public Color getLabelColor()
		{
			return null;
		}

	}	
}
