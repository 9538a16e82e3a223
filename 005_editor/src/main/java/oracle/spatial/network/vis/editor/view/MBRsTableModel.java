/*
 * Adapts a list of NFEWorkspace records to a five-column Swing table showing each workspace's name
 * and its X and Y lower and upper bounds.
 */
package oracle.spatial.network.vis.editor.view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import oracle.spatial.network.nfe.beans.NFEWorkspace;

public class MBRsTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    /**
     * Held by reference, so the table shows whatever the list contains when it is asked; the
     * constructor and the setter replace the reference.
     */
    private List<NFEWorkspace> mbrVOList = new ArrayList<NFEWorkspace>();

    public MBRsTableModel(List<NFEWorkspace> mbrVOList) {
        super();
        this.mbrVOList = mbrVOList;
    }

    public int getRowCount() {
        return mbrVOList.size();
    }

    public int getColumnCount() {
        return 5;
    }

    /**
     * Column order is name, lower X, upper X, lower Y, upper Y; any index above 3 falls through to
     * upper Y.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        NFEWorkspace vo = mbrVOList.get(rowIndex);
        if (columnIndex == 0) {
            return vo.getWorkspace();
        } else if (columnIndex == 1) {
            return vo.getLowerX();
        } else if (columnIndex == 2) {
            return vo.getUpperX();
        } else if (columnIndex == 3) {
            return vo.getLowerY();
        } else {
            return vo.getUpperY();
        }
    }

    public List<NFEWorkspace> getMbrVOList() {
        return mbrVOList;
    }

    public void setMbrVOList(List<NFEWorkspace> mbrVOList) {
        this.mbrVOList = mbrVOList;
    }

    /**
     * Header labels follow the same order as getValueAt, with any index above 3 labelled as the Y
     * upper bound.
     */
    public String getColumnName(int column) {
        if (column == 0) {
            return "Workspace Name";
        } else if (column == 1) {
            return "X Lower Bound";
        } else if (column == 2) {
            return "X Upper Bound";
        } else if (column == 3) {
            return "Y Lower Bound";
        } else {
            return "Y Upper Bound";
        }
    }

}
