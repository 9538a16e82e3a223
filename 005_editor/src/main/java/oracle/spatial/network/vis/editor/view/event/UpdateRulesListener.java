/*
 * Collects the line-line and line-point rules from the two panels of the manage rules dialog and
 * validates the connection limits of each line-point rule. It sets every rule's execution order
 * from its ID, then starts a task with both lists. The first invalid entry shows an error and
 * returns before the task is created, so no rules are sent. The wait cursor is restored in finally
 * on every exit.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.rule.NFELineLineRule;
import oracle.spatial.network.nfe.model.rule.NFELinePointRule;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.ManageRulesDialog;
import oracle.spatial.network.vis.editor.view.panels.LineLineRuleData;
import oracle.spatial.network.vis.editor.view.panels.LineLineRulesPanel;
import oracle.spatial.network.vis.editor.view.panels.LinePointRuleData;
import oracle.spatial.network.vis.editor.view.panels.LinePointRulesPanel;
import oracle.spatial.network.vis.editor.view.task.UpdateRulesTask;

/**
 * This class is responsible for handling the update of the line-line and line-point rules
 */
public class UpdateRulesListener implements ActionListener{
	private ManageRulesDialog manageRulesDialog;
	
	/**
	 * Constructor
	 * @param manageRulesDialog
	 */
	public UpdateRulesListener(ManageRulesDialog manageRulesDialog){
		super();
		this.manageRulesDialog = manageRulesDialog;
	}
	
	public void actionPerformed(ActionEvent arg0) {
		// The try block wraps the cursor change, so the finally block resets the cursor on the
		// validation returns too.
		try {
			manageRulesDialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			LineLineRulesPanel lineLineRulesPanel = manageRulesDialog.getLineLineRulesPanel();
			LinePointRulesPanel linePointRulesPanel = manageRulesDialog.getLinePointRulesPanel();
			List<LineLineRuleData> lineLineRuleData = lineLineRulesPanel.getLineLineRuleDataList();
			List<NFELineLineRule> lineLineRuleToCreate = new ArrayList<NFELineLineRule>();
			NFEModel nfeModel = SessionManager.getSessionManager().getModel();
			// Line-line rules are passed on without any validation.
			for (LineLineRuleData lineLineRuleVO:lineLineRuleData){
	        	NFELineLineRule lineLineRule = lineLineRuleVO.getNFELineLineRule();
	        
	        	//add the rule ID as the execution order value
	        	lineLineRule.setExecutionOrder(new Long(lineLineRule.getId()).intValue()); 
	            lineLineRuleToCreate.add(lineLineRule);
			}
			
			List<LinePointRuleData> linePointRuleDataList = linePointRulesPanel.getLinePointRuleDataList();
			List<NFELinePointRule> linePointRuleToCreate = new ArrayList<NFELinePointRule>();
			for (LinePointRuleData linePointRuleData:linePointRuleDataList){	        	
	        	//validate that the values entered are valid
				//get the IN combobox
				JComboBox comboBoxIn = linePointRuleData.getComboBoxIn();
				// "No limits" leaves the count unbounded. Any other selected value must parse as a
				// non-negative int: "3" passes, "0" passes, "-1" gets the "bigger than 0" message,
				// and "abc" or "2.5" fails parsing and gets the "valid numbers" message.
				if (!(comboBoxIn.getSelectedItem().equals("No limits"))){
					//check if the entered number is valid
					try{
						Integer number = Integer.valueOf(Integer.parseInt(comboBoxIn.getSelectedItem().toString()));
						if (number.intValue() < 0){
							JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Connection Inbound: Only numbers bigger than 0 are allowed", "Invalid entry", JOptionPane.ERROR_MESSAGE);
							return;
						}
					} catch (Exception ex){
						JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Connection Inbound: Please enter valid numbers", "Invalid entry", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				
				// Outbound is checked the same way after inbound, so an invalid inbound value is
				// reported first and outbound is never checked.
				JComboBox comboBoxOut = linePointRuleData.getComboBoxOut();
				if (!(comboBoxOut.getSelectedItem().equals("No limits"))){
					//check if the entered number is valid
					try{
						Integer number = Integer.valueOf(Integer.parseInt(comboBoxOut.getSelectedItem().toString()));
						if (number.intValue() < 0){
							JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Connection Outbound: Only numbers bigger than 0 are allowed", "Invalid entry", JOptionPane.ERROR_MESSAGE);
							return;
						}
					} catch (Exception ex){
						JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Connection Outbound: Please enter valid numbers", "Invalid entry", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}	        	
	        	
				NFELinePointRule nfeLinePointRule = linePointRuleData.getNFELinePointRule();
				nfeModel.getFeatureLayer(nfeLinePointRule.getLineFeatureLayerId());
				nfeModel.getFeatureLayer(nfeLinePointRule.getPointFeatureLayerId());
	        	
	        	//add the rule ID as the execution order value
				nfeLinePointRule.setExecutionOrder(new Long(nfeLinePointRule.getId()).intValue());
	        	linePointRuleToCreate.add(nfeLinePointRule);
	        		        	
			}
			
			//start the task that updates the rules
			new UpdateRulesTask(manageRulesDialog, lineLineRuleToCreate, linePointRuleToCreate).execute();
		} finally {
			// The cursor is reset whether validation returned early or the task was created.
			manageRulesDialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
