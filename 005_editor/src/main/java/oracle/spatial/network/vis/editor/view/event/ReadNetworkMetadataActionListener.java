/*
 * Reads network metadata for the import dialog in the background: the dialog's data is cleared
 * first, then a ReadNetworkMetadataTask starts on a SwingWorker thread.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingWorker;

import oracle.spatial.network.vis.editor.view.dialog.ImportNetworkMetadataDialog;
import oracle.spatial.network.vis.editor.view.task.ReadNetworkMetadataTask;

public class ReadNetworkMetadataActionListener implements ActionListener
{

  private ImportNetworkMetadataDialog dialog;

  public ReadNetworkMetadataActionListener(ImportNetworkMetadataDialog dialog)
  {
    super();
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    // A new task is created for each click, since a SwingWorker can be executed only once.
    SwingWorker task = new ReadNetworkMetadataTask(dialog);
    dialog.clearData();
    task.execute();
  }
}
