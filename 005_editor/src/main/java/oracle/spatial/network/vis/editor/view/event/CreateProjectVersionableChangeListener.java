/*
 * Enables the create-project panel's workspace components while the versionable option is selected
 * and disables them when it is deselected.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import oracle.spatial.network.vis.editor.view.panels.CreateProjectPanel;

public class CreateProjectVersionableChangeListener implements ItemListener {
    
    private CreateProjectPanel panel;
    
    public CreateProjectVersionableChangeListener(CreateProjectPanel panel) {
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Any change other than SELECTED, which for a check box means DESELECTED, turns the
        // components off.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            panel.setEnabledWorkspaceComponents(true);
        } else {
            panel.setEnabledWorkspaceComponents(false);
        }
    }
}
