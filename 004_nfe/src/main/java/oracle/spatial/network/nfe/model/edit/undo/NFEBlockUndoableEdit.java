package oracle.spatial.network.nfe.model.edit.undo;

import javax.swing.UIManager;
import javax.swing.undo.CompoundEdit;

import oracle.spatial.network.nfe.model.NFEModel;

/**
 * One undo step made of every change of the model between openBlock() and closeBlock().
 */
public class NFEBlockUndoableEdit extends CompoundEdit {

    private final String name;
    private final NFEModel model;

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
     * Stops recording; the block is then ready for the undo manager.
     */
    public void closeBlock() {
        model.setCurrentBlock(null);
        end();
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
