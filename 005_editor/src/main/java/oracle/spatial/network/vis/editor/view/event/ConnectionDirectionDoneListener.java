/*
 * Checks the in and out entries of the connection-direction dialog and stores them as a pair of
 * direction-flow limits on the dialog's feature class data. Both combo boxes need a non-blank
 * selection. "No limits" maps to -1, and any other entry must parse to an int of zero or more. The
 * first failure shows an error and stores nothing; on success the dialog is hidden.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.view.ConnectionDirectionDialog;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassData;

public class ConnectionDirectionDoneListener implements ActionListener{

    //<editor-fold defaultstate="collapsed" desc="Variable definitions">
    private ConnectionDirectionDialog connectionDirectionDialog;
    //</editor-fold>

    /**
     * Constructor of the class
     * @param connectionDirectionDialog
     */
    public ConnectionDirectionDoneListener(ConnectionDirectionDialog connectionDirectionDialog) {
        this.connectionDirectionDialog = connectionDirectionDialog;
    }

    /**
     * Action executed when a click is done at any part of the Dialog
     * @param e Action received
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // -1 is the value that stays when "No limits" is selected.
        Integer inFlow = -1;
        Integer outFlow = -1;
        JComboBox comboBoxIn = this.connectionDirectionDialog.getComboBoxIn();
        JComboBox comboBoxOut = this.connectionDirectionDialog.getComboBoxOut();
        FeatureClassData featureClassData = this.connectionDirectionDialog.getFeatureClassData();

        // Checked before any parsing, so both selected items are non-null in the code below.
        if (comboBoxIn.getSelectedItem() == null || comboBoxIn.getSelectedItem().toString().trim().equals("") ||
                comboBoxOut.getSelectedItem() == null || comboBoxOut.getSelectedItem().toString().trim().equals("")) {
            JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                "Please enter a value", "Invalid entry", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The comparison is exact and case-sensitive against the selected item object.
        if (!comboBoxIn.getSelectedItem().equals("No limits")) {
            try {
                // parseInt does not trim whitespace, so " 5" fails with "Please enter valid
                // numbers" even though it passed the blank check. "3" gives 3, "-2" is rejected,
                // and 0 is accepted because only negative numbers are refused.
                inFlow = Integer.parseInt(comboBoxIn.getSelectedItem().toString());
                if (inFlow < 0) {
                    JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                        "Only numbers bigger than 0 are allowed", "Invalid entry", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            } catch (Exception exp) {
                JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                    "Please enter valid numbers", "Invalid entry", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }


        
        if (!comboBoxOut.getSelectedItem().equals("No limits")) {
            try {
                // Same rules as the in value.
                outFlow = Integer.parseInt(comboBoxOut.getSelectedItem().toString());
                if (outFlow < 0) {
                    JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                        "Only numbers bigger than 0 are allowed", "Invalid entry", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            } catch (Exception exp) {
                JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(),
                    "Please enter valid numbers", "Invalid entry", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // For example, In "No limits" with Out "4" stores (-1, 4).
        featureClassData.setDirectionFlow(inFlow, outFlow);
        this.connectionDirectionDialog.setVisible(false);
    }

}
