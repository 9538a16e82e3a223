package oracle.spatial.network.vis.editor.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.vis.editor.view.editor.CheckboxEditor;

public class FeatureLayerTable extends JTable {
	private static final long serialVersionUID = 1L;

	public FeatureLayerTable() {
		this.setModel(new FeatureLayerTableModel(new ArrayList<FeatureLayerData>()));
		// The table has no header row.
		setTableHeader(null);
	}
	
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// The row is used directly as the list index, with no sorter in between, and the per-row
		// renderer is taken from its record.
		if (column == 1) {
			FeatureLayerTableModel featureTableModel = (FeatureLayerTableModel)getModel();
			FeatureLayerData record = featureTableModel
					.getFeatureLayerDataList().get(row);
			
			return record.getRendererForBoolean();
			
		} else {
		    // else return the default renderer
			return super.getCellRenderer(row, column);
		}
	}
	
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		if (column == 1) {
		    // One shared CheckboxEditor serves every row.
		    return CheckboxEditor.getInstance();
		} else {
			//otherwise use the default cell editor
		    return super.getCellEditor(row, column);
		}
	}
	
	//make just the check box editable
	public boolean isCellEditable(int row, int column) {
		if ((column == 1)) {
			return true;
		}
		return false;
	} 
	

	public static class FeatureLayerTableModel 
			extends AbstractTableModel 
	{
		private static final long serialVersionUID = 1L;

		private List<FeatureLayerData> featureLayerDataList;

		/**
		 * Column indexes matching getValueAt: 0 is the name, 1 is the checkbox.
		 */
		public final static int FRIENDLY_NAME = 0;
		public final static int SELECTED_IND = 1;

		public FeatureLayerTableModel(List<FeatureLayerData> featureLayerDataList) {
			this.featureLayerDataList = featureLayerDataList;
		}

		public int getRowCount() {
			return featureLayerDataList.size();
		}

		public int getColumnCount() {
			return 2;
		}

		/*
		 * First column is the feature layer name,
		 *  the second column shows an editable checkbox for selecting/deselecting
		 */
		public Object getValueAt(int row, int column) {
			if (column == 0) {
				return getFeatureLayerDataList().get(row)
						.getNFEFeatureLayer().getName();
			} else {
				// Column 1 returns the whole record rather than a Boolean, so its renderer and
				// editor get the record.
				return getFeatureLayerDataList().get(row);
			}
		}

		public List<FeatureLayerData> getFeatureLayerDataList() {
			return featureLayerDataList;
		}

		public void setFeatureLayerDataList(
				List<FeatureLayerData> featureLayerDataList) {
			this.featureLayerDataList = featureLayerDataList;
			this.fireTableDataChanged();
		}

	}


	/**
	 * Adds a feature layer for display in the table.
	 * 
	 * @param featureLayer the feature layer to add
	 */
	public void addFeatureLayer(NFEFeatureLayer featureLayer) {
		
		// A layer whose only feature class is a path is not added to the table.
		if (isPath(featureLayer)) {
			return;
		}
		FeatureLayerData record = new FeatureLayerData();
		record.setNFEFeatureLayer(featureLayer);
		
		//user can uncheck right away if they like
		record.setIsChecked(Boolean.TRUE);
		
		FeatureLayerTableModel fetureLayerTableModel = (FeatureLayerTableModel)getModel();
		// Adds to the model's list in place. There is no duplicate check, so adding a layer twice
		// gives two rows.
		fetureLayerTableModel.getFeatureLayerDataList().add(record);
		// The sort is stable, so layers with equal zOrder keep the order they were added in.
		Collections.sort(fetureLayerTableModel.getFeatureLayerDataList());
		fetureLayerTableModel.fireTableDataChanged();
		
	}
	
	/**
	 * Determine if this feature layer only includes paths
	 * 
	 * @param featureLayer the feature layer to check if only contains paths
	 * @return true if only paths are contained in the layer, false if not
	 */
	private boolean isPath(NFEFeatureLayer featureLayer) {
		// A null collection or a size other than 1 gives false. The single class's shape must not
		// be null.
		if (featureLayer.getFeatureClasses() != null && 
				featureLayer.getFeatureClasses().size() == 1) {
			if(featureLayer.getFeatureClasses().iterator().next().getShape().equals(NFEFeatureShape.PATH)) {
				return true;
			}
		}
		return false;
	}

	/*
	 * 
	 * Removes all feature layers
	 * 
	 */
	public void clearTable() {
		FeatureLayerTableModel fetureLayerTableModel = (FeatureLayerTableModel)getModel();
		fetureLayerTableModel.setFeatureLayerDataList(new ArrayList<FeatureLayerData>());
		fetureLayerTableModel.fireTableDataChanged();
	}
	

	/**
	 * When a feature layer is moved up, the list is sorted again
	 * and the selection is moved to follow the selected layer.
	 * 
	 * @param featureLayer the feature layer that was moved up
	 */
	public void featureLayerMovedUp(NFEFeatureLayer featureLayer) {
		// Reads the selected layer before sorting, because the sort may move it to another row.
		int row = getSelectedRow();
		FeatureLayerTableModel fetureLayerTableModel = (FeatureLayerTableModel)getModel();
		NFEFeatureLayer selFeatureLayer = row < 0 ? null : fetureLayerTableModel.getFeatureLayerDataList().get(row).getNFEFeatureLayer();
		// The sort only reorders by the current zOrder, so the caller must change the zOrder
		// before calling.
		Collections.sort(fetureLayerTableModel.getFeatureLayerDataList());
		fetureLayerTableModel.fireTableDataChanged();
		if (row < 0 || selFeatureLayer == null || selFeatureLayer.getId() != featureLayer.getId() ) {
			//selected layer is not the moved one, so it must have been moved down in the list
			setRowSelectionInterval(row+1,row+1);
		} else {
			//keep the layer selected since it was moved up in order (actual row index decreased)
			setRowSelectionInterval(row-1,row-1);
		}
		
	}

}
