package oracle.spatial.network.vis.editor.view.dialog;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import oracle.spatial.network.nfe.io.jdbc.DbConnectionData;
import oracle.spatial.network.vis.editor.view.UIConstants;
import oracle.spatial.network.vis.editor.view.event.EventManager;
import oracle.spatial.network.vis.editor.view.panels.AbstractApplicationPanel;
import oracle.spatial.network.vis.editor.view.panels.DbConnectionPanel;

/**
 * The Class DbConnectionDialog.
 * 
 * This creates a dialog which will allow user to connect to the database.
 */
public class DbConnectionDialog
    extends
      AbstractApplicationDialog
{
  private static final long serialVersionUID = -4118451449596236575L;
  private JFrame parentFrame = null;
  private DbConnectionPanel contentPanel = new DbConnectionPanel();

  /**
   * Instantiates a new db connection dialog.
   *
   * @param parentFrame
   *          the parent frame
   * @param title
   *          the title.
   * @param type
   *          the type of modality of the JDialog.
   */
  public DbConnectionDialog(JFrame parentFrame, String title,
      Dialog.ModalityType type)
  {
    // Initial size is 350x320; windowOpened packs the dialog, so the panel's preferred size
    // replaces it once shown.
    super(parentFrame, title, type, UIConstants.DB_CONNECTION_DIALOG_WIDTH, UIConstants.DB_CONNECTION_DIALOG_HEIGHT);
    this.addWindowListener(this);
    this.setResizable(true);
    this.setMinimumSize(this.getPreferredSize());
    this.parentFrame = parentFrame;

    this.getContentPane().add(this.getMainPanel());
    setEventListeners();
  }

  /**
   * Sets the action listeners for the dialog.
   */
  private void setEventListeners()
  {
    final JButton btnConnect = contentPanel.getBtnConnect();
    final JButton btnCancel = contentPanel.getBtnCancel();
    final JRadioButton rdbtnSid = contentPanel.getRdbtnSid();
    final JRadioButton rdbtnServiceName = contentPanel.getRdbtnServiceName();

    // Enter in any field triggers Connect, which runs the three listeners registered below.
    // JButton notifies the last-added listener first, so the host history is updated before the
    // data source is created.
    this.getRootPane().setDefaultButton(btnConnect);

    // The following are the 2 ChangeListeners (Listener for DbConnection)
    rdbtnSid.addChangeListener(EventManager.getEventManager()
        .getDbConnectionRadioButtonListener(contentPanel));
    // Both radio buttons get the same kind of listener, so either toggle updates the panel for the
    // SID or service-name choice.
    rdbtnServiceName.addChangeListener(EventManager.getEventManager()
        .getDbConnectionRadioButtonListener(contentPanel));

    // The following are the 3 ActionListeners for when a new connection is made
    // Listener for EstablishJDBCDataSource
    btnConnect.addActionListener(EventManager.getEventManager()
        .getJDBCDataSourceCreationListener(this));

    // Listener for UpdatePanel
    btnConnect.addActionListener(EventManager.getEventManager()
        .createUpdatePanelListener(getMainPanel()));

    // Listener for FilterHistoryJComboBox
    btnConnect.addActionListener(EventManager.getEventManager()
        .createFilterHistoryJComboBoxListener(
            contentPanel.getComboBoxDbHost()));

    btnCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Cancel only hides the dialog; the panel and its values are kept for the next showing.
        DbConnectionDialog.this.setVisible(false);
      }
    });
  }

  /**
   * Gets the connection data.
   *
   * @return the connection data
   */
  public DbConnectionData getConnectionData()
  {
    return this.contentPanel.getConnData();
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
    // Packing on open sizes the dialog to the panel before centring it; with a null parent frame
    // it is centred on the screen.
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

    // The look and feel is set before the dialog is created so its components pick it up.
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    new DbConnectionDialog(null, "Connect to database server",
        Dialog.ModalityType.APPLICATION_MODAL).setVisible(true);
  }
}
