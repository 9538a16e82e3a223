/*
 * Shows a modal Swing dialog, kept as one lazily created instance, where the user picks a parent
 * feature layer and types a parent feature id that are packed into a FilterVO and handed to
 * NFEManager. The constructor stacks a description label, the FilterFeaturesPanel and a
 * Save/Cancel button row in rows 0, 1 and 2 of a nested GridBagLayout. Save reads the panel's
 * combo box and text field, checks that the id is numeric, stores the filter, and refreshes the
 * map canvas's feature layers only when NFEManager's apply-filter flag is set. Because the
 * instance is reused, reset is how the panel's fields are loaded from a given FilterVO.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.spatial.network.vis.editor.FilterVO;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.util.FeatureUtil;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.panels.FeatureLayerComboBoxModel;
import oracle.spatial.network.vis.editor.view.panels.FilterFeaturesPanel;

/**
 * This dialog allows to set the filter options, the parent feature layer and
 * parent feature id to filter by.
 */
public class FilterFeaturesDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Created in the field initializer, so the panel already exists when the constructor body
     * places it at gridy 1; it receives this dialog as its owner.
     */
    FilterFeaturesPanel           filterFeaturesPanel = new FilterFeaturesPanel(this);

    private static FilterFeaturesDialog instance;

    /**
     * The dialog is built on the first call and the same object is returned afterwards, so
     * whatever the fields hold survives between openings unless reset is called.
     */
    public static FilterFeaturesDialog getInstance() {
        if (instance == null)
            instance = new FilterFeaturesDialog();
        return instance;
    }

    /**
     * Builds the modal dialog and its layout.
     */
    private FilterFeaturesDialog() {
        // Owned by NFEManager's dialog, so NFEManager must be able to supply that dialog before
        // the first getInstance call.
        super(NFEManager.getInstance().getDialog());
        setTitle("Filter Features");
        setIconImage(Util.getImage("NFElogo.png").getImage());
        // Minimum, maximum and preferred sizes are all 310 by 220, so pack-based sizing settles on
        // that size even though the window is marked resizable.
        setMinimumSize(new Dimension(310, 220));
        setMaximumSize(new Dimension(310, 220));
        setPreferredSize(new Dimension(310, 220));
        setResizable(true);
        // Being modal, a setVisible(true) call on this dialog blocks its caller until Save or
        // Cancel hides it.
        setModal(true);
        GridBagLayout gbl_contentPane = new GridBagLayout();
        gbl_contentPane.columnWidths = new int[] {0, 0};
        gbl_contentPane.rowHeights = new int[] {0, 0};
        gbl_contentPane.columnWeights = new double[] {0.0, Double.MIN_VALUE};
        gbl_contentPane.rowWeights = new double[] {0.0, Double.MIN_VALUE};
        getContentPane().setLayout(gbl_contentPane);

        JPanel panelContent = new JPanel();
        GridBagConstraints gbc_panelContent = new GridBagConstraints();
        gbc_panelContent.weighty = 1.0;
        gbc_panelContent.weightx = 1.0;
        gbc_panelContent.anchor = GridBagConstraints.NORTHWEST;
        gbc_panelContent.fill = GridBagConstraints.BOTH;
        gbc_panelContent.gridx = 0;
        gbc_panelContent.gridy = 0;
        getContentPane().add(panelContent, gbc_panelContent);
        GridBagLayout gbl_panelContent = new GridBagLayout();
        gbl_panelContent.columnWidths = new int[] {0, 0, 0};
        gbl_panelContent.rowHeights = new int[] {0, 0, 0, 0};
        gbl_panelContent.columnWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
        gbl_panelContent.rowWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE};
        panelContent.setLayout(gbl_panelContent);

        JPanel panelButtons = new JPanel();
        GridBagConstraints gbc_panelButtons = new GridBagConstraints();
        gbc_panelButtons.weightx = 1.0;
        gbc_panelButtons.anchor = GridBagConstraints.NORTHEAST;
        gbc_panelButtons.insets = new Insets(0, 0, 5, 0);
        gbc_panelButtons.fill = GridBagConstraints.HORIZONTAL;
        gbc_panelButtons.gridx = 0;
        gbc_panelButtons.gridy = 2;
        panelContent.add(panelButtons, gbc_panelButtons);

        GridBagLayout gbl_panelButtons = new GridBagLayout();
        gbl_panelButtons.columnWidths = new int[] {0, 0, 0, 0, 0, 0, 0, 0};
        gbl_panelButtons.rowHeights = new int[] {0, 0, 0};
        gbl_panelButtons.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        gbl_panelButtons.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
        panelButtons.setLayout(gbl_panelButtons);

        JButton btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic(KeyEvent.VK_C);

        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Cancel only hides the dialog; NFEManager keeps its previous FilterVO while the
                // panel keeps the user's unsaved edits.
                FilterFeaturesDialog.this.setVisible(false);
            }
        });

        JButton btnSave = new JButton("Save");

        btnSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JComboBox cmbFeatureLayer = filterFeaturesPanel.getCmbFeatureLayer();
                JTextField textFieldFeatureId = filterFeaturesPanel.getTextFieldFeatureId();
                // A new FilterVO is built on each Save, so the object given to NFEManager is never
                // one that was stored earlier.
                FilterVO filterVO = new FilterVO();
                // Any selection that is not a FeatureLayerRecord, including no selection at all,
                // leaves the parent layer id null.
                if (cmbFeatureLayer.getSelectedItem() instanceof FeatureLayerComboBoxModel.FeatureLayerRecord) {
                    filterVO.setParentFeatureLayerId(((FeatureLayerComboBoxModel.FeatureLayerRecord) cmbFeatureLayer.getSelectedItem()).getNfeFeatureLayer().getId());
                } else {
                    filterVO.setParentFeatureLayerId(null);
                }
                // Empty or whitespace-only text yields a null parent feature id instead of a parse
                // error.
                if (textFieldFeatureId.getText() == null || textFieldFeatureId.getText().trim().equals("")) {
                    filterVO.setParentFeatureId(null);
                } else {
                    try {
                        // The untrimmed text is parsed, so "42" gives 42 while " 42" passes the
                        // blank check yet fails here, as does a value outside the long range.
                        filterVO.setParentFeatureId(Long.parseLong(textFieldFeatureId.getText()));
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "The Feature Id must be a number.", "Wrong Feature Id",
                                                      JOptionPane.ERROR_MESSAGE);
                        // Returning here skips setFilterVO and the hide call, so the dialog stays
                        // open with NFEManager's filter unchanged until the user corrects the id
                        // or cancels.
                        return;
                    }
                }
                // The filter is stored whether or not it is applied; the canvas is redrawn only
                // when the apply flag is already on, otherwise it keeps showing what it had.
                NFEManager.getInstance().setFilterVO(filterVO);
                if (NFEManager.getInstance().getApplyFilter()) {
                    FeatureUtil.refreshAllFeatureLayers(NFEManager.getInstance().getMapCanvas());
                }
                FilterFeaturesDialog.this.setVisible(false);

            }
        });
        btnSave.setMnemonic(KeyEvent.VK_N);
        // Making Save the root pane's default button lets Enter run the same validation and save
        // path as clicking it.
        getRootPane().setDefaultButton(btnSave);

        GridBagConstraints gbc_btnSave = new GridBagConstraints();
        gbc_btnSave.anchor = GridBagConstraints.NORTHEAST;
        gbc_btnSave.insets = new Insets(0, 5, 5, 5);
        // Save sits in column 4 and Cancel in column 5, while the separator panel in column 1 with
        // weightx 1.0 takes up the spare width and pushes both buttons to the right.
        gbc_btnSave.gridx = 4;
        gbc_btnSave.gridy = 0;
        panelButtons.add(btnSave, gbc_btnSave);
        btnCancel.setHorizontalAlignment(SwingConstants.RIGHT);

        GridBagConstraints gbc_btnCancel = new GridBagConstraints();
        gbc_btnCancel.insets = new Insets(0, 0, 5, 5);
        gbc_btnCancel.anchor = GridBagConstraints.NORTHEAST;
        gbc_btnCancel.gridx = 5;
        gbc_btnCancel.gridy = 0;
        panelButtons.add(btnCancel, gbc_btnCancel);

        JPanel panelSeparator = new JPanel();

        GridBagConstraints gbc_panelSeparator = new GridBagConstraints();
        gbc_panelSeparator.weightx = 1.0;
        gbc_panelSeparator.insets = new Insets(0, 0, 5, 5);
        gbc_panelSeparator.gridx = 1;
        gbc_panelSeparator.gridy = 0;
        panelButtons.add(panelSeparator, gbc_panelSeparator);

        GridBagConstraints gbc_filterFeaturesPanel = new GridBagConstraints();
        gbc_filterFeaturesPanel.insets = new Insets(0, 0, 5, 5);
        gbc_filterFeaturesPanel.weighty = 1.0;
        gbc_filterFeaturesPanel.weightx = 1.0;
        gbc_filterFeaturesPanel.fill = GridBagConstraints.BOTH;
        gbc_filterFeaturesPanel.gridx = 0;
        gbc_filterFeaturesPanel.gridy = 1;
        panelContent.add(filterFeaturesPanel, gbc_filterFeaturesPanel);
        JPanel panelDescription = new JPanel();
        GridBagConstraints gbc_panelDescription = new GridBagConstraints();
        gbc_panelDescription.weightx = 1.0;
        gbc_panelDescription.anchor = GridBagConstraints.NORTHWEST;
        gbc_panelDescription.insets = new Insets(5, 5, 5, 5);
        gbc_panelDescription.gridx = 0;
        gbc_panelDescription.gridy = 0;
        panelContent.add(panelDescription, gbc_panelDescription);
        GridBagLayout gbl_panelDescription = new GridBagLayout();
        gbl_panelDescription.columnWidths = new int[] {0, 0, 0};
        gbl_panelDescription.rowHeights = new int[] {0, 0, 0, 0};
        gbl_panelDescription.columnWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
        gbl_panelDescription.rowWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE};
        panelDescription.setLayout(gbl_panelDescription);
        // The HTML wrapper makes the label wrap its text inside the fixed 250 by 50 size set below
        // rather than extending past the dialog's width.
        JLabel lblFilterFeatures = new JLabel("<html><p align='justify'>If the Filter applies. The Features that will be on the Canvas are the ones "
                                              + "with the following Parent Feature:</p></html>");
        lblFilterFeatures.setMaximumSize(new Dimension(250, 50));
        lblFilterFeatures.setPreferredSize(new Dimension(250, 50));
        lblFilterFeatures.setMinimumSize(new Dimension(250, 50));
        lblFilterFeatures.setFont(new Font("Tahoma", Font.BOLD, 11));
        GridBagConstraints gbc_lblFilterFeatures = new GridBagConstraints();
        gbc_lblFilterFeatures.anchor = GridBagConstraints.NORTHWEST;
        gbc_lblFilterFeatures.insets = new Insets(5, 5, 5, 5);
        gbc_lblFilterFeatures.gridx = 0;
        gbc_lblFilterFeatures.gridy = 0;
        panelDescription.add(lblFilterFeatures, gbc_lblFilterFeatures);

    }

    /**
     * Copies the given filter's values into the panel's combo box and text field, so the next
     * opening shows that filter instead of leftover edits.
     */
    public void reset(FilterVO filterVO) {
        filterFeaturesPanel.reset(filterVO);
    }
}
