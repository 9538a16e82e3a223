/*
 * Reverses the direction of one line feature, fixed when the listener is built, through the
 * session model's manipulator, and then redraws the map.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.FeatureUtil;

public class InverseLineListener implements ActionListener {

    private NFEFeature nfeFeature;

    public InverseLineListener(NFEFeature nfeFeature) {
        this.nfeFeature = nfeFeature;
    }

    @Override
    public void actionPerformed(ActionEvent event) {        
        SessionManager.getSessionManager().getModel().getManipulator().
                reverseLineFeatureDirection(nfeFeature);
        
        // Runs after the reversal, so every feature layer on the map canvas is redrawn from the
        // changed feature; the listener keeps no other state.
        FeatureUtil.refreshAllFeatureLayers(NFEManager.getInstance().getMapCanvas());
    }
}
