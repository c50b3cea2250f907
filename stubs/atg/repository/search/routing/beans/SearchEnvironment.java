// Search-engine stand-in: a search environment of the routing system (a named set of engines serving one index).
package atg.repository.search.routing.beans;

import java.util.LinkedHashSet;
import java.util.Set;

public class SearchEnvironment {

  private String mId;
  private String mEnvName;
  private SearchIndex mCurrentIndex;
  private DeploymentHistory mCurrentDeployment;
  private boolean mRunning;
  private String mTargetName;
  private SearchEnvironmentEnvType mEnvType;
  private SearchEnvironmentRollbackPolicyType mRollbackPolicyType;
  private String mParentProject;
  private String mParentProjectName;
  private Set<SearchEnvironmentHost> mHosts = new LinkedHashSet<SearchEnvironmentHost>();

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
   * @return the last deployment of an index to the environment, or null when it had none.
   */
  public DeploymentHistory getCurrentDeployment() {
    return mCurrentDeployment;
  }

  public void setCurrentDeployment(DeploymentHistory pCurrentDeployment) {
    mCurrentDeployment = pCurrentDeployment;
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

  public SearchEnvironmentEnvType getEnvType() {
    return mEnvType;
  }

  public void setEnvType(SearchEnvironmentEnvType pEnvType) {
    mEnvType = pEnvType;
  }

  /**
   * @return the rollback policy, or null when none was chosen.
   */
  public SearchEnvironmentRollbackPolicyType getRollbackPolicyType() {
    return mRollbackPolicyType;
  }

  public void setRollbackPolicyType(SearchEnvironmentRollbackPolicyType pRollbackPolicyType) {
    mRollbackPolicyType = pRollbackPolicyType;
  }

  /**
   * @return the id of the search project that the environment is attached to, or null.
   */
  public String getParentProject() {
    return mParentProject;
  }

  public void setParentProject(String pParentProject) {
    mParentProject = pParentProject;
  }

  public String getParentProjectName() {
    return mParentProjectName;
  }

  public void setParentProjectName(String pParentProjectName) {
    mParentProjectName = pParentProjectName;
  }

  /**
   * @return the hosts of the environment, in the order they were added; the set is live.
   */
  public Set<SearchEnvironmentHost> getHosts() {
    return mHosts;
  }
}
