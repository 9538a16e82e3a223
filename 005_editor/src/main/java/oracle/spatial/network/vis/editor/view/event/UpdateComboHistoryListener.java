/*
 * Adds the combo box's current selection to its item list when no existing item equals it. Once
 * the count exceeds the box's history size, it drops the oldest entry at index 0, so the list acts
 * as a bounded history.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import oracle.spatial.network.vis.editor.view.components.FilterHistoryJComboBox;

/**
 * This class adds the selected item to the history of the filter combo box
 */
@SuppressWarnings("rawtypes")
public class UpdateComboHistoryListener implements ActionListener{
	FilterHistoryJComboBox combo = null;
	
	/**
	 * Constructor
	 * @param combo
	 */
	public UpdateComboHistoryListener (FilterHistoryJComboBox combo){
		this.combo = combo;
	}
	
	public void actionPerformed(ActionEvent e) {
		String selected = (String)combo.getSelectedItem();
		boolean exists = false;
		for (int i = 0; i < combo.getItemCount(); i++) {
			if (((String)combo.getItemAt(i)).equals(selected)){
		  	  	exists = true;
		  	  	break;
			}
		}
		
		if (!exists){
			combo.addItem(selected);
			// For example, with a history size of 5 and five items already present, a new sixth
			// entry is added and item 0 is removed, leaving 5.
			if (combo.getItemCount() > combo.getHistorySize()){
				combo.removeItemAt(0);
			}
		}
	}
}
