/*
 * Adds a Cut item to a map contextual menu; choosing it moves the feature under the first selected
 * network element to the session clipboard through cut. Enabling follows the same test as Copy:
 * the first selected object is a network element with a feature element whose feature class shape
 * is not PATH. If the test fails, a disabled Cut item is added instead.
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

public class CutMenuHandler implements ContextualMenuHandler {

	@Override
	public void handleMenu(JPopupMenu contextualMenu, List<GeoObject> selected) {
		boolean enabled = false;

		// Only the first selected object counts, and only the first feature element found on its
		// network element.
		if (contextualMenu != null && selected != null && selected.size() > 0) {
			if (selected.get(0) instanceof NFENetworkElementGeoObject) {
				NFENetworkElementGeoObject geoObject = (NFENetworkElementGeoObject) selected.get(0);
				Collection<NFEFeatureElement> featureElements = SessionManager.getSessionManager().getModel()
						.getFeatureElementsOnNetworkElement(geoObject.getNetworkElement());
				NFEFeature nfeFeature = null;
				if (featureElements != null && featureElements.size() > 0) {
					nfeFeature = featureElements.iterator().next().getFeature();
					// A PATH-shaped feature leaves the item disabled.
					if (!nfeFeature.getFeatureClass().getShape().toString().equals(NFEFeatureShape.PATH.toString())) {
						enabled = true;
					}
				}

				if (enabled) {
					// The separator is added only for the enabled item and only when earlier
					// handlers already filled the menu. The disabled placeholder is appended
					// without one.
					if (contextualMenu.getComponentCount() > 0) {
						contextualMenu.addSeparator();
					}
					JMenuItem cut = new JMenuItem("Cut", KeyEvent.VK_X);
					cut.addActionListener(new CutAL(nfeFeature));
					cut.setIcon(Util.getImage("cut.png"));
					contextualMenu.add(cut);
				}
			}
		}

		if (!enabled) {
			JMenuItem cut = new JMenuItem("Cut", KeyEvent.VK_X);
			cut.setEnabled(false);
			cut.setDisabledIcon(Util.getImage("cutDisabled.png"));
			contextualMenu.add(cut);
		}
	}

	/**
	 * Listener holding the single feature chosen when the menu was built.
	 */
	public static class CutAL implements ActionListener {

		private NFEFeature nfeFeature;

		public CutAL(NFEFeature nfeFeature) {
			this.nfeFeature = nfeFeature;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				// The glass pane blocks input on the main dialog with a wait cursor. The finally
				// block removes it even if cut fails.
				NFEManager.getInstance().getDialog().getGlassPane().setVisible(true);
				NFEManager.getInstance().getDialog().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				List<NFEFeature> features = new ArrayList<NFEFeature>();
				features.add(nfeFeature);

				// Uses cut rather than copy; paste is then made available in the main dialog.
				SessionManager.getSessionManager().getNFEClipboard().cut(features);

				if (features != null && features.size() > 0) {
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
