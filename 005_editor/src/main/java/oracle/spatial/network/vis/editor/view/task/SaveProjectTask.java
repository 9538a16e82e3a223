/*
 * Saves the session's model content and then the project's last map extent on a worker thread, and
 * after that runs the actions queued through runLater, in the order they were queued. done() runs
 * on the event thread. It reports failures under a project-creation title and always clears the
 * wait cursor and glass pane of the parent window. It re-enables the launch button unless the save
 * returned true.
 */
package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.awt.Window;
import java.util.LinkedList;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.vis.editor.NFERunLater;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.util.Logger;

public class SaveProjectTask extends SwingWorker<Boolean, Void> {
	private static Logger logger = Logger.getLogger(SaveProjectTask.class.getName());

	
	private Window parentWindow;
	private AbstractButton launchButton;
	/**
	 * Holds actions handed to runLater. They run on the worker thread only after both saves
	 * succeed, so a failing save skips them all.
	 */
	private LinkedList<NFERunLater> runLaterList = new LinkedList<NFERunLater>();

	
	/**
	 * The parent must be a JFrame because done() casts it to reach its glass pane; launchButton
	 * may be null.
	 */
	public SaveProjectTask(Window parent, AbstractButton launchButton) {
		this.parentWindow = parent;
		this.launchButton = launchButton;
	}
	
	@Override
	protected Boolean doInBackground() throws Exception {
		SessionManager.getSessionManager().getServiceProvider().getFeatureService().saveModelContent();
		Util.saveProjectLastMBR();
		while (runLaterList.size() > 0) {
			runLaterList.poll().run();
		}
		return true; //success
	}


	@Override
	public void done() {
		boolean createdProject = false;
		try {
			// get() on a cancelled task throws CancellationException, so it is skipped and
			// createdProject stays false.
			if (!isCancelled()) {
				createdProject = get();
			}
		} catch (InterruptedException e) {
			String errorMessage = "Interrupted task";
			String errorTitle = "Error";
			JOptionPane.showMessageDialog(parentWindow, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
		} catch (ExecutionException e) {
			logger.error(e);
			Throwable cause = e.getCause();
			if(cause.getCause() == null) {
				String errorMessage = cause.getMessage();
				String errorTitle = "Project Creation Error";
				JOptionPane.showMessageDialog(parentWindow, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);	            
			}else{
				String errorTitle = "Project Creation Error";
				String errorMessage = cause.getMessage();
				NotificationDialog.showErrorDialog(parentWindow, errorTitle, errorMessage, cause);
			}
		} finally {
			((JFrame) parentWindow).getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			((JFrame) parentWindow).getGlassPane().setVisible(false);
			
			// A successful save leaves the button disabled; cancellation, interruption or any
			// failure makes it usable again.
			if (!createdProject && launchButton != null) {
				launchButton.setEnabled(true);
			}
		}
	}
	
	public void runLater(NFERunLater nfeRunLater) {
		runLaterList.offer(nfeRunLater);
	}

	
}
