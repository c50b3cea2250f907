// Search-engine stand-in: the states of the indexing of an index's logical partitions.
package atg.repository.search.routing.beans;

public final class LogicalPartitionIndexingState {

  private static final LogicalPartitionIndexingState PRE_INDEXING = new LogicalPartitionIndexingState("preIndexing");
  private static final LogicalPartitionIndexingState INDEXING = new LogicalPartitionIndexingState("indexing");
  private static final LogicalPartitionIndexingState PAUSED = new LogicalPartitionIndexingState("paused");
  private static final LogicalPartitionIndexingState COMPLETE = new LogicalPartitionIndexingState("complete");
  private static final LogicalPartitionIndexingState CANCELLED = new LogicalPartitionIndexingState("cancelled");

  private final String mName;

  private LogicalPartitionIndexingState(String pName) {
    mName = pName;
  }

  /** @return the state while the content is counted and the index size estimated. */
  public static LogicalPartitionIndexingState getPreIndexing() {
    return PRE_INDEXING;
  }

  /** @return the state while the documents are indexed. */
  public static LogicalPartitionIndexingState getIndexing() {
    return INDEXING;
  }

  /** @return the state of an indexing that waits, after the estimation, for the user to go on. */
  public static LogicalPartitionIndexingState getPaused() {
    return PAUSED;
  }

  /** @return the state of an indexing that has indexed all documents. */
  public static LogicalPartitionIndexingState getComplete() {
    return COMPLETE;
  }

  /** @return the state of an indexing that was cancelled. */
  public static LogicalPartitionIndexingState getCancelled() {
    return CANCELLED;
  }

  @Override
  public String toString() {
    return mName;
  }
}
