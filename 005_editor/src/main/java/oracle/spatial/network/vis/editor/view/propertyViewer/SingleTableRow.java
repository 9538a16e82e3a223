/*
 * Contract for one table row, either a property row or a category header, with visibility and an
 * optional parent category.
 */
package oracle.spatial.network.vis.editor.view.propertyViewer;

public interface SingleTableRow {

    public String getName();
    
    public void setName(String name);
    
    public boolean isProperty();

    public Property <?> getProperty();

    public void setProperty(Property <?> property);
    
    public void setVisible (PropertyTableModel propertyTableModel);
    
    public boolean isVisible ();
    
    public SingleTableRow getCategoryItBelongs();
}
