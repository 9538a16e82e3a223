package oracle.spatial.network.lod;

/**
 * Holds user data in an array indexed by category.
 */
public class CategorizedUserDataImpl implements CategorizedUserData {
  private UserData[] userData;

  /**
   * Uses the given array itself: slot i holds category i.
   */
  public CategorizedUserDataImpl(UserData[] userData) {
    this.userData = userData;
  }

  public CategorizedUserDataImpl(int numberOfCategories) {
    this(new UserData[numberOfCategories]);
  }

  /**
   * @return the category's data, or null when it has none
   */
  public UserData getUserData(int category) {
    return category < userData.length ? userData[category] : null;
  }

  /**
   * @throws ArrayIndexOutOfBoundsException when the category is past the holder's size
   */
  public void setUserData(int category, UserData data) {
    userData[category] = data;
  }
}
