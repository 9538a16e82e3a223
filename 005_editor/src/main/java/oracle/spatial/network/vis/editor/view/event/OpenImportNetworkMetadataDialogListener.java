/*
 * Shows the network-metadata import dialog modally over the parent window, creating it only on the
 * first click.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import oracle.spatial.network.vis.editor.view.dialog.ImportNetworkMetadataDialog;

public class OpenImportNetworkMetadataDialogListener  implements ActionListener
{
  private Window parentWindow = null;
  private ImportNetworkMetadataDialog dialog = null;

  public OpenImportNetworkMetadataDialogListener(Window parentWindow)
  {
    super();
    this.parentWindow = parentWindow;
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    // Later clicks show the same instance as it was left; nothing is reloaded or cleared before it
    // is shown again.
    if (dialog == null)
      dialog = new ImportNetworkMetadataDialog(parentWindow,
          "Network Metadata", Dialog.ModalityType.APPLICATION_MODAL);

    dialog.setVisible(true);
  }

}
