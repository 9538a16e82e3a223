/*
 * Shows a read-only summary of a network's spatial metadata next to a network picker. The summary
 * holds an SRID field, a directed yes/no field, and two rows of name, lower bound, upper bound and
 * tolerance fields for the first two dimensions. The constructor creates every component in
 * initComponents and only then lays them out with a GroupLayout, so that method must create all
 * the fields before any group refers to them. The caller fills the picker through setNetworkList,
 * fills the fields with setNetworkMetadata and empties them with clearData. It reads the choice
 * through getSelectedNetwork and attaches its own listeners to the combo box and to the Ok and
 * Cancel buttons returned by the getters.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.EmptyBorder;

import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;

/**
 * Overrides the initComponents, loadPreferences and updatePreferences hooks of
 * AbstractApplicationPanel; the two preference hooks are empty here, so this panel neither reads
 * nor writes preferences.
 */
public class ImportNetworkMetadataPanel extends AbstractApplicationPanel {
    
    private static final long serialVersionUID = -4259118922034014703L;
    
    private javax.swing.JLabel lblSelectANetwork;
    /**
     * Raw combo box holding whatever objects setNetworkList puts in; getSelectedNetwork turns the
     * selected one back into text with toString.
     */
    private javax.swing.JComboBox networksComboBox;
    /**
     * Neither button gets a listener in this class; the caller attaches actions through getBtnOk
     * and getBtnCancel.
     */
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOk;
    
    /**
     * The ten text fields below only display values pushed in by setNetworkMetadata;
     * initComponents disables every one of them, so the user cannot type into any of them.
     */
    private javax.swing.JTextField sridTextField;
    private javax.swing.JTextField directedTextField;
    private javax.swing.JTextField firstDimNameTextField;
    private javax.swing.JTextField firstDimLowBoundTextField;
    private javax.swing.JTextField firstDimUpBoundTextField;
    private javax.swing.JTextField firstDimToleranceTextField;
    private javax.swing.JLabel lblSrid;
    private javax.swing.JLabel lblIsDirected;
    private javax.swing.JLabel lblDimensions;
    /**
     * lblst and lblnd label the first and second dimension rows, while lblName, lblLowerBound,
     * lblUpperBound and lblTolerance head the four columns those two rows share.
     */
    private javax.swing.JLabel lblst;
    private javax.swing.JLabel lblName;
    private javax.swing.JLabel lblLowerBound;
    private javax.swing.JLabel lblUpperBound;
    private javax.swing.JLabel lblTolerance;
    private javax.swing.JLabel lblnd;
    private javax.swing.JTextField sndDimNameTextField;
    private javax.swing.JTextField sndDimLowBoundTextField;
    private javax.swing.JTextField sndDimUpBoundTextField;
    private javax.swing.JTextField sndDimToleranceTextField;
    
    /**
     * Creates new form ImportNetworkMetadataPanel
     */
    public ImportNetworkMetadataPanel() {
        // Adds 1 pixel above and below and 10 on the right, none on the left, around the whole
        // layout.
        setBorder(new EmptyBorder(1, 0, 1, 10));
        // Must run before the layout code, because every component handed to the groups below is
        // created here and GroupLayout rejects a null component.
        initComponents();
        
        // GroupLayout is bound to this panel as its host and installed with setLayout at the end;
        // each component must appear in both the horizontal and the vertical group.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        // Horizontally there are two stacked bands: a button row whose leading gap grows from 203
        // pixels without limit, pushing Ok and Cancel to the right, and a block indented 19 pixels
        // holding the picker, the SRID/directed row and the dimensions grid. In the grid each
        // column is one parallel group holding the header label and the matching first and second
        // dimension fields, which keeps, say, both lower bound fields lined up under "Lower
        // Bound". Groups created with false are not resizable, so fields sized 0 to
        // Short.MAX_VALUE take the column's width instead of growing the panel.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap(203, Short.MAX_VALUE)
                        .addComponent(btnOk)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnCancel)
                        .addContainerGap())
                .addGroup(layout.createSequentialGroup()
                        .addGap(19, 19, 19)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(lblDimensions)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(lblSelectANetwork)
                                        .addGap(18, 18, 18)
                                        .addComponent(networksComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)

                                        .addGroup(layout.createSequentialGroup()                                        
                                                .addComponent(lblSrid)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(sridTextField, GroupLayout.PREFERRED_SIZE,60, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(lblIsDirected)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(directedTextField, GroupLayout.PREFERRED_SIZE,56 , GroupLayout.PREFERRED_SIZE)
                                            )
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                                                .addComponent(lblst)
                                                                                .addComponent(lblnd)
                                                                        )
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING,false)
                                                                        .addComponent(sndDimNameTextField, 0, 0, Short.MAX_VALUE)
                                                                        .addComponent(firstDimNameTextField, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE))        
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED))
                                                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                                .addComponent(lblName)
                                                                .addGap(27, 27,27)))
                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(sndDimLowBoundTextField, 0, 0, Short.MAX_VALUE)
                                                        .addComponent(firstDimLowBoundTextField, 0, 0, Short.MAX_VALUE)
                                                        .addComponent(lblLowerBound, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))        
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(sndDimUpBoundTextField, 0, 0, Short.MAX_VALUE)
                                                        .addComponent(firstDimUpBoundTextField, 0, 0, Short.MAX_VALUE)
                                                        .addComponent(lblUpperBound, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(sndDimToleranceTextField, 0, 0, Short.MAX_VALUE)
                                                        .addComponent(firstDimToleranceTextField, 0, 0, Short.MAX_VALUE)
                                                        .addComponent(lblTolerance, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                
        );
        // Vertically the rows run top to bottom: picker, the SRID and directed fields on one
        // baseline, the "Dimensions" heading with the first dimension row, the second dimension
        // row, then the buttons. The middle TRAILING group lines up the bottoms of three stacks,
        // so the Name, Lower Bound, Upper Bound and Tolerance headers sit directly above the first
        // dimension fields whatever the heading's height. The gap before the buttons starts at 15
        // pixels and absorbs any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(19, 19, 19)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(lblSelectANetwork)
                                .addComponent(networksComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)) 
                        .addGap(18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblSrid)                                
                                .addComponent(sridTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(directedTextField, GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE , GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblIsDirected)
                            )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(lblDimensions)
                                        .addGap(26, 26, 26)
                                        
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(lblst)
                                                .addComponent(firstDimNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    )
                                
                                .addGroup(layout.createSequentialGroup()
                                        
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(lblLowerBound)                    
                                                .addComponent(lblName))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(firstDimLowBoundTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(lblTolerance)                    
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(firstDimToleranceTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(lblUpperBound)                    
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(firstDimUpBoundTextField, GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))                                        
                                        )
                                )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblnd)
                                .addComponent(sndDimNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(sndDimLowBoundTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(sndDimUpBoundTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(sndDimToleranceTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 15, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(btnCancel)
                                .addComponent(btnOk))
                        .addContainerGap())
        );        
        
        // Installed only after both groups are complete.
        setLayout(layout);
    }

    @Override
    protected void initComponents() {

        lblSelectANetwork = new JLabel("Select a network:");

        // Starts with an empty default model until setNetworkList replaces it, so
        // getSelectedNetwork returns null before that call.
        networksComboBox = new JComboBox();
        
        lblSrid = new JLabel("SRID:");
        
        sridTextField = new JTextField();
        // Disabling the field on top of making it non-editable also greys its text and keeps it
        // out of focus traversal.
        sridTextField.setEditable(false);
        sridTextField.setEnabled(false);
        // Ten columns sets the field's preferred width, but the horizontal group overrides it with
        // fixed widths of 60 pixels for the SRID field and 56 for the directed field.
        sridTextField.setColumns(10);
        
        lblIsDirected = new JLabel("Is Directed Network?");
        
        directedTextField = new JTextField();
        directedTextField.setEditable(false);
        directedTextField.setEnabled(false);
        directedTextField.setColumns(10);
        
        lblDimensions = new JLabel("Dimensions");
        
        lblst = new JLabel("1st. Dim");
        
        lblName = new JLabel("Name");
        
        lblLowerBound = new JLabel("Lower Bound");
        
        lblUpperBound = new JLabel("Upper Bound");
        
        lblTolerance = new JLabel("Tolerance");
        
        firstDimNameTextField = new JTextField();
        firstDimNameTextField.setEditable(false);
        firstDimNameTextField.setEnabled(false);
        firstDimNameTextField.setColumns(10);
        
        firstDimLowBoundTextField = new JTextField();
        firstDimLowBoundTextField.setEditable(false);
        firstDimLowBoundTextField.setEnabled(false);
        firstDimLowBoundTextField.setColumns(10);
        
        firstDimUpBoundTextField = new JTextField();
        firstDimUpBoundTextField.setEnabled(false);
        firstDimUpBoundTextField.setEditable(false);
        firstDimUpBoundTextField.setColumns(10);
        
        firstDimToleranceTextField = new JTextField();
        firstDimToleranceTextField.setEnabled(false);
        firstDimToleranceTextField.setColumns(10);
        
        lblnd = new JLabel("2nd. Dim");
        
        sndDimNameTextField = new JTextField();
        sndDimNameTextField.setEnabled(false);
        sndDimNameTextField.setEditable(false);
        sndDimNameTextField.setColumns(10);
        
        sndDimLowBoundTextField = new JTextField();
        sndDimLowBoundTextField.setEnabled(false);
        sndDimLowBoundTextField.setEditable(false);
        sndDimLowBoundTextField.setColumns(10);
        
        sndDimUpBoundTextField = new JTextField();
        sndDimUpBoundTextField.setEnabled(false);
        sndDimUpBoundTextField.setEditable(false);
        sndDimUpBoundTextField.setColumns(10);
        
        sndDimToleranceTextField = new JTextField();
        sndDimToleranceTextField.setEnabled(false);
        sndDimToleranceTextField.setColumns(10);
        
        btnCancel = new JButton("Cancel");

        btnOk = new JButton("Ok");
   }

    
    /**
     * Replaces the whole model, so earlier items and the old selection are dropped.
     * DefaultComboBoxModel built from an array selects its first item when there is one, and an
     * empty list leaves nothing selected; a null list throws NullPointerException at toArray.
     */
    public void setNetworkList(List<String> list){
        this.networksComboBox.setModel(new DefaultComboBoxModel(list.toArray()));
    }
    
    /**
     * Returns the selected item's text, or null when the box is empty or has no selection;
     * getSelectedItem is called twice, once for the null test and once for the value.
     */
    public String getSelectedNetwork(){
        return this.networksComboBox.getSelectedItem() == null ? null : this.networksComboBox.getSelectedItem().toString();
    }

    /**
     * @return the networksComboBox
     */
    public JComboBox getNetworksComboBox() {
        // Returns the live component, so listeners added or state changed through it act directly
        // on this panel's picker.
        return networksComboBox;
    }

    /**
     * @return the btnOk
     */
    public JButton getBtnOk() {
        // The returned instance is the one shown in the panel, so an action registered on it fires
        // when the user presses Ok.
        return btnOk;
    }

    /**
     * @return the btnCancel
     */
    public JButton getBtnCancel() {
        return btnCancel;
    }


    /**
     * Empty: this panel has nothing to restore from preferences.
     */
    @Override
    protected void loadPreferences() {

    }

    /**
     * Empty: nothing from this panel is written back to preferences.
     */
    @Override
    public void updatePreferences() {
    }


    /**
     * Fills every display field from the descriptor and the directed flag. The descriptor must be
     * non-null and getDimensions() must hold at least two entries, because indexes 0 and 1 are
     * read without checks, and only those two dimensions are shown. Each value becomes text by
     * appending "", which gives its toString form, or "null" when a getter returns a null object.
     */
    public void setNetworkMetadata(NFEGeometryDescriptor nfeMetadata, Boolean directedNetwork) {
        sridTextField.setText(nfeMetadata.getSrid()+"");
        // Three-way mapping: true gives "YES", false gives "NO", and null leaves the field blank;
        // testing for null first avoids the NullPointerException that unboxing null would throw.
        directedTextField.setText(directedNetwork != null ? (directedNetwork ? "YES": "NO") :"");
        // getDimensions() is called anew for each field; entry 0 fills the first dimension row.
        firstDimNameTextField.setText(nfeMetadata.getDimensions().get(0).getDimName());
        firstDimLowBoundTextField.setText(nfeMetadata.getDimensions().get(0).getLowerBound()+"");
        firstDimUpBoundTextField.setText(nfeMetadata.getDimensions().get(0).getUpperBound()+"");
        firstDimToleranceTextField.setText(nfeMetadata.getDimensions().get(0).getTolerance()+"");
        
        // Entry 1 fills the second row. With fewer than two dimensions, get(1) is reached only
        // after the SRID, directed and first-row fields have already been overwritten.
        sndDimNameTextField.setText(nfeMetadata.getDimensions().get(1).getDimName());
        sndDimLowBoundTextField.setText(nfeMetadata.getDimensions().get(1).getLowerBound()+"");
        sndDimUpBoundTextField.setText(nfeMetadata.getDimensions().get(1).getUpperBound()+"");
        sndDimToleranceTextField.setText(nfeMetadata.getDimensions().get(1).getTolerance()+"");
    }
    
    /**
     * Blanks all ten display fields but leaves the network list and its selection untouched; it
     * undoes what setNetworkMetadata wrote.
     */
    public void clearData(){
        sridTextField.setText("");
        directedTextField.setText("");
        firstDimNameTextField.setText("");
        firstDimLowBoundTextField.setText("");
        firstDimUpBoundTextField.setText("");
        firstDimToleranceTextField.setText("");
        
        sndDimNameTextField.setText("");
        sndDimLowBoundTextField.setText("");
        sndDimUpBoundTextField.setText("");
        sndDimToleranceTextField.setText("");
    }
}
