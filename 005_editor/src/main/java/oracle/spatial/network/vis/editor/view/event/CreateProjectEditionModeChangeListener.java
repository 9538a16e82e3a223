/*
 * Switches the create-project panel between its from-scratch component group and its
 * over-existing-network group when one of its radio buttons becomes selected.
 */
package oracle.spatial.network.vis.editor.view.event;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.spatial.network.vis.editor.view.panels.CreateProjectPanel;

public class CreateProjectEditionModeChangeListener implements ChangeListener {
    
    private CreateProjectPanel panel;
    
    public CreateProjectEditionModeChangeListener(CreateProjectPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        AbstractButton abstractButton = (AbstractButton) e.getSource();
         
        ButtonModel buttonModel = abstractButton.getModel();
        
        // A ChangeListener also fires on arming, pressing and rollover, so only a change that
        // leaves the source selected is acted on.
        if(buttonModel.isSelected()){
            boolean enableFeaturesFromScratch = abstractButton == panel.getRadioBtnFromScratch();
            boolean enableFeaturesOverExistingNet = abstractButton == panel.getRadioBtnExistingNet();
            
            // Both setters are always called, so the selected button's group is enabled and the
            // other is disabled; a source that is neither button disables both.
            panel.setEnabledFeaturesFromScratchComponents(enableFeaturesFromScratch);
            
            panel.setEnabledFeaturesOverExistingNetComponents(enableFeaturesOverExistingNet);
        }
    }
    
}
