package atg.searchadmin.repository.beans;

import java.util.Date;

/**
 * An error that a step of a synchronization task met, e.g. a document that could not be read.
 */
public class SyncStepStatusError {

  private final Date mOccurredTime;
  private final String mMessage;

  public SyncStepStatusError(String pMessage) {
    mOccurredTime = new Date();
    mMessage = pMessage;
  }

  public Date getOccurredTime() {
    return mOccurredTime;
  }

  public String getMessage() {
    return mMessage;
  }
}
