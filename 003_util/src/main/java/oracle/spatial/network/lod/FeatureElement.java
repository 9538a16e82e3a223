package oracle.spatial.network.lod;

/**
 * A part of a network feature laid on the network.
 */
public interface FeatureElement {
  /**
   * Where the element lies: on a node, at a point of a link, or along a link.
   */
  enum FeatureElementType {
    POINT_ON_NODE, POINT_ON_LINK, LINE
  }
}
