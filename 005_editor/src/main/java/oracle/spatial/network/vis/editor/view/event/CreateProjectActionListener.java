/*
 * Starts project creation from the create-project dialog by supplying a CreateProjectTask to the
 * shared task-listener base class, which is given the dialog and the progress text "Creating a
 * project".
 */
package oracle.spatial.network.vis.editor.view.event;

import oracle.spatial.network.vis.editor.view.dialog.CreateProjectDialog;
import oracle.spatial.network.vis.editor.view.task.CreateProjectTask;

/**
 * Listener class that performs the action to create a new project.
 */
public class CreateProjectActionListener extends AbstractTaskActionListener {

    public CreateProjectActionListener(CreateProjectDialog dialog) {
        super(dialog, "Creating a project");
    }

    @Override
    protected void initWorker() {
        // The cast assumes the parent window is the CreateProjectDialog passed to the constructor.
        setWorker(new CreateProjectTask(getLaunchButton(),
                                        (CreateProjectDialog) getParentWindow(), getProgressDialog()));
    }
    
}
