package oracle.spatial.network.vis.editor.view;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.spatial.network.nfe.model.event.NFEModelListener;
import oracle.spatial.network.nfe.model.event.NFEModelObjectEvent;
import oracle.spatial.network.nfe.model.event.NFEModelObjectPropertyChangedEvent;
import oracle.spatial.network.nfe.model.event.NFEModelObjectsEvent;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.vis.editor.view.editor.PathCheckboxEditor;
import oracle.spatial.network.vis.editor.view.renderer.CheckboxRenderer;

/**
 * Table of the paths of the analysis layer: the path name and a checkbox that shows or hides
 * the path. It listens to the analysis layer, so added paths get a row and removed paths lose
 * theirs.
 */
public class PathTable extends JTable implements NFEModelListener {
	private static final long serialVersionUID = 1L;

	private CheckboxRenderer rendererForBoolean = new CheckboxRenderer();

	public PathTable() {
		this.setModel(new PathTableModel(new ArrayList<PathRow>()));
		// The table has no header row.
		setTableHeader(null);
	}
	
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		if (column == 1) {
			return rendererForBoolean;
		} else {
		    // else return the default renderer
			return super.getCellRenderer(row, column);
		}
	}
	
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		if (column == 1) {
		    return PathCheckboxEditor.getInstance();
		} else {
			//otherwise use the default cell editor
		    return super.getCellEditor(row, column);
		}
	}
	
	//make just the check box editable
	public boolean isCellEditable(int row, int column) {
		return column == 1;
	} 

	public static class PathTableModel 
			extends AbstractTableModel 
	{
		private static final long serialVersionUID = 1L;

		private List<PathRow> pathFeatureList;

		public PathTableModel(List<PathRow> pathFeatureList) {
			this.pathFeatureList = pathFeatureList;
		}

		public int getRowCount() {
			return pathFeatureList.size();
		}

		public int getColumnCount() {
			return 2;
		}

		/*
		 * First column is the path name,
		 *  the second column shows an editable checkbox for showing/hiding the path
		 */
		public Object getValueAt(int row, int column) {
			PathRow pathRow = pathFeatureList.get(row);
			if (column == 0) {
				NFEFeature path = pathRow.getNFEFeature();
				String key = path.getKey();
				return key == null || key.length() == 0 ? "Path " + path.getId() : key;
			} else {
				return pathRow;
			}
		}

		public List<PathRow> getPathFeatureList() {
			return pathFeatureList;
		}

		public void setPathFeatureList(List<PathRow> pathFeatureList) {
			this.pathFeatureList = pathFeatureList;
			this.fireTableDataChanged();
		}
	}

	public void modelObjectAdded(NFEModelObjectEvent event) {
		addPaths(Collections.singleton(event.getModelObject()));
	}

	public void modelObjectsAdded(NFEModelObjectsEvent event) {
		addPaths(event.getModelObjects());
	}

	public void modelObjectRemoved(NFEModelObjectEvent event) {
		removePaths(Collections.singleton(event.getModelObject()));
	}

	public void modelObjectsRemoved(NFEModelObjectsEvent event) {
		removePaths(event.getModelObjects());
	}

	public void modelObjectPropertyChanged(NFEModelObjectPropertyChangedEvent event) {
		((PathTableModel) getModel()).fireTableDataChanged();
	}

	/**
	 * Adds a checked row for each path feature among the objects.
	 */
	private void addPaths(Collection<?> objects) {
		PathTableModel model = (PathTableModel) getModel();
		for (Object object : objects) {
			if (object instanceof NFEFeature) {
				PathRow pathRow = new PathRow();
				pathRow.setNFEFeature((NFEFeature) object);
				pathRow.setIsChecked(true);
				model.getPathFeatureList().add(pathRow);
			}
		}
		model.fireTableDataChanged();
	}

	/**
	 * Removes the rows of the path features among the objects.
	 */
	private void removePaths(Collection<?> objects) {
		PathTableModel model = (PathTableModel) getModel();
		for (Object object : objects) {
			if (object instanceof NFEFeature) {
				long id = ((NFEFeature) object).getId();
				for (Iterator<PathRow> it = model.getPathFeatureList().iterator(); it.hasNext();) {
					if (it.next().getNFEFeature().getId() == id) {
						it.remove();
					}
				}
			}
		}
		model.fireTableDataChanged();
	}
}
