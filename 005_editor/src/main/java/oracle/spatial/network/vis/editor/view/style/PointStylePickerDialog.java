/*
 * Modal dialog where the user picks how a point is drawn: either a customized marker style or an
 * image marker, each edited in its own panel with a radio button above it. The caller passes in a
 * StyleHandler and can preload a previous choice with setStyleModel. Save reads the model from
 * whichever panel is selected through getStyleModel, hands it to the handler and hides the dialog.
 * RadioListener keeps only the selected panel editable, and reset and setStyleModel go through
 * doClick so that the enabled state follows the selection. Cancel hides the dialog without calling
 * the handler.
 */
package oracle.spatial.network.vis.editor.view.style;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.util.Logger;

/**
 * The dialog to set the settings of point style.
 */
public class PointStylePickerDialog extends JDialog{
	private static final long serialVersionUID = 1L;
	/**
     * The logger.
     */
    private static Logger logger = Logger.getLogger(PointStylePickerDialog.class.getName());
    /**
     * The main panel of dialog.
     */
    private JPanel mainPane = new JPanel();
    /**
     * The style handler. 
     */
    private StyleHandler styleHandler;
    /**
     * The customized point style panel.
     */
    CustomizedPointStylePanel customizedPointStylePanel = new CustomizedPointStylePanel();
    /**
     * The image point style panel.
     */
    ImageMarkerPanel imageMarkerPanel = new ImageMarkerPanel();
    /**
     * The button to enable edit of Customize Point Style.
     */
    JRadioButton rdbtnCustomizedPointStyle = new JRadioButton("Customize Point Style");
    /**
     * The button to enable edit of Image Point Style.
     */
    JRadioButton rdbtnImagePointStyle = new JRadioButton("Image Point Style");
    /**
     * The Customize Point Style value.
     */
    public static final String CUSTOMIZE_POINT_STYLE = "CUSTOMIZE_POINT_STYLE";
    /**
     * The Image Point Style value.
     */
    public static final String IMAGE_POINT_STYLE = "IMAGE_POINT_STYLE";
    
    /**
     * Instantiates a new point style picker dialog.
     *
     * @param parent the parent frame
     * @param handler the handler
     */
    public PointStylePickerDialog(Frame parent, StyleHandler handler) {
        super(parent);
        this.styleHandler = handler;
        // Modality is set before the UI is built, so setVisible(true) blocks the caller until Save
        // or Cancel hides the dialog. Any exception thrown while building the UI is only logged,
        // not rethrown, so the constructor still returns a dialog even if building it failed part
        // way.
        try {
            setModal(true);
            jbInit();
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Inits the GUI.
     *
     * @throws Exception the exception
     */
    private void jbInit() throws Exception {
        // Preferred, current, minimum and maximum sizes are all set to the same 420x380 box.
        this.setPreferredSize(new Dimension(420, 380));
        this.setSize(new Dimension(420, 380));
        this.setMaximumSize(new Dimension(420, 380));
        this.setMinimumSize(new Dimension(420, 380));
        setTitle("Point Marker");
        // With a null argument the dialog is centred on the screen rather than over the parent
        // frame.
        setLocationRelativeTo(null);
        this.setName("Rendering Properties");
        getContentPane().setLayout(new GridBagLayout());
        
        // In the main pane, row 0 holds the selector panel and gets all the extra height (weight
        // 1.0), and row 1 holds the button bar. The trailing Double.MIN_VALUE entries are the
        // usual GridBagLayout filler column and row.
        GridBagLayout gblMainPane = new GridBagLayout();
        gblMainPane.columnWidths = new int[]{0, 0, 0};
        gblMainPane.rowHeights = new int[]{0, 0, 0};
        gblMainPane.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
        gblMainPane.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
        this.mainPane.setLayout(gblMainPane);
        getContentPane().add(mainPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        /**
         * The panel containing buttons to select either customized point style or image point style.
         */
        JPanel check = new JPanel();
        // The check panel stacks four rows in one column: customized radio, customized panel,
        // image radio, image panel. Each radio therefore sits directly above the panel it enables.
        GridBagConstraints gbc_check = new GridBagConstraints();
        gbc_check.fill = GridBagConstraints.BOTH;
        gbc_check.anchor = GridBagConstraints.NORTHWEST;
        gbc_check.insets = new Insets(5, 0, 5, 5);
        gbc_check.gridx = 0;
        gbc_check.gridy = 0;
        mainPane.add(check, gbc_check);
        GridBagLayout gbl_check = new GridBagLayout();
        gbl_check.columnWidths = new int[]{0, 0};
        gbl_check.rowHeights = new int[]{0, 0, 0, 0, 0};
        gbl_check.columnWeights = new double[]{0.0, Double.MIN_VALUE};
        gbl_check.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        check.setLayout(gbl_check);
        
        GridBagConstraints gbc_rdbtnCustomizedPointStyle = new GridBagConstraints();
        gbc_rdbtnCustomizedPointStyle.insets = new Insets(0, 0, 5, 0);
        gbc_rdbtnCustomizedPointStyle.anchor = GridBagConstraints.NORTHWEST;
        gbc_rdbtnCustomizedPointStyle.gridx = 0;
        gbc_rdbtnCustomizedPointStyle.gridy = 0;
        check.add(rdbtnCustomizedPointStyle, gbc_rdbtnCustomizedPointStyle);
        
        GridBagConstraints gbc_customizedPointStylePanel = new GridBagConstraints();
        gbc_customizedPointStylePanel.insets = new Insets(0, 0, 5, 0);
        gbc_customizedPointStylePanel.fill = GridBagConstraints.BOTH;
        gbc_customizedPointStylePanel.gridx = 0;
        gbc_customizedPointStylePanel.gridy = 1;
        check.add(customizedPointStylePanel, gbc_customizedPointStylePanel);
        
        GridBagConstraints gbc_rdbtnImagePointStyle = new GridBagConstraints();
        gbc_rdbtnImagePointStyle.insets = new Insets(0, 0, 5, 0);
        gbc_rdbtnImagePointStyle.anchor = GridBagConstraints.NORTHWEST;
        gbc_rdbtnImagePointStyle.gridx = 0;
        gbc_rdbtnImagePointStyle.gridy = 2;
        check.add(rdbtnImagePointStyle, gbc_rdbtnImagePointStyle);
        
        
        GridBagConstraints gbc_imageMarkerPanel = new GridBagConstraints();
        gbc_imageMarkerPanel.insets = new Insets(0, 5, 5, 5);
        gbc_imageMarkerPanel.anchor = GridBagConstraints.NORTHWEST;
        gbc_imageMarkerPanel.fill = GridBagConstraints.BOTH;
        gbc_imageMarkerPanel.gridx = 0;
        gbc_imageMarkerPanel.gridy = 3;
        check.add(imageMarkerPanel, gbc_imageMarkerPanel);
        
        
        
        // Button bar: an empty filler panel in column 0 with weightx 1.0 takes the spare width,
        // which pushes Save (column 1) and Cancel (column 2) to the right edge.
        JPanel buttons = new JPanel();
        GridBagConstraints gbc_buttons = new GridBagConstraints();
        gbc_buttons.insets = new Insets(0, 0, 0, 5);
        gbc_buttons.weightx = 1.0;
        gbc_buttons.fill = GridBagConstraints.BOTH;
        gbc_buttons.gridx = 0;
        gbc_buttons.gridy = 1;
        mainPane.add(buttons, gbc_buttons);
        GridBagLayout gbl_buttons = new GridBagLayout();
        gbl_buttons.columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
        gbl_buttons.rowHeights = new int[]{0, 0, 0};
        gbl_buttons.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
        gbl_buttons.rowWeights = new double[]{0.0, Double.MIN_VALUE};
        buttons.setLayout(gbl_buttons);
        
        JPanel panel = new JPanel();
        GridBagConstraints gbc_panel = new GridBagConstraints();
        gbc_panel.weighty = 1.0;
        gbc_panel.weightx = 1.0;
        gbc_panel.fill = GridBagConstraints.BOTH;
        gbc_panel.insets = new Insets(0, 0, 0, 5);
        gbc_panel.gridx = 0;
        gbc_panel.gridy = 0;
        buttons.add(panel, gbc_panel);
        
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel only hides the dialog, so the handler is not told and the style it
                // already holds stays unchanged. The panels keep whatever was typed until
                // setStyleModel or reset runs again.
                PointStylePickerDialog.this.setVisible(false);
            }
        });
        cancelButton.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc_buttonCancel = new GridBagConstraints();
        gbc_buttonCancel.anchor = GridBagConstraints.NORTHWEST;
        gbc_buttonCancel.insets = new Insets(0, 0, 5, 5);
        gbc_buttonCancel.gridx = 2;
        gbc_buttonCancel.gridy = 0;
        buttons.add(cancelButton, gbc_buttonCancel);
        
        
        JButton buttonSave = new JButton("Save");
        buttonSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The model comes from whichever panel's radio is selected when Save is clicked.
                MarkerStyleModel markerStyleModel = PointStylePickerDialog.this.getStyleModel();
                
                // An image style is only accepted when its image byte array is non-null and
                // non-empty. Otherwise an error is shown, parented to NFEManager's dialog rather
                // than this one, and the dialog stays open. The customized style gets no such
                // check here.
                if(rdbtnImagePointStyle.isSelected() == true && 
                   (markerStyleModel.getMarkerImageBinary() == null || markerStyleModel.getMarkerImageBinary().length<=0)){
                    JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                            "Select an image.", "Wrong Input",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }                
                // The handler is called before the dialog is hidden, so by the time the modal
                // setVisible(true) returns to the caller, the new style has already been handed
                // over.
                PointStylePickerDialog.this.styleHandler.setPointStyleModel(markerStyleModel);
                PointStylePickerDialog.this.setVisible(false);
            }
        });
        buttonSave.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc_buttonSave = new GridBagConstraints();
        gbc_buttonSave.insets = new Insets(0, 0, 5, 5);
        gbc_buttonSave.anchor = GridBagConstraints.NORTHWEST;
        gbc_buttonSave.gridx = 1;
        gbc_buttonSave.gridy = 0;
        buttons.add(buttonSave, gbc_buttonSave);
        
        // The group makes the two radios mutually exclusive. The action commands set here are what
        // RadioListener compares to decide which panel to enable.
        ButtonGroup buttonGroup1 = new ButtonGroup();
        buttonGroup1.add(rdbtnCustomizedPointStyle);
        buttonGroup1.add(rdbtnImagePointStyle);
        rdbtnCustomizedPointStyle.setActionCommand(CUSTOMIZE_POINT_STYLE);
        rdbtnImagePointStyle.setActionCommand(IMAGE_POINT_STYLE);

        RadioListener myListener = new RadioListener();
        rdbtnCustomizedPointStyle.addActionListener(myListener);
        rdbtnImagePointStyle.addActionListener(myListener);
        
        // reset runs last because its doClick needs the RadioListener registered just above in
        // order to set the panels' enabled state.
        reset();
    }
    
    /**
     * Reset dialog.
     */
    private void reset() {
        ((JPanel)getContentPane()).revalidate();
        getContentPane().repaint();
        // setSelected alone fires no ActionEvent, but doClick does, so RadioListener runs and
        // enables the customized panel while disabling the image panel.
        rdbtnCustomizedPointStyle.setSelected(true);
        rdbtnCustomizedPointStyle.doClick();
        // Both panels are emptied, so after a reset the dialog shows the customized option
        // selected with no style parameters and no image.
        customizedPointStylePanel.setStyleParameters((String) null);
        imageMarkerPanel.setRawImage(null);
    }
    
    /**
     * Sets Marker Style Model that is used to populate the dialog components with previous values.
     *
     * @param markerStyleModel the already set Marker Style Model
     */
    public void setStyleModel(MarkerStyleModel markerStyleModel) {
        // A null model means there is nothing to preload, so the dialog falls back to its reset
        // state.
        if(markerStyleModel == null) {
            reset();
        } else {
            // marker type 5 is an image marker
            if(markerStyleModel.getMarkerType() == 5) {
                // In each branch the radio is selected and clicked so RadioListener updates the
                // enabled state. The unused panel is then emptied, so values from an earlier call
                // do not linger in the other panel.
                this.rdbtnImagePointStyle.setSelected(true);
                rdbtnImagePointStyle.doClick();
                this.imageMarkerPanel.setRawImage(markerStyleModel.getMarkerImageBinary());
                this.customizedPointStylePanel.setStyleParameters((String) null);
            } else {
                this.rdbtnCustomizedPointStyle.setSelected(true);
                rdbtnCustomizedPointStyle.doClick();
                this.customizedPointStylePanel.setStyleParameters(markerStyleModel.getName());
                this.imageMarkerPanel.setRawImage(null);
            }
        }
    }

    /**
     * Gets the style model.
     *
     * @return the marker style model
     */
    public MarkerStyleModel getStyleModel() {
        // The radio selection is the only switch: whenever the customized radio is not selected,
        // the image panel's model is returned.
        if(this.rdbtnCustomizedPointStyle.isSelected()) {
            return this.customizedPointStylePanel.getMarkerStyleModel();
        }
        return this.imageMarkerPanel.getMarkerStyleModel();
    }
    
    /**
     * The listener to set the enables status of ImageMarkerPanel and CustomizedPointStylePanel
     * according to user's selection of rbtnCustomizePointStyle or rbtnImagePointStyle.
     */
    public class RadioListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Any command other than CUSTOMIZE_POINT_STYLE enables the image panel instead, so
            // exactly one of the two panels is editable after each click.
            if (e.getActionCommand().equals(PointStylePickerDialog.CUSTOMIZE_POINT_STYLE)) {
                customizedPointStylePanel.setEnabledComponents(true);
                imageMarkerPanel.setEnabledComponents(false);
            } else {
                customizedPointStylePanel.setEnabledComponents(false);
                imageMarkerPanel.setEnabledComponents(true);
            }
            
            /**
             * Revalidates and repaints the panel.
             */
            mainPane.revalidate();
            mainPane.repaint();
        }
    }

}
