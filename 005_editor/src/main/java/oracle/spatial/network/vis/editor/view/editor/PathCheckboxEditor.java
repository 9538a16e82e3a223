/*
 * Provides one shared table cell editor that shows a checkbox for PathRow rows and toggles whether
 * the matching path is drawn on the map. A click first looks up the row's feature among the
 * features of the session model's analysis layer. It then scans the renderers tagged "pathLayer"
 * for one that draws a path with the same id and sets that renderer's visibility. Any item change
 * of the checkbox ends editing, and getCellEditorValue stores the checked state on the row and
 * returns the row. getTableCellEditorComponent sets the row field, so it must run before a click
 * is handled.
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
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFEPathRenderer;
import oracle.spatial.network.nfe.vis.maps.core.LayerManager;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.PathRow;

public class PathCheckboxEditor extends AbstractCellEditor implements TableCellEditor, ItemListener 
{

    private static final long serialVersionUID = 1L;
    private JCheckBox checkBox;
    private JPanel panel = new JPanel();
    private PathRow pathRow;

    /**
     * Lazily created instance returned by getInstance; every table that uses this editor shares
     * its checkbox and current row.
     */
    private static PathCheckboxEditor instance;

    private PathCheckboxEditor() 
    {
        GridBagLayout gbl_panel = new GridBagLayout();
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
                NFEFeature nfeFeature = pathRow.getNFEFeature();
                Collection<NFEFeature> lpaFeatures = SessionManager.getSessionManager().
                    getModel().getAnalysisLayer().getFeatures();   
                Integer hierarchyLevel = (Integer) NFEManager.getInstance().getDialog().getComboBoxHierarchy().getSelectedItem();

				for (NFEFeature feature : lpaFeatures)                   
                {
                    // If the row's feature id does not appear in the analysis layer, the click
                    // changes no renderer.
                    if (nfeFeature.getId() == feature.getId())
                    {
                        LayerManager layerManager = NFEManager.getInstance().getMapCanvas().getLayerManager().filterSetByTags(new String[] { "pathLayer" });
                        for (Iterator manageIt = layerManager.iterator(); manageIt.hasNext(); )
                        {
                            // Every layer carrying the "pathLayer" tag is cast to NFEPathRenderer,
                            // so any other layer type with that tag would throw
                            // ClassCastException.
                            NFEPathRenderer renderer = (NFEPathRenderer) manageIt.next();
                            if (renderer.getPathFeature().getId() == feature.getId() )
                            {
                                renderer.setVisible(checkBox.isSelected());
                                renderer.mapRegionChanged(null);
                                // Returning leaves both loops after the first matching renderer.
                                // For path id 12, only the first renderer whose path feature has
                                // id 12 is changed.
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    public static PathCheckboxEditor getInstance() 
    {
        if (instance == null)
        {
            instance = new PathCheckboxEditor();
        }
        return instance;
    }

    public Object getCellEditorValue() 
    {
        boolean isChecked = checkBox.isSelected();
        // Copies the checkbox state into the PathRow and returns that same row, so the table
        // model's setValueAt receives a PathRow.
        pathRow.setIsChecked(isChecked);
        return pathRow;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
    {
        pathRow = (PathRow) value;
        // Loads the row's state into the shared checkbox, and the click handler later reads the
        // pathRow stored here.
        checkBox.setSelected(pathRow.getIsChecked());
        return panel;
    }

    public void itemStateChanged(ItemEvent e) 
    {
        // Events from other sources are ignored. A change of this checkbox stops editing so that
        // the table commits the value at once.
        if ((JCheckBox) e.getSource() == checkBox)
        {
            fireEditingStopped();        
        }    
    }
}
