/*
 * Groups the widgets for one predefined point row of PredefinedPointDialog: an editable position
 * combo, a feature class combo, a delete button and a spare panel, each paired with a
 * GridBagConstraints. Only anchor, fill and insets are set on those constraints, and gridx and
 * gridy stay at their defaults. Clicking delete passes this whole object to the dialog's
 * deleteCatalogValue. setSelectedCmbPositionInLine turns a numeric position into text, showing the
 * START and END labels for 0 and 100, and reset returns the row to its start state.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.PredefinedPointDialog;

public class PredefinedPointData {

    private PredefinedPointDialog predefinedPointDialog;
    JComboBox cmbPositionInLine = new JComboBox();
    GridBagConstraints gbc_cmbPositionInLine = new GridBagConstraints();
    JComboBox pointFeatureClassCombo = new JComboBox();
    GridBagConstraints gbc_pointFeatureClassCombo = new GridBagConstraints();
    JButton btnDelete = new JButton();
    GridBagConstraints gbc_btnDelete = new GridBagConstraints();
    JPanel panel_4 = new JPanel();
    GridBagConstraints gbc_panel_4 = new GridBagConstraints();

    /**
     * These are the labels shown for positions 0 and 100. setSelectedCmbPositionInLine compares
     * the formatted text with 0.00 and 100.00 and selects these labels instead.
     */
    public static String START = "Start (0%)";
    public static String END = "End (100%)";

    /**
     * Static, so a single panel and a single constraints object are shared by every row instance
     * instead of being created per row.
     */
    private static JPanel panelEnd = new JPanel();
    private static GridBagConstraints gbc_panelEnd = new GridBagConstraints();

    /**
     * The US locale fixes the decimal point as '.' and the grouping separator as ',', so the
     * compared text is the same under any default locale. For example, 1234.5 formats as 1,234.50.
     */
    private DecimalFormat doubleFormat = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);

    public PredefinedPointData(PredefinedPointDialog predefinedPointDialog) {
        super();

        doubleFormat.setParseIntegerOnly(false);
        // Minimum and maximum of 2 make every value print with exactly two decimals, which the
        // comparisons with 0.00 and 100.00 depend on. For example, 37.5 becomes 37.50.
        doubleFormat.setMinimumFractionDigits(2);
        doubleFormat.setMaximumFractionDigits(2);

        this.predefinedPointDialog = predefinedPointDialog;

        cmbPositionInLine.setModel(new DefaultComboBoxModel(new String[] { START, END }));
        // Editable so the user can type a position other than the two preset labels.
        cmbPositionInLine.setEditable(true);

        gbc_cmbPositionInLine.anchor = GridBagConstraints.NORTHWEST;
        gbc_cmbPositionInLine.insets = new Insets(5, 5, 5, 5);

        // Equal minimum, preferred and maximum sizes pin this combo at 100 pixels wide, and the
        // feature class combo below at 200.
        cmbPositionInLine.setMinimumSize(new Dimension(100, 20));
        cmbPositionInLine.setMaximumSize(new Dimension(100, Integer.MAX_VALUE));
        cmbPositionInLine.setPreferredSize(new Dimension(100, 20));

        pointFeatureClassCombo.setMinimumSize(new Dimension(200, 18));
        pointFeatureClassCombo.setMaximumSize(new Dimension(200, Short.MAX_VALUE));
        pointFeatureClassCombo.setPreferredSize(new Dimension(200, 20));
        // The choices are taken from the dialog's feature class list when the row is built, so the
        // dialog must have that list ready before it creates a row.
        FeatureClassComboBoxModel model = new FeatureClassComboBoxModel(Util.PLEASE_SELECT);
        model.setNFEFeatureClassList(predefinedPointDialog.getNFEFeatureClassList());
        pointFeatureClassCombo.setModel(model);

        gbc_pointFeatureClassCombo.insets = new Insets(5, 5, 5, 5);
        gbc_pointFeatureClassCombo.anchor = GridBagConstraints.NORTHWEST;

        gbc_btnDelete.anchor = GridBagConstraints.NORTHWEST;
        btnDelete.setIcon(Util.getImage("delete.gif"));
        btnDelete.setMinimumSize(new Dimension(16, 16));
        btnDelete.setMaximumSize(new Dimension(16, 16));
        btnDelete.setPreferredSize(new Dimension(16, 16));

        gbc_btnDelete.insets = new Insets(5, 5, 5, 5);

        gbc_panel_4.anchor = GridBagConstraints.NORTHEAST;
        gbc_panel_4.fill = GridBagConstraints.HORIZONTAL;
        gbc_panel_4.insets = new Insets(0, 0, 5, 5);
        
        // PredefinedPointData.this passes the enclosing row, not the listener, so the dialog
        // receives the row whose button was clicked.
        btnDelete.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                PredefinedPointData.this.predefinedPointDialog.deleteCatalogValue(PredefinedPointData.this);
            }
        });
    }


    public void reset() {

        // 0.00 formats to "0.00", which selects START. The feature class selection is then
        // cleared.
        this.setSelectedCmbPositionInLine(Double.valueOf(0.00));
        this.pointFeatureClassCombo.setSelectedItem(null);
    }

    public void setSelectedCmbPositionInLine(Double value) {

        // Rounding to two decimals happens before the checks, so values that round to the ends
        // snap to the labels: 0.004 gives 0.00 and selects START, 99.996 gives 100.00 and selects
        // END, and 42.1 is shown as the text 42.10. A null value makes DecimalFormat throw
        // IllegalArgumentException.
        String strValue = doubleFormat.format(value);

        if (strValue.equals("0.00")) {
            this.cmbPositionInLine.setSelectedItem(START);
        } else if (strValue.equals("100.00")) {
            this.cmbPositionInLine.setSelectedItem(END);
        } else {
            this.cmbPositionInLine.setSelectedItem(strValue);
        }
    }

    public void setSelectedPointFeatureClassCombo(NFEFeatureClass featureClass) {

        if (featureClass != null) {
            // A new FeatureClassRecord wrapping the class is passed rather than an item taken from
            // the model. A null class clears the selection.
            this.pointFeatureClassCombo.setSelectedItem(new FeatureClassComboBoxModel.FeatureClassRecord(featureClass));
        } else {
            this.pointFeatureClassCombo.setSelectedItem(null);
        }
    }

    /**
     * @return the predefinedPointDialog
     */
    public PredefinedPointDialog getPredefinedPointDialog() {
        return predefinedPointDialog;
    }

    /**
     * @param predefinedPointDialog the predefinedPointDialog to set
     */
    public void setPredefinedPointDialog(PredefinedPointDialog predefinedPointDialog) {
        // Replacing the dialog also redirects the delete button, because the listener reads this
        // field each time it fires.
        this.predefinedPointDialog = predefinedPointDialog;
    }

    /**
     * @return the panelEnd
     */
    public static JPanel getPanelEnd() {
        return panelEnd;
    }

    /**
     * @param panelEnd the panelEnd to set
     */
    public static void setPanelEnd(JPanel panelEnd) {
        // Because the field is static, this replaces the end panel shared by every row.
        PredefinedPointData.panelEnd = panelEnd;
    }

    /**
     * @return the gbc_panelEnd
     */
    public static GridBagConstraints getGbc_panelEnd() {
        return gbc_panelEnd;
    }

    /**
     * @param gbc_panelEnd the gbc_panelEnd to set
     */
    public static void setGbc_panelEnd(GridBagConstraints gbc_panelEnd) {
        PredefinedPointData.gbc_panelEnd = gbc_panelEnd;
    }

    /**
     * @return the cmbPositionInLine
     */
    public JComboBox getCmbPositionInLine() {
        return cmbPositionInLine;
    }

    /**
     * @param cmbPositionInLine the cmbPositionInLine to set
     */
    public void setCmbPositionInLine(JComboBox cmbPositionInLine) {
        // Only the field changes. A combo already on screen stays there, and reset and
        // setSelectedCmbPositionInLine then act on the replacement.
        this.cmbPositionInLine = cmbPositionInLine;
    }

    /**
     * @return the gbc_cmbPositionInLine
     */
    public GridBagConstraints getGbc_cmbPositionInLine() {
        return gbc_cmbPositionInLine;
    }

    /**
     * @param gbc_cmbPositionInLine the gbc_cmbPositionInLine to set
     */
    public void setGbc_cmbPositionInLine(GridBagConstraints gbc_cmbPositionInLine) {
        this.gbc_cmbPositionInLine = gbc_cmbPositionInLine;
    }

    /**
     * @return the pointFeatureClassCombo
     */
    public JComboBox getPointFeatureClassCombo() {
        return pointFeatureClassCombo;
    }

    /**
     * @param pointFeatureClassCombo the pointFeatureClassCombo to set
     */
    public void setPointFeatureClassCombo(JComboBox pointFeatureClassCombo) {
        this.pointFeatureClassCombo = pointFeatureClassCombo;
    }

    /**
     * @return the gbc_pointFeatureClassCombo
     */
    public GridBagConstraints getGbc_pointFeatureClassCombo() {
        return gbc_pointFeatureClassCombo;
    }

    /**
     * @param gbc_pointFeatureClassCombo the gbc_pointFeatureClassCombo to set
     */
    public void setGbc_pointFeatureClassCombo(GridBagConstraints gbc_pointFeatureClassCombo) {
        this.gbc_pointFeatureClassCombo = gbc_pointFeatureClassCombo;
    }

    /**
     * @return the btnDelete
     */
    public JButton getBtnDelete() {
        return btnDelete;
    }

    /**
     * @param btnDelete the btnDelete to set
     */
    public void setBtnDelete(JButton btnDelete) {
        // The delete listener stays on the old button, and a replacement gets no listener from
        // this class.
        this.btnDelete = btnDelete;
    }

    /**
     * @return the gbc_btnDelete
     */
    public GridBagConstraints getGbc_btnDelete() {
        return gbc_btnDelete;
    }

    /**
     * @param gbc_btnDelete the gbc_btnDelete to set
     */
    public void setGbc_btnDelete(GridBagConstraints gbc_btnDelete) {
        this.gbc_btnDelete = gbc_btnDelete;
    }

    /**
     * @return the panel_4
     */
    public JPanel getPanel_4() {
        return panel_4;
    }

    /**
     * @param panel_4 the panel_4 to set
     */
    public void setPanel_4(JPanel panel_4) {
        this.panel_4 = panel_4;
    }

    /**
     * @return the gbc_panel_4
     */
    public GridBagConstraints getGbc_panel_4() {
        return gbc_panel_4;
    }

    /**
     * @param gbc_panel_4 the gbc_panel_4 to set
     */
    public void setGbc_panel_4(GridBagConstraints gbc_panel_4) {
        this.gbc_panel_4 = gbc_panel_4;
    }
}
