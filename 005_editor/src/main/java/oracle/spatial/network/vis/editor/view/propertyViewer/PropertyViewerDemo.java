/*
 * Opens a window that shows a PropertyViewer filled with five sample properties above a text area.
 * Value changes reported for the one listened-to property are appended to that text area.
 */
package oracle.spatial.network.vis.editor.view.propertyViewer;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.spatial.network.vis.editor.view.propertyViewer.type.DoubleProperty;
import oracle.spatial.network.vis.editor.view.propertyViewer.type.NumberProperty;
import oracle.spatial.network.vis.editor.view.propertyViewer.type.StringListProperty;
import oracle.spatial.network.vis.editor.view.propertyViewer.type.StringProperty;

public class PropertyViewerDemo extends JFrame implements PropertyListener {
    private PropertyViewer propertyViewer;
    private JScrollPane traceResultScrollPane;
    private JTextArea traceResultTextArea;
    
    /**
     * Constructor for the Property Viewer Demo
     * 
     */
    public PropertyViewerDemo() {
        
        // Everything, including showing the window, happens inside the constructor, so main only
        // needs to create the frame.
        initComponents ();
    }
    
    public static void main (String[] args) {
        
        new PropertyViewerDemo ();
    }

    /**
     * Initialize the components.
     */
    private void initComponents () {
        
        traceResultScrollPane = new JScrollPane ();
        traceResultTextArea = new JTextArea ();
        
        propertyViewer = new PropertyViewer ();
        
        // Closing the window disposes only this frame rather than calling System.exit.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        setVisible (true);

        setTitle ("Property Viewer");
        
        Container cp = getContentPane ();
        
        cp.setLayout (new BorderLayout (5, 5));
        
        // Four rows sets the height of the trace area at the bottom of the BorderLayout.
        traceResultTextArea.setRows (4);
        
        traceResultScrollPane.setViewportView (traceResultTextArea);
        
        cp.add(traceResultScrollPane, BorderLayout.SOUTH);
                
        PropertyViewerObject vo = new PropertyViewerObject ("Selected Feature");
        
        Property <String> fl = new StringProperty ("Feature Layer", "1");
        
        // Only this property has the frame as listener, so only its changes reach
        // propertyValueChanged and appear in the trace area.
        fl.addPropertyListener (this);
        
        vo.addProperty (fl);

        // Both numeric properties share "Category2", so in category view they appear under one
        // header with their min/max limits.
        DoubleProperty doubleProperty = new DoubleProperty ("Income", Double.valueOf (2000.50), "Category2", PropertyViewer.FORMAT);
        doubleProperty.setMinValue (1.0);
        doubleProperty.setMaxValue (2147483647.0);
        vo.addProperty (doubleProperty);

        NumberProperty ageProperty = new NumberProperty ("Age", Long.valueOf (30), "Category2");
        ageProperty.setMinValue (1l);
        ageProperty.setMaxValue (100l);
        vo.addProperty (ageProperty);

        Property <String> readOnlyProperty = new StringProperty ("Planet", "Earth");
        // Marked non-editable, so the model's read-only filter hides this row when the filter is
        // on.
        readOnlyProperty.setEditable (false);
        vo.addProperty (readOnlyProperty);
        
        String [] vls = {"Select one", "1", "2", "3"};
        // The initial value is the first array entry, "Select one".
        vo.addProperty (new StringListProperty ("Simple list", vls[0], vls));

        propertyViewer.setPropertyViewerObject (vo);
        
        cp.add(propertyViewer, BorderLayout.CENTER);
        
        pack ();
        
        setLocationRelativeTo (null);
        
        setVisible (true);
    }

    @Override
    public void propertyValueChanged (PropertyEvent pe) {
        
        // Assumes the event source is a Property; any other source throws ClassCastException.
        Property <?> property = (Property <?>) pe.getSource();
        
        traceResultTextArea.append ("Property Changed: " + property.getName() + ". new value: " + property.getValue() + ". old value: " + pe.getOldValue() + "\n");
    }
}
