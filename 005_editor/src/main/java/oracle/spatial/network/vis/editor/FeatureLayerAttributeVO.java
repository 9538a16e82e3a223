package oracle.spatial.network.vis.editor;

import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;

/**
 * <p>
 * Title: FeatureLayerAttributeVO class.
 * </p>
 * <p>
 * Description: contains following attributes attribute name,feature name and featureClass id
 * </p>
 * 
 */
public class FeatureLayerAttributeVO {
  /**
   * Plain holder with no validation; every field starts null.
   */
  private String attributeName;

  /**
   * The layer object and nfeFeatureLayerId are set separately and nothing here keeps them
   * consistent.
   */
  private NFEFeatureLayer nfeFeatureLayer;

  private Long nfeFeatureLayerId;

  //Feature Class ID
  private Long featureClassId;


  public String getAttributeName() {
    return attributeName;
  }

  public void setAttributeName(String attributeName) {
    this.attributeName = attributeName;
  }

  public NFEFeatureLayer getNfeFeatureLayer() {
    return nfeFeatureLayer;
  }

  /**
   * 
   * @param nfeFeatureLayer
   */
  public void setNfeFeatureLayer(NFEFeatureLayer nfeFeatureLayer) {
    this.nfeFeatureLayer = nfeFeatureLayer;
  }

  public Long getNfeFeatureLayerId() {
    return nfeFeatureLayerId;
  }

  /**
   * 
   * @param nfeFeatureLayerId
   */
  public void setNfeFeatureLayerId(Long nfeFeatureLayerId) {
    this.nfeFeatureLayerId = nfeFeatureLayerId;
  }

  public Long getFeatureClassId() {
    return featureClassId;
  }

  /**
   * 
   * @param featureClassId
   */
  public void setFeatureClassId(Long featureClassId) {
    this.featureClassId = featureClassId;
  }
}
