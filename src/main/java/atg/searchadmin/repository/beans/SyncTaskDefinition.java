package atg.searchadmin.repository.beans;

import java.util.Date;

/**
 * An automatic synchronization rule: a task that runs on a schedule (or on demand), with its name,
 * description and whether it is enabled.
 */
public class SyncTaskDefinition {

  private String mId;
  private BaseSyncTask mBaseSyncTask;
  private String mDescription;
  private boolean mEnabled;
  private String mSchedule;
  private int mSyncBy;
  private String mCaDeploymentType;
  private String mCaDeploymentTarget;
  private Date mLastRunTime;
  private int mRunCount;

  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  public BaseSyncTask getBaseSyncTask() {
    return mBaseSyncTask;
  }

  public void setBaseSyncTask(BaseSyncTask pBaseSyncTask) {
    mBaseSyncTask = pBaseSyncTask;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String pDescription) {
    mDescription = pDescription;
  }

  public boolean isEnabled() {
    return mEnabled;
  }

  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
  }

  /**
   * @return the schedule string (SynchronizationTaskSchedule), empty for a rule that runs on
   *         demand or after a deployment.
   */
  public String getSchedule() {
    return mSchedule;
  }

  public void setSchedule(String pSchedule) {
    mSchedule = pSchedule;
  }

  /**
   * @return what runs the rule: 0 its schedule, 1 the user only, 2 a content deployment.
   */
  public int getSyncBy() {
    return mSyncBy;
  }

  public void setSyncBy(int pSyncBy) {
    mSyncBy = pSyncBy;
  }

  /**
   * @return the type of the content deployment that runs the rule, or null.
   */
  public String getCaDeploymentType() {
    return mCaDeploymentType;
  }

  public void setCaDeploymentType(String pCaDeploymentType) {
    mCaDeploymentType = pCaDeploymentType;
  }

  public String getCaDeploymentTarget() {
    return mCaDeploymentTarget;
  }

  public void setCaDeploymentTarget(String pCaDeploymentTarget) {
    mCaDeploymentTarget = pCaDeploymentTarget;
  }

  /**
   * @return when the schedule last ran the rule, or null when it has not.
   */
  public Date getLastRunTime() {
    return mLastRunTime;
  }

  public void setLastRunTime(Date pLastRunTime) {
    mLastRunTime = pLastRunTime;
  }

  /**
   * @return how often the schedule has run the rule.
   */
  public int getRunCount() {
    return mRunCount;
  }

  public void setRunCount(int pRunCount) {
    mRunCount = pRunCount;
  }
}
