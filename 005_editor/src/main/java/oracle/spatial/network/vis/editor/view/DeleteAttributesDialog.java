package oracle.spatial.network.vis.editor.view;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.view.event.DeleteFeatureLayerAttributeListener;

/**
 * A dialog used to delete attributes.
 * It presents the user with a list of the attributes
 * of a feature layer to delete.
 *
 */
public class DeleteAttributesDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private JTable table = new JTable();
	private NFEFeatureLayer nfeFeatureLayer = null;

	JLabel lblFeatureLayerName = new JLabel();

	private static DeleteAttributesDialog instance = null;

	/**
	 * Returns the shared dialog, creating it on the first call.
	 */
	public static DeleteAttributesDialog getInstance() {
		if (instance == null) {
			instance = new DeleteAttributesDialog();
		}
		return instance;
	}

	/**
	 * Initializes the delete attributes dialog: layer name, table of attributes, Delete and Cancel.
	 */
	private DeleteAttributesDialog() {
		super(NFEManager.getInstance().getDialog());
		this.setTitle("Delete Attributes");
		this.setModal(true);
		this.setResizable(true);
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[] {1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[] {0.0, 1.0, 0.0, Double.MIN_VALUE};
		getContentPane().setLayout(gridBagLayout);

		lblFeatureLayerName.setFont(new Font("Tahoma", Font.BOLD, 12));
		GridBagConstraints gbc_lblFeatureLayerName = new GridBagConstraints();
		gbc_lblFeatureLayerName.insets = new Insets(5, 5, 5, 5);
		gbc_lblFeatureLayerName.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblFeatureLayerName.gridx = 0;
		gbc_lblFeatureLayerName.gridy = 0;
		getContentPane().add(lblFeatureLayerName, gbc_lblFeatureLayerName);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setMinimumSize(new Dimension(400, 150));
		scrollPane.setPreferredSize(new Dimension(400, 150));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 5, 5, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		getContentPane().add(scrollPane, gbc_scrollPane);
		scrollPane.setViewportView(table);

		JPanel panelButtons = new JPanel();
		GridBagConstraints gbc_panelButtons = new GridBagConstraints();
		gbc_panelButtons.anchor = GridBagConstraints.EAST;
		gbc_panelButtons.gridx = 0;
		gbc_panelButtons.gridy = 2;
		getContentPane().add(panelButtons, gbc_panelButtons);

		JButton btnDelete = new JButton("Delete");
		btnDelete.addActionListener(new DeleteFeatureLayerAttributeListener(this));
		panelButtons.add(btnDelete);

		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		panelButtons.add(btnCancel);

		table.setModel(new AttributesTableModel(new ArrayList<NFEAttributeDescriptor>()));
	}

	/**
	 * Returns the feature layer to delete the attributes for.
	 */
	public NFEFeatureLayer getNfeFeatureLayer() {
		return nfeFeatureLayer;
	}

	/**
	 * Sets the feature layer being processed and shows its attributes, sorted by name.
	 */
	public void setNfeFeatureLayer(NFEFeatureLayer nfeFeatureLayer) {
		this.nfeFeatureLayer = nfeFeatureLayer;
		List<NFEAttributeDescriptor> attributeList = new ArrayList<NFEAttributeDescriptor>(nfeFeatureLayer.getAttributeDescriptors());
		Collections.sort(attributeList, new AttributeDescriptorComparator());
		table.setModel(new AttributesTableModel(attributeList));
	}

	/**
	 * Sets the text in the label for the feature layer being managed.
	 */
	public void setLblFeatureLayerNameText(String name) {
		this.lblFeatureLayerName.setText(name);
	}

	/**
	 * Returns the table that displays the attributes.
	 */
	public JTable getTable() {
		return table;
	}
}
