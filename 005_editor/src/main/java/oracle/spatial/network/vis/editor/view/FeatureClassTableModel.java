package oracle.spatial.network.vis.editor.view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;

/**
 * A table model to use in the JTable for the
 * {@link DeleteFeatureClassDialog}.  The table will
 * display the feature classes for a feature layer so
 * the one a user wants to delete can be selected.
 *
 */
public class FeatureClassTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private List<NFEFeatureClass> featureClassList = new ArrayList<NFEFeatureClass>();
	
	/**
	 * Initializes the table model to use the 
	 * given list of feature classes.
	 * 
	 * @param featureClassList the feature class list to use in the table model.
	 */
	public FeatureClassTableModel(List<NFEFeatureClass> featureClassList) {
		// The list is kept by reference, not copied. getFeatureClassList returns this same list,
		// so list index i is table row i.
		this.featureClassList = featureClassList;
	}
	
	public int getRowCount() {
		return featureClassList.size();
	}

	public int getColumnCount() {
		return 2;
	}

	/**
	 * The table has two columns,  one for the feature class name
	 *  and another for the feature shape.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// rowIndex must be below the list size or get throws.
		NFEFeatureClass nfeFC = featureClassList.get(rowIndex);
		//first column is the name, second is the featureShape enum value
		if (columnIndex == 0) {
			return nfeFC.getName();
		} else {
			// Any column other than 0 returns the shape text, and a null shape throws here.
			return nfeFC.getShape().toString();
		}
	}

	public List<NFEFeatureClass> getFeatureClassList() {
		return featureClassList;
	}

	/**
	 * Sets the list of feature classes to use in the table to
	 * those contained in the given featureClassList.
	 * 
	 * @param featureClassList the feature class list to use in the table model.
	 */
	public void setAttributesDescriptorList(
			List<NFEFeatureClass> featureClassList) {
		// No table change event is fired, so a JTable using this model is not told about the new
		// list.
		this.featureClassList = featureClassList;
	}

	@Override
	public String getColumnName(int column) {
		// Every column other than 0 is headed "Shape".
		if (column == 0) {
			return "Feature Class Name";
		} else {
			return "Shape";
		}
	}

}
