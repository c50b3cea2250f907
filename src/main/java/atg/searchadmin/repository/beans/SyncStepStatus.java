package atg.searchadmin.repository.beans;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A step of a run of a synchronization task: its kind, the option it ran with, its state, times and
 * the errors it met.
 */
public class SyncStepStatus {

  private final SyncStepType mSyncStepType;
  private final SyncStepOptionOptionType mOption;
  private volatile SyncStepStatusStatus mStatus = SyncStepStatusStatus.getNotStarted();
  private volatile Date mStartTime;
  private volatile Date mEndTime;
  private final List<SyncStepStatusError> mErrors = new CopyOnWriteArrayList<SyncStepStatusError>();

  /**
   * @param pOption - the option the step runs with; null for a step that the task leaves out.
   */
  public SyncStepStatus(SyncStepTypeEnum pType, SyncStepOptionOptionType pOption) {
    mSyncStepType = new SyncStepType(pType);
    mOption = pOption;
  }

  public SyncStepType getSyncStepType() {
    return mSyncStepType;
  }

  public SyncStepOptionOptionType getOption() {
    return mOption;
  }

  public SyncStepStatusStatus getStatus() {
    return mStatus;
  }

  public void setStatus(SyncStepStatusStatus pStatus) {
    mStatus = pStatus;
  }

  public Date getStartTime() {
    return mStartTime;
  }

  public void setStartTime(Date pStartTime) {
    mStartTime = pStartTime;
  }

  public Date getEndTime() {
    return mEndTime;
  }

  public void setEndTime(Date pEndTime) {
    mEndTime = pEndTime;
  }

  /**
   * @return the errors of the step, in the order they occurred; the list is live.
   */
  public List<SyncStepStatusError> getErrors() {
    return mErrors;
  }
}
