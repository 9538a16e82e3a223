/*
 * Presents a modal dialog of ten numbered checkboxes where the user picks which hierarchy levels
 * stay visible, and passes that choice to the editor manager. One instance is built lazily by
 * getInstance and reused, so callers load the current selection with setData before showing it.
 * Save gathers the ticked numbers in ascending order, stores them through
 * NFEManager.setHierarchiesToDisplayList, runs a ChangeHierarchyLevelListener built on the
 * manager's dialog, and hides the window; Cancel only hides it. The manager must already exist
 * when the dialog is first built, because the constructor takes its owner window from it.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.event.ChangeHierarchyLevelListener;
import oracle.spatial.util.Logger;

/**
 * All widgets are built once in the private constructor, and between showings the selection lives
 * only in the states of the checkbox fields.
 */
public class CustomizeHierarchyViewDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Used only by main, to report a failure to set the look and feel.
     */
    private static Logger     logger           = Logger.getLogger(CustomizeHierarchyViewDialog.class
                                                               .getName());

    /**
     * Holds the ten checkboxes in a two-column grid and is placed in row 1 of the main panel by
     * the constructor.
     */
    JPanel                    HierarchyPanel   = new JPanel();
    /**
     * Checkbox n stands for hierarchy number n: Save adds n when box n is ticked and setData ticks
     * box n when its list contains n, so each label, field and number must stay matched in both
     * places.
     */
    JCheckBox                 chckbxHierarchy1 = new JCheckBox("Hierarchy 1");
    JCheckBox                 chckbxHierarchy2 = new JCheckBox("Hierarchy 2");
    JCheckBox                 chckbxHierarchy3 = new JCheckBox("Hierarchy 3");
    JCheckBox                 chckbxHierarchy4 = new JCheckBox("Hierarchy 4");
    JCheckBox                 chckbxHierarchy5 = new JCheckBox("Hierarchy 5");
    JCheckBox                 chckbxHierarchy6 = new JCheckBox("Hierarchy 6");
    JCheckBox                 chckbxHierarchy7 = new JCheckBox("Hierarchy 7");
    JCheckBox                 chckbxHierarchy8 = new JCheckBox("Hierarchy 8");
    JCheckBox                 chckbxHierarchy9 = new JCheckBox("Hierarchy 9");
    JCheckBox                 chckbxHierarchy10 = new JCheckBox("Hierarchy 10");

    /**
     * Shared dialog, created on the first getInstance call and then kept for the life of the
     * class.
     */
    private static CustomizeHierarchyViewDialog instance;

    /**
     * Returns the single dialog and builds it on first use. The same instance comes back each
     * time, so ticks left from the last showing remain until setData resets them.
     */
    public static CustomizeHierarchyViewDialog getInstance() {
        if (instance == null) {
            instance = new CustomizeHierarchyViewDialog();
        }
        return instance;
    }

    private CustomizeHierarchyViewDialog() {
        // The owner comes from NFEManager, so NFEManager.getInstance must already return a manager
        // at this point; main creates one before calling getInstance.
        super(NFEManager.getInstance().getDialog());
        setTitle("Customize Hierarchy View");
        setIconImage(Util.getImage("NFElogo.png").getImage());
        // Minimum, maximum and preferred sizes are all 290 by 300, so pack gives the window
        // exactly that size.
        setMinimumSize(new Dimension(290, 300));
        setMaximumSize(new Dimension(290, 300));

        setPreferredSize(new Dimension(290, 300));
        setResizable(true);
        // Because the dialog is modal, setVisible(true) blocks its caller until Save or Cancel
        // hides the dialog.
        setModal(true);

        // The content pane holds only mainPanel. The trailing Double.MIN_VALUE entries are the
        // usual GridBagLayout filler for the column and row after the last one in use.
        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[] { 0, 0 };
        gridBagLayout.rowHeights = new int[] { 0, 0 };
        gridBagLayout.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
        gridBagLayout.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
        getContentPane().setLayout(gridBagLayout);

        JPanel mainPanel = new JPanel();
        GridBagConstraints gbc_mainPanel = new GridBagConstraints();
        // Weights of 1 with BOTH fill let mainPanel take all of the content pane's space whenever
        // the window is larger than its contents.
        gbc_mainPanel.weighty = 1.0;
        gbc_mainPanel.weightx = 1.0;
        gbc_mainPanel.anchor = GridBagConstraints.NORTHWEST;
        gbc_mainPanel.fill = GridBagConstraints.BOTH;
        gbc_mainPanel.gridx = 0;
        gbc_mainPanel.gridy = 0;
        getContentPane().add(mainPanel, gbc_mainPanel);
        GridBagLayout gbl_mainPanel = new GridBagLayout();
        gbl_mainPanel.columnWidths = new int[] { 0, 0, 0 };
        gbl_mainPanel.rowHeights = new int[] { 0, 0, 0, 0 };
        gbl_mainPanel.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        gbl_mainPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
        mainPanel.setLayout(gbl_mainPanel);

        // The button bar sits in row 2 of mainPanel, below the notice in row 0 and the checkbox
        // grid in row 1. Rows follow gridy, not the order of the add calls.
        JPanel ButtonBarPanel = new JPanel();
        GridBagConstraints gbc_ButtonBarPanel = new GridBagConstraints();
        gbc_ButtonBarPanel.weightx = 1.0;
        gbc_ButtonBarPanel.anchor = GridBagConstraints.NORTHEAST;
        gbc_ButtonBarPanel.insets = new Insets(0, 0, 5, 0);
        gbc_ButtonBarPanel.fill = GridBagConstraints.HORIZONTAL;
        gbc_ButtonBarPanel.gridx = 0;
        gbc_ButtonBarPanel.gridy = 2;
        mainPanel.add(ButtonBarPanel, gbc_ButtonBarPanel);
        GridBagLayout gbl_ButtonBarPanel = new GridBagLayout();
        gbl_ButtonBarPanel.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        gbl_ButtonBarPanel.rowHeights = new int[] { 0, 0, 0 };
        gbl_ButtonBarPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
                Double.MIN_VALUE };
        gbl_ButtonBarPanel.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        ButtonBarPanel.setLayout(gbl_ButtonBarPanel);

        final JButton cancelButton = new JButton("Cancel");
        cancelButton.setMnemonic(KeyEvent.VK_C);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only hides the dialog, leaving the manager's stored list untouched. Any ticks
                // the user changed stay in the boxes until setData is called again.
                CustomizeHierarchyViewDialog.this.setVisible(false);
            }
        });

        final JButton saveButton = new JButton("Save");
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                    // Boxes are checked from 1 to 10, so the list comes out in ascending order.
                    // For example, ticking boxes 2, 5 and 9 gives [2, 5, 9], and ticking none
                    // stores an empty list.
                    List<Integer> hierarchies = new ArrayList<Integer>();
                    if (chckbxHierarchy1.isSelected()) {
                        hierarchies.add(1);
                    }

                    if (chckbxHierarchy2.isSelected()) {
                        hierarchies.add(2);
                    }

                    if (chckbxHierarchy3.isSelected()) {
                        hierarchies.add(3);
                    }

                    if (chckbxHierarchy4.isSelected()) {
                        hierarchies.add(4);
                    }

                    if (chckbxHierarchy5.isSelected()) {
                        hierarchies.add(5);
                    }
                    
                    if (chckbxHierarchy6.isSelected()) {
                        hierarchies.add(6);
                    }
                    
                    if (chckbxHierarchy7.isSelected()) {
                        hierarchies.add(7);
                    }
                    
                    if (chckbxHierarchy8.isSelected()) {
                        hierarchies.add(8);
                    }
                    
                    if (chckbxHierarchy9.isSelected()) {
                        hierarchies.add(9);
                    }
                    
                    if (chckbxHierarchy10.isSelected()) {
                        hierarchies.add(10);
                    }

                    // Stores the selection first, then runs a new ChangeHierarchyLevelListener
                    // directly with a null event rather than through a button, so the view change
                    // happens as part of this Save click.
                    NFEManager.getInstance().setHierarchiesToDisplayList(hierarchies);
                    new ChangeHierarchyLevelListener(NFEManager.getInstance().getDialog()).actionPerformed(null);

                    // Hiding comes last: the caller's setVisible(true) returns only after the new
                    // selection has been stored and the listener has run.
                    CustomizeHierarchyViewDialog.this.setVisible(false);
            }

        });
        // Alt+N presses Save and Alt+C presses Cancel. As the root pane's default button, Save
        // also fires on Enter.
        saveButton.setMnemonic(KeyEvent.VK_N);
        getRootPane().setDefaultButton(saveButton);
        GridBagConstraints gbc_okButton = new GridBagConstraints();
        gbc_okButton.anchor = GridBagConstraints.NORTHEAST;
        gbc_okButton.insets = new Insets(0, 5, 5, 5);
        
        // Save goes in column 4 and Cancel in column 5 of the button bar. Columns 2 and 3 hold
        // nothing, so they take no width.
        gbc_okButton.gridx = 4;
        gbc_okButton.gridy = 0;
        ButtonBarPanel.add(saveButton, gbc_okButton);

        cancelButton.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc_cancelButton = new GridBagConstraints();
        gbc_cancelButton.insets = new Insets(0, 0, 5, 5);
        gbc_cancelButton.anchor = GridBagConstraints.NORTHEAST;
        gbc_cancelButton.gridx = 5;
        gbc_cancelButton.gridy = 0;
        ButtonBarPanel.add(cancelButton, gbc_cancelButton);

        // This empty filler sits in column 1 with weightx 1 and takes the spare width, which
        // pushes Save and Cancel to the right edge.
        JPanel panel_6 = new JPanel();
        GridBagConstraints gbc_panel_6 = new GridBagConstraints();
        gbc_panel_6.weightx = 1.0;
        gbc_panel_6.insets = new Insets(0, 0, 5, 5);
        gbc_panel_6.gridx = 1;
        gbc_panel_6.gridy = 0;
        ButtonBarPanel.add(panel_6, gbc_panel_6);
        // The checkbox grid is the only row of mainPanel with vertical weight, so any extra height
        // goes to it rather than to the notice or the button bar.
        GridBagConstraints gbc_HierarchyPanel = new GridBagConstraints();
        gbc_HierarchyPanel.insets = new Insets(0, 5, 5, 5);
        gbc_HierarchyPanel.weighty = 1.0;
        gbc_HierarchyPanel.weightx = 1.0;
        gbc_HierarchyPanel.fill = GridBagConstraints.BOTH;
        gbc_HierarchyPanel.gridx = 0;
        gbc_HierarchyPanel.gridy = 1;
        mainPanel.add(HierarchyPanel, gbc_HierarchyPanel);
        GridBagLayout gbl_HierarchyPanel = new GridBagLayout();
        gbl_HierarchyPanel.columnWidths = new int[] { 0, 0, 0 };
        gbl_HierarchyPanel.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        gbl_HierarchyPanel.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        gbl_HierarchyPanel.rowWeights =  new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,Double.MIN_VALUE };
        HierarchyPanel.setLayout(gbl_HierarchyPanel);

        // Boxes 1 to 5 fill column 0 at rows 0 to 4, and boxes 6 to 10 fill column 1 at the same
        // rows. Each box has 15-pixel insets on both sides.
        GridBagConstraints gbc_chckbxHierarchy1 = new GridBagConstraints();
        gbc_chckbxHierarchy1.insets = new Insets(0, 15, 5, 15);
        gbc_chckbxHierarchy1.anchor = GridBagConstraints.NORTHWEST;
        gbc_chckbxHierarchy1.gridx = 0;
        gbc_chckbxHierarchy1.gridy = 0;
        HierarchyPanel.add(chckbxHierarchy1, gbc_chckbxHierarchy1);

        GridBagConstraints gbc_chckbxHierarchy2 = new GridBagConstraints();
        gbc_chckbxHierarchy2.anchor = GridBagConstraints.NORTHWEST;
        gbc_chckbxHierarchy2.insets = new Insets(0, 15, 5, 15);
        gbc_chckbxHierarchy2.gridx = 0;
        gbc_chckbxHierarchy2.gridy = 1;
        HierarchyPanel.add(chckbxHierarchy2, gbc_chckbxHierarchy2);

        GridBagConstraints gbc_chckbxHierarchy3 = new GridBagConstraints();
        gbc_chckbxHierarchy3.insets = new Insets(0, 15, 5, 15);
        gbc_chckbxHierarchy3.anchor = GridBagConstraints.NORTHWEST;
        gbc_chckbxHierarchy3.gridx = 0;
        gbc_chckbxHierarchy3.gridy = 2;
        HierarchyPanel.add(chckbxHierarchy3, gbc_chckbxHierarchy3);

        GridBagConstraints gbc_chckbxHierarchy4 = new GridBagConstraints();
        gbc_chckbxHierarchy4.insets = new Insets(0, 15, 5, 15);
        gbc_chckbxHierarchy4.anchor = GridBagConstraints.NORTHWEST;
        gbc_chckbxHierarchy4.gridx = 0;
        gbc_chckbxHierarchy4.gridy = 3;
        HierarchyPanel.add(chckbxHierarchy4, gbc_chckbxHierarchy4);
        
        GridBagConstraints gbc_chckbxHierarchy5 = new GridBagConstraints();
        gbc_chckbxHierarchy5.anchor = GridBagConstraints.NORTHWEST;
        gbc_chckbxHierarchy5.insets = new Insets(0, 15, 5, 15);
        gbc_chckbxHierarchy5.gridx = 0;
        gbc_chckbxHierarchy5.gridy = 4;
        HierarchyPanel.add(chckbxHierarchy5, gbc_chckbxHierarchy5);
        
        GridBagConstraints gbc_chckbxHierarchy6 = new GridBagConstraints();
        gbc_chckbxHierarchy6.insets = new Insets(0, 15, 5, 15);
        gbc_chckbxHierarchy6.anchor = GridBagConstraints.NORTHWEST;
        gbc_chckbxHierarchy6.gridx = 1;
        gbc_chckbxHierarchy6.gridy = 0;
        HierarchyPanel.add(chckbxHierarchy6, gbc_chckbxHierarchy6);
        
        GridBagConstraints gbc_chckbxHierarchy7 = new GridBagConstraints();
        gbc_chckbxHierarchy7.insets = new Insets(0, 15, 5, 15);
        gbc_chckbxHierarchy7.anchor = GridBagConstraints.NORTHWEST;
        gbc_chckbxHierarchy7.gridx = 1;
        gbc_chckbxHierarchy7.gridy = 1;
        HierarchyPanel.add(chckbxHierarchy7, gbc_chckbxHierarchy7);
        
        GridBagConstraints gbc_chckbxHierarchy8 = new GridBagConstraints();
        gbc_chckbxHierarchy8.insets = new Insets(0, 15, 5, 15);
        gbc_chckbxHierarchy8.anchor = GridBagConstraints.NORTHWEST;
        gbc_chckbxHierarchy8.gridx = 1;
        gbc_chckbxHierarchy8.gridy = 2;
        HierarchyPanel.add(chckbxHierarchy8, gbc_chckbxHierarchy8);
        
        
        GridBagConstraints gbc_chckbxHierarchy9 = new GridBagConstraints();
        gbc_chckbxHierarchy9.insets = new Insets(0, 15, 5, 15);
        gbc_chckbxHierarchy9.anchor = GridBagConstraints.NORTHWEST;
        gbc_chckbxHierarchy9.gridx = 1;
        gbc_chckbxHierarchy9.gridy = 3;
        HierarchyPanel.add(chckbxHierarchy9, gbc_chckbxHierarchy9);

        
        
        GridBagConstraints gbc_chckbxHierarchy10 = new GridBagConstraints();
        gbc_chckbxHierarchy10.insets = new Insets(0, 15, 5, 15);
        gbc_chckbxHierarchy10.anchor = GridBagConstraints.NORTHWEST;
        gbc_chckbxHierarchy10.gridx = 1;
        gbc_chckbxHierarchy10.gridy = 4;
        HierarchyPanel.add(chckbxHierarchy10, gbc_chckbxHierarchy10);

        // The notice occupies row 0 of mainPanel, above the checkbox grid. Its anchor keeps it at
        // the top left.
        JPanel NoticePanel = new JPanel();
        GridBagConstraints gbc_NoticePanel = new GridBagConstraints();
        gbc_NoticePanel.weightx = 1.0;
        gbc_NoticePanel.anchor = GridBagConstraints.NORTHWEST;
        gbc_NoticePanel.insets = new Insets(5, 5, 5, 5);
        gbc_NoticePanel.gridx = 0;
        gbc_NoticePanel.gridy = 0;
        mainPanel.add(NoticePanel, gbc_NoticePanel);
        GridBagLayout gbl_NoticePanel = new GridBagLayout();
        gbl_NoticePanel.columnWidths = new int[] { 0, 0, 0 };
        gbl_NoticePanel.rowHeights = new int[] { 0, 0, 0, 0 };
        gbl_NoticePanel.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        gbl_NoticePanel.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
        NoticePanel.setLayout(gbl_NoticePanel);

        // HTML lets the label wrap its text. The fixed 250 by 50 size sets the wrap width and
        // keeps the label inside the 290-pixel dialog.
        JLabel lblNoteIfFeatures = new JLabel(
                "<html><p align='justify'>If the Hierarchy is selected then the Features of that Hierarchy will always be visible:</p></html>");
        lblNoteIfFeatures.setMaximumSize(new Dimension(250, 50));
        lblNoteIfFeatures.setPreferredSize(new Dimension(250, 50));
        lblNoteIfFeatures.setMinimumSize(new Dimension(250, 50));
        lblNoteIfFeatures.setFont(new Font("Tahoma", Font.BOLD, 11));
        GridBagConstraints gbc_lblNoteIfFeatures = new GridBagConstraints();
        gbc_lblNoteIfFeatures.anchor = GridBagConstraints.NORTHWEST;
        gbc_lblNoteIfFeatures.insets = new Insets(5, 5, 5, 5);
        gbc_lblNoteIfFeatures.gridx = 0;
        gbc_lblNoteIfFeatures.gridy = 0;
        NoticePanel.add(lblNoteIfFeatures, gbc_lblNoteIfFeatures);
    }
    
    /**
     * Clears every box first, then ticks box n for each n from 1 to 10 found in the list, so the
     * result depends only on the argument. Null leaves all ten cleared, numbers outside 1 to 10
     * are ignored, and duplicates have no extra effect. contains receives an autoboxed Integer, so
     * the list must hold Integer values to match.
     */
    public void setData(List<Integer> hierarchies)
    {
        chckbxHierarchy1.setSelected(false);
        chckbxHierarchy2.setSelected(false);
        chckbxHierarchy3.setSelected(false);
        chckbxHierarchy4.setSelected(false);
        chckbxHierarchy5.setSelected(false);
        chckbxHierarchy6.setSelected(false);
        chckbxHierarchy7.setSelected(false);
        chckbxHierarchy8.setSelected(false);
        chckbxHierarchy9.setSelected(false);
        chckbxHierarchy10.setSelected(false);
        if (hierarchies != null)
        {
            if (hierarchies.contains(1))
            {
                chckbxHierarchy1.setSelected(true);;
            }
            if (hierarchies.contains(2))
            {
                chckbxHierarchy2.setSelected(true);;
            }
            if (hierarchies.contains(3))
            {
                chckbxHierarchy3.setSelected(true);;
            }
            if (hierarchies.contains(4))
            {
                chckbxHierarchy4.setSelected(true);;
            }
            if (hierarchies.contains(5))
            {
                chckbxHierarchy5.setSelected(true);;
            }
            if (hierarchies.contains(6))
            {
                chckbxHierarchy6.setSelected(true);;
            }
            if (hierarchies.contains(7))
            {
                chckbxHierarchy7.setSelected(true);;
            }
            if (hierarchies.contains(8))
            {
                chckbxHierarchy8.setSelected(true);;
            }
            if (hierarchies.contains(9))
            {
                chckbxHierarchy9.setSelected(true);;
            }
            if (hierarchies.contains(10))
            {
                chckbxHierarchy10.setSelected(true);;
            }
        }
    }

    

    /**
     * Runs the dialog on its own: it creates the manager, applies the system look and feel, shows
     * the dialog, and ends the process once the dialog is hidden.
     */
    public static void main(String[] args) {
        // The dialog is owned by the editor frame, which is absent when run alone.
        NFEManager.createNFEManager();
        try {
            // A failure here is logged, and the dialog is then shown with the default look and
            // feel.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException e) {
            logger.error(e);
        } catch (InstantiationException e) {
            logger.error(e);
        } catch (IllegalAccessException e) {
            logger.error(e);
        } catch (UnsupportedLookAndFeelException e) {
            logger.error(e);
        }
        CustomizeHierarchyViewDialog memberDialog = CustomizeHierarchyViewDialog.getInstance();
        memberDialog.pack();
        // Since the dialog is modal, this call returns only after Save or Cancel hides it. The
        // exit that follows ends the process with status 128.
        memberDialog.setVisible(true);
        System.exit(128);
    }
}
