/*
 * Keeps the widgets and state for one editable feature attribute row: a name field, a type combo
 * offering VARCHAR2, NUMBER or CATALOG, a Set Values button and a delete button. The owning
 * ManageFeatureAttributesPanel is called back to delete the row and to refresh after a type
 * change. setNFEAttributeDescriptor loads a descriptor into the widgets, and
 * getNFEAttributeDescriptor writes the widget state back into that same descriptor object. The
 * isNew flag decides whether the row can still be edited or deleted, so a loaded attribute with a
 * non-blank name ends up locked.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.FieldDocument;
import oracle.spatial.network.vis.editor.view.event.FeatureAttributeSetValuesListener;

public class FeatureLayerAttributeData
{
  /**
   * Owner panel, used both for deleting this row and for re-laying it out when the type changes.
   */
  private ManageFeatureAttributesPanel manageFeatureAttributesPanel;
  
  private JTextField textFieldAttributeName = new JTextField();
  private JComboBox comboBox = new JComboBox();
  private JButton buttonSetValues = new JButton("Set Values");
  private JButton btnDelete = new JButton("");
  private GridBagConstraints gbc_btnDelete = new GridBagConstraints();
  private GridBagConstraints gbc_textFieldAttributeName = new GridBagConstraints();
  /**
   * Insets are set in the constructor, but this class never adds a component with these
   * constraints; they are only exposed through the getter and setter.
   */
  private GridBagConstraints gbc_checkboxIsLabel= new GridBagConstraints();
  private JPanel rightPanel = new JPanel();
  private GridBagConstraints gbc_rightPanel = new GridBagConstraints();
  
  private JPanel comboPanel = new JPanel();
  private GridBagConstraints gbc_comboPanel = new GridBagConstraints();
  private GridBagLayout gbl_comboPanel = new GridBagLayout();
  private GridBagConstraints gbc_comboBox = new GridBagConstraints();
  private GridBagConstraints gbc_button = new GridBagConstraints();
  private JPanel panel = new JPanel();
  private GridBagConstraints gbc_panel = new GridBagConstraints();
  
  /**
   * Static, so one end panel and one set of constraints are shared by every instance of this
   * class.
   */
  private static JPanel panelEnd = new JPanel();
  private static GridBagConstraints gbc_panelEnd = new GridBagConstraints();
  
  
  /**
   * These strings are the combo items, and the code compares the selected item against them to
   * choose a descriptor type.
   */
  public final static String VARCHAR2 ="VARCHAR2";
  public final static String NUMBER ="NUMBER";
  public final static String INTEGER ="INTEGER";
  public final static String CATALOG ="CATALOG";
  
  /**
   * Catalog for the CATALOG type; only written into the descriptor when CATALOG is selected.
   */
  private NFECatalog nfeCatalog = null; 
  
  /**
   * The descriptor that getNFEAttributeDescriptor fills in and returns, rather than creating a new
   * one.
   */
  private NFEAttributeDescriptor attributeDescriptor;
  
  /**
   * True means the attribute can still be edited or deleted; setIsNew keeps this in step with the
   * widgets.
   */
  private Boolean isNew = true;
  
  public FeatureLayerAttributeData(ManageFeatureAttributesPanel manageFeatureAttributesPanel, NFEAttributeDescriptor attributeDescriptor) 
  {
    this.manageFeatureAttributesPanel = manageFeatureAttributesPanel;
    this.attributeDescriptor = attributeDescriptor;
    
    textFieldAttributeName.setDocument(new FieldDocument(20));
    
    gbc_btnDelete.insets = new Insets(5, 5, 5, 5);
    gbc_textFieldAttributeName.insets = new Insets(5, 5, 5, 5);
    gbc_checkboxIsLabel.insets = new Insets(5, 5, 5, 5);
    gbc_comboPanel.insets = new Insets(5, 5, 5, 5);
    
    comboBox.setPreferredSize(new Dimension(200, 20));
    comboBox.setMinimumSize(new Dimension(200, 20));
    comboBox.setMaximumSize(new Dimension(200, 20));
    // Building the model with a non-empty array selects its first item, VARCHAR2, so the combo
    // starts on that type.
    comboBox.setModel(new DefaultComboBoxModel<String>(new String[] {VARCHAR2, NUMBER, CATALOG}));
    gbc_comboBox.insets = new Insets(0, 0, 5, 5);

    
    gbc_button.insets = new Insets(0, 0, 5, 0);
    
    buttonSetValues.setMinimumSize(new Dimension(80, 20));
    buttonSetValues.setMaximumSize(new Dimension(80, 20));
    buttonSetValues.setPreferredSize(new Dimension(80, 20));
    buttonSetValues.setSize(new Dimension(80, 20));
    buttonSetValues.setFont(new Font("Tahoma", Font.PLAIN, 10));
    
    gbl_comboPanel.columnWidths = new int[]{0, 0, 0, 0, 0};
    gbl_comboPanel.rowHeights = new int[]{0, 0, 0};
    gbl_comboPanel.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
    gbl_comboPanel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
    comboPanel.setLayout(gbl_comboPanel);
    
    comboPanel.setMinimumSize(new Dimension(300, 40));
    comboPanel.setMaximumSize(new Dimension(300, 40));
    comboPanel.setPreferredSize(new Dimension(300, 40));
    

    gbc_comboBox.anchor = GridBagConstraints.NORTHEAST;
    gbc_comboBox.gridx = 0;
    gbc_comboBox.gridy = 0;
    comboPanel.add(comboBox, gbc_comboBox);
    
    // The Set Values button sits in the combo panel only while CATALOG is selected; changeType
    // repeats this placement whenever the selection changes.
    if(comboBox.getSelectedItem().equals(FeatureLayerAttributeData.CATALOG))
    {
      buttonSetValues.setHorizontalAlignment(SwingConstants.LEFT);
      gbc_button.anchor = GridBagConstraints.NORTHEAST;
      gbc_button.gridx = 1;
      gbc_button.gridy = 0;
      comboPanel.add(buttonSetValues, gbc_button);
    }

    // The empty filler panel takes all extra width (weightx 1.0), which keeps the combo and button
    // packed to the left.
    gbc_panel.anchor = GridBagConstraints.NORTHWEST;
    gbc_panel.weightx = 1.0;
    gbc_panel.fill = GridBagConstraints.BOTH;
    gbc_panel.gridx = 2;
    gbc_panel.gridy = 1;
    comboPanel.add(panel, gbc_panel);
    
    btnDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        FeatureLayerAttributeData.this.manageFeatureAttributesPanel.deleteAttribute(FeatureLayerAttributeData.this); 
      }
    });
    
    comboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt)
      {
        FeatureLayerAttributeData.this.changeType();
      }
    });
    
    buttonSetValues.addActionListener(new FeatureAttributeSetValuesListener(this));
  }
  
  /**
   * Returns the row to a blank new attribute with a fresh descriptor from the session model's
   * factory, then re-enables the widgets.
   */
  public void reset()
  {
    textFieldAttributeName.setText("");
    // Selecting VARCHAR2 fires the combo listener, which runs changeType and takes the Set Values
    // button off the panel.
    comboBox.setSelectedItem(FeatureLayerAttributeData.VARCHAR2);
    this.attributeDescriptor = SessionManager.getSessionManager().getModel().getModelObjectFactory().createAttributeDescriptor();
    nfeCatalog = null;
    setIsNew(true);
  }
  
  /**
   * The button is removed first so it is never added twice when this runs again for the same
   * selection. The owner refresh lets the new layout show.
   */
  private void changeType()
  {
    this.comboPanel.remove(this.buttonSetValues);
    
    if(comboBox.getSelectedItem().equals(FeatureLayerAttributeData.CATALOG))
    {
      this.buttonSetValues.setHorizontalAlignment(SwingConstants.LEFT);
      this.gbc_button.anchor = GridBagConstraints.NORTHWEST;
      this.gbc_button.gridx = 1;
      this.gbc_button.gridy = 0;
      this.comboPanel.add(this.buttonSetValues, this.gbc_button);
    }
    this.manageFeatureAttributesPanel.refreshPanel();

  }

  public JTextField getTextFieldAttributeName()
  {
    return this.textFieldAttributeName;
  }

  public JComboBox getComboBox()
  {
    return this.comboBox;
  }
  
  /**
   * Changes the type and also runs changeType directly, so the button placement matches the new
   * type.
   */
  public void setSelectedItemInTypeCombo(String itemName)
  {
    this.comboBox.setSelectedItem(itemName);
    this.changeType();
  }

  public JButton getButtonSetValues()
  {
    return this.buttonSetValues;
  }

  public JButton getBtnDelete()
  {
    return this.btnDelete;
  }

  public GridBagConstraints getGbc_btnDelete()
  {
    return this.gbc_btnDelete;
  }

  public void setGbc_btnDelete(GridBagConstraints gbc_btnDelete)
  {
    this.gbc_btnDelete = gbc_btnDelete;
  }

  /**
   * Component setters only replace the field. The new component is not added to a panel and gets
   * none of the listeners the constructor attached.
   */
  public void setTextFieldAttributeName(JTextField textFieldAttributeName)
  {
    this.textFieldAttributeName = textFieldAttributeName;
  }

  public void setComboBox(JComboBox comboBox)
  {
    this.comboBox = comboBox;
  }

  public void setButtonSetValues(JButton buttonSetValues)
  {
    this.buttonSetValues = buttonSetValues;
  }

  public void setBtnDelete(JButton btnDelete)
  {
    this.btnDelete = btnDelete;
  }

  public GridBagConstraints getGbc_textFieldAttributeName()
  {
    return this.gbc_textFieldAttributeName;
  }

  public void setGbc_textFieldAttributeName(GridBagConstraints gbc_textFieldAttributeName)
  {
    this.gbc_textFieldAttributeName = gbc_textFieldAttributeName;
  }

  public JPanel getRightPanel()
  {
    return this.rightPanel;
  }

  public void setRightPanel(JPanel rightPanel)
  {
    this.rightPanel = rightPanel;
  }

  public GridBagConstraints getGbc_rightPanel()
  {
    return this.gbc_rightPanel;
  }

  public void setGbc_rightPanel(GridBagConstraints gbc_rightPanel)
  {
    this.gbc_rightPanel = gbc_rightPanel;
  }

  public JPanel getComboPanel()
  {
    return this.comboPanel;
  }

  public void setComboPanel(JPanel comboPanel)
  {
    this.comboPanel = comboPanel;
  }

  public GridBagConstraints getGbc_comboPanel()
  {
    return this.gbc_comboPanel;
  }

  public void setGbc_comboPanel(GridBagConstraints gbc_comboPanel)
  {
    this.gbc_comboPanel = gbc_comboPanel;
  }

  public GridBagLayout getGbl_comboPanel()
  {
    return this.gbl_comboPanel;
  }

  public void setGbl_comboPanel(GridBagLayout gbl_comboPanel)
  {
    this.gbl_comboPanel = gbl_comboPanel;
  }

  public GridBagConstraints getGbc_comboBox()
  {
    return this.gbc_comboBox;
  }

  public void setGbc_comboBox(GridBagConstraints gbc_comboBox)
  {
    this.gbc_comboBox = gbc_comboBox;
  }

  public GridBagConstraints getGbc_button()
  {
    return this.gbc_button;
  }

  public void setGbc_button(GridBagConstraints gbc_button)
  {
    this.gbc_button = gbc_button;
  }

  public JPanel getPanel()
  {
    return this.panel;
  }

  public void setPanel(JPanel panel)
  {
    this.panel = panel;
  }

  public GridBagConstraints getGbc_panel()
  {
    return this.gbc_panel;
  }

  public void setGbc_panel(GridBagConstraints gbc_panel)
  {
    this.gbc_panel = gbc_panel;
  }

  public static JPanel getPanelEnd()
  {
    return panelEnd;
  }

  public static GridBagConstraints getGbc_panelEnd()
  {
    return gbc_panelEnd;
  }

  public NFECatalog getNfeCatalog()
  {
    return this.nfeCatalog;
  }

  public void setNfeCatalog(NFECatalog nfeCatalog)
  {
    this.nfeCatalog = nfeCatalog;
  }

  /**
   * Returns the same flag as isNew().
   */
  public Boolean getDataEnabled()
  {
    return this.isNew;
  }

  /**
   * Only sets the flag; unlike setIsNew it leaves the widgets' enabled state and the delete button
   * unchanged.
   */
  public void setDataEnabled(Boolean isNew)
  {
    this.isNew = isNew;
  }

  public GridBagConstraints getGbc_checkboxIsLabel()
  {
    return this.gbc_checkboxIsLabel;
  }

  public void setGbc_checkboxIsLabel(GridBagConstraints gbc_checkboxIsLabel)
  {
    this.gbc_checkboxIsLabel = gbc_checkboxIsLabel;
  }
  
  /**
   * The name is trimmed. For CATALOG the type comes from the catalog, or VARCHAR2 if the catalog
   * or its type is null. For other items the catalog is cleared, and the type is NUMBER only for
   * the NUMBER item. For example, NUMBER with name " depth " gives name "depth", type NUMBER, no
   * catalog, length 100 and category 0.
   */
  public NFEAttributeDescriptor getNFEAttributeDescriptor ()
  {
    this.attributeDescriptor.setName(this.getTextFieldAttributeName().getText().trim());

    if(comboBox.getSelectedItem().equals(FeatureLayerAttributeData.CATALOG))
    {
      this.attributeDescriptor.setCatalog(nfeCatalog);
      if(nfeCatalog!=null && nfeCatalog.getAttributeType()!=null)
      {
        this.attributeDescriptor.setType(nfeCatalog.getAttributeType());
      }
      else
      {
        this.attributeDescriptor.setType(NFEAttributeType.VARCHAR2);
      }
    }
    else
    {
      this.attributeDescriptor.setCatalog(null);
      if(comboBox.getSelectedItem().equals(FeatureLayerAttributeData.NUMBER))
      {
        this.attributeDescriptor.setType(NFEAttributeType.NUMBER);
      }
      else
      {
        this.attributeDescriptor.setType(NFEAttributeType.VARCHAR2);
      }
    }
    // Length and category are fixed here on every call, whatever the descriptor held before.
    this.attributeDescriptor.setLength(100);
    this.attributeDescriptor.setCategory(0);
    return this.attributeDescriptor;
 }
  
 /**
  * A non-blank name marks the attribute as existing, which locks its widgets; a null or blank name
  * leaves the row new and editable.
  */
 public void setNFEAttributeDescriptor (NFEAttributeDescriptor attributeDesc)
 {
   this.attributeDescriptor = attributeDesc;
   if(this.attributeDescriptor.getName()!=null && !this.attributeDescriptor.getName().trim().equals(""))
   {
     this.setIsNew(false);
   }
   else
   {
     this.setIsNew(true);
   }
   this.getTextFieldAttributeName().setText(attributeDesc.getName());
   // Only a catalog with a positive id counts, so a catalog with id 0 falls through and the type
   // is read from the descriptor instead.
   if (attributeDesc.getCatalog() != null && attributeDesc.getCatalog().getId()>0)
   {
     this.setSelectedItemInTypeCombo(FeatureLayerAttributeData.CATALOG);
     // The catalog is kept for later writes only when it has values; otherwise the CATALOG type is
     // shown but nfeCatalog keeps its previous value.
     if(attributeDesc.getCatalog().getCatalogValues()!=null)
     {
       nfeCatalog = attributeDesc.getCatalog();
     }
   }
   else
   {
     if(attributeDesc!=null && attributeDesc.getType()!=null && attributeDesc.getType().equals(NFEAttributeType.NUMBER))
     {
       this.setSelectedItemInTypeCombo(FeatureLayerAttributeData.NUMBER);
     }
     else
     {
       this.setSelectedItemInTypeCombo(FeatureLayerAttributeData.VARCHAR2);
     }
   }
 }
 
 /**
  * Existing attributes get disabled inputs and a hidden delete button, so they cannot be renamed,
  * retyped or removed from this row.
  */
 private void setIsNew(boolean isNew)
 {
   this.textFieldAttributeName.setEnabled(isNew);
   this.comboBox.setEnabled(isNew);
   this.buttonSetValues.setEnabled(isNew);
   this.btnDelete.setVisible(isNew);
   this.isNew=isNew;
 }
 
 public Boolean isNew()
 {
   return this.isNew;
 }
}
