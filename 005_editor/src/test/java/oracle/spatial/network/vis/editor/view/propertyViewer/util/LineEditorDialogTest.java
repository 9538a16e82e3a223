package oracle.spatial.network.vis.editor.view.propertyViewer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.nfe.model.SDODimElement;
import oracle.spatial.network.vis.editor.view.propertyViewer.Line;

import org.junit.jupiter.api.Test;

/**
 * The line cell editor's dialog (run under xvfb-run): Save hands back the edited end points.
 */
public class LineEditorDialogTest {

    @Test
    public void saveReturnsTheEditedLineOnTheSameSegment() throws Exception {
        NFEGeometryDescriptor geometry = new NFEGeometryDescriptor(0, new ArrayList<SDODimElement>(Arrays.asList(
            new SDODimElement("X", 0, 1000, 0.05), new SDODimElement("Y", 0, 1000, 0.05))));
        Line line = new Line(1, 2, 3, 4, null, 5);
        LineEditorDialog dialog = new LineEditorDialog(null, "Edit Line", true, line, geometry);
        SwingUtilities.invokeAndWait(() -> {
            // fields in layout order: x1, x2, y1, y2
            textFields(dialog.getContentPane(), new ArrayList<JTextField>()).get(1).setText("500.5");
            dialog.getRootPane().getDefaultButton().doClick();
        });
        Line saved = dialog.getLineValue();
        assertEquals(500.5, saved.getX2());
        assertEquals(4, saved.getY2());
        assertEquals(5, saved.getSegmentIndex());
    }

    public static List<JTextField> textFields(Container container, List<JTextField> fields) {
        for (Component child : container.getComponents()) {
            if (child instanceof JTextField) {
                fields.add((JTextField) child);
            } else if (child instanceof Container) {
                textFields((Container) child, fields);
            }
        }
        return fields;
    }
}
