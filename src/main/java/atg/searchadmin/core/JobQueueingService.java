package atg.searchadmin.core;

import atg.nucleus.GenericService;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.QueuedTask;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.SyncService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs one synchronization task per project at a time: a task asked for while another of its
 * project runs waits in the queue, in the order asked, and starts when the running one ends.
 */
public class JobQueueingService extends GenericService {

  private final Map<String, SyncTask> mRunning = new HashMap<String, SyncTask>();
  private final Map<String, Entry> mQueue = new LinkedHashMap<String, Entry>();
  private final AtomicLong mLastId = new AtomicLong();

  //-------------------------------------
  // property: syncService
  //-------------------------------------
  private SyncService mSyncService;

  public SyncService getSyncService() {
    return mSyncService;
  }

  public void setSyncService(SyncService pSyncService) {
    mSyncService = pSyncService;
  }

  /**
   * Starts a run of the task, or queues the task while another task of its project runs.
   *
   * @throws ProjectBusyException if the task was queued.
   */
  public synchronized void runOrQueue(BaseSyncTask pTask, SynchronizationOptions pOptions, IndexLoader pIndexLoader)
    throws ProjectBusyException {
    String projectId = pTask.getSearchProject().getId();
    if (mRunning.containsKey(projectId)) {
      QueuedTask queued = new QueuedTask();
      queued.setId("qt" + mLastId.incrementAndGet());
      queued.setBaseSyncTaskId(pTask.getId());
      queued.setProjectId(projectId);
      queued.setQtime(new Timestamp(System.currentTimeMillis()));
      mQueue.put(queued.getId(), new Entry(queued, pTask, pOptions, pIndexLoader));
      throw new ProjectBusyException("Search project " + pTask.getSearchProject().getName()
                                     + " runs a synchronization task: the task is queued");
    }
    start(pTask, pOptions, pIndexLoader);
  }

  /**
   * @return the queued tasks, in the order they were queued.
   */
  public synchronized List<QueuedTask> getQueuedTasks() {
    List<QueuedTask> tasks = new ArrayList<QueuedTask>();
    for (Entry entry : mQueue.values()) {
      tasks.add(entry.mQueuedTask);
    }
    return tasks;
  }

  /**
   * @throws ObjectNotFoundException if no queued task has the id (it may have started).
   */
  public synchronized QueuedTask getQueuedTaskById(String pId) throws ObjectNotFoundException {
    Entry entry = pId == null ? null : mQueue.get(pId);
    if (entry == null) {
      throw new ObjectNotFoundException("No queued task with id '" + pId + "'");
    }
    return entry.mQueuedTask;
  }

  /**
   * Takes a task out of the queue.
   *
   * @throws ObjectNotFoundException if no queued task has the id (it may have started).
   */
  public synchronized void deleteQueuedTask(String pId) throws ObjectNotFoundException {
    getQueuedTaskById(pId);
    mQueue.remove(pId);
  }

  private void start(BaseSyncTask pTask, SynchronizationOptions pOptions, IndexLoader pIndexLoader) {
    final String projectId = pTask.getSearchProject().getId();
    SyncTask run = getSyncService().createSyncTask(pTask);
    mRunning.put(projectId, run);
    pIndexLoader.startIndexing(run, pOptions, new Runnable() {
      public void run() {
        ended(projectId);
      }
    });
  }

  /** The run of the project ended: it gets its end time, and the first queued task of the project starts. */
  private synchronized void ended(String pProjectId) {
    mRunning.remove(pProjectId).setEndTime(new Date());
    for (Iterator<Entry> entries = mQueue.values().iterator(); entries.hasNext();) {
      Entry entry = entries.next();
      if (entry.mQueuedTask.getProjectId().equals(pProjectId)) {
        entries.remove();
        start(entry.mTask, entry.mOptions, entry.mIndexLoader);
        return;
      }
    }
  }

  /** A queued task with what its run takes. */
  private static class Entry {
    final QueuedTask mQueuedTask;
    final BaseSyncTask mTask;
    final SynchronizationOptions mOptions;
    final IndexLoader mIndexLoader;

    Entry(QueuedTask pQueuedTask, BaseSyncTask pTask, SynchronizationOptions pOptions, IndexLoader pIndexLoader) {
      mQueuedTask = pQueuedTask;
      mTask = pTask;
      mOptions = pOptions;
      mIndexLoader = pIndexLoader;
    }
  }
}
