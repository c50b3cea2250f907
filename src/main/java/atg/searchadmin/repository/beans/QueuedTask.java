package atg.searchadmin.repository.beans;

import java.sql.Timestamp;

/**
 * A synchronization task that waits for the running task of its project to end.
 */
public class QueuedTask {

  private String mId;
  private String mBaseSyncTaskId;
  private String mProjectId;
  private Timestamp mQtime;

  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  public String getBaseSyncTaskId() {
    return mBaseSyncTaskId;
  }

  public void setBaseSyncTaskId(String pBaseSyncTaskId) {
    mBaseSyncTaskId = pBaseSyncTaskId;
  }

  public String getProjectId() {
    return mProjectId;
  }

  public void setProjectId(String pProjectId) {
    mProjectId = pProjectId;
  }

  /**
   * @return when the task was queued.
   */
  public Timestamp getQtime() {
    return mQtime;
  }

  public void setQtime(Timestamp pQtime) {
    mQtime = pQtime;
  }
}
