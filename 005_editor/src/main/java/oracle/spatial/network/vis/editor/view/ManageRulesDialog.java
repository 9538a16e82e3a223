/*
 * Modal, single-instance dialog owned by NFEManager's dialog, holding a tabbed pane with a
 * line-line rules panel and a line-point rules panel above Save and Cancel buttons. Both panels
 * are given this dialog when they are built, and so is Save's UpdateRulesListener, so code holding
 * the dialog reaches the panels through the two getters. Cancel only hides the dialog, and reset
 * only selects the first tab, so the panel contents stay until new lists are set.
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

import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.view.event.UpdateRulesListener;
import oracle.spatial.network.vis.editor.view.panels.LineLineRulesPanel;
import oracle.spatial.network.vis.editor.view.panels.LinePointRulesPanel;

/**
 * Dialog with one tab for the line-line rules and one for the line-point rules of the project.
 * Save stores both lists.
 */
public class ManageRulesDialog extends JDialog {
  private static final long serialVersionUID = 1L;

  /**
   * Created on the first getInstance call and never replaced afterwards.
   */
  private static ManageRulesDialog instance = null;

  /**
   * Tabs sit at the top; tab 0 is line-line and tab 1 line-point, by the order of the addTab
   * calls, which reset depends on.
   */
  private JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
  private LineLineRulesPanel lineLineRulesPanel;
  private LinePointRulesPanel linePointRulesPanel;

  /**
   * Built once and reused. The rule lists are set on the two panels before each display.
   */
  public static ManageRulesDialog getInstance() {
    if(instance == null) {
      instance = new ManageRulesDialog();
    }
    return instance;
  }

  /**
   * Private, so getInstance is the only way to obtain the dialog.
   */
  private ManageRulesDialog() {
    super(NFEManager.getInstance().getDialog());
    setTitle("Manage Rules");
    setModal(true);
    setResizable(true);

    GridBagLayout gridBagLayout = new GridBagLayout();
    gridBagLayout.columnWidths = new int[]{0, 0};
    gridBagLayout.rowHeights = new int[]{0, 0, 0};
    gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
    // The tabbed pane row stretches with the dialog while the button row keeps its height.
    gridBagLayout.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
    getContentPane().setLayout(gridBagLayout);

    // The panels are built before they are added as tabs and receive this dialog so they can refer
    // back to it.
    lineLineRulesPanel = new LineLineRulesPanel(this);
    linePointRulesPanel = new LinePointRulesPanel(this);

    GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
    gbc_tabbedPane.insets = new Insets(5, 0, 5, 0);
    gbc_tabbedPane.fill = GridBagConstraints.BOTH;
    gbc_tabbedPane.gridx = 0;
    gbc_tabbedPane.gridy = 0;
    getContentPane().add(tabbedPane, gbc_tabbedPane);
    tabbedPane.addTab("Line-Line Rules", lineLineRulesPanel);
    tabbedPane.addTab("Line-Point Rules", linePointRulesPanel);

    JPanel panelButtons = new JPanel();
    GridBagConstraints gbc_panelButtons = new GridBagConstraints();
    // Weight 1.0 with horizontal fill makes the button panel span the full width, which lets its
    // own spare column push the buttons to the right.
    gbc_panelButtons.weightx = 1.0;
    gbc_panelButtons.fill = GridBagConstraints.HORIZONTAL;
    gbc_panelButtons.gridx = 0;
    gbc_panelButtons.gridy = 1;
    getContentPane().add(panelButtons, gbc_panelButtons);
    GridBagLayout gbl_panelButtons = new GridBagLayout();
    gbl_panelButtons.columnWidths = new int[]{0, 0, 0, 0};
    gbl_panelButtons.rowHeights = new int[]{0, 0};
    // Column 0 takes all spare width, leaving Save in column 1 and Cancel in column 2 against the
    // right edge.
    gbl_panelButtons.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
    gbl_panelButtons.rowWeights = new double[]{0.0, Double.MIN_VALUE};
    panelButtons.setLayout(gbl_panelButtons);

    JButton btnSave = new JButton("Save");
    // S is the mnemonic for Save and C for Cancel.
    btnSave.setMnemonic(KeyEvent.VK_S);
    btnSave.addActionListener(new UpdateRulesListener(this));
    GridBagConstraints gbc_btnSave = new GridBagConstraints();
    gbc_btnSave.insets = new Insets(0, 0, 5, 5);
    gbc_btnSave.gridx = 1;
    gbc_btnSave.gridy = 0;
    panelButtons.add(btnSave, gbc_btnSave);

    JButton btnCancel = new JButton("Cancel");
    btnCancel.setMnemonic(KeyEvent.VK_C);
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Hides without saving; whatever was edited in the panels remains until the lists are set
        // again.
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
   * Shows the first tab again. It is called after the rule lists are set, so it leaves them as
   * they are.
   */
  public void reset() {
    tabbedPane.setSelectedIndex(0);
  }

  /**
   * Both getters return the panels created in the constructor, the same objects for the life of
   * the dialog.
   */
  public LineLineRulesPanel getLineLineRulesPanel() {
    return lineLineRulesPanel;
  }

  public LinePointRulesPanel getLinePointRulesPanel() {
    return linePointRulesPanel;
  }
}
