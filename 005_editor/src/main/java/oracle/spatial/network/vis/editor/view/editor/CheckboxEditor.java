/*
 * Supplies one shared table cell editor that shows a checkbox for FeatureLayerData rows and
 * switches the matching feature layer on or off on the map. getTableCellEditorComponent loads a
 * row and its checked state into the single checkbox. A click then records the new state on that
 * row and sets visibility on the renderer whose layer id and hierarchy level both match. Any item
 * change of the checkbox ends editing, and getCellEditorValue then hands the updated row back to
 * the table. Because one instance serves every table, the row field always refers to the cell
 * edited most recently.
 */
package oracle.spatial.network.vis.editor.view.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFEFeatureLayerRenderer;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.LayerManager;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.view.FeatureLayerData;

public class CheckboxEditor extends AbstractCellEditor implements TableCellEditor, ItemListener 
{

    private static final long serialVersionUID = 1L;
    private JCheckBox checkBox;
    private JPanel panel = new JPanel();
    private FeatureLayerData featureLayerData;

    /**
     * Lazily created instance returned by getInstance; every table that uses this editor shares
     * its checkbox and current row.
     */
    private static CheckboxEditor instance;

    private CheckboxEditor() 
    {
        GridBagLayout gbl_panel = new GridBagLayout();
        // Lays out a single 21-pixel cell, which the checkbox fills while its box is right-aligned
        // inside.
        gbl_panel.columnWidths = new int[] {21, 0};
        gbl_panel.rowHeights = new int[] {21, 0};
        gbl_panel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
        gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
        panel.setLayout(gbl_panel);
        panel.setBackground(Color.white);

        checkBox = new JCheckBox();

        checkBox.setHorizontalAlignment(SwingConstants.RIGHT);

        GridBagConstraints gbc_chckbxNewCheckBox = new GridBagConstraints();
        gbc_chckbxNewCheckBox.fill = GridBagConstraints.BOTH;
        gbc_chckbxNewCheckBox.weighty = 1.0;
        gbc_chckbxNewCheckBox.weightx = 1.0;
        gbc_chckbxNewCheckBox.anchor = GridBagConstraints.NORTHEAST;
        gbc_chckbxNewCheckBox.gridx = 0;
        gbc_chckbxNewCheckBox.gridy = 0;
        panel.add(checkBox, gbc_chckbxNewCheckBox);        

        checkBox.addItemListener(this);
        checkBox.setBackground(Color.white);
        checkBox.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Relies on getTableCellEditorComponent having stored the row first; until then
                // featureLayerData is null.
                NFEFeatureLayer nfeFeatureLayer = featureLayerData.getNFEFeatureLayer();
                featureLayerData.setIsChecked(checkBox.isSelected());        
                // Only layers tagged "featureLayer" are searched, and among those only
                // NFEFeatureLayerRenderer instances are considered.
                LayerManager layerManager = NFEManager.getInstance().getMapCanvas().getLayerManager().filterSetByTags(new String[] { "featureLayer" });
                Integer hierarchyLevel = (Integer) NFEManager.getInstance().getDialog().getComboBoxHierarchy().getSelectedItem();
                for (Iterator layerIt = layerManager.iterator(); layerIt.hasNext(); )
                {
                    Layer layer = (Layer) layerIt.next();
                    if (layer instanceof NFEFeatureLayerRenderer)
                    {
                        NFEFeatureLayerRenderer renderer = (NFEFeatureLayerRenderer) layer;                                      
                        NFEFeatureLayer featureLayer = renderer.getFeatureLayer();

                        // A renderer matches only when both its id and its hierarchy level agree.
                        // For example, with layer id 7 and level 2 chosen in the hierarchy combo
                        // box, a renderer for layer 7 at level 1 is left unchanged. The loop stops
                        // at the first match.
                        if (featureLayer.getId() == nfeFeatureLayer.getId()
                                && featureLayer.getHierarchyLevel() == hierarchyLevel.intValue())
                        {
                            renderer.setVisible(checkBox.isSelected());
                            renderer.mapRegionChanged(null);
                            break;
                        }
                    }
                }

            }
        });
    }

    public static CheckboxEditor getInstance() 
    {
        if (instance == null)
        {
            instance = new CheckboxEditor();
        }
        return instance;
    }

    public Object getCellEditorValue() 
    {
        boolean isChecked = checkBox.isSelected();
        // Writes the checkbox state into the row object and returns that same object, so the table
        // model receives a FeatureLayerData rather than a Boolean.
        featureLayerData.setIsChecked(isChecked);
        return featureLayerData;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
    {
        featureLayerData = (FeatureLayerData) value;
        checkBox.setSelected(featureLayerData.getIsChecked());
        return panel;
    }

    public void itemStateChanged(ItemEvent e) 
    {
        if ((JCheckBox) e.getSource() == checkBox)
        {
            fireEditingStopped();        
        }    
    }
}
