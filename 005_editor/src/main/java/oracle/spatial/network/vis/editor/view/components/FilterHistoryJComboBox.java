package oracle.spatial.network.vis.editor.view.components;

import java.util.Vector;

import javax.swing.JComboBox;

/**
 * The Class FilterHistoryJComboBox.
 * 
 * Editable combo box with a configurable history size, used for the database
 * host field.
 */
@SuppressWarnings("serial")
public class FilterHistoryJComboBox extends JComboBox
{
  /**
   * Default history size. The Vector constructor keeps it, and the array constructor replaces it
   * with maxItems.
   */
  private int historySize = 5;

  /**
   * Instantiates a new filter history JCombo box.
   *
   * @param items
   *          the items
   * @param maxItems
   *          the max items
   */
  public FilterHistoryJComboBox(final String[] items, final int maxItems)
  {
    super(items);
    // Editable so the user can type a host that is not yet in the list.
    this.setEditable(true);
    this.setHistorySize(maxItems);
  }

  /**
   * Instantiates a new filter history JCombo box.
   *
   * @param items
   *          the items
   */
  public FilterHistoryJComboBox(final Vector<String> items)
  {
    super(items);
    this.setEditable(true);
    this.setHistorySize(this.historySize);
  }

  /**
   * Gets the max items from history
   *
   * @return the history size
   */
  public int getHistorySize()
  {
    return this.historySize;
  }

  /**
   * Sets the max items from history
   *
   * @param size
   *          the new history size
   */
  public void setHistorySize(final int size)
  {
    this.historySize = size;
  }

}
