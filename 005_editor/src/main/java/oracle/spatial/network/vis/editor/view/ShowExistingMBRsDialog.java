/*
 * Modal, resizable dialog that lists NFEWorkspace objects in a table, with a right-aligned Close
 * button below it. As with the catalog dialog, getInstance creates the single instance on first
 * use, owned by NFEManager's dialog. setData builds a new MBRsTableModel, so it must be called
 * before each showing for the rows to be current.
 */
package oracle.spatial.network.vis.editor.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import oracle.spatial.network.nfe.beans.NFEWorkspace;
import oracle.spatial.network.vis.editor.NFEManager;

/**
 * A dialog that lists the workspaces of the project with their MBRs.
 *
 */
public class ShowExistingMBRsDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private JTable table = new JTable();

	private static ShowExistingMBRsDialog instance = null;

	public static ShowExistingMBRsDialog getInstance() {
		if (instance == null) {
			instance = new ShowExistingMBRsDialog();
		}
		return instance;
	}

	private ShowExistingMBRsDialog() {
		super(NFEManager.getInstance().getDialog());
		this.setTitle("Existing MBRs");
		this.setModal(true);
		this.setResizable(true);
		getContentPane().setLayout(new BorderLayout());

		JScrollPane scrollPane = new JScrollPane(table);
		// Only the preferred size is set: pack gives the table 550 by 150 pixels, and the center
		// position of BorderLayout lets it grow with the dialog.
		scrollPane.setPreferredSize(new Dimension(550, 150));
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton btnClose = new JButton("Close");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hides rather than disposes, so the same instance can be shown again.
				setVisible(false);
			}
		});
		buttonPane.add(btnClose);
		getRootPane().setDefaultButton(btnClose);
	}

	/**
	 * Shows the given workspaces.
	 */
	public void setData(List<NFEWorkspace> mbrVOList) {
		table.setModel(new MBRsTableModel(mbrVOList));
	}
}
