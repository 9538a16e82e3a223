package oracle.spatial.network.vis.editor.view.propertyViewer;

/**
 * 
 * Property viewer row that contains a single level of Property
 *
 */
public class PropertyTableRow implements SingleTableRow {
 
    /*
     * The name of the PropertyTableRow
     */
    private String name;
    
    /*
     * The Property that the row contains.
     */
    private Property <?> property;
    
    /*
     * The category that the PropertyTableRow belongs to or null if the row is not part of a category.
     * If the categoryItBelongs is not null then the visibility of this PropertyTableRow is controlled by the category.
     * When the categoryItBelongs is visible the this PropertyTableRow is visible.
     * When the categoryItBelongs is collapsed the this PropertyTableRow is collapsed.
     * 
     */
    private SingleTableRow categoryItBelongs;

    /**
     * 
     * Constructs a new PropertyTableRow
     * 
     * @param property
     *               The Property for which to construct the new PropertyTableRow
     * @param categoryItBelongs
     *               The category that the new PropertyTableRow is part of or null if the new PropertyTableRow is
     *                   not part of a category.
     */
    public PropertyTableRow (Property <?> property, SingleTableRow categoryItBelongs) {
        
        // property must not be null here. The name is copied once, so a later setProperty does not
        // change it.
        this.name = property.getName();
        this.property = property;
        this.categoryItBelongs = categoryItBelongs;
    }
    
    /**
     * Returns the name of this PropertyTableRow. Adequate for the Property name
     */
    @Override
    public String getName() {
    
        return name;
    }

    /**
     * Sets the name of this PropertyTableRow.
     */
    @Override
    public void setName(String name) {
    
        this.name = name;
    }

    @Override
    public boolean isProperty() {
     
        // Becomes false after setProperty(null), and the model then treats the row as a category
        // row.
        return property != null;
    }

    @Override
    public Property <?> getProperty() {
        
        return property;
    }

    @Override
    public void setProperty(Property<?> property) {
        
        this.property = property;
    }

    /**
     * Does nothing. This row always reports itself visible, so any row that names it as its
     * category is never hidden.
     */
    @Override
    public void setVisible(PropertyTableModel propertyTableModel) {
    }
    
    @Override
    public boolean isVisible() {
    
        return true;
    }

    @Override
    public SingleTableRow getCategoryItBelongs() {
    
        return categoryItBelongs;
    }
    
    public void setCategoryItBelongs(SingleTableRow categoryItBelongs) {
    
        this.categoryItBelongs = categoryItBelongs;
    }
}
