/*
 * Builds the side panel for network analyses: a list of stored paths on top and an analysis area
 * below. The path list is a PathTable whose rows come from the caller's list of PathRow. The
 * analysis area holds start, stop and save icon buttons plus a slot that shows one of four input
 * panels at a time. The show methods swap a reset input panel into that slot, and the other public
 * methods forward to the matching panel; getNetworkConstraint picks the panel from NFEManager's
 * current analysis. Deleting selected rows, by the trash button or the Delete key, removes each
 * path through the session's analysis service and drops its renderer from the map's "pathLayer"
 * set.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.spatial.network.lod.LODNetworkConstraint;
import oracle.spatial.network.nfe.beans.NFENearestNeighbors;
import oracle.spatial.network.nfe.beans.NFEShortestPath;
import oracle.spatial.network.nfe.beans.NFETsp;
import oracle.spatial.network.nfe.beans.NFEWithinCost;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFEPathRenderer;
import oracle.spatial.network.nfe.vis.maps.core.LayerManager;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.PathRow;
import oracle.spatial.network.vis.editor.view.PathTable;
import oracle.spatial.network.vis.editor.view.SmallButtonUI;
import oracle.spatial.util.Logger;

/**
 * Panel para todo el análisis del sistema.
 */
public class AnalysisPanel extends JPanel {
    
    private static final long serialVersionUID = 1L;
    /**
     * Used only by deletePaths, to record an NFEIOException from the analysis service before the
     * error dialog is shown.
     */
    private static Logger logger = Logger.getLogger(AnalysisPanel.class.getName());
    
    // paneles para cada uno de los análisis
    ShortestPathInputPanel shortestPathInputPanel = null;
    /**
     * Each input panel is created once in the constructor and reused; a show method resets it each
     * time it is placed in the input slot.
     */
    NearestNeighborsInputPanel nearestNeighborsInputPanel = null;
    WithinCostInputPanel withinCostInputPanel = null;
    TSPInputPanel tspInputPanel = null;
    // componentes del panel
    private JPanel panelAnalysisInput;
    /**
     * Wrapper around the scroll pane that holds the path table; it sits in row 1 of the path list
     * block, under the title bar.
     */
    private JPanel panelPathTable;
    /**
     * The start, stop and save buttons get only their look and position in this class, with no
     * listener; they are reached through the getters below.
     */
    JButton buttonStart = new JButton();
    JButton buttonStop = new JButton();
    JButton buttonSave = new JButton();
    /**
     * Created with the field, so the constructor can fill its model and attach the Delete key
     * listener before the table is laid out.
     */
    PathTable pathTable = new PathTable();
    
    /**
     * The four input panels are built first and all receive the same ButtonGroup; dataList becomes
     * the table model's path list further down, so it must be a list of PathRow whose rows hold
     * the path features.
     */
    public AnalysisPanel(List<PathRow> dataList, ButtonGroup buttonGroup){
        shortestPathInputPanel = new ShortestPathInputPanel(buttonGroup);
        nearestNeighborsInputPanel = new NearestNeighborsInputPanel(buttonGroup);
        withinCostInputPanel = new WithinCostInputPanel(buttonGroup);
        tspInputPanel = new TSPInputPanel(buttonGroup);
        setBorder(null);        
        // The outer grid has one column and two rows: row 0 holds the path list block and row 1
        // the analysis block; the trailing Double.MIN_VALUE weights give the spare row and column
        // a tiny nonzero weight.
        GridBagLayout gbl_this = new GridBagLayout();
        gbl_this.columnWidths = new int[]{0, 0};
        gbl_this.rowHeights = new int[]{0, 0, 0};
        gbl_this.columnWeights = new double[]{0.0, Double.MIN_VALUE};
        gbl_this.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
        setLayout(gbl_this);
        {
            {
                // Block for the path list: the title bar goes in its row 0 and the table wrapper
                // in its row 1.
                final JPanel listTitlePanel = new JPanel();
                GridBagConstraints gbc_listTitlePanel = new GridBagConstraints();
                gbc_listTitlePanel.weightx = 1.0;
                gbc_listTitlePanel.anchor = GridBagConstraints.NORTHWEST;
                gbc_listTitlePanel.fill = GridBagConstraints.BOTH;
                gbc_listTitlePanel.gridx = 0;
                gbc_listTitlePanel.gridy = 0;
                add(listTitlePanel, gbc_listTitlePanel);
                {
                    GridBagLayout gbl_listTitlePanel = new GridBagLayout();
                    gbl_listTitlePanel.columnWidths = new int[]{0, 0};
                    gbl_listTitlePanel.rowHeights = new int[]{0, 0, 0};
                    gbl_listTitlePanel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
                    gbl_listTitlePanel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
                    listTitlePanel.setLayout(gbl_listTitlePanel);
                    {
                        // Title bar of the path list: the "Paths" label in column 0, the trash
                        // button in column 1, a filler panel in column 2 and the eye icon in
                        // column 3.
                        final JPanel pathPanel = new JPanel();
                        pathPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
                        pathPanel.setBackground(SystemColor.inactiveCaptionBorder);
                        GridBagConstraints gbc_pathPanel = new GridBagConstraints();
                        gbc_pathPanel.insets = new Insets(0, 0, 0, 0);
                        gbc_pathPanel.fill = GridBagConstraints.HORIZONTAL;
                        gbc_pathPanel.anchor = GridBagConstraints.NORTHWEST;
                        gbc_pathPanel.gridx = 0;
                        gbc_pathPanel.gridy = 0;
                        listTitlePanel.add(pathPanel, gbc_pathPanel);                                            
                        {
                            GridBagLayout gbl_pathPanel = new GridBagLayout();
                            gbl_pathPanel.columnWidths = new int[]{0, 0, 0, 0, 0};
                            gbl_pathPanel.rowHeights = new int[]{0, 0, 0};
                            gbl_pathPanel.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
                            gbl_pathPanel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
                            pathPanel.setLayout(gbl_pathPanel);
                        }
                        final JLabel pathLabel = new JLabel("Paths");
                        pathLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
                        GridBagConstraints gbc_pathLabel = new GridBagConstraints();
                        gbc_pathLabel.insets = new Insets(0, 0, 5, 5);
                        gbc_pathLabel.anchor = GridBagConstraints.NORTHWEST;
                        gbc_pathLabel.gridx = 0;
                        gbc_pathLabel.gridy = 0;
                        pathPanel.add(pathLabel, gbc_pathLabel);
                        {
                            // Filler with weightx 1.0 that takes the spare width of the title bar,
                            // which pushes the eye icon to the right edge.
                            JPanel panel = new JPanel();
                            panel.setBackground(SystemColor.inactiveCaptionBorder);
                            GridBagConstraints gbc_panel = new GridBagConstraints();
                            gbc_panel.insets = new Insets(0, 0, 5, 5);
                            gbc_panel.weightx = 1.0;
                            gbc_panel.fill = GridBagConstraints.HORIZONTAL;
                            gbc_panel.gridx = 2;
                            gbc_panel.gridy = 0;
                            pathPanel.add(panel, gbc_panel);
                        }
                        
                        // Icon-only label with no listener; min, max and preferred sizes are all
                        // 16 by 16 so the grid keeps it icon-sized.
                        JLabel label_4 = new JLabel("");
                        label_4.setPreferredSize(new Dimension(16, 16));
                        label_4.setMaximumSize(new Dimension(16, 16));
                        label_4.setMinimumSize(new Dimension(16, 16));
                        label_4.setIcon(Util.getImage("eye.png"));
                        GridBagConstraints gbc_label_4 = new GridBagConstraints();
                        gbc_label_4.insets = new Insets(0, 0, 5, 5);
                        gbc_label_4.anchor = GridBagConstraints.NORTHEAST;
                        gbc_label_4.gridx = 3;
                        gbc_label_4.gridy = 0;
                        pathPanel.add(label_4, gbc_label_4);
                        
                        // Trash button: deletes the paths of every selected table row.
                        JButton button = new JButton("");
                        button.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                deletePaths();
                            }
                        });
                        
                        // Gives the table the same action as the trash button, so keyboard and
                        // mouse deletion behave alike.
                        pathTable.addKeyListener(new KeyAdapter() {
                            public void keyPressed(KeyEvent e) {
                                // si a la tabla se le da "Supr" se borran
                                int keyCode = e.getKeyCode();
                                if (keyCode == KeyEvent.VK_DELETE){
                                    deletePaths();
                                }
                            }
                        });
                        
                        // All three sizes are fixed at 16 by 16 so the grid cannot stretch the
                        // icon button.
                        button.setMinimumSize(new Dimension(16, 16));
                        button.setMaximumSize(new Dimension(16, 16));
                        button.setPreferredSize(new Dimension(16, 16));
                        button.setIcon(Util.getImage("garbg.png"));
                        button.setUI(new SmallButtonUI());
                        GridBagConstraints gbc_eraserButton = new GridBagConstraints();
                        gbc_eraserButton.insets = new Insets(0, 0, 5, 5);
                        gbc_eraserButton.gridx = 1;
                        gbc_eraserButton.gridy = 0;
                        pathPanel.add(button, gbc_eraserButton);
                        
                        
                    }
                    {
                        // Holds only the scroll pane; its own grid has a single cell.
                        panelPathTable = new JPanel();
                        GridBagConstraints gbc_panelPathTable = new GridBagConstraints();
                        gbc_panelPathTable.fill = GridBagConstraints.HORIZONTAL;
                        gbc_panelPathTable.anchor = GridBagConstraints.NORTHWEST;
                        gbc_panelPathTable.weightx = 1.0;
                        gbc_panelPathTable.gridx = 0;
                        gbc_panelPathTable.gridy = 1;
                        listTitlePanel.add(panelPathTable, gbc_panelPathTable);
                        GridBagLayout gbl_panel_5 = new GridBagLayout();
                        gbl_panel_5.columnWidths = new int[]{0, 0};
                        gbl_panel_5.rowHeights = new int[]{0, 0};
                        gbl_panel_5.columnWeights = new double[]{0.0, Double.MIN_VALUE};
                        gbl_panel_5.rowWeights = new double[]{0.0, Double.MIN_VALUE};
                        panelPathTable.setLayout(gbl_panel_5);
                        {
                            // Minimum, maximum and preferred sizes are all 280 by 150, so the
                            // table area stays that size and longer path lists scroll instead of
                            // growing the panel.
                            final JScrollPane scrollPane = new JScrollPane();
                            scrollPane.setMaximumSize(new Dimension(280, 150));
                            scrollPane.setMinimumSize(new Dimension(280, 150));
                            scrollPane.setPreferredSize(new Dimension(280, 150));
                            GridBagConstraints gbc_scrollPane = new GridBagConstraints();
                            gbc_scrollPane.weightx = 1.0;
                            gbc_scrollPane.anchor = GridBagConstraints.NORTHWEST;
                            gbc_scrollPane.fill = GridBagConstraints.HORIZONTAL;
                            gbc_scrollPane.gridx = 0;
                            gbc_scrollPane.gridy = 0;
                            panelPathTable.add(scrollPane, gbc_scrollPane);
                            {
                                // The table sits inside this plain panel, not directly in the
                                // viewport; JTable only installs its column header into an
                                // enclosing scroll pane when its parent is the viewport, so no
                                // header row is shown.
                                final JPanel container = new JPanel();
                                scrollPane.setViewportView(container);                                
                                GridBagLayout gbl_container = new GridBagLayout();
                                gbl_container.columnWidths = new int[]{0, 0, 0};
                                gbl_container.rowHeights = new int[]{0, 0};
                                gbl_container.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
                                gbl_container.rowWeights = new double[]{0.0, Double.MIN_VALUE};
                                container.setLayout(gbl_container); 
                                {
                                    // The cast requires that PathTable's model is a
                                    // PathTable.PathTableModel; the rows shown are taken from
                                    // dataList given to the constructor.
                                    PathTable.PathTableModel dtm = (PathTable.PathTableModel)pathTable.getModel();
                                    dtm.setPathFeatureList(dataList);
                                    GridBagConstraints gbc_container = new GridBagConstraints();
                                    gbc_container.weightx = 1.0;
                                    gbc_container.fill = GridBagConstraints.BOTH;
                                    gbc_container.anchor = GridBagConstraints.NORTHWEST;
                                    gbc_container.gridx = 0;
                                    gbc_container.gridy = 0;
                                    
                                    container.add(pathTable, gbc_container);
                                }                                                                                                        
                            }
                        }
                    }
                    {
                        // Analysis block, added to this panel in row 1 below the path list block;
                        // in its own grid the buttons bar is row 0, the "Analysis" title row 1 and
                        // the input slot row 2.
                        final JPanel pathPanel2 = new JPanel();
                        GridBagConstraints gbc_pathPanel2 = new GridBagConstraints();
                        gbc_pathPanel2.fill = GridBagConstraints.BOTH;
                        gbc_pathPanel2.anchor = GridBagConstraints.NORTHWEST;
                        gbc_pathPanel2.weightx = 1.0;
                        gbc_pathPanel2.gridx = 0;
                        gbc_pathPanel2.gridy = 1;
                        add(pathPanel2, gbc_pathPanel2);
                        GridBagLayout gbl_pathPanel2 = new GridBagLayout();
                        gbl_pathPanel2.columnWidths = new int[]{0, 0, 0};
                        gbl_pathPanel2.rowHeights = new int[]{0, 0, 0, 0, 0};
                        gbl_pathPanel2.columnWeights = new double[]{0.0, 0.0};
                        gbl_pathPanel2.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
                        pathPanel2.setLayout(gbl_pathPanel2);
                        {
                            // A new JPanel's default layout is FlowLayout, which is why the cast
                            // holds; left alignment keeps the title at the left edge of the bar.
                            final JPanel inputPanelTitle = new JPanel();
                            FlowLayout flowLayout = (FlowLayout)inputPanelTitle.getLayout();
                            flowLayout.setAlignment(FlowLayout.LEFT);
                            inputPanelTitle.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
                            inputPanelTitle.setBackground(SystemColor.inactiveCaptionBorder);
                            GridBagConstraints gbc_inputPanelTitle = new GridBagConstraints();
                            gbc_inputPanelTitle.weightx = 1.0;
                            gbc_inputPanelTitle.fill = GridBagConstraints.HORIZONTAL;
                            gbc_inputPanelTitle.anchor = GridBagConstraints.NORTHWEST;
                            gbc_inputPanelTitle.gridx = 0;
                            gbc_inputPanelTitle.gridy = 1;
                            pathPanel2.add(inputPanelTitle, gbc_inputPanelTitle);
                            {
                                JLabel inputPanelTitleLabel = new JLabel("Analysis");
                                inputPanelTitleLabel.setHorizontalAlignment(SwingConstants.LEFT);
                                inputPanelTitleLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
                                inputPanelTitle.add(inputPanelTitleLabel);
                            }
                        }
                        {
                            // Bar with the start, stop and save buttons in columns 0, 1 and 2,
                            // each anchored west with a 5 pixel gap on the right.
                            final JPanel buttonsPanel = new JPanel();
                            buttonsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
                            buttonsPanel.setBackground(SystemColor.inactiveCaptionBorder);
                            GridBagConstraints gbc_buttonsPanel = new GridBagConstraints();
                            gbc_buttonsPanel.weightx = 1.0;
                            gbc_buttonsPanel.fill = GridBagConstraints.HORIZONTAL;
                            gbc_buttonsPanel.gridx = 0;
                            gbc_buttonsPanel.gridy = 0;
                            pathPanel2.add(buttonsPanel, gbc_buttonsPanel);
                            {
                                GridBagLayout gbl_buttonsPanel = new GridBagLayout();
                                gbl_buttonsPanel.columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
                                gbl_buttonsPanel.rowHeights = new int[]{0, 0, 0};
                                gbl_buttonsPanel.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
                                gbl_buttonsPanel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
                                buttonsPanel.setLayout(gbl_buttonsPanel);                                    
                                {
                                    // Same 16 by 16 sizing as the trash button, so each icon
                                    // button stays square in the bar.
                                    buttonStart.setMinimumSize(new Dimension(16, 16));
                                    buttonStart.setMaximumSize(new Dimension(16, 16));
                                    buttonStart.setPreferredSize(new Dimension(16, 16));
                                    buttonStart.setIcon(Util.getImage("run.png"));
                                    buttonStart.setBackground(SystemColor.inactiveCaptionBorder);
                                    GridBagConstraints gbc_playButton = new GridBagConstraints();
                                    gbc_playButton.anchor = GridBagConstraints.WEST;
                                    gbc_playButton.insets = new Insets(0, 0, 0, 5);
                                    gbc_playButton.gridx = 0;
                                    gbc_playButton.gridy = 0;
                                    buttonsPanel.add(buttonStart, gbc_playButton);
                                }
                                {
                                    buttonStop.setPreferredSize(new Dimension(16, 16));
                                    buttonStop.setMinimumSize(new Dimension(16, 16));
                                    buttonStop.setMaximumSize(new Dimension(16, 16));
                                    buttonStop.setIcon(Util.getImage("stop.png"));
                                    buttonStop.setBackground(SystemColor.inactiveCaptionBorder);
                                    GridBagConstraints gbc_stopButton = new GridBagConstraints();
                                    gbc_stopButton.anchor = GridBagConstraints.WEST;
                                    gbc_stopButton.insets = new Insets(0, 0, 0, 5);
                                    gbc_stopButton.gridx = 1;
                                    gbc_stopButton.gridy = 0;
                                    buttonsPanel.add(buttonStop, gbc_stopButton);
                                }
                                {
                                    buttonSave.setMinimumSize(new Dimension(16, 16));
                                    buttonSave.setMaximumSize(new Dimension(16, 16));
                                    buttonSave.setPreferredSize(new Dimension(16, 16));
                                    buttonSave.setBackground(SystemColor.inactiveCaptionBorder);
                                    buttonSave.setIcon(Util.getImage("save.png"));
                                    GridBagConstraints gbc_saveButton = new GridBagConstraints();
                                    gbc_saveButton.anchor = GridBagConstraints.WEST;
                                    gbc_saveButton.insets = new Insets(0, 0, 0, 5);
                                    gbc_saveButton.gridx = 2;
                                    gbc_saveButton.gridy = 0;
                                    buttonsPanel.add(buttonSave, gbc_saveButton);
                                }                                                                
                            }
                        }
                        {
                            // Slot for the current input panel; GridLayout(0, 1, 0, 10) stacks
                            // children in one column with a 10 pixel gap, and the show methods
                            // keep exactly one child in it.
                            panelAnalysisInput = new JPanel();
                            GridBagConstraints gbc_panel = new GridBagConstraints();
                            gbc_panel.fill = GridBagConstraints.BOTH;
                            gbc_panel.weightx = 1.0;
                            gbc_panel.anchor = GridBagConstraints.NORTHWEST;
                            gbc_panel.gridx = 0;
                            gbc_panel.gridy = 2;
                            pathPanel2.add(panelAnalysisInput, gbc_panel);
                            panelAnalysisInput.setLayout(new GridLayout(0, 1, 0, 10));                                                        
                            // Column 1 is held to at most 20 pixels wide; it is also the column
                            // deletePaths reads each row's PathRow from.
                            pathTable.getColumnModel().getColumn(1).setMaxWidth(20);      
                        }
                    }
                }
            }
        }
        
        
    }

    /**
     * Deletes the selected paths in two passes: first it turns each selected row into its
     * NFEFeature, then for each feature it asks the session's analysis service to delete it and
     * removes the first renderer tagged "pathLayer" whose path feature id matches. With no
     * selection both loops run zero times and only the cursor changes. If the service throws
     * NFEIOException for one feature, the error is logged, a dialog is shown and the method
     * returns: features handled before it stay deleted, the rest are not touched, and finally
     * still restores the cursor.
     */
    private void deletePaths(){
    	int [] indexes = pathTable.getSelectedRows();
    	
    	try{
	        // Needs the panel to be inside a container: getParent() is dereferenced here and again
	        // in the finally block.
	        this.getParent().setCursor(new Cursor ( Cursor.WAIT_CURSOR ));
	        LayerManager lm = NFEManager.getInstance().getMapCanvas().getLayerManager();
	        SessionManager sessionManager = SessionManager.getSessionManager();
	        // All features are collected before any deletion, so the loop below does not depend on
	        // row indices.
	        List<NFEFeature> paths = new ArrayList<NFEFeature>();
	        for (int i: indexes){						
	            // The selected index is passed to the model unchanged; column 1 must hold the
	            // PathRow for the row.
	            paths.add(((PathRow)pathTable.getModel().getValueAt(i,1)).getNFEFeature());        
	        }       
	        for (NFEFeature nFEFeature : paths) {
	            try{
	            	sessionManager.getServiceProvider().getAnalysisService().deletePath(nFEFeature);	                
	            }catch(NFEIOException e){
	                logger.error(e);
	                JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "System error.", "System error", JOptionPane.ERROR_MESSAGE);
                        return;
	            }                                         
	            // The layer manager is re-filtered for each feature, so a renderer removed in an
	            // earlier pass is no longer in the set; every element must be an NFEPathRenderer
	            // or the cast fails.
	            Iterator<?> pathRenderers = lm.filterSetByTags(new String[]{"pathLayer"}).iterator();
	            while (pathRenderers.hasNext()) {
	                NFEPathRenderer pathRenderer1 = (NFEPathRenderer)pathRenderers.next();
	                if (pathRenderer1.getPathFeature().getId() == nFEFeature.getId()){
	                    lm.remove(pathRenderer1);
	                    // Only the first renderer with a matching id is removed for each feature.
	                    break;
	                }
	            }
	        }    		   	      
    	}finally{
    		// Runs on normal completion, on the early return after a service error and on any
    		// exception, so the wait cursor never stays on.
    		this.getParent().setCursor(new Cursor ( Cursor.DEFAULT_CURSOR ));
    	}
	}    
    
    /**
     * Same order in all four show methods: clear the slot, reset the reused panel, then make it
     * the slot's only child.
     */
    public void showShortestPathAnalysis(){
    	panelAnalysisInput.removeAll();
    	shortestPathInputPanel.resetPanel();
        panelAnalysisInput.add(shortestPathInputPanel);
    }

    /**
     * Forwards to the shortest-path input panel; areShortestPathDataValid reports that same
     * panel's own check.
     */
    public NFEShortestPath getShortestPathVO() {
        return shortestPathInputPanel.getShortestPathVO();
    }

    public boolean areShortestPathDataValid(){
        return shortestPathInputPanel.areDataValid();
    }

    /**
     * Only the shortest-path panel receives the feature, whichever input panel is currently shown.
     */
    public void selectedFeatureForShortedPath(NFEFeature feature) {
        shortestPathInputPanel.selectedFeature(feature);
    }

    /**
     * Chooses the panel from NFEManager's current analysis compared with equals, so that value
     * must not be null. Shortest path, nearest neighbors and within cost map to their panels; any
     * other value, not only TSP, falls to the TSP panel. For example, a current analysis equal to
     * ANALYSIS_WITHIN_COST returns the within-cost panel's constraint.
     */
    public LODNetworkConstraint getNetworkConstraint(){
        if (NFEManager.getInstance().getCurrentAnalysis().equals(NFEManager.ANALYSIS_SHORTEST_PATH)){
            return shortestPathInputPanel.getNetworkConstraint();
        }else if (NFEManager.getInstance().getCurrentAnalysis().equals(NFEManager.ANALYSIS_NEAREST_NEIGHBORS)){ 
            return nearestNeighborsInputPanel.getNetworkConstraint();               
        }else if (NFEManager.getInstance().getCurrentAnalysis().equals(NFEManager.ANALYSIS_WITHIN_COST)){
            return withinCostInputPanel.getNetworkConstraint();
        }else{
            return tspInputPanel.getNetworkConstraint();
        }
    }    
    
    /**
     * Swaps the nearest-neighbors panel into the input slot after resetting it, replacing whatever
     * panel was shown.
     */
    public void showNearestNeighborsAnalysis(){
        panelAnalysisInput.removeAll();
        nearestNeighborsInputPanel.resetPanel();
        panelAnalysisInput.add(nearestNeighborsInputPanel);
    }
    
    /**
     * Forwards to the nearest-neighbors input panel; areNearestNeighborsDataValid reports that
     * same panel's check.
     */
    public NFENearestNeighbors getNearestNeighborsVO() {
        return nearestNeighborsInputPanel.getNearestNeighborsVO();
    }
    
    public boolean areNearestNeighborsDataValid(){
        return nearestNeighborsInputPanel.areDataValid();
    }
    
    /**
     * Only the nearest-neighbors panel receives the feature, whichever panel is currently shown.
     */
    public void selectedFeatureForNearestNeighbors(NFEFeature feature) {
        nearestNeighborsInputPanel.selectedFeature(feature);
    }
    
    /**
     * Swaps the within-cost panel into the input slot after resetting it.
     */
    public void showWithinCostAnalysis(){
	    panelAnalysisInput.removeAll();
	    withinCostInputPanel.resetPanel();
	    panelAnalysisInput.add(withinCostInputPanel);
    }
    
	/**
	 * Forwards to the within-cost input panel; areWithinCostDataValid reports that same panel's
	 * check.
	 */
	public NFEWithinCost getWithinCostVO() {
	    return withinCostInputPanel.getWithinCostVO();
    }
    
	public boolean areWithinCostDataValid(){
	    return withinCostInputPanel.areDataValid();
    }

    /**
     * Only the within-cost panel receives the feature, whichever panel is currently shown.
     */
    public void selectedFeatureForWithinCost(NFEFeature feature) {
        withinCostInputPanel.selectedFeature(feature);
    }
    
    /**
     * Swaps the TSP panel into the input slot after resetting it; getNetworkConstraint also falls
     * back to this panel for unmatched analyses.
     */
    public void showTspAnalysis(){
        panelAnalysisInput.removeAll();
        tspInputPanel.resetPanel();
        panelAnalysisInput.add(tspInputPanel);
    }
    
    /**
     * Forwards to the TSP input panel; areTspDataValid reports that same panel's check.
     */
    public NFETsp getTspVO() {
        return tspInputPanel.getTspVO();
    }
    
    public boolean areTspDataValid(){
        return tspInputPanel.areDataValid();
    }

    /**
     * Only the TSP panel receives the feature, whichever panel is currently shown.
     */
    public void selectedFeatureForTsp(NFEFeature feature) {
        tspInputPanel.selectedFeature(feature);
    }
    
    public JButton getButtonStart() {
		return buttonStart;
	}

	/**
	 * Replaces only the field; the button placed in the bar by the constructor stays there and is
	 * not swapped out.
	 */
	public void setButtonStart(JButton buttonStart) {
		this.buttonStart = buttonStart;
	}

	public JButton getButtonStop() {
		return buttonStop;
	}

	/**
	 * Replaces only the field; the stop button already in the bar keeps its place.
	 */
	public void setButtonStop(JButton buttonStop) {
		this.buttonStop = buttonStop;
	}

	public JButton getButtonSave() {
		return buttonSave;
	}

	/**
	 * Replaces only the field; the save button already in the bar keeps its place.
	 */
	public void setButtonSave(JButton buttonSave) {
		this.buttonSave = buttonSave;
	}

	/**
	 * The table whose selection deletePaths reads and whose model holds the constructor's
	 * dataList.
	 */
	public PathTable getPathTable() {
		return pathTable;
	}

	/**
	 * Replaces only the field: the table already inside the scroll pane stays on screen and keeps
	 * its Delete key listener, while deletePaths then reads selection and rows from the new table.
	 */
	public void setPathTable(PathTable pathTable) {
		this.pathTable = pathTable;
	}
}
