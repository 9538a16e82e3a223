package oracle.spatial.network.vis.editor.view.dialog;

/**
 * The ImportNetworkData class is a POJO used to store network and feature
 * data.
 */

public class ImportNetworkData
{
  /**
   * All fields start null and stay null until set, so readers must handle a null id when nothing
   * was chosen.
   */
  private String networkName = null;
  /**
   * The identifier of the links feature layer.
   */
  private Integer linksFeatureLayerId = null;
  /**
   * The identifier of the links feature class.
   */
  private Integer linksFeatureClassId = null;
  /**
   * The identifier of the nodes feature layer.
   */
  private Integer nodesFeatureLayerId = null;
  /**
   * The identifier of the nodes feature class.
   */
  private Integer nodesFeatureClassId = null;

  /**
   * Gets the network name.
   *
   * @return the network name
   */
  public String getNetworkName()
  {
    return networkName;
  }

  /**
   * Sets the network name.
   *
   * @param networkName
   *          the new network name
   */
  public void setNetworkName(String networkName)
  {
    this.networkName = networkName;
  }

  /**
   * Gets the lines feature layer id.
   * 
   * @return the lines feature layer id
   */
  public Integer getLinesFeatureLayerId()
  {
    // The getters are named Lines while the setters and fields are named Links.
    // getLinesFeatureLayerId pairs with setLinksFeatureLayerId, and both use the links feature
    // layer field.
    return linksFeatureLayerId;
  }

  /**
   * Sets the lines feature layer id.
   * 
   * @param linesFeatureLayerId
   *          the new lines feature layer id
   */
  public void setLinksFeatureLayerId(Integer linesFeatureLayerId)
  {
    this.linksFeatureLayerId = linesFeatureLayerId;
  }

  /**
   * Gets the lines feature class id.
   * 
   * @return the lines feature class id
   */
  public Integer getLinesFeatureClassId()
  {
    // Pairs with setLinksFeatureClassId; both use the links feature class field.
    return linksFeatureClassId;
  }

  /**
   * Sets the lines feature class id.
   * 
   * @param linesFeatureClassId
   *          the new lines feature class id
   */
  public void setLinksFeatureClassId(Integer linesFeatureClassId)
  {
    this.linksFeatureClassId = linesFeatureClassId;
  }

  /**
   * Gets the nodes feature layer id.
   * 
   * @return the nodes feature layer id
   */
  public Integer getNodesFeatureLayerId()
  {
    return nodesFeatureLayerId;
  }

  /**
   * Sets the nodes feature layer id.
   * 
   * @param nodesFeatureLayerId
   *          the new nodes feature layer id
   */
  public void setNodesFeatureLayerId(Integer nodesFeatureLayerId)
  {
    this.nodesFeatureLayerId = nodesFeatureLayerId;
  }

  /**
   * Gets the nodes feature class id.
   * 
   * @return the nodes feature class id
   */
  public Integer getNodesFeatureClassId()
  {
    return nodesFeatureClassId;
  }

  /**
   * Sets the nodes feature class id.
   * 
   * @param nodesFeatureClassId
   *          the new nodes feature class id
   */
  public void setNodesFeatureClassId(Integer nodesFeatureClassId)
  {
    this.nodesFeatureClassId = nodesFeatureClassId;
  }
}
