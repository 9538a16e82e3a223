/*
 * Builds the static layout of a property viewer. A header holding a label and three toggle buttons
 * sits above a scrolling table, all inside one inner panel. The label, buttons and table are
 * public fields; this class sets no label text, no icons, no table model and no listeners, so
 * other code must fill those in.
 */
package oracle.spatial.network.vis.editor.view.propertyViewer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PropertyViewerPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * The single child of this panel; everything else is nested inside it.
     */
    public javax.swing.JPanel propertyViewer;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JPanel propertiesHeaderPanel;
    public javax.swing.JLabel lblProperties;
    public javax.swing.JPanel buttonsPanel;
    public javax.swing.JToggleButton sortButton;
    public javax.swing.JToggleButton asCategoryButton;
    public javax.swing.JToggleButton readOnlyButton;
    public javax.swing.JScrollPane tablePanel;
    public javax.swing.JTable propertiesTable;

    public PropertyViewerPanel () {
        
        initComponents ();
    }
    
    private void initComponents () {
    
        propertyViewer = new javax.swing.JPanel();
        headerPanel = new javax.swing.JPanel();
        propertiesHeaderPanel = new javax.swing.JPanel();
        lblProperties = new javax.swing.JLabel();
        buttonsPanel = new javax.swing.JPanel();
        sortButton = new javax.swing.JToggleButton();
        asCategoryButton = new javax.swing.JToggleButton();
        readOnlyButton = new javax.swing.JToggleButton();        
        tablePanel = new javax.swing.JScrollPane();
        propertiesTable = new javax.swing.JTable();
    
        propertyViewer.setBorder(null);
        // Takes the current look-and-feel's "Table.background" color from UIManager.
        propertyViewer.setBackground(javax.swing.UIManager.getDefaults().getColor("Table.background"));
        // Being a focus cycle root keeps keyboard focus traversal cycling among this panel's
        // components.
        propertyViewer.setFocusCycleRoot(true);
        propertyViewer.setFocusTraversalPolicyProvider(true);
        propertyViewer.setLayout(new java.awt.BorderLayout());

        propertiesHeaderPanel.setFocusable(false);
        propertiesHeaderPanel.setLayout(new java.awt.FlowLayout());

        // Links the label to the table, so the label's mnemonic moves focus into the table.
        lblProperties.setLabelFor(propertiesTable);
        propertiesHeaderPanel.add(lblProperties);

        headerPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 5));
        headerPanel.add (propertiesHeaderPanel);

        // LEADING alignment with a 1-pixel horizontal gap keeps the toggle buttons packed
        // together.
        buttonsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEADING, 1, 5));

        sortButton.setIcon(null);
        sortButton.setToolTipText("Sort Properties and Categories by Name");
        // Only the sort button gets a fixed 25x25 minimum and maximum size; the other two buttons
        // keep their default sizes.
        sortButton.setMaximumSize(new java.awt.Dimension(25, 25));
        sortButton.setMinimumSize(new java.awt.Dimension(25, 25));
        sortButton.setBorder(new EmptyBorder(5, 5, 5, 5));
        buttonsPanel.add (sortButton);

        asCategoryButton.setIcon(null);
        asCategoryButton.setToolTipText("Toggle between Category view and Flat list view");
        asCategoryButton.setBorder(new EmptyBorder(5, 5, 5, 5));
        buttonsPanel.add (asCategoryButton);

        readOnlyButton.setIcon(null);
        readOnlyButton.setToolTipText("Show read-only properties");
        readOnlyButton.setBorder(new EmptyBorder(5, 5, 5, 5));
        buttonsPanel.add (readOnlyButton);

        headerPanel.add (buttonsPanel);

        propertyViewer.add (headerPanel, java.awt.BorderLayout.NORTH);

        tablePanel.setBorder(null);

        // Enables the table's built-in drag gesture for selected rows.
        propertiesTable.setDragEnabled(true);
        tablePanel.setViewportView(propertiesTable);

        propertyViewer.add (tablePanel, java.awt.BorderLayout.CENTER);

        // The outer panel holds only the inner panel, centered so it fills all available space.
        setLayout(new BorderLayout ());

        add (propertyViewer, BorderLayout.CENTER);
    }
}
