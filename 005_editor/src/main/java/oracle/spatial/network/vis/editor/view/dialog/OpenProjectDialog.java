/*
 * Presents an OpenProjectPanel in a dialog where the user picks a workspace and a project to open.
 * The constructor makes the panel the content pane and wires its buttons. Open goes to a listener
 * that the shared EventManager builds around this dialog, and Cancel only hides the dialog.
 * Callers fill the workspace and project lists through the setters before showing the dialog, then
 * read the choice back through the getters, which all delegate to the panel.
 */
package oracle.spatial.network.vis.editor.view.dialog;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.UIManager;

import oracle.spatial.network.vis.editor.view.UIConstants;
import oracle.spatial.network.vis.editor.view.event.EventManager;
import oracle.spatial.network.vis.editor.view.panels.AbstractApplicationPanel;
import oracle.spatial.network.vis.editor.view.panels.OpenProjectPanel;

public class OpenProjectDialog
    extends AbstractApplicationDialog {
    private static final long serialVersionUID = -5194675922181474599L;
    private OpenProjectPanel contentPanel = new OpenProjectPanel();
    private JFrame parentFrame = null;

    public OpenProjectDialog(JFrame parent, String title, Dialog.ModalityType modalityType) {
        super(parent, title, modalityType, UIConstants.OPEN_PROJECT_DIALOG_WIDTH, UIConstants.OPEN_PROJECT_DIALOG_HEIGHT);

        addWindowListener(this);
        setResizable(true);
        // The minimum size is fixed to the preferred size computed at this point, before the panel
        // becomes the content pane.
        setMinimumSize(getPreferredSize());

        this.parentFrame = parent;
        setContentPane(getMainPanel());

        setEventListeners();
    }

    private void setEventListeners() {
        EventManager eventManageer = EventManager.getEventManager();
        // Pressing Enter anywhere in the dialog triggers Open.
        getRootPane().setDefaultButton(contentPanel.getBtnOpen());

        contentPanel.getBtnOpen().addActionListener(eventManageer.getOpenProjectActionListener(this));
        contentPanel.getBtnCancel().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Hides the dialog without disposing it, so the same instance and its panel state
                // can be shown again.
                OpenProjectDialog.this.setVisible(false);
            }
        });
    }

    @Override
    public AbstractApplicationPanel getMainPanel() {
        return contentPanel;
    }

    @Override
    public void windowOpened(WindowEvent winEvt) {
        validate();
        // On first display the window is sized to its content and then centred on the parent
        // frame, or on the screen when the parent is null.
        pack();
        setLocationRelativeTo(parentFrame);
    }

    public void setWorkspacesList(List<String> workspaceList) {
        contentPanel.setWorkspacesList(workspaceList);
    }

    public void setProjectsList(Map<Long, String> projectsMap) {
        contentPanel.setProjectsList(projectsMap);
    }

    public String getSelectedProjectName() {
        return contentPanel.getSelectedProjectName();
    }

    public Integer getSelectedProjectId() {
        return contentPanel.getSelectedProjectId();
    }

    public String getSelectedWorkspace() {
        if (contentPanel.getComboBoxWorkspace().getSelectedItem() == null)
            return "LIVE";
        else
            return contentPanel.getComboBoxWorkspace().getSelectedItem().toString();
    }

    public static void main(String[] args) throws Exception {
        // Standalone launcher that uses the platform look and feel and opens the dialog with a
        // null parent, without filling either list.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        OpenProjectDialog openProjectDialog = new OpenProjectDialog(null, "Open Project", Dialog.ModalityType.APPLICATION_MODAL);
        openProjectDialog.setVisible(true);
    }
}
