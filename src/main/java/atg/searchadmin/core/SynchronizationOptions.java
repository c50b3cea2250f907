package atg.searchadmin.core;

/**
 * How a run of a synchronization task goes: whether the indexing waits, once the content is
 * counted, for the user to go on, and whether it stops there.
 */
public class SynchronizationOptions {

  private final boolean mPauseIndexing;
  private final boolean mEstimateOnly;

  public SynchronizationOptions(boolean pPauseIndexing, boolean pEstimateOnly) {
    mPauseIndexing = pPauseIndexing;
    mEstimateOnly = pEstimateOnly;
  }

  public boolean isPauseIndexing() {
    return mPauseIndexing;
  }

  public boolean isEstimateOnly() {
    return mEstimateOnly;
  }
}
