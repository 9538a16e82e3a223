package oracle.spatial.network.vis.editor.view.task;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import oracle.spatial.network.nfe.model.edit.NFEEditionManager;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.NFERunLater;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.event.EventManager;

/**
 * Utility to check the existence of unsaved versioned changes and give the option to
 * save.
 */
public class CheckChangesHelper {
    
    
    /**
     * Instantiates a new check changes helper.
     */
    public CheckChangesHelper() {
    }
    
    /**
     * Check unsaved changes.
     * @param parent the parent component
     * @param runAfter The NFERunLater to execute after
     * @return YES, NO or CANCEL OPTION, or -1 if there is nothing to save
     */
    public int checkUnsavedChanges(Component parent, NFERunLater runAfter) {
        // The method returns -1 when there is no edition manager or nothing can be saved, which
        // keeps it apart from the YES, NO and CANCEL values.
        int option = -1;
        NFEEditionManager editManager = SessionManager.getSessionManager().getEditionManager();
        if(editManager != null && editManager.canSave()){
            option = JOptionPane.showConfirmDialog(parent, "Do you want to save the changes to the current project?", "Unsaved Changes",
                    JOptionPane.YES_NO_CANCEL_OPTION);
            if(option == JOptionPane.YES_OPTION){
                JButton saveSource = NFEManager.getInstance().getSaveSource();
                EventManager eventManager = EventManager.getEventManager();
                //Set the run after object
                List runAfterList = new ArrayList();
                if(runAfter != null){
                    runAfterList.add(runAfter);
                }
                eventManager.getSaveProjectActionListener().setRunAfterList(runAfterList);
                // The save is started through a synthetic event whose source is the save button.
                // NO and CANCEL return without saving and leave the next step to the caller.
                eventManager.getSaveProjectActionListener().actionPerformed(
                        new ActionEvent(saveSource, 0, saveSource.getActionCommand()));
            }
            
        }
        return option;
    }
    
}
