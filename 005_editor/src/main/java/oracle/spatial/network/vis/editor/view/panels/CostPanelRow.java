/*
 * Builds one row of a customized-cost editor. The row holds a feature-layer combo, a feature-class
 * combo, an editable cost-expression combo and a delete button, each with GridBag constraints; the
 * class prepares these but adds none of them to a container. At construction and on reset, the
 * layer combo is filled with the session model's layers, sorted by FeatureLayerComparator, and the
 * first layer is selected. Each layer change refills the class combo through Util and rebuilds the
 * expression list from that layer's numeric attribute names. getCustomizedCostVO and
 * setCustomizedCostVO move the three selections to and from an AnalysisCustomizedCost, and
 * isExpressionValid test-builds the typed expression against a dummy feature of the selected
 * layer.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import oracle.spatial.network.nfe.beans.AnalysisCustomizedCost;
import oracle.spatial.network.nfe.expression.ExpressionLexicalAnalyzer;
import oracle.spatial.network.nfe.expression.NFEExpressionAnalyzer;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFEBasicFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.FeatureLayerComparator;

/**
 * Row with the combo box of FeatureClass, a FeatureLayer combo, a combo to
 * allow enter an expression and a Button to delete the current row.
 */
public class CostPanelRow {
    
    /**
     * Owner that receives this row when its delete button is pressed; set by the constructor and
     * replaceable through setCustomizedCostPanel.
     */
    private CustomizedCostPanel customizedCostPanel;
    
    /**
     * Components and their constraints are package-visible and also exposed through getters; only
     * sizes, anchors, insets and padding are set here, never a grid position.
     */
    JComboBox comboBoxFeatureClass = new JComboBox();
    GridBagConstraints gbc_comboBoxFeatureClass = new GridBagConstraints();
    JButton btnDelete = new JButton();
    GridBagConstraints gbc_btnDelete = new GridBagConstraints();
    JComboBox cmbFeatureLayer = new JComboBox();
    GridBagConstraints gbc_cmbFeatureLayer = new GridBagConstraints();
    /**
     * Gets no children or size hints here; only its constraints are set, with ipadx 10 and a
     * 5-pixel bottom inset.
     */
    JPanel rightPanel = new JPanel();
    GridBagConstraints gbc_rightPanel = new GridBagConstraints();
    JComboBox comboBoxCostExpression = new JComboBox();
    GridBagConstraints gbc_comboBoxCostExpression = new GridBagConstraints();
    /**
     * Static, so one spacer panel and one constraints object are shared by every row, and the
     * static setters replace them for all rows at once.
     */
    private static JPanel panelEnd = new JPanel();
    private static GridBagConstraints gbc_panelEnd = new GridBagConstraints();
    
    /**
     * Creates the row for the given panel.
     * 
     * @param customizedCostPanel panel that owns this row
     */
    public CostPanelRow(CustomizedCostPanel customizedCostPanel) {
        this.customizedCostPanel = customizedCostPanel;
        // Minimum, maximum and preferred sizes are all 200x20, which pins all three size hints to
        // one value.
        comboBoxFeatureClass.setMinimumSize(new Dimension(200, 20));
        comboBoxFeatureClass.setMaximumSize(new Dimension(200, 20));
        comboBoxFeatureClass.setPreferredSize(new Dimension(200, 20));
        gbc_comboBoxFeatureClass.anchor = GridBagConstraints.NORTHWEST;
        gbc_comboBoxFeatureClass.insets = new Insets(5, 5, 5, 5);
        cmbFeatureLayer.setMinimumSize(new Dimension(200, 20));
        cmbFeatureLayer.setMaximumSize(new Dimension(200, 20));
        cmbFeatureLayer.setPreferredSize(new Dimension(200, 20));
        cmbFeatureLayer.setSize(new Dimension(200, 20));
        gbc_cmbFeatureLayer.insets = new Insets(5, 5, 5, 5);
        gbc_cmbFeatureLayer.anchor = GridBagConstraints.NORTHWEST;
        gbc_rightPanel.ipadx = 10;
        gbc_rightPanel.insets = new Insets(0, 0, 5, 0);
        // Editable, so the user can type any expression instead of only picking one of the listed
        // attribute names.
        comboBoxCostExpression.setEditable(true);
        comboBoxCostExpression.setPreferredSize(new Dimension(200, 20));
        comboBoxCostExpression.setMinimumSize(new Dimension(200, 20));
        comboBoxCostExpression.setMaximumSize(new Dimension(200, 20));
        gbc_comboBoxCostExpression.anchor = GridBagConstraints.NORTHWEST;
        gbc_comboBoxCostExpression.insets = new Insets(5, 5, 5, 5);
        /*****************************/
        /*****Add Event Handlers *****/
        /*****************************/
        btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Removal is delegated to the owning panel, which receives the row object itself
                // rather than an index.
                CostPanelRow.this.customizedCostPanel.deleteCustomizedCost(CostPanelRow.this);
            }
        });
        cmbFeatureLayer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new layer invalidates both dependent lists: the feature classes are refilled
                // for the selected layer, then the expression model is replaced, which drops any
                // text typed for the previous layer.
                Util.fillAllFeatureClassCombo(cmbFeatureLayer,
                        comboBoxFeatureClass);
                changeAttributesList();
            }
        });
        // Called from the constructor, so the session model must already hold its feature layers
        // when a row is created.
        fillCombosAtStart();
    }
    
    /**
     * Reset panel to default state.
     */
    public void reset() {
        // Rebuilds every model from the current session model, discarding the row's selections and
        // typed expression.
        fillCombosAtStart();
    }
    
    /**
     * Initialize the combo boxes.
     */
    public void fillCombosAtStart() {
        // If there are no feature layers, sortedLayers.get(0) below throws IndexOutOfBoundsException.
        Collection featureLayers = SessionManager.getSessionManager().getModel()
                .getFeatureLayers();

        // Create a new list of NFEFeatureLayer and sort it
        List sortedLayers = new ArrayList(featureLayers);
        // Sorts a copy, so the session's own collection keeps its order, and the layer selected
        // below is the first in FeatureLayerComparator order.
        Collections.sort(sortedLayers, new FeatureLayerComparator());

        FeatureLayerComboBoxModel cmbModelFea = new FeatureLayerComboBoxModel(
                null);
        cmbModelFea.setNFEFeatureLayerList(sortedLayers);
        // A new record wrapping the first sorted layer is set as the selection before the model is
        // installed, so the combo shows that layer as soon as the model is set.
        cmbModelFea
                .setSelectedItem(new FeatureLayerComboBoxModel.FeatureLayerRecord(
                        (NFEFeatureLayer) sortedLayers.get(0)));
        cmbFeatureLayer.setModel(cmbModelFea);
        // Runs after the model is installed because changeAttributesList reads the layer selected
        // just above.
        Util.fillAllFeatureClassCombo(cmbFeatureLayer, comboBoxFeatureClass);
        changeAttributesList();
    }
    
    /**
     * Fill list of attributes.
     */
    public void changeAttributesList() {
        // Casts without a check, so the layer combo must already hold a selected record, as
        // fillCombosAtStart provides.
        NFEFeatureLayer selectedLayer = ((FeatureLayerComboBoxModel.FeatureLayerRecord) cmbFeatureLayer
                .getSelectedItem()).getNfeFeatureLayer();
        List attDesList = new ArrayList(selectedLayer.getAttributeDescriptors());
        List auxList = new ArrayList();
        for (Iterator iter = attDesList.iterator(); iter.hasNext();) {
            NFEAttributeDescriptor attDes = (NFEAttributeDescriptor) iter
                    .next();
            // Types are compared through their string forms; only NUMBER-typed attributes are
            // offered as expression choices.
            if (attDes.getType().toString()
                    .equals(NFEAttributeType.NUMBER.toString())) {
                auxList.add(attDes.getName());
            }
        }
        // Natural String order is case-sensitive, so for example the names Speed, LENGTH and cost
        // end up ordered LENGTH, Speed, cost.
        Collections.sort(auxList);
        // A DefaultComboBoxModel built from a non-empty array selects its first element, so the
        // expression defaults to the first numeric attribute name; with no numeric attributes the
        // selection is null.
        comboBoxCostExpression
                .setModel(new DefaultComboBoxModel(auxList.toArray()));
        
    }
    
    /**
     * Method used to check if the current combo expression is valid.
     * 
     * @return True if the CostExpression is valid. False in other case.
     */
    public boolean isExpressionValid() {
        // Uppercased to match the names put on the dummy feature below, which are uppercased too;
        // for example, typed length * 2 becomes LENGTH * 2.
        String expression = null;
        if (comboBoxCostExpression.getSelectedItem() != null)
            expression = comboBoxCostExpression.getSelectedItem().toString()
                    .toUpperCase();
        // A null, empty or blank expression fails without calling the analyzer.
        if (expression == null || expression.trim().equals(""))
            return false;
        NFEFeatureLayer featLayer = ((FeatureLayerComboBoxModel.FeatureLayerRecord) cmbFeatureLayer
                .getSelectedItem()).getNfeFeatureLayer();
        List list = new ArrayList(featLayer.getAttributeDescriptors());
        // Throwaway feature of the selected layer that gives the analyzer a sample value for the
        // names the expression may reference.
        NFEFeature basicFeature = new NFEBasicFeature();
        basicFeature.setFeatureLayer(featLayer);
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            NFEAttributeDescriptor attDes = (NFEAttributeDescriptor) iter
                    .next();
            if (attDes.getType().toString()
                    .equals(NFEAttributeType.NUMBER.toString())) {
                // Each numeric attribute gets the string 1 under its trimmed, uppercased name;
                // attributes of other types are left unset on the feature.
                basicFeature.setAttribute(attDes.getName().trim().toUpperCase(),
                        "" + "1");
            }
        }
        try {
            // A fresh analyzer is used on each call. The expression is valid only when building it
            // against the dummy feature reports return type DOUBLE, and any exception thrown while
            // setting or building counts as invalid.
            NFEExpressionAnalyzer analyzer = new ExpressionLexicalAnalyzer();
            analyzer.setExpression(expression);
            if (analyzer.build(basicFeature).getReturnType().equals("DOUBLE"))
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Accessors for the shared static spacer panel and its constraints; these are class-wide, not
     * per row.
     */
    public static JPanel getPanelEnd() {
        return panelEnd;
    }
    
    public static GridBagConstraints getGbc_panelEnd() {
        return gbc_panelEnd;
    }
    
    public static void setPanelEnd(JPanel panelEnd) {
        CostPanelRow.panelEnd = panelEnd;
    }
    
    public static void setGbc_panelEnd(GridBagConstraints gbc_panelEnd) {
        CostPanelRow.gbc_panelEnd = gbc_panelEnd;
    }
    
    /**
     * GETS AND SETS
     */
    
    public AnalysisCustomizedCost getCustomizedCostVO() {
        // Builds a new value object on each call from the current selections, so later edits to
        // the row do not alter a cost already returned.
        AnalysisCustomizedCost cost = new AnalysisCustomizedCost();
        // The instanceof test also covers a null selection, which leaves the layer null.
        if (cmbFeatureLayer.getSelectedItem() instanceof FeatureLayerComboBoxModel.FeatureLayerRecord)
            cost.setNFEFeatureLayer(((FeatureLayerComboBoxModel.FeatureLayerRecord) cmbFeatureLayer
                    .getSelectedItem()).getNfeFeatureLayer());
        else
            cost.setNFEFeatureLayer(null);
        
        // Likewise, a missing or non-record class selection stores a null feature class.
        if (comboBoxFeatureClass.getSelectedItem() instanceof FeatureClassComboBoxModel.FeatureClassRecord)
            cost.setNFEFeatureClass(((FeatureClassComboBoxModel.FeatureClassRecord) comboBoxFeatureClass
                    .getSelectedItem()).getNfeFeatureClass());
        else
            cost.setNFEFeatureClass(null);
        
        // Stores the text as typed, untrimmed and in its original case, unlike isExpressionValid;
        // no selection is stored as the empty string.
        if (comboBoxCostExpression.getSelectedItem() != null)
            cost.setExpression(comboBoxCostExpression.getSelectedItem()
                    .toString());
        else
            cost.setExpression("");
        
        return cost;
    }
    
    public void setCustomizedCostVO(AnalysisCustomizedCost customizedCost) {
        // Restores in a fixed order. The layer is selected only if indexOf finds it in the model's
        // list, and setSelectedItem fires the combo's action event, so the listener refills the
        // class combo and expression list before they are touched below.
        if (((FeatureLayerComboBoxModel) cmbFeatureLayer.getModel())
                .getNFEFeatureLayerList().indexOf(customizedCost.getNFEFeatureLayer()) >= 0) {
            FeatureLayerComboBoxModel.FeatureLayerRecord featureLayerRecord = new FeatureLayerComboBoxModel.FeatureLayerRecord(
                    customizedCost.getNFEFeatureLayer());
            cmbFeatureLayer.setSelectedItem((featureLayerRecord));
        }
        
        // Read after the layer step so the class model matches the restored layer; a class the
        // model does not contain leaves the current class selection unchanged.
        FeatureClassComboBoxModel cmbModelFClass = (FeatureClassComboBoxModel) comboBoxFeatureClass
                .getModel();
        FeatureClassComboBoxModel.FeatureClassRecord fClassRecord = new FeatureClassComboBoxModel.FeatureClassRecord(
                customizedCost.getNFEFeatureClass());
        if (cmbModelFClass.getNFEFeatureClassList().contains(
                customizedCost.getNFEFeatureClass())) {
            comboBoxFeatureClass.setSelectedItem(fClassRecord);
        }
        // Set last because the layer listener replaces the expression model; the combo is
        // editable, so an expression that is not an attribute name is still shown.
        comboBoxCostExpression.setSelectedItem(customizedCost.getExpression());
    }
    
    public CustomizedCostPanel getCustomizedCostPanel() {
        return customizedCostPanel;
    }
    
    public void setCustomizedCostPanel(CustomizedCostPanel customizedCostPanel) {
        this.customizedCostPanel = customizedCostPanel;
    }
    
    public JComboBox getComboBoxFeatureClass() {
        return comboBoxFeatureClass;
    }
    
    public void setComboBoxFeatureClass(JComboBox comboBoxFeatureClass) {
        this.comboBoxFeatureClass = comboBoxFeatureClass;
    }
    
    public GridBagConstraints getGbc_comboBoxFeatureClass() {
        return gbc_comboBoxFeatureClass;
    }
    
    public void setGbc_comboBoxFeatureClass(
            GridBagConstraints gbc_comboBoxFeatureClass) {
        this.gbc_comboBoxFeatureClass = gbc_comboBoxFeatureClass;
    }
    
    public JButton getBtnDelete() {
        return btnDelete;
    }
    
    public void setBtnDelete(JButton btnDelete) {
        this.btnDelete = btnDelete;
    }
    
    public GridBagConstraints getGbc_btnDelete() {
        return gbc_btnDelete;
    }
    
    public void setGbc_btnDelete(GridBagConstraints gbc_btnDelete) {
        this.gbc_btnDelete = gbc_btnDelete;
    }
    
    public JComboBox getCmbFeatureLayer() {
        return cmbFeatureLayer;
    }
    
    public void setCmbFeatureLayer(JComboBox cmbFeatureLayer) {
        this.cmbFeatureLayer = cmbFeatureLayer;
    }
    
    public GridBagConstraints getGbc_cmbFeatureLayer() {
        return gbc_cmbFeatureLayer;
    }
    
    public void setGbc_cmbFeatureLayer(GridBagConstraints gbc_cmbFeatureLayer) {
        this.gbc_cmbFeatureLayer = gbc_cmbFeatureLayer;
    }
    
    public JPanel getRightPanel() {
        return rightPanel;
    }
    
    public void setRightPanel(JPanel rightPanel) {
        this.rightPanel = rightPanel;
    }
    
    public GridBagConstraints getGbc_rightPanel() {
        return gbc_rightPanel;
    }
    
    public void setGbc_rightPanel(GridBagConstraints gbc_rightPanel) {
        this.gbc_rightPanel = gbc_rightPanel;
    }
    
    public JComboBox getComboBoxCostExpression() {
        return comboBoxCostExpression;
    }
    
    public void setComboBoxCostExpression(JComboBox comboBoxCostExpression) {
        this.comboBoxCostExpression = comboBoxCostExpression;
    }
    
    public GridBagConstraints getGbc_comboBoxCostExpression() {
        return gbc_comboBoxCostExpression;
    }
    
    public void setGbc_comboBoxCostExpression(
            GridBagConstraints gbc_comboBoxCostExpression) {
        this.gbc_comboBoxCostExpression = gbc_comboBoxCostExpression;
    }
    
}
