/*
 * A Swing table model that lists catalogs in two columns, the catalog name and the text of its
 * attribute type. It keeps the caller's list by reference, and its setter fires no table event, so
 * whoever changes or replaces the list must call the inherited fireTableDataChanged before the
 * table reflects it.
 */
package oracle.spatial.network.vis.editor.view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import oracle.spatial.network.nfe.model.feature.NFECatalog;

public class CatalogTableModel extends AbstractTableModel{

	private static final long			serialVersionUID				= 1L;
	private List<NFECatalog> 			nfeCatalogList                  = new ArrayList<NFECatalog>();
	public CatalogTableModel(List<NFECatalog> nfeCatalogList){
		this.nfeCatalogList = nfeCatalogList;
	}
	@Override
	public int getRowCount() {
		return nfeCatalogList.size();
	}
	@Override
	public int getColumnCount() {
		return 2;
	}
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// A rowIndex outside the list throws from List.get; any column other than 0 returns the
		// attribute type text, which needs a non-null getAttributeType.
		NFECatalog element = nfeCatalogList.get(rowIndex);
		if(columnIndex == 0){
			return element.getName();
		}else{
			return element.getAttributeType().toString();
		}
	}
	public List<NFECatalog> getNfeCatalogList() {
		return nfeCatalogList;
	}
	public void setNfeCatalogList(List<NFECatalog> nfeCatalogList) {
		this.nfeCatalogList = nfeCatalogList;
	}
	
	/**
	 * Only column 0 gets "Catalog Name"; every other index falls into the default branch and is
	 * labelled "Type".
	 */
	public String getColumnName(int column) {                    
        String name;                                
        switch(column) {                                 
                case 0:                                  
                        name = "Catalog Name";         
                        break;                           
                default:                                  
                        name = "Type";                   
                        break;                           
        }                                                
        return name;                                     
}  
	
	
	
}
