package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.IndexingSummary;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.repository.beans.SyncTask;

import java.util.Collection;
import java.util.Date;

/**
 * Reads the synchronization history: where the index of a run is deployed, its indexing summary,
 * times and the status of its indexing.
 */
public class HistoryService extends GenericService {

  //-------------------------------------
  // property: routingSystemService
  //-------------------------------------
  private RoutingSystemService mRoutingSystemService;

  public RoutingSystemService getRoutingSystemService() {
    return mRoutingSystemService;
  }

  public void setRoutingSystemService(RoutingSystemService pRoutingSystemService) {
    mRoutingSystemService = pRoutingSystemService;
  }

  /**
   * @return the environments that serve the run's index now.
   */
  public Collection<SearchEnvironment> getCurrentDeployedTo(SyncTask pSyncTask) {
    return getRoutingSystemService().getSearchEnvironmentsUsingIndex(pSyncTask.getIndex());
  }

  public IndexingSummary getIndexingSummary(SyncTask pSyncTask) {
    return pSyncTask.getIndexingSummary();
  }

  public Date getCurrentStart(SyncTask pSyncTask) {
    return pSyncTask.getStartTime();
  }

  public Date getCurrentEnd(SyncTask pSyncTask) {
    return pSyncTask.getEndTime();
  }

  /**
   * @return the status of the run's indexing: while it runs "running_estimation" (the content is
   *         counted), "running" or "running_with_error"; once it ended "cancelled", "finished" or
   *         "finished_with_error".
   */
  public String getCurrentStatus(SyncTask pSyncTask) {
    boolean errors = pSyncTask.getErrorCount() > 0;
    if (pSyncTask.getEndTime() == null) {
      if (LogicalPartitionIndexingState.getPreIndexing() == getIndexingSummary(pSyncTask).getIndexingState()) {
        return "running_estimation";
      }
      return errors ? "running_with_error" : "running";
    }
    if (pSyncTask.isCancelled()) {
      return "cancelled";
    }
    return errors ? "finished_with_error" : "finished";
  }
}
