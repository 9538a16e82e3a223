/*
 * Dialog that edits the two end points of a Line through four text fields showing five decimals.
 * The constructor lays out the fields with addCoordinateField, fills them with setLineValue and
 * attaches SaveAL to Save. SaveAL first checks that every field holds a number, then checks each
 * value against the geometry's dimension bounds, and only after both pass stores a new Line and
 * hides the dialog. Callers read the result with getLineValue after the dialog closes. After
 * Cancel, or when the window is closed without a successful Save, it returns the same Line the
 * dialog was given.
 */
package oracle.spatial.network.vis.editor.view.propertyViewer.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.nfe.model.SDODimElement;
import oracle.spatial.network.vis.editor.util.DoubleInputVerifier;
import oracle.spatial.network.vis.editor.view.propertyViewer.Line;

/**
 * Dialog that edits the two end points of a line segment. The new coordinates must lie inside
 * the dimensions of the project's geometry.
 */
public class LineEditorDialog extends JDialog
{
    //~ Static fields/initializers ---------------------------------------------

    private static final long serialVersionUID = 1L;
    /**
     * Builds "%1$.5f", so coordinates show with five decimals.
     */
    private static final String FORMAT_COORDINATES =
        String.format("%1$s" +".%2$sf", "%1$","5");
    //~ Instance fields --------------------------------------------------------

    private Line line = null;
    /**
     * May be null; SaveAL then skips the bounds check and only requires numbers.
     */
    private NFEGeometryDescriptor geomDescriptor = null;
    private JTextField textFieldX1;
    private JTextField textFieldY1;
    private JTextField textFieldX2;
    private JTextField textFieldY2;
    /**
     * One verifier is shared by all four fields and is reused by SaveAL for its final check.
     */
    private DoubleInputVerifier doubleInputVerifier =
        new DoubleInputVerifier();

    //~ Constructors -----------------------------------------------------------

    /**
     * Constructor
     * @param frame
     * @param title
     * @param modal
     * @param line
     * @param geomDescriptor the geometry descriptor whose dimensions bound the coordinates
     */
    public LineEditorDialog(JFrame frame, String title, boolean modal,
                            Line line, NFEGeometryDescriptor geomDescriptor)
    {
        // When modal is true, setVisible(true) blocks the caller until Save or Cancel hides the
        // dialog.
        super(frame, title, modal);

        this.line = line;
        this.geomDescriptor = geomDescriptor;

        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[] { 0, 0 };
        gridBagLayout.rowHeights = new int[] { 0, 0, 0 };
        gridBagLayout.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
        gridBagLayout.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        getContentPane().setLayout(gridBagLayout);

        JPanel panel_1 = new JPanel();
        panel_1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        GridBagConstraints gbcPanel_1 = new GridBagConstraints();
        gbcPanel_1.anchor = GridBagConstraints.NORTHWEST;
        gbcPanel_1.insets = new Insets(5, 5, 5, 5);
        gbcPanel_1.fill = GridBagConstraints.BOTH;
        gbcPanel_1.weightx = 1.0;
        // These weights of 1.0 take over from the zero weights set on the layout, so the field
        // panel takes any extra room when the dialog grows.
        gbcPanel_1.weighty = 1.0;
        gbcPanel_1.gridx = 0;
        gbcPanel_1.gridy = 0;
        getContentPane().add(panel_1, gbcPanel_1);
        panel_1.setLayout(new GridBagLayout());

        // Each label sits at gridx and its field at gridx + 1, so x1 over y1 fill columns 0 and 1
        // and x2 over y2 fill columns 2 and 3, one end point per side.
        textFieldX1 = addCoordinateField(panel_1, "x1:", 0, 0);
        textFieldX2 = addCoordinateField(panel_1, "x2:", 2, 0);
        textFieldY1 = addCoordinateField(panel_1, "y1:", 0, 1);
        textFieldY2 = addCoordinateField(panel_1, "y2:", 2, 1);

        JPanel panel_2 = new JPanel();
        GridBagConstraints gbc_panel_2 = new GridBagConstraints();
        gbc_panel_2.insets = new Insets(0, 5, 5, 5);
        gbc_panel_2.anchor = GridBagConstraints.NORTHWEST;
        gbc_panel_2.gridx = 0;
        gbc_panel_2.gridy = 1;
        getContentPane().add(panel_2, gbc_panel_2);

        final JButton btnSaveButton = new JButton("Save");
        // The frame becomes the parent of SaveAL's error messages.
        btnSaveButton.addActionListener(new SaveAL(this, frame));
        getRootPane().setDefaultButton(btnSaveButton);
        panel_2.add(btnSaveButton);

        JButton btnCancelButton = new JButton("Cancel");
        btnCancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Cancel only hides the dialog and leaves the line as it was.
                setVisible(false);
            }
        });
        panel_2.add(btnCancelButton);

        // A null line leaves the four fields empty.
        if (line != null)
        {
            setLineValue(line);
        }
    }

    //~ Methods ----------------------------------------------------------------

    private JTextField addCoordinateField(JPanel panel, String label, int gridx, int gridy)
    {
        JLabel lbl = new JLabel(label);
        GridBagConstraints gbc_lbl = new GridBagConstraints();
        gbc_lbl.insets = new Insets(0, 5, 5, 5);
        gbc_lbl.anchor = GridBagConstraints.NORTHEAST;
        gbc_lbl.gridx = gridx;
        gbc_lbl.gridy = gridy;
        panel.add(lbl, gbc_lbl);

        JTextField textField = new JTextField();
        textField.setPreferredSize(new Dimension(100, 20));
        textField.setMinimumSize(new Dimension(100, 20));
        // A field whose text the verifier rejects keeps the focus, so the user must correct it
        // before moving on.
        textField.setInputVerifier(doubleInputVerifier);
        GridBagConstraints gbc_textField = new GridBagConstraints();
        gbc_textField.anchor = GridBagConstraints.NORTHWEST;
        gbc_textField.insets = new Insets(0, 0, 5, 5);
        gbc_textField.fill = GridBagConstraints.HORIZONTAL;
        gbc_textField.gridx = gridx + 1;
        gbc_textField.gridy = gridy;
        panel.add(textField, gbc_textField);
        return textField;
    }

    public Line getLineValue()
    {
        // The line given to the constructor or to setLineValue, or the new one built by the last
        // successful Save.
        return line;
    }

    /**
     * Fills the fields from the given line.
     */
    public void setLineValue(Line line)
    {
        this.line = line;
        // Locale.ROOT keeps a period as the decimal sign in any default locale, so SaveAL can
        // parse the text with Double.parseDouble; for example, 12.3 shows as 12.30000.
        textFieldX1.setText(String.format(Locale.ROOT, FORMAT_COORDINATES, line.getX1()));
        textFieldY1.setText(String.format(Locale.ROOT, FORMAT_COORDINATES, line.getY1()));
        textFieldX2.setText(String.format(Locale.ROOT, FORMAT_COORDINATES, line.getX2()));
        textFieldY2.setText(String.format(Locale.ROOT, FORMAT_COORDINATES, line.getY2()));

        // Setting the caret to 0 shows the start of each number in the 100-pixel fields.
        textFieldX1.setCaretPosition(0);
        textFieldY1.setCaretPosition(0);
        textFieldX2.setCaretPosition(0);
        textFieldY2.setCaretPosition(0);
    }

    //~ Inner Classes ----------------------------------------------------------

    /**
     * This class is Action Listener for the button "Save".
     */
    private static class SaveAL implements java.awt.event.ActionListener
    {
        LineEditorDialog lineEditorDialog = null;
        Component parentComponent = null;

        public SaveAL(LineEditorDialog lineEditorDialog, Component parentComponent)
        {
            this.lineEditorDialog = lineEditorDialog;
            this.parentComponent = parentComponent;
        }

        public void actionPerformed(ActionEvent ae)
        {
            // The fields are read as x1, y1, x2, y2, so even indexes hold x values and odd ones
            // hold y values; the bounds check and the new Line both depend on this order.
            JTextField[] fields = { lineEditorDialog.textFieldX1, lineEditorDialog.textFieldY1,
                                    lineEditorDialog.textFieldX2, lineEditorDialog.textFieldY2 };
            double[] values = new double[4];
            for (int i = 0; i < fields.length; i++)
            {
                String text = fields[i].getText();
                // Stops at the first blank or rejected field, with the line unchanged and the
                // dialog left open.
                if (text == null || text.trim().equals("")
                    || !lineEditorDialog.doubleInputVerifier.verify(fields[i]))
                {
                    JOptionPane.showMessageDialog(parentComponent,
                                                  "All the coordinates must be numbers.",
                                                  "Invalid entry",
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }
                values[i] = Double.parseDouble(text);
            }

            // x values (even indexes) are bound by the first dimension, y values by the second.
            if (lineEditorDialog.geomDescriptor != null)
            {
                List<SDODimElement> dims = lineEditorDialog.geomDescriptor.getDimensions();
                // Bounds apply only when the list has at least two dimensions; if it is null or
                // shorter, any numbers pass. For example, with X bounds (-180, 180) and Y bounds
                // (-90, 90), y1 = 95 is at index 1, so it is checked against dims.get(1) = Y and
                // reported as out of bounds.
                for (int i = 0; i < values.length && dims != null && dims.size() > 1; i++)
                {
                    SDODimElement dim = dims.get(i % 2);
                    // The isNaN test is needed because every comparison with NaN is false, so NaN
                    // would otherwise pass the range test.
                    if (Double.isNaN(values[i]) || values[i] < dim.getLowerBound() || values[i] > dim.getUpperBound())
                    {
                        JOptionPane.showMessageDialog(parentComponent,
                                                      "The coordinate " + values[i]
                                                      + " is out of the bounds of dimension "
                                                      + dim.getDimName() + " ("
                                                      + dim.getLowerBound() + ", "
                                                      + dim.getUpperBound() + ").",
                                                      "Invalid entry",
                                                      JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }

            // A new Line replaces the old one, keeping the feature element and segment index of
            // the line being edited.
            lineEditorDialog.line =
                new Line(values[0], values[1], values[2], values[3],
                         lineEditorDialog.line.getFeatureElement(),
                         lineEditorDialog.line.getSegmentIndex());
            // Reached only when every value passed both checks; every failure returns earlier and
            // leaves the dialog open.
            lineEditorDialog.setVisible(false);
        }
    }
}
