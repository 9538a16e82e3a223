package oracle.spatial.network.vis.editor.view.dialog;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.vis.editor.view.UIConstants;
import oracle.spatial.network.vis.editor.view.event.EventManager;
import oracle.spatial.network.vis.editor.view.panels.AbstractApplicationPanel;
import oracle.spatial.network.vis.editor.view.panels.ImportNetworkMetadataPanel;
import oracle.spatial.network.vis.editor.view.task.ReadAvailableNetworksTask;

/**
 * The Class ImportNetworkMetadataDialog.
 * 
 * This JDialog class is for importing network metadata.
 */
public class ImportNetworkMetadataDialog
    extends
      AbstractApplicationListDialog
{
  private static final long serialVersionUID = -7566983181654597861L;
  /**
   * Metadata from the last successful setNetworkMetadata call, handed to the parent on OK.
   * clearData resets these two fields to null.
   */
  private NFEGeometryDescriptor geoDescriptor;
  private Boolean isDirectedNetwork;
  private ImportNetworkMetadataPanel contentPanel = new ImportNetworkMetadataPanel();
  private Window parentWindow = null;

  /**
   * Instantiates a new import network metadata dialog.
   * 
   * @param owner
   *          the owner
   * @param title
   *          the title
   * @param type
   *          the type
   */
  public ImportNetworkMetadataDialog(Window owner, String title,
      Dialog.ModalityType type)
  {
    // Initial size is 350x260; windowOpened packs the dialog, so the panel's preferred size
    // replaces it once shown.
    super(owner, title, type, UIConstants.PROJECT_IMPORT_METADATA_DIALOG_WIDTH, UIConstants.PROJECT_IMPORT_METADATA_DIALOG_HEIGHT);
    this.addWindowListener(this);
    this.setResizable(true);
    this.parentWindow = owner;
    this.getContentPane().add(getMainPanel());
    setEventListeners();
  }

  /**
   * Sets the event listeners.
   */
  private void setEventListeners()
  {
    EventManager eventManager = EventManager.getEventManager();

    this.contentPanel.getNetworksComboBox().addActionListener(
        eventManager.getReadNetworkMetadataActionListener(this));
    this.contentPanel.getBtnOk().addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // OK needs a non-empty network name whose metadata was read. The owner must be a
        // CreateProjectDialog, or the cast throws ClassCastException. A null owner passes the cast
        // but then throws NullPointerException.
        if (ImportNetworkMetadataDialog.this.getSelectedNetwork() != null
            && !ImportNetworkMetadataDialog.this.getSelectedNetwork()
                .isEmpty() && geoDescriptor != null)
        {
          ((CreateProjectDialog) parentWindow).setNetworkGeometryMetadata(
              geoDescriptor, isDirectedNetwork);
          ImportNetworkMetadataDialog.this.setVisible(false);
        }
        else
        {
          // With a null parent the message is centred on the screen, not over this dialog.
          JOptionPane.showMessageDialog(null,
              "You need to select a network", "Error",
              JOptionPane.ERROR_MESSAGE);
        }
      }
    });
    this.contentPanel.getBtnCancel().addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ImportNetworkMetadataDialog.this.setVisible(false);
      }
    });
  }

  /**
   * Clear data.
   */
  public void clearData()
  {
    this.contentPanel.clearData();
    this.geoDescriptor = null;
    this.isDirectedNetwork = null;
  }

  /**
   * Gets the selected network.
   * 
   * @return the selected network
   */
  public String getSelectedNetwork()
  {
    return this.contentPanel.getSelectedNetwork();
  }

  /**
   * Gets the ok button.
   * 
   * @return the ok button
   */
  public JButton getOkButton()
  {
    return this.contentPanel.getBtnOk();
  }

  /**
   * Sets the network metadata.
   * 
   * @param geoDescriptor
   *          the geo descriptor
   * @param isDirected
   *          the is directed
   */
  public void setNetworkMetadata(NFEGeometryDescriptor geoDescriptor,
      Boolean isDirected)
  {
    // A null descriptor is ignored, leaving the panel and the stored values unchanged.
    if (geoDescriptor != null)
    {
      this.contentPanel.setNetworkMetadata(geoDescriptor, isDirected);
      this.geoDescriptor = geoDescriptor;
      // A null flag is stored as false.
      this.isDirectedNetwork = isDirected != null ? isDirected.booleanValue()
          : false;
    }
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
  public void setList(List<?> items,
      AbstractApplicationListDialog.DialogItemsType type)
  {
    if (type == AbstractApplicationListDialog.DialogItemsType.NETWORKS_LIST_TYPE)
    {
      this.contentPanel.setNetworkList((List) items);
    }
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
   * Lays out the dialog and centers it on the parent window when opened.
   * 
   * @param e
   *          the e
   */
  @Override
  public void windowOpened(WindowEvent e)
  {
    this.validate();
    this.pack();
    this.setLocationRelativeTo(this.parentWindow);
  }

  /**
   * Clears the data and reloads the available networks when activated.
   * 
   * @param e
   *          the e
   */
  @Override
  public void windowActivated(WindowEvent e)
  {
    // This fires every time the dialog becomes the active window again, e.g. after a message box
    // closes, not just on first showing. The panel is therefore cleared and the networks re-read
    // each time.
    this.contentPanel.clearData();
    new ReadAvailableNetworksTask(this).execute();
  }
}
