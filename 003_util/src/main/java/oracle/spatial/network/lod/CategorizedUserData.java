package oracle.spatial.network.lod;

/**
 * The user data of a node or link, one UserData per category.
 */
public interface CategorizedUserData {
  UserData getUserData(int category);

  void setUserData(int category, UserData userData);
}
