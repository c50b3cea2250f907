package atg.searchadmin.repository.beans;

/**
 * An enum-like class: the states of a step of a synchronization task; the string of a state is
 * shown as the status of a task.
 */
public final class SyncStepStatusStatus {

  private static final SyncStepStatusStatus NOT_STARTED = new SyncStepStatusStatus("not_started");
  private static final SyncStepStatusStatus IN_PROGRESS = new SyncStepStatusStatus("in_progress");
  private static final SyncStepStatusStatus WAITING_ON_USER_INPUT = new SyncStepStatusStatus("waiting_on_user_input");
  private static final SyncStepStatusStatus SUCCEEDED = new SyncStepStatusStatus("succeeded");
  private static final SyncStepStatusStatus FAILED = new SyncStepStatusStatus("failed");
  private static final SyncStepStatusStatus CANCELLED = new SyncStepStatusStatus("cancelled");
  private static final SyncStepStatusStatus SKIPPED = new SyncStepStatusStatus("skipped");

  private final String mName;

  private SyncStepStatusStatus(String pName) {
    mName = pName;
  }

  public static SyncStepStatusStatus getNotStarted() {
    return NOT_STARTED;
  }

  public static SyncStepStatusStatus getInProgress() {
    return IN_PROGRESS;
  }

  /** @return the state of a step that waits for the user to go on. */
  public static SyncStepStatusStatus getWaitingOnUserInput() {
    return WAITING_ON_USER_INPUT;
  }

  public static SyncStepStatusStatus getSucceeded() {
    return SUCCEEDED;
  }

  public static SyncStepStatusStatus getFailed() {
    return FAILED;
  }

  public static SyncStepStatusStatus getCancelled() {
    return CANCELLED;
  }

  /** @return the state of a step that the task's options leave out. */
  public static SyncStepStatusStatus getSkipped() {
    return SKIPPED;
  }

  @Override
  public String toString() {
    return mName;
  }
}
