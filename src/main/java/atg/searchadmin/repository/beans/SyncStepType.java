package atg.searchadmin.repository.beans;

/**
 * The kind of a step of a synchronization task.
 */
public class SyncStepType {

  private final SyncStepTypeEnum mEnum;

  public SyncStepType(SyncStepTypeEnum pEnum) {
    mEnum = pEnum;
  }

  public SyncStepTypeEnum getEnum() {
    return mEnum;
  }

  @Override
  public String toString() {
    return String.valueOf(mEnum);
  }
}
