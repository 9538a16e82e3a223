/*
 * A modal, single-instance dialog showing project properties in three tabs: general info,
 * background and label font. setData pushes a session's state into every tab and reselects the
 * first. fillProjectData reads the background and font choices back into a ProjectDataView. The Ok
 * button hands this dialog to its listener, and Cancel just hides it. main builds a standalone
 * copy after creating the manager and setting the system look and feel.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.event.UpdateProjectPropertiesListener;
import oracle.spatial.network.vis.editor.view.panels.ProjectBackgroundPanel;
import oracle.spatial.network.vis.editor.view.panels.ProjectFontPanel;
import oracle.spatial.network.vis.editor.view.panels.ProjectGeneralInfoPanel;
import oracle.spatial.util.Logger;

public class ProjectPreferencesDialog extends JDialog {
  
  private static final long serialVersionUID = 1L;
  private static Logger logger = Logger.getLogger(ProjectPreferencesDialog.class.getName());
  private static ProjectPreferencesDialog instance = null;
  
  private ProjectGeneralInfoPanel projectGeneralInfoPanel = new ProjectGeneralInfoPanel();
  private ProjectBackgroundPanel projectBackgroundPanel = new ProjectBackgroundPanel();
  private ProjectFontPanel       projectFontPanel = new ProjectFontPanel();

  /**
   * Package-private, so code in the same package can reach the tab pane directly.
   */
  JTabbedPane tabbedPane = new JTabbedPane(SwingConstants.TOP);
  
  public static ProjectPreferencesDialog getInstance() {
    if(instance == null) {
      instance = new ProjectPreferencesDialog();
    }
    return instance;
  }
  
  private ProjectPreferencesDialog() {
    super(NFEManager.getInstance().getDialog());
    setTitle("Project Properties");
    setModal(true);
    setResizable(true);

    GridBagLayout gridBagLayout = new GridBagLayout();
    gridBagLayout.columnWidths = new int[]{0, 0};
    gridBagLayout.rowHeights = new int[]{0, 0};
    gridBagLayout.columnWeights = new double[]{0.0, Double.MIN_VALUE};
    gridBagLayout.rowWeights = new double[]{0.0, Double.MIN_VALUE};

    getContentPane().setLayout(gridBagLayout);
    
    GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
    gbc_tabbedPane.insets = new Insets(5, 0, 5, 0);
    gbc_tabbedPane.fill = GridBagConstraints.BOTH;
    gbc_tabbedPane.gridx = 0;
    gbc_tabbedPane.gridy = 0;
    getContentPane().add(tabbedPane, gbc_tabbedPane);
    // The order of these calls fixes the tab indexes: General 0, Background 1, Label Font 2.
    tabbedPane.addTab("General", projectGeneralInfoPanel);
    tabbedPane.add("Background", projectBackgroundPanel);
    tabbedPane.add("Label Font", projectFontPanel);
    
    tabbedPane.setSelectedIndex(0);
    
    JPanel panelButtons = new JPanel();
    GridBagConstraints gbc_panelButtons = new GridBagConstraints();
    gbc_panelButtons.weightx = 1.0;
    gbc_panelButtons.fill = GridBagConstraints.HORIZONTAL;
    gbc_panelButtons.gridx = 0;
    // Rows 1 and 2 hold no components and collapse to zero height, so the button panel sits
    // directly under the tab pane.
    gbc_panelButtons.gridy = 3;
    getContentPane().add(panelButtons, gbc_panelButtons);
    GridBagLayout gbl_panelButtons = new GridBagLayout();
    gbl_panelButtons.columnWidths = new int[]{0, 0, 0, 0};
    gbl_panelButtons.rowHeights = new int[]{0, 0, 0};
    gbl_panelButtons.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
    gbl_panelButtons.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
    panelButtons.setLayout(gbl_panelButtons);
    
    JButton btnOk = new JButton("Ok");
    // The Ok listener is given this dialog and can call fillProjectData on it.
    btnOk.addActionListener(new UpdateProjectPropertiesListener(this));
    btnOk.setMnemonic(KeyEvent.VK_O);
    // Enter triggers Ok, and the mnemonics on Ok and Cancel let the keyboard reach both buttons.
    getRootPane().setDefaultButton(btnOk);
    
    GridBagConstraints gbc_btnOk = new GridBagConstraints();
    gbc_btnOk.insets = new Insets(0, 0, 5, 0);
    gbc_btnOk.gridx = 1;
    gbc_btnOk.gridy = 0;
    panelButtons.add(btnOk, gbc_btnOk);
    
    JPanel panel = new JPanel();
    GridBagConstraints gbc_panel = new GridBagConstraints();
    gbc_panel.insets = new Insets(0, 0, 5, 5);
    // This empty panel takes the spare width in column 0, pushing Ok and Cancel to the right.
    gbc_panel.weightx = 1.0;
    gbc_panel.fill = GridBagConstraints.HORIZONTAL;
    gbc_panel.gridx = 0;
    gbc_panel.gridy = 0;
    panelButtons.add(panel, gbc_panel);
    
    JButton btnCancel = new JButton("Cancel");
    btnCancel.setMnemonic(KeyEvent.VK_C);
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Cancel only hides the dialog. Nothing is read back from the panels, so a ProjectDataView
        // changes only through fillProjectData.
        setVisible(false);
      }
    });
    GridBagConstraints gbc_btnCancel = new GridBagConstraints(); 
    gbc_btnCancel.insets = new Insets(0, 0, 5, 5);
    gbc_btnCancel.gridx = 2;
    gbc_btnCancel.gridy = 0;
    panelButtons.add(btnCancel, gbc_btnCancel);

  }
  

  /**
   * Resets to the General tab so every opening starts there, then lets each panel load its own
   * values from the same session manager.
   */
  public void setData(SessionManager sessionManager) {
    tabbedPane.setSelectedIndex(0);

    projectGeneralInfoPanel.setData(sessionManager);
    projectBackgroundPanel.setData(sessionManager);
    projectFontPanel.setData(sessionManager);
  }
  
  /**
   * Only the background panel and the label font choice are written into projectData. The general
   * info panel is not consulted here.
   */
  public void fillProjectData(ProjectDataView projectData) {
    projectBackgroundPanel.fillProjectData(projectData);
    projectData.setLabelDisplayData(projectFontPanel.getLabelDisplayData());
  }
  
  public static void main(String args[]) {
    // The dialog is owned by the editor frame, which is absent when run alone.
    NFEManager.createNFEManager();
    // The look and feel is set before the dialog is built, so its components are created with the
    // system look.
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (ClassNotFoundException e) {
      // A look-and-feel failure is only logged, and the dialog still opens with the default look.
      logger.error(e);
    } catch (InstantiationException e) {
      logger.error(e);
    } catch (IllegalAccessException e) {
      logger.error(e);
    } catch (UnsupportedLookAndFeelException e) {
      logger.error(e);
    }
    
    // Calls the private constructor directly instead of getInstance, so the static instance stays
    // unset in this run.
    ProjectPreferencesDialog ppd = new ProjectPreferencesDialog();
    ppd.pack();
    ppd.setVisible(true);
    
  }
  
} // end ProjectPreferencesDialog widget
