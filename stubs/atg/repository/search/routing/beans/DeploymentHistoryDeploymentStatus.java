// Search-engine stand-in: the states of the deployment of an index to a search environment.
package atg.repository.search.routing.beans;

public final class DeploymentHistoryDeploymentStatus {

  private static final DeploymentHistoryDeploymentStatus IN_PROGRESS = new DeploymentHistoryDeploymentStatus("inProgress");
  private static final DeploymentHistoryDeploymentStatus COMPLETE = new DeploymentHistoryDeploymentStatus("complete");

  private final String mName;

  private DeploymentHistoryDeploymentStatus(String pName) {
    mName = pName;
  }

  /** @return the status while the index is copied to the environment's engines. */
  public static DeploymentHistoryDeploymentStatus getInProgress() {
    return IN_PROGRESS;
  }

  /** @return the status once the environment's engines serve the index. */
  public static DeploymentHistoryDeploymentStatus getComplete() {
    return COMPLETE;
  }

  @Override
  public String toString() {
    return mName;
  }
}
