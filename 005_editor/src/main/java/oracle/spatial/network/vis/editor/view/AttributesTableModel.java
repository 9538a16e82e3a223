/*
 * A Swing table model that shows a list of attribute descriptors as two columns, the name and the
 * type text. It keeps the caller's list by reference. The setter fires no table event, so after
 * the list is changed or replaced, the inherited fireTableDataChanged must be called before the
 * table shows the new rows. Cells are not editable, because AbstractTableModel's isCellEditable
 * returns false by default.
 */
package oracle.spatial.network.vis.editor.view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;

public class AttributesTableModel extends AbstractTableModel{

	private static final long			serialVersionUID				= 1L;
	/**
	 * The constructor replaces this empty list with its argument, so passing null makes
	 * getRowCount throw.
	 */
	private List<NFEAttributeDescriptor>attributesDescriptorList        = new ArrayList<NFEAttributeDescriptor>();
	public AttributesTableModel(List<NFEAttributeDescriptor> attributesDescriptorList){
		this.attributesDescriptorList = attributesDescriptorList;
	}
	@Override
	public int getRowCount() {
		return attributesDescriptorList.size();
	}
	@Override
	public int getColumnCount() {
		return 2;
	}
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		NFEAttributeDescriptor element = attributesDescriptorList.get(rowIndex);
		// Any column other than 0 returns the type text, which in practice is column 1; getType
		// must not return null.
		if(columnIndex == 0){
			return element.getName();
		}else{
			return element.getType().toString();
		}
	}
	public List<NFEAttributeDescriptor> getAttributesDescriptorList() {
		return attributesDescriptorList;
	}
	public void setAttributesDescriptorList(List<NFEAttributeDescriptor> attributesDescriptorList) {
		this.attributesDescriptorList = attributesDescriptorList;
	}
	
	
	/**
	 * Column 0 is titled "Attribute Name", and every other index falls into the default branch and
	 * is labelled "Type".
	 */
	public String getColumnName(int column) {                    
                String name;                                
                switch(column) {                                 
                        case 0:                                  
                                name = "Attribute Name";         
                                break;                           
                        default:                                  
                                name = "Type";                   
                                break;                           
                }                                                
                return name;                                     
    }  
	
	
	
}
