/*
 * Handles the Open project command. actionPerformed builds one modal OpenProjectDialog on first
 * use, asks CheckChangesHelper about unsaved changes and then opens it. openDialog fills the
 * dialog with the model identifiers from the session's model service and an empty workspace list
 * before showing it. The listener passes itself as an NFERunLater, and its run() goes straight to
 * openDialog.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.vis.editor.NFERunLater;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.dialog.OpenProjectDialog;
import oracle.spatial.network.vis.editor.view.task.CheckChangesHelper;
import oracle.spatial.util.Logger;

/**
 * This is the ActionListener class for Open menu option and the Open Tool Bar
 * button click
 */
public class OpenOpenProjectDialogListener implements ActionListener, NFERunLater
{
  /** Parent frame from where this event is generated */
  private JFrame parentFrame = null;
  /** Dialog box to select the project name and workspace name */
  private OpenProjectDialog dialog = null;

  /**
   * One logger is shared by all instances of this listener.
   */
  private static Logger logger = Logger.getLogger(OpenOpenProjectDialogListener.class.getName());

  public OpenOpenProjectDialogListener(JFrame parentFrame)
  {
    super();
    this.setParentFrame(parentFrame);
  }

  /**
   * Event for choose option in File menu when it is clicked
   */
  public void actionPerformed(ActionEvent evt)
  {
    // The dialog is created before the unsaved-changes check, so it exists whenever openDialog is
    // reached after the first event.
    if(dialog == null)
      dialog = new OpenProjectDialog(getParentFrame(), "Open Project", Dialog.ModalityType.APPLICATION_MODAL);


    int option = new CheckChangesHelper().checkUnsavedChanges(getParentFrame(), this);

    // YES and CANCEL return without opening the dialog; any other answer opens it now.
    if(option == JOptionPane.YES_OPTION || option == JOptionPane.CANCEL_OPTION)
      return;

    openDialog();

  }

  private void openDialog()
  {
    try
    {
      dialog.setProjectsList(SessionManager.getSessionManager().getServiceProvider().getModelService().getModelsIdentificators());
      // The workspace list starts empty; only the project list is loaded at this point.
      dialog.setWorkspacesList(new ArrayList<String>());
      dialog.setVisible(true);
    }
    catch(NFEIOException e)
    {
      // On an I/O failure the message of the exception's cause is shown, with the dialog as owner.
      logger.error(e);
      JOptionPane.showMessageDialog(dialog, e.getCause().getMessage(), "Open Project Error",
          JOptionPane.ERROR_MESSAGE);
    }
  }

  public JFrame getParentFrame()
  {
    return parentFrame;
  }

  public void setParentFrame(JFrame parentFrame)
  {
    this.parentFrame = parentFrame;
  }

  public OpenProjectDialog getDialog()
  {
    return dialog;
  }

  public void setDialog(OpenProjectDialog dialog)
  {
    this.dialog = dialog;
  }

  /**
   * Skips the unsaved-changes check and only refreshes and shows the dialog.
   */
  @Override
  public void run()
  {
    openDialog();
  }

}
