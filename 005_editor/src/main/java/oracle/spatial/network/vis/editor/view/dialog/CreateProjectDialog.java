/*
 * Hosts a CreateProjectPanel and connects its controls to listeners taken from the shared
 * EventManager, so user actions are handled elsewhere and results come back through setList,
 * setNetworkGeometryMetadata and setNetworkMBR, which fill the panel. Callers read the outcome
 * through getProjectData and getSelectedNetwork. The constructor adds the panel before wiring
 * listeners, and windowOpened sizes and centers the dialog each time it is shown.
 */
package oracle.spatial.network.vis.editor.view.dialog;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.UIManager;

import oracle.spatial.network.nfe.io.jdbc.DbConnectionData;
import oracle.spatial.network.nfe.io.jdbc.JdbcDataSource;
import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.vis.editor.view.UIConstants;
import oracle.spatial.network.vis.editor.view.event.EventManager;
import oracle.spatial.network.vis.editor.view.panels.AbstractApplicationPanel;
import oracle.spatial.network.vis.editor.view.panels.CreateProjectPanel;
import oracle.spatial.network.vis.editor.view.panels.DisplayProjectData;
import oracle.spatial.network.vis.editor.view.task.LoadNetworkMBRTask;
import oracle.spatial.util.Logger;

/**
 * The Class CreateProjectDialog.
 * 
 * This JDialog class is for creating projects.
 */
public class CreateProjectDialog
    extends
      AbstractApplicationListDialog
{
  private static final long serialVersionUID = 3235358196056905212L;
  /**
   * Built at field initialization, before the constructor body runs, so getMainPanel already
   * returns it when the constructor adds it to the content pane.
   */
  private CreateProjectPanel contentPanel = new CreateProjectPanel();
  private JFrame parentFrame = null;

  /**
   * Instantiates a new creates the project dialog.
   *
   * @param parentFrame
   *          the parent frame
   * @param title
   *          the title
   * @param type
   *          the type
   */
  public CreateProjectDialog(JFrame parentFrame, String title,
      Dialog.ModalityType type)
  {
    super(parentFrame, title, type, UIConstants.PROJECT_CREATION_DIALOG_WIDTH, UIConstants.PROJECT_CREATION_DIALOG_HEIGHT);
    // The dialog is its own window listener; without this, windowOpened below would never run.
    this.addWindowListener(this);
    this.setResizable(true);
    this.parentFrame = parentFrame;

    this.getContentPane().add(this.getMainPanel());
    setEventListeners();
  }

  /**
   * Sets the event listeners.
   */
  private void setEventListeners()
  {
    EventManager eventManager = EventManager.getEventManager();

    // Pressing Enter anywhere in the dialog fires the Create button.
    this.getRootPane().setDefaultButton(this.contentPanel.getBtnCreate());
    this.contentPanel.getRadioBtnFromScratch().addChangeListener(
        eventManager.getCreateProjectEditionModeChangeListener(contentPanel));
    this.contentPanel.getRadioBtnExistingNet().addChangeListener(
        eventManager.getCreateProjectEditionModeChangeListener(contentPanel));
    // Only the existing-network radio button gets this action listener, so the network list is
    // read when that option is clicked, not when building from scratch.
    this.contentPanel.getRadioBtnExistingNet().addActionListener(
        eventManager.getCreateProjectReadNetworksListener(this));
    this.contentPanel.getChckbxIsVersionable().addItemListener(
        eventManager.getCreateProjectVersionableChangeListener(contentPanel));
    this.contentPanel.getBtnImportData().addActionListener(
        eventManager.getOpenImportNetworkMetadataDialogListener(this));
    // Each edit to the first tolerance field is copied into the second tolerance field through a
    // document listener.
    this.contentPanel.getDimToleranceTextField().getDocument()
        .addDocumentListener(
            eventManager.getMirrorTextFieldListener(this.contentPanel
                .getDimTolerance2TextField()));

    // Every action on the networks combo box starts a fresh LoadNetworkMBRTask bound to this
    // dialog, so changing the selection again launches another task.
    this.contentPanel.getNetworksComboBox().addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        new LoadNetworkMBRTask(CreateProjectDialog.this).execute();        
      }
    });
    
    this.contentPanel.getBtnCreate().addActionListener(
        eventManager.getCreateProjectActionListener(this));

    this.contentPanel.getBtnCancel().addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Cancel only hides the dialog, so the panel keeps what was entered if the dialog is shown
        // again.
        CreateProjectDialog.this.setVisible(false);
      }
    });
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
    // Only the network list type is handled; lists of any other type are ignored.
    if (type == AbstractApplicationListDialog.DialogItemsType.NETWORKS_LIST_TYPE)
    {
      this.contentPanel.setNetworksList((List) items);
    }
  }

  /**
   * Gets the project data.
   *
   * @return the project data
   */
  public DisplayProjectData getProjectData()
  {
    return this.contentPanel.getProjectData();
  }

  /**
   * Passes network geometry metadata and the directed flag to the panel;
   * ImportNetworkMetadataDialog calls this when its OK button succeeds.
   */
  public void setNetworkGeometryMetadata(NFEGeometryDescriptor geoDescriptor,
      Boolean isDirected)
  {
    this.contentPanel.setNetworkGeometryMetadata(geoDescriptor, isDirected);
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
   * Sets the network MBR.
   *
   * @param mbr
   *          the new network MBR
   */
  public void setNetworkMBR(Rectangle2D mbr)
  {
    // Each bound is formatted with two decimals and a minimum width of three, for example 12.345
    // becomes "12.35" and -0.5 becomes "-0.50"; the decimal separator follows the default locale,
    // and mbr must not be null.
    this.contentPanel
        .setMinXNetText(String.format("%3.2f", mbr.getMinX()));
    this.contentPanel
        .setMinYNetText(String.format("%3.2f", mbr.getMinY()));
    this.contentPanel.setMaxXNetText(String.format("%3.2f", mbr.getMaxX()));
    this.contentPanel.setMaxYNetText(String.format("%3.2f", mbr.getMaxY()));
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
   * Lays out the dialog and centers it on the parent frame when opened.
   *
   * @param e
   *          the e
   */
  @Override
  public void windowOpened(WindowEvent e)
  {
    // pack resizes the window to its preferred size, replacing the width and height given to the
    // constructor, and only then is it centered on the parent.
    this.validate();
    this.pack();
    this.setLocationRelativeTo(this.parentFrame);
  }

  /**
   * The main method.
   *
   * @param args
   *          the arguments
   * @throws Exception
   *           the exception
   */
  public static void main(String[] args) throws Exception
  {
    // Standalone launcher: it opens and tests a JDBC data source before showing the dialog, which
    // has a null parent and so is centered on the screen.
    Logger.setGlobalLevel(3);

    JdbcDataSource ds = new JdbcDataSource();
    DbConnectionData conn = new DbConnectionData();
    conn.setJdbcDriverMode("thin");
    conn.setHost("db.example");
    conn.setPort("48040");
    conn.setSid("alLearn");
    conn.setUserName("demo_user");
    conn.setPassword("<password>");
    ds.setConnectionData(conn);

    System.out.println("Establish database connection...");
    ds.initDatasource();
    ds.testConnection();
    System.out.println("Connection done!");

    // The look and feel is set before the dialog is built so its components use it.
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    new CreateProjectDialog(null, "Create a Project",
        Dialog.ModalityType.APPLICATION_MODAL).setVisible(true);
  }
}
