package oracle.spatial.network.vis.editor.view.propertyViewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.propertyViewer.util.HeaderlessColumnResizer;

/**
 * A table that displays properties. A property is made of a name and a value.
 *
 */
public class PropertyTable extends JTable {

    private static final long serialVersionUID = 1L;
    /**
     * Width in pixels of the strip at the left of a name cell. The strip holds the expand/collapse
     * icon, and clicks inside it toggle a category.
     */
    private static final int TO_SELECT_SIZE = 18; //expand/collapse indicator
    private static final String TABLE_BACKGROUND_COLOR_KEY = "Table.background";
    private static final String TABLE_SELECTED_BACKGROUND_COLOR_KEY = "Table.selectionBackground";
    private static final String PANEL_BACKGROUND_COLOR_KEY = "Panel.background";

    private TableCellRenderer categoryValueRenderer;
    private NameRenderer nameRenderer;
    private TableModelListener cancelEditing;

    public PropertyTable() {
        this(new PropertyTableModel());
    }

    public PropertyTable(final PropertyTableModel dm) {
        super(dm);
        addMouseListener(new CategoryVisibilityToggle());
        setGridColor(UIManager.getColor(PANEL_BACKGROUND_COLOR_KEY));
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Setup the header
        Dimension headerDim = new Dimension(0, 0);
        // A zero-size, hidden header leaves only the rows visible. HeaderlessColumnResizer
        // supplies column resizing in its place.
        getTableHeader().setPreferredSize(headerDim);
        getTableHeader().setMinimumSize(headerDim);
        getTableHeader().setMaximumSize(headerDim);
        getTableHeader().setVisible(false);

        // Column resizing without a visible header
        new HeaderlessColumnResizer(this);

        categoryValueRenderer = new CategoryValueRenderer();
        nameRenderer = new NameRenderer();

        // Standard JTable client property: editing stops when focus leaves the table, so a
        // half-typed value is committed or cancelled.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        this.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    }

    /**
     * Returns the object that holds all the properties displayed in the
     * table.
     */
    public final PropertyTableModel getPropertysModel() {
        return (PropertyTableModel) getModel();
    }

    /**
     * Rows past the model's count, or rows with no element, fall back to JTable's default
     * renderer.
     */
    public synchronized TableCellRenderer getCellRenderer(final int row, final int column) {
        PropertyTableModel dm = (PropertyTableModel) getModel();
        if (row >= dm.getRowCount()) {
            return super.getCellRenderer(row, column);
        }

        SingleTableRow e = dm.getPropertyViewerElement(row);
        if (e == null) {
            return super.getCellRenderer(row, column);
        }

        Property<?> p = e.getProperty();
        switch (column) {
        case 0:
            // The name renderer is shared by every row. The tooltip is reset on each call so it
            // does not carry over from the previous row.
            if (p != null && p.getToolTipText() != null && !p.getToolTipText().equals("")) {
                nameRenderer.setToolTipText(p.getToolTipText());
            } else {
                nameRenderer.setToolTipText(null);
            }

            return nameRenderer;
        case 1:
            // Category rows get a blank value cell. getCellRect recognises category rows by this
            // renderer type, so the two must stay in step.
            if (!e.isProperty()) {
                return categoryValueRenderer;
            }

            // p is not null here, because isProperty checked it.
            TableCellRenderer r = p.getCellRenderer();
            if (r != null) {
                return r;
            }

            return super.getCellRenderer(row, column);
        default:
            return super.getCellRenderer(row, column);
        }
    }

    public TableCellEditor getCellEditor(final int row, final int column) {
        // The name column is never edited.
        if (column == 0) {
            return null;
        }

        PropertyTableModel dm = getPropertysModel();
        SingleTableRow e = dm.getPropertyViewerElement(row);
        // Category rows have no editor.
        if (!e.isProperty()) {
            return null;
        }

        return e.getProperty().getCellEditor();
    }

    public boolean isCellEditable(int row, int column) {
        if (column == 0) {
            return false;
        }

        PropertyTableModel dm = getPropertysModel();
        SingleTableRow n = dm.getPropertyViewerElement(row);

        return column == 1 && n.isProperty() && n.getProperty().isEditable();
    }

    /**
     * Throws IllegalArgumentException if dataModel not of type <tt>PropertyTableModel</tt>
     * @param model
     */
    public void setModel(final TableModel model) {
        if (!(model instanceof PropertyTableModel)) {
            throw new IllegalArgumentException("dataModel must be of type " + PropertyTableModel.class.getName());
        }

        // JTable's constructor calls setModel before this class's constructor body runs. The
        // listener is therefore created here, on first use, and getModel may still be null.
        if (cancelEditing == null) {
            cancelEditing = new CancelEditing();
        }

        // remove the previous listener if one registered
        TableModel previous = getModel();
        if (previous != null) {
            previous.removeTableModelListener(cancelEditing);
        }

        super.setModel(model);

        // Model updates now cancel any edit in progress on the updated rows.
        model.addTableModelListener(cancelEditing);

        // Assumes the model has at least two columns.
        getColumnModel().getColumn(1).setResizable(false);
    }

    /**
     * Tracks the viewport height while the table is shorter than its parent.
     */
    public boolean getScrollableTracksViewportHeight() {
        // Tracking the viewport while the table is shorter makes it fill the visible area. Once it
        // is taller, it scrolls normally.
        Dimension preferredSize = getPreferredSize();
        return preferredSize.height < getParent().getHeight();
    }

    /**
     * Listener for the model's changes
     */
    private class CancelEditing implements TableModelListener {
        public void tableChanged(TableModelEvent e) {

            // Cancels editing when the updated row range covers the editing row, so the editor
            // does not write a stale value back. With no edit in progress, the editor is null and
            // nothing happens.
            if (e.getType() == TableModelEvent.UPDATE) {
                int start = e.getFirstRow();
                int end = e.getLastRow();
                int editingRow = getEditingRow();
                TableCellEditor editor = getCellEditor();
    
                if (editor != null && (start <= editingRow && editingRow <= end)) {
                    editor.cancelCellEditing();
                }
            }
        }
    }


    private static class CategoryValueRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;
        private Color background, foreground;


        public CategoryValueRenderer() {
            // The background matches the panel. The text colour is the panel colour darkened three
            // times.
            this(UIManager.getColor(PANEL_BACKGROUND_COLOR_KEY), UIManager.getColor(PANEL_BACKGROUND_COLOR_KEY)
                    .darker().darker().darker());
        }

        public CategoryValueRenderer(Color background, Color foreground) {
            this.background = background;
            this.foreground = foreground;
        }

        /**
         * Ignores the value and the selection state, so a category's value cell is always blank
         * and panel coloured.
         */
        public Component getTableCellRendererComponent(final JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            // Ensure proper cell coloring if highlighted
            setBackground(background);
            setForeground(foreground);
            setText("");

            return this;
        }

    }//CategoryValueRenderer


    private static class CategoryVisibilityToggle extends MouseAdapter {

        /*
         * Allows toggling between collapsed and expanded state.
         *
         */
        public void mouseReleased(final MouseEvent e) {
            PropertyTable dataTable = (PropertyTable) e.getComponent();
            PropertyTableModel dm = dataTable.getPropertysModel();

            // Should show/hide item if category, does nothing otherwise
            int row = dataTable.rowAtPoint(e.getPoint());
            int col = dataTable.columnAtPoint(e.getPoint());

            // Only clicks on a row in the name column can toggle.
            if (row == -1 || col != 0) {
                return;
            }

            SingleTableRow n = dm.getPropertyViewerElement(row);
            int x = e.getX();

            // x is measured from the table's left edge. Only a click in the first TO_SELECT_SIZE
            // pixels toggles; on a category row it flips expanded and collapsed.
            if (x > 0 && x < TO_SELECT_SIZE) {
                n.setVisible(dataTable.getPropertysModel());
            }
        }

    }//CategoryVisibilityToggle


    private static class CellBorder implements Border {

        private boolean isCategory, isProperty, categoryHeaderVisible;
        private Color background = UIManager.getColor(PANEL_BACKGROUND_COLOR_KEY);
        private Icon collapsedIcon, expandedIcon;
        /**
         * One border instance is shared by every name cell and reconfigured before each paint.
         */
        private Insets insets;

        public CellBorder() {
            collapsedIcon = Util.getImage("collapse.gif");
            expandedIcon = Util.getImage("expand.gif");
            insets = new Insets(1, 0, 1, 1);
        }

        public void configure(final PropertyTable dataTable, final SingleTableRow node) {
            if (node == null) {
                return;
            }

            isProperty = node.isProperty();
            categoryHeaderVisible = node.isVisible();
            if (node instanceof CategoryTableRow) {
                isCategory = true;
            } else {
                isCategory = false;
            }

            // The left inset is 20 pixels for categories (18 for the icon strip plus 2) and 2 for
            // other rows.
            insets.left = (isCategory ? TO_SELECT_SIZE : 0) + 2;
        }


        public Insets getBorderInsets(Component c) {
            return insets;
        }

        public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width, final int height) {
            // Draw background rect for the non-property cells
            if (!isProperty) {
                Color oldColor = g.getColor();
                g.setColor(this.background);
                g.fillRect(x, y, x + TO_SELECT_SIZE - 2, y + height);
                g.setColor(oldColor);
            }

            // Draw the tree-like expandable/collapsed indicator
            if (isCategory) {
                // An expanded category shows collapsedIcon and a collapsed one shows expandedIcon.
                // The icon is centred in the 16-pixel strip; a 9-pixel-wide icon lands at x + 3.
                Icon myIconField = categoryHeaderVisible ? collapsedIcon : expandedIcon;
                myIconField.paintIcon(c, g,
                                      x + (TO_SELECT_SIZE - 2 - myIconField.getIconWidth()) / 2,
                                      y + (height - myIconField.getIconHeight()) / 2);
            }
        }

        public boolean isBorderOpaque() {
            return true;
        }

    }//CellBorder


    private static class NameRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;
        private Color background, foreground;
        private Color propertyBackground, propertyForeground;
        private Color selectedBackground, selectedForeground;
        private CellBorder border;

        public NameRenderer() {
            this(UIManager.getColor(PANEL_BACKGROUND_COLOR_KEY), Color.BLACK);
        }

        public NameRenderer(Color background, Color foreground) {
            this.background = background;
            this.foreground = foreground;
            propertyBackground = UIManager.getColor(TABLE_BACKGROUND_COLOR_KEY);
            selectedBackground = UIManager.getColor(TABLE_SELECTED_BACKGROUND_COLOR_KEY);
            selectedForeground = UIManager.getColor("Table.selectionForeground");
            border = new CellBorder();
        }


        private Color getForeground(final boolean isProperty, final boolean isSelected) {
            return isProperty ? 
            	   (isSelected ? selectedForeground : propertyForeground) : 
            	   foreground;
        }


        private Color getBackground(final boolean isProperty, final boolean isSelected) {
            return isProperty ? 
            	   (isSelected ? selectedBackground : propertyBackground) : 
            	   background;
        }


        public Component getTableCellRendererComponent(
            final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
            // The superclass sets the defaults first, then every look below overrides them.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            setBorder(border);
            // In the name column the cell value is the row object itself, and the text comes from
            // getName.
            SingleTableRow n = (SingleTableRow) value;

            if (n == null) {
                return this;
            }

            // Configures the shared border for this row just before it is painted.
            border.configure((PropertyTable) table, n);
            setBackground(getBackground(n.isProperty(), isSelected));
            setForeground(getForeground(n.isProperty(), isSelected));
            // Read-only properties are drawn disabled unless selected. Category rows are always
            // enabled.
            setEnabled(isSelected || !n.isProperty() ? true : n.getProperty().isEditable());
            // Category names are bold and property names plain.
            setFont(getFont().deriveFont(n.isProperty() ? Font.PLAIN : Font.BOLD));
            setText(n.getName());

            return this;
        }

    }//NameRenderer

    /**
     * Returns a rectangle for the cell that lies at the intersection of
     * <code>row</code> and <code>column</code>. If <code>includeSpacing</code>
     * is true then the value returned has the full height and width of the row
     * and column specified.
     *
     * @param row the row index where the desired cell is located
     * @param column the column index where the desired cell is located in the display;
     * this is not necessarily the same as the column index in the
     * data model for the table; the <code>convertColumnIndexToView</code>
     * method may be used to convert a data model column index to a
     * display column index
     * @param includeSpacing if false, return the true cell bounds - computed by subtracting
     * the intercell spacing from the height and widths of the column
     * and row models
     *
     * @return the rectangle for the cell to calculate
     */
    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        Rectangle rect = super.getCellRect(row, column, includeSpacing);

        // A category row's name cell is widened by 2000 pixels to cover the blank value cell.
        // Category rows are found through the column 1 renderer.
        if (column == 0 && (getCellRenderer(row, column + 1) instanceof CategoryValueRenderer)) {
            /*
             * The name cell of a category row is widened so that it spans
             * the whole row, including the empty value cell.
             */
            rect.width += 2000;
        }

        return rect;
    }

}//PropertyTable
