/*
 * Modal dialog, owned by the main frame, that shows the features in conflict when a child
 * workspace is merged into its parent. setData has to run before the dialog is shown: it stores
 * the conflicts, the child workspace name, the follow-up merge task and a zoom offset, builds a
 * layer, class and feature tree, and loads the project into two small map canvases, one per
 * workspace. Selecting a feature leaf starts a SelectConflictTask built with this dialog, and the
 * getters and setSelectedFeatureDescriptor expose the tree, table, button, maps, workspace and
 * offset to code that holds it. The keep buttons call resolveAndMerge, which resolves each
 * conflicting feature through the workspace service, hides the dialog and runs the stored merge
 * task under a progress dialog.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.jdbc.JdbcDataSource;
import oracle.spatial.network.nfe.io.jdbc.NFEConnectionDataSource;
import oracle.spatial.network.nfe.io.jdbc.service.JDBCIOServiceProvider;
import oracle.spatial.network.nfe.io.service.NFEIOServiceProvider;
import oracle.spatial.network.nfe.io.service.NFEWorkspaceIOService;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFENetworkRenderer;
import oracle.spatial.network.nfe.vis.maps.MapConstants;
import oracle.spatial.network.nfe.vis.maps.core.LayerManager;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.core.MapRegion;
import oracle.spatial.network.nfe.vis.maps.layer.ui.MapNavLayer;
import oracle.spatial.network.nfe.workspace.FeatureDescriptor;
import oracle.spatial.network.nfe.workspace.NFEConflictsDescriptor;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.NFESimpleBGLayer;
import oracle.spatial.network.vis.editor.view.mapcanvas.layer.PrototypeFeatureLayerRenderer;
import oracle.spatial.network.vis.editor.view.task.MergeWorkspaceTask;
import oracle.spatial.network.vis.editor.view.task.SelectConflictTask;
import oracle.spatial.util.Logger;

/**
 * Lists the features in conflict after a failed merge of a workspace with its parent. Picking
 * a feature shows its attributes on both sides and, on demand, both versions on two small maps.
 * The conflicts are resolved keeping the child or the parent values, and the merge runs again.
 */
public class ResolveConflictDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Records I/O errors from loading the maps and from resolving conflicts; the user sees only a
	 * generic message.
	 */
	private static Logger logger = Logger.getLogger(ResolveConflictDialog.class.getName());

	/** Height the dialog grows by when the maps are shown. */
	private static final int CANVAS_PANEL_HEIGHT = 325;
	/**
	 * These strings are passed unchanged to resolveConflicts to name the side whose values are
	 * kept.
	 */
	private static final String KEEP_CHILD = "CHILD";
	private static final String KEEP_PARENT = "PARENT";

	private JLabel lblProjectName = new JLabel();
	/**
	 * Starts with a lone root; setData replaces the whole model.
	 */
	private JTree tree = new JTree(new DefaultMutableTreeNode("Conflicts"));
	/**
	 * This class creates the table but never sets its model; other code fills it through getTable.
	 */
	private JTable table = new JTable();
	private JButton btnShowConflicts = new JButton("Show Conflicts on Map");
	/**
	 * Holds both mini maps; it stays hidden until the show button is pressed.
	 */
	private JPanel panelConflictsCanvas = new JPanel();
	private MapCanvas miniMapCanvasChildren = null;
	private MapCanvas miniMapCanvasFather = null;

	/**
	 * The conflicts, childWorkspace and nextMerge fields are read by resolveAndMerge, so setData
	 * must run before either keep button is pressed.
	 */
	private NFEConflictsDescriptor conflicts = null;
	/**
	 * Only ever set through the setter; nothing in this class assigns it.
	 */
	private FeatureDescriptor selectedFeatureDescriptor = null;
	private String childWorkspace = null;
	private MergeWorkspaceTask nextMerge = null;
	/**
	 * Only stored by setData and returned by getOffset.
	 */
	private Double offset = null;

	/**
	 * Builds every component once; the dialog holds no conflict data until setData is called.
	 */
	public ResolveConflictDialog(NFEMainFrame owner)
	{
		super(owner);
		setTitle("Resolve Conflicts");
		setModal(true);
		setResizable(true);
		// Layout: row 0 has the label across both columns, row 1 the tree and table side by side,
		// row 2 the buttons, and row 3 the map panel.
		getContentPane().setLayout(new GridBagLayout());

		this.lblProjectName.setFont(new Font("Tahoma", Font.BOLD, 12));
		GridBagConstraints gbc_lblProjectName = new GridBagConstraints();
		gbc_lblProjectName.insets = new Insets(5, 5, 5, 5);
		gbc_lblProjectName.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblProjectName.gridwidth = 2;
		gbc_lblProjectName.gridx = 0;
		gbc_lblProjectName.gridy = 0;
		getContentPane().add(this.lblProjectName, gbc_lblProjectName);

		// Tree of the features in conflict, by feature layer and feature class
		this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.tree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				// Returns null when the selection is cleared, for example when setData swaps the
				// tree model, and the check below covers that case.
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				// Only feature leaves load a conflict; layer and class nodes just group them.
				if (node != null && node.getUserObject() instanceof FeatureDescriptor)
				{
					// The task receives this dialog and works on it from there.
					new SelectConflictTask(ResolveConflictDialog.this).execute();
				}
			}
		});
		JScrollPane scrollPaneTree = new JScrollPane(this.tree);
		scrollPaneTree.setPreferredSize(new Dimension(250, 250));
		GridBagConstraints gbc_scrollPaneTree = new GridBagConstraints();
		gbc_scrollPaneTree.insets = new Insets(0, 5, 5, 5);
		gbc_scrollPaneTree.fill = GridBagConstraints.BOTH;
		// The tree gets vertical weight but no horizontal weight, so extra width goes to the
		// table.
		gbc_scrollPaneTree.weighty = 1.0;
		gbc_scrollPaneTree.gridx = 0;
		gbc_scrollPaneTree.gridy = 1;
		getContentPane().add(scrollPaneTree, gbc_scrollPaneTree);

		// Attributes of the selected feature: name, child value, parent value
		JScrollPane scrollPaneTable = new JScrollPane(this.table);
		scrollPaneTable.setPreferredSize(new Dimension(550, 250));
		GridBagConstraints gbc_scrollPaneTable = new GridBagConstraints();
		gbc_scrollPaneTable.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPaneTable.fill = GridBagConstraints.BOTH;
		gbc_scrollPaneTable.weightx = 1.0;
		gbc_scrollPaneTable.weighty = 1.0;
		gbc_scrollPaneTable.gridx = 1;
		gbc_scrollPaneTable.gridy = 1;
		getContentPane().add(scrollPaneTable, gbc_scrollPaneTable);

		JPanel panelButtons = new JPanel();
		GridBagConstraints gbc_panelButtons = new GridBagConstraints();
		// The button panel keeps its preferred size and sits at the top right of its row.
		gbc_panelButtons.anchor = GridBagConstraints.NORTHEAST;
		gbc_panelButtons.gridwidth = 2;
		gbc_panelButtons.gridx = 0;
		gbc_panelButtons.gridy = 2;
		getContentPane().add(panelButtons, gbc_panelButtons);

		// Shown once a conflict is picked; it opens the maps below and grows the dialog.
		this.btnShowConflicts.setVisible(false);
		this.btnShowConflicts.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The check makes later clicks do nothing, so the dialog grows only once; nothing
				// in this class hides the panel again.
				if (!panelConflictsCanvas.isVisible())
				{
					panelConflictsCanvas.setVisible(true);
					// Example: a dialog 500 pixels high becomes 825 pixels high, making room for
					// the two 300-pixel maps and their labels.
					setSize(getWidth(), getHeight() + CANVAS_PANEL_HEIGHT);
					// Lays out the newly visible panel within the enlarged dialog.
					validate();
				}
			}
		});
		panelButtons.add(this.btnShowConflicts);

		JButton btnKeepChild = new JButton("Keep Child Values");
		btnKeepChild.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				resolveAndMerge(KEEP_CHILD);
			}
		});
		panelButtons.add(btnKeepChild);

		JButton btnKeepParent = new JButton("Keep Parent Values");
		btnKeepParent.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				resolveAndMerge(KEEP_PARENT);
			}
		});
		panelButtons.add(btnKeepParent);

		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		panelButtons.add(btnCancel);

		// The two maps: the feature in the child workspace and in its parent
		this.panelConflictsCanvas.setLayout(new GridBagLayout());
		// The child map goes in column 0 and the parent map in column 1; both get their data
		// layers only when setData runs.
		this.miniMapCanvasChildren = addMiniMapCanvas("Child Workspace", 0);
		this.miniMapCanvasFather = addMiniMapCanvas("Parent Workspace", 1);
		this.panelConflictsCanvas.setVisible(false);
		GridBagConstraints gbc_panelConflictsCanvas = new GridBagConstraints();
		gbc_panelConflictsCanvas.insets = new Insets(0, 5, 5, 5);
		gbc_panelConflictsCanvas.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelConflictsCanvas.gridwidth = 2;
		gbc_panelConflictsCanvas.gridx = 0;
		gbc_panelConflictsCanvas.gridy = 3;
		getContentPane().add(this.panelConflictsCanvas, gbc_panelConflictsCanvas);
	}

	/**
	 * Adds a title in row 0 and a 400 by 300 map in row 1 at the given column, with a white
	 * background layer and a navigation layer, and returns the canvas for setData to load.
	 */
	private MapCanvas addMiniMapCanvas(String title, int gridx)
	{
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.anchor = GridBagConstraints.NORTHWEST;
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = gridx;
		gbc_label.gridy = 0;
		this.panelConflictsCanvas.add(new JLabel(title), gbc_label);

		MapCanvas mapCanvas = new MapCanvas();
		mapCanvas.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		mapCanvas.setPreferredSize(new Dimension(400, 300));
		mapCanvas.setMinimumSize(new Dimension(400, 300));
		NFESimpleBGLayer backgroundLayer = new NFESimpleBGLayer(mapCanvas);
		backgroundLayer.setBackground(Color.WHITE);
		// Background layers go in the background position and navigation in the overhead position,
		// so any data layers added later are drawn between them.
		mapCanvas.getLayerManager().add(backgroundLayer, MapConstants.POSITION_BACKGROUND_LAYERS);
		mapCanvas.getLayerManager().tag(backgroundLayer, new String[]{"controlLayer", "backgroundLayer"});
		MapNavLayer mapNavLayer = new MapNavLayer(mapCanvas);
		mapCanvas.getLayerManager().add(mapNavLayer, MapConstants.POSITION_OVERHEAD_LAYERS);
		mapCanvas.getLayerManager().tag(mapNavLayer, new String[]{"controlLayer", "mapNavigationLayer"});

		GridBagConstraints gbc_mapCanvas = new GridBagConstraints();
		gbc_mapCanvas.anchor = GridBagConstraints.NORTHWEST;
		gbc_mapCanvas.insets = new Insets(0, 0, 0, 5);
		gbc_mapCanvas.gridx = gridx;
		gbc_mapCanvas.gridy = 1;
		this.panelConflictsCanvas.add(mapCanvas, gbc_mapCanvas);
		return mapCanvas;
	}

	/**
	 * Shows the conflicts found merging the child workspace with its parent.
	 *
	 * @param projectLabel the project label shown in the header
	 * @param conflicts the features in conflict
	 * @param childWorkspace the workspace being merged
	 * @param nextMerge the merge to run once the conflicts are resolved
	 * @param offset the margin around a conflict when a map zooms to it
	 */
	public void setData(String projectLabel, NFEConflictsDescriptor conflicts, String childWorkspace,
			MergeWorkspaceTask nextMerge, Double offset)
	{
		this.lblProjectName.setText(projectLabel);
		this.conflicts = conflicts;
		this.childWorkspace = childWorkspace;
		this.nextMerge = nextMerge;
		this.offset = offset;

		// Layer nodes are keyed by layer name and class nodes by layer name, slash and class name,
		// so a class name shared by two layers gets two nodes; for layers A and B that each have
		// class Pole, the keys are A, A/Pole, B and B/Pole.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Conflicts");
		Map<String, DefaultMutableTreeNode> groupNodes = new HashMap<String, DefaultMutableTreeNode>();
		for (FeatureDescriptor fd : conflicts.getFeatureDescriptorList())
		{
			// Sorts each feature's attribute list in place, so the lists inside the conflicts
			// descriptor are reordered, and resolveAndMerge later passes them in this sorted
			// order.
			Collections.sort(fd.getFeatureAttributeDescriptorList(), new ConflictAttributeDescriptorComparator());
			String layerName = fd.getFeatureClassDescriptor().getFeatureLayerDescriptor().toString();
			String className = fd.getFeatureClassDescriptor().toString();
			DefaultMutableTreeNode layerNode = groupNodes.get(layerName);
			if (layerNode == null)
			{
				layerNode = new DefaultMutableTreeNode(layerName);
				groupNodes.put(layerName, layerNode);
				root.add(layerNode);
			}
			DefaultMutableTreeNode classNode = groupNodes.get(layerName + "/" + className);
			if (classNode == null)
			{
				classNode = new DefaultMutableTreeNode(className);
				groupNodes.put(layerName + "/" + className, classNode);
				layerNode.add(classNode);
			}
			// Feature leaves hold the descriptor itself and allow no children; their label is the
			// descriptor's toString.
			classNode.add(new DefaultMutableTreeNode(fd, false));
		}
		// Replacing the model drops the earlier tree and its selection.
		this.tree.setModel(new DefaultTreeModel(root));
		// getRowCount grows as rows expand, so the loop also reaches the class rows each layer
		// expansion reveals; feature leaves have nothing to expand.
		for (int i = 0; i < this.tree.getRowCount(); i++)
		{
			this.tree.expandRow(i);
		}

		try
		{
			// If the parent lookup fails, neither map is loaded; if loading the parent map fails,
			// the child map keeps the layers already added to it.
			String parentWorkspace = SessionManager.getSessionManager().getServiceProvider()
					.getWorkspaceService().getParentWorkspace(childWorkspace);
			this.loadCanvas(this.miniMapCanvasChildren, childWorkspace);
			this.loadCanvas(this.miniMapCanvasFather, parentWorkspace);
		}
		catch (NFEIOException ioe)
		{
			logger.error(ioe);
			// The error is shown over the owner, and the dialog still carries the tree built
			// above.
			JOptionPane.showMessageDialog(this.getOwner(), "System error.", "System error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Draws the project's network and feature layers as they are in the given workspace.
	 */
	private void loadCanvas(MapCanvas mapCanvas, String workspace) throws NFEIOException
	{
		// A separate JDBC service provider is pointed at the given workspace using the session's
		// connection data, so the model read here is that workspace's version of the session
		// model's name.
		SessionManager sessionManager = SessionManager.getSessionManager();
		NFEIOServiceProvider ioServiceProvider = new JDBCIOServiceProvider();
		NFEConnectionDataSource connectionDataSource = new JdbcDataSource();
		connectionDataSource.setConnectionData(sessionManager.getConnectionData());
		connectionDataSource.setActiveWorkspace(workspace);
		ioServiceProvider.setDataSource(connectionDataSource);
		NFEModel model = ioServiceProvider.getModelService().loadModel(sessionManager.getModel().getName());
		ioServiceProvider.setModel(model);

		int srid = model.getGeometryDescriptor().getSrid();
		MapRegion mapRegion = mapCanvas.getMapRegion();
		// Both mini maps start from the main map's current data window, so they open on the area
		// the user was viewing.
		mapRegion.setDataWindow(NFEManager.getInstance().getMapCanvas().getMapRegion().getDataWindow());
		mapRegion.setMapSrid(srid);
		mapRegion.setDataWindowSrid(srid);
		mapRegion.setUserSrid(srid);
		// An SRS is set only for a positive SRID; for 0 or less none is set here.
		if (srid > 0)
		{
			mapRegion.setSRS(model.getGeometryDescriptor().getSrs());
		}

		LayerManager layerManager = mapCanvas.getLayerManager();
		NFENetworkRenderer networkRenderer = new NFENetworkRenderer(mapCanvas, model);
		networkRenderer.setSRID(srid);
		// The network layer is hidden when the edition mode is FEATURES_FROM_SCRATCH; the feature
		// layers below are drawn in either case.
		networkRenderer.setHidden(NFEEditionMode.FEATURES_FROM_SCRATCH.equals(model.getEditionMode()));
		// Renderers are registered as model listeners so changes to this loaded model reach them.
		model.addModelListener(networkRenderer);
		layerManager.add(networkRenderer, Integer.valueOf(MapConstants.POSITION_DATA_LAYERS));
		layerManager.tag(networkRenderer, new String[]{"dataLayer", "networkLayer"});
		// One fully opaque renderer per feature layer, attached both to the network renderer and
		// to the model.
		for (NFEFeatureLayer layer : model.getFeatureLayers())
		{
			PrototypeFeatureLayerRenderer featureLayerRenderer = new PrototypeFeatureLayerRenderer(mapCanvas, model, layer.getId());
			featureLayerRenderer.setSRID(srid);
			featureLayerRenderer.setImageOpacityAlpha(1f);
			layerManager.add(featureLayerRenderer, Integer.valueOf(MapConstants.POSITION_DATA_LAYERS));
			layerManager.tag(featureLayerRenderer, new String[]{"dataLayer", "featureLayer"});
			networkRenderer.addFeatureLayerRenderer(featureLayerRenderer);
			model.addModelListener(featureLayerRenderer);
		}
	}

	/**
	 * Resolves every listed conflict keeping the values of one side, then merges again.
	 *
	 * @param keep KEEP_CHILD or KEEP_PARENT
	 */
	private void resolveAndMerge(String keep)
	{
		// The wait cursor covers the blocking service calls; the finally block restores it on
		// every path.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			NFEWorkspaceIOService workspaceService = SessionManager.getSessionManager().getServiceProvider().getWorkspaceService();
			String parentWorkspace = workspaceService.getParentWorkspace(this.childWorkspace);
			// Makes one resolveConflicts call per conflicting feature; the first failure stops the
			// loop, so features already handled stay resolved.
			for (FeatureDescriptor fd : this.conflicts.getFeatureDescriptorList())
			{
				workspaceService.resolveConflicts(fd.getFeatureAttributeDescriptorList(), this.childWorkspace, parentWorkspace, keep);
			}
		}
		catch (NFEIOException ioe)
		{
			logger.error(ioe);
			JOptionPane.showMessageDialog(this, "System error. Not able to resolve the conflicts.", "System error", JOptionPane.ERROR_MESSAGE);
			// On failure the dialog stays open and no merge runs.
			return;
		}
		finally
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		// The dialog is hidden before the merge starts, so it no longer blocks the progress
		// dialog.
		setVisible(false);

		ProgressDialog progressDialog = new ProgressDialog(this.getOwner(), "Merge Workspace", false);
		// The progress dialog's Cancel button is disabled, so the merge cannot be stopped from
		// there.
		progressDialog.getCancelButton().setEnabled(false);
		this.nextMerge.setProgressDialog(progressDialog);
		// The task gets the progress dialog before it starts; the dialog is then sized, centred on
		// the owner and shown.
		this.nextMerge.execute();
		progressDialog.pack();
		progressDialog.setLocationRelativeTo(this.getOwner());
		progressDialog.setVisible(true);
	}

	/**
	 * These accessors expose the components and state of this dialog to code that holds it.
	 */
	public JButton getBtnShowConflicts()
	{
		return btnShowConflicts;
	}

	public JTable getTable()
	{
		return table;
	}

	public JTree getTree()
	{
		return tree;
	}

	public FeatureDescriptor getSelectedFeatureDescriptor()
	{
		return selectedFeatureDescriptor;
	}

	/**
	 * The only way selectedFeatureDescriptor changes; this class reads it back only through the
	 * getter.
	 */
	public void setSelectedFeatureDescriptor(FeatureDescriptor selectedFeatureDescriptor)
	{
		this.selectedFeatureDescriptor = selectedFeatureDescriptor;
	}

	public MapCanvas getMiniMapCanvasChildren()
	{
		return miniMapCanvasChildren;
	}

	public MapCanvas getMiniMapCanvasFather()
	{
		return miniMapCanvasFather;
	}

	public String getChildWorkspace()
	{
		return childWorkspace;
	}

	public Double getOffset()
	{
		return offset;
	}
}
