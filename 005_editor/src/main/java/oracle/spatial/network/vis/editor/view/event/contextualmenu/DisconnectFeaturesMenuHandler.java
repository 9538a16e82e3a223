/*
 * Adds a Disconnect Feature item to a map contextual menu for the feature under the first selected
 * network element. The item is enabled only when that element has a feature element, the
 * connection manager reports at least one element connected to it, and the feature class shape is
 * not PATH. When enabled, the item hands the feature to a DisconnectFeaturesListener. In every
 * other case a disabled item with its own icon is added.
 */
package oracle.spatial.network.vis.editor.view.event.contextualmenu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.spatial.NFENetworkElementGeoObject;
import oracle.spatial.network.nfe.vis.mapcanvas.render.ContextualMenuHandler;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.event.DisconnectFeaturesListener;

public class DisconnectFeaturesMenuHandler implements ContextualMenuHandler {
    
    @Override
    public void handleMenu(JPopupMenu contextualMenu, List<GeoObject> selected) {
        boolean enabled = false;
        
        // Only the first selected object is checked; later objects in the selection play no part.
        if (contextualMenu != null && selected != null && selected.size() > 0) {
            if (selected.get(0) instanceof NFENetworkElementGeoObject) {
                NFENetworkElementGeoObject geoObject = (NFENetworkElementGeoObject) selected.get(0);
                Collection<NFEFeatureElement> featureElements = SessionManager.getSessionManager().getModel()
                        .getFeatureElementsOnNetworkElement(geoObject.getNetworkElement());
                if (featureElements != null && featureElements.size() > 0) {
                    NFEFeatureElement featureElement = featureElements.iterator().next();

                    // Asks the connection manager which elements connect to this feature element.
                    // With none, there is nothing to disconnect and the item stays disabled.
                    Collection<NFEFeatureElement> connectedFeatures = SessionManager.getSessionManager().getModel().getManipulator()
                            .getConnectionManager().getConnectedElements(featureElement);
                    
                    if (connectedFeatures.size() > 0) {
                        NFEFeature nfeFeature = featureElement.getFeature();
                        // PATH-shaped features are excluded even when connections exist.
                        if (!nfeFeature.getFeatureClass().getShape().toString().equals(NFEFeatureShape.PATH.toString())) {
                            enabled = true;
                        }

                        if (enabled) {
                            JMenuItem mnDisconnectFeatures = new JMenuItem("Disconnect Feature");
                            mnDisconnectFeatures.setIcon(Util.getImage("disconnectFeatures.png"));
                            // The listener receives a one-element list holding only this feature.
                            List<NFEFeature> selectedFeatures = new ArrayList<NFEFeature>();
                            selectedFeatures.add(nfeFeature);
                            mnDisconnectFeatures.addActionListener(new DisconnectFeaturesListener(selectedFeatures));
                            // Command string that identifies this menu action to the shared
                            // listener.
                            mnDisconnectFeatures.setActionCommand("disconnectFeature");
                            contextualMenu.add(mnDisconnectFeatures);
                        }
                    }
                }
            }
        }
        

        // Also covers every failed condition above, including an unconnected element.
        if (!enabled) {
            JMenuItem mnDisconnectFeatures = new JMenuItem("Disconnect Feature");
            mnDisconnectFeatures.setEnabled(false);
            mnDisconnectFeatures.setDisabledIcon(Util.getImage("disconnectFeaturesDisabled.png"));
            contextualMenu.add(mnDisconnectFeatures);
        }
    }

}
