/*
 * Undoes the last edit in the given UndoManager and reports a CannotUndoException to the user in
 * the parent window.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;

public class UndoActionListener implements ActionListener
{
  private UndoManager undoManager = null;
  private Window parentWindow;

  public UndoActionListener(UndoManager undoManager, Window parentWindow)
  {
    super();
    this.undoManager = undoManager;
    this.parentWindow = parentWindow;
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    // With a null manager the action does nothing.
    if(undoManager != null)
    {
      try
      {
        undoManager.undo();
      }
      catch(CannotUndoException e)
      {
        Throwable cause = e.getCause();

        // A cause with no deeper cause gets a plain message box; a cause with its own cause goes
        // to NotificationDialog along with the throwable; with no cause at all, the exception
        // itself is reported.
        if(cause != null && cause.getCause() == null)
        {
          JOptionPane.showMessageDialog(parentWindow, cause.getMessage(), "Cannot Undo Error",
              JOptionPane.ERROR_MESSAGE);
        }
        else if(cause != null)
          NotificationDialog.showErrorDialog(parentWindow, "Cannot Undo Error", cause.getMessage(), cause);
        else
          NotificationDialog.showErrorDialog(parentWindow, "Cannot Undo Error", e.getMessage(), e);
      }
    }
  }
}
