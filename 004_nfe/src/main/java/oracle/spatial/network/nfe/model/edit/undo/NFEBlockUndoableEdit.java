package oracle.spatial.network.nfe.model.edit.undo;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.undo.CompoundEdit;

import oracle.spatial.network.nfe.model.NFEModel;

/**
 * One undo step made of every change of the model between openBlock() and closeBlock().
 */
public class NFEBlockUndoableEdit extends CompoundEdit {

    private final String name;
    private final NFEModel model;
    private boolean refused;

    public NFEBlockUndoableEdit(String name, NFEModel model) {
        this.name = name;
        this.model = model;
    }

    /**
     * From now on the model's changes are recorded in this block.
     */
    public void openBlock() {
        model.setCurrentBlock(this);
    }

    /**
     * Stops recording; the block is then ready for the undo manager. A refused block takes its
     * changes back, is left empty and tells the user why.
     */
    public void closeBlock() {
        model.setCurrentBlock(null);
        end();
        if (refused) {
            refused = false;
            for (int i = edits.size() - 1; i >= 0; i--)
                edits.get(i).undo();
            edits.clear();
            JOptionPane.showMessageDialog(null, "Part of the edit lies inside an MBR locked by another Workspace.",
                                          "Locked Area", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Refuses the block: it changed a feature inside an area locked by another workspace.
     */
    public void refuse() {
        refused = true;
    }

    public boolean isBlockEmpty() {
        return edits.isEmpty();
    }

    @Override
    public String getPresentationName() {
        return name;
    }

    /**
     * Named after the block, not after its last change.
     */
    @Override
    public String getUndoPresentationName() {
        return UIManager.getString("AbstractUndoableEdit.undoText") + " " + name;
    }

    @Override
    public String getRedoPresentationName() {
        return UIManager.getString("AbstractUndoableEdit.redoText") + " " + name;
    }
}
