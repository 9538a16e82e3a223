/*
 * Adds a Paste item to a map contextual menu. Choosing it takes the features from the session
 * clipboard, selects them and switches to the manipulate tool. The selection passed in is ignored,
 * and whether the item is enabled depends only on the clipboard.
 */
package oracle.spatial.network.vis.editor.view.event.contextualmenu;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.spatial.network.nfe.vis.mapcanvas.render.ContextualMenuHandler;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;

public class PasteMenuHandler implements ContextualMenuHandler {
    
    @Override
    public void handleMenu(JPopupMenu contextualMenu, List<GeoObject> selected) {
        JMenuItem paste = new JMenuItem("Paste", KeyEvent.VK_V);        
        paste.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // A glass pane with a wait cursor blocks the main dialog during the paste. The
                    // finally block clears it even if paste, selection or tool activation throws.
                    NFEManager.getInstance().getDialog().getGlassPane().setVisible(true);
                    NFEManager.getInstance().getDialog().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    
                    List copiedFeatures = SessionManager.getSessionManager().getNFEClipboard().paste();
                    // The pasted features are selected, then the manipulate tool is activated.
                    NFEManager.getInstance().select(copiedFeatures);
                    NFEManager.getInstance().activateManipulateNetworkElementTool();
                } finally {
                    NFEManager.getInstance().getDialog().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    NFEManager.getInstance().getDialog().getGlassPane().setVisible(false);
                }
            }
        });
        paste.setIcon(Util.getImage("paste.png"));
        paste.setDisabledIcon(Util.getImage("pasteDisabled.png"));
        // canPaste is read once, when the menu is built, and is not checked again when the item is
        // clicked.
        paste.setEnabled(SessionManager.getSessionManager().getNFEClipboard().canPaste());
        contextualMenu.add(paste);
    }

}
