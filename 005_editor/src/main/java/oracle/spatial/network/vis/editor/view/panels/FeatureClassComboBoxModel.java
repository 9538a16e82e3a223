/*
 * Backs a Swing combo box whose entry 0 is a fixed default-option string and whose later entries
 * wrap feature classes in FeatureClassRecord, so the box shows each class's name. Any selection
 * that is not a record maps back to the default option, so callers see either a record or that
 * string. setNFEFeatureClassList must be called before the box asks for its size or elements,
 * because the record list starts null.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;

public class FeatureClassComboBoxModel extends AbstractListModel implements ComboBoxModel {

	private static final long serialVersionUID = 1L;
	
	// Combo box model listing a default option followed by the feature classes
	
	private List<FeatureClassRecord> nFEFeatureClassRecordList;
	private FeatureClassRecord nFEFeatureClassRecordSelected;
	private String defaultOption;

	public FeatureClassComboBoxModel(String defaultOption) {
		this.defaultOption  = defaultOption;
	}

	@Override
	public int getSize() {
		// One slot more than the number of records, for the default option; for example, three
		// classes give a size of 4, and getElementAt(2) returns the second record.
		return nFEFeatureClassRecordList.size() + 1;
	}

	@Override
	public Object getElementAt(int index) {
		if (index == 0) {
			return defaultOption;
		}
		return nFEFeatureClassRecordList.get(index - 1);
	}

	@Override
	public void setSelectedItem(Object selectedItem) {
		// Picking the default-option string, or any other non-record, clears the selection.
		if ((selectedItem == null) || (selectedItem instanceof FeatureClassRecord)) {
			nFEFeatureClassRecordSelected = (FeatureClassRecord) selectedItem;
		} else {
			nFEFeatureClassRecordSelected = null;
		}
	}

	@Override
	public Object getSelectedItem() {
		if (nFEFeatureClassRecordSelected == null) {
			return defaultOption;
		}
		return nFEFeatureClassRecordSelected;
	}

	/**
	 * Replaces the list wholesale with fresh records in the given order; the current selection is
	 * left as it is.
	 */
	public void setNFEFeatureClassList(List<NFEFeatureClass> featureClasses) {
		nFEFeatureClassRecordList = new ArrayList<FeatureClassRecord>();
		for (NFEFeatureClass nfefc : featureClasses) {
			FeatureClassRecord fcr = new FeatureClassRecord(nfefc);
			nFEFeatureClassRecordList.add(fcr);
		}
	}

	public List<NFEFeatureClass> getNFEFeatureClassList() {
		List<NFEFeatureClass> nfeFeatureClassList = new ArrayList<NFEFeatureClass>();
		for (FeatureClassRecord fcr : nFEFeatureClassRecordList) {
			nfeFeatureClassList.add(fcr.getNfeFeatureClass());
		}
		return nfeFeatureClassList;
	}

	public NFEFeatureClass getNFEFeatureClassPerId(Long idFeatureClassSelected) {
		// Ids that are null, zero or negative return null without searching; otherwise the first
		// class with an equal id is returned, or null if none matches.
		if (idFeatureClassSelected == null || idFeatureClassSelected <= 0) {
			return null;
		}
		for (FeatureClassRecord fcr : nFEFeatureClassRecordList) {
			if (fcr.getNfeFeatureClass().getId() == idFeatureClassSelected.longValue()) {
				return fcr.getNfeFeatureClass();
			}
		}
		return null;
	}

	public static class FeatureClassRecord {
		
		private NFEFeatureClass nfeFeatureClass = null;

		public FeatureClassRecord(NFEFeatureClass nfeFeatureClass) {
			this.nfeFeatureClass = nfeFeatureClass;
		}

		public NFEFeatureClass getNfeFeatureClass() {
			return nfeFeatureClass;
		}

		public void setNfeFeatureClass(NFEFeatureClass nfeFeatureClass) {
			this.nfeFeatureClass = nfeFeatureClass;
		}

		@Override
		public String toString() {
			return nfeFeatureClass.getName();
		}

		@Override
		public boolean equals(Object that) {
			// Records are equal when their classes' names are equal, whatever their ids.
			if (that instanceof FeatureClassRecord &&
					nfeFeatureClass.getName().equals(((FeatureClassRecord) that).getNfeFeatureClass().getName())) {
				return true;
			}
			return false;
		}

	}

}
