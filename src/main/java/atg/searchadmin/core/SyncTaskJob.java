package atg.searchadmin.core;

import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.service.ServiceFactory;

/**
 * Runs a synchronization task: its steps run in the background (content, indexing, deployment);
 * while another task of its project runs, the task is queued.
 */
public class SyncTaskJob {

  private final BaseSyncTask mTask;
  private final IndexLoader mIndexLoader;

  /**
   * @param pIndexLoader - the loader that runs the steps.
   */
  public SyncTaskJob(BaseSyncTask pTask, IndexLoader pIndexLoader) {
    mTask = pTask;
    mIndexLoader = pIndexLoader;
  }

  /**
   * Starts a run of the task.
   *
   * @param pOptions - how the run goes, or null for the task's own options.
   * @throws ProjectBusyException if another task of the project runs: the task is queued.
   */
  public void run(SynchronizationOptions pOptions) throws ProjectBusyException {
    SynchronizationOptions options = pOptions == null
      ? ServiceFactory.getInstance().getSyncService().createSynchronizationOptions(mTask, false) : pOptions;
    ServiceFactory.getInstance().getJobQueueingService().runOrQueue(mTask, options, mIndexLoader);
  }
}
