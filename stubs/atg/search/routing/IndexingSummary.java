// Search-engine stand-in: the progress and counts of the indexing of an index, as the indexer reports them.
package atg.search.routing;

import atg.repository.search.routing.beans.LogicalPartitionIndexingState;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IndexingSummary {

  /** The share of a search engine's memory that one megabyte of index takes, in percent. */
  private static final int PERCENT_FULL_PER_MB = 1;

  private LogicalPartitionIndexingState mIndexingState = LogicalPartitionIndexingState.getPreIndexing();
  private int mExpectedItemCount;
  private int mItemsSent;
  private long mSizeBytes;
  private long mEstimatedSizeBytes;
  private boolean mEstimationRunning;
  private long mStartMillis;
  private List<LogicalPartitionSummary> mLogicalPartitionSummaries = new CopyOnWriteArrayList<LogicalPartitionSummary>();

  public LogicalPartitionIndexingState getIndexingState() {
    return mIndexingState;
  }

  public void setIndexingState(LogicalPartitionIndexingState pIndexingState) {
    mIndexingState = pIndexingState;
  }

  /**
   * @return the documents that the estimation counted.
   */
  public int getExpectedItemCount() {
    return mExpectedItemCount;
  }

  public void setExpectedItemCount(int pExpectedItemCount) {
    mExpectedItemCount = pExpectedItemCount;
  }

  /**
   * @return the documents indexed so far.
   */
  public int getItemsSent() {
    return mItemsSent;
  }

  public void setItemsSent(int pItemsSent) {
    mItemsSent = pItemsSent;
  }

  /**
   * @return the bytes of the documents indexed so far.
   */
  public long getSizeBytes() {
    return mSizeBytes;
  }

  public void setSizeBytes(long pSizeBytes) {
    mSizeBytes = pSizeBytes;
  }

  /**
   * @return the bytes of the documents that the estimation counted.
   */
  public long getEstimatedSizeBytes() {
    return mEstimatedSizeBytes;
  }

  public void setEstimatedSizeBytes(long pEstimatedSizeBytes) {
    mEstimatedSizeBytes = pEstimatedSizeBytes;
  }

  /**
   * @return the megabytes indexed so far, rounded up.
   */
  public int getSizeMB() {
    return megabytes(mSizeBytes);
  }

  /**
   * @return the estimated megabytes of the index, rounded up.
   */
  public int getEstimatedSizeMB() {
    return megabytes(mEstimatedSizeBytes);
  }

  /**
   * @return the estimate refined by what was indexed: the megabytes indexed so far plus those of the
   *         documents left, at the average size of the indexed ones; 0 before a document is indexed.
   */
  public int getRefinedEstimatedSizeMB() {
    if (mItemsSent == 0) {
      return 0;
    }
    return megabytes(mSizeBytes + mSizeBytes / mItemsSent * Math.max(0, mExpectedItemCount - mItemsSent));
  }

  public boolean isEstimationRunning() {
    return mEstimationRunning;
  }

  public void setEstimationRunning(boolean pEstimationRunning) {
    mEstimationRunning = pEstimationRunning;
  }

  /**
   * @param pStartMillis - when the indexing of the documents began.
   */
  public void setStartMillis(long pStartMillis) {
    mStartMillis = pStartMillis;
  }

  /**
   * @return the share of the counted documents that are indexed, in percent.
   */
  public int getPercentDone() {
    return mExpectedItemCount == 0 ? 0 : Math.min(100, mItemsSent * 100 / mExpectedItemCount);
  }

  /**
   * @return the seconds left at the pace of the documents indexed so far; 0 when none or all are.
   */
  public int getTimeRemainingSeconds() {
    if (mItemsSent == 0 || mItemsSent >= mExpectedItemCount) {
      return 0;
    }
    long elapsed = System.currentTimeMillis() - mStartMillis;
    return (int) (elapsed * (mExpectedItemCount - mItemsSent) / mItemsSent / 1000);
  }

  /**
   * @return the search engines that the estimated index needs: one per hundred megabytes, at least one.
   */
  public int getSearchEnginesRequired() {
    return Math.max(1, (getEstimatedSizeMB() * PERCENT_FULL_PER_MB + 99) / 100);
  }

  /**
   * @return how full the required engines are with the estimated index, in percent.
   */
  public int getPercentFull() {
    return Math.min(100, getEstimatedSizeMB() * PERCENT_FULL_PER_MB / getSearchEnginesRequired());
  }

  /**
   * @return the summaries of the index's logical partitions; the list is live.
   */
  public Collection<LogicalPartitionSummary> getLogicalPartitionSummaries() {
    return mLogicalPartitionSummaries;
  }

  static int megabytes(long pBytes) {
    return (int) ((pBytes + (1 << 20) - 1) >> 20);
  }
}
