package oracle.spatial.network.lod;

/**
 * Values of one user-data category attached to a node or link, addressed by index.
 */
public interface UserData {
  Object get(int index);

  void set(int index, Object value);

  int getNumberOfUserData();

  Object clone();
}
