package atg.searchadmin.repository.beans;

/**
 * The stored kind of a synchronization task, one per SyncTaskTypeEnum.
 */
public class SyncTaskType {

  private String mId;
  private SyncTaskTypeEnum mEnum;

  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  public SyncTaskTypeEnum getEnum() {
    return mEnum;
  }

  public void setEnum(SyncTaskTypeEnum pEnum) {
    mEnum = pEnum;
  }

  @Override
  public String toString() {
    return String.valueOf(mEnum);
  }
}
