/*
 * Moves the update feature layer wizard forward: general page to attributes page, then attributes
 * page to classes page, where Next is relabelled Save. A click on the classes page gathers the
 * changes and starts the background update. The save collects new attributes, feature classes to
 * save and to update, and changed defaults of read-only attributes, asking for confirmation where
 * existing data is affected. A null list or a declined confirmation ends the save before any task
 * exists. The progress dialog and the worker are kept in fields because they are used after the
 * try block that resets the wait cursor.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.spatial.network.nfe.model.feature.NFEAttributeConstraint;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayerMetadata;
import oracle.spatial.network.vis.editor.FeatureLayerAttributeVO;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.UpdateCatalogAttributeVO;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.CreateFeatureLayerDialog;
import oracle.spatial.network.vis.editor.view.UpdateFeatureLayerDialog;
import oracle.spatial.network.vis.editor.view.dialog.ProgressDialog;
import oracle.spatial.network.vis.editor.view.panels.CreateFeatureLayerGeneralPanel;
import oracle.spatial.network.vis.editor.view.panels.ManageFeatureAttributesPanel;
import oracle.spatial.network.vis.editor.view.panels.ManageFeatureClassesPanel;
import oracle.spatial.network.vis.editor.view.task.UpdateFeatureLayerTask;

/**
 * This class is the 'Next' Button Listener in the UpdateFeatureLayerDialog
 *
 */
public class UpdateFeatureLayerNextListener implements ActionListener{
	private UpdateFeatureLayerDialog updateFeatureLayerDialog;
	/**
	 * Progress dialog created on each save and passed to the task; it is shown only after the task
	 * has been started.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Background task created on each save from the lists gathered below; it is started after the
	 * finally block.
	 */
	private UpdateFeatureLayerTask worker;
	
	/**
	 * 
	 * @param updateFeatureLayerDialog
	 */
	public UpdateFeatureLayerNextListener (UpdateFeatureLayerDialog updateFeatureLayerDialog){
		super();
		this.updateFeatureLayerDialog = updateFeatureLayerDialog;
	}
	
	public void actionPerformed(ActionEvent e){
		Integer currentPanel = updateFeatureLayerDialog.getCurrentPanel();
		JPanel mainPane = updateFeatureLayerDialog.getMainPane();
		CreateFeatureLayerGeneralPanel panelGeneral = updateFeatureLayerDialog.getPanelGeneral();
		ManageFeatureAttributesPanel manageFeatureAttributesPanel = updateFeatureLayerDialog.getManageFeatureAttributesPanel();
		ManageFeatureClassesPanel manageFeatureClassesPanel = updateFeatureLayerDialog.getManageFeatureClassesPanel();
		GridBagConstraints gbc_panelGeneral = updateFeatureLayerDialog.getGbc_panelGeneral();
		JLabel labelDescription = updateFeatureLayerDialog.getLabelDescription();
				
		JButton btnBack = updateFeatureLayerDialog.getBtnBack();
		JButton btnNext = updateFeatureLayerDialog.getBtnNext();
		
		if (currentPanel == CreateFeatureLayerDialog.PANEL_GENERAL){
			updateFeatureLayerDialog.setCurrentPanel(CreateFeatureLayerDialog.PANEL_FEATURE_ATTRIBUTES);
			labelDescription.setText("Feature Attributes");
			btnBack.setVisible(true);
			btnNext.setText("Next >");
			mainPane.remove(panelGeneral);
			mainPane.add(manageFeatureAttributesPanel, gbc_panelGeneral);
			mainPane.revalidate();
			mainPane.repaint();
		} else if (currentPanel == CreateFeatureLayerDialog.PANEL_FEATURE_ATTRIBUTES){
			updateFeatureLayerDialog.setCurrentPanel(CreateFeatureLayerDialog.PANEL_FEATURE_CLASSES);
			labelDescription.setText("Feature Classes");
			btnBack.setVisible(true);
			// On the classes page the button reads Save, and the next click on it takes the save
			// branch below.
			btnNext.setText("Save");
			mainPane.remove(manageFeatureAttributesPanel);
			mainPane.add(manageFeatureClassesPanel, gbc_panelGeneral);
			mainPane.revalidate();
			mainPane.repaint();
		} else if (currentPanel == CreateFeatureLayerDialog.PANEL_FEATURE_CLASSES){
			//Update Feature Layer
			updateFeatureLayerDialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// The finally block restores the default cursor on every exit, including the early
			// returns. Because those returns leave the method, the code after the finally block
			// only runs once the worker and progress dialog have been created.
			try {
				//get the Feature Layer Attributes to save	
				List<NFEAttributeDescriptor> featureLayerAttributesToSave = manageFeatureAttributesPanel.getFeatureLayerAttributesToSave(updateFeatureLayerDialog, true, false);
				// A null attribute list ends the save without starting a task.
				if (featureLayerAttributesToSave == null){
					return;
				}
				
				// A non-empty attribute list means attributes were added, which the message warns
				// removes the layer's workspaces. Any answer other than Yes, including closing the
				// dialog, stops the save.
				if (featureLayerAttributesToSave.size() > 0){
					int result = javax.swing.JOptionPane.showConfirmDialog (updateFeatureLayerDialog, "Attributes were added. Adding an attribute remove all the versioning (workspaces) created for the Feature Layer. \nDo you want to proceed and save the changes ?","Confirm Feature Layer Update",javax.swing.JOptionPane.YES_NO_OPTION);
					if (result != javax.swing.JOptionPane.YES_OPTION){
						return;
					}
				}
				
				NFEFeatureLayerMetadata nfeFLExtension = SessionManager.getSessionManager().getFeatureLayersMetadata().get(this.updateFeatureLayerDialog.getUpdatedFeatureLayer().getId());
				
				// The panel is called twice with the two flags swapped. The first list goes to the
				// task as classes to save and the second as classes to update, and only the second
				// is scanned for read-only default changes.
				List<NFEFeatureClass> featureClassesToSave = manageFeatureClassesPanel.getFeatureClassesToSave(updateFeatureLayerDialog, true, false);
				if (featureClassesToSave == null){
					return;
				}
				
				List<NFEFeatureClass> featureClassesToUpdate = manageFeatureClassesPanel.getFeatureClassesToSave(updateFeatureLayerDialog, false, true);
				if (featureClassesToUpdate == null){
					return;
				}
				
				List<UpdateCatalogAttributeVO> readOnlyAttributesChanges = new ArrayList<UpdateCatalogAttributeVO>();	
				
				//check if there are read only attributes whose default value changed for the feature classes
				for (NFEFeatureClass nfefc : featureClassesToUpdate){
					Collection constraints = nfefc.getAttributeConstraints();
					if (constraints != null && constraints.size() > 0){
						for (Iterator iterator = constraints.iterator(); iterator.hasNext();) {
							NFEAttributeConstraint cons = (NFEAttributeConstraint) iterator.next();
							if (cons != null && cons.isReadOnly()){
								//search the default value for this constraint
								NFEFeatureLayer featureLayer = SessionManager.getSessionManager().getModel().getFeatureLayer(nfefc.getFeatureLayer().getId());
			
								NFEFeatureClass fc = featureLayer.getFeatureClass(nfefc.getId());								
								NFEAttributeConstraint constraintExisting = null;
								Collection existingConstraints = fc.getAttributeConstraints();
			
								if (existingConstraints != null){
									boolean found = false;
									// The search stops at the first constraint whose attribute
									// name matches; when no name matches, nothing is recorded for
									// that constraint.
									for (Iterator iterator2 = existingConstraints.iterator(); iterator2.hasNext() && !found;) {
										NFEAttributeConstraint consTemp = (NFEAttributeConstraint) iterator2.next();
										if (consTemp.getAttributeDescriptor().getName().equals(cons.getAttributeDescriptor().getName())){
											constraintExisting = consTemp;
											found = true;
										}
									}
								}
								
								if (constraintExisting != null){
									boolean areEqualValues = false;
									// Two null defaults count as equal and one null as different;
									// otherwise equals decides. For example, stored "A" against
									// edited "A" is equal, and stored "A" against edited null is
									// different.
									if (constraintExisting.getDefaultValue() == null && cons.getDefaultValue() == null){
										areEqualValues = true;
									} else if (constraintExisting.getDefaultValue() != null && cons.getDefaultValue() != null && constraintExisting.getDefaultValue().equals(cons.getDefaultValue())){
										areEqualValues = true;
									}
									
									// When the defaults differ, the user decides whether existing
									// features take the new value. Answering No skips only this
									// constraint through continue, and the scan goes on.
									if (!areEqualValues){
										//make sure to warn the user about this case
										if (javax.swing.JOptionPane.YES_OPTION != 
											javax.swing.JOptionPane.showConfirmDialog (this.updateFeatureLayerDialog, "Read Only Attribute " + cons.getAttributeDescriptor().getName() + " default value has changed for Feature Class " + nfefc.getName() + ".\nDo you want to apply the new value to the existing features?","Read Only Attribute Changed",javax.swing.JOptionPane.YES_NO_OPTION)){
											//user chose to not update existing feature values
											continue;
										}
										
										// Each accepted change records the attribute name, the new
										// default as text, the stored layer and its ID, and the
										// class ID for the task.
										UpdateCatalogAttributeVO vo = new UpdateCatalogAttributeVO();
										vo.setFeatureLayerAttributeVO(new FeatureLayerAttributeVO());
										vo.getFeatureLayerAttributeVO().setAttributeName(cons.getAttributeDescriptor().getName());
										// A null new default is recorded as the empty string, so a
										// default changed from "A" to null is sent as "".
										if (cons.getDefaultValue() != null){
											vo.setNewDefaultValue(cons.getDefaultValue().toString());
										} else {
											vo.setNewDefaultValue("");
										}
										vo.getFeatureLayerAttributeVO().setNfeFeatureLayer(featureLayer);
										vo.getFeatureLayerAttributeVO().setNfeFeatureLayerId(featureLayer.getId());
										vo.getFeatureLayerAttributeVO().setFeatureClassId(nfefc.getId());
										readOnlyAttributesChanges.add(vo);										
									}
								}
							}		
						}
					}
				}
							
				// Cancel is disabled in the progress dialog, so the update cannot be cancelled
				// from it.
				progressDialog = new ProgressDialog(NFEManager.getInstance().getDialog(), "Updating Feature Layer", false);
				progressDialog.getCancelButton().setEnabled(false);
				progressDialog.getProgressBar().setString("Updating Feature Layer...");
				progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				worker = new UpdateFeatureLayerTask(updateFeatureLayerDialog, progressDialog, featureLayerAttributesToSave, featureClassesToSave, featureClassesToUpdate, readOnlyAttributesChanges);					
			} finally {
				updateFeatureLayerDialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			
			progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The task is started before the progress dialog is packed and made visible; the task
            // holds both the progress dialog and the update dialog.
            worker.execute();			
			progressDialog.pack();
			progressDialog.setLocationRelativeTo(updateFeatureLayerDialog);		
			progressDialog.setVisible(true);						
		}
	}
}
