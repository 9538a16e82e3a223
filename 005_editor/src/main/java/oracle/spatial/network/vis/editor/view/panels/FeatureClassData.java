/*
 * Holds the Swing widgets and editing state for one feature class row, and moves data between them
 * and an NFEFeatureClass model object. setNFEFeatureClassObject fills the name field, the shape
 * and connectivity widgets, the style preview and local copies of the predefined connected points
 * and attribute constraints. getNFEFeatureClassObjectWithAllTheData writes all of that back into
 * the same object and returns it. Picking a shape goes through changeShape, which swaps the
 * connectivity widget and re-applies that shape's remembered style. Style setters parse the style
 * name into colors, sizes and opacity for the inner PanelStyleRenderer, which paints a line bar, a
 * vector marker or an image. panelEnd and its constraints are static, so every row shares them.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.style.StyleModel;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.util.ImageUtils;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.feature.NFEAttributeConstraint;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.feature.NFEPredefinedConnectedPoint;
import oracle.spatial.network.nfe.util.NFEFeatureUtils;
import oracle.spatial.network.nfe.vis.maps.util.StyleModelUtils;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.FieldDocument;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.event.FeatureClassDefaultAttributeListener;
import oracle.spatial.network.vis.editor.view.event.FeatureClassSetPointsListener;
import oracle.spatial.network.vis.editor.view.event.FeatureClassStyleListener;
import oracle.spatial.network.vis.editor.view.style.StyleHandler;

/**
 * Implements StyleHandler through setLineStyleModel and setPointStyleModel; each stores its model
 * and rebuilds the preview in panelStyleRenderer, which is shared by both shapes.
 */
public class FeatureClassData implements StyleHandler {
    private ManageFeatureClassesPanel manageFeatureClassesPanel;
	/**
	 * Holds "Point" and "Line"; changeShape, reset and the save method compare the selection with
	 * the POINT and LINE constants, so the item strings and the constants must stay equal.
	 */
	private JComboBox comboBoxShape = new JComboBox();
	GridBagConstraints gbc_comboBoxShape = new GridBagConstraints();
	/**
	 * Shown only while the row is new, because setIsNew toggles its visibility; a click hands this
	 * row to the parent panel for deletion.
	 */
	JButton btnDelete = new JButton("");
	GridBagConstraints gbc_btnDelete = new GridBagConstraints();
	JTextField textFieldClassName = new JTextField();
	GridBagConstraints gbc_textFieldClassName = new GridBagConstraints();
	/**
	 * The constraint objects next to each widget are set up in the constructor and exposed through
	 * getters together with the widget they describe.
	 */
	JPanel rightPanel = new JPanel();
	GridBagConstraints gbc_rightPanel = new GridBagConstraints();
	JPanel connectivityPanel = new JPanel();
	GridBagConstraints gbc_comboPanel = new GridBagConstraints();
	GridBagLayout gbl_comboPanel = new GridBagLayout();
	/**
	 * Offered only for the Line shape; it shares the cell and constraints of labelConnectivity,
	 * and changeShape puts exactly one of the two into connectivityPanel.
	 */
	JComboBox comboBoxConnectivity = new JComboBox();
	JLabel labelConnectivity = new JLabel("No connectivity limits");
	GridBagConstraints gbc_comboBoxConnectivity = new GridBagConstraints();
	/**
	 * Its text toggles between SET_POINT for lines and SET_DIRECTION for points, and the same
	 * listener is attached in both cases.
	 */
	JButton buttonSetPoints = new JButton("Set Points");
	GridBagConstraints gbc_buttonSetPoints = new GridBagConstraints();
	JPanel panelStyle = new JPanel();
	GridBagConstraints gbc_panelStyle = new GridBagConstraints();
	GridBagLayout gbl_panelStyle = new GridBagLayout();
	/**
	 * Preview of the current style; both style setters reconfigure it, and it is reused whichever
	 * shape is selected.
	 */
	PanelStyleRenderer panelStyleRenderer = new PanelStyleRenderer();
	GridBagConstraints gbc_panelStyleRenderer = new GridBagConstraints();
	JButton btnStyle = new JButton("");
	GridBagConstraints gbc_btnStyle = new GridBagConstraints();
	JPanel panelDefaultAttributes = new JPanel();
	GridBagConstraints gbc_panelDefaultAttributes = new GridBagConstraints();
	JButton btnDefaultAttributes = new JButton("");
	/**
	 * Layout applied to the renderer only when an image marker is shown, so the image label and
	 * the filler panel below it can be stacked.
	 */
	GridBagLayout gblPanelStyleRenderer = new GridBagLayout();
	GridBagConstraints gbc_label = new GridBagConstraints();
	GridBagConstraints gbc_bottomPanel = new GridBagConstraints();
	/**
	 * Filler placed under the image label with weighty 1, so it takes the spare height and keeps
	 * the image pinned to the top of the preview.
	 */
	JPanel panelAtBottomForImageMarker = new JPanel();
	/**
	 * Static, so the same panel and constraints object are shared by every FeatureClassData
	 * instance, not created per row.
	 */
	private static JPanel panelEnd = new JPanel();
	private static GridBagConstraints gbc_panelEnd = new GridBagConstraints();
	/**
	 * LINE and POINT must equal the shape combo items; SIMPLE_LINE and COMPLEX_LINE must equal the
	 * connectivity combo items, because all comparisons use equals on the selected item.
	 */
	public static final String LINE = "Line";
	public static final String POINT = "Point";
	public static final String SIMPLE_LINE = "Simple Line";
	public static final String COMPLEX_LINE = "Complex Line";
	public static final String SET_POINT = "Set Points";
	public static final String SET_DIRECTION = "Set Direction";
	public static final String NO_CONNECTIVITY_LIMIT = "No connectivity limits";

	/**
	 * Kept separately so that switching Line to Point and back restores the style last chosen for
	 * each shape, not a default.
	 */
	private LineStyleModel lineStyleModel;
	private MarkerStyleModel pointStyleModel;

	/**
	 * Working copy of the predefined connected points; it replaces the object's own list only when
	 * the row is saved as a line.
	 */
	private List<NFEPredefinedConnectedPoint> nFEPredefinedConnectedPointList = new ArrayList<NFEPredefinedConnectedPoint>();
	/**
	 * The model object this row edits in place; save methods mutate and return this same instance,
	 * and reset swaps in a fresh one from the session's model object factory.
	 */
	private NFEFeatureClass nFEFeatureClassObject;
	// a negative value means no connectivity limit
	private Integer maxInConnections = -1;
	/**
	 * Same convention as maxInConnections; both are copied into the feature class only when the
	 * shape is Point.
	 */
	private Integer maxOutConnections = -1;
    /**
     * Constraints loaded from the feature class; used as a lookup, matched by descriptor name and
     * type, when building the saved constraint list, so per-attribute settings survive a reload.
     */
    private List<NFEAttributeConstraint> nFEFeatureClassAttributeConstraintObjectList = new ArrayList<NFEAttributeConstraint>();
    /**
     * Starts true, but the delete button and shape combo keep their Swing defaults (visible,
     * enabled) until setIsNew runs.
     */
    private boolean isNew = true;
	/**
	 * Builds and wires the widgets only; no style model is set here, so the preview stays empty
	 * until changeShape, reset or setNFEFeatureClassObject assigns one.
	 */
	public FeatureClassData(ManageFeatureClassesPanel mfcp, NFEFeatureClass nFEFeatureClassObject) {
	    this.nFEFeatureClassObject = nFEFeatureClassObject;
	    this.manageFeatureClassesPanel = mfcp;
        textFieldClassName.setDocument(new FieldDocument(45));

		// Items must match the POINT and LINE constants exactly, since selection is later tested
		// with equals against them.
		comboBoxShape
				.setModel(new DefaultComboBoxModel(new String[] { "Point", "Line" }));
		comboBoxShape.setMinimumSize(new Dimension(60, 20));
		comboBoxShape.setMaximumSize(new Dimension(60, 20));
		comboBoxShape.setPreferredSize(new Dimension(60, 20));
		gbc_comboBoxShape.anchor = GridBagConstraints.NORTHWEST;
		gbc_comboBoxShape.insets = new Insets(5, 5, 5, 5);
		btnDelete.setMinimumSize(new Dimension(16, 16));
		btnDelete.setMaximumSize(new Dimension(16, 16));
		btnDelete.setPreferredSize(new Dimension(16, 16));
		btnDelete.setSize(new Dimension(16, 16));
		btnDelete.setIcon(Util.getImage("delete.gif"));
		gbc_btnDelete.insets = new Insets(5, 0, 5, 0);
		gbc_btnDelete.anchor = GridBagConstraints.NORTHWEST;
		textFieldClassName.setMinimumSize(new Dimension(200, 20));
		textFieldClassName.setMaximumSize(new Dimension(200, 20));
		textFieldClassName.setPreferredSize(new Dimension(200, 20));
		textFieldClassName.setSize(new Dimension(200, 20));
		gbc_textFieldClassName.insets = new Insets(5, 5, 5, 5);
		gbc_textFieldClassName.anchor = GridBagConstraints.NORTHWEST;
		gbc_rightPanel.insets = new Insets(0, 0, 5, 5);
		gbc_comboPanel.insets = new Insets(5, 5, 5, 5);
		// Combo Panel
		// GridBagLayout
		gbl_comboPanel.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gbl_comboPanel.rowHeights = new int[] { 0, 0, 0 };
		gbl_comboPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		gbl_comboPanel.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		connectivityPanel.setLayout(gbl_comboPanel);

		connectivityPanel.setMinimumSize(new Dimension(240, 40));
		connectivityPanel.setMaximumSize(new Dimension(240, 40));
		connectivityPanel.setPreferredSize(new Dimension(240, 40));

		// Combo and label get the same 120x20 size so that swapping them in changeShape does not
		// shift the button beside them.
		comboBoxConnectivity.setPreferredSize(new Dimension(120, 20));
		comboBoxConnectivity.setMinimumSize(new Dimension(120, 20));
		comboBoxConnectivity.setMaximumSize(new Dimension(120, 20));
		comboBoxConnectivity.setModel(new DefaultComboBoxModel(new String[] {
				"Simple Line", "Complex Line" }));

		labelConnectivity.setPreferredSize(new Dimension(120, 20));
		labelConnectivity.setMinimumSize(new Dimension(120, 20));
		labelConnectivity.setMaximumSize(new Dimension(120, 20));

		gbc_comboBoxConnectivity.insets = new Insets(0, 0, 5, 5);
		gbc_comboBoxConnectivity.anchor = GridBagConstraints.NORTHEAST;
		buttonSetPoints.setMinimumSize(new Dimension(100, 20));
		buttonSetPoints.setMaximumSize(new Dimension(100, 20));
		buttonSetPoints.setPreferredSize(new Dimension(100, 20));
		buttonSetPoints.setSize(new Dimension(100, 20));
		buttonSetPoints.setFont(new Font("Tahoma", Font.PLAIN, 10));
		buttonSetPoints.setHorizontalAlignment(SwingConstants.LEFT);
		gbc_buttonSetPoints.insets = new Insets(0, 0, 5, 0);
		gbc_buttonSetPoints.anchor = GridBagConstraints.NORTHEAST;
		// Combo (or label) at cell (0,0) and the Set Points button at (1,0); changeShape re-adds
		// the swapped widget with these same constraints.
		gbc_comboBoxConnectivity.gridx = 0;
		gbc_comboBoxConnectivity.gridy = 0;
		connectivityPanel.add(comboBoxConnectivity, gbc_comboBoxConnectivity);
		gbc_buttonSetPoints.gridx = 1;
		gbc_buttonSetPoints.gridy = 0;
		connectivityPanel.add(buttonSetPoints, gbc_buttonSetPoints);
		// Empty filler at column 2, row 1 with weightx 1 and BOTH fill; it takes the surplus width
		// so the combo and button keep their fixed sizes.
		JPanel installerPanel = new JPanel();
		GridBagConstraints gbc_Panel = new GridBagConstraints();
		gbc_Panel.anchor = GridBagConstraints.NORTHEAST;
		gbc_Panel.weightx = 1;
		gbc_Panel.fill = GridBagConstraints.BOTH;
		gbc_Panel.gridx = 2;
		gbc_Panel.gridy = 1;
		connectivityPanel.add(installerPanel, gbc_Panel);

		// Fixed 120 wide with an effectively unbounded maximum height, so the preview can grow
		// taller for image or large markers.
		panelStyle.setMaximumSize(new Dimension(120, 32767));
		panelStyle.setMinimumSize(new Dimension(120, 70));
		panelStyle.setPreferredSize(new Dimension(120, 70));
		
		gbc_panelStyle.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelStyle.insets = new Insets(5, 5, 5, 5);
		
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {0, 0, 0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panelStyle.setLayout(gridBagLayout);
		// Default 70x40; setPointStyleModel overrides this to 70x60 for images or 70 by twice the
		// marker size for vector markers, and setLineStyleModel leaves it as it is.
		panelStyleRenderer.setMaximumSize(new Dimension(70, 40));
		panelStyleRenderer.setMinimumSize(new Dimension(70, 40));
		panelStyleRenderer.setPreferredSize(new Dimension(70, 40));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 0, 5);
		gbc_panel.anchor = GridBagConstraints.NORTHEAST;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		panelStyle.add(panelStyleRenderer, gbc_panel);
		
				// Local button that opens style editing through FeatureClassStyleListener, which
				// receives this row.
				JButton btnEditStyle = new JButton("");
				btnEditStyle.setMaximumSize(new Dimension(16, 16));
				btnEditStyle.setMinimumSize(new Dimension(16, 16));
				btnEditStyle.setPreferredSize(new Dimension(16, 16));
				btnEditStyle.setSize(new Dimension(16, 16));
				btnEditStyle.setIcon(Util.getImage("edit.png"));
				
				GridBagConstraints gbc_button = new GridBagConstraints();
				gbc_button.anchor = GridBagConstraints.NORTHWEST;
				gbc_button.gridx = 1;
				gbc_button.gridy = 0;
				panelStyle.add(btnEditStyle, gbc_button);
				
						// Filler at column 2, row 1 with weightx 1, playing the same role as
						// installerPanel in the connectivity panel.
						JPanel panel = new JPanel();
						GridBagConstraints gbc_panel_1 = new GridBagConstraints();
						gbc_panel_1.weightx = 1;
						gbc_panel_1.fill = GridBagConstraints.BOTH;
						gbc_panel_1.gridx = 2;
						gbc_panel_1.gridy = 1;
						panelStyle.add(panel, gbc_panel_1);

		panelDefaultAttributes.setMaximumSize(new Dimension(120, 40));
		panelDefaultAttributes.setMinimumSize(new Dimension(120, 40));
		panelDefaultAttributes.setPreferredSize(new Dimension(120, 40));
		gbc_panelDefaultAttributes.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelDefaultAttributes.insets = new Insets(5, 5, 5, 0);

		GridBagLayout gridBagLayout_1 = new GridBagLayout();
		gridBagLayout_1.columnWidths = new int[] {0, 0};
		gridBagLayout_1.rowHeights = new int[] {0, 0};
		gridBagLayout_1.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gridBagLayout_1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelDefaultAttributes.setLayout(gridBagLayout_1);
		btnDefaultAttributes.setSize(new Dimension(16, 16));
		GridBagConstraints gbc_btnDefaultAttributes = new GridBagConstraints();
		gbc_btnDefaultAttributes.anchor = GridBagConstraints.NORTHWEST;
		gbc_btnDefaultAttributes.gridx = 0;
		gbc_btnDefaultAttributes.gridy = 0;
		panelDefaultAttributes.add(btnDefaultAttributes, gbc_btnDefaultAttributes);
		btnDefaultAttributes.setIcon(Util.getImage("edit.png"));
		btnDefaultAttributes.setMaximumSize(new Dimension(16, 16));
		btnDefaultAttributes.setMinimumSize(new Dimension(16, 16));
		btnDefaultAttributes.setPreferredSize(new Dimension(16, 16));
		// The listener receives this row; setDefaultValuesForAttributesDoneButton later switches
		// this button's icon to show whether defaults exist.
		btnDefaultAttributes
			.addActionListener(new FeatureClassDefaultAttributeListener(this));
		// Deletion is left to the parent panel, which receives this row through the outer-class
		// reference.
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				manageFeatureClassesPanel.deleteFeatureClass(FeatureClassData.this);
			}
		});

		// JComboBox fires an action event on every setSelectedItem call, so reset,
		// setSelectedComboBoxShape and setNFEFeatureClassObject all reach changeShape as well as
		// user picks.
		comboBoxShape.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeShape();
			}
		});
		btnEditStyle.addActionListener(new FeatureClassStyleListener(this));

		buttonSetPoints.addActionListener(new FeatureClassSetPointsListener(this));
		// Row 0 of the image-marker layout, used when setPointStyleModel adds the image label to
		// the renderer.
		gbc_label.anchor = GridBagConstraints.NORTHEAST;
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		gbc_label.weighty = 0.0;// to zero so the picture is not set in the
								// vertical center of the column anymore.

		gbc_bottomPanel.anchor = GridBagConstraints.NORTHEAST;
		gbc_bottomPanel.gridx = 0;
		gbc_bottomPanel.gridy = 1;
		gbc_bottomPanel.weighty = 1.0;
	}
	/**
	 * Removes both connectivity widgets first so that only one ends up in the shared cell, then
	 * re-applies the remembered style of the chosen shape, or a default one, so the preview
	 * matches the shape; the parent panel is then refreshed to relayout.
	 */
	public void changeShape() {
		connectivityPanel.remove(comboBoxConnectivity);
		connectivityPanel.remove(labelConnectivity);
		if (comboBoxShape.getSelectedItem().equals(LINE)) {
			connectivityPanel.add(comboBoxConnectivity, gbc_comboBoxConnectivity);
			buttonSetPoints.setText(SET_POINT);
			// Re-applying an existing model is needed even when it is unchanged, because the
			// renderer may still be showing the point preview.
			if (lineStyleModel == null)
				setLineStyleModel((LineStyleModel)StyleModelUtils.getDefaultLineStyle());
			else
				setLineStyleModel(lineStyleModel);
		} else {
			connectivityPanel.add(labelConnectivity, gbc_comboBoxConnectivity);
			buttonSetPoints.setText(SET_DIRECTION);
			if (pointStyleModel == null)
				setPointStyleModel((MarkerStyleModel)StyleModelUtils.getDefaultMarkerStyle());
			else
				setPointStyleModel(pointStyleModel);
		}
		// The parent refresh runs after the widgets are swapped, so it lays out the final set of
		// components.
		manageFeatureClassesPanel.refreshPanel();
	}
    /**
     * clean the feature class data for a new feature class
     */
    public void reset() {
        // Selecting POINT fires changeShape through the combo listener before the default marker
        // style is applied on the next lines.
        this.getTextFieldClassName().setText("");
        this.comboBoxShape.setSelectedItem(POINT);
        this.comboBoxConnectivity.setSelectedItem(SIMPLE_LINE);
        this.setPointStyleModel((MarkerStyleModel)StyleModelUtils.getDefaultMarkerStyle());
		// Assigned directly without refreshing the preview, because the row is on Point at this
		// point; changeShape renders it when Line is picked.
		this.lineStyleModel = (LineStyleModel)StyleModelUtils.getDefaultLineStyle();

        // A fresh object from the session's factory, so later saves never touch the feature class
        // this row held before.
        this.nFEFeatureClassObject = SessionManager.getSessionManager().getModel().getModelObjectFactory().createFeatureClass();
        this.nFEPredefinedConnectedPointList = new ArrayList<NFEPredefinedConnectedPoint>();
        this.btnDefaultAttributes.setIcon(Util.getImage("edit.png"));
        maxInConnections = -1;
        maxOutConnections = -1;
        labelConnectivity.setText(NO_CONNECTIVITY_LIMIT);
        nFEFeatureClassAttributeConstraintObjectList = new ArrayList<NFEAttributeConstraint>();
        setIsNew(true);
        // Connectivity type and the points button can be edited only when the session model is in
        // FEATURES_FROM_SCRATCH mode; any other mode disables both.
        if (SessionManager.getSessionManager().getModel() != null && SessionManager.getSessionManager().getModel().getEditionMode().equals(NFEEditionMode.FEATURES_FROM_SCRATCH)){
        	comboBoxConnectivity.setEnabled(true);
        	buttonSetPoints.setEnabled(true);
        }else{
        	comboBoxConnectivity.setEnabled(false);
        	buttonSetPoints.setEnabled(false);
        }
    }
    /**
     * Sets the direction flow of connection points for a point
     * @param maxInConnections
     * @param maxOutConnections
     */
	public void setDirectionFlow(Integer maxInConnections, Integer maxOutConnections) {
		this.maxInConnections = maxInConnections;
		this.maxOutConnections = maxOutConnections;
		if (this.maxInConnections < 0 && this.maxOutConnections < 0){
			labelConnectivity.setText(NO_CONNECTIVITY_LIMIT);
		}else{
			StringBuffer connection = new StringBuffer();
			if (this.maxInConnections < 0)
				connection.append("In No Limits.");
			else
				connection.append("Max In: " + this.maxInConnections);
			if (this.maxOutConnections < 0)
				connection.append(". Out No Limits.");
			else
				connection.append(". Max Out: " + this.maxOutConnections);
			labelConnectivity.setText(connection.toString());
		}
	}
	
	
	/**
	 * The selection change already runs changeShape through the combo listener; the check
	 * afterwards also makes sure a default line style exists whenever Line is selected.
	 */
	public void setSelectedComboBoxShape(String shape) {
		comboBoxShape.setSelectedItem(shape);
		
		if ((lineStyleModel == null) && (comboBoxShape.getSelectedItem().equals("Line"))){
			setLineStyleModel((LineStyleModel)StyleModelUtils.getDefaultLineStyle());
		}	
	}

	/**
	 * Returns the line model as a StyleModel even when Point is selected; getStyleModel returns
	 * the same field.
	 */
	public StyleModel getLineStyleModel() {
		return lineStyleModel;
	}

	public MarkerStyleModel getPointStyleModel() {
		return pointStyleModel;
	}

	public JComboBox getComboBoxShape() {
		return comboBoxShape;
	}

	public void setComboBoxShape(JComboBox comboBoxShape) {
		this.comboBoxShape = comboBoxShape;
	}
	
	/**
	 * Static accessors, so all rows read and write the same shared end panel and constraints.
	 */
	public static JPanel getPanelEnd() {
		return panelEnd;
	}

	public static GridBagConstraints getGbc_panelEnd() {
		return gbc_panelEnd;
	}
	
	public ManageFeatureClassesPanel getManageFeatureClassesPanel() {
        return manageFeatureClassesPanel;
    }
	
    public void setManageFeatureClassesPanel(ManageFeatureClassesPanel manageFeatureClassesPanel) {
        this.manageFeatureClassesPanel = manageFeatureClassesPanel;
    }
	
	public GridBagConstraints getGbc_comboBoxShape() {
		return gbc_comboBoxShape;
	}

	public void setGbc_comboBoxShape(GridBagConstraints gbc_comboBoxShape) {
		this.gbc_comboBoxShape = gbc_comboBoxShape;
	}
	
	public static void setPanelEnd(JPanel panelEnd) {
		FeatureClassData.panelEnd = panelEnd;
	}

	public static void setGbc_panelEnd(GridBagConstraints gbc_panelEnd) {
		FeatureClassData.gbc_panelEnd = gbc_panelEnd;
	}
	public JButton getBtnDelete() {
		return btnDelete;
	}
	public void setBtnDelete(JButton btnDelete) {
		this.btnDelete = btnDelete;
	}
	public GridBagConstraints getGbc_btnDelete() {
		return gbc_btnDelete;
	}
	public void setGbc_btnDelete(GridBagConstraints gbc_btnDelete) {
		this.gbc_btnDelete = gbc_btnDelete;
	}
	public JTextField getTextFieldClassName() {
		return textFieldClassName;
	}
	public void setTextFieldClassName(JTextField textFieldClassName) {
		this.textFieldClassName = textFieldClassName;
	}
	public GridBagConstraints getGbc_textFieldClassName() {
		return gbc_textFieldClassName;
	}
	public void setGbc_textFieldClassName(GridBagConstraints gbc_textFieldClassName) {
		this.gbc_textFieldClassName = gbc_textFieldClassName;
	}
	public JPanel getRightPanel() {
		return rightPanel;
	}
	public void setRightPanel(JPanel rightPanel) {
		this.rightPanel = rightPanel;
	}
	public GridBagConstraints getGbc_rightPanel() {
		return gbc_rightPanel;
	}
	public void setGbc_rightPanel(GridBagConstraints gbc_rightPanel) {
		this.gbc_rightPanel = gbc_rightPanel;
	}
	public GridBagConstraints getGbc_comboPanel() {
		return gbc_comboPanel;
	}
	public void setGbc_comboPanel(GridBagConstraints gbc_comboPanel) {
		this.gbc_comboPanel = gbc_comboPanel;
	}
	public GridBagLayout getGbl_comboPanel() {
		return gbl_comboPanel;
	}
	public void setGbl_comboPanel(GridBagLayout gbl_comboPanel) {
		this.gbl_comboPanel = gbl_comboPanel;
	}
	public JComboBox getComboBoxConnectivity() {
		return comboBoxConnectivity;
	}
	public void setComboBoxConnectivity(JComboBox comboBoxConnectivity) {
		this.comboBoxConnectivity = comboBoxConnectivity;
	}
	public GridBagConstraints getGbc_comboBoxConnectivity() {
		return gbc_comboBoxConnectivity;
	}
	public void setGbc_comboBoxConnectivity(GridBagConstraints gbc_comboBoxConnectivity) {
		this.gbc_comboBoxConnectivity = gbc_comboBoxConnectivity;
	}
	public JPanel getConnectivityPanel() {
		return connectivityPanel;
	}
	public void setConnectivityPanel(JPanel connectivityPanel) {
		this.connectivityPanel = connectivityPanel;
	}
	public JButton getButtonSetPoints() {
		return buttonSetPoints;
	}
	public void setButtonSetPoints(JButton buttonSetPoints) {
		this.buttonSetPoints = buttonSetPoints;
	}
	public GridBagConstraints getGbc_buttonSetPoints() {
		return gbc_buttonSetPoints;
	}
	public void setGbc_buttonSetPoints(GridBagConstraints gbc_buttonSetPoints) {
		this.gbc_buttonSetPoints = gbc_buttonSetPoints;
	}
	public JPanel getPanelStyle() {
		return panelStyle;
	}
	public void setPanelStyle(JPanel panelStyle) {
		this.panelStyle = panelStyle;
	}
	public GridBagConstraints getGbc_panelStyle() {
		return gbc_panelStyle;
	}
	public void setGbc_panelStyle(GridBagConstraints gbc_panelStyle) {
		this.gbc_panelStyle = gbc_panelStyle;
	}
	public GridBagLayout getGbl_panelStyle() {
		return gbl_panelStyle;
	}
	public void setGbl_panelStyle(GridBagLayout gbl_panelStyle) {
		this.gbl_panelStyle = gbl_panelStyle;
	}
	public PanelStyleRenderer getPanelStyleRenderer() {
		return panelStyleRenderer;
	}
	public void setPanelStyleRenderer(PanelStyleRenderer panelStyleRenderer) {
		this.panelStyleRenderer = panelStyleRenderer;
	}
	public GridBagConstraints getGbc_panelStyleRenderer() {
		return gbc_panelStyleRenderer;
	}
	public void setGbc_panelStyleRenderer(GridBagConstraints gbc_panelStyleRenderer) {
		this.gbc_panelStyleRenderer = gbc_panelStyleRenderer;
	}
	public JButton getBtnStyle() {
		return btnStyle;
	}
	public void setBtnStyle(JButton btnStyle) {
		this.btnStyle = btnStyle;
	}
	public GridBagConstraints getGbc_btnStyle() {
		return gbc_btnStyle;
	}
	public void setGbc_btnStyle(GridBagConstraints gbc_btnStyle) {
		this.gbc_btnStyle = gbc_btnStyle;
	}
	public JPanel getPanelDefaultAttributes() {
		return panelDefaultAttributes;
	}
	public void setPanelDefaultAttributes(JPanel panelDefaultAttributes) {
		this.panelDefaultAttributes = panelDefaultAttributes;
	}
	public GridBagConstraints getGbc_panelDefaultAttributes() {
		return gbc_panelDefaultAttributes;
	}
	public void setGbc_panelDefaultAttributes(
			GridBagConstraints gbc_panelDefaultAttributes) {
		this.gbc_panelDefaultAttributes = gbc_panelDefaultAttributes;
	}
    public List<NFEPredefinedConnectedPoint> getNFEPredefinedConnectedPointList() {
        return nFEPredefinedConnectedPointList;
    }
    public void setNFEPredefinedConnectedPointList(List<NFEPredefinedConnectedPoint> nFEPredefinedConnectedPointList) {
        this.nFEPredefinedConnectedPointList = nFEPredefinedConnectedPointList;
    }
    public Integer getMaxInConnections() {
        return maxInConnections;
    }
    public void setMaxInConnections(Integer maxInConnections) {
        this.maxInConnections = maxInConnections;
    }
    public Integer getMaxOutConnections() {
        return maxOutConnections;
    }
    public void setMaxOutConnections(Integer maxOutConnections) {
        this.maxOutConnections = maxOutConnections;
    }
    /**
     * gets the NFEFeatureClass object with the class name updated but not the other properties.
     */
    public NFEFeatureClass getNFEFeatureClassObject() {
        // Trims the name field into the object, e.g. "  Pipe " becomes "Pipe"; shape, style,
        // points and constraints are left as they are.
        nFEFeatureClassObject.setName(this.getTextFieldClassName().getText().trim());
        return nFEFeatureClassObject;
    }

    /**
     * 
     * updates the NFEFeatureClass object with all the UI information, not only the class name: the shape,
     * the connectivity, the style, the predefined connected points and the attribute constraints.
     * @return the updated object, or null if the class name is empty
     */
    public NFEFeatureClass getNFEFeatureClassObjectWithAllTheData() {
        // The name is written before the emptiness check, so even when null is returned the
        // object's name has been overwritten with the trimmed text.
        nFEFeatureClassObject.setName(this.getTextFieldClassName().getText().trim());     
        // If the class name is "", we don't create the feature class object
        if (nFEFeatureClassObject.getName() == null || nFEFeatureClassObject.getName().trim().equals("")) return null;
        // Point: only point features carry in and out connection limits, and the style is wrapped
        // in a StyleMarker; predefined connected points are left untouched in this branch.
        if (comboBoxShape.getSelectedItem().equals(POINT)) {
            nFEFeatureClassObject.setShape(NFEFeatureShape.POINT);
            nFEFeatureClassObject.setMaxInConnections(maxInConnections);
            nFEFeatureClassObject.setMaxOutConnections(maxOutConnections);
			nFEFeatureClassObject.setStyle(new StyleMarker(pointStyleModel));
            
        }
        else {
            // "Simple Line" maps to LINE, and any other connectivity choice maps to COMPLEX_LINE.
            if (comboBoxConnectivity.getSelectedItem().equals(SIMPLE_LINE))
                nFEFeatureClassObject.setShape(NFEFeatureShape.LINE);
            else
                nFEFeatureClassObject.setShape(NFEFeatureShape.COMPLEX_LINE);
            // The existing points are copied to a separate list before removal, so the collection
            // being iterated is not changed during the loop; the object then receives exactly the
            // row's working list.
            List<NFEPredefinedConnectedPoint> connectedPoints = nFEFeatureClassObject.getPredefinedConnectedPoints();
            if (connectedPoints != null) {
                List<NFEPredefinedConnectedPoint> remove = new ArrayList<NFEPredefinedConnectedPoint>();
                for (NFEPredefinedConnectedPoint ncp : connectedPoints) {
                    remove.add(ncp);
                }
                for (NFEPredefinedConnectedPoint ncp : remove) {
                	nFEFeatureClassObject.removePredefinedConnectedPoint(ncp);
                }
            }
            for (NFEPredefinedConnectedPoint ncp : nFEPredefinedConnectedPointList) {
            	nFEFeatureClassObject.addPredefinedConnectedPoint(ncp);
            }
            // Arrow marker settings are written into the row's own lineStyleModel before it is
            // wrapped, so the row keeps these values after saving too.
            lineStyleModel.setMarkerHeight(NFEFeatureUtils.ARROW_MARKER_HEIGHT);
            lineStyleModel.setMarkerWidth(NFEFeatureUtils.ARROW_MARKER_WIDTH);
            lineStyleModel.setMarkerPosition(NFEFeatureUtils.ARROW_MARKER_POSITION);
			lineStyleModel.setMarkerStyleName("ARROW_MARKER_NAME");
            nFEFeatureClassObject.setStyle(new StyleLine(lineStyleModel));
        }

        // saves the attribute support data collected from the UI into the NFEFeatureClass object.
        List<NFEAttributeConstraint> list = createNFEFeatureClassAttributeConstraintList();
        Collection<NFEAttributeConstraint> conts = nFEFeatureClassObject.getAttributeConstraints();
        // Same copy-then-remove pattern as for connected points, so the object ends up holding
        // only the constraints built from the attribute panel.
        if (conts != null) {
            List<NFEAttributeConstraint> remove = new ArrayList<NFEAttributeConstraint>();
            for (NFEAttributeConstraint cont : conts) {
            	remove.add(cont);
            }
            for (NFEAttributeConstraint cont : remove) {
            	nFEFeatureClassObject.removeAttributeContraint(cont);
            }
        }		
        for (NFEAttributeConstraint cont : list) {
        	nFEFeatureClassObject.addAttributeConstraint(cont);
        }
        return nFEFeatureClassObject;
    }
    
    /**
     * gets the feature class attribute constraint list
     */
    public List<NFEAttributeConstraint> getNFEFeatureClassAttributeConstraintObjectList() {
        return nFEFeatureClassAttributeConstraintObjectList;
    }
    public void setNFEFeatureClassAttributeConstraintObjectList(List<NFEAttributeConstraint> nFEFeatureClassAttributeConstraintObjectList) {
        this.nFEFeatureClassAttributeConstraintObjectList = nFEFeatureClassAttributeConstraintObjectList;
    }

    /**
     * sets the feature class required properties
     * @param nFEFeatureClassObject
     * @param b whether the feature class is new
     */
    public void setNFEFeatureClassObject(NFEFeatureClass nFEFeatureClassObject, boolean b) {
        // Order matters: the object and new flag are set first, then the name and connectivity
        // label, then the shape (which fires changeShape), then the style, so the loaded style
        // replaces any default that changeShape installed.
        this.nFEFeatureClassObject = nFEFeatureClassObject;
        setIsNew(b);
		
        // sets the class name
        this.getTextFieldClassName().setText(nFEFeatureClassObject.getName());
        this.setDirectionFlow(nFEFeatureClassObject.getMaxInConnections(), nFEFeatureClassObject.getMaxOutConnections());

        // sets the shape
        if (nFEFeatureClassObject.getShape() != null) {
            // Anything that is neither POINT nor LINE falls into the last branch and is shown as a
            // complex line.
            if (nFEFeatureClassObject.getShape().name().equals(NFEFeatureShape.POINT.toString())) {
                this.setSelectedComboBoxShape(FeatureClassData.POINT);
            }
            else if (nFEFeatureClassObject.getShape().name().equals(NFEFeatureShape.LINE.toString())){
                // Selecting Line already fires changeShape through the combo listener; the
                // explicit call runs it again before the connectivity type is chosen.
                this.setSelectedComboBoxShape(FeatureClassData.LINE);
                this.changeShape();
                this.getComboBoxConnectivity().setSelectedItem(FeatureClassData.SIMPLE_LINE);
            }
			else { // complex line
                this.setSelectedComboBoxShape(FeatureClassData.LINE);
                this.changeShape();
                this.getComboBoxConnectivity().setSelectedItem(FeatureClassData.COMPLEX_LINE);
            }
        }
		if (nFEFeatureClassObject.getStyle() != null) {
			if (nFEFeatureClassObject.getStyle().getModel() != null) {
				// The model's runtime type decides the setter: a MarkerStyleModel goes to the
				// point preview, anything else is cast to LineStyleModel.
				if (nFEFeatureClassObject.getStyle().getModel() instanceof MarkerStyleModel) {
	            	this.setPointStyleModel((MarkerStyleModel)nFEFeatureClassObject.getStyle().getModel());
				}
	            else {
	            	this.setLineStyleModel((LineStyleModel)nFEFeatureClassObject.getStyle().getModel());
				}
			}
        }

        // sets the connected points
        if (nFEFeatureClassObject.getPredefinedConnectedPoints() != null)
            this.nFEPredefinedConnectedPointList = new ArrayList<NFEPredefinedConnectedPoint>(nFEFeatureClassObject.getPredefinedConnectedPoints());
        else this.nFEPredefinedConnectedPointList = new ArrayList<NFEPredefinedConnectedPoint>();

        // sets the attributes
        boolean hasDefaultValuesForAtribute = false;
        if (nFEFeatureClassObject.getAttributeConstraints() != null) {
            this.nFEFeatureClassAttributeConstraintObjectList = new ArrayList<NFEAttributeConstraint>(nFEFeatureClassObject.getAttributeConstraints());
            for (NFEAttributeConstraint fcac : nFEFeatureClassAttributeConstraintObjectList) {
                // A visible constraint counts if it is read-only or has a non-blank default; e.g.
                // visible with default " 5 " counts, default "   " does not, and a hidden
                // constraint never does. The first hit ends the loop.
                if (fcac.isVisible() && (fcac.isReadOnly() || (fcac.getDefaultValue() != null && !fcac.getDefaultValue().toString().trim().equals("")))) {
                    hasDefaultValuesForAtribute = true;
                    break;
                }
            }
        }
        else this.nFEFeatureClassAttributeConstraintObjectList = new ArrayList<NFEAttributeConstraint>();
        // Drives only the icon of the default-attributes button: editWithData.png when some
        // default exists, edit.png otherwise.
        this.setDefaultValuesForAttributesDoneButton(hasDefaultValuesForAtribute);
    }

	public StyleModel getStyleModel() {
		return lineStyleModel;
	}

    /**
     * creates the list of NFEAttributeConstraint from the list of FeatureLayerAttributeData. An attribute whose
     * catalog has no values is left out.
     * @return the list of attribute constraints
     */
    public List<NFEAttributeConstraint> createNFEFeatureClassAttributeConstraintList() {
        List<FeatureLayerAttributeData> aList = manageFeatureClassesPanel.getManageFeatureAttributesPanel().getFeatureLayerAttributeDataList();
        List<NFEAttributeConstraint> resultList = new ArrayList<NFEAttributeConstraint>();
        for (FeatureLayerAttributeData fAD : aList) {
                NFEAttributeConstraint constraint = this.getNFEFeatureClassAttributeConstraintObject(fAD);
                if (constraint !=null && constraint.getAttributeDescriptor().getName() != null && !constraint.getAttributeDescriptor().getName().trim().equals("") && constraint.getAttributeDescriptor().getType() != null) {
                	boolean shouldAddToResult = false;
                	if (constraint.getAttributeDescriptor().getCatalog() != null && constraint.getAttributeDescriptor().getCatalog().getId() > 0) {
                		if (constraint.getAttributeDescriptor().getCatalog().getCatalogValues() != null && constraint.getAttributeDescriptor().getCatalog().getCatalogValues().size() > 0)
                			shouldAddToResult = true;
                	}else{
               			shouldAddToResult = true;
               		}
                	if (shouldAddToResult){
                		constraint.setAttributeDescriptor(constraint.getAttributeDescriptor());
                		resultList.add(constraint);
                	}
                }
         }
        return resultList;
    }
    
    /**
     * @param fLAD
     * @return the object already existing in the nFEFeatureClassAttributeConstraintObjectList updated with the information
     * found in fLAD, or a new NFEAttributeConstraint object with the information 
     */
    public NFEAttributeConstraint getNFEFeatureClassAttributeConstraintObject(
            FeatureLayerAttributeData fLAD) {
        // loads the attribute descriptor
        NFEAttributeDescriptor attributeDescriptor = fLAD.getNFEAttributeDescriptor();

        // Lazily recreated because the setter may have stored null.
        if (nFEFeatureClassAttributeConstraintObjectList == null)
            nFEFeatureClassAttributeConstraintObjectList = new ArrayList<NFEAttributeConstraint>();

        // tries to get the feature class attribute constraint from the
        // nFEFeatureClassAttributeConstraintObjectList and, if it is not there, creates a new one
        NFEAttributeConstraint constraint = null;
        // The first constraint whose descriptor matches both name and type is reused, so its other
        // settings, such as visibility, read-only and default value, carry over to the saved list.
        for (NFEAttributeConstraint att : nFEFeatureClassAttributeConstraintObjectList) {
            if (att.getAttributeDescriptor().getName().equals(attributeDescriptor.getName()) && 
                    att.getAttributeDescriptor().getType().equals(attributeDescriptor.getType())) {
                constraint = att;
                break;
            }
        }
        // A newly created constraint is returned but not added to the row's list, so a later
        // lookup for the same attribute creates another one.
        if (constraint == null) {
        	// we create the attribute constraint
        	constraint = SessionManager.getSessionManager().getModel().getModelObjectFactory().createAttributeConstraint();
        }
        // we verify the attribute descriptor
        if (constraint.getAttributeDescriptor() == null) {
            constraint.setAttributeDescriptor(SessionManager.getSessionManager().getModel().getModelObjectFactory().createAttributeDescriptor());
        }
        // Whatever descriptor the constraint had, it ends up holding the descriptor from the
        // attribute row.
        constraint.setAttributeDescriptor(attributeDescriptor);
        return constraint;
    }
    /**
     * sets the class to be new or not.
     * @param isNew
     */
    private void setIsNew(boolean isNew) {
        // only a new element has the delete button and an editable shape
        btnDelete.setVisible(isNew);
        comboBoxShape.setEnabled(isNew);

        this.isNew = isNew;
    }
    /**
     * 
     * @return true if isNew has been setted to true, false otherwise
     */
    public boolean isNew() {
        return isNew;
    }
    /**
     * sets the default values button for attributes
     * @param hasDefaultValue
     */
    public void setDefaultValuesForAttributesDoneButton(Boolean hasDefaultValue) {
        // Picks the icon from the flag; a null Boolean would fail when unboxed here.
        if (hasDefaultValue)
            btnDefaultAttributes.setIcon(Util.getImage("editWithData.png"));
        else
            btnDefaultAttributes.setIcon(Util.getImage("edit.png"));
       
    }
    
	@Override
	public void setLineStyleModel(LineStyleModel lineStyleModel) {
		this.lineStyleModel = lineStyleModel;

			StringTokenizer t;
			if (lineStyleModel.getName() != null) {
				t = new StringTokenizer(lineStyleModel.getName(), "_");
			} else {
				t = new StringTokenizer("");
			}
			Color color = Color.GRAY;
			int width = 0;
			int index = 0;
			int opacity = 0;

			while (t.hasMoreTokens()) {
				if (index == 1)
					color = Util.getColorsMapping().get(t.nextToken());
				else if (index == 2)
					width = Integer.parseInt(t.nextToken());
				else if (index == 3)
					opacity = Integer.parseInt(t.nextToken());
				else
					t.nextToken();

				index++;
			}

			panelStyleRenderer.setShape(LINE);
			// Clears what an image marker preview added, so the painted line bar is not covered by
			// a leftover image label.
			panelStyleRenderer.remove(panelStyleRenderer.getImageLabel());
			panelStyleRenderer.remove(panelAtBottomForImageMarker);
			// Opacity is divided by 255 when painting and passed to AlphaComposite, which rejects
			// alpha outside 0..1, so it must lie in 0–255; 200 gives about 0.78.
			panelStyleRenderer.setOpacNumber(opacity);
			panelStyleRenderer.setLineColor(color);
			panelStyleRenderer.setLineWidth(width);
			panelStyleRenderer.revalidate();
			panelStyleRenderer.repaint();
		}
	@Override
	public void setPointStyleModel(MarkerStyleModel style) {

		// A null marker style is ignored and the previous point style and preview are kept.
		if (style == null) {
			return;
		}
		this.pointStyleModel = style;
		// Removing the image label and filler first means a switch from an image to a vector
		// marker leaves no stale image on top.
		panelStyleRenderer.remove(panelStyleRenderer.getImageLabel());
		panelStyleRenderer.remove(panelAtBottomForImageMarker);

		// If is Image
		if (style.getMarkerType() == 5) {
			panelStyleRenderer.setShape(POINT);
			panelStyleRenderer.setImage(true);
			panelStyleRenderer.setMaximumSize(new Dimension(70, 60));
			panelStyleRenderer.setMinimumSize(new Dimension(70, 60));
			panelStyleRenderer.setPreferredSize(new Dimension(70, 60));
			// Image bytes are decoded through the default Toolkit and waited on, so the icon is
			// fully loaded before it is set; with no bytes the label gets no icon.
			byte[] buffer = style.getMarkerImageBinary();
			Image image = null;
			if (buffer != null) {
				image = Toolkit.getDefaultToolkit().createImage(buffer);
				ImageUtils.waitForImage(image);
				ImageUtils.removeImageFromTracker(image);
			}
			if (image != null) {
				panelStyleRenderer.getImageLabel()
						.setIcon(new ImageIcon(image));
			} else {
				panelStyleRenderer.getImageLabel().setIcon(null);
			}
			panelStyleRenderer.setLayout(gblPanelStyleRenderer);
			panelStyleRenderer.add(panelStyleRenderer.getImageLabel(),
					gbc_label);
			panelStyleRenderer.add(panelAtBottomForImageMarker,
					gbc_bottomPanel);

		} else {
			// Same "_" split as for lines, with more fields: token 1 is the marker shape key, 2
			// the fill color key, 3 the stroke color key, 4 the size and 5 the opacity. Missing
			// tokens leave an empty type, size 0, opacity 0 and gray colors.
			Hashtable<String, Shape> markerShapes = Util.getMarkerShapeMapping();
			String mkType = "";
			int mkSize = 0;
			int opacity = 0;
			Color fillColor = Color.GRAY;
			Color strokeColor = Color.GRAY;

			StringTokenizer t;

			if (style.getName() != null) {
				t = new StringTokenizer(style.getName(), "_");
			} else {
				t = new StringTokenizer("");
			}

			int index = 0;

			while (t.hasMoreTokens()) {
				if (index == 1) {
					mkType = t.nextToken();
				} else if (index == 2) {
					fillColor = Util.getColorsMapping()
							.get(t.nextToken());
				} else if (index == 3) {
					strokeColor = Util.getColorsMapping()
							.get(t.nextToken());
				} else if (index == 4) {
					mkSize = Integer.parseInt(t.nextToken());
				} else if (index == 5) {
					opacity = Integer.parseInt(t.nextToken());
				} else {
					t.nextToken();
				}
				index++;
			}
			
			panelStyleRenderer.setShape(POINT);
			panelStyleRenderer.setImage(false);
			panelStyleRenderer.setMarkerShapes(markerShapes);
			panelStyleRenderer.setMkType(mkType);
			panelStyleRenderer.setMkSize(mkSize);
			panelStyleRenderer.setOpacNumber(opacity);
			panelStyleRenderer.setFillColor(fillColor);
			panelStyleRenderer.setStrokeColor(strokeColor);
			// The preview is twice the marker size tall; e.g. size 12 gives 70x24, and size 0
			// gives a zero-height panel.
			int height = mkSize * 2;
			panelStyleRenderer.setMaximumSize(new Dimension(70, height));
			panelStyleRenderer.setMinimumSize(new Dimension(70, height));
			panelStyleRenderer.setPreferredSize(new Dimension(70, height));
			
		}
		panelStyleRenderer.revalidate();
		panelStyleRenderer.repaint();
	}
	/**
	 * 
	 * Render style with image, point, and line
	 *
	 */
	@SuppressWarnings("serial")
	private class PanelStyleRenderer extends JPanel {

	    private static final long serialVersionUID = 5545924000695766376L;
	    
		/**
		 * Alpha on a 0–255 scale, converted to a float in paintComponent.
		 */
		int opacNumber;
		Color lineColor;
		/**
		 * Starts at 1, but setLineStyleModel always overwrites it, with 0 when the name has no
		 * width token.
		 */
		int lineWidth = 1;
		/**
		 * Holds the POINT or LINE string; it must be set before the first paint, because
		 * paintComponent calls equals on it.
		 */
		String shape;
		Hashtable<String,Shape> markerShapes;
		String mkType;
		int mkSize;
		Color fillColor;
		Color strokeColor;
		JLabel imageLabel = new JLabel();
		boolean isImage = false;

		
		
		
		/**
		 * Image points get only the default JPanel painting, leaving the image to the child label;
		 * every other case sets the alpha composite and then draws the line or the marker.
		 */
		@Override
        protected void paintComponent(Graphics grafix) {
			if(shape.equals(POINT) && isImage){
				super.paintComponent(grafix);
			}else{
				Graphics2D g2d = (Graphics2D) grafix;
				super.paintComponent(g2d);
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
						(float)(opacNumber/255.0)));
				
				int margin = 0;
				
				if(shape.equals(LINE)){

					g2d.setColor(lineColor);
					// The bar spans the full width at y = (height - lineWidth) / 5; for height 40
					// and width 3 it is drawn at y 7. With margin 0 the x offset is 0.
					g2d.fillRect(0+margin, (this.getHeight()-lineWidth)/5,
							this.getWidth()-margin*5, lineWidth);
					
				}

				else{
					//Draw point.
					Shape shape = markerShapes.get(mkType);
					
					// Scales the marker's bounds to mkSize by mkSize and moves its top-left corner
					// to the origin; e.g. a 2x2 shape with size 10 is scaled by 5 in each
					// direction.
					AffineTransform at = new AffineTransform();
						at.scale(mkSize / shape.getBounds2D().getWidth(),
						mkSize / shape.getBounds2D().getHeight());
						at.translate(-shape.getBounds2D().getMinX(),
						-shape.getBounds2D().getMinY());
						
						Shape newShape = at.createTransformedShape(shape);
						
						// The marker is drawn 30 pixels from the left; markers up to size 8 are
						// centred vertically, e.g. size 6 in a 12-high panel is offset by 3, and
						// larger ones sit at the top.
						int allPointX = 30;
 						if(mkSize >8){
 							g2d.translate(allPointX, 0);
 						}else{
 							g2d.translate(allPointX, (this.getHeight()-mkSize)/2);
 						}
 						
						g2d.setColor(this.fillColor);
						g2d.fill(newShape);
	
						g2d.setColor(this.strokeColor);
  						g2d.draw(newShape);
 						// Undoes the same translation so the Graphics is left as it was before
 						// this block drew the marker.
 						if(mkSize >8){
 							g2d.translate(-allPointX, 0);
 						}else{
 							g2d.translate(-allPointX, -(this.getHeight()-mkSize)/2);
 						}
				}
			}
		}

		/**
		 * The outer style setters remove this label and add it back, so it is a single instance
		 * reused for every image preview.
		 */
		public JLabel getImageLabel() {
			return imageLabel;
		}

		public void setImageLabel(JLabel imageLabel) {
			this.imageLabel = imageLabel;
		}

		public int getOpacNumber() {
			return opacNumber;
		}

		public void setOpacNumber(int opacNumber) {
			this.opacNumber = opacNumber;
		}

		public Color getLineColor() {
			return lineColor;
		}

		public void setLineColor(Color lineColor) {
			this.lineColor = lineColor;
		}

		public int getLineWidth() {
			return lineWidth;
		}

		public void setLineWidth(int lineWidth) {
			this.lineWidth = lineWidth;
		}

		public Hashtable<String, Shape> getMarkerShapes() {
			return markerShapes;
		}

		public void setMarkerShapes(Hashtable<String, Shape> markerShapes) {
			this.markerShapes = markerShapes;
		}

		public String getShape() {
			return shape;
		}

		public void setShape(String shape) {
			this.shape = shape;
		}

		public String getMkType() {
			return mkType;
		}

		public void setMkType(String mkType) {
			this.mkType = mkType;
		}

		public int getMkSize() {
			return mkSize;
		}

		public void setMkSize(int mkSize) {
			this.mkSize = mkSize;
		}

		public Color getFillColor() {
			return fillColor;
		}

		public void setFillColor(Color fillColor) {
			this.fillColor = fillColor;
		}

		public Color getStrokeColor() {
			return strokeColor;
		}

		public void setStrokeColor(Color strokeColor) {
			this.strokeColor = strokeColor;
		}

		public boolean isImage() {
			return isImage;
		}

		/**
		 * Set true only for image markers, where paintComponent skips custom drawing.
		 */
		public void setImage(boolean isImage) {
			this.isImage = isImage;
		}

		
		
	}




}
