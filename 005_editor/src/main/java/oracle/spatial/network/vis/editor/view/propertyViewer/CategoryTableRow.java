/*
 * A category header row for the property table: it keeps a display name, an optional property and
 * a visibility flag that table clicks toggle.
 */
package oracle.spatial.network.vis.editor.view.propertyViewer;

public class CategoryTableRow implements SingleTableRow {
	private String name;

	private Property<?> property;

	private boolean visible = true;

	public CategoryTableRow(String name, CategoryTableRow categoryOfTheProperty) {
		// A null or empty name becomes "General", so a new category always has a label; setName
		// does not apply this fallback.
		if (name == null || name.equalsIgnoreCase("")) {
			this.name = "General";
		} else {
			this.name = name;
		}
	}

	/** {@inheritDoc} */
	public String getName() {
		return name;
	}

	/** {@inheritDoc} */
	public void setName(String name) {
		this.name = name;
	}

	/** {@inheritDoc} */
	public boolean isProperty() {
		return property != null;
	}

	/** {@inheritDoc} */
	public Property<?> getProperty() {
		return property;
	}

	/** {@inheritDoc} */
	public void setProperty(Property<?> property) {
		this.property = property;
	}

	/** {@inheritDoc} */
	public void setVisible(PropertyTableModel model) {
		// Flips the flag instead of setting it, so each call alternates collapsed and expanded;
		// the model is told afterward so it can re-read which rows show.
		visible = !visible;
		model.visibilityChanged();
	}

	/** {@inheritDoc} */
	public boolean isVisible() {
		return visible;
	}

	/** {@inheritDoc} */
	public SingleTableRow getCategoryItBelongs() {
		return null;
	}

}
