/*
 * Edits, in a modal dialog, the default attribute values that a line-line rule gives the point it
 * creates. The constructor only builds the frame: a scrolling values panel above a row with Done
 * and Cancel. setDefaultValuesForAttributesList must then be called with the rule. It finds the
 * point feature layer through the rule's left-hand line-point rule and adds a label-and-editor row
 * for each attribute, keeping one data object per row. The Done listener receives the dialog and
 * reaches the rule and the row data through the two getters; Cancel only hides.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.rule.NFELineLineRule;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.event.DefaultValuesForLLPointAttributesDoneListener;
import oracle.spatial.network.vis.editor.view.panels.CatalogAttributeComboBoxModel;
import oracle.spatial.network.vis.editor.view.panels.DefaultValuesForLLRulePointAttributesData;
import oracle.spatial.network.vis.editor.view.panels.LineLineRuleData;

/**
 * class to create and show the dialog to set the default attribute values of the point that a
 * line-line rule creates where two lines connect
 *
 */
public class DefaultValuesForLLRulePointAttributesDialog extends javax.swing.JDialog
{
   private static final long serialVersionUID = 1L;
   /**
    * One entry per attribute row, in row order; cleared and refilled on each
    * setDefaultValuesForAttributesList call.
    */
   private List<DefaultValuesForLLRulePointAttributesData> defaultValuesForAttributesDataList = new ArrayList<DefaultValuesForLLRulePointAttributesData>();
   /**
    * Its rows are the attribute rows followed by one filler panel.
    */
   private javax.swing.JPanel panelValues;
   /**
    * Null until setDefaultValuesForAttributesList runs; before that the dialog shows no rows.
    */
   private NFELineLineRule lineLineRule;

   /**
    * A constructor that creates the dialog for the given rule row; each click builds a new one
    *
    * @param parent the rule row whose button opened the dialog (the rule itself comes with
    *               setDefaultValuesForAttributesList)
    */
   public DefaultValuesForLLRulePointAttributesDialog(LineLineRuleData parent)
   {
      super(NFEManager.getInstance().getDialog());
      this.setResizable(true);
      // With setModal(true), showing the dialog blocks the caller until Done or Cancel hides it.
      this.setModal(true);
      this.setTitle("Default Values for Point Attributes");
      GridBagLayout gridBagLayout_5 = new GridBagLayout();
      gridBagLayout_5.columnWidths = new int[] { 0, 0 };
      gridBagLayout_5.rowHeights = new int[] { 0, 0 };
      gridBagLayout_5.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
      gridBagLayout_5.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
      this.getContentPane().setLayout(gridBagLayout_5);
      // --------------------------------
      javax.swing.JPanel panel_8 = new javax.swing.JPanel();
      java.awt.GridBagConstraints gbc_panel_8 = new java.awt.GridBagConstraints();
      gbc_panel_8.fill = java.awt.GridBagConstraints.BOTH;
      gbc_panel_8.gridx = 0;
      gbc_panel_8.gridy = 0;
      this.getContentPane().add(panel_8, gbc_panel_8);
      GridBagLayout gridBagLayout_6 = new GridBagLayout();
      gridBagLayout_6.columnWidths = new int[] { 0, 0 };
      gridBagLayout_6.rowHeights = new int[] { 0, 0, 0 };
      gridBagLayout_6.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
      // Row 0, the scroll pane, takes all extra height; row 1, holding the buttons, keeps its
      // preferred size.
      gridBagLayout_6.rowWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
      panel_8.setLayout(gridBagLayout_6);
      // --------------------------------
      panelValues = new javax.swing.JPanel();
      GridBagLayout gridBagLayout_4 = new GridBagLayout();
      gridBagLayout_4.columnWidths = new int[] { 0, 0, 0, 0 };
      gridBagLayout_4.rowHeights = new int[] { 0, 0, 0 };
      // Column 0 holds name labels, column 1 the editors, and column 2 only the filler panel added
      // after the last row.
      gridBagLayout_4.columnWeights = new double[] { 0.0, 0.0, 0.0 };
      gridBagLayout_4.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
      panelValues.setLayout(gridBagLayout_4);
      // --------------------------------
      javax.swing.JScrollPane scrollPane_3 = new javax.swing.JScrollPane();
      // The layout sees 340x200 however many rows panelValues holds; rows beyond that scroll.
      scrollPane_3.setMinimumSize(new Dimension(340, 200));
      scrollPane_3.setPreferredSize(new Dimension(340, 200));
      scrollPane_3.setBorder(null);
      java.awt.GridBagConstraints gbc_scrollPane_3 = new java.awt.GridBagConstraints();
      gbc_scrollPane_3.insets = new java.awt.Insets(0, 0, 5, 0);
      gbc_scrollPane_3.fill = java.awt.GridBagConstraints.BOTH;
      gbc_scrollPane_3.gridx = 0;
      gbc_scrollPane_3.gridy = 0;
      // The values panel is the viewport view, so rows added to it later appear inside the scroll
      // area.
      scrollPane_3.setViewportView(panelValues);
      panel_8.add(scrollPane_3, gbc_scrollPane_3);
      // --------------------------------
      javax.swing.JPanel panel_10 = new javax.swing.JPanel();
      java.awt.GridBagConstraints gbc_panel_10 = new java.awt.GridBagConstraints();
      gbc_panel_10.insets = new java.awt.Insets(0, 0, 5, 0);
      gbc_panel_10.fill = java.awt.GridBagConstraints.BOTH;
      gbc_panel_10.gridx = 0;
      gbc_panel_10.gridy = 1;
      panel_8.add(panel_10, gbc_panel_10);
      GridBagLayout gridBagLayout_7 = new GridBagLayout();
      gridBagLayout_7.columnWidths = new int[] { 0, 0, 0, 0 };
      gridBagLayout_7.rowHeights = new int[] { 0, 0 };
      // Empty column 0 takes the spare width, pushing Done and Cancel to the right.
      gridBagLayout_7.columnWeights = new double[] { 1.0, 0.0, 0.0, Double.MIN_VALUE };
      gridBagLayout_7.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
      panel_10.setLayout(gridBagLayout_7);
      // --------------------------------
      // Boton Done
      javax.swing.JButton butDone = new javax.swing.JButton("Done");
      // The listener receives this dialog and reaches the rule and the row data through the
      // getters.
      butDone.addActionListener(new DefaultValuesForLLPointAttributesDoneListener(this));
      java.awt.GridBagConstraints gbc_butDone = new java.awt.GridBagConstraints();
      gbc_butDone.insets = new java.awt.Insets(5, 5, 5, 5);
      gbc_butDone.gridx = 1;
      gbc_butDone.gridy = 0;
      panel_10.add(butDone, gbc_butDone);
      // Enter activates Done.
      this.getRootPane().setDefaultButton(butDone);
      // --------------------------------
      javax.swing.JButton butCancel = new javax.swing.JButton("Cancel");
      butCancel.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent e)
         {
            // The rule keeps its defaults; only Done writes into it.
            DefaultValuesForLLRulePointAttributesDialog.this.setVisible(false);
         }
      });
      java.awt.GridBagConstraints gbc_butCancel = new java.awt.GridBagConstraints();
      gbc_butCancel.insets = new java.awt.Insets(5, 5, 5, 5);
      gbc_butCancel.gridx = 2;
      gbc_butCancel.gridy = 0;
      panel_10.add(butCancel, gbc_butCancel);
   }

   /**
    * Builds one row per attribute of the rule's point feature layer, showing the default the rule
    * holds for it. Catalog attributes get a combo of the catalog values, the others a text field.
    */
   public void setDefaultValuesForAttributesList(NFELineLineRule rule)
   {
      // Stored first, so getLineLineRule matches the rows about to be built.
      this.lineLineRule = rule;
      // Clearing both the panel and the list lets the method run again on the same dialog without
      // duplicating rows.
      panelValues.removeAll();
      defaultValuesForAttributesDataList.clear();
      NFEFeatureLayer pointLayer = null;
      // Without a left-hand line-point rule the layer stays null, so only the filler panel is
      // added and no attribute rows appear.
      if (rule.getLeftHandSideLinePointRule() != null)
      {
         // The layer comes from the session model by the left-hand rule's point feature layer id;
         // if the model returns null, no rows are built.
         pointLayer = SessionManager.getSessionManager().getModel().getFeatureLayer(rule.getLeftHandSideLinePointRule().getPointFeatureLayerId());
      }
      if (pointLayer != null)
      {
         for (NFEAttributeDescriptor descriptor : pointLayer.getAttributeDescriptors())
         {
            Object defaultValue = rule.getDefaultPointInitValues().get(descriptor.getName());
            DefaultValuesForLLRulePointAttributesData data = new DefaultValuesForLLRulePointAttributesData(this, descriptor, defaultValue);
            // Read before this row's data is added to the list, so the first attribute goes in row
            // 0, the second in row 1, and so on.
            int row = defaultValuesForAttributesDataList.size();
            data.getLblName().setText(descriptor.getName() + ":");
            java.awt.GridBagConstraints gbc_lblName = data.getGbc_lblName();
            gbc_lblName.gridx = 0;
            gbc_lblName.gridy = row;
            panelValues.add(data.getLblName(), gbc_lblName);
            java.awt.GridBagConstraints gbc_textField = data.getGbc_textField();
            gbc_textField.gridx = 1;
            gbc_textField.gridy = row;
            // A catalog counts only if it exists and its id is above zero; otherwise the attribute
            // gets a free text field.
            if (descriptor.getCatalog() != null && descriptor.getCatalog().getId() > 0)
            {
               List<String> values = new ArrayList<String>();
               Object[] catalogValues = descriptor.getCatalog().getCatalogSimpleValues();
               // A null value array leaves the combo with an empty list.
               if (catalogValues != null)
               {
                  for (Object value : catalogValues)
                  {
                     // Number catalog values are formatted with Util.getDoubleStringWithoutZeros;
                     // values of other types use toString unchanged.
                     if (NFEAttributeType.NUMBER.equals(descriptor.getType()))
                     {
                        values.add(Util.getDoubleStringWithoutZeros(value.toString()));
                     }
                     else
                     {
                        values.add(value.toString());
                     }
                  }
               }
               CatalogAttributeComboBoxModel catalogModel = new CatalogAttributeComboBoxModel();
               catalogModel.setObjectList(values);
               catalogModel.setSelectedItem(defaultValue);
               data.getCombobox().setModel(catalogModel);
               panelValues.add(data.getCombobox(), gbc_textField);
            }
            else
            {
               // A missing default shows as an empty field rather than the text "null".
               data.getTextField().setText(defaultValue == null ? "" : defaultValue.toString());
               panelValues.add(data.getTextField(), gbc_textField);
            }
            // Added only after its components are placed, so the next attribute's row index goes
            // up by one.
            defaultValuesForAttributesDataList.add(data);
         }
      }
      // Panel End
      javax.swing.JPanel panelEnd = DefaultValuesForLLRulePointAttributesData.getPanelEnd();
      java.awt.GridBagConstraints gbc_panelEnd = DefaultValuesForLLRulePointAttributesData.getGbc_panelEnd();
      gbc_panelEnd.weightx = 1.0;
      gbc_panelEnd.weighty = 1.0;
      gbc_panelEnd.fill = java.awt.GridBagConstraints.BOTH;
      gbc_panelEnd.gridx = 2;
      // One row below the last attribute, e.g. row 3 after three attributes, or row 0 when there
      // are none; with weights of 1.0 it takes all spare space, keeping the rows packed at the top
      // left.
      gbc_panelEnd.gridy = defaultValuesForAttributesDataList.size();
      panelValues.add(panelEnd, gbc_panelEnd);
      // Rows were added after the panel was laid out, so it is laid out and drawn again.
      panelValues.revalidate();
      panelValues.repaint();
   }

   /**
    * The rule from the last setDefaultValuesForAttributesList call; null before the first call.
    */
   public NFELineLineRule getLineLineRule()
   {
      return lineLineRule;
   }

   /**
    * Returns the field itself rather than a copy, so its order matches the rows on screen.
    */
   public List<DefaultValuesForLLRulePointAttributesData> getDefaultValuesForAttributesDataList()
   {
      return defaultValuesForAttributesDataList;
   }
}
