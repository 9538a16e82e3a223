package oracle.spatial.network.vis.editor.view.propertyViewer.util;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Lets the columns of a table whose header is hidden be resized by dragging the border between
 * two columns inside the table itself.
 */
public class HeaderlessColumnResizer extends MouseInputAdapter
{
    /**
     * Distance in pixels from a column border within which a drag resizes the column.
     */
    private static final int MARGIN = 3;

    private JTable table;
    private TableColumn resizingColumn;
    private int mouseXOffset;
    private Cursor otherCursor = Cursor.getDefaultCursor();

    public HeaderlessColumnResizer(JTable table)
    {
        this.table = table;
        table.addMouseListener(this);
        table.addMouseMotionListener(this);
    }

    /**
     * Returns the column whose right border is near the point (never the last column), or null.
     */
    private TableColumn getResizingColumn(Point p)
    {
        TableColumnModel columnModel = table.getColumnModel();
        int right = 0;
        for (int i = 0; i < columnModel.getColumnCount() - 1; i++)
        {
            right += columnModel.getColumn(i).getWidth();
            if (Math.abs(p.x - right) <= MARGIN)
            {
                return columnModel.getColumn(i);
            }
        }
        return null;
    }

    public void mousePressed(MouseEvent e)
    {
        resizingColumn = getResizingColumn(e.getPoint());
        if (resizingColumn != null)
        {
            table.getTableHeader().setResizingColumn(resizingColumn);
            mouseXOffset = e.getX() - resizingColumn.getWidth();
        }
    }

    public void mouseDragged(MouseEvent e)
    {
        if (resizingColumn != null)
        {
            resizingColumn.setWidth(e.getX() - mouseXOffset);
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        if (resizingColumn != null)
        {
            table.getTableHeader().setResizingColumn(null);
            resizingColumn = null;
        }
    }

    public void mouseMoved(MouseEvent e)
    {
        boolean nearBorder = getResizingColumn(e.getPoint()) != null;
        if (nearBorder != (table.getCursor().getType() == Cursor.E_RESIZE_CURSOR))
        {
            Cursor cursor = table.getCursor();
            table.setCursor(nearBorder ? Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR) : otherCursor);
            otherCursor = cursor;
        }
    }
}
