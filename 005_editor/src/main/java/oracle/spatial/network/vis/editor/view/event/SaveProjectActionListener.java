/*
 * Saves the project on a background SaveProjectTask while the frame shows a wait cursor over its
 * glass pane and the clicked button is disabled. Callbacks queued in runAfterList are handed to
 * the task, and the list is then replaced so each queued callback is given to one save only.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import oracle.spatial.network.vis.editor.NFERunLater;
import oracle.spatial.network.vis.editor.view.task.SaveProjectTask;

public class SaveProjectActionListener implements ActionListener
{
  private Window parentWindow;
  private SaveProjectTask worker;
  private List<NFERunLater> runAfterList = new ArrayList<NFERunLater>();

  public SaveProjectActionListener(Window parentWindow)
  {
    super();
    this.parentWindow = parentWindow;
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    ((JFrame) parentWindow).getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    ((JFrame) parentWindow).getGlassPane().setVisible(true);

    // The event source must be an AbstractButton and the parent a JFrame, or these casts throw;
    // the disabled button is passed to the task.
    AbstractButton button = (AbstractButton) evt.getSource();
    button.setEnabled(false);

    worker = new SaveProjectTask(parentWindow, button);

    for(NFERunLater runLater : runAfterList)
      worker.runLater(runLater);

    // A new list is assigned, so callbacks added from now on wait for the next save.
    runAfterList = new ArrayList<NFERunLater>();

    worker.execute();
  }

  /**
   * @return the runAfterList
   */
  public List<NFERunLater> getRunAfterList()
  {
    return runAfterList;
  }

  /**
   * @param runAfterList
   *          the runAfterList to set
   */
  public void setRunAfterList(List<NFERunLater> runAfterList)
  {
    this.runAfterList = runAfterList;
  }
}
