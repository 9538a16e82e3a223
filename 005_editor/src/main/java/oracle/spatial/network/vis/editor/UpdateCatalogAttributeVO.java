package oracle.spatial.network.vis.editor;

/**
 * This class is used to store information needed to update catalog attributes
 * (default values in this case) through their UI's.
 *
 */
public class UpdateCatalogAttributeVO {

	/**
	 * Feature Layer Attribute related to the information being updated.
	 */
	private FeatureLayerAttributeVO featureLayerAttributeVO = null;

	/**
	 * Old default value of the attribute to update.
	 */
	private String oldDefaultValue = null;

	/**
	 * New default value of the attribute updated.
	 */
	private String newDefaultValue = null;

	/**
	 * Returns the Feature Layer Attribute involved in the operation.
	 * @return Returns the Feature Layer Attribute involved in the operation.
	 */
	public FeatureLayerAttributeVO getFeatureLayerAttributeVO()
	{
		return featureLayerAttributeVO;
	}//End getFeatureLayerAttributeVO

	/**
	 * Sets the Feature Layer Attribute involved in the operation.
	 * @param featureLayerAttributeVO Feature Layer Attribute to set
	 */
	public void setFeatureLayerAttributeVO(FeatureLayerAttributeVO featureLayerAttributeVO)
	{
		// No validation is done; null is accepted, and null is also every field's initial value.
		this.featureLayerAttributeVO = featureLayerAttributeVO;
	}//End setFeatureLayerAttributeVO

	/**
	 * Returns the old default value of the attribute.
	 * @return Returns the old default value of the attribute
	 */
	public String getOldDefaultValue()
	{
		return oldDefaultValue;
	}//End getOldDefaultValue

	/**
	 * Sets the old default value of the attribute.
	 * @param oldDefaultValue Old default value to set.
	 */
	public void setOldDefaultValue(String oldDefaultValue)
	{
		// Old and new defaults are kept side by side. Nothing here checks that they differ or that
		// either is non-null.
		this.oldDefaultValue = oldDefaultValue;
	}//End setOldDefaultValue

	/**
	 * Returns the new default value of the attribute.
	 * @return Returns the new default value of the attribute.
	 */
	public String getNewDefaultValue()
	{
		return newDefaultValue;
	}//End getNewDefaultValue

	/**
	 * Sets the new default value of the attribute.
	 * @param newDefaultValue New default value to set.
	 */
	public void setNewDefaultValue(String newDefaultValue)
	{
		// Stores whatever string the UI supplies; an empty string is kept as is and not turned
		// into null.
		this.newDefaultValue = newDefaultValue;
	}//End setNewDefaultValue
	
}//End UpdateCatalogAttributeVO
