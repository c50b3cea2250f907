package atg.searchadmin.repository.beans;

import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.IndexingSummary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A run of a synchronization task, as the history keeps it: a copy of the task as it was asked for,
 * its steps, the index it built or deployed, its times and its indexing summary.
 */
public class SyncTask extends BaseSyncTask {

  private String mBaseSyncTaskId;
  private volatile SearchIndex mIndex;
  private volatile Date mStartTime;
  private volatile Date mEndTime;
  private final List<SyncStepStatus> mSyncSteps = new ArrayList<SyncStepStatus>();
  private final IndexingSummary mIndexingSummary = new IndexingSummary();
  private volatile boolean mCancelled;

  /**
   * @return the id of the task that this is a run of.
   */
  public String getBaseSyncTaskId() {
    return mBaseSyncTaskId;
  }

  public void setBaseSyncTaskId(String pBaseSyncTaskId) {
    mBaseSyncTaskId = pBaseSyncTaskId;
  }

  /**
   * @return the index that the run built or deployed, or null when it has none (yet).
   */
  public SearchIndex getIndex() {
    return mIndex;
  }

  public void setIndex(SearchIndex pIndex) {
    mIndex = pIndex;
  }

  public Date getStartTime() {
    return mStartTime;
  }

  public void setStartTime(Date pStartTime) {
    mStartTime = pStartTime;
  }

  /**
   * @return when the run ended, or null while it runs.
   */
  public Date getEndTime() {
    return mEndTime;
  }

  public void setEndTime(Date pEndTime) {
    mEndTime = pEndTime;
  }

  /**
   * @return the steps, in the order they run.
   */
  public List<SyncStepStatus> getSyncSteps() {
    return mSyncSteps;
  }

  /**
   * @return the errors of all steps.
   */
  public int getErrorCount() {
    int errors = 0;
    for (SyncStepStatus step : mSyncSteps) {
      errors += step.getErrors().size();
    }
    return errors;
  }

  public IndexingSummary getIndexingSummary() {
    return mIndexingSummary;
  }

  /**
   * @return true once the run was asked to stop.
   */
  public boolean isCancelled() {
    return mCancelled;
  }

  public void setCancelled(boolean pCancelled) {
    mCancelled = pCancelled;
  }
}
