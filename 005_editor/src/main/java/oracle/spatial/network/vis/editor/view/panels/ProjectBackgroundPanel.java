/*
 * Lets the user choose a project background, either a plain color or a MapViewer map given by
 * server URL, data source and base map, and moves that choice between the form and a
 * ProjectDataView. The constructor builds two radio buttons in one ButtonGroup, each above an
 * indented sub-panel, and wires both to a shared BackgroundRadioListener that enables the chosen
 * sub-panel's controls and disables the other's. setData copies the session's view into the
 * controls and clicks the matching radio button so the enabled state follows. fillProjectData
 * writes the controls back into a view the caller supplies.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.FieldDocument;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.ProjectDataView;

public class ProjectBackgroundPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	JRadioButton rdbtnBackgroundColor = new JRadioButton("Background Color");
	JRadioButton rdbtnBackgroundMV = new JRadioButton(
			"Oracle MapViewer Background");

	/**
	 * Action commands for the two radio buttons. The listener compares only against
	 * IMAGE_BACKGROUND, so any other command counts as MapViewer.
	 */
	public static final String IMAGE_BACKGROUND = "IMAGE_BACKGROUND";
	public static final String MV_BACKGROUND = "MV_BACKGROUND";
	private JTextField textFieldServerURL;
	private JTextField textFieldDataSource;
	private JTextField textFieldBaseMap;
	/**
	 * Swatch whose background holds the chosen project color: the chooser starts from it and
	 * fillProjectData reads the result from it.
	 */
	JLabel lblColorLabel = new JLabel("");
	JButton btnChooseColor = new JButton("");
	
	public ProjectBackgroundPanel() {

		// The outer grid holds one container cell that fills and takes all extra space. The
		// trailing Double.MIN_VALUE weight pads the grid past the last used column and row.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0,
				Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		setLayout(gridBagLayout);

		JPanel panelContainer = new JPanel();
		GridBagConstraints gbc_panelContainer = new GridBagConstraints();
		gbc_panelContainer.insets = new Insets(5, 5, 5, 5);
		gbc_panelContainer.weighty = 1.0;
		gbc_panelContainer.weightx = 1.0;
		gbc_panelContainer.fill = GridBagConstraints.BOTH;
		gbc_panelContainer.gridx = 0;
		gbc_panelContainer.gridy = 0;
		add(panelContainer, gbc_panelContainer);
		GridBagLayout gbl_panelContainer = new GridBagLayout();
		gbl_panelContainer.columnWidths = new int[] { 0, 0, 0 };
		gbl_panelContainer.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gbl_panelContainer.columnWeights = new double[] { 0.0, 0.0,
				Double.MIN_VALUE };
		gbl_panelContainer.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		panelContainer.setLayout(gbl_panelContainer);
		// Container rows are: 0 color radio, 1 color sub-panel, 2 MapViewer radio, 3 MapViewer
		// sub-panel. Grid positions, not the order of add calls, set this order, which is why the
		// MapViewer radio can be added last.
		GridBagConstraints gbc_rdbtnBackgroundColor = new GridBagConstraints();
		gbc_rdbtnBackgroundColor.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnBackgroundColor.anchor = GridBagConstraints.NORTHWEST;
		gbc_rdbtnBackgroundColor.gridx = 0;
		gbc_rdbtnBackgroundColor.gridy = 0;
		panelContainer.add(rdbtnBackgroundColor, gbc_rdbtnBackgroundColor);

		JPanel panelImageBackgroundColor = new JPanel();
		GridBagConstraints gbc_panelImageBackgroundColor = new GridBagConstraints();
		gbc_panelImageBackgroundColor.anchor = GridBagConstraints.NORTHWEST;
		// The left inset of 20 indents the sub-panel under its radio button; the MapViewer
		// sub-panel uses the same value.
		gbc_panelImageBackgroundColor.insets = new Insets(5, 20, 5, 5);
		gbc_panelImageBackgroundColor.gridx = 0;
		gbc_panelImageBackgroundColor.gridy = 1;
		panelContainer.add(panelImageBackgroundColor,
				gbc_panelImageBackgroundColor);
		GridBagLayout gbl_panelImageBackgroundColor = new GridBagLayout();
		gbl_panelImageBackgroundColor.columnWidths = new int[] { 0, 0, 0 };
		gbl_panelImageBackgroundColor.rowHeights = new int[] { 0, 0, 0 };
		gbl_panelImageBackgroundColor.columnWeights = new double[] { 0.0, 0.0,
				Double.MIN_VALUE };
		gbl_panelImageBackgroundColor.rowWeights = new double[] { 0.0, 0.0,
				Double.MIN_VALUE };
		panelImageBackgroundColor.setLayout(gbl_panelImageBackgroundColor);

		lblColorLabel.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null,
				null, null, null));
		// GridBagLayout sizes the label from the minimum and preferred sizes set below, which pin
		// the swatch to 40 by 40.
		lblColorLabel.setSize(new Dimension(40, 40));
		// A JLabel is not opaque by default, so without this its background, which holds the
		// color, would not be painted.
		lblColorLabel.setOpaque(true);
		lblColorLabel.setBackground(Color.WHITE);
		lblColorLabel.setMaximumSize(new Dimension(40, 40));
		lblColorLabel.setMinimumSize(new Dimension(40, 40));
		lblColorLabel.setPreferredSize(new Dimension(40, 40));
		GridBagConstraints gbc_lblColorLabel = new GridBagConstraints();
		gbc_lblColorLabel.insets = new Insets(0, 0, 5, 0);
		gbc_lblColorLabel.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblColorLabel.gridx = 0;
		gbc_lblColorLabel.gridy = 0;
		panelImageBackgroundColor.add(lblColorLabel, gbc_lblColorLabel);

		btnChooseColor.setIcon(Util.getImage("backgroundcolorpicker.png"));
		btnChooseColor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The modal dialog opens over this panel with the current swatch color
				// preselected, and it returns only when the user closes it.
				Color backgroundColor = JColorChooser.showDialog(
						ProjectBackgroundPanel.this,
						"Choose Background Color",
						lblColorLabel.getBackground());
				// showDialog returns null on cancel or close. Returning here keeps the previous
				// color instead of setting a null background.
				if (backgroundColor == null) {
					return;
				}
				lblColorLabel.setBackground(backgroundColor);
			}
		});
		// All three size hints are fixed at 16 by 16 so GridBagLayout neither grows nor shrinks
		// this icon-only button.
		btnChooseColor.setMinimumSize(new Dimension(16, 16));
		btnChooseColor.setMaximumSize(new Dimension(16, 16));
		btnChooseColor.setPreferredSize(new Dimension(16, 16));
		GridBagConstraints gbc_btnChooseColor = new GridBagConstraints();
		gbc_btnChooseColor.insets = new Insets(5, 5, 5, 5);
		gbc_btnChooseColor.gridx = 1;
		gbc_btnChooseColor.gridy = 0;
		panelImageBackgroundColor.add(btnChooseColor, gbc_btnChooseColor);

		JPanel panelMVBackground = new JPanel();
		GridBagConstraints gbc_panelMVBackground = new GridBagConstraints();
		gbc_panelMVBackground.insets = new Insets(5, 20, 5, 5);
		gbc_panelMVBackground.fill = GridBagConstraints.BOTH;
		gbc_panelMVBackground.gridx = 0;
		gbc_panelMVBackground.gridy = 3;
		panelContainer.add(panelMVBackground, gbc_panelMVBackground);
		GridBagLayout gbl_panelMVBackground = new GridBagLayout();
		gbl_panelMVBackground.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gbl_panelMVBackground.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
		gbl_panelMVBackground.columnWeights = new double[] { 0.0, 0.0, 0.0,
				0.0, Double.MIN_VALUE };
		gbl_panelMVBackground.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0,
				0.0, Double.MIN_VALUE };
		panelMVBackground.setLayout(gbl_panelMVBackground);

		JLabel lblServerURL = new JLabel("Server URL:");
		GridBagConstraints gbc_lblServerURL = new GridBagConstraints();
		gbc_lblServerURL.insets = new Insets(5, 5, 5, 5);
		gbc_lblServerURL.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblServerURL.gridx = 0;
		gbc_lblServerURL.gridy = 0;
		panelMVBackground.add(lblServerURL, gbc_lblServerURL);

		textFieldServerURL = new JTextField();
		textFieldServerURL.setMaximumSize(new Dimension(200, 20));
		textFieldServerURL.setMinimumSize(new Dimension(200, 20));
		textFieldServerURL.setPreferredSize(new Dimension(200, 20));
		// Each of the three text fields gets its own FieldDocument instance; fields that shared
		// one Document would also share their text.
		textFieldServerURL.setDocument(new FieldDocument(300));
		GridBagConstraints gbc_textFieldServerURL = new GridBagConstraints();
		gbc_textFieldServerURL.anchor = GridBagConstraints.NORTHWEST;
		gbc_textFieldServerURL.insets = new Insets(5, 5, 5, 5);
		gbc_textFieldServerURL.gridx = 1;
		gbc_textFieldServerURL.gridy = 0;
		panelMVBackground.add(textFieldServerURL, gbc_textFieldServerURL);

		JLabel lblDataSource = new JLabel("Data Source:");
		lblDataSource.setAutoscrolls(true);
		GridBagConstraints gbc_lblDataSource = new GridBagConstraints();
		gbc_lblDataSource.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblDataSource.insets = new Insets(5, 5, 5, 5);
		gbc_lblDataSource.gridx = 0;
		gbc_lblDataSource.gridy = 1;
		panelMVBackground.add(lblDataSource, gbc_lblDataSource);

		textFieldDataSource = new JTextField();
		textFieldDataSource.setMaximumSize(new Dimension(200, 20));
		textFieldDataSource.setMinimumSize(new Dimension(200, 20));
		textFieldDataSource.setPreferredSize(new Dimension(200, 20));
		textFieldDataSource.setDocument(new FieldDocument(300));
		GridBagConstraints gbc_textFieldDataSource = new GridBagConstraints();
		gbc_textFieldDataSource.anchor = GridBagConstraints.NORTHWEST;
		gbc_textFieldDataSource.insets = new Insets(5, 5, 5, 5);
		gbc_textFieldDataSource.gridx = 1;
		gbc_textFieldDataSource.gridy = 1;
		panelMVBackground.add(textFieldDataSource, gbc_textFieldDataSource);
		
		
		JLabel lblBaseMap = new JLabel("Base Map:");
		GridBagConstraints gbc_lblBaseMap = new GridBagConstraints();
		gbc_lblBaseMap.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblBaseMap.insets = new Insets(5, 5, 5, 5);
		gbc_lblBaseMap.gridx = 0;
		gbc_lblBaseMap.gridy = 2;
		panelMVBackground.add(lblBaseMap, gbc_lblBaseMap);

		textFieldBaseMap = new JTextField();
		textFieldBaseMap.setMaximumSize(new Dimension(200, 20));
		textFieldBaseMap.setMinimumSize(new Dimension(200, 20));
		textFieldBaseMap.setPreferredSize(new Dimension(200, 20));
		textFieldBaseMap.setDocument(new FieldDocument(300));
		GridBagConstraints gbc_textFieldMapBase= new GridBagConstraints();
		gbc_textFieldMapBase.anchor = GridBagConstraints.NORTHWEST;
		gbc_textFieldMapBase.insets = new Insets(5, 5, 5, 5);
		gbc_textFieldMapBase.gridx = 1;
		gbc_textFieldMapBase.gridy = 2;
		panelMVBackground.add(textFieldBaseMap, gbc_textFieldMapBase);
		
		
		
		GridBagConstraints gbc_rdbtnBackgroundMV = new GridBagConstraints();
		gbc_rdbtnBackgroundMV.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnBackgroundMV.anchor = GridBagConstraints.NORTHWEST;
		gbc_rdbtnBackgroundMV.gridx = 0;
		gbc_rdbtnBackgroundMV.gridy = 2;
		panelContainer.add(rdbtnBackgroundMV, gbc_rdbtnBackgroundMV);

		// The group makes the two choices mutually exclusive, so selecting one deselects the
		// other.
		ButtonGroup bgroup = new ButtonGroup();
		bgroup.add(rdbtnBackgroundColor);
		bgroup.add(rdbtnBackgroundMV);
		rdbtnBackgroundMV.setActionCommand(MV_BACKGROUND);
		rdbtnBackgroundColor.setActionCommand(IMAGE_BACKGROUND);
		BackgroundRadioListener backgroundRadioListener = new BackgroundRadioListener(
				this);
		rdbtnBackgroundMV.addActionListener(backgroundRadioListener);
		rdbtnBackgroundColor.addActionListener(backgroundRadioListener);
		// Makes the color option the initial choice. setSelected does not fire ActionListeners;
		// the doClick calls in setData are what run BackgroundRadioListener.
		rdbtnBackgroundColor.setSelected(true);

	}

	public JLabel getLblColorLabel() {
		return lblColorLabel;
	}

	/**
	 * This setter and the setters below change only the reference that the other methods and the
	 * listener read; the new component is not added to the panel and gets no listeners.
	 */
	public void setLblColorLabel(JLabel lblColorLabel) {
		this.lblColorLabel = lblColorLabel;
	}

	public JButton getBtnChooseColor() {
		return btnChooseColor;
	}

	public void setBtnChooseColor(JButton btnChooseColor) {
		this.btnChooseColor = btnChooseColor;
	}

	public JTextField getTextFieldServerURL() {
		return textFieldServerURL;
	}

	public void setTextFieldServerURL(JTextField textFieldServerURL) {
		this.textFieldServerURL = textFieldServerURL;
	}

	public JTextField getTextFieldDataSource() {
		return textFieldDataSource;
	}

	public void setTextFieldDataSource(JTextField textFieldDataSource) {
		this.textFieldDataSource = textFieldDataSource;
	}

	public JRadioButton getRdbtnBackgroundColor() {
		return rdbtnBackgroundColor;
	}

	public void setRdbtnBackgroundColor(JRadioButton rdbtnBackgroundColor) {
		this.rdbtnBackgroundColor = rdbtnBackgroundColor;
	}

	public JRadioButton getRdbtnBackgroundMV() {
		return rdbtnBackgroundMV;
	}

	public void setRdbtnBackgroundMV(JRadioButton rdbtnBackgroundMV) {
		this.rdbtnBackgroundMV = rdbtnBackgroundMV;
	}
	
	

	public JTextField getTextFieldBaseMap() {
		return textFieldBaseMap;
	}

	public void setTextFieldBaseMap(JTextField textFieldBaseMap) {
		this.textFieldBaseMap = textFieldBaseMap;
	}

	/**
	 * Loads the session's project view into the controls. When the session has none, a new
	 * ProjectDataView supplies its defaults instead.
	 */
	public void setData(SessionManager manager) {
		ProjectDataView projectDataView = manager.getProjectDataView();
		if (projectDataView == null) {
			projectDataView = new ProjectDataView();
		}
		textFieldServerURL.setText(projectDataView.getMvServerURL());

		textFieldDataSource.setText(projectDataView.getMvDataSource());
		textFieldBaseMap.setText(projectDataView.getMvBaseMap());
		lblColorLabel.setBackground(projectDataView.getBackgroundColor());
		// COLOR_BACKGROUND selects the color option and any other type selects MapViewer. doClick,
		// unlike setSelected, fires the action listeners, so BackgroundRadioListener updates which
		// controls are enabled. For example, a MapViewer type enables the three text fields and
		// disables the swatch and its button.
		if (projectDataView.getBackgroundType().equals(
				ProjectDataView.COLOR_BACKGROUND)) {
			rdbtnBackgroundColor.doClick();
		}
		else{
			rdbtnBackgroundMV.doClick();
		}

	}

	/**
	 * Writes the form into the given view, the reverse of setData. The three MapViewer fields and
	 * the color are stored whichever option is chosen, so values for both options carry over.
	 */
	public void fillProjectData(ProjectDataView projectDataView) {
		projectDataView.setMvServerURL(textFieldServerURL.getText());
		projectDataView.setMvDataSource(textFieldDataSource.getText());
		projectDataView.setMvBaseMap(textFieldBaseMap.getText());
		projectDataView.setBackgroundColor(lblColorLabel.getBackground());
		// Maps the selected radio back to a type: the color option gives COLOR_BACKGROUND,
		// otherwise COLOR_MAPVIEWER, which setData later reads as the MapViewer case.
		if (rdbtnBackgroundColor.isSelected()) {
			projectDataView.setBackgroundType(ProjectDataView.COLOR_BACKGROUND);
		} else {
			projectDataView.setBackgroundType(ProjectDataView.COLOR_MAPVIEWER);
		}

	}

	/**
	 * Static listener shared by both radio buttons. It holds the panel and fetches its components
	 * through the getters on each event, so it acts on whatever components the setters last
	 * installed.
	 */
	public static class BackgroundRadioListener implements ActionListener {

		ProjectBackgroundPanel projectBackgroundPanel = null;

		public BackgroundRadioListener(
				ProjectBackgroundPanel projectBackgroundPanel) {
			this.projectBackgroundPanel = projectBackgroundPanel;
		}

		public void actionPerformed(ActionEvent e) {
			JTextField textFieldServerURL = projectBackgroundPanel
					.getTextFieldServerURL();
			JTextField textFieldDataSource = projectBackgroundPanel
					.getTextFieldDataSource();
			JTextField textFieldBaseMap = projectBackgroundPanel
					.getTextFieldBaseMap();
			
			JLabel lblColorLabel = projectBackgroundPanel.getLblColorLabel();
			JButton btnChooseColor = projectBackgroundPanel.getBtnChooseColor();

			// IMAGE_BACKGROUND, the color option's command, disables the MapViewer inputs and
			// enables the swatch and its chooser button. The else branch does the opposite, so
			// after each click only one group is editable.
			if (e.getActionCommand().equals(IMAGE_BACKGROUND)) {
				textFieldServerURL.setEnabled(false);
				textFieldDataSource.setEnabled(false); 
				textFieldBaseMap.setEnabled(false); 
				
				lblColorLabel.setEnabled(true);
				btnChooseColor.setEnabled(true);
			} else {
				textFieldServerURL.setEnabled(true);
				textFieldDataSource.setEnabled(true);
				textFieldBaseMap.setEnabled(true); 
				lblColorLabel.setEnabled(false);
				btnChooseColor.setEnabled(false);

			}

		}
	}

}
