package oracle.spatial.network.vis.editor.view.dialog;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;

import oracle.spatial.network.vis.editor.view.panels.AbstractApplicationPanel;

/**
 * The Class AbstractApplicationDialog.
 * 
 * This is the base class of the application dialogs. It listens to nothing by itself: subclasses
 * register it with addWindowListener(this) and override the window events they need.
 */
public abstract class AbstractApplicationDialog
    extends
      JDialog
    implements
      WindowListener
{
  private static final long serialVersionUID = 2630921437360813645L;

  /**
   * Instantiates a new abstract application dialog.
   *
   * @param owner
   *          the owner
   * @param title
   *          the title
   * @param type
   *          the type of modality
   * @param width
   *          the initial width
   * @param height
   *          the initial height
   */
  public AbstractApplicationDialog(Window owner, String title,
      Dialog.ModalityType type, int width, int height)
  {
    super(owner, title, type);
    setSize(width, height);
  }

  /**
   * Gets the main panel.
   *
   * @return the main panel
   */
  public abstract AbstractApplicationPanel getMainPanel();

  public void windowOpened(WindowEvent e)
  {
  }

  public void windowClosing(WindowEvent e)
  {
  }

  public void windowClosed(WindowEvent e)
  {
  }

  public void windowIconified(WindowEvent e)
  {
  }

  public void windowDeiconified(WindowEvent e)
  {
  }

  public void windowActivated(WindowEvent e)
  {
  }

  public void windowDeactivated(WindowEvent e)
  {
  }
}
