/*
 * Runs a modal Swing dialog where the user writes a condition expression over the attributes of
 * one feature layer and checks it before accepting. The caller first passes the layer, its
 * attribute descriptors and any existing expression to setConditionsDataList, then shows the
 * dialog. That method sorts the descriptors, binds each one to a reusable AttributesConditionsData
 * row from a grow-only pool, and rebuilds the attribute grid from those rows. The operator labels
 * and the Clear button edit the shared text field. Done checks non-blank text through the
 * NFEExpressionAnalyzer against a placeholder feature and sets okPressed only on success, and the
 * caller reads that flag once the hidden modal dialog returns control.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import oracle.spatial.network.nfe.expression.NFEExpressionAnalyzer;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEBasicFeature;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.panels.AttributesConditionsData;
import oracle.spatial.util.Logger;

/**
 * Dialog built once in the constructor and then refilled for each use through
 * setConditionsDataList. Cancel and Done only hide it, so the pooled rows and the layout survive
 * between showings.
 */
public class AttributeConditionsDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Used only by the Done listener to record why an expression failed validation.
	 */
	private static Logger logger = Logger.getLogger(AttributeConditionsDialog.class.getName());
	/**
	 * Rows shown right now, in display order. Index i in this list becomes grid row i of
	 * panelAttributes when refreshDefaultValuesForAttributesValues runs. The list holds the same
	 * objects as the front of the pool.
	 */
	private List<AttributesConditionsData> attributesConditionsDataList = new ArrayList<AttributesConditionsData>();
	/**
	 * Every row object this dialog has created. It only grows, up to the largest attribute count
	 * seen so far, so later calls reuse existing rows instead of building new components.
	 */
	private List<AttributesConditionsData> poolAttributesConditionsDataList = new ArrayList<AttributesConditionsData>();
	/**
	 * Holds the expression text. The operator labels append to it, Clear empties it,
	 * setConditionsDataList preloads it and the Done listener reads it.
	 */
	private JTextField textField;
	JPanel panelAttributes = new JPanel();
	/**
	 * Starts false and becomes true only through setOkPressed, which the Done listener calls.
	 * Cancel and closing the window set it back to false.
	 */
	boolean okPressed  = false;
	private NFEFeatureLayer featureLayer;
	JLabel lblFeatureLayerName = new JLabel();
	JLabel lblFeatureClassName = new JLabel();
	JPanel panelOperators = new JPanel();
	/**
	 * Each call to setConditionsDataList takes the labels in this list out of panelOperators and
	 * then empties the list.
	 */
	private List<JLabel> customizedOperatorsLabelList = new ArrayList<JLabel>();
	/**
	 * Passed to every new pooled row. A null argument is replaced by an empty list, so the rows
	 * never receive null.
	 */
	private List<NFECatalog> catalogsList = null;
	/**
	 * Shared expression parser used by Done. If it is null, Done throws inside its try block, and
	 * the user sees the invalid-entry message instead of a crash.
	 */
	NFEExpressionAnalyzer nfeExpressionAnalyzer = null;
	
	/**
	 * Lays out four stacked rows in the content panel: the layer and class header, the expression
	 * line, the attribute grid beside the operator palette, and the button bar. It ends by calling
	 * refreshDefaultValuesForAttributesValues on the still-empty row list, which places only the
	 * filler panel.
	 */
	public AttributeConditionsDialog(Frame owner, List<NFECatalog> catalogsList, NFEExpressionAnalyzer nfeExpressionAnalyzer){
		super(owner);
		this.catalogsList = catalogsList;
		this.nfeExpressionAnalyzer = nfeExpressionAnalyzer;
		if(this.catalogsList == null)
			this.catalogsList = new ArrayList<NFECatalog>();
		// Closing the window with its frame control counts as a cancel, so the caller never sees
		// an accepted result from it.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				okPressed = false;
			}
		});
		setResizable(true);
		// Because the dialog is modal, setVisible(true) blocks the caller until Done or Cancel
		// hides the dialog. After that the caller can read isOkPressed.
		setModal(true);
		setTitle("Attributes Conditions");
		GridBagLayout gridBagLayout = new GridBagLayout();
		// The trailing Double.MIN_VALUE entries give the spare last column and row a near-zero
		// weight. This pattern repeats in every layout below.
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		getContentPane().setLayout(gridBagLayout);
		
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		getContentPane().add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		// Button bar at row 3. panel_2 sits in column 0 with weightx and weighty of 1, so it takes
		// up the spare space and keeps Done in column 1 and Cancel in column 2 pressed to the
		// right.
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 3;
		panel.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0, 0};
		gbl_panel_1.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.weighty = 1.0;
		gbc_panel_2.weightx = 1.0;
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.insets = new Insets(0, 0, 0, 5);
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 0;
		panel_1.add(panel_2, gbc_panel_2);
		
		// Cancel hides the dialog rather than disposing it, which keeps the pool and the layout
		// for the next showing.
		JButton btnNewButton = new JButton("Cancel");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				okPressed = false;
				AttributeConditionsDialog.this.setVisible(false);
			}
		});
		btnNewButton.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_btnNewButton = new GridBagConstraints();
		gbc_btnNewButton.anchor = GridBagConstraints.NORTHWEST;
		gbc_btnNewButton.insets = new Insets(5, 5, 5, 5);
		gbc_btnNewButton.gridx = 2;
		gbc_btnNewButton.gridy = 0;
		
		panel_1.add(btnNewButton, gbc_btnNewButton);
		
		JButton btnNewButton_1 = new JButton("Done");
		btnNewButton_1.addActionListener(new ACDoneActionListener(this));
		btnNewButton_1.setHorizontalAlignment(SwingConstants.RIGHT);
		// Pressing Enter anywhere in the dialog runs the same validation as clicking Done.
		this.getRootPane().setDefaultButton(btnNewButton_1);
		GridBagConstraints gbc_btnNewButton_1 = new GridBagConstraints();
		gbc_btnNewButton_1.insets = new Insets(5, 5, 5, 5);
		gbc_btnNewButton_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_btnNewButton_1.gridx = 1;
		gbc_btnNewButton_1.gridy = 0;
		panel_1.add(btnNewButton_1, gbc_btnNewButton_1);
		
		// Header at row 0. It shows the layer and class names that callers set through
		// setTextFeatureLayerNameText and setTextFeatureClassNameText.
		JPanel panel_5 = new JPanel();
		panel_5.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_panel_5 = new GridBagConstraints();
		gbc_panel_5.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel_5.insets = new Insets(5, 5, 5, 0);
		gbc_panel_5.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_5.gridx = 0;
		gbc_panel_5.gridy = 0;
		panel.add(panel_5, gbc_panel_5);
		GridBagLayout gbl_panel_5 = new GridBagLayout();
		gbl_panel_5.columnWidths = new int[]{0, 0, 0};
		gbl_panel_5.rowHeights = new int[]{0, 0, 0};
		gbl_panel_5.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_5.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_5.setLayout(gbl_panel_5);
		
		JLabel lblNewLabel = new JLabel("Feature Layer:");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(5, 5, 5, 5);
		gbc_lblNewLabel.anchor = GridBagConstraints.SOUTHWEST;
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel_5.add(lblNewLabel, gbc_lblNewLabel);
		
		
		
		// This label stays empty until a caller sets its text; the constructor gives it no text.
		lblFeatureLayerName.setFont(new Font("Tahoma", Font.BOLD, 11));
		GridBagConstraints gbc_lblFeatureLayerName = new GridBagConstraints();
		gbc_lblFeatureLayerName.insets = new Insets(5, 5, 5, 5);
		gbc_lblFeatureLayerName.anchor = GridBagConstraints.SOUTHWEST;
		gbc_lblFeatureLayerName.gridx = 1;
		gbc_lblFeatureLayerName.gridy = 0;
		panel_5.add(lblFeatureLayerName, gbc_lblFeatureLayerName);
		
		JLabel lblNewLabel_1 = new JLabel("Feature Class:");
		GridBagConstraints gbc_lblFeatureClass = new GridBagConstraints();
		gbc_lblFeatureClass.anchor = GridBagConstraints.SOUTHWEST;
		gbc_lblFeatureClass.insets = new Insets(5, 5, 5, 5);
		gbc_lblFeatureClass.gridx = 0;
		gbc_lblFeatureClass.gridy = 1;
		panel_5.add(lblNewLabel_1, gbc_lblFeatureClass);
		
		lblFeatureClassName.setFont(new Font("Tahoma", Font.BOLD, 11));
		GridBagConstraints gbc_lblFeatureClassName = new GridBagConstraints();
		gbc_lblFeatureClassName.insets = new Insets(5, 5, 5, 5);
		gbc_lblFeatureClassName.anchor = GridBagConstraints.SOUTHWEST;
		gbc_lblFeatureClassName.gridx = 1;
		gbc_lblFeatureClassName.gridy = 1;
		panel_5.add(lblFeatureClassName, gbc_lblFeatureClassName);
		
		JPanel panel_6 = new JPanel();
		GridBagConstraints gbc_panel_6 = new GridBagConstraints();
		gbc_panel_6.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel_6.insets = new Insets(5, 5, 5, 0);
		gbc_panel_6.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_6.gridx = 0;
		gbc_panel_6.gridy = 1;
		panel.add(panel_6, gbc_panel_6);
		GridBagLayout gbl_panel_6 = new GridBagLayout();
		gbl_panel_6.columnWidths = new int[]{0, 0, 0, 0, 0};
		gbl_panel_6.rowHeights = new int[]{0, 0, 0};
		gbl_panel_6.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_6.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_6.setLayout(gbl_panel_6);
		
		JLabel lblNewLabel_3 = new JLabel("Conditions");
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.insets = new Insets(5, 5, 5, 5);
		gbc_lblNewLabel_3.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblNewLabel_3.gridx = 0;
		gbc_lblNewLabel_3.gridy = 0;
		panel_6.add(lblNewLabel_3, gbc_lblNewLabel_3);
		
		// The equal minimum, preferred and maximum widths keep the field at 500 pixels wide
		// whatever the dialog size.
		textField = new JTextField();
		textField.setPreferredSize(new Dimension(500, 20));
		textField.setMaximumSize(new Dimension(500, Integer.MAX_VALUE));
		textField.setMinimumSize(new Dimension(500, 20));
		GridBagConstraints gbc_textField = new GridBagConstraints();
		gbc_textField.insets = new Insets(5, 5, 5, 5);
		gbc_textField.anchor = GridBagConstraints.NORTHWEST;
		gbc_textField.gridx = 2;
		gbc_textField.gridy = 0;
		panel_6.add(textField, gbc_textField);
		
		
		
		
		JButton btnNewButton_2 = new JButton("Clear");
		btnNewButton_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textField.setText("");
			}
		});
		btnNewButton_2.setMaximumSize(new Dimension(70, 20));
		btnNewButton_2.setMinimumSize(new Dimension(70, 20));
		btnNewButton_2.setPreferredSize(new Dimension(70, 20));
		GridBagConstraints gbc_btnNewButton_2 = new GridBagConstraints();
		gbc_btnNewButton_2.anchor = GridBagConstraints.NORTHWEST;
		gbc_btnNewButton_2.insets = new Insets(5, 5, 5, 5);
		gbc_btnNewButton_2.gridx = 3;
		gbc_btnNewButton_2.gridy = 0;
		panel_6.add(btnNewButton_2, gbc_btnNewButton_2);
		
		// Help button. It shows a fixed sample expression in a message box owned by the dialog's
		// owner frame.
		JButton button = new JButton();
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(getOwner(), "Expression Example: DIAMETER = 3 AND (MATERIAL = 'CONCRETE' OR MATERIAL = 'PVC')", "Expression Example", JOptionPane.INFORMATION_MESSAGE);
			}
		});
		button.setMinimumSize(new Dimension(16, 16));
		button.setMaximumSize(new Dimension(16, 16));
		button.setPreferredSize(new Dimension(16, 16));
		button.setIcon(Util.getImage("help.png"));
		GridBagConstraints gbc_button = new GridBagConstraints();
		gbc_button.gridy = 0;
		gbc_button.gridx = 1;
		gbc_btnNewButton_2.anchor = GridBagConstraints.NORTHWEST;
		gbc_btnNewButton_2.insets = new Insets(5, 5, 5, 5);
		gbc_btnNewButton_2.gridx = 0;
		gbc_btnNewButton_2.gridy = 1;
		// The help button is placed by gbc_button alone, in column 1 of row 0, between the
		// Conditions label and the text field.
		panel_6.add(button, gbc_button);
		// Row 2 of the main panel. The attribute area panel_4 sits in column 0 and the operator
		// palette's scroll pane sits in column 1.
		JPanel panel_3 = new JPanel();
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.insets = new Insets(5, 5, 5, 5);
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 2;
		panel.add(panel_3, gbc_panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[]{0, 0, 0};
		gbl_panel_3.rowHeights = new int[]{0, 0, 0};
		gbl_panel_3.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		
		JPanel panel_4 = new JPanel();
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.insets = new Insets(0, 0, 5, 0);
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridx = 0;
		gbc_panel_4.gridy = 0;
		panel_3.add(panel_4, gbc_panel_4);
		GridBagLayout gbl_panel_4 = new GridBagLayout();
		gbl_panel_4.columnWidths = new int[]{0, 0, 0};
		gbl_panel_4.rowHeights = new int[]{0, 0, 0, 0};
		gbl_panel_4.columnWeights = new double[]{0.0, 0.0, 0.0};
		gbl_panel_4.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_4.setLayout(gbl_panel_4);
		
		GridBagConstraints gbc_panel_11 = new GridBagConstraints();
		gbc_panel_11.fill = GridBagConstraints.BOTH;
		gbc_panel_11.gridx = 0;
		gbc_panel_11.gridy = 1;
		
		// panel_10 has weightx 1 in column 2 of the header row, so it absorbs spare width and
		// keeps the Attribute and Type headers at the left.
		JPanel panel_10 = new JPanel();
		GridBagConstraints gbc_panel_10 = new GridBagConstraints();
		gbc_panel_10.weightx = 1.0;
		gbc_panel_10.insets = new Insets(0, 0, 5, 0);
		gbc_panel_10.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_10.gridx = 2;
		gbc_panel_10.gridy = 0;
		panel_4.add(panel_10, gbc_panel_10);
		
		// Fixed 340x200 viewport under the headers, spanning their three columns. Long attribute
		// lists scroll instead of growing the dialog.
		JScrollPane scrollPane_1 = new JScrollPane();
		scrollPane_1.setPreferredSize(new Dimension(340, 200));
		scrollPane_1.setMinimumSize(new Dimension(340, 200));
		scrollPane_1.setMaximumSize(new Dimension(340, 200));
		scrollPane_1.setBorder(null);
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.gridwidth = 3;
		gbc_scrollPane_1.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_scrollPane_1.gridx = 0;
		gbc_scrollPane_1.gridy = 1;
		panel_4.add(scrollPane_1, gbc_scrollPane_1);
		// panelAttributes is the view whose rows refreshDefaultValuesForAttributesValues removes
		// and adds again.
		scrollPane_1.setViewportView(panelAttributes);
		
		
		GridBagLayout gbl_panelAttributes = new GridBagLayout();
		gbl_panelAttributes.columnWidths = new int[]{0, 0, 0, 0, 0};
		gbl_panelAttributes.rowHeights = new int[]{0, 0, 0};
		gbl_panelAttributes.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panelAttributes.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panelAttributes.setLayout(gbl_panelAttributes);
		
		JLabel lblAttribute = new JLabel("Attribute");
		lblAttribute.setPreferredSize(new Dimension(150, 14));
		lblAttribute.setMinimumSize(new Dimension(150, 14));
		lblAttribute.setMaximumSize(new Dimension(150, 14));
		lblAttribute.setFont(new Font("Tahoma", Font.BOLD, 11));
		GridBagConstraints gbc_lblAttribute = new GridBagConstraints();
		gbc_lblAttribute.insets = new Insets(5, 5, 5, 5);
		gbc_lblAttribute.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblAttribute.gridx = 0;
		gbc_lblAttribute.gridy = 0;
		panel_4.add(lblAttribute, gbc_lblAttribute);
		
		JLabel lblType = new JLabel("Type");
		lblType.setPreferredSize(new Dimension(100, 14));
		lblType.setMinimumSize(new Dimension(100, 14));
		lblType.setMaximumSize(new Dimension(100, 14));
		GridBagConstraints gbc_lblType = new GridBagConstraints();
		gbc_lblType.insets = new Insets(5, 5, 5, 5);
		gbc_lblType.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblType.gridx = 1;
		gbc_lblType.gridy = 0;
		panel_4.add(lblType, gbc_lblType);
		
	
		// Fixed 150x300 scroll pane for the operator palette. Each label's place comes from its
		// own gridx and gridy, not from the order in which it is added.
		JScrollPane scrollPane_2 = new JScrollPane();
		scrollPane_2.setMinimumSize(new Dimension(150, 300));
		scrollPane_2.setMaximumSize(new Dimension(150, 300));
		scrollPane_2.setPreferredSize(new Dimension(150, 300));

		scrollPane_2.setViewportView(panelOperators);
		panelOperators.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panelOperators.setBackground(Color.WHITE);
		GridBagConstraints gbc_scrollPane_2 = new GridBagConstraints();
		gbc_scrollPane_2.anchor = GridBagConstraints.NORTHEAST;
		gbc_scrollPane_2.gridx = 1;
		gbc_scrollPane_2.gridy = 0;
		panel_3.add(scrollPane_2, gbc_scrollPane_2);
		GridBagLayout gbl_panelOperators = new GridBagLayout();
		gbl_panelOperators.columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
		gbl_panelOperators.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panelOperators.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panelOperators.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		panelOperators.setLayout(gbl_panelOperators);
		
		
		
		
		
		// Each operator label appends a space and its token to the end of the text, never at the
		// caret. For example, "DIAMETER" followed by a click on = gives "DIAMETER =".
		JLabel lblAnd = new JLabel("AND");
		lblAnd.setMaximumSize(new Dimension(25, 14));
		lblAnd.setMinimumSize(new Dimension(25, 14));
		lblAnd.setPreferredSize(new Dimension(25, 14));
		lblAnd.setForeground(Color.BLUE);
		lblAnd.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent arg0) {
				textField.setText(textField.getText() + " AND");
			}
		});
		GridBagConstraints gbc_lblAnd = new GridBagConstraints();
		gbc_lblAnd.insets = new Insets(5, 5, 5, 5);
		gbc_lblAnd.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblAnd.gridx = 0;
		gbc_lblAnd.gridy = 0;
		panelOperators.add(lblAnd, gbc_lblAnd);
		
		// This label is added to panelOperators further down, after the parenthesis label, yet its
		// gridy of 1 still puts it directly under AND.
		JLabel lblOr = new JLabel("OR");
		lblOr.setMaximumSize(new Dimension(25, 14));
		lblOr.setMinimumSize(new Dimension(25, 14));
		lblOr.setPreferredSize(new Dimension(25, 14));
		lblOr.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent arg0) {
				textField.setText(textField.getText() + " OR");
			}
		});
		

		JLabel lblApar = new JLabel("(");
		lblApar.setMaximumSize(new Dimension(25, 14));
		lblApar.setMinimumSize(new Dimension(25, 14));
		lblApar.setPreferredSize(new Dimension(25, 14));
		lblApar.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent arg0) {
				textField.setText(textField.getText() + " (");
			}
		});
		
		// Filler at column 5, row 10, with both weights set to 1. It soaks up the palette's spare
		// space so the operator labels stay packed at the top left.
		JPanel panel_7 = new JPanel();
		panel_7.setBackground(Color.WHITE);
		GridBagConstraints gbc_panel_7 = new GridBagConstraints();
		gbc_panel_7.weighty = 1.0;
		gbc_panel_7.weightx = 1.0;
		gbc_panel_7.insets = new Insets(0, 0, 5, 0);
		gbc_panel_7.fill = GridBagConstraints.BOTH;
		gbc_panel_7.gridx = 5;
		gbc_panel_7.gridy = 10;
		panelOperators.add(panel_7, gbc_panel_7);
		lblApar.setForeground(Color.BLUE);
		GridBagConstraints gbc_lblApar = new GridBagConstraints();
		gbc_lblApar.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblApar.insets = new Insets(5, 5, 5, 5);
		gbc_lblApar.gridx = 0;
		gbc_lblApar.gridy = 2;
		panelOperators.add(lblApar, gbc_lblApar);
		lblOr.setForeground(Color.BLUE);
		GridBagConstraints gbc_lblOr = new GridBagConstraints();
		gbc_lblOr.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblOr.insets = new Insets(5, 5, 5, 5);
		gbc_lblOr.gridx = 0;
		gbc_lblOr.gridy = 1;
		
		panelOperators.add(lblOr, gbc_lblOr);
		
		JLabel lblCpar = new JLabel(")");
		lblCpar.setMaximumSize(new Dimension(25, 14));
		lblCpar.setMinimumSize(new Dimension(25, 14));
		lblCpar.setPreferredSize(new Dimension(25, 14));
		lblCpar.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent arg0) {
				textField.setText(textField.getText() + " )");
			}
		});
		lblCpar.setForeground(Color.BLUE);
		GridBagConstraints gbc_lblCpar = new GridBagConstraints();
		gbc_lblCpar.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblCpar.insets = new Insets(5, 5, 5, 5);
		gbc_lblCpar.gridx = 0;
		gbc_lblCpar.gridy = 3;
		panelOperators.add(lblCpar, gbc_lblCpar);
		
		JLabel lblNot = new JLabel("NOT");
		lblNot.setMaximumSize(new Dimension(25, 14));
		lblNot.setMinimumSize(new Dimension(25, 14));
		lblNot.setPreferredSize(new Dimension(25, 14));
		lblNot.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent arg0) {
				textField.setText(textField.getText() + " NOT");
			}
		});
		lblNot.setForeground(Color.BLUE);
		GridBagConstraints gbc_lblNot = new GridBagConstraints();
		gbc_lblNot.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblNot.insets = new Insets(5, 5, 5, 5);
		gbc_lblNot.gridx = 0;
		gbc_lblNot.gridy = 4;
		panelOperators.add(lblNot, gbc_lblNot);
		
		JLabel lblGt = new JLabel(">");
		lblGt.setMaximumSize(new Dimension(25, 14));
		lblGt.setMinimumSize(new Dimension(25, 14));
		lblGt.setPreferredSize(new Dimension(25, 14));
		lblGt.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent arg0) {
				textField.setText(textField.getText() + " >");
			}
		});
		lblGt.setForeground(Color.BLUE);
		GridBagConstraints gbc_lblGt = new GridBagConstraints();
		gbc_lblGt.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblGt.insets = new Insets(5, 5, 5, 5);
		gbc_lblGt.gridx = 0;
		gbc_lblGt.gridy = 5;
		panelOperators.add(lblGt, gbc_lblGt);
		
		JLabel lblLt = new JLabel("<");
		lblLt.setMaximumSize(new Dimension(25, 14));
		lblLt.setMinimumSize(new Dimension(25, 14));
		lblLt.setPreferredSize(new Dimension(25, 14));
		lblLt.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent arg0) {
				textField.setText(textField.getText() + " <");
			}
		});
		
		lblLt.setForeground(Color.BLUE);
		GridBagConstraints gbc_lblLt = new GridBagConstraints();
		gbc_lblLt.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblLt.insets = new Insets(5, 5, 5, 5);
		gbc_lblLt.gridx = 0;
		gbc_lblLt.gridy = 6;
		panelOperators.add(lblLt, gbc_lblLt);
		
		JLabel lblGte = new JLabel(">=");
		lblGte.setMaximumSize(new Dimension(25, 14));
		lblGte.setMinimumSize(new Dimension(25, 14));
		lblGte.setPreferredSize(new Dimension(25, 14));
		lblGte.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent arg0) {
				textField.setText(textField.getText() + " >=");
			}
		});
		lblGte.setForeground(Color.BLUE);
		GridBagConstraints gbc_lblGte = new GridBagConstraints();
		gbc_lblGte.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblGte.insets = new Insets(5, 5, 5, 5);
		gbc_lblGte.gridx = 0;
		gbc_lblGte.gridy = 7;
		panelOperators.add(lblGte, gbc_lblGte);
		
		JLabel lblLte = new JLabel("<=");
		lblLte.setMaximumSize(new Dimension(25, 14));
		lblLte.setMinimumSize(new Dimension(25, 14));
		lblLte.setPreferredSize(new Dimension(25, 14));
		lblLte.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent arg0) {
				textField.setText(textField.getText() + " <=");
			}
		});
		lblLte.setForeground(Color.BLUE);
		GridBagConstraints gbc_lblLte = new GridBagConstraints();
		gbc_lblLte.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblLte.insets = new Insets(5, 5, 5, 5);
		gbc_lblLte.gridx = 0;
		gbc_lblLte.gridy = 8;
		panelOperators.add(lblLte, gbc_lblLte);
		
		JLabel lblEq = new JLabel("=");
		lblEq.setMaximumSize(new Dimension(25, 14));
		lblEq.setMinimumSize(new Dimension(25, 14));
		lblEq.setPreferredSize(new Dimension(25, 14));
		lblEq.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent arg0) {
				textField.setText(textField.getText() + " =");
			}
		});
		lblEq.setForeground(Color.BLUE);
		GridBagConstraints gbc_lblEq = new GridBagConstraints();
		gbc_lblEq.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblEq.insets = new Insets(5, 5, 5, 5);
		gbc_lblEq.gridx = 0;
		gbc_lblEq.gridy = 9;
		panelOperators.add(lblEq, gbc_lblEq);
		
		// The row list is still empty at this point, so this call places only the shared end
		// panel.
		refreshDefaultValuesForAttributesValues();
	}
	
	
	/**
	 * Removes the components of every pooled row, not just the ones shown. A previous call may
	 * have shown more rows than the coming one will, and Container.remove does nothing for a
	 * component that is not a child.
	 */
	private void resetPanelAttributes(){
		for(AttributesConditionsData acd : poolAttributesConditionsDataList){
			panelAttributes.remove(acd.getLblAttributeName());
			panelAttributes.remove(acd.getLblAttributeType());
			panelAttributes.remove(acd.getPanelRight());
		}
		panelAttributes.remove(AttributesConditionsData.getPanelEnd());
	}
	/**
	 * Rebuilds the grid from attributesConditionsDataList. Row i goes at gridy i, with the name in
	 * column 0, the type in column 1 and panelRight in column 3. The end panel goes last. For
	 * example, three rows take gridy 0, 1 and 2, and the end panel takes gridy 4.
	 */
	private void refreshDefaultValuesForAttributesValues(){
		resetPanelAttributes();

		for(int i = 0; i < attributesConditionsDataList.size(); i++){
			AttributesConditionsData acd = attributesConditionsDataList.get(i);

			
			JLabel lblAttributeName = acd.getLblAttributeName();
			// The constraints object belongs to the row and is reused. gridx and gridy are
			// overwritten on every refresh because a pooled row can land at a different index than
			// last time.
			GridBagConstraints gbc_lblAttributeName = acd.getGbc_lblAttributeName();
			gbc_lblAttributeName.gridx = 0;
			gbc_lblAttributeName.gridy = i;
			panelAttributes.add(lblAttributeName, gbc_lblAttributeName);
			
			JLabel lblAttributeType = acd.getLblAttributeType();
			GridBagConstraints gbc_lblAttributeType = acd.getGbc_lblAttributeType();
			gbc_lblAttributeType.gridx = 1;
			gbc_lblAttributeType.gridy = i;
			panelAttributes.add(lblAttributeType, gbc_lblAttributeType);
			
			
			JPanel panelRight = acd.getPanelRight();
			GridBagConstraints gbc_panelRight = acd.getGbc_panelRight();
			gbc_panelRight.gridx = 3;
			gbc_panelRight.gridy = i;
			panelAttributes.add(panelRight, gbc_panelRight);
			
			
		}
		
		// The end panel and its constraints come from AttributesConditionsData itself rather than
		// from a row. Its weights of 1 and its far-off column 8 take up the spare space and keep
		// the real rows at the top left.
		JPanel panelEnd = AttributesConditionsData.getPanelEnd();
		GridBagConstraints gbc_panelEnd = AttributesConditionsData.getGbc_panelEnd();
		gbc_panelEnd.anchor = GridBagConstraints.NORTHEAST;
		gbc_panelEnd.weightx = 1.0;
		gbc_panelEnd.weighty = 1.0;
		gbc_panelEnd.fill = GridBagConstraints.BOTH;
		gbc_panelEnd.gridx = 8;
		gbc_panelEnd.gridy = attributesConditionsDataList.size() + 1;
		panelAttributes.add(panelEnd, gbc_panelEnd);
		
	}
	
	
	/**
	 * Must run before each showing. A null expression becomes an empty string. configurationList
	 * must not be null, and it is sorted in place, so the caller's list ends up reordered. The
	 * method rebinds pooled rows to the sorted descriptors and then redraws the grid.
	 */
	public void setConditionsDataList(NFEFeatureLayer featureLayer, List<NFEAttributeDescriptor> configurationList , String txtExpression) {
		if(txtExpression == null)
			txtExpression = "";
		this.featureLayer = featureLayer;
		
		textField.setText(txtExpression);
		Collections.sort(configurationList,new AttributeDescriptorComparator());
		// Grows the pool just enough to cover the list. For example, with 2 pooled rows and 5
		// descriptors, the loop runs for size 3, 2 and 1 and adds 3 rows. With 5 pooled rows and 2
		// descriptors, size starts at -3 and nothing is added.
		for(int size = configurationList.size() - poolAttributesConditionsDataList.size(); size > 0; size--){
			poolAttributesConditionsDataList.add(new AttributesConditionsData((Frame)getOwner(), this, catalogsList));
		}
			
		
		// The first n pooled rows are rebound in sorted order. Rows past n keep their old
		// descriptors but stay out of the shown list, so reset removes them and refresh does not
		// add them back.
		this.attributesConditionsDataList.clear();
		for( int i = 0; i < configurationList.size(); i++){
			NFEAttributeDescriptor nfeAttributeDescriptor = configurationList.get(i);
			AttributesConditionsData acd = poolAttributesConditionsDataList.get(i);
			acd.setNDMFeatureLayerAttributeDescriptor(nfeAttributeDescriptor);
			attributesConditionsDataList.add(acd);
		}
		for(JLabel lblOperator: this.customizedOperatorsLabelList)
			panelOperators.remove(lblOperator);
		this.customizedOperatorsLabelList.clear();
		
		// Components may have been added or removed while the dialog was already realized, so the
		// layout is recomputed and the content repainted.
		refreshDefaultValuesForAttributesValues();
		((JPanel)this.getContentPane()).revalidate();
		this.getContentPane().repaint();
	}
	
	/**
	 * Returns the live list, not a copy, so any change a caller makes shows up at the next
	 * refresh.
	 */
	public List<AttributesConditionsData> getAttributesConditionsDataList() {
		return attributesConditionsDataList;
	}
	
	/**
	 * Only the shown list is replaced. The pool keeps its rows, and the grid changes only at the
	 * next refresh.
	 */
	public void setAttributesConditionsDataList(List<AttributesConditionsData> attributesConditionsDataList) {
		this.attributesConditionsDataList = attributesConditionsDataList;
	}
	
	public NFEExpressionAnalyzer getNfeExpressionAnalyzer() {
		return nfeExpressionAnalyzer;
	}
	public JTextField getTextField() {
		return textField;
	}

	public NFEFeatureLayer getNFEFeatureLayer() {
		return featureLayer;
	}
	/**
	 * Only the reference is swapped. The component already placed in the expression row stays in
	 * the layout.
	 */
	public void setTextField(JTextField textField) {
		this.textField = textField;
	}

	/**
	 * Meaningful once the modal setVisible(true) call has returned. true means Done was pressed
	 * with blank text or with an expression that passed validation.
	 */
	public boolean isOkPressed() {
		return okPressed;
	}

	public void setOkPressed(boolean okPressed) {
		this.okPressed = okPressed;
	}
	public void setTextFeatureLayerNameText(String s){
		this.lblFeatureLayerName.setText(s);
	}
	public void setTextFeatureClassNameText(String s){
		this.lblFeatureClassName.setText(s);
	}
	
	
	/**
	 * Static nested listener that reaches the dialog only through the reference it is given, so it
	 * uses the public getters and setOkPressed.
	 */
	public static class ACDoneActionListener implements ActionListener {
		AttributeConditionsDialog attributeConditionsDialog = null;
		public ACDoneActionListener(AttributeConditionsDialog attributeConditionsDialog){
			this.attributeConditionsDialog = attributeConditionsDialog;
		}
		/**
		 * Blank or empty text skips validation and is accepted. Otherwise the trimmed, uppercased
		 * text is parsed against a placeholder feature and must yield a BOOLEAN result. Any
		 * exception along the way logs, shows an error message and returns, leaving the dialog
		 * open with okPressed unchanged.
		 */
		public void actionPerformed(ActionEvent ae) {
			JTextField txtField = this.attributeConditionsDialog.getTextField();
			NFEExpressionAnalyzer nfeExpressionAnalyzer = this.attributeConditionsDialog.getNfeExpressionAnalyzer();
			if (txtField.getText() != null && !txtField.getText().trim().equals("")) {
			    try {
				    // Uppercasing lets typed names match the uppercased attribute names set on the
				    // placeholder feature. It also uppercases quoted literals, so 'pvc' is checked
				    // as 'PVC'.
				    String exp = txtField.getText().trim().toUpperCase();
				    // The return value is discarded. If the layer was never set, or its metadata
				    // is null, this line throws, and the catch reports the expression as
				    // malformed.
				    this.attributeConditionsDialog.getNFEFeatureLayer().getMetadata().getFeatureTable();
				    List<NFEAttributeDescriptor> attrsDesc = new ArrayList<NFEAttributeDescriptor>(this.attributeConditionsDialog.getNFEFeatureLayer().getAttributeDescriptors());
				 
				    
				    
				    // The descriptors are copied before sorting, so the layer's own list keeps its
				    // order. The sort only sets the order in which attributes are written to the
				    // placeholder feature.
				    Collections.sort(attrsDesc,new AttributeDescriptorLengthComparator());
				    
				    // Feature with every attribute filled in, used only to validate the expression
				    NFEFeature dummyFeature = new NFEBasicFeature();
				    dummyFeature.setFeatureLayer(this.attributeConditionsDialog.getNFEFeatureLayer());
				    
				
					for (NFEAttributeDescriptor descriptor : attrsDesc) {
						// Every attribute gets the same string "1" whatever its declared type.
						// Names are trimmed and uppercased to match the uppercased expression.
						dummyFeature.setAttribute(descriptor.getName().trim().toUpperCase(), "1");
					}
					// This check is inside the try, so a missing analyzer ends in the same
					// invalid-entry message as a bad expression.
					if(nfeExpressionAnalyzer == null)
						throw new RuntimeException("nfeExpressionAnalyzer cant be null");
					nfeExpressionAnalyzer.setExpression(exp);
					// Parsing errors throw from build. An expression that parses but whose return
					// type is not the string "BOOLEAN" is rejected through the plain Exception
					// thrown here.
					if(!nfeExpressionAnalyzer.build(dummyFeature).getReturnType().equals("BOOLEAN"))
					    throw new Exception();
				} catch (Exception exc) {
					// The failure is logged before the modal error box, so the cause is recorded
					// even though the user sees only a generic message.
					logger.error(exc);
				    JOptionPane.showMessageDialog(this.attributeConditionsDialog.getOwner(),
								    "The Expression is not well formatted.", "Invalid entry",
					    			JOptionPane.ERROR_MESSAGE);
				    return;
				}
			    
			}
	
			// Reached only for blank text or a validated expression. Hiding the modal dialog
			// returns control to the caller, which then reads isOkPressed.
			this.attributeConditionsDialog.setOkPressed(true);
			this.attributeConditionsDialog.setVisible(false);
		
		}
	};





}
