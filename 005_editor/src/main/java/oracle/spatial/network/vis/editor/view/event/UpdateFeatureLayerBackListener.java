/*
 * Steps the update feature layer wizard one page back: from the attributes page to the general
 * page, or from the classes page to the attributes page. On any other page it does nothing. Each
 * step records the new page in the dialog, updates the heading label and the buttons, and swaps
 * the panel in the main pane using the general panel's grid constraints. It ends with revalidate
 * and repaint so the change is shown. The Next listener below performs the same steps in the
 * forward direction.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.spatial.network.vis.editor.view.CreateFeatureLayerDialog;
import oracle.spatial.network.vis.editor.view.UpdateFeatureLayerDialog;
import oracle.spatial.network.vis.editor.view.panels.CreateFeatureLayerGeneralPanel;
import oracle.spatial.network.vis.editor.view.panels.ManageFeatureAttributesPanel;
import oracle.spatial.network.vis.editor.view.panels.ManageFeatureClassesPanel;

/**
 * This class is the listener for the 'Back' Button in the UpdateFeatureLayerDialog
 */
public class UpdateFeatureLayerBackListener implements ActionListener{
	/**
	 * Wizard dialog that owns the current-page value, the panels, the buttons and the main pane
	 * that this listener rearranges.
	 */
	private UpdateFeatureLayerDialog updateFeatureLayerDialog;
	
	
	/**
	 * 
	 * @param updateFeatureLayerDialog
	 */
	public UpdateFeatureLayerBackListener (UpdateFeatureLayerDialog updateFeatureLayerDialog){
		super();
		this.updateFeatureLayerDialog = updateFeatureLayerDialog;
	}
	
	public void actionPerformed(ActionEvent e){
		Integer currentPanel = updateFeatureLayerDialog.getCurrentPanel();
		JPanel mainPane = updateFeatureLayerDialog.getMainPane();
		CreateFeatureLayerGeneralPanel panelGeneral = updateFeatureLayerDialog.getPanelGeneral();
		ManageFeatureAttributesPanel panelFeatureAttributes = updateFeatureLayerDialog.getManageFeatureAttributesPanel();
		ManageFeatureClassesPanel panelFeatureClasses = updateFeatureLayerDialog.getManageFeatureClassesPanel();
		GridBagConstraints gbc_panelGeneral = updateFeatureLayerDialog.getGbc_panelGeneral();
		JLabel labelDescription = updateFeatureLayerDialog.getLabelDescription();
				
		JButton btnBack = updateFeatureLayerDialog.getBtnBack();
		JButton btnNext = updateFeatureLayerDialog.getBtnNext();
		
		// Back is hidden on the general page because there is no earlier page. Next gets its "Next
		// >" label back in both branches, undoing the "Save" label the Next listener sets on the
		// classes page.
		if (currentPanel == CreateFeatureLayerDialog.PANEL_FEATURE_ATTRIBUTES){
			updateFeatureLayerDialog.setCurrentPanel(CreateFeatureLayerDialog.PANEL_GENERAL);
			labelDescription.setText("General Information");
			btnBack.setVisible(false);
			btnNext.setText("Next >");
			mainPane.remove(panelFeatureAttributes);
			mainPane.add(panelGeneral, gbc_panelGeneral);
			// revalidate lays the pane out again after the child swap, and repaint redraws the
			// area where the removed panel was.
			mainPane.revalidate();
			mainPane.repaint();
		} else if (currentPanel == CreateFeatureLayerDialog.PANEL_FEATURE_CLASSES){
			updateFeatureLayerDialog.setCurrentPanel(CreateFeatureLayerDialog.PANEL_FEATURE_ATTRIBUTES);
			labelDescription.setText("Feature Attributes");
			btnBack.setVisible(true);
			btnNext.setText("Next >");
			mainPane.remove(panelFeatureClasses);
			// The attributes panel reuses the general panel's constraints, so each page occupies
			// the same cell of the main pane.
			mainPane.add(panelFeatureAttributes, gbc_panelGeneral);
			mainPane.revalidate();
			mainPane.repaint();
		}
	}
}
