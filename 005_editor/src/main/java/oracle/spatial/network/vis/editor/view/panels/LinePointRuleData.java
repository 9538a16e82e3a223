/*
 * Holds the Swing widgets for one line–point rule row and moves values between them and an
 * NFELinePointRule. The constructor sizes the widgets, wires their listeners and calls
 * fillCombosAtStart, which loads the session's feature layers, sorted, into the line and point
 * layer combos and refills their class combos through Util. setNFELinePointRule copies a rule's
 * layers, classes, conditions and connection limits into the widgets, and getNFELinePointRule
 * writes the current widget state back into that same rule object. Between those calls the two
 * attribute conditions live only in string fields, edited through AttributeConditionsDialog from
 * the two edit buttons.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import oracle.spatial.network.nfe.expression.ExpressionLexicalAnalyzer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.rule.NFELinePointRule;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.AttributeConditionsDialog;
import oracle.spatial.network.vis.editor.view.FeatureLayerComparator;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassComboBoxModel.FeatureClassRecord;
import oracle.spatial.network.vis.editor.view.panels.FeatureLayerComboBoxModel.FeatureLayerRecord;

/**
 * One instance per rule row; most widget fields are package-private and also exposed by getters,
 * so the code that lays out the row can place each one with its matching GridBagConstraints.
 */
public class LinePointRuleData {
  /**
   * Each widget is paired with a GridBagConstraints; the constructor sets anchor, insets or
   * padding on these but never gridx or gridy, leaving position to whoever adds the widget to a
   * container.
   */
  JComboBox comboBoxFeatureClassLine = new JComboBox();
  GridBagConstraints gbc_comboBoxFeatureClassLine = new GridBagConstraints();
  JButton btnDelete = new JButton();
  GridBagConstraints gbc_btnDelete = new GridBagConstraints();
  JComboBox cmbFeatureLayerLine = new JComboBox();
  GridBagConstraints gbc_cmbFeatureLayerLine = new GridBagConstraints();
  /**
   * Created empty and not filled here; only its constraints get padding and insets.
   */
  JPanel rightPanel = new JPanel();
  GridBagConstraints gbc_rightPanel = new GridBagConstraints();
  JPanel panelAttributesConditionsline = new JPanel();
  GridBagConstraints gbc_panelAttributesConditionsline = new GridBagConstraints();
  JPanel panelAttributesConditionsPoint = new JPanel();
  GridBagConstraints gbc_panelAttributesConditionsPoint = new GridBagConstraints();
  JComboBox comboBoxFeatureLayerPoint = new JComboBox();
  GridBagConstraints gbc_comboBoxFeatureLayerPoint = new GridBagConstraints();
  JComboBox comboBoxPointFeatureClass = new JComboBox();
  GridBagConstraints gbc_comboBoxPointFeatureClass = new GridBagConstraints();
  /**
   * Empty-label buttons that get an edit icon, which switches to editWithData.png once a non-blank
   * condition is held.
   */
  JButton btnAttributesConditionsLine = new JButton("");
  JButton btnAttributesConditionsPoint = new JButton("");
  /**
   * Editable limit combos: they start with only the "No limits" entry, and any other text the user
   * types becomes the selected item as a String, which getNFELinePointRule parses.
   */
  JComboBox comboBoxIn = new JComboBox();
  JComboBox comboBoxOut = new JComboBox();
  GridBagConstraints gbc_comboBoxIn = new GridBagConstraints();
  GridBagConstraints gbc_comboBoxOut = new GridBagConstraints();
  /**
   * Static, so one end panel and one constraints object are shared by every row rather than owned
   * by any single instance.
   */
  private static JPanel panelEnd = new JPanel();
  private static GridBagConstraints gbc_panelEnd = new GridBagConstraints();
  /**
   * Condition text for the line side (1) and the point side (2). It is set from the dialog on OK
   * or from the rule in setNFELinePointRule, cleared by reset, and written to the rule only while
   * the matching layer combo holds a FeatureLayerRecord.
   */
  private String conditionString1 = "";
  private String conditionString2 = "";
  private LinePointRulesPanel linePointRulesPanel;
  /**
   * The rule this row edits; getNFELinePointRule mutates and returns this same object.
   */
  private NFELinePointRule nFELinePointRule;

  /**
   * Ends with fillCombosAtStart, so both layer combos already hold FeatureLayerComboBoxModel
   * instances by the time setNFELinePointRule casts their models.
   */
  public LinePointRuleData(LinePointRulesPanel linePointRulesPanel, NFELinePointRule nFELinePointRule) {
    this.nFELinePointRule = nFELinePointRule;
    this.linePointRulesPanel = linePointRulesPanel;
    comboBoxFeatureClassLine.setMinimumSize(new Dimension(200, 20));
    comboBoxFeatureClassLine.setMaximumSize(new Dimension(200, 20));
    comboBoxFeatureClassLine.setPreferredSize(new Dimension(200, 20));
    gbc_comboBoxFeatureClassLine.anchor = GridBagConstraints.NORTHWEST;
    gbc_comboBoxFeatureClassLine.insets = new Insets(5, 5, 5, 5);

    btnDelete.setMinimumSize(new Dimension(16, 16));
    btnDelete.setMaximumSize(new Dimension(16, 16));
    btnDelete.setPreferredSize(new Dimension(16, 16));
    btnDelete.setSize(new Dimension (16, 16));
    btnDelete.setIcon(Util.getImage("delete.gif"));
    gbc_btnDelete.insets = new Insets(5, 0, 5, 5);
    gbc_btnDelete.anchor = GridBagConstraints.NORTHWEST;

    cmbFeatureLayerLine.setMinimumSize(new Dimension(200, 20));
    cmbFeatureLayerLine.setMaximumSize(new Dimension(200, 20));
    cmbFeatureLayerLine.setPreferredSize(new Dimension(200, 20));
    cmbFeatureLayerLine.setSize(new Dimension(200, 20));
    gbc_cmbFeatureLayerLine.insets = new Insets(5, 5, 5, 5);
    gbc_cmbFeatureLayerLine.anchor = GridBagConstraints.NORTHWEST;
    
    // ipadx adds 10 pixels to the right panel's width, and the bottom inset of 5 separates it from
    // what lies below.
    gbc_rightPanel.ipadx = 10;
    gbc_rightPanel.insets = new Insets(0, 0, 5, 0);
    
    panelAttributesConditionsline.setPreferredSize(new Dimension(60, 40));
    panelAttributesConditionsline.setMaximumSize(new Dimension(60, 40));
    panelAttributesConditionsline.setMinimumSize(new Dimension(60, 40));
    gbc_panelAttributesConditionsline.anchor = GridBagConstraints.NORTHWEST;
    gbc_panelAttributesConditionsline.insets = new Insets(5, 5, 5, 5);
    
    // The trailing zero width and Double.MIN_VALUE weight give the layout a nearly weightless
    // extra column and row, so the single button stays at its own size in the top-left cell.
    GridBagLayout gbl_panelAttributesConditions = new GridBagLayout();
    gbl_panelAttributesConditions.columnWidths = new int[] {0, 0};
    gbl_panelAttributesConditions.rowHeights = new int[] {0, 0};
    gbl_panelAttributesConditions.columnWeights = new double[] {0.0, Double.MIN_VALUE};
    gbl_panelAttributesConditions.rowWeights = new double[] {0.0, Double.MIN_VALUE};
    panelAttributesConditionsline.setLayout(gbl_panelAttributesConditions);
    
    btnAttributesConditionsLine.setMinimumSize(new Dimension(16, 16));
    btnAttributesConditionsLine.setMaximumSize(new Dimension(16, 16));
    btnAttributesConditionsLine.setPreferredSize(new Dimension(16, 16));
    btnAttributesConditionsLine.setIcon(Util.getImage("edit.png"));
    // Opens the condition editor for the selected line layer. The cast on the selection is reached
    // only while the button is enabled, and changeFeatureLayerLine enables it only when the
    // selection is a FeatureLayerRecord.
    btnAttributesConditionsLine.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        ExpressionLexicalAnalyzer expressionAnalyzer = new ExpressionLexicalAnalyzer();
        AttributeConditionsDialog attributeConditionsDialog = new AttributeConditionsDialog(NFEManager.getInstance().getDialog(),
                                                                                            NFEManager.getInstance().getCatalogsList(), expressionAnalyzer);
        // A fresh list receives the layer's attribute descriptors, so the dialog is handed its own
        // list object rather than the one the layer returned.
        List attributesList = new ArrayList();
        FeatureLayerRecord flRecord= (FeatureLayerRecord)cmbFeatureLayerLine.getSelectedItem();
        NFEFeatureLayer nfeFeatureLayer = flRecord.getNfeFeatureLayer();
        List attributeDescriptorList = nfeFeatureLayer.getAttributeDescriptors();
        attributesList.addAll(attributeDescriptorList);
        attributeConditionsDialog.setTextFeatureLayerNameText(cmbFeatureLayerLine.getSelectedItem().toString());
        attributeConditionsDialog.setTextFeatureClassNameText(comboBoxFeatureClassLine.getSelectedItem().toString());
        // The current conditionString1 seeds the dialog, so reopening it shows the last accepted
        // text.
        attributeConditionsDialog.setConditionsDataList(nfeFeatureLayer, attributesList, conditionString1);
        attributeConditionsDialog.pack();
        attributeConditionsDialog.setLocationRelativeTo(null);
        attributeConditionsDialog.setVisible(true);
        // The result is read right after setVisible returns; only an OK press replaces the stored
        // condition and icon, and any other close keeps the previous text.
        if (attributeConditionsDialog.isOkPressed()) {
          conditionString1 = attributeConditionsDialog.getTextField().getText();
          setIconLineCondition();
        }
      }
    });
    
    // Places the button at cell 0,0 of its own small panel, anchored top-left.
    GridBagConstraints gbc_btnAttrCondition = new GridBagConstraints();
    gbc_btnAttrCondition.anchor = GridBagConstraints.NORTHWEST;
    gbc_btnAttrCondition.gridx = 0;
    gbc_btnAttrCondition.gridy = 0;
    panelAttributesConditionsline.add(btnAttributesConditionsLine, gbc_btnAttrCondition);
    
    panelAttributesConditionsPoint.setPreferredSize(new Dimension(60, 40));
    panelAttributesConditionsPoint.setMaximumSize(new Dimension(60, 40));
    panelAttributesConditionsPoint.setMinimumSize(new Dimension(60, 40));
    gbc_panelAttributesConditionsPoint.anchor = GridBagConstraints.NORTHWEST;
    gbc_panelAttributesConditionsPoint.insets = new Insets(5, 5, 5, 5);
    
    GridBagLayout gbl_panelAttributesConditionsPoint = new GridBagLayout();
    gbl_panelAttributesConditionsPoint.columnWidths = new int[] {0, 0};
    gbl_panelAttributesConditionsPoint.rowHeights = new int[] {0, 0};
    gbl_panelAttributesConditionsPoint.columnWeights = new double[] {0.0, Double.MIN_VALUE};
    gbl_panelAttributesConditionsPoint.rowWeights = new double[] {0.0, Double.MIN_VALUE};
    panelAttributesConditionsPoint.setLayout(gbl_panelAttributesConditionsPoint);
    
    btnAttributesConditionsPoint.setMinimumSize(new Dimension(16, 16));
    btnAttributesConditionsPoint.setMaximumSize(new Dimension(16, 16));
    btnAttributesConditionsPoint.setPreferredSize(new Dimension(16, 16));
    btnAttributesConditionsPoint.setIcon(Util.getImage("edit.png"));
    // Same flow as the line handler, but reads the point layer and point class combos and stores
    // the accepted text in conditionString2.
    btnAttributesConditionsPoint.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        ExpressionLexicalAnalyzer expressionAnalyzer = new ExpressionLexicalAnalyzer();
        AttributeConditionsDialog attributeConditionsDialog = new AttributeConditionsDialog(NFEManager.getInstance().getDialog(),
                                                                                            NFEManager.getInstance().getCatalogsList(), expressionAnalyzer);
        List attributesList = new ArrayList();
        FeatureLayerRecord flRecord= (FeatureLayerRecord)comboBoxFeatureLayerPoint.getSelectedItem();
        NFEFeatureLayer nfeFeatureLayer = flRecord.getNfeFeatureLayer();
        List attributeDescriptorList = nfeFeatureLayer.getAttributeDescriptors();
        attributesList.addAll(attributeDescriptorList);
        attributeConditionsDialog.setTextFeatureLayerNameText(comboBoxFeatureLayerPoint.getSelectedItem().toString());
        attributeConditionsDialog.setTextFeatureClassNameText(comboBoxPointFeatureClass.getSelectedItem().toString());
        attributeConditionsDialog.setConditionsDataList(nfeFeatureLayer, attributesList, conditionString2);
        attributeConditionsDialog.pack();
        attributeConditionsDialog.setLocationRelativeTo(null);
        attributeConditionsDialog.setVisible(true);
        if (attributeConditionsDialog.isOkPressed()) {
          conditionString2 = attributeConditionsDialog.getTextField().getText();
          setIconPointCondition();
        }
      }
    });

    GridBagConstraints gbc_btnAttributesConditionsPoint = new GridBagConstraints();
    gbc_btnAttributesConditionsPoint.anchor = GridBagConstraints.NORTHWEST;
    gbc_btnAttributesConditionsPoint.gridx = 0;
    gbc_btnAttributesConditionsPoint.gridy = 0;
    panelAttributesConditionsPoint.add(btnAttributesConditionsPoint, gbc_btnAttributesConditionsPoint);
    
    comboBoxFeatureLayerPoint.setSize(new Dimension(200, 20));
    comboBoxFeatureLayerPoint.setPreferredSize(new Dimension(200, 20));
    comboBoxFeatureLayerPoint.setMinimumSize(new Dimension(200, 20));
    comboBoxFeatureLayerPoint.setMaximumSize(new Dimension(200, 20));
    gbc_comboBoxFeatureLayerPoint.anchor = GridBagConstraints.NORTHWEST;
    gbc_comboBoxFeatureLayerPoint.insets = new Insets(5, 5, 5, 5);
    
    comboBoxPointFeatureClass.setPreferredSize(new Dimension(200, 20));
    comboBoxPointFeatureClass.setMinimumSize(new Dimension(200, 20));
    comboBoxPointFeatureClass.setMaximumSize(new Dimension(200, 20));
    gbc_comboBoxPointFeatureClass.anchor = GridBagConstraints.NORTHWEST;
    gbc_comboBoxPointFeatureClass.insets = new Insets(5, 5, 5, 5);

    // The panel field is read at click time, so a later setLinePointRulesPanel changes which panel
    // receives the delete.
    btnDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        LinePointRuleData.this.linePointRulesPanel.deleteLinePointRule(LinePointRuleData.this);
      }
    });
    
    // Each layer change refills the line class combo for the newly selected layer and then
    // re-decides whether the condition button can be used; conditionString1 is kept across the
    // change.
    cmbFeatureLayerLine.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        Util.fillLineFeatureClassCombo(cmbFeatureLayerLine, comboBoxFeatureClassLine);
        changeFeatureLayerLine();
      }
    });

    // Point-side counterpart: refills the point class combo and updates the point condition
    // button; conditionString2 is kept.
    comboBoxFeatureLayerPoint.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        Util.fillPointFeatureClassCombo(comboBoxFeatureLayerPoint, comboBoxPointFeatureClass);
        changeFeatureLayerPoint();
      }
    });

    gbc_comboBoxIn.anchor = GridBagConstraints.NORTHWEST;
    gbc_comboBoxIn.insets = new Insets(5, 5, 5, 5);
    comboBoxIn.setMinimumSize(new Dimension(150, 20));
    comboBoxIn.setMaximumSize(new Dimension(150, 20));
    comboBoxIn.setPreferredSize(new Dimension(150, 20));
    comboBoxIn.setSize(new Dimension(150, 20));
    comboBoxIn.setEditable(true);
    // The single "No limits" entry is the initial selection, which getNFELinePointRule maps to -1.
    comboBoxIn.setModel(new DefaultComboBoxModel(new String[] {"No limits"}));

    gbc_comboBoxOut.anchor = GridBagConstraints.NORTHWEST;
    gbc_comboBoxOut.insets = new Insets(5, 5, 5, 5);
    comboBoxOut.setMinimumSize(new Dimension(150, 20));
    comboBoxOut.setMaximumSize(new Dimension(150, 20));
    comboBoxOut.setPreferredSize(new Dimension(150, 20));
    comboBoxOut.setSize(new Dimension(150, 20));
    comboBoxOut.setEditable(true);
    comboBoxOut.setModel(new DefaultComboBoxModel(new String[] {"No limits"}));

    fillCombosAtStart();
  }

  /**
   * Null or whitespace-only text, for example "  ", which trims to "", shows the plain edit icon;
   * anything else shows editWithData.png.
   */
  private void setIconLineCondition() {
    if (conditionString1 == null || (conditionString1 != null && conditionString1.trim().equals(""))) {
      btnAttributesConditionsLine.setIcon(Util.getImage("edit.png"));
    } else {
      btnAttributesConditionsLine.setIcon(Util.getImage("editWithData.png"));
    }
  }

  /**
   * Same null-or-blank test as the line side, applied to conditionString2 and the point button.
   */
  private void setIconPointCondition() {
    if (conditionString2 == null || (conditionString2 != null && conditionString2.trim().equals(""))) {
      btnAttributesConditionsPoint.setIcon(Util.getImage("edit.png"));
    } else {
      btnAttributesConditionsPoint.setIcon(Util.getImage("editWithData.png"));
    }
  }

  /**
   * A null selection or any entry that is not a FeatureLayerRecord disables the line condition
   * button, which keeps the cast in its handler from being reached.
   */
  private void changeFeatureLayerLine() {
    Object obj = cmbFeatureLayerLine.getSelectedItem();
    if (!(obj instanceof FeatureLayerRecord)) {
      btnAttributesConditionsLine.setEnabled(false);
    } else {
      btnAttributesConditionsLine.setEnabled(true);
    }
  }

  private void changeFeatureLayerPoint() {
    Object obj = comboBoxFeatureLayerPoint.getSelectedItem();
    if (!(obj instanceof FeatureLayerRecord)) {
      btnAttributesConditionsPoint.setEnabled(false);
    } else {
      btnAttributesConditionsPoint.setEnabled(true);
    }
  }

  /**
   * Clears both conditions and icons and sets both limits back to "No limits", then rebuilds the
   * layer models from the session, which drops the current layer and class selections. The held
   * rule object is not touched until getNFELinePointRule writes to it.
   */
  public void reset() {
    conditionString1 = "";
	conditionString2 = "";
	btnAttributesConditionsLine.setIcon(Util.getImage("edit.png"));
	btnAttributesConditionsPoint.setIcon(Util.getImage("edit.png"));
	comboBoxIn.setSelectedItem("No limits");
	comboBoxOut.setSelectedItem("No limits");
	fillCombosAtStart();
  }
  
  /**
   * Copies the session's layers into a new list before sorting, so the session model's own
   * collection is not reordered. Each layer combo gets its own FeatureLayerComboBoxModel over that
   * list because a Swing combo model holds the selection, and one shared model would tie the line
   * and point selections together. Class combos are filled only after the models are set, and
   * button states come last because both read the new selections.
   */
  public void fillCombosAtStart() {
    ArrayList<NFEFeatureLayer> featureLayerList = new ArrayList<NFEFeatureLayer>(SessionManager.getSessionManager().getModel().getFeatureLayers());
    Collections.sort(featureLayerList, new FeatureLayerComparator());
    FeatureLayerComboBoxModel models = new FeatureLayerComboBoxModel(Util.ANY);
    models.setNFEFeatureLayerList(featureLayerList);
    cmbFeatureLayerLine.setModel(models);
    FeatureLayerComboBoxModel models1 = new FeatureLayerComboBoxModel(Util.ANY);
    models1.setNFEFeatureLayerList(featureLayerList);
    comboBoxFeatureLayerPoint.setModel(models1);
    
    Util.fillLineFeatureClassCombo(cmbFeatureLayerLine, comboBoxFeatureClassLine);
    Util.fillPointFeatureClassCombo(comboBoxFeatureLayerPoint, comboBoxPointFeatureClass);
    
    changeFeatureLayerLine();
    changeFeatureLayerPoint();
  }

  /**
   * These static accessors read and replace the one end panel shared by all rows; a replacement is
   * seen by every instance.
   */
  public static JPanel getPanelEnd() {
    return panelEnd;
  }

  public static GridBagConstraints getGbc_panelEnd() {
    return gbc_panelEnd;
  }

  public static void setPanelEnd(JPanel panelEnd) {
    LinePointRuleData.panelEnd = panelEnd;
  }

  public static void setGbc_panelEnd(GridBagConstraints gbc_panelEnd) {
    LinePointRuleData.gbc_panelEnd = gbc_panelEnd;
  }

  public LinePointRulesPanel getLinePointRulesPanel() {
    return linePointRulesPanel;
  }

  /**
   * Redirects the delete button, whose listener looks this field up on each click.
   */
  public void setLinePointRulesPanel(LinePointRulesPanel linePointRulesPanel) {
    this.linePointRulesPanel = linePointRulesPanel;
  }

  /**
   * Copies the widget state into the held rule and returns that same object, not a copy.
   */
  public NFELinePointRule getNFELinePointRule() {
    // -1 stands for no limit
    int maxIn = -1;
    int maxOut = -1;

    // Limits map as follows: "No limits" gives -1; typed "12" gives 12; text that parseInt
    // rejects, such as "abc", leaves the initial -1 and so is stored as no limit. An Integer set
    // by setNFELinePointRule, such as 5, becomes "5" through toString and parses back to 5.
    if (comboBoxIn.getSelectedItem().equals("No limits")) {
      maxIn = -1;
    } else {
      try {
        maxIn = Integer.parseInt(comboBoxIn.getSelectedItem().toString());
      } catch (Exception e) {
      }
    }
    if (comboBoxOut.getSelectedItem().equals("No limits")) {
      maxOut = -1;
    } else {
      try {
        maxOut = Integer.parseInt(comboBoxOut.getSelectedItem().toString());
      } catch (Exception e) {
      }
    }
    // Both limits are written before any layer or class field, whatever the combos hold.
    nFELinePointRule.setMaxInConnections(maxIn);
    nFELinePointRule.setMaxOutConnections(maxOut);

    // A layer selection that is not a FeatureLayerRecord stores layer id -1 and an empty
    // condition; conditionString1 is then not written but stays in the field.
    if (cmbFeatureLayerLine.getSelectedItem() instanceof FeatureLayerRecord) {
      nFELinePointRule.setLineFeatureLayerId(((FeatureLayerRecord)cmbFeatureLayerLine.getSelectedItem()).getNfeFeatureLayer().getId());
      // A null condition, which setNFELinePointRule can copy in from the rule, becomes "" here,
      // updating the field as well as the rule.
      if (conditionString1 == null) {
        conditionString1 = "";
      }
      nFELinePointRule.setLineAttrCondition(conditionString1);
    } else {
      nFELinePointRule.setLineFeatureLayerId(-1);
      nFELinePointRule.setLineAttrCondition("");
    }
    // The class id is decided independently of the layer: a FeatureClassRecord gives its class id,
    // anything else gives -1.
    if (comboBoxFeatureClassLine.getSelectedItem() instanceof FeatureClassRecord) {
      nFELinePointRule.setLineFeatureClassId(((FeatureClassRecord)comboBoxFeatureClassLine.getSelectedItem()).getNfeFeatureClass().getId());
    } else {
      nFELinePointRule.setLineFeatureClassId(-1);
    }

    // Point side follows the same rules, using conditionString2 and the point combos.
    if (comboBoxFeatureLayerPoint.getSelectedItem() instanceof FeatureLayerRecord) {
      nFELinePointRule.setPointFeatureLayerId(((FeatureLayerRecord)comboBoxFeatureLayerPoint.getSelectedItem()).getNfeFeatureLayer().getId());
      if (conditionString2 == null) {
        conditionString2 = "";
      }
      nFELinePointRule.setPointAttrCondition(conditionString2);
    } else {
      nFELinePointRule.setPointFeatureLayerId(-1);
      nFELinePointRule.setPointAttrCondition("");
    }
    if (comboBoxPointFeatureClass.getSelectedItem() instanceof FeatureClassRecord) {
      nFELinePointRule.setPointFeatureClassId(((FeatureClassRecord)comboBoxPointFeatureClass.getSelectedItem()).getNfeFeatureClass().getId());
    } else {
      nFELinePointRule.setPointFeatureClassId(-1);
    }
    
    // A handler id of zero or below is replaced with 1, so the returned rule never carries a
    // non-positive handler id.
    if (nFELinePointRule.getHandlerId() <= 0) {
      nFELinePointRule.setHandlerId(1);
    }

    return nFELinePointRule;
  }

  /**
   * Loads a rule into the widgets and keeps it as the object later returned by
   * getNFELinePointRule. The casts need the layer models set by fillCombosAtStart and class models
   * of type FeatureClassComboBoxModel. An id that a model cannot resolve leaves that combo's
   * current selection unchanged.
   */
  public void setNFELinePointRule(NFELinePointRule nFELinePointRule) {
    this.nFELinePointRule = nFELinePointRule;
    // The layer is selected before its class is looked up: JComboBox.setSelectedItem fires the
    // combo's action listeners, which refill comboBoxFeatureClassLine for that layer, and only
    // afterwards is the class combo's model read.
    FeatureLayerComboBoxModel model = (FeatureLayerComboBoxModel)cmbFeatureLayerLine.getModel();
    if (model.getNFEFeatureLayerPerId(nFELinePointRule.getLineFeatureLayerId()) != null) {
      FeatureLayerRecord flRecord = new FeatureLayerRecord(model.getNFEFeatureLayerPerId(nFELinePointRule.getLineFeatureLayerId()));
      cmbFeatureLayerLine.setSelectedItem(flRecord);
    }
    FeatureClassComboBoxModel model1 = (FeatureClassComboBoxModel)comboBoxFeatureClassLine.getModel();
    if (model1.getNFEFeatureClassPerId(nFELinePointRule.getLineFeatureClassId()) != null) {
      FeatureClassRecord fcRecord = new FeatureClassRecord(model1.getNFEFeatureClassPerId(nFELinePointRule.getLineFeatureClassId()));
      comboBoxFeatureClassLine.setSelectedItem(fcRecord);
    }
    // Copied as is and possibly null; setIconLineCondition treats null like blank text, and
    // getNFELinePointRule turns it into "".
    conditionString1 = nFELinePointRule.getLineAttrCondition();
    setIconLineCondition();
    // Same layer-then-class order for the point side, since the point layer listener refills
    // comboBoxPointFeatureClass.
    FeatureLayerComboBoxModel model2 = (FeatureLayerComboBoxModel)comboBoxFeatureLayerPoint.getModel();
    if (model2.getNFEFeatureLayerPerId(nFELinePointRule.getPointFeatureLayerId()) != null) {
      FeatureLayerRecord flRecord = new FeatureLayerRecord(model2.getNFEFeatureLayerPerId(nFELinePointRule.getPointFeatureLayerId()));
      comboBoxFeatureLayerPoint.setSelectedItem(flRecord);
    }
    FeatureClassComboBoxModel model3 = (FeatureClassComboBoxModel)comboBoxPointFeatureClass.getModel();
    if (model3.getNFEFeatureClassPerId(nFELinePointRule.getPointFeatureClassId()) != null) {
      FeatureClassRecord fcRecord = new FeatureClassRecord(model3.getNFEFeatureClassPerId(nFELinePointRule.getPointFeatureClassId()));
      comboBoxPointFeatureClass.setSelectedItem(fcRecord);
    }
    conditionString2 = nFELinePointRule.getPointAttrCondition();
    setIconPointCondition();
    int maxInConnections = nFELinePointRule.getMaxInConnections();
    int maxOutConnections = nFELinePointRule.getMaxOutConnections();
    // Limits from 0 up to Integer.MAX_VALUE - 1 are shown as the Integer itself, for example 3.
    // Negative values and Integer.MAX_VALUE show "No limits", so a stored Integer.MAX_VALUE comes
    // back from getNFELinePointRule as -1.
    if (maxInConnections >= 0 && maxInConnections < Integer.MAX_VALUE) {
      comboBoxIn.setSelectedItem(maxInConnections);
    } else {
      comboBoxIn.setSelectedItem("No limits");
    }
    if (maxOutConnections >= 0 && maxOutConnections < Integer.MAX_VALUE) {
      comboBoxOut.setSelectedItem(maxOutConnections);
    } else {
      comboBoxOut.setSelectedItem("No limits");
    }
  }

  public JComboBox getComboBoxFeatureClassLine() {
    return comboBoxFeatureClassLine;
  }

  /**
   * Replaces only the field. The line layer listener reads this field when it fires, so later
   * refills target the new combo, which has none of the constructor's sizing.
   */
  public void setComboBoxFeatureClassLine(JComboBox comboBoxFeatureClassLine) {
    this.comboBoxFeatureClassLine = comboBoxFeatureClassLine;
  }

  public GridBagConstraints getGbc_comboBoxFeatureClassLine() {
    return gbc_comboBoxFeatureClassLine;
  }

  public void setGbc_comboBoxFeatureClassLine(GridBagConstraints gbc_comboBoxFeatureClassLine) {
    this.gbc_comboBoxFeatureClassLine = gbc_comboBoxFeatureClassLine;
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

  public JComboBox getCmbFeatureLayerLine() {
    return cmbFeatureLayerLine;
  }

  /**
   * The replacement gets none of the constructor's listeners or sizing; getNFELinePointRule and
   * the line edit handler read whichever combo the field holds when they run.
   */
  public void setCmbFeatureLayerLine(JComboBox cmbFeatureLayerLine) {
    this.cmbFeatureLayerLine = cmbFeatureLayerLine;
  }

  public GridBagConstraints getGbc_cmbFeatureLayerLine() {
    return gbc_cmbFeatureLayerLine;
  }

  public void setGbc_cmbFeatureLayerLine(GridBagConstraints gbc_cmbFeatureLayerLine) {
    this.gbc_cmbFeatureLayerLine = gbc_cmbFeatureLayerLine;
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

  public JPanel getPanelAttributesConditionsline() {
    return panelAttributesConditionsline;
  }

  public void setPanelAttributesConditionsline(JPanel panelAttributesConditionsline) {
    this.panelAttributesConditionsline = panelAttributesConditionsline;
  }

  public JPanel getPanelAttributesConditionsPoint() {
    return panelAttributesConditionsPoint;
  }

  public void setPanelAttributesConditionsPoint(JPanel panelAttributesConditionsPoint) {
    this.panelAttributesConditionsPoint = panelAttributesConditionsPoint;
  }

  /**
   * These constraint getters return the stored objects themselves, so changes made through a
   * returned object affect the constraints this row keeps.
   */
  public GridBagConstraints getGbc_panelAttributesConditionsline() {
    return gbc_panelAttributesConditionsline;
  }

  public GridBagConstraints getGbc_panelAttributesConditionsPoint() {
    return gbc_panelAttributesConditionsPoint;
  }

  public void setGbc_panelAttributesConditionsPoint(GridBagConstraints gbc_panelAttributesConditionsPoint) {
    this.gbc_panelAttributesConditionsPoint = gbc_panelAttributesConditionsPoint;
  }

  public void setGbc_panelAttributesConditionsline(GridBagConstraints gbc_panelAttributesConditionsline) {
    this.gbc_panelAttributesConditionsline = gbc_panelAttributesConditionsline;
  }

  public JComboBox getComboBoxFeatureLayerPoint() {
    return comboBoxFeatureLayerPoint;
  }

  /**
   * As with the line side, the replacement lacks the constructor's listener, so selecting a point
   * layer on it will not refill the point class combo or update the point button.
   */
  public void setComboBoxFeatureLayerPoint(JComboBox comboBoxFeatureLayerPoint) {
    this.comboBoxFeatureLayerPoint = comboBoxFeatureLayerPoint;
  }

  public GridBagConstraints getGbc_comboBoxFeatureLayerPoint() {
    return gbc_comboBoxFeatureLayerPoint;
  }

  public void setGbc_comboBoxFeatureLayerPoint(GridBagConstraints gbc_comboBoxFeatureLayerPoint) {
    this.gbc_comboBoxFeatureLayerPoint = gbc_comboBoxFeatureLayerPoint;
  }

  public JComboBox getComboBoxPointFeatureClass() {
    return comboBoxPointFeatureClass;
  }

  public void setComboBoxPointFeatureClass(JComboBox comboBoxPointFeatureClass) {
    this.comboBoxPointFeatureClass = comboBoxPointFeatureClass;
  }

  public GridBagConstraints getGbc_comboBoxPointFeatureClass() {
    return gbc_comboBoxPointFeatureClass;
  }

  public void setGbc_comboBoxPointFeatureClass(GridBagConstraints gbc_comboBoxPointFeatureClass) {
    this.gbc_comboBoxPointFeatureClass = gbc_comboBoxPointFeatureClass;
  }

  public JComboBox getComboBoxIn() {
    return comboBoxIn;
  }

  /**
   * getNFELinePointRule calls equals on this combo's selected item, so whichever combo the field
   * holds needs a non-null selection when a rule is read.
   */
  public void setComboBoxIn(JComboBox comboBoxIn) {
    this.comboBoxIn = comboBoxIn;
  }

  public JComboBox getComboBoxOut() {
    return comboBoxOut;
  }

  /**
   * Same need as comboBoxIn: the held combo must have a selected item when getNFELinePointRule
   * runs.
   */
  public void setComboBoxOut(JComboBox comboBoxOut) {
    this.comboBoxOut = comboBoxOut;
  }

  public GridBagConstraints getGbc_comboBoxIn() {
    return gbc_comboBoxIn;
  }

  public void setGbc_comboBoxIn(GridBagConstraints gbc_comboBoxIn) {
    this.gbc_comboBoxIn = gbc_comboBoxIn;
  }

  public GridBagConstraints getGbc_comboBoxOut() {
    return gbc_comboBoxOut;
  }

  /**
   * Replaces only the stored constraints; a component already added with the old object keeps its
   * placement until it is added again.
   */
  public void setGbc_comboBoxOut(GridBagConstraints gbc_comboBoxOut) {
    this.gbc_comboBoxOut = gbc_comboBoxOut;
  }
}
