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
 * It presents the user with a list of available
 * attributes to delete.
 *
 */
public class DeleteAttributesDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private JTable table;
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
	 * Initializes the delete attribute dialog.
	 */
	private DeleteAttributesDialog() {
		super(NFEManager.getInstance().getDialog());
		this.setTitle("Delete Attributes");
		this.setModal(true);
		this.setResizable(true);
		GridBagLayout gridBagLayout_4 = new GridBagLayout();
		gridBagLayout_4.columnWidths = new int[] {0, 0};
		gridBagLayout_4.rowHeights = new int[] {0, 0};
		gridBagLayout_4.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gridBagLayout_4.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		getContentPane().setLayout(gridBagLayout_4);
		
		JPanel panelMain = new JPanel();
		GridBagConstraints gbc_panelMain = new GridBagConstraints();
		gbc_panelMain.insets = new Insets(0, 5, 0, 5);
		gbc_panelMain.weighty = 1.0;
		gbc_panelMain.weightx = 1.0;
		gbc_panelMain.fill = GridBagConstraints.BOTH;
		gbc_panelMain.gridx = 0;
		gbc_panelMain.gridy = 0;
		getContentPane().add(panelMain, gbc_panelMain);
		GridBagLayout gbl_panelMain = new GridBagLayout();
		gbl_panelMain.columnWidths = new int[] {0, 0};
		gbl_panelMain.rowHeights = new int[] {0, 0, 0, 0};
		gbl_panelMain.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panelMain.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		panelMain.setLayout(gbl_panelMain);

		
		JPanel panelLblFeatureLayerName = new JPanel();
		GridBagConstraints gbc_panelLblFeatureLayerName = new GridBagConstraints();
		gbc_panelLblFeatureLayerName.insets = new Insets(0, 0, 5, 0);
		gbc_panelLblFeatureLayerName.weightx = 1.0;
		gbc_panelLblFeatureLayerName.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelLblFeatureLayerName.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelLblFeatureLayerName.gridx = 0;
		gbc_panelLblFeatureLayerName.gridy = 0;
		panelMain.add(panelLblFeatureLayerName, gbc_panelLblFeatureLayerName);
		GridBagLayout gbl_panelLblFeatureLayerName = new GridBagLayout();
		gbl_panelLblFeatureLayerName.columnWidths = new int[] {0, 0};
		gbl_panelLblFeatureLayerName.rowHeights = new int[] {0, 0};
		gbl_panelLblFeatureLayerName.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panelLblFeatureLayerName.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelLblFeatureLayerName.setLayout(gbl_panelLblFeatureLayerName);
				
		lblFeatureLayerName.setFont(new Font("Tahoma", Font.BOLD, 12));
		GridBagConstraints gbc_lblFeatureLayerName = new GridBagConstraints();
		gbc_lblFeatureLayerName.insets = new Insets(5, 5, 5, 5);
		gbc_lblFeatureLayerName.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblFeatureLayerName.gridx = 0;
		gbc_lblFeatureLayerName.gridy = 0;
		panelLblFeatureLayerName.add(lblFeatureLayerName,gbc_lblFeatureLayerName);

		JPanel panelTable = new JPanel();
		GridBagConstraints gbc_panelTable = new GridBagConstraints();
		gbc_panelTable.insets = new Insets(0, 0, 5, 0);
		gbc_panelTable.weighty = 1.0;
		gbc_panelTable.weightx = 1.0;
		gbc_panelTable.fill = GridBagConstraints.BOTH;
		gbc_panelTable.gridx = 0;
		gbc_panelTable.gridy = 1;
		panelMain.add(panelTable, gbc_panelTable);
		GridBagLayout gbl_panelTable = new GridBagLayout();
		gbl_panelTable.columnWidths = new int[] {0, 0, 0};
		gbl_panelTable.rowHeights = new int[] {0, 0, 0};
		gbl_panelTable.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panelTable.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panelTable.setLayout(gbl_panelTable);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setMaximumSize(new Dimension(400, 150));
		scrollPane.setMinimumSize(new Dimension(400, 150));
		scrollPane.setPreferredSize(new Dimension(400, 150));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.weighty = 1.0;
		gbc_scrollPane.weightx = 1.0;
		gbc_scrollPane.anchor = GridBagConstraints.NORTHWEST;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		panelTable.add(scrollPane, gbc_scrollPane);

		table = new JTable();
		scrollPane.setViewportView(table);

		JPanel panelDeleteButton = new JPanel();
		GridBagConstraints gbc_panelDeleteButton = new GridBagConstraints();
		gbc_panelDeleteButton.weightx = 1.0;
		gbc_panelDeleteButton.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelDeleteButton.gridx = 0;
		gbc_panelDeleteButton.gridy = 2;
		panelMain.add(panelDeleteButton, gbc_panelDeleteButton);
		GridBagLayout gbl_panelDeleteButton = new GridBagLayout();
		gbl_panelDeleteButton.columnWidths = new int[] {0, 0, 0, 0};
		gbl_panelDeleteButton.rowHeights = new int[] {0, 0, 0};
		gbl_panelDeleteButton.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panelDeleteButton.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panelDeleteButton.setLayout(gbl_panelDeleteButton);

		JButton btnDelete = new JButton("Delete");
		btnDelete.addActionListener(new DeleteFeatureLayerAttributeListener(this));
		
		GridBagConstraints gbc_btnDelete = new GridBagConstraints();
		gbc_btnDelete.insets = new Insets(0, 0, 5, 0);
		gbc_btnDelete.gridx = 1;
		gbc_btnDelete.gridy = 0;
		panelDeleteButton.add(btnDelete, gbc_btnDelete);

		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.insets = new Insets(0, 0, 5, 5);
		gbc_panel_2.weightx = 1.0;
		gbc_panel_2.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 0;
		panelDeleteButton.add(panel_2, gbc_panel_2);

		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setVisible(false);

			}
		});
		GridBagConstraints gbc_btnCancel = new GridBagConstraints();
		gbc_btnCancel.insets = new Insets(0, 0, 5, 5);
		gbc_btnCancel.gridx = 2;
		gbc_btnCancel.gridy = 0;
		panelDeleteButton.add(btnCancel, gbc_btnCancel);

		table.setModel(new AttributesTableModel(new ArrayList<NFEAttributeDescriptor>()));
	}
	/**
	 * Returns the feature layer to delete the attributes for.
	 * 
	 * @return the feature layer to delete the attributes for.
	 */
	public NFEFeatureLayer getNfeFeatureLayer() {
		return nfeFeatureLayer;
	}

	/**
	 * Sets the feature layer being processed.
	 * 
	 * @param nfeFeatureLayer the feature layer to delete the attributes for.
	 */
	public void setNfeFeatureLayer(NFEFeatureLayer nfeFeatureLayer) {
		this.nfeFeatureLayer = nfeFeatureLayer;
		
		//make sure the attributes are sorted so viewing is easier.
		List<NFEAttributeDescriptor> attributeList = new ArrayList<NFEAttributeDescriptor>(nfeFeatureLayer.getAttributeDescriptors());
		Collections.sort(attributeList, new AttributeDescriptorComparator());
		
		AttributesTableModel tableModel = new AttributesTableModel(attributeList);
		table.setModel(tableModel);
	}
	
	/**
	 * Sets the text in the label for the feature layer being managed.
	 * 
	 * @param name the name of the feature layer in string form
	 */
	public void setLblFeatureLayerNameText(String name) {
		this.lblFeatureLayerName.setText(name);
	}
	/**
	 * Returns the table that displays the attributes.
	 * 
	 * @return the table that displays the attributes.
	 */
	public JTable getTable() {
		return table;
	}
}
