/*
 * Modal, resizable dialog that shows a catalog's name in bold above a table of its values, with a
 * Close button that hides it. getInstance creates one instance on first use and then reuses it, so
 * callers fill it through setLblCatalogName and setCatalogValues before each showing. Each
 * setCatalogValues call puts a new table model in place of the old one. The owner is the dialog
 * NFEManager returns when the instance is built, so NFEManager must be able to supply it before
 * the first getInstance call.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import oracle.spatial.network.vis.editor.NFEManager;

/**
 * A dialog that shows the values of a catalog, read only.
 */
public class ShowCatalogValuesDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private JTable table = new JTable();
	private JLabel lblCatalogName = new JLabel();

	private static ShowCatalogValuesDialog instance = null;

	/**
	 * Returns the shared dialog, creating it on the first call.
	 */
	public static ShowCatalogValuesDialog getInstance() {
		// Only the first call builds the dialog; later calls return the same window, still holding
		// the last label and values set.
		if (instance == null) {
			instance = new ShowCatalogValuesDialog();
		}
		return instance;
	}

	private ShowCatalogValuesDialog() {
		super(NFEManager.getInstance().getDialog());
		this.setTitle("Catalog Values");
		this.setModal(true);
		this.setResizable(true);
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Only the single column and the table row (row 1) carry weight, so resizing the dialog
		// grows the table while the label and Close rows keep their heights.
		gridBagLayout.columnWidths = new int[] {0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[] {1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[] {0.0, 1.0, 0.0, Double.MIN_VALUE};
		getContentPane().setLayout(gridBagLayout);

		lblCatalogName.setFont(new Font("Tahoma", Font.BOLD, 12));
		GridBagConstraints gbc_lblCatalogName = new GridBagConstraints();
		gbc_lblCatalogName.insets = new Insets(5, 5, 5, 5);
		gbc_lblCatalogName.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblCatalogName.gridx = 0;
		gbc_lblCatalogName.gridy = 0;
		getContentPane().add(lblCatalogName, gbc_lblCatalogName);

		JScrollPane scrollPane = new JScrollPane();
		// Minimum and preferred sizes are both 250 by 150 pixels, so the table area keeps at least
		// that size when the dialog is packed or shrunk.
		scrollPane.setMinimumSize(new Dimension(250, 150));
		scrollPane.setPreferredSize(new Dimension(250, 150));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 5, 5, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		getContentPane().add(scrollPane, gbc_scrollPane);
		scrollPane.setViewportView(table);

		JButton btnClose = new JButton("Close");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hiding instead of disposing keeps the shared instance ready to be shown again.
				setVisible(false);
			}
		});
		GridBagConstraints gbc_btnClose = new GridBagConstraints();
		gbc_btnClose.insets = new Insets(0, 5, 5, 5);
		gbc_btnClose.anchor = GridBagConstraints.EAST;
		gbc_btnClose.gridx = 0;
		gbc_btnClose.gridy = 2;
		getContentPane().add(btnClose, gbc_btnClose);
		// Enter triggers Close.
		getRootPane().setDefaultButton(btnClose);
	}

	/**
	 * Sets the name of the catalog shown above the values.
	 */
	public void setLblCatalogName(String name) {
		lblCatalogName.setText(name);
	}

	/**
	 * Shows the given values, one a row.
	 */
	public void setCatalogValues(List<String> values) {
		// A new model on each call; the previous list is no longer shown.
		table.setModel(new CatalogValuesTableModel(values));
	}
}
