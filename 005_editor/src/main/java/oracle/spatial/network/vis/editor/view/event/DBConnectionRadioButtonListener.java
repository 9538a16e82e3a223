/*
 * Enables either the connection panel's SID text field or its service-name text field, to match
 * whichever of the two radio buttons becomes selected.
 */
package oracle.spatial.network.vis.editor.view.event;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.spatial.network.vis.editor.view.panels.DbConnectionPanel;

public class DBConnectionRadioButtonListener implements ChangeListener {
    private DbConnectionPanel contentPanel;

    public DBConnectionRadioButtonListener(DbConnectionPanel contentPanel) {
        this.contentPanel = contentPanel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        AbstractButton abstractButton = (AbstractButton) e.getSource();
         
        ButtonModel buttonModel = abstractButton.getModel();
        
        // Change events also come from arming, pressing and rollover, so only a selected source
        // counts. Both fields are then set: the one matching the selected button is enabled and
        // the other is disabled.
        if(buttonModel.isSelected()){
            boolean enableSIDText = abstractButton == contentPanel.getRdbtnSid();
            boolean enableServiceNameText = abstractButton == contentPanel.getRdbtnServiceName();
            
            contentPanel.getTxtSid().setEnabled(enableSIDText);
            
            contentPanel.getTxtServiceName().setEnabled(enableServiceNameText);
        }
    }
}
