/*
 * Builds the Swing input form for a TSP analysis: a list of point features picked on the map, an
 * open or closed tour choice, a cost definition and a network constraint panel. Map picks reach
 * the form through selectedFeature, which appends a feature only while the start-feature toggle is
 * pressed; pressing Delete in the list removes the selected entries and repaints the map layers.
 * resetPanel must run before any method that reads the list, because it installs the
 * FeaturesListModel that the other methods cast the list model to. Callers then check areDataValid
 * and collect the inputs through getTspVO and getNetworkConstraint.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import oracle.spatial.network.lod.LODNetworkConstraint;
import oracle.spatial.network.lod.TSP;
import oracle.spatial.network.nfe.beans.AnalysisCost;
import oracle.spatial.network.nfe.beans.NFETsp;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.util.FeatureUtil;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.CostDefinitionDialog;

/**
 * The panel keeps its state in its fields: the current cost settings, the feature list model, the
 * tour combo and the constraint sub-panel. The public methods read and write those fields.
 */
public class TSPInputPanel extends JPanel{
 
	private static final long serialVersionUID = 1L;
	
  /**
   * Wrapper row under the title bar that holds the fixed-size scroll area for the whole form.
   */
  private JPanel panelPathTable;
  /**
   * Cost settings sent with the TSP request. Only the cost dialog's OK path and resetPanel replace
   * this object, and getTspVO passes this same reference on.
   */
  private AnalysisCost costVO = new AnalysisCost();  
  /**
   * LINE_LENGTH_STRING is a static field, so it is already set when this instance field is
   * initialized, even though it is declared further down.
   */
  private JLabel lblCost = new JLabel(LINE_LENGTH_STRING);  
  /**
   * Selecting this toggle is the only way selectedFeature accepts map picks. The constructor adds
   * it to the caller's ButtonGroup, so pressing another button in that group deselects it and
   * stops picks from being added.
   */
  JToggleButton tglbtnStartFeature = new JToggleButton();  
  /**
   * Holds only TSP.TourFlag values (OPEN and CLOSED), so the cast in getTspVO always succeeds.
   */
  JComboBox comboBoxPathType = new JComboBox();
  /**
   * Starts with the default JList model. The casts in the delete handler, selectedFeature,
   * getTspVO and areDataValid need a FeaturesListModel, and resetPanel is the only place that sets
   * one.
   */
  JList featuresJList = new JList();
  /**
   * Label texts for the cost option. Any option other than "CUSTOM" is shown as line length.
   */
  private static String LINE_LENGTH_STRING = "Line length";
  private static String CUSTOM_STRING = "Custom";
  /**
   * Owns the network constraint inputs. getNetworkConstraint and resetPanel pass straight through
   * to it.
   */
  private NetworkConstraintsPanel panelNetworkConstraint = new NetworkConstraintsPanel();
  
  /**
   * Create the panel.
   */
  public TSPInputPanel(ButtonGroup group) {
    // The outer layout has one column and a top row for the TSP section. Double.MIN_VALUE in the
    // last weight slot is the usual GridBagLayout filler for the trailing cell.
    GridBagLayout gridBagLayout = new GridBagLayout();
    gridBagLayout.columnWidths = new int[] {0, 0};
    gridBagLayout.rowHeights = new int[] {0, 0, 0};
    gridBagLayout.columnWeights = new double[] {0.0, Double.MIN_VALUE};
    gridBagLayout.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
    setLayout(gridBagLayout);
    // Section panel with two rows: the highlighted title bar (row 0) and the form body (row 1).
    JPanel panelTSP = new JPanel();
    GridBagConstraints gbc_panelTSP = new GridBagConstraints();
    gbc_panelTSP.weightx = 1.0;
    gbc_panelTSP.insets = new Insets(0, 0, 5, 0);
    gbc_panelTSP.anchor = GridBagConstraints.NORTHWEST;
    gbc_panelTSP.fill = GridBagConstraints.BOTH;
    gbc_panelTSP.gridx = 0;
    gbc_panelTSP.gridy = 0;
    add(panelTSP, gbc_panelTSP);
    GridBagLayout gbl_panelTSP = new GridBagLayout();
    gbl_panelTSP.columnWidths = new int[] {0, 0};
    gbl_panelTSP.rowHeights = new int[] {0, 0, 0};
    gbl_panelTSP.columnWeights = new double[] {0.0, Double.MIN_VALUE};
    gbl_panelTSP.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
    panelTSP.setLayout(gbl_panelTSP);
    // Title bar with an info background. The empty panel added at column 1 with weightx 1.0
    // stretches the bar across the width so the "TSP" label stays at the left.
    JPanel panelTitle = new JPanel();
    panelTitle.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    panelTitle.setBackground(SystemColor.info);
    GridBagConstraints gbc_panelTitle = new GridBagConstraints();
    gbc_panelTitle.insets = new Insets(0, 0, 0, 0);
    gbc_panelTitle.fill = GridBagConstraints.HORIZONTAL;
    gbc_panelTitle.anchor = GridBagConstraints.NORTHWEST;
    gbc_panelTitle.gridx = 0;
    gbc_panelTitle.gridy = 0;
    panelTSP.add(panelTitle, gbc_panelTitle);
    GridBagLayout gbl_panelTitle = new GridBagLayout();
    gbl_panelTitle.columnWidths = new int[] {0, 0, 0, 0};
    gbl_panelTitle.rowHeights = new int[] {0, 0, 0};
    gbl_panelTitle.columnWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE};
    gbl_panelTitle.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
    panelTitle.setLayout(gbl_panelTitle);
    JLabel lblTsp = new JLabel("TSP");
    lblTsp.setFont(new Font("Tahoma", Font.BOLD, 11));
    GridBagConstraints gbc_lblTsp = new GridBagConstraints();
    gbc_lblTsp.insets = new Insets(0, 0, 5, 5);
    gbc_lblTsp.anchor = GridBagConstraints.NORTHWEST;
    gbc_lblTsp.gridx = 0;
    gbc_lblTsp.gridy = 0;
    panelTitle.add(lblTsp, gbc_lblTsp);
    JPanel panel = new JPanel();
    panel.setBackground(SystemColor.info);
    GridBagConstraints gbc_panel = new GridBagConstraints();
    gbc_panel.insets = new Insets(0, 0, 5, 0);
    gbc_panel.weightx = 1.0;
    gbc_panel.fill = GridBagConstraints.HORIZONTAL;
    gbc_panel.gridx = 1;
    gbc_panel.gridy = 0;
    panelTitle.add(panel, gbc_panel);
    // Form body container. It anchors the scroll pane at the top left without stretching it
    // vertically.
    panelPathTable = new JPanel();
    GridBagConstraints gbc_panelPathTable = new GridBagConstraints();
    gbc_panelPathTable.anchor = GridBagConstraints.NORTHWEST;
    gbc_panelPathTable.weightx = 1.0;
    gbc_panelPathTable.gridx = 0;
    gbc_panelPathTable.gridy = 1;
    panelTSP.add(panelPathTable, gbc_panelPathTable);
    GridBagLayout gbl_panelPathTable = new GridBagLayout();
    gbl_panelPathTable.columnWidths = new int[] {0, 0};
    gbl_panelPathTable.rowHeights = new int[] {0, 0};
    gbl_panelPathTable.columnWeights = new double[] {0.0, Double.MIN_VALUE};
    gbl_panelPathTable.rowWeights = new double[] {0.0, Double.MIN_VALUE};
    panelPathTable.setLayout(gbl_panelPathTable);
    // Minimum, preferred and maximum sizes are all set to 280 by 250, so the form area keeps this
    // size whatever the parent size, and any overflow scrolls.
    JScrollPane scrollPane = new JScrollPane();
    scrollPane.setBorder(null);
    scrollPane.setMaximumSize(new Dimension(280, 250));
    scrollPane.setMinimumSize(new Dimension(280, 250));
    scrollPane.setPreferredSize(new Dimension(280, 250));
    GridBagConstraints gbc_scrollPane = new GridBagConstraints();
    gbc_scrollPane.anchor = GridBagConstraints.NORTHWEST;
    gbc_scrollPane.fill = GridBagConstraints.HORIZONTAL;
    gbc_scrollPane.gridx = 0;
    gbc_scrollPane.gridy = 0;
    panelPathTable.add(scrollPane, gbc_scrollPane);
    // Two-column grid: labels in column 0, controls in column 1. Rows 0 to 2 are features, path
    // type and cost, and row 3 holds the constraint panel spanning both columns. Row 3 has weight
    // 1.0, so it takes any spare height.
    JPanel panelTable = new JPanel();
    panelTable.setBorder(null);
    scrollPane.setViewportView(panelTable);
    GridBagLayout gbl_panel_Table = new GridBagLayout();
    gbl_panel_Table.columnWidths = new int[] {0, 0, 0};
    gbl_panel_Table.rowHeights = new int[] {0, 0, 0, 0, 0};
    gbl_panel_Table.columnWeights = new double[] {1.0, 0.0, Double.MIN_VALUE};
    gbl_panel_Table.rowWeights = new double[] {0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
    panelTable.setLayout(gbl_panel_Table);
    JLabel lblFeatures = new JLabel("Features:");
    lblFeatures.setHorizontalAlignment(SwingConstants.CENTER);
    GridBagConstraints gbc_lblFeatures = new GridBagConstraints();
    gbc_lblFeatures.anchor = GridBagConstraints.NORTHWEST;
    gbc_lblFeatures.insets = new Insets(5, 5, 5, 5);
    gbc_lblFeatures.gridx = 0;
    gbc_lblFeatures.gridy = 0;
    panelTable.add(lblFeatures, gbc_lblFeatures);
    JPanel panel_Feature = new JPanel();
    GridBagConstraints gbc_panel_Feature = new GridBagConstraints();
    gbc_panel_Feature.anchor = GridBagConstraints.NORTHWEST;
    gbc_panel_Feature.insets = new Insets(5, 5, 5, 0);
    gbc_panel_Feature.fill = GridBagConstraints.BOTH;
    gbc_panel_Feature.gridx = 1;
    gbc_panel_Feature.gridy = 0;
    panelTable.add(panel_Feature, gbc_panel_Feature);
    GridBagLayout gbl_panel_Feature = new GridBagLayout();
    gbl_panel_Feature.columnWidths = new int[] {0, 0, 0};
    gbl_panel_Feature.rowHeights = new int[] {0, 0, 0};
    gbl_panel_Feature.columnWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
    gbl_panel_Feature.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
    panel_Feature.setLayout(gbl_panel_Feature);
    JPanel panel_FeatureList = new JPanel();
    GridBagConstraints gbc_panel_FeatureList = new GridBagConstraints();
    gbc_panel_FeatureList.anchor = GridBagConstraints.NORTHWEST;
    gbc_panel_FeatureList.gridx = 1;
    gbc_panel_FeatureList.gridy = 0;
    panel_Feature.add(panel_FeatureList, gbc_panel_FeatureList);
    GridBagLayout gbl_panel_FeatureList = new GridBagLayout();
    gbl_panel_FeatureList.columnWidths = new int[] {0, 0};
    gbl_panel_FeatureList.rowHeights = new int[] {0, 0, 0};
    gbl_panel_FeatureList.columnWeights = new double[] {0.0, Double.MIN_VALUE};
    gbl_panel_FeatureList.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
    panel_FeatureList.setLayout(gbl_panel_FeatureList);
    GridBagConstraints gbc_DeleteFeatures = new GridBagConstraints();
    gbc_DeleteFeatures.insets = new Insets(0, 0, 5, 0);
    gbc_DeleteFeatures.fill = GridBagConstraints.BOTH;
    gbc_DeleteFeatures.gridx = 0;
    gbc_DeleteFeatures.gridy = 0;
    // The feature list is fixed at 130 by 90 and scrolls when it has more entries than fit.
    JScrollPane scrollPane_Features = new JScrollPane();
    scrollPane_Features.setPreferredSize(new Dimension(130, 90));
    scrollPane_Features.setMaximumSize(new Dimension(130, 90));
    scrollPane_Features.setMinimumSize(new Dimension(130, 90));
    GridBagConstraints gbc_scrollPane_Features = new GridBagConstraints();
    gbc_scrollPane_Features.fill = GridBagConstraints.BOTH;
    gbc_scrollPane_Features.gridx = 0;
    gbc_scrollPane_Features.gridy = 0;
    panel_FeatureList.add(scrollPane_Features, gbc_scrollPane_Features);
    scrollPane_Features.setViewportView(featuresJList);
    // Pressing the flag toggle asks NFEManager to turn on its analysis-feature selection tool. The
    // picks that tool produces are expected to arrive back through selectedFeature.
    tglbtnStartFeature.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        NFEManager.getInstance().activateSelectAnalysisFeatureTool(false,false);
      }
    });
    tglbtnStartFeature.setIcon(Util.getImage("greenflag.png"));
    tglbtnStartFeature.setMaximumSize(new Dimension(50, 50));
    tglbtnStartFeature.setMinimumSize(new Dimension(50, 50));
    tglbtnStartFeature.setPreferredSize(new Dimension(50, 50));
    GridBagConstraints gbc_toggleStartFeature = new GridBagConstraints();
    gbc_toggleStartFeature.insets = new Insets(0, 0, 0, 5);
    gbc_toggleStartFeature.gridx = 0;
    gbc_toggleStartFeature.gridy = 0;
    panel_Feature.add(tglbtnStartFeature, gbc_toggleStartFeature);
    JLabel lblPathType = new JLabel("Path Type:");
    GridBagConstraints gbc_lblPathType = new GridBagConstraints();
    gbc_lblPathType.fill = GridBagConstraints.BOTH;
    gbc_lblPathType.anchor = GridBagConstraints.NORTHWEST;
    gbc_lblPathType.insets = new Insets(5, 5, 5, 5);
    gbc_lblPathType.gridx = 0;
    gbc_lblPathType.gridy = 1;
    panelTable.add(lblPathType, gbc_lblPathType);
    JPanel panelPathType = new JPanel();
    GridBagConstraints gbc_panel_PathType = new GridBagConstraints();
    gbc_panel_PathType.anchor = GridBagConstraints.NORTHWEST;
    gbc_panel_PathType.insets = new Insets(5, 5, 5, 0);
    gbc_panel_PathType.fill = GridBagConstraints.BOTH;
    gbc_panel_PathType.gridx = 1;
    gbc_panel_PathType.gridy = 1;
    panelTable.add(panelPathType, gbc_panel_PathType);
    GridBagLayout gbl_panel_PathType = new GridBagLayout();
    gbl_panel_PathType.columnWidths = new int[] {0, 0, 0};
    gbl_panel_PathType.rowHeights = new int[] {0, 0, 0};
    gbl_panel_PathType.columnWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
    gbl_panel_PathType.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
    panelPathType.setLayout(gbl_panel_PathType);
    // OPEN is listed first, so it is the default selection. resetPanel also sets it explicitly.
    comboBoxPathType.setModel(new DefaultComboBoxModel(new TSP.TourFlag[] {TSP.TourFlag.OPEN, TSP.TourFlag.CLOSED}));
    comboBoxPathType.setMaximumSize(new Dimension(130, 32767));
    comboBoxPathType.setMinimumSize(new Dimension(130, 18));
    comboBoxPathType.setPreferredSize(new Dimension(130, 20));
    GridBagConstraints gbc_comboBoxPathType = new GridBagConstraints();
    gbc_comboBoxPathType.insets = new Insets(0, 0, 5, 5);
    gbc_comboBoxPathType.fill = GridBagConstraints.HORIZONTAL;
    gbc_comboBoxPathType.gridx = 0;
    gbc_comboBoxPathType.gridy = 0;
    panelPathType.add(comboBoxPathType, gbc_comboBoxPathType);
    JLabel lblCostDefinition = new JLabel("Cost Definition:");
    GridBagConstraints gbc_lblCostDefinition = new GridBagConstraints();
    gbc_lblCostDefinition.anchor = GridBagConstraints.NORTHWEST;
    gbc_lblCostDefinition.insets = new Insets(5, 5, 5, 5);
    gbc_lblCostDefinition.gridx = 0;
    gbc_lblCostDefinition.gridy = 2;
    panelTable.add(lblCostDefinition, gbc_lblCostDefinition);
    JPanel panel_Cost = new JPanel();
    GridBagConstraints gbc_panel_Cost = new GridBagConstraints();
    gbc_panel_Cost.insets = new Insets(5, 5, 5, 0);
    gbc_panel_Cost.anchor = GridBagConstraints.NORTHWEST;
    gbc_panel_Cost.fill = GridBagConstraints.BOTH;
    gbc_panel_Cost.gridx = 1;
    gbc_panel_Cost.gridy = 2;
    panelTable.add(panel_Cost, gbc_panel_Cost);
    GridBagLayout gbl_panel_Cost = new GridBagLayout();
    gbl_panel_Cost.columnWidths = new int[] {0, 0, 0};
    gbl_panel_Cost.rowHeights = new int[] {0, 0, 0};
    gbl_panel_Cost.columnWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
    gbl_panel_Cost.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
    panel_Cost.setLayout(gbl_panel_Cost);
    // The cost label is fixed at 80 by 14 so that switching between "Line length" and "Custom"
    // does not shift the edit button beside it.
    lblCost.setPreferredSize(new Dimension(80, 14));
    lblCost.setMinimumSize(new Dimension(80, 14));
    lblCost.setMaximumSize(new Dimension(80, 14));                                             
    GridBagConstraints gbc_lblCost = new GridBagConstraints();
    gbc_lblCost.gridx = 0;
    gbc_lblCost.gridy = 0;
    panel_Cost.add(lblCost, gbc_lblCost);
    JButton btnCostDefinition = new JButton();
    btnCostDefinition.addActionListener(new java.awt.event.ActionListener() {


      public void actionPerformed(ActionEvent e) {
          
        // A new dialog is built on every click and seeded with the current costVO. Its result is
        // read as soon as setVisible returns.
        CostDefinitionDialog costDialog = new CostDefinitionDialog();
        costDialog.setCostVO(costVO);                        
        costDialog.setLocationRelativeTo(null);
        costDialog.setVisible(true);
        //Get The values and Write into VO
        if(costDialog.isOkPressed()){
          // Only an OK result replaces costVO. Otherwise the previous settings and label stay
          // unchanged.
          costVO = costDialog.getCostVO();
              // Maps the option code to the label. "LINE_LENGTH" gives "Line length", "CUSTOM"
              // gives "Custom", and any other code also falls back to "Line length".
              if(costVO.getCostOption().equals("LINE_LENGTH")){
                lblCost.setText(LINE_LENGTH_STRING);
              }
            else if(costVO.getCostOption().equals("CUSTOM")){
                lblCost.setText(CUSTOM_STRING);
              }
              else{
                 lblCost.setText(LINE_LENGTH_STRING);
              }
        }
      }
    });
    btnCostDefinition.setMinimumSize(new Dimension(16, 16));
    btnCostDefinition.setMaximumSize(new Dimension(16, 16));
    btnCostDefinition.setPreferredSize(new Dimension(16, 16));

    GridBagConstraints gbc_btnCost = new GridBagConstraints();
    gbc_btnCost.gridx = 1;
    gbc_btnCost.gridy = 0;
    btnCostDefinition.setIcon(Util.getImage("edit.png"));
    panel_Cost.add(btnCostDefinition, gbc_btnCost);
    // Grouping the toggle with the caller's other tool buttons makes them exclusive, so only one
    // map tool appears active at a time.
    group.add(tglbtnStartFeature);
    GridBagConstraints gbc_panelNetwork = new GridBagConstraints();
    // Spans both grid columns so the constraint panel can use the full form width under the three
    // label/control rows.
    gbc_panelNetwork.gridwidth = 2;
    gbc_panelNetwork.anchor = GridBagConstraints.NORTHWEST;
    gbc_panelNetwork.insets = new Insets(0, 0, 0, 5);
    gbc_panelNetwork.fill = GridBagConstraints.BOTH;
    gbc_panelNetwork.gridx = 0;
    gbc_panelNetwork.gridy = 3;
    panelTable.add(panelNetworkConstraint, gbc_panelNetwork);
    // Delete-key handler for the list. It removes every selected record from the model and then
    // repaints the map, because the list contents are also shown on the map layers.
    featuresJList.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_DELETE) {
          // This cast throws if resetPanel has not yet installed a FeaturesListModel.
          FeaturesListModel model = (FeaturesListModel)featuresJList.getModel();
          // Each selected value is a FeaturesListModel.FeatureRecord, which the model's removal
          // method takes. With nothing selected, the list passed on is empty.
          Object[] objList = featuresJList.getSelectedValues();
          List recList = new ArrayList();          
          for(Object rec : objList) {
            recList.add((FeaturesListModel.FeatureRecord)rec); 
          } 
          model.removeFeaturesRecords(recList);
          // Both network and feature layers on the map canvas are refreshed after the removal.
          FeatureUtil.refreshAllNetworkLayers(NFEManager.getInstance().getMapCanvas());
          FeatureUtil.refreshAllFeatureLayers(NFEManager.getInstance().getMapCanvas());
          // The list repaint is deferred to a later event-queue turn so that it runs after the
          // current key event finishes.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              featuresJList.updateUI();
            }
          });
        }
      } 
    });
    
  }
  
        
  /**
   *  Method to return the user defined Network Constraint
   * @return
   */
  public LODNetworkConstraint getNetworkConstraint() {
     // Delegates entirely to the constraint sub-panel. Its current inputs are read at the moment
     // of the call.
     return panelNetworkConstraint.getNetworkConstraint();
    
    
  }
  
  /**
   * Callback for a map pick. It appends the feature only when the feature is non-null, its feature
   * class has POINT shape, and the start toggle is pressed. Other picks are ignored silently.
   */
  public void selectedFeature(NFEFeature selectedfeature){
    if(selectedfeature != null && selectedfeature.getFeatureClass().getShape() == NFEFeatureShape.POINT && tglbtnStartFeature.isSelected()){
        FeaturesListModel featuresListModel = (FeaturesListModel)featuresJList.getModel();
        featuresListModel.addFeature(selectedfeature);
        // Runs after the model change so that the list repaints and scrolls to the last index,
        // which is the list size minus one. For example, with four features it scrolls to index 3.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            featuresJList.updateUI();
            ListModel listModel = featuresJList.getModel();
            //move to added feature
            featuresJList.ensureIndexIsVisible(((FeaturesListModel)listModel).getNFEFeatureList().size() -1);
          }
        });
    }
  }
  
   /**
    * Bundles the current inputs into a new NFETsp on each call: costVO, the model's feature list
    * and the selected tour flag. areDataValid is meant to be checked first, because this method
    * does not reject an empty list.
    */
   public NFETsp getTspVO(){
    NFETsp tspVO = new NFETsp();
    // Passes the panel's costVO reference rather than building a new cost object.
    tspVO.setAnalysisCost(costVO);
    FeaturesListModel listModel = (FeaturesListModel)featuresJList.getModel();         

    // Uses the list held by the model, so it reflects every add and delete made through the list
    // so far.
    tspVO.setFeatureList(listModel.getNFEFeatureList());
    tspVO.setTourFlag((TSP.TourFlag)comboBoxPathType.getSelectedItem());                
    return tspVO;
  }
  
  /**
   * Fails only when the feature list is empty: it shows an error dialog over NFEManager's dialog
   * and returns false. Cost, tour type and constraints are not checked here.
   */
  public boolean areDataValid(){
    FeaturesListModel listModel = (FeaturesListModel)featuresJList.getModel();         
    if(listModel.getNFEFeatureList().size()<=0){
      JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),"Please select the Features.","Invalid entry",JOptionPane.ERROR_MESSAGE);
      return false;
    }    
    return true;
  }
  
  /**
   * Returns the form to its defaults: line-length cost, an empty feature list, the OPEN tour and
   * reset constraints. This is also what makes the list model a FeaturesListModel.
   */
  public void resetPanel(){    
    // A fresh AnalysisCost is created, so settings from an earlier cost dialog do not carry over.
    costVO = new AnalysisCost();
    costVO.setCostOption("LINE_LENGTH"); 
    lblCost.setText(LINE_LENGTH_STRING);
    // Installing a new model discards every previously picked feature at once.
    featuresJList.setModel(new FeaturesListModel());
    comboBoxPathType.setSelectedItem(TSP.TourFlag.OPEN);
    // Resets the constraint inputs held by the sub-panel.
    panelNetworkConstraint.setConstraints();
    
  }
  
  /**
   * Standalone preview that shows the panel in a frame with its own ButtonGroup. It does not call
   * resetPanel, so the list still has the default JList model.
   */
  public static void main(String[] args){
    JFrame testFrame = new JFrame();
    ButtonGroup group = new ButtonGroup();    
    TSPInputPanel tspPanel = new TSPInputPanel(group);
    testFrame.getContentPane().add(tspPanel);
    testFrame.pack();
    testFrame.setVisible(true);
  }
}
