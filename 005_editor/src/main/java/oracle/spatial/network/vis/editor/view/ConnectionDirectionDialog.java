/*
 * Keeps one modal dialog for editing the maximum inbound and outbound connection counts of a
 * feature class's points. A caller gets the dialog through getInstance, which binds the
 * FeatureClassData to edit, then loads the current limits with setData before showing it. Each of
 * the two editable combos holds either "No limits" or other text. The Done listener is given the
 * dialog itself and reaches the combos and the bound data through the getters; Cancel only hides
 * the dialog.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.view.event.ConnectionDirectionDoneListener;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassData;

/**
 * Dialog to set how many lines may flow into and out of the points of a point feature class.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class ConnectionDirectionDialog extends JDialog {

  private static final long serialVersionUID = 1L;

  // Shared by every caller; its owner window is fixed to NFEManager's dialog when the first call
  // builds it.
  private static ConnectionDirectionDialog instance = null;
  // The value passed to the last getInstance call, which may differ from the one that first built
  // the dialog.
  private FeatureClassData featureClassData;
  // Created with the instance so the getters can hand them out; addRow gives each its model and
  // size.
  private JComboBox comboBoxIn = new JComboBox();
  private JComboBox comboBoxOut = new JComboBox();

  /**
   * The dialog is built once and reused. Each call rebinds the feature class data that Done
   * updates.
   */
  public static ConnectionDirectionDialog getInstance(FeatureClassData parent) {
    if(instance == null) {
      instance = new ConnectionDirectionDialog();
    }
    // This assignment sits outside the null check, so every call rebinds, and Done never acts on a
    // feature class from an earlier use.
    instance.featureClassData = parent;
    return instance;
  }

  private ConnectionDirectionDialog() {
    super(NFEManager.getInstance().getDialog());
    setResizable(true);
    // With setModal(true), setVisible(true) blocks the caller until Done or Cancel hides the
    // dialog.
    setModal(true);
    setTitle("Connection Limits");
    GridBagLayout gridBagLayout = new GridBagLayout();
    gridBagLayout.columnWidths = new int[] {0, 0};
    gridBagLayout.rowHeights = new int[] {0, 0, 0};
    gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
    // Row 0, the values panel, takes all extra height, while row 1, the footer, keeps its
    // preferred height.
    gridBagLayout.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
    getContentPane().setLayout(gridBagLayout);

    // ================================ VALUES PANEL
    JPanel panelValues = new JPanel();
    GridBagConstraints gbc_panelValues = new GridBagConstraints();
    gbc_panelValues.anchor = GridBagConstraints.NORTHWEST;
    gbc_panelValues.insets = new Insets(5, 5, 5, 5);
    gbc_panelValues.gridx = 0;
    gbc_panelValues.gridy = 0;
    getContentPane().add(panelValues, gbc_panelValues);
    GridBagLayout gbl_panelValues = new GridBagLayout();
    gbl_panelValues.columnWidths = new int[] {0, 0, 0};
    gbl_panelValues.rowHeights = new int[] {0, 0, 0};
    gbl_panelValues.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
    gbl_panelValues.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
    panelValues.setLayout(gbl_panelValues);

    addRow(panelValues, new JLabel("Max. Inbound Connections"), comboBoxIn, 0);
    addRow(panelValues, new JLabel("Max. Outbound Connections"), comboBoxOut, 1);

    // ================================ FOOTER PANEL
    JPanel panelFooter = new JPanel();
    GridBagConstraints gbc_panelFooter = new GridBagConstraints();
    gbc_panelFooter.fill = GridBagConstraints.HORIZONTAL;
    gbc_panelFooter.gridx = 0;
    gbc_panelFooter.gridy = 1;
    getContentPane().add(panelFooter, gbc_panelFooter);
    GridBagLayout gbl_panelFooter = new GridBagLayout();
    gbl_panelFooter.columnWidths = new int[] {0, 0, 0, 0};
    gbl_panelFooter.rowHeights = new int[] {0, 0};
    // Column 0 stays empty with weight 1.0, so it absorbs spare width and pushes Done (column 1)
    // and Cancel (column 2) to the right edge.
    gbl_panelFooter.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
    gbl_panelFooter.rowWeights = new double[]{0.0, Double.MIN_VALUE};
    panelFooter.setLayout(gbl_panelFooter);

    // DONE BUTTON
    JButton btnDone = new JButton("Done");
    // The listener receives the dialog itself, so it reads the combos and the bound feature class
    // through the getters below.
    btnDone.addActionListener(new ConnectionDirectionDoneListener(this));
    GridBagConstraints gbc_btnDone = new GridBagConstraints();
    gbc_btnDone.insets = new Insets(5, 5, 5, 5);
    gbc_btnDone.gridx = 1;
    gbc_btnDone.gridy = 0;
    panelFooter.add(btnDone, gbc_btnDone);
    // As the root pane's default button, Done is the one the Enter key activates.
    getRootPane().setDefaultButton(btnDone);

    // CANCEL BUTTON
    JButton btnCancel = new JButton("Cancel");
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only hides; the combos keep their contents for the next getInstance call unless setData
        // replaces them.
        setVisible(false);
      }
    });
    GridBagConstraints gbc_btnCancel = new GridBagConstraints();
    gbc_btnCancel.insets = new Insets(5, 5, 5, 5);
    gbc_btnCancel.gridx = 2;
    gbc_btnCancel.gridy = 0;
    panelFooter.add(btnCancel, gbc_btnCancel);
  }

  // Puts a label and an editable combo offering "No limits" into the given row.
  private void addRow(JPanel panel, JLabel label, JComboBox combo, int row) {
    GridBagConstraints gbc_label = new GridBagConstraints();
    gbc_label.anchor = GridBagConstraints.WEST;
    gbc_label.insets = new Insets(5, 5, 5, 5);
    gbc_label.gridx = 0;
    gbc_label.gridy = row;
    panel.add(label, gbc_label);

    // Preferred and minimum sizes match, so each combo stays 150x20 whether GridBagLayout uses the
    // preferred size or, when space is short, the minimum.
    combo.setMinimumSize(new Dimension(150, 20));
    combo.setMaximumSize(new Dimension(150, 20));
    combo.setPreferredSize(new Dimension(150, 20));
    // The combo is editable so a number can be typed next to the "No limits" entry.
    combo.setEditable(true);
    // The list holds only "No limits"; any number lives in the combo as a selected item that is
    // not in the list.
    combo.setModel(new DefaultComboBoxModel(new String[] {"No limits"}));
    GridBagConstraints gbc_combo = new GridBagConstraints();
    gbc_combo.anchor = GridBagConstraints.NORTHWEST;
    gbc_combo.insets = new Insets(5, 5, 5, 5);
    gbc_combo.gridx = 1;
    gbc_combo.gridy = row;
    panel.add(combo, gbc_combo);
  }

  /**
   * Shows the current limits; null or a negative number means no limit.
   */
  public void setData(Integer maxIn, Integer maxOut) {
    // On an editable combo, setSelectedItem accepts a string absent from the model, so a limit of
    // 3 shows "3" while the list still offers only "No limits"; null or -1 selects "No limits".
    // maxIn is unboxed only after the null check passes.
    comboBoxIn.setSelectedItem(maxIn == null || maxIn < 0 ? "No limits" : maxIn.toString());
    comboBoxOut.setSelectedItem(maxOut == null || maxOut < 0 ? "No limits" : maxOut.toString());
  }

  // Returns the FeatureClassData bound by the last getInstance call.
  public FeatureClassData getFeatureClassData() {
    return featureClassData;
  }

  // setData only ever puts strings into this combo: "No limits" or a number converted with
  // toString.
  public JComboBox getComboBoxIn() {
    return comboBoxIn;
  }

  // setData fills this combo the same way as the inbound one.
  public JComboBox getComboBoxOut() {
    return comboBoxOut;
  }
}
