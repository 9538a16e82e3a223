package oracle.spatial.network.vis.editor.view.panels;

import java.util.prefs.Preferences;

import javax.swing.JPanel;

/**
 * Esta clase define los métodos abstractos comunes a varios paneles de la aplicación.
 */
public abstract class AbstractApplicationPanel extends JPanel{
    protected abstract void initComponents();
    protected abstract void loadPreferences();
    public abstract void updatePreferences();
    
    /**
     * The node is taken from the package of the runtime subclass, so each concrete panel keeps its
     * own preferences.
     */
    protected Preferences getPreferences(){
        return Preferences.userNodeForPackage(this.getClass());
    }
}
