/*
 * Merges two line feature elements as one undoable step. The merge runs between openBlock and
 * closeBlock of a block edit tied to the session model, while the dialog's glass pane shows a wait
 * cursor. The closed block is then added to the map canvas's undo manager, so a single undo
 * reverts the whole merge.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.undo.UndoManager;

import oracle.spatial.network.nfe.model.edit.undo.NFEBlockUndoableEdit;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.util.Logger;

public class MergeLineFeatureElementsListener implements ActionListener {

    private static Logger logger = Logger.getLogger(MergeLineFeatureElementsListener.class.getName());

    private NFEFeatureElement featureElement1;
    private NFEFeatureElement featureElement2;

    public MergeLineFeatureElementsListener(NFEFeatureElement featureElement1, NFEFeatureElement featureElement2) {
        this.featureElement1 = featureElement1;
        this.featureElement2 = featureElement2;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        UndoManager undoManager = NFEManager.getInstance().getMapCanvas().getUndoManager();

        NFEBlockUndoableEdit blockUndoableEdit = new NFEBlockUndoableEdit("Merge feature elements",
                SessionManager.getSessionManager().getModel());

        try {
            NFEManager.getInstance().getDialog().getGlassPane().setVisible(true);
            NFEManager.getInstance().getDialog().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            blockUndoableEdit.openBlock();
            SessionManager.getSessionManager().getModel().getManipulator()
                    .mergeLineFeatureElements(featureElement1, featureElement2);
        } finally {
            blockUndoableEdit.closeBlock();

            NFEManager.getInstance().getDialog().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            NFEManager.getInstance().getDialog().getGlassPane().setVisible(false);
        }

        // Reached only when the merge returned normally; after an exception the closed block is
        // dropped and the exception goes on to the caller.
        undoManager.addEdit(blockUndoableEdit);
    }
}
