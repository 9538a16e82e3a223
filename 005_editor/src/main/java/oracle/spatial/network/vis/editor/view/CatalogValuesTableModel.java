/*
 * Backs a one-column JTable headed "Values", showing one string per row taken from the list given
 * to the constructor or setter.
 */
package oracle.spatial.network.vis.editor.view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 *
 * This class is used to show the values of the selected catalog
 *
 */

public class CatalogValuesTableModel extends AbstractTableModel{
    private static final long serialVersionUID = 1L;
    /**
     * The constructor replaces this initial empty list with the caller's list by reference, so
     * later changes the caller makes to that list appear in the table.
     */
    private List<String> catalogValuesList = new ArrayList();

    public CatalogValuesTableModel(List<String> catalogValuesList) {
        this.catalogValuesList = catalogValuesList;
    }

    public int getRowCount() {
        return catalogValuesList.size();
    }

    public int getColumnCount() {
        return 1;
    }

    /**
     * The column index is ignored because the model has a single column; a null list entry would
     * fail on toString.
     */
    public String getValueAt(int i, int i1) {
        return catalogValuesList.get(i).toString();

    }

    public List<String> getCatalogValuesList() {
        return catalogValuesList;
    }

    /**
     * Swaps the list without firing a table event, so a JTable showing this model needs a separate
     * refresh to show the new rows.
     */
    public void setCatalogValuesList(List<String> catalogValuesList) {
        this.catalogValuesList = catalogValuesList;
    }

    @Override
    public String getColumnName(int column) {
        return "Values";
    }
}
