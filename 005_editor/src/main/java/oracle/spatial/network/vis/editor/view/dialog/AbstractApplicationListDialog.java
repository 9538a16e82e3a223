package oracle.spatial.network.vis.editor.view.dialog;

import java.awt.Dialog;
import java.awt.Window;
import java.util.List;

import oracle.spatial.network.vis.editor.view.panels.AbstractApplicationPanel;

/**
 * The Class AbstractApplicationListDialog.
 * 
 * This is the class for dialogs which will show a list of items for selection.
 */
public abstract class AbstractApplicationListDialog
    extends
      AbstractApplicationDialog
{
  /**
   * The Enum DialogItemsType.
   */
  public enum DialogItemsType
  {

    /** The NETWORKS LIST TYPE. */
    NETWORKS_LIST_TYPE,
    /** The FEATURE LAYERS TYPE. */
    FEATURE_LAYERS_TYPE,
    /** The LINE FEATURE CLASSES TYPE. */
    LINE_FEATURE_CLASSES_TYPE,
    /** The POINT FEATURE CLASSES TYPE. */
    POINT_FEATURE_CLASSES_TYPE;
  }

  /**
   * Instantiates a new abstract application list dialog.
   *
   * @param owner
   *          the owner
   * @param title
   *          the title
   * @param type
   *          the type
   * @param width
   *          the width
   * @param height
   *          the height
   */
  public AbstractApplicationListDialog(Window owner, String title,
      Dialog.ModalityType type, int width, int height)
  {
    // Subclasses pick the target list in setList by DialogItemsType and may ignore types they do
    // not show. The create-project and metadata dialogs act only on NETWORKS_LIST_TYPE.
    super(owner, title, type, width, height);
  }

  /**
   * Sets the list.
   *
   * @param items
   *          the list of items
   * @param type
   *          the type of items
   */
  abstract public void setList(List<?> items,
      AbstractApplicationListDialog.DialogItemsType type);

  /**
   * Gets the main panel.
   *
   * @return the main panel
   */
  @Override
  public abstract AbstractApplicationPanel getMainPanel();
}
