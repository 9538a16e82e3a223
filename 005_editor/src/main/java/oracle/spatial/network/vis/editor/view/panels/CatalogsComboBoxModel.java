package oracle.spatial.network.vis.editor.view.panels;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import oracle.spatial.network.nfe.model.feature.NFECatalog;

/**
 * The Class is an implementation of the CatalogsComboBoxModel
 */
public class CatalogsComboBoxModel extends AbstractListModel implements ComboBoxModel 
{
	private static final long serialVersionUID = 1L;
	
	//List of catalog records
	private List<CatalogRecord> nFECatalogRecordList;
	//CatalogRecord
	private CatalogRecord nFECatalogRecordSelected;
	
	/**
	 * When null, no placeholder entry exists and list indices map straight to catalogs.
	 */
	private String defaultOption;
	
	public CatalogsComboBoxModel(String defaultOption)
	{
		this.defaultOption = defaultOption;
	}
	
	/**
	 * setNFECatalogList must be called first. With a default option, 2 catalogs give a size of 3.
	 */
	public int getSize() 
	{
		if(defaultOption==null)
			return nFECatalogRecordList.size();
		//return catalog list size plus 1 (default option), that is used to set "Please select Catalog" or other
		else
			return nFECatalogRecordList.size()+1;
	}

	/**
	 * With a default option, every catalog is shifted by one: index 1 returns the first record.
	 */
	public Object getElementAt(int index) 
	{
		//If the index is 0, we should return the please select Catalog
		if(index==0 && defaultOption!=null)
			return defaultOption;
		else
		{
			if(defaultOption==null)
				//return the current catalogRecord
				return nFECatalogRecordList.get(index);
			else
				//return the current catalogRecord
				return nFECatalogRecordList.get(index-1);
		}
	}

	public void setSelectedItem(Object anItem) 
	{
		// Anything that is not a CatalogRecord, including the default option string, clears the
		// selection.
		if(anItem==null||!(anItem instanceof CatalogRecord))
			nFECatalogRecordSelected = null;
		else
			nFECatalogRecordSelected = (CatalogRecord)anItem;
	}

	/**
	 * Returns null when nothing is selected and there is no default option.
	 */
	public Object getSelectedItem() 
	{
		//If the current selected catalog is null, we are returning the default option
		if(nFECatalogRecordSelected == null)
			return defaultOption;
    	else
    		return nFECatalogRecordSelected;
	}
	
	/**
	 * Builds a new record list in the input order. The input list must not be null.
	 */
	public void setNFECatalogList(List<NFECatalog> nFECatalogList)
	{
		//catalog record list
		nFECatalogRecordList = new ArrayList<CatalogRecord>();
		
		//insert all catalog records
		for(NFECatalog nfeCatalog:nFECatalogList)
		{
			//Create the new catalog record
			CatalogRecord newCatalog = new CatalogRecord(nfeCatalog);
			//add to the list
			nFECatalogRecordList.add(newCatalog);
		}
	}
	
	public static class CatalogRecord
	{
		//NFECatalog
		private NFECatalog nfeCatalog = null;

		public CatalogRecord(NFECatalog nfeCatalog) 
		{
			super();
			this.nfeCatalog = nfeCatalog;
		}

		public NFECatalog getNfeCatalog() {
			return nfeCatalog;
		}
		
		public void setNfeCatalog(NFECatalog nfeCatalog) {
			this.nfeCatalog = nfeCatalog;
		}
		
		/**
		 * The catalog name is the text the combo box displays.
		 */
		public String toString() 
		{
			return nfeCatalog.getName();
		}
		
		/**
		 * Compares if two objects are equals
		 * @param o object to compare
		 */
		public boolean equals(Object o)
		{
			// Records are equal when their catalog names match, whatever their ids.
			return o instanceof CatalogRecord 
					&& nfeCatalog.getName().equals(((CatalogRecord)o).getNfeCatalog().getName());
		}
	}

}
