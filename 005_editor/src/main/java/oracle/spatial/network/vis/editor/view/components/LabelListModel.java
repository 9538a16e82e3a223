package oracle.spatial.network.vis.editor.view.components;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;

/**
 * The Class LabelListModel.
 * 
 * This is the general DefaultListModel and ListRow classes for Layers, Networks,
 * Projects and Feature Classes. The ListRow always has a label and an id, the
 * data is always a Map<Long, String>.
 */
public class LabelListModel extends AbstractListModel
{
  private static final long serialVersionUID = 1L;

  /** The project list object. */
  private List<LabelListRow> projectListRowList = new ArrayList<LabelListRow>();

  /**
   * Instantiates a new label list model.
   *
   * @param items
   *          the items
   */
  public LabelListModel(Map<Long, String> items)
  {
    // Rows follow the map's iteration order, so a HashMap gives no fixed display order; pass a
    // sorted or linked map to control it. The list is filled only here and never changes
    // afterwards.
    for (java.util.Map.Entry<Long, String> entry : items.entrySet())
    {
      // The Long key is narrowed with intValue(), so ids outside the int range wrap. A null key
      // throws NullPointerException here.
      LabelListRow item = new LabelListRow(entry.getValue(),
          entry.getKey().intValue());
      projectListRowList.add(item);
    }
  }

  /**
   * (non-Javadoc).
   *
   * @return the size
   */
  @Override
  public int getSize()
  {
    return projectListRowList.size();
  }

  /**
   * (non-Javadoc).
   *
   * @param index
   *          the index
   * @return the element at
   */
  @Override
  public LabelListRow getElementAt(int index)
  {
    // Throws IndexOutOfBoundsException for an index outside 0..getSize()-1.
    return projectListRowList.get(index);
  }

  /**
   * The Class LabelListRow.
   */
  public static class LabelListRow
  {
    private Integer id = null;
    private String label = null;

    /**
     * Instantiates a new Label list row.
     *
     * @param label
     *          the label
     * @param id
     *          the id
     */
    public LabelListRow(String label, Integer id)
    {
      this.id = id;
      this.label = label;
    }

    /**
     * (non-Javadoc).
     *
     * @return the string
     */
    @Override
    public String toString()
    {
      // Lists and combo boxes show rows through this, so the label is the visible text.
      return label;
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    public Integer getId()
    {
      return id;
    }

    /**
     * Sets the id.
     *
     * @param id
     *          the new id
     */
    public void setId(Integer id)
    {
      this.id = id;
    }

    /**
     * Gets the label.
     *
     * @return the label
     */
    public String getLabel()
    {
      return label;
    }

    /**
     * Sets the label.
     *
     * @param label
     *          the new label
     */
    public void setLabel(String label)
    {
      this.label = label;
    }
  }
}
