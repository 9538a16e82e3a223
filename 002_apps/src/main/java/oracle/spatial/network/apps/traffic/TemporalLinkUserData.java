package oracle.spatial.network.apps.traffic;

import java.util.HashMap;
import java.util.Map;

import oracle.spatial.network.lod.UserData;

/**
 * Traffic user data of a link: the CostArrays of each traffic pattern, indexed by pattern id.
 */
public class TemporalLinkUserData implements UserData {
  private final Map<Short, CostArrays> patterns;

  public TemporalLinkUserData(Map<Short, CostArrays> patterns) {
    this.patterns = patterns;
  }

  /**
   * @return the CostArrays of the pattern, or null when the link has none
   */
  public Object get(int patternId) {
    return patterns.get((short) patternId);
  }

  public void set(int patternId, Object costArrays) {
    patterns.put((short) patternId, (CostArrays) costArrays);
  }

  /**
   * @return the number of patterns
   */
  public int getNumberOfUserData() {
    return patterns.size();
  }

  @Override
  public Object clone() {
    return new TemporalLinkUserData(new HashMap<Short, CostArrays>(patterns));
  }
}
