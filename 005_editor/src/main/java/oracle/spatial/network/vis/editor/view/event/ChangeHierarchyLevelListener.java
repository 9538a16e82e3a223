/*
 * Reacts to a hierarchy-level change. It refreshes the feature class panel and recomputes the
 * visibility of each map layer tagged "featureLayer", then clicks the select-feature button. Path
 * renderers are changed only in analysis mode, where a path is shown unless its row in the path
 * table is unchecked. Any other layer counts as visible when its hierarchy level equals the combo
 * box selection and its table row is checked. Layers whose level is in the manager's
 * hierarchies-to-display list stay drawn but fade to 0.4 opacity when not visible; all other
 * layers are shown or hidden. Any exception is printed and reported in an error dialog.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JOptionPane;

import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFEFeatureLayerRenderer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFEPathRenderer;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.view.FeatureLayerData;
import oracle.spatial.network.vis.editor.view.FeatureLayerTable;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;
import oracle.spatial.network.vis.editor.view.PathRow;
import oracle.spatial.network.vis.editor.view.PathTable;

public class ChangeHierarchyLevelListener implements ActionListener{

    private NFEMainFrame nfeMainFrame;

    /**
     * Constructor of the class
     * @param nfeMainFrame Dialog where the listener is based
     */
    public ChangeHierarchyLevelListener(NFEMainFrame nfeMainFrame) {
        this.nfeMainFrame = nfeMainFrame;
    }

    /**
     * Action executed when a click is done at any part of the Dialog
     * @param e Action received
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        try {
            // Holds the feature class panel's monitor for the whole update, which keeps out any
            // other code that synchronizes on the same panel object.
            synchronized (NFEManager.getInstance().getDialog().getFeatureClassPanel()){
                //Refresh the Layer Panel
                NFEManager.getInstance().getDialog().getFeatureClassPanel().updatePanel();

                // Only layers tagged "featureLayer" are visited. The iterator is raw, so each
                // element is cast to Layer.
                for (Iterator iterator = NFEManager.getInstance().getMapCanvas().getLayerManager()
                        .filterSetByTags(new String[]{"featureLayer"}).iterator(); iterator.hasNext();) {
                    Layer layer = (Layer) iterator.next();
                    if (layer instanceof NFEPathRenderer) {
                        NFEPathRenderer nfePathRenderer = (NFEPathRenderer) layer;
                        boolean isVisible = false;
                        // Outside analysis mode a path renderer keeps its current visibility,
                        // because the continue below skips the feature-layer logic.
                        if (NFEManager.getInstance().isInAnalysisMode()) {//En modo ANALISIS el check list de Path Layers es muy diferente
                            PathTable.PathTableModel model = (PathTable.PathTableModel) nfeMainFrame.getPathTable().getModel();
                            isVisible = true;
                            // A row matches only when both its feature layer id and its feature id
                            // equal the renderer's. The first matching row that is unchecked hides
                            // the path, and with no matching row the path stays visible.
                            for (PathRow row : model.getPathFeatureList()) {
                                if (row.getNFEFeature().getFeatureLayer().getId() == nfePathRenderer.getPathFeature().getFeatureLayer().getId()) {
                                    if (row.getNFEFeature().getId() == nfePathRenderer.getPathFeature().getId()) {
                                        if (!row.getIsChecked()) {
                                            isVisible = false;
                                            break;
                                        }
                                    }
                                }
                            }
                            nfePathRenderer.setVisible(isVisible);

                            nfePathRenderer.mapRegionChanged(null);
                        }
                        continue;
                    }
                    // Every tagged layer that is not a path renderer is assumed to be an
                    // NFEFeatureLayerRenderer. Anything else throws ClassCastException, which is
                    // handled by the catch below.
                    NFEFeatureLayerRenderer nfeFeatureLayerRenderer = (NFEFeatureLayerRenderer) layer;
                    NFEFeatureLayer nfeFeatureLayer = nfeFeatureLayerRenderer.getFeatureLayer();
                    boolean isVisible = false;
                    // The selected item is turned into text and parsed, so the combo box items
                    // must print as integers. For example, a selection of 2 marks only level-2
                    // layers as candidates. A non-numeric item throws NumberFormatException.
                    if (nfeFeatureLayer.getHierarchyLevel() == new Integer(this.nfeMainFrame.getComboBoxHierarchy().getSelectedItem() + "").intValue()) {
                        isVisible = true;
                    }
                    FeatureLayerTable.FeatureLayerTableModel model = (FeatureLayerTable.FeatureLayerTableModel) this.nfeMainFrame.getFeatureLayerTable().getModel();
                    for (FeatureLayerData featureLayerData : model.getFeatureLayerDataList()) {
                        if (featureLayerData.getNFEFeatureLayer().getId() == nfeFeatureLayer.getId()) {
                            if (!featureLayerData.getIsChecked()) {
                                isVisible = false;
                                break;
                            }
                        }
                    }
                    // Resets the renderer to shown and fully opaque before the rule below runs, so
                    // a fade left by an earlier change does not carry over.
                    nfeFeatureLayerRenderer.setVisible(true);
                    nfeFeatureLayerRenderer.setImageOpacityAlpha(1);


                    // For example, with a display list of [1, 2] and level 2 selected, an
                    // unchecked or level-1 layer stays drawn at 0.4 opacity, and a checked level-2
                    // layer is drawn at 1. A level-3 layer, which is not in the list, is hidden.
                    if (NFEManager.getInstance().getHierarchiesToDisplayList().contains(nfeFeatureLayer.getHierarchyLevel())) {
                        if (isVisible) {
                            nfeFeatureLayerRenderer.setImageOpacityAlpha(1);
                        } else {
                            nfeFeatureLayerRenderer.setImageOpacityAlpha((float) 0.4);
                        }
                    } else {
                        nfeFeatureLayerRenderer.setVisible(isVisible);
                    }

                    nfeFeatureLayerRenderer.mapRegionChanged(null);
                }

                //Deselect the selections
                NFEManager.getInstance().getDialog().getBtnSelectFeature().doClick();
            }
        } catch (Exception exp) {
            // Any failure inside the block, including a bad cast or parse, ends the update at that
            // point and is reported to the user instead of being propagated.
            exp.printStackTrace();
            JOptionPane.showMessageDialog(this.nfeMainFrame, "Hierarchy cant be changed", "System error.", JOptionPane.ERROR_MESSAGE);
        }
    }

}
