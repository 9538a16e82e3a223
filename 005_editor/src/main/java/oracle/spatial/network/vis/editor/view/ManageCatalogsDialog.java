/*
 * Modal dialog, built once and owned by the window that NFEManager returns from getDialog, that
 * shows a list of catalogs in a table above a row of New, Update, Delete and Close buttons. The
 * table starts with an empty CatalogTableModel and is refilled through setNFECatalogList, which
 * swaps in a fresh model each time. The Update and Delete listeners are given this dialog, so they
 * can reach the table through getTable; the New listener gets no reference to it. Close only hides
 * the dialog, so the same instance, with its last list, comes back on the next getInstance call.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.view.event.DeleteCatalogListener;
import oracle.spatial.network.vis.editor.view.event.NewCatalogListener;
import oracle.spatial.network.vis.editor.view.event.UpdateCatalogListener;

/**
 * A dialog that lists the catalogs of the project, to create, update and delete them.
 */
public class ManageCatalogsDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Created in the constructor; its model is replaced on every setNFECatalogList call, so read
	 * the current model from getTable instead of keeping an old one.
	 */
	private JTable table;

	/**
	 * Holds the single dialog; getInstance checks and sets it without any locking.
	 */
	private static ManageCatalogsDialog instance = null;

	/**
	 * Returns the shared dialog, creating it on the first call.
	 */
	public static ManageCatalogsDialog getInstance() {
		if (instance == null) {
			instance = new ManageCatalogsDialog();
		}
		return instance;
	}

	private ManageCatalogsDialog() {
		// The owner comes from NFEManager at the first getInstance call and stays fixed for the
		// life of the dialog.
		super(NFEManager.getInstance().getDialog());
		this.setTitle("Manage Catalogs");
		this.setModal(true);
		this.setResizable(true);
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0, 0};
		gridBagLayout.columnWeights = new double[] {1.0, Double.MIN_VALUE};
		// Row 0, the table, takes all extra height; row 1, the buttons, keeps its preferred
		// height; the trailing Double.MIN_VALUE is the extra slot GridBagLayout expects.
		gridBagLayout.rowWeights = new double[] {1.0, 0.0, Double.MIN_VALUE};
		getContentPane().setLayout(gridBagLayout);

		JScrollPane scrollPane = new JScrollPane();
		// Minimum and preferred sizes are both 400 by 150, so packing never makes the table
		// smaller than that.
		scrollPane.setMinimumSize(new Dimension(400, 150));
		scrollPane.setPreferredSize(new Dimension(400, 150));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(5, 5, 5, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		getContentPane().add(scrollPane, gbc_scrollPane);

		table = new JTable();
		scrollPane.setViewportView(table);

		JPanel panelButtons = new JPanel();
		GridBagConstraints gbc_panelButtons = new GridBagConstraints();
		gbc_panelButtons.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelButtons.gridx = 0;
		gbc_panelButtons.gridy = 1;
		getContentPane().add(panelButtons, gbc_panelButtons);
		GridBagLayout gbl_panelButtons = new GridBagLayout();
		gbl_panelButtons.columnWidths = new int[] {0, 0, 0, 0, 0, 0};
		gbl_panelButtons.rowHeights = new int[] {0, 0};
		// Column 0 holds no button and has weight 1.0, so it takes all spare width and pushes the
		// buttons in columns 1 to 4 to the right edge.
		gbl_panelButtons.columnWeights = new double[] {1.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panelButtons.rowWeights = new double[] {0.0, Double.MIN_VALUE};
		panelButtons.setLayout(gbl_panelButtons);

		JButton btnNew = new JButton("New");
		btnNew.addActionListener(new NewCatalogListener());
		addButton(panelButtons, btnNew, 1);

		JButton btnUpdate = new JButton("Update");
		btnUpdate.addActionListener(new UpdateCatalogListener(this));
		addButton(panelButtons, btnUpdate, 2);

		JButton btnDelete = new JButton("Delete");
		btnDelete.addActionListener(new DeleteCatalogListener(this));
		addButton(panelButtons, btnDelete, 3);

		JButton btnClose = new JButton("Close");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		addButton(panelButtons, btnClose, 4);

		// An empty list gives the table a model with no rows until catalogs are set.
		table.setModel(new CatalogTableModel(new ArrayList<NFECatalog>()));
	}

	/**
	 * Puts the button in row 0 of the button panel at the given column, with 5 pixels of space
	 * below and to the right.
	 */
	private void addButton(JPanel panelButtons, JButton button, int gridx) {
		GridBagConstraints gbc_button = new GridBagConstraints();
		gbc_button.insets = new Insets(0, 0, 5, 5);
		gbc_button.gridx = gridx;
		gbc_button.gridy = 0;
		panelButtons.add(button, gbc_button);
	}

	/**
	 * Shows the given catalogs; row i of the table is element i of the list.
	 */
	public void setNFECatalogList(List<NFECatalog> catalogList) {
		// The previous model is dropped along with the table's row selection.
		table.setModel(new CatalogTableModel(catalogList));
	}

	/**
	 * Gives code that holds this dialog access to the table's selection and current model.
	 */
	public JTable getTable() {
		return table;
	}
}
