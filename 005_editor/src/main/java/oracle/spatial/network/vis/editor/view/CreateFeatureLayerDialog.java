/*
 * Drives a modal, reusable three-step wizard for creating a feature layer. A header shows the
 * project and the current step's name, the middle pane shows one step panel, and a footer holds
 * Back, Next and Cancel. The three step panels are built once in the constructor and kept across
 * uses; reset returns to the first step and clears them, and currentPanel records which step is
 * showing. The Back and Next listeners receive the dialog itself and work through its getters,
 * placing each step panel with getMainPane and getGbc_panelGeneral.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.view.event.CreateFeatureLayerBackListener;
import oracle.spatial.network.vis.editor.view.event.CreateFeatureLayerNextListener;
import oracle.spatial.network.vis.editor.view.panels.CreateFeatureLayerGeneralPanel;
import oracle.spatial.network.vis.editor.view.panels.ManageFeatureAttributesPanel;
import oracle.spatial.network.vis.editor.view.panels.ManageFeatureClassesPanel;

/**
 * Three step wizard (General, Feature Attributes, Feature Classes) used to create a feature layer.
 * The Back and Next listeners swap the step panels in the main pane.
 */
public class CreateFeatureLayerDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Step indices in wizard order, stored in currentPanel; reset sets PANEL_GENERAL.
	 */
	public static final int PANEL_GENERAL = 0;
	public static final int PANEL_FEATURE_ATTRIBUTES = 1;
	public static final int PANEL_FEATURE_CLASSES = 2;

	/**
	 * One dialog serves all callers, so step panels and their field contents survive between uses
	 * until reset clears them.
	 */
	private static CreateFeatureLayerDialog instance = null;

	/**
	 * Changed only by reset and setCurrentPanel; the dialog never advances it by itself.
	 */
	private Integer currentPanel = PANEL_GENERAL;
	private JPanel mainPane;
	/**
	 * Reused for every step panel, so each one sits in cell (0,0) of mainPane and fills it.
	 */
	private GridBagConstraints gbc_panelGeneral;
	private JLabel labelProject = new JLabel();
	private JLabel labelDescription = new JLabel();
	/**
	 * Created with the fields, so both buttons exist before the constructor runs addStepListeners
	 * and reset.
	 */
	private JButton btnBack = new JButton("< Back");
	private JButton btnNext = new JButton("Next >");
	private CreateFeatureLayerGeneralPanel panelGeneral;
	private ManageFeatureAttributesPanel manageFeatureAttributesPanel;
	private ManageFeatureClassesPanel manageFeatureClassesPanel;

	/**
	 * Returns the shared dialog, creating it on the first call.
	 */
	public static CreateFeatureLayerDialog getInstance() {
		// Only the first call builds the dialog; later calls return it with whatever step and
		// field contents the last use left, until reset runs.
		if (instance == null) {
			instance = new CreateFeatureLayerDialog("Create Feature Layer");
		}
		return instance;
	}

	/**
	 * Builds the wizard; the step listeners come from addStepListeners.
	 */
	protected CreateFeatureLayerDialog(String title) {
		// Owned by NFEManager's dialog; with setModal(true), showing it blocks the caller until
		// the wizard is hidden.
		super(NFEManager.getInstance().getDialog());
		setTitle(title);
		setModal(true);
		setResizable(true);
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[] {1.0, Double.MIN_VALUE};
		// Only row 1, the main pane, has weight, so resizing the dialog grows the step panel and
		// leaves header and buttons at their preferred height.
		gridBagLayout.rowWeights = new double[] {0.0, 1.0, 0.0, Double.MIN_VALUE};
		getContentPane().setLayout(gridBagLayout);

		// HEADER: project name and the name of the current step
		JPanel panelHeader = new JPanel();
		GridBagConstraints gbc_panelHeader = new GridBagConstraints();
		gbc_panelHeader.insets = new Insets(5, 5, 5, 5);
		gbc_panelHeader.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelHeader.gridx = 0;
		gbc_panelHeader.gridy = 0;
		getContentPane().add(panelHeader, gbc_panelHeader);
		GridBagLayout gbl_panelHeader = new GridBagLayout();
		gbl_panelHeader.columnWidths = new int[] {0, 0};
		gbl_panelHeader.rowHeights = new int[] {0, 0, 0};
		gbl_panelHeader.columnWeights = new double[] {1.0, Double.MIN_VALUE};
		gbl_panelHeader.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
		panelHeader.setLayout(gbl_panelHeader);

		GridBagConstraints gbc_labelProject = new GridBagConstraints();
		gbc_labelProject.anchor = GridBagConstraints.NORTHWEST;
		gbc_labelProject.insets = new Insets(0, 0, 5, 0);
		gbc_labelProject.gridx = 0;
		gbc_labelProject.gridy = 0;
		panelHeader.add(labelProject, gbc_labelProject);

		// reset sets this label to "General Information"; any other step name reaches it through
		// getLabelDescription.
		labelDescription.setFont(new Font("Tahoma", Font.BOLD, 12));
		GridBagConstraints gbc_labelDescription = new GridBagConstraints();
		gbc_labelDescription.anchor = GridBagConstraints.NORTHWEST;
		gbc_labelDescription.gridx = 0;
		gbc_labelDescription.gridy = 1;
		panelHeader.add(labelDescription, gbc_labelDescription);

		// MAIN PANE: holds one step panel at a time, always in the gbc_panelGeneral cell
		mainPane = new JPanel();
		GridBagConstraints gbc_mainPane = new GridBagConstraints();
		gbc_mainPane.insets = new Insets(0, 5, 5, 5);
		gbc_mainPane.fill = GridBagConstraints.BOTH;
		gbc_mainPane.gridx = 0;
		gbc_mainPane.gridy = 1;
		getContentPane().add(mainPane, gbc_mainPane);
		GridBagLayout gbl_mainPane = new GridBagLayout();
		gbl_mainPane.columnWidths = new int[] {0, 0};
		gbl_mainPane.rowHeights = new int[] {0, 0};
		gbl_mainPane.columnWeights = new double[] {1.0, Double.MIN_VALUE};
		gbl_mainPane.rowWeights = new double[] {1.0, Double.MIN_VALUE};
		mainPane.setLayout(gbl_mainPane);

		// Kept as a field so the step listeners can reuse the same constraints when they swap
		// panels.
		gbc_panelGeneral = new GridBagConstraints();
		gbc_panelGeneral.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelGeneral.fill = GridBagConstraints.BOTH;
		gbc_panelGeneral.gridx = 0;
		gbc_panelGeneral.gridy = 0;

		// Each step panel is built once here and reused; reset clears them instead of building new
		// ones.
		panelGeneral = new CreateFeatureLayerGeneralPanel();
		manageFeatureAttributesPanel = new ManageFeatureAttributesPanel();
		// The classes panel reads the attributes and the hierarchy level of the other two steps.
		manageFeatureClassesPanel = new ManageFeatureClassesPanel(manageFeatureAttributesPanel, panelGeneral);

		// BUTTONS
		JPanel panelButtons = new JPanel();
		GridBagConstraints gbc_panelButtons = new GridBagConstraints();
		gbc_panelButtons.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelButtons.gridx = 0;
		gbc_panelButtons.gridy = 2;
		getContentPane().add(panelButtons, gbc_panelButtons);
		GridBagLayout gbl_panelButtons = new GridBagLayout();
		gbl_panelButtons.columnWidths = new int[] {0, 0, 0, 0, 0};
		gbl_panelButtons.rowHeights = new int[] {0, 0};
		// Empty column 0 takes the spare width, pushing Back (1), Next (2) and Cancel (3) to the
		// right.
		gbl_panelButtons.columnWeights = new double[] {1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panelButtons.rowWeights = new double[] {0.0, Double.MIN_VALUE};
		panelButtons.setLayout(gbl_panelButtons);

		GridBagConstraints gbc_btnBack = new GridBagConstraints();
		gbc_btnBack.insets = new Insets(5, 5, 5, 5);
		gbc_btnBack.gridx = 1;
		gbc_btnBack.gridy = 0;
		panelButtons.add(btnBack, gbc_btnBack);

		GridBagConstraints gbc_btnNext = new GridBagConstraints();
		gbc_btnNext.insets = new Insets(5, 5, 5, 5);
		gbc_btnNext.gridx = 2;
		gbc_btnNext.gridy = 0;
		panelButtons.add(btnNext, gbc_btnNext);

		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hiding leaves the entered data in the step panels; only reset clears it.
				setVisible(false);
			}
		});
		GridBagConstraints gbc_btnCancel = new GridBagConstraints();
		gbc_btnCancel.insets = new Insets(5, 5, 5, 5);
		gbc_btnCancel.gridx = 3;
		gbc_btnCancel.gridy = 0;
		panelButtons.add(btnCancel, gbc_btnCancel);

		// Needs the buttons created above. Because this protected method is called from the
		// constructor, an override runs before the subclass's own field initializers and
		// constructor body.
		addStepListeners();
		// Runs last because it needs mainPane, gbc_panelGeneral and the three step panels created
		// above.
		reset();
		// The callers show the dialog without packing it, so it gets a size that fits every step.
		setSize(new Dimension(780, 540));
	}

	/**
	 * Wires Back and Next to the create listeners.
	 */
	protected void addStepListeners() {
		btnBack.addActionListener(new CreateFeatureLayerBackListener(this));
		btnNext.addActionListener(new CreateFeatureLayerNextListener(this));
	}

	/**
	 * Goes back to the General step and clears what the last use left in the three steps. The
	 * caller fills the attribute and class lists afterwards.
	 */
	public void reset() {
		// Back is hidden on the first step, and Next's text is restored because getBtnNext lets
		// other code change it.
		currentPanel = PANEL_GENERAL;
		labelDescription.setText("General Information");
		btnBack.setVisible(false);
		btnNext.setText("Next >");
		// The step panel that was showing is removed before the general panel is added, so the
		// pane never holds two steps.
		mainPane.removeAll();
		mainPane.add(panelGeneral, gbc_panelGeneral);
		panelGeneral.getTextFieldName().setText("");
		panelGeneral.getTextFieldFeatureTable().setText("");
		panelGeneral.getTextFieldRelationTable().setText("");
		panelGeneral.getTextFieldHierarchyTable().setText("");
		// JComboBox.setSelectedIndex(0) throws IllegalArgumentException on an empty model, so the
		// hierarchy level combo must hold at least one entry.
		panelGeneral.getCmbFieldHierarchyLevel().setSelectedIndex(0);
		manageFeatureAttributesPanel.resetPanel();
		manageFeatureClassesPanel.resetPanel();
		// The component tree changed after layout, so revalidate lays it out again and repaint
		// redraws the area.
		mainPane.revalidate();
		mainPane.repaint();
	}

	public void setLabelProjectText(String projectName) {
		// Plain concatenation, so a null name shows as "Project: null".
		labelProject.setText("Project: " + projectName);
	}

	/**
	 * Returns the step index last stored by reset or setCurrentPanel.
	 */
	public Integer getCurrentPanel() {
		return currentPanel;
	}

	/**
	 * Only records the step; showing the matching panel, label and button state is up to the
	 * caller.
	 */
	public void setCurrentPanel(Integer currentPanel) {
		this.currentPanel = currentPanel;
	}

	/**
	 * A listener that swaps panels here has to revalidate and repaint afterwards, as reset does,
	 * for the change to appear.
	 */
	public JPanel getMainPane() {
		return mainPane;
	}

	public GridBagConstraints getGbc_panelGeneral() {
		return gbc_panelGeneral;
	}

	public JLabel getLabelDescription() {
		return labelDescription;
	}

	public JButton getBtnBack() {
		return btnBack;
	}

	public JButton getBtnNext() {
		return btnNext;
	}

	public CreateFeatureLayerGeneralPanel getPanelGeneral() {
		return panelGeneral;
	}

	public ManageFeatureAttributesPanel getManageFeatureAttributesPanel() {
		return manageFeatureAttributesPanel;
	}

	public ManageFeatureClassesPanel getManageFeatureClassesPanel() {
		return manageFeatureClassesPanel;
	}
}
