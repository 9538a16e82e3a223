package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import oracle.spatial.network.vis.editor.view.panels.AbstractApplicationPanel;

/**
 * This class handles the preferences on the main panel for filter history
 */
public class UpdatePanelPreferenceListener implements ActionListener{
	AbstractApplicationPanel panel = null;
	
	/**
	 * Constructor
	 * @param panel
	 */
	public UpdatePanelPreferenceListener (AbstractApplicationPanel panel){
		super();
		this.setPanel(panel);
	}
	
	/**
	 * Every event is passed to the panel given to the constructor, which must not be null.
	 */
	public void actionPerformed(ActionEvent e) {
		this.getPanel().updatePreferences();
	}

	/**
	 * @return the panel
	 */
	private AbstractApplicationPanel getPanel() {
		return panel;
	}

	/**
	 * @param panel the panel to set
	 */
	private void setPanel(AbstractApplicationPanel panel) {
		this.panel = panel;
	}
}
