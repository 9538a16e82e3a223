/*
 * A read-only Swing summary of an editing session: the project name, the edition mode, the SRID,
 * whether the network is directed, and a small table of the first two coordinate dimensions with
 * their bounds and tolerance. The constructor builds nested GridBagLayout grids and fills the
 * value labels with placeholder text. setData then overwrites each value label from a
 * SessionManager. The value labels are kept as fields so that setData can reach them after
 * construction, so setData is meant to be called after the panel is built and can be called again
 * to refresh it.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.SDODimElement;
import oracle.spatial.network.vis.editor.session.SessionManager;

/**
 * All content sits in one inner panel, and that inner panel holds the dimensions box, so the panel
 * has three grid levels in all.
 */
public class ProjectGeneralInfoPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * These five labels are created in the constructor, while the labels below are created where
	 * they are declared; both groups are replaced by setData.
	 */
	private JLabel lblProjectName;
	private JLabel lblXLowerBound;
	private JLabel lblXUpperBound;
	private JLabel lblYLowerBound;
	private JLabel lblYUpperBound;
	
	
	
	/**
	 * There is one tolerance label per dimension row, in table rows 1 and 2; the text is a
	 * placeholder until setData formats the real tolerance.
	 */
	JLabel lblTolerance1 = new JLabel("0.06");
	JLabel lblTolerance2 = new JLabel("0.06");

	JLabel lblProjectMode = new JLabel("From Existing Network");

	JLabel lblSrid = new JLabel("8408");

	JLabel lblNetworkDirected = new JLabel("No");

	/**
	 * The axis header labels are fields because setData replaces "X" and "Y" with the dimension
	 * names.
	 */
	JLabel lblX = new JLabel("X");
	JLabel lblY = new JLabel("Y");

	/**
	 * Create the panel.
	 */
	public ProjectGeneralInfoPanel() {
		// The size and weight arrays declare one more column and row than the components use; only
		// cell (0,0) is filled, by the inner panel.
		GridBagLayout gridBagLayout_1 = new GridBagLayout();
		gridBagLayout_1.columnWidths = new int[] { 0, 0, 0 };
		gridBagLayout_1.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gridBagLayout_1.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gridBagLayout_1.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		this.setLayout(gridBagLayout_1);

		// Weights of 1.0 together with fill BOTH make the inner panel take all extra space in the
		// outer grid.
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(5, 5, 5, 5);
		gbc_panel.weighty = 1.0;
		gbc_panel.weightx = 1.0;
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		this.add(panel, gbc_panel);
		// In the inner grid, captions go in column 0 and values in column 1 for rows 0 to 3, and
		// row 4 holds the dimensions box.
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 0, 0, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
		gbl_panel.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		// Every cell uses NORTHWEST anchoring, so captions and values stay top-left aligned
		// however wide the panel becomes.
		JLabel lblNewLabel = new JLabel("Project Name:");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblNewLabel.insets = new Insets(5, 5, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel.add(lblNewLabel, gbc_lblNewLabel);

		lblProjectName = new JLabel();
		lblProjectName.setText("My Project");
		GridBagConstraints gbc_lblProjectName = new GridBagConstraints();
		gbc_lblProjectName.insets = new Insets(5, 5, 5, 5);
		gbc_lblProjectName.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblProjectName.gridx = 1;
		gbc_lblProjectName.gridy = 0;
		panel.add(lblProjectName, gbc_lblProjectName);

		JLabel lblNewLabel_1 = new JLabel("Edition Mode:");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblNewLabel_1.insets = new Insets(5, 5, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 1;
		panel.add(lblNewLabel_1, gbc_lblNewLabel_1);
		GridBagConstraints gbc_lblProjectMode = new GridBagConstraints();
		gbc_lblProjectMode.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblProjectMode.insets = new Insets(5, 5, 5, 5);
		gbc_lblProjectMode.gridx = 1;
		gbc_lblProjectMode.gridy = 1;
		panel.add(lblProjectMode, gbc_lblProjectMode);

		JLabel lblSrid_1 = new JLabel("SRID:");
		GridBagConstraints gbc_lblSrid_1 = new GridBagConstraints();
		gbc_lblSrid_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblSrid_1.insets = new Insets(5, 5, 5, 5);
		gbc_lblSrid_1.gridx = 0;
		gbc_lblSrid_1.gridy = 2;
		panel.add(lblSrid_1, gbc_lblSrid_1);
		GridBagConstraints gbc_lblSrid = new GridBagConstraints();
		gbc_lblSrid.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblSrid.insets = new Insets(5, 5, 5, 5);
		gbc_lblSrid.gridx = 1;
		gbc_lblSrid.gridy = 2;
		panel.add(lblSrid, gbc_lblSrid);

		JLabel lblNewLabel_3 = new JLabel("Is Network Directed?");
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblNewLabel_3.insets = new Insets(5, 5, 5, 5);
		gbc_lblNewLabel_3.gridx = 0;
		gbc_lblNewLabel_3.gridy = 3;
		panel.add(lblNewLabel_3, gbc_lblNewLabel_3);
		GridBagConstraints gbc_lblNetworkDirected = new GridBagConstraints();
		gbc_lblNetworkDirected.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblNetworkDirected.insets = new Insets(5, 5, 5, 5);
		gbc_lblNetworkDirected.gridx = 1;
		gbc_lblNetworkDirected.gridy = 3;
		panel.add(lblNetworkDirected, gbc_lblNetworkDirected);

		// The dimensions box spans both caption and value columns (gridwidth 2) so the table is
		// not squeezed into column 0.
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "DIMENSIONS", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel_1.gridwidth = 2;
		gbc_panel_1.insets = new Insets(5, 5, 0, 0);
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 4;
		panel.add(panel_1, gbc_panel_1);
		// The table uses four columns (axis name, lower bound, upper bound, tolerance); row 0
		// holds the headers, and rows 1 and 2 hold the first and second dimension.
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_panel_1.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_panel_1.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE, 0.0 };
		gbl_panel_1.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panel_1.setLayout(gbl_panel_1);

		// The tolerance header has a right inset of 0 because it is the last column.
		JLabel lblNewLabel_4 = new JLabel("Tolerance");
		GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
		gbc_lblNewLabel_4.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblNewLabel_4.insets = new Insets(5, 5, 5, 0);
		gbc_lblNewLabel_4.gridx = 3;
		gbc_lblNewLabel_4.gridy = 0;
		panel_1.add(lblNewLabel_4, gbc_lblNewLabel_4);
		GridBagConstraints gbc_lblX = new GridBagConstraints();
		gbc_lblX.insets = new Insets(5, 5, 5, 5);
		gbc_lblX.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblX.gridx = 0;
		gbc_lblX.gridy = 1;
		panel_1.add(lblX, gbc_lblX);

		JLabel lblNewLabel_5 = new JLabel("Lower Bound");
		GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
		gbc_lblNewLabel_5.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblNewLabel_5.insets = new Insets(5, 5, 5, 5);
		gbc_lblNewLabel_5.gridx = 1;
		gbc_lblNewLabel_5.gridy = 0;
		panel_1.add(lblNewLabel_5, gbc_lblNewLabel_5);

		JLabel lblNewLabel_5_1 = new JLabel("Upper Bound");
		GridBagConstraints gbc_lblNewLabel_5_1 = new GridBagConstraints();
		gbc_lblNewLabel_5_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblNewLabel_5_1.insets = new Insets(5, 5, 5, 5);
		gbc_lblNewLabel_5_1.gridx = 2;
		gbc_lblNewLabel_5_1.gridy = 0;
		panel_1.add(lblNewLabel_5_1, gbc_lblNewLabel_5_1);

		// The bounds are placeholders until setData; the values from setData are doubles, so they
		// show a decimal part, such as "-180.0".
		lblXLowerBound = new JLabel();
		lblXLowerBound.setText("-181");
		GridBagConstraints gbc_lblXLowerBound = new GridBagConstraints();
		gbc_lblXLowerBound.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblXLowerBound.insets = new Insets(5, 5, 5, 5);
		gbc_lblXLowerBound.gridx = 1;
		gbc_lblXLowerBound.gridy = 1;
		panel_1.add(lblXLowerBound, gbc_lblXLowerBound);

		lblXUpperBound = new JLabel();
		lblXUpperBound.setText("181");
		GridBagConstraints gbc_lblXUpperBound = new GridBagConstraints();
		gbc_lblXUpperBound.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblXUpperBound.insets = new Insets(5, 5, 5, 5);
		gbc_lblXUpperBound.gridx = 2;
		gbc_lblXUpperBound.gridy = 1;
		panel_1.add(lblXUpperBound, gbc_lblXUpperBound);
		GridBagConstraints gbc_lblTolerance1 = new GridBagConstraints();
		gbc_lblTolerance1.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblTolerance1.insets = new Insets(5, 5, 5, 0);
		gbc_lblTolerance1.gridx = 3;
		gbc_lblTolerance1.gridy = 1;
		panel_1.add(lblTolerance1, gbc_lblTolerance1);
		// The Y row is the last row, so its bottom inset is 0.
		GridBagConstraints gbc_lblY = new GridBagConstraints();
		gbc_lblY.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblY.insets = new Insets(5, 5, 0, 5);
		gbc_lblY.gridx = 0;
		gbc_lblY.gridy = 2;
		panel_1.add(lblY, gbc_lblY);

		lblYLowerBound = new JLabel();
		lblYLowerBound.setText("-91");
		GridBagConstraints gbc_lblYLowerBound = new GridBagConstraints();
		gbc_lblYLowerBound.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblYLowerBound.insets = new Insets(5, 5, 0, 5);
		gbc_lblYLowerBound.gridx = 1;
		gbc_lblYLowerBound.gridy = 2;
		panel_1.add(lblYLowerBound, gbc_lblYLowerBound);

		lblYUpperBound = new JLabel();
		lblYUpperBound.setText("91");
		GridBagConstraints gbc_lblYUpperBound = new GridBagConstraints();
		gbc_lblYUpperBound.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblYUpperBound.insets = new Insets(5, 5, 0, 5);
		gbc_lblYUpperBound.gridx = 2;
		gbc_lblYUpperBound.gridy = 2;
		panel_1.add(lblYUpperBound, gbc_lblYUpperBound);
		GridBagConstraints gbc_lblTolerance2 = new GridBagConstraints();
		gbc_lblTolerance2.insets = new Insets(5, 5, 5, 5);
		gbc_lblTolerance2.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblTolerance2.gridx = 3;
		gbc_lblTolerance2.gridy = 2;
		panel_1.add(lblTolerance2, gbc_lblTolerance2);
	}

	/**
	 * setData copies session state into the labels. The session manager, its edition mode, model,
	 * network, metadata and geometry descriptor must all be present, and the descriptor must have
	 * at least two dimensions, because index 1 is read without a check.
	 */
	public void setData(SessionManager sessionManager) {

		this.lblProjectName.setText(sessionManager.getProjectName());

		// Concatenating with "" turns the SRID into text whatever its numeric type.
		this.lblSrid.setText(sessionManager.getSRID()+"");
		// Any mode other than FEATURES_FROM_SCRATCH is shown as "From Existing Network". The mode
		// is the receiver of equals, so it must not be null.
		if (sessionManager.getEditionMode().equals(NFEEditionMode.FEATURES_FROM_SCRATCH))
			this.lblProjectMode.setText("From Scratch");
		else
			this.lblProjectMode.setText("From Existing Network");

		// Directedness is read through the model's network metadata, not from the session itself.
		if (sessionManager.getModel().getNetwork().getMetadata().isDirected())
			this.lblNetworkDirected.setText("Yes");
		else
			this.lblNetworkDirected.setText("No");

		
		// Only the first two dimensions are shown: index 0 fills the X row and index 1 fills the Y
		// row, and any further dimensions are ignored.
		SDODimElement dim1 = sessionManager.getGeometryDescriptor().getDimensions().get(0);
		SDODimElement dim2 = sessionManager.getGeometryDescriptor().getDimensions().get(1);
		
		
		String dimName1 = dim1.getDimName();
		double lowerBound1 = dim1.getLowerBound();
		double upperBound1 = dim1.getUpperBound();

		String dimName2 = dim2.getDimName();
		double lowerBound2 = dim2.getLowerBound();
		double upperBound2 = dim2.getUpperBound();

		// The names replace the "X"/"Y" headers, so those headers remain only if setData is never
		// called.
		this.lblX.setText(dimName1);
		this.lblY.setText(dimName2);

		// String concatenation of a double uses Double.toString, so a bound of 90 shows as "90.0"
		// and very small or large values can appear in exponent form.
		this.lblXLowerBound.setText(lowerBound1 + "");
		this.lblXUpperBound.setText(upperBound1 + "");

		this.lblYLowerBound.setText(lowerBound2 + "");
		this.lblYUpperBound.setText(upperBound2 + "");
		
		// The format call builds the pattern "%1$.2f": "%1$" and "2" are put around a literal ".",
		// and an "f" follows. A tolerance of 0.05 shows as "0.05", and 0.0005 rounds to "0.00".
		// String.format uses the default locale, so the decimal separator may be a comma.
		String pattern = String.format("%1$s.%2$sf", "%1$", "2");
		// The tolerance is looked up again through the descriptor rather than taken from dim1, but
		// it fills the same first-dimension row as the bounds above.
		lblTolerance1.setText(String.format(pattern, sessionManager.getGeometryDescriptor().getDimensions().get(0).getTolerance()));	
		lblTolerance2.setText(String.format(pattern, sessionManager.getGeometryDescriptor().getDimensions().get(1).getTolerance()));	
		
	}

}
