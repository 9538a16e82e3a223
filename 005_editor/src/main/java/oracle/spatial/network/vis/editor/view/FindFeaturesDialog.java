/*
 * Presents one shared internal frame where the user picks a feature layer and, optionally, a
 * feature class, a numeric feature id and a SQL condition, then steps through the matching
 * features one at a time. Each Previous or Find Next click first rebuilds the parameters from the
 * input panel and resets the position if they changed. It then queries the feature service for
 * matching ids, sorts them and picks the one at the new 1-based position. The map zooms to that
 * feature's bounding box and the feature is selected in its layer renderer. The chosen id stays as
 * a pending selection, which a model listener reapplies when objects are added to the model while
 * the frame is shown. reset() clears this state and must be called once a model exists, because
 * that is where the listener gets registered.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.beans.NFESearchParams;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.event.NFEModelListener;
import oracle.spatial.network.nfe.model.event.NFEModelObjectEvent;
import oracle.spatial.network.nfe.model.event.NFEModelObjectPropertyChangedEvent;
import oracle.spatial.network.nfe.model.event.NFEModelObjectsEvent;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.vis.mapcanvas.behavior.FeatureSelectableLayer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFEFeatureLayerRenderer;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassComboBoxModel.FeatureClassRecord;
import oracle.spatial.network.vis.editor.view.panels.FeatureLayerComboBoxModel.FeatureLayerRecord;
import oracle.spatial.network.vis.editor.view.panels.FindFeaturesSearchParamPanel;
import oracle.spatial.util.Logger;

/**
 * This is the Find Features dialog. It allows searching the network features by
 * feature layer, feature id or by a SQL expression.
 */
public class FindFeaturesDialog extends JInternalFrame {
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(FindFeaturesDialog.class.getName());
    /**
     * Input panel for layer, class, feature id and SQL condition; it is given this frame at
     * construction, and both search methods read its fields on every click.
     */
    FindFeaturesSearchParamPanel findFeaturesSearchParamPanel = new FindFeaturesSearchParamPanel(this);
    /**
     * Created lazily by getInstance() and then reused.
     */
    private static FindFeaturesDialog instance;
    /**
     * 1-based position of the shown result within the sorted id list; 0 means nothing has been
     * shown for the current parameters, so the next Find Next asks for position 1.
     */
    private int searchResultPosition = 0;
    /**
     * Parameters read on the previous click; resetOrContinueIndex compares against them to decide
     * whether to keep stepping or start over, and the model listener uses their layer id.
     */
    private NFESearchParams lastSearchParamsVO = new NFESearchParams();
    private FeatureModelListener featureModelListener;
    /**
     * Id of the feature most recently located, kept so the model listener can reselect it; each
     * failed step sets it to null.
     */
    private Long featureIdToSelect = null;

    /**
     * Builds the frame on the first call and returns that same frame afterwards, so the position,
     * the last parameters and the pending id carry over between openings.
     */
    public static FindFeaturesDialog getInstance() {
        if (instance == null) {
            instance = new FindFeaturesDialog();
        }
        return instance;
    }

    private FindFeaturesDialog() {
        this.setTitle("Find Features");
        featureModelListener = new FeatureModelListener(this);

        // Minimum, maximum and preferred sizes are all 350x250, so the layout is worked out for
        // that one size.
        this.setMinimumSize(new Dimension(350, 250));
        this.setMaximumSize(new Dimension(350, 250));
        this.setPreferredSize(new Dimension(350, 250));

        this.setResizable(true);
        this.setClosable(true);
        setFrameIcon(Util.getImage("NFElogo.png"));
        // The content pane has a single cell, and the panel placed in it fills it in both
        // directions.
        GridBagLayout gridBagLayout_2 = new GridBagLayout();
        gridBagLayout_2.columnWidths = new int[] { 0, 0 };
        gridBagLayout_2.rowHeights = new int[] { 0, 0 };
        gridBagLayout_2.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
        gridBagLayout_2.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
        getContentPane().setLayout(gridBagLayout_2);

        JPanel panel = new JPanel();
        GridBagConstraints gbc_panel = new GridBagConstraints();
        gbc_panel.weighty = 1.0;
        gbc_panel.weightx = 1.0;
        gbc_panel.anchor = GridBagConstraints.NORTHWEST;
        gbc_panel.fill = GridBagConstraints.BOTH;
        gbc_panel.gridx = 0;
        gbc_panel.gridy = 0;
        getContentPane().add(panel, gbc_panel);
        // Rows of the inner panel: row 0 holds an empty grid panel, row 1 the search inputs, which
        // take all spare height, and row 2 the button bar.
        GridBagLayout gbl_panel = new GridBagLayout();
        gbl_panel.columnWidths = new int[] { 0, 0, 0 };
        gbl_panel.rowHeights = new int[] { 0, 0, 0, 0 };
        gbl_panel.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
        panel.setLayout(gbl_panel);

        JPanel panel_1 = new JPanel();
        GridBagConstraints gbc_panel_1 = new GridBagConstraints();
        gbc_panel_1.weightx = 1.0;
        gbc_panel_1.anchor = GridBagConstraints.NORTHEAST;
        gbc_panel_1.insets = new Insets(0, 0, 5, 0);
        gbc_panel_1.fill = GridBagConstraints.HORIZONTAL;
        gbc_panel_1.gridx = 0;
        gbc_panel_1.gridy = 2;
        panel.add(panel_1, gbc_panel_1);
        // Columns of the button bar: a stretching spacer in column 1 pushes Previous, Find Next
        // and Cancel, in columns 3 to 5, to the right edge.
        GridBagLayout gbl_panel_1 = new GridBagLayout();
        gbl_panel_1.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        gbl_panel_1.rowHeights = new int[] { 0, 0, 0 };
        gbl_panel_1.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
        gbl_panel_1.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        panel_1.setLayout(gbl_panel_1);

        /* Cancel button */

        JButton btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic(KeyEvent.VK_C);
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only hides the frame; the shared instance keeps its search state for the next
                // time it is shown.
                FindFeaturesDialog.this.setVisible(false);
            }
        });

        /* Previous button */

        JButton btnPrevious = new JButton("Previous");
        btnPrevious.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {        
            	// The parameters are compared with the last ones first; if they changed, the
            	// position is 0 and this asks for position -1, which searchIndex rejects with a
            	// "No Results Found" message.
            	resetOrContinueIndex();
            	// The position moves only when the search succeeds, so a failed step leaves it
            	// where it was.
            	if(searchIndex(searchResultPosition - 1)) 
                	searchResultPosition  = searchResultPosition - 1;
            	else {
            		// Dropping the pending id on failure stops the model listener from reselecting
            		// an earlier result.
            		featureIdToSelect = null;
            	}
            }
        });
        btnPrevious.setMnemonic(KeyEvent.VK_P);
        GridBagConstraints gbc_btnPrevious = new GridBagConstraints();
        gbc_btnPrevious.anchor = GridBagConstraints.NORTHEAST;
        gbc_btnPrevious.insets = new Insets(0, 5, 5, 5);
        gbc_btnPrevious.gridx = 3;
        gbc_btnPrevious.gridy = 0;
        panel_1.add(btnPrevious, gbc_btnPrevious);

        /* Find Next button */

        JButton btnFindNext = new JButton("Find Next");
        btnFindNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {        
            	resetOrContinueIndex();
            	// Example: with sorted ids [5, 9, 12] and position 0, three clicks select 5, 9 and
            	// 12; a fourth click asks for position 4, fails and leaves the position at 3, so
            	// Previous then selects 9.
            	if(searchIndex(searchResultPosition + 1))
                	searchResultPosition  = searchResultPosition + 1;
            	else {
            		featureIdToSelect = null;
            	}
            }
        });
        btnFindNext.setMnemonic(KeyEvent.VK_F);
        // Pressing Enter in the frame triggers Find Next.
        getRootPane().setDefaultButton(btnFindNext);
        GridBagConstraints gbc_btnFindNext = new GridBagConstraints();
        gbc_btnFindNext.anchor = GridBagConstraints.NORTHEAST;
        gbc_btnFindNext.insets = new Insets(0, 5, 5, 5);
        gbc_btnFindNext.gridx = 4;
        gbc_btnFindNext.gridy = 0;
        panel_1.add(btnFindNext, gbc_btnFindNext);

        btnCancel.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc_btnCancel = new GridBagConstraints();
        gbc_btnCancel.insets = new Insets(0, 0, 5, 5);
        gbc_btnCancel.anchor = GridBagConstraints.NORTHEAST;
        gbc_btnCancel.gridx = 5;
        gbc_btnCancel.gridy = 0;
        panel_1.add(btnCancel, gbc_btnCancel);

        JPanel panel_2 = new JPanel();
        GridBagConstraints gbc_panel_2 = new GridBagConstraints();
        // panel_2 holds no components; its horizontal weight takes up the spare width of the bar.
        gbc_panel_2.weightx = 1.0;
        gbc_panel_2.insets = new Insets(0, 0, 5, 5);
        gbc_panel_2.gridx = 1;
        gbc_panel_2.gridy = 0;
        panel_1.add(panel_2, gbc_panel_2);

        /* findFeaturesSearchParamPanel */

        GridBagConstraints gbc_findFeaturesSearchParamPanel = new GridBagConstraints();
        gbc_findFeaturesSearchParamPanel.insets = new Insets(0, 0, 5, 5);
        gbc_findFeaturesSearchParamPanel.weighty = 1.0;
        gbc_findFeaturesSearchParamPanel.weightx = 1.0;
        gbc_findFeaturesSearchParamPanel.fill = GridBagConstraints.BOTH;
        gbc_findFeaturesSearchParamPanel.gridx = 0;
        gbc_findFeaturesSearchParamPanel.gridy = 1;
        panel.add(findFeaturesSearchParamPanel, gbc_findFeaturesSearchParamPanel);

        JPanel panel_3 = new JPanel();
        GridBagConstraints gbc_panel_3 = new GridBagConstraints();
        gbc_panel_3.weightx = 1.0;
        gbc_panel_3.anchor = GridBagConstraints.SOUTHWEST;
        gbc_panel_3.insets = new Insets(0, 0, 5, 5);
        gbc_panel_3.fill = GridBagConstraints.BOTH;
        gbc_panel_3.gridx = 0;
        gbc_panel_3.gridy = 0;
        panel.add(panel_3, gbc_panel_3);
        GridBagLayout gbl_panel_3 = new GridBagLayout();
        gbl_panel_3.columnWidths = new int[] { 0, 0, 0 };
        gbl_panel_3.rowHeights = new int[] { 0, 0, 0, 0 };
        gbl_panel_3.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        gbl_panel_3.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
        panel_3.setLayout(gbl_panel_3);

    }

    /**
     * Resets or continues the search process based on the parameters
     */
    private void resetOrContinueIndex() {
    	// Missing or unusable inputs are stored as null instead of being reported, because this
    	// copy is only used for comparison; validation and error messages happen in searchIndex.
    	NFESearchParams searchParams = new NFESearchParams();

        JComboBox cmbFeatureLayer = findFeaturesSearchParamPanel.getCmbFeatureLayer();
        JComboBox comboBoxFeatureClass = findFeaturesSearchParamPanel.getComboBoxFeatureClass();
        JTextField textFieldFeatureId = findFeaturesSearchParamPanel.getTextFieldFeatureId();
        JTextField textSQLExpression = findFeaturesSearchParamPanel.getTextSQLExpression();

        // Feature Layer
        if (cmbFeatureLayer.getSelectedItem() instanceof FeatureLayerRecord) {
        	searchParams.setFeatureLayerId(((FeatureLayerRecord) cmbFeatureLayer.getSelectedItem()).getNfeFeatureLayer().getId());
        } else {
        	searchParams.setFeatureLayerId(null);
        }

        // Feature Class
        if (comboBoxFeatureClass.getSelectedItem() instanceof FeatureClassRecord) {
        	searchParams.setFeatureClassId( ((FeatureClassRecord) comboBoxFeatureClass.getSelectedItem()).getNfeFeatureClass().getId());
        } else {
        	searchParams.setFeatureClassId(null);
        }

        // Feature ID
        if (textFieldFeatureId.getText() == null || textFieldFeatureId.getText().trim().equals("")) {
        	searchParams.setFeatureId(null);
        } else {
            try {
                // The text is parsed without trimming, so surrounding spaces or any non-digit make
                // it throw.
                searchParams.setFeatureId(Long.parseLong(textFieldFeatureId.getText()));
            } catch (Exception e2) {
                // search by a not real feature id.
                searchParams.setFeatureId(null);
                // An unparsable id forces a fresh start; searchIndex then shows the wrong-id
                // message for the same text.
                this.searchResultPosition=0;
            }
        }

        // SQL Expression
        if (textSQLExpression.getText() == null || textSQLExpression.getText().trim().equals("")) {
        	searchParams.setSqlCondition(null);
        } else {
        	// The condition is stored trimmed here, while searchIndex sends the text as typed.
        	searchParams.setSqlCondition(textSQLExpression.getText().trim());
        }

        // The position restarts at 0 when no layer is selected now or was selected last time, or
        // when the parameters are not equal to the last ones by NFESearchParams.equals; only
        // unchanged parameters on consecutive clicks let the position step on.
        if(searchParams == null || searchParams.getFeatureLayerId() == null || this.lastSearchParamsVO == null || this.lastSearchParamsVO.getFeatureLayerId() == null || !searchParams.equals(lastSearchParamsVO))
            this.searchResultPosition = 0;
        
        // Stored after the comparison, so the next click compares against this one.
        this.lastSearchParamsVO = searchParams;
    }
    
    /**
     * Searches for the specified index of features
     */
    private boolean searchIndex(int index) {
    	// Rebuilt from the panel rather than taken from lastSearchParamsVO, so that invalid input
    	// can be reported here.
    	NFESearchParams searchParams = new NFESearchParams();
        SessionManager session = SessionManager.getSessionManager();
        JComboBox cmbFeatureLayer = findFeaturesSearchParamPanel.getCmbFeatureLayer();
        JComboBox comboBoxFeatureClass = findFeaturesSearchParamPanel.getComboBoxFeatureClass();
        JTextField textFieldFeatureId = findFeaturesSearchParamPanel.getTextFieldFeatureId();
        JTextField textSQLExpression = findFeaturesSearchParamPanel.getTextSQLExpression();

        // Feature Layer
        if (cmbFeatureLayer.getSelectedItem() instanceof FeatureLayerRecord) {
        	searchParams.setFeatureLayerId(((FeatureLayerRecord) cmbFeatureLayer.getSelectedItem()).getNfeFeatureLayer().getId());
        } else {
            // A layer is required because its id is used below to look up the layer model and its
            // renderer.
            JOptionPane.showMessageDialog(this, "Select a Feature Layer.", "Feature Layer Missing", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Feature Class
        if (comboBoxFeatureClass.getSelectedItem() instanceof FeatureClassRecord) {
        	searchParams.setFeatureClassId( ((FeatureClassRecord) comboBoxFeatureClass.getSelectedItem()).getNfeFeatureClass().getId());
        }

        // Feature ID
        if (textFieldFeatureId.getText() != null && !textFieldFeatureId.getText().trim().equals("")) {
            try {
                // Only a plain signed integer parses: "12a" or " 12" reach the error message and
                // the step fails.
                searchParams.setFeatureId(Long.parseLong(textFieldFeatureId.getText()));
            } catch (Exception e2) {
                JOptionPane.showMessageDialog(this, "The Feature Id must be a number.", "Wrong Feature Id",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        // SQL Expression
        if (textSQLExpression.getText() != null && !textSQLExpression.getText().trim().equals("")) {
        	searchParams.setSqlCondition(textSQLExpression.getText());
        }

        // Perform Search and select the result
        try {
            List<Long> ids = SessionManager.getSessionManager().getServiceProvider().getFeatureService().findFeaturesIds(searchParams);
            // Sorting in ascending order makes a position map to the same id on every click,
            // whatever order the service returns the ids in.
            Collections.sort(ids);
            if(ids.size() <= 0) {
            	JOptionPane.showMessageDialog(this, "No Results Found.", "No Result Found", JOptionPane.INFORMATION_MESSAGE);
            	return false;
            }
            // Valid positions run from 1 to ids.size(); a position of 0 or -1 after a reset, or
            // one past the end, ends here.
            if(!(ids.size() >= index && index > 0)) {
            	JOptionPane.showMessageDialog(this, "No Results Found.", "No Result Found", JOptionPane.INFORMATION_MESSAGE);
            	return false;
            }
            // Positions are 1-based, so position 1 reads element 0.
            Long id = ids.get(index - 1);
            JGeometry mbr = null;
            // The loaded model is tried first, which needs no service call when the feature is
            // already in memory.
            NFEFeatureLayer layer = SessionManager.getSessionManager().getModel().getFeatureLayer(searchParams.getFeatureLayerId());
            if (layer != null) {
                // 
                // Attempting to get MBR for the link(s)/node(s) from the model
                //
                for (NFEFeature f : layer.getFeatures()) {
                    if (id.longValue() == f.getId()) {
                        // Get the MBR for the first feature element;
                        // 
                        if ((f.getFeatureElements() != null) && (f.getFeatureElements().size() > 0)) {
                            // Only the geometry of the first element's network element is used, so
                            // for a feature with several links or nodes the box covers that one
                            // element.
                            mbr = f.getFeatureElements().get(0).getNetworkElement().getGeometry();
                        }
                        break;
                    }
                }
            }
            // Fallback for a feature that is not loaded in the model or has no elements.
            if (mbr == null) {
                // 
                // If not loaded, attempting to get MBR for the link(s)/node(s)
                // from the feature service
                //
                String ws = "LIVE";
                if ((session.getWorkspaceName() != null) && (session.getModel() != null)) {
                    ws = session.getWorkspaceName();
                }

                // Get nodes
                List<Long> nodes = SessionManager.getSessionManager().getServiceProvider().getFeatureService().getRelatedNodeIdsForFeature(layer, id);
                // Get Links    
                List<Long> linkids = SessionManager.getSessionManager().getServiceProvider().getFeatureService().getRelatedLinkIdsForFeature(layer, id);
                for(Long linkid : linkids) {
                    nodes.addAll(SessionManager.getSessionManager().getServiceProvider().getFeatureService().getRelatedNodesIdsForLink(linkid));
                }

                // Box over every collected node, read from the network's node table and node
                // geometry column in the chosen workspace.
                mbr = SessionManager.getSessionManager().getServiceProvider().getFeatureService().getMBRForNodes(session.getNetworkMetadata().getNodeGeomColumn(),
                        session.getNetworkMetadata().getNodeTable(), nodes, ws);
            }
            if (mbr == null) {
                JOptionPane.showMessageDialog(this, "No Results Found.", "No Result Found", JOptionPane.INFORMATION_MESSAGE);
                return false;
            } else {
                /* Select the hierarchy if applicable */
                if (layer.getHierarchyLevel() != (Integer) NFEManager.getInstance().getDialog()
                        .getComboBoxHierarchy().getSelectedItem()) {
                    NFEManager.getInstance().getDialog().getComboBoxHierarchy().setSelectedItem(layer.getHierarchyLevel());
                }

                MapCanvas mapCanvas = NFEManager.getInstance().getMapCanvas();
                
            	// Set before the map window moves, so any model additions raised while the new
            	// window loads already see this id in the listener.
            	this.featureIdToSelect = id;
                setMBRToRegion(mbr, mapCanvas);

                // Activate the ‘Select Feature’ tool
                NFEManager.getInstance().activateSelectFeatureTool();

                List<Long> featuresToSelect = new ArrayList<Long>(1);
                featuresToSelect.add(featureIdToSelect);

                // The renderer set is fetched before all selections are cleared; then the renderer
                // whose layer id equals the found layer's id gets a one-id selection and the loop
                // stops.
                Iterator it = mapCanvas.getLayerManager().filterSetByTags(new String[] { "featureLayer" }).iterator();
                // Remove the existing selections
                mapCanvas.getLayerManager().clearAllSelections();
                while (it.hasNext()) {
                    Layer l = (Layer) it.next();
                    if (l instanceof NFEFeatureLayerRenderer) {
                        NFEFeatureLayerRenderer flr = (NFEFeatureLayerRenderer) l;
                        if (flr.getFeatureLayer().getId() == layer.getId()) {
                            ((FeatureSelectableLayer) l).setFeatureSelection(featuresToSelect);
                            break;
                        }
                    }
                }
            }
        } catch (NFEIOException e1) {
            // A service I/O failure is reported as finding no features and counts as a failed
            // step.
            JOptionPane.showMessageDialog(this, "No features Found.", "No Result Found", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Starts over: clears the pending id and position, clears the inputs and registers the
     * listener with the current model; removing it before adding it keeps repeated calls from
     * registering it twice.
     */
    public void reset() {
        featureIdToSelect = null;
        searchResultPosition = 0;
        findFeaturesSearchParamPanel.reset();
        SessionManager session = SessionManager.getSessionManager();
        if (session.getModel() != null) {
            session.getModel().removeModelListener(featureModelListener);
            session.getModel().addModelListener(featureModelListener);
        }
    }

    /**
     * Moves the map's data window to the geometry's bounding box, which JGeometry.getMBR gives as
     * min x, min y, max x, max y for 2D data. 0.01 is added to the width only: a point at (3, 4)
     * gives a window 0.01 wide and 0 high, and a box from (10, 20) to (14, 25) gives 4.01 by 5.
     */
    private void setMBRToRegion(JGeometry mbr, MapCanvas mapCanvas) {
        double[] mbrDouble = mbr.getMBR();
        double minx = mbrDouble[0];
        double miny = mbrDouble[1];
        double maxx = mbrDouble[2];
        double maxy = mbrDouble[3];
        double offset = 0.01;
        mapCanvas.getMapRegion().setDataWindow(new Rectangle2D.Double(minx, miny, (maxx - minx) + offset, (maxy - miny)));
    }

    /**
     * Read by FeatureModelListener to learn which id to reselect; null means nothing is pending.
     */
    public Long getFeatureIdToSelect() {
        return featureIdToSelect;
    }

    public void setFeatureIdToSelect(Long featureIdToSelect) {
        this.featureIdToSelect = featureIdToSelect;
    }

    public NFESearchParams getLastSearchParamsVO() {
        return lastSearchParamsVO;
    }

    public void setLastSearchParamsVO(NFESearchParams lastSearchParamsVO) {
        this.lastSearchParamsVO = lastSearchParamsVO;
    }

    /**
     * Registered on the session model by reset(); only single-object additions are handled, and
     * they reapply the frame's pending selection in the layer of the last search.
     */
    public static class FeatureModelListener implements NFEModelListener {
        private FindFeaturesDialog findFeaturesDialog = null;

        public FeatureModelListener(FindFeaturesDialog findFeaturesDialog) {
            this.findFeaturesDialog = findFeaturesDialog;
        }

        /**
         * Bulk additions are ignored and trigger no reselection.
         */
        public void modelObjectsAdded(NFEModelObjectsEvent e) {

        }

        public void modelObjectAdded(NFEModelObjectEvent e) {
            // Nothing is reselected while the frame is hidden, even if an id is still pending.
            if (!findFeaturesDialog.isVisible()) {
                return;
            }
            List<Long> featuresToSelect = new ArrayList<Long>(1);
            Object modelObject = e.getModelObject();
            Long featureIdToSelect = findFeaturesDialog.getFeatureIdToSelect();
            NFESearchParams lastSearchParamsVO = findFeaturesDialog.getLastSearchParamsVO();
            MapCanvas mapCanvas = NFEManager.getInstance().getMapCanvas();
            // Without a layer from the last click, there is no renderer to target.
            if (lastSearchParamsVO == null || lastSearchParamsVO.getFeatureLayerId() == null)
                return;
            // The layer is looked up by id in the current model on every event; if it is not in
            // the model, nothing is reselected.
            NFEFeatureLayer layer = SessionManager.getSessionManager().getModel()
                    .getFeatureLayer(lastSearchParamsVO.getFeatureLayerId());
            if (layer == null)
                return;

            if (featureIdToSelect == null) {
            	return;
            }

            // Features of another layer are ignored, and so is a pending id that differs from the
            // feature id the last search asked for. Objects that are not features skip these
            // checks, so any other addition reapplies the pending selection.
            if (modelObject instanceof NFEFeature) {
                if (((NFEFeature) modelObject).getFeatureLayer().getId() != layer.getId())
                    return;
                if (lastSearchParamsVO.getFeatureId() != null && !lastSearchParamsVO.getFeatureId().equals(featureIdToSelect)) {
                    return;
                }

            }
            // Unlike searchIndex, other selections are not cleared first; only the matching
            // renderer's selection is replaced by the one pending id.
            featuresToSelect.add(featureIdToSelect);
            Iterator it = mapCanvas.getLayerManager().filterSetByTags(new String[] { "featureLayer" }).iterator();
            while (it.hasNext()) {
                Layer l = (Layer) it.next();
                if (l instanceof NFEFeatureLayerRenderer) {
                    NFEFeatureLayerRenderer flr = (NFEFeatureLayerRenderer) l;
                    if (flr.getFeatureLayer().getId() == layer.getId()) {
                        ((FeatureSelectableLayer) l).setFeatureSelection(featuresToSelect);
                        break;
                    }
                }
            }
        }

        public void modelObjectRemoved(NFEModelObjectEvent e) {

        }

        public void modelObjectsRemoved(NFEModelObjectsEvent e) {

        }

        public void modelObjectPropertyChanged(NFEModelObjectPropertyChangedEvent e) {

        }
    }
}
