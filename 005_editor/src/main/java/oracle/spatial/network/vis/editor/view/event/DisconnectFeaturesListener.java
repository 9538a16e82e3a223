/*
 * Disconnects every element of every feature in a given list through the session model's
 * connection manager, recording the work in one block edit. The action shows a wait cursor on the
 * dialog's glass pane, opens the block, runs the disconnects, and then closes the block and
 * restores the cursor in a finally clause, so the glass pane is released even if a disconnect
 * throws. The block is registered with the map canvas undo manager only when the try section
 * completes normally.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.undo.UndoManager;

import oracle.spatial.network.nfe.model.edit.NFEConnectionManager;
import oracle.spatial.network.nfe.model.edit.undo.NFEBlockUndoableEdit;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;

public class DisconnectFeaturesListener implements ActionListener
{
    private List<NFEFeature> nfeFeatureList;

    public DisconnectFeaturesListener(List<NFEFeature> nfeFeatureList)
    {
        this.nfeFeatureList = nfeFeatureList;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        UndoManager undoManager = NFEManager.getInstance().getMapCanvas().getUndoManager();

        NFEBlockUndoableEdit undoableEdit =
            new NFEBlockUndoableEdit("Disconnect feature", SessionManager.getSessionManager().getModel());

        try
        {
            NFEManager.getInstance().getDialog().getGlassPane().setVisible(true);
            NFEManager.getInstance().getDialog().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Opens the block that the disconnects below are recorded into; the finally clause
            // closes it on both normal and exceptional exit.
            undoableEdit.openBlock();

            NFEConnectionManager connectionManager =  SessionManager.getSessionManager().getModel().getManipulator().getConnectionManager();

            for(NFEFeature nfeFeature : nfeFeatureList)
            {
                List<NFEFeatureElement> toUpdate = nfeFeature.getFeatureElements();

                for(NFEFeatureElement nfeFeatureElement : toUpdate)
                {
                    // Each element is disconnected on its own; an empty feature list, or features
                    // with no elements, leave the block empty, but it is still added to the undo
                    // manager.
                    connectionManager.disconnect(nfeFeatureElement, null, false);
                }
            }
        }
        finally
        {
            undoableEdit.closeBlock();
            NFEManager.getInstance().getDialog().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            NFEManager.getInstance().getDialog().getGlassPane().setVisible(false);
        }

        // Reached only when no disconnect threw; on an exception the block is still closed, but
        // the exception propagates and this edit never enters the undo history.
        undoManager.addEdit(undoableEdit);
    }
}
