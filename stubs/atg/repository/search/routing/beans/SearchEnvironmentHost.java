// Search-engine stand-in: a host of a search environment (the engines that the environment runs on one machine).
package atg.repository.search.routing.beans;

import java.util.HashSet;
import java.util.Set;

public class SearchEnvironmentHost {

  private String mId;
  private SearchEnvironment mParentEnv;
  private SearchMachine mSearchMachine;
  private int mNumEngines;
  private boolean mHasNumEngines;
  private String mIndexRootPath;
  private Set<String> mReservedSharedLpIds = new HashSet<String>();

  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  /**
   * @return the environment that the host belongs to.
   */
  public SearchEnvironment getParentEnv() {
    return mParentEnv;
  }

  public void setParentEnv(SearchEnvironment pParentEnv) {
    mParentEnv = pParentEnv;
  }

  public SearchMachine getSearchMachine() {
    return mSearchMachine;
  }

  public void setSearchMachine(SearchMachine pSearchMachine) {
    mSearchMachine = pSearchMachine;
  }

  /**
   * @return how many engines the environment runs on this host.
   */
  public int getNumEngines() {
    return mNumEngines;
  }

  public void setNumEngines(int pNumEngines) {
    mNumEngines = pNumEngines;
  }

  public void setHasNumEngines(boolean pHasNumEngines) {
    mHasNumEngines = pHasNumEngines;
  }

  /**
   * @return the directory that the host's engines keep their index in.
   */
  public String getIndexRootPath() {
    return mIndexRootPath;
  }

  public void setIndexRootPath(String pIndexRootPath) {
    mIndexRootPath = pIndexRootPath;
  }

  /**
   * @return the ids of the logical partitions (content sets) that this host is reserved for; the
   *         set is live.
   */
  public Set<String> getReservedSharedLpIds() {
    return mReservedSharedLpIds;
  }

  /**
   * @param pReservedSharedLpIds - the logical partition ids; null, as for any set of a stored item,
   *          leaves the set empty.
   */
  public void setReservedSharedLpIds(Set<String> pReservedSharedLpIds) {
    mReservedSharedLpIds = pReservedSharedLpIds == null ? new HashSet<String>() : pReservedSharedLpIds;
  }
}
