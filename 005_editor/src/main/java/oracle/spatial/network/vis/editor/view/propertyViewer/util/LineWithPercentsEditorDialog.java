/*
 * Shows one Line in a dialog where its four end-point coordinates are displayed read-only and its
 * start and end percentages can be edited. setLineValue fills all six text fields from a Line,
 * formatting coordinates with five decimals and percentages with two, always with a dot as decimal
 * separator. Pressing Save runs SaveAL, which parses the percentages, rejects text that is not
 * numeric or lies outside 0 to 100, and on success replaces the dialog's line with a new Line
 * built from the six fields before hiding the dialog. Cancel only hides it, so getLineValue then
 * still returns the Line last given. setLineValue must run before Save, since SaveAL reads the
 * coordinates back from the fields and copies the feature element and segment index from the
 * current line.
 */
package oracle.spatial.network.vis.editor.view.propertyViewer.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.spatial.network.vis.editor.util.DoubleInputVerifier;
import oracle.spatial.network.vis.editor.view.propertyViewer.Line;

public class LineWithPercentsEditorDialog extends JDialog
{
    //~ Static fields/initializers ---------------------------------------------

    private static final long serialVersionUID = 1L;
    /**
     * Builds "%1$.2f", so percentages show with two decimals, e.g. 25.066 becomes "25.07" and 50
     * becomes "50.00".
     */
    private static final String FORMAT =
        String.format("%1$s" +".%2$sf", "%1$","2");
    /**
     * Builds "%1$.5f" the same way as FORMAT, so coordinates show five decimals; 1.234567 shows as
     * "1.23457", and because SaveAL parses these fields back, that rounded value is what a saved
     * Line carries.
     */
    private static final String FORMAT_COORDINATES =
        String.format("%1$s" +".%2$sf", "%1$","5");
    //~ Instance fields --------------------------------------------------------

    private Line line = null;
    /**
     * The four coordinate fields are disabled in the constructor, so the user cannot edit them;
     * they only carry the text setLineValue wrote, which SaveAL parses back into the new Line.
     */
    private JTextField textFieldX1;
    private JTextField textFieldY1;
    private JTextField textFieldX2;
    private JTextField textFieldY2;
    /**
     * One verifier instance is shared by both percentage fields; it is attached at the end of the
     * constructor.
     */
    private DoubleInputVerifier doubleInputVerifier =
        new DoubleInputVerifier();
    /**
     * Editable, and required: SaveAL treats an empty start or end field as a request to close
     * without saving.
     */
    private JTextField textFieldStartPercentage;
    private JTextField textFieldEndPercentage;

    //~ Constructors -----------------------------------------------------------

    /**
     * Constructor
     * @param frame
     * @param title
     * @param modal
     * @param line
     */
    public LineWithPercentsEditorDialog(Frame frame, String title, 
                                        boolean modal, Line line)
    {
        // The title passed here is replaced at once by the fixed title set on the next line.
        super(frame, title, modal);

        setTitle("Line Info");
        this.line = line;
        
        // Outer grid with one used column and two rows; the trailing Double.MIN_VALUE entries give
        // the extra column and row past the used ones a tiny weight.
        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[] { 0, 0 };
        gridBagLayout.rowHeights = new int[] { 0, 0, 0 };
        gridBagLayout.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
        gridBagLayout.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        getContentPane().setLayout(gridBagLayout);

        // panel fills the whole content pane (weights 1.0, fill BOTH) and holds the field grid in
        // its row 0 and the button row in its row 1.
        JPanel panel = new JPanel();
        GridBagConstraints gbcPanel = new GridBagConstraints();
        gbcPanel.insets = new Insets(5, 5, 5, 5);
        gbcPanel.weighty = 1.0;
        gbcPanel.weightx = 1.0;
        gbcPanel.anchor = GridBagConstraints.NORTHWEST;
        gbcPanel.fill = GridBagConstraints.BOTH;
        gbcPanel.gridx = 0;
        gbcPanel.gridy = 0;
        getContentPane().add(panel, gbcPanel);

        GridBagLayout gbl_panel = new GridBagLayout();
        gbl_panel.columnWidths = new int[] { 0, 0, 0, 0 };
        gbl_panel.rowHeights = new int[] { 0, 0, 0 };
        gbl_panel.columnWeights = new double[] { 0.0, 0.0, 0.0, 
                                                 Double.MIN_VALUE };
        gbl_panel.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        panel.setLayout(gbl_panel);

        // panel_1 is the etched box holding three rows (x1/x2, y1/y2, start/end percentage), with
        // labels in columns 0 and 3 and fields in columns 1 and 4; nothing is placed in column 2.
        JPanel panel_1 = new JPanel();
        panel_1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        GridBagConstraints gbcPanel_1 = new GridBagConstraints();
        gbcPanel_1.anchor = GridBagConstraints.NORTHWEST;
        gbcPanel_1.insets = new Insets(0, 0, 5, 5);
        gbcPanel_1.fill = GridBagConstraints.BOTH;
        gbcPanel_1.gridx = 0;
        gbcPanel_1.gridy = 0;
        panel.add(panel_1, gbcPanel_1);

        GridBagLayout gbl_panel_1 = new GridBagLayout();
        gbl_panel_1.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        gbl_panel_1.rowHeights = new int[] { 0, 0, 0, 0 };
        gbl_panel_1.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 
                                                   0.0, 0.0, Double.MIN_VALUE };
        gbl_panel_1.rowWeights = new double[] { 0.0, 0.0, 0.0,
                                                Double.MIN_VALUE };
        panel_1.setLayout(gbl_panel_1);

        JLabel lblX = new JLabel("x1:");
        lblX.setVerticalAlignment(SwingConstants.TOP);
        GridBagConstraints gbc_lblX = new GridBagConstraints();
        gbc_lblX.insets = new Insets(0, 0, 5, 5);
        gbc_lblX.anchor = GridBagConstraints.NORTHEAST;
        gbc_lblX.gridx = 0;
        gbc_lblX.gridy = 0;
        panel_1.add(lblX, gbc_lblX);

        textFieldX1 = new JTextField();
        // A fixed 50 by 20 size keeps the x fields from growing with long text; the y fields set
        // no size and, with HORIZONTAL fill, take the width of the column they share with the x
        // field above.
        textFieldX1.setPreferredSize(new Dimension(50, 20));
        textFieldX1.setMinimumSize(new Dimension(50, 20));
        textFieldX1.setMaximumSize(new Dimension(50, 20));
        textFieldX1.setEnabled(false);
        GridBagConstraints gbc_textFieldX1 = new GridBagConstraints();
        gbc_textFieldX1.anchor = GridBagConstraints.NORTHWEST;
        gbc_textFieldX1.insets = new Insets(0, 0, 5, 5);
        gbc_textFieldX1.fill = GridBagConstraints.HORIZONTAL;
        gbc_textFieldX1.gridx = 1;
        gbc_textFieldX1.gridy = 0;
        panel_1.add(textFieldX1, gbc_textFieldX1);
        
        JLabel lblX2 = new JLabel("x2:");
        GridBagConstraints gbc_lblX2 = new GridBagConstraints();
        gbc_lblX2.anchor = GridBagConstraints.NORTHEAST;
        gbc_lblX2.insets = new Insets(0, 0, 5, 5);
        gbc_lblX2.gridx = 3;
        gbc_lblX2.gridy = 0;
        panel_1.add(lblX2, gbc_lblX2);
        
        textFieldX2 = new JTextField();
        textFieldX2.setMaximumSize(new Dimension(50, 20));
        textFieldX2.setMinimumSize(new Dimension(50, 20));
        textFieldX2.setPreferredSize(new Dimension(50, 20));
        textFieldX2.setEnabled(false);
        GridBagConstraints gbc_textFieldX2 = new GridBagConstraints();
        gbc_textFieldX2.anchor = GridBagConstraints.NORTHWEST;
        gbc_textFieldX2.insets = new Insets(0, 0, 5, 5);
        gbc_textFieldX2.fill = GridBagConstraints.HORIZONTAL;
        gbc_textFieldX2.gridx = 4;
        gbc_textFieldX2.gridy = 0;
        panel_1.add(textFieldX2, gbc_textFieldX2);

        JLabel lblY = new JLabel("y1:");
        GridBagConstraints gbc_lblY = new GridBagConstraints();
        gbc_lblY.anchor = GridBagConstraints.NORTHEAST;
        gbc_lblY.insets = new Insets(0, 0, 5, 5);
        gbc_lblY.gridx = 0;
        gbc_lblY.gridy = 1;
        panel_1.add(lblY, gbc_lblY);

        textFieldY1 = new JTextField();
        textFieldY1.setEnabled(false);
        GridBagConstraints gbc_textFieldY1 = new GridBagConstraints();
        gbc_textFieldY1.anchor = GridBagConstraints.NORTHWEST;
        gbc_textFieldY1.insets = new Insets(0, 0, 5, 5);
        gbc_textFieldY1.fill = GridBagConstraints.HORIZONTAL;
        gbc_textFieldY1.gridx = 1;
        gbc_textFieldY1.gridy = 1;
        panel_1.add(textFieldY1, gbc_textFieldY1);

        JLabel lblY2 = new JLabel("y2:");
        GridBagConstraints gbc_lblY2 = new GridBagConstraints();
        gbc_lblY2.anchor = GridBagConstraints.NORTHEAST;
        gbc_lblY2.insets = new Insets(0, 0, 5, 5);
        gbc_lblY2.gridx = 3;
        gbc_lblY2.gridy = 1;
        panel_1.add(lblY2, gbc_lblY2);
        
        textFieldY2 = new JTextField();
        textFieldY2.setEnabled(false);
        GridBagConstraints gbc_textFieldY2 = new GridBagConstraints();
        gbc_textFieldY2.anchor = GridBagConstraints.NORTHWEST;
        gbc_textFieldY2.insets = new Insets(0, 0, 5, 5);
        gbc_textFieldY2.fill = GridBagConstraints.HORIZONTAL;
        gbc_textFieldY2.gridx = 4;
        gbc_textFieldY2.gridy = 1;
        panel_1.add(textFieldY2, gbc_textFieldY2);
        
        // panel_2 holds Save and Cancel side by side, below the field grid in panel's second row.
        JPanel panel_2 = new JPanel();
        GridBagConstraints gbc_panel_2 = new GridBagConstraints();
        gbc_panel_2.insets = new Insets(0, 0, 0, 5);
        gbc_panel_2.fill = GridBagConstraints.BOTH;
        gbc_panel_2.gridx = 0;
        gbc_panel_2.gridy = 1;
        panel.add(panel_2, gbc_panel_2);
        GridBagLayout gbl_panel_2 = new GridBagLayout();
        gbl_panel_2.columnWidths = new int[] { 0, 0, 0 };
        gbl_panel_2.rowHeights = new int[] { 0, 0 };
        gbl_panel_2.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        gbl_panel_2.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
        panel_2.setLayout(gbl_panel_2);

        // As the root pane's default button, Save is also triggered by pressing Enter in a text
        // field of the dialog.
        final JButton btnSaveButton = new JButton();
        // The owner frame is handed on as the parent for SaveAL's error messages.
        btnSaveButton.addActionListener(new SaveAL(this, frame));
        getRootPane().setDefaultButton(btnSaveButton);
        GridBagConstraints gbc_btnOkButton = new GridBagConstraints();
        gbc_btnOkButton.insets = new Insets(0, 0, 0, 5);
        gbc_btnOkButton.anchor = GridBagConstraints.NORTHWEST;
        gbc_btnOkButton.gridx = 0;
        gbc_btnOkButton.gridy = 0;
        panel_2.add(btnSaveButton, gbc_btnOkButton);
        btnSaveButton.setText("Save");

        JButton btnCancelButton = new JButton("Cancel");
        // Cancel only hides the dialog: line keeps whatever Line it held, and any typed
        // percentages stay in the fields until the next setLineValue.
        btnCancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                setVisible(false);
            }
        });
        GridBagConstraints gbc_btnCancelButton = new GridBagConstraints();
        gbc_btnCancelButton.anchor = GridBagConstraints.NORTHWEST;
        gbc_btnCancelButton.gridx = 1;
        gbc_btnCancelButton.gridy = 0;
        panel_2.add(btnCancelButton, gbc_btnCancelButton);
        
        // The percentage row is added after the buttons in code, but gridy 2 places it below the
        // coordinate rows inside panel_1.
        JLabel lblStartPercentage = new JLabel("Start Percentage:");
        GridBagConstraints gbc_lblStartPercentage = new GridBagConstraints();
        gbc_lblStartPercentage.anchor = GridBagConstraints.NORTHEAST;
        gbc_lblStartPercentage.insets = new Insets(0, 5, 0, 5);
        gbc_lblStartPercentage.gridx = 0;
        gbc_lblStartPercentage.gridy = 2;
        panel_1.add(lblStartPercentage, gbc_lblStartPercentage);
        
        textFieldStartPercentage = new JTextField();
        GridBagConstraints gbc_textFieldStartPercentage = new GridBagConstraints();
        gbc_textFieldStartPercentage.insets = new Insets(0, 0, 0, 5);
        gbc_textFieldStartPercentage.fill = GridBagConstraints.HORIZONTAL;
        gbc_textFieldStartPercentage.gridx = 1;
        gbc_textFieldStartPercentage.gridy = 2;
        panel_1.add(textFieldStartPercentage, gbc_textFieldStartPercentage);
        
        JLabel lblEndPercentage = new JLabel("End Percentage:");
        GridBagConstraints gbc_lblEndPercentage = new GridBagConstraints();
        gbc_lblEndPercentage.anchor = GridBagConstraints.NORTHEAST;
        gbc_lblEndPercentage.insets = new Insets(0, 0, 0, 5);
        gbc_lblEndPercentage.gridx = 3;
        gbc_lblEndPercentage.gridy = 2;
        panel_1.add(lblEndPercentage, gbc_lblEndPercentage);
        
        textFieldEndPercentage = new JTextField();
        GridBagConstraints gbc_textFieldEndPercentage = new GridBagConstraints();
        gbc_textFieldEndPercentage.insets = new Insets(0, 0, 5, 5);
        gbc_textFieldEndPercentage.fill = GridBagConstraints.HORIZONTAL;
        gbc_textFieldEndPercentage.gridx = 4;
        gbc_textFieldEndPercentage.gridy = 2;
        panel_1.add(textFieldEndPercentage, gbc_textFieldEndPercentage);

        //Set input verifiers
        textFieldStartPercentage.setInputVerifier(doubleInputVerifier);
        // The verifier runs when focus leaves these fields; SaveAL still parses and range-checks
        // the text itself when Save is pressed.
        textFieldEndPercentage.setInputVerifier(doubleInputVerifier);
    }

    //~ Methods ----------------------------------------------------------------

    public Line getLineValue()
    {
        // After a successful Save this is the new Line built by SaveAL; after Cancel or a declined
        // close it is still the object given to setLineValue or the constructor. For a modal
        // dialog, setVisible(true) returns only once the dialog is hidden, so the caller can read
        // this right after.
        return line;
    }

    public void setLineValue(Line line)
    {
        // line is stored before any formatting, so a null argument is kept and then fails on getX1
        // with a NullPointerException.
        this.line = line;
        // Locale.ROOT keeps a dot as decimal separator whatever the default locale, which
        // Double.parseDouble in SaveAL needs; a comma, as some locales produce, would not parse.
        textFieldX1.setText(String.format(Locale.ROOT, FORMAT_COORDINATES, line.getX1()));
        textFieldY1.setText(String.format(Locale.ROOT, FORMAT_COORDINATES, line.getY1()));
        textFieldX2.setText(String.format(Locale.ROOT, FORMAT_COORDINATES, line.getX2()));
        textFieldY2.setText(String.format(Locale.ROOT, FORMAT_COORDINATES, line.getY2()));
        // Percentages use FORMAT, e.g. 25.066 is shown as "25.07", and saving without editing
        // stores that rounded 25.07.
        textFieldStartPercentage.setText
        (String.format(Locale.ROOT, FORMAT, line.getStartPercentage()));
        textFieldEndPercentage.setText
        (String.format(Locale.ROOT, FORMAT, line.getEndPercentage()));
        
        // The caret moves to the start so a value wider than its field shows its leading digits
        // rather than its end.
        textFieldX1.setCaretPosition(0);
        textFieldY1.setCaretPosition(0);
        textFieldX2.setCaretPosition(0);
        textFieldY2.setCaretPosition(0);
        textFieldStartPercentage.setCaretPosition(0);
        textFieldEndPercentage.setCaretPosition(0);
    }

    /**
     * SaveAL reads all six fields through these getters.
     */
    public JTextField getTextFieldStartPercentage()
    {
        return textFieldStartPercentage;
    }
    
    /**
     * This setter and the others below only replace the reference their getter returns; the
     * component already placed in the layout stays on screen unchanged.
     */
    public void setTextFieldStartPercentage(JTextField textFieldStartPercentage)
    {
        this.textFieldStartPercentage = textFieldStartPercentage;
    }
    
    public JTextField getTextFieldEndPercentage()
    {
        return textFieldEndPercentage;
    }
    
    public void setTextFieldEndPercentage(JTextField textFieldEndPercentage)
    {
        this.textFieldEndPercentage = textFieldEndPercentage;
    }
    
    public JTextField getTextFieldX1()
    {
        return textFieldX1;
    }
    
    public void setTextFieldX1(JTextField textFieldX1)
    {
        this.textFieldX1 = textFieldX1;
    }
    
    public JTextField getTextFieldY1()
    {
        return textFieldY1;
    }

    public void setTextFieldY1(JTextField textFieldY1)
    {
        this.textFieldY1 = textFieldY1;
    }
    
    public JTextField getTextFieldX2()
    {
        return textFieldX2;
    }
    
    public void setTextFieldX2(JTextField textFieldX2)
    {
        this.textFieldX2 = textFieldX2;
    }
    
    public JTextField getTextFieldY2()
    {
        return textFieldY2;
    }
    
    public void setTextFieldY2(JTextField textFieldY2)
    {
        this.textFieldY2 = textFieldY2;
    }
    
    //~ Inner Classes ----------------------------------------------------------

    /**
     * This class is Action Listener for the button "Save".
     */
    private static class SaveAL implements java.awt.event.ActionListener
    {
        /**
         * The dialog whose fields are read and whose line is replaced; its private line is
         * reachable because SaveAL is nested in that class.
         */
        LineWithPercentsEditorDialog lineWithPercentsEditorDialog = null;
        /**
         * Parent for the error messages; the constructor passes the owner frame, while the
         * empty-field confirmation uses the dialog itself as parent.
         */
        Component parentComponent = null;
        //~ Constructors -------------------------------------------------------

        /**
         * Constructor
         * @param lineWithPercentsEditorDialog
         * @param parentComponent
         */
        public SaveAL(LineWithPercentsEditorDialog lineWithPercentsEditorDialog,
                       Component parentComponent)
        {
            this.lineWithPercentsEditorDialog = lineWithPercentsEditorDialog;
            this.parentComponent = parentComponent;
        }

        //~ Methods ------------------------------------------------------------

        /**
         * (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.
         * ActionEvent)
         */
        public void actionPerformed(ActionEvent ae)
        {
            JTextField textFieldStartPercentage = lineWithPercentsEditorDialog.getTextFieldStartPercentage();
            JTextField textFieldEndPercentage = lineWithPercentsEditorDialog.getTextFieldEndPercentage();
            JTextField textFieldX1 = lineWithPercentsEditorDialog.getTextFieldX1();
            JTextField textFieldX2 = lineWithPercentsEditorDialog.getTextFieldX2();
            JTextField textFieldY1 = lineWithPercentsEditorDialog.getTextFieldY1();
            JTextField textFieldY2 = lineWithPercentsEditorDialog.getTextFieldY2();
            
            // Both percentage fields must hold some text, else control goes to the else branch,
            // which asks whether to close without saving. Text of only spaces passes this test and
            // then fails to parse below.
            if((textFieldStartPercentage.getText() != null) &&  (!textFieldStartPercentage.getText().equals(""))
                    && (textFieldEndPercentage.getText() != null) && (!textFieldEndPercentage.getText().equals("")))
            {
                double startPercentage;
                double endPercentage;
                try
                {
                    // Double.parseDouble trims surrounding whitespace and also accepts forms such
                    // as "1e2" (100) and "NaN"; any other text lands in the catch.
                    startPercentage = Double.parseDouble(textFieldStartPercentage.getText());
                    endPercentage = Double.parseDouble(textFieldEndPercentage.getText());
                }
                catch(NumberFormatException nfe)
                {
                    JOptionPane.showMessageDialog(parentComponent,
                                                  "Only numeric values are allowed for Start and End Percentage.",
                                                  "Invalid entry",
                                                  JOptionPane.ERROR_MESSAGE);
                    // Returning keeps the dialog open and line untouched so the user can correct
                    // the entry.
                    return;
                }
                String msg = null;
                // NaN needs its own test because every comparison with NaN is false, so "NaN"
                // would otherwise pass both bounds; "Infinity" is caught by the greater-than-100
                // test.
                boolean areStartPercentageValuesOk = true;
                // Both percentages are in the closed range 0 to 100, as the viewer shows them; 0 and
                // 100 themselves are accepted.
                if(Double.isNaN(startPercentage) || (startPercentage < 0) || (startPercentage > 100))
                {
                    areStartPercentageValuesOk = false;
                }
                boolean areEndPercentageValuesOk = true;
                if(Double.isNaN(endPercentage) || (endPercentage < 0) || (endPercentage > 100))
                {
                    areEndPercentageValuesOk = false;
                }

                // Start is checked first, so when both values are out of range only the start
                // message appears; the end message shows on the next Save once start is corrected.
                if(!areStartPercentageValuesOk)
                {
                    msg = "Only values from 0 to 100 are allowed for Start Percentage.";
                }
                else if(!areEndPercentageValuesOk)
                {
                    msg = "Only values from 0 to 100 are allowed for End Percentage.";
                }

                if(msg != null)
                {                   
                    JOptionPane.showMessageDialog(parentComponent, 
                                                  msg,
                                                  "Invalid entry",
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // The coordinate parses are outside the try above, so these fields must already
                // hold numbers written by setLineValue.
                double dX1 = Double.parseDouble(textFieldX1.getText());
                double dY1 = 
                    Double.parseDouble(textFieldY1.getText());
                double dX2 = 
                    Double.parseDouble(textFieldX2.getText());
                double dY2 =
                    Double.parseDouble(textFieldY2.getText());
                // A new Line replaces the old one rather than changing it; feature element and
                // segment index are copied from the old line, so line must be non-null here.
                lineWithPercentsEditorDialog.line =
                    new Line(dX1, dY1, dX2, dY2, startPercentage, endPercentage,
                              lineWithPercentsEditorDialog.line.getFeatureElement(),
                              lineWithPercentsEditorDialog.line.getSegmentIndex());
                // The dialog is hidden only after line is set, so a caller resuming from a modal
                // setVisible(true) reads the new Line.
                lineWithPercentsEditorDialog.setVisible(false);
            }
            else
            {
                // Yes hides the dialog with line unchanged; No, or closing the confirmation box
                // (which returns CLOSED_OPTION), leaves the dialog open.
                int iRetVal =
                    JOptionPane.showConfirmDialog(lineWithPercentsEditorDialog,
                            "Fields empty, if you close now the line will not be saved. Do you want to close?",
                            "Fields empty", JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE);

                if(iRetVal == JOptionPane.YES_OPTION)
                {
                    lineWithPercentsEditorDialog.setVisible(false);
                }
                else
                {
                    return;
                }
            }           
        }
    }
}
