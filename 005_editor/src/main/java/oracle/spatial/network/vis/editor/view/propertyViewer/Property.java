package oracle.spatial.network.vis.editor.view.propertyViewer;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.spatial.network.vis.editor.view.propertyViewer.exception.DataValueException;

/**
 * Any action related to a table cell is delegated to a <tt>Property</tt>, which
 * will have one cell to deal with in the table.
 * <p>
 * A <tt>Property</tt> handles all aspects of the cell: its value, its editing,
 * its validation, etc.
 * <p>
 * A <tt>Property</tt> also handles the categorization of this value. To
 * group properties, they can be assigned to a category.
 * <p>
 */
public interface Property<E> {

	/**
	 * Gets the name of the property. The name of the property will appear in
	 * the table.
	 */
	public String getName();

	/**
	 * Sets the name of the property.
	 */
	public void setName(String name);

	/**
	 * Gets the value of this property.
	 */
	public E getValue();

	/**
	 * Sets the value of the property.
	 */
	public void setValue(E value) throws DataValueException,
			IllegalAccessException;

	/**
	 * Sets the value of the property. The argument <tt>listener</tt> is the
	 * <tt>PropertyListener</tt> which will be skipped when the listeners are
	 * notified about this value change. If the argument <tt>listener</tt> is
	 * null then all listeners are notified.
	 */
	public void setValue(E value, PropertyListener listener)
			throws DataValueException, IllegalAccessException;

	/**
	 * Indicates if the property can be edited. If a property is not editable, it
	 * will not be possible to change its value.
	 */
	public boolean isEditable();

	/**
	 * Allows a property to be editable. If a property is not editable, it will
	 * not be possible to change its value.
	 */
	public void setEditable(boolean value);

	/**
	 * Adds a listener to this property.
	 */
	public void addPropertyListener(PropertyListener listener);

	/**
	 * Removes a listener from this property.
	 */
	public void removePropertyListener(PropertyListener listener);

	/**
	 * Indicates if the specified parameter is a valid value of this property.
	 */
	public boolean isValidData(E value);

	/**
	 * Gets the <tt>TableCellRenderer</tt> for this property. The renderer will
	 * be used to draw the cell of the table that represents this property.
	 */
	public TableCellRenderer getCellRenderer();

	/**
	 * Gets the <tt>TableCellEditor</tt> for this property. The editor will be
	 * used to edit the cell of the table that represents this property.
	 */
	public TableCellEditor getCellEditor();

	/**
	 * Gets the category name of this property. Properties can be assigned to
	 * categories and they will be displayed together.
	 * <p>
	 * The category allows organized properties by grouping them per category.
	 */
	public String getCategory();

	/**
	 * Sets the category of this property.
	 */
	public void setCategory(String name);

	/**
	 * Clone the current instance of this property.
	 */
	public Object cloneProperty();

	/**
	 * Sets the tool tip text.
	 */
	public void setToolTipText(String tootTipText);

	/**
	 * Gets the tool tip text kept by this property.
	 */
	public String getToolTipText();
}
