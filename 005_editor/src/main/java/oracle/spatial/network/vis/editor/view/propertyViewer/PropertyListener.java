package oracle.spatial.network.vis.editor.view.propertyViewer;

/**
 * Any property assigned to the table can be seen as a delegate of a data on the
 * model. This is a sort of MVC applied at a lower level.
 * <p>
 * Any change done on the value of the property will be reflected on the model
 * by the <tt>PropertyListener</tt>.
 * <p>
 */
public interface PropertyListener {
    /**
     * Indicates that a property has changed. When a property value is modified
     * in the table, a notification of the change is sent to
     * <tt>PropertyListener</tt> attached to the property.
     */
    public void propertyValueChanged(PropertyEvent event);
}
