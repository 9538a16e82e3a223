/*
 * Collects the settings for a new project in a Swing form: a project name, an optional versioning
 * workspace, and one of two edition modes. The modes are a from-scratch geometry (SRID, directed
 * flag, two named dimensions with bounds and a tolerance) or an existing network plus a desired
 * bounding rectangle. The constructor creates the components, disables every mode-dependent group,
 * then lays everything out with GroupLayout. The panel registers no listeners of its own: the
 * owner reaches the buttons, radio buttons and combo box through getters, toggles groups with the
 * public setEnabled methods, and pushes network names, network metadata and MBR text in through
 * setters. getProjectData reads the fields back into a DisplayProjectData, and which fields it
 * reads depends on the selected radio button.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.nfe.model.SDODimElement;
import oracle.spatial.network.vis.editor.io.beans.ProjectData;
import oracle.spatial.network.vis.editor.io.beans.project.MBRData;
import oracle.spatial.network.vis.editor.util.FieldDocument;

public class CreateProjectPanel extends AbstractApplicationPanel {

	private static final long serialVersionUID = 2881139271899820337L;

	/**
	 * Read back trimmed as the project name by getProjectData; an empty name is passed through
	 * without any check.
	 */
	private JTextField projectNameTextField;
	/**
	 * Only read when the versionable checkbox is selected; otherwise getProjectData stores a null
	 * workspace name whatever text the field holds.
	 */
	private JTextField workspaceNameTextField;
	/**
	 * Parsed with new Integer in from-scratch mode, so any text that is not a whole number makes
	 * getProjectData throw NumberFormatException.
	 */
	private JTextField sridTextField;
	/**
	 * Dimension fields: the name fields start as "X" and "Y", and the bound fields are parsed as
	 * doubles by getProjectData; setNetworkGeometryMetadata can overwrite all of them from an
	 * existing network.
	 */
	private JTextField firstDimNameTextField;
	private JTextField firstDimLBTextField;
	private JTextField firstDimUBTextField;
	private JTextField secondDimNameTextField;
	private JTextField secondDimLBTextField;
	private JTextField secondDimUBTextField;
	/**
	 * getProjectData uses the value in this one field as the tolerance of both dimensions, and
	 * setNetworkGeometryMetadata fills it from the first dimension only.
	 */
	private JTextField dimToleranceTextField;
	/**
	 * Created disabled and left out of setEnabledFeaturesFromScratchComponents, so it stays
	 * disabled unless a caller enables it through getDimTolerance2TextField; neither
	 * getProjectData nor setNetworkGeometryMetadata touches it.
	 */
	private JTextField dimTolerance2TextField;

	private JLabel lblProjectName;
	private JCheckBox chckbxIsVersionable;
	private JLabel lblWorkspaceName;
	private JLabel lblEditionMode;
	private JRadioButton radioBtnFromScratch;
	private JButton btnImportData;
	private JCheckBox chckbxIsDirectedNetwork;
	private JLabel lblSrid;
	private JLabel lblDimensionsInformation;
	private JLabel lblExplanation;
	private JLabel lblName;
	private JLabel lblLowerBound;
	private JLabel lblUpperBound;
	private JLabel lblstDim;
	private JLabel lblndDim;
	private JLabel lblTolerance;
	private JRadioButton radioBtnExistingNet;
	/**
	 * Raw-typed combo box that starts with an empty model; setNetworksList replaces the whole
	 * model, and getSelectedNetwork reads the current choice as a string.
	 */
	private JComboBox networksComboBox;
	private JButton btnCancel;
	private JButton btnCreate;

	/**
	 * Makes the two edition-mode radio buttons mutually exclusive; neither is selected at start,
	 * so getProjectData takes its final else branch until the user picks one.
	 */
	private final ButtonGroup radioButtonGroup = new ButtonGroup();

	/**
	 * The four "Net" fields are created disabled and setEnabledFeaturesOverExistingNetComponents
	 * never enables them, so they act as read-only display. They are filled only through the
	 * setMin/MaxX/YNetText setters, and getProjectData never reads them.
	 */
	private JTextField minXNetTextField;
	/**
	 * label, label_1, label_2 and label_3 are the "," separators placed between the X and Y field
	 * of each corner.
	 */
	private JLabel label;
	private JTextField minYNetTextField;
	private JTextField maxXNetTextField;
	private JLabel label_1;
	private JTextField maxYNetTextField;
	private JLabel lblWholeNetworkMbr;
	private JLabel lblDesiredMbr;
	/**
	 * The four "Proj" fields hold the desired project MBR that the user can edit; getProjectData
	 * passes their text to MBRData untrimmed and unparsed.
	 */
	private JTextField minXProjTextField;
	private JLabel label_2;
	private JTextField minYProjTextField;
	private JTextField maxXProjTextField;
	private JLabel label_3;
	private JTextField maxYProjTextField;
	private JLabel lblLowerleft;
	private JLabel lblUpperright;
	private JLabel lblCorner;
	private JLabel lblX;
	private JLabel lblY;
	private JLabel lblX_1;
	private JLabel lblY_1;

	/**
	 * Create the panel.
	 */
	public CreateProjectPanel() {
		setBorder(new EmptyBorder(1, 0, 1, 10));

		// Must run before the setEnabled calls and the layout code below, because both dereference
		// the component fields, which stay null until initComponents assigns them.
		initComponents();

		// Initially, the components corresponding to "Features from Scratch" are disabled.
		setEnabledFeaturesFromScratchComponents(false);

		// Initially, the components corresponding to "Features over Existing Network" are disabled.
		setEnabledFeaturesOverExistingNetComponents(false);

		// Initially, the components corresponding to workspace are disabled.
		setEnabledWorkspaceComponents(false);

		// GroupLayout needs every component in both the horizontal and the vertical group, and a
		// component added to only one makes layout fail with IllegalStateException. Any field
		// added to the panel therefore has to be placed in both trees below.
		GroupLayout groupLayout = new GroupLayout(this);
		// Horizontal tree: the mode rows are indented 10 pixels under "Edition Mode", and each
		// mode's own controls a further 21. The from-scratch row pushes the import button to the
		// right edge with a gap that may grow to Short.MAX_VALUE. The dimension grid has name,
		// bound and tolerance columns with preferred widths of 75 and 70, and the project name
		// field is fixed at 324.
		groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(groupLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(lblEditionMode)
								.addGroup(groupLayout.createSequentialGroup()
										.addGap(10)
										.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
												.addGroup(groupLayout.createSequentialGroup()
														.addComponent(radioBtnFromScratch)
														.addPreferredGap(ComponentPlacement.RELATED, 94, Short.MAX_VALUE)
														.addComponent(btnImportData))
												.addGroup(groupLayout.createSequentialGroup()
														.addGap(21)
														.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
																.addComponent(lblDimensionsInformation)
																.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
																		.addGroup(groupLayout.createSequentialGroup()
																				.addComponent(lblSrid)
																				.addPreferredGap(ComponentPlacement.RELATED)
																				.addComponent(sridTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																				.addComponent(chckbxIsDirectedNetwork))
																		.addComponent(lblExplanation, GroupLayout.PREFERRED_SIZE, 373, GroupLayout.PREFERRED_SIZE)
																		.addGroup(groupLayout.createSequentialGroup()
																				.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
																						.addComponent(lblstDim)
																						.addComponent(lblndDim))
																				.addGap(18)
																				.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
																						.addComponent(lblName, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																						.addComponent(secondDimNameTextField, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
																						.addComponent(firstDimNameTextField, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE))
																				.addPreferredGap(ComponentPlacement.RELATED)
																				.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
																						.addComponent(lblLowerBound, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																						.addComponent(secondDimLBTextField, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
																						.addComponent(firstDimLBTextField, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE))
																				.addPreferredGap(ComponentPlacement.RELATED)
																				.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
																						.addComponent(lblUpperBound, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																						.addComponent(secondDimUBTextField, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
																						.addComponent(firstDimUBTextField, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE))
																				.addPreferredGap(ComponentPlacement.RELATED)
																				.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
																						.addComponent(dimTolerance2TextField, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE)
																						.addComponent(dimToleranceTextField, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE)
																						.addComponent(lblTolerance, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))))
												.addComponent(radioBtnExistingNet)
												.addGroup(groupLayout.createSequentialGroup()
														.addGap(21)
														.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
																.addComponent(networksComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																.addGroup(groupLayout.createSequentialGroup()
																		.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
																				.addComponent(lblLowerleft)
																				.addComponent(lblUpperright)
																				.addComponent(lblCorner, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
																		.addGap(18)
																		.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
																				.addGroup(groupLayout.createSequentialGroup()
																						.addComponent(lblWholeNetworkMbr)
																						.addGap(27)
																						.addComponent(lblDesiredMbr, GroupLayout.PREFERRED_SIZE, 146, GroupLayout.PREFERRED_SIZE))
																				.addGroup(groupLayout.createSequentialGroup()
																						.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING, false)
																								.addComponent(lblX, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																								.addComponent(maxXNetTextField, Alignment.LEADING, 0, 0, Short.MAX_VALUE)
																								.addComponent(minXNetTextField, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 44, Short.MAX_VALUE))
																						.addPreferredGap(ComponentPlacement.RELATED)
																						.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
																								.addComponent(label)
																								.addComponent(label_1))
																						.addPreferredGap(ComponentPlacement.RELATED)
																						.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
																								.addComponent(lblY, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																								.addComponent(maxYNetTextField, 0, 0, Short.MAX_VALUE)
																								.addComponent(minYNetTextField, GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE))
																						.addGap(42)
																						.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
																								.addComponent(lblX_1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																								.addComponent(maxXProjTextField, 0, 0, Short.MAX_VALUE)
																								.addComponent(minXProjTextField, GroupLayout.DEFAULT_SIZE, 45, Short.MAX_VALUE))
																						.addPreferredGap(ComponentPlacement.RELATED)
																						.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
																								.addGroup(groupLayout.createSequentialGroup()
																										.addComponent(label_3)
																										.addPreferredGap(ComponentPlacement.RELATED)
																										.addComponent(maxYProjTextField, 0, 0, Short.MAX_VALUE))
																								.addGroup(groupLayout.createSequentialGroup()
																										.addComponent(label_2)
																										.addPreferredGap(ComponentPlacement.RELATED)
																										.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
																												.addComponent(lblY_1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																												.addComponent(minYProjTextField, GroupLayout.DEFAULT_SIZE, 45, Short.MAX_VALUE)))))))))))
								.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
										.addGroup(groupLayout.createSequentialGroup()
												.addComponent(chckbxIsVersionable)
												.addGap(18)
												.addComponent(lblWorkspaceName)
												.addPreferredGap(ComponentPlacement.UNRELATED)
												.addComponent(workspaceNameTextField))
										.addGroup(groupLayout.createSequentialGroup()
												.addComponent(lblProjectName)
												.addPreferredGap(ComponentPlacement.UNRELATED)
												.addComponent(projectNameTextField, GroupLayout.PREFERRED_SIZE, 324, GroupLayout.PREFERRED_SIZE)))
								.addGroup(Alignment.TRAILING, groupLayout.createSequentialGroup()
										.addComponent(btnCreate)
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addComponent(btnCancel)))
						.addContainerGap()));
		// Vertical tree, top to bottom: name, versioning, edition mode, the from-scratch rows,
		// then the existing-network rows and the buttons. BASELINE groups line up text across each
		// row, and the growable gap after the networks combo box takes up any extra height.
		groupLayout.setVerticalGroup(groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblProjectName)
								.addComponent(projectNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(chckbxIsVersionable)
								.addComponent(lblWorkspaceName)
								.addComponent(workspaceNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGap(18)
						.addComponent(lblEditionMode)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(radioBtnFromScratch)
								.addComponent(btnImportData))
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblSrid)
								.addComponent(sridTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(chckbxIsDirectedNetwork))
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(lblDimensionsInformation)
						.addGap(4)
						.addComponent(lblExplanation)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblLowerBound)
								.addComponent(lblUpperBound)
								.addComponent(lblName)
								.addComponent(lblTolerance))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblstDim)
								.addComponent(firstDimNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(firstDimLBTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(firstDimUBTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(dimToleranceTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblndDim)
								.addComponent(secondDimNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(secondDimLBTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(secondDimUBTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(dimTolerance2TextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGap(18)
						.addComponent(radioBtnExistingNet)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(networksComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addGroup(groupLayout.createSequentialGroup()
										.addComponent(lblDesiredMbr, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
												.addComponent(lblCorner)
												.addComponent(lblX)
												.addComponent(lblY)
												.addComponent(lblX_1)
												.addComponent(lblY_1))
										.addGap(6))
								.addComponent(lblWholeNetworkMbr))
						.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
										.addGroup(groupLayout.createSequentialGroup()
												.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
														.addComponent(minXNetTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addComponent(label)
														.addComponent(lblLowerleft))
												.addPreferredGap(ComponentPlacement.UNRELATED)
												.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
														.addComponent(maxXNetTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addComponent(label_1)
														.addComponent(lblUpperright)))
										.addGroup(groupLayout.createSequentialGroup()
												.addComponent(minYNetTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(ComponentPlacement.UNRELATED)
												.addComponent(maxYNetTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
								.addGroup(groupLayout.createSequentialGroup()
										.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
												.addComponent(minXProjTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(label_2)
												.addComponent(minYProjTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
												.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
														.addComponent(maxXProjTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addComponent(label_3))
												.addComponent(maxYProjTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
						.addGap(28)
						.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(btnCancel)
								.addComponent(btnCreate))
						.addGap(61)));
		setLayout(groupLayout);
	}

	@Override
	protected void initComponents() {
		lblProjectName = new JLabel("Project Name:");
		projectNameTextField = new JTextField();
		projectNameTextField.setColumns(10);

		chckbxIsVersionable = new JCheckBox("Is Project Versionable?");

		lblWorkspaceName = new JLabel("Workspace Name:");
		workspaceNameTextField = new JTextField();
		workspaceNameTextField.setColumns(10);
		// setDocument swaps in a new text model and does not copy text from the old one, so this
		// runs right after construction, before anything is typed or set.
		workspaceNameTextField.setDocument(new FieldDocument(30));

		lblEditionMode = new JLabel("Edition Mode:");

		radioBtnFromScratch = new JRadioButton("Features from scratch");
		radioBtnFromScratch.setFont(new Font("Tahoma", Font.BOLD, 11));
		// Joining the group is what makes selecting one edition mode deselect the other; no
		// listener is attached here.
		radioButtonGroup.add(radioBtnFromScratch);

		btnImportData = new JButton("Import data from network...");

		chckbxIsDirectedNetwork = new JCheckBox("Is Directed Network?");

		lblSrid = new JLabel("SRID:");
		lblSrid.setToolTipText("Coordinate system");

		sridTextField = new JTextField();
		sridTextField.setColumns(10);

		lblDimensionsInformation = new JLabel("DIMENSIONS:");

		// HTML text lets the label wrap; its width is fixed at 373 in the horizontal layout, and
		// that width is what makes it wrap into lines.
		lblExplanation = new JLabel(
				"<html><p align='justify'>The project will have two dimensions (longitud and latitud), it is necesary to specify bounds and tolerance for each one.</p></html>");
		lblExplanation.setForeground(Color.GRAY);
		lblExplanation.setFont(new Font("Tahoma", Font.PLAIN, 10));

		lblName = new JLabel("Name");
		lblName.setHorizontalAlignment(SwingConstants.CENTER);

		lblLowerBound = new JLabel("Lower Bound");
		lblLowerBound.setHorizontalAlignment(SwingConstants.CENTER);

		lblUpperBound = new JLabel("Upper Bound");
		lblUpperBound.setHorizontalAlignment(SwingConstants.CENTER);

		lblstDim = new JLabel("1st. Dim");

		firstDimNameTextField = new JTextField();
		firstDimNameTextField.setColumns(10);
		// Default dimension names; these are only overwritten by the user or by
		// setNetworkGeometryMetadata.
		firstDimNameTextField.setText("X");

		firstDimLBTextField = new JTextField();
		firstDimLBTextField.setColumns(10);

		firstDimUBTextField = new JTextField();
		firstDimUBTextField.setColumns(10);

		lblndDim = new JLabel("2nd. Dim");

		secondDimNameTextField = new JTextField();
		secondDimNameTextField.setText("Y");
		secondDimNameTextField.setColumns(10);

		secondDimLBTextField = new JTextField();
		secondDimLBTextField.setColumns(10);

		secondDimUBTextField = new JTextField();
		secondDimUBTextField.setColumns(10);

		lblTolerance = new JLabel("Tolerance");
		lblTolerance.setHorizontalAlignment(SwingConstants.CENTER);

		dimToleranceTextField = new JTextField();
		dimToleranceTextField.setColumns(10);

		dimTolerance2TextField = new JTextField();
		dimTolerance2TextField.setColumns(10);
		// Disabled from the start, and the from-scratch enable method does not re-enable it.
		dimTolerance2TextField.setEnabled(false);

		// radioBtnExistingNet
		radioBtnExistingNet = new JRadioButton(
				"Features over an existing network");
		radioBtnExistingNet.setFont(new Font("Tahoma", Font.BOLD, 11));
		radioButtonGroup.add(radioBtnExistingNet);

		// Stays empty until setNetworksList installs a model, so getSelectedNetwork returns null
		// before then.
		networksComboBox = new JComboBox();

		minXNetTextField = new JTextField();
		minXNetTextField.setColumns(10);
		// Disabled at creation; these "Net" fields are for display only and no method in this
		// panel enables them.
		minXNetTextField.setEnabled(false);

		label = new JLabel(",");

		minYNetTextField = new JTextField();
		minYNetTextField.setColumns(10);
		minYNetTextField.setEnabled(false);

		maxXNetTextField = new JTextField();
		maxXNetTextField.setColumns(10);
		maxXNetTextField.setEnabled(false);

		label_1 = new JLabel(",");

		maxYNetTextField = new JTextField();
		maxYNetTextField.setColumns(10);
		maxYNetTextField.setEnabled(false);

		lblWholeNetworkMbr = new JLabel("Whole Network MBR");
		lblWholeNetworkMbr.setHorizontalAlignment(SwingConstants.CENTER);

		lblDesiredMbr = new JLabel("Desired MBR for the project");
		lblDesiredMbr.setHorizontalAlignment(SwingConstants.CENTER);

		minXProjTextField = new JTextField();
		minXProjTextField.setColumns(10);

		label_2 = new JLabel(",");

		minYProjTextField = new JTextField();
		minYProjTextField.setColumns(10);

		maxXProjTextField = new JTextField();
		maxXProjTextField.setColumns(10);

		label_3 = new JLabel(",");

		maxYProjTextField = new JTextField();
		maxYProjTextField.setColumns(10);

		lblLowerleft = new JLabel("Lower-Left");

		lblUpperright = new JLabel("Upper-Right");

		lblCorner = new JLabel("CORNER");
		lblCorner.setHorizontalAlignment(SwingConstants.CENTER);

		lblX = new JLabel("X");
		lblX.setHorizontalAlignment(SwingConstants.CENTER);

		lblY = new JLabel("Y");
		lblY.setHorizontalAlignment(SwingConstants.CENTER);

		lblX_1 = new JLabel("X");
		lblX_1.setHorizontalAlignment(SwingConstants.CENTER);

		lblY_1 = new JLabel("Y");
		lblY_1.setHorizontalAlignment(SwingConstants.CENTER);

		btnCancel = new JButton("Cancel");

		// btnCreate
		btnCreate = new JButton("Create");
	}

	/**
	 * Sets the corresponding components of the "Features from Scratch" mode in
	 * the desired status.
	 * 
	 * @param enabled
	 *            whether the components are enabled
	 */
	public void setEnabledFeaturesFromScratchComponents(boolean enabled) {
		// Toggles every from-scratch control except the radio button itself, so the user can
		// always switch modes. dimTolerance2TextField is also left out.
		btnImportData.setEnabled(enabled);
		chckbxIsDirectedNetwork.setEnabled(enabled);

		lblSrid.setEnabled(enabled);
		sridTextField.setEnabled(enabled);

		lblDimensionsInformation.setEnabled(enabled);
		lblExplanation.setEnabled(enabled);

		lblName.setEnabled(enabled);
		lblLowerBound.setEnabled(enabled);
		lblUpperBound.setEnabled(enabled);

		lblstDim.setEnabled(enabled);
		firstDimNameTextField.setEnabled(enabled);
		firstDimLBTextField.setEnabled(enabled);
		firstDimUBTextField.setEnabled(enabled);

		lblndDim.setEnabled(enabled);
		secondDimNameTextField.setEnabled(enabled);
		secondDimLBTextField.setEnabled(enabled);
		secondDimUBTextField.setEnabled(enabled);

		dimToleranceTextField.setEnabled(enabled);
		lblTolerance.setEnabled(enabled);
	}

	/**
	 * Sets the corresponding components of the "Features over an Existing
	 * Network" mode in the desired status.
	 * 
	 * @param enabled
	 *            whether the components are enabled
	 */
	public void setEnabledFeaturesOverExistingNetComponents(boolean enabled) {
		// Enables the existing-network controls, but not the radio button and not the four "Net"
		// MBR fields, which stay disabled as display-only values.
		networksComboBox.setEnabled(enabled);

		label.setEnabled(enabled);
		label_1.setEnabled(enabled);

		lblWholeNetworkMbr.setEnabled(enabled);
		lblDesiredMbr.setEnabled(enabled);

		minXProjTextField.setEnabled(enabled);
		label_2.setEnabled(enabled);
		minYProjTextField.setEnabled(enabled);
		maxXProjTextField.setEnabled(enabled);
		label_3.setEnabled(enabled);
		maxYProjTextField.setEnabled(enabled);

		lblLowerleft.setEnabled(enabled);
		lblUpperright.setEnabled(enabled);

		lblCorner.setEnabled(enabled);
		lblX.setEnabled(enabled);
		lblY.setEnabled(enabled);
		lblX_1.setEnabled(enabled);
		lblY_1.setEnabled(enabled);
	}

	/**
	 * Sets the workspace components in the desired status.
	 * 
	 * @param enabled
	 *            whether the components are enabled
	 */
	public void setEnabledWorkspaceComponents(boolean enabled) {
		// Called with false by the constructor; the checkbox that gates the workspace is not
		// touched here, so the owner has to tie its state to this call.
		lblWorkspaceName.setEnabled(enabled);
		workspaceNameTextField.setEnabled(enabled);
	}

	/**
	 * Sets the list of networks in the "Existing Networks" combo box.
	 * 
	 * @param list
	 *            of network names
	 */
	public void setNetworksList(List<String> list) {
		// The array constructor of DefaultComboBoxModel selects the first element when the list is
		// non-empty. An empty list leaves nothing selected, so getSelectedNetwork returns null,
		// and a null list throws NullPointerException at toArray. Replacing the model discards the
		// previous selection.
		networksComboBox.setModel(new DefaultComboBoxModel(list.toArray()));
	}

	public String getSelectedNetwork() {
		// Returns null when the model is empty or has no selection; otherwise it returns the
		// selected item's toString, which for the names supplied by setNetworksList is the name
		// itself.
		return networksComboBox.getSelectedItem() == null ? null
				: networksComboBox.getSelectedItem().toString();
	}

	/***************
	 * Inherited methods
	 ***************/

	@Override
	protected void loadPreferences() {}

	/**
	 * Both preference hooks are empty overrides, so this panel neither loads nor stores
	 * preferences.
	 */
	@Override
	public void updatePreferences() {}

	/**************
	 * Getters
	 **************/

	public JButton getBtnCancel() {
		// The buttons are exposed so the owner can attach action listeners; the panel registers
		// none itself.
		return btnCancel;
	}

	public JButton getBtnCreate() {
		return btnCreate;
	}

	public JButton getBtnImportData() {
		return btnImportData;
	}

	public JRadioButton getRadioBtnFromScratch() {
		// The owner listens to these radio buttons and calls the matching setEnabled methods; the
		// panel does not toggle its groups on selection.
		return radioBtnFromScratch;
	}

	public JRadioButton getRadioBtnExistingNet() {
		return radioBtnExistingNet;
	}

	public JCheckBox getChckbxIsVersionable() {
		return chckbxIsVersionable;
	}

	public JTextField getDimToleranceTextField() {
		// Exposes the shared tolerance field, whose text getProjectData parses as the tolerance of
		// both dimensions.
		return dimToleranceTextField;
	}

	public JTextField getDimTolerance2TextField() {
		// This is the only way the second tolerance field can be reached or enabled from outside
		// the panel.
		return dimTolerance2TextField;
	}

	public JComboBox getNetworksComboBox() {
		// Gives direct access to the combo box, for example to attach a selection listener that
		// refreshes the "Net" MBR fields.
		return networksComboBox;
	}

	/**************
	 * Setters
	 **************/

	public void setMinXNetText(String minXNetText) {
		// The "Net" setters write the given text verbatim with no parsing, filling fields that the
		// user cannot edit.
		this.minXNetTextField.setText(minXNetText);
	}

	public void setMinYNetText(String minYNetText) {
		this.minYNetTextField.setText(minYNetText);
	}

	public void setMaxXNetText(String maxXNetText) {
		this.maxXNetTextField.setText(maxXNetText);
	}

	public void setMaxYNetText(String maxYNetText) {
		this.maxYNetTextField.setText(maxYNetText);
	}

	public void setMinXProjText(String minXProjText) {
		// The "Proj" setters prefill the editable desired MBR, which is exactly what
		// getProjectData later reads back into MBRData.
		this.minXProjTextField.setText(minXProjText);
	}

	public void setMinYProjText(String minYProjText) {
		this.minYProjTextField.setText(minYProjText);
	}

	public void setMaxXProjText(String maxXProjText) {
		this.maxXProjTextField.setText(maxXProjText);
	}

	public void setMaxYProjText(String maxYProjText) {
		this.maxYProjTextField.setText(maxYProjText);
	}

	public void setNetworkGeometryMetadata(NFEGeometryDescriptor networkGeometry,
			Boolean isDirectedNet) {
		// A null flag leaves the directed checkbox in its current state instead of clearing it.
		if (isDirectedNet != null) {
			this.chckbxIsDirectedNetwork.setSelected(isDirectedNet.booleanValue());
		}
		// networkGeometry must be non-null; its SRID is written into the field that getProjectData
		// later parses with new Integer.
		this.sridTextField.setText(String.valueOf(networkGeometry.getSrid()));
		// Reads dimensions at index 0 and 1, so the descriptor must carry at least two dimensions.
		this.firstDimNameTextField.setText(networkGeometry.getDimensions()
				.get(0).getDimName());
		this.firstDimLBTextField.setText(networkGeometry.getDimensions().get(0)
				.getLowerBound()
				+ "");
		this.firstDimUBTextField.setText(networkGeometry.getDimensions().get(0)
				.getUpperBound()
				+ "");
		// Only the first dimension's tolerance is shown; the second dimension's tolerance is not
		// written to any field.
		this.dimToleranceTextField.setText(networkGeometry.getDimensions()
				.get(0).getTolerance()
				+ "");
		this.secondDimNameTextField.setText(networkGeometry.getDimensions()
				.get(1).getDimName());
		this.secondDimLBTextField.setText(networkGeometry.getDimensions()
				.get(1).getLowerBound()
				+ "");
		this.secondDimUBTextField.setText(networkGeometry.getDimensions()
				.get(1).getUpperBound()
				+ "");
	}

	/**
	 * Gets a DisplayProjectData object with the field provided by the user
	 * 
	 * @return the project data entered in the panel
	 */
	public DisplayProjectData getProjectData() {
		// The ProjectData is attached to the wrapper first and then filled through its getters, so
		// the returned object already holds every value set below.
		DisplayProjectData displayProjectData = new DisplayProjectData();
		ProjectData projectData = new ProjectData();
		displayProjectData.setProjectData(projectData);
		// The name is trimmed, but emptiness is not checked here.
		projectData.getProjectMetadata().setName(
				this.projectNameTextField.getText().trim());
		displayProjectData.setVersionable(chckbxIsVersionable.isSelected());
		// The workspace name is tied to the checkbox rather than to the field's enabled state, so
		// text left in the field is dropped when versioning is off.
		displayProjectData
				.setWorkspaceName(chckbxIsVersionable.isSelected() ? this.workspaceNameTextField
						.getText().trim() : null);
		// Filled only in the from-scratch branch; the other branches never attach it to anything.
		ArrayList<SDODimElement> dims = new ArrayList<SDODimElement>(2);
		if (radioBtnFromScratch.isSelected()) {
			// Each bound and tolerance is trimmed and parsed with new Double, so " -90 " becomes
			// -90.0, while empty or non-numeric text throws NumberFormatException out of this
			// method. No check is made that the lower bound is below the upper bound.
			dims.add(new SDODimElement(this.firstDimNameTextField.getText()
					.trim(), new Double(this.firstDimLBTextField.getText()
					.trim()).doubleValue(), new Double(this.firstDimUBTextField
					.getText().trim()).doubleValue(), new Double(
					this.dimToleranceTextField.getText().trim()).doubleValue()));
			// The second dimension also takes its tolerance from dimToleranceTextField, so both
			// elements carry the same tolerance value.
			dims.add(new SDODimElement(this.secondDimNameTextField.getText()
					.trim(), new Double(this.secondDimLBTextField.getText()
					.trim()).doubleValue(), new Double(
					this.secondDimUBTextField.getText().trim()).doubleValue(),
					new Double(this.dimToleranceTextField.getText().trim())
							.doubleValue()));
			// The SRID must be an integer string: "12.5" or an empty field throws
			// NumberFormatException before the descriptor is built.
			NFEGeometryDescriptor geometryDescriptor = new NFEGeometryDescriptor(
					new Integer(this.sridTextField.getText().trim()), dims);
			projectData.setBaseGeometryDescriptor(geometryDescriptor);
			projectData
					.getProjectMetadata()
					.setEditionMode(NFEEditionMode.FEATURES_FROM_SCRATCH);
			// The directed flag is only set in this branch; the other branches leave the
			// DisplayProjectData default in place.
			displayProjectData.setDirectedNetwork(chckbxIsDirectedNetwork
					.isSelected());
		} else if (radioBtnExistingNet.isSelected()) {
			// No geometry descriptor is built for this mode; the network is identified by name
			// alone, and that name is null when the combo box is empty.
			projectData
					.getProjectMetadata()
					.setEditionMode(
							NFEEditionMode.FEATURES_OVER_EXISTING_NETWORK);
			displayProjectData.setNetworkName(getSelectedNetwork());
			// The corners are passed in min X, min Y, max X, max Y order as the raw field text, so
			// any conversion or validation is left to MBRData or its consumers.
			displayProjectData.setMBRData(new MBRData(minXProjTextField
					.getText(), minYProjTextField.getText(), maxXProjTextField
					.getText(), maxYProjTextField.getText()));
		} else
			projectData.getProjectMetadata().setEditionMode(null);
		return displayProjectData;
	}

}
