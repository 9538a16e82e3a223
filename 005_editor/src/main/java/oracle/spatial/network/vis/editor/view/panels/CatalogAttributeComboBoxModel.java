package oracle.spatial.network.vis.editor.view.panels;

import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import oracle.spatial.network.vis.editor.util.Util;

/**
 * This class is the model for the Catalog Attribute Combo box
 */
public class CatalogAttributeComboBoxModel extends AbstractListModel implements ComboBoxModel 
{
	private static final long serialVersionUID = 1L;
	private List<String> objectList;
	private String objectSelected;
	
	/**
	 * objectList must be set before use. Index 0 is always PLEASE_SELECT, so 3 values give a size
	 * of 4.
	 */
	public int getSize() {
		//add 1, because we have the default please select element
		return objectList.size()+1;
	}

	public Object getElementAt(int index) 
	{
		//If the index is 0, we should return the please select
		if(index==0)
			return Util.PLEASE_SELECT;
		else
			{
			//return the current object
			return objectList.get(index-1);
			}
	}

	public void setSelectedItem(Object anItem) 
	{
		// Choosing the placeholder stores null, so null always means nothing is selected.
		if(anItem==null || anItem.toString().equals(Util.PLEASE_SELECT))
			objectSelected = null;
		else
			objectSelected = anItem.toString();
	}

	public Object getSelectedItem() 
	{
		//If the current selected item is null, we are returning the default option
		if(objectSelected == null)
			return Util.PLEASE_SELECT;
		else
			return objectSelected;
	}

	public List<String> getObjectList() {
		return objectList;
	}

	public void setObjectList(List<String> objectList) {
		this.objectList = objectList;
	}
}
