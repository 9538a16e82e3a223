/*
 * Binds the task-launching behaviour of AbstractTaskActionListener to network import: the import
 * dialog is the parent window, "Import a network" is the label text, and the worker is an
 * ImportNetworkTask.
 */
package oracle.spatial.network.vis.editor.view.event;

import oracle.spatial.network.vis.editor.view.dialog.ImportNetworkDialog;
import oracle.spatial.network.vis.editor.view.task.ImportNetworkTask;

/**
 * A listener for launching a network import action.
 *
 */
public class ImportNetworkActionListener extends AbstractTaskActionListener
{

	public ImportNetworkActionListener(ImportNetworkDialog importNetworkDialog) {
		super(
			importNetworkDialog,
			"Import a network");
	}

	@Override
	protected void initWorker() {
		// Builds the worker from the launch button, the parent window cast back to
		// ImportNetworkDialog as passed to the constructor, and the progress dialog supplied by
		// the base class.
		this.setWorker(
			new ImportNetworkTask(
				this.getLaunchButton(),
				(ImportNetworkDialog)this.getParentWindow(),
				this.getProgressDialog()));
	}

}
