/*
 * Shows the import-network dialog modally over the given parent window, creating it on first use
 * and reusing it afterwards.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import oracle.spatial.network.vis.editor.view.dialog.ImportNetworkDialog;

public class OpenImportNetworkDialogListener implements ActionListener
{
  private Window parentWindow = null;
  private ImportNetworkDialog dialog = null;

  public OpenImportNetworkDialogListener(Window parentWindow)
  {
    super();
    this.parentWindow = parentWindow;
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    // Later clicks call reload() on the same instance instead of building a new dialog.
    if(dialog == null)
      dialog = new ImportNetworkDialog(parentWindow,
 "Import a network", Dialog.ModalityType.APPLICATION_MODAL);
    else
      dialog.reload();
    
    dialog.setVisible(true);
    // The dialog is application modal, so setVisible blocks until it closes; selections are
    // cleared only after the user is done.
    dialog.clearSelections();
  }
}
