/*
 * A modal dialog for editing the predefined connected points of a line feature class. Each point
 * is a row of a position combo, a point-feature-class combo, a delete button and a filler panel,
 * all held in a PredefinedPointData object. setPredefinedPointList loads model points into rows
 * taken from a reusable pool. refreshPredefinedPointsValues then strips every pooled row from the
 * values panel and re-adds the visible rows by index. deleteCatalogValue and the add and done
 * listeners drive the dialog from outside, and all of them share the visible list, the pool and
 * the feature class list used to fill the combos.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEPredefinedConnectedPoint;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.event.PredefinedPointsDoneListener;
import oracle.spatial.network.vis.editor.view.event.PredefinedPointsNewListener;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassComboBoxModel;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassData;
import oracle.spatial.network.vis.editor.view.panels.PredefinedPointData;

@SuppressWarnings({ "unchecked", "unused", "rawtypes" })
public class PredefinedPointDialog extends JDialog {
  
  private static final long serialVersionUID = 1L;
  private List<PredefinedPointData> predefinedPointDataList  = new ArrayList<PredefinedPointData>();
  private List<PredefinedPointData> poolPredefinedPointDataList  = new ArrayList<PredefinedPointData>();
  private JPanel panelValues;

  private List<NFEFeatureClass> nFEFeatureClassList = new ArrayList<NFEFeatureClass>();

  // A single dialog is kept for the whole program, so rows, pool and feature class list persist
  // between openings.
  private static PredefinedPointDialog instance = null;
  private FeatureClassData featureClassData;
  
  // Creates the dialog on the first call only, but rebinds the owning FeatureClassData on every
  // call, so callers always get the dialog pointed at their own parent.
  public static PredefinedPointDialog getInstance(FeatureClassData parent) {
    if(instance == null) {
      instance = new PredefinedPointDialog();
    }
    instance.setFeatureClassData(parent);
    return instance;
  }

  // Builds the fixed layout of the dialog. From top to bottom it holds the add-button strip, the
  // column headers, the scrolling values panel and the footer with Done and Cancel.
  private PredefinedPointDialog() {
    // The owner comes from NFEManager, so the manager must exist before the first getInstance
    // call.
    super(NFEManager.getInstance().getDialog());
    setResizable(true);
    setModal(true);
    setTitle("Add Predefined Point in a Line Class");
    GridBagLayout gridBagLayout = new GridBagLayout();
    gridBagLayout.columnWidths = new int[] {0, 0};
    gridBagLayout.rowHeights = new int[] {0, 0};
    gridBagLayout.columnWeights = new double[]{0.0, Double.MIN_VALUE};
    gridBagLayout.rowWeights = new double[]{0.0, Double.MIN_VALUE};
    getContentPane().setLayout(gridBagLayout);
    
    // ================================ GENERAL PANEL
    JPanel panelGeneral = new JPanel();
    GridBagConstraints gbc_panelGeneral = new GridBagConstraints();
    gbc_panelGeneral.fill = GridBagConstraints.BOTH;
    gbc_panelGeneral.gridx = 0;
    gbc_panelGeneral.gridy = 0;
    getContentPane().add(panelGeneral, gbc_panelGeneral);
    
    // LAYOUT MANAGER OF panelGeneral PANEL
    GridBagLayout gbl_panelGeneral = new GridBagLayout();
    gbl_panelGeneral.columnWidths = new int[] {0, 0};
    gbl_panelGeneral.rowHeights = new int[] {0, 0, 0, 0, 0, 0};
    gbl_panelGeneral.columnWeights = new double[]{0.0, Double.MIN_VALUE};
    gbl_panelGeneral.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
    panelGeneral.setLayout(gbl_panelGeneral);

    // PANEL BUTtoNS
    JPanel panelButtons = new JPanel();
    GridBagConstraints gbc_panelButtons = new GridBagConstraints();
    gbc_panelButtons.insets = new Insets(0, 0, 5, 0);
    gbc_panelButtons.weightx = 1.0;
    gbc_panelButtons.fill = GridBagConstraints.HORIZONTAL;
    gbc_panelButtons.anchor = GridBagConstraints.NORTHEAST;
    gbc_panelButtons.gridx = 0;
    gbc_panelButtons.gridy = 0;
    panelGeneral.add(panelButtons, gbc_panelButtons);
    GridBagLayout gbl_panelButtons = new GridBagLayout();
    gbl_panelButtons.columnWidths = new int[] {0, 0, 0, 0};
    gbl_panelButtons.rowHeights = new int[] {0, 0, 0, 0};
    gbl_panelButtons.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
    gbl_panelButtons.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
    panelButtons.setLayout(gbl_panelButtons);
    
    // ADD BUTTON (add new predefined point)
    JButton btnAdd = new JButton("");
    // The add listener receives this dialog so it can reach the row lists and trigger a refresh.
    btnAdd.addActionListener(new PredefinedPointsNewListener(this));
    btnAdd.setIcon(Util.getImage("add.png"));
    btnAdd.setVerticalAlignment(SwingConstants.BOTTOM);
    btnAdd.setHorizontalAlignment(SwingConstants.RIGHT);
    GridBagConstraints gbc_btnAdd = new GridBagConstraints();
    gbc_btnAdd.insets = new Insets(5, 5, 0, 5);
    gbc_btnAdd.anchor = GridBagConstraints.NORTHEAST;
    gbc_btnAdd.gridx = 1;
    gbc_btnAdd.gridy = 2;
    panelButtons.add(btnAdd, gbc_btnAdd);
    
    // SPACE
    JPanel panelSpace = new JPanel();
    GridBagConstraints gbc_panel = new GridBagConstraints();
    gbc_panel.insets = new Insets(0, 0, 5, 0);
    // The spacer spans columns 0 and 1 and takes all spare width and height, which pushes the add
    // button at column 1, row 2 into the lower right corner.
    gbc_panel.gridwidth = 2;
    gbc_panel.weightx = 1.0;
    gbc_panel.anchor = GridBagConstraints.SOUTHWEST;
    gbc_panel.weighty = 1.0;
    gbc_panel.fill = GridBagConstraints.VERTICAL;
    gbc_panel.gridx = 0;
    gbc_panel.gridy = 0;
    panelButtons.add(panelSpace, gbc_panel);
    
    // PANEL LABELS LAYOUT MANAGER
    JPanel panelLabels = new JPanel();
    GridBagConstraints gbc_panelLabels = new GridBagConstraints();
    gbc_panelLabels.anchor = GridBagConstraints.NORTHWEST;
    gbc_panelLabels.insets = new Insets(0, 0, 5, 0);
    gbc_panelLabels.gridx = 0;
    gbc_panelLabels.gridy = 1;
    panelGeneral.add(panelLabels, gbc_panelLabels);
    GridBagLayout gbl_panelLabels = new GridBagLayout();
    gbl_panelLabels.columnWidths = new int[] {0, 0, 0, 0, 0, 0, 0};
    gbl_panelLabels.rowHeights = new int[] {0, 0, 0};
    gbl_panelLabels.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
    gbl_panelLabels.rowWeights = new double[]{0.0, Double.MIN_VALUE};
    panelLabels.setLayout(gbl_panelLabels);

    // POSITION LABEL
    JLabel lblPosition = new JLabel("Position In Line");
    // Preferred, minimum and maximum are all pinned to 100x20, so the header keeps one width
    // whatever the text or window size.
    lblPosition.setPreferredSize(new Dimension(100, 20));
    lblPosition.setMinimumSize(new Dimension(100, 20));
    lblPosition.setMaximumSize(new Dimension(100, 20));
    GridBagConstraints gbc_lblPosition = new GridBagConstraints();
    gbc_lblPosition.anchor = GridBagConstraints.NORTHWEST;
    gbc_lblPosition.insets = new Insets(5, 5, 0, 5);
    gbc_lblPosition.gridx = 0;
    gbc_lblPosition.gridy = 0;
    panelLabels.add(lblPosition, gbc_lblPosition);
    
    // FEATURE CLASS LABEL
    JLabel lblFeatureClass = new JLabel("Point Feature Class");
    // This header is pinned to 200x20, which is twice the width of the position header.
    lblFeatureClass.setPreferredSize(new Dimension(200, 20));
    lblFeatureClass.setMinimumSize(new Dimension(200, 20));
    lblFeatureClass.setMaximumSize(new Dimension(200, 20));
    GridBagConstraints gbc_lblFeatureClass = new GridBagConstraints();
    gbc_lblFeatureClass.insets = new Insets(5, 5, 0, 5);
    gbc_lblFeatureClass.anchor = GridBagConstraints.NORTHWEST;
    gbc_lblFeatureClass.gridx = 1;
    gbc_lblFeatureClass.gridy = 0;
    panelLabels.add(lblFeatureClass, gbc_lblFeatureClass);

    // ============================== VALUES PANEL
    panelValues = new JPanel();
    GridBagLayout gbl_panelValues = new GridBagLayout();
    gbl_panelValues.columnWidths = new int[] {0, 0, 0, 0, 0};
    gbl_panelValues.rowHeights = new int[] {0, 0, 0};
    gbl_panelValues.columnWeights = new double[]{0.0, 0.0, 0.0};
    gbl_panelValues.rowWeights = new double[]{0.0, Double.MIN_VALUE};
    panelValues.setLayout(gbl_panelValues);
    
    // scroll panel where is contained the values panel
    JScrollPane scrollPane_1 = new JScrollPane();
    scrollPane_1.setBorder(null);
    scrollPane_1.setPreferredSize(new Dimension(370, 150));
    scrollPane_1.setMinimumSize(new Dimension(370, 150));
    scrollPane_1.setMaximumSize(new Dimension(370, 150));
    GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
    gbc_scrollPane_1.insets = new Insets(0, 0, 5, 0);
    gbc_scrollPane_1.weighty = 1.0;
    gbc_scrollPane_1.weightx = 1.0;
    gbc_scrollPane_1.anchor = GridBagConstraints.NORTHEAST;
    gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
    gbc_scrollPane_1.gridx = 0;
    gbc_scrollPane_1.gridy = 2;
    // The values panel is the scroll pane's view. Once the rows are taller than the fixed 370x150
    // area, the pane scrolls instead of growing the dialog.
    scrollPane_1.setViewportView(panelValues);
    panelGeneral.add(scrollPane_1, gbc_scrollPane_1);
    
    // ================================ FOOTER PANEL
    JPanel panelFooter = new JPanel();
    GridBagConstraints gbc_panelFooter = new GridBagConstraints();
    gbc_panelFooter.insets = new Insets(0, 0, 5, 0);
    gbc_panelFooter.fill = GridBagConstraints.BOTH;
    gbc_panelFooter.gridx = 0;
    gbc_panelFooter.gridy = 3;
    panelGeneral.add(panelFooter, gbc_panelFooter);

    // LAYOUT MANAGER
    GridBagLayout gbl_panelFooter = new GridBagLayout();
    gbl_panelFooter.columnWidths = new int[] {0, 0, 0, 0, 0, 0, 0};
    gbl_panelFooter.rowHeights = new int[] {0, 0, 0};
    gbl_panelFooter.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
    gbl_panelFooter.rowWeights = new double[]{0.0, Double.MIN_VALUE};
    panelFooter.setLayout(gbl_panelFooter);

    // SPACE
    JPanel panel_3 = new JPanel();
    GridBagConstraints gbc_panel_3 = new GridBagConstraints();
    // This empty panel takes all spare footer space, pushing Done (column 1) and Cancel (column 2)
    // to the right.
    gbc_panel_3.weighty = 1.0;
    gbc_panel_3.weightx = 1.0;
    gbc_panel_3.fill = GridBagConstraints.BOTH;
    gbc_panel_3.insets = new Insets(0, 0, 0, 5);
    gbc_panel_3.gridx = 0;
    gbc_panel_3.gridy = 0;
    panelFooter.add(panel_3, gbc_panel_3);
    
    // CANCEL BUTTON
    JButton btnCancel = new JButton("Cancel");
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Cancel only hides the dialog. The rows and lists are left as they are until the next
        // setPredefinedPointList call rebuilds them.
        setVisible(false);
      }
    });
    btnCancel.setHorizontalAlignment(SwingConstants.RIGHT);
    GridBagConstraints gbc_btnCancel = new GridBagConstraints();
    gbc_btnCancel.anchor = GridBagConstraints.NORTHWEST;
    gbc_btnCancel.insets = new Insets(5, 5, 5, 5);
    gbc_btnCancel.gridx = 2;
    gbc_btnCancel.gridy = 0;
    panelFooter.add(btnCancel, gbc_btnCancel);
    
    // DONE BUTTON
    JButton btnDone = new JButton("Done");
    // The done listener is handed this dialog so it can read the visible rows when the user
    // confirms.
    btnDone.addActionListener(new PredefinedPointsDoneListener(this));
    btnDone.setHorizontalAlignment(SwingConstants.RIGHT);
    GridBagConstraints gbc_btnDone = new GridBagConstraints();
    gbc_btnDone.insets = new Insets(5, 5, 5, 5);
    gbc_btnDone.anchor = GridBagConstraints.NORTHWEST;
    gbc_btnDone.gridx = 1;
    gbc_btnDone.gridy = 0;
    panelFooter.add(btnDone, gbc_btnDone);
    // Pressing Enter in the dialog activates Done.
    getRootPane().setDefaultButton(btnDone);

    // At construction both lists are empty, so this call only places the shared end panel.
    refreshPredefinedPointsValues();
    
  } // end constructor
  
  
  // Removes the components of every pooled row, not just the visible ones. Rows dropped by
  // deleteCatalogValue, or left over from a longer earlier list, are cleared too. Removing a
  // component that is not a child of the panel does nothing.
  private void resetPanelAttributes() {
    PredefinedPointData pointData;
    for(int i=0; i<poolPredefinedPointDataList.size(); i++) {
      pointData = poolPredefinedPointDataList.get(i);
      panelValues.remove(pointData.getBtnDelete());
      panelValues.remove(pointData.getCmbPositionInLine());
      panelValues.remove(pointData.getPointFeatureClassCombo());
      panelValues.remove(pointData.getPanel_4());
    }
    // The end panel is static in PredefinedPointData, so all rows share one instance, and it is
    // re-added last by refreshPredefinedPointsValues.
    panelValues.remove(PredefinedPointData.getPanelEnd());
  }
  
  // Lays out the visible rows in list order: row i goes to gridy i, with position, feature class,
  // delete and filler in columns 0 to 3. For example, two points fill rows 0 and 1 and the end
  // panel lands at gridy 3. It reuses each row's own constraint objects and only overwrites their
  // grid cells.
  public void refreshPredefinedPointsValues() {
    resetPanelAttributes();
    PredefinedPointData pointData;
    for(int i=0; i<predefinedPointDataList.size(); i++) {
      pointData = predefinedPointDataList.get(i);
      JComboBox cmbPositionInLine = pointData.getCmbPositionInLine();
      GridBagConstraints gbc_cmbPositionInLine = pointData.getGbc_cmbPositionInLine();
      gbc_cmbPositionInLine.gridx = 0;
      gbc_cmbPositionInLine.gridy = i;
      panelValues.add(cmbPositionInLine, gbc_cmbPositionInLine);
      JComboBox cmbPointFeatureClass = pointData.getPointFeatureClassCombo();
      // The current selection is read before the model is replaced, so a user's choice survives a
      // delete or any other re-layout.
      Object selectedItem = cmbPointFeatureClass.getSelectedItem();
      GridBagConstraints gbc_cmbPointFeatureClass = pointData.getGbc_pointFeatureClassCombo();
      gbc_cmbPointFeatureClass.gridy = i;
      gbc_cmbPointFeatureClass.gridx = 1;
      // Every refresh builds a fresh model from the current nFEFeatureClassList. Combos therefore
      // reflect the class list passed to the latest setPredefinedPointList call.
      FeatureClassComboBoxModel model = new FeatureClassComboBoxModel(Util.PLEASE_SELECT);
      model.setNFEFeatureClassList(nFEFeatureClassList);
      model.setSelectedItem(selectedItem);
      cmbPointFeatureClass.setModel(model);
      panelValues.add(cmbPointFeatureClass, gbc_cmbPointFeatureClass);

      JButton btnDelete = pointData.getBtnDelete();
      GridBagConstraints gbc_btnDelete = pointData.getGbc_btnDelete();
      gbc_btnDelete.gridx = 2;
      gbc_btnDelete.gridy = i;
      panelValues.add(btnDelete, gbc_btnDelete);

      JPanel panel_4 = pointData.getPanel_4();
      GridBagConstraints gbc_panel_4 = pointData.getGbc_panel_4();
      // The filler column takes the spare width, keeping the three controls packed to the left.
      gbc_panel_4.weightx = 1.0;
      gbc_panel_4.gridx = 3;
      gbc_panel_4.gridy = i;
      panelValues.add(panel_4, gbc_panel_4);
    }
    
    JPanel panelEnd = PredefinedPointData.getPanelEnd();
    GridBagConstraints gbc_panelEnd = PredefinedPointData.getGbc_panelEnd();
    gbc_panelEnd.anchor = GridBagConstraints.NORTHEAST;
    gbc_panelEnd.weightx = 1.0;
    gbc_panelEnd.weighty = 1.0;
    gbc_panelEnd.fill = GridBagConstraints.BOTH;
    gbc_panelEnd.gridx = 8;
    // The end panel sits below the last row and its weighty of 1 with BOTH fill soaks up spare
    // height, so the rows stay at the top of the scroll area.
    gbc_panelEnd.gridy = predefinedPointDataList.size()+1;
    panelValues.add(panelEnd, gbc_panelEnd);  
  }
  
  // Loads model points into the dialog. The pool grows to the list size but never shrinks, and
  // pool entry i becomes visible row i. For example, with a pool of 3 and a list of 2, no rows are
  // created and entries 0 and 1 are reused. The feature class list is kept by reference.
  public void setPredefinedPointList(List<NFEPredefinedConnectedPoint> list, List<NFEFeatureClass> nFEFeatureClassList) {
    this.nFEFeatureClassList = nFEFeatureClassList;
    
    // pool management: existing rows are reused, new ones are only created when needed
    while(poolPredefinedPointDataList.size() < list.size()) {
      poolPredefinedPointDataList.add(new PredefinedPointData(this));
    }
    // Clearing happens after the pool is grown, and only the visible list is cleared. The pooled
    // objects survive and are refilled below.
    predefinedPointDataList.clear();
    
    NFEPredefinedConnectedPoint predefinedPoint;
    PredefinedPointData pointData;
    for(int i=0; i<list.size(); i++) {
      predefinedPoint = list.get(i);
      pointData = poolPredefinedPointDataList.get(i);
      // Each row's combos are preset from the model point's position and point feature class.
      pointData.setSelectedCmbPositionInLine(predefinedPoint.getPosition());
      pointData.setSelectedPointFeatureClassCombo(predefinedPoint.getPointFeatureClass());
      predefinedPointDataList.add(pointData);
    }
    refreshPredefinedPointsValues();
    ((JPanel)getContentPane()).revalidate();
    getContentPane().repaint();
  }

  // Removes the row only from the visible list. The object stays in the pool for reuse by a later
  // setPredefinedPointList call. If the row is not in the list, the list is unchanged, but the
  // panel is still re-laid out.
  public void deleteCatalogValue(PredefinedPointData predefinedPointData) {
    predefinedPointDataList.remove(predefinedPointData);
    refreshPredefinedPointsValues();
    ((JPanel)getContentPane()).revalidate();
    getContentPane().repaint();
  } 
  

  // Returns the parent most recently passed to getInstance.
  public FeatureClassData getFeatureClassData() {
    return featureClassData;
  }

  public void setFeatureClassData(FeatureClassData featureClassData) {
    this.featureClassData = featureClassData;
  }

  public List<NFEFeatureClass> getNFEFeatureClassList() {
    return nFEFeatureClassList;
  }

  public List<PredefinedPointData> getPredefinedPointDataList() {
    return predefinedPointDataList;
  }

  // Replaces the visible row list. The next refresh lays out whatever rows this list holds.
  public void setPredefinedPointDataList(
      List<PredefinedPointData> predefinedPointDataList) {
    this.predefinedPointDataList = predefinedPointDataList;
  }

  public List<PredefinedPointData> getPoolPredefinedPointDataList() {
    return poolPredefinedPointDataList;
  }

  public void setPoolPredefinedPointDataList(
      List<PredefinedPointData> poolPredefinedPointDataList) {
    this.poolPredefinedPointDataList = poolPredefinedPointDataList;
  }
  
} // end PredefinedPointDialog widget
