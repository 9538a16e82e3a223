package oracle.spatial.network.vis.editor;

/**
 * <p>
 * Title: FilterVO class.
 * </p>
 * <p>
 * Description: holds the parent feature layer id and parent feature id of a filter
 * </p>
 * 
 */
public class FilterVO {


  //parentfLayerId
  private Long parentFeatureLayerId = null;

  //parentfId
  private Long parentFeatureId = null;

  /**
   * Both ids start null and may stay null; nothing links the two values.
   */
  public Long getParentFeatureLayerId() {
    return parentFeatureLayerId;
  }

  public void setParentFeatureLayerId(Long parentFeatureLayerId) {
    this.parentFeatureLayerId = parentFeatureLayerId;
  }

  public Long getParentFeatureId() {
    return parentFeatureId;
  }

  public void setParentFeatureId(Long parentFeatureId) {
    this.parentFeatureId = parentFeatureId;
  }
}
