/*
 * Loads the available networks for the create-project dialog by running a
 * ReadAvailableNetworksTask each time the button is pressed.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import oracle.spatial.network.vis.editor.view.dialog.CreateProjectDialog;
import oracle.spatial.network.vis.editor.view.task.ReadAvailableNetworksTask;

public class CreateProjectReadNetworksListener implements ActionListener {
    
    private ReadAvailableNetworksTask worker;
    private CreateProjectDialog parentDialog;
    
    public CreateProjectReadNetworksListener(CreateProjectDialog parentDialog) {
        this.parentDialog = parentDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new task is built on every click and replaces the one kept in the field; nothing here
        // stops an earlier task.
        worker = new ReadAvailableNetworksTask(parentDialog);
        worker.execute();
    }
    
}
