// Search-engine stand-in: a search environment of the routing system (a named set of engines serving one index).
package atg.repository.search.routing.beans;

public class SearchEnvironment {

  private String mId;
  private String mEnvName;
  private SearchIndex mCurrentIndex;
  private boolean mRunning;
  private String mTargetName;

  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  public String getEnvName() {
    return mEnvName;
  }

  public void setEnvName(String pEnvName) {
    mEnvName = pEnvName;
  }

  /**
   * @return the index that the environment serves, or null when it has none.
   */
  public SearchIndex getCurrentIndex() {
    return mCurrentIndex;
  }

  public void setCurrentIndex(SearchIndex pCurrentIndex) {
    mCurrentIndex = pCurrentIndex;
  }

  /**
   * @return true while the environment's engines run.
   */
  public boolean isRunning() {
    return mRunning;
  }

  public void setRunning(boolean pRunning) {
    mRunning = pRunning;
  }

  /**
   * @return the target type whose queries this environment serves, or null when it serves none.
   */
  public String getTargetName() {
    return mTargetName;
  }

  public void setTargetName(String pTargetName) {
    mTargetName = pTargetName;
  }
}
