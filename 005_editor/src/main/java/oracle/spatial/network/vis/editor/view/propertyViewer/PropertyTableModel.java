/*
 * Backs a two-column Swing table of properties, shown either as one flat list or grouped under
 * category header rows. A change to the property list, the mode, a sort flag or the read-only
 * filter ends in buildModel. buildModel derives the full row list from those settings, then
 * derives the visible subset from it and fires a data-changed event. Table reads go only through
 * the visible list, so row indexes always refer to visible rows, never to positions in the full
 * model.
 */
package oracle.spatial.network.vis.editor.view.propertyViewer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import oracle.spatial.util.Logger;

public class PropertyTableModel extends AbstractTableModel {
    

    private static Logger logger = Logger.getLogger (PropertyTableModel.class.getName());
    
    private static final long serialVersionUID = 1L;
    public static final int NAME_COLUMN = 0;
    public static final int VALUE_COLUMN = 1;

    public static final int NUM_COLUMNS = 2;

    public static final int VIEW_AS_COMPLETE_LIST = 0;
    public static final int VIEW_AS_CATEGORIES = 1;
    
    /**
     * Every row in display order: in category mode, each category header row is followed by its
     * property rows; visibleModel is the subset the table actually shows.
     */
    private List<SingleTableRow> model = new ArrayList < SingleTableRow > ();
    private List<SingleTableRow> visibleModel = new ArrayList < SingleTableRow > ();
    
    /**
     * Kept in insertion order; sorting always works on copies, so this order survives toggling
     * sorting on and off.
     */
    private List < Property <?> > properties = new ArrayList<Property <?>> ();
    
    private int mode = VIEW_AS_CATEGORIES;
    /**
     * False by default, meaning every property gets a row; when true, only properties whose
     * isEditable() returns true get rows.
     */
    private boolean viewReadOnlyProperties;
    
    private boolean sortingCategories = false;
    private boolean sortingProperties = false;
    
    private PropertyComparator propertySortingComparator;
    
    public PropertyTableModel() {
        
        viewReadOnlyProperties= false;
    }
    
    /**
     * A null array simply leaves the list empty, so the table shows no rows.
     */
    public void setProperties (Property <?> [] propertys) {
        
        properties.clear();
        
        if (propertys != null) {
            properties.addAll (Arrays.asList (propertys));
        }
        
        buildModel ();
    }
    
    public Property <?> [] getProperties () {
        
        // Returns a new array, so changing it does not change the model.
        return properties.toArray (new Property <?> [properties.size ()]);
    }
    
    public void addProperty (Property <?> property) {
    
        properties.add (property);
        
        buildModel ();
    }
    
    /**
     * The index must lie in 0..size; otherwise ArrayList throws before the model is rebuilt.
     */
    public void addProperty (int index, Property <?> property) {
        
        properties.add (index, property);
        
        buildModel ();
    }
    
    public void removeProperty (Property <?> property) {
        
        // Removes only the first equal element; if the property is absent, the list is unchanged
        // but the rows are still rebuilt.
        properties.remove (property);
        
        buildModel ();
    }
    
    public int getPropertyCount () {
        
        return properties.size ();
    }
    
    /**
     * Live iterator: removing through it changes the list without rebuilding rows, so the table
     * stays stale until the next rebuild.
     */
    public Iterator <Property <?>> propertyIterator () {
        
        return properties.iterator ();
    }
    
    public void toggleReadOnlyMode (boolean readOnly) {
        
        // Inverted flag: passing false turns the filter on so only editable properties are listed,
        // passing true lists all of them.
        viewReadOnlyProperties = !readOnly;
        
        buildModel ();
    }
    
    public void setMode (int mode) {
        
        // Returning early avoids a needless rebuild and event; a value other than the two view
        // constants matches no case in buildModel and yields an empty table.
        if (this.mode == mode) {
            return;
        }
        
        this.mode = mode;
        
        buildModel ();
    }
    
    public int getMode () {
        
        return mode;
    }
    
    @Override
    public Class<?> getColumnClass (int columnIndex) {
        
        // AbstractTableModel answers Object.class for every column.
        return super.getColumnClass (columnIndex);
    }
   
    @Override
    public int getColumnCount () {
        
        return NUM_COLUMNS;
    }

    @Override
    public int getRowCount () {
        
        return visibleModel.size ();
    }
    
    public Object getObject (int rowIndex) {
        
        return (Object) getPropertyViewerElement (rowIndex);
    }
    
    /**
     * Null for any out-of-range index, which includes every index while the visible list is empty.
     */
    public SingleTableRow getPropertyViewerElement (int rowIndex) {
        
        if (visibleModel.size () == 0) {
            return null;
        }

        if (rowIndex >= 0 && rowIndex < visibleModel.size ()) {
            return visibleModel.get (rowIndex);
        }

        return null;
    }
    
    public boolean isSortingCategories() {
    
        return sortingCategories;
    }

    public void setSortingCategories(boolean sortingCategories) {

        boolean previousSortingCategories = this.sortingCategories;
        
        this.sortingCategories = sortingCategories;
        
        // Rebuilds only on an actual change, so repeated calls with the same value fire no events.
        if (this.sortingCategories != previousSortingCategories) {
            buildModel ();
        }
    }

    public boolean isSortingProperties() {
        
        return sortingProperties;
    }

    public void setSortingProperties(boolean sortingProperties) {
        
        boolean previousSortingProperties = this.sortingProperties;
        
        this.sortingProperties = sortingProperties;
        
        if (this.sortingProperties != previousSortingProperties) {
            buildModel ();
        }
    }

    @Override
    public synchronized Object getValueAt (int rowIndex, int columnIndex) {
        
        Object value = null;

        if (rowIndex >= getRowCount ()) {
            return null;
        }
        
        SingleTableRow propertyViewerElement = getPropertyViewerElement (rowIndex);

        if (propertyViewerElement == null) {
            return null;
        }

        // Property rows fill cells per column; category header rows fill every cell.
        if (propertyViewerElement.isProperty ()) {
            
            switch (columnIndex) {

            case NAME_COLUMN:
                
                // The name cell receives the row object itself, not a String.
                value = propertyViewerElement;
                
                break;

            case VALUE_COLUMN:

                // A failure here is logged and the value cell stays null instead of breaking
                // rendering.
                try {
                    
                    value = propertyViewerElement.getProperty ();
                    
                } catch (Exception e) {
                
                    logger.error (e);
                }

                break;

            default:
                break;
            }
            
        } else {
            
            // A category header returns its own row for every column, including columns beyond the
            // value column.
            value = propertyViewerElement;
        }

        return value;
    }

    @Override
    public void setValueAt (Object value, int rowIndex, int columnIndex) {
        
        if (rowIndex < 0) {
            return;
        }
        
        SingleTableRow propertyViewerElement = getPropertyViewerElement (rowIndex);

        if (propertyViewerElement == null) {
            return;
        }

        // Edits are accepted only in the value column of property rows, and only when the new
        // value is a Property. It replaces that row's Property object; the properties list and the
        // other rows are untouched, and no event is fired here.
        if (propertyViewerElement.isProperty() && columnIndex == VALUE_COLUMN) {
            
            try {
            
                if (value instanceof Property) {
                    
                    propertyViewerElement.setProperty ((Property <?>) value);
                }
                
            } catch (Exception e) {
                
                logger.error (e);
            }
        }
    }
  
    /**
     * Scans the full model, including rows hidden under collapsed categories, and compares
     * categories ignoring case, unlike getPropertiesForCategory, which matches exactly.
     */
    public List <SingleTableRow> getSingleTableRowForCategory (String category) {
        
        ArrayList <SingleTableRow> list = new ArrayList<SingleTableRow> ();
        
        for (SingleTableRow singleTableRow : model) {
        
            if (singleTableRow.getProperty ().getCategory ().equalsIgnoreCase (category)) {
                
                list.add (singleTableRow);
            }
        }
        
        return list;
    }
    
    public void clearProperties () {
        
        properties.clear();
        
        buildModel ();
    }
    
    private void buildModel () {
        
        model.clear();
        visibleModel.clear();
        
        // An empty list still clears both row lists and fires, so the table drops to zero rows.
        if (properties == null || properties.size () <= 0) {
            
            visibilityChanged ();
            fireTableDataChanged();
            return;
        }
        
        List <Property <?>> sortedProperties;
        List <String> sortedCategories;
        List <String> propertyCategories;
        
        // The sorted copy fixes category order. For example, properties B(cat Y), A(cat X) sorted
        // by name give A, B, so category X comes before Y even without category sorting.
        sortedProperties = sortProperties (properties);
        
        switch (mode) {
        
        case VIEW_AS_COMPLETE_LIST:
            
            addPropertiesToModel (sortedProperties, null);
            
            break;
            
        case VIEW_AS_CATEGORIES:
            
            // Distinct categories in first-seen order; for categories X, Y, X this gives [X, Y].
            propertyCategories = getPropertyCategories (sortedProperties);
            
            sortedCategories = sortCategories (propertyCategories);
            
            CategoryTableRow categoryTableRow;
            List <Property <?>> propertiesForCategory;
            
            for (String category : sortedCategories) {
                
                // A header row has no parent category, so visibilityChanged always keeps it, and
                // its property rows point back to it.
                categoryTableRow = new CategoryTableRow (category, null);
                
                model.add (categoryTableRow);
                
                // Filters the unsorted field, then sorts the subset, so each group is ordered the
                // same way as the flat list; a header is added even when the read-only filter
                // leaves it no rows.
                propertiesForCategory = getPropertiesForCategory (properties, category);
                
                addPropertiesToModel (sortProperties (propertiesForCategory), categoryTableRow);
            }
            
            break;
        }
        
        visibilityChanged ();

        fireTableDataChanged ();
    }

    /**
     * Should be called when a property viewer element changes visibility
     */
    protected void visibilityChanged () {
        
        visibleModel.clear ();

        SingleTableRow categoryItBelongs;
        
        // Rows without a category (headers and flat-list rows) are always kept; property rows are
        // kept only while their header reports isVisible(). When called from buildModel, a second
        // data-changed event follows.
        for (SingleTableRow singleTableRow : model) {
        
            categoryItBelongs = singleTableRow.getCategoryItBelongs ();
            
            if (categoryItBelongs != null) {
                
                if (categoryItBelongs.isVisible ()) {
                
                    visibleModel.add (singleTableRow);
                }
                
            } else {
                visibleModel.add (singleTableRow);
            }
        }
       
        fireTableDataChanged ();
    }
    
    protected List <Property <?>> sortProperties (List <Property <?>> properties) {

        // Copies first, so the caller's list order is never changed.
        List <Property <?>> sortedProperties = new ArrayList <Property <?>> (properties);
        
        if (sortingProperties) {

            if (propertySortingComparator == null) {
                
                propertySortingComparator =  new PropertyComparator ();
            }

            Collections.sort (sortedProperties, propertySortingComparator);
        }
        
        return sortedProperties;
    }
    
    protected List <String> sortCategories (List <String> categories) {
        
        List <String> sortedCategories = new ArrayList <String> (categories);
        
        if (sortingCategories) {
            // Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
            Collections.sort (sortedCategories);
        }
            
        return sortedCategories;
    }
    
    protected List <String> getPropertyCategories (List <Property <?>> properties) {
        
        List <String> categories = new ArrayList<String>();
        
        for (Property <?> property : properties) {
            // Duplicates are detected with equals, so a null category is listed at most once.
            if (!categories.contains (property.getCategory ()))
                categories.add (property.getCategory ());
        }
        
        return categories;
    }
    
    private void addPropertiesToModel (List <Property <?>> properties, SingleTableRow categoryTableRow) {
        
        PropertyTableRow propertyTableRow;
        
        for (Property <?> property : properties) {
            
            propertyTableRow = new PropertyTableRow (property, categoryTableRow);
            
            // With the filter on, a property is listed only when isEditable() is true; a
            // non-editable property gets no row.
            if (viewReadOnlyProperties) {
            
                if (property.isEditable() == viewReadOnlyProperties)
                    model.add (propertyTableRow);
                
            } else {

                model.add (propertyTableRow);
            }
        }
    }
    
    private List <Property <?>> getPropertiesForCategory (List <Property <?>> properties, String category) {
    
        List <Property <?>> propertiesForCategory = new ArrayList <Property <?>> ();
        
        for (Property <?> property : properties) {
        
            // Matches both null-to-null and exactly equal strings; the comparison is
            // case-sensitive.
            if ((category == property.getCategory ()) || (category != null && category.equals (property.getCategory ()))) {
                
                propertiesForCategory.add (property);
            }
        }
        
        return propertiesForCategory;
    }
    

}
