package atg.searchadmin.repository.beans;

/**
 * The option chosen for a step of a synchronization task.
 */
public class SyncStepOption {

  private final SyncStepOptionOptionType mOptionType;

  public SyncStepOption(SyncStepOptionOptionType pOptionType) {
    mOptionType = pOptionType;
  }

  public SyncStepOptionOptionType getOptionType() {
    return mOptionType;
  }

  @Override
  public String toString() {
    return String.valueOf(mOptionType);
  }
}
