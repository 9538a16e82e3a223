/*
 * Builds a Swing panel for picking a project and a workspace: a project list, a workspace combo
 * box and Open and Cancel buttons. The caller fills the list through setProjectsList with a map of
 * ids to names, and setWorkspacesList replaces the combo's choices. Each new project selection
 * starts a SelectWorkspaceTask, which is given this panel and the chosen id. The buttons get no
 * listeners here, so callers reach them through getBtnOpen and getBtnCancel and read the choice
 * back with getSelectedProjectId and getSelectedProjectName.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.spatial.network.vis.editor.view.components.LabelListModel;
import oracle.spatial.network.vis.editor.view.task.SelectWorkspaceTask;

/**
 * Open a project
 *
 */
public class OpenProjectPanel extends AbstractApplicationPanel {

    private static final long serialVersionUID = 8281160652402013531L;

    private JButton btnOpen;
    private JButton btnCancel;
    private JList projectsList;
    /**
     * Created when the field is initialized, so unlike the other controls it already exists before
     * initComponents runs and can be sized in the constructor.
     */
    private JComboBox comboBoxWorkspace = new JComboBox();

    public OpenProjectPanel() {
        super();
        // Must run before any layout code below: btnOpen, btnCancel and projectsList are created
        // only there, and the setSelectionMode and add calls would throw NullPointerException on
        // null fields.
        initComponents();
        // The outer grid holds a single cell. main_panel takes all of it, less a 10-pixel margin,
        // because its constraints carry weight 1 in both directions.
        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[] { 0, 0 };
        gridBagLayout.rowHeights = new int[] { 0, 0 };
        gridBagLayout.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
        gridBagLayout.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
        setLayout(gridBagLayout);
        JPanel main_panel = new JPanel();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        add(main_panel, gridBagConstraints);
        // main_panel stacks four rows in one column: 0 the prompt label, 1 the project list, 2 the
        // workspace row (panel_2) and 3 the buttons row (panel). Rows follow gridy, not add order,
        // so the buttons sit below the workspace row even though they are added first.
        GridBagLayout gbl_main_panel = new GridBagLayout();
        gbl_main_panel.columnWidths = new int[] { 0, 0 };
        gbl_main_panel.rowHeights = new int[] { 0, 0, 0, 0, 0 };
        gbl_main_panel.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
        gbl_main_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
        main_panel.setLayout(gbl_main_panel);

        JLabel lblNewLabel = new JLabel("Select one of the available projects");
        GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
        gbc_lblNewLabel.insets = new Insets(5, 5, 5, 0);
        gbc_lblNewLabel.anchor = GridBagConstraints.NORTHWEST;
        gbc_lblNewLabel.gridx = 0;
        gbc_lblNewLabel.gridy = 0;
        main_panel.add(lblNewLabel, gbc_lblNewLabel);

        // Single selection lets getSelectedIndex stand for the one chosen project. The listener
        // then starts a workspace lookup on each selection change.
        projectsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        projectsList.addListSelectionListener(new ProjectListSelectionListener(this));
        JScrollPane sp = new JScrollPane(projectsList);
        GridBagConstraints gbc_scrollPane = new GridBagConstraints();
        gbc_scrollPane.insets = new Insets(5, 5, 5, 0);
        
        // Weight 1 on both axes makes the scroll pane the only row that grows in height. Its
        // horizontal weight also widens the column, and the BOTH-filled buttons row stretches to
        // match.
        gbc_scrollPane.weighty = 1.0;
        gbc_scrollPane.weightx = 1.0;
        gbc_scrollPane.fill = GridBagConstraints.BOTH;
        gbc_scrollPane.gridx = 0;
        gbc_scrollPane.gridy = 1;

        main_panel.add(sp, gbc_scrollPane);

        JPanel panel = new JPanel();
        GridBagConstraints gbc_panel = new GridBagConstraints();
        gbc_panel.insets = new Insets(5, 5, 0, 0);
        gbc_panel.fill = GridBagConstraints.BOTH;
        gbc_panel.gridx = 0;
        gbc_panel.gridy = 3;
        main_panel.add(panel, gbc_panel);

        GridBagLayout gbl_panel = new GridBagLayout();
        gbl_panel.columnWidths = new int[] { 0, 0, 0, 0 };
        gbl_panel.rowHeights = new int[] { 0, 0, 0 };
        gbl_panel.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
        gbl_panel.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        panel.setLayout(gbl_panel);

        GridBagConstraints gbc_btnOpen = new GridBagConstraints();
        gbc_btnOpen.anchor = GridBagConstraints.NORTHWEST;
        gbc_btnOpen.insets = new Insets(0, 0, 5, 5);
        gbc_btnOpen.gridx = 1;
        gbc_btnOpen.gridy = 0;
        panel.add(btnOpen, gbc_btnOpen);

        GridBagConstraints gbc_btnCancel = new GridBagConstraints();
        gbc_btnCancel.insets = new Insets(0, 0, 5, 0);
        gbc_btnCancel.anchor = GridBagConstraints.NORTHWEST;
        gbc_btnCancel.gridx = 2;
        gbc_btnCancel.gridy = 0;
        panel.add(btnCancel, gbc_btnCancel);

        // panel_1 is an empty filler in column 0 of the buttons row. With weightx 1 and horizontal
        // fill it takes the spare width, which pushes Open and Cancel to the right edge.
        JPanel panel_1 = new JPanel();
        GridBagConstraints gbc_panel_1 = new GridBagConstraints();
        gbc_panel_1.fill = GridBagConstraints.HORIZONTAL;
        gbc_panel_1.weightx = 1.0;
        gbc_panel_1.insets = new Insets(0, 0, 0, 5);
        gbc_panel_1.gridx = 0;
        gbc_panel_1.gridy = 0;
        panel.add(panel_1, gbc_panel_1);

        JPanel panel_2 = new JPanel();
        GridBagConstraints gbc_panel_2 = new GridBagConstraints();
        gbc_panel_2.insets = new Insets(0, 0, 5, 0);
        gbc_panel_2.anchor = GridBagConstraints.NORTHWEST;
        gbc_panel_2.gridx = 0;
        gbc_panel_2.gridy = 2;
        main_panel.add(panel_2, gbc_panel_2);
        GridBagLayout gbl_panel_2 = new GridBagLayout();
        gbl_panel_2.columnWidths = new int[] { 0, 0, 0 };
        gbl_panel_2.rowHeights = new int[] { 0, 0, 0 };
        gbl_panel_2.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        gbl_panel_2.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        panel_2.setLayout(gbl_panel_2);

        JLabel lblWorkspaceName = new JLabel("Workspace Name: ");
        GridBagConstraints gbc_lblWorkspaceName = new GridBagConstraints();
        gbc_lblWorkspaceName.insets = new Insets(5, 5, 5, 0);
        gbc_lblWorkspaceName.anchor = GridBagConstraints.NORTHWEST;
        gbc_lblWorkspaceName.gridx = 0;
        gbc_lblWorkspaceName.gridy = 0;
        panel_2.add(lblWorkspaceName, gbc_lblWorkspaceName);

        // Minimum, preferred and maximum width are all 200, so the combo keeps a fixed width
        // whatever workspace names it holds.
        comboBoxWorkspace.setPreferredSize(new Dimension(200, 20));
        comboBoxWorkspace.setMaximumSize(new Dimension(200, Short.MAX_VALUE));
        comboBoxWorkspace.setMinimumSize(new Dimension(200, 18));
        GridBagConstraints gbc_comboBox = new GridBagConstraints();
        gbc_comboBox.anchor = GridBagConstraints.NORTHWEST;
        gbc_comboBox.insets = new Insets(5, 5, 5, 5);
        gbc_comboBox.gridx = 1;
        gbc_comboBox.gridy = 0;
        panel_2.add(comboBoxWorkspace, gbc_comboBox);
    }

    @Override
    protected void initComponents() {
        btnOpen = new JButton("Open");
        btnCancel = new JButton("Cancel");
        projectsList = new JList();
    }

    /**
     * Sets the projects list.
     * @param map
     */
    public void setProjectsList(Map<Long, String> map) {

        // Replacing the model makes JList clear its selection. That fires the listener with no
        // selected index, so no workspace lookup starts until the user picks again.
        LabelListModel listModel = new LabelListModel(map);
        this.projectsList.setModel(listModel);
    }

    /**
     * Sets the workspaces list.
     * @param list
     */
    public void setWorkspacesList(List<String> list) {

        // The list is copied into a new array, so the combo does not see later changes to list. A
        // null list throws NullPointerException at list.size(), and an empty one leaves the combo
        // with no choices.
        this.getComboBoxWorkspace().setModel(new DefaultComboBoxModel(list.toArray(new String[list.size()])));
    }

    /**
     * Returns the selected project name.
     * 
     * @return String
     */
    public String getSelectedProjectName() {

        // null when nothing is selected, as getSelectedProjectId; OpenProjectTask then asks for a project.
        return projectsList.getSelectedValue() == null ? null : projectsList.getSelectedValue().toString();
    }

    /**
     * Returns the selected project id.
     * @return Integer
     */
    public Integer getSelectedProjectId() {

        // -1 is JList's value for no selection. The cast relies on setProjectsList having
        // installed a LabelListModel before an index is selected.
        int intSelectedIndex = projectsList.getSelectedIndex();
        if (intSelectedIndex != -1) {
            return ((LabelListModel) projectsList.getModel()).getElementAt(intSelectedIndex).getId();
        }

        return null;
    }

    /**
     * Holds the panel so the listener can read the selection back through getSelectedProjectId
     * rather than from the event's indexes.
     */
    public static class ProjectListSelectionListener implements ListSelectionListener {

        private OpenProjectPanel openProjectPanel = null;

        public ProjectListSelectionListener(OpenProjectPanel openProjectPanel) {
            super();
            this.openProjectPanel = openProjectPanel;
        }

        @Override
        public void valueChanged(ListSelectionEvent arg0) {
            
            // A null id means the selection is empty, for example right after setProjectsList
            // swaps the model, and then no task is started.
            Integer intProjectId = this.openProjectPanel.getSelectedProjectId();
            if (intProjectId == null) {
                return;
            }
            
            // A new task is created for every selection change, and each one receives the panel
            // and the chosen id.
            new SelectWorkspaceTask(this.openProjectPanel, intProjectId).execute();
        }
    }

    /**
     * This panel reads and stores no preferences, so both preference hooks are left empty.
     */
    @Override
    protected void loadPreferences() {

    }

    @Override
    public void updatePreferences() {

    }

    /**
     * @return the btnOpen
     */
    public JButton getBtnOpen() {
        return btnOpen;
    }

    /**
     * @param btnOpen the btnOpen to set
     */
    public void setBtnOpen(JButton btnOpen) {
        // Only the field is replaced. The button added to the layout in the constructor stays on
        // screen, and getBtnOpen then returns the replacement, which is not displayed.
        this.btnOpen = btnOpen;
    }

    /**
     * @return the btnCancel
     */
    public JButton getBtnCancel() {
        return btnCancel;
    }

    /**
     * @param btnCancel the btnCancel to set
     */
    public void setBtnCancel(JButton btnCancel) {
        // As with setBtnOpen, the Cancel button already in the layout stays on screen.
        this.btnCancel = btnCancel;
    }

    /**
     * @return the comboBoxWorkspace
     */
    public JComboBox getComboBoxWorkspace() {
        return comboBoxWorkspace;
    }

    /**
     * @param comboBoxWorkspace the comboBoxWorkspace to set
     */
    public void setComboBoxWorkspace(JComboBox comboBoxWorkspace) {
        // The combo already placed in panel_2 stays on screen, while setWorkspacesList and
        // getComboBoxWorkspace then act on the replacement.
        this.comboBoxWorkspace = comboBoxWorkspace;
    }

}
