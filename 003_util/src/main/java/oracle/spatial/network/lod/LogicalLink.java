package oracle.spatial.network.lod;

/**
 * A link of a loaded network: its id and end nodes.
 */
public interface LogicalLink {
  long getId();

  long getStartNodeId();

  long getEndNodeId();
}
