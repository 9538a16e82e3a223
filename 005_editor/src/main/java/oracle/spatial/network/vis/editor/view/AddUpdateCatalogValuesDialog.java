/*
 * A modal, shared dialog for a catalog's name, data type and values, each value shown as a
 * CatalogValuesData row. Rows are drawn from a pool that only grows. setCatalogValuesList fills
 * the first pool rows and makes them the shown list, and deleteCatalogValue drops one row from it.
 * Both then call refreshCatalogValues, which strips the widgets of every pooled row from the
 * values panel and lays out the shown rows again, one grid row each, before revalidating and
 * repainting. The Add and Save buttons pass this dialog to their listeners.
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

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.nfe.model.feature.NFECatalogValue;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.util.FieldDocument;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.event.AddOrUpdateCatalogValuesListener;
import oracle.spatial.network.vis.editor.view.event.CatalogValuesNewListener;
import oracle.spatial.network.vis.editor.view.panels.CatalogValuesData;

/**
 * Dialog to enter the name, data type and values of a new catalog, or to change the values of an
 * existing one.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class AddUpdateCatalogValuesDialog extends JDialog implements CatalogValuesModifier {

	private static final long serialVersionUID = 1L;
	// Rows currently shown, in display order. Every entry is also an entry of the pool below.
	private List<CatalogValuesData> catalogValuesDataList = new ArrayList<CatalogValuesData>();
	// Every row ever created. It only grows; rows are reused.
	private List<CatalogValuesData> poolCatalogValuesDataList = new ArrayList<CatalogValuesData>();
	private JPanel panelValues;
	private JTextField textFieldCatalogName = new JTextField();
	private JComboBox comboBoxDataType = new JComboBox();
	// The catalog being updated; null until setNfeCatalog is called. getInstance leaves it as it
	// was.
	private NFECatalog nfeCatalog = null;
	private boolean isNew = true;

	// Created on the first getInstance call and reused afterwards, so the name, the type, the
	// catalog and the rows carry over between openings unless a caller resets them.
	private static AddUpdateCatalogValuesDialog instance = null;

	/**
	 * Returns the shared dialog, creating it on the first call. isNew tells whether Save creates
	 * a catalog or updates the one set with setNfeCatalog.
	 */
	public static AddUpdateCatalogValuesDialog getInstance(boolean isNew) {
		if (instance == null) {
			instance = new AddUpdateCatalogValuesDialog();
		}
		// Only isNew changes on each call; nothing else is cleared here.
		instance.isNew = isNew;
		return instance;
	}

	private AddUpdateCatalogValuesDialog() {
		// The owner is NFEManager's dialog, looked up only once, when the shared dialog is first
		// created.
		super(NFEManager.getInstance().getDialog());
		setResizable(true);
		// A modal dialog makes setVisible(true) block its caller until the dialog is hidden.
		setModal(true);
		// A single cell weighted 1.0 both ways makes the general panel take all extra space when
		// the dialog is resized.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0};
		gridBagLayout.columnWeights = new double[] {1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[] {1.0, Double.MIN_VALUE};
		// The content pane stays a JPanel: CatalogValuesNewListener revalidates it.
		getContentPane().setLayout(gridBagLayout);

		// ================================ GENERAL PANEL
		JPanel panelGeneral = new JPanel();
		GridBagConstraints gbc_panelGeneral = new GridBagConstraints();
		gbc_panelGeneral.fill = GridBagConstraints.BOTH;
		gbc_panelGeneral.gridx = 0;
		gbc_panelGeneral.gridy = 0;
		getContentPane().add(panelGeneral, gbc_panelGeneral);
		GridBagLayout gbl_panelGeneral = new GridBagLayout();
		gbl_panelGeneral.columnWidths = new int[] {0, 0};
		gbl_panelGeneral.rowHeights = new int[] {0, 0, 0, 0, 0};
		gbl_panelGeneral.columnWeights = new double[] {1.0, Double.MIN_VALUE};
		// Only row 2, the scroll pane holding the values, gets extra height.
		gbl_panelGeneral.rowWeights = new double[] {0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		panelGeneral.setLayout(gbl_panelGeneral);

		// ================================ NAME AND DATA TYPE
		JPanel panelCatalog = new JPanel();
		GridBagConstraints gbc_panelCatalog = new GridBagConstraints();
		gbc_panelCatalog.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelCatalog.insets = new Insets(5, 0, 5, 0);
		gbc_panelCatalog.gridx = 0;
		gbc_panelCatalog.gridy = 0;
		panelGeneral.add(panelCatalog, gbc_panelCatalog);
		GridBagLayout gbl_panelCatalog = new GridBagLayout();
		gbl_panelCatalog.columnWidths = new int[] {0, 0, 0};
		gbl_panelCatalog.rowHeights = new int[] {0, 0, 0};
		gbl_panelCatalog.columnWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
		gbl_panelCatalog.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
		panelCatalog.setLayout(gbl_panelCatalog);

		JLabel lblCatalogName = new JLabel("Catalog Name");
		GridBagConstraints gbc_lblCatalogName = new GridBagConstraints();
		gbc_lblCatalogName.anchor = GridBagConstraints.WEST;
		gbc_lblCatalogName.insets = new Insets(5, 5, 5, 5);
		gbc_lblCatalogName.gridx = 0;
		gbc_lblCatalogName.gridy = 0;
		panelCatalog.add(lblCatalogName, gbc_lblCatalogName);

		textFieldCatalogName.setDocument(new FieldDocument(30));
		textFieldCatalogName.setMinimumSize(new Dimension(200, 20));
		textFieldCatalogName.setPreferredSize(new Dimension(200, 20));
		GridBagConstraints gbc_textFieldCatalogName = new GridBagConstraints();
		gbc_textFieldCatalogName.anchor = GridBagConstraints.WEST;
		gbc_textFieldCatalogName.insets = new Insets(5, 5, 5, 5);
		gbc_textFieldCatalogName.gridx = 1;
		gbc_textFieldCatalogName.gridy = 0;
		panelCatalog.add(textFieldCatalogName, gbc_textFieldCatalogName);

		JLabel lblDataType = new JLabel("Data Type");
		GridBagConstraints gbc_lblDataType = new GridBagConstraints();
		gbc_lblDataType.anchor = GridBagConstraints.WEST;
		gbc_lblDataType.insets = new Insets(5, 5, 5, 5);
		gbc_lblDataType.gridx = 0;
		gbc_lblDataType.gridy = 1;
		panelCatalog.add(lblDataType, gbc_lblDataType);

		// Only these two types are offered, and the combo holds them as plain strings.
		comboBoxDataType.setModel(new DefaultComboBoxModel(new String[] {"VARCHAR2", "NUMBER"}));
		comboBoxDataType.setMinimumSize(new Dimension(200, 20));
		comboBoxDataType.setPreferredSize(new Dimension(200, 20));
		GridBagConstraints gbc_comboBoxDataType = new GridBagConstraints();
		gbc_comboBoxDataType.anchor = GridBagConstraints.WEST;
		gbc_comboBoxDataType.insets = new Insets(5, 5, 5, 5);
		gbc_comboBoxDataType.gridx = 1;
		gbc_comboBoxDataType.gridy = 1;
		panelCatalog.add(comboBoxDataType, gbc_comboBoxDataType);

		// ================================ VALUES HEADER WITH THE ADD BUTTON
		JPanel panelButtons = new JPanel();
		GridBagConstraints gbc_panelButtons = new GridBagConstraints();
		gbc_panelButtons.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelButtons.gridx = 0;
		gbc_panelButtons.gridy = 1;
		panelGeneral.add(panelButtons, gbc_panelButtons);
		GridBagLayout gbl_panelButtons = new GridBagLayout();
		gbl_panelButtons.columnWidths = new int[] {0, 0, 0};
		gbl_panelButtons.rowHeights = new int[] {0, 0};
		gbl_panelButtons.columnWeights = new double[] {1.0, 0.0, Double.MIN_VALUE};
		gbl_panelButtons.rowWeights = new double[] {0.0, Double.MIN_VALUE};
		panelButtons.setLayout(gbl_panelButtons);

		JLabel lblValues = new JLabel("Values");
		GridBagConstraints gbc_lblValues = new GridBagConstraints();
		gbc_lblValues.anchor = GridBagConstraints.SOUTHWEST;
		gbc_lblValues.insets = new Insets(0, 10, 0, 5);
		gbc_lblValues.gridx = 0;
		gbc_lblValues.gridy = 0;
		panelButtons.add(lblValues, gbc_lblValues);

		JButton btnAdd = new JButton("");
		// The listener gets this dialog so it can add a row to it.
		btnAdd.addActionListener(new CatalogValuesNewListener(this));
		btnAdd.setIcon(Util.getImage("add.png"));
		btnAdd.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.insets = new Insets(5, 5, 0, 5);
		gbc_btnAdd.anchor = GridBagConstraints.NORTHEAST;
		gbc_btnAdd.gridx = 1;
		gbc_btnAdd.gridy = 0;
		panelButtons.add(btnAdd, gbc_btnAdd);

		// ============================== VALUES PANEL
		panelValues = new JPanel();
		// Columns 0 to 2 take each row's text field, delete button and filler;
		// refreshCatalogValues sets each widget's grid cell.
		GridBagLayout gbl_panelValues = new GridBagLayout();
		gbl_panelValues.columnWidths = new int[] {0, 0, 0, 0, 0};
		gbl_panelValues.rowHeights = new int[] {0, 0, 0};
		gbl_panelValues.columnWeights = new double[] {0.0, 0.0, 0.0};
		gbl_panelValues.rowWeights = new double[] {0.0, Double.MIN_VALUE};
		panelValues.setLayout(gbl_panelValues);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(null);
		// A fixed preferred and minimum size, so a long list scrolls inside the pane instead of
		// making the dialog taller.
		scrollPane.setPreferredSize(new Dimension(300, 150));
		scrollPane.setMinimumSize(new Dimension(300, 150));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		scrollPane.setViewportView(panelValues);
		panelGeneral.add(scrollPane, gbc_scrollPane);

		// ================================ FOOTER PANEL
		JPanel panelFooter = new JPanel();
		GridBagConstraints gbc_panelFooter = new GridBagConstraints();
		gbc_panelFooter.insets = new Insets(0, 0, 5, 0);
		gbc_panelFooter.fill = GridBagConstraints.BOTH;
		gbc_panelFooter.gridx = 0;
		gbc_panelFooter.gridy = 3;
		panelGeneral.add(panelFooter, gbc_panelFooter);
		GridBagLayout gbl_panelFooter = new GridBagLayout();
		gbl_panelFooter.columnWidths = new int[] {0, 0, 0, 0};
		gbl_panelFooter.rowHeights = new int[] {0, 0};
		gbl_panelFooter.columnWeights = new double[] {1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panelFooter.rowWeights = new double[] {0.0, Double.MIN_VALUE};
		panelFooter.setLayout(gbl_panelFooter);

		JButton btnSave = new JButton("Save");
		btnSave.addActionListener(new AddOrUpdateCatalogValuesListener(this));
		GridBagConstraints gbc_btnSave = new GridBagConstraints();
		gbc_btnSave.insets = new Insets(5, 5, 5, 5);
		gbc_btnSave.gridx = 1;
		gbc_btnSave.gridy = 0;
		panelFooter.add(btnSave, gbc_btnSave);
		// As the root pane's default button, Save is pressed by Enter while focus is in a field of
		// the dialog.
		getRootPane().setDefaultButton(btnSave);

		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel only hides the dialog; typed text and rows remain and show again on the
				// next opening of the shared dialog.
				setVisible(false);
			}
		});
		GridBagConstraints gbc_btnCancel = new GridBagConstraints();
		gbc_btnCancel.insets = new Insets(5, 5, 5, 5);
		gbc_btnCancel.gridx = 2;
		gbc_btnCancel.gridy = 0;
		panelFooter.add(btnCancel, gbc_btnCancel);

		// Both lists are still empty, so this only places the end filler.
		refreshCatalogValues();
	}

	/**
	 * Removes the widgets of every pooled row and the end filler from the values panel.
	 */
	private void resetPanelValues() {
		// Every pooled row is stripped, not only the shown ones, because a row deleted since the
		// last refresh still has its widgets in the panel. Removing a component that is not a
		// child does nothing.
		for (CatalogValuesData data : poolCatalogValuesDataList) {
			panelValues.remove(data.getTextFieldCatalogItem());
			panelValues.remove(data.getBtnDelete());
			panelValues.remove(data.getPanel_4());
		}
		// The end filler comes from CatalogValuesData's static getter, not from a row.
		panelValues.remove(CatalogValuesData.getPanelEnd());
	}

	/**
	 * Rebuilds the values panel from the shown rows: text field, delete button, filler per row.
	 */
	public void refreshCatalogValues() {
		resetPanelValues();
		for (int i = 0; i < catalogValuesDataList.size(); i++) {
			CatalogValuesData data = catalogValuesDataList.get(i);
			// Each row keeps its own constraints and they are updated in place. gridy is rewritten
			// on every refresh, so rows follow the list order: with A, B and C shown, deleting B
			// moves C from gridy 2 to gridy 1.
			GridBagConstraints gbc_textFieldCatalogItem = data.getGbc_textFieldCatalogItem();
			gbc_textFieldCatalogItem.gridx = 0;
			gbc_textFieldCatalogItem.gridy = i;
			panelValues.add(data.getTextFieldCatalogItem(), gbc_textFieldCatalogItem);

			GridBagConstraints gbc_btnDelete = data.getGbc_btnDelete();
			gbc_btnDelete.gridx = 1;
			gbc_btnDelete.gridy = i;
			panelValues.add(data.getBtnDelete(), gbc_btnDelete);

			GridBagConstraints gbc_panel_4 = data.getGbc_panel_4();
			// The filler column takes the spare width, keeping each text field and button at the
			// left.
			gbc_panel_4.weightx = 1.0;
			gbc_panel_4.gridx = 2;
			gbc_panel_4.gridy = i;
			panelValues.add(data.getPanel_4(), gbc_panel_4);
		}

		JPanel panelEnd = CatalogValuesData.getPanelEnd();
		GridBagConstraints gbc_panelEnd = CatalogValuesData.getGbc_panelEnd();
		gbc_panelEnd.anchor = GridBagConstraints.NORTHEAST;
		gbc_panelEnd.weightx = 1.0;
		gbc_panelEnd.weighty = 1.0;
		gbc_panelEnd.fill = GridBagConstraints.BOTH;
		gbc_panelEnd.gridx = 8;
		// Placed below the last row. With 3 rows at gridy 0..2, the filler goes to gridy 4, and
		// its weighty of 1.0 takes the spare height, so the rows stay at the top.
		gbc_panelEnd.gridy = catalogValuesDataList.size() + 1;
		panelValues.add(panelEnd, gbc_panelEnd);
	}

	/**
	 * Loads the values into the dialog, value i in pool row i. Values of a NUMBER catalog are
	 * shown without a trailing ".0".
	 */
	public void setCatalogValuesList(List<NFECatalogValue> values, NFECatalog catalog) {
		// Grows the pool to at least the number of values: a pool of 2 given 5 values gets 3 new
		// rows. Pool rows beyond the count stay unused.
		while (poolCatalogValuesDataList.size() < values.size()) {
			poolCatalogValuesDataList.add(new CatalogValuesData(this));
		}
		catalogValuesDataList.clear();
		// With a null catalog or a VARCHAR2 one, the text is shown as it is.
		boolean isNumber = catalog != null && NFEAttributeType.NUMBER.equals(catalog.getAttributeType());
		for (int i = 0; i < values.size(); i++) {
			NFECatalogValue value = values.get(i);
			CatalogValuesData data = poolCatalogValuesDataList.get(i);
			// Reused rows are reset before filling, since the pool keeps rows from earlier loads.
			data.reset();
			// A null value shows as an empty field.
			String text = value.getValue() == null ? "" : value.getValue().toString();
			data.getTextFieldCatalogItem().setText(isNumber ? Util.getDoubleStringWithoutZeros(text) : text);
			data.setNfeCatalogValue(value);
			catalogValuesDataList.add(data);
		}
		refreshCatalogValues();
		((JPanel) getContentPane()).revalidate();
		// Rows were added and removed after layout, so the content pane is revalidated, then
		// repainted.
		getContentPane().repaint();
	}

	/**
	 * Drops the row from the shown list; it stays in the pool for reuse.
	 */
	public void deleteCatalogValue(CatalogValuesData catalogValuesData) {
		// Removes by equality. A row that is not shown leaves the list unchanged, but the panel is
		// still rebuilt; a removed row's widgets go with the next reset.
		catalogValuesDataList.remove(catalogValuesData);
		refreshCatalogValues();
		((JPanel) getContentPane()).revalidate();
		getContentPane().repaint();
	}

	public boolean isNew() {
		// The flag passed to the last getInstance call.
		return isNew;
	}

	public JTextField getTextFieldCatalogName() {
		return textFieldCatalogName;
	}

	public JComboBox getComboBoxDataType() {
		return comboBoxDataType;
	}

	public NFECatalog getNfeCatalog() {
		return nfeCatalog;
	}

	public void setNfeCatalog(NFECatalog nfeCatalog) {
		this.nfeCatalog = nfeCatalog;
	}

	public List<CatalogValuesData> getCatalogValuesDataList() {
		// Returns the live list, not a copy. Changes made through it show only after
		// refreshCatalogValues.
		return catalogValuesDataList;
	}

	public List<CatalogValuesData> getPoolCatalogValuesDataList() {
		// The live pool; any row added here is also stripped on each refresh.
		return poolCatalogValuesDataList;
	}
}
