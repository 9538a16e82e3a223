/*
 * Adds a Copy item to a map contextual menu; choosing it puts the feature under the first selected
 * network element on the session clipboard. The item is enabled only when that object is a network
 * element carrying at least one feature element whose feature class shape is not PATH. Otherwise a
 * disabled Copy item is added, so a given menu gets one Copy entry either way.
 */
package oracle.spatial.network.vis.editor.view.event.contextualmenu;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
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
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;

public class CopyMenuHandler implements ContextualMenuHandler {

	@Override
	public void handleMenu(JPopupMenu contextualMenu, List<GeoObject> selected) {
		boolean enabled = false;

		// Only the first selected object is examined; the rest of the selection is ignored.
		if (contextualMenu != null && selected != null && selected.size() > 0) {
			if (selected.get(0) instanceof NFENetworkElementGeoObject) {
				NFENetworkElementGeoObject geoObject = (NFENetworkElementGeoObject) selected.get(0);
				Collection<NFEFeatureElement> featureElements = SessionManager.getSessionManager().getModel()
						.getFeatureElementsOnNetworkElement(geoObject.getNetworkElement());
				NFEFeature nfeFeature = null;
				if (featureElements != null && featureElements.size() > 0) {
					// The feature comes from the first element in the returned collection's
					// iteration order.
					nfeFeature = featureElements.iterator().next().getFeature();
					// Shapes are compared by their string forms, and a PATH feature leaves the
					// item disabled.
					if (!nfeFeature.getFeatureClass().getShape().toString().equals(NFEFeatureShape.PATH.toString())) {
						enabled = true;
					}
				}

				if (enabled) {
					JMenuItem copy = new JMenuItem("Copy", KeyEvent.VK_C);
					copy.addActionListener(new CopyAL(nfeFeature));
					copy.setIcon(Util.getImage("copy.png"));
					contextualMenu.add(copy);
				}
			}
		}

		// The disabled placeholder has no listener attached.
		if (!enabled) {
			JMenuItem copy = new JMenuItem("Copy", KeyEvent.VK_C);
			copy.setEnabled(false);
			copy.setDisabledIcon(Util.getImage("copyDisabled.png"));
			contextualMenu.add(copy);
		}
	}

	/**
	 * Listener tied to the one feature captured when the menu was built.
	 */
	public static class CopyAL implements ActionListener {

		private NFEFeature nfeFeature;

		public CopyAL(NFEFeature nfeFeature) {
			this.nfeFeature = nfeFeature;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				// The glass pane with a wait cursor covers the main dialog while copying. The
				// finally block hides it again even if the copy throws.
				NFEManager.getInstance().getDialog().getGlassPane().setVisible(true);
				NFEManager.getInstance().getDialog().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				List<NFEFeature> features = new ArrayList<NFEFeature>();
				features.add(nfeFeature);

				SessionManager.getSessionManager().getNFEClipboard().copy(features);

				if (features != null && features.size() > 0) {
					// Turns on paste in the main dialog once the feature is on the clipboard.
					NFEManager.getInstance().getDialog().setEnabledPaste(true);
				} else {
					NFEManager.getInstance().getDialog().setEnabledPaste(false);
				}
			} finally {
				NFEManager.getInstance().getDialog().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				NFEManager.getInstance().getDialog().getGlassPane().setVisible(false);
			}
		}

	}
}
