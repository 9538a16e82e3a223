/*
 * Programmatically clicks the main dialog's select-feature button, firing its listeners as a real
 * click would.
 */
package oracle.spatial.network.vis.editor.view.event;

import oracle.spatial.network.vis.editor.NFEManager;

public class BackSimpleSelectionRunnable implements Runnable{

    @Override
    public void run() {
        NFEManager.getInstance().getDialog().getBtnSelectFeature().doClick();
    }

}
