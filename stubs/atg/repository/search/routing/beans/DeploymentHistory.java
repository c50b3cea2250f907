// Search-engine stand-in: a deployment of an index to a search environment.
package atg.repository.search.routing.beans;

import java.sql.Timestamp;

public class DeploymentHistory {

  private SearchIndex mSearchIndex;
  private DeploymentHistoryDeploymentStatus mDeploymentStatus;
  private Timestamp mStartTime;
  private Timestamp mEndTime;

  public SearchIndex getSearchIndex() {
    return mSearchIndex;
  }

  public void setSearchIndex(SearchIndex pSearchIndex) {
    mSearchIndex = pSearchIndex;
  }

  public DeploymentHistoryDeploymentStatus getDeploymentStatus() {
    return mDeploymentStatus;
  }

  public void setDeploymentStatus(DeploymentHistoryDeploymentStatus pDeploymentStatus) {
    mDeploymentStatus = pDeploymentStatus;
  }

  public Timestamp getStartTime() {
    return mStartTime;
  }

  public void setStartTime(Timestamp pStartTime) {
    mStartTime = pStartTime;
  }

  /**
   * @return when the environment's engines began to serve the index, or null while it is deployed.
   */
  public Timestamp getEndTime() {
    return mEndTime;
  }

  public void setEndTime(Timestamp pEndTime) {
    mEndTime = pEndTime;
  }
}
