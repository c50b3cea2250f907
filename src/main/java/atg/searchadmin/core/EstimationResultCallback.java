package atg.searchadmin.core;

import atg.searchadmin.repository.beans.SyncTask;

/**
 * The answer of the user to the estimation of a paused indexing: the indexing goes on once it
 * should complete.
 */
public class EstimationResultCallback {

  private boolean mShouldComplete;

  /**
   * @param pShouldComplete - true to let the paused indexing go on.
   */
  public synchronized void setShouldComplete(boolean pShouldComplete) {
    mShouldComplete = pShouldComplete;
    notifyAll();
  }

  /**
   * Waits until the indexing of the run should complete or the run is cancelled.
   */
  synchronized void await(SyncTask pRun) throws InterruptedException {
    while (!mShouldComplete && !pRun.isCancelled()) {
      wait(100);
    }
  }
}
