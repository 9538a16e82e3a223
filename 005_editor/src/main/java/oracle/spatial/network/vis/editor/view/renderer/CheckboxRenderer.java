/*
 * Renders a table cell as a white panel holding one checkbox that shows whether the cell's value
 * is checked. The constructor builds the panel and checkbox once, and every call reuses them: a
 * call only sets the checkbox state and returns the same panel, so row selection and focus are not
 * drawn. The value must be a non-null PathRow or FeatureLayerData, because any other value is cast
 * to FeatureLayerData.
 */
package oracle.spatial.network.vis.editor.view.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import oracle.spatial.network.vis.editor.view.FeatureLayerData;
import oracle.spatial.network.vis.editor.view.PathRow;

/**
 * Table cell renderer for FeatureLayerData and PathRow cells: a checkbox showing the row's
 * checked state, laid out as the one of the cell editors.
 */
public class CheckboxRenderer implements TableCellRenderer 
{
    private JCheckBox checkBox;
    private JPanel panel = new JPanel();

    public CheckboxRenderer() 
    {
        GridBagLayout gbl_panel = new GridBagLayout();
        // The layout asks for a 21-pixel cell, but the checkbox's constraint weights of 1.0 let it
        // fill the whole table cell.
        gbl_panel.columnWidths = new int[] {21, 0};
        gbl_panel.rowHeights = new int[] {21, 0};
        gbl_panel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
        gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
        panel.setLayout(gbl_panel);
        panel.setBackground(Color.white);

        checkBox = new JCheckBox();
        // Because the checkbox fills the panel, right alignment puts its box at the cell's right
        // edge.
        checkBox.setHorizontalAlignment(SwingConstants.RIGHT);
        checkBox.setBackground(Color.white);

        GridBagConstraints gbc_chckbxNewCheckBox = new GridBagConstraints();
        gbc_chckbxNewCheckBox.fill = GridBagConstraints.BOTH;
        gbc_chckbxNewCheckBox.weighty = 1.0;
        gbc_chckbxNewCheckBox.weightx = 1.0;
        gbc_chckbxNewCheckBox.anchor = GridBagConstraints.NORTHEAST;
        gbc_chckbxNewCheckBox.gridx = 0;
        gbc_chckbxNewCheckBox.gridy = 0;
        panel.add(checkBox, gbc_chckbxNewCheckBox);        
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
    {
        if (value instanceof PathRow)
        {
            // The shared checkbox is overwritten on each call, so its state always matches the
            // cell being painted.
            checkBox.setSelected(((PathRow) value).getIsChecked());
        }
        else
        {
            checkBox.setSelected(((FeatureLayerData) value).getIsChecked());
        }
        return panel;
    }
}
