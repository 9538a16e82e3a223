package oracle.spatial.network.vis.editor.view.propertyViewer;

import java.util.ArrayList;
import java.util.Iterator;

public class PropertyViewerObject {

    /*
     * List of properties that belong to this object.
     */
    private ArrayList<Property<?>> properties;
    
    /*
     * The id of this Property Viewer
     */
    private String id;
    
    /**
     * Creates a new PropertyViewerObject.
     * 
     * @param id The unique id of the PropertyViewerObject.
     * 
     */
    public PropertyViewerObject (String id) {
  
        this.id = id;
    
        properties = new ArrayList <Property<?>> ();
    }
    
    /**
     * Sets the unique id of the PropertyViewerObject.
     * 
     * @param id The unique id of the PropertyViewerObject.
     */
    public void setId (String id) {
        
        this.id = id;
    }
    
    /**
     * Gets the unique id of this PropertyViewerObject.
     */
    public String getId () {
        
        return id;
    }
    
    /**
     * Adds a property to the list of properties for this master object,
     * replacing any existing property with the same name
     * @param p 
     *         - the property to add
     */
    public void addProperty (Property <?> p) {
       
        // contains matches by name ignoring case, by class and by editability. A property that
        // matches an existing one that way is not added, and the existing one is kept.
        if (!properties.contains (p)) {
        
            // Otherwise a property with exactly the same name is replaced. The new one always goes
            // at the end, so a replacement changes its position.
            int indexToReplace = searhProperty (p.getName ());
            
            if (indexToReplace >= 0) {
                
                properties.remove (indexToReplace);
            }
            
            properties.add(p);
        }
    }

    /**
     * Returns the number of properties of this master object
     */
    public int getPropertiesCount () {
     
        return properties.size ();
    }
    
    /**
     * Remove a property from the list of properties for this master object
     * @param p 
     *         - the property to remove
     */
    public void removeProperty (Property <?> p) {
       
        properties.remove (p);
    }
    
    /**
     * Remove a property specified by the name from the list of properties for this master object
     * @param pName 
     *         - the property to remove
     */
    public void removeProperty (String pName) {
       
        int index = searhProperty (pName);
        
        if (index >= 0) {
            properties.remove (index);
        }
    }
    
    /**
     * Remove all properties
     */
    public void clearProperties () {
       
        properties.clear ();
    }
    
    /**
     * Gets the property with the name <b>name</b>
     * @param name 
     *             - the name of the property to return
     * @return The Property with the name name or null if there is no such property
     */
    public Property <?> getProperty (String name) {
        
        int index = searhProperty (name);
        
        if (index >= 0) {
            return properties.get(index);
        } else {
        
            return null;
        }
    }
    
    /**
     * Returns the properties as an array, or null if there are none
     */
    public Property <?>[] getProperties () {
        
        // Returns null rather than an empty array. PropertyTableModel.setProperties accepts null.
        if (properties == null) {
        
            return null;
        }
        
        if (properties.size () <= 0) {

            return null;
        }
        
        // Since size is at least 1 here, toArray returns a new array of the exact size.
        return (Property <?>[]) properties.toArray (new Property <?> [1]);        
    }
    
    public Iterator <Property <?>> getPropertiesIterator () {
    
        return properties.iterator ();
    }

    /**
     * Returns the index of the property with the given name, or -1 if not found
     */
    private int searhProperty (String name) {
    
        // Null or empty names are never found.
        if (name == null || (name != null && name.length () <= 0)) {
            return -1;
        }
        
        if (properties != null) {
            
            int size = properties.size ();
            
            for (int i = 0; i < size; i++) {
                
                // Exact, case-sensitive name match, unlike contains.
                if (name.equals (properties.get(i).getName ())) {
                    return i;
                }
            }
        }
        
        return -1;
    }
    
    /**
     * Checks for a property with the same name (ignoring case), class and read-only state
     */
    public boolean contains (Property <?> p) {
    
        boolean readOnlyProperty = !p.isEditable ();
        
        for (Property <?> property: properties) {
        
            // Every stored property must have a non-null name, or this call throws.
            if (property.getName ().equalsIgnoreCase (p.getName ())) {
            
                if (property.getClass ().equals (p.getClass ()) && 
                        (readOnlyProperty == !property.isEditable ())) {
                    
                    return true;
                }
            }
        }
        
        return false;
    }
}
