/*
 * Adds an Inverse Flow item to a map contextual menu for the feature on the first selected network
 * element. The item is enabled only for a one-way link: the first feature element must have a
 * feature and a network element that is an NFELink which is not bidirected, and the feature class
 * shape must not be PATH. Otherwise a disabled item is added in its place.
 */
package oracle.spatial.network.vis.editor.view.event.contextualmenu;

import java.util.Collection;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.spatial.NFENetworkElementGeoObject;
import oracle.spatial.network.nfe.vis.mapcanvas.render.ContextualMenuHandler;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.event.InverseLineListener;

public class InverseFlowMenuHandler implements ContextualMenuHandler {

	@Override
	public void handleMenu(JPopupMenu contextualMenu, List<GeoObject> selected) {
		boolean enabled = false;

		if (contextualMenu != null && selected != null && selected.size() > 0) {
			if (selected.get(0) instanceof NFENetworkElementGeoObject) {
				NFENetworkElementGeoObject geoObject = (NFENetworkElementGeoObject) selected.get(0);
				Collection<NFEFeatureElement> featureElements = SessionManager.getSessionManager().getModel().getFeatureElementsOnNetworkElement(geoObject.getNetworkElement());
				if (featureElements != null && featureElements.size() > 0) {
					NFEFeatureElement nfeFeatureElement = featureElements.iterator().next();
		
					// A bidirected link has no single direction to reverse, so only one-way links
					// qualify; nodes and other element types fail the NFELink test.
					if (nfeFeatureElement != null && nfeFeatureElement.getFeature() != null && nfeFeatureElement.getNetworkElement() != null
							&& nfeFeatureElement.getNetworkElement() instanceof NFELink && !((NFELink) nfeFeatureElement.getNetworkElement()).isBidirected()) {
		
						NFEFeature nfeFeature = nfeFeatureElement.getFeature();
						// PATH features stay excluded here as well.
						if (!nfeFeature.getFeatureClass().getShape().toString().equals(NFEFeatureShape.PATH.toString())) {
							enabled = true;
						}
		
						if (enabled) {
							JMenuItem mnInverseLine = new JMenuItem("Inverse Flow");
							mnInverseLine.setIcon(Util.getImage("inverseFlow.png"));
		
							mnInverseLine.addActionListener(new InverseLineListener(nfeFeature));
							// Command string passed to InverseLineListener along with the feature.
							mnInverseLine.setActionCommand("inverseLine");
							contextualMenu.add(mnInverseLine);						
						}
					}
				}
			}
		}

		// Also reached when the element is not a link or the link is bidirected.
		if (!enabled) {
			JMenuItem mnInverseLine = new JMenuItem("Inverse Flow");
			mnInverseLine.setEnabled(false);			
			mnInverseLine.setDisabledIcon(Util.getImage("inverseFlowDisabled.png"));
			contextualMenu.add(mnInverseLine);
		}

	}

}
