package oracle.spatial.network.vis.editor.view.dialog;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.List;

import oracle.spatial.network.vis.editor.view.UIConstants;
import oracle.spatial.network.vis.editor.view.event.EventManager;
import oracle.spatial.network.vis.editor.view.panels.AbstractApplicationPanel;
import oracle.spatial.network.vis.editor.view.panels.ImportNetworkPanel;
import oracle.spatial.network.vis.editor.view.task.LoadFeatureClassesTask;
import oracle.spatial.network.vis.editor.view.task.LoadFeatureLayersTask;
import oracle.spatial.network.vis.editor.view.task.ReadAvailableNetworksTask;

/**
 * The Class ImportNetworkDialog.
 * 
 * This JDialog class is the general JDialog for Import Networks.
 */
public class ImportNetworkDialog
    extends
      AbstractApplicationListDialog
{
  private static final long serialVersionUID = -3972440164562194085L;
  private ImportNetworkPanel contentPanel = new ImportNetworkPanel();
  private Window parentWindow = null;

  /**
   * Instantiates a new import network dialog.
   * 
   * @param owner
   *          the owner
   * @param title
   *          the title
   * @param type
   *          the type
   */
  public ImportNetworkDialog(Window owner, String title, Dialog.ModalityType type)
  {
    // Initial size is 470x300; windowOpened packs the dialog, so the panel's preferred size
    // replaces it once shown.
    super(owner, title, type, UIConstants.IMPORT_NETWORK_DIALOG_WIDTH, UIConstants.IMPORT_NETWORK_DIALOG_HEIGHT);
    this.addWindowListener(this);
    this.setResizable(true);
    this.parentWindow = owner;
    this.getContentPane().add(getMainPanel());
    setEventListeners();
    // The constructor starts the loads itself, so callers need not call reload before the first
    // showing.
    loadOptions();
  }

  /**
   * Sets the event listeners.
   */
  private void setEventListeners()
  {
    // Choosing a links layer loads line feature classes. The combo also fires on programmatic
    // selection, so refilling the layer list can start this load.
    this.contentPanel
        .getLinksFeatureLayersComboBox()
        .addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(java.awt.event.ActionEvent e)
          {
            new LoadFeatureClassesTask(ImportNetworkDialog.this,
                AbstractApplicationListDialog.DialogItemsType.LINE_FEATURE_CLASSES_TYPE)
                .execute();
          }
        });
    // Choosing a nodes layer loads point feature classes. This happens on the same
    // programmatic-selection path as the links combo.
    this.contentPanel
        .getNodesFeatureLayersComboBox()
        .addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(java.awt.event.ActionEvent e)
          {
            new LoadFeatureClassesTask(ImportNetworkDialog.this,
                AbstractApplicationListDialog.DialogItemsType.POINT_FEATURE_CLASSES_TYPE)
                .execute();
          }
        });
    this.contentPanel
        .getBtnImport()
        .addActionListener(
            EventManager.getEventManager().getImportNetworkActionListener(this));
    this.contentPanel.getBtnCancel().addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ImportNetworkDialog.this.setVisible(false);
      }
    });
  }

  /**
   * Gets the main panel.
   * 
   * @return the main panel
   */
  @Override
  public AbstractApplicationPanel getMainPanel()
  {
    return this.contentPanel;
  }

  /**
   * Gets the selected point feature layer id.
   * 
   * @return the selected point feature layer id
   */
  public Integer getSelectedPointFeatureLayerId()
  {
    // Returns null when no nodes layer is selected, instead of throwing.
    return contentPanel.getSelectedNodesFeatureLayer() != null ? contentPanel
        .getSelectedNodesFeatureLayer().getId() : null;
  }

  /**
   * Gets the selected line feature layer id.
   * 
   * @return the selected line feature layer id
   */
  public Integer getSelectedLineFeatureLayerId()
  {
    return contentPanel.getSelectedLinksFeatureLayer() != null ? contentPanel
        .getSelectedLinksFeatureLayer().getId() : null;
  }

  /**
   * Sets the list of items shown by the dialog.
   * 
   * @param items
   *          the items
   * @param type
   *          the type
   */
  @Override
  @SuppressWarnings("unchecked")
  public void setList(List<?> items,
      AbstractApplicationListDialog.DialogItemsType type)
  {
    // A null type throws NullPointerException at the switch. The raw casts are unchecked, so the
    // panel setter decides whether the elements fit.
    switch (type)
    {
    case NETWORKS_LIST_TYPE:
      this.contentPanel.setNetworksList((List) items);
      break;
    case FEATURE_LAYERS_TYPE:
      this.contentPanel
          .setFeatureLayersList((List) items);
      break;
    case LINE_FEATURE_CLASSES_TYPE:
      this.contentPanel
          .setLinksFeatureClassesList((List) items);
      break;
    case POINT_FEATURE_CLASSES_TYPE:
      this.contentPanel
          .setNodesFeatureClassesList((List) items);
      break;
    // Enum constants added later fall through here and are ignored.
    default:
      break;
    }
  }

  /**
   * Gets the import network data.
   * 
   * @return the import network data
   */
  public ImportNetworkData getImportNetworkData()
  {
    return this.contentPanel.getData();
  }

  /**
   * Clears all the selections in this dialog.
   */
  public void clearSelections()
  {
    this.contentPanel.clearSelections();
  }

  /*
   * Reloads the Combo Boxes and data
   */
  public void reload()
  {
    // Repeats the loads started by the constructor.
    this.loadOptions();
  }
  
  /**
   * Lays out the dialog and centers it on the parent window when opened.
   * 
   * @param e
   *          the e
   */
  @Override
  public void windowOpened(WindowEvent e)
  {
    // Packing on open sizes the dialog to the panel before centring it on the owner window.
    this.validate();
    this.pack();
    this.setLocationRelativeTo(this.parentWindow);
  }

  /**
   * Starts the network list load, then the feature layer load.
   */
  private void loadOptions()
  {
    /* Load list of networks */
    new ReadAvailableNetworksTask(this).execute();

    /* Load list of NFE Feature Layers */
    new LoadFeatureLayersTask(this).execute();
  }
}
