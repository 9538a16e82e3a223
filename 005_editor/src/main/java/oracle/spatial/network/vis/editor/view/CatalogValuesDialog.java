/*
 * Builds a modal, reusable dialog where the user picks a catalog from a combo box and clicks a
 * blue "See Values" label to open ShowCatalogValuesDialog listing that catalog's values as sorted
 * strings. getInstance creates one shared instance on first use and then reuses it, swapping in
 * the FeatureLayerAttributeData passed on each call. The constructor lays out nested GridBag
 * panels: a top area with the label and combo box, a scrolling values panel, and a button row.
 * Done is handed to CatalogValuesDoneListener together with this dialog, and Cancel only hides the
 * dialog, so the combo box selection carries over to the next showing.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.event.CatalogValuesDoneListener;
import oracle.spatial.network.vis.editor.view.panels.CatalogsComboBoxModel;
import oracle.spatial.network.vis.editor.view.panels.FeatureLayerAttributeData;

/**
 *
 *This class is used to choose an existing catalog and view its values.
 *
 */

public class CatalogValuesDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private JPanel panelValues;
    /**
     * Single shared dialog, built lazily by getInstance; because it is never rebuilt, its
     * components and selection persist between uses.
     */
    private static CatalogValuesDialog instance;
    /**
     * Replaced on every getInstance call, so it always holds the data from the most recent caller
     * rather than the one that first built the dialog.
     */
    private FeatureLayerAttributeData featureLayerAttributeData;

    /**
     * Package-private and read directly by the label's click handler; its items must be
     * CatalogsComboBoxModel.CatalogRecord objects for the values view to open.
     */
    JComboBox comboBoxExistingCatalogs = new JComboBox();
    /**
     * Acts as a clickable link through a mouse listener added in the constructor, since a JLabel
     * fires no action events.
     */
    JLabel lblSeeValues = new JLabel("See Values");

    /**
     * Builds the dialog only when no instance exists yet, then always sets the attribute data, so
     * a second call with different data reuses the same window but updates what it holds.
     */
    public static CatalogValuesDialog getInstance(FeatureLayerAttributeData featureLayerAttributeData) {
        if (instance == null) {
            instance = new CatalogValuesDialog();
        }
        instance.setFeatureLayerAttributeData(featureLayerAttributeData);
        return instance;
    }

    /**
     * Private so that construction goes through getInstance; the owner is NFEManager's dialog, so
     * this window stays tied to that parent.
     */
    private CatalogValuesDialog() {
        super(NFEManager.getInstance().getDialog());

        this.setResizable(true);
        // Being modal, setVisible(true) blocks the caller until Cancel or other code hides the
        // dialog.
        this.setModal(true);
        this.setTitle("Catalogs");

        // The content pane has one cell holding panelMain; the trailing Double.MIN_VALUE weight is
        // the usual GridBag filler entry after the real columns and rows.
        GridBagLayout gridBagLayout10 = new GridBagLayout();
        gridBagLayout10.columnWidths = new int[] {0, 0};
        gridBagLayout10.rowHeights = new int[] {0, 0};
        gridBagLayout10.columnWeights = new double[] {0.0, Double.MIN_VALUE};
        gridBagLayout10.rowWeights = new double[] {0.0, Double.MIN_VALUE};
        getContentPane().setLayout(gridBagLayout10);

        JPanel panelMain = new JPanel();
        GridBagConstraints gbc_panelMain = new GridBagConstraints();
        gbc_panelMain.fill = GridBagConstraints.BOTH;
        gbc_panelMain.gridx = 0;
        gbc_panelMain.gridy = 0;
        getContentPane().add(panelMain, gbc_panelMain);
        GridBagLayout gbl_panelMain = new GridBagLayout();
        gbl_panelMain.columnWidths = new int[] {0, 0};
        // panelMain stacks its children by gridy: 0 is panelTop, 1 is panelMiddle, 2 is the values
        // scroll pane and 3 is the button row.
        gbl_panelMain.rowHeights = new int[] {0, 0, 0, 0, 0, 0};
        gbl_panelMain.columnWeights = new double[] {0.0, Double.MIN_VALUE};
        gbl_panelMain.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        panelMain.setLayout(gbl_panelMain);

        JPanel panelTop = new JPanel();
        GridBagConstraints gbc_panelTop = new GridBagConstraints();
        gbc_panelTop.insets = new Insets(0, 0, 5, 0);
        gbc_panelTop.weightx = 1.0;
        gbc_panelTop.fill = GridBagConstraints.HORIZONTAL;
        gbc_panelTop.anchor = GridBagConstraints.NORTHEAST;
        gbc_panelTop.gridx = 0;
        gbc_panelTop.gridy = 0;
        panelMain.add(panelTop, gbc_panelTop);
        GridBagLayout gbl_panelTop = new GridBagLayout();
        gbl_panelTop.columnWidths = new int[] {0, 0, 0, 0};
        gbl_panelTop.rowHeights = new int[] {0, 0, 0, 0};
        gbl_panelTop.columnWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE};
        gbl_panelTop.rowWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE};
        panelTop.setLayout(gbl_panelTop);

        // panelTopLeft sits in row 1 of panelTop and holds two rows: the panel with the See Values
        // label (row 0) and the combo box (row 1).
        JPanel panelTopLeft = new JPanel();
        GridBagConstraints gbc_panelTopLeft = new GridBagConstraints();
        gbc_panelTopLeft.gridwidth = 2;
        gbc_panelTopLeft.insets = new Insets(0, 0, 5, 5);
        gbc_panelTopLeft.anchor = GridBagConstraints.NORTHWEST;
        gbc_panelTopLeft.gridx = 0;
        gbc_panelTopLeft.gridy = 1;
        panelTop.add(panelTopLeft, gbc_panelTopLeft);
        GridBagLayout gbl_panelTopLeft = new GridBagLayout();
        gbl_panelTopLeft.columnWidths = new int[] {0, 0, 0};
        gbl_panelTopLeft.rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0};
        gbl_panelTopLeft.columnWeights = new double[] {1.0, 0.0, Double.MIN_VALUE};
        gbl_panelTopLeft.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        panelTopLeft.setLayout(gbl_panelTopLeft);

        JPanel panelExistingCatalogs = new JPanel();
        GridBagConstraints gbc_panelExistingCatalogs = new GridBagConstraints();
        gbc_panelExistingCatalogs.anchor = GridBagConstraints.NORTHWEST;
        gbc_panelExistingCatalogs.gridwidth = 2;
        gbc_panelExistingCatalogs.insets = new Insets(5, 5, 5, 0);
        gbc_panelExistingCatalogs.gridx = 0;
        gbc_panelExistingCatalogs.gridy = 0;
        GridBagLayout gbl_panelExistingCatalogs = new GridBagLayout();
        // Fixed column widths of 103 and 52 pixels; the label goes in column 1, so column 0 works
        // as a left gap that pushes the label to the right of the combo box's start.
        gbl_panelExistingCatalogs.columnWidths = new int[] {103, 52, 0};
        gbl_panelExistingCatalogs.rowHeights = new int[] {23, 0};
        gbl_panelExistingCatalogs.columnWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
        gbl_panelExistingCatalogs.rowWeights = new double[] {0.0, Double.MIN_VALUE};
        panelExistingCatalogs.setLayout(gbl_panelExistingCatalogs);
        panelTopLeft.add(panelExistingCatalogs, gbc_panelExistingCatalogs);

        // Setting minimum, maximum and preferred size to the same 200 by 20 keeps GridBag from
        // shrinking or stretching the combo box as the dialog is resized.
        comboBoxExistingCatalogs.setMinimumSize(new Dimension(200, 20));
        comboBoxExistingCatalogs.setMaximumSize(new Dimension(200, 20));
        comboBoxExistingCatalogs.setPreferredSize(new Dimension(200, 20));
        GridBagConstraints gbc_comboBoxExistingCatalogs = new GridBagConstraints();
        gbc_comboBoxExistingCatalogs.gridwidth = 2;
        gbc_comboBoxExistingCatalogs.insets = new Insets(5, 5, 5, 0);
        gbc_comboBoxExistingCatalogs.fill = GridBagConstraints.HORIZONTAL;
        gbc_comboBoxExistingCatalogs.gridx = 0;
        gbc_comboBoxExistingCatalogs.gridy = 1;
        panelTopLeft.add(comboBoxExistingCatalogs, gbc_comboBoxExistingCatalogs);

        JPanel panelTopLeftTop = new JPanel();
        GridBagConstraints gbc_panelTopLeftTop = new GridBagConstraints();
        gbc_panelTopLeftTop.insets = new Insets(0, 0, 5, 0);
        gbc_panelTopLeftTop.gridwidth = 2;
        gbc_panelTopLeftTop.weightx = 1.0;
        gbc_panelTopLeftTop.anchor = GridBagConstraints.SOUTHWEST;
        gbc_panelTopLeftTop.weighty = 1.0;
        gbc_panelTopLeftTop.fill = GridBagConstraints.VERTICAL;
        gbc_panelTopLeftTop.gridx = 0;
        gbc_panelTopLeftTop.gridy = 0;
        panelTop.add(panelTopLeftTop, gbc_panelTopLeftTop);

        JPanel panelTopRight = new JPanel();
        GridBagConstraints gbc_panelTopRight = new GridBagConstraints();
        gbc_panelTopRight.weightx = 1.0;
        gbc_panelTopRight.insets = new Insets(0, 0, 0, 5);
        gbc_panelTopRight.fill = GridBagConstraints.BOTH;
        gbc_panelTopRight.gridx = 1;
        gbc_panelTopRight.gridy = 0;
        panelTop.add(panelTopRight, gbc_panelTopRight);

        // panelValues is kept in a field and becomes the scroll pane's view below; its layout is
        // fixed here before anything is placed in it.
        panelValues = new JPanel();
        GridBagLayout gbl_panelValues = new GridBagLayout();
        gbl_panelValues.columnWidths = new int[] {0, 0, 0, 0, 0};
        gbl_panelValues.rowHeights = new int[] {0, 0, 0};
        gbl_panelValues.columnWeights = new double[] {0.0, 0.0, 0.0};
        gbl_panelValues.rowWeights = new double[] {0.0, Double.MIN_VALUE};
        panelValues.setLayout(gbl_panelValues);


        // The border is removed and all three sizes fixed at 250 by 50, so this area keeps that
        // size and scrolls instead of growing.
        JScrollPane spValues = new JScrollPane();
        spValues.setBorder(null);
        spValues.setPreferredSize(new Dimension(250, 50));
        spValues.setMinimumSize(new Dimension(250, 50));
        spValues.setMaximumSize(new Dimension(250, 50));
        GridBagConstraints gbc_spValues = new GridBagConstraints();
        gbc_spValues.insets = new Insets(0, 0, 5, 0);
        gbc_spValues.weighty = 1.0;
        gbc_spValues.weightx = 1.0;
        gbc_spValues.anchor = GridBagConstraints.NORTHEAST;
        gbc_spValues.fill = GridBagConstraints.BOTH;
        gbc_spValues.gridx = 0;
        gbc_spValues.gridy = 2;

        spValues.setViewportView(panelValues);

        panelMain.add(spValues, gbc_spValues);

        JPanel panelMiddle = new JPanel();
        GridBagConstraints gbc_panelMiddle = new GridBagConstraints();
        gbc_panelMiddle.insets = new Insets(0, 0, 5, 0);
        gbc_panelMiddle.fill = GridBagConstraints.BOTH;
        gbc_panelMiddle.gridx = 0;
        gbc_panelMiddle.gridy = 1;
        panelMain.add(panelMiddle, gbc_panelMiddle);
        GridBagLayout gridBagLayout11 = new GridBagLayout();
        gridBagLayout11.columnWidths = new int[] {0, 0, 0, 0};
        gridBagLayout11.rowHeights = new int[] {0, 0};
        gridBagLayout11.columnWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE};
        gridBagLayout11.rowWeights = new double[] {0.0, Double.MIN_VALUE};
        panelMiddle.setLayout(gridBagLayout11);

        JPanel panelButtons = new JPanel();
        GridBagConstraints gbc_panelButtons = new GridBagConstraints();
        gbc_panelButtons.insets = new Insets(0, 0, 5, 0);
        gbc_panelButtons.fill = GridBagConstraints.BOTH;
        gbc_panelButtons.gridx = 0;
        gbc_panelButtons.gridy = 3;
        panelMain.add(panelButtons, gbc_panelButtons);
        GridBagLayout gbl_panelButtons = new GridBagLayout();
        gbl_panelButtons.columnWidths = new int[] {0, 0, 0, 0, 0, 0, 0};
        gbl_panelButtons.rowHeights = new int[] {0, 0, 0};
        gbl_panelButtons.columnWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE};
        gbl_panelButtons.rowWeights = new double[] {0.0, Double.MIN_VALUE};
        panelButtons.setLayout(gbl_panelButtons);

        JPanel panelButtons_1 = new JPanel();
        GridBagConstraints gbc_panelButtons_1 = new GridBagConstraints();
        gbc_panelButtons_1.weighty = 1.0;
        gbc_panelButtons_1.weightx = 1.0;
        gbc_panelButtons_1.fill = GridBagConstraints.BOTH;
        gbc_panelButtons_1.insets = new Insets(0, 0, 0, 5);
        gbc_panelButtons_1.gridx = 0;
        gbc_panelButtons_1.gridy = 0;
        panelButtons.add(panelButtons_1, gbc_panelButtons_1);

        // Cancel only hides the dialog; nothing is reset, so the shared instance reopens with the
        // same selection.
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CatalogValuesDialog.this.setVisible(false);
            }
        });
        btnCancel.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc_btnCancel = new GridBagConstraints();
        gbc_btnCancel.anchor = GridBagConstraints.NORTHWEST;
        gbc_btnCancel.insets = new Insets(5, 5, 5, 5);
        gbc_btnCancel.gridx = 2;
        gbc_btnCancel.gridy = 0;
        panelButtons.add(btnCancel, gbc_btnCancel);

        JButton btnDone = new JButton("Done");
        // The listener receives this dialog so it can reach the combo box and attribute data
        // through the public getters.
        btnDone.addActionListener(new CatalogValuesDoneListener(this));
        btnDone.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc_btnDone = new GridBagConstraints();
        gbc_btnDone.insets = new Insets(5, 5, 5, 5);
        gbc_btnDone.anchor = GridBagConstraints.NORTHWEST;
        gbc_btnDone.gridx = 1;
        gbc_btnDone.gridy = 0;
        panelButtons.add(btnDone, gbc_btnDone);

        // Makes Enter trigger Done while the dialog has focus.
        getRootPane().setDefaultButton(btnDone);

        GridBagConstraints gbc_lblSeeValues = new GridBagConstraints();
        gbc_lblSeeValues.insets = new Insets(5, 5, 5, 5);
        gbc_lblSeeValues.anchor = GridBagConstraints.NORTHWEST;
        gbc_lblSeeValues.gridx = 1;
        gbc_lblSeeValues.gridy = 0;
        panelExistingCatalogs.add(lblSeeValues, gbc_lblSeeValues);

        // Blue text makes the label look like a link; the mouse listener below supplies the click
        // behaviour.
        lblSeeValues.setForeground(Color.BLUE);

        lblSeeValues.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {

                // The instanceof test alone already rejects a null selection; any other item type,
                // such as a placeholder string, falls through to the error message.
                if (comboBoxExistingCatalogs.getSelectedItem() != null && comboBoxExistingCatalogs.getSelectedItem() instanceof CatalogsComboBoxModel.CatalogRecord) {
                    // Reuses the ShowCatalogValuesDialog singleton, so the values set below
                    // overwrite whatever it showed before.
                    ShowCatalogValuesDialog catalogOfValues = ShowCatalogValuesDialog.getInstance();

                    CatalogsComboBoxModel.CatalogRecord catalogRecord = (CatalogsComboBoxModel.CatalogRecord) comboBoxExistingCatalogs.getSelectedItem();
                    NFECatalog catalog = catalogRecord.getNfeCatalog();

                    catalogOfValues.setLblCatalogName(catalog.getName());
                    // Every value is turned into a string first, so the sort below works on text
                    // whatever the catalog's attribute type.
                    List<String> values = new ArrayList();
                    for (Object object : catalog.getCatalogSimpleValues()) {
                        // NUMBER catalogs are formatted through Util.getDoubleStringWithoutZeros;
                        // any other type, or a catalog with no type, uses toString as is. The type
                        // check is repeated for each value but gives the same result throughout
                        // the loop.
                        if (catalog.getAttributeType() != null && catalog.getAttributeType().equals(NFEAttributeType.NUMBER)) {
                            values.add(Util.getDoubleStringWithoutZeros(object.toString()));
                        } else {
                            values.add(object.toString());
                        }

                    }
                    // Sorts as strings, not numbers: for values "9", "10" and "2" the order
                    // becomes "10", "2", "9".
                    Collections.sort(values);
                    catalogOfValues.setCatalogValues(values);

                    // pack must run before setLocationRelativeTo(null) so the centering uses the
                    // final size; centering on null places the window in the middle of the screen.
                    catalogOfValues.pack();
                    catalogOfValues.setLocationRelativeTo(null);
                    catalogOfValues.setVisible(true);
                } else {
                    // Shown over NFEManager's dialog when nothing usable is selected; this dialog
                    // stays open for another try.
                    JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Select a Catalog", "Invalid entry", JOptionPane.ERROR_MESSAGE);
                }

            }
        });


        // Enables the combo box once the layout is complete, before the dialog is first shown.
        getComboBoxExistingCatalogs().setEnabled(true);
    }

    public FeatureLayerAttributeData getFeatureLayerAttributeData() {
        return featureLayerAttributeData;
    }

    /**
     * Called by getInstance on every request, so any value set here directly is overwritten by the
     * next getInstance call.
     */
    public void setFeatureLayerAttributeData(FeatureLayerAttributeData featureLayerAttributeData) {
        this.featureLayerAttributeData = featureLayerAttributeData;
    }

    public JComboBox getComboBoxExistingCatalogs() {
        return comboBoxExistingCatalogs;
    }

    public void setComboBoxExistingCatalogs(JComboBox comboBoxExistingCatalogs) {
        this.comboBoxExistingCatalogs = comboBoxExistingCatalogs;
    }

    public JLabel getLblSeeValues() {
        return lblSeeValues;
    }

    public void setLblSeeValues(JLabel lblSeeValues) {
        this.lblSeeValues = lblSeeValues;
    }



}
