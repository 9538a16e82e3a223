package oracle.spatial.network.vis.editor.view.propertyViewer;

import java.util.ArrayList;

import oracle.spatial.network.vis.editor.view.propertyViewer.exception.DataValueException;
import oracle.spatial.util.Logger;

/**
 * Default implementation of a property.
 * 
 */

public abstract class AbstractProperty<E> implements Property<E> {
	/**
	 * One logger is shared by every property; it records exceptions thrown by listeners.
	 */
	private static Logger logger = Logger.getLogger(AbstractProperty.class
			.getName());

	/**
	 * Value of the property.
	 */
	protected E value;

	/**
	 * Name of the property.
	 */
	protected String name;

	protected boolean editable;

	/**
	 * Listeners of this property.
	 */
	private ArrayList<PropertyListener> propertyListeners;

	/**
	 * Tool tip text.
	 */
	protected String toolTipText;

	public AbstractProperty() {
		editable = true;
	}

	/**
	 * Stores the value as given, without calling isValidData and without notifying anyone. A new
	 * property always starts editable.
	 */
	public AbstractProperty(String name, E value) throws DataValueException {
		this.name = name;
		this.value = value;
		editable = true;

	}

	/**
	 * Adds the specified listener to the list of listeners.
	 * 
	 */
	public void addPropertyListener(PropertyListener listener) {
		// A null listener is ignored, and the list is only created when the first listener is
		// added.
		if (listener == null) {
			return;
		}

		if (propertyListeners == null) {
			propertyListeners = new ArrayList<PropertyListener>();
		}
		// Duplicates are refused, so a listener hears about each change only once.
		if (!propertyListeners.contains(listener)) {
			propertyListeners.add(listener);
		}
	}

	/** {@inheritDoc} */
	public String getName() {
		return name;
	}

	/** {@inheritDoc} */
	public E getValue() {
		return value;
	}

	/** {@inheritDoc} */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Notifies the listeners that the value for this property has changed.
	 */
	protected synchronized void notifyListeners(E oldValue,
			PropertyListener listener) {
		// A null list means no listener was ever added.
		if (propertyListeners != null) {
			int listenerCount = propertyListeners.size();

			if (listenerCount <= 0) {
				return;
			}

			// A single event goes to every listener. It carries this property and the previous
			// value; listeners read the new value with getValue.
			PropertyEvent event = new PropertyEvent(this, oldValue);

			for (int i = 0; i < listenerCount; i++) {
				try {
					PropertyListener l = (PropertyListener) propertyListeners
							.get(i);
					// the listener that caused the change is skipped
					if (l != listener) {
						l.propertyValueChanged(event);

					}
				} catch (Exception e) {
					logger.error(e);
				}
			}

		}
	}

	/**
	 * Removes the specified listener from the list of listeners.
	 * 
	 */
	public void removePropertyListener(PropertyListener listener) {
		if (propertyListeners != null) {
			propertyListeners.remove(listener);
		}
	}

	/**
	 * Removes all the listener from the list of listeners.
	 * 
	 */
	public void removePropertyListeners() {
		if (propertyListeners != null) {
			propertyListeners.clear();
		}
	}

	/** {@inheritDoc} */
	public void setEditable(boolean value) {
		this.editable = value;
	}

	/** {@inheritDoc} */
	public void setName(String name) {
		this.name = name;
	}

	/** {@inheritDoc} */
	public void setValue(E value) throws DataValueException,
			IllegalAccessException {
		// A null listener means every listener is notified.
		setValue(value, null);
	}

	/** {@inheritDoc} */
	public void setValue(E value, PropertyListener listener)
			throws DataValueException, IllegalAccessException {
		// The editable check runs before the comparison, so even setting the same value throws on
		// a read-only property.
		if (!editable) {
			throw new IllegalAccessException("This property is not editable.");
		}
		// Nothing happens when the new value is the same reference or equals the current one. Null
		// to null is also no change.
		if (this.value != value && !(this.value != null && this.value.equals(value))) {
			E oldValue = this.value;
			this.value = value;
			notifyListeners(oldValue, listener);
			oldValue = null;

		}
	}

	public String toString() {
		if (value != null) {
			return value.toString();
		}
		// A null value is shown as an empty cell.
		return "";
	}

	/** {@inheritDoc} */
	public String getToolTipText() {
		return toolTipText;
	}

	/** {@inheritDoc} */
	public void setToolTipText(String toolTipText) {
		this.toolTipText = toolTipText;
	}
}
