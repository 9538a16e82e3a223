/*
 * Builds one shared modal Swing dialog that lists attribute constraints as grid rows: a name
 * label, a value editor and a read-only check box under a "Read Only" header. Callers obtain the
 * dialog through getInstance, which binds the current feature class data, then call
 * setDefaultValuesForAttributesList to load the constraints. That method fills pooled row widgets
 * from each constraint and calls refreshDefaultValuesForAttributesValues to re-place them in the
 * grid. checkIfDefaultSetted scans the displayed rows and reports to the feature class data
 * whether any row has a value or a tick. Cancel only hides the dialog, and Done is handled by a
 * separate listener given this dialog.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import oracle.spatial.network.nfe.model.feature.NFEAttributeConstraint;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.event.DefaultValuesForAttributesDoneListener;
import oracle.spatial.network.vis.editor.view.panels.CatalogAttributeComboBoxModel;
import oracle.spatial.network.vis.editor.view.panels.DefaultValuesForAttributesData;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassData;

/**
 * class to create and show the dialog to set default values and read only option for attributes
 *
 */
public class DefaultValuesForAttributesDialog extends javax.swing.JDialog
{
   private static final long serialVersionUID = 1L;
   /**
    * Rows currently shown, in display order; each entry is taken from the pool below, so both
    * lists share the same row objects.
    */
   private List<DefaultValuesForAttributesData> defaultValuesForAttributesDataList = new ArrayList<DefaultValuesForAttributesData>();
   /**
    * Reusable row widgets; it grows to the longest list ever loaded and is never trimmed, so it
    * can hold more rows than are shown.
    */
   private List<DefaultValuesForAttributesData> poolDefaultValuesForAttributesDataList = new ArrayList<DefaultValuesForAttributesData>();
   private javax.swing.JPanel panelValues;
   /**
    * Single shared dialog, created on the first getInstance call and kept for later calls.
    */
   private static DefaultValuesForAttributesDialog instance;
   /**
    * Receives the flag computed by checkIfDefaultSetted, so it must be set before that method
    * runs.
    */
   private FeatureClassData featureClassData;

   /**
    * Public method to access the dialog instance
    *
    * @return JDialog singleton to be shown
    */
   public static DefaultValuesForAttributesDialog getInstance(FeatureClassData featureClassDesc)
   {
      // Only the first call constructs the dialog; every call, including the first, rebinds it to
      // the given feature class data.
      if (instance == null)
         instance = new DefaultValuesForAttributesDialog();
      instance.setFeatureClassData(featureClassDesc);
      return instance;
   }

   /**
    * A constructor that creates the dialog
    */
   private DefaultValuesForAttributesDialog()
   {
      // Owned by the editor's main dialog; with setModal(true) below, making it visible blocks the
      // caller until it is hidden again.
      super(NFEManager.getInstance().getDialog());
      this.setResizable(true);
      this.setModal(true);
      this.setTitle("Default Values for Attributes");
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
      gridBagLayout_6.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
      gridBagLayout_6.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
      gridBagLayout_6.rowWeights = new double[] { 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE };
      panel_8.setLayout(gridBagLayout_6);
      // --------------------------------
      panelValues = new javax.swing.JPanel();
      GridBagLayout gridBagLayout_4 = new GridBagLayout();
      gridBagLayout_4.columnWidths = new int[] { 0, 0, 0, 0, 0 };
      gridBagLayout_4.rowHeights = new int[] { 0, 0, 0 };
      gridBagLayout_4.columnWeights = new double[] { 0.0, 0.0, 0.0 };
      gridBagLayout_4.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
      panelValues.setLayout(gridBagLayout_4);
      // --------------------------------
      javax.swing.JScrollPane scrollPane_3 = new javax.swing.JScrollPane();
      // Same maximum, minimum and preferred size fix the viewport at 340 by 200, so a long
      // attribute list scrolls instead of enlarging the dialog.
      scrollPane_3.setMaximumSize(new Dimension(340, 200));
      scrollPane_3.setMinimumSize(new Dimension(340, 200));
      scrollPane_3.setPreferredSize(new Dimension(340, 200));
      scrollPane_3.setBorder(null);
      java.awt.GridBagConstraints gbc_scrollPane_3 = new java.awt.GridBagConstraints();
      gbc_scrollPane_3.insets = new java.awt.Insets(0, 0, 5, 0);
      gbc_scrollPane_3.weighty = 1.0;
      gbc_scrollPane_3.weightx = 1.0;
      gbc_scrollPane_3.anchor = java.awt.GridBagConstraints.NORTHEAST;
      gbc_scrollPane_3.fill = java.awt.GridBagConstraints.BOTH;
      gbc_scrollPane_3.gridx = 0;
      gbc_scrollPane_3.gridy = 0;
      scrollPane_3.setViewportView(panelValues);
      // Read Only column header
      javax.swing.JLabel lblReadOnly = new javax.swing.JLabel("Read Only");
      GridBagConstraints gbc_lblReadOnly = new GridBagConstraints();
      gbc_lblReadOnly.insets = new Insets(0, 0, 5, 5);
      gbc_lblReadOnly.gridx = 2;
      gbc_lblReadOnly.gridy = 0;
      panelValues.add(lblReadOnly, gbc_lblReadOnly);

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
      gridBagLayout_7.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0 };
      gridBagLayout_7.rowHeights = new int[] { 0, 0, 0 };
      gridBagLayout_7.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
      gridBagLayout_7.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
      panel_10.setLayout(gridBagLayout_7);
      // --------------------------------
      javax.swing.JPanel panel_9 = new javax.swing.JPanel();
      java.awt.GridBagConstraints gbc_panel_9 = new java.awt.GridBagConstraints();
      gbc_panel_9.weighty = 1.0;
      gbc_panel_9.weightx = 1.0;
      gbc_panel_9.fill = java.awt.GridBagConstraints.BOTH;
      gbc_panel_9.insets = new java.awt.Insets(0, 0, 0, 5);
      gbc_panel_9.gridx = 0;
      gbc_panel_9.gridy = 0;
      panel_10.add(panel_9, gbc_panel_9);
      // --------------------------------
      javax.swing.JButton butCancel = new javax.swing.JButton("Cancel");
      // Cancel only hides the dialog; edited values stay in the pooled widgets until the next
      // setDefaultValuesForAttributesList call overwrites them.
      butCancel.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent e)
         {
            DefaultValuesForAttributesDialog.this.setVisible(false);
         }
      });
      butCancel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      java.awt.GridBagConstraints gbc_butCancel = new java.awt.GridBagConstraints();
      gbc_butCancel.anchor = java.awt.GridBagConstraints.NORTHWEST;
      gbc_butCancel.insets = new java.awt.Insets(5, 5, 5, 5);
      gbc_butCancel.gridx = 2;
      gbc_butCancel.gridy = 0;
      panel_10.add(butCancel, gbc_butCancel);
      // --------------------------------
      // Boton Done
      javax.swing.JButton butDone = new javax.swing.JButton("Done");
      butDone.addActionListener(new DefaultValuesForAttributesDoneListener(this));
      butDone.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      java.awt.GridBagConstraints gbc_butDone = new java.awt.GridBagConstraints();
      gbc_butDone.insets = new java.awt.Insets(5, 5, 5, 5);
      gbc_butDone.anchor = java.awt.GridBagConstraints.NORTHWEST;
      gbc_butDone.gridx = 1;
      gbc_butDone.gridy = 0;
      panel_10.add(butDone, gbc_butDone);
      // Enter pressed in the dialog triggers Done.
      this.getRootPane().setDefaultButton(butDone);
      // Runs while both lists are still empty, so the grid starts with only the header and the end
      // filler panel at gridy 1.
      refreshDefaultValuesForAttributesValues();
   }

   /**
    * Reset panel containing the Attributes values
    */
   private void resetPanelAttributes()
   {
      // Strips every pooled row rather than just the displayed ones, because an earlier, longer
      // load may have placed rows beyond the current list; Container.remove ignores a component
      // that is not in this panel.
      for (DefaultValuesForAttributesData data : poolDefaultValuesForAttributesDataList)
      {
         this.panelValues.remove(data.getLblName());
         this.panelValues.remove(data.getCombobox());
         this.panelValues.remove(data.getTextField());
         this.panelValues.remove(data.getChckbxNewCheckBox());
      }
      // The filler panel comes from a static getter, so one shared instance is removed here and
      // re-added at the new bottom row.
      this.panelValues.remove(DefaultValuesForAttributesData.getPanelEnd());
   }

   /**
    * refresh default values for attributes data list
    */
   private void refreshDefaultValuesForAttributesValues()
   {
      this.resetPanelAttributes();
      for (int i = 0; i < defaultValuesForAttributesDataList.size(); i++)
      {
         DefaultValuesForAttributesData data = defaultValuesForAttributesDataList.get(i);
         // Label Name
         javax.swing.JLabel lblName = data.getLblName();
         // Overwrites the plain name set while loading with the name followed by a colon.
         lblName.setText(data.getNFEFeatureClassAttributeConstraintObject().getAttributeDescriptor().getName() + ":");
         java.awt.GridBagConstraints gbc_lblName = data.getGbc_lblName();
         gbc_lblName.gridx = 0;
         gbc_lblName.gridy = i + 1;
         panelValues.add(lblName, gbc_lblName);
         // Combo value or Text Field value
         if (data.getNFEFeatureClassAttributeConstraintObject().getAttributeDescriptor().getCatalog() != null && data.getNFEFeatureClassAttributeConstraintObject().getAttributeDescriptor().getCatalog().getId() > 0)
         {
            javax.swing.JComboBox combobox = data.getCombobox();
            // Combo and text field share one constraints object, which is safe because only one of
            // the two is added for a row.
            java.awt.GridBagConstraints gbc_textField = data.getGbc_textField();
            gbc_textField.gridx = 1;
            gbc_textField.gridy = i + 1;
            panelValues.add(combobox, gbc_textField);
         }
         else
         {
            // Text Field
            javax.swing.JTextField textField = data.getTextField();
            java.awt.GridBagConstraints gbc_textField = data.getGbc_textField();
            gbc_textField.gridx = 1;
            gbc_textField.gridy = i + 1;
            panelValues.add(textField, gbc_textField);
         }
         // Read Only Check Box
         javax.swing.JCheckBox chckbxNewCheckBox = data.getChckbxNewCheckBox();
         java.awt.GridBagConstraints gbc_chckbxNewCheckBox = data.getGbc_chckbxNewCheckBox();
         gbc_chckbxNewCheckBox.gridx = 2;
         gbc_chckbxNewCheckBox.gridy = i + 1;
         panelValues.add(chckbxNewCheckBox, gbc_chckbxNewCheckBox);
      }
      // Panel End
      javax.swing.JPanel panelEnd = DefaultValuesForAttributesData.getPanelEnd();
      java.awt.GridBagConstraints gbc_panelEnd = DefaultValuesForAttributesData.getGbc_panelEnd();
      gbc_panelEnd.anchor = java.awt.GridBagConstraints.NORTHEAST;
      gbc_panelEnd.weightx = 1.0;
      gbc_panelEnd.weighty = 1.0;
      gbc_panelEnd.fill = java.awt.GridBagConstraints.BOTH;
      gbc_panelEnd.gridx = 8;
      // Placed one row below the last attribute row; header row 0 accounts for the extra 1.
      gbc_panelEnd.gridy = defaultValuesForAttributesDataList.size() + 1;
      panelValues.add(panelEnd, gbc_panelEnd);
   }

   /**
    * Method used to check if default values was setted to enable done button
    */
   public void checkIfDefaultSetted()
   {
      boolean setted = false;
      for (DefaultValuesForAttributesData data : defaultValuesForAttributesDataList)
      {
         // Catalog rows read the combo selection and other rows read the text field. The check box
         // is read for every row. An empty list leaves setted false.
         boolean catalog = data.getNFEFeatureClassAttributeConstraintObject().getAttributeDescriptor().getCatalog() != null && data.getNFEFeatureClassAttributeConstraintObject().getAttributeDescriptor().getCatalog().getId() > 0;
         boolean valueSetted = catalog ? !Util.PLEASE_SELECT.equals(data.getCombobox().getSelectedItem()) : !data.getTextField().getText().trim().equals("");
         if (valueSetted || data.getChckbxNewCheckBox().isSelected())
         {
            // Stops at the first row with a value or a tick; one such row is enough to report
            // true.
            setted = true;
            break;
         }
      }
      // Passes the result to the bound feature class data.
      featureClassData.setDefaultValuesForAttributesDoneButton(setted);
   }

   public void setDefaultValuesForAttributesList(List<NFEAttributeConstraint> defaultValuesForAttributesList)
   {
      while (poolDefaultValuesForAttributesDataList.size() < defaultValuesForAttributesList.size())
      {
         poolDefaultValuesForAttributesDataList.add(new DefaultValuesForAttributesData(this, SessionManager.getSessionManager().getModel().getModelObjectFactory().createAttributeConstraint()));
      }
      // Cleared so the displayed list ends up holding exactly one pooled row per input constraint,
      // in input order.
      defaultValuesForAttributesDataList.clear();
      for (int i = 0; i < defaultValuesForAttributesList.size(); i++)
      {
         NFEAttributeConstraint attributeconstraint = defaultValuesForAttributesList.get(i);
         DefaultValuesForAttributesData attributeData = poolDefaultValuesForAttributesDataList.get(i);
         attributeData.setNFEFeatureClassAttributeConstraintObject(attributeconstraint);
         // Add Catalog Values to combo box
         if (attributeconstraint.getAttributeDescriptor().getCatalog() != null && attributeconstraint.getAttributeDescriptor().getCatalog().getId() > 0)
         {
            javax.swing.JComboBox catalogCombo = attributeData.getCombobox();
            // Catalog entries become strings; a null value array leaves the list empty, so the
            // combo gets an empty model.
            List<String> values = new ArrayList<String>();
            Object[] catalogValues = attributeconstraint.getAttributeDescriptor().getCatalog().getCatalogSimpleValues();
            if (catalogValues != null)
            {
               // Add Catalog Values in list to be added to combo box
               for (int ii = 0; ii < catalogValues.length; ii++)
               {
                  if (attributeconstraint.getAttributeDescriptor().getType().equals(NFEAttributeType.NUMBER))
                  {
                     values.add(Util.getDoubleStringWithoutZeros(catalogValues[ii].toString()));
                  }
                  else
                  {
                     values.add(catalogValues[ii].toString());
                  }
               }
            }
           
               // Add catalog values to the combo
               Object seletedValue = catalogCombo.getSelectedItem();
               CatalogAttributeComboBoxModel catalogModel = new CatalogAttributeComboBoxModel();
               catalogModel.setObjectList(values);
               catalogCombo.setModel(catalogModel);
               catalogCombo.setSelectedItem(seletedValue);
            
         }
         //Add Attribute Default Value to Combo box or TextField
         if (attributeconstraint.getDefaultValue() == null)
         {
            if (attributeconstraint.getAttributeDescriptor().getCatalog() != null && attributeconstraint.getAttributeDescriptor().getCatalog().getId() > 0)
            {
               // A null default hands null to the combo in place of the selection restored above.
               attributeData.getCombobox().setSelectedItem(attributeconstraint.getDefaultValue());
            }
            else
            {
               // Blanked so text left from an earlier use of this pooled row does not carry over.
               attributeData.getTextField().setText("");
            }
         }
         else
         {
            if (attributeconstraint.getAttributeDescriptor().getCatalog() != null && attributeconstraint.getAttributeDescriptor().getCatalog().getId() > 0)
            {
               // The default is passed as its string form, formatted like the catalog strings for
               // NUMBER attributes. A non-editable JComboBox selects it only if that string equals
               // one of the catalog strings built above.
               String defaultString = attributeconstraint.getDefaultValue().toString();
               if (attributeconstraint.getAttributeDescriptor().getType().equals(NFEAttributeType.NUMBER))
               {
                  defaultString = Util.getDoubleStringWithoutZeros(defaultString);
               }
               attributeData.getCombobox().setSelectedItem(defaultString);
            }
            else
            {
               // Text fields get the default's plain string form; unlike catalog rows, NUMBER
               // values are not reformatted here.
               attributeData.getTextField().setText(attributeconstraint.getDefaultValue().toString());
            }
         }
         //Add Attribute Name
         attributeData.getLblName().setText(attributeconstraint.getAttributeDescriptor().getName());
         //Add Attribute Read Only Check Value
         if (attributeconstraint.isReadOnly())
         {
            attributeData.getChckbxNewCheckBox().setSelected(true);
         }
         else
         {
            attributeData.getChckbxNewCheckBox().setSelected(false);
         }
         defaultValuesForAttributesDataList.add(attributeData);
      }
      // Components were removed and added after the dialog may already have been laid out, so the
      // grid is rebuilt and the content pane revalidated and repainted.
      this.refreshDefaultValuesForAttributesValues();
      ((javax.swing.JPanel) (this.getContentPane())).revalidate();
      this.getContentPane().repaint();
   }

   public FeatureClassData getFeatureClassData()
   {
      return featureClassData;
   }

   public void setFeatureClassData(FeatureClassData featureClassData)
   {
      this.featureClassData = featureClassData;
   }

   public List<DefaultValuesForAttributesData> getDefaultValuesForAttributesDataList()
   {
      // Returns the live list, not a copy; changes made through it affect what refresh and
      // checkIfDefaultSetted see.
      return defaultValuesForAttributesDataList;
   }

   public void setDefaultValuesForAttributesDataList(List<DefaultValuesForAttributesData> defaultValuesForAttributesDataList)
   {
      // Swaps the list reference that refresh and checkIfDefaultSetted read; it does not re-lay
      // out the grid, and the next setDefaultValuesForAttributesList call clears and refills
      // whatever list is held here.
      this.defaultValuesForAttributesDataList = defaultValuesForAttributesDataList;
   }
}
