/*
 * Collects the choices for importing a network: which network, and which feature layer and feature
 * class its links and its nodes are matched to. The caller fills the combo boxes through
 * setNetworksList, setFeatureLayersList and the two feature-class setters, and attaches its own
 * listeners through the exposed combo boxes and buttons. It reads the result as one
 * ImportNetworkData from getData. The constructor runs initComponents before building the
 * GroupLayout, so all components exist when the groups refer to them, and clearSelections moves
 * every non-empty combo back to its first item.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle.ComponentPlacement;

import oracle.spatial.network.vis.editor.view.components.LabelListModel.LabelListRow;
import oracle.spatial.network.vis.editor.view.dialog.ImportNetworkData;

public class ImportNetworkPanel extends AbstractApplicationPanel {
    private static final long serialVersionUID = 8981488345294434784L;
    private JLabel lblImportANetwork;
    private JLabel lblSelectANetwork;
    /**
     * Holds the strings given to setNetworksList; getSelectedNetwork and getData both read its
     * selection through toString.
     */
    private JComboBox networksComboBox;
    private JSeparator separator;
    private JLabel lblNetworkElementsMatching;
    private JLabel lblFeatureLayer;
    private JLabel lblFeatureClass;
    private JLabel lblLinks;
    /**
     * The layer and class combos hold LabelListRow items, and the getSelected methods cast their
     * selection back to that type, so they expect only such rows in these models.
     */
    private JComboBox linksFeatureLayersComboBox;
    private JComboBox linksFeatureClassComboBox;
    private JLabel lblNodes;
    private JComboBox nodesFeatureLayersComboBox;
    private JComboBox nodesFeatureClassComboBox;
    private JButton btnCancel;
    private JButton btnImport;

    public ImportNetworkPanel() {
        // Must come first, so every component referenced by the groups below already exists.
        initComponents();
        GroupLayout layout = new GroupLayout(this);
        // Horizontally there is one indented column holding the title, the picker, a separator of
        // at least 430 pixels that can stretch, the section heading, the links/nodes grid and a
        // right-aligned Import/Cancel row. In the grid the "Feature Layer" heading sits 24 pixels
        // into the column of the links layer combo (preferred 114 pixels), and "Feature Class"
        // sits 51 pixels into the class column, whose combos start 29 pixels after the layer
        // combos. The nodes layer combo may stretch inside a non-resizable group, so its right
        // edge matches the links row; a fixed 127-pixel gap closes the grid row.
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(lblImportANetwork).addGroup(layout.createSequentialGroup()
                                        .addComponent(lblSelectANetwork).addGap(18)
                                        .addComponent(networksComboBox, GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addComponent(separator, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 430,
                                        Short.MAX_VALUE)
                                .addComponent(lblNetworkElementsMatching).addGroup(layout
                                        .createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                                                .addGroup(Alignment.LEADING,
                                                        layout.createSequentialGroup().addComponent(lblNodes)
                                                                .addGap(18)
                                                                .addComponent(nodesFeatureLayersComboBox, 0,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE))
                                                .addGroup(Alignment.LEADING,
                                                        layout.createSequentialGroup().addComponent(lblLinks)
                                                                .addGap(27)
                                                                .addGroup(layout
                                                                        .createParallelGroup(Alignment.LEADING)
                                                                        .addGroup(layout.createSequentialGroup()
                                                                                .addGap(24)
                                                                                .addComponent(lblFeatureLayer))
                                                                        .addComponent(linksFeatureLayersComboBox,
                                                                                GroupLayout.PREFERRED_SIZE, 114,
                                                                                GroupLayout.PREFERRED_SIZE))))
                                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                                .addGroup(layout.createSequentialGroup().addGap(51)
                                                        .addComponent(lblFeatureClass))
                                                .addGroup(layout.createSequentialGroup().addGap(29)
                                                        .addGroup(layout.createParallelGroup(Alignment.LEADING,
                                                                false)
                                                                .addComponent(nodesFeatureClassComboBox, 0,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .addComponent(linksFeatureClassComboBox, 0, 110,
                                                                        Short.MAX_VALUE))))
                                        .addGap(127))
                                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(btnImport).addPreferredGap(ComponentPlacement.UNRELATED)
                                        .addComponent(btnCancel)))
                        .addContainerGap()));
        // Vertically the rows stack top to bottom, each in a BASELINE group so labels and combos
        // share a text baseline, with both column headings on one line above the links row. The
        // closing container gap of at least 68 pixels takes any extra height, keeping the controls
        // at the top.
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup()
                .addContainerGap().addComponent(lblImportANetwork).addGap(18).addGroup(layout
                        .createParallelGroup(Alignment.BASELINE).addComponent(lblSelectANetwork)
                        .addComponent(networksComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(separator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED).addComponent(lblNetworkElementsMatching)
                .addPreferredGap(ComponentPlacement.UNRELATED).addGroup(layout
                        .createParallelGroup(Alignment.BASELINE).addComponent(lblFeatureLayer)
                        .addComponent(lblFeatureClass))
                .addPreferredGap(ComponentPlacement.RELATED).addGroup(layout
                        .createParallelGroup(Alignment.BASELINE).addComponent(lblLinks)
                        .addComponent(linksFeatureLayersComboBox, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(linksFeatureClassComboBox, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18).addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(lblNodes)
                        .addComponent(nodesFeatureLayersComboBox, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(nodesFeatureClassComboBox, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18).addGroup(
                        layout.createParallelGroup(Alignment.BASELINE).addComponent(btnCancel).addComponent(btnImport))
                .addContainerGap(68, Short.MAX_VALUE)));
        // Installed only after both groups are complete.
        setLayout(layout);
    }

    @Override
    protected void initComponents() {
        lblImportANetwork = new JLabel("Import a network");
        // Bold 12-point Tahoma for the title; if that family is not installed, AWT falls back to a
        // default logical font.
        lblImportANetwork.setFont(new Font("Tahoma", Font.BOLD, 12));

        lblSelectANetwork = new JLabel("Select a network:");

        networksComboBox = new JComboBox();

        separator = new JSeparator();
        // Draws the dividing line between the picker and the matching section in light grey.
        separator.setForeground(Color.LIGHT_GRAY);

        lblNetworkElementsMatching = new JLabel("Network Elements Matching");

        lblFeatureLayer = new JLabel("Feature Layer");

        lblFeatureClass = new JLabel("Feature Class");

        lblLinks = new JLabel("Links");

        linksFeatureLayersComboBox = new JComboBox();

        linksFeatureClassComboBox = new JComboBox();

        lblNodes = new JLabel("Nodes");

        nodesFeatureLayersComboBox = new JComboBox();

        nodesFeatureClassComboBox = new JComboBox();

        btnCancel = new JButton("Cancel");

        btnImport = new JButton("Import");
    }

    public void setNetworksList(List<String> list) {
        // Replaces the whole model, dropping earlier items; the new model selects the first
        // network when the list is non-empty, and a null list throws at toArray.
        this.networksComboBox.setModel(new DefaultComboBoxModel(list.toArray()));
    }

    /**
     * Returns the selection as text, or null when the box is empty or has no selection.
     */
    public String getSelectedNetwork() {
        return this.networksComboBox.getSelectedItem() == null ? null
                : this.networksComboBox.getSelectedItem().toString();
    }

    public JComboBox getNetworksComboBox() {
        return networksComboBox;
    }

    /**
     * Empty: the preference hooks inherited from AbstractApplicationPanel do nothing in this
     * panel.
     */
    @Override
    protected void loadPreferences() {
    }

    /**
     * Fills both layer combos from the same list, but each gets its own model built from its own
     * array, so the links and nodes selections move independently; a single shared model would tie
     * the two selections together. Each combo starts on the list's first row.
     */
    public void setFeatureLayersList(List<LabelListRow> featureLayers) {
        this.linksFeatureLayersComboBox.setModel(new DefaultComboBoxModel(featureLayers.toArray()));
        this.nodesFeatureLayersComboBox.setModel(new DefaultComboBoxModel(featureLayers.toArray()));
    }

    @Override
    public void updatePreferences() {
    }

    public JComboBox getLinksFeatureLayersComboBox() {
        return linksFeatureLayersComboBox;
    }

    public JComboBox getNodesFeatureLayersComboBox() {
        return nodesFeatureLayersComboBox;
    }

    /**
     * Returns null when nothing is selected; otherwise the cast expects the LabelListRow items put
     * in by setFeatureLayersList.
     */
    public LabelListRow getSelectedLinksFeatureLayer() {
        return (LabelListRow) this.linksFeatureLayersComboBox.getSelectedItem();
    }

    public LabelListRow getSelectedNodesFeatureLayer() {
        return (LabelListRow) this.nodesFeatureLayersComboBox.getSelectedItem();
    }

    /**
     * Only the links class combo is replaced; the nodes combo has its own setter, so the two lists
     * can differ.
     */
    public void setLinksFeatureClassesList(List<LabelListRow> featureClasses) {
        this.linksFeatureClassComboBox.setModel(new DefaultComboBoxModel(featureClasses.toArray()));
    }

    public void setNodesFeatureClassesList(List<LabelListRow> featureClasses) {
        this.nodesFeatureClassComboBox.setModel(new DefaultComboBoxModel(featureClasses.toArray()));
    }

    public LabelListRow getSelectedLinksFeatureClass() {
        // Like the layer getters, returns null with no selection and casts the selected item to
        // LabelListRow.
        return (LabelListRow) this.linksFeatureClassComboBox.getSelectedItem();
    }

    public LabelListRow getSelectedNodesFeatureClass() {
        return (LabelListRow) this.nodesFeatureClassComboBox.getSelectedItem();
    }

    /**
     * The panel adds no listeners to its buttons; callers register the Cancel and Import actions
     * on the instances returned here.
     */
    public JButton getBtnCancel() {
        return btnCancel;
    }

    public JButton getBtnImport() {
        return btnImport;
    }

    /**
     * Builds a new ImportNetworkData from the five current selections: the network name as text
     * and the ids of the four LabelListRow choices. A combo with no selection gives null for its
     * field instead of throwing; for example, with empty class lists both class ids are null while
     * the name and layer ids are still filled. Each getSelected method runs twice, once for the
     * test and once for the value.
     */
    public ImportNetworkData getData() {
        ImportNetworkData data = new ImportNetworkData();
        data.setNetworkName(this.networksComboBox.getSelectedItem() != null
                ? this.networksComboBox.getSelectedItem().toString() : null);
        data.setLinksFeatureLayerId(
                getSelectedLinksFeatureLayer() != null ? getSelectedLinksFeatureLayer().getId() : null);
        data.setNodesFeatureLayerId(
                getSelectedNodesFeatureLayer() != null ? getSelectedNodesFeatureLayer().getId() : null);
        data.setLinksFeatureClassId(
                getSelectedLinksFeatureClass() != null ? getSelectedLinksFeatureClass().getId() : null);
        data.setNodesFeatureClassId(
                getSelectedNodesFeatureClass() != null ? getSelectedNodesFeatureClass().getId() : null);

        return data;
    }

    /**
     * Resets each of the five combos to its first item rather than to no selection, so afterwards
     * getData reports the first network, layers and classes instead of nulls; empty combos are
     * left without a selection.
     */
    public void clearSelections() {
        clearComboBoxSelection(this.networksComboBox);
        clearComboBoxSelection(this.linksFeatureLayersComboBox);
        clearComboBoxSelection(this.nodesFeatureLayersComboBox);
        clearComboBoxSelection(this.linksFeatureClassComboBox);
        clearComboBoxSelection(this.nodesFeatureClassComboBox);
    }

    /**
     * Selects index 0 only when items exist, because JComboBox.setSelectedIndex throws
     * IllegalArgumentException for an index outside the list and an empty box has no index 0.
     */
    private void clearComboBoxSelection(JComboBox jComboBox) {
        if (jComboBox.getItemCount() > 0) {
            jComboBox.setSelectedIndex(0);
        }
    }
}
