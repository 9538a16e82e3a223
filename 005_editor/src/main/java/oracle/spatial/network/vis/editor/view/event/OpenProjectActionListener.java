/*
 * Starts the open-project background task from the open-project dialog, with a fixed progress
 * title.
 */
package oracle.spatial.network.vis.editor.view.event;

import javax.swing.JButton;

import oracle.spatial.network.vis.editor.view.dialog.OpenProjectDialog;
import oracle.spatial.network.vis.editor.view.task.OpenProjectTask;

public class OpenProjectActionListener extends AbstractTaskActionListener
{

  public OpenProjectActionListener(OpenProjectDialog window)
  {
    super(window, "Opening a project");
  }
  
  /**
   * Builds an OpenProjectTask from the dialog, its launch button and the progress dialog, and
   * stores it with setWorker.
   */
  protected void initWorker()
  {
    OpenProjectDialog parentWindow = (OpenProjectDialog) getParentWindow();
    JButton launchButton = getLaunchButton();
    setWorker(new OpenProjectTask(launchButton,
                                  parentWindow,
                                  getProgressDialog()));
    
    
  }

}
