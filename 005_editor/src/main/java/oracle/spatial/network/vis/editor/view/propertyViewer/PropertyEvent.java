/*
 * A read-only record of a value change: the property that changed and the value it held before.
 */
package oracle.spatial.network.vis.editor.view.propertyViewer;

public class PropertyEvent {

    private Object source;
    private Object oldValue;


    public PropertyEvent(Object source, Object oldValue) {
        this.source = source;
        this.oldValue = oldValue;
    }

    public Object getSource() {
        return source;
    }

    public Object getOldValue() {
        return oldValue;
    }

}
