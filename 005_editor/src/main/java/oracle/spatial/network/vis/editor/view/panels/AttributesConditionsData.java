package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.AttributeConditionsCatalogValuesDialog;
import oracle.spatial.network.vis.editor.view.AttributeConditionsDialog;

/**
 * This Class holds the models data to the AttributeConditionsPanel
 * From this class we can get all data we need
 */
public class AttributesConditionsData 
{
	//This is the AttributeConditionsDialog to call its textField component and append the attribute name to an attribute condition data
	private AttributeConditionsDialog attributeConditionsDialog;
	//This label shows the attribute name
	JLabel lblAttributeName = new JLabel();
	//grid bag constraints variable
	GridBagConstraints gbc_lblAttributeName = new GridBagConstraints();
	//This label shows the attribute type
	JLabel lblAttributeType = new JLabel();
	//grid bag constraints variable
	GridBagConstraints gbc_lblAttributeType = new GridBagConstraints();
	
	//panel holder of component
	JPanel panelRight = new JPanel();
	//grid bag constraints variable
	GridBagConstraints gbc_panelRight = new GridBagConstraints();
	
	//panel used to fill the space not used
	private static JPanel panelEnd = new JPanel();
	//grid bag constraints variable
	private static GridBagConstraints gbc_panelEnd = new GridBagConstraints();
	
	//NFE layer attribute descriptor
	private NFEAttributeDescriptor nDMFeatureLayerAttributeDescriptor;
	//NFECatalog List
	private List<NFECatalog> catalogsList = null;
	
	/**
	 * Creates a new AttributesConditionsData object with the specified parameters
	 * @param frame owner frame of the catalog values dialog opened from the attribute type label
	 */
	public AttributesConditionsData(Frame frame, AttributeConditionsDialog attributeConditionsDialog, List<NFECatalog> catalogsList)
	{
		//set attributeConditionsDialog
		this.attributeConditionsDialog = attributeConditionsDialog;
		
		// A null list is replaced by an empty one, so getCatalogsList never returns null.
		if(catalogsList!=null)
			this.catalogsList = catalogsList;
		else
			this.catalogsList = new ArrayList<NFECatalog>();
		
		// Fixed 150 by 14 size keeps every attribute name label the same width, so the rows line
		// up in a column.
		lblAttributeName.setPreferredSize(new Dimension(150, 14));
		lblAttributeName.setMinimumSize(new Dimension(150, 14));
		lblAttributeName.setMaximumSize(new Dimension(150, 14));
		
		//add action to the label
		lblAttributeName.addMouseListener(new MouseAdapter() {

			// Each click appends a space and the label text, e.g. "A > 1" becomes "A > 1 LEN"
			// after a click on "LEN".
			@Override
			public void mouseClicked(MouseEvent e) 
			{
				//append attribute name to the current text, to facilitate the user to change name directly by clicking on it
				attributeConditionsDialog.getTextField().setText(attributeConditionsDialog.getTextField().getText()+" "+((JLabel)e.getSource()).getText());
			}
		});
		
		lblAttributeName.setForeground(Color.BLUE);
		
		gbc_lblAttributeName.insets = new Insets(5, 5, 5, 5);
		gbc_lblAttributeName.anchor = GridBagConstraints.NORTHWEST;
		
		gbc_lblAttributeType.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblAttributeType.insets = new Insets(5, 5, 5, 0);
		
		
		// Only panelRight gets extra width, so the name and type labels keep their size and stay
		// on the left.
		gbc_panelRight.weightx = 1.0;
		gbc_panelRight.insets = new Insets(0, 0, 0, 5);
		gbc_panelRight.fill = GridBagConstraints.HORIZONTAL;
		
		// The type label listener opens the catalog values dialog, and it checks for a catalog
		// itself on each click.
		lblAttributeType.addMouseListener(new AttributeNameMouseAdapter(frame, this));
		
	}
	
	public List<NFECatalog> getCatalogsList() {
		return catalogsList;
	}
	
	/**
	 * Add text to the textField, used to add attribute name to the conditions
	 * @param text text to be appended in the textField
	 */
	public void addTextToConditions(String text)
	{
		// Same rule as a click on the name label: a space always goes before the text, even when
		// the field is empty.
		attributeConditionsDialog.getTextField().setText(attributeConditionsDialog.getTextField().getText()+" "+text);
	}
	
	/**
	 * Replaces the descriptor with a new one from the session model factory. The labels keep their
	 * previous text.
	 */
	public void reset()
	{
		//retrive an instance of NDMFeatureLayerAttributeDescriptor
		nDMFeatureLayerAttributeDescriptor =
				SessionManager.getSessionManager().getModel().getModelObjectFactory().createAttributeDescriptor();
	}
	
	/**
	 * panelEnd and its constraints are static, so all instances share them and a setter changes
	 * them for every row.
	 */
	public static JPanel getPanelEnd() {
		return panelEnd;
	}

	public static void setPanelEnd(JPanel panelEnd) {
		AttributesConditionsData.panelEnd = panelEnd;
	}

	public static GridBagConstraints getGbc_panelEnd() {
		return gbc_panelEnd;
	}

	public static void setGbc_panelEnd(GridBagConstraints gbc_panelEnd) {
		AttributesConditionsData.gbc_panelEnd = gbc_panelEnd;
	}

	public NFEAttributeDescriptor getNDMFeatureLayerAttributeDescriptor() {
		return nDMFeatureLayerAttributeDescriptor;
	}

	/**
	 * The descriptor must not be null. A catalog counts only when it exists and its id is above 0;
	 * otherwise the type's toString is shown.
	 */
	public void setNDMFeatureLayerAttributeDescriptor(
			NFEAttributeDescriptor nDMFeatureLayerAttributeDescriptor) 
	{
		this.nDMFeatureLayerAttributeDescriptor = nDMFeatureLayerAttributeDescriptor;
		//Set attribute name
		lblAttributeName.setText(nDMFeatureLayerAttributeDescriptor.getName());
		
		//If the attribute has a catalog
		if(nDMFeatureLayerAttributeDescriptor.getCatalog()!=null && nDMFeatureLayerAttributeDescriptor.getCatalog().getId()>0)
		 {
			 //Set attribute type
			 lblAttributeType.setText("CATALOG");
			 //set the color to show it is clickable
			 lblAttributeType.setForeground(Color.BLUE);
		 }
		else
		{
			//Set attribute type
			lblAttributeType.setText(nDMFeatureLayerAttributeDescriptor.getType().toString());
			//restore the normal label colour, this type is not clickable
			lblAttributeType.setForeground(UIManager.getColor("Label.foreground"));
		}

	}

	public JLabel getLblAttributeName() {
		return lblAttributeName;
	}

	public void setLblAttributeName(JLabel lblAttributeName) {
		this.lblAttributeName = lblAttributeName;
	}

	public GridBagConstraints getGbc_lblAttributeName() {
		return gbc_lblAttributeName;
	}

	public void setGbc_lblAttributeName(GridBagConstraints gbc_lblAttributeName) {
		this.gbc_lblAttributeName = gbc_lblAttributeName;
	}

	public JLabel getLblAttributeType() {
		return lblAttributeType;
	}

	public void setLblAttributeType(JLabel lblAttributeType) {
		this.lblAttributeType = lblAttributeType;
	}

	public GridBagConstraints getGbc_lblAttributeType() {
		return gbc_lblAttributeType;
	}

	public void setGbc_lblAttributeType(GridBagConstraints gbc_lblAttributeType) {
		this.gbc_lblAttributeType = gbc_lblAttributeType;
	}

	public JPanel getPanelRight() {
		return panelRight;
	}

	public void setPanelRight(JPanel panelRight) {
		this.panelRight = panelRight;
	}

	public GridBagConstraints getGbc_panelRight() {
		return gbc_panelRight;
	}

	public void setGbc_panelRight(GridBagConstraints gbc_panelRight) {
		this.gbc_panelRight = gbc_panelRight;
	}

	/**
	 * Listener for the type label. It holds the row data rather than a descriptor, so it always
	 * sees the latest descriptor set.
	 */
	public static class AttributeNameMouseAdapter extends MouseAdapter
	{
		AttributesConditionsData attributesConditionsData = null;
		Frame owner = null;
		
		public AttributeNameMouseAdapter(Frame owner, AttributesConditionsData attributesConditionsData)
		{
			this.attributesConditionsData = attributesConditionsData;
			this.owner = owner;
		}
		
		@Override
		public void mouseClicked(MouseEvent e) 
		{
			// Read at click time, so a later setNDMFeatureLayerAttributeDescriptor call is
			// reflected.
			NFEAttributeDescriptor descriptor = attributesConditionsData.getNDMFeatureLayerAttributeDescriptor();
			//Only attributes with a catalog open the values dialog
			if(descriptor.getCatalog()==null || descriptor.getCatalog().getId()<=0)
				return;
			
			// The values come from the catalog with the descriptor's catalog id, looked up in the
			// list given to the row's constructor.
			AttributeConditionsCatalogValuesDialog valuesDialog = new AttributeConditionsCatalogValuesDialog(owner, attributesConditionsData);
			//Set data
			valuesDialog.setDialogData(Util.getCatalog(attributesConditionsData.getCatalogsList(), 
													   descriptor.getCatalog().getId()).getCatalogSimpleValues(),
									   descriptor.getType().toString());
			
			// pack sizes the dialog from its content before it is centred on the screen and shown.
			valuesDialog.pack();
			valuesDialog.setLocationRelativeTo(null);
			valuesDialog.setVisible(true);
		}
	}
}
